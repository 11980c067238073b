/*
 * Stores per-sample driving records in a LiteOrm SQLite database and builds filtered queries over
 * them. Init keeps the context and opens the database into the static mLiteOrm handle, which all
 * instances share. Every query method checks that handle and returns 0 or null while it is null,
 * that is, before Init or after Uninit; Uninit closes it and sets it back to null. The three
 * getObjListByCondition methods turn a FilterCondition into one WhereBuilder chain and differ only
 * in how they narrow by tour. The other methods count, delete or list a vehicle's samples, or
 * return a working folder path.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 驾驶分析统计数据的数据库管理
 */
public class OLMgrDRAnalytical implements IOLMgr{
	/**
	 * Holds the filter settings read by the getObjListByCondition methods. Those methods read the
	 * package-private fields directly, so the getters and setters serve other callers. Each range
	 * has an "all" flag; while the flag is true its begin and end are ignored. When the flag is
	 * false, a bound of 0 counts as unset. So begin=20, end=0 filters ">= 20", and begin=0, end=0
	 * adds no filter at all. This means 0 can never act as a real bound.
	 */
	public static class FilterCondition{
		public Long getCondition_MonitoringTime_begin() {
			return condition_MonitoringTime_begin;
		}

		public void setCondition_MonitoringTime_begin(Long condition_MonitoringTime_begin) {
			this.condition_MonitoringTime_begin = condition_MonitoringTime_begin;
		}

		public Long getCondition_MonitoringTime_end() {
			return condition_MonitoringTime_end;
		}

		public void setCondition_MonitoringTime_end(Long condition_MonitoringTime_end) {
			this.condition_MonitoringTime_end = condition_MonitoringTime_end;
		}

		public boolean getCondition_Throttle_all() {
			return condition_Throttle_all;
		}

		public void setCondition_Throttle_all(boolean condition_Throttle_all) {
			this.condition_Throttle_all = condition_Throttle_all;
		}

		public int getCondition_Throttle_begin() {
			return condition_Throttle_begin;
		}

		public void setCondition_Throttle_begin(int condition_Throttle_begin) {
			this.condition_Throttle_begin = condition_Throttle_begin;
		}

		public int getCondition_Throttle_end() {
			return condition_Throttle_end;
		}

		public void setCondition_Throttle_end(int condition_Throttle_end) {
			this.condition_Throttle_end = condition_Throttle_end;
		}

		public boolean getCondition_WaterTemperature_all() {
			return condition_WaterTemperature_all;
		}

		public void setCondition_WaterTemperature_all(boolean condition_WaterTemperature_all) {
			this.condition_WaterTemperature_all = condition_WaterTemperature_all;
		}

		public int getCondition_WaterTemperature_begin() {
			return condition_WaterTemperature_begin;
		}

		public void setCondition_WaterTemperature_begin(int condition_WaterTemperature_begin) {
			this.condition_WaterTemperature_begin = condition_WaterTemperature_begin;
		}

		public int getCondition_WaterTemperature_end() {
			return condition_WaterTemperature_end;
		}

		public void setCondition_WaterTemperature_end(int condition_WaterTemperature_end) {
			this.condition_WaterTemperature_end = condition_WaterTemperature_end;
		}

		public int getCondition_oil() {
			return condition_oil;
		}

		public void setCondition_oil(int condition_oil) {
			this.condition_oil = condition_oil;
		}

		public boolean getCondition_rpm_all() {
			return condition_rpm_all;
		}

		public void setCondition_rpm_all(boolean condition_rpm_all) {
			this.condition_rpm_all = condition_rpm_all;
		}

		public int getCondition_rpm_begin() {
			return condition_rpm_begin;
		}

		public void setCondition_rpm_begin(int condition_rpm_begin) {
			this.condition_rpm_begin = condition_rpm_begin;
		}

		public int getCondition_rpm_end() {
			return condition_rpm_end;
		}

		public void setCondition_rpm_end(int condition_rpm_end) {
			this.condition_rpm_end = condition_rpm_end;
		}

		public boolean getCondition_speed_Idie() {
			return condition_speed_Idie;
		}

		public void setCondition_speed_Idie(boolean condition_speed_Idie) {
			this.condition_speed_Idie = condition_speed_Idie;
		}

		public boolean getCondition_speed_all() {
			return condition_speed_all;
		}

		public void setCondition_speed_all(boolean condition_speed_all) {
			this.condition_speed_all = condition_speed_all;
		}

		public int getCondition_speed_begin() {
			return condition_speed_begin;
		}

		public void setCondition_speed_begin(int condition_speed_begin) {
			this.condition_speed_begin = condition_speed_begin;
		}

		public int getCondition_speed_end() {
			return condition_speed_end;
		}

		public void setCondition_speed_end(int condition_speed_end) {
			this.condition_speed_end = condition_speed_end;
		}

		public int getSel_pid() {
			return sel_pid;
		}

		public void setSel_pid(int sel_pid) {
			this.sel_pid = sel_pid;
		}

		public String getSel_pidTil() {
			return sel_pidTil;
		}

		public void setSel_pidTil(String sel_pidTil) {
			this.sel_pidTil = sel_pidTil;
		}

		//缺省转速1051
		int sel_pid = 1051;
		/**
		 * sel_pid and sel_pidTil are only stored and copied in this file; no query here reads
		 * them.
		 */
		String sel_pidTil = "转速";
		/**
		 * OIL_All adds no oil filter. OIL_OPEN keeps Pid_1037 values 1, 3 or 4. Any other value
		 * takes the branch that keeps 2 or 5.
		 */
		int condition_oil = OIL_All;
		//车速范围
		boolean condition_speed_all = true;
		/**
		 * When speed_all is false, this flag overrides the speed range and filters only rows with
		 * Pid_1052 = 0.
		 */
		boolean condition_speed_Idie = false;
		int condition_speed_begin = 0;
		int condition_speed_end = 0;
		//转速范围
		boolean condition_rpm_all = true;
		/**
		 * Applied to column Pid_1051, with the same 0-means-unset rule as the other ranges.
		 */
		int condition_rpm_begin = 0;
		int condition_rpm_end = 0;
		//节气门范围
		boolean condition_Throttle_all = true;
		/**
		 * Applied to column Pid_1056.
		 */
		int condition_Throttle_begin = 0;
		int condition_Throttle_end = 0;
		//发动机冷却液温度范围
		boolean condition_WaterTemperature_all = true;
		/**
		 * Applied to column Pid_1040.
		 */
		int condition_WaterTemperature_begin = 0;
		int condition_WaterTemperature_end = 0;
			//时间范围
		Long condition_MonitoringTime_begin = 0l;
		/**
		 * Time bounds are compared with tour_begin_time, and 0 means unbounded. The queries unbox
		 * both values with !=, so neither may be set to null, or a NullPointerException follows.
		 */
		Long condition_MonitoringTime_end = 0l;
		/**
		 * Copies every one of the 18 fields from source, which must be non-null. All fields are
		 * primitives, Strings or Longs, so the copy shares no mutable state with source.
		 */
		public void copyObject(FilterCondition source){
			this.condition_MonitoringTime_begin = source.condition_MonitoringTime_begin;
			this.sel_pidTil = source.sel_pidTil;
			this.sel_pid = source.sel_pid;
			this.condition_MonitoringTime_end = source.condition_MonitoringTime_end;
			this.condition_speed_all = source.condition_speed_all;
			this.condition_WaterTemperature_all = source.condition_WaterTemperature_all;
			this.condition_WaterTemperature_begin = source.condition_WaterTemperature_begin;
			this.condition_WaterTemperature_end = source.condition_WaterTemperature_end;
			this.condition_speed_Idie = source.condition_speed_Idie;
			this.condition_speed_begin = source.condition_speed_begin ;
			this.condition_speed_end = source.condition_speed_end;
			this.condition_Throttle_all = source.condition_Throttle_all;
			this.condition_Throttle_begin = source.condition_Throttle_begin;
			this.condition_Throttle_end = source.condition_Throttle_end;
			this.condition_rpm_all = source.condition_rpm_all;
			this.condition_rpm_begin = source.condition_rpm_begin;
			this.condition_rpm_end = source.condition_rpm_end;
			this.condition_oil = source.condition_oil;
		}

	}

	/**
	 * Selector values for condition_oil. They are static but not final, so the comparisons in the
	 * query methods follow their current values.
	 */
	public static int OIL_All = 0;
	public static int OIL_OPEN = 1;
	public static int OIL_CLOSE = 2;
	/**
	 * mDBName is not used in this file. The database path is built in initStatDB instead.
	 */
	public static String mDBName;
	/**
	 * One handle shared by every instance. initStatDB replaces it, and uninitStatDB closes it and
	 * sets it to null.
	 */
	public static LiteOrm mLiteOrm = null;
	/**
	 * Set by Init. getPicWorkPath reads it, so Init must run before that call.
	 */
	public static Context mCtx = null;
	/**
	 * Rounds half-up to two decimal places through BigDecimal. For example, 1.125 is exact in
	 * binary and becomes 1.13. A value such as 2.345 is stored as slightly below 2.345, so it
	 * rounds to 2.34.
	 */
	private double formatDouble2(double d) {
		BigDecimal bg = new BigDecimal(d);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * The constructor does not store customerVin, and it sets no state. All setup happens in Init.
	 */
	public OLMgrDRAnalytical(String customerVin) {

	}

	/**
	 * Opens the database file drPidSample.db under the analytical folder inside vehicle_db, in the
	 * path StaticUtil.GetSDPath returns. It does this as a LiteOrm single-table instance with
	 * debug logging off.
	 */
	public static void initStatDB(Context ctx) {

		// dbVersion is assigned twice below. Only the last assignment, 2, is in effect when the
		// instance is created.
		DataBaseConfig dbConfig = new DataBaseConfig(ctx);
		
		dbConfig.dbVersion = 1;
		File f=new File(StaticUtil.GetSDPath(ctx)+"/vehicle_db/analytical");
		// f's parent is the vehicle_db folder. Only that folder is created here when it is
		// missing.
		if(!f.getParentFile().exists())
		{
			Log.e("DBService","文件夹不存在，新建一个2");
			f.getParentFile().mkdirs();
		}
		dbConfig.dbName =StaticUtil.GetSDPath(ctx) + "/vehicle_db"+"/analytical/drPidSample.db";
		dbConfig.onUpdateListener = null;
		dbConfig.dbVersion=2;
		// Replaces any handle already in mLiteOrm without closing it. Calling Init twice leaves
		// the earlier instance open.
		mLiteOrm= LiteOrm.newSingleInstance(dbConfig);

		mLiteOrm.setDebugged(false);

	}
	/**
	 * mLiteOrm must be non-null here. A second call without a new Init in between would throw a
	 * NullPointerException.
	 */
	private void uninitStatDB() {
		// 关闭数据库，释放占用的内存
		mLiteOrm.close();
		mLiteOrm = null;
	}
	/**
	 * Keeps ctx for getPicWorkPath and opens the database. It always returns true.
	 */
	@Override
	public boolean Init(Context ctx) {
		mCtx = ctx;
		initStatDB(mCtx);
		return true;
	}

	/**
	 * Closes the shared database through uninitStatDB, so the preconditions of that method apply.
	 * It always returns false.
	 */
	@Override
	public boolean Uninit() {
		uninitStatDB();
		return false;
	}

	@Override
	public boolean memoryWarning() {
		return false;
	}

	@Override
	public void prepareUninit() {

	}
	//删除某车某辆车某车次的记录
	public long delObjCountByTourId(String vehicleID,String tourID){
		// Loads every row for this vehicle and tour, then deletes that list. It returns the number
		// of rows deleted, or 0 when the database is not open. The whole set of rows is held in
		// memory before the delete.
		long count = 0;
		if (mLiteOrm != null){
			QueryBuilder<AnalyticalDrSampleModel> exp = new QueryBuilder<AnalyticalDrSampleModel>(AnalyticalDrSampleModel.class)
					.appendOrderDescBy("Sample_date_time")
					.distinct(true)
					.where("Vehicle_id == ?",vehicleID)
					.whereAnd("Tour_id == ?",tourID);
			count = mLiteOrm.delete(mLiteOrm.query(exp));
		}
		return count;
	}
	// 取某车所有记录的采样时间
	public List<AnalyticalReportModel> getAllObjList(String vehicleID){
		// Reads only the distinct sample_date_time values for the vehicle, newest first. It uses
		// the AnalyticalReportModel table, not the sample table the other queries use.
		if (mLiteOrm != null){
			QueryBuilder<AnalyticalReportModel> exp = new QueryBuilder<AnalyticalReportModel>(AnalyticalReportModel.class)
					.columns(new String[]{"sample_date_time"})
					.appendOrderDescBy("sample_date_time")
					.where("Vehicle_id == ?",vehicleID)
					
					.distinct(true);
			return mLiteOrm.query(exp); 
		}
		return null;
	}
	//取某车某辆车某车次的记录条数
		public long getObjCountByTourId(String vehicleID,String tourID){
			// Counts the rows for this vehicle and tour without loading them. It returns 0 when
			// the database is not open.
			long count = 0;
			if (mLiteOrm != null){
				QueryBuilder<AnalyticalDrSampleModel> exp = new QueryBuilder<AnalyticalDrSampleModel>(AnalyticalDrSampleModel.class)
						.appendOrderDescBy("Sample_date_time")
						.distinct(true)
						.where("Vehicle_id == ?",vehicleID)
						.whereAnd("Tour_id == ?",tourID);
				count = mLiteOrm.queryCount(exp);
			}
			return count;
		}

	/**
	 * Builds a query over all of the vehicle's tours and returns matching rows in ascending
	 * Sample_date_time order. Only four columns are selected: the caller-given column name in pid,
	 * tour_id, sample_date_time and Vehicle_id. condition must be non-null.
	 */
	public List<AnalyticalDrSampleModel> getObjListByCondition(String vehicleID, String pid,FilterCondition condition ){
		if(mLiteOrm != null){

			QueryBuilder<AnalyticalDrSampleModel> exp = new QueryBuilder<AnalyticalDrSampleModel>(AnalyticalDrSampleModel.class)
					.columns(new String[]{pid,"tour_id","sample_date_time","Vehicle_id"})
					.appendOrderAscBy("Sample_date_time");
			WhereBuilder logic = new WhereBuilder(AnalyticalDrSampleModel.class);

			// Each later condition is added with and(), so every filter narrows this vehicle
			// match. The only exception is the or() calls inside the parenthesized oil group.
			logic.where("Vehicle_id == ?",vehicleID);
			//速度条件
			if(!condition.condition_speed_all)//全部速度，不加速度筛选条件
			{
				// 怠速
				if (condition.condition_speed_Idie)
				{
					// The idle case checks only for equality with 0 and ignores speed_begin and
					// speed_end.
					logic.and("Pid_1052 =?", 0);
				}
				else//前面已判断全部速度选择时，这个速度选择是生效的
				{//两端速度都有效
					// Both bounds set gives a half-open range. For example, begin 20 and end 60
					// keeps rows where 20 <= Pid_1052 < 60. A row at exactly 60 is left out.
					if ((condition.condition_speed_begin != 0) && (condition.condition_speed_end != 0))
					{
						logic.and("Pid_1052 >= ?", condition.condition_speed_begin).and("Pid_1052 < ?",condition.condition_speed_end);
					}
					else
					{//单一侧有效
						// Only one bound is set. The lower bound is checked first; the upper bound
						// is used only when the lower one is 0.
						if (condition.condition_speed_begin != 0)
						{//左端有效
							logic.and("Pid_1052 >= ?",condition.condition_speed_begin);
						}
						else
						{
							if (condition.condition_speed_end != 0)
							{//右端有效
								logic.and("Pid_1052 < ?",condition.condition_speed_end);
							}
						}
					}
				}
			}
			//转速条件
			if(!condition.condition_rpm_all)
			{//两端都有效
				// Same half-open range and 0-means-unset rules as speed, but with no idle case.
				if ((condition.condition_rpm_begin != 0) && (condition.condition_rpm_end != 0))
				{
					logic.and("Pid_1051 >= ?", condition.condition_rpm_begin).and("Pid_1051 < ?", condition.condition_rpm_end);
				}
				else
				{//单一侧有效
					if (condition.condition_rpm_begin != 0)
					{
						logic.and("Pid_1051 >= ?",condition.condition_rpm_begin);
					}
					else
					{
						if (condition.condition_rpm_end != 0)
						{
							logic.and("Pid_1051 < ?",condition.condition_rpm_end);
						}
					}
				}
			}
			//节气门条件
			if(!condition.condition_Throttle_all)
			{
				if ((condition.condition_Throttle_begin != 0) && (condition.condition_Throttle_end != 0))
				{
					logic.and("Pid_1056 >= ?", condition.condition_Throttle_begin).and("Pid_1056 < ?", condition.condition_Throttle_end);
				}
				else
				{
					if (condition.condition_Throttle_begin != 0)
					{
						logic.and("Pid_1056 >= ?",condition.condition_Throttle_begin);
					}
					else
					{
						if (condition.condition_Throttle_end != 0)
						{
							logic.and("Pid_1056 < ?",condition.condition_Throttle_end);
						}
					}
				}
			}
			//发动机冷却液温度
			if (!condition.condition_WaterTemperature_all)
			{
				if ((condition.condition_WaterTemperature_begin != 0) && (condition.condition_WaterTemperature_end != 0))
				{
					logic.and("Pid_1040 >= ?", condition.condition_WaterTemperature_begin).and("Pid_1040 < ?", condition.condition_WaterTemperature_end);
				}
				else
				{
					if (condition.condition_WaterTemperature_begin != 0)
					{
						logic.and("Pid_1040 >= ?",condition.condition_WaterTemperature_begin);
					}
					else
					{
						if (condition.condition_WaterTemperature_end != 0)
						{
							logic.and("Pid_1040 < ?",condition.condition_WaterTemperature_end);
						}
					}
				}
			}
			//时间
			if ((condition.condition_MonitoringTime_begin!=0) || (condition.condition_MonitoringTime_end!=0))
			{
				// tour_begin_time is compared with the raw Long values, so the column and the
				// bounds must use the same time unit. Both set gives [begin, end).
				if ((condition.condition_MonitoringTime_begin!=0) && (condition.condition_MonitoringTime_end!=0))
				{
					logic.and("tour_begin_time >= ?", condition.condition_MonitoringTime_begin).and("tour_begin_time < ?", condition.condition_MonitoringTime_end);
				}
				else
				{
					if (condition.condition_MonitoringTime_begin != 0)
					{
						logic.and("tour_begin_time >= ?",condition.condition_MonitoringTime_begin);
					}
					else
					{
						if (condition.condition_MonitoringTime_end!=0)
						{
							// sdf, in4 and t are built only in this branch and are not read
							// afterward. Only the and() call changes the query.
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							logic.and("tour_begin_time < ?",condition.condition_MonitoringTime_end);
							String in4=sdf.format(new Date(condition.condition_MonitoringTime_end));
							String t= "in4"+in4;
							;

						}
					}
				}
			}
			// 转速大于0
			logic.and(" pid_1051 >?", 0);
			//油门开关条件
			if(condition.condition_oil != OIL_All)
			{//非全部时才加入筛选条件
				// The opening parenthesis sits in the first fragment and the closing one in the
				// last. This wraps the or() terms into one group: AND (Pid_1037 == 1 OR Pid_1037
				// == 3 OR Pid_1037 == 4). Without the split parentheses, the or() terms would
				// loosen the whole WHERE clause.
				if (condition.condition_oil == OIL_OPEN)
				{
					// The else branch below catches OIL_CLOSE and also any value that is neither
					// OIL_All nor OIL_OPEN.
					logic.and("(Pid_1037 == ?", 1).or("Pid_1037 == ?",3).or("Pid_1037 == ?)",4);//PID值为1、3或4
				}
				else
					logic.and("(Pid_1037 ==?", 2).or("Pid_1037 == ?)",5);//PID值为2或5
			}
			// This check and the ones around it are added on every call, whatever the condition
			// says. Rows need Pid_1051 > 0 and Pid_1037 > 0. The last clause also requires
			// pid_4100 > 0 when pid_1052 is 0, pid_4101 > 0 when pid_1052 is above 0, and pid_4100
			// different from pid_4101.
			logic.and(" pid_1037 >?", 0);
			//车速为0时pid_4100大于0，车速大于0时pid_4101大于0，且两者不相等
			logic.and(" ((pid_1052 = 0 and  pid_4100 > 0 ) or (pid_1052 > 0 and pid_4101 > ? )) and pid_4100 != pid_4101",0);
			// Attaches the finished clause to the query. Any filter added after this line would
			// not reach the SQL.
			exp.where(logic);//拼接查询语句
			String s = exp.toString();
			// The result is the list LiteOrm returns for the built query. null is returned only
			// when the database is not open.
			return mLiteOrm.query(exp);

		}
		return null;
	}

	/**
	 * Same filter chain as getObjListByCondition, limited to a single tour. Rows must match both
	 * vehicleID and tourId before the condition filters apply.
	 */
	public List<AnalyticalDrSampleModel> getObjListByConditionByTourId(String vehicleID, String pid,FilterCondition condition ,String tourId){
		if(mLiteOrm != null){

			QueryBuilder<AnalyticalDrSampleModel> exp = new QueryBuilder<AnalyticalDrSampleModel>(AnalyticalDrSampleModel.class)
					.columns(new String[]{pid,"tour_id","sample_date_time","Vehicle_id"})
					.appendOrderAscBy("Sample_date_time");
			WhereBuilder logic = new WhereBuilder(AnalyticalDrSampleModel.class);

			logic.where("Vehicle_id == ?",vehicleID);
			// This tour match is the only difference from getObjListByCondition. Every later
			// filter narrows the rows of this one tour.
			logic.and("Tour_id == ?",tourId);
			//速度条件
			if(!condition.condition_speed_all)//全部速度，不加速度筛选条件
			{
				// 怠速
				if (condition.condition_speed_Idie)
				{
					logic.and("Pid_1052 =?", 0);
				}
				else//前面已判断全部速度选择时，这个速度选择是生效的
				{//两端速度都有效
					if ((condition.condition_speed_begin != 0) && (condition.condition_speed_end != 0))
					{
						logic.and("Pid_1052 >= ?", condition.condition_speed_begin).and("Pid_1052 < ?",condition.condition_speed_end);
					}
					else
					{//单一侧有效
						if (condition.condition_speed_begin != 0)
						{//左端有效
							logic.and("Pid_1052 >= ?",condition.condition_speed_begin);
						}
						else
						{
							if (condition.condition_speed_end != 0)
							{//右端有效
								logic.and("Pid_1052 < ?",condition.condition_speed_end);
							}
						}
					}
				}
			}
			//转速条件
			if(!condition.condition_rpm_all)
			{//两端都有效
				if ((condition.condition_rpm_begin != 0) && (condition.condition_rpm_end != 0))
				{
					logic.and("Pid_1051 >= ?", condition.condition_rpm_begin).and("Pid_1051 < ?", condition.condition_rpm_end);
				}
				else
				{//单一侧有效
					if (condition.condition_rpm_begin != 0)
					{
						logic.and("Pid_1051 >= ?",condition.condition_rpm_begin);
					}
					else
					{
						if (condition.condition_rpm_end != 0)
						{
							logic.and("Pid_1051 < ?",condition.condition_rpm_end);
						}
					}
				}
			}
			//节气门条件
			if(!condition.condition_Throttle_all)
			{
				if ((condition.condition_Throttle_begin != 0) && (condition.condition_Throttle_end != 0))
				{
					logic.and("Pid_1056 >= ?", condition.condition_Throttle_begin).and("Pid_1056 < ?", condition.condition_Throttle_end);
				}
				else
				{
					if (condition.condition_Throttle_begin != 0)
					{
						logic.and("Pid_1056 >= ?",condition.condition_Throttle_begin);
					}
					else
					{
						if (condition.condition_Throttle_end != 0)
						{
							logic.and("Pid_1056 < ?",condition.condition_Throttle_end);
						}
					}
				}
			}
			//发动机冷却液温度
			if (!condition.condition_WaterTemperature_all)
			{
				if ((condition.condition_WaterTemperature_begin != 0) && (condition.condition_WaterTemperature_end != 0))
				{
					logic.and("Pid_1040 >= ?", condition.condition_WaterTemperature_begin).and("Pid_1040 < ?", condition.condition_WaterTemperature_end);
				}
				else
				{
					if (condition.condition_WaterTemperature_begin != 0)
					{
						logic.and("Pid_1040 >= ?",condition.condition_WaterTemperature_begin);
					}
					else
					{
						if (condition.condition_WaterTemperature_end != 0)
						{
							logic.and("Pid_1040 < ?",condition.condition_WaterTemperature_end);
						}
					}
				}
			}
			//时间
			if ((condition.condition_MonitoringTime_begin!=0) || (condition.condition_MonitoringTime_end!=0))
			{
				if ((condition.condition_MonitoringTime_begin!=0) && (condition.condition_MonitoringTime_end!=0))
				{
					logic.and("tour_begin_time >= ?", condition.condition_MonitoringTime_begin).and("tour_begin_time < ?", condition.condition_MonitoringTime_end);
				}
				else
				{
					if (condition.condition_MonitoringTime_begin != 0)
					{
						logic.and("tour_begin_time >= ?",condition.condition_MonitoringTime_begin);
					}
					else
					{
						if (condition.condition_MonitoringTime_end!=0)
						{
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							logic.and("tour_begin_time < ?",condition.condition_MonitoringTime_end);
							String in4=sdf.format(new Date(condition.condition_MonitoringTime_end));
							String t= "in4"+in4;
							;

						}
					}
				}
			}
			// 转速大于0
			logic.and(" pid_1051 >?", 0);
			//油门开关条件
			if(condition.condition_oil != OIL_All)
			{//非全部时才加入筛选条件
				if (condition.condition_oil == OIL_OPEN)
				{
					// Split parentheses group the or() terms, as in getObjListByCondition. Without
					// them, the alternatives would widen the whole query.
					logic.and("(Pid_1037 == ?", 1).or("Pid_1037 == ?",3).or("Pid_1037 == ?)",4);//PID值为1、3或4
				}
				else
					logic.and("(Pid_1037 ==?", 2).or("Pid_1037 == ?)",5);//PID值为2或5
			}
			// These checks are added on every call, the same as in getObjListByCondition.
			logic.and(" pid_1037 >?", 0);
			//车速为0时pid_4100大于0，车速大于0时pid_4101大于0，且两者不相等
			logic.and(" ((pid_1052 = 0 and  pid_4100 > 0 ) or (pid_1052 > 0 and pid_4101 > ? )) and pid_4100 != pid_4101",0);
			exp.where(logic);//拼接查询语句
			return mLiteOrm.query(exp);

		}
		return null;
	}

	/**
	 * Same filter chain as getObjListByCondition, limited to the given list of tours through an IN
	 * clause. tourIds must be non-null, because it is read before the database check.
	 */
	public List<AnalyticalDrSampleModel> getObjListByConditionByTourIds(String vehicleID, String pid,FilterCondition condition ,ArrayList<String> tourIds){
		// andIn takes an Object array, so the tour ids are copied into one first. Their order and
		// any duplicates are kept.
		Object[] tourIdlsit = new Object[tourIds.size()];
		for (int i = 0; i < tourIds.size(); i++) {
			tourIdlsit[i] = tourIds.get(i);
		}
		if(mLiteOrm != null){

			QueryBuilder<AnalyticalDrSampleModel> exp = new QueryBuilder<AnalyticalDrSampleModel>(AnalyticalDrSampleModel.class)
					.columns(new String[]{pid,"tour_id","sample_date_time","Vehicle_id"})
					.appendOrderAscBy("Sample_date_time");
			WhereBuilder logic = new WhereBuilder(AnalyticalDrSampleModel.class);

			logic.where("Vehicle_id == ?",vehicleID);
			// Matches rows whose Tour_id equals any entry of tourIdlsit. This replaces the
			// single-tour match of getObjListByConditionByTourId.
			logic.andIn("Tour_id",tourIdlsit);
			//速度条件
			if(!condition.condition_speed_all)//全部速度，不加速度筛选条件
			{
				// 怠速
				if (condition.condition_speed_Idie)
				{
					logic.and("Pid_1052 =?", 0);
				}
				else//前面已判断全部速度选择时，这个速度选择是生效的
				{//两端速度都有效
					if ((condition.condition_speed_begin != 0) && (condition.condition_speed_end != 0))
					{
						logic.and("Pid_1052 >= ?", condition.condition_speed_begin).and("Pid_1052 < ?",condition.condition_speed_end);
					}
					else
					{//单一侧有效
						if (condition.condition_speed_begin != 0)
						{//左端有效
							logic.and("Pid_1052 >= ?",condition.condition_speed_begin);
						}
						else
						{
							if (condition.condition_speed_end != 0)
							{//右端有效
								logic.and("Pid_1052 < ?",condition.condition_speed_end);
							}
						}
					}
				}
			}
			//转速条件
			if(!condition.condition_rpm_all)
			{//两端都有效
				if ((condition.condition_rpm_begin != 0) && (condition.condition_rpm_end != 0))
				{
					logic.and("Pid_1051 >= ?", condition.condition_rpm_begin).and("Pid_1051 < ?", condition.condition_rpm_end);
				}
				else
				{//单一侧有效
					if (condition.condition_rpm_begin != 0)
					{
						logic.and("Pid_1051 >= ?",condition.condition_rpm_begin);
					}
					else
					{
						if (condition.condition_rpm_end != 0)
						{
							logic.and("Pid_1051 < ?",condition.condition_rpm_end);
						}
					}
				}
			}
			//节气门条件
			if(!condition.condition_Throttle_all)
			{
				if ((condition.condition_Throttle_begin != 0) && (condition.condition_Throttle_end != 0))
				{
					logic.and("Pid_1056 >= ?", condition.condition_Throttle_begin).and("Pid_1056 < ?", condition.condition_Throttle_end);
				}
				else
				{
					if (condition.condition_Throttle_begin != 0)
					{
						logic.and("Pid_1056 >= ?",condition.condition_Throttle_begin);
					}
					else
					{
						if (condition.condition_Throttle_end != 0)
						{
							logic.and("Pid_1056 < ?",condition.condition_Throttle_end);
						}
					}
				}
			}
			//发动机冷却液温度
			if (!condition.condition_WaterTemperature_all)
			{
				if ((condition.condition_WaterTemperature_begin != 0) && (condition.condition_WaterTemperature_end != 0))
				{
					logic.and("Pid_1040 >= ?", condition.condition_WaterTemperature_begin).and("Pid_1040 < ?", condition.condition_WaterTemperature_end);
				}
				else
				{
					if (condition.condition_WaterTemperature_begin != 0)
					{
						logic.and("Pid_1040 >= ?",condition.condition_WaterTemperature_begin);
					}
					else
					{
						if (condition.condition_WaterTemperature_end != 0)
						{
							logic.and("Pid_1040 < ?",condition.condition_WaterTemperature_end);
						}
					}
				}
			}
			//时间
			if ((condition.condition_MonitoringTime_begin!=0) || (condition.condition_MonitoringTime_end!=0))
			{
				if ((condition.condition_MonitoringTime_begin!=0) && (condition.condition_MonitoringTime_end!=0))
				{
					logic.and("tour_begin_time >= ?", condition.condition_MonitoringTime_begin).and("tour_begin_time < ?", condition.condition_MonitoringTime_end);
				}
				else
				{
					if (condition.condition_MonitoringTime_begin != 0)
					{
						logic.and("tour_begin_time >= ?",condition.condition_MonitoringTime_begin);
					}
					else
					{
						if (condition.condition_MonitoringTime_end!=0)
						{
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							logic.and("tour_begin_time < ?",condition.condition_MonitoringTime_end);
							String in4=sdf.format(new Date(condition.condition_MonitoringTime_end));
							String t= "in4"+in4;
							;

						}
					}
				}
			}
			// 转速大于0
			logic.and(" pid_1051 >?", 0);
			//油门开关条件
			if(condition.condition_oil != OIL_All)
			{//非全部时才加入筛选条件
				if (condition.condition_oil == OIL_OPEN)
				{
					// Split parentheses again keep the oil alternatives inside one AND group.
					logic.and("(Pid_1037 == ?", 1).or("Pid_1037 == ?",3).or("Pid_1037 == ?)",4);//PID值为1、3或4
				}
				else
					logic.and("(Pid_1037 ==?", 2).or("Pid_1037 == ?)",5);//PID值为2或5
			}
			// These checks are added on every call, the same as in the other two methods.
			logic.and(" pid_1037 >?", 0);
			//车速为0时pid_4100大于0，车速大于0时pid_4101大于0，且两者不相等
			logic.and(" ((pid_1052 = 0 and  pid_4100 > 0 ) or (pid_1052 > 0 and pid_4101 > ? )) and pid_4100 != pid_4101",0);
			exp.where(logic);//拼接查询语句
			return mLiteOrm.query(exp);

		}
		return null;
	}

	//返回分析用的工作目录路径，不存在则创建
	public String getPicWorkPath(){
		// Builds the analytical folder path under the one StaticUtil.GetWorkDBPath returns for
		// mCtx, so Init must have run first. mkdir creates only the last folder, so the parent
		// path must already exist. The path is returned whether or not the folder could be
		// created.
		String picPath=StaticUtil.GetWorkDBPath(mCtx) + "/analytical";
		File pwrkFP=new File(picPath);
		if(!pwrkFP.exists())
		{
			pwrkFP.mkdir();
		}
		return picPath;
	}
}
