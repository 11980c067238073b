/*
 * Groups the trips that began on one calendar day and turns their figures into display strings and
 * numbers. Three lists are kept index-aligned: tours, start addresses and end addresses, so every
 * insert or removal must touch all three at the same index. addTour accepts only same-day tours,
 * inserts each before the first listed tour that began earlier (newest first), and may merge it
 * with one neighbour when the gap is under the configured interval. Addresses come from mMgrDR;
 * null or empty entries are found by getNoBeginAddrTourUuid/getNoEndAddrTourUuid, filled later
 * through putTourBeginAddr/putTourEndAddr, and shown as a searching text until then.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

import android.content.Context;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//数据存储对象
public class VMDROneDayToursMgr
{

    //一天内的行程列表
    private ArrayList<OLTourSample> mListTour = new ArrayList<OLTourSample>();

    //开始地址
    private ArrayList<String> mListBeginAddr = new ArrayList<String>();
    //结束地址
    private ArrayList<String> mListEndAddr = new ArrayList<String>();

    /**
     * Used by getStatEndTitle on a tour's end time, so it yields only the calendar date, not a
     * clock time.
     */
    public SimpleDateFormat mStatDateFormat = new SimpleDateFormat("yyyy年M月d号", Locale.getDefault());

    /**
     * Shared by getTourTimeRange (begin time) and getTourEndTime (end time), giving hour and
     * minute only.
     */
    public SimpleDateFormat mTourDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Running total of every tour accepted for this day; it starts as the very tour passed to the
     * constructor and is extended by AccumulativeTour in addTour.
     */
    public OLTourSample mOneDayAggregateTour = null;
    /**
     * Seeds the three aligned lists with one entry each, so index 0 exists for getBeginDate and
     * the title getters.
     */
    public VMDROneDayToursMgr(OLTourSample tour)
    {
        mListTour.add(tour);
        mOneDayAggregateTour = tour;

        mListBeginAddr.add(OLMgrCtrl.GetCtrl().mMgrDR .getBeginAddr(tour.tourId));

        int x = 0;
        int y = 0;

        // A missing end position is passed to getEndAddr as coordinates 0,0.
        OLShapePoint pos = tour.endPos;
        if(pos != null)
        {
              x = pos.x;
              y = pos.y;
        }

        mListEndAddr.add(OLMgrCtrl.GetCtrl().mMgrDR .getEndAddr(tour.tourId, x, y));
    }

    public String StringData(Date data)
    {
        // Full weekday name in Chinese after the numeric date; StringEnData below differs only in
        // using the English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINESE);
        String time = sdf.format(data);
        return time;
    }

    public String StringEnData(Date data)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.ENGLISH);
        String time = sdf.format(data);
        return time;
    }

    public boolean addTour(OLTourSample tour)
    {
        // Returning false leaves all lists untouched; the caller then treats the tour as belonging
        // to another day.
        if(mListTour == null){return false;}
        if(mListTour.size() <= 0){return false;}

        OLTourSample oldTour = mListTour.get(0);

        Date oldDate = oldTour.beginTime;
        Date newDate = tour.beginTime;

        // Year, month and day-of-month come from the deprecated Date getters, which read the
        // default time zone, so two tours match only on the same local calendar day.
        if(oldDate.getYear() == newDate.getYear()
                && oldDate.getMonth() == newDate.getMonth()
                && oldDate.getDate() == newDate.getDate()
                )
        {

            // The day total absorbs the tour whether or not it is merged below, so totals cover
            // every accepted tour.
            mOneDayAggregateTour = mOneDayAggregateTour.AccumulativeTour(tour);

            // Finds the first tour that began earlier than the new one; the new tour goes before
            // it. If none exists, iPos stays at size, meaning append after the oldest tour.
            int iPos = mListTour.size();
            for(int i = 0; i < mListTour.size(); ++i)
            {
                OLTourSample ts = mListTour.get(i);
                if(ts.beginTime.getTime() < tour.beginTime.getTime())
                {
                    iPos = i;
                    break;
                }
            }

            // nt is the only neighbour checked for merging: the earlier tour at iPos, or, when
            // appending, the last (oldest) listed tour, which began no earlier than the new one.
            OLTourSample nt = null;
            if(iPos < mListTour.size())
            {
                nt = mListTour.get(iPos);
            }
            else
            {
                nt = mListTour.get(mListTour.size() - 1);
            }


            long timeInterval = 0;
            // Gap runs from the end of whichever tour came first to the start of the later one;
            // e.g. nt ending 10:00:00 and the new tour starting 10:02:30 gives 150000 ms.
            if(nt.beginTime.getTime() > tour.beginTime.getTime())
            {
                timeInterval = nt.beginTime.getTime() - tour.endTime.getTime();
            }
            else
            {
                timeInterval = tour.beginTime.getTime() - nt.endTime.getTime();
            }

            //行程时间间隔（分钟）小于设置的合并间隔时，合并行程
            long nTime = 1000 * 60;
            // Integer division truncates to whole minutes: 150000 / 60000 = 2, so with a setting
            // of 3 the two tours merge.
            timeInterval = timeInterval / nTime;
            if(timeInterval < OLMgrCtrl.GetCtrl().SettingGetMergeTourByIntervalTime())
            {
                // Removing nt first lets the merged tour take nt's slot at iPos. In the append
                // case, iPos is clamped to the end, so the merged tour is appended.
                int nIdx = mListTour.indexOf(nt);
                mListBeginAddr.remove(nIdx);
                mListEndAddr.remove(nIdx);
                mListTour.remove(nt);
                iPos = Math.min(iPos, mListTour.size());
                // The merged tour is built from nt with the new tour accumulated into it, and
                // replaces both in the list.
                tour = nt.AccumulativeTour(tour);
            }

            // iPos equal to size means append; otherwise insert before the earlier tour so the
            // newest-first order holds.
            if(iPos >= mListTour.size())
            {
                mListTour.add(tour);
            }
            else
            {
                mListTour.add(iPos, tour);
            }

            // A merged tour is looked up by its first component id, and the address is inserted at
            // iPos to keep the address lists aligned with mListTour.
            if(tour.isSynthesis())
            {
                mListBeginAddr.add(iPos, OLMgrCtrl.GetCtrl().mMgrDR .getBeginAddr(tour.mOLUuidLists.get(0)));
            }
            else
            {
                mListBeginAddr.add(iPos, OLMgrCtrl.GetCtrl().mMgrDR .getBeginAddr(tour.tourId));
            }

            int x = 0;
            int y = 0;

            // As in the constructor, a null end position becomes 0,0 for the end-address lookup.
            OLShapePoint pos = tour.endPos;
            if(pos == null){x = 0;}else{x = pos.x;}
            if(pos == null){y = 0;}else{y = pos.y;}


            if(tour.isSynthesis())
            {
                mListEndAddr.add(iPos, OLMgrCtrl.GetCtrl().mMgrDR .getEndAddr(tour.mOLUuidLists.get(0), x, y));
            }
            else
            {
                mListEndAddr.add(iPos, OLMgrCtrl.GetCtrl().mMgrDR .getEndAddr(tour.tourId, x, y));
            }
            return true;
        }
        return false;
    }

    public Date getBeginDate()
    {
        // Index 0 is the latest-starting tour; since all tours share one day, the date part is the
        // same for any of them.
        OLTourSample tour = mListTour.get(0);
        return tour.beginTime;
    }

    /**
     *
     * getNoBeginAddrTourUuid（获取没有获取到开始地址的行程ID）
     *
     * @return
     */
    public OLUuid getNoBeginAddrTourUuid()
    {
        int i = 0;
        // Stops at the first null or empty start address; when none is missing, i ends equal to
        // the list size.
        for(i = 0; i < mListBeginAddr.size(); ++i)
        {
            String addr = mListBeginAddr.get(i);

            if(addr == null)
            {
                break;
            }
            if(addr.equals(""))
            {
                break;
            }
        }

        // No missing address, or the index is past the tour list: nothing to look up.
        if(i >= mListTour.size())
        {
            return null;
        }

        OLTourSample tour = mListTour.get(i);

        // For a merged tour the start address is requested with its first component id, matching
        // how addTour queried it.
        if(tour.isSynthesis())
        {
            if(i != mListBeginAddr.size())
            {
                return tour.mOLUuidLists.get(0);
            }
        }
        else
        {
            if(i != mListBeginAddr.size())
            {
                return tour.tourId;
            }
        }

        return null;
    }


    /**
     *
     * getNoEndAddrTourUuid（获取没有获取到的结束地址的行程ID）
     *
     * @return
     */
    public OLUuid getNoEndAddrTourUuid()
    {
        int i = 0;
        // Same scan as for start addresses, over the end-address list.
        for(i = 0; i < mListEndAddr.size(); ++i)
        {
            String addr = mListEndAddr.get(i);
            if(addr == null)
            {
                break;
            }
            if(addr.equals(""))
            {
                break;
            }
        }

        if(i >= mListTour.size())
        {
            return null;
        }

        OLTourSample tour = mListTour.get(i);

        // Unlike the start case, a merged tour reports its last component id here; putTourEndAddr
        // accepts any component id, so the reply still lands on this tour.
        if(tour.isSynthesis())
        {
            if(i != mListEndAddr.size())
            {
                //获取未获取到地址行程信息中的最后一个行程uuid
                return tour.mOLUuidLists.get(tour.mOLUuidLists.size() - 1);
            }
        }
        else
        {
            if(i != mListEndAddr.size())
            {
                return tour.tourId;
            }
        }

        return null;
    }

    /**
     *
     * getStatDesc（获取行程被分为几个行程）
     *
     * @return
     */
    public String getStatDesc()
    {
        // The count of listed tours, where each merged tour counts once.
        return mListTour.size()+"";
    }

    /**
     *
     * getStatEnTitle（获取一天的开始日期，英文格式）
     *
     * @Title: getStatEnTitle
     * @return
     */
    public String getStatEnTitle()
    {
        // Same-day rule means the date text does not depend on which tour is first.
        return StringEnData(mListTour.get(0).beginTime)+"";
    }


    /**
     *
     * getStatEndTitle（获取行程的结束时间）
     *
     * @Title: getStatEndTitle
     * @param nTourPos
     * @return
     */
    public String getStatEndTitle(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);
        // Formats only the date of the chosen tour's end time, e.g. 2024年3月5号-style output from
        // mStatDateFormat.
        String s = mStatDateFormat.format(tour.endTime);
        return s;
    }

    /**
     * getStatTitle（获取一天的开始日期，中文格式）
     *
     * @return
     */
    public String getStatTitle()
    {
        // Chinese-locale counterpart of getStatEnTitle, using the first tour's begin time.
        return StringData(mListTour.get(0).beginTime)+"";
    }
  
    /** 
    * @Title: getTourAvgFuel 
    * @Description: 获取每100公里油耗
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourAvgFuel(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        int distance = tour.driveDistance;
        float aGasSpend = 0;
        float bGasSpend = 0;
        int nDistance = 0;


        // With zero distance both parts stay 0 and the consumption reads as 0.0, avoiding a
        // division by zero.
        if(distance == 0)
        {
            nDistance = 0;
            bGasSpend = 0;
        }
        else
        {
            aGasSpend = tour.driveFuel;
            bGasSpend = tour.idlingFuel;

            // Distance is in metres, so fuel / metres * 100000 gives fuel per 100 km; the cast
            // keeps the whole part, e.g. 1.5 over 20000 m gives 7.5, so 7.
            nDistance = (int)((aGasSpend + bGasSpend) / distance * 100000);
            // The remaining fraction times 10, truncated, is the single decimal digit: (7.5 - 7) *
            // 10 = 5, shown as 7 and 5 by the format resource.
            bGasSpend = (int)(((aGasSpend + bGasSpend) / distance * 100000 - nDistance)* 10);
        }

        String sGasSpendDesc = String.format(context.getResources().getString(R.string.VMDRnewTourGasSpendStat), nDistance, (int)bGasSpend);
        return sGasSpendDesc;
    }

    /**
     *
     * putTourBeginAddr(设置获取到的开始地址信息)
     *
     * @param id
     * @param beginAddr
     * @return
     */
    public boolean putTourBeginAddr(OLUuid id, String beginAddr)
    {
        boolean bRet = false;

        // Ids are compared through their string form from GetUuidToString, and the address is
        // stored at the matching tour's index.
        for(int i = 0; i < mListTour.size(); ++i)
        {
            OLTourSample tour = mListTour.get(i);
            if(tour.isSynthesis())
            {
                for(int j = 0; j < tour.mOLUuidLists.size(); ++j)
                {
                    // A merged tour matches if any of its component ids equals the given id.
                    if(OLMgrCtrl.GetCtrl().GetUuidToString(tour.mOLUuidLists.get(j)).equals(
                            OLMgrCtrl.GetCtrl().GetUuidToString(id)))
                    {
                        mListBeginAddr.set(i, beginAddr);
                        bRet = true;
                        // This break ends only the inner loop, so scanning goes on to later tours;
                        // the non-merged branch's break ends the whole search.
                        break;
                    }
                }
            }
            else
            {
                if(OLMgrCtrl.GetCtrl().GetUuidToString(tour.tourId).equals(OLMgrCtrl.GetCtrl().GetUuidToString(id)))
                {
                    mListBeginAddr.set(i, beginAddr);
                    bRet = true;
                    break;
                }
            }
        }

        String stringBuilder = "mProcingTourUUid  Begin 设置地址 " + bRet ;
        return bRet;
    }

    /**
     *
     * putTourEndAddr(设置获取到的结束地址信息)
     *
     * @param id
     * @param nEndTour
     * @return
     */
    public boolean putTourEndAddr(OLUuid id, String nEndTour)
    {
        boolean bRet = false;

        // Same matching as putTourBeginAddr, writing into the end-address list at the matched
        // index.
        for(int i = 0; i < mListTour.size(); ++i)
        {
            OLTourSample tour = mListTour.get(i);
            if(tour.isSynthesis())
            {
                for(int j = 0; j < tour.mOLUuidLists.size(); ++j)
                {
                    if(OLMgrCtrl.GetCtrl().GetUuidToString(tour.mOLUuidLists.get(j)).equals(
                            OLMgrCtrl.GetCtrl().GetUuidToString(id)))
                    {
                        mListEndAddr.set(i, nEndTour);
                        bRet = true;
                        break;
                    }
                }
            }
            else
            {
                if(OLMgrCtrl.GetCtrl().GetUuidToString(tour.tourId).equals(OLMgrCtrl.GetCtrl().GetUuidToString(id)))
                {
                    mListEndAddr.set(i, nEndTour);
                    bRet = true;
                    break;
                }
            }
        }

        String stringBuilder = "mProcingTourUUid  End 设置地址 " + bRet ;
        return bRet;
    }

    public OLUuid getTourId(int nTourPos, Context context)
    {
        // Returns the tour's own tourId even for a merged tour; getTourUuid instead returns a
        // merged tour's first component id.
        OLTourSample tour = mListTour.get(nTourPos);
        return tour.tourId;
    }

    /**
    * @Title: getTourAvgspeed 
    * @Description: 获取平均速度
    * @param nTourPos
    * @return String    返回类型 
    */
    public String getTourAvgspeed(int nTourPos)
	{
        OLTourSample tour = mListTour.get(nTourPos);

		double nTourAvgSpeed = 0;

        // Metres to kilometres, divided by hours from drive plus idling seconds: 15000 m over 1800
        // s gives 15 / 0.5 = 30.0 km/h.
        nTourAvgSpeed = tour.driveDistance / 1000.0;
        nTourAvgSpeed = nTourAvgSpeed / ((tour.driveTime + tour.idlingTime) / 3600.0);
        // Multiplying by 10, rounding and dividing by 10 keeps one decimal, e.g. 30.46 becomes
        // 30.5.
        nTourAvgSpeed = Math.round(nTourAvgSpeed * 10);
        nTourAvgSpeed = nTourAvgSpeed / 10.0;

		
		// Speeds above 200 show as "--"; zero total time with nonzero distance yields an infinite
		// speed, which also lands here.
		if(nTourAvgSpeed > 200.0)
		{
			return "--";
		}
		
		String AvgSpeedDesc = "";

        DecimalFormat df = new DecimalFormat("0.0");
        AvgSpeedDesc = df.format(nTourAvgSpeed)+"";
		
		return AvgSpeedDesc;
	}

    /** 
    * @Title: getTourAvgspeedDB 
    * @Description: 获取平均速度，最大为200
    * @param nTourPos
    * @return double    返回类型 
    */
    public double getTourAvgspeedDB(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        double nTourAvgSpeed = 0;

        nTourAvgSpeed = tour.driveDistance / 1000.0;
        nTourAvgSpeed = nTourAvgSpeed / ((tour.driveTime + tour.idlingTime) / 3600.0);
        nTourAvgSpeed = Math.round(nTourAvgSpeed * 10);
        nTourAvgSpeed = nTourAvgSpeed / 10.0;


        // Same computation as getTourAvgspeed, but values above 200 are capped at 200.0 instead of
        // being replaced by text.
        if(nTourAvgSpeed > 200.0)
        {
            return 200.0;
        }
        return nTourAvgSpeed;
    }
    
    /** 
    * @Title: getTourBeginAddr 
    * @Description:  获取行程开始地址信息
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourBeginAddr(int nTourPos, Context context)
    {
        String addr = mListBeginAddr.get(nTourPos);
        // Both null and empty mean the address lookup has not answered yet, so the searching text
        // is shown.
        if(addr == null)
        {
            return context.getResources().getString(R.string.VMDRAddressSearching);
        }
        else if(addr.length() == 0)
        {
            return context.getResources().getString(R.string.VMDRAddressSearching);
        }
        return addr;
    }

    public OLShapePoint getTourBeginPoint(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        return tour.beginPos;
    }

    public int getTourCount()
    {
        return mListTour.size();
    }
    
    
    /** 
    * @Title: getTourDistance 
    * @Description:  获取单次行程的行程距离，单位为千米
    * @param nTourPos
    * @return String    返回类型 
    */
    public String getTourDistance(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);


        int distance = tour.driveDistance;

        // Metres split into whole kilometres and the remainder in tens of metres (hundredths of a
        // kilometre).
        int nKm = distance / 1000;
        nKm = nKm / 1;
        int nKm_mi = distance % 1000;
        nKm_mi = nKm_mi / 10;

        String DistanceDesc = "";
        // Above 100 km only whole kilometres are shown: 123456 m gives "123"; exactly 100 km still
        // gets decimals.
        if(nKm > 100)
        {
            DistanceDesc = String.format(Locale.getDefault(), "%d", nKm);
        }
        else if(nKm_mi < 10)
        {
            // A one-digit remainder needs a leading zero: 5050 m gives 5 and 5, printed "5.05".
            DistanceDesc  = String.format(Locale.getDefault(), "%d.%d%d", nKm, 0, nKm_mi);
        }
        else
        {
            // Two-digit remainders print in full: 5230 m gives 5 and 23, printed "5.23".
            DistanceDesc  = String.format(Locale.getDefault(), "%d.%1d", nKm, nKm_mi);
        }
        return DistanceDesc ;
    }
    
    /** 
    * @Title: getTourEndAddr 
    * @Description:  获取行程结束地址信息
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourEndAddr(int nTourPos, Context context)
    {
        // Same placeholder rule as getTourBeginAddr, applied to the end-address list.
        String addr = mListEndAddr.get(nTourPos);
        if(addr == null)
        {
            return context.getResources().getString(R.string.VMDRAddressSearching);
        }
        else if(addr.length() == 0)
        {
            return context.getResources().getString(R.string.VMDRAddressSearching);
        }
        return addr;
    }

    public OLShapePoint getTourEndPoint(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        return tour.endPos;
    }

    /** 
    * @Title: getTourEndTime 
    * @Description: 获取行程结束时间
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourEndTime(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);
        // Only HH:mm of the end time, from the shared mTourDateFormat.
        String TourTimeInfo = String.format("%s", mTourDateFormat.format(tour.endTime));
        return TourTimeInfo;
        
    }
    
    /** 
    * @Title: getTourGasSpend 
    * @Description:  获取行程花费信息
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourGasSpend(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);


        float aGasSpend = tour.driveFuel;
        float bGasSpend = tour.idlingFuel;
        float price =  tour.fuelPrice;

        int nGasSpend = 0;
        float nGasSpend_mi = 0;

        // Total fuel times the tour's price; the cast keeps the whole units and the next line
        // takes two truncated decimal places, e.g. 2.0 * 7.25 = 14.5 gives 14 and 50.
        nGasSpend = (int)((aGasSpend + bGasSpend) * price);
        nGasSpend_mi =  (int)(((aGasSpend + bGasSpend) * price - nGasSpend) * 100);

        String sGasSpendDesc = String.format(context.getResources().getString(R.string.VMDRTourGasSpendStat), nGasSpend, (int)nGasSpend_mi);
        return sGasSpendDesc;
        
    }
    
    /** 
    * @Title: getTourGasUse 
    * @Description:  获取行程耗油量信息
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourGasUse(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        float aGasSpend = tour.driveFuel;
        float bGasSpend = tour.idlingFuel;

        // Total fuel split into whole units and two truncated decimals, e.g. 3.25 gives 3 and 25.
        int nGasSpend = (int) (aGasSpend + bGasSpend);
        float nGasSpend_mi =  (aGasSpend + bGasSpend) - nGasSpend;
            nGasSpend_mi =  (int)(nGasSpend_mi * 100);


        String sGasSpendDesc = String.format(context.getResources().getString(R.string.VMDRTourGasUseStat), nGasSpend, (int)nGasSpend_mi);
        return sGasSpendDesc;
    }


    /** 
    * @Title: getTourTimeRange 
    * @Description: 获取行程开始时间
    * @param nTourPos
    * @param context
    * @return String    返回类型 
    */
    public String getTourTimeRange(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);
        // Only the start clock time is shown, not a begin–end range.
        String TourTimeInfo = String.format("%s", mTourDateFormat.format(tour.beginTime));

        return TourTimeInfo;
    }



    /**
    * @Title: getTourTimeSpend
    * @Description:  获取有效时间 (行车时间 + 怠速时间)
    * @param nTourPos
    * @param context
    * @return int    返回类型
    */
    public int getTourTimeSpend(int nTourPos, Context context)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        int dirveTime = tour.driveTime;
        int idlingTime = tour.idlingTime;

        // Effective time is driving plus idling, in the same unit as the two tour fields.
        int nTimeSpend = dirveTime + idlingTime;
        return nTimeSpend;


    }

    /** 
    * @Title: getTourUuid 
    * @Description: 获取行程ID，合并行程返回其第一个行程的ID
    * @param nTourPos
    * @return OLUuid    返回类型 
    */
    public OLUuid getTourUuid(int nTourPos)
    {
        // A merged tour is identified by its first component id, matching the id used for its
        // start-address lookup.
        if(mListTour.get(nTourPos).isSynthesis())
        {
            return mListTour.get(nTourPos).mOLUuidLists.get(0);
        }
        else
        {
            return mListTour.get(nTourPos).tourId;
        }
    }

    /**
     * 获取行程的所有信息
     * @param nTourPos
     * @return
     */
    public OLTourSample getTourSample(int nTourPos)
    {
        if(mListTour == null){return null;}
        if(mListTour.size() <= 0){return null;}
        // An index at or past the end gives null instead of an exception.
        if(mListTour.size() <= nTourPos){return null;}

        return mListTour.get(nTourPos);
    }


    /**
     *
     * removeTourByUuid(删除指定id对应的行程)
     *
     * @param id
     * @return
     */
    public int removeTourByUuid(OLUuid id)
    {

        for(int i = 0; i < mListTour.size(); ++i)
        {
            OLTourSample tour = mListTour.get(i);
            // Only tourId is compared, and the same index is removed from all three lists so they
            // stay aligned; 0 means removed, -1 means not found.
            if(tour.tourId.IsEqual( id))
            {
                mListTour.remove(i);
                mListBeginAddr.remove(i);
                mListEndAddr.remove(i);
                return 0;
            }
        }
        return -1;
    }

    public OLTourSample getTourSample(OLUuid strID)
    {
        OLTourSample result = null;
        for(int i = 0; i < mListTour.size(); ++i)
        {
            OLTourSample tour = mListTour.get(i);
            // Merged tours are matched on any component id; a match there ends only the inner
            // loop, so a later matching tour would replace result.
            if(tour.isSynthesis())
            {
                for(int j = 0; j < tour.mOLUuidLists.size(); ++j)
                {
                    if(tour.mOLUuidLists.get(j).IsEqual(strID))
                    {
                        result = tour;
                        break;
                    }
                }
            }
            else
            {
                if(tour.tourId.IsEqual(strID))
                {
                    result = tour;
                    break;
                }
            }
        }
        return result;
    }

    public double getTourAvgFuel(int nTourPos)
    {
        OLTourSample tour = mListTour.get(nTourPos);

        int distance = tour.driveDistance;

        int nDistance = 0;
        float bGasSpend = 0;


        if(distance == 0)
        {
            nDistance = 0;
            bGasSpend = 0;
        }
        else
        {
            float aGasSpend = tour.driveFuel;
            bGasSpend = tour.idlingFuel;

            nDistance = (int)((aGasSpend + bGasSpend) / distance * 100000);
            bGasSpend = (int)(((aGasSpend + bGasSpend) / distance * 100000 - nDistance)* 10);
        }
        // Same per-100-km figures as getTourAvgFuel(int, Context), joined as whole part plus
        // tenths: 7 and 5 give 7.5.
        double dist = nDistance + (int)bGasSpend / 10.0;

        return dist;
    }
}
