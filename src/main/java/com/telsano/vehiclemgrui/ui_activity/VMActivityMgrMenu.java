/*
 * Runs the manager menu as a two-page ViewPager: page 0 is the menu, driven by a VMPageMgrMenu
 * controller, and page 1 is an idle page that closes the activity once a swipe settles on it. Both
 * page views are inflated once in onCreate and reused by the adapter. The activity forwards its
 * lifecycle callbacks, activity results and saved state to the controller. It registers with the
 * app's activity stack on create and unregisters on destroy. The back key, BLE go-back and
 * recognised command ids pass through the controller, which can handle or block them.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityMgrMenu extends BaseActivity {
private VMPageMgrMenu mPageMgrMenu;

private ViewPager mViewPage;
/**
 * Never creates views: instantiateItem adds one of the two cached views and returns that same View
 * as the page key, so isViewFromObject can compare by reference.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	 
    @Override
    public int getCount() {
        // Position 0 maps to the menu page; every other position maps to the idle page.
        return 2;
    }
 
    @Override
    public Object instantiateItem(View collection, int position) {
        if(0==position){
            ((ViewPager) collection).addView(mViewPageMgrMenu, 0);
        	return mViewPageMgrMenu;
        }else{
            ((ViewPager) collection).addView(mViewPageMgrMenuIdle, 0);
        	return mViewPageMgrMenuIdle;
        }
    }
 
    @Override
    public void destroyItem(View collection, int position, Object view) {
        // Only detaches the cached view, so the pager can add it again later.
        if(0==position){
            ((ViewPager) collection).removeView(mViewPageMgrMenu);
        }else{
            ((ViewPager) collection).removeView(mViewPageMgrMenuIdle);
        }
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
 
}
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
 
    public int selectedPage = 0;
 
    // Swiping over to the idle page closes the menu
    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once scrolling has stopped, so a partial drag toward page 1 that snaps back to
        // page 0 does not close the menu.
        if(ViewPager.SCROLL_STATE_IDLE == state){
            if(1==selectedPage){
            	finish();
            }
        }
    }
 
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 
    }
 
    @Override
    public void onPageSelected(int position) {
        // This fires before the scroll settles, so selectedPage already holds the target page when
        // the idle state arrives.
        selectedPage = position;
    }
    
}
private MyViewPagerAdapter mViewPageAdapter = null;
private MyPageChangeListener mViewPageListener = null;

private View mViewPageMgrMenu;
private View mViewPageMgrMenuIdle;

@SuppressLint("InflateParams")
@Override
public void onCreate(Bundle savedInstanceState) {
	// A window feature must be requested before content is set, so this comes before
	// super.onCreate and setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
	swipeEnabled = false;

	mViewPageAdapter = new MyViewPagerAdapter();
	mViewPageListener = new MyPageChangeListener();

	setTranslucentStatus(true);
	setContentView(R.layout.activity_mgr_menu);

	// Paired with popActivity in onDestroy.
	VehicleMgrApp.mApp.pushActivity(this);
	
    mViewPage = (ViewPager)findViewById(R.id.vp_container);

    LayoutInflater layoutInflater = getLayoutInflater(); 
    // Inflated with no parent because the pager attaches it in instantiateItem; this is why the
    // InflateParams lint is suppressed.
    mViewPageMgrMenu = layoutInflater.inflate(R.layout.page_mgr_menu, null);
    // Every later lifecycle and key handler uses mPageMgrMenu, so it is created here. Overriding
    // buildPageMgrMenu in a subclass swaps the controller.
    mPageMgrMenu = buildPageMgrMenu();
    mPageMgrMenu.onCreate(mViewPageMgrMenu, this);

    mViewPageMgrMenuIdle = layoutInflater.inflate(R.layout.page_mgr_menu_idle, null);
    
    // Set only after both page views exist, because the adapter adds them directly.
    mViewPage.setAdapter(mViewPageAdapter);  
    mViewPage.setOnPageChangeListener(mViewPageListener);
}
static public View getViewPageMgrMenu(VMActivityMgrMenu act){
	return act.mViewPageMgrMenu;
}
static public View getViewPageMgrMenuIdle(VMActivityMgrMenu act){
	return act.mViewPageMgrMenuIdle;
}
public void onDestroy() {
	super.onDestroy();

	VehicleMgrApp.mApp.popActivity(this);
	// Any exception from the controller teardown or hideMenu is swallowed, and the remaining
	// references are then left unset.
	try{

		mPageMgrMenu.onDestroy();

		VMActivityMgr.msActivityMgr.hideMenu();
		
		setContentView(R.layout.activity_null);
		
		mViewPage = null;
		mPageMgrMenu = null;
		mViewPageMgrMenu = null;
		mViewPageMgrMenuIdle = null;
		mViewPageAdapter = null;
		mViewPageListener = null;
	} catch (Exception ex) {
	}
}
public VMPageMgrMenu buildPageMgrMenu() {
	return (new VMPageMgrMenu());
}
public void onPause() {
	super.onPause();
	mPageMgrMenu.onPause();
	// Always cleared on pause. onResume adds it back only if the setting is still on.
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	VMActivityMgr.msActivityMgr.hideMenu();
}
public void onResume() {
	super.onResume();

	mPageMgrMenu.onResume();
	if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
@Override
public void onActivityResult(int  requestCode, int  resultCode, Intent  i) {
	super.onActivityResult(requestCode, resultCode, i);
	mPageMgrMenu.onActivityResult(requestCode, resultCode, i);
}
public void onRestoreInstanceState(Bundle state) {
	super.onRestoreInstanceState(state);
	mPageMgrMenu.onRestoreInstanceState(state);
}
public void onSaveInstanceState(Bundle out){
	super.onSaveInstanceState(out);
	mPageMgrMenu.onSaveInstanceState(out);
}
/**
 * The base go-back runs only if the controller allows it. A call after onDestroy hits a null
 * controller, and that exception is swallowed.
 */
@Override
public void bleDeviceGoBack() {
	try{
		if(mPageMgrMenu.canBleDeviceGoBack()){
			super.bleDeviceGoBack();
		}
	}
	catch(Exception ex){
	}
}
@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// A back-key press is consumed and handed to the controller's MyFinish without reaching the
	// base class. The key-up and all other keys take the normal path.
	boolean result = true;
	int action  = event.getAction();
	int keyCode = event.getKeyCode();
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
		if (action == KeyEvent.ACTION_DOWN) {
			mPageMgrMenu.MyFinish();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		break;
	default:
		result = super.dispatchKeyEvent(event);
		break;
	}
	return result;
}

@Override
public void procRecognizeCmdId(int recognizeCmd) {
	// Command ids reach the base handler only when the controller accepts them.
	if(mPageMgrMenu.canProcRecognizeCmdId(recognizeCmd)){
		super.procRecognizeCmdId(recognizeCmd);
	}
}
}
