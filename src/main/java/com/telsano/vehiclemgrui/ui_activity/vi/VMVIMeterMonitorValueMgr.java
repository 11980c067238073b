/*
 * Animates the values shown by one meter of one unit toward newly set targets. The constructor
 * fills both the displayed value (curValue) and the target (destValue) from the VI manager, then
 * reads the meter's range, which later scales how long an animation takes. setMeterMonitorValue
 * stores a new target and then either jumps to it or starts a decelerating motion, with one
 * StepMotion each for the current, min, max and avg values. The caller then calls
 * meterMonitorValueStepValue again and again while meterMonitorValueIsNeedStepValue is true. Each
 * call moves curValue along its motions by wall-clock time until every value has reached its
 * target.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;

public class VMVIMeterMonitorValueMgr {
	/**
	 * Seconds after a motion starts after which a step that made no progress snaps straight to the
	 * target.
	 */
	private static final int END_TICKCOUNT_SPAN = 4;
	//-----------------------------------------------------------------------------
	public OLUuid unitUuid;
	public OLUuid meterUuid;
	public int unitId;
	/**
	 * Target last set; curValue is the displayed value that the motions move toward it.
	 */
	public VMVIMeterMonitorValue destValue = new VMVIMeterMonitorValue();
	public VMVIMeterMonitorValue curValue = new VMVIMeterMonitorValue();
	/**
	 * Scratch buffer reused by every fetch in buildMeterMonitorValue; each fetch overwrites it
	 * before the following conversion reads it.
	 */
	private OLMonitorValue monitorValue = new OLMonitorValue();
	/**
	 * Each motion starts active but with startTime 0, so the first meterMonitorValueStepValue call
	 * skips all four and then deactivates them.
	 */
	private StepMotion mCurStepInfo = new StepMotion();
    private StepMotion mMinStepInfo = new StepMotion();
    private StepMotion mMaxStepInfo = new StepMotion();
    private StepMotion mAvgStepInfo = new StepMotion();
	//-----------------------------------------------------------------------------
    private double meterMinValue;
    private double meterMaxValue;
	//-----------------------------------------------------------------------------
	public VMVIMeterMonitorValueMgr(OLUuid uuidUnit,OLUuid uuidMeter,int id){
		unitUuid = uuidUnit;
		meterUuid = uuidMeter;
		unitId = id;
		buildMeterMonitorValue(curValue);
		buildMeterMonitorValue(destValue);
		// Motions of integer-kind values start from dValue, so the displayed value is run through
		// intValueToDoubleValue here and in the jump branch of setMeterMonitorValue.
		curValue.intValueToDoubleValue();
	    OLVIMeter oMeter = new OLVIMeter();
	    OLMgrCtrl.GetCtrl().mMgrVI.GetMeterInfoInUnit(meterUuid, unitUuid, oMeter);
	    OLVIMeterBaseInfo oBaseInfo = oMeter.baseInfo;
	    // The value kind of minValue decides whether both bounds are read from the integer or the
	    // double fields.
	    if (oBaseInfo.minValue.mvk != StaticUtil.OLI_MVK_D)
	    {
	      meterMinValue = oBaseInfo.minValue.nValue;
	      meterMaxValue = oBaseInfo.maxValue.nValue;
	    }
	    else
	    {
	      meterMinValue = oBaseInfo.minValue.dValue;
	      meterMaxValue = oBaseInfo.maxValue.dValue;
	    }
	    // fixed ranges for the direction and coordinate units
	    if(unitId == 8195)
	    {
	    	meterMinValue = 0f;
	    	meterMaxValue = 360f;
	    }
	    else if(unitId == 8193)
	    {
	    	meterMinValue = -180f;
	    	meterMaxValue = 180f;
	    }
	    else if(unitId == 8194)
	    {
	    	meterMinValue = -180f;
	    	meterMaxValue = 180f;
	    }
	}
	//--------------------------------------------------------------------------------
	private void buildMeterMonitorValue(VMVIMeterMonitorValue viewValue){
		// For these units nothing is fetched: the current value is an integer 0 with a preset
		// string for each unit, and every statistic is cleared.
		if(unitId == 8192
			|| unitId == 8193
			|| unitId == 8194
			|| unitId == 8195
			|| unitId == 8196
			|| unitId == 8197
			|| unitId == 8198
			|| unitId == 8200
			|| unitId == 8201){
			//这个不要去取真实值
			//获取当前值
			viewValue.hasCur = true;
			OLMonitorItemValue curValue = new OLMonitorItemValue();
			curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
			curValue.dataValue.nValue = 0;
			if(unitId == 8192){
				curValue.stringValue = "00:00:00";
			}
			else if(unitId == 8193 ||
					unitId == 8194){
				curValue.stringValue = "0度";
			}
			else if(unitId == 8195){
				curValue.stringValue = "北";
			}else if(unitId == 8196){
				curValue.stringValue = "";
			}else if(unitId == 8197){
				curValue.stringValue = "道路名称";
			}else if(unitId == 8198){
				curValue.stringValue = "";
			}else if(unitId == 8200){
				curValue.stringValue = "0";
			}else if(unitId == 8201){
				curValue.stringValue = "00:00:00";
			}
			viewValue.curValue = curValue;
			//非统计，统计项全部不支持
			viewValue.hasMin = false;
			viewValue.minValue.Clear();
			viewValue.hasMax = false;
			viewValue.maxValue.Clear();
			viewValue.hasAvg = false;
			viewValue.avgValue.Clear();
		}
		else{
		    // All statistics are read for the currently selected vehicle.
		    OLUuid curDataStreamUuid  = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			//获取当前值
			OLMonitorItemValue curValue = new OLMonitorItemValue();
			OLMgrVI mgrVi = OLMgrCtrl.GetCtrl().mMgrVI;
			// Fetch, then convert: monitorValue is shared, so each conversion must directly follow
			// its own fetch.
			mgrVi.GetUnitMeterStatValueInVehicle(
							unitUuid, meterUuid, 
							StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, 
							curDataStreamUuid, 
							monitorValue);
			mgrVi.MeterMonitorValueToMonitorItemValue(unitUuid, meterUuid, monitorValue, curValue);
			viewValue.hasCur = true;
			viewValue.curValue = curValue;
			//获取最小值
			if(mgrVi.IsMeterStatValueShowedInUnit(
					meterUuid, 
					StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, 
					unitUuid) &&
				mgrVi.IsMeterSupportStatValueInUnit(
						meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, 
						unitUuid)){
				OLMonitorItemValue minValue = new OLMonitorItemValue();
				mgrVi.GetUnitMeterStatValueInVehicle(
						unitUuid, meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, 
						curDataStreamUuid, 
						monitorValue);
				mgrVi.MeterMonitorValueToMonitorItemValue(unitUuid, meterUuid, monitorValue, minValue);
				viewValue.hasMin = true;
				viewValue.minValue = minValue;
			}
			else{
				viewValue.hasMin = false;
				viewValue.minValue.Clear();
			}
			//获取最大值
			if(mgrVi.IsMeterStatValueShowedInUnit(
					meterUuid, 
					StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, 
					unitUuid) &&
				mgrVi.IsMeterSupportStatValueInUnit(
						meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, 
						unitUuid)){
				OLMonitorItemValue maxValue = new OLMonitorItemValue();
				mgrVi.GetUnitMeterStatValueInVehicle(
						unitUuid, meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, 
						curDataStreamUuid,
						monitorValue);
				mgrVi.MeterMonitorValueToMonitorItemValue(unitUuid, meterUuid, monitorValue, maxValue);
				viewValue.hasMax = true;
				viewValue.maxValue = maxValue;
			}
			else{
				viewValue.hasMax = false;
				viewValue.maxValue.Clear();
			}
			//获取平均值
			if(mgrVi.IsMeterStatValueShowedInUnit(
					meterUuid, 
					StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, 
					unitUuid) &&
				mgrVi.IsMeterSupportStatValueInUnit(
						meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, 
						unitUuid)){
				OLMonitorItemValue avgValue = new OLMonitorItemValue();
				mgrVi.GetUnitMeterStatValueInVehicle(
						unitUuid, meterUuid, 
						StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, 
						curDataStreamUuid,
						monitorValue);
				mgrVi.MeterMonitorValueToMonitorItemValue(unitUuid, meterUuid, monitorValue, avgValue);
				viewValue.hasAvg = true;
				viewValue.avgValue = avgValue;
			}
			else{
				viewValue.hasAvg = false;
				viewValue.avgValue.Clear();
			}
		}
	}
	//-----------------------------------------------------------------------------
    private void buildStepInfo(double sv, double ev,StepMotion stepMotion)
    {
      double s = calcS(sv, ev);
      // Duration is twice the share of the range covered, but never below one second. With range
      // 0..100, a move from 20 to 70 gives s=50 and 1.0 s, while a 10-unit move gives 0.2 s, which
      // is raised to 1.
      double durTime = (Math.abs(s) / (meterMaxValue - meterMinValue)) * 2.0;
      if(durTime < 1f)
      {
        durTime = 1f;
      }
      // Chosen so speed falls to zero exactly at durTime, having covered s: v0=2s/d and a=-2s/d²,
      // so v0·d+½a·d² = 2s−s = s. With s=50 and d=1, v=100 and a=−100; at t=0.5 the displacement
      // is 37.5, placing the value at 57.5.
      stepMotion.acceleration = (- s / (0.5f * durTime * durTime));
      stepMotion.velocity = (-stepMotion.acceleration * durTime);
      stepMotion.startValue = (sv);
      stepMotion.startTime = ((double)System.currentTimeMillis() / 1000f);
    }
    
    /**
     * Starts a motion from the displayed value to the target for one statistic, or makes it idle
     * if the two already match. Integer-kind values are compared by nValue but start from dValue.
     * The string is copied at once, so only the number animates. Returns true in every case.
     */
    private boolean buildValueStepInfo (OLMonitorItemValue curValue,OLMonitorItemValue destValue,StepMotion stepInfo){
    	boolean bChanged = false;
    	int cv = curValue.dataValue.mvk;
    	if (cv == StaticUtil.OLI_MVK_I)
        {
    		int dv = destValue.dataValue.nValue;
          if (dv != curValue.dataValue.nValue){
            buildStepInfo(curValue.dataValue.dValue, (double)dv,stepInfo);
            bChanged = stepInfo.active;
            // Setting active lets meterMonitorValueStepValue advance this motion.
            stepInfo.active = true;
          }
          else{
        	  stepInfo.reset(false);
          }
        }
        else
        {
          double dv = destValue.dataValue.dValue;
          if (dv != curValue.dataValue.dValue){
            buildStepInfo(curValue.dataValue.dValue, dv,stepInfo);
            bChanged = stepInfo.active;
            stepInfo.active = true;
          }
          else{
        	  stepInfo.reset(false);
          }
        }
    	//设置字符串
    	curValue.stringValue = destValue.stringValue;
    	return true;
    }
    //-----------------------------------------------------------------------------
    private double calcS(double sv, double ev)
    {
      // Signed distance from sv to ev. For unit 8195 it takes the shorter way round a 360 circle:
      // 350 to 10 gives −340, wrapped to 20, and 10 to 350 gives −20.
      double s = ev - sv;
      // 正北参数
      if (unitId == 8195)
      {
        if (s > 180f) s = s - 360f;
        else if (s < -180f) s = 360f + s;
      }

      return s;
    }
    //-----------------------------------------------------------------------------
    private int monitorValueStepValue(OLMonitorItemValue curValue,OLMonitorItemValue destValue,StepMotion stepInfo){
    	  double t = (double)System.currentTimeMillis() / 1000f;
    	  // Order before moving; a different order after moving means the target was reached or
    	  // crossed.
    	  int cmp = destValue.Compare(curValue);
    	  int newCmp;
    	  if (curValue.dataValue.mvk == StaticUtil.OLI_MVK_I)
    	  {
    	    double v = stepInfo.startValue + StepMotion.stepDisplacement(stepInfo, t);
    	    // Distances go through calcS, so unit 8195 measures the short way round the circle.
    	    double vs = Math.abs(calcS((double)destValue.dataValue.nValue,v));
    	    double cs = Math.abs(calcS((double)destValue.dataValue.nValue,curValue.dataValue.dValue));
    	    // Farther than before means past the turning point. No closer after END_TICKCOUNT_SPAN
    	    // seconds means stalled. Either way the value snaps to the target.
    	    if (vs > cs)
    	    {//到达目的点，不再移动
    	      v = (double)destValue.dataValue.nValue;
    	    }
    	    else if(vs == cs && t - stepInfo.startTime > END_TICKCOUNT_SPAN){
    	    	//到达目的点，不再移动
      	      v = (double)destValue.dataValue.nValue;
    	    }
    	    curValue.dataValue.dValue = (v);
    	    // nValue takes v truncated toward zero.
    	    curValue.dataValue.nValue = ((int)v);
    	    if (unitId == 8195)
    	    {
    	      // Compare() is meaningless across the 0/360 wrap, so the direction unit signals an
    	      // overshoot, or the stall fallback's arrival, by flipping newCmp.
    	      cmp = 1;
    	      if (vs > cs || v == (double)destValue.dataValue.nValue)
    	      {//反方向
    	        newCmp = -1;
    	      }
    	      else
    	      {//同方向
    	        newCmp = 1;
    	      }
    	    }
    	    else
    	    {
    	      newCmp = destValue.Compare(curValue);
    	    }
    	  }
    	  else
    	  {
    	    double v = stepInfo.startValue + StepMotion.stepDisplacement(stepInfo, t);
    	    double vs = Math.abs(v - destValue.dataValue.dValue);
    	    double cs = Math.abs(curValue.dataValue.dValue - destValue.dataValue.dValue);
    	    if (vs > cs)
    	    {//到达目的点，不再移动
    	      v = destValue.dataValue.dValue;
    	    }
    	    else if( vs == cs && t - stepInfo.startTime > END_TICKCOUNT_SPAN){
    	    	//到达目的点，不再移动
      	      v = destValue.dataValue.dValue;
    	    }
    	    curValue.dataValue.dValue = (v);
    	    newCmp = destValue.Compare(curValue);
    	  }
    	  // On arrival the motion is zeroed, keeping its active flag for the caller to clear. The
    	  // value is set exactly to the target and 0 is returned.
    	  if (cmp != newCmp)
    	  {//到达目的点，不再移动
    	    stepInfo.reset(stepInfo.active);
    	    if (curValue.dataValue.mvk == StaticUtil.OLI_MVK_I)
    	    {
    	    	curValue.dataValue.nValue = destValue.dataValue.nValue;
      	    	curValue.dataValue.dValue = destValue.dataValue.nValue;
    	    }
    	    else
    	    {
    	    	curValue.dataValue.dValue = destValue.dataValue.dValue;
    	    }
    	    newCmp = 0;
    	  }
    	  return newCmp;
    }
    //-----------------------------------------------------------------------------
    public boolean meterMonitorValueIsNeedStepValue(){
    if (mCurStepInfo.active)
    {
      return true;
    }
    else if (mMinStepInfo.active)
    {
      return true;
    }
    else if (mMaxStepInfo.active)
    {
      return true;
    }
    else if (mAvgStepInfo.active)
    {
      return true;
    }
    return false;
    }
    //-----------------------------------------------------------------------------
    public void meterMonitorValueStepValue(){
    // Advances each statistic that has a value, a started motion and an active flag. Every motion
    // whose result is 0 is then deactivated, which covers both arrival and motions not stepped in
    // this call.
    if (!meterMonitorValueIsNeedStepValue()) return;
    int curMin = 0;
    int curMax = 0;
    int curAvg = 0;
    int cur = 0;

    if (this.curValue.hasCur && mCurStepInfo.startTime != 0 && mCurStepInfo.active){
      //get cur
      cur = monitorValueStepValue(this.curValue.curValue,destValue.curValue, mCurStepInfo);
    }

    if (this.curValue.hasMin && mMinStepInfo.startTime != 0 && mMinStepInfo.active){
      //get min
      curMin = monitorValueStepValue(this.curValue.minValue,destValue.minValue, mMinStepInfo);
    }

    if (this.curValue.hasMax && mMaxStepInfo.startTime != 0 && mMaxStepInfo.active){
        //get max
      curMax = monitorValueStepValue(this.curValue.maxValue,destValue.maxValue, mMaxStepInfo);
    }

    if (this.curValue.hasAvg && mAvgStepInfo.startTime != 0 && mAvgStepInfo.active){
        //get avg
      curAvg = monitorValueStepValue(this.curValue.avgValue,destValue.avgValue, mAvgStepInfo);
    }
    
    if (mCurStepInfo.active && cur == 0) 
    	mCurStepInfo.active = false;

    if (mMinStepInfo.active && curMin == 0) 
    	mMinStepInfo.active = false;
    
    if (mMaxStepInfo.active && curMax == 0) 
    	mMaxStepInfo.active = false;

    if (mAvgStepInfo.active && curAvg == 0) 
    	mAvgStepInfo.active = false;
    }
    //-----------------------------------------------------------------------------
    public boolean setMeterMonitorValue(VMVIMeterMonitorValue value,boolean isClear){
    	//判断值是否一样，一样直接返回
    	if(value.isSame(destValue))return false;
    	int graphicType = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterGraphicTypeInUnit(meterUuid, unitUuid);
    	// destValue is replaced before the branch, so both branches read the new target.
    	destValue.deepCopyValueFrom(value);
    	//下不进行动画或直接清除
       if (graphicType == 5 || graphicType == 3 || graphicType == 9 || graphicType == 10 || isClear){
           //清空值
    	   curValue.clear();
    	   //拷贝目的值
    	   curValue.deepCopyValueFrom(value);
    	   curValue.intValueToDoubleValue();
           mCurStepInfo.reset(false);
           mMinStepInfo.reset(false);
           mMaxStepInfo.reset(false);
           mAvgStepInfo.reset(false);
           return true;
       }
       else{
    	   boolean ret = false;
           //cur
           if (curValue.hasCur){
               ret = buildValueStepInfo(curValue.curValue,destValue.curValue, mCurStepInfo);
           }
           //min
           if (curValue.hasMin){
        	   ret = buildValueStepInfo(curValue.minValue,destValue.minValue, mMinStepInfo);
           }
           // max
           if (curValue.hasMax){
        	   ret = buildValueStepInfo(curValue.maxValue,destValue.maxValue, mMaxStepInfo);
           }
           //avg
           if (curValue.hasAvg){
        	   ret = buildValueStepInfo(curValue.avgValue,destValue.avgValue, mAvgStepInfo);
           }
           return ret;
       }
    }
    //=============================================================================
    public static class StepMotion {
    	public double acceleration;  //匀变速运动的加速度
    	public double velocity;      //匀变速运动的初速度
    	public double startValue;    //指针的开始值
    	public double startTime;     //指针开始移动的时间（相对1970的秒数）
    	public boolean active;
      
    	public StepMotion() {
    		reset(true);
    	}
      
    	public static double stepDisplacement(StepMotion info, double time) {
    		return info.displacementAt(time);
    	}
      
    	/**
    	 * Zeroes the motion; a startTime of 0 is what meterMonitorValueStepValue treats as not
    	 * started.
    	 */
    	public void reset(boolean active) {
        	acceleration = 0f;     //加速度
        	velocity = 0f;         //初速度
        	startValue = 0f;       //开始点
        	startTime = 0f;        //开始时间
        	this.active = active;
    	}

    	// displacement of the uniformly accelerated motion at the given time
    	public final double displacementAt(double time) {
    		double t = time - startTime;
    		return velocity * t + acceleration * 0.5f * t * t;
    	}
    }
}
