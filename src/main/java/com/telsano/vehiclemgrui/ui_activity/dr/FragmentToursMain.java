/*
 * Shows the tours recorded in one date page for the selected vehicle, and runs the search that
 * fills that page. The date span comes from a page index, mCurPosition (0 is the span containing
 * now), and MgrObd's timeSpanType (1 for day, 7 for week, 30 for month), or from inquiryByTime.
 * buildFragment clears the shared DR sample list and tours manager and then calls beginSearchSTS.
 * Results arrive in SearchListening.OnSearchFinished, which marks the search done and redraws
 * through mFragmentToursStat; while the fragment is hidden it sets mIsRefresh instead, and
 * onResume then redraws. refurbishFragmentData registers the listener, and it is removed on
 * destroy and whenever pause or resume finds the fragment hidden.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentToursMain extends Fragment {
    public RecyclerView mRV;
    public int mSearchId = 0;
    public int mCurPreviousPosition = 0;
    /**
     * Set when page 0 starts a search. refurbishFragmentData reads it to skip the loading bar when
     * coming back from page 1. It is cleared when the fragment goes hidden on a page above 1.
     */
    public boolean mFirstPageIsLoad = false;

    public int mCurPosition = 0;
    public Date mBeginDate;
    public Date mEndDate;
    public HelpToursStat mFragmentToursStat;
    private String mTagStr = "FragmentToursMain";
    private ProgressBar mLoadingPg;
    private SearchListening mSearchListening;
    private HelpToursAction.OnListener mOnListener;
    private final String TAG = "FragmentToursMain";
    /**
     * Values for mSearchStauts. buildFragment and refurbishFragmentData set SEACHING and
     * OnSearchFinished sets SEACHED; only SEACHED lets updateTourRyView hide the loading bar.
     */
    private final int SEACHIDEL = 0;
    private final int SEACHING = 1;
    private final int SEACHED = 2;
    private int mSearchStauts = 0;
    private boolean mFragmentResumed = false;
    private boolean mFragmentVisible = false;
    private boolean mIsRefresh = false;
    /**
     * True while the span came from inquiryByTime, so buildFragment keeps it instead of
     * recomputing it. It is reset after the next refresh run by a visible pause or resume.
     */
    private boolean mIsReFurbishByTime = false;
    private boolean mHasLoadedOnce = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tours_main, container, false);
        mRV = view.findViewById(R.id.rv_list);
        mRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                recyclerView.getChildAt(0).getTop();
            }
        });
        mLoadingPg = view.findViewById(R.id.LoadingPg);
        // Any NullPointerException while checking login is swallowed, which leaves the bar as it
        // was inflated.
        try {
            if (!OLMgrCtrl.GetCtrl().IsLogined())
                mLoadingPg.setVisibility(View.GONE);
            else
                mLoadingPg.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
        }
        // A search that finished before this view was created is drawn at once.
        if (mSearchStauts == SEACHED) {
            updateTourRyView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentResumed = false;
        // A visible pause restarts the search for the current span. A hidden one removes the
        // listener, so no results reach this fragment until refurbishFragmentData registers a new
        // one.
        if (isVisible()) {
            mFragmentVisible = true;
            refurbishFragmentData();
            mIsReFurbishByTime = false;
        } else {
            mFragmentVisible = false;
            // Leaving a page above 1 clears the first-page flag, so the loading bar shows again on
            // the next return to page 0.
            if (mCurPosition > 1) {
                mFirstPageIsLoad = false;
            }
            if (OLMgrCtrl.GetCtrl().mMgrDR != null) {
                OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening);
            }
            mSearchListening = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentResumed = true;
        if (isVisible()) {
            mFragmentVisible = true;
            refurbishFragmentData();
            mIsReFurbishByTime = false;
        } else {
            mFragmentVisible = false;
            if (mCurPosition > 1) {
                mFirstPageIsLoad = false;
            }
            if (OLMgrCtrl.GetCtrl().mMgrDR != null) {
                OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening);
            }
            mSearchListening = null;
        }
        // Draws a result that OnSearchFinished held back while the fragment was hidden.
        if (mIsRefresh && mFragmentVisible) {
            updateTourRyView();
            mIsRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, mFragmentToursStat is null, and the stat methods below would throw if
        // called.
        if(OLMgrCtrl.GetCtrl().mMgrDR!=null)
            OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening);
        if (mFragmentToursStat!=null) mFragmentToursStat.uninit();
        mFragmentToursStat = null;
        mSearchListening = null;
        mLoadingPg = null;
    }

    public void buildFragment(boolean isBack) {
        mSearchStauts = SEACHING;
        // New containers are installed before the redraw, so the list is emptied for the new
        // search. OnSearchFinished later reads this same mToursMgr.
        OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples = new ArrayList<>();
        OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr = new VMDRToursMgr();
        updateTourRyView();
        if (!mIsReFurbishByTime) {
            getDateSpan();
        }

        final boolean member = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember;
        // For members whose vehicle is not VIP, a span starting at or before NetTime minus 7 days
        // is searched from 7 days before the device clock, keeping mEndDate. Example: with both
        // clocks on the 20th, a weekly page starting on the 3rd is searched from the 13th, at the
        // current time of day, to its end.
        if (member && !StaticTools.checkVehicleIsVIP() && mBeginDate != null && isBeyondLatestWeek(mBeginDate, ActivityTourState.NetTime)) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, -7);
            Date d = c.getTime();
            OLMgrCtrl.GetCtrl().mMgrDR.beginSearchSTS(d, mEndDate, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), isBack);
        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.beginSearchSTS(mBeginDate, mEndDate, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), isBack);
        }
        if (mCurPosition == 0)
            mFirstPageIsLoad = true;
    }

    /**
     * Creates the listener if needed. When logged in it registers the listener and shows the
     * loading bar. It then always calls buildFragment, even when logged out.
     */
    public void refurbishFragmentData() {
        if (mSearchListening == null)
            mSearchListening = new SearchListening();
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            if (mLoadingPg != null)
                mLoadingPg.setVisibility(View.GONE);
        } else {
            mSearchStauts = SEACHING;
            OLMgrCtrl.GetCtrl().mMgrDR.addSearchListen(mSearchListening);
            // Coming back from page 1 to an already loaded page 0 with the vehicle in connect
            // status 3 shows no loading bar for this search.
            if (!(mCurPreviousPosition == 1 && mCurPosition == 0 &&
                    mFirstPageIsLoad &&
                    OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) &&
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3)) {
                if (mLoadingPg != null)
                    mLoadingPg.setVisibility(View.VISIBLE);
            }
        }
        buildFragment(false);
    }

    /**
     * True when pDate is at or before currentDate minus 7 days. Example: with currentDate on the
     * 20th at 10:00, any time up to the 13th at 10:00 counts.
     */
    public boolean isBeyondLatestWeek(Date pDate, Date currentDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, -7);
        Date d = c.getTime();
        long mid = d.getTime();
        long vAt = pDate.getTime();
        if (mid >= vAt) {
            return true;
        }
        return false;
    }

    /**
     * month is 0-based as in Calendar, and the result is that month's length; for example (2023,
     * 1) gives 28.
     */
    public int dayNumOfMonth(int year, int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, 1);
        return time.getActualMaximum(Calendar.DATE);
    }

    /**
     * Computes mBeginDate and mEndDate for page mCurPosition, counted back from now. A
     * timeSpanType other than 1, 7 or 30 leaves both dates unchanged.
     */
    public void getDateSpan() {
        int position = mCurPosition;

        Date mToCurDate = new Date();
        Date todayBegin = new Date(mToCurDate.getYear(), mToCurDate.getMonth(), mToCurDate.getDate(), 0, 0, 0);
        long diff = mToCurDate.getTime() - todayBegin.getTime();

        // Turns getDay (Sunday is 0) into days since Monday, so weeks start on Monday. Wednesday
        // gives 2 and Sunday gives 6.
        long week = mToCurDate.getDay();
        if (week == 0)
            week = 6;
        else
            week -= 1;

        if (MgrObd.instance().timeSpanType == 30) {
            getDateSpanByMonth();
        } else if (MgrObd.instance().timeSpanType == 7) {
            // Monday 00:00 of this week, moved back 7 days for each page. The end is 10 ms before
            // the next Monday. Example: on a Wednesday, page 1 spans last Monday 00:00 to last
            // Sunday 23:59:59.990.
            long wBeginTime = mToCurDate.getTime() - week * 24 * 3600 * 1000 - diff;
            mBeginDate = new Date(wBeginTime - MgrObd.instance().timeSpanType * 24L * 3600 * 1000 * position);
            mEndDate = new Date(mBeginDate.getTime() + MgrObd.instance().timeSpanType * 24L * 3600 * 1000 - 10);
        } else if (MgrObd.instance().timeSpanType == 1) {
            long dBeginTime = mToCurDate.getTime() - diff;
            // Page 0 runs from today's midnight to now. Page n covers the whole day n days earlier
            // and ends 10 ms before the next midnight.
            if (position == 0) {
                mBeginDate = new Date(dBeginTime);
                mEndDate = mToCurDate;
            } else {
                mBeginDate = new Date(dBeginTime - MgrObd.instance().timeSpanType * 24L * 3600 * 1000 * position);
                mEndDate = new Date(mBeginDate.getTime() + MgrObd.instance().timeSpanType * 24L * 3600 * 1000 - 10);
            }
        }
    }

    /**
     * Page n is the calendar month n months before the current one.
     */
    private void getDateSpanByMonth() {
        int position = mCurPosition;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // java.util.Date counts years from 1900
        if (position > month) {
            // Going back past January lowers the year by one, plus one more for each further 12
            // pages. Example: in March 2024 (month 2), page 3 gives 2024 - 0 - 1901 = 123, and
            // page 15 gives 122.
            year = year - (position - month - 1) / 12 - 1901;
        } else {
            year = year - 1900;
        }
        // Produces a 1-based month and then shifts it to 0-based. When the count wraps into
        // earlier years, the remainder counts back from December. Example: in March, page 4 gives
        // 12 - 1 = 11, then 10, which is November.
        month = month >= position ? month - position + 1 : 12 - (position - month - 1) % 12;
        month = month - 1;
        int dayOfMonth = dayNumOfMonth(year, month);
        mBeginDate = new Date(year, month, 1);
        mEndDate = new Date(year, month, dayOfMonth);
    }

    private void updateTourRyView() {
        // The loading bar is hidden only once a search has finished; a redraw during SEACHING
        // leaves it showing.
        if (mLoadingPg != null && mSearchStauts == 2) {
            mLoadingPg.setVisibility(View.INVISIBLE);
        }
        if (mFragmentToursStat != null) {
            boolean tourLimit = false;
            if (mBeginDate != null) {
                // tourLimit is true whenever the span starts at or before NetTime minus 7 days,
                // whatever the membership.
                tourLimit = isBeyondLatestWeek(mBeginDate, ActivityTourState.NetTime);
            }
            mFragmentToursStat.updateDateRefreshView(OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples, OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr, mCurPosition, tourLimit, mOnListener);
        }
    }

    /**
     * This method and the stat calls below use mFragmentToursStat without a null check. They need
     * it set, as FragmentToursMainHis does in onViewCreated, and not yet cleared by onDestroy.
     */
    public RecyclerView getStatRecyclerView() {
        return mFragmentToursStat.getScrollView();
    }

    public FragmentToursMain() {
    }

    public void entryStatFragment(boolean animate) {
        mFragmentToursStat.enterFromTop(true);
    }

    public void exitStatFragment(boolean animate) {
        mFragmentToursStat.exitToTop(true);
    }

    public void saveScreen(boolean isTakePhoto) {
        mFragmentToursStat.saveScreen();
    }

    public void shareStatFragment() {
        mFragmentToursStat.shareTour();
    }

    public void setOnListener(HelpToursAction.OnListener listener) {
        mOnListener = listener;
    }

    public void setCurPosition(int curPosition) {
        mCurPosition = curPosition;
    }

    public void setPreviousCurPosition(int curPosition) {
        mCurPreviousPosition = curPosition;
    }

    public class SearchListening implements IOLSearchDelegate {

        @Override
        public void OnSearchFinished(int eventId) {
            // Codes 0 and 5 end quietly, -21 shows the network error toast, and any other code
            // shows the generic failure toast. The list is handled the same way in every case.
            mSearchStauts = SEACHED;
            if (eventId == -21) {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            } else if (eventId != 0 && eventId != 5) {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            }
            // The tour in MgrObd.mRunTourInfo is added only when all of these hold: the page is 0,
            // the user is logged in, MgrObd.mRunning is false, and MgrObd.mRunVehicleUid matches
            // the selected vehicle. A tour id already in the list is not added again.
            if (OLMgrCtrl.GetCtrl().mMgrDR != null && OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr != null && !MgrObd.mRunning && OLMgrCtrl.GetCtrl().IsLogined() && mCurPosition == 0
                    && MgrObd.mRunVehicleUid.equals(OLMgrCtrl.GetCtrl().GetUuidToString(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()))) {
                boolean isTour = false;
                for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.getTourCount(); i++) {
                    if (OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.getTourid(i, getContext()).IsEqual(MgrObd.mRunTourInfo.tourId)) {
                        isTour = true;
                    }
                }
                if (!isTour)
                    OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.addTour(MgrObd.mRunTourInfo);
            }
            // While hidden, the fragment only records that a redraw is pending; onResume performs
            // it.
            if (mFragmentVisible) {
                updateTourRyView();
                mIsRefresh = false;
            } else {
                mIsRefresh = true;
            }
        }

        @Override
        public void OnSearchPicUpdate(int nPicsLen, boolean allfinish) {

        }
    }

    /**
     * Sets an explicit span and restarts the search. mIsReFurbishByTime stops buildFragment from
     * replacing this span with the page-based one.
     */
    public void inquiryByTime(long beginTime, long endTime) {
        mBeginDate = new Date(beginTime);
        mEndDate = new Date(endTime);
        mIsReFurbishByTime = true;
        refurbishFragmentData();
    }

    public void setNearestSearchTourInfo(int index, OLTourSample ti) {

    }

    public interface OnListener {

        void onPostResumed(FragmentToursMain fragment);

        void onPostPaused(FragmentToursMain fragment);
    }

}
