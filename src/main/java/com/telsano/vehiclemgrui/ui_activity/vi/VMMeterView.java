/*
 * Shows one vehicle meter as a fixed-size view whose drawing is delegated to a renderer object
 * chosen from the graphic type and unit id. createMeter fills in everything the other methods
 * later read: the shared static context, AbsoluteLayout params, ids, meter info, position info and
 * a monitor-value manager. New values reach the manager through setMeterMonitorValue, and repeated
 * notifyTimer calls step that manager toward them. Each draw copies the manager's current value
 * into a snapshot that the next tick compares against to decide whether to redraw. The setters for
 * mode, skin, editing and forced update raise flags and invalidate, so onDraw picks up the change.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMMeterView extends View  {
    public OLUuid mUnitUuid = new OLUuid();
    public OLUuid mMeterUuid = new OLUuid();
    public OLVIMeter mMeterInfo = null;
    private OLVISkinInfo mSkinInfo = null;  // 皮肤
    public OLVIMeterPosInfo mPosInfo = null;
    /**
     * Graphic type read from the manager. It picks the renderer class in onDraw and sets the timer
     * rules: type 3 keeps ticking while not editing, and types 5 and 10 stop the timer on the next
     * tick.
     */
    public int mGraphiceType = 1;

    private boolean mIsEditing = false;

    private VMMeterBoardViewMod mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;
    private boolean mForceUpdateView = false;

    /**
     * Renderer kept across draws. Except for units 8196 and 8198, it is replaced only when its
     * draw type no longer matches mGraphiceType or a forced update is set.
     */
    private VMMeterRender mDrawTool = null;
    private VMVIMeterMonitorValueMgr mMonitorValueMgr = null;
    /**
     * When true, onDraw passes the current matrix, bounds, skin and meter info to the renderer and
     * draws the background before drawing the value.
     */
    private boolean mIsToolBaseInfoUpdated = false;
    /**
     * Gates notifyTimer. While it is false, a tick does nothing except the type 3 restart.
     */
    private boolean mNeedTimer = true;

    private Matrix mMatrix;
    private Matrix mMirrorMatrix;//镜像矩阵
    private Rect mBoundary;
    protected Bitmap mCacheBmp=null;
    protected Canvas mCacheCanvas=null;
    private Paint mEditPaint = new Paint();

    /**
     * Static, so it is shared by every meter view and overwritten by each createMeter call. onDraw
     * needs it for graphic types 6 and 7, so createMeter must run before such a meter is drawn.
     */
    private static Context mContext = null;

    /**
     * Copy of the value last handed to the renderer. notifyTimer compares the stepped value
     * against it.
     */
    private VMVIMeterMonitorValue mMeterMonotorValue = new VMVIMeterMonitorValue();

    public VMMeterView(Context context) {
        super(context);
        mMatrix = new Matrix();
        mMirrorMatrix = new Matrix();
        // Row-major 3x3 matrix that keeps x and negates y, mapping a point (x, y) to (x, -y).
        float[] mirrorMat = {1,0,0,0,-1,0,0,0,1};
        mMirrorMatrix.setValues(mirrorMat);
        mBoundary = new Rect();
        this.setWillNotDraw(false);
    }

    public VMMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        mMirrorMatrix = new Matrix();
        float[] mirrorMat = {1,0,0,0,-1,0,0,0,1};
        mMirrorMatrix.setValues(mirrorMat);
        mBoundary = new Rect();
        this.setWillNotDraw(false);
    }

    public boolean getEditing() {
        return mIsEditing;
    }

    /**
     * Re-reads meter info, graphic type and position after the meter's configuration changes, and
     * replaces the value manager so stepping restarts from its fresh current value. mMeterInfo and
     * mPosInfo must already be non-null, as createMeter leaves them. The timer is switched off
     * first, and only type 3 outside editing turns it back on.
     */
    public void notifyMeterInfoUpdated() {
        mNeedTimer = false;

        // The manager is built from mMeterInfo.unitId as it stands before the reload below.
        mMonitorValueMgr = new VMVIMeterMonitorValueMgr(this.mUnitUuid, this.mMeterUuid, this.mMeterInfo.unitId);
        mMeterMonotorValue.deepCopyValueFrom(mMonitorValueMgr.curValue);

        mMeterInfo.Clear();
        OLMgrCtrl.GetCtrl().mMgrVI.GetMeterInfoInUnit(this.mMeterUuid, this.mUnitUuid, this.mMeterInfo);
        mGraphiceType = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterGraphicTypeInUnit(this.mMeterUuid, this.mUnitUuid);
        OLMgrCtrl.GetCtrl().mMgrVI.GetMeterPosInfoInUnit(mMeterUuid, mUnitUuid, mPosInfo);

        // graphic type 3 keeps the timer running while not editing
        if (mGraphiceType == 3) {
            if (mIsEditing == false) {
                mNeedTimer = true;
            }
        }

        mIsToolBaseInfoUpdated = true;
        invalidate();
    }

    /**
     * One tick steps the manager's value once and turns the timer off when the manager reports
     * that no further steps are needed. It invalidates only if the stepped value differs from the
     * last drawn snapshot or the type is 3, which redraws every tick. Types 5 and 10 do no
     * stepping, and their first tick just turns the timer off.
     */
    public void notifyTimer() {
        if (mNeedTimer) {
            if (mGraphiceType == 5 || mGraphiceType == 10)
            {
                mNeedTimer = false;
            }
            else
            {
                mMonitorValueMgr.meterMonitorValueStepValue();
                if (mMonitorValueMgr.meterMonitorValueIsNeedStepValue() == false) {
                    mNeedTimer = false;
                }
                if (mMeterMonotorValue.isSame(mMonitorValueMgr.curValue) == false || mGraphiceType == 3) {
                    invalidate();
                }
            }
        }

        // This runs even when the timer was off, so a type 3 view outside editing is switched back
        // on by every call.
        if (mGraphiceType == 3) {
            if (mIsEditing == false) {
                mNeedTimer = true;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    // 这里设置的大小与创建时候的参数一致
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AbsoluteLayout.LayoutParams layoutParams;
        layoutParams = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
        setMeasuredDimension(layoutParams.width, layoutParams.height);
        return;
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        try {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            if (canvasWidth <= 0 || canvasHeight <= 0) {
                return;
            }
            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();
            if (viewWidth <= 0 || viewHeight <= 0) {
                return;
            }

            // Because this is set on every draw, the background branch below runs on each frame.
            mIsToolBaseInfoUpdated = true;
            mBoundary.left = 0;
            mBoundary.right = viewWidth;
            mBoundary.top = 0;
            mBoundary.bottom = viewHeight;
            mMatrix.reset();
            switch (mShowMode) {
                // Hud flips vertically: (x, y) becomes (x, -y) and then (x, h - y). With h = 100,
                // the top row y = 0 lands at y = 100.
                case VMMeterBoardViewMod_Hud:
                    mMatrix.postConcat(mMirrorMatrix);
                    mMatrix.postTranslate(0,viewHeight);
                    break;
                // The rotation gives (w - x, h - y), the mirror gives (w - x, y - h), and the
                // shift gives (w - x, y), so the net effect is a horizontal flip. With w = 200,
                // the point (20, 30) draws at (180, 30).
                case VMMeterBoardViewMod_ReverseHud:
                    mMatrix.postRotate(180, viewWidth/2, viewHeight/2);
                    mMatrix.postConcat(mMirrorMatrix);
                    mMatrix.postTranslate(0,viewHeight);
                    break;
                default:
                    break;
            }

            // string-valued meters are always drawn as text
            if (mMeterInfo.baseInfo.myInitValue.mvk == StaticUtil.OLI_MVK_Enum) {
                // This overwrites the stored type, so later notifyTimer calls also treat this
                // meter as type 5 and stop the timer.
                mGraphiceType = 5;
            }
            // Units 8196 and 8198 get a new renderer on every draw, and type 10 selects their
            // no-border variant.
            if (mMeterInfo.unitId == 8196) {
                if (mGraphiceType == 10) {
                    mDrawTool = new VMMeterRenderNaviForwardTurninginfoNoBorder();
                }
                else {
                    mDrawTool = new VMMeterRenderNaviForwardTurninginfo();
                }
                mIsToolBaseInfoUpdated = true;

            } else if (mMeterInfo.unitId == 8198) {
                if (mGraphiceType == 10) {
                    mDrawTool = new VMMeterRenderNaviRoadEnlargeNoBorder();
                }
                else {
                    mDrawTool = new VMMeterRenderNaviRoadEnlarge();
                }
            } else if (mDrawTool == null || mDrawTool.getGraphiceDrawType() != mGraphiceType || mForceUpdateView) {
                mDrawTool = null;
                switch (mGraphiceType) {
                    case 1:
                        mDrawTool = new VMMeterRenderCir();
                        break;
                    case 2:
                        mDrawTool = new VMMeterRenderHalfCir();
                        break;
                    case 4:
                        mDrawTool = new VMMeterRenderStrip();
                        break;
                    case 5:
                        mDrawTool = new VMMeterRenderText();
                        // For these three unit ids, the text renderer case also tells the manager
                        // to show the meter title, and for 8200 the unit as well.
                        if (mMeterInfo.unitId == 8201 ||
                                mMeterInfo.unitId == 8197 ||
                                mMeterInfo.unitId == 8200) {
                            OLMgrCtrl.GetCtrl().mMgrVI.SetMeterTitleShowedInUnit(mMeterUuid, true, mUnitUuid);
                            if (mMeterInfo.unitId == 8200) {
                                OLMgrCtrl.GetCtrl().mMgrVI.SetMeterUnitShowedInUnit(mMeterUuid, true, mUnitUuid);
                            }
                        }
                        break;
                    case 7:
                        mDrawTool = new VMMeterRenderInclineHorizontal(VMMeterView.mContext.getApplicationContext());
                        break;
                    case 6:
                        mDrawTool = new VMMeterRenderInclineVertical(VMMeterView.mContext.getApplicationContext());
                        break;
                    case 3:
                        mDrawTool = new VMMeterRenderDyna();
                        break;
                    case 8:
                        mDrawTool = new VMMeterRenderCompass();
                        break;
                    case 9:
                        mDrawTool = new VMMeterRenderOclock();
                        break;
                    case 10:
                        mDrawTool = new VMMeterRenderTextInstantValue();
                        break;
                    default:
                        break;
                }
                mIsToolBaseInfoUpdated = true;
            }
            // Types with no case, such as 0, leave no renderer, and nothing is drawn.
            if (mDrawTool == null) {
                return;
            }

            if (mIsToolBaseInfoUpdated == true) {
                mDrawTool.setRenderParam(mMeterInfo, mSkinInfo, mUnitUuid, mBoundary, mPosInfo, mMatrix);

                mDrawTool.renderBackground(canvas);
            }
            mIsToolBaseInfoUpdated = false;
            // Takes the snapshot that notifyTimer later compares against, just before the value is
            // drawn.
            mMeterMonotorValue.deepCopyValueFrom(mMonitorValueMgr.curValue);
            mDrawTool.renderDynaValue(canvas, mMeterMonotorValue);
            // Editing overlay: a translucent grey fill over the whole bounds, then a dark 1 dp
            // outline.
            if (mIsEditing == true) {
                mEditPaint.setColor(Color.argb(75, 200, 200, 200));
                mEditPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(mBoundary, mEditPaint);
                mEditPaint.setStrokeWidth(StaticTools.dip2px(getContext(),1));
                mEditPaint.setColor(Color.argb(200, 0, 0, 0));
                mEditPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(mBoundary, mEditPaint);
            }
        }catch(Exception e){
        }

    }

    /**
     * Builds a view placed and sized by rect. For example, rect (10, 20, 110, 70) gives a 100 x 50
     * view at (10, 20). Meter info is loaded before the manager is built because the manager needs
     * the unit id. Position info is loaded last into a fresh object.
     */
    public static VMMeterView createMeter(OLUuid unitId, OLUuid meterId, boolean isEditing, Rect rect, Context context) {
        mContext = context.getApplicationContext();
        VMMeterView view = new VMMeterView(context);
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top, rect.left, rect.top));
        view.mForceUpdateView = false;
        view.mIsToolBaseInfoUpdated = false;
        view.mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;
        unitId.CopyTo(view.mUnitUuid);
        meterId.CopyTo(view.mMeterUuid);
        view.mIsEditing = isEditing;
        view.mMeterInfo = new OLVIMeter();
        OLMgrCtrl.GetCtrl().mMgrVI.GetMeterInfoInUnit(meterId, unitId, view.mMeterInfo);
        view.mMonitorValueMgr = new VMVIMeterMonitorValueMgr(view.mUnitUuid, view.mMeterUuid, view.mMeterInfo.unitId);
        view.mMeterMonotorValue.deepCopyValueFrom(view.mMonitorValueMgr.curValue);
        view.mPosInfo = new OLVIMeterPosInfo();
        view.mGraphiceType = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterGraphicTypeInUnit(meterId, unitId);
        if (view.mGraphiceType == 3) {
            if (view.mIsEditing == false) {
                view.mNeedTimer = true;
            }
        }
        OLMgrCtrl.GetCtrl().mMgrVI.GetMeterPosInfoInUnit(view.mMeterUuid, view.mUnitUuid, view.mPosInfo);
        return view;
    }

    /**
     * Only a real change invalidates. The flag makes onDraw hand the new matrix to the renderer.
     */
    public void setShowMode(VMMeterBoardViewMod mod) {
        if (mShowMode != mod) {
            mShowMode = mod;
            mIsToolBaseInfoUpdated = true;
            this.invalidate();
        }
    }

    /**
     * When the manager accepts the value, the timer runs if stepping toward it is needed or the
     * type is 3, and stops otherwise. The view invalidates even when the value is not accepted.
     */
    public void setMeterMonitorValue(VMVIMeterMonitorValue value, boolean needLog) {
        if (mMonitorValueMgr.setMeterMonitorValue(value, needLog) == true) {
            if (mMonitorValueMgr.meterMonitorValueIsNeedStepValue() == true) {
                mNeedTimer = true;
            } else if(mGraphiceType == 3) {
                mNeedTimer = true;
            } else {
                mNeedTimer = false;
            }
        }
        this.invalidate();
    }

    /**
     * While this stays true, onDraw builds a new renderer on every draw for units other than 8196
     * and 8198.
     */
    public void setForceUpdateView(boolean isForceUpdate) {
        if (mForceUpdateView != isForceUpdate) {
            mForceUpdateView = isForceUpdate;
            this.invalidate();
        }
    }

    /**
     * Entering edit mode stops the timer. Leaving it restarts the timer only for type 3.
     */
    public void setEditing(boolean isEditing) {
        if (mIsEditing != isEditing) {
            mIsEditing = isEditing;
            if (mIsEditing == true) {
                mNeedTimer = false;
            } else if (mGraphiceType == 3) {
                mNeedTimer = true;
            }
            this.invalidate();
        }
    }

    /**
     * The skin is ignored when both skins share a uuid or are the same reference, which includes
     * both being null. Otherwise it is stored and a renderer parameter refresh is flagged.
     */
    public void setSkinInfo(OLVISkinInfo skinInfo) {
        if (mSkinInfo != null && skinInfo != null) {
            if (mSkinInfo.idxInfo.uuid.IsEqual(skinInfo.idxInfo.uuid) == true) {
                return;
            }
        }
        if (mSkinInfo == skinInfo) {
            return;
        }
        mSkinInfo = skinInfo;
        mIsToolBaseInfoUpdated = true;
        this.invalidate();
    }
}
