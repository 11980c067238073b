package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

public class ActivityOtherTTSVolume extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private ControlTitleView mNaviBar;

    private SeekBar mseekbar;
    private TextView mtvdata;
    /**
     * Holds the volume level. It is written back through the one-argument setter
     * on destroy and on back.
     */
    private int mVolume = 0;

    private EditText i1;
    private EditText i2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_tts_volume);

        this.swipeEnabled = false;

        this.mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        this.mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mVolume = SpeakCtrl.getCtrl().SettingGetTTSVolume();

        mseekbar = (SeekBar) findViewById(R.id.seekbar);
        mtvdata = (TextView) findViewById(R.id.Timeinterval);

        // The max is set before setProgress. A stored volume above 10 is clamped to 10, and
        // onProgressChanged then writes that clamped value back.
        mseekbar.setMax(10);
        mseekbar.setOnSeekBarChangeListener(this);
        mseekbar.setProgress(mVolume);

        i1 = (EditText) findViewById(R.id.i1);
        i2 = (EditText) findViewById(R.id.i2);

        Button btn= (Button) findViewById(R.id.ceshi);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float parseFloat;
                float parseFloat2;
                // Both texts must parse before anything is applied. If either is empty or not a
                // number, the click returns without changing the volume or speaking.
                try {
                    parseFloat = Float.parseFloat(ActivityOtherTTSVolume.getI1(ActivityOtherTTSVolume.this).getText().toString());
                    parseFloat2 = Float.parseFloat(ActivityOtherTTSVolume.getI2(ActivityOtherTTSVolume.this).getText().toString());
                } catch (NumberFormatException e) {
                    // Ignore empty or non-numeric input
                    return;
                }
                // Applies the two parsed values and then speaks a fixed phrase through MgrSpeech,
                // so the new setting can be checked by ear.
                SpeakCtrl.getCtrl().SettingSetTTSVolume(parseFloat,parseFloat2);
                MgrSpeech.instance().speak("测试声音");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the seek bar value once more through the one-argument setter on the way out,
        // after any test tap.
        SpeakCtrl.getCtrl().SettingSetTTSVolume(mVolume);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        mVolume = progress;
        mtvdata.setText(progress + "");
        // Applied on every change, including the one caused by setProgress in onCreate, so the
        // volume changes while dragging and not only on leave.
        SpeakCtrl.getCtrl().SettingSetTTSVolume(mVolume);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same write as in onDestroy, done before finish for a return tap.
            SpeakCtrl.getCtrl().SettingSetTTSVolume(ActivityOtherTTSVolume.this.getVolume(ActivityOtherTTSVolume.this));
            finish();
        }
    }

    public static int getVolume(ActivityOtherTTSVolume activityOtherTTSVolume) {
        return activityOtherTTSVolume.mVolume;
    }

    public static EditText getI1(ActivityOtherTTSVolume activityOtherTTSVolume) {
        return activityOtherTTSVolume.i1;
    }

    public static EditText getI2(ActivityOtherTTSVolume activityOtherTTSVolume) {
        return activityOtherTTSVolume.i2;
    }
}
