/*
 * Shows up to six numbered choices passed in as parallel arrays of titles and texts, optionally
 * with end coordinates and distances, and acts on the one picked. A row tap and a recognised voice
 * command both end in option with a zero-based index. When both coordinate arrays are present, the
 * pick starts drive-route calculation to that point through MgrNavi, and a registered listener
 * opens the navigation view once a route arrives. Otherwise the row's text is dialled as a phone
 * number. The activity finishes itself whenever it is paused, so it lives only while in the
 * foreground.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.telsano.framespeech.recognize.action.InfoCmd;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityNaviView;

public class SelItemsActivity extends BaseActivity {
    /**
     * Of these extra keys, the titles, texts, end latitudes, end longitudes and distances are read
     * as parallel arrays indexed by row, so entry i of each describes row i.
     */
    public static final String EX_DATA_MAIN_TITLE = "ex_main_title";
    public static final String EX_DATA_CONTEXT = "ex_context";
    public static final String EX_DATA_TITLE = "ex_title";
    public static final String EX_DATA_TEXT = "ex_text";
    public static final String EX_DATA_START_LAT = "ex_start_lat";
    public static final String EX_DATA_START_LON = "ex_start_lon";
    public static final String EX_DATA_END_LAT = "ex_end_lat";
    public static final String EX_DATA_END_LON = "ex_end_lon";
    public static final String EX_DATA_DISTANCE = "ex_distance";
    /**
     * Modes held in mIsNaviOrCall; onCreate picks IS_NAVI only when both end-coordinate arrays are
     * supplied.
     */
    public static final int IS_NAVI = 0;
    public static final int IS_CALL = 1;

    private TextView mMainText;
    private TextView mMainContext;
    private RecyclerView mSelectItems;
    private String[] mTitles;
    private String[] mTexts;
    private double[] mEndLat;
    private double[] mEndLon;
    private double[] mDistance;
    private SelectItemAdapter mDataAdapter;

    /**
     * Starts at -1, matching neither mode, until onCreate sets it; option does nothing in that
     * state.
     */
    int mIsNaviOrCall = -1;


    /**
     * One listener instance per activity, so it can be added when a route request is accepted and
     * removed by the same reference on success, failure or destroy.
     */
    private MyNaviListener mMyNaviListener = new MyNaviListener();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_item);

        // Registers with the application's activity list; onDestroy pops it again, and the
        // navigation callbacks call keepOneActivity on the same list.
        VehicleMgrApp.mApp.pushActivity(this);

        Intent intent = this.getIntent();
        // The title array drives the row count, so it must be present; texts must have at least as
        // many entries as the rows shown, since each bound row reads both.
        mTitles = intent.getStringArrayExtra(EX_DATA_TITLE);
        mTexts = intent.getStringArrayExtra(EX_DATA_TEXT);
        mMainText = (TextView) findViewById(R.id.main_title);
        mMainContext = (TextView) findViewById(R.id.main_context);
        mMainText.setText(intent.getStringExtra(EX_DATA_MAIN_TITLE));
        mMainContext.setText(intent.getStringExtra(EX_DATA_CONTEXT));
        mEndLat = intent.getDoubleArrayExtra(EX_DATA_END_LAT);
        mEndLon = intent.getDoubleArrayExtra(EX_DATA_END_LON);
        mDistance = intent.getDoubleArrayExtra(EX_DATA_DISTANCE);
        // Both coordinate arrays are needed for navigation; if either is missing, every text is
        // treated as a phone number, even when distances are given.
        if (mEndLat != null && mEndLon != null) {
            mIsNaviOrCall = IS_NAVI;
        } else {
            mIsNaviOrCall = IS_CALL;
        }

        mSelectItems = (RecyclerView) findViewById(R.id.sel_item);
        mDataAdapter = new SelectItemAdapter();
        mSelectItems.setAdapter(mDataAdapter);

        // Landscape lays the rows out in two columns and portrait in one; the item count is the
        // same either way.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            GridLayoutManager manager = new GridLayoutManager(this,2);
            mSelectItems.setLayoutManager(manager);
        }else{
            mSelectItems.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.MyViewHolder> {
        @Override
        public int getItemCount() {
            if(mTitles.length > 6){
                return 6;
            }else {
                return mTitles.length;
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The number label is one-based and also serves as the row's index on click: position
            // 0 shows "1".
            holder.itemNum.setText(""+(position+1));
            holder.itemTitle.setText(mTitles[position]);
            holder.itemText.setText(mTexts[position]);
            // When distances are given, each shown row needs a matching entry. For example, 1.5
            // shows as "1.50 KM"; an unknown one (below 0) shows none.
            if(mDistance != null && mDistance.length > 0 && mDistance[position] >= 0) {
                holder.itemDistance.setText(String.format("%3.2f KM",mDistance[position]));
            }else {
                holder.itemDistance.setText("");
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(SelItemsActivity.this).inflate(R.layout.select_item, parent, false));
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNum;
            public TextView itemTitle;
            public TextView itemText;
            public TextView itemDistance;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemNum = (TextView) itemView.findViewById(R.id.item_num);
                itemTitle = (TextView) itemView.findViewById(R.id.item_title);
                itemText = (TextView) itemView.findViewById(R.id.item_text);
                itemDistance = (TextView) itemView.findViewById(R.id.item_title2);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recovers the zero-based index from the number label bound in
                        // onBindViewHolder, so label "3" selects index 2; the label must stay a
                        // plain integer or parseInt throws.
                        option(Integer.parseInt(itemNum.getText().toString()) - 1);
                    }
                });
            }
        }
    }


    /**
     * Common end point for taps and voice commands; idx must be within the texts array in call
     * mode and within both coordinate arrays in navigation mode.
     */
    private void option(int idx) {
        if (mIsNaviOrCall == IS_CALL) {
            callNumber(mTexts[idx]);
        } else if (mIsNaviOrCall == IS_NAVI) {
            startNvai(mEndLat[idx], mEndLon[idx]);
        }
    }

    /**
     * calcDriveRoute only reports whether the request was accepted; the route itself arrives later
     * through MyNaviListener, which is added only after acceptance, so a refused request leaves no
     * listener registered.
     */
    private void startNvai(Double mEndLat, Double mEndLon) {
        NaviLatLng mEndLatLng = new NaviLatLng(mEndLat, mEndLon);
        if (!MgrNavi.instance().calcDriveRoute(mEndLatLng, 10)) {
            //路径计算失败
            StaticTools.ShowToast(getResources().getString(R.string.navi_Planning_Route_fail), Toast.LENGTH_SHORT);
        } else {
            MgrNavi.instance().addNaviListener(mMyNaviListener);
            // The progress text stays up until a listener callback calls closeProgress.
            setProgressText(R.string.navi_Quickly_Planning_Route);
            //路径计算等待
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener in case the activity ends while a route is still being calculated.
        MgrNavi.instance().delNaviListener(mMyNaviListener);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause ends the screen, including when an activity it starts, such as the call or the
        // navigation view, comes to the front.
        finish();
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        // Base handling runs first; each guard then ignores a command for an item beyond the title
        // list, e.g. command 47 with three titles does nothing.
        super.procRecognizeCmdId(cmdId);
        // voice commands 44..49 choose items 1..6
        switch (cmdId) {
            case 44: {
                if(mTitles.length > 0)
                    option(0);
            } break;
            case 45:{
                if(mTitles.length > 1)
                    option(1);
            }break;
            case 46:{
                if(mTitles.length > 2)
                    option(2);
            }break;
            case 47:{
                if(mTitles.length > 3)
                    option(3);
            }break;
            case 48:{
                if(mTitles.length > 4)
                    option(4);
            }break;
            case 49:{
                if(mTitles.length > 5)
                    option(5);
            }break;
        }
    }

    @Override
    public void speechRecognizeOnResult(SpeechAction action) {
        // Only action value 1 carrying command info is forwarded; other results are ignored here.
        if (action.mAction == 1) {
            InfoCmd infoCmd = action.infoCmd();
            if (infoCmd != null) {
                procRecognizeCmdId(infoCmd.mCmdId);
            }
        }
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialler, so it needs call
     * permission; without it, the SecurityException branch speaks a failure message.
     */
    private void callNumber(String number) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (SecurityException e) {
            MgrSpeech.instance().speak(13, getString(R.string.Failed_no_permission_call_phone));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after success and after either exception, so picking a number always closes the
        // list.
        finish();
    }
    /**
     * Receives route results for startNvai; each outcome closes the progress text and unregisters
     * this listener, so later route events no longer reach it.
     */
    public class MyNaviListener extends MgrNavi.OnNaviListen {
        public MyNaviListener() {
            super();
        }

        //路线多条线规划成功
        @Override
        public void onCalculateMultipleRoutesSuccess(int[] ints) {
            super.onCalculateMultipleRoutesSuccess(ints);
            closeProgress();
            // Both success callbacks do the same: call keepOneActivity on the app's activity list,
            // then open ActivityNaviView.
            VehicleMgrApp.mApp.keepOneActivity();
            Intent intent = new Intent();
            intent.setClass(SelItemsActivity.this, ActivityNaviView.class);
            startActivity(intent);
            MgrNavi.instance().delNaviListener(this);
        }

        //路线规划失败
        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            closeProgress();
            StaticTools.ShowToast(getResources().getString(R.string.navi_calc_route_failed), Toast.LENGTH_SHORT);
            MgrNavi.instance().delNaviListener(this);
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            closeProgress();
            // Same steps as the multiple-route callback, without calling the base method first.
            VehicleMgrApp.mApp.keepOneActivity();
            Intent intent = new Intent();
            intent.setClass(SelItemsActivity.this, ActivityNaviView.class);
            startActivity(intent);
            MgrNavi.instance().delNaviListener(this);
        }
    }


}
