package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.mgr_evaluation.Grades;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Lint treats this screen as needing API 21 or later, so it must only be started on such devices.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {
    private ControlSlidButton switch_map_id;
    private ControlSlidButton switch_test_id;

    private ControlSlidButton switch_video_id;
    private ControlSlidButton switch_Expand_id;

    private ImageView iv_brackCarme;
    private ImageView iv_frontCarme;

    private LinearLayout ly_engine_speed;
    private LinearLayout ly_throttle_position;

    private LinearLayout ly_end_type1;
    private LinearLayout ly_end_type2;
    private LinearLayout ly_end_type3;

    private CheckBox cb_end_type1;
    private CheckBox cb_end_type2;
    private CheckBox cb_end_type3;

    private CheckBox cb_engine_speed;
    private CheckBox cb_throttle_position;

    /**
     * Handles every slide switch on the screen, telling them apart by view id.
     */
    public class settingChange implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean CheckState, View view) {
            int id = view.getId();
            if (id == R.id.switch_map_id) {
                // The map flag flips from its stored value instead of reading CheckState, so the
                // switch and the flag must start out in step.
                setShowMap(ActivityDiagEvaluation.this, !getShowMap(ActivityDiagEvaluation.this));
            } else if (id == R.id.switch_test_id) {
                setTest(ActivityDiagEvaluation.this, getSwitchTestId(ActivityDiagEvaluation.this).isOn());
            } else if (id == R.id.switch_Expand_id) {
                setExpand(ActivityDiagEvaluation.this, getSwitchExpandId(ActivityDiagEvaluation.this).isOn());
                // The three layouts always show or hide together, following the stored expand
                // flag.
                if (getExpand(ActivityDiagEvaluation.this)) {
                    getLyEngineSpeed(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    getLyEndtype1(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    getLyExpandDetail(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getLyEngineSpeed(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    getLyEndtype1(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    getLyExpandDetail(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                }
            } else if (id == R.id.switch_video_id) {
                setVideo(ActivityDiagEvaluation.this, getSwitchVideoId(ActivityDiagEvaluation.this).isOn());
            }
        }
    }

    public class SurfaceTextureListenerFont implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Sizes come from the front TextureView itself rather than the callback arguments, the
            // same way the click handler opens the camera.
            openCameraFor(ActivityDiagEvaluation.this, false, getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                    getTextureFront(ActivityDiagEvaluation.this).getHeight());
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // The false argument selects the front camera, matching the front calls to
            // openCameraFor in the click handler.
            applyConfigureTransform(ActivityDiagEvaluation.this, false, width, height,
                    getPreviewSize(ActivityDiagEvaluation.this));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false leaves the SurfaceTexture unreleased by the TextureView, so whoever
            // owns it has to release it.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Handles the camera buttons, the two data checkboxes and the three end-type choices, each
     * with its checkbox and its row.
     */
    public class settingClickListing implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_frontCarme) {
                // Without double-camera support, the front camera cannot be turned on while the
                // back camera is on, so a tip is shown and nothing changes.
                if (!getIsCanDoubleCarme(ActivityDiagEvaluation.this) && getBrackCarme(ActivityDiagEvaluation.this)) {
                    StaticTools.ShowToast(getResources().getString(R.string.racing_carme_tip), Toast.LENGTH_SHORT);
                } else {
                    setFrontCarme(ActivityDiagEvaluation.this, !getFrontCarme(ActivityDiagEvaluation.this));
                    if (getFrontCarme(ActivityDiagEvaluation.this)) {
                        // When the back camera is already running, the front one is not opened
                        // here; only the flags are set and the back thread is stopped.
                        if (getBrackCarme(ActivityDiagEvaluation.this)) {
                            setIsNeedOpenFront(ActivityDiagEvaluation.this, true);
                            setIsInit(ActivityDiagEvaluation.this, Boolean.TRUE);
                            stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        } else if (getBrackCarme(ActivityDiagEvaluation.this)) {
                            setIsNeedOpenFront(ActivityDiagEvaluation.this, true);
                            setIsInit(ActivityDiagEvaluation.this, Boolean.TRUE);
                            stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        } else {
                            // 开视频前置
                            startFontBackgroundThreadFor(ActivityDiagEvaluation.this);
                            getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                            // If the surface is ready the camera opens now; otherwise the listener
                            // opens it once the surface becomes available.
                            if (getTextureFront(ActivityDiagEvaluation.this).isAvailable()) {
                                openCameraFor(ActivityDiagEvaluation.this, false,
                                        getTextureFront(ActivityDiagEvaluation.this).getWidth(),
                                        getTextureFront(ActivityDiagEvaluation.this).getHeight());
                            } else {
                                getTextureFront(ActivityDiagEvaluation.this)
                                        .setSurfaceTextureListener(getFrontTextureListener(ActivityDiagEvaluation.this));
                            }
                            getIvFrontCarme(ActivityDiagEvaluation.this)
                                    .setImageDrawable(getResources().getDrawable(R.drawable.camera_front_open));
                        }
                    } else {
                        stopFrontBackgroundThreadFor(ActivityDiagEvaluation.this);
                        // INVISIBLE keeps the front preview's layout space, while the back preview
                        // uses GONE.
                        getTextureFront(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                        getIvFrontCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_front_close));
                        setSetting();
                    }
                }
            } else if (id == R.id.iv_brackCarme) {
                // Mirrors the front-camera rule: without double-camera support, the back camera
                // stays off while the front one is on.
                if (!getIsCanDoubleCarme(ActivityDiagEvaluation.this) && getFrontCarme(ActivityDiagEvaluation.this)) {
                    StaticTools.ShowToast(getResources().getString(R.string.racing_carme_tip), Toast.LENGTH_SHORT);
                } else {
                    setBrackCarme(ActivityDiagEvaluation.this, !getBrackCarme(ActivityDiagEvaluation.this));
                    if (getBrackCarme(ActivityDiagEvaluation.this)) {
                        //开视频后置
                        getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                        // The background thread is started before openCameraFor, which may run
                        // right away on the next line.
                        startBackgroundThreadFor(ActivityDiagEvaluation.this);
                        if (getTextureBack(ActivityDiagEvaluation.this).isAvailable()) {
                            openCameraFor(ActivityDiagEvaluation.this, true,
                                    getTextureBack(ActivityDiagEvaluation.this).getWidth(),
                                    getTextureBack(ActivityDiagEvaluation.this).getHeight());
                        } else {
                            getTextureBack(ActivityDiagEvaluation.this)
                                    .setSurfaceTextureListener(getBackTextureListener(ActivityDiagEvaluation.this));
                        }
                        getIvBrackCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_open));
                    } else {
                        stopBackgroundThreadFor(ActivityDiagEvaluation.this);
                        getTextureBack(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                        getIvBrackCarme(ActivityDiagEvaluation.this)
                                .setImageDrawable(getResources().getDrawable(R.drawable.camera_brack_close));
                        setSetting();
                    }
                    // The back camera button is re-enabled after every accepted toggle, on or off.
                    getIvBrackCarme(ActivityDiagEvaluation.this).setEnabled(true);
                }
            } else if (id == R.id.cb_engine_speed || id == R.id.ly_engine_speed) {
                // At least one of engine speed and throttle position always stays selected.
                // Unchecking the last one is refused, and the box is forced back on because the
                // click has already toggled it.
                if (!getCbThrottle(ActivityDiagEvaluation.this) && getEngineSpeed(ActivityDiagEvaluation.this)) {
                    getCbEngineSpeed(ActivityDiagEvaluation.this).setChecked(true);
                    new AlertDialog.Builder(ActivityDiagEvaluation.this).setIcon(
                            R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.backWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    // Toggles the stored flag, then syncs the checkbox to it, so a click on the
                    // row or on the box gives the same result.
                    setEngineSpeed(ActivityDiagEvaluation.this, !getEngineSpeed(ActivityDiagEvaluation.this));
                    getCbEngineSpeed(ActivityDiagEvaluation.this).setChecked(getEngineSpeed(ActivityDiagEvaluation.this));
                    if (getEngineSpeed(ActivityDiagEvaluation.this)) {
                        getLyEngineSpeedTv(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    } else {
                        getLyEngineSpeedTv(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                    }
                }
            } else if (id == R.id.cb_throttle_position || id == R.id.ly_throttle_position) {
                // Same rule as engine speed: the throttle cannot be turned off while engine speed
                // is off.
                if (!getEngineSpeed(ActivityDiagEvaluation.this) && getCbThrottle(ActivityDiagEvaluation.this)) {
                    getCbThrottlePosition(ActivityDiagEvaluation.this).setChecked(true);
                    new AlertDialog.Builder(ActivityDiagEvaluation.this).setIcon(
                            R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.backWarn))
                            .setPositiveButton(R.string.string_TTSOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    setThrottle(ActivityDiagEvaluation.this, !getCbThrottle(ActivityDiagEvaluation.this));
                    getCbThrottlePosition(ActivityDiagEvaluation.this).setChecked(getCbThrottle(ActivityDiagEvaluation.this));
                    if (getCbThrottle(ActivityDiagEvaluation.this)) {
                        getLyThrottlePosition(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                    } else {
                        getLyThrottlePosition(ActivityDiagEvaluation.this).setVisibility(View.INVISIBLE);
                    }
                }
            } else if (id == R.id.cb_end_type1 || id == R.id.ly_end_type1) {
                // The end types are exclusive, so exactly one flag and one checkbox end up set.
                // Type 1 has no extra row; types 2 and 3 show only their own row.
                setEndType1(ActivityDiagEvaluation.this, true);
                setEndType2(ActivityDiagEvaluation.this, false);
                setEndType3(ActivityDiagEvaluation.this, false);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(true);
            } else if (id == R.id.cb_end_type2 || id == R.id.ly_end_type2) {
                setEndType2(ActivityDiagEvaluation.this, true);
                setEndType1(ActivityDiagEvaluation.this, false);
                setEndType3(ActivityDiagEvaluation.this, false);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(true);
            } else if (id == R.id.cb_end_type3 || id == R.id.ly_end_type3) {
                setEndType3(ActivityDiagEvaluation.this, true);
                setEndType1(ActivityDiagEvaluation.this, false);
                setEndType2(ActivityDiagEvaluation.this, false);
                getLyEndtype3(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                getLyEndtype2(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                getCbEndType1(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType2(ActivityDiagEvaluation.this).setChecked(false);
                getCbEndType3(ActivityDiagEvaluation.this).setChecked(true);
            }
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The evaluation is ended before finish so it is closed while the activity still
            // exists.
            endEvaluation();
            finish();
        }
    }

    public static class ViewHolder {
        TextView tvMessage;
        TextView tvTime; // 时间

        public ViewHolder(View v) {
            tvMessage = v.findViewById(R.id.tvMessage);
            tvTime = v.findViewById(R.id.tvTime);
        }
    }

    /**
     * Header row with no bound views.
     */
    public class TopHolder extends RecyclerView.ViewHolder {

        public TopHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Column headings for the speed table.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_table1;
        private TextView tv_table2;
        private TextView tv_table3;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_table1 = itemView.findViewById(R.id.tv_table1);
            tv_table2 = itemView.findViewById(R.id.tv_table2);
            tv_table3 = itemView.findViewById(R.id.tv_table3);
        }

        public void updateViewtb1() {
            // The title is hidden, though its text is still set.
            tv_title.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.VMDRMgr_report_title1));
            tv_table1.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb1));
            tv_table2.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb2));
            tv_table3.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb3));
        }
    }

    /**
     * One row of the speed results, filled from GradesSpeed.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_item1;
        private TextView tv_item1_compare;
        private TextView tv_item2;
        private TextView tv_item3;
        private TextView tv_item3_compare;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_item1 = itemView.findViewById(R.id.tv_item1);
            tv_item1_compare = itemView.findViewById(R.id.tv_item1_compare);
            tv_item2 = itemView.findViewById(R.id.tv_item2);
            tv_item3 = itemView.findViewById(R.id.tv_item3);
            tv_item3_compare = itemView.findViewById(R.id.tv_item3_compare);
        }

        public void updateView(int position) {
            // Two fixed decimals, for example 12.3456 becomes "12.35".
            NumberFormat df = new DecimalFormat("0.00");
            // The first two positions hold other rows, so position 2 reads GradesSpeed index 0.
            Grades grades = getRecordingObject(ActivityDiagEvaluation.this).GradesSpeed.get(position - 2);
            tv_item1.setText(grades.title);
            tv_item2.setText(df.format(grades.obd_distance) + "");
            // time is in milliseconds, so 3450 becomes 3.45 s and shows as "3.45".
            float s = (float) (grades.time / 1000.0);
            // An exact zero shows as "0" instead of "0.00".
            if (s == 0) {
                tv_item3.setText("0");
            } else {
                tv_item3.setText(df.format(s));
            }

            // This tests obd_acceleration_from_LastTime but shows obd_acceleration_g_from_0 with a
            // "G" suffix.
            if (grades.obd_acceleration_from_LastTime == 0) {
                tv_item1_compare.setText("0");
            } else {
                tv_item1_compare.setText(df.format(grades.obd_acceleration_g_from_0) + "G");
            }
            // Same millisecond to second step; 1200 ms shows as "+1.20", while zero shows as "0"
            // with no sign.
            float s2 = (float) (grades.time_LastTime / 1000.0);
            if (s2 == 0) {
                tv_item3_compare.setText("0");
            } else {
                tv_item3_compare.setText("+" + df.format(s2));
            }
        }
    }
}
