/*
 * Holds a pointer's kind plus up to three optional render descriptions (self-rendered value,
 * picture-rendered, self-rendered track fan). transformColor forwards the colour conversion to
 * each one that is present.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

public class OLVIMeterPointer
{
	public int kind = 0;

	public OLVIMeterSelfRenderPointer selfRenderValue = null;
	public OLVIMeterPicRenderPointer picRenderValue = null;
	public OLVIMeterSelfRenderPointerTrackFan selfRenderTrackFan = null;

	public OLVIMeterPointer()
	{
		kind = 0;

		selfRenderValue = null;
		picRenderValue = null;
		selfRenderTrackFan = null;
	}
	
	/**
	 * Drops the three references instead of clearing the objects, so other holders of those
	 * objects keep them unchanged.
	 */
	public void Clear()
	{
		kind = 0;

		selfRenderValue = null;
		picRenderValue = null;
		selfRenderTrackFan = null;
	}
	
	public void transformColor()
	{
		if (selfRenderValue != null)
		{
			selfRenderValue.transformColor();
		}
		
		if (picRenderValue != null)
		{
			picRenderValue.transformColor();
		}
		
		if (selfRenderTrackFan != null)
		{
			selfRenderTrackFan.transformColor();
		}
	}
}
