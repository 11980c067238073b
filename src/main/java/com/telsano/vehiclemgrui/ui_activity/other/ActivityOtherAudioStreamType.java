/*
 * Shows three choices for the stream type that SpeakCtrl speech output uses, highlights the stored
 * one and stores a new one on each tap. onCreate reads the stored value once. It gives the
 * matching TextView the selected text style and drawable, and gives the other two the unselected
 * style and a white background. It then attaches a click listener to each view. Each listener
 * writes its own value through SpeakCtrl and repeats the same three-view restyle, so the highlight
 * follows the last tap without rereading the setting. The title bar's left button only closes the
 * screen.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

public class ActivityOtherAudioStreamType extends BaseActivity {

    private ControlTitleView mNaviBar;

    /**
     * Read once in onCreate and used only to pick the first highlight; the click listeners write
     * the new value through SpeakCtrl but never update this field.
     */
    private int mAudioStreamType = 0;

    private TextView speechVoicecall;
    private TextView speechMusic;
    private TextView speechNotification;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_tts_audio_stream_type);

        this.swipeEnabled = false;

        this.mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        this.mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // The value returned here picks which branch below sets the first highlight. Any value
        // other than 3, 0 or 5 matches no branch and leaves all three views with the styling from
        // the layout.
        mAudioStreamType = SpeakCtrl.getCtrl().SettingGetAudioStreamType();

        speechMusic = (TextView)findViewById(R.id.speech_music);
        speechVoicecall = (TextView)findViewById(R.id.speech_voice_call);
        speechNotification = (TextView)findViewById(R.id.speech_notification);

        // 3 pairs with the music view, the same value that view's click listener stores, so
        // reopening the screen after a tap on music highlights music again.
        if (mAudioStreamType == 3)
        {
            speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemSelect);
            speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechMusic.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            speechVoicecall.setBackgroundColor(getResources().getColor(R.color.white));
            speechNotification.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else if (mAudioStreamType == 0)
        {
            // Branch for 0, the value the voice call listener stores, so the voice call view is
            // the highlighted one.
            speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemSelect);
            speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechVoicecall.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            speechMusic.setBackgroundColor(getResources().getColor(R.color.white));
            speechNotification.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else if (mAudioStreamType == 5)
        {
            // Branch for 5, the value the notification listener stores, so the notification view
            // is the highlighted one.
            speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemSelect);
            speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                    R.style.NaviSettingItemUnSelect);
            speechNotification.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            speechVoicecall.setBackgroundColor(getResources().getColor(R.color.white));
            speechMusic.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Each listener stores its value first and then restyles all three views. Restyling only
        // the tapped one would leave the previous selection's style and drawable on another view.
        speechMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeakCtrl.getCtrl().SettingSetAudioStreamType(3);
                speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemSelect);
                speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                // Setting the two unselected views to white removes the drawable that an earlier
                // selection, from onCreate or a previous tap, placed on one of them.
                speechMusic.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                speechVoicecall.setBackgroundColor(getResources().getColor(R.color.white));
                speechNotification.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        speechVoicecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 0, which onCreate maps back to the voice call view on the next visit.
                SpeakCtrl.getCtrl().SettingSetAudioStreamType(0);
                speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemSelect);
                speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                speechVoicecall.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                speechMusic.setBackgroundColor(getResources().getColor(R.color.white));
                speechNotification.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        speechNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 5, which onCreate maps back to the notification view on the next visit.
                SpeakCtrl.getCtrl().SettingSetAudioStreamType(5);
                speechNotification.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemSelect);
                speechVoicecall.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                speechMusic.setTextAppearance(ActivityOtherAudioStreamType.this,
                        R.style.NaviSettingItemUnSelect);
                speechNotification.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                speechVoicecall.setBackgroundColor(getResources().getColor(R.color.white));
                speechMusic.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left title bar button handler. Every tap has already stored its value through SpeakCtrl, so
     * this handler saves nothing and just finishes.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Static accessor for a given instance's voice call view. Like the two accessors below, it
     * returns null until that instance's onCreate has run.
     */
    public static TextView getSpeechVoicecall(ActivityOtherAudioStreamType activityOtherAudioStreamType) {
        return activityOtherAudioStreamType.speechVoicecall;
    }

    public static TextView getSpeechMusic(ActivityOtherAudioStreamType activityOtherAudioStreamType) {
        return activityOtherAudioStreamType.speechMusic;
    }

    public static TextView getSpeechNotification(ActivityOtherAudioStreamType activityOtherAudioStreamType) {
        return activityOtherAudioStreamType.speechNotification;
    }
}
