/*
 * Shows a vertical list of engine-sound car cards below a banner row, and sends each card tap to
 * one of several places: login, a membership purchase, an access gate with an optional reward
 * video, or one of two engine-sound screens. onCreate builds the list and its adapter. Each
 * onResume rebuilds the card data from Api.getCarList, marks cards open through FeatureAccessUtil
 * and sorts the open ones first. The card clicks store the chosen card in fields (selPosition,
 * isEN, mPendingEngineSoundPosition) that the permission callback and the reward video callback
 * read later. A static handler, a static adapter and two static worker threads share playback
 * state: one thread feeds engine samples into an AudioTrack, while the other replays an rpm trace
 * from assets into the shared params.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.Manifest;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.engine_sound.Api;
import com.telsano.engine_sound.UpdateParams;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static fields are shared by every instance of this screen, so a second instance replaces the
 * adapter and thread references that the static handler uses.
 */
public class VMActivityGarage extends BaseActivity {

    /**
     * Request code passed with every launch of the membership purchase screen from the card
     * listeners.
     */
    private static final int REQ_PAY_Order = 6;
    private ImageButton cib_leftBtn;
    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;

    /**
     * Kept static so the static handler can refresh the cards; onDestroy clears it only while it
     * is still the adapter of this screen's list.
     */
    private static CarTypeAdapter mCarTypeAdapter;
    /**
     * Set by jetPlayStream and mockRPM; close() on either thread only clears its running flag, so
     * the thread ends after its current loop step.
     */
    private static MyPlayerThread mPlayerThread;
    private static MyWriteThread mMyWriteThread;

    private List<CarType> mCarTypeList = new ArrayList<>();

    private Timer timer;
    private TimerTask task;

    /**
     * Shared play flag read by MyWriteThread's asset loop and by updateView; it is cleared by
     * handler message 3, onDestroy and onSaveInstanceState.
     */
    private static Boolean isPlay = false;
    /**
     * Engine-sound keys from Api.getCarList, loaded in onCreate; when non-empty, initDate reads
     * indexes 0 to 19 directly, so the array needs at least 20 entries.
     */
    private String[] car = null;
    private static int playPosition = 0;
    private int cur_car_index = 0;  // 保存当前发动机音车型的索引

    private ACache mEngineSoundVideoCache;
    /**
     * Reward ad readiness, set in onCreate, refreshed on every onResume and passed to each access
     * dispatch.
     */
    private boolean isShowEngineSoundAD = false;
    /**
     * Card index waiting for an access decision; -1 means none. It is written before each dispatch
     * because the launch runnable and the reward callback read this field, not the clicked value.
     */
    private int mPendingEngineSoundPosition = -1;

    /**
     * onVideoComplete launches the pending card and resets the field to -1 first, so a second
     * completion callback does nothing; closing the ad without completing it leaves the position
     * pending.
     */
    private final RewardVideo mEngineSoundRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            if (mPendingEngineSoundPosition >= 0) {
                int position = mPendingEngineSoundPosition;
                mPendingEngineSoundPosition = -1;
                launchEngineSound(VMActivityGarage.this, position);
            }
        }

        @Override
        public void onADClose() {
        }
    };

    AudioTrack mPlayer = null;
    /**
     * Card index remembered across the permission request; the grant callback in requestPermission
     * reopens it.
     */
    private int selPosition = 0;
    /**
     * Chooses what the grant callback resumes: true goes through the gated engine-sound start,
     * false opens the audition screen.
     */
    private boolean isEN = true;

    /**
     * Engine-sound keys matched against Api.getCarList entries; index-aligned with
     * engineSound_name and with the icon and description arrays used in initDate. This array and
     * engineSound_name both hold 32 entries.
     */
    public static String[] engineSound = {"Audi_R8", "Ferrari_575M", "Porsche_997", "Acura_Integra_1992",
            "Alfa_Romeo_8C_Competizione", "Honda_CBR_1100XX_Super_Blackbird_MC", "Chevrolet_Camaro_SS",
            "Dodge_Challenger_Sixpack_1970", "Dodge_Challenger_Sixpack_1970_v2", "Chevrolet_Corvette_Z06_2006",
            "Ford_RS200", "Honda_Civic", "Honda_NSX_1991",
            "Pontiac_Grand_Prix", "Volkswagen_Golf_VR6_2004", "De_Tomaso_Pantera",
            "Mazda_RX8_2006", "Ferrari_430", "Nissan_GT-R_Skyline",
            "Ford_Mustang", "Dodge_Viper", "Chevrolet_Camaro_Super_Hugger",
            "Range_Rover", "BMW_740i", "Ford_Puma_S1600_Rally_Car",
            "Ferrari_488_GTB", "Chevrolet_Chevelle_350_1970", "Triumph_Bonneville_MC",
            "Lincoln_Navigator", "Nissan_370z", "Toyota_GT86",
            "Toyota_Supra"
    };

    /**
     * Display names used when StaticTools.getCurLang returns 0; for any other language, initDate
     * shows the key from engineSound at the same index instead.
     */
    public static String[] engineSound_name = {
            "奥迪Q8", "法拉利575", "保时捷997",
            "本田Integra", "阿尔法罗密欧8C", "本田CBR",
            "雪佛兰科迈罗SS", "道奇挑战者440", "道奇挑战者440",
            "雪佛兰科尔维特 Z06", "福特RS200", "本田思域",
            "本田NSX", "庞蒂亚克", "大众高尔夫VR6",
            "德托马索·潘特拉", "马自达RX8", "法拉利430",
            "日产GT-R", "福特野马", "道奇蝰蛇",
            "雪佛兰科迈罗 Super Hugger", "路虎揽胜", "宝马 740i",
            "福特Puma S1600 拉力赛车", "法拉利 488 GTB", "雪佛兰科尔维特 350",
            "凯旋波恩维尔 MC", "林肯领航员", "日产370Z",
            "丰田GT86", "丰田supra"
    };

    /**
     * Opens the engine-sound screen for one card, passing its sound key, display name and icon
     * resource; pos is a data index, not an adapter position, and an index outside mCarTypeList
     * throws.
     */
    private void goEn(int pos) {
        String engineSound = mCarTypeList.get(pos).carEngineSound;
        String carName = mCarTypeList.get(pos).carName;
        Intent intent = new Intent();
        intent.setClass(VMActivityGarage.this, VMActvityEngineSound.class);
        intent.putExtra("engineSound", engineSound);
        intent.putExtra("car_name", carName);
        intent.putExtra("car_icon", mCarTypeList.get(pos).carIcon);
        startActivity(intent);
    }

    /**
     * Sends the same extras as goEn but opens the audition screen; the play button reaches it
     * without any access gate.
     */
    private void goSound(int pos) {
        String engineSound = mCarTypeList.get(pos).carEngineSound;
        String carName = mCarTypeList.get(pos).carName;
        Intent intent = new Intent();
        intent.setClass(VMActivityGarage.this, VMActvityAuditionEngineSound.class);
        intent.putExtra("engineSound", engineSound);
        intent.putExtra("car_name", carName);
        intent.putExtra("car_icon", mCarTypeList.get(pos).carIcon);
        startActivity(intent);
    }

    /**
     * Ignores positions outside the list. Otherwise FeatureAccessUtil picks an action from the
     * card's sound key and open flag, and carries it out with the current ad readiness, the reward
     * video callback and a runnable that launches the pending position.
     */
    private void startEngineSoundWithAccessGate(final int pos) {
        if (pos < 0 || pos >= mCarTypeList.size()) {
            return;
        }
        CarType carType = mCarTypeList.get(pos);
        // Stored before the dispatch so that both the runnable and the reward callback find this
        // card.
        mPendingEngineSoundPosition = pos;
        FeatureAccessUtil.dispatchEngineSoundAccessAction(this,
                FeatureAccessUtil.resolveEngineSoundStartAction(carType.carEngineSound, carType.isOpen),
                isShowEngineSoundAD,
                mEngineSoundRewardVideo,
                new Runnable() {
                    @Override
                    public void run() {
                        launchEngineSound(VMActivityGarage.this, mPendingEngineSoundPosition);
                    }
                });
    }

    // 30 秒后通知 Handler 停止播放
    private void startTimer() {
        // Cancelling the old timer first leaves only one stop message pending, so each call moves
        // the stop to 30000 ms after the latest call.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // The message is built on the timer thread and handled by the handler, where case
                // 3 stops playback and redraws the list.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message); // 向Handler发送消息,更新UI
            }
        };
        timer.schedule(task, 30000);
    }

    /**
     * Engine parameters shared by the handler and MyWriteThread, each writing rpm before calling
     * Api.update_params; rpm is kept as a fraction.
     */
    public static UpdateParams params = new UpdateParams();
    /**
     * Static handler for three message codes: 1 feeds a live rpm and speed into the engine, 2
     * comes from MyWriteThread and is ignored, and 3 stops playback.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Scales a 0 to 65535 reading by 5 and caps the result at 1. For example, arg1
                    // = 6553 gives about 0.5, and every value from 13107 up ends at 1. Zero or
                    // negative values keep the previous rpm.
                    if (msg.arg1 > 0)
                        params.rpm = ((float) msg.arg1 / 65535.0f) * 5.0f;
                    if (params.rpm > 1) { //最大只能到1
                        params.rpm = 1;
                    }
                    // Speed is taken unchanged when positive and capped at 150, so arg2 = 200
                    // becomes 150; a non-positive arg2 keeps the old speed.
                    if (msg.arg2 > 0)
                        params.velocity = msg.arg2;
                    if (params.velocity > 150.0f) {
                        params.velocity = 150.0f;
                    }
                    // Pushes the updated params with 0.2f as the second argument, the same value
                    // MyWriteThread passes.
                    Api.update_params(params, 0.2f);
                    break;
                case 2:
                    // MyWriteThread 发出的转速消息，不做处理
                    break;
                // Stop path: clears the play flag, redraws the cards so their play labels reset,
                // and closes the two threads only when both references exist.
                case 3:
                    setIsPlay(false);
                    if (mCarTypeAdapter != null)
                        mCarTypeAdapter.notifyDataSetChanged();
                    if (mPlayerThread != null && mMyWriteThread != null) {
                        mPlayerThread.close();
                        mMyWriteThread.close();
                    }
                    break;
            }
        }
    };

    /**
     * Starts a new sample thread and overwrites the static reference, so any earlier thread can no
     * longer be reached through it.
     */
    private void jetPlayStream() {
        mPlayerThread = new MyPlayerThread();
        mPlayerThread.start();
    }

    /**
     * Starts the rpm trace thread, which reads the asset only while the play flag is true.
     */
    private void mockRPM() {
        mMyWriteThread = new MyWriteThread();
        mMyWriteThread.start();
    }

    /**
     * Static accessors used by the view holders and callbacks; the ones that take a screen
     * instance reach that instance's private fields.
     */
    public static Boolean getIsPlay() {
        return VMActivityGarage.isPlay;
    }


    public static void setIsPlay(Boolean isPlay) {
        VMActivityGarage.isPlay = isPlay;
    }

    public static CarTypeAdapter getCarTypeAdapter() {
        return mCarTypeAdapter;
    }

    public static MyPlayerThread getMyPlayerThread() {
        return mPlayerThread;
    }

    public static MyWriteThread getMyWriteThread() {
        return mMyWriteThread;
    }

    /**
     * The pattern also matches empty runs and any whitespace, so replaceAll strips every
     * whitespace character. For example, " 1200\r" becomes "1200". Null input returns an empty
     * string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Static position read by updateView to choose the one card that shows the pause label.
     */
    public static int getPlayPosition() {
        return playPosition;
    }

    /**
     * The screen instance is passed explicitly so that anonymous listeners and the permission
     * callback can read and write its selection.
     */
    public static int getSelPosition(VMActivityGarage garage) {
        return garage.selPosition;
    }

    public static void setSelPosition(VMActivityGarage garage, int position) {
        garage.selPosition = position;
    }
    public static int getPendingEngineSoundPosition(VMActivityGarage garage) {
        return garage.mPendingEngineSoundPosition;
    }

    public static void setPendingEngineSoundPosition(VMActivityGarage garage, int position) {
        garage.mPendingEngineSoundPosition = position;
    }
    /**
     * Returns the live list, the same object the adapter holds, as a raw List.
     */
    public static List getCarTypeList(VMActivityGarage garage) {
        return garage.mCarTypeList;
    }

    /**
     * Forwards to goSound; position is a data index into mCarTypeList.
     */
    public static void launchAudition(VMActivityGarage garage, int position) {
        garage.goSound(position);
    }

    public static RewardVideo getEngineSoundRewardVideo(VMActivityGarage garage) {
        return garage.mEngineSoundRewardVideo;
    }

    public static boolean getIsShowEngineSoundAD(VMActivityGarage garage) {
        return garage.isShowEngineSoundAD;
    }

    /**
     * Forwards to goEn; the reward callback and the launch runnables use it with the pending
     * position.
     */
    public static void launchEngineSound(VMActivityGarage garage, int position) {
        garage.goEn(position);
    }

    public static boolean getIsEN(VMActivityGarage garage) {
        return garage.isEN;
    }

    /**
     * Forwards to the access gate, which returns early on an out-of-range position.
     */
    public static void startEngineSoundGate(VMActivityGarage garage, int position) {
        garage.startEngineSoundWithAccessGate(position);
    }

    public static void setIsEN(VMActivityGarage garage, boolean isEN) {
        garage.isEN = isEN;
    }

    /**
     * One car card. updateView reinstalls all click listeners on every bind, each capturing the
     * data index of that bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView cardView;
        public ImageView cityImage;
        public TextView cityName;
        public TextView carDescText;
        public RelativeLayout shadowView, garageLayout, openLayout;
        public TextView carTypeText;
        public TextView openText;
        public View playLayout;
        public TextView playText;
        public ImageView playImage;
        public View freeTrialBadge;
        public ImageView lockImage;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardview);
            cityImage = view.findViewById(R.id.city_image);
            cityName = view.findViewById(R.id.city_name);
            carDescText = view.findViewById(R.id.tv_car_desc);
            carTypeText = view.findViewById(R.id.car_type);
            // A default image that stays until updateView sets the card's own icon.
            cityImage.setImageDrawable(getResources().getDrawable(R.drawable.car_aodir8));
            lockImage = view.findViewById(R.id.img_lock);
            shadowView = view.findViewById(R.id.shadowView);
            openText = view.findViewById(R.id.img_open);
            playImage = view.findViewById(R.id.img_play);
            playText = view.findViewById(R.id.text_play);
            garageLayout = view.findViewById(R.id.ry_garage);
            playLayout = view.findViewById(R.id.ry_play);
            openLayout = view.findViewById(R.id.ry_open);
            freeTrialBadge = view.findViewById(R.id.fl_free_trial_badge);
            // The garage section is hidden on every card.
            garageLayout.setVisibility(View.GONE);
            // 点卡片事件
            View container = view.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Binds the texts, lock overlay, free-trial badge and play label, and installs three
         * listeners: open/start, audition, and the overlay shown on locked cards. position is
         * already shifted past the banner row.
         */
        public void updateView(CarType carType, final int position) {
            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        // 没有登录,先登录
                        Intent intent = new Intent();
                        intent.setClass(VMActivityGarage.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }
                    //播放
                    String engineSound = mCarTypeList.get(position).carEngineSound;
                    String carName = mCarTypeList.get(position).carName;

                    // Locked card: unless the resolved action is the purchase flow, the access
                    // gate decides, with this card stored as pending first.
                    if (!mCarTypeList.get(position).isOpen) {
                        int action = FeatureAccessUtil.resolveEngineSoundStartAction(engineSound, false);
                        // 3 表示进入会员购买流程，其余交给访问控制处理
                        if (action != 3) {
                            mPendingEngineSoundPosition = position;
                            FeatureAccessUtil.dispatchEngineSoundAccessAction(
                                    VMActivityGarage.this,
                                    action,
                                    isShowEngineSoundAD,
                                    mEngineSoundRewardVideo,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            launchEngineSound(VMActivityGarage.this, mPendingEngineSoundPosition);
                                        }
                                    }
                            );
                            return;
                        }

                        // Purchase flow: logs the click, then chooses one of three purchase
                        // requests from the membership state and the car's sound state.
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_open");

                        // True only when membership sales are on and the current vehicle passes
                        // checkVehicleIsVIP.
                        Boolean isOpenMember = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember ? (StaticTools.checkVehicleIsVIP() ? true : false) : false;

                        OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                        // The member path sends type "sound" with the key and name. The non-member
                        // path sends "vip" when checkVehicleIsHaveEngineSound holds for this
                        // sound, and "vsound" with the key and name otherwise. Each path stops
                        // when no device is bound.
                        if (isOpenMember) {
                            if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("uuid", selVehicle);
                            bundle.putString("type", "sound");
                            bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptTipBuy));
                            bundle.putString("engineSound", engineSound);
                            bundle.putString("car_name", carName);
                            Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                            intent.putExtras(bundle);
                            // REQ_PAY_Order tags the result as coming from the purchase screen.
                            startActivityForResult(intent, REQ_PAY_Order);
                        } else {
                            if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                                return;
                            }
                            if (StaticTools.checkVehicleIsHaveEngineSound(engineSound)) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("uuid", selVehicle);
                                bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptPlusTipBuy));
                                bundle.putString("type", "vip");
                                Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQ_PAY_Order);
                            } else {
                                if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("uuid", selVehicle);
                                bundle.putString("type", "vsound");
                                bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptPlusTipBuy2));
                                bundle.putString("engineSound", engineSound);
                                bundle.putString("car_name", carName);
                                Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, REQ_PAY_Order);
                            }
                        }
                        return;
                    } else {
                        // Open card: starting requires a login and a vehicle connect status of
                        // exactly 3; any other status shows a toast.
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            int selConnectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                            if (selConnectStatus == 3) {
                                // Resets this card's label to play and stops any running threads
                                // before a new start.
                                setIsPlay(false);

                                playText.setText(getResources().getString(R.string.engine_play));
                                playImage.setImageDrawable(getResources().getDrawable(R.drawable.engine_play));
                                //停止
                                if (getMyPlayerThread() != null && getMyWriteThread() != null) {
                                    getMyPlayerThread().close();
                                    getMyWriteThread().close();
                                }
                                // With record permission the card goes through the access gate.
                                // Without it, only the permission request runs, and its grant
                                // callback acts on whatever selPosition and isEN hold at that
                                // time.
                                if (isHasPermission()) {
                                    setSelPosition(VMActivityGarage.this, position);
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound",
                                            "engine_sound_enable");
                                    setIsEN(VMActivityGarage.this, true);
                                    startEngineSoundGate(VMActivityGarage.this, position);
                                } else {
                                    requestPermission();

                                }
                            } else {
                                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityGarage.this, VMActivityUserLogin.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Audition path: stores the position and isEN = false before the permission check, so
            // the grant callback opens this card's audition.
            playLayout.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        // 没有登录,先登录
                        Intent intent = new Intent();
                        intent.setClass(VMActivityGarage.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }
                    //试听
                    String engineSound = mCarTypeList.get(position).carEngineSound;
                    setSelPosition(VMActivityGarage.this, position);
                    setIsEN(VMActivityGarage.this, false);
                    if (isHasPermission()) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_try");
                        launchAudition(VMActivityGarage.this, position);
                    } else {
                        requestPermission();
                    }
                }
            });

            // Tap on the overlay of a locked card. It runs the same access and purchase choice as
            // a locked card's open button, but with a different analytics event and no open check.
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        // 没有登录,先登录
                        Intent intent = new Intent();
                        intent.setClass(VMActivityGarage.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_lock");
                    //开通
                    String engineSound = mCarTypeList.get(position).carEngineSound;
                    String carName = mCarTypeList.get(position).carName;

                    // Resolved with open = false whatever carType.isOpen holds; the overlay is
                    // visible only on cards that are not open.
                    int action = FeatureAccessUtil.resolveEngineSoundStartAction(engineSound, false);
                    if (action != 3) {
                        mPendingEngineSoundPosition = position;
                        FeatureAccessUtil.dispatchEngineSoundAccessAction(
                                VMActivityGarage.this,
                                action,
                                isShowEngineSoundAD,
                                mEngineSoundRewardVideo,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        launchEngineSound(VMActivityGarage.this, mPendingEngineSoundPosition);
                                    }
                                }
                        );
                        return;
                    }

                    Boolean isOpenMember = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember ? (StaticTools.checkVehicleIsVIP() ? true : false) : false;

                    OLUuid selVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    if (isOpenMember) {
                        if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("uuid", selVehicle);
                        bundle.putString("type", "sound");
                        bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptTipBuy));
                        bundle.putString("engineSound", engineSound);
                        bundle.putString("car_name", carName);
                        Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQ_PAY_Order);
                    } else {
                        if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                            return;
                        }
                        if (StaticTools.checkVehicleIsHaveEngineSound(engineSound)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("uuid", selVehicle);
                            bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptPlusTipBuy));
                            bundle.putString("type", "vip");
                            Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQ_PAY_Order);
                        } else {
                            if (!StaticTools.CheckIsBindDevices(VMActivityGarage.this)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("uuid", selVehicle);
                            bundle.putString("type", "vsound");
                            bundle.putString("tip", carName + getResources().getString(R.string.VersionPromptPlusTipBuy2));
                            bundle.putString("engineSound", engineSound);
                            bundle.putString("car_name", carName);
                            Intent intent = new Intent(VMActivityGarage.this, VMActivityMumberType.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQ_PAY_Order);
                        }
                    }


                }
            });


            // Name and icon come from the bound CarType; the description shows only for language 0
            // and only when its text is non-empty.
            cityName.setText(carType.carName);
            cityImage.setImageDrawable(getResources().getDrawable(carType.carIcon));
            cityName.setText(carType.carName);
            if (carDescText != null) {
                if (StaticTools.getCurLang(VMActivityGarage.this) == 0 &&
                        carType.carDesc != null && !carType.carDesc.isEmpty()) {
                    carDescText.setText(carType.carDesc);
                    carDescText.setVisibility(View.VISIBLE);
                } else {
                    carDescText.setVisibility(View.GONE);
                }
            }
            // Open cards hide the overlay; in legacy access mode they also show the bought label
            // unless checkVehicleIsPluseEngineSound holds for the sound. Locked cards show the
            // overlay, which routes taps to access or purchase.
            if (carType.isOpen) {
                String engineSound = carType.carEngineSound;
                if (FeatureAccessUtil.useLegacyEngineSoundAccess()) {
                    if (!StaticTools.checkVehicleIsPluseEngineSound(engineSound)) {
                        carTypeText.setText(getResources().getString(R.string.isBuy));
                        carTypeText.setVisibility(View.VISIBLE);
                    } else {
                        carTypeText.setVisibility(View.GONE);
                    }
                } else {
                    carTypeText.setVisibility(View.GONE);
                }
                shadowView.setVisibility(View.GONE);
                if (lockImage != null) {
                    lockImage.setVisibility(View.GONE);
                }
            } else {
                carTypeText.setVisibility(View.GONE);
                shadowView.setVisibility(View.VISIBLE);
                if (lockImage != null) {
                    lockImage.setVisibility(View.GONE);
                }
            }
            // The free-trial badge needs both the FeatureAccessUtil flag and an open card.
            if (freeTrialBadge != null) {
                boolean showFreeTrial = FeatureAccessUtil.shouldShowEngineSoundFreeTrialBadge()
                        && carType.isOpen;
                freeTrialBadge.setVisibility(showFreeTrial ? View.VISIBLE : View.GONE);
            }

            // The pause label appears only on the card at the static playPosition, and only while
            // the play flag is set.
            if (getIsPlay() && getPlayPosition() == position) {
                playText.setText(getResources().getString(R.string.playpause));
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            } else {
                playText.setText(getResources().getString(R.string.engine_play));
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.engine_play));
            }
        }
    }

    /**
     * Holds the fixed banner row at adapter position 0; it binds no data.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts one banner before the cars, so an adapter position is the data index plus 1: with 20
     * cars there are 21 rows, and row 5 binds data index 4. A null list still yields the banner.
     */
    public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_BANNER = 0;
        private static final int VIEW_TYPE_CAR = 1;
        private List<CarType> data;
        private RecyclerView parentRecycler; // 保存引用

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            parentRecycler = recyclerView;
        }

        public CarTypeAdapter(List<CarType> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // 车型数量 = Banner(1个) + 实际车型列表
            return data != null ? data.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_BANNER : VIEW_TYPE_CAR;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BannerViewHolder) {
                // Banner 无需绑定数据
            } else {
                int carPosition = position - 1; // 数据索引偏移
                CarType carType = data.get(carPosition);
                ((ViewHolder) holder).updateView(carType, carPosition);
            }
        }

        /**
         * Inflates the banner layout for view type 0 and the card layout for everything else.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == VIEW_TYPE_BANNER) {
                View bannerView = inflater.inflate(R.layout.item_engine_sound_banner, parent, false);
                return new BannerViewHolder(bannerView);
            } else {
                View view = inflater.inflate(R.layout.item_garage_card, parent, false);
                return new ViewHolder(view);
            }
        }
    }


    // 车型数据：名称、图标、描述、引擎声及开通状态
    public class CarType implements Comparable<CarType> {
        public int carIcon;
        public String carName;
        public String carDesc;
        public String carEngineSound;
        /**
         * Written in initDate from FeatureAccessUtil; updateView and the click handlers read it to
         * choose between the open and locked branches.
         */
        public Boolean isOpen = false;

        public int weight = 0;  //开通的要放前面

        /**
         * Orders by weight, highest first, so weight 1 cards come before weight 0 cards. Equal
         * weights compare as 0, and because Collections.sort is stable they keep their insertion
         * order.
         */
        @Override
        public int compareTo(CarType another) {
            int result = another.weight - this.weight;
            if (result == 0) {
                result = this.weight - another.weight;
            }
            return result;
        }

    }

    // 初始化数据
    public void initDate() {

        // Runs on every onResume and rebuilds every row: two fixed cards, then the keys at car
        // indexes 0 to 19 except 6 and 10, then open marking and sorting.
        mCarTypeList.clear(); //此处先清除一下，否则返回显示数据时候，数据会重复显示

        // The first fixed card uses display entry 1 with sound key car[10]; with a null or empty
        // car array its sound key stays null.
        CarType carTypeHide = new CarType();
        if (StaticTools.getCurLang(this) == 0) {
            carTypeHide.carName = engineSound_name[1];
        } else {
            carTypeHide.carName = engineSound[1];
        }
        if (car != null && car.length > 0)
            carTypeHide.carEngineSound = car[10];

        carTypeHide.carIcon = VMPageWarnYunCamera.engineSound_icon[1];
        carTypeHide.carDesc = VMPageWarnGarage.engineSound_desc[1];

        // The second fixed card uses display entry 15 with sound key car[6]; the loop below skips
        // indexes 6 and 10, so those keys are not listed twice.
        CarType carType = new CarType();
        if (StaticTools.getCurLang(this) == 0) {
            carType.carName = engineSound_name[15];
        } else {
            carType.carName = engineSound[15];
        }
        if (car != null && car.length > 0)
            carType.carEngineSound = car[6];

        carType.carIcon = VMPageWarnYunCamera.engineSound_icon[15];
        carType.carDesc = VMPageWarnGarage.engineSound_desc[15];
        mCarTypeList.add(carTypeHide);
        mCarTypeList.add(carType);
        if (car != null && car.length > 0) {
            // Each remaining key starts with the key as its name and a placeholder icon, then
            // takes name, icon and description from the matching engineSound index; a key with no
            // match keeps the placeholder and has no description.
            for (int i = 0; i < 20; i++) {
                if (i != 6 && i != 10) {
                    CarType current_carType = new CarType();
                    current_carType.carName = car[i];
                    current_carType.carEngineSound = car[i];
                    current_carType.carIcon = R.drawable.car_null;
                    // 匹配已知引擎声，取对应的名称、图标和描述
                    for (int name_index = 0; name_index < engineSound.length; name_index++) {
                        if (car[i].equals(engineSound[name_index])) {
                            // Overwritten on every match, so it ends at the last car index that
                            // matched a known key.
                            cur_car_index = i;
                            if (StaticTools.getCurLang(this) == 0) {
                                current_carType.carName = engineSound_name[name_index];
                            } else {
                                current_carType.carName = engineSound[name_index];
                            }
                            current_carType.carIcon = VMPageWarnYunCamera.engineSound_icon[name_index];
                            current_carType.carDesc = VMPageWarnGarage.engineSound_desc[name_index];
                        }
                    }

                    mCarTypeList.add(current_carType);
                }

            }
        }

        // 标记已开通的车型，排序后排在前面
        for (int i = 0; i < mCarTypeList.size(); i++) {
            // A card is open with weight 1 only when FeatureAccessUtil says so for its sound key;
            // every other card is set back to locked on each rebuild.
            if (FeatureAccessUtil.shouldEngineSoundCarShowOpen(mCarTypeList.get(i).carEngineSound)) {
                mCarTypeList.get(i).isOpen = true;
                mCarTypeList.get(i).weight = 1;
            } else {
                mCarTypeList.get(i).isOpen = false;
                mCarTypeList.get(i).weight = 0;
            }
        }

        // Moves open cards to the front: for example, open cards at list indexes 3 and 7 become
        // rows 0 and 1, in that order.
        Collections.sort(mCarTypeList);

        // The adapter holds this same list object, so notifying it is enough to redraw; the
        // adapter is null before buildView and after onDestroy.
        if (mCarTypeAdapter != null)
            mCarTypeAdapter.notifyDataSetChanged();
    }

    // 初始化页面控件
    public void buildView() {
        cib_leftBtn = this.findViewById(R.id.cib_leftBtn);
        cib_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRVHelpEachOther = (RecyclerView) this.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(VMActivityGarage.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        // The adapter wraps mCarTypeList itself, which initDate refills in place, and is stored in
        // the static field that the handler refreshes.
        mCarTypeAdapter = new CarTypeAdapter(mCarTypeList);
        mRVHelpEachOther.setAdapter(mCarTypeAdapter);
    }

    /**
     * Asks for RECORD_AUDIO through StaticTools with the function14 text. On a full grant it
     * resumes the action that isEN selects for selPosition; on a permanent denial it opens the
     * system permission page.
     */
    public void requestPermission() {
        StaticTools.selfPermission(VMActivityGarage.this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    XXPermissions.startPermissionActivity(VMActivityGarage.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (getIsEN(VMActivityGarage.this)) {
                        startEngineSoundGate(VMActivityGarage.this, getSelPosition(VMActivityGarage.this));
                    } else
                        launchAudition(VMActivityGarage.this, getSelPosition(VMActivityGarage.this));
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }
        }, false, getResources().getString(R.string.function14),
                getResources().getString(R.string.function14),
                Manifest.permission.RECORD_AUDIO);
    }

    // 检查是否具备权限
    public boolean isHasPermission() {
        return XXPermissions.isGranted(this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_warn_garage);
        // Ad readiness starts from the cache kept for the engine sound video; onResume then
        // replaces it with FeatureAccessUtil's value.
        mEngineSoundVideoCache = ACache.get(this, "watch_video_engine_sound");
        isShowEngineSoundAD = BaseLoadAD.initDialogAdv(this, mEngineSoundVideoCache, "watch_video_engine_sound", "watch_video_engine_sound");
        // The key list must be loaded here because onResume, which runs after onCreate, calls
        // initDate, and initDate reads it.
        car = Api.getCarList(this);
        buildView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static adapter only if it still belongs to this screen's list, so the adapter
        // of a newer instance survives.
        if (mRVHelpEachOther != null && mRVHelpEachOther.getAdapter() == mCarTypeAdapter) {
            mCarTypeAdapter = null;
        }
        // Stops playback and cancels the stop timer when the screen goes away.
        setIsPlay(false);
        try {
            if (mPlayerThread != null && mMyWriteThread != null) {
                mPlayerThread.close();
                mMyWriteThread.close();
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes ad readiness and rebuilds the cards each time the screen returns, so changes
        // in access show up.
        isShowEngineSoundAD = FeatureAccessUtil.refreshEngineSoundRewardAdReady(this);
        initDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops playback before the state is saved; the timer may never have been created, and the
        // empty catch covers a null timer.
        setIsPlay(false);
        if (mPlayerThread != null && mMyWriteThread != null) {
            mPlayerThread.close();
            mMyWriteThread.close();
        }
        try {
            timer.cancel();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Streams engine samples from Api.get_sample into an AudioTrack until close() clears running
     * or get_sample returns -1.
     */
    public class MyPlayerThread extends Thread {
        public boolean running = false;

        public void close() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            // Mono float PCM at 44100 Hz, using the platform's minimum buffer size for that
            // format.
            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);
            mPlayer = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                            .setSampleRate(44100)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .build();
            mPlayer.play();
            //音频写入缓冲区大小
            int bufferInSizeInFloat = 1024;
            int nb = 0;
            float[] data = new float[bufferInSizeInFloat];
            // Each pass fills 1024 floats and blocks in write until the track accepts them, which
            // paces the loop at the playback rate; at 44100 Hz one pass is about 23 ms of sound.
            while (nb != -1 && running) {
                nb = Api.get_sample(mPlayer.getChannelCount(), mPlayer.getSampleRate(), data);
                mPlayer.write(data, 0, bufferInSizeInFloat, AudioTrack.WRITE_BLOCKING);
            }
            // The track is stopped and released on this thread after the loop ends, never inside
            // close().
            mPlayer.stop();
            mPlayer.release();
        }
    }

    /**
     * Replays the rpm.txt asset, whose lines have the form "time:value"; each line sets
     * params.rpm, then waits until that line's time stamp.
     */
    public class MyWriteThread extends Thread {
        public boolean running = false;

        public void close() {
            running = false;
        }

        @Override
        public void run() {
            running = true;
            String[] contentArray;
            try {
                InputStream inputStream = getAssets().open("rpm.txt");
                byte[] buffer = new byte[8 * 1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int bytesRead = 0;
                // The asset is read in 8 KB chunks only while the play flag is set, so clearing
                // the flag early cuts the trace short.
                while (getIsPlay()) {
                    try {
                        bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                // Lines are split on newlines; the value column is stripped of whitespace below,
                // which also removes a trailing carriage return.
                contentArray = output.toString().split("\n");
            } catch (IOException e) {
                e.printStackTrace();
                contentArray = null;
            }
            // lastT holds the previous timestamp, so each line waits for the gap since the line before
            // it. For example, t = 100 then t = 350 gives a 250 ms sleep.
            long lastT = 0;
            for (int i = 0; i < contentArray.length && running; i++) {
                String[] columns = contentArray[i].split(":");
                long t = Long.parseLong(columns[0]);
                int v = Integer.parseInt(VMActivityGarage.replaceBlank(columns[1]));
                // rpm is the value divided by 4500, so 2250 gives 0.5 and 4500 gives 1; values
                // above 4500 give more than 1 on this path.
                params.rpm = (float) v / 4500.0f;
                Api.update_params(params, 0.2f);
                // If the timestamp goes backwards, lastT is reset to 0, so the wait becomes t itself.
                if ((t - lastT) < 0) {
                    lastT = 0;
                }
                long delay = t - lastT;
                lastT = t;
                // Gaps of 5000 ms or more are not waited for, so the next line follows at once.
                if (delay < 5000) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reports each raw value as message code 2 in arg2; the handler takes no action
                // for that code.
                Message message = new Message();
                message.what = 2;
                message.arg2 = v;
                handler.sendMessage(message);
            }
        }
    }


}
