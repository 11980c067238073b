/*
 * Lets the user type a comment in a dialog-styled screen and hands the text back to the caller as
 * an activity result. The publish button returns the text under the CommentContent extra with
 * RESULT_OK. The return button and any unhandled touch just finish, leaving the caller with no
 * text.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

/**
 * 发表评论
 */
public class VMActivityCommentContent extends BaseActivity {
    protected Button mBtnReturn;
    private Button mBtnpPomulgate;
    public static final String CommentContent = "CommentContent";
    private EditText mCommentContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Styles are chosen before super.onCreate so they are in place before the base class and
        // setContentView build the window.
        setActivityTheme(R.style.MyDialogStyleLeft,R.style.MyDialogStyleBottom);

        super.onCreate(savedInstanceState);
        // tintManager may be null; the status bar tint is turned off only when it exists.
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        setContentView(R.layout.activity_comment_content_point);
        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnpPomulgate = (Button) findViewById(R.id.btn_promulgate);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivityCommentContent.this.finish();
            }
        });
        mCommentContent = (EditText) findViewById(R.id.et_content);
        mBtnpPomulgate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends the text exactly as typed, possibly empty.
                intent.putExtra(CommentContent, mCommentContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Shows the keyboard on entry and resizes the layout so the input and buttons stay above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including both buttons and outside touches, plays the close
        // animations.
        overridePendingTransition(mActivityCloseEnterAnimation,mActivityCloseExitAnimation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view, such as taps on empty areas, close the screen
        // without returning text.
        finish();
        return true;
    }

}
