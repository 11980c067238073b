/*
 * Shows the detail page of one searched unit (a VI unit, a VI skin, a diag unit or a warn unit)
 * and lets the user download or update it, praise it and comment on it. setUnitInfo builds the
 * unit's index info either from a Parcelable extra or from plain string extras, and sets mType. It
 * may also start owner-info requests, background downloads that fill a dashboard, or a preview
 * rendering. initUpdateControlStatus then fills the header and calls updateControlStatus, which
 * compares the unit with the locally stored ones to choose between download, update and finished.
 * A download click starts the manager's download with this activity as delegate, or shows a reward
 * video first when the membership limit is reached; OnSearchFinished then activates the unit,
 * attaches it to the current vehicle and ends the download session. Detail rows come from
 * WarnDataAdapter, or from DiagDataAdapter with a mode or trace delegate, while updateView reloads
 * the comments and praise state.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointModel;
import com.telsano.model.UnitCommentPointStatModel;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.telsano.vehiclemgrui.view.ObservableScrollView;
import com.telsano.vehiclemgrui.view.ScrollViewListener;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

public class VMActivitySearchUnitDetail extends BaseActivity implements IOLSearchDelegate, RewardVideo {

    /**
     * Only decremented, in onDestroy, within this class; being static, it is shared by every
     * instance of the page.
     */
    private static int ONCREATE_REL_CNT;
    /**
     * Kind codes stored in mType; every switch on mType uses these four values, and a value
     * outside them makes those switches do nothing.
     */
    public static final int VMUnitSearchKind_VIUnit = 0;
    public static final int VMUnitSearchKind_VISkin = 1;
    public static final int VMUnitSearchKind_DiagUnit = 2;
    public static final int VMUnitSearchKind_WarnUnit = 3;
    /**
     * Key for the unit's Parcelable index info, used both as the intent extra name and as the
     * saved-state key in onSaveInstanceState.
     */
    public static final String ReqParamUnit = "ReqParamUnit";
    /**
     * Request code for VMActivityCommentContent; onActivityResult reacts to it only when the
     * result is RESULT_OK.
     */
    public static final int ReqCommentContent  = 1001;
    private ControlTitleView mNaviBar;
    /**
     * Whether the current user has already praised the unit, set by updateView from the server's
     * my_status; while true, tapping the praise icon only shows a toast.
     */
    private boolean isPraise = false;
    private ImageView iv_praise;
    private TextView tv_title;
    private TextView tv_Publisher;
    private TextView tv_vehicletype;
    private TextView tv_cur_version;
    private TextView tv_loc_version;
    private TextView tv_downCutloadCount;
    private TextView tv_downloadfinish;
    private TextView tv_desc;

    private TextView tv_comments;
    private TextView tv_praise;

    private SimpleDraweeView iv_user_portrait;
    private Button btn_download;
    private ImageView iv_pic;
    private ListViewForScrollView mListView;
    private String mPicUrl;
    private String mPicfile;
    /**
     * Unit index info passed in by the caller; its runtime class decides which one of the four
     * index info fields below is set, and it is written to the saved state so a recreated page can
     * rebuild from it.
     */
    private Parcelable mParamParcelable = null;
    /**
     * At most one of these four is set per page. OnSearchFinished, onVideoComplete and the
     * download click test them for null in order, and the first one set decides which manager is
     * used.
     */
    private OLDiagUnitIdxInfo diagIdxInfo = null;
    private OLWarnUnitIdxInfo warnIdxInfo = null;
    private OLVIUnitIdxInfo viIdxInfo = null;
    private OLVISkinIdxInfo viSkinIdxInfo = null;
    private boolean isMessage = false;

    /**
     * Filled by the warn manager's GetUnitDashBoard; WarnDataAdapter and the action formatting
     * read its actions and checkSecond directly, so the adapter sees the data as soon as it is
     * filled.
     */
    private OLWarnDashBoard mWarnDashBoard = new OLWarnDashBoard();
    /**
     * Filled by the diag manager's GetUnitDashBoard; its kind chooses mode or trace rendering, and
     * the delegates read modeDB or traceDB from it.
     */
    protected OLDiagDashBoard mDiagDashBoard = new OLDiagDashBoard();

    private BaseAdapter mDataAdapter = null;
    /**
     * Also drives the owner-info callback and updateControlStatus. On the intent path it is
     * computed from an extra, so it can fall outside 0..3, and then no header or button state is
     * drawn.
     */
    private int mType = 0; // 0:VI 1:Skin 2:Diag 3:Warn
    /**
     * Single spinner dialog created in onCreate. It is shown while a download runs and hidden in
     * OnSearchFinished, and while it shows, bleDeviceGoBack and procRecognizeCmdId are not passed
     * on. updateControlStatus retitles it for download or update.
     */
    private ProgressDialog mProgress = null;
    /**
     * Set by updateControlStatus when a local entry whose parent uuid matches has a different
     * version. OnSearchFinished then removes m_updateUnitUuid before using the new download.
     * Nothing in this class resets it.
     */
    private boolean mIsUpdateVersion = false;
    private OLUuid m_updateUnitUuid = null;
    /**
     * Becomes true after a successful download in this page, and the return button then reports
     * RESULT_OK. It survives recreation through onSaveInstanceState.
     */
    private boolean mUnitUsedOrUpdated = false;

    /**
     * Raw string extras of a page opened without a parcelable. putUnitInfo parses the numeric ones
     * with Integer.parseInt, so they must hold decimal integers.
     */
    private String uuid;
    private String attr;
    private String title;
    private String desc;
    private String vehicleType;
    private String version;
    private String downloadCount;
    private String publisher;
    /**
     * From the intent's showType extra; the value 1 makes the return button open VMActivityMgr
     * before finishing.
     */
    private int showType;
    private int openType;
    private String ownerAvatarUrl;
    private String ownerLoginName;
    /**
     * Comment target shared by praise, comment loading and comment saving. unit_id and unit_type
     * are filled in setUnitInfo or putUnitInfo, and comment is set just before saving.
     */
    private UnitCommentContentModel contentObj;
    private LayoutInflater mInflater;
    private ListViewForScrollView mCommentListView;
    /**
     * True when the unit came from string extras instead of a Parcelable. It skips the parcelable
     * branch of setUnitInfo and makes the header picture come from mPicfile or mPicUrl.
     */
    private boolean isPushDown = false;
    private RelativeLayout bottomRy;
    private LinearLayout linearLayout;
    private CommentsAdapter mCommentAdapter = null;
    /**
     * mMonitorItemStrings and mMonitorItemIds are parallel arrays of the warn manager's raw
     * monitor items, built once by getWarnMonitorItemStrings. getWarnMoniterItemByCondIdx finds a
     * title by searching the ids.
     */
    private String[] mMoreStrings = null;
    private String[] mMonitorItemStrings = null;
    private int[] mMonitorItemIds = null;

    /**
     * Scratch objects reused by several formatting methods and cleared or overwritten on each
     * lookup, so each caller reads the values it needs before the next lookup replaces them.
     */
    private OLMonitorItem mTmpMonitorItem = new OLMonitorItem();
    private OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    private OLMonitorItemValue mTmpMonitorItemValue = new OLMonitorItemValue();

    private int praiseCount=0;
    private int commentCount=0;
    /**
     * Latest comment result from updateView, replaced as a whole on success and read by
     * CommentsAdapter; a null items list is treated as no comments.
     */
    private QueryResult<UnitCommentContentModel>  mCommentContents = new QueryResult<>();
    private ObservableScrollView scr_drDetail;

    //单位已使用的数量
    private int mUnitSize = 0;
    /**
     * nowScrollY follows the scroll view through its listener, and oldScrollY keeps the position
     * to return to after the comments icon jumped to the comment area.
     */
    private int oldScrollY=0;
    private int nowScrollY=0;

    /**
     * Publisher's owner id; 0 means unknown, so no owner info is requested and the portrait click
     * does nothing.
     */
    private int mOwnerid = 0;
    private boolean mIsDied = false;

    private TextView userNameTv;
    /**
     * Single delegate for owner-info requests, passed by getOwerInfo to the home page manager.
     */
    private MyIOHomePageGetOwnerInfoDelegate myIOHomePageGetOwnerInfoDelegate = new MyIOHomePageGetOwnerInfoDelegate();
    public static  AdInfo adInfo;

    public static String mIsShow;
    /**
     * Result of BaseLoadAD.initDialogAdv at the end of onCreate, passed on to rewardVideo when the
     * membership limit blocks a download.
     */
    private boolean isShowAD = false;
    /**
     * Cache named watch_video, handed to BaseLoadAD.initDialogAdv together with the same name.
     */
    private ACache mVideoCache;

    private TextView tv_comment_content;
    private ImageView iv_comments;

    /**
     * Receives the publisher's profile when the index info had no avatar URL. It copies avatar,
     * login name, nickname and id into the index info of the current kind, then redraws the
     * header. The skin kind has no case here, and a null profile or an error leaves the page
     * unchanged.
     */
    public class MyIOHomePageGetOwnerInfoDelegate implements IOHomePageGetOwnerInfoDelegate {

        @Override
        public void onSuccess(OLOwnerModelExtend ownerModelExtend) {
            if (ownerModelExtend != null) {
                switch (mType) {
                    case VMUnitSearchKind_VIUnit: {

                        viIdxInfo.ownerAvatarUrl = ownerModelExtend.getOwnerUrl();
                        viIdxInfo.ownerLoginName = ownerModelExtend.getLogerName();
                        viIdxInfo.ownerName = ownerModelExtend.getNikeName();
                        viIdxInfo.ownerID = ownerModelExtend.getOwnerId();
                    }
                    break;

                    case VMUnitSearchKind_DiagUnit: {
                        diagIdxInfo.ownerAvatarUrl = ownerModelExtend.getOwnerUrl();
                        diagIdxInfo.ownerLoginName = ownerModelExtend.getLogerName();
                        diagIdxInfo.ownerName = ownerModelExtend.getNikeName();
                        diagIdxInfo.ownerID = ownerModelExtend.getOwnerId();
                    }
                    break;

                    case VMUnitSearchKind_WarnUnit: {
                        warnIdxInfo.ownerAvatarUrl = ownerModelExtend.getOwnerUrl();
                        warnIdxInfo.ownerLoginName = ownerModelExtend.getLogerName();
                        warnIdxInfo.ownerName = ownerModelExtend.getNikeName();
                        warnIdxInfo.ownerID = ownerModelExtend.getOwnerId();
                    }
                    break;

                    default:
                        break;
                }
                // Redraws the header so the new avatar and publisher text appear; this also reruns
                // updateControlStatus.
                initUpdateControlStatus();
            }
        }

        @Override
        public void onError(String message) {

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(ReqParamUnit, mParamParcelable);
        savedInstanceState.putBoolean("savedInstanceState", mUnitUsedOrUpdated);
        savedInstanceState.putInt("UnitSize", mUnitSize);
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            if (mProgress != null) {
                if (!mProgress.isShowing()) {
                    super.bleDeviceGoBack();
                }
            } else {
                super.bleDeviceGoBack();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            if (mProgress != null) {
                if (!mProgress.isShowing()) {
                    super.procRecognizeCmdId(cmdId);
                }
            } else {
                super.procRecognizeCmdId(cmdId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the header for the current kind from its index info and ends with updateControlStatus.
     * It runs from onCreate, after owner info arrives and after a VI preview is rendered, so it
     * can run several times; each run attaches a new download listener.
     */
    private void initUpdateControlStatus() {
        OnClickBtnDownload mOnClickBtnDownload = new OnClickBtnDownload();
        btn_download.setOnClickListener(mOnClickBtnDownload);
        switch (mType) {
            case VMUnitSearchKind_VIUnit:
                // Fresco rounding set to a circle, so the portrait is drawn round whatever the
                // corner radius.
                RoundingParams Paramsvi = RoundingParams.fromCornersRadius(5f);
                Paramsvi.setRoundAsCircle(true);
                iv_user_portrait.getHierarchy().setRoundingParams(Paramsvi);
                // The avatar from the index info is used first, and the avatar URL from the intent
                // is the fallback; a fixed suffix is appended to either URL before loading.
                if (viIdxInfo.ownerAvatarUrl!=null&&!viIdxInfo.ownerAvatarUrl.equals("")){
                    Uri uri = Uri.parse(viIdxInfo.ownerAvatarUrl+"!50");
                    iv_user_portrait.setImageURI(uri);
                }else{
                    if(ownerAvatarUrl!=null){
                        Uri uri = Uri.parse(ownerAvatarUrl +"!50");
                        iv_user_portrait.setImageURI(uri);
                    }
                }

                if (viIdxInfo.title!=null&&viIdxInfo.title.length()!=0){
                    tv_title.setText(viIdxInfo.title);
                }else{
                    tv_title.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoTitleTitle));
                }


                String publisherSt;
                // Publisher text: the nickname, replaced by the Official string for one reserved
                // owner name. Without a nickname the login name is masked to its first and last
                // character, so driver gives d***r and a one-letter name a gives a***a. Without
                // either, the Official string is used with the app icon as placeholder portrait.
                if (!viIdxInfo.ownerName.equals("")){
                    publisherSt=viIdxInfo.ownerName;
                    if (publisherSt.equals("telsano")){
                        publisherSt=getString(R.string.Official);
                    }
                }else{
                    if (viIdxInfo.ownerLoginName!=null&&!viIdxInfo.ownerLoginName.equals("")){
                        publisherSt=viIdxInfo.ownerLoginName;
                        publisherSt=publisherSt.substring(0,1)+"***"+publisherSt.substring(publisherSt.length()-1,publisherSt.length());
                    }else{
                        publisherSt=getString(R.string.Official);
                        iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                    }
                }

                tv_Publisher.setText(publisherSt);
                // The first character of the publisher text goes into the round badge, and its
                // hash code picks the badge background, so the same character always gets the same
                // color.
                String firstChar=publisherSt.substring(0,1);
                firstChar=""+firstChar;
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(firstChar.hashCode()));
                userNameTv.setText(firstChar);
                // The download count is inserted into the nullPublisherUp format string.
                String downCutloadCountSt=String.format(getResources().getString(R.string.nullPublisherUp),viIdxInfo.downloadCnt);
                tv_downCutloadCount.setText(downCutloadCountSt);
                int type=viIdxInfo.vehicleType;

                // Vehicle type 0 shows the no-vehicle text; any other code is turned into text by
                // StaticTools.getVehicleTypeDesc.
                if (type==0){
                    tv_vehicletype.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoVehicleTitle));
                }else{
                    tv_vehicletype.setText(StaticTools.getVehicleTypeDesc(this,type));
                }
                tv_cur_version.setText(Integer.toString(viIdxInfo.version));
                if (viIdxInfo.desc!=null&&viIdxInfo.desc.length()!=0){
                    tv_desc.setText(viIdxInfo.desc);
                }else{
                    tv_desc.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoDescTitle));
                }
                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // Page opened from string extras: the picture is fetched on a worker thread, local
                // file first and then the URL, and set on the UI thread; when neither gives a
                // bitmap the picture is hidden. Without a URL it is hidden at once.
                if (isPushDown){
                    if (mPicUrl!=null){
                        iv_pic.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap=getBitmap(mPicfile,mPicUrl);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap!=null) {
                                            iv_pic.setImageBitmap(bitmap);
                                        }else{
                                            iv_pic.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }else{
                        iv_pic.setVisibility(View.GONE);
                    }
                }else {
                    // Page opened with a parcelable: in portrait the picture is made full width
                    // and the screen height minus 40 pixels tall, so a 1920 pixel tall screen
                    // gives 1880. The preview is loaded only when its file path is set, which
                    // DownLoadDashBoard may do later.
                    iv_pic.setVisibility(View.VISIBLE);
                    if (!isLandScreen()){
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, outMetrics.heightPixels - 40);
                        iv_pic.setLayoutParams(param);
                    }

                    if (viIdxInfo.samplePicFilePath!=null&&!viIdxInfo.samplePicFilePath.equals("")){
                        iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(viIdxInfo.samplePicFilePath));
                    }
                }

                break;

            // Same header as the VI case, except there is no avatar and no login-name fallback,
            // the picture comes only from the URL, and the portrait height is the screen height
            // minus 20.
            case VMUnitSearchKind_VISkin:
                RoundingParams Paramsviskin = RoundingParams.fromCornersRadius(5f);
                Paramsviskin.setRoundAsCircle(true);
                iv_user_portrait.getHierarchy().setRoundingParams(Paramsviskin);
                if (viSkinIdxInfo.title!=null&&viSkinIdxInfo.title.length()!=0){
                    tv_title.setText(viSkinIdxInfo.title);
                }else{
                    tv_title.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoTitleTitle));
                }

                String publisherSt1;
                if (!viSkinIdxInfo.ownerName.equals("")){
                    publisherSt1=viSkinIdxInfo.ownerName;
                    if (!viSkinIdxInfo.ownerName.equals("")){
                        if (publisherSt1.equals("telsano")){
                            publisherSt1=getString(R.string.Official);
                        }
                    }
                }else{
                    publisherSt1=getString(R.string.Official);
                }
                tv_Publisher.setText(publisherSt1);
                String firstChar1=publisherSt1.substring(0,1);
                firstChar1=""+firstChar1;
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(firstChar1.hashCode()));
                userNameTv.setText(firstChar1);
                String downCutloadCountSt1=String.format(getResources().getString(R.string.nullPublisherUp),viSkinIdxInfo.downloadCnt);
                tv_downCutloadCount.setText(downCutloadCountSt1);
                int type1=viSkinIdxInfo.vehicleType;

                if (type1==0){
                    tv_vehicletype.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoVehicleTitle));
                }else{
                    tv_vehicletype.setText(StaticTools.getVehicleTypeDesc(this,type1));
                }
                tv_cur_version.setText(Integer.toString(viSkinIdxInfo.version));
                if (viSkinIdxInfo.desc!=null&&viSkinIdxInfo.desc.length()!=0){
                    tv_desc.setText(viSkinIdxInfo.desc);
                }else{
                    tv_desc.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoDescTitle));
                }
                DisplayMetrics outMetrics1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics1);
                if (isPushDown){
                    if (mPicUrl!=null){
                        iv_pic.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // No local file lookup here; whatever returnBitMap gives, even
                                // null, is set on the image view.
                                final Bitmap bitmap=returnBitMap(mPicUrl);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_pic.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }).start();
                    }else{
                        iv_pic.setVisibility(View.GONE);
                    }
                }else {
                    iv_pic.setVisibility(View.VISIBLE);
                    if (!isLandScreen()){
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, outMetrics1.heightPixels -20);
                        iv_pic.setLayoutParams(param);
                    }

                    iv_pic.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(viSkinIdxInfo.samplePicFilePath));
                }
                break;

            // Diag and warn units have no preview picture, so the image view is hidden; the rest
            // mirrors the VI case.
            case VMUnitSearchKind_DiagUnit:
                RoundingParams Paramsdiag = RoundingParams.fromCornersRadius(5f);
                Paramsdiag.setRoundAsCircle(true);
                iv_user_portrait.getHierarchy().setRoundingParams(Paramsdiag);
                if (diagIdxInfo.ownerAvatarUrl!=null&&!diagIdxInfo.ownerAvatarUrl.equals("")){
                    Uri uri = Uri.parse(diagIdxInfo.ownerAvatarUrl+"!50");
                    iv_user_portrait.setImageURI(uri);
                }else{
                    if(ownerAvatarUrl!=null){
                        Uri uri = Uri.parse(ownerAvatarUrl +"!50");
                        iv_user_portrait.setImageURI(uri);
                    }
                }
                if (diagIdxInfo.title!=null&&diagIdxInfo.title.length()!=0){
                    tv_title.setText(diagIdxInfo.title);
                }else{
                    tv_title.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoTitleTitle));
                }


                String publisherSt2;
                if (!diagIdxInfo.ownerName.equals("")){
                    publisherSt2=diagIdxInfo.ownerName;
                    if (!diagIdxInfo.ownerName.equals("")){
                        if (publisherSt2.equals("telsano")){
                            publisherSt2=getString(R.string.Official);
                        }
                    }
                }else{
                    if (diagIdxInfo.ownerLoginName!=null&&!diagIdxInfo.ownerLoginName.equals("")){
                        publisherSt2=diagIdxInfo.ownerLoginName;
                        publisherSt2=publisherSt2.substring(0,1)+"***"+publisherSt2.substring(publisherSt2.length()-1,publisherSt2.length());
                    }else{
                        publisherSt2=getString(R.string.Official);
                        iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                    }
                }
                tv_Publisher.setText(publisherSt2);
                String firstChar2=publisherSt2.substring(0,1);
                firstChar2=""+firstChar2;
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(firstChar2.hashCode()));
                userNameTv.setText(firstChar2);
                String downCutloadCountSt2=String.format(getResources().getString(R.string.nullPublisherUp),diagIdxInfo.downloadCnt);
                tv_downCutloadCount.setText(downCutloadCountSt2);
                int type2=diagIdxInfo.vehicleType;

                if (type2==0){
                    tv_vehicletype.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoVehicleTitle));
                }else{
                    tv_vehicletype.setText(StaticTools.getVehicleTypeDesc(this,type2));
                }
                tv_cur_version.setText(Integer.toString(diagIdxInfo.version));
                if (diagIdxInfo.desc!=null&&diagIdxInfo.desc.length()!=0){
                    tv_desc.setText(diagIdxInfo.desc);
                }else{
                    tv_desc.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoDescTitle));
                }
                iv_pic.setVisibility(View.GONE);
                break;

            case VMUnitSearchKind_WarnUnit:
                RoundingParams Paramswarn = RoundingParams.fromCornersRadius(5f);
                Paramswarn.setRoundAsCircle(true);
                iv_user_portrait.getHierarchy().setRoundingParams(Paramswarn);
                if (warnIdxInfo.ownerAvatarUrl!=null&&!warnIdxInfo.ownerAvatarUrl.equals("")){
                    Uri uri = Uri.parse(warnIdxInfo.ownerAvatarUrl+"!50");
                    iv_user_portrait.setImageURI(uri);
                }else{
                    if(ownerAvatarUrl!=null){
                        Uri uri = Uri.parse(ownerAvatarUrl+"!50");
                        iv_user_portrait.setImageURI(uri);
                    }
                }
                if (warnIdxInfo.title!=null&&warnIdxInfo.title.length()!=0){
                    tv_title.setText(warnIdxInfo.title);
                }else{
                    tv_title.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoTitleTitle));
                }

                String publisherSt3;
                if (!warnIdxInfo.ownerName.equals("")){
                    publisherSt3=warnIdxInfo.ownerName;
                    if (!warnIdxInfo.ownerName.equals("")){
                        if (publisherSt3.equals("telsano")){
                            publisherSt3=getString(R.string.Official);
                        }
                    }
                }else{
                    if (warnIdxInfo.ownerLoginName!=null&&!warnIdxInfo.ownerLoginName.equals("")){
                        publisherSt3=warnIdxInfo.ownerLoginName;
                        publisherSt3=publisherSt3.substring(0,1)+"***"+publisherSt3.substring(publisherSt3.length()-1,publisherSt3.length());
                    }else{
                        publisherSt3=getString(R.string.Official);
                        iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                    }
                }
                tv_Publisher.setText(publisherSt3);
                String firstChar3=publisherSt3.substring(0,1);
                firstChar3=""+firstChar3;
                userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(firstChar3.hashCode()));
                userNameTv.setText(firstChar3);
                String downCutloadCountSt3=String.format(getResources().getString(R.string.nullPublisherUp),warnIdxInfo.downloadCnt);
                tv_downCutloadCount.setText(downCutloadCountSt3);
                int type3=warnIdxInfo.vehicleType;

                if (type3==0){
                    tv_vehicletype.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoVehicleTitle));
                }else{
                    tv_vehicletype.setText(StaticTools.getVehicleTypeDesc(this,type3));
                }
                tv_cur_version.setText(Integer.toString(warnIdxInfo.version));
                if (warnIdxInfo.desc!=null&&warnIdxInfo.desc.length()!=0){
                    tv_desc.setText(warnIdxInfo.desc);
                }else{
                    tv_desc.setText(StaticTools.getString(this,R.string.VMUnitSearchUnitNoDescTitle));
                }
                iv_pic.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Runs last so the local version text and the download button match the index info just
        // shown.
        updateControlStatus();
    }


    /**
     * Tries the local file first and uses the network only when that gives null; because of the
     * network fallback it must run off the main thread, as the callers here do.
     */
    private Bitmap getBitmap(String pathString,String picUrl){
        Bitmap bitmap = getDiskBitmap(pathString);
        if (bitmap==null){
            bitmap=returnBitMap(picUrl);
        }
        return bitmap;
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or building the file throws;
     * exceptions are swallowed.
     */
    private Bitmap getDiskBitmap(String pathString)
    {
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString);
            if(file.exists())
            {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e)
        {
        }
        return bitmap;
    }

    /**
     * Blocking image download: returns null for a malformed URL, on any I/O error, or when the
     * stream cannot be decoded. Callers in this class run it on a worker thread.
     */
    public Bitmap returnBitMap(final String url) {
        URL imageurl = null;
        Bitmap bitmap = null;

        try {
            imageurl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageurl == null) {
            return bitmap;
        }
        try {
            URLConnection conn = (HttpURLConnection) imageurl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Title bar back button: reports RESULT_OK when a unit was downloaded here, opens
     * VMActivityMgr when showType is 1 or the page came from a message, then finishes.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mUnitUsedOrUpdated) {
                setResult(RESULT_OK, null);
            }

            if (showType==1){

                Intent send=new Intent();
                send.setClass(VMActivitySearchUnitDetail.this,VMActivityMgr.class);
                startActivity(send);
            } else{
                if (isMessage){
                    Intent intent1=new Intent();
                    intent1.setClass(VMActivitySearchUnitDetail.this,VMActivityMgr.class);
                    startActivity(intent1);
                }
            }
            finish();
        }
    }


    /**
     * Shares the content of the scroll view through StaticTools.shareTo with an empty text.
     */
    public class OnClickBtnShare implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StaticTools.shareTo(VMActivitySearchUnitDetail.this,scr_drDetail,"");
        }
    }

    /**
     * Callback for the BeginDownload calls started with this activity as delegate. Code -21 shows
     * the network error toast, and any other non-zero code shows the general failure toast. On
     * success the page is marked as changed, the local copy found by updateControlStatus is
     * removed when updating, and the unit is used. The manager's entry at index 0 is then inserted
     * into the current vehicle at position 0, and the button state is refreshed.
     */
    @Override
    public void OnSearchFinished(int ret) {

        // Hidden rather than dismissed, so the same dialog can be shown again for another
        // download.
        mProgress.hide();

        if (ret == -21) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error,Toast.LENGTH_SHORT);
        } else if (ret != 0) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed,Toast.LENGTH_SHORT);
        }

        if (ret == 0) {
            mUnitUsedOrUpdated = true;
            // Tested in the same order as the download click, so the kind whose download just
            // ended is the one activated.
            if (warnIdxInfo != null) {
                if (mIsUpdateVersion == true) {
                    // Removes the local copy whose uuid updateControlStatus recorded before the
                    // new one is used.
                    OLMgrCtrl.GetCtrl().mMgrWarn.RemoveUnit(m_updateUnitUuid);
                }
                OLMgrCtrl.GetCtrl().mMgrWarn.UseUnit(warnIdxInfo.uuid);
                OLWarnUnitIdxInfo curWarnIdxInfo = new OLWarnUnitIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitIdxInfoByIdx(0, curWarnIdxInfo);
                OLMgrCtrl.GetCtrl().mMgrWarn.InsertUnitToVehicleByPos(curWarnIdxInfo.uuid,
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),
                        0);

            } else if (viIdxInfo != null) {
                if (mIsUpdateVersion == true) {
                    OLMgrCtrl.GetCtrl().mMgrVI.RemoveUnit(m_updateUnitUuid);
                }
                OLMgrCtrl.GetCtrl().mMgrVI.UseUnit(viIdxInfo.uuid);
                OLVIUnitIdxInfo curVIIdxInfo = new OLVIUnitIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfoByIdx(0, curVIIdxInfo);
                OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(curVIIdxInfo.uuid,
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),
                        0);

            } else if (viSkinIdxInfo != null) {
                if (mIsUpdateVersion == true) {
                    OLMgrCtrl.GetCtrl().mMgrVI.RemoveSkin(m_updateUnitUuid);
                }
                OLMgrCtrl.GetCtrl().mMgrVI.UseSkin(viSkinIdxInfo.uuid);
                OLVISkinIdxInfo curVISkinIdxInfo = new OLVISkinIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, curVISkinIdxInfo);
                OLMgrCtrl.GetCtrl().mMgrVI.InsertSkinToVehicle(curVISkinIdxInfo.uuid,
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),
                        0);
            } else if (diagIdxInfo != null) {
                OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(diagIdxInfo.uuid);
                OLDiagUnitIdxInfo curDiagIdxInfo = new OLDiagUnitIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(0, curDiagIdxInfo);
                OLMgrCtrl.GetCtrl().mMgrDiag.InsertUnitToVehicleAtPos(curDiagIdxInfo.uuid,
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),
                        0);
            }
            // Rescans local units so the page can switch to its finished state.
            updateControlStatus();
        }
        // Ends the download session for the kind whose index info is set, whatever the result code
        // was.
        if (warnIdxInfo != null) {
            OLMgrCtrl.GetCtrl().mMgrWarn.EndDownloadUnit();
        } else if (viIdxInfo != null) {
            OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
        } else if (viSkinIdxInfo != null) {
            OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadSkin();
        } else if (diagIdxInfo != null) {
            OLMgrCtrl.GetCtrl().mMgrDiag.EndDownloadUnit();
        }
    }

    @Override
    public void OnSearchPicUpdate(int index, boolean isSuc) {
    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onVideoComplete() {
        if (warnIdxInfo != null) {
            if (OLMgrCtrl.GetCtrl().mMgrWarn.BeginDownloadUnit(warnIdxInfo.uuid, this)) {
                mProgress.show();
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
            }
        } else if (viIdxInfo != null) {
            if (OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(viIdxInfo.uuid, this)) {
                mProgress.show();
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
            }
        } else if (viSkinIdxInfo != null) {
            if (OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadSkin(viSkinIdxInfo.uuid, this)) {
                mProgress.show();
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
            }
        } else if (diagIdxInfo != null) {
            if (OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(diagIdxInfo.uuid, this)) {
                mProgress.show();
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Download or update button. When membership limits are on, the vehicle is not VIP and
     * mUnitSize has reached the kind's maximum, a reward video is shown through BaseLoadAD with
     * this activity as callback. With a maximum of 3, mUnitSize 3 shows the video and mUnitSize 2
     * starts the download. mUnitSize comes from the intent or saved state and is not raised after
     * a download here.
     */
    public class OnClickBtnDownload implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (warnIdxInfo != null) {
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
                        &&!StaticTools.checkVehicleIsVIP()
                        &&mUnitSize>=OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mMaxCount){

                    // Passes the limit's description, several fixed tags for this kind, isShowAD
                    // and this activity as the RewardVideo callback.
                    BaseLoadAD.rewardVideo(VMActivitySearchUnitDetail.this,
                            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mDesc,
                            "warn",
                            "vip_warn_btn",
                            "warning_add_download",
                            "warning_add_csj",
                            "warning_add_gdt",
                            isShowAD,
                            VMActivitySearchUnitDetail.this,
                            "ADVideo");
                }else{
                    if (OLMgrCtrl.GetCtrl().mMgrWarn.BeginDownloadUnit(warnIdxInfo.uuid, VMActivitySearchUnitDetail.this)) {
                        mProgress.show();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
                    }
                }
            } else if (viIdxInfo != null) {

                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
                        &&!StaticTools.checkVehicleIsVIP()
                        &&mUnitSize>=OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mMaxCount){
                    BaseLoadAD.rewardVideo(VMActivitySearchUnitDetail.this,
                            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.dashboardLimit.mDesc,
                            "vi",
                            "vip_VI_btn",
                            "dashboard_add_download",
                            "dashboard_add_csj",
                            "dashboard_add_gdt",
                            isShowAD,
                            VMActivitySearchUnitDetail.this,
                            "ADVideo");
                }else{
                    if (OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(viIdxInfo.uuid, VMActivitySearchUnitDetail.this)) {
                        mProgress.show();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_Net_failed,Toast.LENGTH_SHORT);
                    }
                }
            } else if (viSkinIdxInfo != null) {

                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
                        &&!StaticTools.checkVehicleIsVIP()
                        &&mUnitSize>=OLMgrCtrl.GetCtrl().mMgrMemberCtrl.skinLimit.mMaxCount){
                    BaseLoadAD.rewardVideo(VMActivitySearchUnitDetail.this,
                            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.skinLimit.mDesc,
                            "diag",
                            "vip_diag_btn",
                            "visking_add_download",
                            "visking_add_csj",
                            "visking_add_gdt",
                            isShowAD,
                            VMActivitySearchUnitDetail.this,
                            "ADVideo");
                }else{
                    if (OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadSkin(viSkinIdxInfo.uuid, VMActivitySearchUnitDetail.this)) {
                        mProgress.show();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_Net_failed,Toast.LENGTH_SHORT);
                    }
                }
            } else if (diagIdxInfo != null) {

                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember
                        &&!StaticTools.checkVehicleIsVIP()
                        &&mUnitSize>=OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount){
                    BaseLoadAD.rewardVideo(VMActivitySearchUnitDetail.this,
                            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc,
                            "diag",
                            "vip_diag_btn",
                            "diag_add_download",
                            "diag_add_csj",
                            "diag_add_gdt",
                            isShowAD,
                            VMActivitySearchUnitDetail.this,
                            "ADVideo");
                }else{
                    if (OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(diagIdxInfo.uuid, VMActivitySearchUnitDetail.this)) {
                        mProgress.show();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_Net_failed,Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_unit_search_detail);
        // Registers the page with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        mVideoCache = ACache.get(this, "watch_video");
        contentObj = new UnitCommentContentModel();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

        iv_user_portrait = (SimpleDraweeView) findViewById(R.id.iv_user_portrait);
        tv_title = (TextView) findViewById(R.id.tv_title);
        userNameTv = (TextView) findViewById(R.id.tv_user_photo);
        tv_Publisher = (TextView) findViewById(R.id.tv_Publisher);
        tv_vehicletype = (TextView) findViewById(R.id.tv_vehicletype);
        tv_cur_version = (TextView) findViewById(R.id.tv_cur_version);
        tv_loc_version = (TextView) findViewById(R.id.tv_loc_version);
        tv_downCutloadCount = (TextView) findViewById(R.id.tv_downCutloadCount);

        btn_download = (Button) findViewById(R.id.btn_download);
        tv_downloadfinish = (TextView) findViewById(R.id.tv_downloadfinish);

        tv_desc = (TextView) findViewById(R.id.tv_desc);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        bottomRy = (RelativeLayout) findViewById(R.id.bottomRy);
        scr_drDetail = (ObservableScrollView) findViewById(R.id.scr_unit_detail);
        // Only records the current vertical offset, which the comments icon uses to decide where
        // to jump.
        scr_drDetail.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {

                nowScrollY=y;
            }
        });

        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);

        iv_comments = (ImageView) findViewById(R.id.iv_comments);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);

        tv_comments = (TextView) findViewById(R.id.tv_comments);
        tv_praise = (TextView) findViewById(R.id.tv_praise);

        // 增加titlebar监听
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnShare());

        // Praise icon: when not yet praised, sends a point with status 1 for this unit's id and
        // type. updateView runs right away and again after a successful save.
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitCommentPointModel obj;
                obj = new UnitCommentPointModel();
                obj.unit_id=contentObj.unit_id;
                obj.unit_type=contentObj.unit_type;
                if (isPraise==false) {
                    obj.status = 1;
                    OLMgrCtrl.GetCtrl().mMgrUnitComment.saveCommentPoint(obj,new OLMgrUnitComment.MyIOLCommentDelegate() {

                        @Override
                        public void OnSaveCommentContentFinished(int retCode, String errMsg) {
                            super.OnSaveCommentContentFinished(retCode, errMsg);
                            if (retCode== 0) {
                                updateView();
                            }
                        }
                    });
                    updateView();
                }else{
                    StaticTools.ShowToast(R.string.praisePointOut,Toast.LENGTH_SHORT);
                }
            }
        });

        // Comments icon toggles between the comment area and the previous position. off is the
        // content height minus the measured height of linearLayout. With content 3000 and
        // linearLayout 1200, off is 1800: at y 500 it saves 500 and scrolls to 1800, and a second
        // tap at 1800 scrolls back to 500.
        iv_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int off=scr_drDetail.getChildAt(0).getHeight() -  linearLayout.getMeasuredHeight();
                if (nowScrollY<off){
                    oldScrollY=nowScrollY;
                }
                if  (nowScrollY<off){
                    scr_drDetail.scrollTo(0,off);
                }else{
                    scr_drDetail.scrollTo(0,oldScrollY);
                }

            }
        });

        // Opens the comment editor; the entered text comes back through onActivityResult with
        // ReqCommentContent.
        tv_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send=new Intent();
                send.setClass(VMActivitySearchUnitDetail.this,VMActivityCommentContent.class);
                startActivityForResult(send, ReqCommentContent);
            }
        });

        // The adapters inflate their rows with mInflater, so it must exist before any list is
        // drawn.
        mInflater = LayoutInflater.from(this);
        mListView = (ListViewForScrollView) findViewById(R.id.list_item);
        mCommentListView = (ListViewForScrollView) findViewById(R.id.Comments_List);
        mCommentAdapter = new CommentsAdapter();
        mCommentListView.setAdapter(mCommentAdapter);

        // Not cancelable, so the user cannot dismiss it during a download; it stays hidden until a
        // download starts.
        mProgress = new ProgressDialog(VMActivitySearchUnitDetail.this);
        mProgress.setTitle(StaticTools.getString(this, R.string.VMUnitDownloadProgressTitle));
        mProgress.setMessage(StaticTools.getString(this, R.string.VMUnitDownloadProgressDesc));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setIcon(R.drawable.icon);
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);
        mProgress.hide();

        // Decides the kind, fills the index info and may start owner-info and dashboard requests,
        // so it runs only after every view and mProgress exist.
        setUnitInfo(savedInstanceState);

        // openType is read only on a fresh start, so after recreation from a saved parcelable it
        // stays 0 and isMessage stays false.
        if (openType==1){
            isMessage=true;
        }

        // Header and button state are drawn only after setUnitInfo has set mType and the index
        // info.
        initUpdateControlStatus();

        updateView();
        // The portrait click opens the publisher's homepage only when an owner id is known.
        iv_user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOwnerid!=0){
                    Intent intent=new Intent();
                    intent.setClass(VMActivitySearchUnitDetail.this, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId",mOwnerid);
                    VMActivitySearchUnitDetail.this.startActivity(intent);
                }
            }
        });

        // Prepared last; its result is needed only when a download click hits the membership
        // limit.
        isShowAD = BaseLoadAD.initDialogAdv(VMActivitySearchUnitDetail.this, mVideoCache, "watch_video", "ADVideo");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on while the page is visible when the app setting asks for it; onPause
        // clears the flag.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()==true) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //让屏幕长亮
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setUnitInfo(Bundle savedInstanceState) {
        // On a fresh start the intent is read. After recreation only the parcelable, the
        // used/updated flag and the unit count are restored; a page opened with no parcelable
        // reads its intent again. With no parcelable the unit is built from string extras, and
        // isPushDown keeps the parcelable branch below from running.
        if (savedInstanceState == null || savedInstanceState.getParcelable(ReqParamUnit) == null) {
            // Fresh start: the used flag starts false, and openType and UnitSize come from the
            // intent.
            mUnitUsedOrUpdated = false;
            Intent intent = getIntent();
            mParamParcelable = intent.getParcelableExtra(ReqParamUnit);
            openType=intent.getIntExtra("openType",0);
            mUnitSize=intent.getIntExtra("UnitSize",0);
            if (mParamParcelable==null){
                isPushDown=true;
                showType=intent.getIntExtra("showType",0);
                // Intent kinds are offset by 3: the extra 3 gives VI and 6 gives warn, while a
                // missing extra, default 4, gives skin.
                mType=intent.getIntExtra("mType",4)-3;//0:VI 1:Skin 2:Diag 3:Warn
                uuid=intent.getStringExtra("uuid");
                title=intent.getStringExtra("title");
                desc=intent.getStringExtra("desc");
                vehicleType=intent.getStringExtra("vehicleType");
                version=intent.getStringExtra("version");
                attr=intent.getStringExtra("attr");
                downloadCount=intent.getStringExtra("downloadCount");
                publisher=intent.getStringExtra("publisher");
                mPicUrl=intent.getStringExtra("picUrl");
                mPicfile=intent.getStringExtra("picfile");
                // ownerID must be a decimal string, since Integer.parseInt throws for a missing or
                // non-numeric extra.
                mOwnerid=Integer.parseInt(intent.getStringExtra("ownerID"));
                ownerAvatarUrl=intent.getStringExtra("ownerAvatarUrl");
                ownerLoginName=intent.getStringExtra("ownerLoginName");
                contentObj.unit_id=uuid;
                // Without an avatar URL in the intent, the owner profile is requested and fills
                // the header when it arrives.
                if (ownerAvatarUrl==null||ownerAvatarUrl.equals("")){
                    getOwerInfo(mOwnerid);
                }
                // Builds the index info of the chosen kind from the string extras.
                putUnitInfo();
            }
        } else {
            mUnitSize = savedInstanceState.getInt("UnitSize", 0);
            mParamParcelable = savedInstanceState.getParcelable(ReqParamUnit);
            // Read under the same key that onSaveInstanceState uses for mUnitUsedOrUpdated.
            mUnitUsedOrUpdated = savedInstanceState.getBoolean("savedInstanceState");

        }

        // Parcelable path: the class of the parcel sets the kind, the comment target and the owner
        // id, and loads the detail list.
        if (isPushDown==false){
        if (mParamParcelable instanceof OLDiagUnitIdxInfo) {
            diagIdxInfo = (OLDiagUnitIdxInfo) mParamParcelable;
            contentObj.unit_id=OLMgrCtrl.GetCtrl().GetUuidToString(diagIdxInfo.uuid);
            contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_DiagUnit;
            mType = VMUnitSearchKind_DiagUnit;
            mOwnerid=diagIdxInfo.ownerID;
            if (diagIdxInfo.ownerAvatarUrl==null||diagIdxInfo.ownerAvatarUrl.equals("")){
                getOwerInfo(diagIdxInfo.ownerID);
            }

            // Kind 1 uses the mode layout and kind 2 the trace layout; any other kind leaves the
            // list hidden.
            OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitDashBoard(diagIdxInfo.uuid, mDiagDashBoard);
            // kind 0: the dashboard is not available locally and must be downloaded first
            if (mDiagDashBoard.kind==0){
                // Copied into a final local for the worker thread. Any running diag download is
                // ended before a new one begins, and its delegate rereads the dashboard, picks the
                // adapter by kind, shows the list and ends the session.
                final OLUuid diagIdxInfoUuid = diagIdxInfo.uuid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrDiag.EndDownloadUnit();
                        OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(diagIdxInfoUuid, new IOLSearchDelegate() {
                            @Override
                            public void OnSearchFinished(int ret) {
                                // ret is not checked; the dashboard is reread whatever the
                                // download result.
                                OLMgrCtrl.GetCtrl().mMgrDiag
                                        .GetUnitDashBoard(diagIdxInfo.uuid, mDiagDashBoard);
                                switch (mDiagDashBoard.kind) {
                                    case 1:
                                        mDataAdapter = new DiagDataAdapter(new DataDelgeteDiagMode());
                                        break;

                                    case 2:
                                        mDataAdapter = new DiagDataAdapter(new DataDelgeteDiagTrace());
                                        break;

                                    default:
                                        // An unknown kind after the download shows no list and
                                        // skips the EndDownloadUnit call below.
                                        return;
                                }
                                mListView.setAdapter(mDataAdapter);
                                mListView.setVisibility(View.VISIBLE);
                                OLMgrCtrl.GetCtrl().mMgrDiag.EndDownloadUnit();
                            }

                            @Override
                            public void OnSearchPicUpdate(int index, boolean isSuc) {

                            }
                        });
                    }
                }).start();
            } else {
                // The dashboard is already local, so it is read again and shown directly; an
                // unknown kind returns from setUnitInfo.
                OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitDashBoard(diagIdxInfo.uuid, mDiagDashBoard);
                switch (mDiagDashBoard.kind) {
                    case 1:
                        mDataAdapter = new DiagDataAdapter(new DataDelgeteDiagMode());
                        break;

                    case 2:
                        mDataAdapter = new DiagDataAdapter(new DataDelgeteDiagTrace());
                        break;

                    default:
                        return;
                }
                mListView.setAdapter(mDataAdapter);
                mListView.setVisibility(View.VISIBLE);
            }
        } else if (mParamParcelable instanceof OLWarnUnitIdxInfo) {
            warnIdxInfo = (OLWarnUnitIdxInfo) mParamParcelable;
            contentObj.unit_id=OLMgrCtrl.GetCtrl().GetUuidToString(warnIdxInfo.uuid);
            contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_WarnUnit;
            mOwnerid=warnIdxInfo.ownerID;
            if (warnIdxInfo.ownerAvatarUrl==null||warnIdxInfo.ownerAvatarUrl.equals("")){
                getOwerInfo(warnIdxInfo.ownerID);
            }

            mType = VMUnitSearchKind_WarnUnit;

            // The adapter reads mWarnDashBoard directly when rows are drawn, so it can be created
            // before the dashboard is filled.
            mDataAdapter = new WarnDataAdapter();
            OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitDashBoard(warnIdxInfo.uuid, mWarnDashBoard);
            if (mWarnDashBoard.actions.length == 0) {//网络数据
                // With no local actions the unit is downloaded on a worker thread to fill the
                // dashboard. The monitor item table is built before the list is attached because
                // action rows look up item titles in it.
                final  OLUuid warnIdxInfoUuid = warnIdxInfo.uuid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrWarn.EndDownloadUnit();
                        OLMgrCtrl.GetCtrl().mMgrWarn.BeginDownloadUnit(warnIdxInfoUuid, new IOLSearchDelegate() {
                            @Override
                            public void OnSearchFinished(int ret) {
                                // ret is not checked; the dashboard is reread whatever the
                                // download result.
                                OLMgrCtrl.GetCtrl().mMgrWarn
                                        .GetUnitDashBoard(warnIdxInfo.uuid, mWarnDashBoard);
                                getWarnMonitorItemStrings();
                                mListView.setAdapter(mDataAdapter);
                                mListView.setVisibility(View.VISIBLE);
                                OLMgrCtrl.GetCtrl().mMgrWarn.EndDownloadUnit();
                            }

                            @Override
                            public void OnSearchPicUpdate(int index, boolean isSuc) {

                            }
                        });
                    }
                }).start();
            } else {//本地数据
                // Monitor item titles must be loaded before the adapter formats any action.
                getWarnMonitorItemStrings();
                mListView.setAdapter(mDataAdapter);
                mListView.setVisibility(View.VISIBLE);
            }
        } else if (mParamParcelable instanceof OLVIUnitIdxInfo) {
            viIdxInfo = (OLVIUnitIdxInfo) mParamParcelable;
            contentObj.unit_id=OLMgrCtrl.GetCtrl().GetUuidToString(viIdxInfo.uuid);
            contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_ViUnit;
            mOwnerid=viIdxInfo.ownerID;
            if (viIdxInfo.ownerAvatarUrl==null||viIdxInfo.ownerAvatarUrl.equals("")){
                getOwerInfo(viIdxInfo.ownerID);
            }

            String debugstrUnitUuid = OLMgrCtrl.GetCtrl().GetUuidToString(viIdxInfo.uuid);
            // Without a preview, a PNG path is built under the MyViUnitPic folder of the work
            // path, named after the unit's uuid, and DownLoadDashBoard renders the dashboard into
            // it.
            if (viIdxInfo.samplePicFilePath==null||viIdxInfo.samplePicFilePath.equals("")){
                String watchFilePathDir = (StaticUtil.GetWorkPath(this) + "/" + "MyViUnitPic");
                File watchFileDir = new File(watchFilePathDir);
                if (watchFileDir.exists() == false) {
                    watchFileDir.mkdir();
                }
                OLUuid olUuid = viIdxInfo.uuid;
                String watchImageFilePathDir = watchFilePathDir + "/" + OLMgrCtrl.GetCtrl().GetUuidToString(olUuid) + ".png";
                DownLoadDashBoard downLoadDashBoard = new DownLoadDashBoard(watchImageFilePathDir, olUuid);
                downLoadDashBoard.down();
            }
            mType = VMUnitSearchKind_VIUnit;
        } else {
            // Any other parcel class is cast as skin info; skins get no owner lookup and no detail
            // list.
            viSkinIdxInfo = (OLVISkinIdxInfo) mParamParcelable;
            contentObj.unit_id=OLMgrCtrl.GetCtrl().GetUuidToString(viSkinIdxInfo.uuid);
            contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_ViSkin;
            mType = VMUnitSearchKind_VISkin;
        }
        }

    }

    /**
     * Requests the owner profile asynchronously, skipping id 0; the result goes to
     * MyIOHomePageGetOwnerInfoDelegate.
     */
    private void getOwerInfo(int ownerId){
        if (myIOHomePageGetOwnerInfoDelegate!=null){
            if (ownerId!=0){
                OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(ownerId,myIOHomePageGetOwnerInfoDelegate);
            }
        }
    }


    /**
     * Downloads a VI unit to render its preview. On success it reads the skin at index 0 of the VI
     * manager, renders the unit with that skin into filePath in the current orientation, and
     * stores the path in viIdxInfo. Whatever the result, it then redraws the header and ends the
     * download session.
     */
    public class DownLoadDashBoard {
        private String filePath;
        private OLUuid uuid;
        public DownLoadDashBoard(String filePath , OLUuid uuid){
            this.filePath=filePath;
            this.uuid=uuid;
        }
        /**
         * Returns at once; the rendering happens in the search callback.
         */
        public void down(){
            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(uuid, new IOLSearchDelegate() {
                @Override
                public void OnSearchFinished(int ret) {
                    if (ret == 0) {
                        OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);
                        OLVISkinInfo skinInfo = new OLVISkinInfo();
                        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);
                        VMMeterBoardRender meterBoardRender = new VMMeterBoardRender(VMActivitySearchUnitDetail.this);
                        boolean isLandScreen=isLandScreen();
                        meterBoardRender.renderToFile(uuid, skinInfo, filePath,isLandScreen);
                        // initUpdateControlStatus, called just below, loads the preview from this
                        // path.
                        viIdxInfo.samplePicFilePath = filePath;
                    }
                    initUpdateControlStatus();
                    OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                }

                @Override
                public void OnSearchPicUpdate(int index, boolean isSuc) {

                }
            });
        }
    }

    /**
     * If linearLayout is measured shorter than the screen width, it is resized to the full screen
     * width and height; on a 1080 by 1920 screen, a 600 pixel tall layout becomes 1080 by 1920.
     */
    public void setLayoutParam(){
        WindowManager m=getWindowManager();
        int mWidth=m.getDefaultDisplay().getWidth();
        int mHeight=m.getDefaultDisplay().getHeight();

        int listHeight=linearLayout.getMeasuredHeight();
        if (listHeight<mWidth) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        }
    }

    /**
     * Copies the string extras into a new index info for mType and sets the comment unit type.
     * vehicleType, version and downloadCount, and attr for every kind but skins, go through
     * Integer.parseInt and must be decimal strings. A kind outside 0..3 creates nothing.
     */
    public void putUnitInfo(){
        switch (mType) {
            case VMUnitSearchKind_VIUnit:
                viIdxInfo=new OLVIUnitIdxInfo();
                viIdxInfo.attr=Integer.parseInt(attr);
                viIdxInfo.uuid= OLMgrCtrl.GetCtrl().GetUuidFromString(uuid);
                viIdxInfo.title=title;
                viIdxInfo.desc=desc;
                viIdxInfo.vehicleType=Integer.parseInt(vehicleType);
                viIdxInfo.version=Integer.parseInt(version);
                viIdxInfo.downloadCnt=Integer.parseInt(downloadCount);
                viIdxInfo.ownerName=publisher;
                viIdxInfo.ownerAvatarUrl=ownerAvatarUrl;
                viIdxInfo.ownerLoginName=ownerLoginName;
                viIdxInfo.ownerID=mOwnerid;
                contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_ViUnit;
                break;

            case VMUnitSearchKind_VISkin:
                viSkinIdxInfo=new OLVISkinIdxInfo();
                viSkinIdxInfo.uuid= OLMgrCtrl.GetCtrl().GetUuidFromString(uuid);
                viSkinIdxInfo.title=title;
                viSkinIdxInfo.desc=desc;
                viSkinIdxInfo.vehicleType=Integer.parseInt(vehicleType);
                viSkinIdxInfo.version=Integer.parseInt(version);
                viSkinIdxInfo.downloadCnt=Integer.parseInt(downloadCount);
                viSkinIdxInfo.ownerName=publisher;

                contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_ViSkin;
                break;

            case VMUnitSearchKind_DiagUnit:
                diagIdxInfo=new OLDiagUnitIdxInfo();
                diagIdxInfo.attr=Integer.parseInt(attr);
                diagIdxInfo.uuid=OLMgrCtrl.GetCtrl().GetUuidFromString(uuid);
                diagIdxInfo.title=title;
                diagIdxInfo.desc=desc;
                diagIdxInfo.vehicleType=Integer.parseInt(vehicleType);
                diagIdxInfo.version=Integer.parseInt(version);
                diagIdxInfo.downloadCnt=Integer.parseInt(downloadCount);
                diagIdxInfo.ownerName=publisher;
                diagIdxInfo.ownerAvatarUrl=ownerAvatarUrl;
                diagIdxInfo.ownerLoginName=ownerLoginName;
                diagIdxInfo.ownerID=mOwnerid;
                contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_DiagUnit;
                break;

            case VMUnitSearchKind_WarnUnit:
                warnIdxInfo=new OLWarnUnitIdxInfo();
                warnIdxInfo.attr=Integer.parseInt(attr);
                warnIdxInfo.uuid=OLMgrCtrl.GetCtrl().GetUuidFromString(uuid);
                warnIdxInfo.title=title;
                warnIdxInfo.desc=desc;
                warnIdxInfo.vehicleType=Integer.parseInt(vehicleType);
                warnIdxInfo.version=Integer.parseInt(version);
                warnIdxInfo.downloadCnt=Integer.parseInt(downloadCount);
                warnIdxInfo.ownerName=publisher;
                warnIdxInfo.ownerAvatarUrl=ownerAvatarUrl;
                warnIdxInfo.ownerLoginName=ownerLoginName;
                warnIdxInfo.ownerID=mOwnerid;
                contentObj.unit_type=UnitCommentContentModel.UnitCommentUnitType_WarnUnit;
                break;

            default:
                break;
        }
    }


    /**
     * Compares the searched unit with the local units of its kind to set the local version text
     * and the button. Each local entry is checked first for a parent uuid equal to the searched
     * uuid and then for the same uuid. Same uuid means finished. A parent match is finished when
     * its parent version equals the searched version, and otherwise an update is offered. No match
     * shows the not-used text and offers a download.
     */
    private void updateControlStatus(){
        switch (mType){
            case VMUnitSearchKind_VIUnit:{
                boolean findCurUnit = false;
                OLVIUnitIdxInfo curUnitIdxInfo = new OLVIUnitIdxInfo();
                int curUnitCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCnt();
                OLUuid mSearchUnitUuid2 = viIdxInfo.uuid;
                // 查找本地是否有相同的uuid或相同的父uuid
                int i = 0;
                for (i = 0; i < curUnitCnt; i++) {
                    curUnitIdxInfo.Clear();
                    OLMgrCtrl.GetCtrl().mMgrVI.GetUnitIdxInfoByIdx(i, curUnitIdxInfo);
                    // 找到相同的父单位uuid或相同的单位uuid
                    if (curUnitIdxInfo.parentUuid.IsEqual(mSearchUnitUuid2) == true) {
                        break;
                    }
                    if (curUnitIdxInfo.uuid.IsEqual(mSearchUnitUuid2) == true) {
                        findCurUnit = true;
                        break;
                    }
                }
                // i stops short of curUnitCnt only when the loop broke on a match; findCurUnit
                // tells which of the two checks matched.
                if (i != curUnitCnt) {
                    if (findCurUnit == true) {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.version));
                        tv_downloadfinish.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.GONE);
                    } else {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.parentVersion));
                        // With local parentVersion 2 and searched version 3, an update is offered.
                        // The local uuid is kept so OnSearchFinished can remove it, and the
                        // progress dialog is retitled for updating.
                        if (curUnitIdxInfo.parentVersion != viIdxInfo.version) {
                            tv_downloadfinish.setVisibility(View.GONE);
                            btn_download.setVisibility(View.VISIBLE);
                            btn_download.setText(R.string.btn_update);
                            mIsUpdateVersion = true;
                            m_updateUnitUuid = curUnitIdxInfo.uuid;
                            mProgress.setTitle(getString(R.string.VMUnitUpdateProgressTitle));
                            mProgress.setMessage(getString(R.string.VMUnitUpdateProgressDesc));
                        } else {
                            tv_downloadfinish.setVisibility(View.VISIBLE);
                            btn_download.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_loc_version.setText(StaticTools.getString(this,R.string.NoUseUnit));
                    tv_downloadfinish.setVisibility(View.GONE);
                    btn_download.setVisibility(View.VISIBLE);
                    btn_download.setText(R.string.btn_download);
                    mProgress.setTitle(getString(R.string.VMUnitDownloadProgressTitle));
                    mProgress.setMessage(getString(R.string.VMUnitDownloadProgressDesc));
                }
            }
            break;
            // Skins are matched by parent uuid only; a local skin whose own uuid equals the
            // searched one is not counted as found.
            case VMUnitSearchKind_VISkin:{
                OLVISkinIdxInfo curSkinIdxInfo = new OLVISkinIdxInfo();
                int curUnitCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt();
                OLUuid mSearchUnitUuid = viSkinIdxInfo.uuid;
                int i = 0;
                for (i = 0; i < curUnitCnt; i++) {
                    curSkinIdxInfo.Clear();
                    OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(i, curSkinIdxInfo);
                    // 找到相同的父单位uuid
                    if (curSkinIdxInfo.parentUuid.IsEqual(mSearchUnitUuid) == true) {
                        break;
                    }
                }
                if (i != curUnitCnt) {
                    tv_loc_version.setText(Integer.toString(curSkinIdxInfo.parentVersion));
                    if (curSkinIdxInfo.parentVersion != viSkinIdxInfo.version) {
                        tv_downloadfinish.setVisibility(View.GONE);
                        btn_download.setVisibility(View.VISIBLE);
                        btn_download.setText(R.string.btn_update);
                        mIsUpdateVersion = true;
                        m_updateUnitUuid = curSkinIdxInfo.uuid;
                        mProgress.setTitle(getString(R.string.VMUnitUpdateProgressTitle));
                        mProgress.setMessage(getString(R.string.VMUnitUpdateProgressDesc));
                    } else {
                        tv_downloadfinish.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.GONE);
                    }
                } else {
                    tv_loc_version.setText(StaticTools.getString(this,R.string.NoUseUnit));
                    btn_download.setVisibility(View.VISIBLE);
                    btn_download.setText(R.string.btn_download);
                    tv_downloadfinish.setVisibility(View.GONE);
                    mProgress.setTitle(getString(R.string.VMUnitDownloadProgressTitle));
                    mProgress.setMessage(getString(R.string.VMUnitDownloadProgressDesc));
                }
            }
            break;
            // Diag units mirror the VI logic, but a version difference only relabels the button;
            // no update state is recorded and the progress titles are left as they were.
            case VMUnitSearchKind_DiagUnit:{
                boolean findCurUnit = false;
                OLDiagUnitIdxInfo curUnitIdxInfo = new OLDiagUnitIdxInfo();
                int curUnitCnt = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCnt();
                OLUuid mSearchUnitUuid = diagIdxInfo.uuid;
                // 查找本地是否有相同的uuid或相同的父uuid
                int i = 0;
                for (i = 0; i < curUnitCnt; i++) {
                    curUnitIdxInfo.Clear();
                    OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(i, curUnitIdxInfo);
                    // 找到相同的父单位uuid或相同的单位uuid
                    if (curUnitIdxInfo.parentUuid.IsEqual(mSearchUnitUuid) == true) {
                        break;
                    }
                    if (curUnitIdxInfo.uuid.IsEqual(mSearchUnitUuid) == true) {
                        findCurUnit = true;
                        break;
                    }
                }
                if (i != curUnitCnt) {
                    if (findCurUnit == true) {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.version));
                        tv_downloadfinish.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.GONE);
                    } else {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.parentVersion));
                        if (curUnitIdxInfo.parentVersion != diagIdxInfo.version) {
                            tv_downloadfinish.setVisibility(View.GONE);
                            btn_download.setVisibility(View.VISIBLE);
                            btn_download.setText(R.string.btn_newverion_download);
                        } else {
                            tv_downloadfinish.setVisibility(View.VISIBLE);
                            btn_download.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_loc_version.setText(StaticTools.getString(this,R.string.NoUseUnit));
                    tv_downloadfinish.setVisibility(View.GONE);
                    btn_download.setVisibility(View.VISIBLE);
                    btn_download.setText(R.string.btn_download);
                }
            }
            break;
            // Warn units follow the VI logic, including the recorded update state.
            case VMUnitSearchKind_WarnUnit:{
                boolean findCurUnit = false;
                OLWarnUnitIdxInfo curUnitIdxInfo = new OLWarnUnitIdxInfo();
                int curUnitCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCnt();
                OLUuid mSearchUnitUuid = warnIdxInfo.uuid;
                // 查找本地是否有相同的uuid或相同的父uuid
                int i = 0;
                for (i = 0; i < curUnitCnt; i++) {
                    curUnitIdxInfo.Clear();
                    OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitIdxInfoByIdx(i, curUnitIdxInfo);
                    // 找到相同的父单位uuid或相同的单位uuid
                    if (curUnitIdxInfo.parentUuid.IsEqual(mSearchUnitUuid) == true) {
                        break;
                    }
                    if (curUnitIdxInfo.uuid.IsEqual(mSearchUnitUuid) == true) {
                        findCurUnit = true;
                        break;
                    }
                }
                if (i != curUnitCnt) {
                    if (findCurUnit == true) {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.version));
                        tv_downloadfinish.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.GONE);
                    } else {
                        tv_loc_version.setText(Integer.toString(curUnitIdxInfo.parentVersion));
                        if (curUnitIdxInfo.parentVersion != warnIdxInfo.version) {
                            tv_downloadfinish.setVisibility(View.GONE);
                            btn_download.setVisibility(View.VISIBLE);
                            btn_download.setText(R.string.btn_update);
                            mIsUpdateVersion = true;
                            m_updateUnitUuid = curUnitIdxInfo.uuid;
                            mProgress.setTitle(getString(R.string.VMUnitUpdateProgressTitle));
                            mProgress.setMessage(getString(R.string.VMUnitUpdateProgressDesc));
                        } else {
                            tv_downloadfinish.setVisibility(View.VISIBLE);
                            btn_download.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_loc_version.setText(StaticTools.getString(this,R.string.NoUseUnit));
                    tv_downloadfinish.setVisibility(View.GONE);
                    btn_download.setVisibility(View.VISIBLE);
                    btn_download.setText(R.string.btn_download);
                    mProgress.setTitle(getString(R.string.VMUnitDownloadProgressTitle));
                    mProgress.setMessage(getString(R.string.VMUnitDownloadProgressDesc));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Lists the warn unit's actions. Rows are addressed by logical keys, and getView adds 3 to the
     * list position, so row 0 is the action section header and row k is action k-1. The base,
     * title and description keys are never reached, and 2 actions make 3 rows.
     */
    public class WarnDataAdapter extends BaseAdapter {
        /**
         * View types: 0 for section headers and 1 for text rows.
         */
        public final int baseSectionType = 0;
        public final int titleItemType = 1;
        public final int descItemType = 2;

        /**
         * Logical row keys; keys from actionItemKey on are actions, with action index = key - 4.
         */
        public final int baseSectionKey = 0;
        public final int titleItemKey = 1;
        public final int descItemKey = 2;
        public final int actionSectionKey = 3;
        public final int actionItemKey = 4;

        public final class ItemHolder {
            ImageView arrow;
            TextView title;
        }

        public final class SectionHolder {
            TextView title;
            TextView desc;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Keys 0 and 3 are section headers; every other key, including all action keys, is a
            // text row.
            switch (position) {
                case baseSectionKey:
                case actionSectionKey:
                    return baseSectionType;

                default:
                    return titleItemType;
            }
        }

        @Override
        public int getCount() {
            // Ends up returning the action count plus one, with a null actions array counted as
            // zero actions.
            int iCount = ((mWarnDashBoard.actions != null) ? mWarnDashBoard.actions.length : 0) + 2 + 2;
            if (iCount < 3) {
                return iCount;
            }
            iCount = 0;
            if (mWarnDashBoard.actions != null) {
                iCount = mWarnDashBoard.actions.length;
            }
            return iCount + 1;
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
            // Shifts the list position to a logical key so the list starts at the action section.
            position = position + 3; // 调整坐标
            View v = null;
            int type = getItemViewType(position);
            if (type == baseSectionType) {
                // A new view is inflated for each row; convertView is not reused.
                SectionHolder holder = new SectionHolder();
                v = mInflater.inflate(R.layout.list_section0, null);
                holder.title = (TextView) v.findViewById(R.id.tv_title);
                holder.desc = (TextView) v.findViewById(R.id.tv_desc);
                v.setTag(holder);
                switch (position) {
                    case baseSectionKey:
                        holder.title.setText(R.string.VMWarnUnitInfo_sectiontitle_base);
                        holder.desc.setVisibility(View.INVISIBLE);
                        break;

                    case actionSectionKey:
                        holder.title.setText(R.string.VMWarnUnitInfo_sectiontitle_action);
                        holder.desc.setVisibility(View.VISIBLE);
                        String desc = getString(R.string.VMWarnUnitInfo_sectiondesc_actions_format);
                        int iActionCnt = ((mWarnDashBoard.actions != null) ? mWarnDashBoard.actions.length : 0);
                        // The section description formats the action count and the dashboard's
                        // checkSecond into the format string.
                        holder.desc.setText(String.format(desc, iActionCnt, mWarnDashBoard.checkSecond));
                        break;

                    default:
                        break;
                }
            } else if (type == titleItemType) {
                ItemHolder holder = new ItemHolder();
                v = mInflater.inflate(R.layout.list_item_info1, null);
                holder.title = (TextView) v.findViewById(R.id.tv_title);
                holder.arrow = (ImageView) v.findViewById(R.id.iv_list_arrow);
                holder.arrow.setVisibility(View.GONE);
                v.setTag(holder);
                switch (position) {
                    case titleItemKey:
                        if (warnIdxInfo.title == null || warnIdxInfo.title.length() == 0) {
                            holder.title.setText(R.string.VMWarnNoTitleUnit);
                        } else {
                            holder.title.setText(warnIdxInfo.title);
                        }
                        break;

                    case descItemKey:
                        if (warnIdxInfo.desc == null || warnIdxInfo.desc.length() == 0) {
                            holder.title.setText(R.string.VMComNoWu);
                        } else {
                            holder.title.setText(warnIdxInfo.desc);
                        }
                        break;

                    default:
                        // Action rows: key 4 is action 0, key 5 is action 1, and so on.
                        holder.title.setText(getWarnActionSpannableStringBuilder(position - 4));
                        break;
                }
            }
            return v;
        }
    }

    /**
     * Row model for DiagDataAdapter, implemented for mode and for trace dashboards. Positions are
     * logical keys from 0, and type 0 means section header while 1 means text row. A row has a
     * plain title, or a styled one when isDiagSpannableStringBuilder returns true.
     */
    public abstract class diagDataDelgete {
        public abstract int getDiagListItemCount();

        public abstract int getDiagListItemType(int pos);

        public abstract String getDiagListItemTitle(int pos);

        public abstract boolean isDiagSpannableStringBuilder(int pos);

        public abstract SpannableStringBuilder getDiagListItemTitleSpannableStringBuilder(int pos);
    }

    /**
     * Renders a diag dashboard through the given delegate and skips the first three logical rows
     * (base section, title, description), which the header already shows. getCount is the
     * delegate's count minus 3 and getView adds 3. A mode delegate with count 7 gives 4 rows, keys
     * 3 to 6, and a trace delegate with 9 gives 6 rows.
     */
    public class DiagDataAdapter extends BaseAdapter {
        public DiagDataAdapter(diagDataDelgete _delegate) {
            delegate = _delegate;
        }

        public final class ItemHolder {
            ImageView arrow;
            TextView title;
        }

        public final class SectionHolder {
            TextView title;
            TextView desc;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getDiagListItemType(position);
        }

        @Override
        public int getCount() {
            return delegate.getDiagListItemCount() - 3;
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
            View v = null;
            position = position + 3;
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    SectionHolder holder = new SectionHolder();
                    v = mInflater.inflate(R.layout.list_section0, null);
                    holder.title = (TextView) v.findViewById(R.id.tv_title);
                    holder.desc = (TextView) v.findViewById(R.id.tv_desc);
                    holder.desc.setVisibility(View.GONE);
                    v.setTag(holder);
                    if (delegate.isDiagSpannableStringBuilder(position)) {
                        holder.title.setText(delegate.getDiagListItemTitleSpannableStringBuilder(position));
                    } else {
                        holder.title.setText(delegate.getDiagListItemTitle(position));
                    }
                }
                break;

                case 1: {
                    ItemHolder holder = new ItemHolder();
                    v = mInflater.inflate(R.layout.list_item_info1, null);
                    holder.title = (TextView) v.findViewById(R.id.tv_title);
                    holder.arrow = (ImageView) v.findViewById(R.id.iv_list_arrow);
                    holder.arrow.setVisibility(View.GONE);
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                    v.setTag(holder);
                    if (delegate.isDiagSpannableStringBuilder(position)) {
                        holder.title.setText(delegate.getDiagListItemTitleSpannableStringBuilder(position));
                    } else {
                        holder.title.setText(delegate.getDiagListItemTitle(position));
                    }
                }
                break;

                default:
                    return convertView;
            }
            return v;
        }

        public diagDataDelgete delegate;
    }

    /**
     * Mode dashboard layout with base info, start condition and check items sections; reads
     * diagIdxInfo and mDiagDashBoard.modeDB.
     */
    public class DataDelgeteDiagMode extends diagDataDelgete {
        public final int baseInfoSection = 0;
        public final int titleItem = 1;
        public final int descItem = 2;
        public final int startCondSection = 3;
        public final int startCondItem = 4;
        public final int checkItemSection = 5;
        public final int checkItemsItem = 6;
        /**
         * One past the last key, so it doubles as the row count.
         */
        public final int unusedIndex = 7;

        @Override
        public int getDiagListItemType(int pos) {
            switch (pos) {
                case baseInfoSection:
                case startCondSection:
                case checkItemSection:
                    return 0;
            }
            return 1;
        }

        @Override
        public int getDiagListItemCount() {
            return unusedIndex;
        }

        @Override
        public boolean isDiagSpannableStringBuilder(int pos) {
            switch (pos) {
                case checkItemsItem:
                    return true;
            }
            return false;
        }

        @Override
        public SpannableStringBuilder getDiagListItemTitleSpannableStringBuilder(int pos) {
            switch (pos) {
                case checkItemsItem:
                    return buildCheckItemsSpannable();
            }
            return null;
        }

        @Override
        public String getDiagListItemTitle(int pos) {
            String ret = "";

            switch (pos) {
                case baseInfoSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagUnitDetailSectionBaseInfo);
                    break;

                case titleItem:
                    ret = diagIdxInfo.title;
                    if (ret == null || ret.length() <= 0) {
                        ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.UnitNoTitle_Title);
                    }
                    break;

                case descItem:
                    ret = diagIdxInfo.desc;
                    if (ret == null || ret.length() <= 0) {
                        ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.UnitNoDesc_title);
                    }
                    break;

                case startCondSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagUnitDetailSectionStartCond);
                    break;

                case startCondItem: {
                    // Start condition codes map to string resources: 5 to OLI_DMUSC_Manual, 1 to
                    // OLI_DMUSC_ConnectStarted, 2 and 3 to format strings that take startParam,
                    // and 4 to OLI_DMUSC_ExistTC. Any other code leaves the row empty.
                    switch (mDiagDashBoard.modeDB.startCond) {
                        case 5:
                            ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.OLI_DMUSC_Manual);
                            break;

                        case 1:
                            ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.OLI_DMUSC_ConnectStarted);
                            break;

                        case 2:
                            ret = String.format(StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagUnitDetailStartCondConnectedTime),
                                    mDiagDashBoard.modeDB.startParam);
                            break;

                        case 3:
                            ret = String.format(StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagUnitDetailStartCondLoopTime),
                                    mDiagDashBoard.modeDB.startParam);
                            break;

                        case 4:
                            ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.OLI_DMUSC_ExistTC);
                            break;
                    }
                }
                break;

                case checkItemSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagUnitDetailSectionCheckItme);
                    break;

                case checkItemsItem: {
                    // Plain text form: items numbered as "1. title", each followed by its sub
                    // items as "  -title" lines, all joined by newlines with none at the end.
                    int checkItemCnt = mDiagDashBoard.modeDB.checkItems.length;
                    for (int i = 0; i < checkItemCnt; ++i) {
                        OLMgrCtrl.GetCtrl().mMgrDiag.GetRawModeMonitorItemByItemId(mDiagDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
                        ret = ret + (i + 1) + ". " + mTmpMonitorItem.title;
                        if (mDiagDashBoard.modeDB.checkItems[i].subItems != null
                                && mDiagDashBoard.modeDB.checkItems[i].subItems.length != 0) {
                            ret = ret + "\n";
                            int checkItemId = mTmpMonitorItem.itemId;
                            for (int si = 0; si < mDiagDashBoard.modeDB.checkItems[i].subItems.length; ++si) {
                                OLMgrCtrl.GetCtrl().mMgrDiag
                                        .GetRawModeMonitorSubItemByItemIdAndSubItemId(checkItemId, mDiagDashBoard.modeDB.checkItems[i].subItems[si],
                                                mTmpMonitorItem);
                                ret = ret + "  -" + mTmpMonitorItem.title;
                                if (si != mDiagDashBoard.modeDB.checkItems[i].subItems.length - 1) {
                                    ret = ret + "\n";
                                }
                            }
                        }
                        if (i != checkItemCnt - 1) {
                            ret = ret + "\n";
                        }
                    }
                }
                break;
            }
            return ret;
        }

        /**
         * Builds the check items text with the sub item lines in blackgray. Text gathers in ret
         * and is appended when sub items begin, so the span covers exactly the sub item block. For
         * items A (sub items a1, a2) and B: prefix(1)+A is appended, then the indented a1 and a2
         * lines are appended and colored, then a newline plus prefix(2)+B is appended uncolored.
         */
        private SpannableStringBuilder buildCheckItemsSpannable() {
            String ret = "";
            SpannableStringBuilder checkItemspspan = new SpannableStringBuilder();

            int checkItemCnt = mDiagDashBoard.modeDB.checkItems.length;
            for (int i = 0; i < checkItemCnt; ++i) {
                OLMgrCtrl.GetCtrl().mMgrDiag.GetRawModeMonitorItemByItemId(mDiagDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
                ret = ret + StaticTools.getComItemPre(VMActivitySearchUnitDetail.this, i + 1, checkItemCnt)
                        + mTmpMonitorItem.title;
                if (mDiagDashBoard.modeDB.checkItems[i].subItems != null
                        && mDiagDashBoard.modeDB.checkItems[i].subItems.length != 0) {
                    checkItemspspan.append(ret);
                    int subTitleStart = checkItemspspan.length();
                    ret = "\n";
                    int checkItemId = mTmpMonitorItem.itemId;
                    for (int si = 0; si < mDiagDashBoard.modeDB.checkItems[i].subItems.length; ++si) {
                        OLMgrCtrl.GetCtrl().mMgrDiag
                                .GetRawModeMonitorSubItemByItemIdAndSubItemId(checkItemId, mDiagDashBoard.modeDB.checkItems[i].subItems[si],
                                        mTmpMonitorItem);
                        ret = ret + "    " + getString(R.string.VMComItemPre0) + mTmpMonitorItem.title;
                        if (si != mDiagDashBoard.modeDB.checkItems[i].subItems.length - 1) {
                            ret = ret + "\n";
                        }
                    }
                    checkItemspspan.append(ret);
                    int subTitleTail = checkItemspspan.length();
                    checkItemspspan.setSpan(new ForegroundColorSpan
                            (getResources().getColor(R.color.blackgray)), subTitleStart, subTitleTail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ret = "";
                }
                if (i != checkItemCnt - 1) {
                    ret = ret + "\n";
                }
            }
            checkItemspspan.append(ret);
            return checkItemspspan;
        }
    }

    /**
     * Trace dashboard layout with base info, begin condition, end condition and check items
     * sections; reads diagIdxInfo and mDiagDashBoard.traceDB.
     */
    public class DataDelgeteDiagTrace extends diagDataDelgete {
        public final int baseInfoSection = 0;
        public final int titleItem = 1;
        public final int descItem = 2;
        public final int beginCondSection = 3;
        public final int beginCondItem = 4;
        public final int endCondSection = 5;
        public final int endCondItem = 6;
        public final int checkItemSection = 7;
        public final int checkItemsItem = 8;
        public final int unusedIndex = 9;

        @Override
        public int getDiagListItemType(int pos) {
            switch (pos) {
                case baseInfoSection:
                case beginCondSection:
                case endCondSection:
                case checkItemSection:
                    return 0;
            }
            return 1;
        }

        @Override
        public int getDiagListItemCount() {
            return unusedIndex;
        }

        @Override
        public boolean isDiagSpannableStringBuilder(int pos) {
            return false;
        }

        @Override
        public SpannableStringBuilder getDiagListItemTitleSpannableStringBuilder(int pos) {
            return null;
        }

        @Override
        public String getDiagListItemTitle(int pos) {
            String ret = "";

            switch (pos) {
                case baseInfoSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagTraceUnitDetailSectionBaseInfo);
                    break;

                case titleItem:
                    ret = diagIdxInfo.title;
                    if (ret == null || ret.length() <= 0) {
                        ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.UnitNoTitle_Title);
                    }
                    break;

                case descItem:
                    ret = diagIdxInfo.desc;
                    if (ret == null || ret.length() <= 0) {
                        ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.UnitNoDesc_title);
                    }
                    break;

                case beginCondSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagTraceUnitDetailSectionBeginCond);
                    break;

                case beginCondItem: {
                    ret = buildCondText(mDiagDashBoard.traceDB.beginCond);
                    // An empty condition text, meaning no leaf conditions, is replaced by the
                    // no-begin-condition string.
                    if (ret.length() == 0) {
                        ret = getString(R.string.VMDiagInfoTrace_BeginCondNo);
                    }
                }
                break;

                case endCondSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagTraceUnitDetailSectionEndCond);
                    break;

                case endCondItem: {
                    ret = buildCondText(mDiagDashBoard.traceDB.endCond);
                    if (ret.length() == 0) {
                        ret = getString(R.string.VMDiagInfoTrace_EndCondNo);
                    }
                }
                break;

                case checkItemSection:
                    ret = StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.VMDiagTraceUnitDetailSectionCheckItem);
                    break;

                // Only the check items key reaches this branch; item titles are numbered with
                // StaticTools.getComItemPre and joined by newlines, and the text is empty when
                // there are no items.
                default: {
                    int checkItemCnt = mDiagDashBoard.traceDB.checkItems.length;
                    for (int i = 0; i < checkItemCnt; ++i) {
                        int itemId = mDiagDashBoard.traceDB.checkItems[i];
                        mTmpMonitorItem.Clear();
                        OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemByItemId(itemId, mTmpMonitorItem);
                        String tmp = StaticTools.getComItemPre(VMActivitySearchUnitDetail.this, i + 1, checkItemCnt)
                                + mTmpMonitorItem.title;
                        if (i == 0) {
                            ret = tmp;
                        } else {
                            ret = String.format("%s\n%s", ret, tmp);
                        }
                    }
                }
            }
            return ret;
        }

        /**
         * Formats each leaf as prefix, item title, relation word, value and unit, with the unit
         * only when non-empty. The relation word then ends every line but the last, so two leaves
         * give "leaf1 and", a newline, then "leaf2". The shared scratch objects are cleared before
         * each conversion.
         */
        public final String buildCondText(OLDiagTraceCond cond) {
            String ret = "";

            // rel 1 joins the leaf conditions with "and", anything else with "or"
            String relStr = (cond.rel == 1 ? StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.And) : StaticTools.getString(VMActivitySearchUnitDetail.this, R.string.Or));
            int lcCnt = cond.leafConds.length;
            for (int li = 0; li < lcCnt; ++li) {
                OLDiagTraceLeafCond condLeaf = cond.leafConds[li];
                mTmpMonitorValue.Clear();
                mTmpMonitorItem.Clear();
                mTmpMonitorItemValue.Clear();
                OLMgrCtrl.GetCtrl().mMgrDiag.TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(condLeaf, mTmpMonitorItem,
                        mTmpMonitorValue, mTmpMonitorItemValue);
                String leafCond;
                if (mTmpMonitorItem.unit != null && mTmpMonitorItem.unit.length() > 0) {
                    leafCond = String.format("%s%s %s %s%s", StaticTools.getComItemPre(VMActivitySearchUnitDetail.this, li + 1, lcCnt),
                            mTmpMonitorItem.title, getLeafCondContent(condLeaf.rel), mTmpMonitorItemValue.stringValue, mTmpMonitorItem.unit);
                } else {
                    leafCond = String.format("%s%s %s %s", StaticTools.getComItemPre(VMActivitySearchUnitDetail.this, li + 1, lcCnt),
                            mTmpMonitorItem.title, getLeafCondContent(condLeaf.rel), mTmpMonitorItemValue.stringValue);
                }

                if (li == 0) {
                    ret = leafCond;
                } else {
                    ret = String.format("%s %s\n%s", ret, relStr, leafCond);
                }
            }

            return ret;
        }
    }

    /**
     * Maps a trace leaf relation code to its word: 1 greater, 2 less, 3 greater-or-equal, 4
     * less-or-equal, 5 equal; any other code gives null.
     */
    private String getLeafCondContent(int rel) {
        String leafCondContent = null;
        switch (rel) {
            case 1:
                leafCondContent = StaticTools.getString(this, R.string.OLI_DTLCR_Greater);
                break;

            case 3:
                leafCondContent = StaticTools.getString(this, R.string.OLI_DTLCR_GreaterEqual);
                break;

            case 2:
                leafCondContent = StaticTools.getString(this, R.string.OLI_DTLCR_Less);
                break;

            case 4:
                leafCondContent = StaticTools.getString(this, R.string.OLI_DTLCR_LessEqual);
                break;

            case 5:
                leafCondContent = StaticTools.getString(this, R.string.OLI_DTLCR_Equal);
                break;
        }
        return leafCondContent;
    }

    /**
     * Builds one action row: a numbered heading from tixingContentFormat, a conditions title, and
     * each leaf condition on an indented line, with the conditions block colored blackgray. Item
     * names come from the table built by getWarnMonitorItemStrings, which must already be loaded.
     */
    public SpannableStringBuilder getWarnActionSpannableStringBuilder(int iActionPos) {
        OLWarnAction action = mWarnDashBoard.actions[iActionPos];

        String strTitle = "";

        String tixingCondTitle = "";
        if (action.tixingContentFormat != null) {
            // Keeps the literal text before the first @number placeholder only when the format
            // starts with that text. For "Speed @5@7" the split gives "Speed ", found at index 0,
            // so the heading starts with it.
            String[] contentData = action.tixingContentFormat.split("@\\d+");
            if (contentData.length > 0) {
                if (action.tixingContentFormat.indexOf(contentData[0]) == 0) {
                    tixingCondTitle += contentData[0];
                }
            }
            // Splits on runs of characters outside the class of '(', '@', digits, '+' and ')', so
            // the last token holds the trailing placeholders. For "Speed @5@7" it is "@5@7", which
            // splits on '@' into "", "5" and "7".
            contentData = action.tixingContentFormat.split("[^(@\\d+)]+");
            if (contentData.length > 0) {
                String[] tmpData = contentData[contentData.length - 1].split("@");
                int tmpCount = tmpData.length;
                // Up to three placeholders are resolved, last first. The example gives the title
                // of item 7, then " ," and the title of item 5, on a new indented line after the
                // literal text.
                if (tmpCount - 1 > 0) {
                    int bConItemName = Integer.parseInt(tmpData[tmpCount - 1].substring(0, tmpData[tmpCount - 1].length()));
                    if (tixingCondTitle.length() != 0 || !tixingCondTitle.equals("")) {
                        tixingCondTitle += "\n" + "    ";
                    }
                    tixingCondTitle += getWarnMoniterItemByCondIdx(bConItemName);
                    if (tmpCount - 1 > 1) {
                        int bConItemName2 = Integer.parseInt(tmpData[tmpCount - 2].substring(0, tmpData[tmpCount - 2].length()));
                        tixingCondTitle += " ," + getWarnMoniterItemByCondIdx(bConItemName2);
                        if (tmpCount - 1 > 2) {
                            int bConItemName3 = Integer.parseInt(tmpData[tmpCount - 3].substring(0, tmpData[tmpCount - 3].length()));
                            tixingCondTitle += " ," + getWarnMoniterItemByCondIdx(bConItemName3);
                        }
                    }
                }
            }
        }
        SpannableStringBuilder condspan = new SpannableStringBuilder();
        String tixingTitle = "\n    " + getString(R.string.VMComItemPre0);
        // Heading = numbered prefix + tixingCondTitle + a blank indented line + the conditions
        // title; the colored span starts right after it.
        strTitle = StaticTools.getComItemPre(this, iActionPos + 1, mWarnDashBoard.actions.length)
                + tixingCondTitle + "\n    \n    "
                + getString(R.string.VMWarnActionEdit_CondsTitle);
        condspan.append(strTitle);
        int strTitleStart = condspan.length();

        strTitle = "";

        int cCnt = 0;
        if (action.cond.leafConds != null && action.cond.leafConds.length > 0) {
            cCnt = action.cond.leafConds.length;
            for (int ci = 0; ci < cCnt; ++ci) {
                // Each leaf goes on its own indented line with an item prefix. All but the last
                // get "and" for rel 1 or "or" for rel 2, and other rel values add nothing.
                String leafCond = tixingTitle + getWarnLeafCondTitleByCondIdx(action, ci);
                if (ci != cCnt - 1) {
                    switch (action.cond.rel) {
                        case 1:
                            leafCond += " " + StaticTools.getString(this, R.string.And);
                            break;
                        case 2:
                            leafCond += " " + StaticTools.getString(this, R.string.Or);
                            break;
                    }
                }
                condspan.append(leafCond);
            }
        }
        int strTitleTail = 0;
        // With no leaf conditions, the indented none text is shown instead and colored the same
        // way.
        if (cCnt > 0) {
            strTitleTail = condspan.length();
        } else {
            strTitle += "\n    " + StaticTools.getString(this, R.string.VMComNoWu);
            condspan.append(strTitle);
            strTitleTail = condspan.length();
        }
        condspan.setSpan(new ForegroundColorSpan
                (getResources().getColor(R.color.blackgray)), strTitleStart, strTitleTail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return condspan;
    }

    /**
     * Formats one warn leaf as item title + relation word + display value + unit. The raw satisfy
     * value is copied into the scratch value using the item's value kind, and the warn manager
     * converts it to the item's display string.
     */
    public String getWarnLeafCondTitleByCondIdx(OLWarnAction action, int iCondIdx) {
        OLWarnLeafCond leafCond = action.cond.leafConds[iCondIdx];
        OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemId(leafCond.unitId, mTmpMonitorItem);
        // The value kind is taken from the monitor item, not from the condition.
        mTmpMonitorValue.mvk = mTmpMonitorItem.valueMVK;
        // value kind 3 holds a double value
        if (mTmpMonitorValue.mvk == StaticUtil.OLI_MVK_D) {
            mTmpMonitorValue.dValue = leafCond.satisfyValue.dValue;
        } else {
            mTmpMonitorValue.nValue = leafCond.satisfyValue.nValue;
        }
        OLMgrCtrl.GetCtrl().mMgrWarn.MonitorValueToMonitorItemValueByItemID(leafCond.unitId, mTmpMonitorValue, mTmpMonitorItemValue);
        String leaftTitle = null;
        String leafCondRelStr = null;
        // Relation codes map as in the trace conditions: 1 greater, 2 less, 3 greater-or-equal, 4
        // less-or-equal, 5 equal.
        switch (leafCond.rel) {
            case 2:
                leafCondRelStr = StaticTools.getString(this, R.string.OLI_WCIR_Less);
                break;

            case 4:
                leafCondRelStr = StaticTools.getString(this, R.string.OLI_WCIR_LessEqual);
                break;

            case 1:
                leafCondRelStr = StaticTools.getString(this, R.string.OLI_WCIR_Greater);
                break;

            case 3:
                leafCondRelStr = StaticTools.getString(this, R.string.OLI_WCIR_GreaterEqual);
                break;

            case 5:
                leafCondRelStr = StaticTools.getString(this, R.string.OLI_WCIR_Equal);
                break;

            default:
                break;
        }
        leaftTitle = mTmpMonitorItem.title + leafCondRelStr + mTmpMonitorItemValue.stringValue;
        if (mTmpMonitorItem.unit != null) {
            leaftTitle += mTmpMonitorItem.unit;
        }
        return leaftTitle;
    }

    /**
     * Linear search of the parallel arrays that returns null when no item has that id;
     * getWarnMonitorItemStrings must have filled them first.
     */
    public String getWarnMoniterItemByCondIdx(int bCondId){
        for(int i = 0;i<mMonitorItemIds.length;i++){
            if (mMonitorItemIds[i]==bCondId){
                return mMonitorItemStrings[i];
            }
        }
        return null;
    }

    /**
     * Built once per page: the first call reads every raw monitor item of the warn manager into
     * parallel title and id arrays, and later calls return the cached titles.
     */
    public String[] getWarnMonitorItemStrings() {
        if (mMonitorItemStrings == null) {
            int monitorItemCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
            mMonitorItemStrings = new String[monitorItemCnt];
            mMonitorItemIds = new int[monitorItemCnt];
            for (int i = 0; i < monitorItemCnt; ++i) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                mMonitorItemStrings[i] = mTmpMonitorItem.title;
                mMonitorItemIds[i] = mTmpMonitorItem.itemId;
            }
        }
        return mMonitorItemStrings;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isMessage==true){
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), VMActivityMgr.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mProgress.dismiss();
        ONCREATE_REL_CNT--;
        mIsDied = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case ReqCommentContent:
                    String CommentContent = data.getStringExtra("CommentContent");
                    contentObj.comment=CommentContent;
                    OLMgrCtrl.GetCtrl().mMgrUnitComment.saveCommentContent(contentObj, new    OLMgrUnitComment.MyIOLCommentDelegate() {
                        @Override
                        public void OnSaveCommentContentFinished(int retCode, String errMsg) {
                            super.OnSaveCommentContentFinished(retCode, errMsg);
                               OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("qa", "info_public");
                            if(retCode== 0){
                                StaticTools.ShowToast(VMActivitySearchUnitDetail.this.getResources().getString(R.string.SaveCommentContentOk), Toast.LENGTH_SHORT);
                                updateView();
                            }else{
                                StaticTools.ShowToast(VMActivitySearchUnitDetail.this.getResources().getString(R.string.SaveCommentContentfail), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Comment rows from mCommentContents; each row is inflated fresh, and its listeners capture
     * the row position.
     */
    public class CommentsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A missing items list counts as no comments.
            if (mCommentContents.getItems()!=null){
                return mCommentContents.getItems().size();
            }else
                return  0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentHolder holder = new CommentHolder();
            View v = mInflater.inflate(R.layout.list_item_comment, null);
            holder.username = (TextView) v.findViewById(R.id.tv_username);
            holder.time = (TextView) v.findViewById(R.id.tv_time);
            holder.desc = (TextView) v.findViewById(R.id.tv_desc);
            holder.portrait = (SimpleDraweeView) v.findViewById(R.id.iv_user_portrait);
            holder.deleteLayout = (RelativeLayout) v.findViewById(R.id.ry_delete);
            holder.deleteIcon = (ImageView) v.findViewById(R.id.iv_delete);
            holder.userPhoto = (TextView) v.findViewById(R.id.tv_user_photo);
            holder.deleteLayout.setVisibility(View.GONE);
            RoundingParams Paramsf = RoundingParams.fromCornersRadius(5f);
            Paramsf.setRoundAsCircle(true);
            holder.portrait.getHierarchy().setRoundingParams(Paramsf);
            v.setBackgroundColor(getResources().getColor(R.color.white));
            v.setTag(holder);
            if (mCommentContents.getItems()!=null) {

                String username;
                // The display name is the nickname, or a masked form of pointer_name when the
                // nickname is empty; its first character fills the color badge as in the page
                // header.
                String pointer_nickname =mCommentContents.getItems().get(position).pointer_nickname;
                if (pointer_nickname==null||pointer_nickname.equals("")||pointer_nickname.length()==0){
                    pointer_nickname=mCommentContents.getItems().get(position).pointer_name;
                    pointer_nickname=pointer_nickname.substring(0,1)+"***"+pointer_nickname.substring(pointer_nickname.length()-2,pointer_nickname.length()-1);
                }
                username=pointer_nickname;
                holder.username.setText(username);
                String firstChar=username.substring(0,1);
                firstChar=""+firstChar;
                holder.userPhoto.setBackgroundResource(ColorUtils.getCircleColorBgId(firstChar.hashCode()));
                holder.userPhoto.setText(firstChar);
                // comment_time is formatted as year-month-day hour:minute in the default locale
                // and time zone.
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = sdf.format(mCommentContents.getItems().get(position).comment_time);
                holder.time.setText(date);
                holder.desc.setText(mCommentContents.getItems().get(position).comment);

                String portraitUrl=mCommentContents.getItems().get(position).pointer_avatar_url;
                if (portraitUrl!=null&&!portraitUrl.equals("")){
                    Uri uri = Uri.parse(portraitUrl+"!50");
                    holder.portrait.setImageURI(uri);
                }


                holder.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent();
                        intent.setClass(VMActivitySearchUnitDetail.this, ActivityPersonalHomepage.class);
                        // Opens the commenter's homepage with their pointer_id.
                        intent.putExtra("ownerId",mCommentContents.getItems().get(position).pointer_id);
                        VMActivitySearchUnitDetail.this.startActivity(intent);
                    }
                });

                // After confirmation the comment is deleted by its id: success shows a toast and
                // reloads the list, failure shows an error toast. The dialog closes as soon as the
                // request is sent.
                holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(VMActivitySearchUnitDetail.this,R.style.CustomDialogTheme).setTitle(R.string.app_name)
                                .setMessage(getString(R.string.CommentContentDel)).setIcon(R.drawable.icon)
                                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        OLMgrCtrl.GetCtrl().mMgrUnitComment.deleteComment(mCommentContents.getItems().get(position).id, new OLMgrUnitComment.MyIOLCommentDelegate() {
                                            @Override
                                            public void OnDeleteFinished(int retCode, String errMsg) {
                                                super.OnDeleteFinished(retCode, errMsg);

                                                if (retCode == 0) {
                                                    StaticTools.ShowToast(R.string.dr_del_suc,Toast.LENGTH_SHORT);
                                                    updateView();
                                                } else {
                                                    StaticTools.ShowToast(R.string.dr_del_err,Toast.LENGTH_SHORT);
                                                }
                                            }
                                        });
                                        dialog.cancel();
                                    }
                                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                });
            }
            return v;
        }

        public final class CommentHolder {
            TextView username;
            TextView time;
            TextView desc;
            SimpleDraweeView portrait;
            RelativeLayout deleteLayout;
            ImageView deleteIcon;
            TextView userPhoto;
        }
    }

    /**
     * Reloads both comment data sets asynchronously for contentObj.unit_id. The comment list
     * replaces mCommentContents and updates the count, and the praise stat sets the icon, isPraise
     * and the praise count. A non-zero result leaves the current display unchanged.
     */
    public void updateView(){
        //获取评论队列
        OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentContents(contentObj.unit_id, new OLMgrUnitComment.MyIOLCommentDelegate() {
            @Override
            public void OnCommentContentFinished(int retCode, String errMsg, QueryResult<UnitCommentContentModel> commentContents) {
                super.OnCommentContentFinished(retCode, errMsg,commentContents);
                if (retCode==0){
                    // The count shown is the number of items returned.
                    tv_comments.setText((""+commentContents.getItems().size()));
                    mCommentContents = commentContents;
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
        });
        //获取评论点击统计状态
        OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentPointStat(contentObj.unit_id, new OLMgrUnitComment.MyIOLCommentDelegate() {
            @Override
            public void OnCommentPointStatFinished(int retCode, String errMsg, UnitCommentPointStatModel commentPointStat) {
                super.OnCommentPointStatFinished(retCode, errMsg, commentPointStat);
                if (retCode==0){
                    // my_status 0 means this user has not praised yet; any other value shows the
                    // pressed icon and blocks a second praise.
                    if (commentPointStat.my_status.intValue()==0){
                        iv_praise.setImageDrawable(getResources().getDrawable(R.drawable.ico_zan_normal));
                        isPraise = false;
                    }else{
                        iv_praise.setImageDrawable(getResources().getDrawable(R.drawable.ico_zan_pressed));
                        isPraise = true;
                    }
                    tv_praise.setText(""+commentPointStat.active_count);
                }
            }
        });
    }

}
