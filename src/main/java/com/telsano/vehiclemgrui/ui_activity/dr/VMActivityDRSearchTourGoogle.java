/*
 * Searches the currently selected vehicle's tours over a date range through OLMgrDR and lists them
 * grouped by calendar day, newest first, with a header row for each day followed by its tours.
 * Each page of results arrives in OnSearchFinished, which appends only the samples not yet held to
 * the shared TourList. A trailing row shows a spinner while a page loads or a button that asks for
 * the next page. A background SearchAddrMgr thread reverse geocodes begin and end positions whose
 * address entry is null, writes the text into the same TourList (whose public methods are
 * synchronized), stores it in OLMgrDR and posts a message to MyMsgHandler so the adapter redraws
 * on the UI thread. Flat list positions are turned into a day group and a tour index by
 * groupIndexOf and getChildIndex.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the search delegate so the search started with this activity as callback reports back
 * through OnSearchFinished.
 */
public class VMActivityDRSearchTourGoogle extends BaseActivity implements IOLSearchDelegate {

    /**
     * Row kinds returned by getItemViewType: a day header, a tour, the trailing spinner row while
     * a page loads, and the trailing next-page button row; Type_Count is the number of kinds and
     * must stay above the largest value for view recycling to work.
     */
    private final static int Type_Group = 0;
    private final static int Type_Tour = 1;
    private final static int Type_Searching = 2;
    private final static int Type_Search = 3;
    private final static int Type_Count = 4;

    /**
     * Keeps the header row's text views in the row's tag, so a recycled row is rebound without
     * looking them up again.
     */
    public final class ViewHolderGroup {
        public TextView tv_title;
        public TextView tv_desc;
    }

    /**
     * Same pattern for a tour row; getView casts the tag to this class only for rows of type
     * Type_Tour, relying on the adapter to hand back a convertView of the same kind.
     */
    public final class ViewHolderTour {
        public TextView tv_tour_time_range;
        public TextView tv_tour_time_spend;
        public TextView tv_distance;
        public TextView tv_gas_spend;
        public TextView tv_gas_use;
        public TextView tv_avg_fuel;
        public TextView tv_begin_point;
        public TextView tv_end_point;
    }

    /**
     * Tours that began on one calendar day. samples, beginAddrs and endAddrs are parallel lists:
     * index i of each refers to the same tour, and every insertion adds to all three at one index.
     * An address entry that is null counts as pending, is shown as searching and is picked up by
     * the geocoding thread; an empty string is shown as no data and never looked up.
     */
    public class DayGroup {
        ArrayList<OLTourSample> samples;
        ArrayList<String> beginAddrs;
        ArrayList<String> endAddrs;

        public DayGroup(OLTourSample sample) {
            samples = new ArrayList<OLTourSample>();
            beginAddrs = new ArrayList<String>();
            endAddrs = new ArrayList<String>();
            samples.add(sample);
            // A tour whose begin address is flagged invalid gets the empty string at once, so it
            // is never handed to the geocoder; otherwise the address held by OLMgrDR is stored as
            // returned.
            if (sample.isBeginAddrValid())
                beginAddrs.add(getMgrDR().getBeginAddr(sample.tourId));
            else
                beginAddrs.add("");
            if (sample.isEndAddrValid()) {
                // A missing end position is passed to the lookup as 0, 0.
                int x = sample.endPos == null ? 0 : sample.endPos.x;
                int y = sample.endPos == null ? 0 : sample.endPos.y;
                endAddrs.add(getMgrDR().getEndAddr(sample.tourId, x, y));
            } else {
                endAddrs.add("");
            }
        }

        /**
         * Returns false, leaving the group untouched, when the sample began on another day;
         * TourList then tries the next group or opens a new one.
         */
        synchronized public boolean addSample(OLTourSample sample) {
            OLTourSample first = samples.get(0);
            boolean isEqual = false;
            // The day match compares year, month and day of month of the two begin times in the
            // default time zone; the time of day is ignored.
            if (first.beginTime.getYear() == sample.beginTime.getYear() && first.beginTime.getMonth() == sample.beginTime.getMonth() && first.beginTime.getDate() == sample.beginTime.getDate())
                isEqual = true;
            if (isEqual) {
                // Inserts before the first tour that began earlier, keeping newest first; a tour
                // with the same begin time as an existing one goes after it, and one older than
                // all goes at the end. For begin times 18:00 and 09:00 and a new 12:00, the loop
                // stops at index 1.
                int insertIdx = samples.size();
                for (int i = 0; i < samples.size(); i++) {
                    OLTourSample p = samples.get(i);
                    if (p.beginTime.getTime() < sample.beginTime.getTime()) {
                        insertIdx = i;
                        break;
                    }
                }
                samples.add(insertIdx, sample);
                // The address lists get the new entry at the same index so they stay aligned with
                // samples.
                if (sample.isBeginAddrValid())
                    beginAddrs.add(insertIdx, getMgrDR().getBeginAddr(sample.tourId));
                else
                    beginAddrs.add(insertIdx, "");
                if (sample.isEndAddrValid()) {
                    int x = sample.endPos == null ? 0 : sample.endPos.x;
                    int y = sample.endPos == null ? 0 : sample.endPos.y;
                    endAddrs.add(insertIdx, getMgrDR().getEndAddr(sample.tourId, x ,y));
                } else {
                    endAddrs.add(insertIdx, "");
                }
                return true;
            }
            return false;
        }

        /**
         * The first sample is the latest tour of the day, which TourList uses to order the groups.
         */
        synchronized public Date getBeginTime() {
            OLTourSample first = samples.get(0);
            return first.beginTime;
        }

        /**
         * Finds the first tour, newest first, whose begin address is still null; returns null when
         * none is pending.
         */
        synchronized public OLUuid getPendingBeginUuid() {
            int i;
            for (i=0; i<beginAddrs.size(); i++)
                if (beginAddrs.get(i) == null)
                    break;
            if (i == beginAddrs.size())
                return null;
            else {
                OLTourSample target = samples.get(i);
                return target.tourId;
            }
        }

        /**
         * Same search as getPendingBeginUuid, over end addresses.
         */
        synchronized public OLUuid getPendingEndUuid() {
            int i;
            for (i=0; i<endAddrs.size(); i++)
                if (endAddrs.get(i) == null)
                    break;
            if (i == endAddrs.size())
                return null;
            else {
                OLTourSample target = samples.get(i);
                return target.tourId;
            }
        }

        synchronized public String getCountText() {
            return String.format(StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRTourDayStatFormatter), samples.size());
        }

        synchronized public String getDateText() {
            OLTourSample first = samples.get(0);
            return mStatDateFormat.format(first.beginTime);
        }

        /**
         * With zero distance both parts are set to 0, so the division below is never done by zero.
         */
        synchronized public String getGasStat(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            int whole;
            int hundredths;
            if (sample.driveDistance == 0) {
                whole = 0;
                hundredths = 0;
            } else {
                // Fuel per distance is scaled by 100000; with distance in meters this is fuel per
                // 100 km. For example, 1.5 over 20000 gives 7.5, so whole = 7 and hundredths = 50. The
                // fraction digits are truncated, not rounded.
                whole = (int)(((sample.driveFuel + sample.idlingFuel) / (float)(sample.driveDistance) * 100000.0f));
                hundredths = (int)((((sample.driveFuel + sample.idlingFuel) / (float)(sample.driveDistance) * 100000.0f) - whole) * 100.0f);
            }
            return String.format(StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRTourGasStat), whole, hundredths);
        }

        /**
         * Maps the stored entry to display text: null gives the searching text, empty gives the
         * no-data text, anything else is shown as stored.
         */
        synchronized public String getBeginAddr2(int childIndex) {
            String addr = beginAddrs.get(childIndex);
            if (addr == null) {
                return StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRAddressSearching);
            }
            if (addr.length() == 0) {
                return StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRAddressNoData);
            }
            return addr;
        }

        synchronized public int getSize() {
            return samples.size();
        }

        synchronized public String getDistanceText(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            // Distance is in meters, shown as kilometers with two truncated decimals: 12345 gives
            // 12 and 34, so "12.34".
            int km = sample.driveDistance / 1000;
            int distance = sample.driveDistance % 1000 / 10;
            return String.format(Locale.getDefault(), "%d.%02d", km, distance);
        }

        synchronized public String getEndAddr2(int childIndex) {
            String addr = endAddrs.get(childIndex);
            if (addr == null) {
                return StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRAddressSearching);
            }
            if (addr.length() == 0) {
                return StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRAddressNoData);
            }
            return addr;
        }

        /**
         * Cost is total fuel, driving plus idling, times the sample's fuel price, split into whole
         * units and hundredths with the fraction truncated; 3.0 at 6.5 gives 19.5, so 19 and 50.
         */
        synchronized public String getGasSpendText(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            int yuan = (int)((sample.driveFuel + sample.idlingFuel) * sample.fuelPrice);
            int fen = (int)(((sample.driveFuel + sample.idlingFuel) * sample.fuelPrice - yuan) * 100.0f);
            return String.format(StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRTourGasSpendStat), yuan, fen);
        }

        /**
         * Total fuel split the same way; 1.75 gives 1 and 75.
         */
        synchronized public String getGasUseText(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            int whole = (int)(sample.driveFuel + sample.idlingFuel);
            int hundredths = (int)(((sample.driveFuel + sample.idlingFuel) - whole) * 100.0f);
            return String.format(StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.VMDRTourGasUseStat), whole ,hundredths);
        }

        synchronized public OLTourSample getSample(int childIndex) {
            return samples.get(childIndex);
        }

        /**
         * Linear search by tour id; returns null if the id is not in this day.
         */
        synchronized public OLTourSample findSample(OLUuid tourId) {
            for (int i=0; i<samples.size(); i++) {
                OLTourSample sample = samples.get(i);
                if (sample.tourId.IsEqual(tourId))
                    return sample;
            }
            return null;
        }

        /**
         * Both times use the HH:mm format and are joined with a tilde, for example 08:05~08:40.
         */
        synchronized public String getTimeRangeText(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            String beginString = mTourDateFormat.format(sample.beginTime);
            String endString = mTourDateFormat.format(sample.endTime);
            return String.format("%s~%s", beginString, endString);
        }

        /**
         * Duration is drive plus idling time in seconds, and seconds are dropped once there are
         * hours. 3725 gives 1 hour 2 minutes, 125 gives 2 minutes 5 seconds, 45 gives 45 seconds.
         */
        synchronized public String getDurationText(int childIndex) {
            OLTourSample sample = samples.get(childIndex);
            int hour = (sample.driveTime + sample.idlingTime) / 3600;
            int minute = (sample.driveTime + sample.idlingTime) % 3600 / 60;
            int sec = (sample.driveTime + sample.idlingTime) % 60;
            if (hour == 0) {
                if (minute == 0) {
                    return String.format(Locale.getDefault(), "%d%s", sec, StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.Second));
                } else {
                    return String.format(Locale.getDefault(), "%d%s %d%s", minute, StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.Minite), sec, StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.Second));
                }
            } else {
                return String.format(Locale.getDefault(), "%d%s %d%s", hour, StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.Hour), minute, StaticTools.getString(VMActivityDRSearchTourGoogle.this, R.string.Minite));
            }
        }

        /**
         * Replaces the address of the tour with this id and reports whether it belongs to this
         * day, so TourList can stop at the first group that holds it.
         */
        synchronized public boolean setBeginAddr(OLUuid tourId, String addr) {
            for (int i=0; i<samples.size(); i++) {
                OLTourSample sample = samples.get(i);
                if (sample.tourId.IsEqual(tourId)) {
                    beginAddrs.set(i, addr);
                    return true;
                }
            }
            return false;
        }

        synchronized public boolean setEndAddr(OLUuid tourId, String addr) {
            for (int i=0; i<samples.size(); i++) {
                OLTourSample sample = samples.get(i);
                if (sample.tourId.IsEqual(tourId)) {
                    endAddrs.set(i, addr);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds all fetched tours as day groups, newest day first, and maps flat list positions onto
     * them. The list shows each group as one header row followed by its tours, so a group of n
     * tours takes n + 1 positions. Both the UI thread and the geocoding thread call into it, which
     * is why its public methods are synchronized.
     */
    public class TourList {
        ArrayList<DayGroup> groups;

        public TourList() {
            groups = new ArrayList<DayGroup>();
        }

        /**
         * A sample joins the first group on its day; only when none matches is a new group made.
         */
        synchronized public void addSample(OLTourSample sample) {
            boolean added = false;
            for (int i=0; i < groups.size() && !added; i++) {
                DayGroup g = groups.get(i);
                if (g.addSample(sample))
                    added = true;
            }

            if (!added) {
                DayGroup g = new DayGroup(sample);

                // Groups are kept in descending order of begin time
                int insertIdx = groups.size();
                for (int i=0; i<groups.size(); i++) {
                    DayGroup p = groups.get(i);
                    // A group's begin time is its latest tour, so a new day is placed before the
                    // first group that began earlier.
                    if (p.getBeginTime().getTime() < sample.beginTime.getTime()) {
                        insertIdx = i;
                        break;
                    }
                }
                groups.add(insertIdx, g);
            }
        }

        /**
         * Returns the index of the group whose header or tours cover the flat position. With
         * groups of 2 and 3 tours, positions 0 to 2 belong to group 0 and 3 to 6 to group 1, so 4
         * gives 1; a position past the end returns groups.size(). It is not synchronized itself
         * but is called only from synchronized methods.
         */
        private int groupIndexOf(int index) {
            int nn = 0;
            int i=0;
            for (i=0; i<groups.size(); i++) {
                DayGroup g = groups.get(i);
                if (index >= nn && index <= nn + g.getSize())
                    break;
                nn++;
                nn += g.getSize();
            }
            return i;
        }

        /**
         * Number of list rows: one header per group plus every tour.
         */
        synchronized public int getCount2() {
            int size = groups.size();
            for (int i=0; i<groups.size(); i++) {
                DayGroup g = groups.get(i);
                size = size + g.getSize();
            }
            return size;
        }

        /**
         * Takes the flat position of a header row and finds its group.
         */
        synchronized public String getGroupDesc(int groupIndex) {
            int rIndex = groupIndexOf(groupIndex);
            DayGroup g = groups.get(rIndex);
            return g.getCountText();
        }

        synchronized public String getGroupTitle(int groupIndex) {
            int rIndex = groupIndexOf(groupIndex);
            DayGroup g = groups.get(rIndex);
            return g.getDateText();
        }

        /**
         * A position that maps to a header yields child index -1; every other position in range is
         * a tour row.
         */
        synchronized public int getViewType(int index) {
            int childIndex = getChildIndex(index);
            if (childIndex == -1)
                return Type_Group;
            else
                return Type_Tour;
        }

        /**
         * Groups are scanned newest first, and each group scans its tours newest first, so the
         * most recent pending tour is geocoded first.
         */
        synchronized public OLUuid findFirstPendingBeginUuid() {
            OLUuid uuid = null;
            for (int i=0; i<groups.size(); i++) {
                DayGroup g = groups.get(i);
                uuid = g.getPendingBeginUuid();
                if (uuid != null)
                    break;
            }
            return uuid;
        }

        synchronized public OLUuid findFirstPendingEndUuid() {
            OLUuid uuid = null;
            for (int i=0; i<groups.size(); i++) {
                DayGroup g = groups.get(i);
                uuid = g.getPendingEndUuid();
                if (uuid != null)
                    break;
            }
            return uuid;
        }

        /**
         * Each per-row getter resolves the flat position to a group and a child index and
         * delegates to that DayGroup; the position must be a tour row, because a header gives
         * child index -1.
         */
        synchronized public String getGasStat(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getGasStat(childIndex);
        }

        synchronized public String getBeginAddr3(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getBeginAddr2(childIndex);
        }

        /**
         * Counts tours only, without header rows; OnSearchFinished compares it with the search
         * result count to fetch only new tours.
         */
        synchronized public int getTotalSampleCount() {
            int cnt = 0;
            for (int i=0; i<groups.size(); i++) {
                DayGroup p = groups.get(i);
                cnt = cnt + p.getSize();
            }
            return cnt;
        }
        synchronized public String getDistance(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getDistanceText(childIndex);
        }

        synchronized public String getEndAddr3(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getEndAddr2(childIndex);
        }

        synchronized public String getGasSpend(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getGasSpendText(childIndex);
        }

        synchronized public String getGasUse(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getGasUseText(childIndex);
        }

        /**
         * Gives the tour's index within its group, or -1 for a header row or a position past the
         * end. In the two-group example, position 3 is group 1's header and gives -1, and 4 gives
         * 4 - 3 - 1 = 0.
         */
        private int getChildIndex(int index) {
            int cIndex = -1;
            int nn = 0;
            for (int i=0; i<groups.size(); i++) {
                DayGroup g = groups.get(i);
                // The header check comes first because the range test below also covers the header
                // position.
                if (index == nn) {
                    cIndex = -1;
                    break;
                }
                if (index >= nn && index <= nn + g.getSize()) {
                    cIndex = index - nn - 1;
                    break;
                }
                // Moves past this group's header and all its tours.
                nn++;
                nn += g.getSize();
            }
            return cIndex;
        }

        synchronized public OLTourSample getSample(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getSample(childIndex);
        }

        synchronized public OLTourSample findSample(OLUuid tourId) {
            OLTourSample sample = null;
            for (int i=0; i<groups.size() && sample == null; i++) {
                DayGroup g = groups.get(i);
                sample = g.findSample(tourId);
            }
            return sample;
        }

        synchronized public String getTimeRange(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getTimeRangeText(childIndex);
        }

        synchronized public String getTimeSpend(int index) {
            int groupIndex = groupIndexOf(index);
            int childIndex = getChildIndex(index);
            DayGroup g = groups.get(groupIndex);
            return g.getDurationText(childIndex);
        }

        /**
         * Stops at the first group that holds the id; an unknown id changes nothing.
         */
        synchronized public void setBeginAddr(OLUuid tourId, String address) {
            boolean found = false;
            for (int i=0; i<groups.size() && !found; i++) {
                DayGroup g = groups.get(i);
                found = g.setBeginAddr(tourId, address);
            }
        }

        synchronized public void setEndAddr(OLUuid tourId, String address) {
            boolean found = false;
            for (int i=0; i<groups.size() && !found; i++) {
                DayGroup g = groups.get(i);
                found = g.setEndAddr(tourId, address);
            }
        }
    }

    /**
     * List states: SEARCHING while a page is being fetched, with a spinner row at the end; FINISH
     * when a page has arrived and more may follow, with a next-page button row; WHOLEFINISH when
     * nothing more will be fetched, with no extra row.
     */
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;

    /**
     * Keys used both for the intent extras and for the saved instance state, holding epoch
     * milliseconds.
     */
    public static final String ReqParamBeginDate = "ReqParamBeginDate";
    public static final String ReqParamEndDate = "ReqParamEndDate";

    LayoutInflater mInflater = null;
    private ListView		mList;
    private TourDataAdapter mTourDataAdapter = null;
    private int				mStatus = STATUS_SEARCHING;
    SimpleDateFormat	    mStatDateFormat = null;
    SimpleDateFormat	    mTourDateFormat = null;

    private Date			mBeginDate;
    private Date			mEndDate;

    /**
     * Shared with the geocoding thread, which captures its own reference when constructed.
     */
    private TourList		mToursMgr = null;

    private View			mViewSearching;
    private View			mViewSearch;
    SearchAddrMgr			mSearchAddrMgr = null;

    /**
     * Refreshes the list on the thread that created it when the geocoding thread posts a message.
     * Holding the activity weakly keeps queued messages from keeping it alive, and the adapter
     * check skips messages that arrive after onDestroy cleared the adapter.
     */
    public static class MyMsgHandler extends Handler {
        private WeakReference<VMActivityDRSearchTourGoogle> activityRef;

        public MyMsgHandler(VMActivityDRSearchTourGoogle activity) {
            activityRef = new WeakReference<VMActivityDRSearchTourGoogle>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            VMActivityDRSearchTourGoogle activity = activityRef.get();
            if (activity != null && activity.getTourDataAdapter() != null) {
                activity.getTourDataAdapter().notifyDataSetChanged();
            }
        }
    }
    MyMsgHandler			mMsgHandler = null;

    /**
     * Lays out the TourList rows, plus one trailing status row while the status is SEARCHING or
     * FINISH.
     */
    public class TourDataAdapter extends BaseAdapter{

        /**
         * Rows are read from TourList by position, so no item object is returned.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        @Override
        public int getCount() {
            if (mStatus == STATUS_SEARCHING || mStatus == STATUS_FINISH)
                return getToursMgr().getCount2() + 1;
            else
                return getToursMgr().getCount2();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Header and tour rows are inflated once and then reused through their view holders; the
         * two trailing status rows are single views inflated in onCreate and returned unchanged.
         * Those views exist only when the search started, and in every other case onCreate sets
         * WHOLEFINISH, so no trailing row is asked for.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View v = convertView;
            int type = getItemViewType(position);
            if (type == Type_Group) {
                ViewHolderGroup holder = null;
                if (v == null) {
                    holder = new ViewHolderGroup();

                    v = mInflater.inflate(R.layout.list_item_dr_tour_group, null);
                    holder.tv_title = v.findViewById(R.id.tv_title);
                    holder.tv_desc = v.findViewById(R.id.tv_desc);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolderGroup)v.getTag();
                }
                holder.tv_title.setText(getToursMgr().getGroupTitle(position));
                holder.tv_desc.setText(getToursMgr().getGroupDesc(position));
            } else if (type == Type_Tour) {
                ViewHolderTour holder = null;
                if (v == null) {
                    holder = new ViewHolderTour();

                    v = mInflater.inflate(R.layout.list_item_dr_tour, null);
                    holder.tv_tour_time_range = v.findViewById(R.id.tv_tour_time_range);
                    holder.tv_tour_time_spend = v.findViewById(R.id.tv_tour_time_spend);
                    holder.tv_distance = v.findViewById(R.id.tv_distance);
                    holder.tv_gas_spend = v.findViewById(R.id.tv_gas_spend);
                    holder.tv_gas_use  = v.findViewById(R.id.tv_gas_use);
                    holder.tv_avg_fuel = v.findViewById(R.id.tv_avg_fuel);
                    holder.tv_begin_point = v.findViewById(R.id.tv_begin_point);
                    holder.tv_end_point = v.findViewById(R.id.tv_end_point);

                    v.setTag(holder);
                } else {
                    holder = (ViewHolderTour)v.getTag();
                }

                holder.tv_tour_time_range.setText(getToursMgr().getTimeRange(position));
                holder.tv_tour_time_spend.setText(getToursMgr().getTimeSpend(position));
                holder.tv_distance.setText(getToursMgr().getDistance(position));
                holder.tv_gas_spend.setText(getToursMgr().getGasSpend(position));
                holder.tv_gas_use.setText(getToursMgr().getGasUse(position));
                holder.tv_avg_fuel.setText(getToursMgr().getGasStat(position));
                holder.tv_begin_point.setText(getToursMgr().getBeginAddr3(position));
                holder.tv_end_point.setText(getToursMgr().getEndAddr3(position));
            } else if (type == Type_Search){
                return mViewSearch;
            } else if (type == Type_Searching){
                return mViewSearching;
            }
            return v;
        }

        /**
         * The trailing row sits at position getCount2(), one past the last TourList row, and its
         * kind follows the status; in WHOLEFINISH every position is a TourList row.
         */
        @Override
        public int getItemViewType(int position) {
            if (mStatus == STATUS_SEARCHING){
                if (position < getToursMgr().getCount2()) {
                    return getToursMgr().getViewType(position);
                } else {
                    return Type_Searching;
                }
            } else if (mStatus == STATUS_FINISH) {
                if (position < getToursMgr().getCount2()) {
                    return getToursMgr().getViewType(position);
                } else {
                    return Type_Search;
                }
            } else {
                return getToursMgr().getViewType(position);
            }
        }
    }

    private TourDataAdapter getTourDataAdapter(){ return mTourDataAdapter;}

    private TourList getToursMgr(){ return mToursMgr;}

    private OLMgrDR getMgrDR(){ return mMgrDR;}

    private OLUuid			mVehicleUuid;
    private ControlTitleView mNaviBar;

    private OLMgrCtrl		mMgrCtrl;
    private OLMgrDR			mMgrDR;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTourDataAdapter = new TourDataAdapter();
        mTourDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mToursMgr = new TourList();

        mSearchAddrMgr = new SearchAddrMgr();
        // Created on the UI thread, so the messages posted by the geocoding thread are handled
        // there.
        mMsgHandler = new MyMsgHandler(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dr_tour_search_google);
        VehicleMgrApp.mApp.pushActivity(this);

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;

        mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();

        // Paired with uninitTourAddrMgr in onDestroy.
        mMgrDR.initTourAddrMgr();

        // A recreated activity keeps its range from saved state. A fresh one with a limited
        // vehicle always covers the last 48 hours (172,800,000 ms); otherwise the range comes from
        // the intent, where a missing extra means 0, and both ends are passed through the
        // controller's stat date formatting.
        if (savedInstanceState != null) {
            mBeginDate = new Date(savedInstanceState.getLong(ReqParamBeginDate));
            mEndDate = new Date(savedInstanceState.getLong(ReqParamEndDate));
        } else {
            if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
                mEndDate = new Date();
                mBeginDate = new Date(mEndDate.getTime() - 48 * 3600 * 1000);
            } else {
                Intent it = getIntent();
                long begin = it.getLongExtra(ReqParamBeginDate, 0);
                long end = it.getLongExtra(ReqParamEndDate, 0);
                mBeginDate = new Date(begin);
                mEndDate = new Date(end);
                mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
            }
        }

        mNaviBar = this.findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The right button shares the list view through StaticTools with empty text.
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StaticTools.shareTo(VMActivityDRSearchTourGoogle.this, mList, "");
            }
        });

        // Day header dates use a pattern from resources and the app's locale setting.
        mStatDateFormat = new SimpleDateFormat(StaticTools.getString(this, R.string.VMDRTourDayDateFormatter), StaticTools.getLocaleType(this));

        mInflater =  LayoutInflater.from(this);

        mList = this.findViewById(R.id.list_tour);
        mList.setAdapter(getTourDataAdapter());
        // Only tour rows open the detail screen, which gets the vehicle id and the tapped sample
        // as extras.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int type = getTourDataAdapter().getItemViewType(i);
                if (type == Type_Tour) {
                    Intent it = new Intent();
                    it.setClass(VMActivityDRSearchTourGoogle.this, VMActivityDRTourGoogle.class);
                    it.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                    OLTourSample sample = getToursMgr().getSample(i);
                    it.putExtra("ReqParamTourInfo", sample);
                    startActivity(it);
                }
            }
        });

        mStatus = STATUS_SEARCHING;

        // The search runs only for a user logged in online; otherwise the status goes straight to
        // WHOLEFINISH so the list shows no trailing row.
        if (!mMgrCtrl.IsLogined()) {
            Intent it = new Intent();
            it.setClass(this, VMActivityUserLogin.class);
            startActivity(it);
            mStatus = STATUS_WHOLEFINISH;
        } else if (!mMgrCtrl.IsOnlineLogined()){
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_LONG);
            mStatus = STATUS_WHOLEFINISH;
        } else {
            // This activity is passed as the delegate, so results arrive in OnSearchFinished.
            boolean bret = mMgrDR.BeginSearchTours(mVehicleUuid, mBeginDate, mEndDate, 20, this);
            if (!bret) {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                mStatus = STATUS_WHOLEFINISH;
            } else {
                // The two trailing rows are inflated once, and only when the search started.
                mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);
                mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
                Button search = mViewSearch.findViewById(R.id.btn_next);
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Ignored unless a page has finished. A return of 0 starts the next page
                        // and turns the row back into the spinner; 5, the same end-of-results code
                        // OnSearchFinished checks, ends paging; anything else keeps FINISH so the
                        // user can tap again.
                        if (mStatus == STATUS_FINISH) {
                            int ret = mMgrDR.NextSearchTours(mVehicleUuid);
                            if (ret == 0) {
                                mStatus = STATUS_SEARCHING;
                                getTourDataAdapter().notifyDataSetChanged();
                            } else if (ret == 5) {
                                mStatus = STATUS_WHOLEFINISH;
                                getTourDataAdapter().notifyDataSetChanged();
                                StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                            } else {
                                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }

            // The thread captures getToursMgr() and mMsgHandler as final fields when it is built,
            // so both must already be set at this point.
            mSearchAddrMgr = new SearchAddrMgr();
            mSearchAddrMgr.start();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);

        // Ends the search before stopping the geocoding thread. stopped is set under the activity
        // lock, the same lock the thread holds while writing addresses to OLMgrDR, so once this
        // block ends the thread makes no further writes and mMgrDR can be released and cleared
        // below.
        mMgrDR.EndSearchTours(mVehicleUuid);
        synchronized (this) {
            mSearchAddrMgr.stopped = true;
        }
        mMgrDR.uninitTourAddrMgr();

        // The thread keeps its own references to the tour list and handler, so clearing these
        // fields does not disturb a lookup still in progress; its later message finds the adapter
        // cleared and does nothing.
        mMsgHandler = null;
        mNaviBar = null;
        mList = null;
        mBeginDate = null;
        mEndDate = null;
        mVehicleUuid = null;
        mMgrCtrl = null;
        mMgrDR = null;

        mInflater = null;
        mTourDataAdapter = null;
        mStatDateFormat = null;
        mTourDateFormat = null;
        mToursMgr = null;

        mViewSearching = null;
        mViewSearch = null;
        mSearchAddrMgr = null;

        setContentView(R.layout.activity_null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the screen on only while the activity is visible, matching the flag onResume adds
        // when the setting asks for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private boolean mIsFirstResume = true;
    @Override
    public void onResume() {
        super.onResume();

        // Only on the first resume, and only for a limited vehicle, the user is prompted about the
        // device: one message when neither a Bluetooth name nor an address is set, a purchase
        // prompt when a name is set, and another message when only an address is set.
        if (mIsFirstResume) {
            if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
                OLVehicleInfo vi = new OLVehicleInfo();
                OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
                if ((vi.deviceInfo.btName == null || vi.deviceInfo.btName.length() == 0) &&
                    (vi.deviceInfo.btAddr == null || vi.deviceInfo.btAddr.length() == 0)) {
                    StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, Toast.LENGTH_LONG);
                } else if (vi.deviceInfo.btName != null && vi.deviceInfo.btName.length() != 0) {
                    StaticTools.goBuyDevice(this, R.string.VMVehicleDeviceNoMyDeviceTishi1, "buy", "dr_search");
                } else {
                    StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, Toast.LENGTH_LONG);
                }
            }
        }
        mIsFirstResume = false;

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the range as milliseconds for onCreate to rebuild.
        savedInstanceState.putLong(ReqParamBeginDate, mBeginDate.getTime());
        savedInstanceState.putLong(ReqParamEndDate, mEndDate.getTime());
    }

    @Override
    public void OnSearchPicUpdate(int progressPercent, boolean success) {

    }

    @Override
    public void OnSearchFinished(int ret) {
        // 0 means a page arrived and more may follow, and 5 that the search is exhausted. An empty
        // result ends paging with a toast. Otherwise only samples from the count already held up
        // to the new total are fetched, so each page appends its new tours without adding earlier
        // ones again.
        if (ret == 0 || ret == 5) {
            if (ret == 5)
                mStatus = STATUS_WHOLEFINISH;
            else
                mStatus = STATUS_FINISH;

            int count = mMgrDR.GetSearchToursCnt(mVehicleUuid);
            if (count == 0) {
                StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                mStatus = STATUS_WHOLEFINISH;
            } else {
                int nSampleCount = getToursMgr().getTotalSampleCount();
                if (nSampleCount != count) {
                    for (int i = nSampleCount; i < count; i++) {
                        OLTourSample sample = mMgrDR.GetSearchToursByIdx(mVehicleUuid, i);
                        getToursMgr().addSample(sample);
                    }
                }
            }
        } else if (ret == -21){
            // -21 is reported as a network error; on any error the status is left as it was.
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
        } else {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
        }
        // The list is refreshed in every case so the trailing row follows the new status.
        getTourDataAdapter().notifyDataSetChanged();
    }

    /**
     * Background thread that fills in pending addresses by reverse geocoding, one tour at a time,
     * until stopped is set. It works on the TourList and handler captured at construction, and
     * reaches the activity only through getMgrDR() inside the activity lock.
     */
    public class SearchAddrMgr extends Thread {
        Geocoder		geocoder = null;
        /**
         * useBegin tells whether currentUuid is being looked up for its begin or its end position;
         * first makes the very first pick prefer begin addresses.
         */
        boolean         useBegin = true;
        OLUuid          currentUuid = null;
        boolean         first = true;
        final TourList  tours = getToursMgr();
        final MyMsgHandler handler = mMsgHandler;

        public boolean stopped = false;

        /**
         * Writing the empty string marks the entry as no data; it is no longer null, so the tour
         * is not picked again.
         */
        private void markNoData() {
            if (useBegin)
                tours.setBeginAddr(currentUuid, "");
            else
                tours.setEndAddr(currentUuid, "");
            handler.obtainMessage(1, null).sendToTarget();
        }

        // Alternates between tours still missing a begin address and those missing an end address
        void selectNextUuid() {
            if (first) {
                currentUuid = tours.findFirstPendingBeginUuid();
                if (currentUuid != null) {
                    useBegin = true;
                } else {
                    currentUuid = tours.findFirstPendingEndUuid();
                    useBegin = false;
                }
                first = false;
            } else {
                // After the first pick, each call flips to the other kind even when nothing of
                // that kind is pending, so a null result for one kind is followed by a look at the
                // other on the next pass.
                if (useBegin) {
                    currentUuid = tours.findFirstPendingEndUuid();
                    useBegin = false;
                } else {
                    currentUuid = tours.findFirstPendingBeginUuid();
                    useBegin = true;
                }
            }
        }
        @Override
        public void run() {
            super.run();

            Looper.prepare();

            geocoder = new Geocoder(VMActivityDRSearchTourGoogle.this);

            // When nothing is pending the loop sleeps 500 ms and checks again, so tours added by
            // later pages are picked up.
            while (!stopped) {
                selectNextUuid();

                double x = 0, y = 0;

                if (currentUuid != null) {
                    OLTourSample sample = tours.findSample(currentUuid);
                    if (useBegin) {
                        // Positions are stored as integers scaled by 100000, with y passed as
                        // latitude and x as longitude in the getFromLocation call below; 11640000
                        // becomes 116.4.
                        x = (double) sample.beginPos.x / 100000.0;
                        y = (double) sample.beginPos.y / 100000.0;
                    } else {
                        x = (double) sample.endPos.x / 100000.0;
                        y = (double) sample.endPos.y / 100000.0;
                    }
                    try {
                        List<Address> list = geocoder.getFromLocation(y, x, 1);
                        // With no result or an IOException, the entry is marked as having no data
                        // so later tours are still looked up.
                        if (list != null && list.size() > 0) {
                            Address addr = list.get(0);
                            // Joins the first address line, the locality and the country name with
                            // commas; with no address lines the first part is empty.
                            String addrStr = String.format("%s, %s, %s",
                                    addr.getMaxAddressLineIndex() >= 0 ? addr.getAddressLine(0) : "", addr.getLocality(),
                                    addr.getCountryName());
                            // The list entry is updated at once, while the copy stored in OLMgrDR
                            // is written only under the activity lock and only while not stopped,
                            // because onDestroy releases the manager after setting stopped under
                            // that same lock.
                            if (useBegin) {
                                tours.setBeginAddr(currentUuid, addrStr);
                                synchronized (VMActivityDRSearchTourGoogle.this) {
                                    if (!stopped)
                                        getMgrDR().putBeginAddr(currentUuid, addrStr);
                                }
                            } else {
                                tours.setEndAddr(currentUuid, addrStr);
                                synchronized (VMActivityDRSearchTourGoogle.this) {
                                    if (!stopped)
                                        getMgrDR().putEndAddr(currentUuid, addrStr, sample.endPos.x, sample.endPos.y);
                                }
                            }
                            // Message 1 asks MyMsgHandler to refresh the list on the UI thread.
                            handler.obtainMessage(1, null).sendToTarget();
                        } else {
                            markNoData();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        markNoData();
                    }
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
