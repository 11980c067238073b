/*
 * Lets the user lay out meters on a dashboard board. Touches pick the topmost meter under the
 * finger, one-finger drags move it and two-finger pinches resize it. Public methods snap the meter
 * to board edges, reorder, delete or retype it. Each geometry change follows the same path: adjust
 * the view's AbsoluteLayout params, rebuild its pixel rectangle in mTmpRect0, convert that to
 * ratios with meterUIFrameToLogicPos, store it through the VI manager for mUnitUuid, then notify
 * mDelegate. mStatus and mSelMeterIdx are shared by all methods, and most of them return silently
 * unless mStatus is the mode they expect. Meters are filled with sample values derived from their
 * item's min and max.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;

import java.util.Iterator;

/**
 * Extends the board view with editing. The list index in mMeterViews is also used as the child
 * index when reordering, so the last entry is the one drawn on top.
 */
public class VMMeterBoardEditView extends VMMeterBoardView {
	/**
	 * Edit modes kept in mStatus. Idle means nothing is selected. MeterSel means a meter is chosen
	 * and no gesture is running. MeterMove and MeterZoom are entered by touch moves with one or
	 * two fingers. ZoomW and ZoomH are entered only through setStatus and limit a pinch to one
	 * dimension.
	 */
	public static final int VMMeterBoardEditViewMode_Idle = 0;
	public static final int VMMeterBoardEditViewMode_MeterSel = 1;
	public static final int VMMeterBoardEditViewMode_MeterMove = 2;
	public static final int VMMeterBoardEditViewMode_MeterZoom = 3;
	public static final int VMMeterBoardEditViewMode_MeterZoomW = 4;
	public static final int VMMeterBoardEditViewMode_MeterZoomH = 5;
	/**
	 * Optional listener; it is null-checked before every call.
	 */
	public VMMeterBoardEditViewDelegate mDelegate = null;
	private int mStatus = VMMeterBoardEditViewMode_Idle;
	/**
	 * Index into mMeterViews of the selected meter, or -1 when there is none. The selected view is
	 * the one whose editing flag is on.
	 */
	private int mSelMeterIdx = -1;
	/**
	 * Last finger position, used to turn absolute MOVE positions into deltas between events.
	 */
	private Point mPreMovePoint = new Point();
	/**
	 * Finger distance of the previous pinch event. A value of -1 means there is no baseline yet,
	 * so the next two-finger event only records a distance and resizes nothing.
	 */
	private double mPreZoomSize = -1;
	private Paint mPaint = new Paint();
	/**
	 * Kept for savePic.
	 */
	private Context mCtx;
	@Override
	public void onDraw(Canvas canvas)
	{
		// Draws a 1dp white outline around the whole board (ratios 0 to 1 mapped to pixels) after
		// the meters, so the usable area is visible. mDrawTmpPosInfo and mTmpRect0 are scratch
		// objects that the edge-snap and geometry methods also overwrite.
		super.onDraw(canvas);
		mDrawTmpPosInfo.leftVertexRatio = 0;
		mDrawTmpPosInfo.topVertexRatio = 0;
		mDrawTmpPosInfo.rightVertexRatio = 1;
		mDrawTmpPosInfo.bottomVertexRatio = 1;
		meterLogicPosToUIFrame(mDrawTmpPosInfo, mTmpRect0);
		mPaint.setColor(Color.argb(255,255,255,255));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(StaticTools.dip2px(getContext(),1));
		canvas.drawRect(mTmpRect0,mPaint);
	}
	/**
	 * Callbacks to the screen that hosts the editor.
	 */
	public interface VMMeterBoardEditViewDelegate {
		void meterBoardEditViewMeterUpdated(VMMeterBoardEditView view);
		void meterBoardEditViewUnSeledMeter(VMMeterBoardEditView view);
	}
	/**
	 * Runs the mode machine from touch input. DOWN in Idle or MeterSel hit-tests and selects. MOVE
	 * chooses Move or Zoom by pointer count and applies the change to the editing meter. UP
	 * returns to MeterSel. DOWN returns true to claim the gesture; MOVE and UP return whatever the
	 * superclass returns.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean bProcess = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if ((mStatus == VMMeterBoardEditViewMode_MeterSel) || (mStatus == VMMeterBoardEditViewMode_Idle))
			{
				int px = (int)event.getX();
				int py = (int)event.getY();
				int nMeterIndex = -1;
				// Scans backward so the meter drawn on top wins where meters overlap. The bounds
				// test is inclusive on all sides: a meter at x=100 with width 50 catches px from
				// 100 to 150.
				for (int i = mMeterViews.size() - 1; i>=0; i--)
				{
					VMMeterView meterView = mMeterViews.get(i);
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)meterView.getLayoutParams();
					if (px >= params.x && px <= params.x + params.width && py >= params.y && py <= params.y + params.height)
					{
						nMeterIndex = i;
						break;
					}
				}
				// A touch on empty space keeps the current selection. Only a hit on a different
				// meter clears the old meter's editing flag first.
				if (nMeterIndex != -1)
				{
					if ((mSelMeterIdx != -1) && (mSelMeterIdx != nMeterIndex))
					{
						VMMeterView itemView0 = mMeterViews.get(mSelMeterIdx);
						itemView0.setEditing(false);
						mSelMeterIdx = -1;
					}
					VMMeterView itemView = mMeterViews.get(nMeterIndex);
					itemView.setEditing(true);
					mSelMeterIdx = nMeterIndex;
				}
				// Baseline for the first MOVE delta. The pinch baseline is also reset so a new
				// gesture does not reuse an old distance.
				mPreMovePoint.x = (int)event.getX();
				mPreMovePoint.y = (int)event.getY();
				mPreZoomSize = -1;
				bProcess = true;
			}
			else if (mStatus == VMMeterBoardEditViewMode_MeterMove)
			{
				// A DOWN during a drag only rebases the move point; the selection is unchanged.
				mPreMovePoint.x = (int)event.getX();
				mPreMovePoint.y = (int)event.getY();
				bProcess = true;
			}
			else if (mStatus == VMMeterBoardEditViewMode_MeterZoom || mStatus == VMMeterBoardEditViewMode_MeterZoomW || mStatus == VMMeterBoardEditViewMode_MeterZoomH)
			{
				// Resets the pinch baseline so the first two-finger MOVE only measures.
				mPreZoomSize = -1;
				bProcess = true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// ZoomW and ZoomH are sticky: the pointer count never switches them to Move or Zoom.
			// In those modes a move with other than two fingers just drops the pinch baseline.
			if ((mStatus != VMMeterBoardEditViewMode_MeterZoomW) && (mStatus != VMMeterBoardEditViewMode_MeterZoomH))
			{
				// One finger means a drag. When coming out of a pinch, the move point is rebased
				// to the current position so the meter does not jump by the distance the fingers
				// travelled.
				if (event.getPointerCount() == 1)
				{
					if (mStatus == VMMeterBoardEditViewMode_MeterZoom)
					{
						mPreMovePoint.x = (int)event.getX();
						mPreMovePoint.y = (int)event.getY();
					}
					mStatus = VMMeterBoardEditViewMode_MeterMove;
				}
				else if (event.getPointerCount() == 2)
				{
					// Entering a pinch from another mode discards the baseline. Staying in a pinch
					// keeps it, so consecutive events give incremental changes.
					if (mStatus != VMMeterBoardEditViewMode_MeterZoom)
						mPreZoomSize = -1;
					mStatus = VMMeterBoardEditViewMode_MeterZoom;
				}
			}
			else if (event.getPointerCount() != 2)
				mPreZoomSize = -1;
			// Only a view flagged as editing triggers the change, but the methods below act on
			// mSelMeterIdx. The two stay the same view as long as setEditing is kept in step with
			// mSelMeterIdx.
			Iterator<VMMeterView> myVarIterator = mMeterViews.iterator();
			while (myVarIterator.hasNext())
			{
				VMMeterView itemView = myVarIterator.next();
				if (itemView.getEditing() == true)
				{
					if (mStatus == VMMeterBoardEditViewMode_MeterMove)
					{
						// Example: previous point (200,300) and event at (210,295) give dx=10 and
						// dy=-5, and the point becomes (210,295) for the next event.
						int px = (int)event.getX();
						int py = (int)event.getY();
						int dx = px - mPreMovePoint.x;
						int dy = py - mPreMovePoint.y;
						mPreMovePoint.x = px;
						mPreMovePoint.y = py;
						seledMeterMoveX(dx, dy);
					}
					else if (mStatus == VMMeterBoardEditViewMode_MeterZoom)
					{
						if (event.getPointerCount() == 2)
						{
							int px0 = (int)event.getX(0);
							int py0 = (int)event.getY(0);
							int px1 = (int)event.getX(1);
							int py1 = (int)event.getY(1);
							// Pixel distance between the first two pointers; the squared terms are
							// int products summed before the square root.
							double size = Math.sqrt((px0 - px1) * (px0 - px1) + (py0 - py1) * (py0 - py1));
							double preZoomSize = mPreZoomSize;
							// The first pinch event only stores the distance.
							if (preZoomSize == -1)
							{
								mPreZoomSize = size;
							}
							else
							{
								mPreZoomSize = size;
								VMMeterView viewCir = mMeterViews.get(mSelMeterIdx);
								// keep the aspect ratio while zooming
								float ratio = (float)viewCir.getWidth() / viewCir.getHeight();
								// Height grows by the change in finger distance and width follows
								// the old aspect ratio. A 200x100 meter whose fingers move from
								// 150 to 170 apart becomes height 120 and width 240.
								int distHeight = (int)(viewCir.getHeight() + (size - preZoomSize));
								int distWidth = (int)(distHeight * ratio);
								seledMeterAdjustWH(distWidth, distHeight);
							}
						}
					}
					else if (mStatus == VMMeterBoardEditViewMode_MeterZoomH)
					{
						if (event.getPointerCount() == 2)
						{
							int px0 = (int)event.getX(0);
							int py0 = (int)event.getY(0);
							int px1 = (int)event.getX(1);
							int py1 = (int)event.getY(1);
							double size = Math.sqrt((px0 - px1) * (px0 - px1) + (py0 - py1) * (py0 - py1));
							double preZoomSize = mPreZoomSize;
							if (preZoomSize == -1)
							{
								mPreZoomSize = size;
							}
							else
							{
								mPreZoomSize = size;
								VMMeterView viewCir = mMeterViews.get(mSelMeterIdx);
								// Height-only pinch: width is kept and height changes by the
								// distance delta, so height 100 with distance 150 to 140 gives 90.
								int distHeight = (int)(size - preZoomSize + viewCir.getHeight());
								int distWidth = viewCir.getWidth();
								seledMeterAdjustWH(distWidth, distHeight);
							}
						}
					}
					else if (mStatus == VMMeterBoardEditViewMode_MeterZoomW)
					{
						if (event.getPointerCount() == 2)
						{
							int px0 = (int)event.getX(0);
							int py0 = (int)event.getY(0);
							int px1 = (int)event.getX(1);
							int py1 = (int)event.getY(1);
							double size = Math.sqrt((px0 - px1) * (px0 - px1) + (py0 - py1) * (py0 - py1));
							double preZoomSize = mPreZoomSize;
							if (preZoomSize == -1)
							{
								mPreZoomSize = size;
							}
							else
							{
								mPreZoomSize = size;
								VMMeterView viewCir = mMeterViews.get(mSelMeterIdx);
								int distHeight = viewCir.getHeight();
								// Width-only pinch: height is kept and width changes by the
								// distance delta.
								int distWidth = (int)(size - preZoomSize + viewCir.getWidth());
								seledMeterAdjustWH(distWidth, distHeight);
							}
						}
					}
				}
			}
			// MOVE is not claimed here; the superclass decides the return value.
			bProcess = false;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Lifting a finger ends any gesture, including ZoomW or ZoomH set by setStatus. It
			// also moves the view out of Idle even when no meter was hit.
			mStatus = VMMeterBoardEditViewMode_MeterSel;
			bProcess = false;
		}
		if (!bProcess)
			return super.onTouchEvent(event);
		return bProcess;
	}
	public VMMeterBoardEditView(Context context) {
		super(context);
		mCtx = context;
	}
	public VMMeterBoardEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
	}
	/**
	 * Changes the mode with selection side effects. Entering MeterSel with nothing selected
	 * selects index 0, so mMeterViews must then hold at least one meter. Entering Idle clears the
	 * selection. Other modes keep the selection. Setting the current mode again does nothing.
	 */
	public void setStatus(int status)
	{
		if (mStatus != status)
		{
			if (status == VMMeterBoardEditViewMode_MeterSel)
			{
				if (mSelMeterIdx == -1)
				{
					mSelMeterIdx = 0;
					VMMeterView view = mMeterViews.get(mSelMeterIdx);
					view.setEditing(true);
				}
			}
			else if (status == VMMeterBoardEditViewMode_Idle)
			{
				if (mSelMeterIdx != -1)
				{
					VMMeterView view = mMeterViews.get(mSelMeterIdx);
					view.setEditing(false);
					mSelMeterIdx = -1;
				}
			}
			mStatus = status;
		}
	}
	public int getStatus()
	{
		return mStatus;
	}
	/**
	 * Selects by index and forces MeterSel without the side effects of setStatus. Clearing the old
	 * flag is guarded because the stored index may be out of range after meters were removed.
	 * selIdx itself must be in range.
	 */
	public void setSeledMeter(int selIdx)
	{
		mStatus = VMMeterBoardEditViewMode_MeterSel;
		if (mSelMeterIdx != -1)
		{
			try {
				VMMeterView view = mMeterViews.get(mSelMeterIdx);
				view.setEditing(false);
			} catch (Exception e) {

			}
		}
		mSelMeterIdx = selIdx;
		VMMeterView view = mMeterViews.get(selIdx);
		view.setEditing(true);
	}
	/**
	 * Returns null in Idle or when nothing is selected.
	 */
	public OLUuid getSeledMeterUuid()
	{
		if (mStatus == VMMeterBoardEditViewMode_Idle)
			return null;
		if (mSelMeterIdx != -1)
		{
			VMMeterView view = mMeterViews.get(mSelMeterIdx);
			return view.mMeterUuid;
		}
		else
			return null;
	}
	public int getMeterViewCount()
	{
		return mMeterViews.size();
	}
	/**
	 * Adds a meter for item meterIdx at the board's top-left, half the board wide. The bottom
	 * ratio is 0.5 times dialWidth/dialHeight, e.g. 1.0 for a 1200x600 board. That keeps width and
	 * height equal in pixels if the ratios scale by the board's width and height.
	 */
	public void createMeter(int meterIdx)
	{
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		posInfo.leftVertexRatio = 0;
		posInfo.topVertexRatio = 0;
		posInfo.rightVertexRatio = 0.5f;
		posInfo.bottomVertexRatio = 0.5f * mDashBoard.dialWidth / mDashBoard.dialHeight;
		// The new meter goes last, i.e. on top, and this index is passed to the manager as its
		// order.
		int itemIdx = mMeterViews.size();
		// first graphic type the item supports
		int graphicType = 0;
		if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(1, meterIdx))
		{
			graphicType = 1;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(5, meterIdx))
		{
			graphicType = 5;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(2, meterIdx))
		{
			graphicType = 2;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(3, meterIdx))
		{
			graphicType = 3;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(4, meterIdx))
		{
			graphicType = 4;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(6, meterIdx))
		{
			graphicType = 6;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(7, meterIdx))
		{
			graphicType = 7;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(8, meterIdx))
		{
			graphicType = 8;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(9, meterIdx))
		{
			graphicType = 9;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(10, meterIdx))
		{
			graphicType = 10;
		}
		else if (OLMgrCtrl.GetCtrl().mMgrVI.IsSupportGraphicTypeByItemId(10, meterIdx))
		{
			graphicType = 10;
		}
		// The meter is registered in the manager first so the view can be created with the
		// returned uuid. The view gets its pixel rect from the same ratios and sample data. It is
		// appended both as a child and to mMeterViews, which keeps the indices aligned.
		OLUuid meterUuid = OLMgrCtrl.GetCtrl().mMgrVI.CreateMeter(posInfo, meterIdx, graphicType, true, itemIdx,mUnitUuid);
		meterLogicPosToUIFrame(posInfo, mTmpRect0);
		VMMeterView viewClockClock = VMMeterView.createMeter(mUnitUuid, meterUuid, false, mTmpRect0, getContext());
		viewClockClock.setShowMode(mShowMode);
		viewClockClock.setSkinInfo(mSkinInfo);
		viewClockClock.setForceUpdateView(true);
		meterDataUpdated(viewClockClock);
		addView(viewClockClock);
		mMeterViews.add(viewClockClock);
	}
	/**
	 * Snaps the selected meter to the board's left edge, keeping y and size, then saves it. It
	 * works only in MeterMove, and touch leaves that mode on UP, so callers set it through
	 * setStatus first.
	 */
	public void seledMeterMoveLeftEdge()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		// mTmpRect0 first receives the whole board in pixels. It is then overwritten with the
		// meter's new frame before conversion.
		mDrawTmpPosInfo.leftVertexRatio = 0;
		mDrawTmpPosInfo.topVertexRatio = 0;
		mDrawTmpPosInfo.rightVertexRatio = 1;
		mDrawTmpPosInfo.bottomVertexRatio = 1;
		meterLogicPosToUIFrame(mDrawTmpPosInfo, mTmpRect0);

		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		params.x = mTmpRect0.left;
		viewClockClock.setLayoutParams(params);
		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	public void seledMeterMoveRightEdge()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		mDrawTmpPosInfo.leftVertexRatio = 0;
		mDrawTmpPosInfo.topVertexRatio = 0;
		mDrawTmpPosInfo.rightVertexRatio = 1;
		mDrawTmpPosInfo.bottomVertexRatio = 1;
		meterLogicPosToUIFrame(mDrawTmpPosInfo, mTmpRect0);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		// Aligns the right edges: x = board right - width, so board right 1280 and width 300 give
		// x 980.
		params.x = mTmpRect0.right - params.width;
		viewClockClock.setLayoutParams(params);
		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	public void seledMeterMoveBottomEdge()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		mDrawTmpPosInfo.leftVertexRatio = 0;
		mDrawTmpPosInfo.topVertexRatio = 0;
		mDrawTmpPosInfo.rightVertexRatio = 1;
		mDrawTmpPosInfo.bottomVertexRatio = 1;
		meterLogicPosToUIFrame(mDrawTmpPosInfo, mTmpRect0);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		// Aligns the bottom edges: y = board bottom - height.
		params.y = mTmpRect0.bottom - params.height;
		viewClockClock.setLayoutParams(params);
		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Snaps the selected meter to the board's top edge, keeping x and size.
	 */
	public void seledMeterMoveTopEdge()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		mDrawTmpPosInfo.leftVertexRatio = 0;
		mDrawTmpPosInfo.topVertexRatio = 0;
		mDrawTmpPosInfo.rightVertexRatio = 1;
		mDrawTmpPosInfo.bottomVertexRatio = 1;
		meterLogicPosToUIFrame(mDrawTmpPosInfo, mTmpRect0);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		params.y = mTmpRect0.top;
		viewClockClock.setLayoutParams(params);
		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Shifts the selected meter by a pixel delta and stores the new position as ratios. There is
	 * no clamping, so the meter can be dragged partly or fully off the board.
	 */
	public void seledMeterMoveX(int dx,int dy)
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		params.x += dx;
		params.y += dy;
		viewClockClock.setLayoutParams(params);
		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Makes the selected view reread its meter info; this works only in MeterSel.
	 */
	public void seledMeterUpdated()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterSel)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		viewClockClock.notifyMeterInfoUpdated();
	}
	/**
	 * Moves the selected meter one step up the draw order. It swaps with its neighbour in the
	 * manager, in mMeterViews and among the children, and the selection follows it. The top meter
	 * cannot go higher.
	 */
	public void seledMeterLevelUp()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterSel)
			return;
		if (mSelMeterIdx == -1)
			return;
		if (mSelMeterIdx >= mMeterViews.size() - 1)
			return;
		VMMeterView viewClockClock0 = mMeterViews.get(mSelMeterIdx);
		VMMeterView viewClockClock1 = mMeterViews.get(mSelMeterIdx + 1);

		OLMgrCtrl.GetCtrl().mMgrVI.ExchangeMeterInUnit(viewClockClock0.mMeterUuid, viewClockClock1.mMeterUuid,mUnitUuid);

		mMeterViews.set(mSelMeterIdx, viewClockClock1);
		mMeterViews.set(mSelMeterIdx + 1, viewClockClock0);

		// Both views are removed before they are re-added so the insert indexes refer to the
		// children without them. At index 2, view1 goes back at 2 and view0 at 3.
		removeView(viewClockClock0);
		removeView(viewClockClock1);
		addView(viewClockClock1, mSelMeterIdx);
		addView(viewClockClock0, mSelMeterIdx + 1);

		mSelMeterIdx++;
	}
	/**
	 * Mirror of seledMeterLevelUp. The <=0 test covers both no selection and the bottom meter.
	 */
	public void seledMeterLevelDown()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterSel)
			return;
		if (mSelMeterIdx <= 0)
			return;
		VMMeterView viewClockClock0 = mMeterViews.get(mSelMeterIdx);
		VMMeterView viewClockClock1 = mMeterViews.get(mSelMeterIdx - 1);

		OLMgrCtrl.GetCtrl().mMgrVI.ExchangeMeterInUnit(viewClockClock0.mMeterUuid, viewClockClock1.mMeterUuid,mUnitUuid);

		mMeterViews.set(mSelMeterIdx, viewClockClock1);
		mMeterViews.set(mSelMeterIdx - 1, viewClockClock0);

		removeView(viewClockClock0);
		removeView(viewClockClock1);
		addView(viewClockClock0, mSelMeterIdx - 1);
		addView(viewClockClock1, mSelMeterIdx);

		mSelMeterIdx--;
	}
	/**
	 * Scales the selected meter around its center, only in MeterMove. A 200x100 meter at (0,0)
	 * with scales 1.5 and 1.0 keeps center (100,50) and becomes 300x100 at (-50,0).
	 */
	public void seledMeterZoom(double scaleX,double scaleY)
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterMove)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		int px = params.x + params.width / 2;
		int py = params.y + params.height / 2;
		params.width = (int)(params.width * scaleX);
		params.height = (int)(params.height * scaleY);
		params.x = px - params.width / 2;
		params.y = py - params.height / 2;
		viewClockClock.setLayoutParams(params);

		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Sets an absolute pixel size while keeping the center; it runs only in the zoom modes, which
	 * the pinch code uses. Integer halving can move the center by one pixel for odd sizes.
	 */
	public void seledMeterAdjustWH(int w,int h)
	{
		if ((mStatus != VMMeterBoardEditViewMode_MeterZoom) &&
				(mStatus != VMMeterBoardEditViewMode_MeterZoomW) &&
				(mStatus != VMMeterBoardEditViewMode_MeterZoomH))
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		int px = params.x + params.width / 2;
		int py = params.y + params.height / 2;
		params.width = w;
		params.height = h;
		params.x = px - params.width / 2;
		params.y = py - params.height / 2;
		viewClockClock.setLayoutParams(params);

		mTmpRect0.left = params.x;
		mTmpRect0.right = mTmpRect0.left + params.width;
		mTmpRect0.top = params.y;
		mTmpRect0.bottom = mTmpRect0.top + params.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Makes the meter square using its smaller side, anchored at its top-left rather than its
	 * center. It reads getWidth and getHeight, the last laid-out size, and returns early if the
	 * meter is already square.
	 */
	public void seledMeterAdjustWHSame()
	{
		if ((mStatus != VMMeterBoardEditViewMode_MeterZoom) &&
				(mStatus != VMMeterBoardEditViewMode_MeterZoomW) &&
				(mStatus != VMMeterBoardEditViewMode_MeterZoomH))
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		if (viewClockClock.getWidth() == viewClockClock.getHeight())
			return;
		int minSize = Math.min(viewClockClock.getWidth(),viewClockClock.getHeight());
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)viewClockClock.getLayoutParams();
		// Fresh params carry the square size at the old top-left corner.
		AbsoluteLayout.LayoutParams newParams = new AbsoluteLayout.LayoutParams(minSize,minSize,params.x,params.y);
		viewClockClock.setLayoutParams(newParams);
		mTmpRect0.left = newParams.x;
		mTmpRect0.right = mTmpRect0.left + newParams.width;
		mTmpRect0.top = newParams.y;
		mTmpRect0.bottom = mTmpRect0.top + newParams.height;
		OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
		meterUIFrameToLogicPos(mTmpRect0, posInfo);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterPosInfoInUnit(viewClockClock.mMeterUuid, posInfo,mUnitUuid);
		viewClockClock.notifyMeterInfoUpdated();

		if (mDelegate != null)
			mDelegate.meterBoardEditViewMeterUpdated(this);
	}
	/**
	 * Removes the selected meter from the manager, the view tree and the list, staying in MeterSel
	 * with no selection. Later meters' indices drop by one.
	 */
	public void delSeledMeter()
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterSel)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock0 = mMeterViews.get(mSelMeterIdx);
		OLMgrCtrl.GetCtrl().mMgrVI.RemoveMeterInUnit(viewClockClock0.mMeterUuid,mUnitUuid);
		removeView(viewClockClock0);
		mMeterViews.remove(mSelMeterIdx);
		mSelMeterIdx = -1;
	}
	/**
	 * Stores the new type in the manager, then the view rereads its info and its sample values are
	 * recomputed.
	 */
	public void setSeledMeterGraphicType(int graphicType)
	{
		if (mStatus != VMMeterBoardEditViewMode_MeterSel)
			return;
		if (mSelMeterIdx == -1)
			return;
		VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
		OLMgrCtrl.GetCtrl().mMgrVI.SetMeterGraphicTypeInUnit(viewClockClock.mMeterUuid,graphicType,mUnitUuid);
		viewClockClock.notifyMeterInfoUpdated();
		meterDataUpdated(viewClockClock);
	}
	@Override
	public void notifyUnitUpdated()
	{
		// After the superclass refreshes from the unit, every meter is forced to redraw and the
		// editing flag is reapplied. An index past the end (e.g. 3 when only 2 meters remain) is
		// clamped to the last meter, which gives -1 when the list is empty.
		super.notifyUnitUpdated();
		for (int i = 0; i < mMeterViews.size(); i ++)
		{
			VMMeterView viewClockClock = mMeterViews.get(i);
			viewClockClock.setForceUpdateView(true);
		}
		if ((mSelMeterIdx != -1) && (mSelMeterIdx > mMeterViews.size() - 1))
		{
			mSelMeterIdx = mMeterViews.size() - 1;
		}
		if (mSelMeterIdx != -1)
		{
			VMMeterView viewClockClock = mMeterViews.get(mSelMeterIdx);
			viewClockClock.setEditing(true);
		}
	}
	@Override
	public void notifyDataUpdated()
	{
		// Does not call the superclass; every meter gets the sample values from meterDataUpdated
		// instead.
		for (int i = 0; i < mMeterViews.size(); i ++)
		{
			VMMeterView viewClockClock = mMeterViews.get(i);
			meterDataUpdated(viewClockClock);
		}
	}
	/**
	 * Builds preview values for one meter from its item's range: current at 2/3, min at 1/5 and
	 * avg at 1/2 of the way from min to max, with max at the maximum itself. Each value is filled
	 * only if the meter both supports and shows that stat; otherwise its flag is set false.
	 */
	private void meterDataUpdated(VMMeterView viewClockClock)
	{
		VMVIMeterMonitorValue monitorValue = new VMVIMeterMonitorValue();
		OLMonitorValue minValue = new OLMonitorValue(),maxValue = new OLMonitorValue();
		OLVIMeter meterInfo = new OLVIMeter();
		OLMonitorValue tValue = new OLMonitorValue();
		OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
		mgrVI.GetMeterInfoInUnit(viewClockClock.mMeterUuid, mUnitUuid, meterInfo);
		mgrVI.GetNumberMonitorItemMinValueByItemId(meterInfo.unitId, minValue);
		mgrVI.GetNumberMonitorItemMaxValueByItemId(meterInfo.unitId, maxValue);
		// tValue takes min's kind. nValue is used for kinds other than OLI_MVK_D, and dValue for
		// OLI_MVK_D.
		tValue.mvk = minValue.mvk;
		if (mgrVI.IsMeterSupportStatValueInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR,mUnitUuid) &&
				mgrVI.IsMeterStatValueShowedInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR,mUnitUuid))
		{
			monitorValue.hasCur = true;
			monitorValue.curValue = new OLMonitorItemValue();
			if (minValue.mvk != StaticUtil.OLI_MVK_D)
			{
				// Integer math multiplies before dividing to keep precision: min 0 and max 100
				// give 200/3 = 66.
				tValue.nValue = minValue.nValue + (maxValue.nValue - minValue.nValue) * 2 / 3;
			}
			else
			{
				// Doubles divide first, then multiply: min 0 and max 90 give 60.
				tValue.dValue = minValue.dValue + (maxValue.dValue - minValue.dValue) / 3*2;
			}
			mgrVI.MeterMonitorValueToMonitorItemValue(mUnitUuid, viewClockClock.mMeterUuid, tValue, monitorValue.curValue);
		}
		else
			monitorValue.hasCur = false;
		if (mgrVI.IsMeterSupportStatValueInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN,mUnitUuid) &&
				mgrVI.IsMeterStatValueShowedInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN,mUnitUuid))
		{
			monitorValue.hasMin = true;
			monitorValue.minValue = new OLMonitorItemValue();
			if (minValue.mvk != StaticUtil.OLI_MVK_D)
			{
				// For example, min 0 and max 100 give 20.
				tValue.nValue = minValue.nValue + (maxValue.nValue - minValue.nValue) / 5;
			}
			else
			{
				tValue.dValue = minValue.dValue + (maxValue.dValue - minValue.dValue) / 5;
			}
			mgrVI.MeterMonitorValueToMonitorItemValue(mUnitUuid, viewClockClock.mMeterUuid, tValue, monitorValue.minValue);
		}
		else
			monitorValue.hasMin = false;
		if (mgrVI.IsMeterSupportStatValueInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX,mUnitUuid) &&
				mgrVI.IsMeterStatValueShowedInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX,mUnitUuid))
		{
			monitorValue.hasMax = true;
			monitorValue.maxValue = new OLMonitorItemValue();
			// The range maximum is converted directly, with no derived value.
			mgrVI.MeterMonitorValueToMonitorItemValue(mUnitUuid, viewClockClock.mMeterUuid, maxValue, monitorValue.maxValue);
		}
		else
			monitorValue.hasMax = false;
		if (mgrVI.IsMeterSupportStatValueInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG,mUnitUuid) &&
				mgrVI.IsMeterStatValueShowedInUnit(viewClockClock.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG,mUnitUuid))
		{
			monitorValue.hasAvg = true;
			monitorValue.avgValue = new OLMonitorItemValue();
			if (minValue.mvk != StaticUtil.OLI_MVK_D)
			{
				// For example, min 10 and max 30 give 20.
				tValue.nValue = minValue.nValue + (maxValue.nValue - minValue.nValue) / 2;
			}
			else
			{
				tValue.dValue = minValue.dValue + (maxValue.dValue - minValue.dValue) / 2;
			}
			mgrVI.MeterMonitorValueToMonitorItemValue(mUnitUuid, viewClockClock.mMeterUuid, tValue, monitorValue.avgValue);
		}
		else
			monitorValue.hasAvg = false;
		viewClockClock.setMeterMonitorValue(monitorValue, true);
	}
	/**
	 * Stores the screen size as the board's dial size, swapped when mRotateOritentation is 1 or 2.
	 * Only on a change does it save the size and rebuild all meter views. It returns whether
	 * anything changed; 1280x720 with orientation 1 gives dialWidth 720 and dialHeight 1280.
	 */
	public boolean adjustScreenSize(int width,int height)
	{
		boolean bChanged = false;
		// rotated by 90 degrees: width and height swap
		if ((mRotateOritentation == 1) ||
				(mRotateOritentation == 2))
		{
			if ((mDashBoard.dialWidth != height) || (mDashBoard.dialHeight != width))
			{
				bChanged = true;
				mDashBoard.dialWidth = height;
				mDashBoard.dialHeight = width;

			}
		}
		else
		{
			if ((mDashBoard.dialWidth != width) || (mDashBoard.dialHeight != height))
			{
				bChanged = true;
				mDashBoard.dialWidth = width;
				mDashBoard.dialHeight = height;
			}
		}
		if (bChanged)
		{
			OLMgrCtrl.GetCtrl().mMgrVI.SetUnitDashBoard(mUnitUuid, mDashBoard);
			// Views are recreated so their pixel frames are worked out again for the new board
			// size.
			clearAllMeterView();
			initAllMeterView();
		}
		return bChanged;
	}
	/**
	 * Renders this view to an image file at the given path using the context captured in the
	 * constructor.
	 */
	public void savePic(String strSavePicPath)
	{
		StaticTools.saveViewToPicPath(mCtx, this, strSavePicPath);
	}
}
