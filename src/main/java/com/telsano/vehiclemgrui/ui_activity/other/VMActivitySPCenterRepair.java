/*
 * Lists repair appointments for the selected vehicle, fetched page by page through the user
 * manager's search API, and opens a detail screen for a tapped entry. onCreate builds the list and
 * calls searchRecords, which checks login state and starts a search covering everything from the
 * epoch up to creation time, with this activity as the delegate. Results reach OnSearchFinished,
 * which appends new records to a RepairSessionList and refreshes the adapter. mStatus controls the
 * list's trailing row. SEARCHING shows a searching row, FINISH shows a button that asks for the
 * next page, and WHOLEFINISH shows no extra row. onDestroy ends the search.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VMActivitySPCenterRepair extends BaseActivity
        implements IOLSearchDelegate {
    private OLUuid mVehicleUuid;
    private OLMgrCtrl mMgrCtrl;
    private OLMgrUser mMgrUser;
    private ControlTitleView mNaviBar;
    private ListView mList;
    LayoutInflater mInflater = null;
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Paging states. SEARCHING means a page request is in flight, FINISH means a page has arrived
     * and more may follow, and WHOLEFINISH means no more paging will happen.
     */
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;
    private int mStatus = STATUS_SEARCHING;

    private View mViewSearching; // 正在查询更多
    private View mViewSearch; // 查询更多
    /**
     * Row view types. Type_Count must equal the number of distinct types getItemViewType can
     * return, because ListView recycles rows per type.
     */
    private static final int Type_Record = 0;
    private static final int Type_Searching = 1;
    private static final int Type_Search = 2;
    private static final int Type_Count = 3;

    private Date mBeginDate;
    private Date mEndDate;

    private MyRepairSessionAdapter mRepairSessionAdapter;

    /**
     * Local copy of the search results in arrival order; index i here is result index i in the
     * manager because OnSearchFinished appends starting at the current size.
     */
    public class RepairSessionList {
        public ArrayList<OLSPRepairSession> sessions = new ArrayList<OLSPRepairSession>();

        public void addSession(OLSPRepairSession recordMileil) {
            sessions.add(recordMileil);
        }

        public OLSPRepairSession getSession(int nIndex) {
            // Out-of-range positions return null. The trailing row's position equals the size, so
            // tapping the searching or next row opens nothing.
            if (nIndex < 0 || nIndex >= sessions.size()) return null;
            return sessions.get(nIndex);
        }

        public int getCount3() {
            return sessions.size();
        }

        /**
         * Guards only the empty case; any other out-of-range index throws, so callers must pass
         * positions of record rows only.
         */
        public String getStatusText(int nIndex) {
            if (sessions.size() == 0) return "";
            return sessions.get(nIndex).status;
        }

        public String getTimeText(int nIndex) {
            if (sessions.size() == 0) return "";
            return mSdformat.format(sessions.get(nIndex).bespeak);
        }
    }

    private RepairSessionList mRepairAppiontMgr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_center_repair_maintain);

        VehicleMgrApp.mApp.pushActivity(this);
        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrUser = mMgrCtrl.mMgrUser;
        mVehicleUuid = mMgrUser.GetCurSelVehicle();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivitySPCenterRepair.this.finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VMActivitySPCenterRepair.this, VMActivitySPCenterRepairMaintainInsert.class);
                intent.putExtra("requestActivity", "RepairSession");
                startActivity(intent);
            }
        });

        mRepairAppiontMgr = new RepairSessionList();
        {
            // Range runs from the epoch to the moment the activity was created; later pages reuse
            // this fixed end.
            mBeginDate = new Date(0);
            mEndDate = new Date();
        }

        mInflater = LayoutInflater.from(this);
        mList = (ListView) findViewById(R.id.list_record);
        mRepairSessionAdapter = new MyRepairSessionAdapter();
        mList.setAdapter(mRepairSessionAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list position maps directly to a session index because record rows come first
                // and the single extra row is last.
                OLSPRepairSession recordRepair = VMActivitySPCenterRepair.getRepairAppiontMgr(VMActivitySPCenterRepair.this).getSession(position);
                if (recordRepair != null) {
                    Intent intent = new Intent(VMActivitySPCenterRepair.this, VMActivitySPCenterRepairRecord.class);
                    Bundle bundle = new Bundle();
                    // The receiving screen must read back this same key.
                    bundle.putSerializable("requestRepair", recordRepair);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Set before searching so the first layout already shows the searching row; searchRecords
        // overrides it with WHOLEFINISH if the search cannot start.
        mStatus = STATUS_SEARCHING;
        searchRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called even when searchRecords never began a search, for example when the user is not
        // logged in.
        mMgrUser.SearchRepairSessionsEnd(mVehicleUuid);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public class MyRepairSessionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one trailing row while paging is still possible. With 20 sessions and FINISH
            // there are 21 rows, and row 20 is the next button; WHOLEFINISH gives 20.
            return mStatus == STATUS_SEARCHING || mStatus == STATUS_FINISH
                    ? VMActivitySPCenterRepair.getRepairAppiontMgr(VMActivitySPCenterRepair.this).getCount3() + 1
                    : VMActivitySPCenterRepair.getRepairAppiontMgr(VMActivitySPCenterRepair.this).getCount3();
        }

        @Override
        public Object getItem(int position) {
            // Not used for clicks; the click listener fetches sessions through getSession instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position past the last session becomes a special row, and its type depends
            // on the current status.
            switch (mStatus) {
                case STATUS_SEARCHING:
                    if (position >= VMActivitySPCenterRepair.getRepairAppiontMgr(VMActivitySPCenterRepair.this).getCount3()) {
                        return Type_Searching;
                    }
                    break;
                case STATUS_FINISH:
                    if (position >= VMActivitySPCenterRepair.getRepairAppiontMgr(VMActivitySPCenterRepair.this).getCount3()) {
                        return Type_Search;
                    }
                    break;
                default:
                    break;
            }
            return Type_Record;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View view = convertView;
            switch (viewType) {
                case Type_Record:
                    ViewHolder holder = null;
                    // ListView supplies a convertView only of the same view type, so a non-null
                    // one here always carries a ViewHolder tag.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        view = mInflater.inflate(R.layout.list_item_record, null);
                        holder.tv_repair_session_time = (TextView) view.findViewById(R.id.tv_time);
                        holder.tv_repair_session_status = (TextView) view.findViewById(R.id.tv_status);

                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                        view = convertView;
                    }

                    holder.tv_repair_session_time.setText(VMActivitySPCenterRepair.
                            getRepairAppiontMgr(VMActivitySPCenterRepair.this).getTimeText(position));
                    holder.tv_repair_session_status.setText(VMActivitySPCenterRepair.
                            getRepairAppiontMgr(VMActivitySPCenterRepair.this).getStatusText(position));
                    break;
                case Type_Searching:
                    // The searching and next-button rows are single shared View instances inflated
                    // in searchRecords. They are null if the search never began, but then the
                    // status is WHOLEFINISH and these types are never requested.
                    view = VMActivitySPCenterRepair.getViewSearching(VMActivitySPCenterRepair.this);
                    break;
                case Type_Search:
                    view = VMActivitySPCenterRepair.getViewSearch(VMActivitySPCenterRepair.this);
                    break;
                default:
                    break;
            }
            return view;
        }

        public class ViewHolder {
            public TextView tv_repair_session_time;
            public TextView tv_repair_session_status;
        }
    }

    @SuppressLint("InflateParams")
    public void searchRecords() {
        // Each of the three refusal branches sets WHOLEFINISH so the list shows no trailing row;
        // the not-logged-in case also opens the login screen.
        if (!mMgrCtrl.IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
            mStatus = STATUS_WHOLEFINISH;
        } else if (!mMgrCtrl.IsOnlineLogined()) {
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
        } else if (!mMgrUser.SearchRepairSessionsBegin(mVehicleUuid, 20, mBeginDate, mEndDate, this)) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
        } else {
            // The trailing-row views are inflated only after the search has started, and each is
            // inflated once and then reused.
            mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);

            mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
            Button btn_next = (Button) mViewSearch.findViewById(R.id.btn_next);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only in FINISH, so taps while a page is loading are ignored.
                    if (VMActivitySPCenterRepair.getStatus(VMActivitySPCenterRepair.this) == STATUS_FINISH) {
                        // If Next is refused, the search is ended and the list closes with
                        // WHOLEFINISH. If ending also fails, the status stays FINISH and the
                        // button remains for a retry.
                        if (VMActivitySPCenterRepair.getMgrUser(VMActivitySPCenterRepair.this).SearchRepairSessionsNext
                                (VMActivitySPCenterRepair.getVehicleUuid(VMActivitySPCenterRepair.this)))
                        {
                            VMActivitySPCenterRepair.setStatus(VMActivitySPCenterRepair.this, STATUS_SEARCHING);
                            VMActivitySPCenterRepair.getRepairSessionAdapter(VMActivitySPCenterRepair.this).notifyDataSetChanged();
                        } else if (VMActivitySPCenterRepair.getMgrUser(VMActivitySPCenterRepair.this).SearchRepairSessionsEnd
                                (VMActivitySPCenterRepair.getVehicleUuid(VMActivitySPCenterRepair.this)))
                        {
                            VMActivitySPCenterRepair.setStatus(VMActivitySPCenterRepair.this, STATUS_WHOLEFINISH);
                            VMActivitySPCenterRepair.getRepairSessionAdapter(VMActivitySPCenterRepair.this).notifyDataSetChanged();
                            StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                        } else {
                            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void OnSearchFinished(int retCode) {
        // -21: network error, 0: ok, 5: search enumeration finished
        if (retCode == -21) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            // A page in flight falls back to FINISH so the next button returns; WHOLEFINISH is
            // left alone.
            if (mStatus == STATUS_SEARCHING) mStatus = STATUS_FINISH;
        } else if (retCode == 0 ||
                retCode == 5) {
            // 5 means the enumeration is exhausted, so no next button is shown; 0 means more pages
            // may follow.
            if (retCode == 5) {
                mStatus = STATUS_WHOLEFINISH;
                StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
            } else {
                mStatus = STATUS_FINISH;
            }

            // count is the total number of records retrieved so far. Only indices from the cached
            // size up to count - 1 are fetched. With 20 cached and 40 reported, indices 20 to 39
            // are appended; if count is not above the cache size, nothing is added.
            int count = mMgrUser.GetSearchRepairSessionsRetRecordCnt(mVehicleUuid);
            if (count == 0) {
                StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                // Overrides the FINISH set above, so an empty result never offers a next button.
                mStatus = STATUS_WHOLEFINISH;
            } else {
                int count3 = mRepairAppiontMgr.getCount3();
                if (count3 != count) {
                    for (int i = count3; i < count; i++) {
                        OLSPRepairSession recordRepair = mMgrUser.GetSearchRepairSessionsRetRecordByIdx(mVehicleUuid, i);
                        mRepairAppiontMgr.addSession(recordRepair);
                    }
                }
            }

        } else {
            // On a network error or other failure, a page in flight falls back to FINISH so the
            // next button shows again.
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            if (mStatus == STATUS_SEARCHING) mStatus = STATUS_FINISH;
        }
        // Runs after every callback so the row count and trailing row follow the new status.
        mRepairSessionAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnSearchPicUpdate(int totalPicCount, boolean isPicUpdate) {

    }

    /**
     * Static accessors through which the listeners and adapter above read and change this
     * activity's state; setStatus must be followed by notifyDataSetChanged for the list to update.
     */
    public static OLMgrUser getMgrUser(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mMgrUser;
    }

    public static OLUuid getVehicleUuid(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mVehicleUuid;
    }

    public static RepairSessionList getRepairAppiontMgr(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mRepairAppiontMgr;
    }

    public static MyRepairSessionAdapter getRepairSessionAdapter(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mRepairSessionAdapter;
    }

    public static int getStatus(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mStatus;
    }

    public static void setStatus(VMActivitySPCenterRepair mainActivity, int status) {
        mainActivity.mStatus = status;
    }

    public static View getViewSearching(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mViewSearching;
    }

    public static View getViewSearch(VMActivitySPCenterRepair mainActivity) {
        return mainActivity.mViewSearch;
    }
}
