/*
 * Keeps a driving log's trips grouped by day and turns list positions into those groups and trips,
 * for a list that can show each day as a header row followed by its trips. The day groups sit in
 * one list with the newest first. Two position schemes are used. getItemType, getTourType,
 * getGroppositionbyIdx and getpositionbyIdx work on positions that include one header row per
 * group. The per-trip getters and getTourSample(int) take positions that count trips only. New
 * trips go to the first group that accepts them, else to a new group, and each add also updates
 * the nearest-trip sample held by the shared controller.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

import android.content.Context;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the day groups in list order; every position lookup walks that list from the front, adding
 * up each group's trip count, so each lookup costs time in proportion to the number of groups.
 */
public class VMDRToursMgr {

    //行程组管理
    //指放置在响应行程组里面的item状态
    private ArrayList<VMDROneDayToursMgr> mDayTourMgr;


    public VMDRToursMgr() {
        // The list starts empty; on an empty list every count is 0, getItemType reports
        // Type_Group, and getTourSample(int) returns a new empty sample.
        mDayTourMgr = new ArrayList<>();
    }

    /**
     * The two values getItemType returns: Type_Group for a day header row, Type_Tour for a trip
     * row.
     */
    private static final int Type_Group = 0;
    private static final int Type_Tour = 1;

    //获取一共有多少个视图
    public int getItemCount() {
        // Counts trips only, no header rows, the same as getTourCount; e.g. groups holding 2 and 3
        // trips give 5.
        int count = 0;
        for (int item = 0; item < mDayTourMgr.size(); item ++) {
            count += mDayTourMgr.get(item).getTourCount();
        }
        return count;
    }
    public int getGroppositionbyIdx(int oritotoritIdx) {
        // Counts the header rows strictly before the given header-including position; with groups
        // of 2 and 3 trips, the headers sit at 0 and 3, so position 4 gives 2.
        int item = 0;
        for (int position = 0; position < oritotoritIdx; position ++) {
            if (getItemType(position) == Type_Group) {
                item ++;
            }
        }
        return item;
    }

    public int getpositionbyIdx(int oritotoritIdx) {
        // Converts a header-including position into a trips-only position by subtracting the
        // headers before it; with groups of 2 and 3 trips, position 4 gives 4 - 2 = 2, the first
        // trip of the second group.
        int item = 0;
        for (int position = 0; position < oritotoritIdx; position ++) {
            if (getItemType(position) == Type_Group) {
                item ++;
            }
        }
        return oritotoritIdx - item;
    }

    // 通过 positon 来进行判断 状态
    //排列分组
    public int getItemType(int position) {
        // getTourType gives -1 both for a header row and for a position past the last row, so both
        // are reported as Type_Group.
        int groupIS = getTourType(position);
        if (groupIS != -1) {
            return Type_Tour;
        } else {
            return Type_Group;
        }
    }
    //获取有效意义内容数量
    public int getTourCount() {
        int count = 0;
        for (int item = 0; item < mDayTourMgr.size(); item ++) {
            count += mDayTourMgr.get(item).getTourCount();
        }
        return count;
    }

    //获取排列后的所有的数据
    public int getAllItemCount() {
        int count = 0;

        // Starts with one header row per group, then adds every trip; groups of 2 and 3 trips give
        // 2 + 5 = 7 rows.
        count = mDayTourMgr.size();

        for (int item = 0; item < mDayTourMgr.size(); item ++) {
            count += mDayTourMgr.get(item).getTourCount();
        }
        return count;
    }

    public String getItemGroupTitle(int position, Context context) {
        String stat = "";
        // Here and in the other per-trip getters, position counts trips only, and it must be below
        // getTourCount: getGroupIdx then returns the list size, and get() throws
        // IndexOutOfBoundsException.
        int groupIdx = getGroupIdx(position);
        stat = mDayTourMgr.get(groupIdx).getStatTitle();
        return stat;
    }

    public String getItemGroupEnTitle(int position, Context context) {
        String stat = "";
        int groupIdx = getGroupIdx(position);
        stat = mDayTourMgr.get(groupIdx).getStatEnTitle();
        return stat;
    }

    public String getItemGroupEndTitle(int position, Context context) {
        String stat = "";
        int groupIdx = getGroupIdx(position);
        // Unlike the other title getters, which read per-day values, this one also passes the
        // trip's index within its group.
        int tourIdx = getTourIdx(position);
        stat = mDayTourMgr.get(groupIdx).getStatEndTitle(tourIdx);
        return stat;
    }

    public String getItemGroupDesc(int position, Context context) {
        String stat = "";
        int groupIdx = getGroupIdx(position);
        stat = mDayTourMgr.get(groupIdx).getStatDesc();
        return stat;
    }

    //获取一天驾车的情况
    public OLTourSample getOneDayTourSample(int position) {
        int groupIdx = getGroupIdx(position);
        // Reads the group's aggregate sample field directly, not one of its per-trip samples.
        OLTourSample tourSample = mDayTourMgr.get(groupIdx).mOneDayAggregateTour;
        return tourSample;
    }
    //获取子行程的UUID
    public OLUuid getTourUuid(int position) {
        OLUuid uuid = null;
        if (position == 3) {
            position = position;
        }
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        uuid = mDayTourMgr.get(groupIdx).getTourUuid(tourIdx);
        return uuid;
    }

    public OLUuid getTourid(int position, Context context) {
        OLUuid uuid = null;
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        uuid = mDayTourMgr.get(groupIdx).getTourId(tourIdx, context);
        return uuid;
    }

    // 获取燃油经济性百公里持续输出
    public double getTourAvgFuel(int position) {
        double avgFuel = 0;
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        avgFuel = mDayTourMgr.get(groupIdx).getTourAvgFuel(tourIdx);
        return avgFuel;
    }

    // 获取燃油经济性百公里持续输出
    public String getTourAvgFuel(int position, Context context) {
        String avgFuel = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        avgFuel = mDayTourMgr.get(groupIdx).getTourAvgFuel(tourIdx, context);
        return avgFuel;
    }

    //获取平均车速
    public String getTourAvgSpeed(int position) {
        String avgSpeed = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        avgSpeed = mDayTourMgr.get(groupIdx).getTourAvgspeed(tourIdx);
        return avgSpeed;
    }

    //获取平均车速用于绘制图表
    public double getTourAvgSpeedDB(int position) {
        double avgSpeed = 0;
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        avgSpeed = mDayTourMgr.get(groupIdx).getTourAvgspeedDB(tourIdx);
        return avgSpeed;
    }

    //获取开始的地址
    public String getTourBeginAddr(int position, Context context) {
        String addr = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        addr = mDayTourMgr.get(groupIdx).getTourBeginAddr(tourIdx, context);
        return addr;
    }

    //获取开始的坐标点
    public OLShapePoint getTourBeginPoint(int position) {
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        OLShapePoint point = mDayTourMgr.get(groupIdx).getTourBeginPoint(tourIdx);
        return point;
    }

    //获取行程的开始时间
    public Date getTourBeginTime(int position) {
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        Date t = mDayTourMgr.get(groupIdx).getTourSample(tourIdx).beginTime;
        return t;
    }

    //获取累计行程的行程哪天是几点到几点
    public String getTourTimeRange(int position, Context context) {
        String timeRange = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        timeRange = mDayTourMgr.get(groupIdx).getTourTimeRange(tourIdx, context);
        return timeRange;
    }


    //获取累计行程的行程的时间跨度
    public int getTourTimeSpend(int position, Context context) {
        int iSpend = 0;
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        iSpend = mDayTourMgr.get(groupIdx).getTourTimeSpend(tourIdx, context);
        return iSpend;
    }

    //获取累计行程的行程到了哪个点
    public String getTourEndTime(int position, Context context) {
        String endTime = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        endTime = mDayTourMgr.get(groupIdx).getTourEndTime(tourIdx, context);
        return endTime;
    }


    //获取累计行程的行程距离
    public String getTourDistance(int position) {
        String distance = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        distance = mDayTourMgr.get(groupIdx).getTourDistance(tourIdx);
        return distance;
    }


    //获取行程的油耗
    public String getTourGasUse(int position, Context context) {
        String gasUse = "";
        int groupIdx = getGroupIdx(position);;
        int tourIdx = getTourIdx(position);
        gasUse = mDayTourMgr.get(groupIdx).getTourGasUse(tourIdx, context);
        return gasUse;
    }

    //获取行程的油费
    public String getTourGasSpend(int position, Context context) {
        String gasSpend = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        gasSpend = mDayTourMgr.get(groupIdx).getTourGasSpend(tourIdx, context);
        return gasSpend;
    }

    //写入行程的开始地址
    public void putTourBeginAddr(OLUuid tourUuid, String addr) {
        boolean bProc = false;
        // Stops at the first group that reports it handled the uuid; if no group does, nothing is
        // stored.
        for(int tourIdx = 0; tourIdx < mDayTourMgr.size() && !bProc; tourIdx ++) {
            bProc = mDayTourMgr.get(tourIdx).putTourBeginAddr(tourUuid, addr);
        }
    }
    /*
     * 查询有一个地址没查到的行程
     * */
    public OLUuid getNoBeginAddrTourUuid() {
        OLUuid uuid = null;
        // Scans the groups in list order, newest day first, and returns the first uuid a group
        // reports, or null if none reports one.
        for(int dayToursIdx = 0; dayToursIdx < mDayTourMgr.size() && uuid == null; dayToursIdx ++) {
            uuid = mDayTourMgr.get(dayToursIdx).getNoBeginAddrTourUuid();
        }
        return uuid;
    }

    //获取结束的地址
    public String getTourEndAddr(int position, Context context) {
        String addr = "";
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        addr = mDayTourMgr.get(groupIdx).getTourEndAddr(tourIdx, context);
        return addr;
    }

    //写入行程的结束地址
    public void putTourEndAddr(OLUuid tourUuid, String addr) {
        boolean bProc = false;
        // Same scan as putTourBeginAddr: the first group that returns true ends the loop.
        for(int tourIdx = 0; tourIdx < mDayTourMgr.size() && !bProc; tourIdx ++) {
            bProc = mDayTourMgr.get(tourIdx).putTourEndAddr(tourUuid, addr);
        }
    }

    //获取结束的坐标点
    public OLShapePoint getTourEndPoint(int position) {
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        OLShapePoint point = mDayTourMgr.get(groupIdx).getTourEndPoint(tourIdx);
        return point;
    }
    //获取所有没有结束地理位置信息的
    public OLUuid getNoEndAddrTourUuid() {
        OLUuid uuid = null;
        // Like getNoBeginAddrTourUuid, the newest group with a match wins, and the result is null
        // when no group reports a uuid.
        for(int dayToursIdx = 0; dayToursIdx < mDayTourMgr.size() && uuid == null; dayToursIdx ++) {
            uuid = mDayTourMgr.get(dayToursIdx).getNoEndAddrTourUuid();
        }
        return uuid;
    }


    // 获得只是表示位置不是数据索引
    private int getGroupIdx(int positon) {
        // Finds the group whose trip range holds the trips-only position; with groups of 2 and 3
        // trips, positions 0–1 give 0, positions 2–4 give 1, and position 5 runs off the end and
        // gives 2, the list size.
        int idx = 0;
        int groupPos = 0;
        for(idx = 0; idx < mDayTourMgr.size(); idx ++) {
            VMDROneDayToursMgr ToursMgr = mDayTourMgr.get(idx);
            if (positon >= groupPos && positon < groupPos + ToursMgr.getTourCount()) {
                break;
            }
            groupPos += ToursMgr.getTourCount();
        }
        return idx;
    }
    // 获得组内的行程索引，找不到时为 0
    private int getTourIdx(int positon) {
        // Returns the offset within the matched group; with groups of 2 and 3 trips, position 3
        // gives 3 - 2 = 1. The early exit when position equals the group's start yields 0, which
        // is that same offset, and out-of-range positions also give 0.
        int idx = 0;
        int groupPos = 0;
        for(int item = 0; item < mDayTourMgr.size(); item ++) {
            VMDROneDayToursMgr ToursMgr = mDayTourMgr.get(item);
            if (positon == groupPos) {
                break;
            }
            if (positon >= groupPos && positon < groupPos + ToursMgr.getTourCount()) {
                idx = positon - groupPos;
                break;
            }
            groupPos += ToursMgr.getTourCount();
        }
        return idx;
    }

    // 获得组内使用的类型为正数，否则为 -1
    private int getTourType(int positon) {
        // Walks the header-including layout: a group's header is at groupPos and its trips follow
        // at groupPos+1 to groupPos+count. With groups of 2 and 3 trips, positions 0 and 3 give
        // -1, positions 1 and 2 give 0 and 1, and positions 4 to 6 give 0 to 2.
        int itemIS = -1;
        int groupPos = 0;
        for(int item = 0; item < mDayTourMgr.size(); item ++) {
            VMDROneDayToursMgr ToursMgr = mDayTourMgr.get(item);
            if (positon == groupPos) {
                break;
            }
            if (positon >= groupPos && positon <= groupPos + ToursMgr.getTourCount()) {
                itemIS = positon - groupPos - 1;
                break;
            }
            // Advances past the header row first, then past the group's trips, so the next group's
            // header lands at the right slot.
            groupPos ++;//添加了一个组
            groupPos += ToursMgr.getTourCount();
        }
        return itemIS;
    }
    public void addTour(OLTourSample tourSample) {
        boolean bAdded = false;
        // Offers the trip to each existing group in list order; the first group whose addTour
        // returns true takes it and ends the loop.
        for (int dayToursIdx = 0; dayToursIdx < mDayTourMgr.size() && !bAdded; dayToursIdx ++) {
            VMDROneDayToursMgr dayToursMgr = mDayTourMgr.get(dayToursIdx);
            bAdded = dayToursMgr.addTour(tourSample);
        }
        if (!bAdded) {
            VMDROneDayToursMgr dayToursMgr = new VMDROneDayToursMgr(tourSample);
            // Inserts the new group before the first group whose begin date is earlier than the
            // trip's begin time, or at the end if there is none; this keeps the newest day first.
            // For example, a trip that begins later than every group's begin date goes to index 0.
            int idxForAdd = mDayTourMgr.size();
            for(int idx = 0; idx < mDayTourMgr.size(); idx ++) {
                VMDROneDayToursMgr oldMgr = mDayTourMgr.get(idx);
                if (oldMgr.getBeginDate().getTime() < tourSample.beginTime.getTime()) {
                    idxForAdd = idx;
                    break;
                }
            }
            mDayTourMgr.add(idxForAdd, dayToursMgr);
        }
        /**
         * 当加入一个行程的时候 更新 最新驾车行程中
         * */
        if (OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample == null) {
            if (mDayTourMgr != null && mDayTourMgr.size() > 0 && mDayTourMgr.get(0).getTourCount() > 0) {
                OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample = mDayTourMgr.get(0).getTourSample(0);
                return;
            }
        }
        if (mDayTourMgr != null  && mDayTourMgr.size() > 0 && mDayTourMgr.get(0).getTourCount() > 0) {
            // When a nearest trip is already set, it is replaced by the first trip of the first
            // group only if the stored trip ends before that trip.
            if (OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample.endTime.getTime() <
                    mDayTourMgr.get(0).getTourSample(0).endTime.getTime()) {
                OLMgrCtrl.GetCtrl().mMgrDR.mNearestTourSample = mDayTourMgr.get(0).getTourSample(0);
            }
        }
    }

    /*
     * 清理表单数据
     * */
    public void clearDayTourMgr() {
        // Only the day groups are cleared; the nearest-trip sample in the controller keeps its
        // value.
        if (mDayTourMgr != null) {
            if (mDayTourMgr.size() > 0) {
                mDayTourMgr.clear();
            }
        }
    }

    /*
     * 删除这个排查出来的行程！
     * */
    public void removeTourByUuid(OLUuid uuid) {
        for(int dayToursIdx = 0; dayToursIdx < mDayTourMgr.size(); dayToursIdx ++) {
            VMDROneDayToursMgr oneDayMgr = mDayTourMgr.get(dayToursIdx);
            // A return of 0 ends the search. A group left with no trips is removed, so no header
            // row is left without trips. The break also stops the loop before it moves on to an
            // index that the removal has shifted.
            if (oneDayMgr.removeTourByUuid(uuid) == 0) {
                if (oneDayMgr.getTourCount() == 0) {
                    mDayTourMgr.remove(oneDayMgr);
                }
                break;
            }
        }
    }

    public OLTourSample getTourSample(OLUuid uuid) {
        OLTourSample tourSample = null;
        // Returns the first non-null match in list order, or null when no group holds the uuid.
        for(int dayToursIdx = 0; dayToursIdx < mDayTourMgr.size() && tourSample == null; dayToursIdx ++) {
            VMDROneDayToursMgr oneDayMgr = mDayTourMgr.get(dayToursIdx);
            tourSample = oneDayMgr.getTourSample(uuid);
        }
        return tourSample;
    }

    /*
     * 获取当前Item对应的行程
     * */
    public OLTourSample getTourSample(int position) {
        int groupIdx = getGroupIdx(position);
        int tourIdx = getTourIdx(position);
        // getGroupIdx returns the list size for a position past the last trip; this check returns
        // a new empty sample then instead of throwing.
        if (mDayTourMgr.size() > groupIdx) {
            return mDayTourMgr.get(groupIdx).getTourSample(tourIdx);
        } else {
            return new OLTourSample();
        }
    }

}
