/*
 * Keeps a point array together with its bounding rectangle, which each update recomputes over
 * every stored point. addPoints appends into a new array, while setPoints replaces the array. Both
 * leave the point objects themselves shared with the caller.
 */
package com.syrozo.obd_logic_frame;

public class OLShapePoints {
	public OLShapePoint[]  	points;
	public OLRect 			boundary;

	public OLShapePoints() {
		points = null;
		boundary=new OLRect();
	}
	public void Clear()
	{
		points = null;
		if(null!= boundary)
			boundary.Clear();
	}
	public void addPoints(OLShapePoint[] newpoints)
	{
		int i;
		if(null==newpoints)
			return;
		OLShapePoint[] td=null;
		if(null!=this.points)
		{
			td=new OLShapePoint[this.points.length+newpoints.length];
			for(i=0;i<this.points.length;i++)
			{
				td[i]=this.points[i];
			}
			for(i=this.points.length;i<td.length;i++)
			{
				td[i]=newpoints[i-this.points.length];
			}
		}
		else
		{
			td=new OLShapePoint[newpoints.length];
			for(i=0;i<td.length;i++)
			{
				td[i]=newpoints[i];
			}
		}
		for(i=0;i<td.length;i++)
		{
			if(i==0)
			{
				// The boundary keeps top as the largest y and bottom as the smallest. For (1,2)
				// and (4,-3) it becomes left 1, right 4, top 2, bottom -3.
				boundary.bottom=boundary.top=td[i].y;
				boundary.left=boundary.right=td[i].x;
			}
			else
			{
				boundary.left=boundary.left<td[i].x?boundary.left:td[i].x;
				boundary.right=boundary.right>td[i].x?boundary.right:td[i].x;
				boundary.top=boundary.top>td[i].y?boundary.top:td[i].y;
				boundary.bottom=boundary.bottom<td[i].y?boundary.bottom:td[i].y;
			}
		}
		points=td;
	}
	public void setPoints(OLShapePoint[] newpoints)
	{
		int i;
		Clear();
		// The caller's array itself is stored, and every element must be non-null since its
		// coordinates are read.
		points=newpoints;
		if(newpoints!=null)
		{
			for(i=0;i<newpoints.length;i++)
			{
				if(i==0)
				{
					boundary.bottom=boundary.top=points[i].y;
					boundary.left=boundary.right=points[i].x;
				}
				else
				{
					boundary.left=boundary.left<points[i].x?boundary.left:points[i].x;
					boundary.right=boundary.right>points[i].x?boundary.right:points[i].x;
					boundary.top=boundary.top>points[i].y?boundary.top:points[i].y;
					boundary.bottom=boundary.bottom<points[i].y?boundary.bottom:points[i].y;
				}
			}
		}
	}
}
