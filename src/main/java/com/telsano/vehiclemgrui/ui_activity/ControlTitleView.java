/*
 * A title bar: a centered text view between a left and a right image button, inflated from a
 * layout and set up from XML attributes. The attribute constructor finds the three child views,
 * sets the layout direction from the locale, then applies the enable flags, icons and title. Each
 * side's enabled flag controls its icon setter. An icon id is shown and remembered only while that
 * side is enabled, and re-enabling shows the remembered id again.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

public class ControlTitleView extends LinearLayout {

    /**
     * These start true, so the constructor's setBtnLEnable(false)/setBtnREnable(false) are not
     * skipped by the equality check and really disable the buttons.
     */
    boolean mBtnLEnable = true, mBtnREnable = true;
    /**
     * The last icon resource id applied while enabled; it is applied again when that side is
     * re-enabled.
     */
    int mBtnLImageBKID = 0, mBtnRImageBKID = 0;
    ImageButton mBtnR, mBtnL;
    TextView mTV;

    String mBtnLTitle = "";
    String mBtnRTitle = "";
    String mTVTitle = "";

    /**
     * Inflates nothing, so mBtnL, mBtnR and mTV stay null; only the click-callback setters check
     * for null.
     */
    public ControlTitleView(Context context) {
        super(context);
    }

    public boolean getBtnLEnable() {
        return mBtnLEnable;
    }

    public int getBtnLImageBKID() {
        return mBtnLImageBKID;
    }

    public boolean getBtnREnable() {
        return mBtnREnable;
    }

    public int getBtnRImageBKID() {
        return mBtnRImageBKID;
    }

    public String getTVTitle() {
        return mTVTitle;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * One listener serves both buttons; it receives the clicked view, so it can tell the sides
     * apart by view id.
     */
    public void setBtnClickCallback(View.OnClickListener oc) {
        if (mBtnL != null) mBtnL.setOnClickListener(oc);
        if (mBtnR != null) mBtnR.setOnClickListener(oc);
    }

    public void setBtnLEnable(boolean enable) {
        // A repeated value returns early, so the icon or background is not reapplied.
        if (mBtnLEnable == enable) return;
        mBtnLEnable = enable;
        mBtnL.setEnabled(enable);
        // Enabling shows the stored icon again; disabling only makes the background transparent
        // and leaves the image resource in place.
        if (enable) {
            setBtnLImageBKID(mBtnLImageBKID);
        } else {
            mBtnL.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setBtnLImageBKID(int id) {
        // While disabled, the id is neither shown nor stored, so it is dropped.
        if (mBtnLEnable) {
            mBtnL.setImageResource(id);
            mBtnLImageBKID = id;
        }
    }

    public void setBtnREnable(boolean enable) {
        if (mBtnREnable == enable) return;
        mBtnREnable = enable;
        mBtnR.setEnabled(enable);
        if (enable) {
            setBtnRImageBKID(mBtnRImageBKID);
        } else {
            mBtnR.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same rule as the left side: ignored and not stored while disabled.
     */
    public void setBtnRImageBKID(int id) {
        if (mBtnREnable) {
            mBtnR.setImageResource(id);
            mBtnRImageBKID = id;
        }
    }

    public void setLBtnClickCallback(View.OnClickListener oc) {
        if (mBtnL != null) mBtnL.setOnClickListener(oc);
    }

    public void setRBtnClickCallback(View.OnClickListener oc) {
        if (mBtnR != null) mBtnR.setOnClickListener(oc);
    }

    public void setTVTitle(String s) {
        mTV.setText(s);
        mTVTitle = s;
    }

    public ControlTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.control_title_view, this);

        // The layout editor preview stops after inflation, so no child lookup or attribute
        // handling runs there.
        if (isInEditMode()) return;

        mBtnR = (ImageButton) findViewById(R.id.cib_rightBtn);
        mBtnL = (ImageButton) findViewById(R.id.cib_leftBtn);
        mTV = (TextView) findViewById(R.id.base_title_tv);

        this.setLayoutDirection(StaticTools.isRtlLocale(context) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mTV.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        mBtnL.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        mBtnR.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

        mTV.setGravity(Gravity.CENTER);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ControlTileView);

        // Enable flags come before the icons so the icon setters see the final state. A missing
        // flag defaults to false. Example: without BtnLEnable, the left button is disabled and its
        // BtnLImageBKID is dropped, so a later setBtnLEnable(true) reapplies id 0.
        setBtnLEnable(a.getBoolean(R.styleable.ControlTileView_BtnLEnable, false));
        setBtnREnable(a.getBoolean(R.styleable.ControlTileView_BtnREnable, false));

        {
            int id = a.getResourceId(R.styleable.ControlTileView_BtnLImageBKID, 0);
            setBtnLImageBKID(id);
        }
        {
            int id = a.getResourceId(R.styleable.ControlTileView_BtnRImageBKID, 0);
            setBtnRImageBKID(id);
        }
        {
            // A resource id of 0 means the attribute is absent, and the title stays "".
            int sid = a.getResourceId(R.styleable.ControlTileView_TVTitle, 0);
            if (sid != 0) {
                mTVTitle = getResources().getString(sid);
                setTVTitle(mTVTitle);
            }

        }
        // The TypedArray must be recycled after the last read.
        a.recycle();
    }
}
