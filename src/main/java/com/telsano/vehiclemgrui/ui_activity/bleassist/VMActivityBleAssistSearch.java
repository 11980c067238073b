/*
 * Lists the Bluetooth assist devices found by the shared BleAssistMgr search and lets the user
 * pick one to bind. onCreate registers this activity as a listener and starts the search. Each
 * onSearchUpdate makes the adapter re-read the device count and entries straight from the manager,
 * while a looping animation moves the search icon. Tapping a row ends the search, stops the
 * animation and hands that device to VMActivityBleAssistBindConfirm. A RESULT_OK from there closes
 * this screen with RESULT_OK, and any other result restarts the search. The OLMgrCtrl Bluetooth
 * search is paused while this screen is in the foreground.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistConnectParam;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistDeviceInfo;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityBleAssistSearch extends BaseActivity implements BleAssistMgr.OnListen {
    /**
     * Request code for the bind-confirm screen, matched in onActivityResult.
     */
    private static final int REQ_RESULT_CODE = 1;

    private ControlTitleView mNaviBar;
    ImageView mImageViewSearching;
    ListView mListView;
    HomeAdapter mAdapter;
    /**
     * Running search animation, kept so onItemClick and onDestroy can cancel it; null when none is
     * running.
     */
    AnimatorSet mAnimatorSet;
    /**
     * Set once a device has been chosen and the search ended; saved in onSaveInstanceState so a
     * recreated screen does not re-listen or re-animate.
     */
    boolean mSearchFinished = false;

    public void buildSearchAnim() {
        // The local set shadows the field until it is built and started, then is stored at the
        // end.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        //针对于View内图片控件：
        //创建一个平移的动画（AnimatorSet）
        //参数1：动画作用的的对象  参数2：动画属性名    参数3：动画取值范围
        ValueAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(mImageViewSearching, "translationX", new float[]{20,0,-20,0,20});
        ValueAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(mImageViewSearching, "translationY", new float[]{0,-20,0,20,0});
        // A repeat count of -1 is ValueAnimator.INFINITE, so the loop runs until cancel() is
        // called.
        mObjectAnimatorX.setRepeatCount(-1);
        mObjectAnimatorY.setRepeatCount(-1);
        // The set's duration is applied to each child, so one lap of the diamond takes 1000 ms.
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.play(mObjectAnimatorX).with(mObjectAnimatorY);
        mAnimatorSet.start();
        this.mAnimatorSet = mAnimatorSet;
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_assit_search);
        // Pushed onto the app's activity stack here and popped in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mImageViewSearching = (ImageView)findViewById(R.id.iv_search);
        mListView = (ListView)findViewById(R.id.device_list);
        mAdapter = new HomeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        BleAssistMgr bam = BleAssistMgr.instance();
        // A fresh start listens and begins a new search. On recreation no new search is begun; the
        // activity only re-listens and re-animates if the earlier instance had not finished
        // searching.
        if (savedInstanceState == null) {
            bam.addOnListen(this);
            BleAssistConnectParam para = new BleAssistConnectParam();
            bam.beginSearch(para);

            buildSearchAnim();
        } else {
            mSearchFinished = savedInstanceState.getBoolean("mSearchFinished");
            if (mSearchFinished == false) {
                bam.addOnListen(this);
                buildSearchAnim();
            }
        }
    }

    public class HomeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Inflater bound to the activity context, created once per adapter.
         */
        public LayoutInflater inflater = LayoutInflater.from(VMActivityBleAssistSearch.this);

        @Override
        public int getCount() {
            BleAssistMgr mgr = BleAssistMgr.instance();
            int cnt = mgr.getSearchedDeviceCnt();
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int nPosition) {
            return 0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            BleAssistMgr mgr = BleAssistMgr.instance();
            BleAssistDeviceInfo deviceInfo = mgr.getSearchedDeviceByIdx(position);
            View view;
            MyViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag; only new rows are inflated.
            if (converView == null) {
                view = inflater.inflate(R.layout.list_item_ble_search_device, null);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = converView;
                viewHolder = (MyViewHolder) view.getTag();
            }
            viewHolder.bind(deviceInfo);
            return viewHolder.itemView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BleAssistMgr bam = BleAssistMgr.instance();
            // Search and listener are stopped before leaving so no further updates reach this list
            // while the confirm screen is shown. The icon is reset to its rest position because
            // cancel() leaves it wherever the animation stopped.
            bam.endSearch();
            mSearchFinished = true;
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
                mAnimatorSet = null;
            }
            bam.removeOnListen(VMActivityBleAssistSearch.this);
            mImageViewSearching.setTranslationX(0);
            mImageViewSearching.setTranslationY(0);
            // The device is read from the manager and passed as an Intent extra, so
            // BleAssistDeviceInfo must be Parcelable or Serializable.
            BleAssistDeviceInfo device = bam.getSearchedDeviceByIdx(position);

            Intent intent = new Intent();
            intent.setClass(VMActivityBleAssistSearch.this, VMActivityBleAssistBindConfirm.class);
            intent.putExtra("REQ_DATA_DEVICE", device);
            startActivityForResult(intent, REQ_RESULT_CODE);
        }
    }

    /**
     * Holds a row's views so they are looked up only once per inflated row.
     */
    public static class MyViewHolder {
        public View itemView;
        public ImageView signalImage;
        public TextView titleView;

        public MyViewHolder(View itemView) {
            this.itemView = itemView;
            signalImage = itemView.findViewById(R.id.iv_signal);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(BleAssistDeviceInfo deviceInfo) {
            titleView.setText(deviceInfo.mName);
            int sig = deviceInfo.mSignalIntensity;
            // Signal strength is mapped to four icon levels: below 25 is level 1, 25–49 is level
            // 2, 50–74 is level 3, and 75 and up is level 4. For example, 60 fails <25 and <50 and
            // matches <75, which gives level 3.
            if (sig < 25) {
                signalImage.setImageResource(R.drawable.ble_ico_signal2_1);
            } else if (sig < 50) {
                signalImage.setImageResource(R.drawable.ble_ico_signal2_2);
            } else if (sig < 75) {
                signalImage.setImageResource(R.drawable.ble_ico_signal2_3);
            } else {
                signalImage.setImageResource(R.drawable.ble_ico_signal2_4);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the device was bound, so this screen also closes with RESULT_OK. Any
        // other result, such as back on the confirm screen, starts a fresh search with animation
        // and redraws the list.
        if (requestCode == REQ_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.addOnListen(this);
                mSearchFinished = false;
                BleAssistConnectParam para = new BleAssistConnectParam();
                bam.beginSearch(para);
                buildSearchAnim();
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed here too to cover destruction without finish(), such as a
        // configuration change.
        VehicleMgrApp.mApp.popActivity(this);
        BleAssistMgr bam = BleAssistMgr.instance();
        bam.removeOnListen(this);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The OLMgrCtrl Bluetooth device search is paused in onResume and resumed here, so it runs
        // only while this screen is not in the foreground.
        OLMgrCtrl.GetCtrl().mMgrBluetooth.resumeSearchDevice();
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl.GetCtrl().mMgrBluetooth.pauseSearchDevice();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mSearchFinished", mSearchFinished);
    }

    @Override
    public void finish() {
        // Every close through finish() stops the assist search and the listener, and resumes the
        // OLMgrCtrl search, before the activity goes.
        BleAssistMgr bam = BleAssistMgr.instance();
        bam.removeOnListen(this);
        bam.endSearch();
        OLMgrCtrl.GetCtrl().mMgrBluetooth.resumeSearchDevice();
        super.finish();
    }

    @Override
    public void onSearchUpdate(BleAssistMgr mgr) {
        // Only search updates matter on this screen; the connection, key and RSSI callbacks are
        // ignored.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnected(BleAssistMgr mgr, boolean result) {
        ;
    }

    @Override
    public void onDisconnected(BleAssistMgr mgr) {
        ;
    }

    @Override
    public void onKeyStatOnClick(BleAssistMgr mgr) {
        ;
    }

    @Override
    public void onKeyStatOnDoubleClick(BleAssistMgr mgr) {
        ;
    }

    @Override
    public void onRssiChanged(BleAssistMgr mgr) {
        ;
    }
}
