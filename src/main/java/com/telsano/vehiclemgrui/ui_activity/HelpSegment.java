/*
 * Turns up to six TextViews inside a parent view into a single-choice tab strip. The constructor
 * binds item ii to ItemIds[ii], sets its text from TextIds[ii] and listens for its touches.
 * Pressing an unselected item calls setCurrentIdx, which recolors every item, and then notifies
 * the listener with the previous and new index. Callers can also call setCurrentIdx directly to
 * highlight an item without the listener being told.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;

@SuppressLint("ClickableViewAccessibility")
public class HelpSegment implements View.OnTouchListener
{
	private static final int[] ItemIds = new int[]{
			//
			R.id.tv_item0, //
			R.id.tv_item1, //
			R.id.tv_item2, //
			R.id.tv_item3, //
			R.id.tv_item4, //
			R.id.tv_item5 //
	};

	private View mParentView = null;
	private int mTotalCount = 0;
	private int mCurrentIdx = 0;
	private TextView[] mSwitchItems = null;
	private OnSementSelListener mListener = null;

	public interface OnSementSelListener
	{
		void onSelChanged(int prevIdx, int newIdx);
	}

	/**
	 * TextIds.length sets the item count and must not exceed the six ids in ItemIds. Items keep
	 * their layout colors until setCurrentIdx is first called.
	 */
	public HelpSegment(View ParentView, int[] TextIds)
	{
		mParentView = ParentView;

		mTotalCount = TextIds.length;

		mSwitchItems = new TextView[mTotalCount];

		for (int ii = 0; ii < mTotalCount; ++ii)
		{
			mSwitchItems[ii] = ParentView.findViewById(ItemIds[ii]);

			mSwitchItems[ii].setText(TextIds[ii]);

			mSwitchItems[ii].setOnTouchListener(this);
		}
	}

	public int getCurrentIdx()
	{
		return mCurrentIdx;
	}

	public boolean onTouch(View v, MotionEvent ev)
	{
		// The selection changes on ACTION_DOWN rather than on release. Touching the item that is
		// already selected does nothing.
		TextView tv = (TextView) v;
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				int prevIdx = mCurrentIdx;
				for (int ii = 0; ii < mTotalCount; ++ii)
				{
					if (mSwitchItems[ii] == tv)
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
		// False leaves the event unconsumed, so the TextView still gets its normal touch handling.
		return (false);
	}

	public void setCurrentIdx(int Idx)
	{
		Resources res = mParentView.getContext().getResources();
		// Example with three items and Idx 1: item 1 gets the select color and items 0 and 2 get
		// the normal color. An Idx outside 0..2 leaves all three normal, but it is still stored.
		for (int ii = 0; ii < mTotalCount; ++ii)
		{
			TextView tv = mSwitchItems[ii];
			if (ii == Idx)
			{
				tv.setTextColor(res.getColor(R.color.segment_text_color_select));
			}
			else
			{
				tv.setTextColor(res.getColor(R.color.segment_text_color_normal));
			}

			// Every item's padding is reapplied on each call, with zero left and right.
			tv.setPadding(0, (int) res.getDimension(R.dimen.segment_item_padding_top), 0,
					(int) res.getDimension(R.dimen.segment_item_padding_bottom));
		}

		mCurrentIdx = Idx;
	}

	public void setSelChangeListener(OnSementSelListener l)
	{
		mListener = l;
	}
}
