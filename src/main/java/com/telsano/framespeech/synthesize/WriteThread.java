package com.telsano.framespeech.synthesize;

public class WriteThread extends Thread {

    /**
     * Static, so it is shared by every instance. The filePath constructor sets it before run
     * starts.
     */
    public static boolean isWriteThreadLive;
    public String mfilePath;

    public WriteThread(String filePath) {
        mfilePath = filePath;
        isWriteThreadLive = true;
    }

    public WriteThread() {
        mfilePath = "";
    }

    @Override
    public void run() {
        isWriteThreadLive = true;
        // Exits as soon as the queue is empty. Messages queued later need a new thread.
        // Each entry is written to the file it names, whichever log started this thread.
        while (!ActionLog.tempQueue.isEmpty()) {
            try {
                String[] message = (String[]) ActionLog.tempQueue.poll();
                // 逐条写入log
                ActionLog.recordStringLog(message[1], message[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isWriteThreadLive = false;
    }
}
