/*
 * Holds one trip's summary, or a combination of trips: id, begin and end time and position, a
 * bounding box, summed durations, fuel and event counts, and fuel settings. AccumulativeTour joins
 * this sample with another into a new synthesis sample whose id list and begin-time list are kept
 * in begin-time order, the same index in both lists referring to the same trip. Calling it again
 * on the result grows those lists by one trip at a time. isHaveTour and ListToArray read the id
 * list back, and the Parcelable members write and read every field in one fixed order so a sample
 * can be passed through an Android Parcel.
 */
package com.syrozo.obd_logic_frame.mgr_dr;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//出行样本，可以由多个出行样本合并生成
public class OLTourSample implements Parcelable {
	/**
	 * Identifies the trip; in a synthesis sample it is the id of the joined trip with the earliest
	 * begin.
	 */
	public OLUuid tourId;
	public Date beginTime;
	public Date endTime;
	public OLShapePoint beginPos;
	public OLShapePoint endPos;
	
	/**
	 * Top-left holds the smallest x and largest y seen, and bottom-right the largest x and
	 * smallest y, as AccumulativeTour combines them.
	 */
	public OLShapePoint leftTopPos;
	public OLShapePoint rightBottomPos;

	public int driveDistance;
	public int driveTime;
	public int idlingTime;
	public int heartingTime;
	public float idlingFuel;
	public float driveFuel;
	public int urgentAcceCnt;
	public int urgentDeceCnt;
	public int fuelCalcKind;
	public int fuelKind;
	public float vehicleED;
	public float fuelPrice;
	
	
	/**
	 * Either tourSampleTyp_normal or tourSampleTyp_Synthesis; AccumulativeTour sets the latter on
	 * every result it returns.
	 */
	public int tourSampleTyp;
	/**
	 * In a synthesis sample, these two lists hold the joined trips' ids and begin times in
	 * ascending begin order, with the same index in both lists for the same trip.
	 */
	public List<OLUuid> mOLUuidLists;
	public List<Date> mBeginTimeLists;
	public static final int tourSampleTyp_normal = 0;  //原本的出行样本，最原始的一次出行
	public static final int tourSampleTyp_Synthesis = 1; //出行样本综合体
	
	
	public OLTourSample()
	{
		// A fresh sample gets a new id, both times set to now, empty lists and the normal type.
		tourId = new OLUuid();
		beginTime = new Date();
		endTime = new Date();
		beginPos = null;
		endPos = null;
		
		leftTopPos = null;
		rightBottomPos = null;
		
		driveDistance = 0;
		driveTime = 0;
		idlingTime = 0;
		heartingTime = 0;
		
		idlingFuel = 0;
		driveFuel = 0;
		urgentAcceCnt = 0;
		urgentDeceCnt = 0;
		
		fuelCalcKind = 0;
		fuelKind = 0;
		vehicleED = 0;
		fuelPrice = 0;
		
		tourSampleTyp = tourSampleTyp_normal;
		mOLUuidLists = new ArrayList<OLUuid>();
		mBeginTimeLists  = new ArrayList<Date>();
		
	}
	
	public void Clear()
	{
		// Nulls the id, times and positions and zeros the totals and fuel settings; tourSampleTyp
		// and both lists keep their contents.
		tourId = null;
		beginTime = null;
		endTime = null;
		beginPos = null;
		endPos = null;
		
		leftTopPos = null;
		rightBottomPos = null;
		
		driveDistance = 0;
		driveTime = 0;
		idlingTime = 0;
		heartingTime = 0;
		
		idlingFuel = 0;
		driveFuel = 0;
		urgentAcceCnt = 0;
		urgentDeceCnt = 0;
		
		fuelCalcKind = 0;
		fuelKind = 0;
		vehicleED = 0;
		fuelPrice = 0;
	}
	
	public boolean isBeginAddrValid()
	{
		// A zero in either coordinate counts as no position, so (0, 31.2) is invalid.
		if (beginPos == null || beginPos.x == 0 || beginPos.y == 0)
		{
			return false;
		}
		return true;
	}
	
	public boolean isEndAddrValid()
	{
		if (endPos == null || endPos.x == 0 || endPos.y == 0)
		{
			return false;
		}
		return true;
	}
	
	public void adjustEndTime()
	{
		// Treats driveTime and idlingTime as seconds: 600 of driving and 60 of idling put endTime
		// 660000 ms after beginTime, which must be non-null.
		long nCountTime = (long) (driveTime*1000) + idlingTime*1000;
		this.endTime = new Date(beginTime.getTime() + nCountTime);
	}
	
	/**
	 * Returns a new synthesis sample and leaves this and tour unchanged. Dates are shared by
	 * reference, not copied; the box's corners are new points.
	 */
	public OLTourSample AccumulativeTour(OLTourSample tour)
	{   //当前要累积要累积到合并体内的出行样本
		OLTourSample newTour = new OLTourSample();
		newTour.tourSampleTyp = tourSampleTyp_Synthesis;
		int nIndex = 0; //插入到结构比tour的开始时间  新大  的位置
		
		//处理时间链表
		if (mBeginTimeLists.size() == 0) //第一次组合
		{
			// Both begin times, in the order the id list below takes for two normal samples.
			nIndex = beginTime.getTime() < tour.beginTime.getTime() ? 1 : 0;
			//插入到数组
			newTour.mBeginTimeLists.add(beginTime);
			// Inserting tour's time at index 0 puts it first, and at 1 puts it after beginTime; on
			// equal times tour goes first, which matches the choice of the earlier sample below.
			newTour.mBeginTimeLists.add(nIndex, tour.beginTime);
		}
		else
		{   //插入的位置要保证时间顺序
			// Index of the first stored time later than tour.beginTime, otherwise size. With
			// [10,20,30], a time of 25 gives 2 and a time of 40 gives 3.
			nIndex = mBeginTimeLists.size();
			// Strict greater-than places a tour whose time equals a stored time after that stored
			// time.
			for (int i = 0;i < mBeginTimeLists.size();i++)
			{
				if (  mBeginTimeLists.get(i).getTime() > tour.beginTime.getTime()  )
				{
					nIndex = i;
					break;
				}
			}
			//插入到数组
			newTour.mBeginTimeLists.addAll(mBeginTimeLists);
			newTour.mBeginTimeLists.add(nIndex, tour.beginTime);

		}
		
		// The sample that began earlier supplies id, begin time and begin position, and the other
		// supplies end time and position; on equal begin times tour counts as earlier. The end
		// comes from the later-beginning sample even if the earlier one ended later.
		if (beginTime.getTime() < tour.beginTime.getTime())
		{
			newTour.tourId = this.tourId;
			newTour.beginTime = this.beginTime;
			newTour.beginPos = this.beginPos;

			newTour.endTime = tour.endTime;
			newTour.endPos = tour.endPos;
		}
		else
		{
			newTour.tourId = tour.tourId;
			newTour.beginTime = tour.beginTime;
			newTour.beginPos = tour.beginPos;

			newTour.endTime = this.endTime;
			newTour.endPos = this.endPos;
		}
		
		//处理UUID序列
		if (isSynthesis())
		{
			// Copies this sample's ids and inserts tour's id at nIndex, the slot its begin time
			// took above, so both lists stay aligned; tour contributes only its own tourId and
			// beginTime, and its lists are not read.
			for (int i = 0;i < mOLUuidLists.size();i++)
			{
				newTour.mOLUuidLists.add(mOLUuidLists.get(i));
			}
			newTour.mOLUuidLists.add(nIndex, tour.tourId);
		}
		else
		{   //对于普通的出行样本需要先排序
			// Two normal samples give a two-id list in begin order, matching the time list built
			// above.
			if (beginTime.getTime() < tour.beginTime.getTime())
			{
				newTour.mOLUuidLists.add(this.tourId);
				newTour.mOLUuidLists.add(tour.tourId);
			}
			else
			{
				newTour.mOLUuidLists.add(tour.tourId);
				newTour.mOLUuidLists.add(this.tourId);
			}
		}
		
        // Top-left keeps the smallest x and largest y, bottom-right the largest x and smallest y,
        // as OLDriveRecordSample merges its boxes; both samples need non-null boxes.
		newTour.leftTopPos = new OLShapePoint();
		newTour.leftTopPos.x = Math.min(this.leftTopPos.x, tour.leftTopPos.x);
		newTour.leftTopPos.y = Math.max(this.leftTopPos.y, tour.leftTopPos.y);
		
		newTour.rightBottomPos = new OLShapePoint();
		newTour.rightBottomPos.x = Math.max(this.rightBottomPos.x, tour.rightBottomPos.x);
		newTour.rightBottomPos.y = Math.min(this.rightBottomPos.y, tour.rightBottomPos.y);

		// Distance, durations, fuel and event counts are plain sums: driveTime 600 and 900 give
		// 1500.
		newTour.driveDistance = this.driveDistance + tour.driveDistance;
		newTour.driveTime = this.driveTime + tour.driveTime;
		newTour.idlingTime = this.idlingTime + tour.idlingTime;
		newTour.heartingTime = this.heartingTime + tour.heartingTime;
		newTour.idlingFuel = this.idlingFuel + tour.idlingFuel;
		newTour.driveFuel = this.driveFuel + tour.driveFuel;
		newTour.urgentAcceCnt = this.urgentAcceCnt + tour.urgentAcceCnt;
		newTour.urgentDeceCnt = this.urgentDeceCnt + tour.urgentDeceCnt;
		newTour.fuelCalcKind = this.fuelCalcKind; //以第一次出行为准
		newTour.fuelKind = this.fuelKind;  //以第一次
		newTour.vehicleED = this.vehicleED; //以第一次
		newTour.fuelPrice = this.fuelPrice; //以第一次

		return newTour;
	}
	
	
	//得到目前已加总的出行样本的UUID数组
	public OLUuid[] ListToArray()
	{
		// Copies the ids into a new array in list order, which is begin-time order for a synthesis
		// sample; a sample made by the constructor and never joined gives a length-0 array.
		OLUuid[] TourArray = new OLUuid[mOLUuidLists.size()];
		for (int i = 0;i < mOLUuidLists.size();i++)
		{
			TourArray[i] = mOLUuidLists.get(i);
		}
		return TourArray;
	}
	
	//判断出行样本是否是合并体
	public boolean isSynthesis()
	{
		 if (tourSampleTyp ==tourSampleTyp_Synthesis)
		 {    return true;	}
		 else
		 {    return false; 	}
	}
	
	public boolean isHaveTour(OLTourSample tour)
	{
        // Only synthesis samples are searched; a normal sample answers false even for its own
        // tourId.
        if (isSynthesis())
		{   //如果是合并体才需要判断出行样本已经在合并体的内部
	        for (int i = 0;i < mOLUuidLists.size();i++)
	        {                        	
	        	// Ids are compared by the strings OLMgrCtrl returns for them, not by object
	        	// reference.
	        	if (OLMgrCtrl.GetCtrl().GetUuidToString(mOLUuidLists.get(i)).equals(OLMgrCtrl.GetCtrl().GetUuidToString(tour.tourId)))
	        	{
	        		return true;
	        	}
	        }
	        return false; 	
		}
        else
        {   //如果不是合并体，直接返回false
        	return false;
        }
	}

	private OLTourSample(Parcel in)
	{
		// Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
		// needs the same change in both; times come back as new Date objects built from their
		// millisecond values.
		this.tourId = in.readParcelable(OLUuid.class.getClassLoader());
		this.beginTime = new Date(in.readLong());
		this.endTime = new Date(in.readLong());
		this.beginPos = in.readParcelable(OLShapePoint.class.getClassLoader());
		this.endPos = in.readParcelable(OLShapePoint.class.getClassLoader());
		
		this.leftTopPos = in.readParcelable(OLShapePoint.class.getClassLoader());;
		this.rightBottomPos = in.readParcelable(OLShapePoint.class.getClassLoader());;
		
		this.driveDistance = in.readInt();
		this.driveTime = in.readInt();
		this.idlingTime = in.readInt();
		this.heartingTime = in.readInt();
		this.idlingFuel = in.readFloat();
		this.driveFuel = in.readFloat();
		this.urgentAcceCnt = in.readInt();
		this.urgentDeceCnt = in.readInt();
		this.fuelCalcKind = in.readInt();
		this.fuelKind = in.readInt();
		this.vehicleED = in.readFloat();
		this.fuelPrice = in.readFloat();
		
		this.tourSampleTyp = in.readInt();
		this.mOLUuidLists = new ArrayList<OLUuid>();
		// readArrayList returns the list that replaces the one built on the previous line; the
		// same happens for the time list below.
		this.mOLUuidLists = in.readArrayList(OLUuid.class.getClassLoader());
		this.mBeginTimeLists = new ArrayList<Date>();
		this.mBeginTimeLists = in.readArrayList(Date.class.getClassLoader());;
	}
	
	
	@Override
	public int describeContents() {
		// 0 means the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeParcelable(this.tourId, flags);
		// Times travel as epoch milliseconds, so beginTime and endTime must be non-null here.
		dest.writeLong(this.beginTime.getTime());
		dest.writeLong(this.endTime.getTime());
		dest.writeParcelable(this.beginPos, flags);
		dest.writeParcelable(this.endPos, flags);
		
		dest.writeParcelable(this.leftTopPos, flags);
		dest.writeParcelable(this.rightBottomPos, flags);
		
		dest.writeInt(this.driveDistance);
		dest.writeInt(this.driveTime);
		dest.writeInt(this.idlingTime);
		dest.writeInt(this.heartingTime);
		dest.writeFloat(this.idlingFuel);
		dest.writeFloat(this.driveFuel);
		dest.writeInt(this.urgentAcceCnt);
		dest.writeInt(this.urgentDeceCnt);
		dest.writeInt(this.fuelCalcKind);
		dest.writeInt(this.fuelKind);
		dest.writeFloat(this.vehicleED);
		dest.writeFloat(this.fuelPrice);
		
		dest.writeInt(this.tourSampleTyp);
		// Both lists are written with writeList and read back with readArrayList in the private
		// constructor, in this order.
		dest.writeList(this.mOLUuidLists);
		dest.writeList(this.mBeginTimeLists);
	}
	
	/**
	 * Android uses CREATOR to rebuild samples from a Parcel: createFromParcel runs the private
	 * reading constructor, and newArray makes typed arrays.
	 */
	public static final Parcelable.Creator<OLTourSample> CREATOR = new Parcelable.Creator<OLTourSample>() {
		public OLTourSample createFromParcel(Parcel in) {
			return new OLTourSample(in);
		}

		public OLTourSample[] newArray(int size) {
			return new OLTourSample[size];
		}
	};

	
	public void print()
	{
		StringBuilder msg = new StringBuilder();
		// The id is turned into text through OLMgrCtrl, the same conversion isHaveTour compares
		// with.
		msg.append("tourId").append(OLMgrCtrl.GetCtrl().GetUuidToString(tourId));
		msg.append("beginTime:").append(beginTime);
		msg.append("endTime:").append(endTime);
		
		// beginPos must be non-null here, since its coordinates are read.
		msg.append("beginPos.x").append(beginPos.x).append(",beginPos.y").append(beginPos.y);
		msg.append("endPos.x").append(beginPos.x).append(",endPos.y").append(beginPos.y);
		
		msg.append("rightBottomPos.x").append(beginPos.x).append(",rightBottomPos.y").append(beginPos.y);
		msg.append("leftTopPos.x").append(beginPos.x).append(",leftTopPos.y").append(beginPos.y);
		
		msg.append("driveDistance:").append(driveDistance);
		msg.append("driveTime:").append(driveTime);
		
		msg.append("idlingTime:").append(idlingTime);
		msg.append("heartingTime:").append(heartingTime);
		
		msg.append("idlingFuel:").append(idlingFuel);
		msg.append("driveFuel:").append(driveFuel);
		
		msg.append("urgentAcceCnt:").append(urgentAcceCnt);
		msg.append("urgentDeceCnt:").append(urgentDeceCnt);
		msg.append("fuelCalcKind:").append(fuelCalcKind);
		msg.append("fuelKind:").append(fuelKind);
		msg.append("vehicleED:").append(vehicleED);
		msg.append("fuelPrice:").append(fuelPrice);
	}
}
