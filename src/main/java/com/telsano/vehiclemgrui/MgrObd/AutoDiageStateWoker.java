/*
 * Loads the selected vehicle's diagnostic reports page by page, turns each one not yet stored into
 * an AnalyticalReportModel saved to the local database, and groups models by monitor-status
 * changes for display. LoadMore runs searchData on a new thread. The search callback passes the
 * page size to beginRealReport, which walks the page, opening each report (downloading it first if
 * needed) and calling updateUI to extract and save it. After a page's last index, listeners get
 * updateView and searchData asks for the next page; LoadDone is sent when nothing is found or a
 * page or download fails. The static currentIdx and the isLoading flag steer this loop, and
 * endLoadingReport stops it.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.app.NotificationManager;
import android.content.Intent;

import com.telsano.model.YearDiagClickItem;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.AnalyticalReportModel;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrDiagAnalyticalState;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoDiageStateWoker {
    List<LoadReportListening> mListeners = new ArrayList<>();//监听器
    /**
     * updateView is sent after each page of reports has been walked; LoadDone is sent when loading
     * stops because the search found no reports, a next-page request returned non-zero, or a
     * download failed.
     */
    public interface LoadReportListening{
        public void updateView();
        public void LoadDone();
    }
    /**
     * Ignores a listener that is already registered and a null one, so each listener is notified
     * at most once per event.
     */
    public void AddListener(LoadReportListening mListening){
        if (mListeners.contains(mListening))
            return;
        if (mListening == null)
            return;
        mListeners.add(mListening);
    }
    public void RemoveListener(LoadReportListening mListening){
        mListeners.remove(mListening);
    }
    /**
     * Static, so it is shared by every instance. LoadMore resets it to 0, which makes searchData
     * start a fresh search instead of asking for the next page.
     */
    public static int currentIdx = 0; // 当前处理的搜索报告下标
    public  static long mtitleTc = 0;//用于计算搜索标题一页的加载时间的标记时间
    public static long mDownloadTc = 0;//用于计算下载一条报告的时间
    public static long mSearchTc = 0;//用于计算一次下载时间的标记时间
    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
    private OLMgrDiag mMgrDiag;
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLMonitorItem mItem = new OLMonitorItem();
    private NotificationManager mNotificationMgr;
    private int mNotificationIconId = R.drawable.icon;
    private Intent mNotifyIntent;
    /**
     * Filled by the constructor from the parent unit uuid; its uuid then replaces mUnitUuid for
     * all later searches and report calls.
     */
    protected OLDiagUnitIdxInfo mIdxInfo = new OLDiagUnitIdxInfo();
    private OLUuid mReportUuid;
    private Date mReportTime;
    private String mVehicleUuidString;
    /**
     * The vehicle's plate id when one is set, otherwise a default title numbered from 1.
     */
    private String vehicelCard = "";

    /**
     * Static accessors that expose an instance's private manager and uuids to other code; they
     * return the fields as the constructor set them.
     */
    public static OLMgrDiag getMgrDiag(AutoDiageStateWoker mgrDiag) {
        return mgrDiag.mMgrDiag;
    }

    public static OLUuid getUnitUuid(AutoDiageStateWoker mgrDiag) {
        return mgrDiag.mUnitUuid;
    }

    public static OLUuid getVehicleUuid(AutoDiageStateWoker mgrDiag) {
        return mgrDiag.mVehicleUuid;
    }

    //提取故障码的正则表达式，匹配P/C/B/U开头后跟4位十六进制字符的故障码
    private static final Pattern DTC_CODE_PATTERN = Pattern.compile("\\b[PCBU][0-9A-Fa-f]{4}\\b");
    /**
     * 从描述文本中提取故障码
     * 支持格式: "P0420 病态情况", "故障码: P0420", 等
     */
    private String extractDtcCode(String text) {
        // Null or empty text gives an empty string, which callers treat as no code found.
        if (text == null || text.length() == 0) return "";

        Matcher matcher = DTC_CODE_PATTERN.matcher(text);
        // Only the first match is used, and it is upper-cased, so "P0a1f" yields "P0A1F".
        if (matcher.find()) {
            return matcher.group().toUpperCase();
        }
        return "";
    }

    /**
     * Depth-first search from recordId for the first item whose itemId equals parentItemId. It
     * returns that item's direct children whose itemId is in targetItemId, keyed by the itemId as
     * a decimal string, for example "197889". Arrays.binarySearch needs targetItemId sorted
     * ascending, and both callers in updateUI pass ascending arrays. A match that yields an empty
     * map lets the search go on to later siblings; an empty map is returned when nothing matches.
     */
    private HashMap<String, OLDiagModeItemValue> getChildItemByItemId2(int recordId, int parentItemId, int[] targetItemId) {
        //recordId为开始查找的父级item的id（0为根目录）
        // targetItemId为目标item的id
        int count = 0;
        count = mMgrDiag.GetRelModeReportItemCnt(recordId);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(recordId, i);
            if (parentItemId == value.itemId) {
                // parentItemId 为要查询的子项所在父级item的id
                //然后再查询在该项目下的第一层子项目的个数
                int num = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                HashMap<String, OLDiagModeItemValue> map = new HashMap<>();
                for (int j = 0; j < num; j++) {
                    OLDiagModeItemValue oliv = mMgrDiag.GetRelModeReportItemValue(value.itemId, j);
                    int index = Arrays.binarySearch(targetItemId, oliv.itemId);
                    if (index >= 0) {
                        map.put(oliv.itemId + "", oliv);
                    }
                }
                return map;
            } else {
                // Only items that have children are descended into. A non-empty result from a
                // subtree ends the whole search.
                if (mMgrDiag.GetRelModeReportItemCnt(value.itemId) > 0) {
                    HashMap<String, OLDiagModeItemValue> list = getChildItemByItemId2(value.itemId, parentItemId, targetItemId);
                    if (list != null && list.size() > 0)
                        return list;
                }
            }
        }
        return new HashMap<>();
    }

    /**
     * Same depth-first walk as getChildItemByItemId2, but returns the fault codes found among the
     * matching item's direct children, in child order. updateUI starts it at the root (0) with
     * parent id 3.
     */
    private ArrayList<String> getErrorCodeList(int recordIdx, int parentItemId) {
        //recordIdx为开始查找的父级item的id（0为根目录）
        int count = 0;
        count = mMgrDiag.GetRelModeReportItemCnt(recordIdx);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(recordIdx, i);
            if (parentItemId == value.itemId) {
                // parentItemId 为故障码列表所在父级item的id
                //然后再查询在该项目下的第一层子项目的个数
                int num = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                ArrayList<String> list = new ArrayList<>();
                for (int j = 0; j < num; j++) {
                    OLDiagModeItemValue oliv = mMgrDiag.GetRelModeReportItemValue(value.itemId, j);
                    String oldValue = oliv.value;
                    // 先从标题中提取故障码，提取不到再从值中提取
                    String dtcValue = oliv.title;
                    // A child whose value contains the localized no-fault text is skipped
                    // entirely. A child with no code in either its title or its value is dropped
                    // too, so the list size counts only children that yielded a code. For example,
                    // a title of "P0420 Catalyst" gives "P0420" without the value being read.
                    if (oldValue.indexOf(VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER)) == -1) {
                        String code = extractDtcCode(dtcValue);
                        if (code.length() == 0) {
                            code = extractDtcCode(oldValue);
                        }
                        if (code.length() > 0) {
                            list.add(code);
                        }
                    }

                }
                return list;
            } else {
                if (mMgrDiag.GetRelModeReportItemCnt(value.itemId) > 0) {
                    ArrayList<String> errorCodeList = getErrorCodeList(value.itemId, parentItemId);
                    if (errorCodeList != null && errorCodeList.size() > 0)
                        return errorCodeList;
                }
            }
        }
        return new ArrayList<>();
    }


    /**
     * Depth-first walk like getErrorCodeList. Among the matching item's direct children only the
     * four listed item ids are checked, and each one that ReportStatusTextUtil judges undone and
     * supported contributes its title.
     */
    private ArrayList<String> getUndoneList(int recordIdx, int parentItemId) {
        //recordIdx为开始查找的父级item的id（0为根目录）
        // 从报告中提取未完成项目的名称
        int count = 0;
        count = mMgrDiag.GetRelModeReportItemCnt(recordIdx);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(recordIdx, i);
            if (parentItemId == value.itemId) {
                // parentItemId 为监控项所在父级item的id

                //然后再查询在该项目下的第一层子项目的个数
                int num = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                ArrayList<String> list = new ArrayList<>();
                for (int j = 0; j < num; j++) {
                    OLDiagModeItemValue oliv = mMgrDiag.GetRelModeReportItemValue(value.itemId, j);
                    String oldValue = oliv.value;
                    // 氧传感器(722177)，氧传感器加热器(787713)，EGR系统(853249)，催化器(394497)
                    int oliv_item_id = oliv.itemId;
                    if (oliv_item_id == 722177 || oliv_item_id == 787713 || oliv_item_id == 853249 || oliv_item_id == 394497) {
                        if (ReportStatusTextUtil.isUndoneAndSupported(oldValue)) {
                            list.add(oliv.title);
                        }
                    }

                }
                return list;
            } else {
                if (mMgrDiag.GetRelModeReportItemCnt(value.itemId) > 0) {
                    ArrayList<String> undoneList = getUndoneList(value.itemId, parentItemId);
                    if (undoneList != null && undoneList.size() > 0)
                        return undoneList;
                }
            }
        }
        return new ArrayList<>();
    }

    // 从报告中递归提取指定 itemId 的 value
    private String getValueByItemId(int recordIdx, int parentItemId) {
        // Returns the value of the first item, in depth-first order, whose itemId equals
        // parentItemId. An empty string means not found; updateUI compares the result with a
        // localized text.
        int count = 0;
        count = mMgrDiag.GetRelModeReportItemCnt(recordIdx);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue oliv = mMgrDiag.GetRelModeReportItemValue(recordIdx, i);
            if (parentItemId == oliv.itemId)
                return oliv.value;
            if (mMgrDiag.GetRelModeReportItemCnt(oliv.itemId) > 0) {
                String s = getValueByItemId(oliv.itemId, parentItemId);
                if (!s.equals(""))
                    return s;
            }
        }
        return "";
    }

    /**
     * Cleared only by endLoadingReport and set again by LoadMore. searchData and beginRealReport
     * return at once while it is false, which is how a running load is stopped between steps.
     */
    private boolean isLoading = true;

    /**
     * Restarts from the first page: with currentIdx at 0, searchData begins a new search rather
     * than calling NextSearchReports. The work runs on a new thread, not on the caller's.
     */
    public void LoadMore() {
        currentIdx = 0;
        isLoading = true;
        MyRunnable myRunnable = new MyRunnable();
        Thread thread = new Thread(myRunnable);
        thread.start();
    }

    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            searchData();
        }
    }


    /**
     * One group of consecutive reports built by companyData. model is the group's first report,
     * and both dif lists stay null for the very first group.
     */
    public class ShowModel {
        public int Index; //当前 AnalyticalReportModel 在输入列表中的下标
        public AnalyticalReportModel model;
        public List<String> difMonitoringItem; // 与前一份报告的监控项改变列表
        public List<String> difErrorItem; //与前一份报告的故障码变化列表
        public Date endDate;// 结束时间，对应与AnalyticalReportModel
        public Date beginDate; // 开始时间
    }


    /**
     * Every model built by updateUI is appended here as well as saved to the database; nothing in
     * this class removes entries.
     */
    private List<AnalyticalReportModel> saveModel = new ArrayList<>();

    /**
     * Reads the currently selected vehicle from the control singleton, so an instance is tied to
     * whichever vehicle was selected when it was built. The unit uuid chosen by language type is a
     * parent id: GetUnitIdxInfoByParentUuid fills mIdxInfo, and mIdxInfo.uuid then becomes the
     * uuid every later search uses.
     */
    public AutoDiageStateWoker() {

        if (StaticTools.getLanguageType(VehicleMgrApp.mApplication) == 1) {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("4A3D2B76CFFD4F5B9D4B86766C4E71C0");
        } else {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("44344FD32BF244F0B7CA494638F1A93A");
        }
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
        if (mVehicleInfo.baseInfo.vehicleID != null && mVehicleInfo.baseInfo.vehicleID.length() > 0) {
            vehicelCard = mVehicleInfo.baseInfo.vehicleID;
        } else {
            // GetVehicleIdx is zero-based, so the vehicle at index 0 gets number 1 in the default
            // title.
            vehicelCard = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleDefTitleFormat), OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1);
        }
        mMgrDiag.GetUnitIdxInfoByParentUuid(mUnitUuid, mIdxInfo);
        mUnitUuid = mIdxInfo.uuid;
    }


    // 比较催化器、氧传感器、氧传感器加热器、EGR系统四项监控状态，全部相同时返回 true
    public boolean comperMonitoringModel(AnalyticalReportModel currentModel, AnalyticalReportModel lastModel) {
        // Only these four monitors decide grouping in companyData; changes in misfire, fuel
        // system, fault codes and the other fields do not start a new group.
        if (currentModel.getMonitor_status_catalyst() != lastModel.getMonitor_status_catalyst())
            return false;
        if (currentModel.getMonitor_status_oxygen_sensor() != lastModel.getMonitor_status_oxygen_sensor())
            return false;
        if (currentModel.getMonitor_status_oxygen_sensor_heater() != lastModel.getMonitor_status_oxygen_sensor_heater())
            return false;
        if (currentModel.getMonitor_status_egr_system() != lastModel.getMonitor_status_egr_system())
            return false;
        return true;
    }

    // 比较和前一份报告的改变项；故障码单独由 comperModelErrorCodeGetDif 比较
    public List<String> comperModelGetDif(AnalyticalReportModel a, AnalyticalReportModel b) {
        // Each field that differs adds one localized line describing a's value, not b's, in a
        // fixed order; identical models give an empty list. Example: misfire 2 in a and 1 in b
        // adds the report_autoDiag1 text filled with getStatus(2).
        List<String> difList = new ArrayList<>();
        if (a.getMonitor_status_pass() != b.getMonitor_status_pass()) {
            // A pass value of 0 is the has-problem value set by updateUI and selects
            // report_autoDiag15. The MIL status below picks its text from 0 versus non-zero in the
            // same way.
            String stateStr = a.getMonitor_status_pass() == 0 ? VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag15) : VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag16);
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_njsftg), stateStr));
        }
        if (a.getDtc_count() != b.getDtc_count()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_gzmgs), a.getDtc_count()));
        }
        if (a.getMil_status() != b.getMil_status()) {
            String stateStr = a.getMil_status() == 0 ? VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag13) : VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag14);
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_gzdzt), stateStr));
        }
        if (a.getMonitor_status_misfire() != b.getMonitor_status_misfire()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag1), getStatus(a.getMonitor_status_misfire())));
        }

        if (a.getMonitor_status_fuel_system() != b.getMonitor_status_fuel_system()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag2), getStatus(a.getMonitor_status_fuel_system())));
        }
        if (a.getMonitor_status_components() != b.getMonitor_status_components()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag3), getStatus(a.getMonitor_status_components())));
        }
        if (a.getMonitor_status_catalyst() != b.getMonitor_status_catalyst()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag4), getStatus(a.getMonitor_status_catalyst())));
        }
        if (a.getMonitor_status_heated_catalyst() != b.getMonitor_status_heated_catalyst()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag5), getStatus(a.getMonitor_status_heated_catalyst())));
        }
        if (a.getMonitor_status_evaporative_system() != b.getMonitor_status_evaporative_system()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag6), getStatus(a.getMonitor_status_evaporative_system())));
        }
        if (a.getMonitor_status_secondary_air_system() != b.getMonitor_status_secondary_air_system()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag7), getStatus(a.getMonitor_status_secondary_air_system())));
        }
        if (a.getMonitor_status_refrigerant() != b.getMonitor_status_refrigerant()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag8), getStatus(a.getMonitor_status_refrigerant())));
        }
        if (a.getMonitor_status_oxygen_sensor() != b.getMonitor_status_oxygen_sensor()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag9), getStatus(a.getMonitor_status_oxygen_sensor())));
        }
        if (a.getMonitor_status_oxygen_sensor_heater() != b.getMonitor_status_oxygen_sensor_heater()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag10), getStatus(a.getMonitor_status_oxygen_sensor_heater())));
        }
        if (a.getMonitor_status_egr_system() != b.getMonitor_status_egr_system()) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag11), getStatus(a.getMonitor_status_egr_system())));
        }
        // Warm-up counts are stored as strings and compared by content, so "07" and "7" count as a
        // change.
        if (!a.getWarm_ups_since_codes_cleared().equals(b.getWarm_ups_since_codes_cleared())) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag12), a.getWarm_ups_since_codes_cleared()));
        }
        return difList;
    }

    // 将监控状态值转换为显示文本
    public String getStatus(int a) {
        // Maps 0, 1 and 2 to the not-supported, done and undone texts, matching the codes from
        // AnalyticalData; any other value gives an empty string.
        return a == 0 ? VehicleMgrApp.mApp.getContext().getString(R.string.year_report_not_support) : a == 1 ?
                VehicleMgrApp.mApp.getContext().getString(R.string.year_report_done) : a == 2 ?
                VehicleMgrApp.mApp.getContext().getString(R.string.year_report_undone) : "";
    }


    /**
     * Returns true when every entry of a's comma list also appears, after trimming, in b's.
     * Entries only in b are ignored, so the check is one-way: a "P0420" with b "P0420, P0171"
     * gives true, the reverse gives false. Splitting an empty detail yields one empty entry, so an
     * empty a matches only an empty b.
     */
    public boolean comperErrorCodeModel(AnalyticalReportModel a, AnalyticalReportModel b) {
        String[] as = a.getDtc_detail().split(",");
        String[] bs = b.getDtc_detail().split(",");
        for (int i = 0; i < as.length; i++) {
            boolean is = false;
            for (int j = 0; j < bs.length; j++) {
                if (as[i].trim().equals(bs[j].trim())) {
                    is = true;
                    break;
                }
            }
            if (!is)
                return false;
        }
        return true;
    }

    /**
     * Collects, in a's order, the entries of a's list that b lacks and joins them with no
     * separator into one report_autoDiag17 line. Entries are appended untrimmed, so each keeps the
     * space that followed its comma: a "P0420, P0171" with b "P0420" gives " P0171". When there
     * are no new entries, the list is empty.
     */
    public List<String> comperModelErrorCodeGetDif(AnalyticalReportModel a, AnalyticalReportModel b) {
        List<String> difList = new ArrayList<>();
        String[] as = a.getDtc_detail().split(",");
        String[] bs = b.getDtc_detail().split(",");
        String errorName = "";
        for (int i = 0; i < as.length; i++) {
            boolean is = false;
            for (int j = 0; j < bs.length; j++) {
                if (as[i].trim().equals(bs[j].trim())) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                errorName += as[i];
            }
        }
        if (errorName.length() > 0) {
            difList.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag17), errorName));
        }
        return difList;
    }


    private static final int NOTIFYCATION_ID = 3;

    /**
     * isLoading is cleared first so that a running loop stops at its next check. The search, the
     * opened report and any download are then closed.
     */
    public void endLoadingReport() {
        isLoading = false;
        mMgrDiag.EndSearchReports();
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
    }

    // 监控项状态：0 不支持或缺失，1 已完成，2 未完成
    public int AnalyticalData(OLDiagModeItemValue oliv) {
        // A missing item counts as not supported. The not-supported test runs before the undone
        // test, so text matching both gives 0.
        if (oliv == null) {
            return 0; // 缺失
        }
        if (ReportStatusTextUtil.isNotSupported(oliv.value)) {
            return 0; // 不支持
        }
        if (ReportStatusTextUtil.isUndone(oliv.value)) {
            return 2; // 未完成
        }
        return 1; // 已完成
    }

    /**
     * Processes index idx of a page holding length reports. Reports already stored for this
     * vehicle are skipped; others are opened with BeginRelReport and saved by updateUI, or
     * downloaded first and then retried at the same index from the download callback. Each step
     * recurses to idx + 1, so one page can take up to length nested calls.
     */
    public void beginRealReport(final int idx, final int length) {
        if (!isLoading)
            return;
        OLDiagReportInfo reportInfo = new OLDiagReportInfo();
        mMgrDiag.GetSearchReportsInfoByIdx(mUnitUuid, idx, mVehicleUuid, reportInfo);
        mReportUuid = reportInfo.uuid;
        mReportTime = reportInfo.beginTime;
        // A non-empty database result for this vehicle and report id means the report was saved
        // before, and it is not rebuilt.
        int size = OLMgrCtrl.GetCtrl().mMgrAnalyticalStateDB.getObjListByReportId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid)).size();
        if (size > 0) {
            // Not yet the last index: advance currentIdx and recurse.
            if (idx < length - 1) {
                currentIdx = idx + 1;
                beginRealReport(currentIdx, length);
            } else {
                currentIdx = idx + 1;
                long d = System.currentTimeMillis() - mtitleTc;
                mtitleTc = System.currentTimeMillis();

                // With no listener registered, searchData is not called again, so loading halts
                // after this page.
                if (mListeners.size() > 0) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        // Every listener's updateView runs first, then searchData runs once.
                        // Because currentIdx is past 0 by then, that call asks for the next page
                        // through NextSearchReports.
                        mListeners.get(i).updateView();
                    }
                    searchData();
                }

            }
        } else {
            // updateUI reads the report through the Rel-mode item calls while it is open, so
            // EndRelReport has to come after updateUI.
            if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid)) {
                updateUI();
                mMgrDiag.EndRelReport();
                mMgrDiag.EndDownloadReport();
                if (idx < length - 1) {
                    currentIdx = idx + 1;
                    beginRealReport(currentIdx, length);
                } else {
                    currentIdx = idx + 1;
                    long d = System.currentTimeMillis() - mtitleTc;
                    mtitleTc = System.currentTimeMillis();

                    if (mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).updateView();
                        }
                        searchData();
                    }

                }

            } else {
                // The report cannot be opened, so it is downloaded. On success the retry at the
                // same index either opens it or, if it still cannot be opened, downloads it again.
                mDownloadTc = System.currentTimeMillis();
                mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, new IOLSearchDelegate() {
                    @Override
                    public void OnSearchPicUpdate(int step, boolean finished) {
                    }

                    @Override
                    public void OnSearchFinished(int res) {
                        long d = System.currentTimeMillis() - mSearchTc;
                        mSearchTc = System.currentTimeMillis();
                        // A failed download ends loading as a failed next page does: listeners
                        // get LoadDone, and the download and the search are closed.
                        if (res != 0) {
                            for (int i = 0; i < mListeners.size(); i++) {
                                mListeners.get(i).LoadDone();
                            }
                            mMgrDiag.EndDownloadReport();
                            mMgrDiag.EndSearchReports();
                            return;
                        }
                        // Success: retry the same index, which goes through the stored check and
                        // BeginRelReport again.
                        beginRealReport(idx, length);
                    }
                });
            }

        }

    }

    public void updateUI() {
        String value = "";

        // The value of item 132353 is compared with the localized bright text to decide the
        // fault-light state. 1281 is the parent of the monitor items and 3 the parent of the
        // fault-code list, as the helper searches expect.
        value = getValueByItemId(0, 132353);
        ArrayList<String> undoneList = getUndoneList(0, 1281);
        ArrayList<String> errorCodeList = getErrorCodeList(0, 3);

        YearDiagClickItem item = new YearDiagClickItem();
        if (value.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))) {
            item.setEngine_light(1);
        } else {
            item.setEngine_light(0);
        }
        item.setDtc(errorCodeList.size());
        item.setNot_filish_num(undoneList.size());
        String undoneStr = "";
        for (int i = 0; i < undoneList.size(); i++) {
            undoneStr += undoneList.get(i) + ",";
        }
        item.setNot_finish_item(undoneStr);
        int status = 0;// 有故障码或故障灯点亮加一，未完成项超过两个再加一
        if (errorCodeList.size() > 0 || value.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright)))
            status++;
        // Worked example: one fault code and three undone monitors give a status of 2, so
        // monitor_status_pass becomes 0. No codes, a light that is not bright and two undone
        // monitors give 0, and pass becomes 1.
        if (undoneList.size() > 2)
            status++;
        HashMap<String, OLDiagModeItemValue> list = new HashMap<>();
        HashMap<String, OLDiagModeItemValue> liststate = new HashMap<>();
        // Keys are item ids as decimal strings. An id missing from the report gives a null lookup
        // below, which AnalyticalData turns into 0.
        list = getChildItemByItemId2(0, 1281, new int[]{197889, 263425, 328961, 394497, 460033, 525569, 591105, 656641, 722177, 787713, 853249});
        // 获取故障灯点亮后行驶距离、清码后暖机次数、清码后行驶距离
        liststate = getChildItemByItemId2(0, 1, new int[]{9217, 13057, 13313});

        AnalyticalReportModel model = new AnalyticalReportModel();
        model.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));
        model.setVehicle_type(mVehicleInfo.baseInfo.vehicleType);
        model.setReport_id(OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
        model.setReport_date_time(mReportTime.getTime());
        // The bright text gives 0 and anything else gives 1; comperModelGetDif picks its text from
        // this 0 versus non-zero split.
        model.setMil_status(value.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright)) ? 0 : 1);
        model.setDtc_count(errorCodeList.size());
        // ArrayList.toString gives "[P0420, P0171]"; cutting off the brackets stores "P0420,
        // P0171", the comma-and-space form that the comparison methods split and trim. An empty
        // list stores "".
        model.setDtc_detail(errorCodeList.toString().substring(1, errorCodeList.toString().length() - 1));
        model.setMonitor_status_pass(status > 0 ? 0 : 1);// 1 表示无问题，0 有问题
        model.setMonitor_status_misfire(AnalyticalData(list.get("197889")));
        model.setMonitor_status_fuel_system(AnalyticalData(list.get("263425")));
        model.setMonitor_status_components(AnalyticalData(list.get("328961")));
        model.setMonitor_status_catalyst(AnalyticalData(list.get("394497")));
        model.setMonitor_status_heated_catalyst(AnalyticalData(list.get("460033")));
        model.setMonitor_status_evaporative_system(AnalyticalData(list.get("525569")));
        model.setMonitor_status_secondary_air_system(AnalyticalData(list.get("591105")));
        model.setMonitor_status_refrigerant(AnalyticalData(list.get("656641")));
        model.setMonitor_status_oxygen_sensor(AnalyticalData(list.get("722177")));
        model.setUnitUuid(OLMgrCtrl.GetCtrl().GetUuidToString(mUnitUuid));
        model.setMonitor_status_oxygen_sensor_heater(AnalyticalData(list.get("787713")));
        model.setMonitor_status_egr_system(AnalyticalData(list.get("853249")));

        // State items missing from the report are stored as "0".
        model.setDistance_traveled_with_mil_on(liststate.get("9217") != null ? liststate.get("9217").value : "0");
        model.setWarm_ups_since_codes_cleared(liststate.get("13057") != null ? liststate.get("13057").value : "0");
        model.setDistance_traveled_since_codes_cleared(liststate.get("13313") != null ? liststate.get("13313").value : "0");
        saveModel.add(model);

        OLMgrDiagAnalyticalState mMgrAnalyticalStateDB = OLMgrCtrl.GetCtrl().mMgrAnalyticalStateDB;
        // 保存到本地数据库
        OLMgrDiagAnalyticalState.mLiteOrm.save(model);
    }


    /**
     * 搜索报告，没有报告时通知监听器加载完成
     */
    public void searchData() {
        // Returns at once after endLoadingReport, so no new search or page request starts.
        if (!isLoading)
            return;
        // A currentIdx of 0 starts a new search over all time, from the epoch to now, with 20
        // reports per page; any earlier search is ended first.
        if (currentIdx == 0) {
            Date beginTime = new Date(0);
            Date endTime = new Date();
            mtitleTc = System.currentTimeMillis();
            mSearchTc = System.currentTimeMillis();
            mMgrDiag.EndSearchReports();
            boolean isSearch = mMgrDiag.BeginSearchReports(mVehicleUuid, mUnitUuid, beginTime, endTime, 20/*SearchCount*/, new IOLSearchDelegate() {
                @Override
                public void OnSearchPicUpdate(int step, boolean finished) {
                }

                @Override
                public void OnSearchFinished(int res) {
                    long d = System.currentTimeMillis() - mSearchTc;
                    mSearchTc = System.currentTimeMillis();

                    // 搜索结束
                    int mSearchCount = mMgrDiag.GetSearchReportsCnt(mUnitUuid, mVehicleUuid);
                    // A count of zero means there is nothing to load, so listeners get LoadDone;
                    // otherwise the page is walked starting at currentIdx.
                    if (mSearchCount > 0) {
                        beginRealReport(currentIdx, mSearchCount);
                    } else {
                        if (mListeners.size() > 0) {
                            for (int i = 0; i < mListeners.size(); i++) {
                                mListeners.get(i).LoadDone();
                            }
                        }
                    }
                }
            });
        } else {
            mtitleTc = System.currentTimeMillis();
            int res = mMgrDiag.NextSearchReports();
            // Any non-zero result, 5 included, sends LoadDone and ends the search. A zero result
            // does nothing further here.
            if (res != 0) {
                if (res == 5) {//加载完成
                    if (mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).LoadDone();
                        }
                    }
                    mMgrDiag.EndSearchReports();
                } else {
                    if (mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).LoadDone();
                        }

                    }
                    mMgrDiag.EndSearchReports();
                }
            }
        }

    }

    /* 按监控状态是否变化对报告分组
     */
    public ArrayList<ShowModel> companyData(List<AnalyticalReportModel> items) {
        // Walks items in order and opens a new ShowModel whenever the four monitors checked by
        // comperMonitoringModel differ from the current group's first report. The comparison is
        // against that first report, not against the previous item. With statuses A, A, B, B, A
        // the groups cover items 0–1, 2–3 and 4, giving three ShowModels. An empty list gives an
        // empty result.
        ArrayList<ShowModel> showModels = new ArrayList<>();
        AnalyticalReportModel curAnalyticalReport = new AnalyticalReportModel();//用于判断监控状态是否发生变化
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                //第一次循环
                curAnalyticalReport = items.get(i);//第一份报告作为监控状态的比较基准
                ShowModel showModel = new ShowModel();
                showModel.Index = i;
                showModel.model = curAnalyticalReport;
                showModel.endDate = new Date(curAnalyticalReport.getReport_date_time());
                showModel.beginDate = new Date(curAnalyticalReport.getReport_date_time());
                showModels.add(showModel);
                continue;
            }
            AnalyticalReportModel b = items.get(i);
            if (comperMonitoringModel(b, curAnalyticalReport)) {
                //没有发生变化
                ShowModel showModel = showModels.get(showModels.size() - 1);
                showModel.Index = i;
                showModel.beginDate = new Date(b.getReport_date_time());
            } else {
                //发生变化
                ShowModel showModel = new ShowModel();
                showModel.Index = i;
                showModel.model = b;
                // Differences are described relative to the previous group's first report;
                // difErrorItem lists the codes of b that this report lacks.
                showModel.difMonitoringItem = comperModelGetDif(b, curAnalyticalReport);
                showModel.difErrorItem = comperModelErrorCodeGetDif(b, curAnalyticalReport);
                showModel.endDate = new Date(b.getReport_date_time());
                showModel.beginDate = new Date(b.getReport_date_time());
                showModels.add(showModel);
                curAnalyticalReport = b;
            }
        }
        return showModels;
    }
}
