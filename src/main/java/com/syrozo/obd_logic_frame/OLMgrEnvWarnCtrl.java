/*
 * Keeps cached oil prices, traffic tail-number limits and weather, and refreshes the oil and
 * traffic caches through PublicService when they are not from today. Init loads all three caches
 * from SharedPreferences. updateInfo then picks a position: a recent stored fix, an older stored
 * fix, or a new GPS or network fix through MyLocationListener. It calls procSearch, which sends
 * the needed requests. Each network callback posts a message to MyMsgHandler, whose
 * procSearchedFinished overloads store and persist the result, clear that kind's mIsQuerying flag
 * and, once no kind is still querying, set status back to idle and call OnFinished on the
 * listeners. Init must run before any other call, and nothing that touches mCtx may run after
 * Uninit.
 */
package com.syrozo.obd_logic_frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hjq.permissions.XXPermissions;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.OilDataModel;
import com.telsano.model.OilQueryRetModel;
import com.telsano.model.TrafficControlQueryRetModel;
import com.telsano.model.WeatherDataModel;
import com.telsano.model.WeatherQueryRetModel;
import com.telsano.service.PublicService;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.syrozo.obd_logic_frame.OLMgrCtrl.GetCtrl;

/**
 * Follows the IOLMgr lifecycle of Init, prepareUninit and Uninit, and holds one in-memory copy of
 * each cache that the result handlers update in place.
 */
public class OLMgrEnvWarnCtrl implements IOLMgr {
	/**
	 * Weather snapshot persisted in the "weather" preferences file by saveWeather and loadWeather.
	 * When the weather handler writes mLat and mLon, they hold degrees times 100000 truncated to a
	 * whole number, so 31.234567 becomes 3123456.
	 */
	public static class Weather {
		public double mLon = 0;
		public double mLat = 0;

		public String mGetDate = "";
		/**
		 * Starts at epoch zero; saveWeather stores the moment of saving under this key rather than
		 * this field's value.
		 */
		public Date mGetTime = new Date(0);

		public String mRegionCode = "";
		public String mCityName = "";
		public String mDistictcn = "";
		public String mDistictcn2 = "";
		public int mGetLang = 0;
		public String mAreaId = "";
		public Date mDate = new Date();
		public String mWeather = "";
		public String mWindDesc = "";
		public String mLimitnumber = "";
		public String mTemperature = "";
		public String mTemperatureRange = "";

		public String mCW = "";
		public String mCWDec="";

		public String mPTFC="";
		public String mPTFCDec="";

		/**
		 * True while a weather request is outstanding; the oil and traffic handlers report
		 * completion only when it is false.
		 */
		public boolean mIsQuerying = false;

		/**
		 * Per-day forecast entries, persisted as one JSON array string under the key
		 * "weathcerItemList".
		 */
		public List<weathcerItem> weathcerItemList= new ArrayList();


		/**
		 * Parses the JSON array written by weathcerItemListToString into a new list and leaves
		 * weathcerItemList untouched. An empty string yields an empty list, and a JSONException
		 * stops parsing and returns the items read before it. Keys missing from an object come
		 * back as null because opt returns null for them.
		 */
		public List<weathcerItem> StringToweathcerItemList(String ss) {

			JSONArray jsonArray = new JSONArray();
			List<weathcerItem> TAGS =new ArrayList();
			if(ss.length()>0) {
				try {
					jsonArray = new JSONArray(ss);
					for (int i = 0; i < jsonArray.length(); i++) {
						weathcerItem item = new weathcerItem();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						item.mTime = (String) jsonObject.opt("mTime");
						item.mWeek = (String) jsonObject.opt("mWeek");
						item.mDayTemperature = (String) jsonObject.opt("mDayTemperature");
						item.mNightTemperature = (String) jsonObject.opt("mNightTemperature");
						item.mWeatherDay = (String) jsonObject.opt("mWeatherDay");
						item.mWindDirectionDay = (String) jsonObject.opt("mWindDirectionDay");
						item.mWindPowerDay = (String) jsonObject.opt("mWindPowerDay");
						item.mWindDirectionDay = (String) jsonObject.opt("mWindDirectionDay");
						item.mWeatherNight = (String) jsonObject.opt("mWeatherNight");
						item.mWindDirectionNight = (String) jsonObject.opt("mWindDirectionNight");
						item.mWindPowerNight = (String) jsonObject.opt("mWindPowerNight");
						item.mWindDirectionNight = (String) jsonObject.opt("mWindDirectionNight");

						item.mAqi = (String) jsonObject.opt("mAqi");
						item.mCategory= (String) jsonObject.opt("mCategory");

						TAGS.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return TAGS;
		}

		/**
		 * Serialises weathcerItemList as a JSON array, one object per item, using the key names
		 * StringToweathcerItemList reads. A null mAqi or mCategory is written as "". For the other
		 * fields, put with a null value drops the key, so those fields come back null after
		 * parsing. A JSONException skips only the item that raised it.
		 */
		public String weathcerItemListToString() {
			JSONArray jsonArray = new JSONArray();
			int len = weathcerItemList.size();
			for(int i=0;i<len;i++) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mTime", weathcerItemList.get(i).mTime);
					jsonObject.put("mWeek", weathcerItemList.get(i).mWeek);
					jsonObject.put("mDayTemperature", weathcerItemList.get(i).mDayTemperature);
					jsonObject.put("mNightTemperature", weathcerItemList.get(i).mNightTemperature);

					jsonObject.put("mWeatherDay", weathcerItemList.get(i).mWeatherDay);
					jsonObject.put("mWindDirectionDay", weathcerItemList.get(i).mWindDirectionDay);
					jsonObject.put("mWindPowerDay", weathcerItemList.get(i).mWindPowerDay);
					jsonObject.put("mWindDirectionDay", weathcerItemList.get(i).mWindDirectionDay);

					jsonObject.put("mWeatherNight", weathcerItemList.get(i).mWeatherNight);
					jsonObject.put("mWindDirectionNight", weathcerItemList.get(i).mWindDirectionNight);
					jsonObject.put("mWindPowerNight", weathcerItemList.get(i).mWindPowerNight);
					jsonObject.put("mWindDirectionNight", weathcerItemList.get(i).mWindDirectionNight);

					jsonObject.put("mAqi", weathcerItemList.get(i).mAqi!=null?weathcerItemList.get(i).mAqi:"");
					jsonObject.put("mCategory", weathcerItemList.get(i).mCategory!=null?weathcerItemList.get(i).mCategory:"");

					jsonArray.put(jsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return jsonArray.toString();
		}

	}

	/**
	 * One forecast day as text, split into day and night weather and wind; any field may be null
	 * after parsing.
	 */
	public static class weathcerItem{
		public String mTime;
		public String mWeek;
		public String mDayTemperature;
		public String mNightTemperature;

		public String mWeatherDay;
		public String mWindDirectionDay;
		public String mWindPowerDay;

		public String mWeatherNight;
		public String mWindDirectionNight;
		public String mWindPowerNight;

		public String mAqi;
		public String mCategory;
	}



	/**
	 * Fuel prices cached for one position, persisted in the "oil" preferences file with one set of
	 * indexed keys per item.
	 */
	public static class Oil {
		/**
		 * mOilType is the leading number of the type description, so "95#" gives 95; mOilPrice is
		 * 0 when the service sent "-".
		 */
		public static class OilItem {
			public int mOilType;
			public float mOilPrice;
			public String mOilTypeString;
		}

		/**
		 * Degrees times 100000 as ints. A value of 0 means no position was recorded, which makes
		 * both validity checks return false.
		 */
		public int mLon;
		public int mLat;

		public String mCurrentCityId;
		public String mCityName;
		public Date mDate;
		public List<OilItem> mOilItem;

		/**
		 * Set by procSearch when it sends the oil request, and cleared by the oil result handler.
		 */
		boolean mIsQuerying = false;

		/**
		 * Linear search that returns the first item with the given type, or null when the list is
		 * absent or has no match.
		 */
		public OilItem getItem(int oilType) {
			if (mOilItem == null)
				return null;
			for (int i = 0; i < mOilItem.size(); i++) {
				OilItem item = mOilItem.get(i);
				if (item.mOilType == oilType)
					return item;
			}
			return null;
		}

		/**
		 * Used by getEnvWarnInfo. Returns true when a position and date are stored and the data is
		 * at most 24 hours (86,400,000 ms) old, whatever the calendar day. For data saved at 23:00
		 * and read at 01:00 the next day, the age is 2 hours, so this is true while isValid is
		 * false.
		 */
		public boolean isGuideValid() {
			if (mLon == 0 || mLat == 0 || mDate == null)
				return false;
			Date d = new Date();
			return (d.getTime() - mDate.getTime()) <= 24 * 60 * 60 * 1000L;
		}

		/**
		 * True only when the stored date is today's local calendar day, comparing year, month and
		 * day with Date's deprecated getters. procSearch and updateInfo request new data whenever
		 * this is false.
		 */
		public boolean isValid() {
			if (mLon == 0 || mLat == 0 || mDate == null)
				return false;
			Date d = new Date();
			return d.getYear() == mDate.getYear() && d.getMonth() == mDate.getMonth() && d.getDate() == mDate.getDate();
		}
	}

	/**
	 * Keeps the requested coordinates with the response, so the handler records the position the
	 * query was made for rather than the current position at completion. completed hands the
	 * callback to mMsgHandler, so the result is processed on the thread whose Looper the handler
	 * was built on, which is the thread that ran Init.
	 */
	public class OilCB extends OLMgrNet.WebBaseCB<Void, OilQueryRetModel> {
		double mLon;
		double mLat;
		HttpRequestResult<Void, OilQueryRetModel> mResult;

		public OilCB(double lon, double lat) {
			mLon = lon;
			mLat = lat;
		}

		@Override
		public void completed(HttpRequestResult<Void, OilQueryRetModel> result) {
			mResult = result;
			mMsgHandler.obtainMessage(MSG_GET_OIL, this).sendToTarget();
		}
	}

	/**
	 * Restricted plate tail digits cached for one city, persisted in the
	 * "trafficLimitVehicleTailNo" preferences file. mLimitVehicleTailNos is empty when the service
	 * reports no limit.
	 */
	public static class TrafficLimitVehicleTailNo {
		public int mLon;
		public int mLat;

		public int mCityCode;
		public String mCityName;
		public Date mDate;
		public List<Integer> mLimitVehicleTailNos;

		boolean mIsQuerying = false;

		/**
		 * Uses the same same-day rule as isValid; there is no 24-hour window as in Oil.
		 */
		public boolean isGuideValid() {
			return isValid();
		}

		public boolean isValid() {
			if (mLon == 0 || mLat == 0 || mDate == null)
				return false;
			Date d = new Date();
			return d.getYear() == mDate.getYear() && d.getMonth() == mDate.getMonth() && d.getDate() == mDate.getDate();
		}

	}

	/**
	 * Same hand-off as OilCB, posted as MSG_GET_TRAFFIC_CONTROL.
	 */
	public class TrafficControlCB extends OLMgrNet.WebBaseCB<Void, TrafficControlQueryRetModel> {
		double mLon;
		double mLat;
		HttpRequestResult<Void, TrafficControlQueryRetModel> mResult;

		public TrafficControlCB(double lon, double lat) {
			mLon = lon;
			mLat = lat;
		}

		@Override
		public void completed(HttpRequestResult<Void, TrafficControlQueryRetModel> result) {
			mResult = result;
			mMsgHandler.obtainMessage(MSG_GET_TRAFFIC_CONTROL, this).sendToTarget();
		}
	}

	/**
	 * Same hand-off as OilCB, posted as MSG_GET_WEATHER.
	 */
	public class WeatherCB extends OLMgrNet.WebBaseCB<Void, WeatherQueryRetModel> {
		double mLon;
		double mLat;
		HttpRequestResult<Void, WeatherQueryRetModel> mResult;

		public WeatherCB(double lon, double lat) {
			mLon = lon;
			mLat = lat;
		}

		@Override
		public void completed(HttpRequestResult<Void, WeatherQueryRetModel> result) {
			mResult = result;
			mMsgHandler.obtainMessage(MSG_GET_WEATHER, this).sendToTarget();
		}
	}

	/**
	 * Process-wide copy that saveWeather replaces with the instance it persists. It is separate
	 * from mWeatherInfo, which getEnvWarnInfo reloads from preferences.
	 */
	public static Weather mWeather = new Weather();
	private Weather mWeatherInfo;

	private Oil mOilInfo;

	private TrafficLimitVehicleTailNo mTrafficLimitVehicleTailNoInfo;

	/**
	 * Once true it stays true; the location listener and the message handler check it and drop
	 * late callbacks.
	 */
	private boolean mIsPrepareUninit = false;

	public static boolean isPrepareUninit(OLMgrEnvWarnCtrl ctrl) {
		return ctrl.mIsPrepareUninit;
	}

	/**
	 * Acts once per registration. The first fix with non-zero coordinates is stored, the listener
	 * unregisters itself from every provider, and procSearch runs.
	 */
	public class MyLocationListener implements LocationListener {

		private MyLocationListener() {
		}

		@Override
		public void onLocationChanged(Location location) {

			if (OLMgrEnvWarnCtrl.isPrepareUninit(OLMgrEnvWarnCtrl.this))
				return;
			ActionLog.recordSelfLog(GetCtrl().mCtx, "系统定位onLocationChanged OLMgrEnvWarnCtrl");
			mCurrentLon = location.getLongitude();
			mCurrentLat = location.getLatitude();
			// A fix with a zero coordinate is ignored and the listener stays registered to wait
			// for the next update.
			if (mCurrentLon == 0 || mCurrentLat == 0)
				return;
			OLMgrEnvWarnCtrl ctrl = OLMgrEnvWarnCtrl.this;
			// Unregistering before procSearch stops later fixes from starting extra query rounds.
			// Any exception from removeUpdates is swallowed.
			try {
				getLocationManager(ctrl).removeUpdates(getMyLocationListener(ctrl));
			} catch (Exception e) {
			}
			procSearch();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

	}

	/**
	 * Message codes, each paired with one callback type so handleMessage can cast msg.obj to the
	 * right class.
	 */
	static final int MSG_GET_WEATHER = 0;
	static final int MSG_GET_OIL = 1;
	static final int MSG_GET_TRAFFIC_CONTROL = 2;

	/**
	 * Holds the controller through a weak reference so queued messages do not keep it alive.
	 * Messages that arrive after the controller is collected, or after prepareUninit, are dropped.
	 */
	public static class MyMsgHandler extends Handler {
		WeakReference<OLMgrEnvWarnCtrl> mCtrl;

		public MyMsgHandler(OLMgrEnvWarnCtrl ctrl) {
			mCtrl = new WeakReference<OLMgrEnvWarnCtrl>(ctrl);
		}

		@Override
		public void handleMessage(Message msg) {
			OLMgrEnvWarnCtrl ctrl = mCtrl.get();
			if (ctrl == null)
				return;
			if (OLMgrEnvWarnCtrl.isPrepareUninit(ctrl))
				return;
			switch (msg.what) {
				case MSG_GET_WEATHER:
					ctrl.procSearchedFinished((WeatherCB) msg.obj);
					break;
				case MSG_GET_OIL:
					ctrl.procSearchedFinished((OilCB) msg.obj);
					break;
				case MSG_GET_TRAFFIC_CONTROL:
					ctrl.procSearchedFinished((TrafficControlCB) msg.obj);
					break;
			}
		}
	}

	MyMsgHandler mMsgHandler = null;

	private Context mCtx;
	/**
	 * Weak references. An entry whose listener was collected stays in the list and is skipped
	 * during notification.
	 */
	private List<WeakReference<IOLDelegate>> mListeners;

	private LocationManager mLocationMgr = null;

	private MyLocationListener mMyLocationListner = new MyLocationListener();

	public static LocationManager getLocationManager(OLMgrEnvWarnCtrl ctrl) {
		return ctrl.mLocationMgr;
	}

	public static MyLocationListener getMyLocationListener(OLMgrEnvWarnCtrl ctrl) {
		return ctrl.mMyLocationListner;
	}

	/**
	 * Position in degrees read by procSearch; each callback copies it when its request starts.
	 */
	double mCurrentLon = 0;
	double mCurrentLat = 0;
	String mCity = "";
	String mAreaId = "";

	/**
	 * IDLE lets updateInfo() start a refresh, LOCING waits for MyLocationListener, and QUERING
	 * makes procSearchedFinished accept results. While LOCING, updateInfo() returns at its first
	 * check until a fix arrives or Uninit resets the status.
	 */
	static final int QUERY_STATUS_IDLE = 0;
	static final int QUERY_STATUS_LOCING = 1;
	static final int QUERY_STATUS_QUERING = 2;
	int mQueryStatus = QUERY_STATUS_IDLE;

	/**
	 * First failure of the current round: 0 for none, -1 for a transport, parse or
	 * missing-response failure, otherwise the service's numeric code. Later failures in the same
	 * round do not overwrite it.
	 */
	int mErrorCode = 0;
	String mErrorContent = "";

	/**
	 * Must run first, because every load, save and setting method reads mCtx. mMsgHandler is bound
	 * to the Looper of the calling thread, so all results are handled on that thread. Caches with
	 * nothing stored load with zero positions and epoch dates.
	 */
	@Override
	public boolean Init(Context ctx) {
		mCtx = ctx;
		mMsgHandler = new MyMsgHandler(this);
		mListeners = new ArrayList<WeakReference<IOLDelegate>>();
		mWeatherInfo = loadWeather();
		mOilInfo = loadOil();
		mTrafficLimitVehicleTailNoInfo = loadTrafficLimitVehicleTailNo();
		mLocationMgr = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * Resets state, stops location updates and drops all listeners. mCtx becomes null, so the
	 * persistence and setting methods cannot run until Init is called again. mIsPrepareUninit
	 * stays true, so any pending handler messages are ignored.
	 */
	@Override
	public boolean Uninit() {
		mIsPrepareUninit = true;
		mErrorCode = 0;
		mErrorContent = "";
		mQueryStatus = QUERY_STATUS_IDLE;
		mLocationMgr.removeUpdates(mMyLocationListner);
		mListeners.clear();
		mCtx = null;
		return true;
	}

	/**
	 * Only raises the flag; location registrations and listeners remain until Uninit.
	 */
	@Override
	public void prepareUninit() {
		mIsPrepareUninit = true;
	}

	@Override
	public boolean memoryWarning() {
		return true;
	}

	/**
	 * Ignores null and any listener already present by identity, so each listener is notified at
	 * most once per round.
	 */
	public void addListener(IOLDelegate l) {
		if (l == null)
			return;
		for (int i = 0; i < mListeners.size(); i++) {
			IOLDelegate tl = mListeners.get(i).get();
			if (l == tl)
				return;
		}

		mListeners.add(new WeakReference<IOLDelegate>(l));
	}

	/**
	 * Removes only the first entry that refers to l; null is ignored.
	 */
	public void removeListener(IOLDelegate l) {
		if (l == null)
			return;
		for (int i = 0; i < mListeners.size(); i++) {
			IOLDelegate tl = mListeners.get(i).get();
			if (l == tl) {
				mListeners.remove(i);
				break;
			}
		}
	}

	/**
	 * Starts a query round: status becomes QUERING and the previous error is cleared. Only kinds
	 * whose cache is not from today are requested. Each kind's mIsQuerying flag is set before its
	 * request, so the completion check waits for it. The position is copied into the callback at
	 * request time.
	 */
	public void procSearch() {
		mQueryStatus = QUERY_STATUS_QUERING;
		mErrorCode = 0;
		mErrorContent = "";
		if(!mOilInfo.isValid()){
			mOilInfo.mIsQuerying = true;
			double lon = mCurrentLon;
			double lat = mCurrentLat;
			PublicService.getOilPrice(lon,lat,0,new OilCB(lon,lat));
		}
		if(!mTrafficLimitVehicleTailNoInfo.isValid()){
			mTrafficLimitVehicleTailNoInfo.mIsQuerying = true;
			double lon = mCurrentLon;
			double lat = mCurrentLat;
			PublicService.getTrafficControl(lon,lat,1,new TrafficControlCB(lon,lat));
		}
	}

	/**
	 * Ignored unless a round is in progress (QUERING), so results arriving after Uninit are
	 * dropped. On success it stores the region code, today's date, the requested position scaled
	 * by 100000 and the first forecast entry, then persists the snapshot. If the forecast entry is
	 * missing, only the earlier text fields are kept.
	 */
	public void procSearchedFinished(WeatherCB result) {
		if (mQueryStatus != QUERY_STATUS_QUERING)
			return;

		if (result.mResult.isSuccessful()) {
			WeatherQueryRetModel retObj = result.mResult.getResponseObject();
			if (retObj == null)
				return;
			if (retObj.isOk()) {
				try {
					mWeatherInfo.mRegionCode =  retObj.mWeatherInfo.mRegionCode;
					mWeatherInfo.mDate = new Date();
					mWeatherInfo.mLat = (int)(result.mLat * 100000.0);
					mWeatherInfo.mLon = (int)(result.mLon * 100000.0);
					try {
						WeatherDataModel data = retObj.mWeatherInfo.mDataList.get(0);
						mWeatherInfo.mTemperature = data.getCurValue();
						mWeatherInfo.mTemperatureRange = data.mTemperature;
						mWeatherInfo.mWeather = data.mWeatherDes;
						mWeatherInfo.mWindDesc = data.mWindDes;
					} catch (Exception r) {
					}
					saveWeather(mWeatherInfo);
				} catch (Exception e) {
					// Keeps the first error of the round; a failure here is reported as -1 with no
					// content.
					if (mErrorCode == 0) {
						mErrorCode = -1;
						mErrorContent = "";
					}
				}
			} else {
				if (mErrorCode == 0) {
					try {
						// Service-side error: its code string becomes the error code, or -1 when
						// the string is not an integer.
						mErrorCode = Integer.valueOf(retObj.mCode);
					} catch (Exception e) {
						mErrorCode = -1;
					}
					mErrorContent=retObj.mErrorContent;
				}
			}
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "";
			}
		}

		mWeatherInfo.mIsQuerying = false;
		// Completion check. Listeners receive OnFinished once per round, from whichever handler
		// clears the last outstanding flag, with the first error recorded. For example, if oil and
		// traffic were both requested and oil returns first, it only clears its own flag; traffic
		// then clears its flag, sets IDLE and notifies.
		if (!mOilInfo.mIsQuerying && !mTrafficLimitVehicleTailNoInfo.mIsQuerying) {
			mQueryStatus = QUERY_STATUS_IDLE;

			for (int i = 0; i < mListeners.size(); i++) {
				IOLDelegate l = mListeners.get(i).get();
				if (l != null)
					l.OnFinished(mErrorCode);
			}
		}
	}

	/**
	 * Follows the same flow as the weather handler, except that a null response body counts as a
	 * -1 error instead of returning early. Any exception while building the price list aborts
	 * before saveOil, so the preferences keep the earlier oil data, and the round reports -1.
	 */
	public void procSearchedFinished(OilCB result) {
		if (mQueryStatus != QUERY_STATUS_QUERING)
			return;

		if (result.mResult.isSuccessful()) {
			OilQueryRetModel retObj = result.mResult.getResponseObject();
			if (retObj == null) {
				if (mErrorCode == 0) {
					mErrorCode = -1;
					mErrorContent = "";
				}
			} else if (retObj.isOk()) {
				try {
					mOilInfo.mCurrentCityId = retObj.mOilInfo.mCurrentCityId;
					mOilInfo.mCityName = retObj.mOilInfo.mCurrentCityName;
					mOilInfo.mDate = new Date();
					mOilInfo.mLat = (int)(result.mLat * 100000.0);
					mOilInfo.mLon = (int)(result.mLon * 100000.0);
					// A fresh list replaces the old one, so types absent from this response
					// disappear.
					mOilInfo.mOilItem = new ArrayList<Oil.OilItem>();
					for (OilDataModel data : retObj.mOilInfo.mPriceList) {
						Oil.OilItem item = new Oil.OilItem();
						// Takes the digits before the first run of non-digits: "95#" splits to
						// ["95"], giving 95. A description that starts with a non-digit yields an
						// empty first element, so Integer.valueOf throws and the catch reports -1.
						item.mOilType = Integer.valueOf(data.mTypeDesc.split("(\\D+)")[0]);
						// A price of "-" is stored as 0.0; any other text must parse as a float or
						// the round reports -1.
						if (!data.mPriceDesc.equals("-"))
							item.mOilPrice = Float.valueOf(data.mPriceDesc);
						else
							item.mOilPrice = 0.0f;
                        item.mOilTypeString = data.mTypeDesc;
						mOilInfo.mOilItem.add(item);
					}
					saveOil(mOilInfo);
				} catch (Exception e) {
					if (mErrorCode == 0) {
						mErrorCode = -1;
						mErrorContent = "";
					}
				}
			} else {
				if (mErrorCode == 0) {
					try {
						mErrorCode = Integer.valueOf(retObj.mCode);
					} catch (Exception e) {
						mErrorCode = -1;
					}
					mErrorContent = retObj.mErrorContent;
				}
			}
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "";
			}
		}

		// Oil is done; notification still waits for the weather and traffic flags.
		mOilInfo.mIsQuerying = false;
		if (!mWeatherInfo.mIsQuerying && !mTrafficLimitVehicleTailNoInfo.mIsQuerying) {
			mQueryStatus = QUERY_STATUS_IDLE;

			for (int i = 0; i < mListeners.size(); i++) {
				IOLDelegate l = mListeners.get(i).get();
				if (l != null)
					l.OnFinished(mErrorCode);
			}
		}
	}

	/**
	 * Follows the same flow as the oil handler, storing city data and restricted tail numbers.
	 */
	public void procSearchedFinished(TrafficControlCB result) {
		if (mQueryStatus != QUERY_STATUS_QUERING)
			return;

		if (result.mResult.isSuccessful()) {
			TrafficControlQueryRetModel retObj = result.mResult.getResponseObject();
			if (retObj == null) {
				if (mErrorCode == 0) {
					mErrorCode = -1;
					mErrorContent = "";
				}
			} else if (retObj.isOk()) {
				try {
					mTrafficLimitVehicleTailNoInfo.mCityCode = retObj.mTCInfo.mCityCode;
					mTrafficLimitVehicleTailNoInfo.mCityName = retObj.mTCInfo.mCityName;
					mTrafficLimitVehicleTailNoInfo.mDate = new Date();
					mTrafficLimitVehicleTailNoInfo.mLat = (int) (result.mLat * 100000.0);
					mTrafficLimitVehicleTailNoInfo.mLon = (int) (result.mLon * 100000.0);
					mTrafficLimitVehicleTailNoInfo.mLimitVehicleTailNos = new ArrayList<Integer>();
					// Tail numbers are read only when mIsLimitVehicleNo is 1; otherwise the list
					// stays empty. For example, "1,6" becomes [1, 6], while a blank or non-numeric
					// entry throws and the round reports -1.
					if (retObj.mTCInfo.mIsLimitVehicleNo == 1) {
						String tailNoString[] = retObj.mTCInfo.mLimitedVehicleTailNos.split(",");
						if (tailNoString != null) {
							for (int i = 0; i < tailNoString.length; i++) {
								mTrafficLimitVehicleTailNoInfo.mLimitVehicleTailNos.add(Integer.valueOf(tailNoString[i]));
							}
						}
					}
					saveTrafficLimitVehicleTailNo(mTrafficLimitVehicleTailNoInfo);
				} catch (Exception e) {
					if (mErrorCode == 0) {
						mErrorCode = -1;
						mErrorContent = "";
					}
				}
			} else {
				if (mErrorCode == 0) {
					try {
						mErrorCode = Integer.valueOf(retObj.mCode);
					} catch (Exception e) {
						mErrorCode = -1;
					}
					mErrorContent = retObj.mErrorContent;
				}
			}
		} else {
			if (mErrorCode == 0) {
				mErrorCode = -1;
				mErrorContent = "";
			}
		}

		// Traffic is done; notification still waits for the weather and oil flags.
		mTrafficLimitVehicleTailNoInfo.mIsQuerying = false;
		if (!mWeatherInfo.mIsQuerying && !mOilInfo.mIsQuerying) {
			mQueryStatus = QUERY_STATUS_IDLE;

			for (int i = 0; i < mListeners.size(); i++) {
				IOLDelegate l = mListeners.get(i).get();
				if (l != null)
					l.OnFinished(mErrorCode);
			}
		}
	}

	/**
	 * Also replaces the static mWeather. Coordinates are narrowed to floats, and mGetTime is
	 * stored as the time of saving. commit writes synchronously on the calling thread.
	 */
	public void saveWeather(Weather w) {
		mWeather = w;
		SharedPreferences sp = mCtx.getSharedPreferences("weather", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putFloat("mLon", (float) w.mLon);
			editor.putFloat("mLat", (float) w.mLat);

			editor.putString("mCityName", w.mCityName);
			editor.putString("mDistictcn", w.mDistictcn);

			editor.putString("mDistictcn2", w.mDistictcn2);

			editor.putInt("mGetLang", w.mGetLang);

			editor.putString("mAreaId", w.mAreaId);
			editor.putString("mRegionCode", w.mRegionCode);
			editor.putLong("mDate", w.mDate.getTime());

			editor.putString("mGetDate",w.mGetDate);
			editor.putLong("mGetTime",new Date().getTime());
			editor.putString("mWeather", w.mWeather);
			editor.putString("mWindDesc", w.mWindDesc);
			editor.putString("mTemperature", w.mTemperature);
			editor.putString("mTemperatureRange", w.mTemperatureRange);


			editor.putString("mLimitnumber", w.mLimitnumber);
			editor.putString("mCW", w.mCW);
			editor.putString("mCWDec", w.mCWDec);
			editor.putString("mPTFC", w.mPTFC);
			editor.putString("mPTFCDec", w.mPTFCDec);


			editor.putBoolean("mIsQuerying", w.mIsQuerying);

			editor.putString("weathcerItemList",w.weathcerItemListToString());
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * Builds a new Weather from the "weather" preferences, using 0, "" or epoch zero for absent
	 * keys. If an exception occurs, the fields read before it are kept and the partly filled
	 * object is returned.
	 */
	public Weather loadWeather() {
		SharedPreferences sp = mCtx.getSharedPreferences("weather", Context.MODE_PRIVATE);
		Weather w = new Weather();
		try {
			w.mLon = sp.getFloat("mLon", 0);
			w.mLat = sp.getFloat("mLat", 0);
			w.mCityName = sp.getString("mCityName", "");
			w.mAreaId = sp.getString("mAreaId", "");
			w.mLimitnumber= sp.getString("mLimitnumber", "");
			w.mDistictcn2= sp.getString("mDistictcn2", "");

			w.mGetLang= sp.getInt("mGetLang", 0);
			w.mDistictcn= sp.getString("mDistictcn", "");

			w.mRegionCode = sp.getString("mRegionCode", "");
			w.mDate = new Date(sp.getLong("mDate", 0));
			w.mWeather = sp.getString("mWeather", "");
			w.mWindDesc = sp.getString("mWindDesc", "");
			w.mTemperature = sp.getString("mTemperature", "");
			w.mTemperatureRange = sp.getString("mTemperatureRange", "");

			w.mGetDate = sp.getString("mGetDate", "");
			w.mGetTime =  new Date(sp.getLong("mGetTime", 0));

			w.mCW = sp.getString("mCW", "");
			w.mCWDec = sp.getString("mCWDec", "");
			w.mPTFC= sp.getString("mPTFC", "");
			w.mPTFCDec = sp.getString("mPTFCDec", "");

			w.weathcerItemList = w.StringToweathcerItemList(sp.getString("weathcerItemList",""));

			w.mIsQuerying = sp.getBoolean("mIsQuerying", false);
		} catch (Exception e) {
			e.toString();
		}
		return w;
	}

	/**
	 * Keys of the per-feature switches in the "EnvGuideSetting" preferences file; each switch
	 * reads as true until it is set.
	 */
	public static final String OL_GUIDE_WEATHER = "guideWeather";
	public static final String OL_GUIDE_TRAFFIC_CONTROL = "guideTrafficControl";
	public static final String OL_GUIDE_WASH_VEHICLE = "guideWashVehicle";

	//交通指数开关
	public static final String OL_TRAFFIC_INDEX = "TrafficIndex";

	/**
	 * Each getter and setter here reads or commits one boolean in "EnvGuideSetting". They need
	 * mCtx, so they only work between Init and Uninit.
	 */
	public boolean isGuideWeather() {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		return sp.getBoolean(OL_GUIDE_WEATHER, true);
	}

	public void setGuideWeather(boolean b) {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(OL_GUIDE_WEATHER, b);
		ed.commit();
	}

	//交通指数 开关
	public boolean isTrafficIndex() {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		return sp.getBoolean(OL_TRAFFIC_INDEX, true);
	}

	//交通指数 开关
	public void setTrafficIndex(boolean b) {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(OL_TRAFFIC_INDEX, b);
		ed.commit();
	}

	public boolean isGuideTrafficControl() {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		return sp.getBoolean(OL_GUIDE_TRAFFIC_CONTROL, true);
	}

	public void setGuideTrafficControl(boolean b) {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(OL_GUIDE_TRAFFIC_CONTROL, b);
		ed.commit();
	}

	public boolean isGuideWashVehicle() {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		return sp.getBoolean(OL_GUIDE_WASH_VEHICLE, true);
	}

	public void setGuideWashVehicle(boolean b) {
		SharedPreferences sp = mCtx.getSharedPreferences("EnvGuideSetting", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean(OL_GUIDE_WASH_VEHICLE, b);
		ed.commit();
	}

	/**
	 * Reloads weather from preferences on every call, then adds oil data only when the oil cache
	 * is at most 24 hours old. City name and region code fall back to the oil cache when empty.
	 * The oil type label and price are filled only if oilType matches a cached item.
	 */
	public OLEnvWarnInfo getEnvWarnInfo(int oilType) {
		mWeatherInfo = loadWeather();
		OLEnvWarnInfo info = new OLEnvWarnInfo();
		info.mCityName = mWeatherInfo.mCityName;
		info.mCurTemperature = mWeatherInfo.mTemperature;
		info.mTemperatureRange = mWeatherInfo.mTemperatureRange;
		info.mGetWeatherTime = mWeatherInfo.mGetDate;
		info.mWeather = mWeatherInfo.mWeather;
		info.mWind = mWeatherInfo.mWindDesc;
		if (mOilInfo.isGuideValid()) {
			if (info.mCityName == null || info.mCityName.length() == 0)
				info.mCityName = mOilInfo.mCityName;
			if (info.mRegionCode == null || info.mRegionCode.length() == 0)
				info.mRegionCode = mOilInfo.mCurrentCityId;
			Oil.OilItem item = mOilInfo.getItem(oilType);
			if (item != null) {
				info.mOilType = item.mOilTypeString;
				info.mOilPrice = item.mOilPrice;
			}
		}
		return info;
	}

	/**
	 * Items are stored under indexed keys mOilType0, mOilPrice0, mOilTypeString0 and so on.
	 * itemCnt bounds the loop, so leftover keys from an earlier, longer list are never read. With
	 * nothing stored, the position is 0 and the date is epoch zero, so both validity checks fail
	 * and a query follows.
	 */
	private Oil loadOil() {
		SharedPreferences sp = mCtx.getSharedPreferences("oil", Context.MODE_PRIVATE);
		Oil oil = new Oil();
		try {
			oil.mLon = sp.getInt("mLon", 0);
			oil.mLat = sp.getInt("mLat", 0);
			oil.mCityName = sp.getString("mCityName", "");
			oil.mCurrentCityId = sp.getString("mCurrentCityId", "");
			oil.mDate = new Date(sp.getLong("mDate", 0));
			oil.mOilItem = new ArrayList<Oil.OilItem>();
			int cnt = sp.getInt("itemCnt", 0);
			for (int i = 0; i < cnt; i++) {
				String strOilType = "mOilType" + i;
				String strOilPrice = "mOilPrice" + i;
                String strOilTypeString = "mOilTypeString" + i;
				Oil.OilItem item = new Oil.OilItem();
				item.mOilType = sp.getInt(strOilType, 0);
				item.mOilPrice = sp.getFloat(strOilPrice, 0.0f);
                item.mOilTypeString = sp.getString(strOilTypeString, "");
                oil.mOilItem.add(item);
			}
		} catch (Exception e) {
		}
		return oil;
	}

	/**
	 * Writes the layout loadOil reads; keys beyond the new itemCnt remain in the file but are
	 * ignored.
	 */
	private void saveOil(Oil oil) {
		SharedPreferences sp = mCtx.getSharedPreferences("oil", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putInt("mLon", oil.mLon);
			editor.putInt("mLat", oil.mLat);
			editor.putString("mCityName", oil.mCityName);
			editor.putString("mCurrentCityId", oil.mCurrentCityId);
			editor.putLong("mDate", oil.mDate.getTime());
			editor.putInt("itemCnt", oil.mOilItem.size());
			int i = 0;
			for (Oil.OilItem item : oil.mOilItem) {
				String strOilType = "mOilType" + i;
				String strOilPrice = "mOilPrice" + i;
                String strOilTypeString = "mOilTypeString" + i;
				editor.putInt(strOilType, item.mOilType);
				editor.putFloat(strOilPrice, item.mOilPrice);
                editor.putString(strOilTypeString, item.mOilTypeString);
                i++;
			}
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * Reads the comma-separated tail list; an empty string gives an empty list. A non-numeric
	 * entry throws, and the list keeps the numbers parsed before it.
	 */
	private TrafficLimitVehicleTailNo loadTrafficLimitVehicleTailNo() {
		SharedPreferences sp = mCtx.getSharedPreferences("trafficLimitVehicleTailNo", Context.MODE_PRIVATE);
		TrafficLimitVehicleTailNo info = new TrafficLimitVehicleTailNo();
		try {
			info.mLon = sp.getInt("mLon", 0);
			info.mLat = sp.getInt("mLat", 0);
			info.mCityCode = sp.getInt("mCityCode", 0);
			info.mCityName = sp.getString("mCityName", "");
			info.mDate = new Date(sp.getLong("mDate", 0));
			info.mLimitVehicleTailNos = new ArrayList<Integer>();
			String limitVehicleTailNoString = sp.getString("mLimitVehicleTailNos", "");
			if (limitVehicleTailNoString.length() > 0) {
				String tailNoString[] = limitVehicleTailNoString.split(",");
				if (tailNoString != null && tailNoString.length > 0) {
					for (int i = 0; i < tailNoString.length; i++) {
						Integer n = Integer.valueOf(tailNoString[i]);
						info.mLimitVehicleTailNos.add(n);
					}
				}
			}
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Joins the list with commas and no trailing comma, so [1, 6] becomes "1,6", the form the
	 * loader splits.
	 */
	private void saveTrafficLimitVehicleTailNo(TrafficLimitVehicleTailNo info) {
		SharedPreferences sp = mCtx.getSharedPreferences("trafficLimitVehicleTailNo", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		try {
			editor.putInt("mLon", info.mLon);
			editor.putInt("mLat", info.mLat);
			editor.putString("mCityName", info.mCityName);
			editor.putInt("mCityCode", info.mCityCode);
			editor.putLong("mDate", info.mDate.getTime());
			String tailNoString="";
			for (int i=0;i<info.mLimitVehicleTailNos.size();i++){
				tailNoString+=String.valueOf(info.mLimitVehicleTailNos.get(i));
				if((info.mLimitVehicleTailNos.size()-1)!=i)
					tailNoString+=",";
			}
			editor.putString("mLimitVehicleTailNos", tailNoString);
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * Starts a refresh only from IDLE, and only when the oil or traffic cache is not from today. A
	 * position given to setCurLocPos within the last 10 minutes (600,000 ms) is used directly.
	 */
	public void updateInfo() {
		if (mQueryStatus != QUERY_STATUS_IDLE)
			return;
		if (!mOilInfo.isValid() || !mTrafficLimitVehicleTailNoInfo.isValid()) {
			if (mPreRecvLocPosTime != -1 && (System.currentTimeMillis() - mPreRecvLocPosTime) <= (10 * 60 * 1000)) {
				mCurrentLon = mPreRecvLocPos.getLongitude();
				mCurrentLat = mPreRecvLocPos.getLatitude();
				// With a zero coordinate nothing is queried and the status stays IDLE.
				if (mCurrentLon == 0 || mCurrentLat == 0)
					return;
				procSearch();
			} else {
				// The stored position is older than 10 minutes. The status becomes LOCING, but a
				// stored non-zero fix is still used at once. Providers are registered only when
				// there is no usable stored fix.
				mQueryStatus = QUERY_STATUS_LOCING;
				boolean isGPSReged = false;
				boolean isNetworkReged = false;

				if (mPreRecvLocPos != null && mPreRecvLocPos.getLatitude() != 0 && mPreRecvLocPos.getLongitude() != 0) {
					mCurrentLon = mPreRecvLocPos.getLongitude();
					mCurrentLat = mPreRecvLocPos.getLatitude();
					isGPSReged = true;
					isNetworkReged = true;
					procSearch();
				} else {
					{
						try {
							//查看权限
							if (!XXPermissions.isGranted(GetCtrl().mCtx,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)) {
								ActionLog.recordSelfLog(GetCtrl().mCtx, "EnvWarn 没有权限");
								// nothing was registered, so later calls may retry
								mQueryStatus = QUERY_STATUS_IDLE;
								return;
							}
							ActionLog.recordSelfLog(GetCtrl().mCtx, "EnvWarn 开始定位");
							// Asks for GPS updates every 1000 ms with no minimum distance;
							// MyLocationListener unregisters after the first usable fix.
							mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
									mMyLocationListner );
							isGPSReged = true;
						} catch (Exception e) {
						}

						try {
							if (!XXPermissions.isGranted(GetCtrl().mCtx,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)) {
								ActionLog.recordSelfLog(GetCtrl().mCtx, "EnvWarn 没有权限");
								return;
							}
							ActionLog.recordSelfLog(GetCtrl().mCtx, "EnvWarn 开始定位2");
							// The network provider is registered as well, so whichever provider
							// reports a usable fix first drives the query.
							mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
									mMyLocationListner);
							isNetworkReged = true;
						} catch (Exception e) {
						}
					}
				}

				// If neither registration succeeded, no location callback can arrive, so the
				// status returns to IDLE to allow a later call to try again.
				if (!isGPSReged && !isNetworkReged) {
					mQueryStatus = QUERY_STATUS_IDLE;
				}
			}
		}
	}

	/**
	 * Uses a position supplied by the caller and skips both the IDLE check and the location
	 * lookup. city and areaId are only stored in mCity and mAreaId. Nothing is queried when both
	 * caches are from today or a coordinate is 0.
	 */
	@SuppressLint("MissingPermission")
	public void updateInfo(double lon, double lat, String city, String areaId) {
		if (!mOilInfo.isValid() || !mTrafficLimitVehicleTailNoInfo.isValid()) {
			mCurrentLon = lon;
			mCurrentLat = lat;
			mCity = city;
			mAreaId = areaId;
			if (mCurrentLon == 0 || mCurrentLat == 0)
				return;
			procSearch();
		}
	}

	/**
	 * Same as the four-argument form but without an area id, so mAreaId keeps its previous value.
	 */
	@SuppressLint("MissingPermission")
	public void updateInfo(double lon, double lat, String city) {
		if (!mOilInfo.isValid() || !mTrafficLimitVehicleTailNoInfo.isValid()) {
			mCurrentLon = lon;
			mCurrentLat = lat;
			mCity = city;
			if (mCurrentLon == 0 || mCurrentLat == 0)
				return;
			procSearch();
		}
	}

	/**
	 * Last fix passed to setCurLocPos and the time it arrived in milliseconds; -1 means none has
	 * been received yet.
	 */
	Location mPreRecvLocPos = null;
	long mPreRecvLocPosTime = -1;

	/**
	 * Only records the fix and its arrival time; updateInfo() later decides whether it is recent
	 * enough to use.
	 */
	public void setCurLocPos(Location pos) {
		ActionLog.recordGPSLog(GetCtrl().mCtx,"OLMgrEnvWarnCtrl setCurLocPos  ");
		mPreRecvLocPos = pos;
		mPreRecvLocPosTime = System.currentTimeMillis();
	}
}
