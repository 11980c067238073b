/*
 * Tracks which of up to two touchable layouts inside a given view is selected, and reports each
 * change. The constructor looks up the first TotalCount ids from ItemIds and registers itself as
 * their touch listener. Pressing an item that isn't already selected stores its index, then calls
 * the listener with the old and new index. Only the index is kept; no item is restyled.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telsano.vehiclemgrui.R;

@SuppressLint("ClickableViewAccessibility")
public class HelpDiagSegment implements View.OnTouchListener
{
	private static final int[] ItemIds = new int[]{
			//
			R.id.layout1, //
			R.id.layout2 //
	};

	private int mTotalCount = 0;
	private int mCurrentIdx = 0;
	private LinearLayout[] mSwitchItems = null;
	private OnSementSelListener mListener = null;

	public interface OnSementSelListener
	{
		void onSelChanged(int prevIdx, int newIdx);
	}

	/**
	 * TotalCount must be between 0 and 2, because item ii is looked up by ItemIds[ii]. Any higher
	 * count runs past that array.
	 */
	public HelpDiagSegment(View v, int TotalCount)
	{
		mTotalCount = TotalCount;
		mSwitchItems = new LinearLayout[mTotalCount];
		for (int ii = 0; ii < mTotalCount; ++ii)
		{
			mSwitchItems[ii] = v.findViewById(ItemIds[ii]);
			mSwitchItems[ii].setOnTouchListener(this);
		}
	}

	public int getCurrentIdx()
	{
		return mCurrentIdx;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev)
	{
		LinearLayout ll = (LinearLayout) v;
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				int prevIdx = mCurrentIdx;
				for (int ii = 0; ii < mTotalCount; ++ii)
				{
					if (mSwitchItems[ii] == ll)
					{
						if (mCurrentIdx != ii)
						{
							setCurrentIdx(ii);
							if (null != mListener)
							{
								mListener.onSelChanged(prevIdx, ii);
							}
						}
						break;
					}
				}
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so the layout's own touch handling still
		// runs after the selection changes.
		return (false);
	}

	public void setCurrentIdx(int Idx)
	{
		mCurrentIdx = Idx;
	}

	public void setSelChangeListener(OnSementSelListener l)
	{
		mListener = l;
	}
}
