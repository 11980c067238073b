/*
 * Gives fragment-hosted diagnosis pages a base with no-op lifecycle hooks, the root view, the
 * fragment and an inflater stored by onCreate, plus a command-id generator.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class VMPageMgrDiag implements IIndicatorFragmentPage
{		
	/**
	 * This counter is separate from VMPageDynamicState's, so ids from the two bases can repeat
	 * each other.
	 */
	protected static int 		mRelCmd 		= 1;
				
	protected View 			mView 			= null;
	protected Fragment		mFragment	= null;
	protected LayoutInflater		mInflater 	= null;
	
	public static int createCmdId()
	{
		// Returns the current value and then increments it, starting from 1.
		int		curRelCmd		= mRelCmd++;
		
		return curRelCmd;
	}
				
	public abstract boolean procRecognizeCmdId				(int cmdId);	
	public abstract void 	onNotifyDataChanged						();
	
	@Override
	public void onStateUpdate() 
	{						
	}
	
	@Override
	public void onScrolling(int y) 
	{						
	}
	
	@Override
	public void onCreate(View rootView,Fragment stateActivity) 
	{		
		mView			= rootView;
		mFragment = stateActivity;	
		// Needs the fragment to be attached, because getActivity() supplies the context for the
		// inflater.
		mInflater		= LayoutInflater.from(mFragment.getActivity());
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}

	@Override
	public void onShake() 
	{
		
	}
}
