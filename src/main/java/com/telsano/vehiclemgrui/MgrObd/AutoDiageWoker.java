/*
 * Walks the diagnosis reports stored for the currently selected vehicle, turns each report not yet
 * in the analytical database into an AnalyticalReportModel, saves it, and later groups saved
 * models into display entries by fault code. LoadMore starts searchData on a new thread; the
 * search callback hands control to beginRealReport, which steps through the found reports by
 * recursion, downloading any report that cannot be opened and building each opened one with
 * updateUI. After the last report of a batch, listeners get updateView and searchData asks for the
 * next batch; a failed search, next batch or download ends with LoadDone. The static currentIdx,
 * the isLoading flag and the report uuid and time fields are shared by these calls, so updateUI
 * relies on beginRealReport having set the current report first.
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
import com.syrozo.obd_logic_frame.OLMgrDiagAnalyticalReport;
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

public class AutoDiageWoker {
    /**
     * Millisecond timestamps kept as statics, so every instance shares them; the search, batch-end
     * and download paths reset them to the current time.
     */
    public static long mtitleTc = 0;
    public static long mDownloadTc = 0;
    public static long mSearchTc = 0;
    private Intent mNotifyIntent;
    private NotificationManager mNotificationMgr = null;
    private static final int NOTIFYCATION_ID = 0x03;
    private int mNotificationIconId = R.drawable.icon;
    /**
     * Matches P, C, B or U followed by four hex digits as a whole word: "Code P0004 set" yields
     * "P0004", but "XP0004" and "P00041" do not match because the word boundaries fail.
     */
    private static final Pattern DTC_CODE_PATTERN = Pattern.compile("\\b[PCBU][0-9A-Fa-f]{4}\\b");
    /**
     * Set by beginRealReport for the report being processed and read by updateUI, which therefore
     * must run after beginRealReport has filled them.
     */
    private OLUuid mReportUuid;
    private Date mReportTime;
    /**
     * Filled by the constructor from the parent unit uuid; its uuid then replaces mUnitUuid for
     * every later search and report call.
     */
    protected OLDiagUnitIdxInfo mIdxInfo = new OLDiagUnitIdxInfo();

    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
    /**
     * The vehicle's own ID when present, otherwise a default title formatted with the vehicle's
     * 1-based index.
     */
    private String vehicelCard = "";
    private OLMonitorItem mItem = new OLMonitorItem();
    /**
     * Notified with LoadDone when loading stops and with updateView after the last report of each
     * batch.
     */
    List<LoadReportListening> mListeners = new ArrayList();

    // 定义一个标记来记录是否开始
    private boolean isLoading = true;

    /**
     * Position in the current search results; 0 makes searchData begin a new search, any other
     * value makes it ask for the next batch.
     */
    public static int currentIdx = 0;
    /**
     * Keeps every model updateUI builds, in addition to the database save.
     */
    private List<AnalyticalReportModel> saveModel=new ArrayList<>();

    /**
     * Null and an already registered listener (by equals) are ignored, so each listener is
     * notified once per event.
     */
    public void AddListener(LoadReportListening listen) {
        if (!mListeners.contains(listen) && listen != null) {
            mListeners.add(listen);
        }
    }

    /**
     * Removing a listener that is not registered changes nothing.
     */
    public void RemoveListener(LoadReportListening listen) {
        mListeners.remove(listen);
    }

    /**
     * 递归查找 itemId 条目，返回其子条目中 itemId 在 ids（须升序）内的条目
     */
    private HashMap<String, OLDiagModeItemValue> getChildItemByItemId2(int pid, int itemId, int[]ids) {
        // Depth-first search from the children of pid: the first child whose itemId matches yields
        // a map of its direct children whose itemId is in ids, keyed by the itemId as a decimal
        // string. A subtree result only ends the search when it is non-empty, so a match with none
        // of the wanted children lets the search go on to later siblings; nothing found gives an
        // empty map.
        int cnt = mMgrDiag.GetRelModeReportItemCnt(pid);
        for (int i = 0; i < cnt; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(pid, i);
            if (itemValue.itemId == itemId) {
                int childCnt = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
                HashMap<String, OLDiagModeItemValue> reportBeens = new HashMap<>();
                for (int j = 0; j < childCnt; j++) {

                    OLDiagModeItemValue childItemValue = mMgrDiag.GetRelModeReportItemValue(itemValue.itemId, j);

                    // Arrays.binarySearch needs ids in ascending order; with an unsorted array a
                    // wanted child can be missed. A child with itemId 9217 is stored under the key
                    // "9217".
                    if (Arrays.binarySearch(ids, childItemValue.itemId)>=0) {
                        reportBeens.put(childItemValue.itemId + "", childItemValue);
                    }
                }
                return reportBeens;
            }
            if (mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId) > 0) {
                HashMap<String, OLDiagModeItemValue> reportBeens = getChildItemByItemId2(itemValue.itemId, itemId, ids);
                if (reportBeens != null && reportBeens.size() > 0) return reportBeens;

            }
        }
        return new HashMap<>();
    }

    /**
     * 解析故障码集合
     */
    private ArrayList<String> getErrorCodeList(int pid, int itemId) {
        // Same search shape as getChildItemByItemId2; on a match, each child whose value lacks the
        // localized no-fault text is scanned for a fault code, first in the title, then in the
        // value. A child titled "P0301 misfire" adds "P0301"; children with no code are dropped,
        // and duplicates and order are kept.
        int cnt = mMgrDiag.GetRelModeReportItemCnt(pid);
        for (int i = 0; i < cnt; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(pid, i);
            if (itemValue.itemId == itemId) {
                int childCnt = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
                ArrayList<String> error_list = new ArrayList<>();
                for (int j = 0; j < childCnt; j++) {

                    OLDiagModeItemValue childItemValue = mMgrDiag.GetRelModeReportItemValue(itemValue.itemId, j);
                    if (childItemValue.value.indexOf(VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER))==-1) {
                        String errorcode=extractDtcCode(childItemValue.title);
                        if(errorcode.length()==0) errorcode=extractDtcCode(childItemValue.value);

                        if(errorcode.length()>0)
                            error_list.add(errorcode);
                    }

                }
                return error_list;
            }
            if (mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId) > 0) {
                ArrayList<String> error_list = getErrorCodeList(itemValue.itemId, itemId);
                // An empty list from a subtree is treated as not found, so the search continues
                // with the next sibling.
                if (error_list != null && error_list.size() > 0) return error_list;

            }
        }
        return new ArrayList<>();
    }

    /**
     * Finds itemId as the other searches do and collects the titles of its children that have one
     * of four listed itemIds and whose value ReportStatusTextUtil judges undone and supported; an
     * empty list means none or not found.
     */
    private ArrayList<String> getUndoneList(int pid, int itemId) {
        int cnt = mMgrDiag.GetRelModeReportItemCnt(pid);
        for (int i = 0; i < cnt; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(pid, i);
            if (itemValue.itemId == itemId) {
                int childCnt = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
                ArrayList<String> error_list = new ArrayList<>();
                for (int j = 0; j < childCnt; j++) {

                    OLDiagModeItemValue childItemValue = mMgrDiag.GetRelModeReportItemValue(itemValue.itemId, j);

                    // Children with any other itemId are skipped whatever their status.
                    if(childItemValue.itemId==0x0b0501||childItemValue.itemId==0x0c0501||childItemValue.itemId==0x0d0501||childItemValue.itemId==0x060501) {

                        if(ReportStatusTextUtil.isUndoneAndSupported(childItemValue.value))
                            error_list.add(childItemValue.title);
                    }
                }
                return error_list;
            }
            if (mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId) > 0) {
                ArrayList<String> error_list = getUndoneList(itemValue.itemId, itemId);
                if (error_list != null && error_list.size() > 0) return error_list;

            }
        }
        return new ArrayList<>();
    }

    /**
     * 递归查找指定 itemId 的值
     **/
    private String getValueByItemId(int pid, int itemId) {
        // Returns the value of the first match in depth-first order; the empty string means not
        // found, so a match whose value is itself empty cannot be told apart and the search keeps
        // going.
        int cnt = mMgrDiag.GetRelModeReportItemCnt(pid);
        for (int i = 0; i < cnt; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(pid, i);
            if (itemValue.itemId == itemId) {
                return itemValue.value;
            }
            if (mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId) > 0) {
                String value = getValueByItemId(itemValue.itemId, itemId);
                if (!value.equals("")) return value;
            }
        }
        return "";
    }

    /**
     * 从文本中提取故障码（仅匹配 OBD2 常见格式：P/C/B/U + 4位十六进制字符，如 P0004、C1234）
     *
     * @param text 条目标题或数值中可能包含的文本
     * @return 故障码（大写），未匹配返回空字符串
     */
    private String extractDtcCode(String text) {
        // Null or empty text gives ""; only the first match is taken and it is uppercased, so
        // "P0a1f" becomes "P0A1F".
        if (text == null || text.length() == 0) return "";
        Matcher m = DTC_CODE_PATTERN.matcher(text);
        if (m.find()) {
            return m.group().toUpperCase();
        }
        return "";
    }

    /**
     * Field initializers run before the constructor body, so the constructor can use mMgrDiag even
     * though it is declared below the other fields.
     */
    private OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

    private OLUuid mUnitUuid;
    private OLUuid mVehicleUuid;
    private String mVehicleUuidString;

    public AutoDiageWoker() {
        // The language type chooses between two parent unit uuids; the chosen one is only used to
        // look up mIdxInfo, whose uuid replaces it below.
        if (StaticTools.getLanguageType(VehicleMgrApp.mApplication) == 1) {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("4A3D2B76CFFD4F5B9D4B86766C4E71C0");//汽车
        } else {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("44344FD32BF244F0B7CA494638F1A93A");//汽车
        }

        // The vehicle is fixed when the worker is built; selecting another vehicle later needs a
        // new instance.
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
        // Without a vehicle ID the title uses GetVehicleIdx plus one, so index 0 is formatted as
        // 1.
        if (mVehicleInfo.baseInfo.vehicleID != null && mVehicleInfo.baseInfo.vehicleID.length() > 0) {
            vehicelCard = mVehicleInfo.baseInfo.vehicleID;
        } else {
            int idx = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1;
            vehicelCard = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleDefTitleFormat), idx);
        }

        mMgrDiag.GetUnitIdxInfoByParentUuid(mUnitUuid, mIdxInfo);
        mUnitUuid = mIdxInfo.uuid;

    }

    /**
     * Reads the report currently opened by BeginRelReport, builds one AnalyticalReportModel from
     * the MIL value, the undone monitor titles, the fault codes and selected monitor items, keeps
     * it in saveModel and saves it to the database.
     */
    public void updateUI() {
        String nomil = getValueByItemId(0, 0x020501); //故障灯状态
        ArrayList<String> undonelist = getUndoneList(0, 0x0501); //未完成项
        ArrayList<String> errorcodelist = getErrorCodeList(0, 3); //获取错误码列表
        String nofinishitem="";
        YearDiagClickItem item = new YearDiagClickItem();
        if (nomil.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))) {
            item.setEngine_light(1);
        } else {
            item.setEngine_light(0);
        }
        // 1 when there is any fault code or the MIL value equals the localized bright text, plus 1
        // when more than two monitors are undone. No codes, light off and three undone items give
        // 1, so monitor_status_pass below is 0; with two undone items it stays 0 and pass is 1.
        int noNum=errorcodelist.size()>0||nomil.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))?1:0;

        item.setDtc(errorcodelist.size());

        item.setNot_filish_num(undonelist.size());
        if(undonelist.size()>2){
            noNum+=1;
        }

        // Each title is followed by a comma, so ["A","B"] becomes "A,B," with a trailing comma.
        for(int i=0;i<undonelist.size();i++){
            nofinishitem+=undonelist.get(i)+",";
        }
        item.setNot_finish_item(nofinishitem);

        HashMap<String, OLDiagModeItemValue> repos = new HashMap<>();
        HashMap<String, OLDiagModeItemValue> others = new HashMap<>();
        // Both id arrays are in ascending order as the binary search needs; their decimal strings
        // are the keys read from repos and others below.
        int[]moniter={197889, 263425, 328961, 394497, 460033, 525569, 591105, 656641, 722177, 787713, 853249};
        repos = getChildItemByItemId2(0, 0x0501, moniter);//搜索MonitoringStatus状态数据
        others = getChildItemByItemId2(0, 1, new int[]{9217, 13057, 13313});

        AnalyticalReportModel tempModel=new AnalyticalReportModel();
        tempModel.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));
        tempModel.setVehicle_type(mVehicleInfo.baseInfo.vehicleType);
        tempModel.setReport_id(OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
        // mReportTime is only set by beginRealReport, so updateUI needs that call to have run
        // first.
        tempModel.setReport_date_time(mReportTime.getTime());
        // 0 when the MIL value equals the bright text, 1 otherwise, including when the item was
        // not found and the value is "".
        tempModel.setMil_status(nomil.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))?0:1);
        tempModel.setDtc_count(errorcodelist.size());
        // ArrayList.toString gives "[P0301, P0420]"; cutting the first and last characters leaves
        // "P0301, P0420", and an empty list "[]" leaves "". The comparison methods split this on
        // commas and trim each part.
        tempModel.setDtc_detail(errorcodelist.toString().substring(1,errorcodelist.toString().length()-1));
        tempModel.setMonitor_status_pass(noNum<=0?1:0);
        // A monitor id missing from repos gives null, which AnalyticalData maps to 0.
        tempModel.setMonitor_status_misfire(AnalyticalData(repos.get("197889")));
        tempModel.setMonitor_status_fuel_system(AnalyticalData(repos.get("263425")));
        tempModel.setMonitor_status_components(AnalyticalData(repos.get("328961")));
        tempModel.setMonitor_status_catalyst(AnalyticalData(repos.get("394497")));
        tempModel.setMonitor_status_heated_catalyst(AnalyticalData(repos.get("460033")));
        tempModel.setMonitor_status_evaporative_system(AnalyticalData(repos.get("525569")));
        tempModel.setMonitor_status_secondary_air_system(AnalyticalData(repos.get("591105")));
        tempModel.setMonitor_status_refrigerant(AnalyticalData(repos.get("656641")));
        tempModel.setMonitor_status_oxygen_sensor(AnalyticalData(repos.get("722177")));
        tempModel.setUnitUuid(OLMgrCtrl.GetCtrl().GetUuidToString(mUnitUuid));
        tempModel.setMonitor_status_oxygen_sensor_heater(AnalyticalData(repos.get("787713")));
        tempModel.setMonitor_status_egr_system(AnalyticalData(repos.get("853249")));
        // Items missing from others are stored as "0".
        tempModel.setDistance_traveled_with_mil_on(others.get("9217")!=null?others.get("9217").value:"0");
        tempModel.setWarm_ups_since_codes_cleared(others.get("13057")!=null?others.get("13057").value:"0");
        tempModel.setDistance_traveled_since_codes_cleared(others.get("13313")!=null?others.get("13313").value:"0");
        saveModel.add(tempModel);
        // Once saved, beginRealReport's lookup by vehicle and report id finds this model, so the
        // report is skipped on later runs.
        OLMgrDiagAnalyticalReport.mLiteOrm.save(tempModel);

    }

    /**
     * Status code for one monitor item: null or not supported gives 0, undone gives 2, anything
     * else 1. getStatus turns these same codes into text. The not-supported check comes first, so
     * a value matching both tests yields 0.
     */
    public int AnalyticalData(OLDiagModeItemValue olDiagModeItemValue){
        if(olDiagModeItemValue==null)
            return 0;
        if(ReportStatusTextUtil.isNotSupported(olDiagModeItemValue.value)){
            return 0;
        }else if(ReportStatusTextUtil.isUndone(olDiagModeItemValue.value)){
            return 2;
        }else {
            return 1;
        }
    }

    // 搜索会阻塞，所以在新的线程中启动
    public void LoadMore() {
        // Resetting the index and flag makes searchData begin a fresh search; the search calls
        // block, so they run on a new thread.
        currentIdx = 0;
        isLoading = true;
        MyRunnable runnable = new MyRunnable();
        new Thread(runnable).start();
    }

    /**
     * Runs searchData on the thread LoadMore starts.
     */
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            searchData();
        }
    }

    /**
     * The flag is cleared before the search, open report and download are ended, so the next entry
     * into searchData or beginRealReport returns at once.
     */
    public void endLoadingReport() {
        isLoading = false;
        mMgrDiag.EndSearchReports();
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
    }

    public void searchData() {
        if (!isLoading) {
            return;
        }

        // A new search covers every report from Date(0) to now; any search still open is ended
        // before the new one begins.
        if (currentIdx == 0) {
            Date dateTimeBegin = new Date(0);
            Date dateTimeEnd = new Date();
            mtitleTc = System.currentTimeMillis();
            mSearchTc = System.currentTimeMillis();

            mMgrDiag.EndSearchReports();
            boolean isSearch = mMgrDiag.BeginSearchReports(mVehicleUuid, mUnitUuid, dateTimeBegin, dateTimeEnd, 20, new IOLSearchDelegate() {
                @Override
                public void OnSearchFinished(int result) {
                    long te = System.currentTimeMillis() - mSearchTc;
                    mSearchTc = System.currentTimeMillis();
                    // Reports found start the chain at currentIdx, which is 0 here; none found
                    // sends LoadDone to every listener and nothing else runs.
                    int cnt = mMgrDiag.GetSearchReportsCnt(mUnitUuid, mVehicleUuid);
                    if (cnt > 0) {
                        beginRealReport(currentIdx, cnt);
                    } else {
                        if (mListeners.size() > 0) {
                            for (int i = 0; i < mListeners.size(); i++) {
                                mListeners.get(i).LoadDone();
                            }
                        }
                    }
                }

                @Override
                public void OnSearchPicUpdate(int progress, boolean isUnZip) {
                }
            });
        } else {
            // Asks for the next batch; any nonzero result, 5 or otherwise, takes the same path:
            // listeners get LoadDone and the search is ended.
            mtitleTc = System.currentTimeMillis();
            int ret = mMgrDiag.NextSearchReports();
            if (ret != 0) {
                if (ret == 5) {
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

    /**
     * Handles the report at idx of the current search results and recurses to idx + 1. Reports
     * already in the analytical database are skipped; others are opened with BeginRelReport, built
     * by updateUI and closed, or downloaded first when they cannot be opened. With totalCnt 3, idx
     * 0 and 1 recurse; idx 2 sets currentIdx to 3, notifies updateView and calls searchData, which
     * then asks for the next batch.
     */
    public void beginRealReport(int idx, int totalCnt) {
        if (!isLoading) return;
        OLDiagReportInfo reportInfo = new OLDiagReportInfo();
        mMgrDiag.GetSearchReportsInfoByIdx(mUnitUuid, idx, mVehicleUuid, reportInfo);
        mReportUuid = reportInfo.uuid;
        mReportTime = reportInfo.beginTime;
        List<AnalyticalReportModel> newList = new ArrayList<>();

        // The key is the vehicle uuid string plus the report uuid string; a non-empty result means
        // the report was analysed before.
        int length = OLMgrCtrl.GetCtrl().mMgrAnalyticalDB.getObjListByReportId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid),OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid)).size();

        if (length > 0) {
            // Not yet the last index, so move on; the last index ends the batch and requests the
            // next one.
            if (idx < totalCnt - 1) {
                currentIdx = idx + 1;
                beginRealReport(currentIdx, totalCnt);
            } else {
                currentIdx = idx + 1;
                long l2 = System.currentTimeMillis() - mtitleTc;
                mtitleTc = System.currentTimeMillis();
                if (mListeners.size() > 0) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).updateView();
                    }
                }
                searchData();
            }
        } else {
            //准备加载
            if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid)) {

                // updateUI reads items of the open report, so it must run between BeginRelReport
                // and EndRelReport.
                updateUI();
                mMgrDiag.EndRelReport();
                mMgrDiag.EndDownloadReport();

                if (idx < totalCnt - 1) {
                    currentIdx = idx + 1;
                    beginRealReport(currentIdx, totalCnt);
                } else {

                    currentIdx = idx + 1;
                    long l2 = System.currentTimeMillis() - mtitleTc;
                    mtitleTc = System.currentTimeMillis();
                    if (mListeners.size() > 0) {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).updateView();
                        }
                    }
                    searchData();
                }
            } else {
                mDownloadTc = System.currentTimeMillis();
                mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, new IOLSearchDelegate() {
                    @Override
                    public void OnSearchFinished(int result) {
                        long te = System.currentTimeMillis() - mSearchTc;
                        mSearchTc = System.currentTimeMillis();
                        // A failed download ends loading as a failed next page does: listeners
                        // get LoadDone, and the download and the search are closed.
                        if (result != 0) {
                            for (int i = 0; i < mListeners.size(); i++) {
                                mListeners.get(i).LoadDone();
                            }
                            mMgrDiag.EndDownloadReport();
                            mMgrDiag.EndSearchReports();
                            return;
                        }

                        // After a successful download the same idx is tried again, this time
                        // taking the open path.
                        beginRealReport(idx, totalCnt);
                    }

                    @Override
                    public void OnSearchPicUpdate(int progress, boolean isUnZip) {

                    }
                });
            }
        }
    }

    /**
     * Text for the status codes from AnalyticalData: 0 not supported, 1 done, 2 undone; any other
     * value gives "".
     */
    public String getStatus(int status) {
        String result ="";
        if(status==0){
           result = VehicleMgrApp.mApp.getContext().getString(R.string.year_report_not_support);
        }else if(status==1){
            result = VehicleMgrApp.mApp.getContext().getString(R.string.year_report_done);
        }else if(status==2){
            result = VehicleMgrApp.mApp.getContext().getString(R.string.year_report_undone);
        }
        return result;
    }

    /**
     * Groups models into ShowModel entries. The first model opens a group; each later model is
     * compared with the model that opened the latest group. If all its fault codes appear there,
     * it joins that group, moving Index and beginDate to itself; otherwise it opens a new group
     * with difference lists against that model. With details "P0301", "P0301", "P0301, P0420"
     * there are two groups: indices 0 to 1, and one opened at 2 whose difErrorItem names P0420.
     */
    public ArrayList<ShowModel> companyData(List<AnalyticalReportModel> alllist){
        ArrayList<ShowModel> newlist=new ArrayList<>();
        AnalyticalReportModel lastModel=new AnalyticalReportModel();
        for (int i=0;i<alllist.size();i++){
            if(i==0){
                lastModel=alllist.get(i);
                ShowModel showModel=new ShowModel();
                showModel.Index=i;
                showModel.model=lastModel;
                showModel.endDate=new Date(lastModel.getReport_date_time());
                showModel.beginDate=new Date(lastModel.getReport_date_time());
                newlist.add(showModel);
            }else {
                AnalyticalReportModel nowModel=alllist.get(i);
                if(comperErrorCodeModel(nowModel,lastModel)){
                    ShowModel lastShowModel=newlist.get(newlist.size()-1);
                    lastShowModel.Index=i;
                    lastShowModel.beginDate=new Date(nowModel.getReport_date_time());
                }else {//故障码不一致
                    ShowModel newShowModel=new ShowModel();
                    newShowModel.Index=i;
                    newShowModel.model=nowModel;
                    newShowModel.difMonitoringItem=this.comperModelGetDif(nowModel,lastModel);
                    newShowModel.difErrorItem=this.comperModelErrorCodeGetDif(nowModel,lastModel);
                    newShowModel.endDate=new Date(nowModel.getReport_date_time());
                    newShowModel.beginDate=new Date(nowModel.getReport_date_time());
                    newlist.add(newShowModel);
                    lastModel=nowModel;
                }
            }
        }
        return newlist;

    }

    /**
     * True only when pass state, fault-code count, MIL state, all eleven monitor states and the
     * warm-up count are equal; the distance fields are not compared.
     */
    public boolean comperMonitoringModel(AnalyticalReportModel newmodel,AnalyticalReportModel lastModel){
        if(newmodel.getMonitor_status_pass()!=lastModel.getMonitor_status_pass()){
            return false;
        }else if(newmodel.getDtc_count()!=lastModel.getDtc_count()){
            return false;
        }else if(newmodel.getMil_status()!=lastModel.getMil_status()){
            return false;
        }else if(newmodel.getMonitor_status_misfire()!=lastModel.getMonitor_status_misfire()){
            return false;
        }else if(newmodel.getMonitor_status_fuel_system()!=lastModel.getMonitor_status_fuel_system()){
            return false;
        }else if(newmodel.getMonitor_status_components()!=lastModel.getMonitor_status_components()){
            return false;
        }else if(newmodel.getMonitor_status_catalyst()!=lastModel.getMonitor_status_catalyst())
        {
            return false;
        }else if(newmodel.getMonitor_status_heated_catalyst()!=lastModel.getMonitor_status_heated_catalyst()){
            return false;
        }else if(newmodel.getMonitor_status_evaporative_system()!=lastModel.getMonitor_status_evaporative_system()){
            return false;
        }else if(newmodel.getMonitor_status_secondary_air_system()!=lastModel.getMonitor_status_secondary_air_system()){
            return false;
        }else if(newmodel.getMonitor_status_refrigerant()!=lastModel.getMonitor_status_refrigerant()){
            return false;
        }else if(newmodel.getMonitor_status_oxygen_sensor()!=lastModel.getMonitor_status_oxygen_sensor()){
            return false;
        }else if(newmodel.getMonitor_status_oxygen_sensor_heater()!=lastModel.getMonitor_status_oxygen_sensor_heater()){
            return false;
        }else if(newmodel.getMonitor_status_egr_system()!=lastModel.getMonitor_status_egr_system()){
            return false;
        }else if(!newmodel.getWarm_ups_since_codes_cleared().equals(lastModel.getWarm_ups_since_codes_cleared())){
            return false;
        }
        return true;
    }

    /**
     * True when every fault code of newmodel also appears in lastModel, so it is not symmetric:
     * new "P0301" against last "P0301, P0420" is true, the reverse false. An empty detail splits
     * into one empty string, so empty against "P0301" is false.
     */
    public boolean comperErrorCodeModel(AnalyticalReportModel newmodel,AnalyticalReportModel lastModel){
        String[] newerrorCodeList=newmodel.getDtc_detail().split(",");
        String[] oldErrorCodeList=lastModel.getDtc_detail().split(",");
        for (int i=0;i<newerrorCodeList.length;i++){
            boolean isHave=false;
            for (int j=0;j<oldErrorCodeList.length;j++){
                if(newerrorCodeList[i].trim().equals(oldErrorCodeList[j].trim())){
                    isHave=true;
                    break;
                }
            }
            if(isHave==false){
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same subset loop and joins the new codes missing from lastModel, untrimmed and
     * without separators, into one string for the report_autoDiag17 format; the list holds at most
     * one entry and is empty when nothing is missing.
     */
    public List<String> comperModelErrorCodeGetDif(AnalyticalReportModel newmodel,AnalyticalReportModel lastModel){
        List<String> difString=new ArrayList<>();
        String[] newerrorCodeList=newmodel.getDtc_detail().split(",");
        String[] oldErrorCodeList=lastModel.getDtc_detail().split(",");
        String retext="";
        for (int i=0;i<newerrorCodeList.length;i++){
            boolean isHave=false;
            for (int j=0;j<oldErrorCodeList.length;j++){
                if(newerrorCodeList[i].trim().equals(oldErrorCodeList[j].trim())){
                    isHave=true;
                    break;
                }

            }
            if(isHave==false){

                retext=retext+newerrorCodeList[i];
            }
        }
        if(retext.length()>0)
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag17),retext));

        return difString;
    }

    /**
     * Adds one localized line for each field that differs, in the order comperMonitoringModel
     * checks them. Pass and MIL states choose between two strings by whether the value is 0,
     * monitors use getStatus, and the code count and warm-ups are inserted as they are; identical
     * models give an empty list.
     */
    public List<String> comperModelGetDif(AnalyticalReportModel newmodel,AnalyticalReportModel lastModel){
        List<String> difString=new ArrayList<>();
        if(newmodel.getMonitor_status_pass()!=lastModel.getMonitor_status_pass()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_njsftg),newmodel.getMonitor_status_pass()==0?VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag15):VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag16)));
        }
        if(newmodel.getDtc_count()!=lastModel.getDtc_count()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_gzmgs),newmodel.getDtc_count()));
        }
        if(newmodel.getMil_status()!=lastModel.getMil_status()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_gzdzt),newmodel.getMil_status()==0?VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag13):VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag14)));
        }
        if(newmodel.getMonitor_status_misfire()!=lastModel.getMonitor_status_misfire()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag1),getStatus(newmodel.getMonitor_status_misfire())));
        }
        if(newmodel.getMonitor_status_fuel_system()!=lastModel.getMonitor_status_fuel_system()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag2),getStatus(newmodel.getMonitor_status_fuel_system())));
        }
        if(newmodel.getMonitor_status_components()!=lastModel.getMonitor_status_components()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag3),getStatus(newmodel.getMonitor_status_components())));
        }
        if(newmodel.getMonitor_status_catalyst()!=lastModel.getMonitor_status_catalyst())
        {
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag4),getStatus(newmodel.getMonitor_status_catalyst())));
        }
        if(newmodel.getMonitor_status_heated_catalyst()!=lastModel.getMonitor_status_heated_catalyst()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag5),getStatus(newmodel.getMonitor_status_heated_catalyst())));
        }
        if(newmodel.getMonitor_status_evaporative_system()!=lastModel.getMonitor_status_evaporative_system()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag6),getStatus(newmodel.getMonitor_status_evaporative_system())));
        }
        if(newmodel.getMonitor_status_secondary_air_system()!=lastModel.getMonitor_status_secondary_air_system()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag7),getStatus(newmodel.getMonitor_status_secondary_air_system())));
        }
        if(newmodel.getMonitor_status_refrigerant()!=lastModel.getMonitor_status_refrigerant()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag8),getStatus(newmodel.getMonitor_status_refrigerant())));
        }
        if(newmodel.getMonitor_status_oxygen_sensor()!=lastModel.getMonitor_status_oxygen_sensor()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag9),getStatus(newmodel.getMonitor_status_oxygen_sensor())));
        }
        if(newmodel.getMonitor_status_oxygen_sensor_heater()!=lastModel.getMonitor_status_oxygen_sensor_heater()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag10),getStatus(newmodel.getMonitor_status_oxygen_sensor_heater())));
        }
        if(newmodel.getMonitor_status_egr_system()!=lastModel.getMonitor_status_egr_system()){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag11),getStatus(newmodel.getMonitor_status_egr_system())));
        }
        if(!newmodel.getWarm_ups_since_codes_cleared().equals(lastModel.getWarm_ups_since_codes_cleared())){
            difString.add(String.format(VehicleMgrApp.mApp.getContext().getString(R.string.report_autoDiag12),newmodel.getWarm_ups_since_codes_cleared()));
        }
        return difString;
    }


    /**
     * Index is the source-list position of the latest model merged into the group, model the one
     * that opened it; for the first group both difference lists stay null.
     */
    public class ShowModel{
        public int Index;
        public AnalyticalReportModel  model;
        public List<String> difMonitoringItem;
        public List<String> difErrorItem;
        public Date    beginDate;
        public Date    endDate;


    }

    /**
     * LoadDone marks the end of loading (no reports found, no next batch, or a failed download);
     * updateView follows the last report of each batch.
     */
    public interface LoadReportListening {
        void LoadDone();

        void updateView();

    }

}
