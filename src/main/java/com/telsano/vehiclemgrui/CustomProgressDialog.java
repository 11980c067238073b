/*
 * A modal dialog whose layout is built in code: a centred vertical column with a spinner above one
 * line of white text, padded 16dp on each side. A touch outside the dialog does not dismiss it.
 * setProgressText changes the line while the dialog is shown.
 */
package com.telsano.vehiclemgrui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and one line of text. While a listener is set, the back key
 * goes to the listener instead of cancelling the dialog.
 */
public class CustomProgressDialog extends Dialog {

    public interface Listen {
        void onKeyBackClick();
    }

    private TextView mTVText;
    private Listen mListener;

    public CustomProgressDialog(Context context, String text) {
        super(context, R.style.CustomProgressDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = StaticTools.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mTVText = new TextView(context);
        // Fully opaque white (ARGB), for the text on the dialog style's background.
        mTVText.setTextColor(0xFFFFFFFF);
        mTVText.setText(text);
        layout.addView(mTVText);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setProgressText(String text) {
        mTVText.setText(text);
    }

    public void setListener(Listen listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a listener is set, the back key is consumed (true), so the dialog stays open
        // unless the listener closes it. With no listener, super handles the key, which cancels
        // the dialog as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
            mListener.onKeyBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
