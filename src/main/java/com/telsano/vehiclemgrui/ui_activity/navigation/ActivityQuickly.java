/*
 * A place-search screen where the user types a keyword, picks or deletes a history entry from a
 * dropdown, taps a category button or speaks a query. Keyword and category searches both go
 * through the same checks (a valid location fix from MgrNavi, then a network connection). They
 * then open ActivityLocationInMap for a result, with search kind 0 or 1. An OK result opens
 * ActivityNaviView and closes this screen. Search history comes from MgrNavi and is copied into
 * PoiKeyTipListAdapter, whose filter matches entries by case-insensitive prefix. The progress
 * message is closed by a location update, a POI search result or onStop.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.LocationUtils;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecognizeService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityQuickly extends BaseActivity implements MgrNavi.OnLocationListen {
    /**
     * Request code for ActivityLocationInMap; onActivityResult matches it to hand off to the
     * navigation screen.
     */
    static final private int REQUEST_CODE_PLAN_ROAD = 1001;
    /**
     * History entries for the dropdown. The field is reassigned from MgrNavi.getSearchHistoryList
     * in onCreate, onStart, onResume and both adapter callbacks, so code must not hold on to an
     * old reference.
     */
    private ArrayList<String> mHistoryList = new ArrayList<String>();
    private PoiKeyTipListAdapter poiKeyTipListAdapter;
    private ImageButton mQuBack;//返回按钮
    private Button mQuSearch;//搜索按钮
    private RippleView mGasStationRy;//加油站
    /**
     * One listener shared by all six category ripples; it chooses the search term from the tapped
     * view's id, not from which field holds the view.
     */
    private RippleView.OnRippleCompleteListener mCPViewClick;
    private AutoCompleteTextView mSearchBox;//搜索框
    private String keyWordString;
    private RippleView mDepotRy;/////停车场
    private RippleView mGarageRy;//汽修
    private RippleView mRestroomRy;//洗车
    private RippleView mHotelRy;//ATM取款点
    private RippleView mATMRy;//洗手间
    /**
     * Registered with MgrNavi in onCreate and removed in onDestroy, so it only receives POI
     * results while this screen exists.
     */
    private MyshortcutNaviPoiSearchListener myshortcutNaviPoiSearchListener = new MyshortcutNaviPoiSearchListener();
    private TextView tv_Today_oil_prices;//今日油价
    private TextView tv_car_clearing_describe;//车辆洗车
    private RippleView mMicrophone;//语音
    private RecognizeService mRecognizeService;

    /**
     * Environment and price info for the current fuel kind; onCreate replaces it and uses it for
     * the oil price label.
     */
    OLEnvWarnInfo mInfo = new OLEnvWarnInfo();
    /**
     * Set in onDestroy. The delayed dropdown runnable and the focus and click listeners check it
     * so they skip showDropDown once the activity is gone.
     */
    private boolean isDestroy = false;

    /**
     * Static accessors like this one let the anonymous listeners read and write the activity's
     * fields through an explicit instance.
     */
    public static boolean isDestroyed(ActivityQuickly activity) {
        return activity.isDestroy;
    }

    private Handler popupHandler = new Handler() {//启动定时更新通知
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case 0: {
                }
                break;
            }
        }
    };

    /**
     * With no valid fix, registers this activity with MgrNavi and shows a progress message that
     * onLocationUpdate closes. With a valid fix it does nothing.
     */
    private void checkLocation() {
        if (!MgrNavi.instance().isLocationIsValid()) {
            MgrNavi.instance().setOnLocationListen(this);
            showProgress(R.string.navi_Quickly_locationing);
        }
    }

    public static ArrayList getHistoryList(ActivityQuickly activity) {
        return activity.mHistoryList;
    }

    public static PoiKeyTipListAdapter getPoiKeyTipListAdapter(ActivityQuickly activity) {
        return activity.poiKeyTipListAdapter;
    }

    public static AutoCompleteTextView getSearchBox(ActivityQuickly activity) {
        return activity.mSearchBox;
    }

    public static void setHistoryList(ActivityQuickly activity, ArrayList historyList) {
        activity.mHistoryList = historyList;
    }

    public static void setKeyWordString(ActivityQuickly activity, String keyWordString) {
        activity.keyWordString = keyWordString;
    }

    public static void setRecognizeService(ActivityQuickly activity, RecognizeService mRecognizeService) {
        activity.mRecognizeService = mRecognizeService;
    }

    public static RecognizeService getRecognizeService(ActivityQuickly activity) {
        return activity.mRecognizeService;
    }

    /**
     * Called on every onResume. Each setter keeps a single listener, so calling this again
     * replaces the callbacks instead of adding more.
     */
    private void setWidgetListener() {
        poiKeyTipListAdapter.setOnDataChangedListener(new PoiKeyTipListAdapter.OnDataChangedListener() {
            @Override
            public void dataChangedListener(String data) {
                // Tapping a history row puts its text in the box and starts a keyword search with
                // it. It then reloads history from MgrNavi and pushes it into the adapter so the
                // dropdown matches the stored list.
                setKeyWordString(ActivityQuickly.this, data);
                getSearchBox(ActivityQuickly.this).setText(data);
                goSearch(getSearchBox(ActivityQuickly.this).getText().toString());
                getHistoryList(ActivityQuickly.this).clear();
                setHistoryList(ActivityQuickly.this, MgrNavi.instance().getSearchHistoryList());
                getPoiKeyTipListAdapter(ActivityQuickly.this).refresh(getHistoryList(ActivityQuickly.this));
                getPoiKeyTipListAdapter(ActivityQuickly.this).notifyDataSetChanged();
            }
        });


        poiKeyTipListAdapter.setOnDelDataListener(new PoiKeyTipListAdapter.OnDelDataListener() {
            @Override
            public void deldataListener(String data) {
                // The entry is removed from MgrNavi first, so the reload that follows no longer
                // contains it.
                MgrNavi.instance().delHistorySearch(data);
                getHistoryList(ActivityQuickly.this).clear();
                setHistoryList(ActivityQuickly.this, MgrNavi.instance().getSearchHistoryList());
                getPoiKeyTipListAdapter(ActivityQuickly.this).refresh(getHistoryList(ActivityQuickly.this));
                getPoiKeyTipListAdapter(ActivityQuickly.this).notifyDataSetChanged();
            }
        });

        popupHandler.sendEmptyMessageDelayed(0, 1000);  // 启动定时通知处理消息
    }

    /**
     * Receives POI search callbacks from MgrNavi; only the list result callback acts.
     */
    public class MyshortcutNaviPoiSearchListener implements PoiSearch.OnPoiSearchListener {//POI检索监听
        /**
         * POI信息查询回调方法
         */
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }

        /**
         * POI查询结果回调
         */
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // Closes the progress message whatever the result or code i is, so a failed search
            // does not leave the screen blocked.
            closeProgress();
        }

    }

    /**
     * The checks run in order: location fix first, then network. For example, with no fix only the
     * wait toast appears and the request is never built. Only the offline case also closes
     * progress; a pending location progress message stays until a fix arrives.
     */
    public void goSearch(String strSearch) {
        if (!MgrNavi.instance().isLocationIsValid()) {
            StaticTools.ShowToast(getResources().getString(R.string.navi_Quickly_location_wait), Toast.LENGTH_SHORT);
            return;
        }
        if (!StaticTools.isNetworkConnected(ActivityQuickly.this)) {
            closeProgress();
            StaticTools.ShowToast(getResources().getString(R.string.User_Info_Offline), Toast.LENGTH_SHORT);
            return;
        }

        Intent it = new Intent();
        it.setClass(ActivityQuickly.this, ActivityLocationInMap.class);

        it.putExtra("ReqParamKeyString", strSearch);//参数
        // Kind 0 tells the map screen to search by keyword.
        it.putExtra("ReqParamSearchKind", 0);//0-关键字搜索，1-周边搜索

        // Returns to onActivityResult with REQUEST_CODE_PLAN_ROAD.
        startActivityForResult(it, REQUEST_CODE_PLAN_ROAD);//跳转至界面
    }

    /**
     * Same checks and target as goSearch, but with kind 1 for a search around the current
     * location. The category buttons use it.
     */
    public void goSearchByAround(String strSearch) {
        if (!MgrNavi.instance().isLocationIsValid()) {
            StaticTools.ShowToast(getResources().getString(R.string.navi_Quickly_location_wait), Toast.LENGTH_SHORT);
            return;
        }
        if (!StaticTools.isNetworkConnected(ActivityQuickly.this)) {
            closeProgress();
            StaticTools.ShowToast(getResources().getString(R.string.User_Info_Offline), Toast.LENGTH_SHORT);
            return;
        }
        Intent it = new Intent();
        it.setClass(ActivityQuickly.this, ActivityLocationInMap.class);
        it.putExtra("ReqParamKeyString", strSearch);//参数
        it.putExtra("ReqParamSearchKind", 1);//0-关键字搜索，1-周边搜索
        startActivityForResult(it, REQUEST_CODE_PLAN_ROAD);//跳转至界面
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //上一个Activity回来的数据
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            // For request 1234, the first candidate in RecognizerIntent.EXTRA_RESULTS is placed in
            // the search box only; no search starts until the user confirms.
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            mSearchBox.setText(results.get(0));
        } else if (requestCode == REQUEST_CODE_PLAN_ROAD && resultCode == RESULT_OK) {
            //跳转至导航界面
            Intent it = new Intent();
            // An OK result from the map screen opens the navigation view and finishes this screen,
            // so pressing back from navigation does not come back here.
            it.setClass(ActivityQuickly.this, ActivityNaviView.class);
            startActivity(it);
            finish();
        }

        // Called for every request code, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, the same as the back button.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickly);
        // Adds this activity to the app's activity stack; onDestroy pops it.
        VehicleMgrApp.mApp.pushActivity(this);
        // Default fuel kind used when nobody is logged in; a logged-in user gets the selected
        // vehicle's baseInfo.gasKind instead.
        int iGasKind = 93;
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo mCurrentVhecileInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mCurrentVhecileInfo);
            iGasKind = mCurrentVhecileInfo.baseInfo.gasKind;
        }
        // Price info for that fuel kind supplies mOilType and mOilPrice for the oil price label.
        mInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(iGasKind);

        mCPViewClick = new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The network is checked at tap time; offline shows a fixed toast and searches
                // nothing. For example, tapping Ry_ATM sets searchTag to the ATM string and calls
                // goSearchByAround with it. An unknown view id returns without searching, and an
                // empty resource string is also skipped.
                if (StaticTools.isNetworkConnected(ActivityQuickly.this)) {
                    String searchTag = "";
                    int nId = rippleView.getId();
                    if (nId == R.id.Ry_gas_station) {//加油站
                        searchTag = getResources().getString(R.string.gastation);
                    } else if (nId == R.id.Ry_depot) {//停车场
                        searchTag = getResources().getString(R.string.depot);
                    } else if (nId == R.id.Ry_Garage) {//汽修
                        searchTag = getResources().getString(R.string.Garage);
                    } else if (nId == R.id.Ry_hotel) {//洗车
                        searchTag = getResources().getString(R.string.btn_go_vehicle_clearing);
                    } else if (nId == R.id.Ry_ATM) {//ATM取款点
                        searchTag = getResources().getString(R.string.ATM);
                    } else if (nId == R.id.Ry_Restroom) {//公共厕所
                        searchTag = getResources().getString(R.string.Restroom);
                    } else {
                        return;
                    }
                    if (searchTag != null && !searchTag.equals("")) {
                        goSearchByAround(searchTag);
                    }
                } else {
                    StaticTools.ShowToast("请联网后重试！", Toast.LENGTH_SHORT);
                }
            }
        };

        tv_Today_oil_prices = (TextView) findViewById(R.id.tv_Today_oil_prices);
        tv_car_clearing_describe = (TextView) findViewById(R.id.tv_car_clearing_describe);

        // The history must be loaded before the adapter is built, because the adapter keeps this
        // list as its items.
        mHistoryList = MgrNavi.instance().getSearchHistoryList();
        mSearchBox = (AutoCompleteTextView) findViewById(R.id.et_qu_search);
        poiKeyTipListAdapter = new PoiKeyTipListAdapter(this, mHistoryList);
        mSearchBox.setAdapter(poiKeyTipListAdapter);
        // Filtering starts after one typed character; KeyTipFilter does the matching.
        mSearchBox.setThreshold(1);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key hides the keyboard and searches the box text.
                // Returning true consumes the action; other actions return false so normal
                // handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    goSearch(getSearchBox(ActivityQuickly.this).getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });

        mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 对搜索框监听实现输入框下拉列表提示
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opens the dropdown when the box gains focus. Exceptions here are swallowed so a
                // popup failure cannot crash the screen.
                AutoCompleteTextView autoComplete = (AutoCompleteTextView) v;
                try {
                    if (autoComplete != null && !isDestroyed(ActivityQuickly.this)) {
                        if (hasFocus) {
                            autoComplete.showDropDown();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });


        mSearchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already focused box fires no new focus change, so the click listener
                // opens the dropdown as well.
                try {
                    AutoCompleteTextView autoComplete = (AutoCompleteTextView) v;
                    if (autoComplete != null && !isDestroyed(ActivityQuickly.this)) {
                        autoComplete.showDropDown();
                    }
                } catch (Exception e) {
                }
            }
        });

        mQuBack = (ImageButton) findViewById(R.id.ri_qu_back);
        mQuSearch = (Button) findViewById(R.id.ri_qu_search);
        mGasStationRy = (RippleView) findViewById(R.id.Ry_gas_station);//加油站
        mDepotRy = (RippleView) findViewById(R.id.Ry_depot);//停车场
        mGarageRy = (RippleView) findViewById(R.id.Ry_Garage);//汽修
        mRestroomRy = (RippleView) findViewById(R.id.Ry_hotel);//洗车
        mHotelRy = (RippleView) findViewById(R.id.Ry_ATM);//ATM取款点
        mATMRy = (RippleView) findViewById(R.id.Ry_Restroom);//洗手间
        mMicrophone = (RippleView) findViewById(R.id.microphone);//语音
        // All six ripples share mCPViewClick, which works out the category from the view id.
        mGasStationRy.setOnRippleCompleteListener(mCPViewClick);
        mDepotRy.setOnRippleCompleteListener(mCPViewClick);
        mGarageRy.setOnRippleCompleteListener(mCPViewClick);
        mRestroomRy.setOnRippleCompleteListener(mCPViewClick);
        mHotelRy.setOnRippleCompleteListener(mCPViewClick);
        mATMRy.setOnRippleCompleteListener(mCPViewClick);
        mMicrophone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //语音识别
                VehicleMgrApp.isQuSpeech = true;
                Intent intent = new Intent("com.vehicle.aidlserver.action.AIDL_SERVICE");
                intent.setPackage("rocket.vehiclemgr.android.obd2");
                //BindService参数说明：
                //1.Intent：指定要启动的服务
                //2.ServiceConnection：回调接口（回调服务启动成功并返回onBind方法返回的IBinder实例）
                //3.int：绑定中的可选操作。一般是BIND_AUTO_CREATE创建服务。
                bindService(intent, myServiceConnection, Service.BIND_AUTO_CREATE);
            }
        });
        mQuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mQuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch(getSearchBox(ActivityQuickly.this).getText().toString());
            }
        });

        // Two decimal places, so a price of 7.5 shows as 7.50. Without an oil type the label shows
        // only the title followed by a space.
        NumberFormat nf = new DecimalFormat("0.00");
        String LocOilText = "";
        if (mInfo.mOilType != null && mInfo.mOilType.length() > 0) {
            LocOilText = nf.format(mInfo.mOilPrice);
        }
        tv_Today_oil_prices.setText(getResources().getString(R.string.Today_oil_prices) + " " + LocOilText);

        MgrNavi.instance().addPoiSearchListener(myshortcutNaviPoiSearchListener);
        // Opens the dropdown one second after creation. The runnable checks the box and the
        // destroyed flag first, because it may run after the screen has closed.
        Handler mHandler = new Handler();//系统加载完毕显示下拉框
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (getSearchBox(ActivityQuickly.this) != null
                        && !isDestroyed(ActivityQuickly.this)) {
                    getSearchBox(ActivityQuickly.this).showDropDown();
                }
            }
        }, 1000);

        // The flag is written before the request, so the location permission prompt appears at
        // most once from this screen, whatever the user answers; both callbacks do nothing.
        SharedPreferences sp = getSharedPreferences("permission", 0);
        boolean get = sp.getBoolean("permission_quick", false);
        if (!get) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("permission_quick", true);
            editor.commit();
            StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                }
                @Override
                public void onDenied(List<String> permissions, boolean never) {

                }
            }, false, getResources().getString(R.string.function12)
                    , getResources().getString(R.string.permissions12), Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Seeds MgrNavi with the last location LocationUtils reports, if there is one; null leaves
        // MgrNavi as it was.
        Location mAmapLocation = LocationUtils.getInstance(VehicleMgrApp.mApp.getContext()).showLocation();
        if (mAmapLocation != null) {
            MgrNavi.instance().setCurAMapLocationPoint(mAmapLocation);
        }
    }
     /**
      * On connect, takes the RecognizeService from its MsgBinder and triggers it once with
      * BleAssistMgr.instance(). It then unbinds right away, so each microphone tap binds, fires
      * once and releases.
      */
     public class mServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the bound service to return a RecognizeService.MsgBinder.
            RecognizeService.MsgBinder msgBinder = (RecognizeService.MsgBinder) service;
            RecognizeService recService = msgBinder.getService();
            setRecognizeService(ActivityQuickly.this, recService);

            getRecognizeService(ActivityQuickly.this).onKeyStatOnClick(BleAssistMgr.instance());
            unbindService(myServiceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }


    /**
     * One instance is used for both bindService and unbindService; unbinding needs the same
     * connection object that was bound.
     */
    mServiceConnection myServiceConnection = new mServiceConnection();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the listener is removed, so any queued runnable or listener that
        // runs later sees the screen as destroyed.
        isDestroy = true;
        MgrNavi.instance().delPoiSearchListener(myshortcutNaviPoiSearchListener);
        VehicleMgrApp.mApp.popActivity(this);
        myshortcutNaviPoiSearchListener = null;
    }

    @Override
    public void onLocationUpdate(AMapLocation amapLocation) {
        // Any location update closes progress; MgrNavi tracks whether the fix is valid.
        closeProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers for location if there is still no fix, reloads history into the adapter,
        // then reinstalls the adapter callbacks.
        checkLocation();
        mHistoryList.clear();
        mHistoryList = MgrNavi.instance().getSearchHistoryList();
        poiKeyTipListAdapter.refresh(mHistoryList);
        poiKeyTipListAdapter.notifyDataSetChanged();
        setWidgetListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers again through checkLocation while there is still no fix.
        MgrNavi.instance().setOnLocationListen(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the reference is updated here; the adapter receives the list in onResume, which
        // always follows.
        mHistoryList = MgrNavi.instance().getSearchHistoryList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes progress so it does not stay over another screen.
        closeProgress();
    }

    @Override
    public void speechRecognizeOnResult(SpeechAction action) {
        // Only results that follow a microphone tap here are used; other speech results are
        // ignored.
        if (!VehicleMgrApp.isQuSpeech) {
            return;
        }
        // The flag is cleared before acting, so one tap handles exactly one result. The text is
        // then shown and searched as a keyword.
        VehicleMgrApp.isQuSpeech = false;
        mSearchBox.setText(action.mContent);
        goSearch(action.mContent);
    }

    /**
     * Dropdown adapter with two lists: items is what is shown and changes with each filter run;
     * unfilteredItems is the source every filter run reads from. getItem returns null and
     * getItemId returns 0; row taps go through listeners set in getView, which read items
     * directly.
     */
    public static class PoiKeyTipListAdapter extends BaseAdapter implements Filterable {//自定义下拉框
        public ArrayList<String> items;
        public ArrayList<String> unfilteredItems = new ArrayList<String>();
        public Context context;
        public KeyTipFilter filter;
        public OnDataChangedListener onDataChangedListener;
        public OnDelDataListener onDelDataListener;

        public PoiKeyTipListAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        public static OnDataChangedListener getOnDataChangedListener(PoiKeyTipListAdapter adapter) {
            return adapter.onDataChangedListener;
        }

        public static OnDelDataListener getOnDelDataListener(PoiKeyTipListAdapter adapter) {
            return adapter.onDelDataListener;
        }

        public static ArrayList getItems(PoiKeyTipListAdapter adapter) {
            return adapter.items;
        }

        public static ArrayList getUnfilteredItems(PoiKeyTipListAdapter adapter) {
            return adapter.unfilteredItems;
        }

        public static void setItems(PoiKeyTipListAdapter adapter, ArrayList items) {
            adapter.items = items;
        }

        public int getCount() {
            // A null items list counts as empty.
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public class TipViewHolder {
            public TextView tipText;

            public TextView deleteView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TipViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_input_tip_layout, parent, false);
                holder = new TipViewHolder();
                holder.tipText = (TextView) convertView
                        .findViewById(R.id.item_txt_tip);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delitem);

                convertView.setTag(holder);
            } else {
                holder = (TipViewHolder) convertView.getTag();
            }
            holder.tipText.setText(items.get(position));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnDelDataListener(PoiKeyTipListAdapter.this) != null) {
                        getOnDelDataListener(PoiKeyTipListAdapter.this).deldataListener(items.get(position));
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnDataChangedListener(PoiKeyTipListAdapter.this) != null) {
                        getOnDataChangedListener(PoiKeyTipListAdapter.this).dataChangedListener(items.get(position));
                    }
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new filter is made on each call; the field keeps the latest one.
            filter = new KeyTipFilter();
            return filter;
        }

        /**
         * Synchronized with the filter's snapshot copy. Both lists are cleared and then filled
         * with values; for example, values A and B leave items as A, B and unfilteredItems as A,
         * B.
         */
        public synchronized void refresh(List<String> values) {
            if (items != null) {
                items.clear();
            }
            if (unfilteredItems != null) {
                unfilteredItems.clear();
            }
            items.addAll(values);
            unfilteredItems.addAll(values);
        }

        public class KeyTipFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    String keyword = constraint.toString().toLowerCase();
                    ArrayList<String> unfilteredValues;
                    synchronized (PoiKeyTipListAdapter.this) {
                        unfilteredValues = new ArrayList<String>(getUnfilteredItems(PoiKeyTipListAdapter.this));
                    }
                    int count = unfilteredValues.size();
                    ArrayList<String> newValues = new ArrayList<String>(count);
                    for (int i = 0; i < count; i++) {
                        String pc = unfilteredValues.get(i);
                        if (pc != null) {
                            if (pc.toLowerCase().startsWith(keyword)) { // 检测每条数据是否以用户输入起始的
                                newValues.add(pc);
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                } else {
                    ArrayList<String> unfilteredValues;
                    synchronized (PoiKeyTipListAdapter.this) {
                        unfilteredValues = new ArrayList<String>(getUnfilteredItems(PoiKeyTipListAdapter.this));
                    }
                    // For an empty constraint, a copy of the whole unfiltered list is returned, so
                    // after publishing items and unfilteredItems stay separate lists.
                    results.values = unfilteredValues;
                    results.count = unfilteredValues.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread and replaces items with the result list. A non-zero count
                // notifies a change; zero invalidates the data set.
                setItems(PoiKeyTipListAdapter.this, (ArrayList<String>) results.values);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        /**
         * Only one listener is kept; setting a new one replaces the old.
         */
        public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
            this.onDataChangedListener = onDataChangedListener;
        }

        /**
         * Receives the row's text when the row is tapped; OnDelDataListener receives it when the
         * row's delete view is tapped.
         */
        public interface OnDataChangedListener {
            void dataChangedListener(String string);
        }

        public void setOnDelDataListener(OnDelDataListener onDelDataListener) {
            this.onDelDataListener = onDelDataListener;
        }

        public interface OnDelDataListener {
            void deldataListener(String string);
        }
    }
}
