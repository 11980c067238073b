/*
 * Runs a warning page that shows upcoming road cameras and facilities reported by the navigation
 * SDK's aimless mode, lets the user switch that mode and eight camera-type alerts on and off, and
 * shows an ad card. onCreate binds views, restores the toggle state from OLMgrCtrl settings,
 * routes the toggle through a location permission request, and calls bulidView for the switch row.
 * onResume registers MyNaviListen with MgrNavi and onPause removes it. Facility callbacks fill the
 * camera labels and start a one-minute Timer whose task posts to MainHandler to restore the
 * searching display. Ads flow from refreshWarningCameraPageAd into mItemList and are drawn by
 * buildView. The engine-sound car carousel is set up only when mEnableEngineSound is true;
 * separate threads drive an AudioTrack and replay rpm samples from an asset.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.model.AMapCongestionLink;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviLatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseFragmentActivity;
import com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MyDiscreteScrollView;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticConst;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.WrapGobalDelegate;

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

import org.jetbrains.annotations.NotNull;

//预警-测速抓拍 相关界面

public class VMPageWarnYunCamera extends VMPageMgrWarn {
    /**
     * Set to false when a logged-in user taps a card's play area, and writable through setIsEN.
     */
    private boolean isEN=true;
    /**
     * UPDATE_UI and REST_UI hold 1 and 2, the same codes MainHandler switches on for the ad
     * rebuild and the camera readout reset. The senders and the handler use the literal numbers,
     * not these fields.
     */
    private final int UPDATE_UI=1;
    private final int REST_UI=2;
    private int selPosition=0;

    /**
     * One listener instance for the page's lifetime: onResume adds it to MgrNavi and onPause
     * removes it. Removal needs the same object that was added, so it must not be recreated
     * between the two calls.
     */
    private MyNaviListen mNaviListen=new MyNaviListen();
    /**
     * Whether the cloud detection toggle is on. onCreate seeds it from SettingIsAutoStartupYunGo,
     * the toggle's permission callback flips it, and MyNaviListen records congestion text only
     * while it is true.
     */
    private boolean isOpenYungGo=false;

    /**
     * engineSound, engineSound_name and engineSound_icon are parallel arrays of 32 entries each,
     * and index i in all three describes the same car. engineSound holds the sound identifiers
     * that buildCarView matches against and stores as carEngineSound. Adding or removing an entry
     * in one array without the others shifts every later name and icon.
     */
    public static String[] engineSound={"Audi_R8","Ferrari_575M","Porsche_997","Acura_Integra_1992","Alfa_Romeo_8C_Competizione" ,"Honda_CBR_1100XX_Super_Blackbird_MC"
            ,"Chevrolet_Camaro_SS","Dodge_Challenger_Sixpack_1970","Dodge_Challenger_Sixpack_1970_v2","Chevrolet_Corvette_Z06_2006","Ford_RS200"
            ,"Honda_Civic","Honda_NSX_1991","Pontiac_Grand_Prix","Volkswagen_Golf_VR6_2004","De_Tomaso_Pantera","Mazda_RX8_2006","Ferrari_430"
            ,"Nissan_GT-R_Skyline","Ford_Mustang","Dodge_Viper","Chevrolet_Camaro_Super_Hugger","Range_Rover","BMW_740i","Ford_Puma_S1600_Rally_Car"
            ,"Ferrari_488_GTB","Chevrolet_Chevelle_350_1970","Triumph_Bonneville_MC","Lincoln_Navigator","Nissan_370z","Toyota_GT86","Toyota_Supra"};
    /**
     * Display names used in place of the identifiers when StaticTools.getCurLang returns 0.
     * Entries 7 and 8 share the same name and icon although their identifiers differ.
     */
    public static String[] engineSound_name={"奥迪Q8","法拉利575","保时捷997","本田Integra","阿尔法罗密欧8C","本田CBR","雪佛兰科迈罗SS","道奇挑战者440"
        ,"道奇挑战者440","雪佛兰科尔维特 Z06","福特RS200","本田思域","本田NSX","庞蒂亚克","大众高尔夫VR6","德托马索·潘特拉","马自达RX8","法拉利430"
        ,"日产GT-R","福特野马","道奇蝰蛇","雪佛兰科迈罗 Super Hugger","路虎揽胜","宝马 740i","福特Puma S1600 拉力赛车","法拉利 488 GTB","雪佛兰科尔维特 350"
        ,"凯旋波恩维尔 MC","林肯领航员","日产370Z","丰田GT86","丰田supra"};
    public static int[] engineSound_icon={
            R.drawable.car_aodir8,
            R.drawable.ferrari_575m,
            R.drawable.porsche_997,
            R.drawable.acura_integra_1992,
            R.drawable.alfa_romeo_8c,
            R.drawable.honda_cbr,
            R.drawable.chevrolet_camaro_ss,
            R.drawable.dodge_challenger_440,
            R.drawable.dodge_challenger_440,
            R.drawable.chevrolet_corvette_z06,
            R.drawable.ford_rs200,
            R.drawable.honda_civic,
            R.drawable.honda_nsx_1991,
            R.drawable.pontiac_grand_prix,
            R.drawable.volkswagen_golf_vr6_2004,
            R.drawable.de_tomaso_pantera,
            R.drawable.mazda_rx8,
            R.drawable.ferrari_430,
            R.drawable.nissan_gt_r,
            R.drawable.ford_mustang,
            R.drawable.dodge_viper,
            R.drawable.chevrolet_camaro_super_hugger,
            R.drawable.range_rover,
            R.drawable.bmw_740i,
            R.drawable.ford_puma_s,
            R.drawable.ferrari_488_gtb,
            R.drawable.chevrolet_chevelle_350,
            R.drawable.triumph_bonneville_mc,
            R.drawable.lincoln_navigator,
            R.drawable.nissan_370z,
            R.drawable.toyota_gt86,
            R.drawable.toyota_supra,
    };
    private ImageView description;

    private PercentRelativeLayout engine_ly;
    private MyDiscreteScrollView mCartypeScroll;
    /**
     * Service list read from the member price data on each buildCarView call. The scan there looks
     * for a sound service with zero VIP days.
     */
    private List<OLMgrMemberCtrl.ServiceItem> mItemDatas;

    private MyTextView yungo_distance;
    /**
     * Cache opened under the warning_camera key in onCreate and handed to
     * BaseLoadAD.initDialogAdv, which decides whether the ad card may show.
     */
    private ACache mQACache;
    private ImageView temperatureBroadcast;
    private TextView tv_temperatureBroadcast;
    private TextView carText;
    private MyTextView camera_distance;
    private MyTextView camera_kind;
    private MyTextView camera_kind2;
    private MyTextView camera_detect;
    private ImageView img_camera_kind;
    private SimpleDraweeView iv_adv;
    private LinearLayout adLayout;
    /**
     * Current animation of img_camera_kind. Each place that sets an animated image reads it back
     * from getDrawable and casts it, so the resources used there must be animation-list drawables
     * or the cast throws.
     */
    private AnimationDrawable animationDrawable;
    /**
     * MainHandler built in onCreate. The one-minute timer task posts what 2 here to clear the
     * camera readout from the timer thread, and the ad dislike callback posts what 1 to rebuild
     * the ad card.
     */
    private Handler mHandler;
    /**
     * Same object as OLMgrCtrl.GetCtrl(). It stores the eight camera-type enables,
     * SettingIsEnableCarm1 to 8, and the cloud startup setting that this page reads and toggles.
     */
    private OLMgrCtrl olDetecorCtrl;
    /**
     * Static playback flag shared by the static handler, MyWriteThread's read loop and every
     * card's play label. onDestroy and onSaveInstanceState clear it before closing the audio
     * threads.
     */
    private static Boolean isPlay = false;
    private FrameLayout container;
    private TimerTask task;
    /**
     * Eight switch buttons filled by bulidView. Button i shows and toggles camera setting i + 1,
     * so index 0 pairs with SettingIsEnableCarm1 and index 7 with SettingIsEnableCarm8.
     */
    private ImageButton[] mSlidBtns = new ImageButton[8];
    /**
     * timer and timerTask form a single one-shot countdown owned by startMethod. Each facility
     * shown more than 20 m away replaces it, and onDestroy and onSaveInstanceState cancel it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * driveLength takes the distance from aimless-mode statistics. OldDriveLength holds the
     * distance of the first facility in the latest facility update.
     */
    private int driveLength = 0;
    private int OldDriveLength = 0;
    private int length = 0;
    /**
     * Result of BaseLoadAD.initDialogAdv in refreshWarningCameraPageAd. Together with mItemList it
     * decides in buildView whether the ad layout is hidden.
     */
    private boolean isShowADCard=false;
    /**
     * Ad items from the latest load. buildView draws only element 0, and the dislike callback
     * clears the list before asking MainHandler for a rebuild.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList=new ArrayList<>();

    /**
     * Gate for the engine-sound carousel. bulidView assigns false and returns before building it,
     * so onResume and onActivityResult skip buildCarView while it stays false.
     */
    private boolean mEnableEngineSound = false;

    /**
     * One card in the engine-sound carousel. weight is 1 for cars whose sound is open and 0
     * otherwise, and compareTo orders higher weight first.
     */
    public class CarType implements Comparable<CarType>{

        public int carIcon;
        public String carName;
        public Boolean isOpen = false;
        public String carEngineSound;
        public int weight = 0;

        /**
         * Returns 0 for equal weights and o.weight - weight otherwise, which gives a descending
         * order. Example: open car a (weight 1) against locked car b (weight 0) yields 0 - 1 = -1,
         * so a sorts first. Collections.sort is stable, so cars with equal weight keep their
         * insertion order.
         */
        @Override
        public int compareTo(@NonNull CarType o) {
            if (o.weight - weight == 0) {
                return weight - o.weight;
            } else {
                return o.weight - weight;
            }
        }
    }
    /**
     * Holds the views of one carousel card. updateView rebinds the click handlers and state every
     * time the adapter binds a position.
     */
    public class  ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView cityImage;
        public TextView cityName;
        public TextView carType;
        public ImageView plusIcon;
        public CardView cardView;
        public ImageView lockIcon;

        public ImageView playIcon;
        public TextView playText;
        public TextView openText;
        public RelativeLayout shadowView;
        public RelativeLayout playLayout;
        public RelativeLayout garageLayout;
        public RelativeLayout openLayout;
        /**
         * Looks up the card's child views once. It reaches resources through the static
         * VMPageMgrWarn.mFragment, so that fragment must be attached to an activity when cards are
         * created. The placeholder image set here is replaced by updateView.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(View view)
        {
            super(view);
            cardView = view.findViewById(R.id.cardview);
            cityImage = (ImageView) view.findViewById(R.id.city_image);
            plusIcon = (ImageView) view.findViewById(R.id.iv_plus);
            cityName = (TextView) view.findViewById(R.id.city_name);
            carType= (TextView) view.findViewById(R.id.car_type);
            cityImage.setImageDrawable(VMPageMgrWarn.mFragment.getActivity().getResources().getDrawable(R.drawable.car_aodir8));
            lockIcon = (ImageView) view.findViewById(R.id.img_lock);
            shadowView = (RelativeLayout) view.findViewById(R.id.shadowView);
            openText = view.findViewById(R.id.img_open);
            playIcon  = (ImageView) view.findViewById(R.id.img_play);
            playText  = (TextView) view.findViewById(R.id.text_play);

            garageLayout  = (RelativeLayout) view.findViewById(R.id.ry_garage);
            playLayout  = (RelativeLayout) view.findViewById(R.id.ry_play);
            openLayout  = (RelativeLayout) view.findViewById(R.id.ry_open);

            view.findViewById(R.id.container).setOnClickListener(this);

        }
        /**
         * Sets the four click areas and the card state for carType at adapter position pos. The
         * open, play and lock areas send a logged-out user to VMActivityUserLogin and otherwise
         * only report a click event. The garage area always opens VMActivityGarage. Listeners are
         * replaced on each bind, so a recycled card never keeps the previous car's handlers.
         */
        public void updateView(CarType carType,final  int pos){

            openLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMPageMgrWarn.mFragment.getActivity(), VMActivityUserLogin.class);
                        VMPageMgrWarn.mFragment.getActivity().startActivity(intent);
                    }
                    else
                    {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_open");
                    }
                }
            });
            garageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VMPageMgrWarn.mFragment.getActivity(), VMActivityGarage.class);
                    VMPageMgrWarn.mFragment.getActivity().startActivity(intent);
                }
            });

            playLayout.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMPageMgrWarn.mFragment.getActivity(), VMActivityUserLogin.class);
                        VMPageMgrWarn.mFragment.getActivity().startActivity(intent);
                    }
                    else
                    {
                        isEN=false;
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_try" );
                    }

                }
            });
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(VMPageMgrWarn.mFragment.getActivity(), VMActivityUserLogin.class);
                        VMPageMgrWarn.mFragment.getActivity().startActivity(intent);
                    }
                    else
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("engine_sound", "engine_sound_active_lock");
                }
            });
            this.cityName.setText(carType.carName);
            this.cityImage.setImageDrawable(VMPageMgrWarn.mFragment.getActivity().getResources().getDrawable(carType.carIcon));
            this.cityName.setText(carType.carName);
            // An open car shows the purchased label only when legacy access is on and the sound
            // fails the plus engine sound check; a locked car gets the shadow and lock overlay
            // instead. Example: open car, legacy access on, plus check false gives a visible
            // label; the same car with the plus check true hides it.
            if (carType.isOpen) {//已开通的车型
                String carEngineSound = carType.carEngineSound;
                if (FeatureAccessUtil.useLegacyEngineSoundAccess()
                        && !StaticTools.checkVehicleIsPluseEngineSound(carEngineSound)) {
                    this.carType.setText(VMPageMgrWarn.mFragment.getActivity().getResources().getString(R.string.isBuy));
                    this.carType.setVisibility(View.VISIBLE);
                    this.plusIcon.setVisibility(View.GONE);
                } else {
                    this.carType.setVisibility(View.GONE);
                    this.plusIcon.setVisibility(View.GONE);
                }
                shadowView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
            } else { //未开通的车型
                this.carType.setVisibility(View.GONE);
                this.plusIcon.setVisibility(View.GONE);
                shadowView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
            }
            // The pause label and icon appear only on the card whose position equals the static
            // play position while isPlay is true. The static handler's case 3 refreshes the
            // adapter so this falls back to the play label after playback stops.
            if (getIsPlay()&& getPlayPosition() == pos)
            {
                playText.setText(VMPageMgrWarn.mFragment.getActivity().getResources().getString(R.string.playpause));
                playIcon.setImageDrawable(VMPageMgrWarn.mFragment.getActivity().getResources().getDrawable(R.drawable.pause));
            } else {
                playText.setText( VMPageMgrWarn.mFragment.getActivity().getResources().getString(R.string.playAudition));
                playIcon.setImageDrawable(VMPageMgrWarn.mFragment.getActivity().getResources().getDrawable(R.drawable.engine_play));
            }
        }

        /**
         * Registered on the card's container in the constructor. Taps there do nothing, because
         * each action area carries its own listener from updateView.
         */
        @Override
        public void onClick(final View v)
        {
        }


    }
    /**
     * Adapter over the list it is given. bulidView passes mCarTypeList itself, so buildCarView's
     * clear, add and sort on that list show up after notifyDataSetChanged without a new adapter.
     */
    public class CarTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<CarType> data;
        private RecyclerView parentRecycler;

        public CarTypeAdapter(List<CarType> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            parentRecycler = recyclerView;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartype_card,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Passes the position on so updateView can compare it with the static play position.
            holder.updateView(data.get(position),position);
        }
    }
    /**
     * Static so the static handler can refresh the cards. It is created only in bulidView past the
     * engine-sound gate, and buildCarView calls notifyDataSetChanged on it, so buildCarView must
     * not run before it exists.
     */
    private static CarTypeAdapter mCarTypeAdapter;
    private List<CarType> mCarTypeList = new ArrayList<>();
    /**
     * Id, name, description and discounted price of the sound service found by buildCarView. When
     * several items match, the last one in the list wins.
     */
    private int mServiceId = 0;
    private String mServiceName = "";
    private String mServiceDescription = "";
    private int mServicePrice = 0;

    public static MyPlayerThread getPlayerThread() {
        return mPlayerThread;
    }

    /**
     * 播放数据线程
     */
    private static MyPlayerThread mPlayerThread;
    /**
     * 写数据线程
     */
    private static MyWriteThread mMyWriteThread;
    /**
     * 音轨
     */
    AudioTrack mPlayer = null;
    /**
     * 车型下标
     */
    private int cur_car_index = 0;
    /**
     * Sound identifiers for the carousel. bulidView points it at engineSound, and buildCarView
     * builds only the two pinned cards while it is null or empty.
     */
    private String[] car = null;
    /**
     * 播放的下标
     */
    private static int playPosition = 0;

    /**
     * Static handler for playback messages. Case 3 ends playback: it clears isPlay, refreshes the
     * cards so their labels revert, and closes both audio threads, but only when both exist.
     * MyWriteThread posts its rpm samples as what 2 with the rpm in arg2; those and what 1 reach
     * this switch and leave without any action.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    isPlay = false;
                    getCarTypeAdapter().notifyDataSetChanged();
                    if (getPlayerThread() != null && getMyWriteThread() != null) {
                        getPlayerThread().close();
                        getMyWriteThread().close();
                    }
                    break;
            }
        }
    };

    public static Boolean getIsPlay() {
        return isPlay;
    }

    public static CarTypeAdapter getCarTypeAdapter() {
        return mCarTypeAdapter;
    }

    public static MyWriteThread getMyWriteThread() {
        return mMyWriteThread;
    }

    public static int getPlayPosition() {
        return playPosition;
    }

    /**
     * Setting this to false also ends MyWriteThread's asset-reading loop early, since that loop
     * runs only while isPlay is true.
     */
    public static void setIsPlay(Boolean i) {
        isPlay = i;
    }
    /**
     * 播放线程类: MyPlayerThread
     */
    public class MyPlayerThread extends Thread {
        /**
         * Set by run and cleared by close(). run creates the AudioTrack, plays it, and waits on
         * this flag before stopping and releasing the track.
         */
        public boolean isRunning = false;

        public MyPlayerThread() {

        }

        public void close() {
            isRunning = false;
        }

        @Override
        public void run() {
            isRunning = true;
            // Buffer size is the platform minimum for 44100 Hz mono 32-bit float output. The track
            // is stored in the page field mPlayer, so other code in the page can reach it while
            // playback runs.
            int player_buffer = android.media.AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);//播放缓冲区大小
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
                    .setBufferSizeInBytes(player_buffer)
                    .build();
            // close() only clears the flag. Stop and release happen here on this thread once the
            // loop below sees the change.
            mPlayer.play();
            //等待close()结束播放
            while (isRunning) {
            }
            mPlayer.stop();
            mPlayer.release();
        }
    }
    /**
     * 转速提供器: 读取rpm.txt中的模拟转速数据,
     * 按记录的时间间隔发送给handler.
     */
    public static class MyWriteThread extends Thread {
        public boolean isRunning = false;

        public MyWriteThread() {

        }

        public void close() {
            isRunning = false;
        }

        /**
         * Reads the whole rpm.txt asset into memory, then replays it line by line. Each line must
         * be a time, a colon and an rpm value, such as 100:800, because parseLong and parseInt
         * throw on any other shape. The thread stops between lines once close() clears isRunning.
         */
        @Override
        public void run() {
            isRunning = true;
            InputStream mWriteStream = null;
            // Local array of asset lines. It shadows the page's car field, which holds sound
            // identifiers instead.
            String[] car = null;
            try {
                mWriteStream = VMPageMgrWarn.mFragment.getActivity().getAssets().open("rpm.txt");
                byte[] buffer = new byte[1024 * 8];
                int len = 0;
                ByteArrayOutputStream bis = new ByteArrayOutputStream();
                // Reading continues only while isPlay is true and stops at end of stream. If
                // isPlay is cleared first, the buffered text ends where reading stopped.
                while (getIsPlay()) {
                    try {
                        len = mWriteStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bis.write(buffer, 0, len);
                }
                // Split on \n alone. A CRLF line keeps its \r on the rpm column, which
                // replaceBlank strips before parsing.
                car = bis.toString().split("\n");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StaticUtil.closeQuietly(mWriteStream);
            }

            // lastT is the previous line's time. A time lower than the last one resets lastT to 0,
            // so the wait becomes the full new time, and gaps of 5000 ms or more are sent without
            // waiting. Example: 100:800 then 350:900 waits 100 ms, then 250 ms; a following
            // 200:700 resets lastT and waits 200 ms; 9000:1000 after 350 is sent at once.
            long lastT = 0;
            for (int i = 0; i < car.length && isRunning; i++) {

                String[] columns = car[i].split(":");
                long t = Long.parseLong(columns[0]);
                int rpm = Integer.parseInt(replaceBlank(columns[1]));
                if ((t - lastT) < 0) {
                    lastT = 0;
                }
                if ((t - lastT) < 5000)
                    try {
                        Thread.sleep((t - lastT));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                lastT = t;
                // Each sample goes to the static handler as what 2 with the rpm in arg2. A new
                // Message is built per line because a Message already sent cannot be sent again.
                Message message = new Message();
                message.what = 2;
                message.arg2 = rpm;
                handler.sendMessage(message);
            }
        }
    }

    //去除空白、回车、换行等字符
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes all whitespace. \s* also matches empty runs, which replaceAll turns into
            // nothing, so only real whitespace disappears, and the \t, \r and \n alternatives are
            // already covered by \s. Example: a space, 1200 and a carriage return become 1200. A
            // null input returns an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    /**
     * jetPlayStream and mockRPM each start a fresh thread and overwrite the static reference. A
     * thread started earlier keeps running unless it was closed first, and the static handler and
     * onDestroy can only close the latest pair.
     */
    private void jetPlayStream() {
        mPlayerThread = new MyPlayerThread();
        mPlayerThread.start();
    }
    private void mockRPM() {
        mMyWriteThread = new MyWriteThread();
        mMyWriteThread.start();
    }



    /**
     * The static accessors from here down take the page explicitly and read or write its private
     * fields. Code that holds a page instance uses them to reach the camera views, timer, ad state
     * and switch buttons.
     */
    public static boolean isOpenYungGo(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.isOpenYungGo;
    }

    public static void setOpenYungGo(VMPageWarnYunCamera vmPageWarnYunCamera, boolean b) {
        vmPageWarnYunCamera.isOpenYungGo=b;
    }

    public static ImageView getImgCameraKind(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.img_camera_kind;
    }

    public static AnimationDrawable getAnimationDrawable(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.animationDrawable;
    }

    public static MyTextView getCameraDetect(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.camera_detect;
    }

    public static MyTextView getCameraKind(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.camera_kind;
    }

    public static MyTextView getCameraDistance(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.camera_distance;
    }

    public static void setAnimationDrawable(VMPageWarnYunCamera vmPageWarnYunCamera, AnimationDrawable animationDrawable) {
        vmPageWarnYunCamera.animationDrawable = animationDrawable;
    }

    public static LinearLayout getAdLayout(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.adLayout;
    }

    public static TextView getTvTemperatureBroadcast(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.tv_temperatureBroadcast;
    }

    public static ImageView getTemperatureBroadcast(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.temperatureBroadcast;
    }

    public static MyTextView getCameraKind2(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.camera_kind2;
    }

    public static TimerTask getTimerTask(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.timerTask;
    }

    public static Timer getTimer(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.timer;
    }

    public static int getDriveLength(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.driveLength;
    }

    public static int getOldDriveLength(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.OldDriveLength;
    }

    public static FrameLayout getContainer(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.container;
    }

    public static List getItemList(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.mItemList;
    }

    public static Handler getMHandler(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.mHandler;
    }

    public static OLMgrCtrl getOlDetecorCtrl(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.olDetecorCtrl;
    }

    public static ImageButton[] getSlidBtns(VMPageWarnYunCamera vmPageWarnYunCamera) {
        return vmPageWarnYunCamera.mSlidBtns;
    }

    public static void setIsEN(VMPageWarnYunCamera vmPageWarnYunCamera, boolean isEN) {
        vmPageWarnYunCamera.isEN=isEN;
    }

    /**
     * lastCarmeNumber and lastFacility are declared further down. Apart from these setters they
     * are written only at the end of each facility update.
     */
    public static void setLastCarmeNumber(VMPageWarnYunCamera vmPageWarnYunCamera, int lastCarmeNumber) {
        vmPageWarnYunCamera.lastCarmeNumber=lastCarmeNumber;
    }

    public static void setLastFacility(VMPageWarnYunCamera vmPageWarnYunCamera, String lastFacility) {
        vmPageWarnYunCamera.lastFacility=lastFacility;
    }

    /**
     * Restarts the readout reset countdown. It cancels the existing Timer, which also discards its
     * pending task, then schedules a one-shot task 60,000 ms (1*60*1000) ahead. The task runs on
     * the Timer thread, so it posts what 2 to mHandler and leaves the views to MainHandler on the
     * main thread. mHandler must exist, so this depends on onCreate having run.
     */
    private void startMethod() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                {
                    Message message = new Message();
                    message.what=2;
                    mHandler.sendMessage(message);
                }
            }
        };
        // A new Timer is needed on each call because a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(timerTask, 1*60*1000);
    }
    /**
     * Receives aimless-mode callbacks from the navigation SDK through MgrNavi while the page is
     * resumed. The callbacks update page fields and views directly.
     */
    public class MyNaviListen implements AimlessModeListener
    {
        /**
         * Most recent congestion description, kept only while camera setting 1 and the cloud
         * toggle are both on. Nothing in this class displays it.
         */
        public String lastCongestionInfo="";
        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat)
        {
            // driveLength takes the distance that the statistics object reports on each callback.
            driveLength=aimLessModeStat.getAimlessModeDistance();
            int length=driveLength-OldDriveLength;
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo)
        {
            //路况信息监听回调，可以选择获取路况信息
            AMapCongestionLink[] mLinks = aimLessModeCongestionInfo.getAmapCongestionLinks();//获取路况信息
            for (AMapCongestionLink mLink : mLinks)
            {
                List<NaviLatLng> tmpLl = mLink.getCoords();
                for(NaviLatLng ll:tmpLl)
                {
                }
            }

            String congestionStatusString = "";

            // A zero-length congestion section leaves the status text empty. Status codes 0 to 4
            // map to unknown, clear, slow, blocked and severely blocked; any other code also
            // leaves it empty.
            if (aimLessModeCongestionInfo.getLength() != 0 )
            {
                int congestionStatus = aimLessModeCongestionInfo.getCongestionStatus();
                if(congestionStatus == 0)
                {
                    congestionStatusString = "未知";
                }else if(congestionStatus == 1)
                {
                    congestionStatusString = "道路通畅";
                }else if (congestionStatus == 2)
                {
                    congestionStatusString = "道路行驶缓慢";
                } else if (congestionStatus == 3)
                {
                    congestionStatusString = "道路阻塞";
                }else if (congestionStatus == 4)
                {
                    congestionStatusString = "道路严重阻塞";
                }
            }
            String lengthString;
            // Lengths above 1000 m are shown in whole kilometres by integer division, so 2500
            // becomes 2 kilometres and 1999 becomes 1. Exactly 1000 stays as 1000 metres.
            if (aimLessModeCongestionInfo.getLength() > 1000)
            {
                lengthString = aimLessModeCongestionInfo.getLength()/1000 + "公里";
            } else {
                lengthString = aimLessModeCongestionInfo.getLength() + "米";
            }
            // The text joins ahead, road name, status, length, and the expected time through the
            // congestion as formatted by StaticTools.Navical.
            String eventDescription = "前方" + aimLessModeCongestionInfo.getRoadName() + congestionStatusString + "长度" + lengthString + ",预计通过拥堵区域时间" + StaticTools.Navical(aimLessModeCongestionInfo.getTime());
            //云狗开启时记录最新路况
            if(olDetecorCtrl.SettingIsEnableCarm1()){
                // The text is stored only when camera setting 1 is enabled and the cloud toggle is
                // on. An unchanged description leaves the field as it was.
                if(isOpenYungGo){
                    if(!eventDescription.equals(lastCongestionInfo))
                    {
                        lastCongestionInfo = eventDescription;
                    }
                }
            }
        }

        /**
         * Turns the facility array into the camera readout. Zero facilities change nothing, one
         * facility uses MgrNavi's speak content for its type and distance, and several are walked
         * in order to build a combined text. A non-empty text either resets the readout to the
         * searching state at 20 m or closer, or shows the labels and restarts the one-minute
         * timer; an empty text leaves the labels as they were. Exceptions, a null array included,
         * are caught and dropped, keeping any view changes made before them.
         */
        @Override
        public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            try {
                String cameraInfo = "设施回调\r\n设施数量"+aMapNaviTrafficFacilityInfos.length+"\r\n";
                String firstCarme = "";
                String secondCarme = "";
                String str = "";
                int firstCarmedistance=0;
                Boolean isSpeak= true;
                // With two or more facilities, each element after the first is compared with
                // element 0 and overwrites secondCarme and str, so the last element decides the
                // text. Example: types A, B, A give labels A and B at i = 1. At i = 2 the match
                // with element 0 replaces both labels with A and str with a consecutive-A message.
                if (aMapNaviTrafficFacilityInfos.length > 1)
                {
                    for (int i = 0; i < aMapNaviTrafficFacilityInfos.length; i++)
                    {
                        AMapNaviTrafficFacilityInfo fi = aMapNaviTrafficFacilityInfos[i];
                        cameraInfo = cameraInfo + "第" + i + "个设施,设施类型" + fi.type + ",设施距离：" + fi.distance + ",设施限速：" + fi.limitSpeed+"//n";
                        // Each element first switches the icon to the searching animation. A
                        // non-zero getpicByType result then replaces it with that type's picture.
                        int carmeType = fi.getBroadcastType();
                        {
                            //开启炫彩
                            img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                            animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                            animationDrawable.start();
                        }

                        if (i != 0)
                        {
                            // The distance always comes from element 0, even when the labels come
                            // from a later element.
                            firstCarmedistance=aMapNaviTrafficFacilityInfos[0].getDistance();
                            // Same broadcast type as element 0: both labels take this element's
                            // text, camera_kind2 is hidden, and isSpeak is overwritten with this
                            // element's flag.
                            if (aMapNaviTrafficFacilityInfos[0].getBroadcastType() == fi.getBroadcastType())//同类型设施连续出现
                            {
                                firstCarme = MgrNavi.getTypeById(carmeType, fi.getLimitSpeed());
                                secondCarme = MgrNavi.getTypeById(carmeType, fi.getLimitSpeed());
                                isSpeak=MgrNavi.getIsSpeakByType(carmeType);
                                if(MgrNavi.getpicByType(carmeType)!=0){
                                    img_camera_kind.setImageResource(MgrNavi.getpicByType(carmeType));
                                }
                                str = firstCarmedistance + "米处有连续"+firstCarme;

                                camera_kind2.setVisibility(View.GONE);
                            } else{
                                camera_kind2.setVisibility(View.VISIBLE);
                                secondCarme = MgrNavi.getTypeById(carmeType, fi.getLimitSpeed());
                                Boolean isSpeakSecond=MgrNavi.getIsSpeakByType(carmeType);
                                if(MgrNavi.getpicByType(carmeType)!=0){
                                    img_camera_kind.setImageResource(MgrNavi.getpicByType(carmeType));
                                }
                                // Different type: the announcement names whichever of the two
                                // facilities carries a speak flag. If neither does, str is empty
                                // and the readout is left unchanged after the loop. Example: the
                                // first speaks and the second does not, so str names only the
                                // first at the first distance.
                                if (isSpeak&&isSpeakSecond){
                                    str=firstCarmedistance+"米处有"+firstCarme+"和"+secondCarme;
                                }else if(isSpeak){
                                    str=firstCarmedistance+"米处有"+firstCarme;
                                }else if(isSpeakSecond){
                                    str=firstCarmedistance+"米处有"+secondCarme;
                                }else {
                                    str="";
                                }
                            }

                        }
                        else
                        {
                            // Element 0 sets the first label and the speak flag that later
                            // elements use when their type differs.
                            firstCarme = MgrNavi.getTypeById(carmeType, fi.getLimitSpeed());
                            //开启炫彩
                            isSpeak=MgrNavi.getIsSpeakByType(carmeType);
                            if(MgrNavi.getpicByType(carmeType)!=0){
                                img_camera_kind.setImageResource(MgrNavi.getpicByType(carmeType));
                            }
                        }


                        if (carmeType == 102||carmeType==4)
                        {
                            fi.getLimitSpeed();
                        }
                    }
                    cameraInfo = cameraInfo + " firstCarme："+firstCarme+",SecandCarme:"+secondCarme;

                    cameraInfo += "要播报的文本：" + str+"\r\n";

                    if (!str.equals("")) {
                        // At 20 m or closer the facility counts as reached: the labels are cleared
                        // and hidden and the searching text is shown, the same state that
                        // MainHandler case 2 produces. Farther away, the labels show and the timer
                        // restarts, so the readout clears one minute after the last such update.
                        // Example: 150 m shows 150米 next to the labels.
                        if (firstCarmedistance <=20) {//移除当前的摄像头UI
                            //开启炫彩
                            img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                            animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                            animationDrawable.start();
                            camera_kind.setText("");
                            camera_kind2.setText("");
                            camera_distance.setText("");
                            camera_kind.setVisibility(View.GONE);
                            camera_kind2.setVisibility(View.GONE);
                            camera_distance.setVisibility(View.GONE);
                            camera_detect.setText(mFragment.getResources().getString(R.string.tance));
                            camera_detect.setVisibility(View.VISIBLE);


                        } else {
                            camera_kind.setText(firstCarme);
                            camera_kind2.setText(secondCarme);
                            camera_distance.setText(firstCarmedistance+"米");
                            camera_kind.setVisibility(View.VISIBLE);
                            camera_distance.setVisibility(View.VISIBLE);
                            camera_detect.setVisibility(View.GONE);
                            //重置
                            if(timer!=null){
                                // startMethod cancels the timer too. This block also cancels the
                                // task and needs timerTask to be non-null whenever timer is, which
                                // startMethod keeps by assigning both together.
                                timer.cancel();
                                timer=null;
                                timerTask.cancel();
                                timerTask=null;
                            }
                            //开始启动计时器,
                            startMethod();

                        }
                    }
                    // These record the first facility's distance, its label and the array size
                    // after each multi-facility update, whether or not the readout changed.
                    OldDriveLength=firstCarmedistance;
                    lastFacility=firstCarme;
                    lastCarmeNumber=aMapNaviTrafficFacilityInfos.length;
                } else if (aMapNaviTrafficFacilityInfos.length > 0)
                {
                    // Exactly one facility: the announcement comes from getSpeakContentByType for
                    // its type and distance, and camera_kind2 stays hidden when the labels are
                    // shown.
                    AMapNaviTrafficFacilityInfo fi = aMapNaviTrafficFacilityInfos[0];
                    int carmeType = fi.getBroadcastType();

                    cameraInfo = cameraInfo + "设施数组为1时的处理\r\n";
                    cameraInfo = cameraInfo + "第1个设施,设施类型" + fi.type + ",设施距离/" + fi.distance + ",设施限速/" + fi.limitSpeed+"\r\n";
                    int distance = fi.getDistance();

                    //开启炫彩
                    img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                    animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                    animationDrawable.start();
                    firstCarme = MgrNavi.getTypeById(carmeType, fi.getLimitSpeed());

                    isSpeak=MgrNavi.getIsSpeakByType(carmeType);
                    if(MgrNavi.getpicByType(carmeType)!=0){
                        img_camera_kind.setImageResource(MgrNavi.getpicByType(carmeType));
                    }
                    str = ""+MgrNavi.getSpeakContentByType(carmeType, distance);
                    cameraInfo = cameraInfo + "拍照类型："+firstCarme + "\r\n";
                    fi.getLimitSpeed();
                    if (!str.equals("")) {
                        // Same 20 m rule as the multi-facility branch. Example: distance 20 gives
                        // the searching state, while distance 21 shows the label with 21米 and
                        // restarts the timer.
                        if (distance <= 20) {//移除当前的摄像头UI
                            //开启炫彩
                            img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                            animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                            animationDrawable.start();
                            camera_kind.setText("");
                            camera_kind2.setText("");
                            camera_distance.setText("");
                            camera_kind.setVisibility(View.GONE);
                            camera_kind2.setVisibility(View.GONE);
                            camera_distance.setVisibility(View.GONE);
                            camera_detect.setText(mFragment.getResources().getString(R.string.tance));
                            camera_detect.setVisibility(View.VISIBLE);
                        } else {
                            camera_kind.setText(firstCarme);
                            camera_kind2.setText("");
                            camera_kind2.setVisibility(View.GONE);
                            camera_distance.setText(distance+"米");
                            camera_kind.setVisibility(View.VISIBLE);
                            camera_distance.setVisibility(View.VISIBLE);
                            camera_detect.setVisibility(View.GONE);
                            //重置
                            if(timer!=null){
                                timer.cancel();
                                timer=null;
                                timerTask.cancel();
                                timerTask=null;
                            }
                            //开始启动计时器,
                            startMethod();
                        }
                    }
                    lastFacility=firstCarme;
                    OldDriveLength=distance;
                    lastCarmeNumber=aMapNaviTrafficFacilityInfos.length;

                }
        } catch (Exception e) {
                e.getMessage();
            }
        }

        @Override
        public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }
    }
    /**
     * Draws the ad card. The layout is hidden only when ads are enabled and mItemList is empty;
     * otherwise it is made visible. In landscape its width becomes two thirds of the display width
     * by integer division, for example 1920 / 3 * 2 = 1280. Only element 0 is drawn, chosen by its
     * item type, and a type with no branch leaves the container as it is.
     */
    private void buildView(FrameLayout express_ad_container, LinearLayout adLayout) {
        if (isShowADCard && (mItemList.size() == 0)) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        // Visibility is already decided above, so a detached fragment still gets the show or hide
        // result before this early return.
        if (VMPageMgrWarn.mFragment.getActivity() == null) {
            return;
        }
        WindowManager wm = (WindowManager) VMPageMgrWarn.mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if(isLandScreen()){
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            layoutParams.width = width / 3 * 2;

            adLayout.setLayoutParams(layoutParams);
        }


        if (isShowADCard && (mItemList.size() != 0)) {
            BaseLoadAD.IndexMultiItemBean adBean = mItemList.get(0);
            if (adBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(express_ad_container, adBean);
            } else if (adBean.getItemType() == 5 || adBean.getItemType() == 6) {
                // Types 5 and 6 share one refresh call that takes the page key rather than the
                // item.
                GoogleAdLoad.refreshAd(VMPageMgrWarn.mFragment.getActivity(), "warning_camera",express_ad_container,false);
            } else if (adBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(VMPageMgrWarn.mFragment.getActivity(), express_ad_container, adBean);
            } else if (adBean.getItemType() == 4) {
                // The dislike callback opens the VIP detail page, clears mItemList and posts what
                // 1. MainHandler then calls rebuildView, which hides the layout because the list
                // is now empty while ads are still enabled.
                BaseLoadAD.convertCsjAd(VMPageMgrWarn.mFragment.getActivity(), express_ad_container, "ad", "warning_camera_csj", adBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {

                        StaticTools.goVIPDetail(VMPageMgrWarn.mFragment.getActivity(), "开通会员即可去除广告", "vip","vip_dislike_clear");

                        mItemList.clear();
                        Message message = new Message();
                        message.what=1;
                        Bundle bun=new Bundle();
                        bun.putInt("position", position);
                        message.setData(bun);
                        getMHandler(VMPageWarnYunCamera.this).sendMessage(message);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

        }


    }
    /**
     * Registers the facility listener on each resume, paired with the removal in onPause, and
     * refreshes the ad. The car carousel is rebuilt only when engine sound is enabled.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mEnableEngineSound) {
            buildCarView();
        }
        MgrNavi.instance().addAimlessModeListener(mNaviListen);

        refreshWarningCameraPageAd();

    }
    /**
     * Label of the first facility and the size of the facility array from the latest update. The
     * static setters above write the same fields.
     */
    private String lastFacility="";
    private int lastCarmeNumber=1;
    @Override
    public void onPause()
    {
        super.onPause();
        // Removing the listener stops facility updates while the page is paused, so that source
        // causes no view changes or timer restarts in the background.
        MgrNavi.instance().delAimlessModeListener(mNaviListen);
    }

    /**
     * Request code that onActivityResult answers by rebuilding the carousel on RESULT_OK.
     */
    private static final int REQ_PAY_Order=6;

    public String getActivityName() {
        return "VMPageMgrWarnPlan";
    }


    /**
     * Only REQ_PAY_Order with RESULT_OK and engine sound enabled triggers buildCarView. Every
     * other request code or result is ignored here after the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode)
        {
            case REQ_PAY_Order:{
                if (resultCode == Activity.RESULT_OK){
                    if (mEnableEngineSound) {
                        buildCarView();
                    }
                }
            }
            break;
            default:{
            }
            break;
        }
    }

    /**
     * Rebuilds mCarTypeList. It picks the sound service, adds two pinned cars, adds cars from car,
     * marks each one open or locked, sorts open ones first and refreshes the adapter. It needs
     * mCarTypeAdapter created and car set, which bulidView does before calling it; with car null
     * only the pinned cards are added.
     */
    public void buildCarView() {
        mItemDatas = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem;
        //查找发动机音效服务
        for (int i = 0;i<mItemDatas.size();i++) {
            // Matches type sound with zero VIP days. Later matches overwrite earlier ones, and no
            // match leaves the previous service values in place.
            if (mItemDatas.get(i).mType.equals("sound")&&mItemDatas.get(i).mServiceVipDay==0) {
                mServiceId = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem.get(i).mServiceId;
                mServiceName = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem.get(i).mServiceName;
                mServiceDescription = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem.get(i).mServiceDescription;
                mServicePrice = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem.get(i).mServiceDiscount;
            }

        }
        mCarTypeList.clear();
        CarType bmwX6 = new CarType();
        // A language code of 0 selects the localized name; any other code shows the identifier.
        if(StaticTools.getCurLang(VMPageMgrWarn.mFragment.getActivity())==0){
            bmwX6.carName = engineSound_name[1];
        }else{
            bmwX6.carName = engineSound[1];
        }

        // The two pinned cards take their sounds from car[1] and car[15]. The loop below skips
        // those indexes so each sound appears once.
        if(car!=null&&car.length>0){
            bmwX6.carEngineSound = car[1];
        }
        bmwX6.carIcon = engineSound_icon[1];
        CarType jueyingx = new CarType();
        if(StaticTools.getCurLang(VMPageMgrWarn.mFragment.getActivity())==0){
            jueyingx.carName = engineSound_name[15];
        }else{
            jueyingx.carName = engineSound[15];
        }

        if(car!=null&&car.length>0){
            jueyingx.carEngineSound = car[15];
        }
        jueyingx.carIcon = engineSound_icon[15];
        mCarTypeList.add(bmwX6);
        mCarTypeList.add(jueyingx);
        if(car!=null&&car.length>0){
            // Only the first 20 entries of car become cards here. Indexes 1 and 15 are skipped
            // because their sounds already belong to the two pinned cards above. With the 32-entry
            // engineSound array this gives 2 + 18 = 20 cards.
            for (int i = 0; i < 20; i++) {
                if (i == 1||i == 15)
                {
                    continue;
                }
                // Card defaults: the name and sound are the raw identifier with a placeholder
                // icon. Both are replaced below when the identifier appears in engineSound.
                CarType car_tmpItem = new CarType();
                car_tmpItem.carName = car[i];
                car_tmpItem.carEngineSound = car_tmpItem.carName;
                car_tmpItem.carIcon = R.drawable.car_null;
                // The loop has no break, so the last matching j wins. Because bulidView sets car
                // to engineSound itself, each car[i] matches at j = i, and cur_car_index ends at
                // the last matched index, 19 for the 20 cards.
                for (int j = 0; j < engineSound.length; j++) {
                    if (car[i].equals(engineSound[j])) {
                        cur_car_index = i;
                        if(StaticTools.getCurLang(VMPageMgrWarn.mFragment.getActivity())==0){
                            car_tmpItem.carName = engineSound_name[j];
                        }else{
                            car_tmpItem.carName = engineSound[j];
                        }
                        car_tmpItem.carIcon = engineSound_icon[j];
                    }
                }
                mCarTypeList.add(car_tmpItem);
            }
        }

        // FeatureAccessUtil.shouldEngineSoundCarShowOpen decides per sound. Open cars get weight 1
        // so the sort moves them ahead of locked ones, keeping the pinned-first order inside each
        // group.
        for (int i = 0; i < mCarTypeList.size(); i++) {
            /*
             * 判断该车型是否开通发动机音效。
             */
            if (FeatureAccessUtil.shouldEngineSoundCarShowOpen(mCarTypeList.get(i).carEngineSound)) {
                mCarTypeList.get(i).isOpen = true;
                mCarTypeList.get(i).weight = 1;
            } else {
                mCarTypeList.get(i).isOpen = false;
                mCarTypeList.get(i).weight = 0;
            }
        }
        Collections.sort(mCarTypeList);
        mCarTypeAdapter.notifyDataSetChanged();
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

    }
    private OLUuid mVehicleUuid;
    /**
     * Binds the eight camera-type switches and, when engine sound is enabled, the car carousel.
     */
    private void bulidView(View view) {
        mSlidBtns[0]=(ImageButton)view.findViewById(R.id.switch_id1);
        mSlidBtns[1]=(ImageButton)view.findViewById(R.id.switch_id2);
        mSlidBtns[2]=(ImageButton)view.findViewById(R.id.switch_id3);
        mSlidBtns[3]=(ImageButton)view.findViewById(R.id.switch_id4);
        mSlidBtns[4]=(ImageButton)view.findViewById(R.id.switch_id5);
        mSlidBtns[5]=(ImageButton)view.findViewById(R.id.switch_id6);
        mSlidBtns[6]=(ImageButton)view.findViewById(R.id.switch_id7);
        mSlidBtns[7]=(ImageButton)view.findViewById(R.id.switch_id8);
        // Each switch gets a listener with its StaticConst type and its index, and its icon is
        // then set from the matching SettingIsEnableCarm value so the row matches the stored
        // settings when the page opens. Button 0 tests the setting directly; the other seven
        // negate it and swap branches, which gives the same result, on when enabled.
        mSlidBtns[0].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_LIMITSPEED,0));
        mSlidBtns[1].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT,1));
        mSlidBtns[2].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_PECCANCY,2));
        mSlidBtns[3].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_PRESSLINE,3));
        mSlidBtns[4].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN,4));
        mSlidBtns[5].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END,5));
        mSlidBtns[6].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_LIMIT_STOP,6));
        mSlidBtns[7].setOnClickListener(new OnSwitchCemaraListener(StaticConst.DC_SGA_ENABLE_CAMERA_SINGLE_ROAD,7));
        //限速

        if((olDetecorCtrl.SettingIsEnableCarm1())){
            mSlidBtns[0].setImageResource(R.drawable.btn_warning_on);
        }else{
            mSlidBtns[0].setImageResource(R.drawable.btn_warning_off);
        }

        if((!olDetecorCtrl.SettingIsEnableCarm2())){
            mSlidBtns[1].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[1].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm3())){
            mSlidBtns[2].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[2].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm4())){
            mSlidBtns[3].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[3].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm5())){
            mSlidBtns[4].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[4].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm6())){
            mSlidBtns[5].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[5].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm7())){
            mSlidBtns[6].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[6].setImageResource(R.drawable.btn_warning_on);
        }
        if((!olDetecorCtrl.SettingIsEnableCarm8())){
            mSlidBtns[7].setImageResource(R.drawable.btn_warning_off);
        }else{
            mSlidBtns[7].setImageResource(R.drawable.btn_warning_on);
        }

        mCartypeScroll = (MyDiscreteScrollView)mView.findViewById(R.id.picker);
        description = (ImageView)mView.findViewById(R.id.description);


        //发动机音声功能关闭
        engine_ly = (PercentRelativeLayout)mView.findViewById(R.id.engine_ly);
        // The flag is set false just before the check below, so the method returns there and the
        // carousel setup after it does not run as the code stands.
        mEnableEngineSound = false;
        if (engine_ly!= null) {
            engine_ly.setVisibility(View.GONE);
        }
        if (!mEnableEngineSound) {
            return;
        }
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticTools.showDetail(VMPageMgrWarn.mFragment.getActivity(),VMPageMgrWarn.mFragment.getActivity().getResources().getString(R.string.soundtitle ),VMPageMgrWarn.mFragment.getActivity().getResources().getString(R.string.sounddec));
            }
        });

        // car shares the engineSound array, so buildCarView's name lookup finds every identifier
        // at its own index.
        this.car = engineSound;

        mCarTypeAdapter = new CarTypeAdapter(mCarTypeList);
        // The wrapper lets the picker keep scrolling past the last card back to the first.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(mCarTypeAdapter);
        mCartypeScroll.setAdapter(infiniteAdapter);
        mCartypeScroll.setOverScrollEnabled(true);
        // Cards away from the centre shrink to 95 percent of their size.
        mCartypeScroll.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.95f)
                .build());

        mCartypeScroll.scrollToPosition(0);

        buildCarView();

        // The section becomes visible only when membership is open. buildCarView has already
        // filled the cards either way.
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            engine_ly.setVisibility(View.VISIBLE);
        } else {
            engine_ly.setVisibility(View.GONE);
        }
    }


    @Override
    public void onNotifyDataChanged() {

    }
    /**
     * rebuildView and restartTimer are static wrappers around buildView and startMethod for
     * callers that hold a page instance.
     */
    public static void rebuildView(VMPageWarnYunCamera instance, FrameLayout express_ad_container, LinearLayout adLayout) {
        instance.buildView(express_ad_container, adLayout);
    }

    public static void restartTimer(VMPageWarnYunCamera instance) {
        instance.startMethod();
    }

    /**
     * Sets the page up in a fixed order. olDetecorCtrl comes first because bulidView and the
     * toggle read settings through it, and mHandler comes before anything can start the timer.
     * Then follow the views, the toggle's initial state and listener, the switch row, the ad cache
     * and views, and finally the vehicle listener.
     */
    @Override
    public void onCreate(View view, Fragment fragment) {
        super.onCreate(view, fragment);
        olDetecorCtrl = OLMgrCtrl.GetCtrl();

        // The hosting activity must be a BaseFragmentActivity, or this cast throws.
        mHandler=new MainHandler((BaseFragmentActivity) fragment.getActivity());
        isOpenYungGo = OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo();
        camera_kind = view.findViewById(R.id.camera_kind);
        camera_distance = view.findViewById(R.id.camera_distance);
        camera_kind2 = view.findViewById(R.id.camera_kind2);
        camera_detect = view.findViewById(R.id.camera_detect);
        yungo_distance = view.findViewById(R.id.yungo_distance);
        temperatureBroadcast = view.findViewById(R.id.img_temperatureBroadcast);
        tv_temperatureBroadcast = (TextView) view.findViewById(R.id.tv_temperatureBroadcast);
        img_camera_kind = view.findViewById(R.id.img_camera_kind);
        // Starts with the idle animation and the search labels hidden. The branch below then sets
        // the on or off look from the stored setting.
        img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal);
        animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
        animationDrawable.start();
        camera_kind2.setVisibility(View.GONE);
        camera_kind.setVisibility(View.GONE);
        camera_distance.setVisibility(View.GONE);
        camera_detect.setVisibility(View.VISIBLE);

        //设置提示语
        yungo_distance.setText(fragment.getResources().getString(R.string.yungou_dec));
        // Toggle on: on icon and text, searching text, and the online animation running. Toggle
        // off: off icon and text, stopped text, and the idle animation halted.
        if(isOpenYungGo){
            temperatureBroadcast.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_clouddog_on));
            tv_temperatureBroadcast.setText(fragment.getResources().getString(R.string.clouddog_on));
            camera_detect.setText(fragment.getResources().getString(R.string.tance));
            img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
            animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
            animationDrawable.start();
        }else{
            temperatureBroadcast.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_clouddog_off));
            camera_detect.setText(fragment.getResources().getString(R.string.tanceStop));
            tv_temperatureBroadcast.setText(fragment.getResources().getString(R.string.clouddog_off));
            img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal);
            animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
            animationDrawable.stop();
        }

        // Tapping the toggle first requests fine and coarse location. The state flips only when
        // every requested permission is granted, and a denial leaves everything unchanged.
        temperatureBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticTools.MyPermissionCallback constro = new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted, boolean all) {
                        if(all){
                            // Turning off saves false, stops aimless mode and halts the animation.
                            if(isOpenYungGo){
                                temperatureBroadcast.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_clouddog_off));
                                isOpenYungGo=false;
                                tv_temperatureBroadcast.setText(fragment.getResources().getString(R.string.clouddog_off));
                                olDetecorCtrl.SettingSetStartupYunGo(isOpenYungGo);
                                ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx, "按钮点击");

                                MgrNavi.instance().stopAimlessMode();
                                camera_detect.setText(fragment.getResources().getString(R.string.tanceStop));
                                img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal);
                                animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                                animationDrawable.stop();
                            }else{
                                // Turning on saves the still-false flag here, then saves true
                                // below after the flag flips, so the stored setting ends as on.
                                // Aimless mode starts before the navigation voice is stopped, and
                                // stopSpeak is skipped when mAMapNavi is null.
                                olDetecorCtrl.SettingSetStartupYunGo(isOpenYungGo);
                                ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx, "按钮点击");
                                tv_temperatureBroadcast.setText(fragment.getResources().getString(R.string.clouddog_on));

                                MgrNavi.instance().startAimlessMode();
                                if (MgrNavi.instance().mAMapNavi != null) {
                                    //停止语音播报
                                    MgrNavi.instance().mAMapNavi.stopSpeak();
                                }
                                temperatureBroadcast.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_clouddog_on));
                                isOpenYungGo=true;
                                camera_detect.setText(fragment.getResources().getString(R.string.tance));
                                olDetecorCtrl.SettingSetStartupYunGo(isOpenYungGo);
                                img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                                animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                                animationDrawable.start();
                            }

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDenied, boolean quick) {
                    }
                };

                StaticTools.selfPermission(fragment.getActivity(),constro, false, fragment.getResources().getString(R.string.function19), fragment.getResources().getString(R.string.permissions19), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });

        // Needs olDetecorCtrl, which is assigned at the top of this method.
        bulidView(view);
        mQACache =ACache.get(VMPageMgrWarn.mFragment.getActivity(),"warning_camera");

        // refreshWarningCameraPageAd returns early while adLayout is null, so ad refreshes
        // requested before these assignments do nothing.
        adLayout=mView.findViewById(R.id.adLayout);
        iv_adv=mView.findViewById(R.id.iv_adv);
        container=mView.findViewById(R.id.express_ad_container);
        // 添加车辆选择监听
        OLMgrCtrl.GetCtrl().AddListener(mVehicleSelDelegate);

    }

    /**
     * Removes the vehicle listener added in onCreate and stops playback and the countdown. The
     * audio threads are closed only when both references exist, and a NullPointerException inside
     * the block is caught and dropped.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 移除监听
        OLMgrCtrl.GetCtrl().RemoveListener(mVehicleSelDelegate);
        //释放音频资源
        isPlay = false;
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

    /**
     * Stops playback and closes both audio threads when both exist. A null timer throws inside the
     * try and is ignored.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);
        //Activity后台停止当前音乐播放
        isPlay = false;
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
     * Registered in onCreate and removed in onDestroy. A vehicle change reloads the page's ad.
     */
    private final WrapGobalDelegate mVehicleSelDelegate = new WrapGobalDelegate()
    {
        @Override
        public void OnVehicleSelChanged()
        {


            refreshWarningCameraPageAd();
        }

    };

    /**
     * Asks BaseLoadAD.initDialogAdv whether the card may show, using the warning_camera cache and
     * keys. If it may, the layout is shown and a load starts whose success or failure both pass
     * through insertAdAction into mItemList and then rebuild the card. Otherwise mItemList is
     * reset through insertAdAction(null) and the layout and container are hidden. Nothing happens
     * until the fragment has an activity and adLayout is bound.
     */
    public void refreshWarningCameraPageAd() {
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        if(adLayout==null){
            return;
        }

        isShowADCard = BaseLoadAD.initDialogAdv(VMPageMgrWarn.mFragment.getActivity(), mQACache, "warning_camera", "warning_camera", iv_adv, "warning_camera_mdtt");
        if (isShowADCard) {
            adLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(VMPageMgrWarn.mFragment.getActivity(), isShowADCard, Config.INSTANCE.getWarning_camera(), "warning_camera", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String ADName) {

                }

                @Override
                public void onAdLoaded(String ADName, List<?> mDatas) {
                    // The list from insertAdAction replaces mItemList outright, and rebuildView
                    // then draws its first element.
                    mItemList=BaseLoadAD.insertAdAction(mDatas);

                    rebuildView(VMPageWarnYunCamera.this, container, adLayout);
                }

                @Override
                public void onAdFailed(String ADName) {
                    // A failed load still rebuilds, so buildView hides the layout if
                    // insertAdAction(null) yields an empty list while ads are enabled.
                    mItemList=BaseLoadAD.insertAdAction(null);
                    rebuildView(VMPageWarnYunCamera.this, container, adLayout);
                }

                @Override
                public void onAdClick(String ADName) {
                    // Each of the three AdNameType values reports its own click event; other names
                    // send nothing.
                    if(ADName.equals(AdNameType.BAIDU.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_camera_bqt");
                    }else if(ADName.equals(AdNameType.GDT.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_camera_gdt");
                    }else if(ADName.equals(AdNameType.CSJ.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_camera_csj");
                    }
                }

                @Override
                public void onAdClose(@NotNull String adName) {
                    // Only one AdNameType value opens the VIP detail page on close. Closing any
                    // other ad does nothing here.
                    if(adName.equals(AdNameType.GDT.getType())){
                        StaticTools.goVIPDetail(VMPageMgrWarn.mFragment.getActivity(), "开通会员即可去除广告", "vip","vip_dislike_clear");
                    }
                }
            });
        } else {
            mItemList=BaseLoadAD.insertAdAction(null);
            adLayout.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
    }

    public static void setItemList(VMPageWarnYunCamera vmPageWarnYunCamera, List<BaseLoadAD.IndexMultiItemBean> biObjects) {
        vmPageWarnYunCamera.mItemList = biObjects ;
    }

    public static void setTimer(VMPageWarnYunCamera vmPageWarnYunCamera, Timer timer) {
        vmPageWarnYunCamera.timer=timer;
    }

    public static void setTimerTask(VMPageWarnYunCamera vmPageWarnYunCamera, TimerTask timerTask) {
        vmPageWarnYunCamera.timerTask=timerTask;
    }

    public static void setDriveLength(VMPageWarnYunCamera vmPageWarnYunCamera, int length) {
        vmPageWarnYunCamera.driveLength=length;
    }

    public static void setOldDriveLength(VMPageWarnYunCamera vmPageWarnYunCamera, int length) {
        vmPageWarnYunCamera.OldDriveLength=length;
    }

    /**
     * Main-thread handler for this page. Case 1 rebuilds the ad card after a dislike. Case 2
     * returns the camera readout to the searching state with the same view changes as the 20 m
     * branches in MyNaviListen.
     */
    public class MainHandler extends BaseFragmentActivity.MyHandlerF{
        public MainHandler(BaseFragmentActivity homeActivity) {
            super(homeActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int position=0;
                    position=msg.getData().getInt("position",0);
                    rebuildView(VMPageWarnYunCamera.this, container, adLayout);
                    break;
                case 2:
                    //关闭Ui
                    img_camera_kind.setImageResource(R.drawable.electronic_dog_search_animal_online);
                    animationDrawable=(AnimationDrawable) img_camera_kind.getDrawable();
                    animationDrawable.start();
                    camera_kind.setText("");
                    camera_kind2.setText("");
                    camera_distance.setText("");
                    camera_kind.setVisibility(View.GONE);
                    camera_kind2.setVisibility(View.GONE);
                    camera_distance.setVisibility(View.GONE);
                    camera_detect.setText(mFragment.getResources().getString(R.string.tance));
                    camera_detect.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Toggles one camera-type setting. swId keeps the StaticConst value it was built with, but
     * onClick picks the setting by switchIndex alone: index k toggles SettingIsEnableCarm(k + 1)
     * and flips the icon of mSlidBtns[k] to match. Example: index 3 reads SettingIsEnableCarm4,
     * writes the opposite value, and shows the matching on or off icon.
     */
    public class OnSwitchCemaraListener implements View.OnClickListener{

        public int swId;
        /**
         * swID: StaticConst中的摄像头类型
         * index: 开关按钮下标
         */
        public OnSwitchCemaraListener(int swID,int index){
            swId=swID;
            switchIndex=index;
        }
        /**
         * Must be 0 to 7; any other value makes onClick do nothing.
         */
        public int switchIndex;
        @Override
        public void onClick(View v) {
            //开关切换
            if(switchIndex==0){
                if (olDetecorCtrl.SettingIsEnableCarm1()){
                    olDetecorCtrl.SettingSetEnableCarm1(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm1(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==1){
                if (olDetecorCtrl.SettingIsEnableCarm2()){
                    olDetecorCtrl.SettingSetEnableCarm2(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm2(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==2){
                if (olDetecorCtrl.SettingIsEnableCarm3()){
                    olDetecorCtrl.SettingSetEnableCarm3(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm3(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==3){
                if (olDetecorCtrl.SettingIsEnableCarm4()){
                    olDetecorCtrl.SettingSetEnableCarm4(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm4(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==4){
                if (olDetecorCtrl.SettingIsEnableCarm5()){
                    olDetecorCtrl.SettingSetEnableCarm5(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm5(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==5){
                if (olDetecorCtrl.SettingIsEnableCarm6()){
                    olDetecorCtrl.SettingSetEnableCarm6(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm6(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==6){
                if (olDetecorCtrl.SettingIsEnableCarm7()){
                    olDetecorCtrl.SettingSetEnableCarm7(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm7(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }else if(switchIndex==7){
                if (olDetecorCtrl.SettingIsEnableCarm8()){
                    olDetecorCtrl.SettingSetEnableCarm8(false);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_off);
                } else {
                    olDetecorCtrl.SettingSetEnableCarm8(true);
                    mSlidBtns[switchIndex].setImageResource(R.drawable.btn_warning_on);

                }
            }
        }
    }
}
