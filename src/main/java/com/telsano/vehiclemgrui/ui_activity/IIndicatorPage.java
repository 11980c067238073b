/*
 * Lifecycle and event callbacks a page controller receives from its host activity, plus text to
 * share.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface IIndicatorPage
{
	void onCreate(View v, Activity parentActivity);

	void onResume();

	void onPause();

	void onDestroy();

	void onShake();

	void onStateUpdate();

	void onScrolling(int dir);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	String getShareContent();
}
