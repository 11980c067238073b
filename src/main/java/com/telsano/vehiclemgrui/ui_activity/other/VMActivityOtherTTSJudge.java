/*
 * Shows a text-to-speech screen with two tappable rows and, on creation, opens a cache whose name
 * depends on the current language.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

public class VMActivityOtherTTSJudge  extends BaseActivity {
    private RelativeLayout btn_shiting;
    private RelativeLayout btn_help;
    private String url_action = "https://render.yunfengdie.cn/p/q/k9mixhbp/tts.html";

    private ACache mTripReviewCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_tts_judge);
        // A language value of 0 opens the "tts_read_me" cache; any other value opens
        // "tts_read_me_en".
        if(StaticTools.getCurLang(this) == 0) {
            mTripReviewCache = ACache.get(this, "tts_read_me");
        }else {
            mTripReviewCache = ACache.get(this, "tts_read_me_en");
        }

        btn_shiting = (RelativeLayout) findViewById(R.id.btn_shiting);
        btn_help = (RelativeLayout) findViewById(R.id.btn_help);
        btn_shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * Finishes the activity held in its public field, so that field must be assigned before a
     * click.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        public VMActivityOtherTTSJudge activity;

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
