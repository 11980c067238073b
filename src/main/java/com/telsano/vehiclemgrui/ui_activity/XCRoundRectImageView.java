/*
 * ImageView that draws its bitmap with rounded corners, stretched to fill the view, and sets its
 * height from its width. Each onDraw builds a fresh rounded copy of the drawable's bitmap, draws
 * it scaled to the view bounds, then recycles the copy.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundRectImageView extends ImageView {
    private Paint paint=new Paint();

    Rect rectSrc=new Rect();
    Rect rectDest=new Rect();

    /**
     * Height-to-width factor used by onMeasure; 5/8 turns a width of 800 into a height of 500.
     */
    public  double ratio=(double)5/(double)8;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An opaque rounded rectangle is drawn first. The bitmap is then drawn with SRC_IN, so only
     * its pixels inside the rectangle survive. Only the rectangle's alpha matters; its colour
     * never shows.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable!=null){
            // The drawable must be a BitmapDrawable for this cast to succeed.
            Bitmap origin=((BitmapDrawable)drawable).getBitmap();
            // The 20 px radius is in bitmap pixels, so the radius seen on screen scales with how
            // far the bitmap is stretched to fit the view.
            Bitmap roundBitmap=getRoundBitmap(origin,20);
            rectSrc.left=0;
            rectSrc.right=roundBitmap.getWidth();
            rectSrc.top=0;
            rectSrc.bottom=roundBitmap.getHeight();
            rectDest.left=0;
            rectDest.right=getWidth();
            rectDest.top=0;
            rectDest.bottom=getHeight();

            // Clears the SRC_IN mode that getRoundBitmap left on the shared paint, so the scaled
            // draw onto the view's canvas composites normally.
            paint.reset();
            canvas.drawBitmap(roundBitmap,rectSrc,rectDest,paint);
            roundBitmap.recycle();
            System.gc();
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, a width of 801 gives round(500.625) = 501.
        int h=(int)Math.round((double)widthSize*ratio);
        setMeasuredDimension(widthSize, h);
    }
}
