/*
 * Gives activity-hosted indicator pages a base with no-op lifecycle hooks, the root view, the host
 * activity and an inflater stored by onCreate. It also provides a command-id counter and a click
 * listener that drops repeated clicks.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;

public abstract class VMPageDynamicState implements IIndicatorPage
{		
	/**
	 * Static, so all subclasses and instances draw ids from one counter.
	 */
	protected static int 	mRelCmd 					= 1;
	protected Activity	mActivity 					= null;
	protected View 			mView 						= null;
	protected LayoutInflater		mInflater 	= null;
	
	public static int createCmdId()
	{
		// Post-increment returns the value before the step: the first call gives 1 and the next
		// gives 2.
		int		curRelCmd		= mRelCmd++;
		
		return curRelCmd;
	}
	
    /**
     * Keeps its own last-click time for each listener instance; a click counts only if more than
     * 1000 ms have passed since the last accepted one.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener  
    {  
    	public static final int MIN_CLICK_DELAY_TIME = 1000;  
        private long 			lastClickTime 			= 0;  
           
        @Override  
        public void onClick(View view) 
        {  
            long 									currentTime 			= Calendar.getInstance().getTimeInMillis();  
            // Strictly greater: after a click at 5000 ms, a click at 6000 is dropped and one at
            // 6001 is accepted; since lastClickTime starts at 0, the first click always passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) 
            {  
                lastClickTime = currentTime;  
                onNoDoubleClick(view);  
            }  
        }  
           
        public void onNoDoubleClick(View view) 
        {         	
        }  
    } 		
    
    public abstract void onNotifyDataChanged						();	
    
	@Override
	public void onStateUpdate() 
	{						
	}
	
	@Override
	public void onScrolling(int y) 
	{						
	}
	
	@Override
	public void onCreate(View rootView,Activity stateActivity) 
	{		
		// mInflater is built from the host activity here, so subclasses can use these fields only
		// after onCreate has run.
		mView			= rootView;
		mActivity 		= stateActivity;	
		mInflater		= LayoutInflater.from(mActivity);
	}
	
	@Override
	public void onResume() 
	{
		
	}
	
	@Override
	public void onPause() 
	{
		
	}

	@Override
	public void onDestroy() 
	{
		
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		
	}
	
	public void onRestoreInstanceState(Bundle savedState)
	{
		
	}	
	
	@Override
	public String getShareContent() 
	{
		return "";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	}

	@Override
	public void onShake() 
	{
		
	}
}
