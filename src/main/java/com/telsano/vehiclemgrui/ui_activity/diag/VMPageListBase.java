/*
 * Lists the diagnostic units of the currently selected vehicle on a page, two units per row, with
 * an optional trailing "add" cell, and shows an ad card under the list. buildUnitsData and
 * buildUnitsReportData read the vehicle's units from the diagnosis manager and sort them by
 * diagnosis kind into mode and trace lists. Subclasses answer the row count, titles and actions
 * that DataAdapter calls. onCreate binds views and click handlers, builds the data and attaches
 * the adapter. onResume rebuilds the data and decides on the ad card; ad callbacks then render it
 * through buildView, and the isPause flag makes them drop results that arrive after onPause.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.VMPageMgrDiag;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.uuch.adlibrary.bean.AdInfo;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract public class VMPageListBase extends VMPageMgrDiag {
    //7.菜单项
    final protected static int MENU_ITEM_Vehicle_IDX_AddUnitFromNet      =0;
    final protected static int MENU_ITEM_Vehicle_IDX_AddNewModeUnit      =1;
    final protected static int MENU_ITEM_Vehicle_IDX_AddNewTraceUnit     =2;
    final protected static int MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits  =3;
    /**
     * Number of add-unit menu indexes (0 to 3 above); raise it whenever an index is added so that
     * anything sized by it still covers every entry.
     */
    final protected static int MENU_ITEM_Vehicle_IDX_COUNT               =4;

    //8.命令
    final protected static int REQ_CMD_EditUnit=1;
    /**
     * Request codes for startActivityForResult: SelAddUnit comes from goAddUnit and the
     * AddUnitFrom and AddNew codes from the do methods below. onActivityResult is empty in this
     * class, so nothing here reacts to these codes.
     */
    final protected static int REQ_CMD_SelAddUnit                        =2;
    final protected static int REQ_CMD_AddUnitFromNet                    =3;
    final protected static int REQ_CMD_AddUnitFromMyUnits                =4;
    final protected static int REQ_CMD_AddNewModeUnit                    =5;
    final protected static int REQ_CMD_AddNewTraceUnit                   =6;

    //property
    protected ListViewForScrollView mListView;
    protected ImageView mAnnualInspection;
    private LinearLayout adLayout;                                      //广告条的最大布局
    private SimpleDraweeView iv_adv;                                    //广告图片
    private FrameLayout container;                                      //大布局中广告的容器
    public static String mIsShow;
    /**
     * Created with the page, attached to mListView in onCreate and refreshed by
     * onNotifyDataChanged.
     */
    protected DataAdapter mDataAdapter=new DataAdapter();
    ///////////////////////
    protected SweetAlertDialog pdu;

    protected ImageView mHelp;
    protected RelativeLayout mBeginDetection;

    /**
     * Filled by buildUnitsData with the units of diagnosis kind 1, leaving out the units found
     * under the two fixed parent UUIDs; mTraceUnits takes kind 2 the same way.
     */
    protected ArrayList<UnitItem> mModeUnits=new ArrayList<>();//模式单元
    protected ArrayList<UnitItem> mTraceUnits=new ArrayList<>();//追踪单元
    /**
     * Filled by buildUnitsReportData with kind 1 (mode) and kind 2 (trace) units, without the
     * exclusions applied to mModeUnits and mTraceUnits.
     */
    protected ArrayList<OLDiagUnitIdxInfo> mModeReportUnits       =new ArrayList<>();//模式单元
    protected ArrayList<OLDiagUnitIdxInfo> mTraceReportUnits       =new ArrayList<>();//追踪单元
    /**
     * Set by buildUnitsData to the currently selected vehicle; the year-detection and unit-select
     * intents pass it, and both can only fire after onCreate has built the data.
     */
    protected OLUuid mVehicleUuid;
    protected OLMgrDiag mMgrDiag;
    /**
     * Only cleared and read in this class; clearOnActivitResultDataChangedFlag and
     * isOnActivitResultDataChanged are its accessors.
     */
    protected boolean  mUnitsChanged=false;
    /**
     * Set on every onResume from the video-ad cache check.
     */
    public boolean isShowAD=false;                                         //是否有广告数据
    /**
     * Set on every onResume; buildView reads it to decide whether the bar is hidden and whether
     * anything is rendered.
     */
    private boolean isShowADCard=false;                                    //是否显示广告卡片
    /**
     * Replaced by the ad load and fail callbacks and emptied by the dislike callback; buildView
     * renders only element 0.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();   //广告数据列表
    /**
     * True between onPause and the next onResume; the ad callbacks return early while it is set.
     */
    private boolean isPause=false;                  //记录Pause状态
    private ACache mVideoCache;                     //广告缓存对象
    private ACache mQACache;                        //广告缓存对象
    public static AdInfo adInfo;
    /**
     * Must equal the literal 0x01 that the dislike callback puts in msg.what, or the handler
     * ignores that message.
     */
    private final int UPDATE_UI=0x01;
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * buildView runs on that thread when the message is handled.
     */
    private Handler mHandler= new MainHandler();
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == UPDATE_UI) {
                Bundle data = msg.getData();
                int index = data.getInt("position", 0);
                // Sent after a dislike has emptied mItemList, so with the card enabled buildView
                // hides the bar and returns before rendering anything.
                buildView(container,adLayout);
            }
        }
    }
    //////////////////////////////////////////////
    public VMPageListBase() {
        // The diagnosis manager is taken once from the global control object; buildUnitsReportData
        // reads it from there again on each call.
        mMgrDiag=OLMgrCtrl.GetCtrl().mMgrDiag;
    }
    //
    static public int createCmdId()
    {
        // Returns the current counter value and then increments it, so successive calls give
        // consecutive ids. The counter is static, so every page draws ids from the same counter.
        return mRelCmd++;
    }

    ///////////////////////////////////////////////////////////////
    protected PercentRelativeLayout engine_ly;
    protected PercentRelativeLayout Racing_ly;

    /**
     * idxInfo is filled in place by GetUnitIdxInfoByUnitIdxInVehicle in buildUnitsData.
     */
    public final class UnitItem
    {
        OLDiagUnitIdxInfo idxInfo=new OLDiagUnitIdxInfo();
        boolean seled=false;
    }

    /**
     * Subclass contract: getItemCount is the number of rows, not units. Titles, delete, details
     * and report actions get a cell index, row*2 for the left cell and row*2+1 for the right.
     * isShowImgBtn turns the add cell on. isEvenNumber true puts the add cell in the left cell of
     * the last row, and false puts it in the right cell after the last unit.
     */
    abstract public boolean isTrace();
    abstract public boolean isShowImgBtn();
    abstract public boolean isEvenNumber();
    abstract public int getItemCount();
    abstract public String getTitle1(int index);
    abstract public String getTitle2(int index);
    abstract public void delItem(int index);
    abstract public void goDetails(int index);
    abstract  public void goReportDetails(int index);

    //////////////////////////////////////////////////
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            // Counts rows; each row view carries two cells.
            return getItemCount();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            // The row position doubles as the id.
            return index;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolderItem vh=null;
            // A holder is inflated only for a new view and kept as the tag, so a recycled view
            // reuses its looked-up children.
            if (view == null) {
                vh=new ViewHolderItem();
                view=vh.convertView;
                view.setTag(vh);
            }
            else {
                vh=(ViewHolderItem)view.getTag();
            }

            // Listeners are set again on every call because a recycled view now shows a different
            // position; the old listeners would act on the row it was first bound to. Example:
            // position 3 maps the left cell to index 6 and the right to 7.
            vh.deleteItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delItem(position*2);
                }
            });
            vh.deleteItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delItem(position*2+1);
                }
            });
            vh.lay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果添加
                    if(getCount()-1==position&&isShowImgBtn()&&isEvenNumber())
                    {
                        goAddUnit();
                    }
                    else{
                        goDetails(position*2);
                    }
                }
            });
            vh.goDetails1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // No add check is needed here, because updateUI hides this button in the
                        // add-cell state.
                        goDetails(position*2);
                }
            });

            vh.lay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果添加
                    if(getCount()-1==position&&isShowImgBtn() &&!isEvenNumber())
                    {
                        goAddUnit();
                    }
                    else{
                        goDetails(position*2+1);
                    }
                }
            });

            vh.goDetails2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetails(position*2+1);
                }
            });

            vh.goReportDetails1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goReportDetails(position*2);
                }
            });

            vh.goReportDetails2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goReportDetails(position*2+1);
                }
            });

            // Visibility and titles are applied after the listeners, from the same position.
            vh.updateUI(position);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        @SuppressLint("InflateParams")
        public class ViewHolderItem {
            View convertView;
            private TextView tv_title1 ;
            private ImageButton deleteItem1 ;
            private ImageButton goDetails1 ;
            private ImageButton goDetails2 ;
            private LinearLayout goReportDetails2;
            private LinearLayout goReportDetails1;
            private LinearLayout lay1 ;
            private TextView tv_title2 ;
            private ImageButton deleteItem2 ;
            private LinearLayout lay2 ;
            private ImageView add_image1;
            private TextView add_tv1;
            private ImageView add_image2;
            private TextView add_tv2;
            public ViewHolderItem() {
                // Inflated with a null parent, so the layout parameters declared on the XML root
                // are not applied.
                convertView = mInflater.inflate(R.layout.list_item_vehicle_diag, null);
                tv_title1 = convertView.findViewById(R.id.tv_tittle1);
                deleteItem1 =convertView.findViewById(R.id.imgbtn_delet1);
                goDetails1=convertView.findViewById(R.id.imgbtn_goDetails1);
                goDetails2=convertView.findViewById(R.id.imgbtn_goDetails2);
                goReportDetails2=convertView.findViewById(R.id.imgbtn_goReportDetails2);
                goReportDetails1=convertView.findViewById(R.id.imgbtn_goReportDetails1);
                tv_title2 =convertView.findViewById(R.id.tv_tittle2);
                deleteItem2=convertView.findViewById(R.id.imgbtn_delet2);
                add_image1=convertView.findViewById(R.id.add_image1);
                add_tv1=convertView.findViewById(R.id.add_tv1);
                add_image2=convertView.findViewById(R.id.add_image2);
                add_tv2=convertView.findViewById(R.id.add_tv2);
                lay1=convertView.findViewById(R.id.layout1);
                lay2=convertView.findViewById(R.id.layout2);
                // Report areas start visible; updateUI hides them only for an add cell.
                goReportDetails1.setVisibility(View.VISIBLE);
                goReportDetails2.setVisibility(View.VISIBLE);
            }
            /**
             * Four cases, checked in order: add cell on the left, add cell on the right, a lone
             * unit in the last row without add, and full rows. A recycled holder keeps every
             * visibility the previous row set, so a branch must set each view it relies on.
             */
            public void updateUI(final int index) {
                //单数记录
                if(isEvenNumber()&&index==getCount()-1&&isShowImgBtn()==true)
                {
                    add_image1.setVisibility(View.VISIBLE);
                    add_tv1.setVisibility(View.VISIBLE);
                    deleteItem1.setVisibility(View.GONE);
                    tv_title1.setVisibility(View.GONE);
                    goDetails1.setVisibility(View.GONE);
                    goReportDetails1.setVisibility(View.GONE);
                    // INVISIBLE, unlike GONE, still takes its space in the layout.
                    lay2.setVisibility(View.INVISIBLE);
                }
                else  if((!isEvenNumber())&&index==getCount()-1&&isShowImgBtn()==true)
                {
                    add_image1.setVisibility(View.GONE);
                    add_tv1.setVisibility(View.GONE);
                    deleteItem1.setVisibility(View.VISIBLE);
                    tv_title1.setVisibility(View.VISIBLE);
                    goDetails1.setVisibility(View.VISIBLE);
                    goReportDetails1.setVisibility(View.VISIBLE);
                    lay2.setVisibility(View.VISIBLE);
                    tv_title1.setText(getTitle1(index*2));
                    add_image2.setVisibility(View.VISIBLE);
                    add_tv2.setVisibility(View.VISIBLE);
                    deleteItem2.setVisibility(View.GONE);
                    goReportDetails2.setVisibility(View.GONE);
                    tv_title2.setVisibility(View.GONE);
                    goDetails2.setVisibility(View.GONE);
                }
                else if((!isEvenNumber())&&(!isShowImgBtn())&&index==getCount()-1)
                {
                    tv_title1.setText(getTitle1(index*2));
                    deleteItem1.setVisibility(View.GONE);
                    lay2.setVisibility(View.INVISIBLE);
                }
                else {
                    // Without the add cell both delete buttons are hidden; with it both are shown,
                    // together with both titles and all detail buttons.
                    if(!isShowImgBtn()) {
                        //双数记录
                        tv_title1.setText(getTitle1(index * 2));
                        tv_title2.setText(getTitle2(index * 2 + 1));
                        deleteItem1.setVisibility(View.GONE);
                        deleteItem2.setVisibility(View.GONE);
                        lay2.setVisibility(View.VISIBLE);
                    }
                    else if(isShowImgBtn())
                    {
                        add_image2.setVisibility(View.GONE);
                        add_tv2.setVisibility(View.GONE);
                        add_image1.setVisibility(View.GONE);
                        add_tv1.setVisibility(View.GONE);
                    deleteItem1.setVisibility(View.VISIBLE);
                    tv_title1.setVisibility(View.VISIBLE);
                    goDetails1.setVisibility(View.VISIBLE);
                    deleteItem2.setVisibility(View.VISIBLE);
                    tv_title2.setVisibility(View.VISIBLE);
                    goDetails2.setVisibility(View.VISIBLE);
                    goReportDetails1.setVisibility(View.VISIBLE);
                    goReportDetails2.setVisibility(View.VISIBLE);
                    tv_title1.setText(getTitle1(index*2));
                    tv_title2.setText(getTitle2(index*2+1));
                    lay2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
    ///////////////////////////////////////////////////////////////

    @Override
    public void onCreate(View view, Fragment fragment) {
        super.onCreate(view, fragment);
        mHelp=(ImageView)mView.findViewById(R.id.img_help);
        engine_ly=(PercentRelativeLayout)mView.findViewById(R.id.engine_ly);
        Racing_ly=(PercentRelativeLayout)mView.findViewById(R.id.Racing_ly);
        mAnnualInspection=(ImageView)mView.findViewById(R.id.img_AnnualInspection);
        mBeginDetection=(RelativeLayout)mView.findViewById(R.id.btn_beginDetection);
        mListView=mView.findViewById(R.id.list_item);
        // The engine and racing panels are shown only when the member feature is open.
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember)
        {
            engine_ly.setVisibility(View.VISIBLE);
            Racing_ly.setVisibility(View.VISIBLE);
        }else{
            engine_ly.setVisibility(View.GONE);
            Racing_ly.setVisibility(View.GONE);
        }

        Racing_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing","speed_enter");
                 // Logged in, the racing page is opened for a result with REQ_CMD_EditUnit.
                 // Otherwise the login screen is opened without a result.
                 if(OLMgrCtrl.GetCtrl().IsLogined())
                 {
                     Intent intent=new Intent();
                    intent.setClass(mFragment.getActivity(),VMActivityDiagRacing.class);
                     mFragment.startActivityForResult(intent,REQ_CMD_EditUnit);
                 }else{
                     Intent intent=new Intent();
                     intent.setClass(mFragment.getActivity(),VMActivityUserLogin.class);
                     mFragment.getActivity().startActivity(intent);
                 }
            }
        });

        //广告
        mVideoCache = ACache.get(mFragment.getActivity(), "watch_video");    //看视频广告
        // Data is built before setAdapter, so the first layout pass already reflects the current
        // vehicle's units.
        buildUnitsData();//build数据
        buildUnitsReportData();
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);
        //设置透明度
        Float alpha = new Float(0.2);
        // Dims the annual-inspection image to 20 percent opacity.
        mAnnualInspection.setAlpha(alpha);
        //(2)set OnClickListener
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help event key depends on login state and on whether membership is open
                // without VIP; the introduction dialog is shown in every case.
                if(OLMgrCtrl.GetCtrl().IsLogined())
                {
                    if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember&&!StaticTools.checkVehicleIsVIP())
                    {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_help_plus_no");
                    }
                    else
                    {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_help_plus");
                    }
                }
                else
                {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_help_plus_no");
                }
                String title = mFragment.getResources().getString(R.string.year_Introduction_title);
                String content=mFragment.getResources().getString(R.string.year_Introduction);
                StaticTools.showDetail(mFragment.getActivity(),title , content);
            }
        });

        mBeginDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event key follows the same membership and VIP test as the help button. It is
                // logged before the year-detection page opens.
                if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember&&!StaticTools.checkVehicleIsVIP())
                {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_enter_plus_no");
                }
                else
                {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_enter_plus");
                }
                OLDiagUnitIdxInfo unitIdxInfo=new OLDiagUnitIdxInfo();
                Intent intent=new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityDiagUnitYear.class);
                intent.putExtra("ReqParamVehicleUuid",mVehicleUuid);
                // The same fixed UUID string that buildUnitsData uses to drop the year unit from
                // the lists. Request code 1 has the same value as REQ_CMD_EditUnit.
                intent.putExtra("ReqParamUnitUuid",OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"));
                intent.putExtra("ReqParamNeedBeginRange",true);
                mFragment.startActivityForResult(intent,1);
           }
        });
        // for 广告
        mQACache= ACache.get(mFragment.getActivity(),"diag_trace");    //广告缓存对象
        // onResume and buildView use these ad views, so onCreate must run before the first
        // onResume.
        adLayout =(LinearLayout) mView.findViewById(R.id.adLayout);                                       //初始化广告条的最大布局对象
        iv_adv=(SimpleDraweeView)mView.findViewById(R.id.iv_adv);
        container=(FrameLayout) mView.findViewById(R.id.express_ad_container);                            //初始化广告的容器对象
    }
    @Override
    public void onDestroy() {
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
    @Override
    public void onResume() {
        // Cleared first so the ad callbacks started below are not dropped.
        isPause=false;
        // Rebuilds both unit lists and refreshes the adapter on every resume, picking up a changed
        // vehicle or units added from child pages.
        onNotifyDataChanged();//更新界面
        // for 广告
        String phoneKey = "diag_trace_mdtt";
        if (!isTrace()) {
            phoneKey = "diag_snap_mdtt";
        }
        isShowAD=BaseLoadAD.initDialogAdv(mFragment.getActivity(),mVideoCache,"watch_video","ADVideo");
        // Decides on the card from the diag_trace cache. The bar and container are shown before
        // any ad data arrives; buildView may hide the bar later.
        isShowADCard=BaseLoadAD.initDialogAdv(mFragment.getActivity(),mQACache,"diag_trace","ADDiagTrace",iv_adv,phoneKey);
                if(isShowADCard) {
                    adLayout.setVisibility(View.VISIBLE);                                                                           //显示广告
                    container.setVisibility(View.VISIBLE);
                    BaseLoadAD.loadAD(mFragment.getActivity(),isShowADCard, Config.INSTANCE.getADDiagTrace(), "diag_trace", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(String type) {
                        }
                        @Override
                        public void onAdLoaded(String type, List<?> adDatas) {
                            // A result arriving after onPause is dropped; the next onResume
                            // requests the ad again.
                            if (isPause) {
                                return;
                            }
                            mItemList = BaseLoadAD.insertAdAction(adDatas);                  //处理广告条的数据列表
                            buildView(container,adLayout);
                        }
                        @Override
                        public void onAdFailed(String type) {
                            if (isPause) {
                                return;
                            }
                            // On failure the list is rebuilt from null, and buildView hides the
                            // bar if the result is empty.
                            mItemList = BaseLoadAD.insertAdAction(null);                     //重新处理广告条的数据列表
                            buildView(container,adLayout);
                        }

                        @Override
                        public void onAdClose(@NotNull String type) {
                            if (type.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(mFragment.getActivity(),"开通会员即可去除广告", "vip", "vip_dislike_clear");
                            }
                        }
                        @Override
                        public void onAdClick(String type) {
                            // Click events are logged per ad network; the GDT and CSJ keys differ
                            // between trace and snapshot pages, and other network types log
                            // nothing.
                            if (type.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                            } else if (type.equals(AdNameType.GDT.getType())) {
                                String phoneKey = "diag_trace_gdt";
                                if (!isTrace()) {
                                    phoneKey = "diag_snap_gdt";
                                }
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", phoneKey);
                            } else if (type.equals(AdNameType.CSJ.getType())) {
                                String phoneKey = "diag_trace_csj";
                                if (!isTrace()) {
                                    phoneKey = "diag_snap_csj";
                                }
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", phoneKey);
                            }
                        }
                    });
                }else{
                    // With no card, both the bar and its container are removed from the layout.
                    adLayout.setVisibility(View.GONE);                                                                              //隐藏广告
                    container.setVisibility(View.GONE);
                }
    }

    private void buildView(FrameLayout container,LinearLayout adLayout) {
        // Only the card-enabled case with an empty list hides the bar; any other combination makes
        // it visible.
        if(isShowADCard&&mItemList.size()==0)
        {
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
        }
        // Callbacks can arrive after the fragment has detached, so everything below needs a live
        // activity.
        if (mFragment!=null&&mFragment.getActivity()!=null) {
            WindowManager wm=(WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
            final int width =wm.getDefaultDisplay().getWidth();
            final int height=wm.getDefaultDisplay().getHeight();
            //横屏时调整广告条的宽度
            if(isLandScreen()==true)
            {
                ViewGroup.LayoutParams params = adLayout.getLayoutParams();
                // In landscape the bar gets two thirds of the display width, dividing first: 1920
                // gives 640*2 = 1280, and 1000 gives 333*2 = 666.
                params.width = width/3*2;
                adLayout.setLayoutParams(params);
            }
            // Checked after the width change, so the width is set even when nothing is rendered.
            if(isShowADCard==false||mItemList.size()==0)
            {
                return;
            }
            BaseLoadAD.IndexMultiItemBean itemBean = mItemList.get(0);

            // Dispatches on the type of the first item: 2, 3, 4, and 5 or 6. Any other type leaves
            // the container as it was.
            if (itemBean.getItemType() == 2) {                 //广点通广告
                    BaseLoadAD.convertGDTAd(container,itemBean);                                         //普通广点通的界面配置
            } else if ((itemBean.getItemType() == 5)||(itemBean.getItemType() == 6)) {   //google广告
                GoogleAdLoad.refreshAd(mFragment.getActivity(),"diag_trace",container,false);
            } else if (itemBean.getItemType() == 3) {   //百度广告
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), container, itemBean);
            } else if (itemBean.getItemType() == 4) {   //穿山甲广告
                final String phoneKey = isTrace()?"diag_trace_csj":"diag_snap_csj";
                // After a dislike, the VIP page is opened and the list is emptied. The rebuild is
                // posted through mHandler, so buildView runs after this callback returns and hides
                // the bar.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), container,"ad", phoneKey,itemBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position,String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(),"开通会员即可去除广告", "vip", "vip_dislike_clear");
//发消息通知刷新界面
                        mItemList.clear();
                        Message msg = new Message();
                        msg.what = 0x01;
                        Bundle data = new Bundle();
                        data.putInt("position", position);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }
    @Override
    public void onPause() {
        // Only sets the flag; a load already under way still finishes, but its callback returns
        // early.
        isPause=true;
    }
    @Override
    public void onNotifyDataChanged() {
        // Both lists are rebuilt before notifyDataSetChanged so the adapter's next count and
        // titles match.
        buildUnitsData();//重新build数据
        buildUnitsReportData();
        mDataAdapter.notifyDataSetChanged();//更新界面
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Walks every unit of the current vehicle, skips the units found under the two fixed parent
     * UUIDs and files the rest by diagnosis kind. The lists are cleared first, so calling it
     * repeatedly never duplicates entries.
     */
    public void buildUnitsData() {
        mModeUnits.clear();
        mTraceUnits.clear();
        OLMgrDiag mgrDiag=mMgrDiag;
        mVehicleUuid=OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        int vehicleUnitCount=mgrDiag.GetUnitCntInVehicle(mVehicleUuid);
        for (int unitIdxInVehicle=0; unitIdxInVehicle<vehicleUnitCount; unitIdxInVehicle++) {
            UnitItem unitItem=new UnitItem();
            mgrDiag.GetUnitIdxInfoByUnitIdxInVehicle(unitIdxInVehicle,mVehicleUuid, unitItem.idxInfo);
            int diagKind=mgrDiag.GetUnitDiagKindByUuid(unitItem.idxInfo.uuid);
            OLDiagUnitIdxInfo unitIdxInfo=new OLDiagUnitIdxInfo();
            // When the lookup succeeds, unitIdxInfo holds the unit found under the fixed parent,
            // and a vehicle unit with the same UUID is skipped.
            boolean yearBegin=mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"),unitIdxInfo);
            OLUuid ss=unitIdxInfo.uuid;
            if(yearBegin) {
                // UUIDs are compared by their string form, so two separate OLUuid objects holding
                // the same value still match.
                if(OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(ss))){
                    continue;
                }
            }
            OLDiagUnitIdxInfo unitIdxInfo1=new OLDiagUnitIdxInfo();
            boolean EngineBegin=mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"),unitIdxInfo1);
            OLUuid ss1=unitIdxInfo1.uuid;
            if(EngineBegin){
                if(OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(ss1))) {
                    continue;
                }
            }
            // Kind 1 goes to the mode list and kind 2 to the trace list; a unit of any other kind
            // appears in neither.
            switch (diagKind) {
                case 1: { //模式单元
                    mModeUnits.add(unitItem);
                }
                break;
                case 2: { //追踪单元
                    mTraceUnits.add(unitItem);
                }
                break;
                default:
                    break;
            }
        }
    }
    /**
     * Same walk as buildUnitsData but with no exclusions, so the report lists can hold the two
     * fixed units that the display lists leave out. It reads the manager and vehicle afresh and
     * does not update mVehicleUuid.
     */
    public void buildUnitsReportData() {
        mModeReportUnits.clear();
        mTraceReportUnits.clear();
        OLMgrDiag mgrDiag=OLMgrCtrl.GetCtrl().mMgrDiag;
        OLUuid vehicleUuid=OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        int vehicleUnitCount=mgrDiag.GetUnitCntInVehicle(vehicleUuid);
        for (int unitIdxInVehicle=0; unitIdxInVehicle<vehicleUnitCount; unitIdxInVehicle++) {
            // A new info object per unit, because the lists keep references to it.
            OLDiagUnitIdxInfo unitIdxInfo=new OLDiagUnitIdxInfo();
            mgrDiag.GetUnitIdxInfoByUnitIdxInVehicle(unitIdxInVehicle,vehicleUuid,unitIdxInfo);
            int diagKind=mgrDiag.GetUnitDiagKindByUuid(unitIdxInfo.uuid);
            switch (diagKind) {
                case 1: {mModeReportUnits.add(unitIdxInfo);} //模式单元
                break;
                case 2: {mTraceReportUnits.add(unitIdxInfo);} //追踪单元
                break;
                default: break;
            }
        }
    }
    @Override
    public void onStateUpdate() {
    }
    @Override
    public void onShake() {
    }
    @Override
    public void onScrolling(int deltaX) {
    }
    /**
     * Indexes 0 to 19 map to localized prefixes; any other index gets its one-based number, e.g.
     * 20 gives "(21) " and -1 gives "(0) ".
     */
    public String getUnitPrefix(int unitIdx) {
        String prefix="";
        switch(unitIdx) {
            case 0:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex0);break;
            case 1:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex1);break;
            case 2:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex2);break;
            case 3:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex3);break;
            case 4:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex4);break;
            case 5:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex5);break;
            case 6:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex6);break;
            case 7:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex7);break;
            case 8:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex8);break;
            case 9:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex9);break;
            case 10:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex10);break;
            case 11:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex11);break;
            case 12:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex12);break;
            case 13:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex13);break;
            case 14:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex14);break;
            case 15:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex15);break;
            case 16:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex16);break;
            case 17:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex17);break;
            case 18:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex18);break;
            case 19:prefix=StaticTools.getString(mFragment.getActivity(),R.string.unitPrex19);break;
            default:
                int unitIndex=(unitIdx+1);
                prefix="("+unitIndex+") ";
                break;
        }
        return prefix;
    }
    @Override
    public String getShareContent() {
        return "";
    }
    public void clearOnActivitResultDataChangedFlag() {
        mUnitsChanged=false;
    }
    public boolean isOnActivitResultDataChanged() {
        return mUnitsChanged;
    }
    public void goAddUnit() {
        // A logged-in user gets the add menu for a result with REQ_CMD_SelAddUnit; anyone else
        // gets the login screen without a result.
        if(OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent=new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityDiagMenu.class);
            mFragment.startActivityForResult(intent,REQ_CMD_SelAddUnit);
        }
        else {
            Intent intent=new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.startActivity(intent);
        }
    }
    public void doAddUnitFromNet() {
        Intent intent=new Intent();
        intent.setClass(mFragment.getActivity(), VMActivitySearchUnits.class);
        // Kind key 2 is passed to the unit search page.
        intent.putExtra("ReqParamKindKey",2);
        mFragment.startActivityForResult(intent,REQ_CMD_AddUnitFromNet);
    }
    public void doAddUnitFromMyUnit() {
        Intent intent=new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitSel.class);
        // Passes the current vehicle with unit kind 0 to the selection page.
        intent.putExtra("ReqParamVehicleUuid",mVehicleUuid);
        intent.putExtra("ReqParamUnitKind",0);
        mFragment.startActivityForResult(intent,REQ_CMD_AddUnitFromMyUnits);
    }

    public void doAddModeNewUnit() {
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitEditModeInfo.class);
        mFragment.startActivityForResult(intent, REQ_CMD_AddNewModeUnit);
    }
    public void doAddTraceNewUnit() {
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitEditTraceInfo.class);
        mFragment.startActivityForResult(intent, REQ_CMD_AddNewTraceUnit);
    }
    //横竖屏的判断
    public boolean isLandScreen(){
        // Only landscape returns true; portrait, and any other or undefined orientation, returns
        // false.
        if(mFragment.getResources().getConfiguration().orientation == Configuration. ORIENTATION_LANDSCAPE){
            return  true;
        }
        if(mFragment.getResources().getConfiguration().orientation == Configuration. ORIENTATION_PORTRAIT){
            return  false;
        }
        return false;
    }

}
