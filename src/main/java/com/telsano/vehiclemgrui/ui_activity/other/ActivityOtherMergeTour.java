package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

public class ActivityOtherMergeTour extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private ControlTitleView mNaviBar;

    private SeekBar mseekbar;
    private TextView mtvdata;
    /**
     * Mirrors the bar's last progress; this is the value that is saved.
     */
    private int mIntervalTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_merge_tour);

        this.swipeEnabled = false;

        this.mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        this.mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mIntervalTime = StaticTools.SettingGetMergeTourByIntervalTime(ActivityOtherMergeTour.this);

        mseekbar = (SeekBar) findViewById(R.id.seekbar);
        mtvdata = (TextView) findViewById(R.id.Timeinterval);

        // The max is set before setProgress so a stored value up to 60 is kept as it is; a larger
        // one is clamped to 60 by the SeekBar.
        mseekbar.setMax(60);
        // Attached before setProgress so the label and mIntervalTime follow the stored value.
        // SeekBar only calls back when the progress changes, so a stored 0 leaves the label as the
        // layout has it.
        mseekbar.setOnSeekBarChangeListener(this);
        mseekbar.setProgress(mIntervalTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StaticTools.SettingSetMergeTourByIntervalTime(mIntervalTime,this);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        mIntervalTime = progress;
        // For example, progress 15 shows "15" followed by the minute unit string.
        mtvdata.setText(progress + getResources().getString(R.string.unit_minute));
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
            // Saving here covers a return tap; onDestroy then writes the same value again.
            StaticTools.SettingSetMergeTourByIntervalTime(ActivityOtherMergeTour.this.getIntervalTime(ActivityOtherMergeTour.this),ActivityOtherMergeTour.this);
            finish();
        }
    }

    public static int getIntervalTime(ActivityOtherMergeTour activityOtherMergeTour) {
        return activityOtherMergeTour.mIntervalTime;
    }
}
