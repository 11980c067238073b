/*
 * Renders one dashboard unit into an image file. It reads the unit's dial size from OLMgrVI,
 * builds a 480-pixel-wide board and draws the skin background onto it. It then walks every meter
 * in the unit: the meter's graphic type picks one of ten shared renderers, and its ratio rectangle
 * is split into a translation matrix plus a bound at the origin. The renderer draws the meter's
 * static background and then its current value. The finished board is re-encoded as JPEG and
 * written with StaticTools.saveBitmapToFilePath, and both bitmaps are recycled before returning.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class VMMeterBoardRender
{
    /**
     * One renderer per meter kind, indexed by graphic type minus one. Each instance is reused for
     * every meter of its kind, so its state is replaced by each setRenderParam call.
     */
    private VMMeterRender[] mVMMeterTools = new VMMeterRender[10];

    public VMMeterBoardRender(Context ctx)
    {
        // index = graphic type - 1
        int nToolIdx = 0;
        // Slot order fixes the type mapping: type 1 is the circle renderer, 6 and 7 the vertical
        // and horizontal incline, 8 the compass and 10 the instant-value text; the compass reports
        // 8 from getGraphiceDrawType.
        mVMMeterTools[nToolIdx++] = new VMMeterRenderCir();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderHalfCir();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderDyna();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderStrip();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderText();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderInclineVertical(ctx);
        mVMMeterTools[nToolIdx++] = new VMMeterRenderInclineHorizontal(ctx);
        mVMMeterTools[nToolIdx++] = new VMMeterRenderCompass();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderOclock();
        mVMMeterTools[nToolIdx++] = new VMMeterRenderTextInstantValue();
    }

    /**
     * Round-trips the bitmap through JPEG at quality 50 in memory and decodes a new bitmap. JPEG
     * keeps no alpha channel, so the result is opaque whatever the board's transparent areas held.
     * The input is not recycled here; the caller does that.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public void renderToFile(OLUuid uuidUnit, OLVISkinInfo stSkin, String strPicFilePath, boolean bBkTransparent)
    {
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        int nBoardWidth = 480;
        OLVIDashBoard dashBoardInfo = new OLVIDashBoard();
        mgrVI.GetUnitDashBoard(uuidUnit,dashBoardInfo);
        // Keeps the dial's aspect ratio at a fixed width of 480 using integer math: an 800x600
        // dial gives 600*480/800 = 360. dialWidth must be non-zero, or the division throws
        // ArithmeticException.
        int nBoardHeight = (dashBoardInfo.dialHeight*480/dashBoardInfo.dialWidth);
        Bitmap board = Bitmap.createBitmap(nBoardWidth, nBoardHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(board);
        canvas.drawARGB(0,0,0,0);

        Rect rectBound = new Rect();
        rectBound.left = 0;
        rectBound.top = 0;
        rectBound.right = nBoardWidth;
        rectBound.bottom = nBoardHeight;

        Matrix rawMatrix = new Matrix();

        // 背景
        if (stSkin.bkFilePath != null && stSkin.bkFilePath.length() > 0) {
            Bitmap bm = OLMgrCtrl.GetCtrl().getCacheBmp(stSkin.bkFilePath);
            // A null source rect stretches the whole cached background bitmap over the full board,
            // before any meter is drawn on top.
            canvas.drawBitmap(bm, null, rectBound, null);
        }

        // 画其他控件
        OLVIMeter OLVIMeter = new OLVIMeter();
        OLVIMeterPosInfo OLVIMeterPosInfo = new OLVIMeterPosInfo();
        int nCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterCntInUnit(uuidUnit);
        for (int i = 0; i < nCnt; i++) {
            // The meter object is reused across iterations, so it is cleared before each fetch to
            // drop the previous meter's fields.
            OLVIMeter.Clear();
            mgrVI.GetMeterInfoByMeterIdxInUnit(i, uuidUnit,OLVIMeter);
            // Graphic types are 1-based; the result must lie in 0..9, or the array lookup throws
            // ArrayIndexOutOfBoundsException.
            int nMeterIdx = mgrVI.GetMeterGraphicTypeInUnit(OLVIMeter.uuid, uuidUnit) - 1;
            mgrVI.GetMeterPosInfoInUnit(OLVIMeter.uuid, uuidUnit, OLVIMeterPosInfo);

            VMVIMeterMonitorValueMgr valueMgr = new VMVIMeterMonitorValueMgr(uuidUnit, OLVIMeter.uuid, OLVIMeter.unitId);


            // Ratios are fractions of the board: on a 480x360 board, left 0.25 and bottom 0.75
            // give x 120 and y 270; the casts truncate toward zero.
            rectBound.left = (int)(OLVIMeterPosInfo.leftVertexRatio*nBoardWidth);
            rectBound.top = (int)(OLVIMeterPosInfo.topVertexRatio*nBoardHeight);
            rectBound.right = (int)(OLVIMeterPosInfo.rightVertexRatio*nBoardWidth);
            rectBound.bottom = (int)(OLVIMeterPosInfo.bottomVertexRatio*nBoardHeight);

            rawMatrix.reset();

            // The meter's top-left offset goes into the matrix and the rect is then shifted to the
            // origin, so renderers draw in meter-local coordinates: (120,90,360,270) becomes
            // translate(120,90) plus (0,0,240,180).
            rawMatrix.preTranslate(rectBound.left, rectBound.top);

            // Right and bottom must be turned into width and height before left and top are
            // zeroed, because this step reads the old offsets.
            rectBound.right -= rectBound.left;
            rectBound.bottom -= rectBound.top;
            rectBound.left = 0;
            rectBound.top = 0;
            // setRenderParam must come before both render calls, which read the skin, bounds and
            // matrix it stores. The same Matrix object is passed each time, so it holds this
            // meter's offset only until the next iteration resets it.
            mVMMeterTools[nMeterIdx].setRenderParam(OLVIMeter, stSkin, uuidUnit, rectBound, OLVIMeterPosInfo, rawMatrix);
            mVMMeterTools[nMeterIdx].renderBackground(canvas);
            mVMMeterTools[nMeterIdx].renderDynaValue(canvas, valueMgr.curValue);
        }
        // The board is recycled once the compressed copy exists; the copy is recycled after it is
        // saved.
        Bitmap result=compressImage(board);
        board.recycle();
        // 保存到文件中去
        StaticTools.saveBitmapToFilePath(result, strPicFilePath);
        result.recycle();
        System.gc();
    }

    /**
     * Performs exactly the same steps as the four-argument overload: sizing, background, per-meter
     * rendering, JPEG re-encoding and saving.
     */
    public void renderToFile(OLUuid uuidUnit, OLVISkinInfo stSkin, String strPicFilePath)
    {
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        int nBoardWidth = 480;
        OLVIDashBoard dashBoardInfo = new OLVIDashBoard();
        mgrVI.GetUnitDashBoard(uuidUnit,dashBoardInfo);
        // Same fixed 480 width and integer aspect scaling; dialWidth of zero throws here too.
        int nBoardHeight = (dashBoardInfo.dialHeight*480/dashBoardInfo.dialWidth);
        Bitmap board = Bitmap.createBitmap(nBoardWidth, nBoardHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(board);
        canvas.drawARGB(0,0,0,0);

        Rect rectBound = new Rect();
        rectBound.left = 0;
        rectBound.top = 0;
        rectBound.right = nBoardWidth;
        rectBound.bottom = nBoardHeight;

        Matrix rawMatrix = new Matrix();

        // 背景
        if (stSkin.bkFilePath != null && stSkin.bkFilePath.length() > 0) {
            Bitmap bm = OLMgrCtrl.GetCtrl().getCacheBmp(stSkin.bkFilePath);
            canvas.drawBitmap(bm, null, rectBound, null);
        }

        // 画其他控件
        OLVIMeter OLVIMeter = new OLVIMeter();
        OLVIMeterPosInfo OLVIMeterPosInfo = new OLVIMeterPosInfo();
        int nCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterCntInUnit(uuidUnit);
        for (int i = 0; i < nCnt; i++) {
            OLVIMeter.Clear();
            mgrVI.GetMeterInfoByMeterIdxInUnit(i, uuidUnit,OLVIMeter);
            // Same 1-based type lookup as above; a type outside 1..10 fails on the array access.
            int nMeterIdx = mgrVI.GetMeterGraphicTypeInUnit(OLVIMeter.uuid, uuidUnit) - 1;
            mgrVI.GetMeterPosInfoInUnit(OLVIMeter.uuid, uuidUnit, OLVIMeterPosInfo);

            VMVIMeterMonitorValueMgr valueMgr = new VMVIMeterMonitorValueMgr(uuidUnit, OLVIMeter.uuid, OLVIMeter.unitId);


            rectBound.left = (int)(OLVIMeterPosInfo.leftVertexRatio*nBoardWidth);
            rectBound.top = (int)(OLVIMeterPosInfo.topVertexRatio*nBoardHeight);
            rectBound.right = (int)(OLVIMeterPosInfo.rightVertexRatio*nBoardWidth);
            rectBound.bottom = (int)(OLVIMeterPosInfo.bottomVertexRatio*nBoardHeight);

            rawMatrix.reset();

            // The offset goes into the matrix before the bound is rebased to (0,0), exactly as in
            // the other overload.
            rawMatrix.preTranslate(rectBound.left, rectBound.top);

            rectBound.right -= rectBound.left;
            rectBound.bottom -= rectBound.top;
            rectBound.left = 0;
            rectBound.top = 0;
            mVMMeterTools[nMeterIdx].setRenderParam(OLVIMeter, stSkin, uuidUnit, rectBound, OLVIMeterPosInfo, rawMatrix);
            mVMMeterTools[nMeterIdx].renderBackground(canvas);
            mVMMeterTools[nMeterIdx].renderDynaValue(canvas, valueMgr.curValue);
        }
        Bitmap result=compressImage(board);
        board.recycle();
        // 保存到文件中去
        StaticTools.saveBitmapToFilePath(result, strPicFilePath);
        result.recycle();
        System.gc();
    }
}
