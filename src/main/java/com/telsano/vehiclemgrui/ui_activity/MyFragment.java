package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Stack;

public class MyFragment extends Fragment
{
	/**
	 * Static, so one stack is shared by every MyFragment in the process.
	 */
	private static Stack<Fragment> fragmentStack = new Stack();

	/**
	 * The result goes to the most recently pushed fragment whatever the requestCode, so results
	 * are matched by stack order only.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Fragment fragment = null;

		// check if there are any fragments in the stack
		if (!fragmentStack.isEmpty())
		{
			// yes there are, lets get the top of stack...
			fragment = fragmentStack.pop();
		}

		// we had a fragment in the stack, lets give the result to it!
		if (fragment != null)
		{
			fragment.onActivityResult(requestCode, resultCode, intent);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		// get the parent of fragment , if it was nested fragment
		Fragment parent = getParentFragment();

		// A nested fragment pushes itself so the result reaching the parent can be routed back to
		// it.
		if (parent != null)
		{
			// in case of nested fragments, lets keep them in a stack
			fragmentStack.push(this);
			parent.startActivityForResult(intent, requestCode);
		}
		else
		{
			// Fragment is not using the nested way...call super normally
			super.startActivityForResult(intent, requestCode);
		}
	}
}
