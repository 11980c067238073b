/*
 * Pairs a display string with a typed OLMonitorValue for one monitored item, and supports reset,
 * deep copy and ordering. Copying and comparison both use the value's mvk kind to pick the field
 * that matters.
 */
package com.syrozo.obd_logic_frame;

public class OLMonitorItemValue {
	public String 							stringValue;
	public OLMonitorValue 					dataValue;

	public OLMonitorItemValue() {
		stringValue=new String("");
		dataValue=new OLMonitorValue();
	}
	public void Clear()
	{
		stringValue=new String("");
		dataValue.Clear();
	}
	/**
	 * A kind 4 point is copied into a new OLShapePoint, not shared with sour.
	 */
	public void DeepCopyFrom(OLMonitorItemValue sour)
	{
		stringValue=new String(sour.stringValue);
		if(null==dataValue)
			dataValue=new OLMonitorValue();
		// CopyTo clears dataValue first, so fields outside sour's kind end up zero instead of
		// keeping old data.
		sour.dataValue.CopyTo(dataValue);
	}
	/**
	 *  EQ - 0  GT - 1  LT - -1
	 * @param dest
	 * @return
	 */
	public int Compare(OLMonitorItemValue dest)
	{
		// mvk: 0-2 integer value, 3 double value, 4 coordinate
		switch(dest.dataValue.mvk)
		{
		// The kind comes from dest alone, and this side's matching field is read whatever its own
		// kind.
		case 0:
		case 1:
		case 2:
			if(dataValue.nValue>dest.dataValue.nValue)
				return 1;
			else if(dataValue.nValue<dest.dataValue.nValue)
				return -1;
			else
				return 0;
		// Points order by x first, then y: (3,5) against (3,7) ties on x and returns -1.
		case 4:
			if(dataValue.point.x>dest.dataValue.point.x)
				return 1;
			else if(dataValue.point.x<dest.dataValue.point.x)
				return -1;
			else if(dataValue.point.y>dest.dataValue.point.y)
				return 1;
			else if(dataValue.point.y<dest.dataValue.point.y)
				return -1;
			else
				return 0;
		case 3:
			if(dataValue.dValue>dest.dataValue.dValue)
				return 1;
			else if(dataValue.dValue<dest.dataValue.dValue)
				return -1;
			else
				return 0;
		default:
			return 0;
		}		
	}
}
