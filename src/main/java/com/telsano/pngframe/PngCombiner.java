/*
 * Stacks PNG tiles of equal width and pixel format top to bottom into one output PNG on a worker
 * thread, reporting progress and completion to a Listener. Tiles come either as ready file paths
 * or from a DataSource that the worker asks for one tile at a time, then polls until buildTile
 * stores the path. Tile requests, progress and the finished signal all pass through MyMsgHandler,
 * so Listener and DataSource calls run on the thread whose Looper the handler was bound to. Only
 * one run exists at a time, tracked by the thread field.
 */
package com.telsano.pngframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngReader;
import ar.com.hjg.pngj.PngWriter;
import ar.com.hjg.pngj.chunks.ChunkLoadBehaviour;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class PngCombiner {
	public interface Listener{
		void pngCombinerStep(int percent);
		void pngCombinerFinished(boolean isSuccess);
	}
	public static final int RET_OK = 0;
	public static final int RET_WAIT_FINISHED = 1;
	/**
	 * Created along with the PngCombiner, so it binds to the Looper of the constructing thread;
	 * building a PngCombiner on a thread without a Looper fails here.
	 */
	public MyMsgHandler handler = new MyMsgHandler(this);
	
	public interface DataSource{
		int pngCombinerBuildPngCnt();
		/**
		 * Returning an empty string means the tile is not ready: the worker keeps waiting until
		 * buildTile is called again for that index or the run is cancelled.
		 */
		String pngCombinerBuildPng(int index);
	}
	public class MyThread extends Thread{
		public WeakReference<Listener> listenerRef;
		public String[] paths;
		public DataSource source;
		public String outputPath;
		public volatile boolean cancelled = false;
		public boolean done = false;
		public volatile boolean waiting = false;
		
		public MyThread(DataSource source,String outputPath,Listener listener){
			this.source = source;
			this.outputPath= outputPath;
			this.listenerRef = new WeakReference<PngCombiner.Listener>(listener);
		}

		public MyThread(String[] paths,String outputPath,Listener listener){
			this.paths = paths;
			this.outputPath= outputPath;
			this.listenerRef = new WeakReference<PngCombiner.Listener>(listener);
		}
		
		/**
		 * Runs on the handler's thread. The source is asked twice, and the stored path is the
		 * second answer; storing it clears waiting and releases the worker's poll loop.
		 */
		public void buildTile(int index){
			if(source.pngCombinerBuildPng(index).equals("")==false){
				paths[index] = source.pngCombinerBuildPng(index);
				waiting = false;
			}
		}
		
		/**
		 * Opens each tile only to read its height; e.g. tiles of 100 and 50 rows give an output of
		 * 150 rows.
		 */
		public final int totalRows (String[] paths) {
			int rows = 0;
			for (int i = 0; i < paths.length; i++) {
				PngReader pngr = new PngReader(new File(paths[i]));
				rows+= pngr.imgInfo.rows;
				pngr.close();
			}
			return rows;
		}
		
		/**
		 * Row count is not compared, so tiles may differ in height but must match in width and
		 * format.
		 */
		public final boolean sameFormat(ImageInfo i1,ImageInfo i2){
			return  i1.alpha==i2.alpha && i1.bitDepth==i2.bitDepth
			&& i1.cols== i2.cols && i1.greyscale==i2.greyscale
			&& i1.indexed==i2.indexed;			
		}
		
		public final void sendBuildRequest(int index){
			Message m = handler.obtainMessage(MyMsgHandler.BUILD_REQUEST,index, 0);
			handler.sendMessage(m);
		}
		
		public final void sendFinished(int ret){
			Message m = handler.obtainMessage(MyMsgHandler.FINISHED, ret, 0, this);
			handler.sendMessage(m);
		}
		
		public final void sendProgress(int p){
			Message m = handler.obtainMessage(MyMsgHandler.NOTIFY_PROGRESS, p, 0);
			handler.sendMessage(m);
		}
		
		@Override
		public void run() {
			super.run();
			// Only attaches a Looper to the worker; loop() is never called, and all messages run
			// on the handler's own thread.
			Looper.prepare();
			int percentInStep1 = 0;
			// build the tiles through the data source first
			if(source!=null){
				// Reserves the first 10 percent of progress for tile building; with ready-made
				// paths, stitching spans 0 to 100.
				percentInStep1 = 10;
				int tileCnt = source.pngCombinerBuildPngCnt();
				paths = new String[tileCnt];
				for(int i=0;i<tileCnt;i++){
					if(cancelled) break;
					waiting = true;
					sendBuildRequest(i);
					// Polls every 50 ms until buildTile stores the path or the run is cancelled;
					// an interrupt is swallowed and polling goes on.
					while(!cancelled && waiting){
						try{
							Thread.sleep(50);
						}catch(Exception e){
							
						}
					}
					// Integer progress for this step; e.g. 4 tiles report 2, 5, 7 and 10.
					sendProgress(10*(i+1)/tileCnt);
				}
			}	
			// A cancel during tile building still sends RET_OK, and no output file is written.
			if(cancelled){
				done= true;
				sendFinished(RET_OK);
				return;
			}
			PngWriter pngw = null;
			PngReader pngr = null;
			try {
				// An empty tile list gives zero rows and then fails at paths[0]; the catch reports
				// -1, which reaches the listener as false.
				int totalRows = totalRows(paths);
				PngReader pngr0 = new PngReader(new File(paths[0]));
				ImageInfo i1 = pngr0.imgInfo;
				ImageInfo iout = new ImageInfo(i1.cols, totalRows, i1.bitDepth, i1.alpha, i1.greyscale, i1.indexed);
				pngw = new PngWriter(new File(outputPath), iout, true);
				// The first reader serves only for header chunks and the output format, and is
				// then drained and ended; the loop reads tile 0's pixels again.
				pngw.copyChunksFrom(pngr0.getChunksList(), 65);
				pngr0.readSkippingAllRows();
				pngr0.end();

				// One line buffer is reused for every output row; it is zeroed once per tile, and
				// each copy overwrites the tile row's scanline length from index 0.
				ImageLineInt lout = new ImageLineInt(iout);
				int ii = 0;
				for (int j = 0; j < paths.length; j++) {
					if(cancelled) break;
					Arrays.fill(lout.getScanline(), 0);
					pngr = new PngReader(new File(paths[j]));
					pngr.setChunkLoadBehaviour(ChunkLoadBehaviour.LOAD_CHUNK_NEVER); // not required but saves memory
					// A mismatching tile throws into the catch, ending the run with -1.
					if(!sameFormat(pngr.imgInfo, i1)){
						throw new RuntimeException("different tile ? " + pngr.imgInfo +  " other:" + i1);
					}
					for (int i = 0; i < pngr.imgInfo.rows; i++) {
						if(cancelled) break;
						ImageLineInt l1 = (ImageLineInt) pngr.readRow(i);
						System.arraycopy(l1.getScanline(), 0, lout.getScanline(), 0, l1.getScanline().length);
						// tile it:
						pngw.writeRow(lout, ii);
						// ii counts output rows across all tiles; e.g. percentInStep1 10,
						// totalRows 200 and ii 100 give 10 + 90*100/200 = 55.
						sendProgress( percentInStep1 + (100-percentInStep1)*ii/totalRows);
						ii++;
					}
					pngr.end();
				}
				// A cancelled stitch skips pngw.end() and still sends RET_OK.
				if(cancelled==false) pngw.end();
				done= true;
				sendFinished(RET_OK);
			} catch (Exception e) {
				if(pngr != null) pngr.close();
				if(pngw != null) pngw.close();
				done = true;
				sendFinished(-1);
			}
		}
		
	}
	
	public MyThread thread;
	
	/**
	 * Refuses while thread is set, including a cancelled run whose FINISHED has not been handled;
	 * if start() throws, thread is cleared so begin can be called again.
	 */
	public boolean begin(DataSource source,String outputPath,Listener listener){
		if(thread != null) return false;
		thread = new MyThread(source, outputPath, listener);
		try{
			thread.start();
			return true;
		}catch(Exception e){
			thread = null;
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean begin(String[] paths,String outputPath,Listener listener){
		if(thread != null) return false;
		thread = new MyThread(paths, outputPath, listener);
		try{
			thread.start();
			return true;
		}catch(Exception e){
			thread = null;
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reached from BUILD_REQUEST, and callable again for a tile whose source was not ready;
	 * ignored once the run is cancelled or done.
	 */
	public final void buildTile(int index){
		if(thread == null)
			return;
		
		if(thread.cancelled)
			return;
		
		if(thread.done)
			return;
		
		thread.buildTile(index);
	}
	
	/**
	 * Cancels without waiting: thread stays set and RET_WAIT_FINISHED is returned, so finish later
	 * clears it and calls the listener. A run that is already done is detached at once; its queued
	 * FINISHED then no longer matches and the listener is not called.
	 */
	public int end(){
		if(thread == null) return RET_OK;
		if(thread.done) {
			thread = null;
			return RET_OK;
		}
		thread.cancelled = true;
		return RET_WAIT_FINISHED;
	}
	
	public final void finish(int ret){
		if(thread == null) return;
		// The listener is read before thread is cleared because its weak reference lives on the
		// thread; if it was collected, nothing is reported.
		Listener listener=  thread.listenerRef.get();
		thread =null;
		if(listener != null){
			listener.pngCombinerFinished(ret==RET_OK);
		}
	}
	
	public final void reportStep(int progress){
		if(thread == null) return;
		if(thread.cancelled) return;
		Listener listener=  thread.listenerRef.get();
		if(listener != null){
			listener.pngCombinerStep(progress);
		}
	}
	
	public static class MyMsgHandler extends Handler{
		public static final int NOTIFY_PROGRESS 	= 0;
		public static final int FINISHED 					= 1;
		public static final int BUILD_REQUEST 		= 2;
		
		/**
		 * Held weakly so queued messages do not keep the PngCombiner reachable; once it is
		 * collected, every message is dropped.
		 */
		public WeakReference<PngCombiner> combinerRef;
		public MyMsgHandler(PngCombiner combiner){
			combinerRef = new WeakReference<PngCombiner>(combiner);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PngCombiner combiner = null;
			switch(msg.what){
			case NOTIFY_PROGRESS:{
				combiner = combinerRef.get();
				if(combiner != null){
					combiner.reportStep(msg.arg1);
				}
			}
			break;
			case FINISHED:{
				combiner = combinerRef.get();
				// Only the current run may finish; a message from a replaced or detached thread is
				// ignored.
				if(combiner != null && combiner.thread == msg.obj){
					combiner.finish(msg.arg1);
				}
			}
			break;
			case BUILD_REQUEST:{
				combiner = combinerRef.get();
				if(combiner != null){
					combiner.buildTile(msg.arg1);
				}				
			}
			break;
			}
		}
	}

	
}
