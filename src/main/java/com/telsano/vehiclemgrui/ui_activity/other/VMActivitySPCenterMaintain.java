/*
 * Shows a paged list of maintenance sessions for the user's currently selected vehicle, fetched
 * through the OLMgrUser search calls. onCreate wires the views and calls searchRecords, which
 * checks login and online state and then starts a search with this activity as the delegate.
 * Results arrive in OnSearchFinished, which copies any new records into a SessionList and
 * refreshes the adapter. mStatus drives the list: while it is SEARCHING or FINISH, one extra
 * footer row shows either a searching view or a view whose button asks for the next page. The
 * search is ended in onDestroy. Static accessors give the listeners and inner classes access to
 * the activity's fields.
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
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("InflateParams")
public class VMActivitySPCenterMaintain extends BaseActivity implements IOLSearchDelegate {
    /**
     * Row view types. Type_Count is returned by getViewTypeCount, and ListView needs every
     * getItemViewType value to be below it, so it must grow if a type is added.
     */
    private final static int Type_Record = 0;
    private final static int Type_Searching = 1;
    private final static int Type_Search = 2;
    private final static int Type_Count = 3;

    /**
     * SEARCHING means a page request is in flight, FINISH means a page arrived and another may
     * follow, WHOLEFINISH means no footer row is shown.
     */
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;

    private OLMgrCtrl mMgrCtrl;
    private OLMgrUser mMgrUser;
    LayoutInflater mInflater = null;
    private ControlTitleView mNaviBar;
    private OLUuid mVehicleUuid;
    /**
     * Collects sessions across pages; records are only ever appended, in the order the search
     * returns them.
     */
    private SessionList mMaintainAppiontMgr;
    private Date mBeginDate;
    private Date mEndDate;
    private ListView mList;
    private MyMaintainSessionAdapter mMaintainSessionAdapter;

    /**
     * Formats each session's bespeak time as year-month-day hour:minute in the device locale.
     */
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private View mViewSearch;
    private View mViewSearching;
    /**
     * Read through getStatus by the adapter and the next button; every change needs
     * notifyDataSetChanged before the footer row updates.
     */
    private int mStatus = STATUS_SEARCHING;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_center_repair_maintain);

        VehicleMgrApp.mApp.pushActivity(this);
        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrUser = mMgrCtrl.mMgrUser;
        mVehicleUuid = mMgrUser.GetCurSelVehicle();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(StaticTools.getString(this, R.string.VMOtherSPCenter_sp_maintains_title));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VMActivitySPCenterMaintain.this,
                        VMActivitySPCenterRepairMaintainInsert.class);
                // Tells the insert screen which kind of request it is opened for.
                intent.putExtra("requestActivity", "MaintainSession");

                startActivity(intent);

            }
        });
        mMaintainAppiontMgr = new SessionList();
        // Date(0) is the epoch, so the search covers everything up to the moment onCreate ran.
        mBeginDate = new Date(0);
        mEndDate = new Date();

        mInflater = LayoutInflater.from(this);

        mList = (ListView) findViewById(R.id.list_record);
        mMaintainSessionAdapter = new MyMaintainSessionAdapter();
        mList.setAdapter(mMaintainSessionAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

                // The footer row sits at index size(), so tapping it does nothing here; the next
                // button handles its own clicks.
                if (position >= getMaintainSessionList(VMActivitySPCenterMaintain.this).size())
                    return;
                OLSPMaintainSession session =  getMaintainSessionList(VMActivitySPCenterMaintain.this).getSession(position);
                if (session != null) {

                    Intent intent = new Intent(VMActivitySPCenterMaintain.this,
                            VMActivitySPCenterMaintainRecord.class);

                    Bundle bundle = new Bundle();
                    // The chosen session is handed to the record screen serialized under
                    // requestMaintain.
                    bundle.putSerializable("requestMaintain", session);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Set before the search starts; each early return in searchRecords sets WHOLEFINISH, so
        // the footer row only appears once its views have been inflated.
        mStatus = STATUS_SEARCHING;
        searchRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the search for this vehicle whenever the screen goes away, including while a page
        // is still loading.
        mMgrUser.SearchMaintainSessionsEnd(mVehicleUuid);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 查询预约记录
    public void searchRecords() {
        // 检查是否登录
        if (!mMgrCtrl.IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
            // WHOLEFINISH here removes the footer row, since no search was started.
            mStatus = STATUS_WHOLEFINISH;
            return;
        }
        // 检查是否联网登录

        if (!mMgrCtrl.IsOnlineLogined()) {
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
            return;
        }

        // Passes this activity as the delegate, so results come back through OnSearchFinished; a
        // false return means no search was started.
        if (!mMgrUser.SearchMaintainSessionsBeginByVehicle(mVehicleUuid,
                20, mBeginDate, mEndDate, this)) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
            return;
        }

        // The two footer views are inflated once per search and reused; the adapter returns these
        // same instances.
        mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);

        mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
        Button btn = (Button) mViewSearch.findViewById(R.id.btn_next);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 需要继续搜索
                if (VMActivitySPCenterMaintain.getStatus(VMActivitySPCenterMaintain.this) == STATUS_FINISH) {
                    if (VMActivitySPCenterMaintain.getMgrUser(VMActivitySPCenterMaintain.this)
                            .SearchMaintainSessionsNext(VMActivitySPCenterMaintain.getVehicleUuid(VMActivitySPCenterMaintain.this))) {
                        VMActivitySPCenterMaintain.setStatus(VMActivitySPCenterMaintain.this, STATUS_SEARCHING);
                        VMActivitySPCenterMaintain.getMaintainSessionAdapter(VMActivitySPCenterMaintain.this)
                                .notifyDataSetChanged();
                    } else if (VMActivitySPCenterMaintain.getMgrUser(VMActivitySPCenterMaintain.this)
                            .SearchMaintainSessionsEnd(
                                    VMActivitySPCenterMaintain.getVehicleUuid(VMActivitySPCenterMaintain.this))) {
                        VMActivitySPCenterMaintain.setStatus(VMActivitySPCenterMaintain.this, STATUS_WHOLEFINISH);
                        VMActivitySPCenterMaintain.getMaintainSessionAdapter(VMActivitySPCenterMaintain.this)
                                .notifyDataSetChanged();
                        StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                    } else
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                }
            }
        });

    }

    public class SessionList {
        public ArrayList<OLSPMaintainSession> sessions;

        public SessionList() {
            sessions = new ArrayList<OLSPMaintainSession>();
        }

        public void add(OLSPMaintainSession session) {
            sessions.add(session);
        }

        public int size() {
            return sessions.size();
        }

        /**
         * For an empty list these helpers return "" or null, but a non-empty list with nPos out of
         * range still throws from ArrayList.get.
         */
        public String getStatus(int nPos) {
            if (sessions.size() == 0)
                return "";
            return sessions.get(nPos).status;
        }

        public String formatBespeak(int nPos) {
            if (sessions.size() == 0)
                return "";
            // Uses the outer activity's mSdformat, which is why SessionList is an inner class
            // rather than a static one.
            return mSdformat.format(sessions.get(nPos).bespeak);
        }

        public OLSPMaintainSession getSession(int nPos) {
            if (sessions.size() == 0)
                return null;
            return sessions.get(nPos);
        }
    }

    /**
     * No-op: this screen shows no pictures.
     */
    @Override
    public void OnSearchPicUpdate(int vehicleID, boolean supportPic) {
    }

    @Override
    public void OnSearchFinished(int retCode) {
        // -21 is reported as a network error; the status goes to FINISH so the next button returns
        // and the user can retry.
        if (retCode == -21) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            mStatus = STATUS_FINISH;
        } else {
            // 0 and 5 both count as success, and 5 also marks the last page, so no footer row
            // follows.
            if (retCode == 0 || retCode == 5) {
                if (retCode == 5) {
                    mStatus = STATUS_WHOLEFINISH;
                    StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                } else
                    mStatus = STATUS_FINISH;
                // 获取记录数目
                int cnt = mMgrUser.GetSearchMaintainSessionsRetRecordCnt(mVehicleUuid);
                // A zero count overrides the status set just above, ending the search even when
                // retCode was 0.
                if (cnt == 0) {
                    StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                    mStatus = STATUS_WHOLEFINISH;
                } else {
                    int listcnt = mMaintainAppiontMgr.size();
                    if (listcnt != cnt) {
                        for (int i = listcnt; i < cnt; i++) {
                            OLSPMaintainSession session = mMgrUser
                                    .GetSearchMaintainSessionsRetRecordByIdx(mVehicleUuid, i);
                            mMaintainAppiontMgr.add(session);
                        }
                    }
                }
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                mStatus = STATUS_FINISH;
            }
        }
        // Runs on every result, so the footer row always follows the new status, including on
        // errors.
        mMaintainSessionAdapter.notifyDataSetChanged();
    }

    public class MyMaintainSessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one footer row while more results may come: 20 sessions give 21 rows, the last
            // being the searching view or the next button.
            if (getStatus(VMActivitySPCenterMaintain.this) == STATUS_SEARCHING
                    || getStatus(VMActivitySPCenterMaintain.this) == STATUS_FINISH)
                return getMaintainSessionList(VMActivitySPCenterMaintain.this).size() + 1;
            return getMaintainSessionList(VMActivitySPCenterMaintain.this).size();
        }

        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        @Override
        public int getItemViewType(int position) {
            // 搜索中
            if (getStatus(VMActivitySPCenterMaintain.this) == STATUS_SEARCHING) {
                if (position >= getMaintainSessionList(VMActivitySPCenterMaintain.this).size())
                    return Type_Searching;
            }
            // 完成搜索
            if (getStatus(VMActivitySPCenterMaintain.this) == STATUS_FINISH) {
                if (position >= getMaintainSessionList(VMActivitySPCenterMaintain.this).size())
                    return Type_Search;
            }
            // Every position below the list size, and every position once the status is
            // WHOLEFINISH, is a record row.
            return Type_Record;
        }

        @Override
        public Object getItem(int position) {
            // Always null; the item click handler reads sessions from SessionList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view can be reused here because ListView only hands back a view of the
            // same type, as reported by getItemViewType.
            View view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case Type_Record: {
                    ViewHolder holder = null;
                    if (view != null) {
                        holder = (ViewHolder) view.getTag();
                    } else {
                        // 创建新的刷新项

                        holder = new ViewHolder();
                        view = mInflater.inflate(R.layout.list_item_record, null);
                        holder.tv_maintain_session_time = (TextView) view.findViewById(R.id.tv_time);
                        holder.tv_maintain_session_status = (TextView) view.findViewById(R.id.tv_status);
                        view.setTag(holder);
                    }
                    // 设置刷新项内容
                    holder.tv_maintain_session_time.setText(
                            getMaintainSessionList(VMActivitySPCenterMaintain.this).formatBespeak(position));
                    holder.tv_maintain_session_status
                            .setText(getMaintainSessionList(VMActivitySPCenterMaintain.this).getStatus(position));
                }
                break;
                case Type_Searching:
                    // The same footer instance is returned for every request; it was inflated in
                    // searchRecords.
                    view = getSearchingView(VMActivitySPCenterMaintain.this);
                    break;
                case Type_Search:
                    view = getSearchView(VMActivitySPCenterMaintain.this);
                    break;
                default:
                    break;
            }
            return view;
        }

        public class ViewHolder {
            public TextView tv_maintain_session_time;
            public TextView tv_maintain_session_status;
        }

    }

    /**
     * These static accessors take the activity explicitly and are how the adapter and the button
     * listener reach its fields.
     */
    public static SessionList getMaintainSessionList(VMActivitySPCenterMaintain activity) {
        return activity.mMaintainAppiontMgr;
    }

    public static MyMaintainSessionAdapter getMaintainSessionAdapter(VMActivitySPCenterMaintain activity) {
        return activity.mMaintainSessionAdapter;
    }

    public static View getSearchingView(VMActivitySPCenterMaintain activity) {
        return activity.mViewSearching;
    }

    public static View getSearchView(VMActivitySPCenterMaintain activity) {
        return activity.mViewSearch;
    }

    public static OLMgrUser getMgrUser(VMActivitySPCenterMaintain activity) {
        return activity.mMgrUser;
    }

    public static OLUuid getVehicleUuid(VMActivitySPCenterMaintain activity) {
        return activity.mVehicleUuid;
    }

    public static int getStatus(VMActivitySPCenterMaintain activity) {
        return activity.mStatus;
    }

    /**
     * Only stores the value; the caller has to call notifyDataSetChanged for the footer row to
     * change.
     */
    public static void setStatus(VMActivitySPCenterMaintain activity, int status) {
        activity.mStatus = status;
    }


}
