/*
 * Lists the help-request sessions for the currently selected vehicle, fetched page by page through
 * OLMgrUser's succor-session search. searchRecords checks login and online state, starts a search
 * over the span from the epoch to screen creation, and registers this activity as the search
 * delegate. OnSearchFinished copies newly available records into SessionList and sets mStatus.
 * mStatus drives the adapter, which adds one extra last row while more can come: a "searching"
 * view during a fetch, or a view with a next button once a page is done. That button fetches the
 * next page or ends the search. Tapping a record opens its detail screen, and the right title
 * button opens the screen for adding one.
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
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VMActivitySPCenterHelp extends BaseActivity implements IOLSearchDelegate
{
    LayoutInflater mInflater = null;
    private OLUuid mVehicleUuid;
    private OLMgrCtrl mMgrCtrl;
    private OLMgrUser mMgrUser;
    private SessionList mSPHelpMgr;
    private ListView mList;
    private ControlTitleView mNaviBar;
    /**
     * Row view types; Type_Count must equal the number of distinct types because getViewTypeCount
     * returns it.
     */
    private static final int Type_Record = 0;
    private static final int Type_Searching = 1;
    private static final int Type_Search = 2;
    private static final int Type_Count = 3;
    private Date mBeginDate;
    private Date mEndDate;
    SimpleDateFormat mSdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private View mViewSearching;
    /**
     * SEARCHING means a page is in flight, FINISH means a page is done and more may follow, and
     * WHOLEFINISH means no more pages, so no footer row is shown.
     */
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;
    private int mStatus = STATUS_SEARCHING;
    private View mViewSearch;
    private MySPHelpAdapter mSPHelpAdapter;


    /**
     * Holds sessions in the order they were received, so a record's index equals its list row
     * position.
     */
    public class SessionList {
        public ArrayList<OLSPSuccorSession> sessions;

        public SessionList() {
            sessions = new ArrayList<OLSPSuccorSession>();

        }


        public void addSession(OLSPSuccorSession session) {
            sessions.add(session);
        }

        /**
         * Returns null for out-of-range indexes, which makes a tap on the footer row do nothing.
         */
        public OLSPSuccorSession getSession(int index) {
            if (index < 0 || index >= sessions.size()) {
                return null;
            }
            return sessions.get(index);
        }

        public int getSessionCount() {
            return sessions.size();
        }

        public String getSessionStatus(int index) {
            String rc = "";

            // With no sessions an empty string is returned instead of reading the list.
            if (sessions.size() == 0) {
                return rc;
            }
            return sessions.get(index).status;
        }



        public String getSessionTime(int index) {
            String rc = "";

            if (sessions.size() == 0) {
                return rc;
            }
            // Formats the session's bespeak field with the outer activity's "yyyy-MM-dd HH:mm"
            // formatter.
            return mSdformat.format(sessions.get(index).bespeak);
        }
    }

    public class MySPHelpAdapter extends BaseAdapter{
        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 sessions, rows 0 to 2 are records and row 3 is the searching footer
            // while SEARCHING, or the next-page footer while FINISH.
            switch (mStatus) {
                case STATUS_SEARCHING:
                    if (position >= mSPHelpMgr.getSessionCount())
                        return Type_Searching;
                    break;
                case STATUS_FINISH:
                    if (position >= mSPHelpMgr.getSessionCount())
                        return Type_Search;
                    break;
            }
            return Type_Record;
        }

        @Override
        public int getCount() {
            // One row beyond the records while SEARCHING or FINISH holds the footer; WHOLEFINISH
            // shows the records alone.
            switch (mStatus) {
                case STATUS_SEARCHING:
                case STATUS_FINISH:
                    return mSPHelpMgr.getSessionCount() + 1;
            }
            return mSPHelpMgr.getSessionCount();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            int viewType = getItemViewType(position);

            // Footer rows always return the same single views inflated in searchRecords and never
            // reuse convertView; only record rows are recycled.
            switch (viewType) {
                case Type_Searching:
                    view = mViewSearching;
                    break;
                case Type_Search:
                    view = mViewSearch;
                    break;
                case Type_Record:
                    ViewHolder viewHolder;
                    // A new record row is inflated only when no recycled view is offered; its
                    // TextViews are cached in a ViewHolder tag to avoid repeated lookups.
                    if (view == null) {
                        viewHolder = new ViewHolder();
                        view = mInflater.inflate(R.layout.list_item_record, null);
                        viewHolder.tv_succor_session_time = (TextView) view.findViewById(R.id.tv_time);
                        viewHolder.tv_succor_session_status = (TextView) view.findViewById(R.id.tv_status);

                        view.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) view.getTag();
                    }
                    viewHolder.tv_succor_session_time.setText(mSPHelpMgr.getSessionTime(position));
                    viewHolder.tv_succor_session_status.setText(mSPHelpMgr.getSessionStatus(position));

                    break;
                default:
                    break;
            }

            return view;
        }

        public class ViewHolder {
            public TextView tv_succor_session_time;
            public TextView tv_succor_session_status;
        }

    }

    /**
     * Search callback; after any branch the list is refreshed so the footer row matches the new
     * mStatus.
     */
    @Override public void OnSearchFinished(int searchRet){
        // -21: network error, 0: success, 5: search enumeration finished
        if (searchRet == -21) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            mStatus = STATUS_FINISH;
        } else if ((searchRet == 0) ||
                (searchRet == 5)) {
            if (searchRet == 5) {
                //最后完成
                mStatus = STATUS_WHOLEFINISH;
                StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
            } else {
                mStatus = STATUS_FINISH;
            }

            // The manager's count covers every page fetched so far, so only indexes from cnt up to
            // retCount minus 1 are appended; for example, with cnt 20 and retCount 35, records 20
            // to 34 are added.
            int retCount = mMgrUser.GetSearchSuccorSessionsRetRecordCnt(mVehicleUuid);
            // An empty result forces WHOLEFINISH even after a normal page finish, so no next
            // button appears.
            if (retCount == 0) {
                StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                mStatus = STATUS_WHOLEFINISH;
            } else {
                int cnt = mSPHelpMgr.getSessionCount();

                if (cnt != retCount) {
                    for (int i = cnt; i < retCount; i++) {
                        OLSPSuccorSession s = mMgrUser.GetSearchSuccorSessionsRetRecordByIdx(mVehicleUuid, i);
                        mSPHelpMgr.addSession(s);

                    }
                }
            }
        } else {
            // Any other code is a failure but leaves FINISH, so the next button stays available
            // for another try.
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            mStatus = STATUS_FINISH;
        }
        mSPHelpAdapter.notifyDataSetChanged();
    }

    @Override public void OnSearchPicUpdate(int param, boolean bNew)
    {
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sp_center_repair_maintain);

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrUser = mMgrCtrl.mMgrUser;
        mVehicleUuid = mMgrUser.GetCurSelVehicle();

        //navigation bar
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(StaticTools.getString(this, R.string.VMOtherSPCenter_sp_help_title));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });
        // The right title button opens the screen for adding a help request; the list does not
        // reload on return.
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override public void onClick(View v){
                Intent intent = new Intent(VMActivitySPCenterHelp.this, VMActivitySPCenterhelpInsert.class);
                startActivity(intent);
            }
        });

        mSPHelpMgr = new SessionList();
        // The search covers everything from the epoch up to the moment this screen was created.
        mBeginDate = new Date(0);
        mEndDate = new Date();


        mInflater = LayoutInflater.from(this);
        mList = (ListView) findViewById(R.id.list_record);
        mSPHelpAdapter = new MySPHelpAdapter();
        mList.setAdapter(mSPHelpAdapter);

        // Set before searchRecords, so the first layout shows the searching footer; every early
        // exit in searchRecords switches to WHOLEFINISH, which hides the footer whose views are
        // then never inflated.
        mStatus = STATUS_SEARCHING;

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override public void onItemClick(AdapterView<?> parent, View view,
                                              int position, long id){
                OLSPSuccorSession requestHelp = mSPHelpMgr.getSession(position);
                if (requestHelp != null) {
                    Intent intent = new Intent(VMActivitySPCenterHelp.this, VMActivitySPCenterHelpRecord.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("requestHelp", requestHelp); /* 传递值 */
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


        searchRecords();

    }

    @Override public void onDestroy(){
        super.onDestroy();
        // Closes whatever search is still open for this vehicle when the screen goes away.
        mMgrUser.SearchSuccorSessionsEnd(mVehicleUuid);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override public void onPause(){
        super.onPause();

        // The keep-screen-on flag is held only while the screen is in the foreground.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public void onResume(){
        super.onResume();

        // It is set only when the app's long-light setting is on.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SuppressLint("InflateParams")
    public void searchRecords(){
        boolean bOwnerLogined = mMgrCtrl.IsLogined();
        // Without a login the login screen opens and the list stays empty; mStatus is WHOLEFINISH
        // so no footer row is requested.
        if (!bOwnerLogined) {
            Intent i = new Intent();
            i.setClass(this, VMActivityUserLogin.class);
            startActivity(i);
            mStatus = STATUS_WHOLEFINISH;
            return;
        }

        if (!mMgrCtrl.IsOnlineLogined()) {
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
            return;
        }

        // Results arrive later through OnSearchFinished on this delegate; a false return means no
        // callback will come.
        if (!mMgrUser.SearchSuccorSessionsBegin(mVehicleUuid, 20, mBeginDate, mEndDate, this)) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
            return;
        }
        // The footer views are inflated only after a search has started, and the adapter asks for
        // them only in SEARCHING or FINISH.
        mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);
        mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
        Button btnSearch = (Button) mViewSearch.findViewById(R.id.btn_next);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v){
                // Taps while a page is loading or after the whole search has ended are ignored.
                if (mStatus == VMActivitySPCenterHelp.STATUS_FINISH) {
                    // If the next page cannot be requested, the search is ended instead; if that
                    // also fails, mStatus stays FINISH so the user can tap again.
                    if (mMgrUser.SearchSuccorSessionsNext(mVehicleUuid)) {
                        mStatus = VMActivitySPCenterHelp.STATUS_SEARCHING;
                        mSPHelpAdapter.notifyDataSetChanged();
                    } else if (mMgrUser.SearchSuccorSessionsEnd(mVehicleUuid)) {
                        mStatus = VMActivitySPCenterHelp.STATUS_WHOLEFINISH;
                        mSPHelpAdapter.notifyDataSetChanged();
                        StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
}
