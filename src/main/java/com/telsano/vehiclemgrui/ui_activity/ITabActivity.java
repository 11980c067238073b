/*
 * Hooks for saving and restoring tab activity state through a Bundle.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.os.Bundle;

public interface ITabActivity
{
	void ITA_onSaveInstanceState(Bundle outState);

	void ITA_onRestoreInstanceState(Bundle savedInstanceState);
}
