/*
 * Shows the units that the given vehicle does not have yet and returns the one the user taps to
 * the calling activity as a result. onCreate reads the vehicle uuid and a unit count from the
 * launching Intent or the saved state, then builds mSrcUnits from the global unit manager and
 * binds it to the list through UnitDataAdapter. A tap normally returns that unit's uuid right
 * away. When the member feature is on, the vehicle is not VIP and the count has reached the limit,
 * a reward video is shown instead, and the result is returned from addVIRewardVideo's completion
 * callback.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.util.ArrayList;

public class VMActivityVIUnitSel extends BaseActivity {

    private ControlTitleView mNaviBar;

    public static AdInfo adInfo;
    //视频缓存
    private ACache mVideoCache;
    public static String mIsShow;

    /**
     * Extra key for the vehicle uuid that the caller must pass; it is reused as the saved-state
     * key.
     */
    static public final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    /**
     * Extra key under which the chosen unit's uuid is returned with RESULT_OK.
     */
    static public final String ReturnRetUnitUuid = "ReturnRetUnitUuid";

    private OLUuid m_vehicleUuid;

    private ListView mListItem;

    /**
     * Only units that are not already in m_vehicleUuid. A list position is used directly as an
     * index here, both by the click listener and by the video callback.
     */
    private ArrayList<UnitItem> mSrcUnits = new ArrayList<UnitItem>();

    /**
     * The count comes from the caller's "UnitSize" extra, not from mSrcUnits. With a limit of 3, a
     * value of 3 or more sends a non-VIP tap to the reward video.
     */
    private int UnitSize = 0;
    //视频广告是否显示
    private boolean isShowAD = false;

    /**
     * Holds the tapped position while the reward video plays, so onVideoComplete can return the
     * same unit.
     */
    private int selPosition = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vi_unit_sel);
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mListItem = (ListView)findViewById(R.id.list_unit);
        //初始化视频广告缓存
        mVideoCache= ACache.get(this,"watch_video");

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // A fresh launch reads the Intent. A recreated activity reads the values that
        // onSaveInstanceState stored under the same keys.
        if(savedInstanceState==null) {
            Intent t_Intent = getIntent();
            m_vehicleUuid = t_Intent.getParcelableExtra(ReqParamVehicleUuid);
            UnitSize = t_Intent.getIntExtra("UnitSize",0);
        }
        else
        {
            m_vehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            UnitSize = savedInstanceState.getInt("UnitSize",0);
        }
        mListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ret stays true unless all three gates hold: the member feature is on, the
                // vehicle is not VIP and UnitSize has reached the limit. isShowAD is read here at
                // click time, and it is set at the end of onCreate.
                boolean ret = true;

                //   判断是否开启会员功能
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {

                    //如果不是会员
                    if (!StaticTools.checkVehicleIsVIP()) {

                        //如果大于 限制数量的时候
                        if (UnitSize >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mMaxCount) {
                            //不执行操作
                            ret = false;
                            //记录点击位置
                            selPosition = position;
                            //开启激励视频
                            BaseLoadAD.rewardVideo(VMActivityVIUnitSel.this, OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mDesc,"vi",
                                    "vip_VI_btn","dashboard_add_import","dashboard_add_csj","dashboard_add_gdt",isShowAD,addVIRewardVideo,"ADVideo");
                        }
                    }

                }

                // Only the path without the video returns here; the gated path returns later from
                // onVideoComplete.
                if (ret) {
                    Intent intent = new Intent();
                    intent.putExtra(ReturnRetUnitUuid, mSrcUnits.get(position).uuid);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // One info object is reused as the output of every GetUnitIdxInfoByIdx call. Each item
        // therefore copies the uuid into its own OLUuid instead of keeping t_Unit.uuid.
        OLVIUnitIdxInfo t_Unit = new OLVIUnitIdxInfo();
        int i_count = OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCnt();
        for (int i = 0; i < i_count; ++i) {
            // 获取单项UNIT信息
            OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfoByIdx(i, t_Unit);
            if ( !OLMgrCtrl.GetCtrl().mMgrVI.HasUnitInVehicle(t_Unit.uuid, m_vehicleUuid) ) {
                UnitItem t_Item = new UnitItem();
                t_Item.title = t_Unit.title;
                // A null or empty title falls back to the default meter-board title, so no row
                // shows blank.
                if (null == t_Item.title || t_Item.title.length() == 0) {
                    //  默认仪表板标题
                    t_Item.title = StaticTools.getString(this,R.string.VMVIMeterBoardTitle_NoTitle);
                }
                t_Unit.uuid.CopyTo(t_Item.uuid);
                mSrcUnits.add(t_Item);
            }
        }

        // The adapter is set only after mSrcUnits is filled, because getCount reads its size.
        mListItem.setAdapter(new UnitDataAdapter());


        /*************************视频广告代码逻辑*******************************************/
        //初始化视频广告
        isShowAD =BaseLoadAD.initDialogAdv(this,mVideoCache,"watch_video","ADVideo");


    }

    @Override
    public void onResume() {
        super.onResume();
        // The keep-screen-on flag is added only when the setting asks for it. onPause clears it on
        // every pause, so it is re-applied on each resume.
        if( OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() ) {
            Window t_window = getWindow();
            t_window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Window t_window = getWindow();
        t_window.clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the pushActivity call in onCreate, so the app's activity stack does not keep a
        // finished activity.
        VehicleMgrApp.mApp.popActivity(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(VMActivityVIUnitSel.ReqParamVehicleUuid, m_vehicleUuid);
        outState.putInt("UnitSize",UnitSize);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Back button in the title bar: closes the activity without setting a result.
     */
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Row model that keeps a display title and its own uuid copy.
     */
    public final class UnitItem {
        public String	title;
        public OLUuid uuid = new OLUuid();
    }

    public final class ViewHolder {
        TextView		tv_item;
        ImageView		iv_image;
    }

    /**
     * getItem returns null, so callers read row data from mSrcUnits by position instead.
     */
    public class UnitDataAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(VMActivityVIUnitSel.this);

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        @Override
        public int getCount() {
            return mSrcUnits.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is none to recycle. A recycled view gets
            // its ViewHolder back from the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_info1, null);
                holder.tv_item = (TextView)convertView.findViewById(R.id.tv_title);
                holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_list_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row hides the arrow image from the shared list item layout.
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_item.setText(mSrcUnits.get(position).title);

            return convertView;
        }
    }

    /******************激励视频回调********************/
    private RewardVideo addVIRewardVideo = new RewardVideo() {

        // Returns the unit at selPosition, which was recorded before the video started, just as a
        // direct tap would.
        @Override
        public void onVideoComplete() {
            //构造Intent
            Intent intent = new Intent();
            intent.putExtra(ReturnRetUnitUuid, mSrcUnits.get(selPosition).uuid);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        @Override
        public void onADClose() { }
    };


}
