/*
 * Accumulates one driving record's totals: time span, distance, durations, fuel amounts, event
 * counters, a bounding box of positions, and per-hour-of-day flags and counts. Clear resets every
 * field to its starting value. calcDriveHour marks the hour of beginTime when no hour is marked
 * yet, and calcDriveHourCnt adds one to the count of each marked hour. mergeFrom folds another
 * sample in: it keeps the earliest begin and latest end, sums the totals, widens the box and ORs
 * the hour flags, and guards each step so a missing value in the other sample skips only that
 * step.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

import com.syrozo.obd_logic_frame.OLShapePoint;

import java.io.Serializable;
import java.util.Date;

//原始轨迹样本
public class OLDriveRecordSample implements Serializable {

	/**
	 * Fixes the stream version so serialized samples stay readable while the class keeps this
	 * value.
	 */
	private static final long serialVersionUID = 1495224424100860872L;
	public Date beginTime = null;
	public Date endTime = null;
	public int driveDistance = 0;
	public int driveTime = 0;
	public int idlingTime = 0;
	public float idlingFuel = 0;
	public float driveFuel = 0;
	public float idlingFuelSpend = 0;
	public float driveFuelSpend = 0;
	
	public OLShapePoint leftTopPos = null;
	public OLShapePoint rightBottomPos = null;
	public short urgentAcceCnt = 0;
	public short urgentDeceCnt = 0;
	public short tiredDriveCnt = 0;
	public short idlingLongCnt = 0;

	/**
	 * Both arrays have one slot per hour of the day, index 0 to 23; driveHour marks hours driven
	 * in, and driveHourCnt counts how often calcDriveHourCnt marked each hour or mergeFrom summed
	 * it in.
	 */
	public boolean[] driveHour = new boolean[24];
	public int[] driveHourCnt = new int[24];
	
	public void Clear()
	{
		beginTime = null;
		endTime = null;
		driveDistance = 0;
		driveTime = 0;
		
		idlingTime = 0;
		idlingFuel = 0;
		driveFuel = 0;
		
		idlingFuelSpend = 0;
		driveFuelSpend = 0;
		
		leftTopPos = null;
		rightBottomPos = null;
		
		urgentAcceCnt = 0;
		urgentDeceCnt = 0;
		tiredDriveCnt = 0;
		idlingLongCnt = 0;
		
		// Clears the arrays in place rather than reallocating them, so both stay length 24.
		for(int i = 0; i < 24; ++i)
		{
			driveHour[i] = false;
			driveHourCnt[i] = 0;
		}
	}
	
	public void calcDriveHour()
	{
		// An hour already marked, whether by an earlier call or by mergeFrom, leaves the flags
		// untouched.
		for (int i = 0; i < 24; ++i)
		{
			if (driveHour[i])
			{
				return;
			}
		}
		
		// Needs a non-null beginTime here; Date.getHours gives the hour in the default time zone,
		// so a begin at 14:30 marks driveHour[14].
		int i = beginTime.getHours();
		driveHour[i] = true;
	}
	
	public void calcDriveHourCnt()
	{
		// Makes sure at least one hour is marked first; with beginTime 14:30 and no flags, one
		// call sets driveHour[14] and driveHourCnt[14] to 1, and a second call raises the count to
		// 2.
		calcDriveHour();
		for (int i = 0; i < 24; ++i)
		{
			if (driveHour[i])
				driveHourCnt[i] += 1;
		}
	}
	
	public void mergeFrom(OLDriveRecordSample olSample)
	{
		try
		{
			// A null beginTime here takes the other sample's value as is; if the other's beginTime
			// is null, the comparison below throws and the catch keeps this value.
			if(beginTime == null)
			{
				beginTime = olSample.beginTime;
			}
			else
			{
				beginTime = beginTime.getTime() > olSample.beginTime.getTime() ? olSample.beginTime : beginTime;
			}
		}catch (Exception e) {}
		
		try
		{
			if(endTime == null)
			{
				endTime = olSample.endTime;
			}
			else
			{
				// Keeps the later end, the counterpart of the earlier begin kept above.
				endTime = endTime.getTime() > olSample.endTime.getTime() ? endTime : olSample.endTime;
			}
		}catch (Exception e) {}
		
		try
		{
			driveDistance += olSample.driveDistance;
			driveTime += olSample.driveTime;
			idlingTime += olSample.idlingTime;
			
			idlingFuel += olSample.idlingFuel;
			driveFuel += olSample.driveFuel;
			
			idlingFuelSpend += olSample.idlingFuelSpend;
			driveFuelSpend += olSample.driveFuelSpend;
			
			
			// Top-left keeps the smallest x and largest y, and bottom-right the largest x and
			// smallest y: boxes (2,9)-(5,4) and (1,7)-(6,3) merge to (1,9)-(6,3). A null corner in
			// olSample makes only that corner's block throw and be skipped.
			try
			{
				if(leftTopPos == null)
				{
					// A copy of olSample's point, so later merges leave olSample's box unchanged.
					OLShapePoint pos = new OLShapePoint();
					pos.x = olSample.leftTopPos.x;
					pos.y = olSample.leftTopPos.y;
					leftTopPos = pos;
				}
				else
				{
					leftTopPos.x = Math.min(leftTopPos.x, olSample.leftTopPos.x);
					leftTopPos.y = Math.max(leftTopPos.y, olSample.leftTopPos.y);
				}
			}catch (Exception e) {}
			
			try
			{
				if(rightBottomPos == null)
				{
					OLShapePoint pos = new OLShapePoint();
					pos.x = olSample.rightBottomPos.x;
					pos.y = olSample.rightBottomPos.y;
					rightBottomPos = pos;
				}
				else
				{
					rightBottomPos.x = Math.max(rightBottomPos.x, olSample.rightBottomPos.x);
					rightBottomPos.y = Math.min(rightBottomPos.y, olSample.rightBottomPos.y);
				}
			}catch (Exception e) {}
			
			// These counters hold values up to 32767, and compound assignment casts each sum back
			// to short.
			urgentAcceCnt += olSample.urgentAcceCnt;
			urgentDeceCnt += olSample.urgentDeceCnt;
			tiredDriveCnt += olSample.tiredDriveCnt;
			idlingLongCnt += olSample.idlingLongCnt;
			
			// Hour flags are ORed and counts summed; a null olSample throws at the first sum in
			// this block, so nothing from it is added.
			for (int i = 0; i < 24; ++i)
			{
				driveHour[i] = driveHour[i] | olSample.driveHour[i];
				driveHourCnt[i] += olSample.driveHourCnt[i];
			}
		}catch (Exception e) {}
	}
	
	public void print()
	{
		StringBuilder msg = new StringBuilder();
		msg.append("beginTime:").append(beginTime);
		msg.append("endTime:").append(endTime);
		
		msg.append("driveDistance:").append(driveDistance);
		msg.append("driveTime:").append(driveTime);
		
		msg.append("idlingTime:").append(idlingTime);
		msg.append("idlingFuel:").append(idlingFuel);
		msg.append("driveFuel:").append(driveFuel);
		
		msg.append("idlingFuelSpend:").append(idlingFuelSpend);
		msg.append("driveFuelSpend:").append(driveFuelSpend);
		
		
		// Corners are appended only when set, since their coordinates are read.
		if (leftTopPos != null)
			msg.append("leftTopPos.x").append(leftTopPos.x).append(",leftTopPos.y").append(leftTopPos.y);
		if (rightBottomPos != null)
			msg.append("rightBottomPos.x").append(rightBottomPos.x).append(",rightBottomPos.y").append(rightBottomPos.y);
		
		msg.append("urgentAcceCnt:").append(urgentAcceCnt);
		msg.append("urgentDeceCnt:").append(urgentDeceCnt);
		msg.append("tiredDriveCnt:").append(tiredDriveCnt);
		msg.append("idlingLongCnt:").append(idlingLongCnt);
	}
}
