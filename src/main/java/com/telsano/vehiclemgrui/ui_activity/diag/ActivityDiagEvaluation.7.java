package com.telsano.vehiclemgrui.ui_activity.diag;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.model.EnoughClickItem;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.service.RecordService;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.AirCenterView;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.ReportDetail;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {

	private ImageView iv_frontCarme,iv_brackCarme;

	private AirCenterView mAirCenterView;

	private MyTextView big_speed;

	private TextView tv_engine_speed, tv_acc,tv_throttle, tv_total_distance, tv_total_time;

	private ImageView iv_Start;

	private RelativeLayout end_ly;
	private CheckBox cb_end_type1, cb_end_type2, cb_end_type3;

	private PercentRelativeLayout percentLy;

	Handler hand;

	private String City, CityCode;

	private Double lat, lon;

	private RecyclerView mRecView;

	private SampleDataAdapter mDataAdapter;

	private OLMgrUser mMgrUser;

	protected OLVehicleInfo mVehicleInfo;

	/**
	 * A {@link Semaphore} taken before closing the back camera.
	 */
	private Semaphore mCameraOpenCloseLock = new Semaphore(10);

	/**
	 * A {@link Semaphore} taken before closing the front camera.
	 */
	private Semaphore mCameraOpenCloseLock_front = new Semaphore(10);

	/**
	 * An additional thread for running tasks that shouldn't block the UI.
	 */
	private HandlerThread mBackgroundThread_back;

	private HandlerThread mBackgroundThread_front;

	private Handler mHandler_back;

	private Handler mHandler_front;

	private Handler mHandlerThread;
	/**
	 * The opened back and front {@link CameraDevice}s.
	 */
	private CameraDevice mCameraDevice_back, mCameraDevice_front;
	CameraDevice myCameraDevice;

	/**
	 * A {@link CameraCaptureSession } for camera preview.
	 */
	private CameraCaptureSession mPreviewSession_back;
	private CameraCaptureSession mPreviewSession_font;

	/**
	 * The {@link CaptureRequest.Builder} for the camera preview.
	 */
	private CaptureRequest.Builder mPreviewBuilder;

	/**
	 * {@link Timer}
	 */
	private Timer timer;

	private TimerTask timerTask;

	private int current_speed = 0;

	private TextView tip_tv;
	/**
	 * The {@link Size} of camera preview.
	 */
	private Size mPreviewSize_back, mPreviewSize_font;

	private ImageView btn_setting;

	private boolean isShowSetting;

	private boolean cb_endType1, cb_endType2, cb_endType3;

	private Boolean isDestroy;

	public float engine_speed_val;

	private boolean test;

	/**
	 * Racing log
	 */
	private String LogContent;

	private String callbackContent;

	private SimpleDateFormat format0;

	/**
	 * Evaluation report detail
	 */
	private ReportDetail mReportDetail;

	/**
	 * Racing log
	 */
	private LogModel mLogModel;

	/**
	 * Racing this trip Summary
	 */
	private RecordingObject mRecordingObject;

	/**
	 * Whether recording has begun.
	 */
	private boolean isBeginRecord;

	float totalDistance;
	float accG;
	long totalT;
	String throttle;

	private int status;

	private int writeNumber;
	private long mlPreWriteTc, mSpanTc;

	private String Logjson, Recordjson;

	public static String getCallbackContent(ActivityDiagEvaluation act) {
		return act.callbackContent;
	}

	public static CameraCaptureSession getPreviewSessionFont(ActivityDiagEvaluation act) {
		return act.mPreviewSession_font;
	}

	public static void setIsShowSetting(ActivityDiagEvaluation act, boolean IsShowSetting) {
		act.isShowSetting = IsShowSetting;
	}

	public static boolean getCbEndType1(ActivityDiagEvaluation act) {
		return act.cb_endType1;
	}

	public static Size getPreviewSizeBack(ActivityDiagEvaluation act) {
		return act.mPreviewSize_back;
	}

	public static void setLat(ActivityDiagEvaluation act, Double lat) {
		act.lat = lat;
	}

	public static boolean getCbEndType2(ActivityDiagEvaluation act) {
		return act.cb_endType2;
	}

	public static Size getPreviewSizeFont(ActivityDiagEvaluation act) {
		return act.mPreviewSize_font;
	}

	public static void setLon(ActivityDiagEvaluation act, Double lon) {
		act.lon = lon;
	}

	public static boolean getCbEndType3(ActivityDiagEvaluation act) {
		return act.cb_endType3;
	}

	public static RecordingObject getRecordingObject(ActivityDiagEvaluation act) {
		return act.mRecordingObject;
	}

	public static void setCameraDeviceBack(ActivityDiagEvaluation act, CameraDevice d) {
		act.mCameraDevice_back = d;
	}

	public static CheckBox getEndType1Box(ActivityDiagEvaluation act) {
		return act.cb_end_type1;
	}

	public static long getSpanTc(ActivityDiagEvaluation act) {
		return act.mSpanTc;
	}

	public static void setCameraDeviceFront(ActivityDiagEvaluation act, CameraDevice d) {
		act.mCameraDevice_front = d;

	}

	public static CheckBox getEndType2Box(ActivityDiagEvaluation act) {
		return act.cb_end_type2;
	}

	public static long getPreWriteTc(ActivityDiagEvaluation act) {
		return act.mlPreWriteTc;
	}

	public static void setHandlerThread(ActivityDiagEvaluation act, Handler handThread) {
		act.mHandlerThread = handThread;
	}

	public static CheckBox getEndType3Box(ActivityDiagEvaluation act) {
		return act.cb_end_type3;
	}

	public static PercentRelativeLayout getPercentLy(ActivityDiagEvaluation act) {
		return act.percentLy;
	}

	public static void setPreviewSessionBack(ActivityDiagEvaluation act, CameraCaptureSession session) {
		act.mPreviewSession_back = session;

	}

	/**
	 * Starts the camera preview on the back or front texture.
	 */
	private void startPreview(Boolean isBack) {

		// Nothing is started unless the preview texture is available and the preview size for the
		// chosen camera is set.
		Size size = isBack ? mPreviewSize_back : mPreviewSize_font;
		if (!getTexture(isBack).isAvailable() || null == size) {
			return;
		}
		CameraDevice camera;
		String handlerThread;
		if (isBack) {
			if (null == mCameraDevice_back) {
				return;
			}
			camera = mCameraDevice_back;
			// The shared field hand is set to this camera's handler; onConfigured later passes
			// whatever hand holds at that moment to setRepeatingRequest.
			hand = mHandler_back;
			handlerThread = "Camera_back";
		} else {
			if (null == mCameraDevice_front) {
				return;
			}
			camera = mCameraDevice_front;
			hand = mHandler_front;
			handlerThread = "Camera_front";
		}
		myCameraDevice = camera;
		try {
			SurfaceTexture texture = getTexture(isBack).getSurfaceTexture();

			texture.setDefaultBufferSize(size.getWidth(), size.getHeight());

			mPreviewBuilder = myCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

			List<Surface> outputs = new ArrayList<Surface>();
			Surface previewSurface = new Surface(texture);
			outputs.add(previewSurface);
			// The same Surface is both a session output and a request target; the repeating
			// request can only target surfaces the session was configured with.
			mPreviewBuilder.addTarget(previewSurface);

			myCameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {

				@Override
				public void onConfigured(CameraCaptureSession session) {

					if (isBack) {
						// The session is stored before the device check, so the stop methods can
						// close it even if the device was released meanwhile; the repeating
						// request is then not started.
						setPreviewSessionBack(ActivityDiagEvaluation.this, session);
						if (getCameraDeviceBack(ActivityDiagEvaluation.this) == null)
							return;
					} else {
						setPreviewSessionFont(ActivityDiagEvaluation.this, session);
						if (getCameraDeviceFront(ActivityDiagEvaluation.this) == null)
							return;
					}
					try {
						// 自动对焦
						getPreviewBuilder(ActivityDiagEvaluation.this).set(CaptureRequest.CONTROL_AF_MODE,
								CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
						new HandlerThread(handlerThread).start();
						// 显示预览

						if (isBack) {
							// The request is built when the session is configured, so it includes
							// the continuous-video autofocus mode set just above.
							getPreviewSessionBack(ActivityDiagEvaluation.this).setRepeatingRequest(getPreviewBuilder(ActivityDiagEvaluation.this).build(), null, hand);
						} else {
							getPreviewSessionFont(ActivityDiagEvaluation.this).setRepeatingRequest(getPreviewBuilder(ActivityDiagEvaluation.this).build(), null, hand);
						}

					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					if (ActivityDiagEvaluation.this != null)
						StaticTools.ShowToast("Failed", 0);
				}
			}, isBack ? mHandler_back : mHandler_front);
		} catch (CameraAccessException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Stops the background thread and its {@link Handler}. back
	 */
	private void stopBackgroundThread() {
		try {
			// The semaphore starts with 10 permits, so this only blocks once ten have been taken
			// without being released.
			mCameraOpenCloseLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (mCameraDevice_back != null) {
			try {
				// Repeating and in-flight captures are stopped before the session is closed, and
				// the session is closed before its device.
				mPreviewSession_back.stopRepeating();
				mPreviewSession_back.abortCaptures();
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			mPreviewSession_back.close();
			mPreviewSession_back = null;
			mCameraDevice_back.close();
			mCameraDevice_back = null;
		}

		// A null token removes every pending callback and message, so nothing queued runs after
		// the camera is closed.
		mHandler_back.removeCallbacksAndMessages(null);
		mBackgroundThread_back.quitSafely();
		try {
			// The thread and handler fields are cleared only when join returns normally; after an
			// interruption they stay set.
			mBackgroundThread_back.join();
			mBackgroundThread_back = null;
			mHandler_back = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the background thread and its {@link Handler}.font
	 */
	private void stopFrontBackgroundThread() {
		try {
			mCameraOpenCloseLock_front.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The front session and front device are checked separately, so either one can be closed
		// while the other is null.
		if (mPreviewSession_font != null) {
			try {
				mPreviewSession_font.stopRepeating();
				mPreviewSession_font.abortCaptures();
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			mPreviewSession_font.close();
			mPreviewSession_font = null;

		}

		if (null != mCameraDevice_front) {
			mCameraDevice_front.close();
			mCameraDevice_front = null;
		}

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

	@Override
	public void OnPidValueUpdate(int iPidId, int iPidVal) {
	}

	private Handler handler;
	Runnable runnable;

	/**
	 * 更新布局UI
	 */
	public void UpdateView() {
		// Nothing is drawn until recording has begun.
		if (!isBeginRecord)
			return;
		// status 2: evaluation started
		if (status == 2) {
			// A delay of 0 queues runnable to run as soon as the looper reaches it, after this
			// method returns.
			handler.postDelayed(runnable, 0);
			iv_Start.setVisibility(View.GONE);
			tip_tv.setVisibility(View.GONE);
			big_speed.setVisibility(View.VISIBLE);
		}

		// 发动机转速
		tv_engine_speed.setText(engine_speed_val + "");

		// The gauge is only updated for positive values, so zero or negative readings leave it at
		// its last value.
		if (accG > 0) {
			mAirCenterView.setTemperature(accG);
		}

		// 速度
		big_speed.setText(current_speed + "");

		// 总里程
		DecimalFormat df = new DecimalFormat("0.00");

		String sToal = df.format(totalDistance);

		if (accG == 0) {
			tv_acc.setText("0 ");
		} else {
			tv_acc.setText(df.format(accG) + " ");
		}
		// 总里程 米
		tv_total_distance.setText(sToal + "m");

		// 耗时 单位：s
		float f_total_t = (float) (totalT / 1000.0);

		// This text is always replaced by one of the branches below.
		tv_total_time.setText(f_total_t + "s");

		if (f_total_t == 0) {
			tv_total_time.setText("0s");
		} else {
			tv_total_time.setText(df.format(f_total_t) + "s");
		}

		tv_throttle.setText(throttle + "%");

	}

	/**
	 * Ends the evaluation, saves and commits the report, then opens the report page.
	 * The PID watch is ended on a timer thread.
	 */
	public void endEvaluation() {
		// Guards against a second call; every later call returns here.
		if (isDestroy)
			return;
		isDestroy = true;

		// The log is written and cleared before the isBeginRecord check, so it is saved even when
		// no recording took place.
		LogContent += "time:" + format0.format(new Date().getTime()) + " --------------结束竞速检测------------------------\r\n";
		ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
		LogContent = "";
		if (timer != null ) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}

		// If recording never began, only the log and timer are dealt with; no report is built and
		// the page stays open.
		if (!isBeginRecord)
			return;

		SpeakCtrl.getCtrl().speakWave(R.raw.finish_1);
		EnoughClickItem ecItem = new EnoughClickItem();
		ecItem.setStart_time(format0.format(mlPreWriteTc));
		ecItem.setEnd_time(format0.format(new Date().getTime()));
		ecItem.setPid_num(writeNumber);
		// Elapsed milliseconds from mlPreWriteTc to now, e.g. 90000 for a 90 s run.
		ecItem.setTotal_time(System.currentTimeMillis() - mlPreWriteTc);
		ecItem.setErrorMsg(getResources().getString(R.string.racing_end_tip));
		ecItem.setSpandTime(mSpanTc);
		OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_recive_pid", ecItem);

		OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
		mRecordingObject.end_time = new Date().getTime();
		// The city name comes from the loaded weather, while the city code comes from this
		// activity's own field.
		mRecordingObject.City = weather.mCityName;
		mRecordingObject.CityCode = CityCode;
		mRecordingObject.mWindDesc = weather.mWindDesc;

		mRecordingObject.lat = lat;
		mRecordingObject.lon = lon;

		mVehicleInfo = new OLVehicleInfo();
		OLUuid curUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curUuid, mVehicleInfo);
		mRecordingObject.vehicle_displacement = Float.toString(mVehicleInfo.baseInfo.vehicleED);
		mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType);
		String sVehicleID;
		// A null or empty vehicle number is replaced by the NoVehicleNumber string.
		if ((mVehicleInfo.baseInfo.vehicleID != null) && (mVehicleInfo.baseInfo.vehicleID.length() > 0)) {
			sVehicleID = mVehicleInfo.baseInfo.vehicleID;
		} else {
			sVehicleID = StaticTools.getString(this, R.string.NoVehicleNumber);
		}
		mRecordingObject.vehicleNumber = sVehicleID;
		mRecordingObject.vehicle_type_code = mVehicleInfo.baseInfo.vehicleType;
		OLUserSecondaryInfo secInfo = new OLUserSecondaryInfo();
		OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secInfo);
		mRecordingObject.owner_nickName = secInfo.nickName;
		mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
		mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(curUuid);

		btn_setting.setVisibility(View.VISIBLE);
		iv_frontCarme.setVisibility(View.INVISIBLE);
		iv_brackCarme.setVisibility(View.INVISIBLE);
		if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen != null)
			OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
		TimerTask TimerTaskEnd = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, one second after scheduling, not on the UI
				// thread.
				getMgrUser(ActivityDiagEvaluation.this).DevicePidWatchEnd();
				// Each setting is written again only when it is already enabled.
				if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
					OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
				}
				if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
					OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
				}
			}
		};

		java.util.Timer mDelayTimer = new java.util.Timer();
		// The one-second delay lets the code below build and commit the report before the PID
		// watch is ended.
		mDelayTimer.schedule(TimerTaskEnd, 1000);

		try {
			Gson gson = new Gson();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.format(new Date().getTime());
			// The report must hold the log and summary before serialization, since the full JSON
			// is what the database step and the commit receive.
			mReportDetail.mLogModel = mLogModel;
			mReportDetail.mRecordingObject = mRecordingObject;
			String json = gson.toJson(mReportDetail);
			Logjson = gson.toJson(mLogModel);
			Recordjson = gson.toJson(mRecordingObject);


			OLMgrEvaluationDB mDB = OLMgrCtrl.GetCtrl().mMgrEvaDB;
			// The result of the database step is committed together with the raw report JSON.
			JSONObject InfoJson = mDB.DealWithEvaluationReport(json,test);

			JSONObject rawEvaJsonObj = new JSONObject(json);
			OLMgrCtrl.GetCtrl().mMgrEva.commitResultData(InfoJson, mRecordingObject.vehicle_uuid, rawEvaJsonObj);
			LogContent = "";
			// With graded results the list is shown first and the report opens after 4000 ms;
			// without them it opens at once.
			if (mRecordingObject.GradesSpeed.size() > 0) {
				mDataAdapter.notifyDataSetChanged();
				end_ly.setVisibility(View.VISIBLE);
				mRecView.setVisibility(View.VISIBLE);
				//跳转到报告页面
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

						// Any video recording is stopped and its service ended before the report
						// page opens.
						if (getVideo(ActivityDiagEvaluation.this)) {
							getRecordService(ActivityDiagEvaluation.this).stopRecord();
							Intent intent = new Intent(ActivityDiagEvaluation.this, RecordService.class);
							stopService(intent);
							setIsRecording(ActivityDiagEvaluation.this, false);
							getRecordService(ActivityDiagEvaluation.this).stopSelf();
							endNaviMapLocationFor(ActivityDiagEvaluation.this);
						}
						Intent intent = new Intent();
						intent.setClass(ActivityDiagEvaluation.this, VMActivityDiagEvaluationReport.class);
						// Both extras are the Gson strings built above; the report page receives
						// JSON text, not objects.
						intent.putExtra("LogModel", getLogjson(ActivityDiagEvaluation.this));
						intent.putExtra("RecordingObject", getRecordjson(ActivityDiagEvaluation.this));
						startActivity(intent);
						finish();
					}
				}, 4000);
			} else {
				Intent intent = new Intent();
				intent.setClass(ActivityDiagEvaluation.this, VMActivityDiagEvaluationReport.class);
				intent.putExtra("LogModel", Logjson);
				intent.putExtra("RecordingObject", Recordjson);
				startActivity(intent);
				finish();
			}

		} catch (JSONException e) {
			// If the report JSON cannot be parsed, no report page is opened and this activity
			// stays open.
			e.printStackTrace();
		}

	}
}
