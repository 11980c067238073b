/*
 * Shows one stored diagnostic report as a scrolling list, then offers an action that depends on
 * the mode the caller asked for. When the report can be opened from the shared diag manager, the
 * list is built at once; otherwise the report is downloaded first and OnSearchFinished opens it
 * and builds the list. The getErrorCodeList, getUnPassList, getUndoneList and getValueByItemId
 * helpers walk the manager's report item tree by item id. updateUI and getunpassByItem turn those
 * walks into counters, search keywords and summary text. The share button renders the list into a
 * PNG and hands it to a share chooser, and an ad slot is filled on each resume.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.pngframe.PngCombiner;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the download delegate for the report, the listener for PNG combining progress and the
 * listener for its own progress dialog.
 */
public class VMActivityDiagChatReportMode extends BaseActivity implements IOLSearchDelegate, PngCombiner.Listener, CustomProgressDialog.Listen {
    /**
     * Keys used both for the launching intent's extras and for the saved-instance bundle, so
     * onCreate can read the same names from either source.
     */
    public static final String ReqReportUuid = "ReqReportUuid";
    public static final String ReqUnitUuid = "ReqUnitUuid";
    public static final String ReqVehicleUuid = "ReqVehicleUuid";
    public static final String ReqParamAddQA = "ReqParamAddQA";
    /**
     * Shared diag manager taken from the controller in onCreate; every tree walk below queries the
     * report opened with BeginRelReport and closed with EndRelReport.
     */
    private OLMgrDiag mMgrDiag;
    private ControlTitleView mNaviBar;
    private ListViewForScrollView mListItem;
    private FrameLayout mFLProgress;
    private VMPageDiagReportModeStat mPageStat;
    private VMPageDiagReportModeEnd mPageEnd;
    /**
     * One slot per top-level report item (children of id 0), sized in updateUI and filled lazily
     * by the adapter; slots stay null until their row is first drawn.
     */
    private VMPageDiagReportModeItem[] mPageItems;
    private RelativeLayout mReportToQA, ry_Ai, mReportSearch, mReportPhoto;
    private ImageView mIVReport, iv_ai;
    private ImageView mIVSearch;
    private TextView mTVReport, tv_ai;
    private TextView mTVSearch;
    private LayoutInflater mInflater;
    private ItemsAdapter mItemAdapter = new ItemsAdapter();
    private PngCombiner mPngCombiner = new PngCombiner();
    /**
     * Set when the screen is left while a PNG combine may still be running, so pngCombinerFinished
     * skips the share step; that callback resets it to false.
     */
    private boolean isManulQuit = false;
    /**
     * Holds one of the mode values below (0 normal, 1 add, 2 see, 3 chat), read from the intent
     * with a default of 0.
     */
    private int IsAddQA = OpeanReportModeType_normal;
    /**
     * Mode values compared against IsAddQA; callers obtain them through the static getters near
     * the end of the class.
     */
    private static int OpeanReportModeType_normal = 0;
    private static int OpeanReportModeType_add = 1;
    private static int OpeanReportModeType_see = 2;
    private static int OpeanReportModeType_Chat = 3;
    /**
     * Extra key for the summary text returned as the activity result in chat mode; REPORTKEYWORD
     * is the extra key for the keyword array sent to the keyword screen.
     */
    public static String ReportChatValue = "ReportUndoList";
    public static String REPORTKEYWORD = "ReportKeyWord";
    public static String mIsShow;
    /**
     * Result of initDialogAdv in onCreate; onResume only requests ads while it is true.
     */
    private boolean isShowAD = false;

    private SimpleDraweeView iv_adv;
    private FrameLayout container;
    private LinearLayout adLayout;

    /**
     * Shows or hides the ad layout and renders the first ad item. In landscape the layout is
     * resized to two thirds of the screen width, with integer division done first: for 1000 px,
     * 1000 / 3 = 333, times 2 = 666.
     */
    private void buildADView(FrameLayout container, LinearLayout adLayout, int mNeedShow) {
        // The layout is hidden only when ads are enabled and no ad item is present; in every other
        // case, including ads being disabled, it is set visible.
        if (isShowAD && mItemList.size() == 0) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        WindowManager windowM = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = windowM.getDefaultDisplay().getWidth();
        int height = windowM.getDefaultDisplay().getHeight();
        if (isLandScreen()) {
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            layoutParams.width = width / 3 * 2;
            adLayout.setLayoutParams(layoutParams);
        }
        if (isShowAD && mItemList.size() != 0) {
            // Only the first item in mItemList is rendered; its item type selects one of the
            // renderers below (2, 3, 4, or 5 and 6 together), and any other type renders nothing.
            BaseLoadAD.IndexMultiItemBean model = mItemList.get(0);
            if (model.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(container, model);
            } else if (model.getItemType() == 5 || model.getItemType() == 6) {
                GoogleAdLoad.refreshAd(this, "diag_report_detail", container, true);
            } else if (model.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(this, container, model);
            } else if (model.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(this, container, "ad", "diag_report_snap_detai_csjl", model, 0, new BaseLoadAD.DislikeListing() {
                    // On dislike, opens the membership page, empties the ad list and posts
                    // UPDATE_UI. The resulting rebuild sees an empty list with ads enabled and
                    // therefore hides the layout.
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(VMActivityDiagChatReportMode.this, "开通会员即可去除广告", "vip", "vip_dislike_diag_report");
                        mItemList.clear();
                        Message msg = new Message();
                        msg.what = UPDATE_UI;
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

    /**
     * Cache named after this screen, handed to initDialogAdv when deciding whether ads are shown.
     */
    private ACache mQACache;
    /**
     * Replaced as a whole by the ad-load callbacks in onResume; buildADView reads only element 0.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Counts reasons to append the closing page in see mode; updateUI only increments it, and the
     * adapter treats any value above 0 as "add the end row".
     */
    private int errorNumber = 0;

    /**
     * Depth-first search for the node curItemID beneath flagItemId. When the node is found, its
     * children's values are turned into codes with DtcCodeUtil.extractCode, and children whose
     * value contains the Fault_NO_NUMBER text or yield an empty code are skipped. When a child is
     * not the target but has its own children, the search recurses into it and returns the first
     * non-empty list. An empty list means either "not found" or "found with no codes". For
     * example, getErrorCodeList(0, 3) finds node 3 under the root and returns its codes.
     */
    private ArrayList<String> getErrorCodeList(int flagItemId, int curItemID) {
        int nn, mm;
        ArrayList<String> errotList = new ArrayList<String>();
        int nNum = mMgrDiag.GetRelModeReportItemCnt(flagItemId);
        for (nn = 0; nn < nNum; ++nn) {
            OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(flagItemId, nn);
            if (item.itemId == curItemID) {
                mm = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                for (int oo = 0; oo < mm; ++oo) {
                    OLDiagModeItemValue itemDiag = mMgrDiag.GetRelModeReportItemValue(item.itemId, oo);
                    if (itemDiag.value.indexOf(VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER)) != -1) {
                        continue;
                    }

                    String errorString = DtcCodeUtil.extractCode(itemDiag);

                    if (errorString.length() > 0)
                        errotList.add(errorString);
                }
                // Stops after the first direct child that matches, so a second node with the same
                // id at this level is never read.
                break;
            } else {
                int dtcCount = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                // The id comparison keeps a child that carries its parent's id from recursing back
                // into the same node.
                if (flagItemId != item.itemId && dtcCount > 0) {
                    ArrayList<String> errotList2 = getErrorCodeList(item.itemId, curItemID);
                    // An empty subtree result cannot be told apart from "not found", so the loop
                    // goes on to later siblings.
                    if (errotList2 != null && errotList2.size() > 0) {
                        return errotList2;
                    }
                }
            }
        }
        return errotList;
    }

    /**
     * Finds curItemID among the direct children of flagItemId only; unlike the other walkers it
     * does not recurse. For the matching node, each child whose sub-items contain a value with the
     * Did_not_pass text is added as its title, a newline, then one "title:value" line per
     * sub-item. Example: a child "X" with sub-items a:ok and b:<Did_not_pass> yields
     * "X\na:ok\nb:<Did_not_pass>\n". A child with no sub-items keeps isPass true and is never
     * added.
     */
    private ArrayList<String> getUnPassList(int flagItemId, int curItemID) {
        ArrayList<String> unPassList = new ArrayList<String>();
        int nNum = mMgrDiag.GetRelModeReportItemCnt(flagItemId);
        for (int nn = 0; nn < nNum; ++nn) {
            OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(flagItemId, nn);
            if (item.itemId == curItemID) {
                int mm = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                for (int oo = 0; oo < mm; ++oo) {
                    OLDiagModeItemValue itemDiag = mMgrDiag.GetRelModeReportItemValue(item.itemId, oo);
                    boolean isPass = true;
                    int pp = mMgrDiag.GetRelModeReportItemCnt(itemDiag.itemId);
                    String itemValue = "";
                    // The guard compares the matched node's id with flagItemId rather than the
                    // child's id; when they are equal, every child is treated as passing.
                    if (flagItemId != item.itemId && pp > 0) {
                        for (int qq = 0; qq < pp; ++qq) {
                            OLDiagModeItemValue info = mMgrDiag.GetRelModeReportItemValue(itemDiag.itemId, qq);
                            String text = info.value;
                            itemValue += info.title + ":" + info.value + "\n";
                            if (text.indexOf(getResources().getString(R.string.Did_not_pass)) != -1) {
                                isPass = false;
                            }
                        }
                        if (isPass) {
                            itemValue = "";
                        }
                    } else {
                        itemValue = "";
                    }
                    if (isPass == false) {
                        String errorString = itemDiag.title + "\n" + itemValue;
                        unPassList.add(errorString);
                    }
                }
                // Only the first matching child is examined.
                break;
            }
        }
        return unPassList;
    }

    /**
     * Uses the same recursive search as getErrorCodeList. On a match, only children with one of
     * four fixed item ids are checked, and a child's title is added when
     * ReportStatusTextUtil.isUndoneAndSupported accepts its value. A matching node with no
     * children gives an empty list.
     */
    private ArrayList<String> getUndoneList(int flagItemId, int curItemID) {
        int nn, mm;
        ArrayList<String> errotList = new ArrayList<String>();
        int nNum = mMgrDiag.GetRelModeReportItemCnt(flagItemId);
        for (nn = 0; nn < nNum; ++nn) {
            OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(flagItemId, nn);

            if (item.itemId == curItemID) {
                mm = mMgrDiag.GetRelModeReportItemCnt(item.itemId);

                if (flagItemId != item.itemId && mm > 0) {
                    for (int oo = 0; oo < mm; ++oo) {
                        OLDiagModeItemValue itemDiag = mMgrDiag.GetRelModeReportItemValue(item.itemId, oo);
                        String value = itemDiag.value;
                        int itemId = itemDiag.itemId;
                        if (itemId == 722177
                                || itemId == 787713
                                || itemId == 853249
                                || itemId == 394497) {
                            if (ReportStatusTextUtil.isUndoneAndSupported(value)) {
                                errotList.add(itemDiag.title);
                            }
                        }
                    }
                }
                break;
            } else {
                int dtcCount = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                if (flagItemId != item.itemId && dtcCount > 0) {
                    ArrayList<String> errotList2 = getUndoneList(item.itemId, curItemID);
                    if (errotList2 != null && errotList2.size() > 0) {
                        return errotList2;
                    }
                }
            }
        }
        return errotList;
    }

    /**
     * Depth-first search of the whole tree below itemIDForSc that returns the value of the first
     * node with id pItemID, or "" when none exists. A node found with an empty value is treated
     * like a miss, and the search carries on through later siblings.
     */
    private String getValueByItemId(int itemIDForSc, int pItemID) {
        int nNum = mMgrDiag.GetRelModeReportItemCnt(itemIDForSc);
        for (int nn = 0; nn < nNum; ++nn) {
            OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(itemIDForSc, nn);
            if (item.itemId == pItemID) {
                return item.value;
            } else {
                int dtcCount = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                if (itemIDForSc != item.itemId && dtcCount > 0) {
                    String errorString = getValueByItemId(item.itemId, pItemID);
                    if (!errorString.equals("")) {
                        return errorString;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Side output of getunpassByItem: the "all passed" message for the category handled most
     * recently. Chat mode shows it as a toast when the combined summary text is empty.
     */
    private String passtitle = "";

    /**
     * Rebuilds all five failure lists on every call (codes from nodes 3, 6 and 8, monitoring
     * results from 5 and 4), then formats the one category named by the key. An unknown key
     * returns "" and leaves passtitle unchanged. For single-category keys, List.toString has its
     * brackets stripped: ["A", "B"] becomes "[A, B]" and then "A, B".
     */
    private String getunpassByItem(String item) {
        ArrayList<String> errorCodeList = getErrorCodeList(0, 3);
        ArrayList<String> pendingErrorList = getErrorCodeList(0, 6);
        ArrayList<String> permanentErrorList = getErrorCodeList(0, 8);
        ArrayList<String> inspectList = getUnPassList(0, 5);
        ArrayList<String> o2MonitorList = getUnPassList(0, 4);
        String s = "";
        switch (item) {
            case "report_failed_item":
                //大项全检结果
                passtitle = getResources().getString(R.string.report_pass);
                if (errorCodeList.size() > 0) {
                    // The first non-empty section assigns s rather than appending to it; later
                    // sections append, each starting on a blank line under its own header.
                    s = "\n" + getResources().getString(R.string.report_unpass_dtc) + ":" + "\n";
                }
                for (String symbol : errorCodeList) {
                    s += symbol + "\n";
                }
                if (pendingErrorList.size() > 0) {
                    s += "\n" + getResources().getString(R.string.report_unpass_pending_dtc) + ":" + "\n";
                }
                for (String symbol : pendingErrorList) {
                    s += symbol + "\n";
                }
                if (permanentErrorList.size() > 0) {
                    s += "\n" + getResources().getString(R.string.report_unpass_permanent_dtc) + ":" + "\n";
                }
                for (String symbol : permanentErrorList) {
                    s += symbol + "\n";
                }
                if (inspectList.size() > 0) {
                    s += "\n" + getResources().getString(R.string.report_unpass_monitoring) + ":" + "\n";
                }
                for (String symbol : inspectList) {
                    s += symbol + "\n";
                }
                if (o2MonitorList.size() > 0) {
                    s += "\n" + getResources().getString(R.string.report_unpass_oxygen_sensor_monitoring) + ":" + "\n";
                }
                for (String symbol : o2MonitorList) {
                    s += symbol + "\n";
                }
                break;
            case "report_oxygen_sensor_monitoring":
                //氧传感器结果
                if (o2MonitorList.size() > 0) {
                    s = getResources().getString(R.string.report_unpass_oxygen_sensor_monitoring) + ":" + "\n";
                    // Entries from getUnPassList already end in newlines, so every comma is
                    // removed instead of leaving ", " separators: "[X\na\n, Y\nb\n]" becomes
                    // "X\na\n Y\nb\n".
                    String a = o2MonitorList.toString();
                    s += a.substring(1, a.length() - 1).replaceAll(",", "");
                }
                passtitle = getResources().getString(R.string.report_pass_oxygen_sensor_monitoring);
                break;
            case "report_pending_dtc":
                //挂起
                if (pendingErrorList.size() > 0) {
                    s = getResources().getString(R.string.report_unpass_pending_dtc) + ":" + "\n";
                    s += pendingErrorList.toString().substring(1, pendingErrorList.toString().length() - 1);
                }
                passtitle = getResources().getString(R.string.report_pass_pending_dtc);
                break;
            case "report_permanent_dtc":
                //恒久
                if (permanentErrorList.size() > 0) {
                    s = getResources().getString(R.string.report_unpass_permanent_dtc) + ":" + "\n";
                    s += permanentErrorList.toString().substring(1, permanentErrorList.toString().length() - 1);
                }
                passtitle = getResources().getString(R.string.report_pass_permanent_dtc);
                break;
            case "report_component_monitoring":
                //测量项
                if (inspectList.size() > 0) {
                    s = getResources().getString(R.string.report_unpass_monitoring) + ":" + "\n";
                    String a = inspectList.toString();
                    s += a.substring(1, a.length() - 1).replaceAll(",", "");
                }
                passtitle = getResources().getString(R.string.report_pass_monitoring);
                break;
            case "report_dtc":
                //dtc
                passtitle = getResources().getString(R.string.report_pass_dtc);
                if (errorCodeList.size() > 0) {
                    s = getResources().getString(R.string.report_unpass_dtc) + ":" + "\n";
                    s += errorCodeList.toString().substring(1, errorCodeList.toString().length() - 1);
                }
                break;
        }
        return s;
    }

    private String[] keywordList;
    /**
     * Created on the thread that builds the activity, so messages posted from the ad callback run
     * buildADView on that thread's looper.
     */
    Handler mHandler = new MainHandler();
    static final int UPDATE_UI = 0x1;

    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    // The position defaults to 0 when the message carries no data.
                    int position = msg.getData().getInt("position", 0);
                    buildADView(container, adLayout, position + 1);
                    break;
            }
        }
    }

    /**
     * Together these three ids identify the report passed to BeginRelReport and
     * BeginDownloadReport; they are saved in onSaveInstanceState so a recreated screen reopens the
     * same report.
     */
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLUuid mReportUuid;
    /**
     * Chat-mode input: a bracketed, ", "-separated list of getunpassByItem keys in List.toString
     * form, for example "[report_dtc, report_pending_dtc]".
     */
    private String parameter_DataSources_childs = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diag_mode_report);

        VehicleMgrApp.mApp.pushActivity(this);

        mQACache = ACache.get(this, "diag_report_detail");

        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mNaviBar = findViewById(R.id.ctv_navibar);
        mListItem = findViewById(R.id.list_item);
        mFLProgress = findViewById(R.id.fl_progress);
        mReportToQA = findViewById(R.id.ry_addToReport);
        mReportSearch = findViewById(R.id.ry_search);
        mIVSearch = findViewById(R.id.iv_search);
        mTVSearch = findViewById(R.id.tv_search);
        mReportPhoto = findViewById(R.id.ry_photo);
        mIVReport = findViewById(R.id.iv_photo);
        mTVReport = findViewById(R.id.tv_photo);
        ry_Ai = findViewById(R.id.ry_Ai);
        iv_ai = findViewById(R.id.iv_ai);
        tv_ai = findViewById(R.id.tv_ai);
        mReportSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag", "diag_report_keyword");
                Intent intent = new Intent();
                // keywordList stays null until updateUI finds a failure; in see mode the button is
                // only made visible when it holds at least one entry.
                intent.putExtra(REPORTKEYWORD, keywordList);
                intent.setClass(VMActivityDiagChatReportMode.this, VMActivityDiagKeyword.class);
                startActivity(intent);
            }
        });
        mReportPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode returns the report id with type 1 as the result, then goExit closes the
                // report and the screen.
                if (IsAddQA == OpeanReportModeType_add) {
                    Intent intent = new Intent();
                    intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    intent.putExtra(VMActivityDiagQAAddReport.ReportType, 1);
                    setResult(RESULT_OK, intent);
                    goExit();
                } else if (IsAddQA == OpeanReportModeType_see) {

                    Intent intent = new Intent(VMActivityDiagChatReportMode.this, VMActivityDiagCreatQuestion.class);
                    intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    intent.putExtra(VMActivityDiagQAAddReport.ReportType, 1);
                    startActivity(intent);
                } else if (IsAddQA == OpeanReportModeType_Chat) {
                    String value = parameter_DataSources_childs.substring(1, parameter_DataSources_childs.length() - 1);
                    String[] ReportUndoList = value.split(", ");
                    String u = "";
                    for (int l = 0; l < ReportUndoList.length; l++) {
                        u += getUnpassTextFor(VMActivityDiagChatReportMode.this, ReportUndoList[l]);
                    }
                    if (!u.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                        intent.putExtra(VMActivityDiagQAAddReport.ReportType, 1);
                        intent.putExtra(ReportChatValue, u);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        StaticTools.ShowToast(passtitle, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        mInflater = LayoutInflater.from(this);

        // A null bundle means a fresh launch, so the parameters come from the intent; after
        // recreation they come from the values saved below.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqUnitUuid);
            mReportUuid = intent.getParcelableExtra(ReqReportUuid);
            IsAddQA = intent.getIntExtra(ReqParamAddQA, 0);
            parameter_DataSources_childs = intent.getStringExtra("parameter_DataSources_childs");
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqReportUuid);
            IsAddQA = savedInstanceState.getInt(ReqParamAddQA);
            parameter_DataSources_childs = savedInstanceState.getString("parameter_DataSources_childs");
        }
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // begin returns true only when combining has started; the progress dialog is then
                // shown and cannot be dismissed by tapping outside, while progress and completion
                // arrive through pngCombinerStep and pngCombinerFinished.
                if (mPngCombiner.begin(new StaticTools.MyDataSource(mListItem, VMActivityDiagChatReportMode.this), StaticUtil.GetWorkPath(VMActivityDiagChatReportMode.this) + "/sharepage/sharePage.png", VMActivityDiagChatReportMode.this)) {
                    showProgress(R.string.listview_loading);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setListener(VMActivityDiagChatReportMode.this);
                }
            }
        });
        // Any relational report left open by an earlier screen is ended before this one is opened.
        mMgrDiag.EndRelReport();
        if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid)) {
            mFLProgress.setVisibility(View.GONE);
            updateUI();
        } else {
            mListItem.setVisibility(View.GONE);
            mMgrDiag.EndDownloadReport();
            // The report is not available locally yet: the list stays hidden and any earlier
            // download is ended before this one starts; OnSearchFinished receives the result.
            mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, this);
        }
        //检测广告
        adLayout = findViewById(R.id.adLayout);
        container = findViewById(R.id.express_ad_container);
        iv_adv = findViewById(R.id.iv_adv);
        // Decides once per creation whether the ad slot is used; onResume reads the result every
        // time the screen resumes.
        isShowAD = BaseLoadAD.initDialogAdv(this, mQACache, "diag_report_detail", "ADReportDetail", iv_adv, "diag_report_snap_detail_mdtt");
    }

    @Override
    public void onDestroy() {
        // end() returning 0 lets the progress dialog be closed now; any other result sets
        // isManulQuit so a later completion callback does not open the share chooser for a screen
        // that is gone.
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);

        if (mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }
    }

    @Override
    public void onKeyBackClick() {
        if (mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                //按返回处理
                goExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The combiner is stopped first, then the manager's relational report and download are both
     * ended, and only then is the screen finished.
     */
    public void goExit() {
        if (mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }

        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ReqVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqUnitUuid, mUnitUuid);
        outState.putParcelable(ReqReportUuid, mReportUuid);
        outState.putInt(ReqParamAddQA, IsAddQA);
        outState.putString("parameter_DataSources_childs", parameter_DataSources_childs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Ads are requested on every resume. Both a failure (passing null) and a success go
        // through insertAdAction, then buildADView, so the layout's visibility always follows the
        // new item list.
        if (isShowAD) {
            adLayout.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(this, isShowAD, Config.INSTANCE.getADReportDetail(), "diag_report_detail", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String adName) {
                }

                @Override
                public void onAdFailed(String adName) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    buildADView(container, adLayout, 0);
                }

                @Override
                public void onAdLoaded(String adName, List<?> data) {
                    mItemList = BaseLoadAD.insertAdAction(data);
                    buildADView(container, adLayout, 0);
                }

                @Override
                public void onAdClick(String adName) {
                    // Each ad source reports its own click event name.
                    if (adName.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                    } else if (adName.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_snap_detail_gdt");
                    } else if (adName.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_snap_detai_csjl");
                    }
                }

                @Override
                public void onAdClose(@NotNull String adName) {
                    if (adName.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(VMActivityDiagChatReportMode.this, "开通会员即可去除广告", "vip", "vip_dislike_diag_report");
                    }
                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void updateUI() {
        // Queries a fixed item id for a single value; that value matching the year_report_bright
        // text counts as an error in the same way as having any stored codes.
        String s = getValueByItemId(0, 132353);
        ArrayList<String> errorCodeList = getErrorCodeList(0, 3);
        ArrayList<String> pendingErrorList = getErrorCodeList(0, 6);
        ArrayList<String> permanentErrorList = getErrorCodeList(0, 8);
        ArrayList<String> inspectList = getUnPassList(0, 5);
        ArrayList<String> o2MonitorList = getUnPassList(0, 4);
        ArrayList<String> undoneList = getUndoneList(0, 1281);
        if (errorCodeList.size() > 0 || s.equals(getResources().getString(R.string.year_report_bright))) {
            errorNumber++;
        }
        // More than two undone items, that is three or more, add one to the error count.
        if (undoneList.size() > 2) {
            errorNumber++;
        }
        // Builds search keywords from all codes followed by one label per failing category.
        // Example: codes [A], pending [B] and nothing else give "A,B,<Pending label>," which
        // splits into three entries, because String.split drops the trailing empty piece.
        if (errorCodeList.size() > 0 || pendingErrorList.size() > 0 || permanentErrorList.size() > 0 || inspectList.size() > 0 || o2MonitorList.size() > 0) {
            String AIText = "";
            for (String symbol : errorCodeList) {
                AIText += symbol + ",";
            }
            for (String symbol : pendingErrorList) {
                AIText += symbol + ",";
            }
            for (String symbol : permanentErrorList) {
                AIText += symbol + ",";
            }
            if (pendingErrorList.size() > 0) {
                AIText += getResources().getString(R.string.Pending_trouble_codes) + ",";
            }
            if (permanentErrorList.size() > 0) {
                AIText += getResources().getString(R.string.Persistent_fault_codes) + ",";
            }
            if (inspectList.size() > 0) {
                AIText += getResources().getString(R.string.Specific_test_failed) + ",";
            }
            if (o2MonitorList.size() > 0) {
                AIText += getResources().getString(R.string.Oxygen_sensor_failed) + ",";
            }
            keywordList = AIText.split(",");
        }
        // The bottom action's icon, text and visibility depend on the mode. In normal mode both
        // buttons are hidden, and only chat mode hides the separate AI button.
        if (IsAddQA == OpeanReportModeType_add) {
            mReportToQA.setVisibility(View.VISIBLE);
            mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_report_normal));
            mTVReport.setText(getResources().getString(R.string.AddToChat));
            mReportSearch.setVisibility(View.GONE);
        } else if (IsAddQA == OpeanReportModeType_see) {
            if (keywordList != null && keywordList.length > 0) {
                mReportSearch.setVisibility(View.VISIBLE);
            } else {
                mReportSearch.setVisibility(View.GONE);
            }
            mReportToQA.setVisibility(View.VISIBLE);
            mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_ask_btn_normal));
            mTVReport.setText(getResources().getString(R.string.VMReportToAnswer));
        } else if (IsAddQA == OpeanReportModeType_Chat) {
            ry_Ai.setVisibility(View.GONE);
            mReportToQA.setVisibility(View.VISIBLE);
            mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_report_normal));
            mTVReport.setText(getResources().getString(R.string.submitUnpass));
            mReportSearch.setVisibility(View.GONE);
        } else {
            mReportToQA.setVisibility(View.GONE);
            mReportSearch.setVisibility(View.GONE);
        }
        // The pages are created before the adapter is attached, because getCount returns 0 while
        // they are null. mPageItems is sized from the root's current child count.
        mPageStat = new VMPageDiagReportModeStat(this, mInflater);
        mPageEnd = new VMPageDiagReportModeEnd(this, mInflater);
        mPageItems = new VMPageDiagReportModeItem[mMgrDiag.GetRelModeReportItemCnt(0)];
        mListItem.setAdapter(mItemAdapter);
    }

    /**
     * Static bridge used by the chat-mode click handler to format one summary key with the given
     * instance's open report.
     */
    public static String getUnpassTextFor(VMActivityDiagChatReportMode mode, String item) {
        return mode.getunpassByItem(item);
    }

    public static int getReportModeTypeChat() {
        return OpeanReportModeType_Chat;
    }

    public static int getReportModeTypeAdd() {
        return OpeanReportModeType_add;
    }

    public static int getReportModeTypeSee() {
        return OpeanReportModeType_see;
    }

    /**
     * Row 0 is the summary page, rows 1 to N are the top-level report items, and an optional last
     * row is the end page. Example: with 5 items, see mode and errorNumber 1, getCount is 7,
     * positions 1 to 5 are items and position 6 is the end page.
     */
    public class ItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int nRet = 0;
            // Nothing is shown until updateUI has built the pages and the root has at least one
            // item.
            if (mPageStat != null && mPageEnd != null && mPageItems.length != 0) {
                if (errorNumber > 0 && mPageEnd != null && IsAddQA == OpeanReportModeType_see) {
                    nRet = 1 + mPageItems.length + 1;
                } else if (mPageItems.length > 0) {
                    nRet = 1 + mPageItems.length;
                } else {
                    nRet = 0;
                }
            }
            return nRet;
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
            View view = null;
            int typeCode = getItemViewType(position);
            if (typeCode == 0) {
                view = mPageStat.getView();
            } else if (typeCode == 1) {
                view = mPageEnd.getView();
            } else {
                // Row 0 is the summary page, so item rows are offset by one into mPageItems and
                // into the root's children.
                int index = position - 1;
                // Each page is built once and cached; convertView is ignored because every page
                // owns its own view.
                if (mPageItems[index] == null) {
                    OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(0, index);
                    if (item != null)
                        mPageItems[index] = new VMPageDiagReportModeItem(VMActivityDiagChatReportMode.this, mInflater, position, item);
                }
                view = mPageItems[index].getView();
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (errorNumber > 0 && position == mPageItems.length + 1 && IsAddQA == OpeanReportModeType_see) {
                return 1;
            }
            return 2;
        }
    }

    @Override
    public void OnSearchFinished(int error) {
        mFLProgress.setVisibility(View.GONE);

        if (error == 0) {
            mListItem.setVisibility(View.VISIBLE);

            // 打开report
            if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid)) {
                updateUI();
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
            }
        } else if (error == -21) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
        } else {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnSearchPicUpdate(int curTask, boolean isCommit) {
    }

    @Override
    public void pngCombinerFinished(boolean finished) {
        System.gc();

        if (finished) {
            if (!isManulQuit) {
                String path = StaticUtil.GetWorkPath(this) + "/sharepage/sharePage.png";

                shareMsg(path);
            }
        } else {
            StaticTools.ShowToast(R.string.createPicFail, Toast.LENGTH_LONG);
        }

        isManulQuit = false;

        closeProgress();
    }

    @Override
    public void pngCombinerStep(int index) {
        // The step index is shown directly as a percentage after the progress label.
        setProgressText(getResources().getString(R.string.creatShareBitmaping) + index + "%");
    }

    private void shareMsg(String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);

            String fileType = "image";

            Uri u = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", f);

            intent.putExtra(Intent.EXTRA_STREAM, u);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_SUBJECT, "车况检测大师分享");

            intent.setType(fileType + "/*");
        }
        startActivity(Intent.createChooser(intent, "分享"));
    }

}
