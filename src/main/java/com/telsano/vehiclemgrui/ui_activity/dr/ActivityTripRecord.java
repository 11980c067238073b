/*
 * Runs a trip-recording screen with one or two live camera previews, a small map that follows the
 * current location, and a panel of trip figures read from the OBD control singleton. It can also
 * start screen capture through RecordService. onResume first passes an access gate
 * (FeatureAccessUtil plus a reward video). Only once access is granted does
 * continueTripRecordAfterAccessGate register listeners, start location, refresh the panel, start
 * the camera handler threads, open the cameras and register the orientation sensor. Each camera is
 * opened under its own semaphore, and its state callback starts the preview; when the front camera
 * is used, the back camera is opened after it. onPause tears all of this down and stops any
 * running recording.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityTripRecord extends BaseActivity
		implements AMap.OnMapLoadedListener {
	/**
	 * Request code sent with the screen-capture consent intent; onActivityResult acts only on
	 * results carrying this code.
	 */
	private static final int RECORD_REQUEST_CODE = 101;
	/**
	 * Boolean intent extra read in onCreate; when true, the access gate counts as already passed
	 * for this instance.
	 */
	public static final String EXTRA_TRIP_RECORD_ACCESS_PASSED = "trip_record_access_passed";
	private MediaProjectionManager projectionManager;
	private RecordService recordService;
	private AMap mAMap;

	/**
	 * Zoom level applied when the map is first centered; 15 by default, lowered by getZoom until
	 * the car point fits, never below 10.
	 */
	private float mMapZoom = 15.0f;
	private TextClock time_tv;

	private boolean isTest = false;
	private boolean isFollowing = true;

	MyLocationStyle myLocationStyle;
	protected OLUuid mCurVehicleUuid;
	protected OLTourSample mDRSample = null;
	/**
	 * Latest located position, set by both location callbacks; getZoom centers its visible-region
	 * test on it.
	 */
	private LatLng mLatLng;
	/**
	 * Second point that getZoom requires to fit inside the visible region; a null value makes the
	 * first fix use zoom 15 instead.
	 */
	private LatLng mCarpoint;
	protected OLFuelCurInfo mFuelInfo = null;
	protected OLDriveRecordCurInfo mDRInfo = null;

	// 格式化日期时间字符串
	protected SimpleDateFormat mDateFormat = null;
	private MyObdListener mMyObdListener = new MyObdListener();
	/**
	 * Passed to resolveTripRecordResumeAction; set true by the intent extra, by a completed reward
	 * video, or by the granted-access runnable.
	 */
	private boolean mTripRecordRewardPassed = false;
	/**
	 * Result of BaseLoadAD.initDialogAdv in onCreate, forwarded to the access dispatcher on each
	 * resume.
	 */
	private boolean isShowTripRecordAD = false;
	private ACache mTripRecordVideoCache;

	/**
	 * Finishing the reward video marks access as passed and runs the same startup that a granted
	 * onResume would run.
	 */
	private final RewardVideo mTripRecordRewardVideo = new RewardVideo() {
		@Override
		public void onVideoComplete() {
			mTripRecordRewardPassed = true;
			continueTripRecordAfterAccessGate();
		}

		@Override
		public void onADClose() {

		}
	};

	/**
	 * Startup that onResume skips while the gate is closed. updateView must run before
	 * startBackgroundThread and the camera branch below, because it loads
	 * isShowFront_camera_switch. That field is a Boolean that stays null until then, and unboxing
	 * it in a condition would throw.
	 */
	private void continueTripRecordAfterAccessGate() {
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		OLMgrCtrl.GetCtrl().AddListener(mMyObdListener);
		initLoc();
		updateView();

		startBackgroundThread();
		// With the front camera enabled and usable, only the front camera is opened here; its
		// onOpened callback then opens the back camera. Otherwise only the back camera is opened.
		if (isShowFront_camera_switch && isCanDoubleCamera) {
			// When the screen is turned off and turned back on, the SurfaceTexture is
			// already
			// available, and "onSurfaceTextureAvailable" will not be called. In that case,
			// we can open
			// a camera and start preview from here (otherwise, we wait until the surface is
			// ready in
			// the SurfaceTextureListener).
			if (texture_front.isAvailable()) {
				openCamera(false, texture_front.getWidth(), texture_front.getHeight());
			} else {
				texture_front.setSurfaceTextureListener(mFrontTextureListener);
			}
		} else {
			if (texture_back.isAvailable()) {
				openCamera(true, texture_back.getWidth(), texture_back.getHeight());
			} else {
				texture_back.setSurfaceTextureListener(mBackTextureListener);
			}
		}
		// The map resume and sensor registration are paired with mMapView.onPause and
		// unregisterListener in onPause.
		mMapView.onResume();
		sm.registerListener(mOriListener, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Returns true only when the resolver yields 0. For any other action it hands the action, the
	 * reward video and a continuation runnable to the dispatcher. For actions 2, 3 and 4 it also
	 * finishes the activity. A false result makes onResume skip startup; startup may still happen
	 * later through the reward video or the runnable.
	 */
	private boolean ensureTripRecordAccessOnResume() {
		int resumeAction = FeatureAccessUtil.resolveTripRecordResumeAction(mTripRecordRewardPassed);
		// 0: access already granted
		if (resumeAction == 0) {
			return true;
		}
		FeatureAccessUtil.dispatchTripRecordAccessAction(this, resumeAction, isShowTripRecordAD, mTripRecordRewardVideo,
				new Runnable() {
					@Override
					public void run() {
						mTripRecordRewardPassed = true;
						continueTripRecordAfterAccessGate();
					}
				});
		if (resumeAction == 2
				|| resumeAction == 3
				|| resumeAction == 4) {
			finish();
		}
		return false;
	}

	private ImageView iv_Record, iv_Setting;
	private ImageButton cib_leftBtn;
	private CardView mLyMap = null;
	private TextureView.SurfaceTextureListener mBackTextureListener;
	private TextureView.SurfaceTextureListener mFrontTextureListener;
	private CameraDevice mCameraDevice_back;
	private CameraDevice mCameraDevice_front;
	/**
	 * Scratch reference that startPreview points at whichever device it is currently configuring.
	 */
	private CameraDevice myCameraDevice;
	/**
	 * Chooses the record button icon. Set true after screen-capture consent, and false by the stop
	 * click or by onPause when the service is running.
	 */
	private boolean isRecording = false;
	private TextView direction_text, waterTemperature, RotatingSpeed;
	private TextView totalMileage;
	private TextView totalTime;
	private TextView totalFuel;
	private LinearLayout ry_direction, ry_waterTemperature, ry_RotatingSpeed, ry_totalMileage, ry_totalTime, ry_totalFuel,
			Ly_details, ry_speed, ry_avgSpeed, ry_FuelShun, ry_avg_fuel;
	private TextView speed, avgSpeed, FuelShun, avg_fuel;
	/**
	 * Chosen in openCamera by chooseVideoSize. Both sizes are null until their camera is opened,
	 * and configureTransform and startPreview return early on null.
	 */
	private Size mPreviewSize_back;
	private Size mPreviewSize_font;

	/**
	 * Created in startBackgroundThread and nulled in stopBackgroundThread; a null handler tells a
	 * late onOpened that the screen has paused.
	 */
	private HandlerThread mBackgroundThread_back;
	private Handler mHandler_back;
	/**
	 * Only the back camera's session is kept here, so closeCamera stops repeating requests on the
	 * back camera alone.
	 */
	private CameraCaptureSession mPreviewSession;

	private HandlerThread mBackgroundThread_front;
	private Handler mHandler_front;

	/**
	 * Display switches loaded from settings by updateView; they are null until its first run.
	 */
	private Boolean isShowiv_speed, isShowiv_Time, isShowiv_avgfull, isShowiv_fuel, isShowiv_avgspeed, isShowrecording_switch,
			isShowFront_camera_switch, isShowiv_direction, isShowiv_WaterTemperature, isShowiv_rpm, isShowiv_tour,
			isShowiv_fullConsumption, isShowmap_switch, isShowTrip_data_switch;
	private MapView mMapView = null;

	private MyLocationSource myLocationSource = new MyLocationSource();

	/**
	 * 声明定位回调监听器
	 */
	private AMapLocationClient mLocationClient = null;
	private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();

	/**
	 * 记录是否第一次定位
	 */
	private boolean mIsFirst = true;

	/**
	 * 声明AMapLocationClientOption对象
	 */
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * 定位监听器
	 */
	private LocationSource.OnLocationChangedListener mListener = null;

	/**
	 * 定义手机旋转角度值
	 */
	private float mDxAngle = 0;

	/**
	 * Starts true; cleared when the front camera errors or fewer than two camera ids exist. After
	 * that, startup and updateView use the back camera only.
	 */
	private Boolean isCanDoubleCamera = true;

	/**
	 * Lets the front camera's onOpened open the back camera directly when its texture is ready.
	 */
	private boolean isInitCarme = true;

	// 获取方向传感器
	private Sensor mOrientationSensor;
	private SensorManager sm;
	// 定义角度变量
	private float mTargetDirection;

	// 方向传感器的监听器
	private final SensorEventListener mOriListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		// The screen rotation is refreshed before each reading so that a rotated display is
		// included in the heading. values[0] of the orientation sensor is the azimuth in degrees.
		@Override
		public void onSensorChanged(SensorEvent event) {
			// 获取手机旋转角度，重设方向
			updateOrientation();
			float direction = event.values[0] * -1.0f;
			mTargetDirection = normalizeDegree(direction);
			calculateOrientation0();
		}
	};

	// 重设角度精度
	private float normalizeDegree(float degree) {
		// Adding 720 keeps inputs down to -720 non-negative before the float remainder, which
		// would otherwise stay negative. Example: -30 gives 690 % 360 = 330, and 400 gives 1120 %
		// 360 = 40.
		return (degree + 720) % 360;
	}

	// 窗口创建方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tour, fuel and drive holders created here are reused by updateView, which clears
		// each one before refilling it.
		super.onCreate(savedInstanceState);
		mDRSample = new OLTourSample();
		mFuelInfo = new OLFuelCurInfo();
		mDRInfo = new OLDriveRecordCurInfo();
		mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
		projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		// Layout extends under the status bar with dark status icons; the tint manager paints the
		// bar only when the screen is not landscape.
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		if (!isLandScreen()) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);// 激活状态栏
			tintManager.setStatusBarTintResource(R.color.black); // 状态栏颜色
		} else {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(false);
			tintManager.setStatusBarTintResource(R.color.black); // 状态栏颜色
		}
		setContentView(R.layout.activity_trip_record);
		if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_TRIP_RECORD_ACCESS_PASSED, false)) {
			mTripRecordRewardPassed = true;
		}

		// Registers with the application's activity stack; onDestroy pops it again.
		VehicleMgrApp.mApp.pushActivity(this);
		// The cache is created inline and kept in mTripRecordVideoCache; the returned flag decides
		// whether an ad is shown at the gate.
		isShowTripRecordAD = BaseLoadAD.initDialogAdv(this,
				mTripRecordVideoCache = ACache.get(this, "watch_video_trip_record"), "watch_video_trip_record",
				"watch_video_trip_record");

		recordService = new RecordService();
		// Views and the map must exist before continueTripRecordAfterAccessGate touches them in
		// onResume.
		buildView(savedInstanceState);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		mOrientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The listeners are only built here. They are attached later, and only for a texture that
		// is not yet available when a camera needs it.
		mBackTextureListener = new SurfaceTextureListenerBlack();
		mFrontTextureListener = new SurfaceTextureListenerFont();
	}

	private void setLatLng(LatLng pos) {
		mLatLng = pos;
	}

	private void setIsFirst(boolean f) {
		mIsFirst = f;
	}

	private boolean isFirst() {
		return mIsFirst;
	}

	private void setMapZoom(float zoom) {
		mMapZoom = zoom;
	}

	/**
	 * Zooms out one level at a time until the region around mLatLng at mMapZoom contains
	 * mCarpoint. Example: starting at 15, if the car first fits at 13 the loop exits with i = 2.
	 * If it fits at once (i = 0), mIsFirst is cleared. The result is then clamped to at least 10.
	 * A zero latitude on either point counts as unset and skips the search.
	 */
	public void getZoom() {
		try {
			if (mLatLng != null && mCarpoint != null) {
				if (mLatLng.latitude != 0 && mCarpoint.latitude != 0) {
					Projection projection = mAMap.getProjection();
					int i = 0;
					while (true) {
						LatLngBounds visibleRegion = projection.getMapBounds(mLatLng, mMapZoom);
						// A region with equal corners cannot answer the contains test, so the
						// search stops and keeps the current zoom.
						if (visibleRegion.northeast.latitude != visibleRegion.southwest.latitude
								&& visibleRegion.northeast.longitude != visibleRegion.southwest.longitude) {
							if (!visibleRegion.contains(mCarpoint)) {
								mMapZoom = mMapZoom - 1;
								i++;
							} else {
								if (i == 0) {
									mIsFirst = false;
								}
								break;
							}
						} else {
							break;
						}
					}

					if (mMapZoom < 10) {
						mMapZoom = 10;
					}
				}
			}
		} catch (NullPointerException ex) {
			System.out.print(ex);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is destroyed only when initLoc created one; the map view's destroy
		// pairs with onCreate in buildView.
		if (mLocationClient != null) mLocationClient.onDestroy();
		mMapView.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	/**
	 * View创建好
	 * 
	 * @param savedInstanceState
	 */

	private void buildView(Bundle savedInstanceState) {

		// Binds all views and configures the map. It runs once from onCreate, before any camera or
		// location work.
		iv_Record = findViewById(R.id.iv_Record);
		iv_Setting = findViewById(R.id.iv_Setting);
		cib_leftBtn = findViewById(R.id.cib_leftBtn);
		time_tv = findViewById(R.id.time_tv);
		// The same pattern is set for both 12- and 24-hour modes, so the clock looks the same
		// whatever the system setting.
		time_tv.setFormat12Hour("yyyy/MM/dd HH:mm:ss");
		time_tv.setFormat24Hour("yyyy/MM/dd HH:mm:ss");

		mLyMap = findViewById(R.id.ly_map);
		mMapView = (MapView) findViewById(R.id.map);

		Ly_details = findViewById(R.id.Ly_details);
		// 行驶方向
		direction_text = findViewById(R.id.direction);
		// 冷却液温度
		waterTemperature = findViewById(R.id.waterTemperature);
		// 发动机转速
		RotatingSpeed = findViewById(R.id.RotatingSpeed);
		// 里程
		totalMileage = (TextView) findViewById(R.id.totalMileage);
		// 时间
		totalTime = (TextView) findViewById(R.id.totalTime);
		// 废油
		totalFuel = (TextView) findViewById(R.id.totalFuel);

		// 行驶方向
		ry_direction = (LinearLayout) findViewById(R.id.ry_direction);
		// 冷却液温度
		ry_waterTemperature = (LinearLayout) findViewById(R.id.ry_waterTemperature);
		// 速度
		ry_speed = (LinearLayout) findViewById(R.id.ry_speed);
		// 平均车速
		ry_avgSpeed = (LinearLayout) findViewById(R.id.ry_avgSpeed);
		// 发动机转速
		ry_RotatingSpeed = (LinearLayout) findViewById(R.id.ry_RotatingSpeed);
		// 瞬时油耗
		ry_FuelShun = (LinearLayout) findViewById(R.id.ry_FuelShun);
		// 百公里耗油
		ry_avg_fuel = (LinearLayout) findViewById(R.id.ry_avg_fuel);
		// 总里程
		ry_totalMileage = (LinearLayout) findViewById(R.id.ry_totalMileage);
		// 时间
		ry_totalTime = (LinearLayout) findViewById(R.id.ry_totalTime);
		// 废油
		ry_totalFuel = (LinearLayout) findViewById(R.id.ry_totalFuel);

		// 当前速度
		speed = (TextView) findViewById(R.id.speed);
		// 平均速度
		avgSpeed = (TextView) findViewById(R.id.avgSpeed);
		// 瞬时油耗
		FuelShun = (TextView) findViewById(R.id.fuelSHUN);
		// 百公里耗油
		avg_fuel = (TextView) findViewById(R.id.avg_fuel);

		cib_leftBtn.setOnClickListener(new OnClickBtnReturn());
		GradientDrawable gd = new GradientDrawable();
		// A radius of 360 rounds the map's background shape.
		gd.setCornerRadius(360);
		mMapView.setBackground(gd);
		// 创建地图对象
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.setOnMapLoadedListener(this);
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// With this custom source, the map's location marker is fed only through mListener by the
		// two location callbacks below.
		mAMap.setLocationSource(myLocationSource);
		mAMap.setMyLocationEnabled(true);
		mAMap.setTrafficEnabled(true);
		mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {

			}
		});
		myLocationStyle = new MyLocationStyle();
		// Follow mode keeps the map centered on each fix; the accuracy circle's fill and stroke
		// are set to transparent.
		myLocationStyle.interval(1000);// 定位间隔
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked));
		myLocationStyle.radiusFillColor(android.R.color.transparent);
		myLocationStyle.strokeColor(android.R.color.transparent);
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
		mAMap.setMyLocationStyle(myLocationStyle);

		texture_front = (AutoFitTextureView) findViewById(R.id.TextureView1);
		texture_back = (AutoFitTextureView) findViewById(R.id.TextureView2);

		iv_Setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ActivityTripRecord.this, ActivityRecordSetting.class);
				// Tells the settings screen whether a second camera was found usable.
				intent.putExtra("isCanDoubleCamera", isCanDoubleCamera);
				startActivity(intent);
			}
		});

		// When idle: if the service already reports running, the click stops that recording;
		// otherwise it asks for screen-capture consent, and recording starts in onActivityResult.
		// While recording: it stops the recording and the service, resets the icon and clears the
		// flag.
		iv_Record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isRecording) {
					OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("tour", "record_start");
					if (recordService.isRunning()) {
						recordService.stopRecord();
					} else {
						Intent captureIntent = projectionManager.createScreenCaptureIntent();
						startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
					}
				} else {
					iv_Record.setImageDrawable(getDrawable(R.drawable.record_star));
					recordService.stopRecord();
					Intent intent = new Intent(ActivityTripRecord.this, RecordService.class);
					stopService(intent);
					isRecording = false;
					recordService.stopSelf();
				}
			}
		});
	}

	// 计算旋转角度
	private void calculateOrientation0() {
		// 屏幕旋转角加上手机旋转角
		float direction = normalizeDegree(mTargetDirection * -1.0f + mDxAngle);

		if (direction >= 67.5 && direction <= 112.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.eastString));
		} else if (direction > 112.5 && direction < 157.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.eastsouthString));
		} else if (direction >= 157.5 && direction <= 202.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.southString));
		} else if (direction > 202.5 && direction < 247.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.westsouthString));
		} else if (direction >= 247.5 && direction <= 292.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.westString));
		} else if (direction > 292.5 && direction < 337.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.westnorthString));
		} else if (direction <= 22.5 || direction >= 337.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.northString));
		} else if (direction > 22.5 && direction < 67.5) {
			// 显示当前浏览角度
			direction_text.setText(this.getResources().getString(R.string.eastnorthString));
		}
	}

	/**
	 * Listener for the back texture. It opens the back camera once the surface exists and
	 * recomputes the transform when the size changes. It reads the view's own width and height
	 * rather than the callback arguments.
	 */
	public class SurfaceTextureListenerBlack implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
			openCamera(true, texture_back.getWidth(), texture_back.getHeight());
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
			configureTransform(true, width, height, mPreviewSize_back);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture texture) {
		}

	}

	/**
	 * Front-texture counterpart of SurfaceTextureListenerBlack; it opens the front camera, which
	 * in turn brings up the back camera.
	 */
	public class SurfaceTextureListenerFont implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
			openCamera(false, texture_front.getWidth(), texture_front.getHeight());
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
			configureTransform(false, width, height, mPreviewSize_font);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture texture) {
		}
	}

	/**
	 * Compares two {@code Size}s based on their areas.
	 */
	public static class CompareSizesByArea implements Comparator<Size> {

		@Override
		public int compare(Size lhs, Size rhs) {
			// We cast here to ensure the multiplications won't overflow
			return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
		}

	}

	// Picks the smallest size with the given aspect ratio that is at least width x height,
	// else the largest smaller one with that ratio, else the first choice
	private static Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
		List<Size> bigEnough = new ArrayList<>();
		List<Size> notBigEnough = new ArrayList<>();
		int w = aspectRatio.getWidth();
		int h = aspectRatio.getHeight();
		for (Size option : choices) {
			// The aspect test uses integer arithmetic. Example: 1920x1080 against 16:9 gives
			// 1920*9/16 = 1080, which matches.
			if (option.getHeight() == option.getWidth() * h / w) {
				if (option.getWidth() >= width && option.getHeight() >= height) {
					bigEnough.add(option);
				} else {
					notBigEnough.add(option);
				}
			}
		}

		if (bigEnough.size() > 0) {
			return Collections.min(bigEnough, new CompareSizesByArea());
		} else if (notBigEnough.size() > 0) {
			return Collections.max(notBigEnough, new CompareSizesByArea());
		} else {
			return choices[0];
		}
	}

	/**
	 * Returns the smallest output size that covers the view. For a portrait view (height at least
	 * width), the view dimensions are swapped before comparing. Example: view 1080x1920 requires
	 * width >= 1920 and height >= 1080; from 1920x1080 and 3840x2160 it picks 1920x1080. If
	 * nothing covers the view, the first choice is returned.
	 */
	private static Size chooseVideoSize(Size[] choices, int width, int height) {
		List<Size> bigEnough = new ArrayList<>();
		for (Size option : choices) {
			if (width > height) {
				if (option.getWidth() >= width && option.getHeight() >= height) {
					bigEnough.add(option);
				}
			} else {
				if (option.getWidth() >= height && option.getHeight() >= width) {
					bigEnough.add(option);
				}
			}
		}

		// Pick the smallest of those, assuming we found any
		if (bigEnough.size() > 0) {
			return Collections.min(bigEnough, new Comparator<Size>() {
				@Override
				public int compare(Size lhs, Size rhs) {
					return Long.signum(lhs.getWidth() * lhs.getHeight() - rhs.getWidth() * rhs.getHeight());
				}
			});
		} else {
			return choices[0];
		}
	}

	/**
	 * 用于获取一个camera实例
	 */
	final private CameraDevice.StateCallback mStateCallback_back = new CameraDevice.StateCallback() {

		@Override
		public void onOpened(CameraDevice cameraDevice) {
			// The background thread has stopped because the screen paused
			if (null == mHandler_back) {
				cameraDevice.close();
				mCameraOpenCloseLock.release();
				return;
			}
			mCameraDevice_back = cameraDevice;
			startPreview(true);
			mCameraOpenCloseLock.release();
			if (null != texture_back) {
				configureTransform(true, texture_back.getWidth(), texture_back.getHeight(), mPreviewSize_back);
			}
		}

		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			mCameraOpenCloseLock.release();
			cameraDevice.close();
			mCameraDevice_back = null;
		}

		@Override
		public void onError(CameraDevice cameraDevice, int error) {
			mCameraOpenCloseLock.release();
			cameraDevice.close();
			mCameraDevice_back = null;
			// A camera error hides the back preview for the rest of this instance's visible life,
			// until updateView or a layout change runs again.
			texture_back.setVisibility(View.GONE);
		}

	};

	/**
	 * Mirrors the back callback for the front camera, then chains the back camera: it opens it
	 * directly when its texture is ready, or attaches the listener that will open it.
	 */
	final private CameraDevice.StateCallback mStateCallback_front = new CameraDevice.StateCallback() {

		@Override
		public void onOpened(CameraDevice cameraDevice) {
			// The background thread has stopped because the screen paused
			if (null == mHandler_front) {
				cameraDevice.close();
				mCameraOpenCloseLock_front.release();
				return;
			}
			mCameraDevice_front = cameraDevice;
			startPreview(false);
			mCameraOpenCloseLock_front.release();
			if (null != texture_front) {
				configureTransform(false, texture_front.getWidth(), texture_front.getHeight(), mPreviewSize_font);
			}
			// 前摄像头打开后再打开后摄像头
			if (texture_back.isAvailable() && isInitCarme) {
				openCamera(true, texture_back.getWidth(), texture_back.getHeight());
			} else {
				texture_back.setSurfaceTextureListener(mBackTextureListener);
			}
		}

		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			mCameraOpenCloseLock_front.release();
			cameraDevice.close();
			mCameraDevice_front = null;
		}

		@Override
		public void onError(CameraDevice cameraDevice, int error) {
			mCameraOpenCloseLock_front.release();
			cameraDevice.close();
			mCameraDevice_front = null;
			texture_front.setVisibility(View.GONE);
			// Clearing the flag makes later resumes and updateView fall back to the back camera
			// only.
			isCanDoubleCamera = false;
		}

	};

	/**
	 * Returns silently without camera permission or while finishing. It waits up to 2.5 s for this
	 * camera's semaphore, and the matching state callback or a catch block releases it. The back
	 * camera uses the first camera id and the front camera the second. When fewer than two ids
	 * exist, the front request releases its lock, disables dual cameras and opens the back camera
	 * instead.
	 */
	private void openCamera(boolean isBack, int width, int height) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
		CameraCharacteristics characteristics;
		String cameraId;
		Size[] mSize;
		try {
			if (!getSemaphore(isBack).tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				throw new RuntimeException("Time out waiting to lock camera opening.");
			}
			if (isBack) {
				// The preview size is fixed here before the device opens, so startPreview in
				// onOpened can size the buffer from it.
				cameraId = manager.getCameraIdList()[0];
				characteristics = manager.getCameraCharacteristics(cameraId);
				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
				if (map == null) {
					throw new RuntimeException("Cannot get available preview/video sizes");
				}
				mSize = map.getOutputSizes(MediaRecorder.class);
				mPreviewSize_back = chooseVideoSize(mSize, width, height);
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					texture_back.setAspectRatio(0, 0);
				} else {
					texture_back.setAspectRatio(0, 0);
				}
				configureTransform(true, width, height, mPreviewSize_back);

				// A null handler delivers the state callbacks on the calling thread's looper.
				manager.openCamera(cameraId, mStateCallback_back, null);
			} else {
				if (manager.getCameraIdList().length < 2) {
					mCameraOpenCloseLock_front.release();
					isCanDoubleCamera = false;
					texture_front.setVisibility(View.GONE);
					if (texture_back.isAvailable()) {
						openCamera(true, texture_back.getWidth(), texture_back.getHeight());
					} else {
						texture_back.setSurfaceTextureListener(mBackTextureListener);
					}
					return;
				}
				cameraId = manager.getCameraIdList()[1];
				characteristics = manager.getCameraCharacteristics(cameraId);
				StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
				if (map == null) {
					throw new RuntimeException("Cannot get available preview/video sizes");
				}
				mSize = map.getOutputSizes(MediaRecorder.class);
				mPreviewSize_font = chooseVideoSize(mSize, width, height);
				texture_front.setAspectRatio(0, 0);
				configureTransform(false, width, height, mPreviewSize_font);

				manager.openCamera(cameraId, mStateCallback_front, null);
			}

		} catch (CameraAccessException e) {
			// Releasing here lets a later openCamera acquire the lock instead of timing out.
			getSemaphore(isBack).release();
		} catch (NullPointerException e) {
			// Currently an NPE is thrown when the Camera2API is used but not supported on the
			// device this code runs.
			getSemaphore(isBack).release();
		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera opening.");
		}

	}

	/**
	 * Returns early when either texture or the preview size is missing. For 90 or 270 rotation,
	 * the swapped buffer is centered on the view and scaled to cover it. It is then rotated by
	 * 90*(rotation-2): -90 for ROTATION_90 and +90 for ROTATION_270. Example: view 1920x1080 with
	 * preview 1920x1080 gives scale max(1080/1080, 1920/1920) = 1.
	 */
	private void configureTransform(boolean isBack, int viewWidth, int viewHeight, Size previewSize) {
		if (null == texture_front) {
			return;
		}
		if (null == texture_back) {
			return;
		}
		if (null == previewSize) {
			return;
		}
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		Matrix matrix = new Matrix();
		RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
		RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();

		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
			matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
			float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
			matrix.postScale(scale, scale, centerX, centerY);
			matrix.postRotate(90 * (rotation - 2), centerX, centerY);
		} else if (Surface.ROTATION_180 == rotation) {
			matrix.postRotate(180, centerX, centerY);
		} else {
			matrix.postRotate(0, centerX, centerY);
		}
		if (isBack) {
			texture_back.setTransform(matrix);
		} else {
			texture_front.setTransform(matrix);
		}

	}

	/**
	 * Picks the size, device and handler for one camera and returns quietly when the texture, size
	 * or device is missing. It then builds a preview request aimed at a new Surface over the
	 * texture. When the session is configured, it turns on continuous video autofocus and repeats
	 * the request on that camera's handler.
	 */
	private void startPreview(Boolean isBack) {
		Size mPreviewSize;
		if (!isBack) {
			mPreviewSize = mPreviewSize_font;
		} else {
			mPreviewSize = mPreviewSize_back;
		}

		if (!getTexture(isBack).isAvailable() || null == mPreviewSize) {
			return;
		}
		final Handler previewHandler;
		if (isBack) {
			if (null == mCameraDevice_back) {
				return;
			}
			myCameraDevice = mCameraDevice_back;
			previewHandler = mHandler_back;
		} else {
			if (null == mCameraDevice_front) {
				return;
			}
			myCameraDevice = mCameraDevice_front;
			previewHandler = mHandler_front;
		}
		try {
			SurfaceTexture texture = getTexture(isBack).getSurfaceTexture();
			// The buffer must match the chosen size before the Surface is wrapped, or the camera
			// would fill a buffer of the view's default size.
			texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
			final CaptureRequest.Builder previewBuilder = myCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			Surface previewSurface = new Surface(texture);
			previewBuilder.addTarget(previewSurface);
			myCameraDevice.createCaptureSession(Arrays.asList(previewSurface),
					new CameraCaptureSession.StateCallback() {

						@Override
						public void onConfigured(CameraCaptureSession session) {
							if (isBack) {
								mPreviewSession = session;
							}
							// The device may be closed between creating the session and its
							// configuration; the request is then dropped.
							if (isBack && null == mCameraDevice_back) {
								return;
							}
							if (!isBack && null == mCameraDevice_front) {
								return;
							}
							try {
								previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
										CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
								session.setRepeatingRequest(previewBuilder.build(), null, previewHandler);
							} catch (CameraAccessException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onConfigureFailed(CameraCaptureSession session) {
							if (ActivityTripRecord.this != null) {
								StaticTools.ShowToast("Failed", 0);
							}

						}
					}, isBack ? mHandler_back : mHandler_front);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	private AutoFitTextureView texture_back;
	private AutoFitTextureView texture_front;

	/**
	 * One permit per camera, held from the open request until its state callback runs, so two
	 * opens of the same camera never overlap.
	 */
	private Semaphore mCameraOpenCloseLock = new Semaphore(1);
	private Semaphore mCameraOpenCloseLock_front = new Semaphore(1);
	private int mSensorOrientation;

	/**
	 * Refreshes the record icon and the visibility switches from settings, then fills the figures
	 * for the selected vehicle from the drive-record and fuel managers. Missing values show "----"
	 * or "00". It runs after the gate and on most OBD listener events.
	 */
	public void updateView() {
		if (!isRecording) {
			iv_Record.setImageDrawable(getDrawable(R.drawable.record_star));
		} else {
			iv_Record.setImageDrawable(getDrawable(R.drawable.record_stop));
		}
		isShowiv_direction = OLMgrCtrl.GetCtrl().SettingGetRecordShowDirection(this);
		isShowiv_WaterTemperature = OLMgrCtrl.GetCtrl().SettingGetRecordShowWaterTemperature(this);
		isShowiv_rpm = OLMgrCtrl.GetCtrl().SettingGetRecordShowRPM(this);
		isShowiv_tour = OLMgrCtrl.GetCtrl().SettingGetRecordTour(this);
		isShowiv_Time = OLMgrCtrl.GetCtrl().SettingGetRecordTime(this);
		isShowiv_fuel = OLMgrCtrl.GetCtrl().SettingGetRecordfuel(this);
		isShowiv_speed = OLMgrCtrl.GetCtrl().SettingGetRecordSpeed(this);
		isShowiv_avgspeed = OLMgrCtrl.GetCtrl().SettingGetRecordavgspeed(this);
		isShowiv_fullConsumption = OLMgrCtrl.GetCtrl().SettingGetRecordfullConsumption(this);
		isShowiv_avgfull = OLMgrCtrl.GetCtrl().SettingGetRecordavgfull(this);
		isShowrecording_switch = OLMgrCtrl.GetCtrl().SettingGetRecordrecording(this);
		isShowmap_switch = OLMgrCtrl.GetCtrl().SettingGetRecordmap(this);
		isShowFront_camera_switch = OLMgrCtrl.GetCtrl().SettingGetRecordFrontCamera(this);
		isShowTrip_data_switch = OLMgrCtrl.GetCtrl().SettingGetRecordTripData(this);

		if (isShowFront_camera_switch && isCanDoubleCamera) {
			texture_front.setVisibility(View.VISIBLE);
		} else {
			texture_front.setVisibility(View.GONE);
		}

		if (isShowmap_switch) {
			mLyMap.setVisibility(View.VISIBLE);
		} else {
			mLyMap.setVisibility(View.GONE);
		}
		if (isShowTrip_data_switch) {
			Ly_details.setVisibility(View.VISIBLE);
		} else {
			Ly_details.setVisibility(View.GONE);
		}

		if (isShowiv_direction) {
			ry_direction.setVisibility(View.VISIBLE);
		} else {
			ry_direction.setVisibility(View.GONE);
		}
		if (isShowiv_WaterTemperature) {
			ry_waterTemperature.setVisibility(View.VISIBLE);
		} else {
			ry_waterTemperature.setVisibility(View.GONE);
		}
		if (isShowiv_rpm) {
			ry_RotatingSpeed.setVisibility(View.VISIBLE);
		} else {
			ry_RotatingSpeed.setVisibility(View.GONE);
		}
		if (isShowiv_tour) {
			ry_totalMileage.setVisibility(View.VISIBLE);
		} else {
			ry_totalMileage.setVisibility(View.GONE);
		}
		if (isShowiv_Time) {
			ry_totalTime.setVisibility(View.VISIBLE);
		} else {
			ry_totalTime.setVisibility(View.GONE);
		}
		if (isShowiv_fuel) {
			ry_totalFuel.setVisibility(View.VISIBLE);
		} else {
			ry_totalFuel.setVisibility(View.GONE);
		}
		if (isShowiv_speed) {
			ry_speed.setVisibility(View.VISIBLE);
		} else {
			ry_speed.setVisibility(View.GONE);
		}
		if (isShowiv_avgspeed) {
			ry_avgSpeed.setVisibility(View.VISIBLE);
		} else {
			ry_avgSpeed.setVisibility(View.GONE);
		}

		if (isShowiv_fullConsumption) {
			ry_FuelShun.setVisibility(View.VISIBLE);
		} else {
			ry_FuelShun.setVisibility(View.GONE);
		}
		if (isShowiv_avgfull) {
			ry_avg_fuel.setVisibility(View.VISIBLE);
		} else {
			ry_avg_fuel.setVisibility(View.GONE);
		}

		mCurVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

		// 冷却液温度
		OLMonitorItemValue mOLMonitorItemValue = new OLMonitorItemValue();
		OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1040, mOLMonitorItemValue);
		String mwatertemp = mOLMonitorItemValue.stringValue;

		if (mwatertemp != null && !mwatertemp.isEmpty()) {
			waterTemperature.setText(mwatertemp);
		} else {
			waterTemperature.setText("----");
		}

		OLMonitorItemValue mOLMonitorItemValue_Coolant = new OLMonitorItemValue();
		OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1099, mOLMonitorItemValue_Coolant);

		// 发动机转速
		OLMonitorItemValue mOLMonitorItemValue_n = new OLMonitorItemValue();
		OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1051, mOLMonitorItemValue_n);
		String m_n = mOLMonitorItemValue_n.stringValue;
		if (m_n != null && !m_n.isEmpty()) {
			RotatingSpeed.setText(m_n);
		} else {
			RotatingSpeed.setText("00");

		}
		// 实时车速
		OLMonitorItemValue mOLMonitorItemValue_s = new OLMonitorItemValue();
		OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mCurVehicleUuid, 1052, mOLMonitorItemValue_s);
		String m_s = mOLMonitorItemValue_s.stringValue;
		if (m_s != null && !m_s.isEmpty()) {
			speed.setText(m_s);
		} else {
			speed.setText("00");
		}
		// 平均车速
		OLMonitorItemValue mOLMonitorItemValue_Avg = new OLMonitorItemValue();
		// Same item id as the current-speed read above, taken through the averaging call.
		OLMgrCtrl.GetCtrl().mMgrDR.GetAVGMonitorItemValue(mCurVehicleUuid, 1052, mOLMonitorItemValue_Avg);
		String m_Avg = mOLMonitorItemValue_Avg.stringValue;
		if (m_Avg != null && !m_Avg.isEmpty()) {
			avgSpeed.setText(m_Avg);
		} else {
			avgSpeed.setText("00");
		}

		// 里程，时间，瞬时耗油
		mDRInfo.Clear();
		OLMgrCtrl.GetCtrl().mMgrDR.GetCurTourInfo(mCurVehicleUuid, mDRInfo);

		mFuelInfo.Clear();
		OLMgrCtrl.GetCtrl().mMgrFuel.GetCurTourInfo(mCurVehicleUuid, mFuelInfo);

		mDRSample.Clear();
		OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(mCurVehicleUuid, mDRSample);

		// 瞬时耗油
		if ((mFuelInfo.instantGas) == 0f) {
			FuelShun.setText("0.00");
		} else {
			FuelShun.setText(String.format("%.01f", (mFuelInfo.instantGas)));
		}
		// 百公里燃料
		if (mFuelInfo.avgGas < 50) {
			avg_fuel.setText(String.format("%.02f", mFuelInfo.avgGas));
		} else {
			double DrvTime = (mDRInfo.driveTime + mDRInfo.idlingTime) / 3600.0;// 驾驶时间h
			double drvGas = mFuelInfo.dynamicGasUse + mFuelInfo.staticGasUse;
			avg_fuel.setText(String.format("%.02f", drvGas / DrvTime));

		}
		// 里程
		double totalM = (double) (mDRInfo.driveDistance);
		totalM = totalM / 1000;
		totalMileage.setText(String.format("%.3f", totalM));
		// 时间
		int totalT = mDRInfo.idlingTime + mDRInfo.driveTime;
		int hour = totalT / 3600;
		int minute = (totalT % 3600) / 60;
		int second = totalT % 60;
		totalTime.setText(String.format("%d:%02d:%02d", hour, minute, second));
		// 油耗
		double drvGas = mFuelInfo.dynamicGasUse + mFuelInfo.staticGasUse;
		totalFuel.setText(String.format("%.01f", drvGas));
	}

	/**
	 * 监听设备事件
	 */
	public class MyObdListener extends MgrObd.MyobdListen {
		public void OnTourBegined() {

		}

		public void OnTourPause(OLTourSample curS) {
		}

		public void OnTourResume() {
		}

		public void OnTourFinished(OLTourSample curS) {
		}

		public void OnVehicleSelChanged() {
			updateView();
		}

		public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent status) {
			super.OnVehicleStatusUpdated(vehicleUuid, status);
		}

		public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
			updateView();
		}

		public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
			updateView();

		}

		public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {

		}

		public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
			updateView();
		}

		public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
			updateView();
		}

		public void OnUserLogout() {
			super.OnUserLogout();
			updateView();

		}
	}

	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * One listener serves two sources: the AMap SDK client's fixes and the app location manager's
	 * Location fixes. Both update mLatLng, center the map on the first fix, publish to MgrNavi and
	 * forward to the map marker.
	 */
	public class MyAMapLocationListener implements AMapLocationListener, OLMgrLocation.PosListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位onLocationChanged TripRecord");
			if (amapLocation != null) {
				// Error code 0 marks a successful fix; any other code is only logged.
				if (amapLocation.getErrorCode() == 0) {
					// 定位成功回调信息，设置相关消息
					setLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));

					// Only the first fix moves the map: zoom 15 when there is no car point,
					// otherwise the zoom from getZoom, then a separate move to center it.
					if (isFirst()) {
						setIsFirst(false);
						if (mCarpoint == null) {
							setMapZoom(15);
						} else {
							getZoom();
						}

						mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
						mAMap.moveCamera(CameraUpdateFactory.changeLatLng(
								new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
					}

					MgrNavi.instance().setCurAMapLocation(amapLocation);
					if (mListener != null)
						mListener.onLocationChanged(amapLocation);

					if (isFollowing) {

					}

				} else {
					// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError",
							"location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
				}
			}
		}

		@Override
		public void onLocationChanged(Location loc) {
			// Converts to integer units of 1e-5 degrees for GpsTransform, which rewrites the point
			// in place, and then back to degrees. Example: longitude 116.397128 becomes 11639712,
			// then 116.39712 before the transform. The casts truncate rather than round.
			if (loc == null || mMapView == null) {
				return;
			}
			OLShapePoint pt = new OLShapePoint();
			pt.x = (int) (loc.getLongitude() * 100000.0);
			pt.y = (int) (loc.getLatitude() * 100000.0);

			OLMgrCtrl.GetCtrl().GpsTransform(pt);
			double lat = (double) pt.y / 100000.0;
			double lon = (double) pt.x / 100000.0;
			StringBuilder mStringBuilder = new StringBuilder();
			mStringBuilder.append("onLocationChanged : y=").append(lat)
					.append("\tx=").append(lon);

			Location l = new Location(loc);
			l.setLatitude(lat);
			l.setLongitude(lon);
			// The copied Location keeps the original's other fields but gets the transformed
			// coordinates and an accuracy of 1.
			l.setAccuracy(1);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			setLatLng(new LatLng(lat, lon));

			if (isFirst()) {
				setIsFirst(false); // 设置第一次标记为false

				if (mCarpoint == null) {
					setMapZoom(15); // 缩放等级 15
				} else {
					getZoom();
				}

				mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));// 设置缩放等级
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));// 将地图移动到定位点
			}

			MgrNavi.instance().setCurAMapLocationPoint(loc);
			if (mListener != null)
				mListener.onLocationChanged(l);
			// A fix from the location manager stops the SDK client and unregisters it, so the two
			// sources do not keep competing after the first manager fix.
			if (mLocationClient != null) {
				mLocationClient.stopLocation();// 停止定位
				mLocationClient.unRegisterLocationListener(myAMapLocationListener);
			}
			if (isFollowing) {

			}
		}
	}

	/**
	 * 实现绑定相关接口。
	 */
	public class MyLocationSource implements LocationSource {
		@Override
		public void activate(OnLocationChangedListener listener) {
			setLocationListener2(listener);
		}

		@Override
		public void deactivate() {
			setLocationListener2(null);
		}
	}

	private void setLocationListener2(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Any earlier client is destroyed before a new one is made, so repeated resumes do not leave
	 * several clients running. It requests one high-accuracy fix with address and active Wi-Fi
	 * scan, and mock locations are refused. Exceptions are printed, and the zoom and
	 * position-manager registration below still run; onPause removes that registration.
	 */
	private void initLoc() {
		try {
			VehicleMgrApp.initAmapSdkIfNeeded(this);
			// 初始化定位
			if (mLocationClient != null) mLocationClient.onDestroy();
			mLocationClient = new AMapLocationClient(this);
			// 设置定位回调监听
			mLocationClient.setLocationListener(myAMapLocationListener);
			// 初始化AMapLocationClientOption对象
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

			// 获取一次定位结果
			mLocationOption.setOnceLocation(true);
			// 设置是否返回地址信息
			mLocationOption.setNeedAddress(true);
			// 设置是否强制刷新WIFI
			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置
			mLocationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000);
			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(15)); // 地图显示比例
		OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(myAMapLocationListener);
	}

	private void updateOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		// getOrientation returns the display rotation constant: 1 maps to 90, 3 to -90, 2 to 180
		// and anything else to 0.
		int rotation = display.getOrientation();
		if (rotation == 1) {
			mDxAngle = 90;
		} else if (rotation == 3) {
			mDxAngle = -90;
		} else if (rotation == 2) {
			mDxAngle = 180;
		} else {
			mDxAngle = 0;
		}
	}

	@Override
	public void onMapLoaded() {
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(mMapZoom));
	}

	@Override
	public void onPause() {
		super.onPause();
		OLMgrCtrl.GetCtrl().RemoveListener(mMyObdListener);
		closeCamera();
		stopBackgroundThread();

		mMapView.onPause();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.unRegisterLocationListener(myAMapLocationListener);
		}
		OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(myAMapLocationListener);
		sm.unregisterListener(mOriListener);

		if (recordService.isRunning()) {
			recordService.stopRecord();
			stopService(new Intent(this, RecordService.class));
			isRecording = false;
		}
	}

	/**
	 * The front thread is created only when the front camera will be used; the back thread is
	 * always created. The handler callbacks return false, so messages go to default handling.
	 */
	private void startBackgroundThread() {
		if (isShowFront_camera_switch && isCanDoubleCamera) {
			mBackgroundThread_front = new HandlerThread("Camera_front");
			mBackgroundThread_front.start();
			mHandler_front = new Handler(mBackgroundThread_front.getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					return false;
				}
			});
		}
		mBackgroundThread_back = new HandlerThread("Camera_back");
		mBackgroundThread_back.start();
		mHandler_back = new Handler(mBackgroundThread_back.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
	}

	/**
	 * Returns at once if the back thread was never started. Each thread's handler queue is cleared
	 * before it quits and is joined. The fields are nulled only after a successful join, so an
	 * interrupted join leaves them set.
	 */
	private void stopBackgroundThread() {
		if (null == mBackgroundThread_back) {
			return;
		}
		mHandler_back.removeCallbacksAndMessages(null);
		if (null != mBackgroundThread_front) {
			mHandler_front.removeCallbacksAndMessages(null);
			mBackgroundThread_front.quitSafely();
			try {
				mBackgroundThread_front.join();
				mBackgroundThread_front = null;
				mHandler_front = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mBackgroundThread_back.quitSafely();
		try {
			mBackgroundThread_back.join();
			mBackgroundThread_back = null;
			mHandler_back = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the back lock without waiting, then closes the back session and device whether or not
	 * the lock was obtained; the lock is released only if it was taken. The front device closes 2
	 * s later on a Timer thread, and only when the front lock is free at this moment. An open
	 * still in progress is closed by its own onOpened instead.
	 */
	private void closeCamera() {
		boolean isBackLocked = false;
		try {
			isBackLocked = mCameraOpenCloseLock.tryAcquire(0, TimeUnit.MILLISECONDS);
			if (null != mPreviewSession) {
				try {
					mPreviewSession.stopRepeating();
					mPreviewSession.abortCaptures();
				} catch (CameraAccessException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mPreviewSession.close();
				mPreviewSession = null;
			}
			if (null != mCameraDevice_back) {
				mCameraDevice_back.close();
				mCameraDevice_back = null;
			}
			if (Boolean.TRUE.equals(isShowFront_camera_switch) && isCanDoubleCamera
					&& mCameraOpenCloseLock_front.tryAcquire(0, TimeUnit.MILLISECONDS)) {
				Timer timer = new Timer();

				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (null != mCameraDevice_front) {
							mCameraDevice_front.close();
							mCameraDevice_front = null;
						}
						mCameraOpenCloseLock_front.release();
					}
				}, 2000);
			}

		} catch (InterruptedException e) {
			throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
		} finally {

			if (isBackLocked) {
				mCameraOpenCloseLock.release();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!ensureTripRecordAccessOnResume()) {
			return;
		}
		continueTripRecordAfterAccessGate();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (texture_back.isAvailable()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(RelativeLayout.LayoutParams) texture_back.getLayoutParams());
				if (texture_back.getWidth() > texture_back.getHeight()) {
					layoutParams.width = texture_back.getWidth();
					layoutParams.height = texture_back.getHeight();
				} else {
					layoutParams.width = texture_back.getHeight();
					layoutParams.height = texture_back.getWidth();
				}

				texture_back.setLayoutParams(layoutParams);
				configureTransform(true, texture_back.getWidth(), texture_back.getHeight(), mPreviewSize_back);
			}
			if (texture_front.isAvailable()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(RelativeLayout.LayoutParams) texture_front.getLayoutParams());
				if (texture_front.getWidth() > texture_front.getHeight()) {
					layoutParams.width = texture_front.getWidth();
					layoutParams.height = texture_front.getHeight();
				} else {
					layoutParams.width = texture_front.getHeight();
					layoutParams.height = texture_front.getWidth();
				}

				texture_front.setLayoutParams(layoutParams);
				configureTransform(false, texture_front.getWidth(), texture_front.getHeight(), mPreviewSize_font);
			}

		} else {
			if (texture_back.isAvailable()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(RelativeLayout.LayoutParams) texture_back.getLayoutParams());
				if (texture_back.getWidth() > texture_back.getHeight()) {
					layoutParams.width = texture_back.getHeight();
					layoutParams.height = texture_back.getWidth();
				} else {
					layoutParams.width = texture_back.getWidth();
					layoutParams.height = texture_back.getHeight();
				}

				texture_back.setLayoutParams(layoutParams);
				configureTransform(true, texture_back.getWidth(), texture_back.getHeight(), mPreviewSize_back);
			}
			if (texture_front.isAvailable()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(RelativeLayout.LayoutParams) texture_front.getLayoutParams());
				if (texture_front.getWidth() > texture_front.getHeight()) {
					layoutParams.width = texture_front.getHeight();
					layoutParams.height = texture_front.getWidth();
				} else {
					layoutParams.width = texture_front.getWidth();
					layoutParams.height = texture_front.getHeight();
				}

				texture_front.setLayoutParams(layoutParams);
				configureTransform(false, texture_front.getWidth(), texture_front.getHeight(), mPreviewSize_font);
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RECORD_REQUEST_CODE && resultCode == RESULT_OK) {
			if (!recordService.isRunning()) {
				Intent intent = new Intent(this, RecordService.class);
				intent.putExtra("code", resultCode);
				intent.putExtra("data", data);
				if (isLandScreen()) {
					intent.putExtra("screen", 1);
				} else {
					intent.putExtra("screen", 0);
				}
				intent.putExtra("isSound", isShowrecording_switch);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
				} else {
					startService(intent);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				int isLandScreen;
				if (isLandScreen()) {
					isLandScreen = 1;
				} else {
					isLandScreen = 0;
				}
				recordService.startRecord(isLandScreen, isShowrecording_switch);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			iv_Record.setImageDrawable(getDrawable(R.drawable.record_stop));
			isRecording = true;
		}
	}

	@Override
	public void procRecognizeCmdId(int arg0) {

	}

	/**
	 * Maps the isBack flag to the back or front open lock; openCamera uses it both to acquire and
	 * to release.
	 */
	private Semaphore getSemaphore(boolean isBack) {
		if (isBack) {
			return mCameraOpenCloseLock;
		} else {
			return mCameraOpenCloseLock_front;
		}

	}

	/**
	 * Maps the isBack flag to the back or front texture view for startPreview.
	 */
	private AutoFitTextureView getTexture(boolean isBack) {
		if (isBack) {
			return texture_back;
		} else {
			return texture_front;
		}

	}

}
