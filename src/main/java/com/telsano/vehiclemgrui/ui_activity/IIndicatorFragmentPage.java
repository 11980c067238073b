/*
 * Lifecycle and event callbacks a page controller receives from its host fragment, plus text to
 * share.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

public interface IIndicatorFragmentPage
{
	void onCreate(View page, Fragment parentFragment);

	void onResume();

	void onPause();

	void onDestroy();

	void onShake();

	void onStateUpdate();

	void onScrolling(int dir);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	String getShareContent();
}
