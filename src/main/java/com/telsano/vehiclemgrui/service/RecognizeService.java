/*
 * Runs in the background as a voice and photo assistant driven by a Bluetooth key and a speech
 * recognizer, drawing its UI as system overlay windows instead of activities. onCreate builds
 * three overlays (recognition screen, a hidden camera surface and a photo preview) and registers
 * with both singletons. A single click toggles recognition: beginRecognize starts listening,
 * onBeginOfSpeech shows the overlay and plays a begin tone, and MyPlayListen then mutes music.
 * endRecognize undoes all of this. A double click, or voice command 57, opens a camera; the
 * picture is taken in the autofocus callback and reported to onPicFinished. The flags
 * mIsRecognizing, mIsCameraOpened and mPicViewShowed are shared by every path and gate which
 * actions may start.
 */
package com.telsano.vehiclemgrui.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsano.framespeech.recognize.MgrContact;
import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.framespeech.recognize.action.InfoNavi;
import com.telsano.framespeech.recognize.action.InfoPhone;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.CameraManager;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.MgrObd.NotificationBuilders;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.SelItemsActivity;
import com.telsano.vehiclemgrui.view.RecognizeView;

import java.util.List;

/**
 * Registers itself as a key listener, a recognizer listener and a camera listener, so all of these
 * callbacks mutate the same fields below.
 */
public class RecognizeService extends Service
        implements BleAssistMgr.OnListen, RecongnizeCtrl.UnderstanderListen, CameraManager.Listen {

    /**
     * Name and id of the channel created on Android O and later for the foreground notification.
     */
    private static final String YOUR_CHANNEL_NAME="车况检测大师后台";
    private static final String YOUR_CHANNEL_ID="VEHICLEMGR_Service";

    /**
     * Set in buildRecognizeView and used by all three overlays, so that method must run before the
     * others touch a window.
     */
    WindowManager mWindowManager;
    View mFloatViewRecognize;
    WindowManager.LayoutParams mFloatViewRecognizeParams;
    RecognizeView mRecognizeView;
    /**
     * True from beginRecognize until endRecognize; several callbacks return early while it is
     * false.
     */
    boolean mIsRecognizing = false;

    private View mFloatViewCamera;
    private SurfaceView mCameraSurfaceView;
    private WindowManager.LayoutParams mFloatViewCameraParams;
    private SurfaceHolder mCameraHolder;
    private CameraManager mCameraManager;
    /**
     * True while a photo is in progress; it blocks a second open until onPicFinished or an
     * autofocus failure clears it.
     */
    private boolean mIsCameraOpened = false;

    private AudioManager mAudioManager;
    /**
     * Music volume saved by MyPlayListen just before muting, written back by endRecognize.
     */
    private int mOldVolume;
    private boolean mVolumeMuted = false;
    /**
     * Rotation set by setCamerDisplayOrientation and handed to the picture callback so the saved
     * image is turned the same way as the preview.
     */
    private Matrix matrix = new Matrix();
    private View mFloatViewPic;
    private ImageView mPicImageView;
    private WindowManager.LayoutParams mFloatViewPicParams;
    /**
     * True from showTakePicResult until the delayed removal runs; while true, new photos and voice
     * actions are ignored.
     */
    private boolean mPicViewShowed = false;

    private MyPlayListen mMyPlayListen = new MyPlayListen();
    /**
     * Id returned for the begin tone, so MyPlayListen reacts only to that sound finishing and not
     * to other speech.
     */
    private int mRecordItemId= 0;

    /**
     * Only prepares the full-screen recognition overlay; it is attached in onBeginOfSpeech and
     * detached in endRecognize.
     */
    private void buildRecognizeView() {
        mFloatViewRecognizeParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        String packageName = this.getPackageName();
        PackageManager packageManager = this.getPackageManager();

        // Before O, TYPE_PHONE is used only when the app holds SYSTEM_ALERT_WINDOW.
        // Otherwise it falls back to TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatViewRecognizeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (packageManager.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName) ==
                PackageManager.PERMISSION_GRANTED) {
            mFloatViewRecognizeParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mFloatViewRecognizeParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mFloatViewRecognizeParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay does not take key input from the window beneath it.
        mFloatViewRecognizeParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatViewRecognizeParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatViewRecognizeParams.x = 0;
        mFloatViewRecognizeParams.y = 0;
        mFloatViewRecognizeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mFloatViewRecognizeParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        mFloatViewRecognize = LayoutInflater.from(getApplication()).inflate(R.layout.page_recognize, null);

        mRecognizeView = (RecognizeView) mFloatViewRecognize.findViewById(R.id.recognize_view);
    }

    /**
     * Unlike the other overlays, this one is attached at once and stays attached for the service's
     * life. At 2x2 pixels it gives the camera holder a live surface without visibly covering the
     * screen.
     */
    private void buildCameraView() {
        mFloatViewCameraParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatViewCameraParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mFloatViewCameraParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mFloatViewCameraParams.format = PixelFormat.RGBA_8888;
        mFloatViewCameraParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatViewCameraParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatViewCameraParams.x = 0;
        mFloatViewCameraParams.y = 0;
        mFloatViewCameraParams.width = 2;
        mFloatViewCameraParams.height = 2;

        mFloatViewCamera = LayoutInflater.from(getApplication()).inflate(R.layout.page_hide_camera, null);

        mCameraSurfaceView = (SurfaceView) mFloatViewCamera.findViewById(R.id.camera_surfaceview);

        mCameraHolder = mCameraSurfaceView.getHolder();

        mCameraManager = new CameraManager(mCameraHolder, this);
        mCameraManager.mListener = this;

        // Relies on mWindowManager, which buildRecognizeView has already set.
        mWindowManager.addView(mFloatViewCamera, mFloatViewCameraParams);
    }

    /**
     * Prepares the preview window that shows the captured thumbnail. It is attached only by
     * showTakePicResult.
     */
    private void buildPicImageView() {

        mFloatViewPicParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFloatViewPicParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mFloatViewPicParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mFloatViewPicParams.format = PixelFormat.RGBA_8888;
        mFloatViewPicParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatViewPicParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatViewCameraParams.x = 0;
        mFloatViewCameraParams.y = 0;
        // -1 is the value of MATCH_PARENT, so the preview covers the whole screen.
        mFloatViewPicParams.width = -1;
        mFloatViewPicParams.height = -1;

        mFloatViewPic = LayoutInflater.from(getApplication()).inflate(R.layout.page_take_pic_result, null);

        mPicImageView = (ImageView) mFloatViewPic.findViewById(R.id.iv_pic);
    }

    /**
     * The order matters: buildRecognizeView fetches the window manager that buildCameraView needs
     * for its addView call. Listeners are registered last, after every view they touch exists.
     */
    private void createFloatView() {
        buildRecognizeView();
        buildCameraView();
        buildPicImageView();

        BleAssistMgr.instance().addOnListen(this);
        RecongnizeCtrl.instance().addUnderstanderListen(this);
    }

    /**
     * Removes the preview 2000 ms later on a Handler bound to the calling thread's looper. Any
     * exception from removeView is swallowed, and the flag is always cleared so photos can resume.
     */
    private void hideTakePicResult() {
        if (mPicViewShowed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWindowManager.removeView(mFloatViewPic);
                    } catch (Exception e) {

                    }
                    mPicViewShowed = false;
                }
            }, 2000);
        }
    }

    /**
     * The guard stops the same view from being added twice, which WindowManager rejects. Showing
     * the preview always schedules its own hide.
     */
    private void showTakePicResult(Bitmap bitmap) {
        if (!mPicViewShowed) {
            mPicImageView.setImageBitmap(bitmap);
            mWindowManager.addView(mFloatViewPic, mFloatViewPicParams);
            // Measures with UNSPECIFIED specs, so the image view reports its natural size rather
            // than a size constrained by the window.
            mPicImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mPicViewShowed = true;
            hideTakePicResult();
        }
    }

    /**
     * ACTION_CALL dials at once and needs the call permission; without it a SecurityException is
     * caught and a spoken failure message is played. FLAG_ACTIVITY_NEW_TASK is required because
     * the activity is started from a service context.
     */
    private void callNumber(String number) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        } catch (SecurityException se) {
            MgrSpeech.instance().speak(13, getString(R.string.Failed_no_permission_call_phone));
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only starts the recognizer; the overlay appears later, when onBeginOfSpeech fires.
     */
    private void beginRecognize() {
        MgrSpeech.instance().begin();
        mIsRecognizing = true;
    }

    /**
     * Runs on every end path (success, error, result). removeView throws if the overlay is not
     * attached, and that is swallowed. If the begin tone muted the music, its volume is then set
     * back to mOldVolume, which holds the value saved when that tone finished.
     */
    private void endRecognize(boolean aIsOk) {
        MgrSpeech.instance().end(aIsOk);
        try {
            if (mFloatViewRecognize != null) {
                mWindowManager.removeView(mFloatViewRecognize);
            }
            // This sits inside the same try, so if removeView throws, mRecognizeView.end() is
            // skipped as well.
            mRecognizeView.end();
        } catch (Exception e) {
        }

        if (mVolumeMuted) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOldVolume, 8);
            mVolumeMuted = false;
        }
        mIsRecognizing = false;
    }

    /**
     * Opens the front camera, aligns its orientation and starts autofocus; the picture itself is
     * taken in mAutoFocus. If the camera fails to open, nothing is set and a failure prompt is
     * spoken.
     */
    private void takeFrontPhoto() {
        if (!mIsCameraOpened) {
            if (mCameraManager.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                Camera tempCamera = mCameraManager.getCamera();
                setCamerDisplayOrientation(mCameraManager.getFrontCameraId(), tempCamera);
                tempCamera.autoFocus(mAutoFocus);
                mIsCameraOpened = true;
            } else {
                MgrSpeech.instance().speak(StaticTools.getString(this, R.string.TakePhotoFailed));
            }
        }
    }

    /**
     * Same sequence for the back camera; reached from double-click type 3 and voice command 57.
     */
    private void takeBackPhoto() {
        if (!mIsCameraOpened) {
            if (mCameraManager.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                Camera tempCamera = mCameraManager.getCamera();
                setCamerDisplayOrientation(mCameraManager.getBackCameraId(), tempCamera);
                tempCamera.autoFocus(mAutoFocus);
                mIsCameraOpened = true;
            } else {
                MgrSpeech.instance().speak(getResources().getString(R.string.TakePhotoFailed));
            }
        }
    }

    /**
     * Promotes the service to the foreground. On O and later, the channel is registered before the
     * builder uses its id. Before O, all of this app's notifications are cancelled first, and the
     * deprecated getNotification builds the notice.
     */
    private void createErrorNotification(){
        Notification notification;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(YOUR_CHANNEL_ID, YOUR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if(manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification.Builder notificationBuilder = NotificationBuilders.createNotificationBuilder(this, YOUR_CHANNEL_ID);
            notificationBuilder.setContentTitle("后台服务").setAutoCancel(true);
            notification = notificationBuilder.build();
        } else {
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("后台服务");
            notificationBuilder.setAutoCancel(true);
            notification=notificationBuilder.getNotification();
        }
        // Uses a fixed id of 130, so each call replaces the same notification rather than adding a
        // new one.
        startForeground(130,notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
        // Fetched after the overlays are built; it is only read on the volume paths, which run
        // after recognition has begun.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start re-posts the foreground notification.
        createErrorNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(BleAssistMgr aBleAssistMgr, boolean aSuccess) {
        return;
    }

    @Override
    public void onDisconnected(BleAssistMgr aBleAssistMgr) {
        return;
    }

    @Override
    public void onSearchUpdate(BleAssistMgr aBleAssistMgr) {
        return;
    }

    @Override
    public void onRssiChanged(BleAssistMgr aBleAssistMgr) {
        return;
    }

    /**
     * Toggles recognition; a manual stop passes true to MgrSpeech.end, while error and result
     * paths pass false.
     */
    @Override
    public void onKeyStatOnClick(BleAssistMgr aBleAssistMgr) {
        if (mIsRecognizing) {
            endRecognize(true);
        } else {
            beginRecognize();
        }
    }

    @Override
    public void onKeyStatOnDoubleClick(BleAssistMgr aBleAssistMgr) {
        // Photos start only when nothing else is active: no recognition, no open camera and no
        // preview on screen.
        if ((!mIsRecognizing) && !mIsCameraOpened && !mPicViewShowed) {
            // 3: back camera, 4: front camera
            if (aBleAssistMgr.getDoubleClickType() == 3) {
                takeBackPhoto();
            } else if (aBleAssistMgr.getDoubleClickType() == 4) {
                takeFrontPhoto();
            }
        }
    }

    @Override
    public void onBeginOfSpeech() {
        // addView throws if the overlay is already attached; endRecognize is the only place that
        // detaches it.
        mWindowManager.addView(mFloatViewRecognize, mFloatViewRecognizeParams);
        mFloatViewRecognize.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mRecognizeView.begin();
        // 播放提示音
        SpeakCtrl.getCtrl().stopAllRecords();
        mRecordItemId=SpeakCtrl.getCtrl().speakWave(R.raw.recognize_begin, mMyPlayListen);
    }

    /**
     * 识别回调错误.
     */
    @Override
    public void onError(String message, int errCode) {
        // Any recognizer error closes the overlay and restores volume, just as a result does.
        endRecognize(false);
    }

    /**
     * 识别结果.
     */
    @Override
    public void onResult(final SpeechAction action) {

        // Ignores results that arrive after recognition was already ended, for example by a key
        // click.
        if (!mIsRecognizing) {
            return;
        }
        // Closes the overlay and restores volume before acting on the result, so the call, picker
        // or camera starts with a clean screen.
        endRecognize(false);
        try
        {
            // 1: command, 2: phone, 3: navigation
            if ((action.mIsOk)&&(action.mAction==1||action.mAction==2|| action.mAction==3))
            {
                // While a photo preview is on screen, the recognized action is dropped.
                if (!mPicViewShowed)
                {
                    if (action.mAction == 1)
                    {
                        // Only command id 57 is handled here and opens the back camera; other
                        // command ids do nothing.
                        if (action.infoCmd().mCmdId == 57)
                        {
                            takeBackPhoto();
                            return;
                        }
                    }
                    else
                    if (action.mAction == 2) {
                        InfoPhone ip = action.infoPhone();
                        // With no number list, or one with at most one entry, the single ip.number
                        // is dialed, or a spoken prompt is played if it is empty. With, for
                        // example, three entries, the picker below is shown instead.
                        if ((ip.numberList == null) || (ip.numberList.length <= 1)) {
                            if ((ip.number != null) && (ip.number.length() > 0)) {
                                try {
                                    callNumber(ip.number);
                                } catch (SecurityException se) {
                                    MgrSpeech.instance().speak(13, getString(R.string.Failed_no_permission_call_phone));
                                    se.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MgrSpeech.instance().speak(13, getString(R.string.NO_Phone_number));
                            }

                            return;
                        } else {
                            Intent intent = new Intent(this, SelItemsActivity.class);
                            // The picker arrays are sized from contactInfos, not numberList, and
                            // filled in parallel, so index k pairs a name with its number.
                            String[] names = new String[ip.contactInfos.size()];
                            String[] numbers = new String[ip.contactInfos.size()];
                            for (int k = 0; k < ip.contactInfos.size(); k++) {
                                MgrContact.ContactInfo info = ip.contactInfos.get(k);
                                names[k] = info.name;
                                numbers[k] = info.number;
                            }
                            String selNumberPrompt = getString(R.string.select_num);
                            intent.putExtra("ex_text", numbers);
                            intent.putExtra("ex_title", names);
                            intent.putExtra("ex_context", selNumberPrompt);
                            intent.putExtra("ex_main_title", ip.name);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // When the selection prompt finishes speaking, recognition restarts so
                            // the user can answer by voice.
                            SpeakCtrl.getCtrl().speakImmediately(selNumberPrompt, new SpeakCtrl.PlayListen() {
                                @Override
                                public void onPlayFinished(int recordItemId, boolean isFinished) {
                                    resumeRecognize(RecognizeService.this);
                                }
                            });

                            return;
                        }
                    } else if (action.mAction == 3) {
                        try {
                            // Brings the app forward before the destination search, which runs
                            // through its activity manager.
                            if (!VehicleMgrApp.mApp.isAppOnForeground()) {
                                VehicleMgrApp.mApp.goFront();
                            }
                            InfoNavi infoNavi = action.infoNavi();
                            ((VMActivityMgr) VehicleMgrApp.mApp.getActivityMgr()).goNaviDest(infoNavi.endPos, new NaviSearchDest() {
                                @Override
                                public void onError(String aErr) {
                                    MgrSpeech.instance().speak(aErr);
                                }

                                @Override
                                public void onFinish(List<InfoNavi> searchReslut) {
                                    Intent intent = new Intent(RecognizeService.this, SelItemsActivity.class);
                                    String[] names = new String[searchReslut.size()];
                                    String[] addresses = new String[searchReslut.size()];
                                    double[] slats = new double[searchReslut.size()];
                                    double[] slons = new double[searchReslut.size()];
                                    double[] elats = new double[searchReslut.size()];
                                    double[] elons = new double[searchReslut.size()];
                                    double[] distances = new double[searchReslut.size()];
                                    for (int k = 0; k < searchReslut.size(); k++) {
                                        names[k] = searchReslut.get(k).endPos;
                                        addresses[k] = searchReslut.get(k).endPosLong;
                                        // No start position is known, so every entry gets a start
                                        // of 0, 0 and only the end coordinates are real.
                                        slats[k] = 0;
                                        slons[k] = 0;
                                        elats[k] = searchReslut.get(k).endLat;
                                        elons[k] = searchReslut.get(k).endLon;
                                        distances[k] = searchReslut.get(k).distance;
                                    }
                                    String selNumberPrompt = getString(R.string.sel_dest);
                                    intent.putExtra("ex_text", addresses);
                                    intent.putExtra("ex_title", names);
                                    intent.putExtra("ex_context", selNumberPrompt);
                                    intent.putExtra("ex_start_lat", slats);
                                    intent.putExtra("ex_start_lon", slons);
                                    intent.putExtra("ex_end_lat", elats);
                                    intent.putExtra("ex_end_lon", elons);
                                    intent.putExtra("ex_distance", distances);
                                    // infoNavi is captured from the enclosing call, so the picker
                                    // title is the spoken destination, not a search result.
                                    intent.putExtra("ex_main_title", infoNavi.endPos);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                    SpeakCtrl.getCtrl().speakImmediately(selNumberPrompt, new SpeakCtrl.PlayListen() {
                                        @Override
                                        public void onPlayFinished(int recordItemId, boolean isFinished) {
                                            resumeRecognize(RecognizeService.this);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态音量变化.
     */
    @Override
    public void onVolumeChanged(int volume) {
        // Level updates that arrive outside a recognition session are dropped.
        if (!mIsRecognizing) {
            return;
        }
        mRecognizeView.setVolume(volume);
    }

    @Override
    public void onEndOfSpeech() { }

    /**
     * These static accessors let the inner listener and callback classes reach private state of a
     * given service instance.
     */
    public static AudioManager getAudioManager(RecognizeService service) {
        return service.mAudioManager;
    }

    public static int getRecordItemId(RecognizeService service) {
        return service.mRecordItemId;
    }

    public static void setOldVolume(RecognizeService service, int oldVolume) {
        service.mOldVolume = oldVolume;
    }

    /**
     * Mutes music only when the finished sound is the begin tone and recognition is still active.
     * If the user already ended, nothing is muted and there is nothing to restore.
     */
    public class MyPlayListen implements SpeakCtrl.PlayListen{

        @Override
        public void onPlayFinished(int recordItemId, boolean isFinished) {
            // mute music while recognizing once the prompt tone has finished
            if (recordItemId== RecognizeService.getRecordItemId(RecognizeService.this)) {
                if (mIsRecognizing) {
                    // The current volume is saved before muting, so endRecognize can restore that
                    // exact level.
                    RecognizeService.setOldVolume(RecognizeService.this,
                            RecognizeService.getAudioManager(RecognizeService.this).
                                    getStreamVolume(AudioManager.STREAM_MUSIC));
                    AudioManager am = RecognizeService.getAudioManager(RecognizeService.this);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 8);
                    mVolumeMuted = true;
                }
            }
        }
    }

    /**
     * Takes the picture whether or not focus succeeded. If takePicture throws, the camera is
     * closed, the open flag is cleared so a later photo can try again, and failure is spoken.
     */
    private Camera.AutoFocusCallback mAutoFocus = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                // PicCallback is an inner class of CameraManager, so it is created on that
                // manager's instance and given the current rotation matrix.
                camera.takePicture(null, null,  getCameraManager(RecognizeService.this).new PicCallback(camera,
                        getMatrix(RecognizeService.this)));
            } catch (Exception e) {
                getCameraManager(RecognizeService.this).close();
                setIsCameraOpened(RecognizeService.this, false);
                MgrSpeech.instance().speak(StaticTools.getString(RecognizeService.this, R.string.TakePhotoFailed));
            }
        }
    };

    /**
     * Restarts listening after a picker prompt; it goes through beginRecognize, so the begin flow
     * repeats as usual.
     */
    public static void resumeRecognize(RecognizeService service) {
        service.beginRecognize();
    }

    public static void setIsCameraOpened(RecognizeService service, boolean isOpened) {
        service.mIsCameraOpened = isOpened;
    }

    public static CameraManager getCameraManager(RecognizeService service) {
        return service.mCameraManager;
    }

    public static Matrix getMatrix(RecognizeService service) {
        return service.matrix;
    }

    public static View getFloatViewPic(RecognizeService service) {
        return service.mFloatViewPic;
    }

    public static void setPicViewShowed(RecognizeService service, boolean showed) {
        service.mPicViewShowed = showed;
    }

    @Override
    public void onPicFinished(boolean isSuccess, Bitmap thumb) {
        // Cleared on both outcomes, so the next double click can open a camera again.
        mIsCameraOpened = false;
        if (isSuccess) {
            // On success, plays the shutter sound and shows the thumbnail for about two seconds.
            SpeakCtrl.getCtrl().speakWave(R.raw.take_camera);
            showTakePicResult(thumb);
        } else {
            MgrSpeech.instance().speak(StaticTools.getString(this, R.string.TakePhotoFailed));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder's getService returns this same service
        // instance.
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {
        public RecognizeService getService() {
            return RecognizeService.this;
        }
    }

    /**
     * 搜索目的地回调.
     */
    public interface NaviSearchDest{
        /**
         * Receives every match for the destination; each entry feeds one row of the picker.
         */
        void onFinish(List<InfoNavi> searchReslut);
        void onError(String message);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves what createFloatView joined, so the singletons stop calling a destroyed service.
        BleAssistMgr.instance().removeOnListen(this);
        RecongnizeCtrl.instance().removeUnderstanderListen(this);
        try {
            // The recognition overlay is attached only while recognizing, so it is removed only
            // then. The camera overlay is always attached after onCreate.
            if (mFloatViewRecognize != null && mIsRecognizing) {
                mWindowManager.removeView(mFloatViewRecognize);
            }

            mWindowManager.removeView(mFloatViewCamera);
            // Removed last: if the preview is not showing, the exception is swallowed and nothing
            // else is skipped.
            mWindowManager.removeView(mFloatViewPic);
        } catch (Exception e) {

        }
    }

    /**
     * Combines the sensor mounting angle with the display rotation into one angle, applied both to
     * the preview and to the picture matrix. For example, a back camera at 90 with the display at
     * ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
     */
    public void setCamerDisplayOrientation(int id, Camera a_mCamera) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);

        int rotation = mWindowManager.getDefaultDisplay().getRotation();

        int degrees = 0;

        // Maps the Surface rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            // Front camera at 270 with ROTATION_0: 270 % 360 = 270, then (540 - 270) % 360 = 270.
            // With ROTATION_90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
            result = (info.orientation + degrees) % 360;

            if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                result = (360 - result) % 360;  // compensate the mirror
            else
                result = (180*3 - result) % 360; // compensate the mirror

        } else { // back-facing

            // Adding 360 keeps the value non-negative before the modulo; for example, an
            // orientation of 90 with 270 degrees gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;

        }

        // The matrix holds only this rotation; mAutoFocus later passes it to the picture callback.
        matrix.reset();
        matrix.setRotate(result);

        a_mCamera.setDisplayOrientation(result);
    }
}
