/*
 * Wraps an array of samples of one mvk kind with a begin time. Its lookups return null when the
 * array is missing, empty or the index is out of range.
 */
package com.syrozo.obd_logic_frame;

public class OLMonitorValueSamples {

	public 	int 					mvk;
	public 	int 							beginTime;
	public	OLMonitorValueSample[] 	samples;

	public OLMonitorValueSamples() {
		mvk = 0;
		beginTime=0;
		samples= null;
	}
	public void Clear()
	{
		mvk = 0;
		beginTime=0;
		samples= null;
	}
	public OLMonitorValueSample getFirstSample()
	{   if(!isSampleValid())
		{
			return null;
		}
		return samples[0];
	}
	public OLMonitorValueSample getLastSample()
	{
		if(!isSampleValid())
		{
			return null;
		}
		
		return samples[samples.length-1];
	}
	/**
	 * With three samples, indexes 0 to 2 return an entry, while 3 or -1 return null.
	 */
	public OLMonitorValueSample getSampleByIdx(int idx)
	{
		if (samples!=null&&idx>=0&&idx<samples.length)
		{
			return samples[idx];
		}
		return null;
	}
	public int getSampleCnt()
	{
		return samples==null?0:samples.length;

	}
	public boolean isSampleValid()
	{
		if(samples==null || getSampleCnt()<=0)
		{
			return false;
		}
		return true;
	}
}
