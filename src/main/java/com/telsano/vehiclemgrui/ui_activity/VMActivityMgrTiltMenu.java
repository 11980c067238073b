/*
 * Shows a left-side dialog-style menu with three tilt-calibration rows. Tapping a row returns
 * RESULT_OK with an index under ReturnIdxKey and closes the menu. The return button or a touch
 * that no child consumes closes it with no result set, so the caller sees RESULT_CANCELED.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;

public class VMActivityMgrTiltMenu extends BaseActivity implements View.OnClickListener{

	public static final String MenuItemKey = "mMenuItems"; // 菜单单元数组索引
	public static final String ReturnIdxKey = "ReturnIdxKey";

	private RelativeLayout re_Parallel;//平视校正
	private RelativeLayout re_Vertical;//垂直校正
	private RelativeLayout re_Current;//当前校正
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate so the base class has them when it initialises.
		this.mIsMenuLeft = true;
		setActivityTheme(R.style.MyDialogStyleLeft,R.style.MyDialogStyleBottom);
		super.onCreate(savedInstanceState);
		// tintManager can be null here.
		if (tintManager!=null){
			tintManager.setStatusBarTintEnabled(false);
		}
		setContentView(R.layout.activity_tilt_menu);
		mBtnReturn = (Button) (findViewById(R.id.btn_return));
		mBtnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		re_Parallel 	= (RelativeLayout)findViewById(R.id.re_Parallel);
		re_Vertical 	= (RelativeLayout)findViewById(R.id.re_Vertical);
		re_Current 		= (RelativeLayout)findViewById(R.id.re_Current);



		re_Parallel.setOnClickListener(this);
		re_Vertical.setOnClickListener(this);
		re_Current.setOnClickListener(this);



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the layout and row references after the base teardown.
		setContentView(R.layout.activity_null);
		re_Parallel 	= null;
		re_Vertical 	= null;
		re_Current 		= null;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int vid = v.getId();
		if (R.id.re_Current==vid){			//当前校正
			// Indexes 9–11 do not overlap the ones VMActivityMgrVIMenu returns under the same key
			// (0–8 and 12).
			intent.putExtra(ReturnIdxKey, 11);
		}else if (R.id.re_Vertical==vid){		//垂直校正
			intent.putExtra(ReturnIdxKey, 9);
		}else if (R.id.re_Parallel==vid){			//平视校正
			intent.putExtra(ReturnIdxKey, 10);
		}

		// Only the three rows use this listener, so an index is always present.
		setResult(Activity.RESULT_OK, intent);
		finish();

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(mActivityCloseEnterAnimation,
				mActivityCloseExitAnimation);
	}

}
