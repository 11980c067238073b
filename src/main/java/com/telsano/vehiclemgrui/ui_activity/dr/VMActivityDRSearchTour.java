/*
 * Lists the current vehicle's driving tours between two dates, paging search results from the DR
 * manager into a ListView of group headers and tour rows, with an extra last row and optional ad
 * slots in the headers. onCreate works out the date range and starts a search with page size 20.
 * OnSearchFinished copies each new tour into VMDRToursMgr and, when the language index is 0,
 * starts a reverse-geocoding chain that fills in begin and end addresses one request at a time.
 * mStatus sets both the row count and the type of the extra last row. onDestroy ends the search
 * and nulls the adapter, which stops the address chain.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.MultiItemEntity;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VMActivityDRSearchTour extends BaseActivity implements IOLSearchDelegate
{
	// 固定值
	public final static String ReqParamBeginDate = "ReqParamBeginDate"; // long，Date.getTime()
	public final static String ReqParamEndDate = "ReqParamEndDate"; // long，Date.getTime()

	/**
	 * List states. SEARCHING adds a last row showing the searching view. FINISH adds a last row
	 * with the next-page button. WHOLEFINISH adds no extra row.
	 */
	public final static int STATUS_SEARCHING = 0;
	public final static int STATUS_FINISH = 1;
	public final static int STATUS_WHOLEFINISH = 2;

	// 控件列表
	private ControlTitleView mNaviBar;
	private ListView mList;

	private MapView mMapView = null; // 地图View

	// 成员变量
	private Date mBeginDate;
	private Date mEndDate;
	private OLUuid mVehicleUuid;
	private OLMgrCtrl mMgrCtrl;
	private OLMgrDR mMgrDR;
	LayoutInflater mInflater = null; // 布局生成器
	private TourDataAdapter mTourDataAdapter = null;
	private int mStatus = STATUS_SEARCHING;
	SimpleDateFormat mStatDateFormat = null;
	SimpleDateFormat mTourDateFormat = null;
	private VMDRToursMgr mToursMgr = null;
	private OLUuid mCurLongClickedTourID = null;
	GeocodeSearch mSearch = null;// 搜索模块
	SearchAddrMgr mSearchAddrMgr = null;
	private View mViewSearching;
	private View mViewSearch;
	// ---------------------
	private boolean mIsFirstResume = true;
	//---------------广告-------------------------
	private ACache mQACache;
	/**
	 * Assigned only at the end of onCreate from BaseLoadAD.initDialogAdv; read by the adapter and
	 * passed to the ad loader.
	 */
	private boolean isShowAD = false;
	/**
	 * Ad beans for the group rows. Replaced by the ad-load callbacks and cleared when the user
	 * dislikes an ad; a group row picks its entry by position modulo the list size.
	 */
	private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
	private int currentPage = 1;
	private final int UPDATE_UI = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * ad-dislike callback can ask for a list redraw through UPDATE_UI.
	 */
	private Handler mHandler = new MainHandler();

	private class MainHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case UPDATE_UI:
					mTourDataAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Pairs an item type with either a question item or an ad object; which constructor is used
	 * decides which of the two fields is set.
	 */
	private class IndexMultiItemBean implements MultiItemEntity {
		public static final int TYPE_CONTENT = 1;
		public static final int TYPE_AD_GDT = 2;//广点通广告
		public static final int TYPE_AD_BAIDU = 3;//百度广告
		public static final int TYPE_AD_CSJ = 4;//穿山甲广告
		private int itemType;
		private Object adObject;
		private OLSocialQuestionQueryItem indexBean;
		public IndexMultiItemBean(int itemType, OLSocialQuestionQueryItem indexBean){
			this.itemType = itemType;
			this.indexBean = indexBean;
		}

		public IndexMultiItemBean(int itemType,Object adObject){
			this.adObject = adObject;
			this.itemType = itemType;
		}
		@Override
		public int getItemType() {
			return itemType;
		}

		public Object getAdObject() {
			return adObject;
		}

		public void setAdObject(Object adObject) {
			this.adObject = adObject;
		}

		public OLSocialQuestionQueryItem getIndexBean() {
			return indexBean;
		}

		public void setIndexBean(OLSocialQuestionQueryItem indexBean) {
			this.indexBean = indexBean;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}
	}


	// Inner class ----------------------------------------------------
	// ----------------------------------------------------------------
	public final class ViewHolderGroup
	{
		/**
		 * Cached on a group row with setTag so a recycled row skips its findViewById lookups.
		 */
		public TextView tv_title;
		public TextView tv_desc;
		//------------------广告layout----------------
		private FrameLayout adContainer;
		private LinearLayout adLayout;
	}

	public final class ViewHolderTour
	{
		/**
		 * Holds the eight text views of a tour row, all filled on every getView call.
		 */
		public TextView tv_tour_time_range;
		public TextView tv_tour_time_spend;
		public TextView tv_distance;
		public TextView tv_gas_spend;
		public TextView tv_gas_use;
		public TextView tv_avg_fuel;
		public TextView tv_begin_point;
		public TextView tv_end_point;
	}

	/**
	 * Runs the reverse-geocoding chain: each result stores an address, then asks for the next
	 * missing one, until no tour lacks a begin or end address.
	 */
	public class SearchAddrMgr implements OnGeocodeSearchListener
	{
		/**
		 * The side (begin or end) of the pending or next request. It is flipped after each result,
		 * so begin and end lookups take turns across tours.
		 */
		public boolean beginFirst = true;
		/**
		 * Non-null while a request is pending; requestNextAddr returns at once in that case, so
		 * only one lookup is ever in flight.
		 */
		public OLUuid currentTourUuid = null;

		public void requestNextAddr()
		{
			try
			{
				if(currentTourUuid != null)
					return;
				// Tries the side named by beginFirst first, then the other side, flipping the flag
				// so the coordinates read below match the side found. Example: beginFirst is true,
				// no tour lacks a begin address, tour T lacks an end address, so currentTourUuid
				// becomes T, beginFirst becomes false and T's end position is used.
				if (beginFirst)
				{
					currentTourUuid = mToursMgr.getNoBeginAddrTourUuid();
					if (currentTourUuid == null)
					{
						currentTourUuid = mToursMgr.getNoEndAddrTourUuid();
						beginFirst = false;
					}
				} else
				{
					currentTourUuid = mToursMgr.getNoEndAddrTourUuid();
					if (currentTourUuid == null)
					{
						currentTourUuid = mToursMgr.getNoBeginAddrTourUuid();
						beginFirst = true;
					}
				}
				// Neither side is missing anywhere, so the chain ends here.
				if (currentTourUuid == null)
					return;
				LatLng curT;
				// Positions are integers scaled by 100000, with y as latitude and x as longitude;
				// for example y = 3990000 gives 39.9.
				OLTourSample tourInfo = mToursMgr.getTourSample(currentTourUuid);
				// 起点
				if (beginFirst)
				{
					// 设置参数
					curT = new LatLng((double) tourInfo.beginPos.y / (double) 100000, (double) tourInfo.beginPos.x / (double) 100000);
				} else
				{
					// 设置参数
					curT = new LatLng((double) tourInfo.endPos.y / (double) 100000, (double) tourInfo.endPos.x / (double) 100000);
				}
				// 填充位置搜索请求
				switch (StaticTools.getCurLang(VMActivityDRSearchTour.this))
				{
					// Only language index 0 sends a request. For any other value nothing is sent
					// and currentTourUuid stays set, so every later call returns at the first
					// check.
					case 0:// zh
					{
						LatLonPoint latLonPoint = new LatLonPoint(curT.latitude, curT.longitude);
						// Searches within 200 meters of the point, which is given in AMap's own
						// coordinate type.
						RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
						mSearch.getFromLocationAsyn(query);
						break;
					}
					default:
					{
						break;
					}
				}

			} catch (Exception e)
			{
				// An exception leaves currentTourUuid as it was; if it was already set, later
				// calls return early until a result clears it.
				e.printStackTrace();
			}

		}

		// 搜索结果
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode)
		{

		}

		/**
		 * A result counts only with code 1000 and a non-empty formatted address; otherwise an
		 * empty address is stored. The address goes both to the screen's VMDRToursMgr and to the
		 * shared DR manager; the end-side call also carries the raw coordinates.
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode)
		{
			String addr = "";

			try
			{
				if (result != null && rCode == 1000 && !result.getRegeocodeAddress().getFormatAddress().equals(""))
				{
					addr = result.getRegeocodeAddress().getFormatAddress();
				}

				// beginFirst still names the side this request was made for, because it is flipped
				// only after the address is stored.
				if (beginFirst)
				{
					OLTourSample tourInfo = mToursMgr.getTourSample(currentTourUuid);
					if (tourInfo != null)
					{
						if (tourInfo.beginPos != null)
						{
							// A zero in either coordinate replaces the looked-up text with fixed
							// placeholder text.
							if (tourInfo.beginPos == null || tourInfo.beginPos.x == 0 || tourInfo.beginPos.y == 0)
								addr = "沒有地址";
							mToursMgr.putTourBeginAddr(currentTourUuid, addr);
							OLMgrCtrl.GetCtrl().mMgrDR.putBeginAddr(currentTourUuid, addr);
						}
					}
				} else
				{
					OLTourSample tourInfo = mToursMgr.getTourSample(currentTourUuid);
					if (tourInfo != null)
					{
						if (tourInfo.endPos != null)
						{
							if (tourInfo.endPos == null || tourInfo.endPos.x == 0 || tourInfo.endPos.y == 0)
								addr = "沒有地址";
							mToursMgr.putTourEndAddr(currentTourUuid, addr);
							if (tourInfo.endPos != null)
								OLMgrCtrl.GetCtrl().mMgrDR.putEndAddr(currentTourUuid, addr, tourInfo.endPos.x, tourInfo.endPos.y);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Once the screen is destroyed the adapter is gone and the chain ends here. Otherwise
			// this runs even if storing the address threw, so the list always redraws and the
			// chain keeps going.
			if (mTourDataAdapter == null)
				return;
			mTourDataAdapter.notifyDataSetChanged();
			// After a begin address the next try looks for an end address first, and the reverse.
			beginFirst = !beginFirst;
			currentTourUuid = null;
			requestNextAddr();
		}

	}

	/**
	 * Positions below mToursMgr.getAllItemCount() are group and tour rows from the manager, mapped
	 * to tour indexes by getpositionbyIdx. In SEARCHING or FINISH one more row follows. Example: 5
	 * manager items in FINISH gives getCount 6, and position 5 is Type_Search.
	 */
	public class TourDataAdapter extends BaseAdapter
	{
		@Override
		public int getViewTypeCount()
		{
			// Four types, 0 to 3; ListView keeps a separate pool of recycled views for each type.
			return Type_Count;
		}

		@Override
		public int getItemViewType(int position)
		{
			switch (mStatus)
			{
				case STATUS_SEARCHING:
				{
					if(isShowAD){
						return position < mToursMgr.getAllItemCount() ? mToursMgr.getItemType(position) : Type_Searching;
					}else
						return (position < mToursMgr.getAllItemCount() ? mToursMgr.getItemType(position) : Type_Searching);

				}
				case STATUS_FINISH:
				{
					if(isShowAD){
						return position < mToursMgr.getAllItemCount() ? mToursMgr.getItemType(position) : Type_Search;

					}else
						return position < mToursMgr.getAllItemCount() ? mToursMgr.getItemType(position) : Type_Search;//下一页

				}
				// WHOLEFINISH has no extra row, so every position belongs to the manager.
				default:
				{
					return mToursMgr.getItemType(position);
				}
			}
		}

		@Override
		public int getCount()
		{
			if (mStatus == STATUS_SEARCHING || mStatus == STATUS_FINISH)
			{
				return mToursMgr.getAllItemCount() + 1;
			}
			return mToursMgr.getAllItemCount();
		}

		@Override
		public Object getItem(int position)
		{
			// Always null; click handling reads the row through mToursMgr instead.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolderGroup holderGroup;
			ViewHolderTour holderTour;
			int type = getItemViewType(position);
			int index = 0;
			switch (type)
			{
				// The ad layout's visibility is set only when the row is inflated; a recycled row
				// keeps the setting it was given then.
				case Type_Group:
				{
					if (convertView == null)
					{
						holderGroup = new ViewHolderGroup();
						convertView = mInflater.inflate(R.layout.list_item_dr_tour_group, null);
						holderGroup.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
						holderGroup.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
						//-----------------广告----------------------
						holderGroup.adContainer = (FrameLayout)convertView.findViewById(R.id.express_ad_container);
						holderGroup.adLayout=(LinearLayout)convertView.findViewById(R.id.adLayout);
						if(isShowAD){
							holderGroup.adLayout.setVisibility(View.GONE);

						}else{
							holderGroup.adLayout.setVisibility(View.VISIBLE);
						}

						convertView.setTag(holderGroup);
					} else
					{
						holderGroup = (ViewHolderGroup) convertView.getTag();
					}
					// Turns the list position into the manager's index before reading group
					// titles.
					index = mToursMgr.getpositionbyIdx(position);
					holderGroup.tv_title.setText(mToursMgr.getItemGroupTitle(index, VMActivityDRSearchTour.this));
					holderGroup.tv_desc.setText(mToursMgr.getItemGroupDesc(index, VMActivityDRSearchTour.this));

					// 广告列表为空时不取模，避免除零
					if(isShowAD && !mItemList.isEmpty()){
						// Example: with 3 ad beans, position 7 uses bean 7 % 3 = 1. Type 2 loads a
						// GDT ad, 5 or 6 a Google ad, 3 a Baidu ad and 4 a CSJ ad.
						BaseLoadAD.IndexMultiItemBean bean = mItemList.get(position%mItemList.size());
						if (bean.getItemType() == 2) {
							// 广点通广告加载
							BaseLoadAD.convertGDTAd(holderGroup.adContainer, bean);
						}else if(bean.getItemType() == 5 || bean.getItemType() == 6){
							GoogleAdLoad.refreshAd(VMActivityDRSearchTour.this,"trip_record",holderGroup.adContainer,true);

						}else if(bean.getItemType() == 3){
							//百度广告
							BaseLoadAD.convertBaiduAd(VMActivityDRSearchTour.this,holderGroup.adContainer,bean);
						} else if (bean.getItemType() == 4) {
							// 穿山甲广告加载
							BaseLoadAD.convertCsjAd(VMActivityDRSearchTour.this, holderGroup.adContainer, "ad", "diag_question_csj", bean, 0,new BaseLoadAD.DislikeListing() {
								@Override
								public void onSelected(int position, String value) {
									// Opens the VIP page and clears the ad list, so group rows
									// stop filling ads after the redraw sent through mHandler.
									StaticTools.goVIPDetail(VMActivityDRSearchTour.this, "开通会员即可去除广告", "vip", "vip_dislike_tour");
									mItemList.clear();
									Message msg=new Message();
									msg.what=UPDATE_UI;
									Bundle bundle=new Bundle();
									bundle.putInt("position",position);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
								@Override
								public void onCancel() {

								}
							});
						}
					}


					return convertView;
				}
				case Type_Tour:
				{
					if (convertView == null)
					{
						holderTour = new ViewHolderTour();
						convertView = mInflater.inflate(R.layout.list_item_dr_tour, null);
						holderTour.tv_tour_time_range = (TextView) convertView.findViewById(R.id.tv_tour_time_range);
						holderTour.tv_tour_time_spend = (TextView) convertView.findViewById(R.id.tv_tour_time_spend);
						holderTour.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
						holderTour.tv_gas_spend = (TextView) convertView.findViewById(R.id.tv_gas_spend);
						holderTour.tv_gas_use = (TextView) convertView.findViewById(R.id.tv_gas_use);
						holderTour.tv_avg_fuel = (TextView) convertView.findViewById(R.id.tv_avg_fuel);
						holderTour.tv_begin_point = (TextView) convertView.findViewById(R.id.tv_begin_point);
						holderTour.tv_end_point = (TextView) convertView.findViewById(R.id.tv_end_point);
						convertView.setTag(holderTour);

					} else
					{
						holderTour = (ViewHolderTour) convertView.getTag();
					}
					index = mToursMgr.getpositionbyIdx(position);
					// mTourDateFormat is HH:mm, so only begin and end clock times are shown.
					holderTour.tv_tour_time_range.setText(String.format("%s~%s", mTourDateFormat.format(mToursMgr.getTourSample(index).beginTime),
							mTourDateFormat.format(mToursMgr.getTourSample(index).endTime)));
					holderTour.tv_tour_time_spend.setText(StaticTools.getStringTourTimeSpend(mToursMgr.getTourSample(index), VMActivityDRSearchTour.this));
					holderTour.tv_distance.setText(mToursMgr.getTourDistance(index));
					holderTour.tv_gas_spend.setText(mToursMgr.getTourGasSpend(index, VMActivityDRSearchTour.this));
					holderTour.tv_gas_use.setText(mToursMgr.getTourGasUse(index, VMActivityDRSearchTour.this));
					holderTour.tv_avg_fuel.setText(mToursMgr.getTourAvgFuel(index, VMActivityDRSearchTour.this));
					holderTour.tv_begin_point.setText(mToursMgr.getTourBeginAddr(index, VMActivityDRSearchTour.this));
					holderTour.tv_end_point.setText(mToursMgr.getTourEndAddr(index, VMActivityDRSearchTour.this));
					return convertView;
				}
				case Type_Searching:
				{
					// The same single inflated view is returned each time instead of convertView.
					// It exists only when BeginSearchTours succeeded; every other path in onCreate
					// sets WHOLEFINISH, so this type never appears without it.
					return mViewSearching;
				}
				case Type_Search:
				{
					return mViewSearch;
				}
				default:
				{
				}
			}

			return convertView;
		}
	}

	// implement IOLSearchDelegate ------------------------------------
	// ----------------------------------------------------------------
	// implement IOLSearchDelegate
	@Override
	public void OnSearchPicUpdate(int id, boolean bSuccess)
	{


	}
	/**
	 * Codes handled: -21 network error, 0 a page done, 5 the whole search done; any other code
	 * only redraws. After -21 mStatus is left unchanged.
	 */
	@Override
	public void OnSearchFinished(int error)
	{
		switch (error)
		{

			case -21:// SEARCH_ENUM_NET_ERROR
			{
				StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
				break;
			}

			case 0:
			case 5:// SEARCH_ENUM_FINISH
			{
				if (error == 5)
					mStatus = STATUS_WHOLEFINISH;
				else
					mStatus = STATUS_FINISH;
				// searchCount is the total found so far, so tours from the current count up to it
				// are appended. Example: the manager holds 20 and the search reports 40, so
				// indexes 20 to 39 are added. With zero results the break skips the ad load, but
				// the redraw at the end still runs.
				int searchCount = mMgrDR.GetSearchToursCnt(mVehicleUuid);
				if (searchCount == 0)
				{
					StaticTools.ShowToast(R.string.VMNoSearchRet,Toast.LENGTH_SHORT);
					mStatus = STATUS_WHOLEFINISH;
					break;
				}
				int currentCount = mToursMgr.getTourCount();
				if (currentCount != searchCount)
				{
					OLTourSample newTour;
					for (; currentCount < searchCount; currentCount++)
					{
						newTour = mMgrDR.GetSearchToursByIdx(mVehicleUuid, currentCount);
						mToursMgr.addTour(newTour);
					}
					// The address chain starts only after new tours arrive; if a lookup is already
					// pending, requestNextAddr returns without sending another.
					if (StaticTools.getCurLang(this) == 0)
					{
						mSearchAddrMgr.requestNextAddr();
					}
				}
				//---------------------加广告----------------------
				BaseLoadAD.loadAD(this, isShowAD, Config.INSTANCE.getTourRecordlistAdConfig(), "trip_record", new BaseLoadAD.ADLoadListing() {
					@Override
					public void onStartRequest(@NotNull String adName) {

					}

					@Override
					public void onAdLoaded(@NotNull String adName, @NotNull List<?> ads) {
						mItemList = BaseLoadAD.insertAdAction(ads);
						mTourDataAdapter.notifyDataSetChanged();
					}

					@Override
					public void onAdFailed(String adName) {
						mItemList = BaseLoadAD.insertAdAction(null);
						mTourDataAdapter.notifyDataSetChanged();
					}

					@Override
					public void onAdClick(@NotNull String adName) {
						// Sends one click event for each known ad network name; other names send
						// nothing.
						if(adName.equals(AdNameType.BAIDU.getType())){
							OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_question_bqt");
						}else if(adName.equals(AdNameType.GDT.getType())){
							OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_question_gdt");
						}else if(adName.equals(AdNameType.CSJ.getType())){
							OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_question_csj");
						}
					}

					@Override
					public void onAdClose(@NotNull String adName) {
						if(adName.equals(AdNameType.GDT.getType())) {
							StaticTools.goVIPDetail(VMActivityDRSearchTour.this,"开通会员即可去除广告","vip","vip_dislike_clear");
						}
					}
				});
				break;
			}

			default:
			{
				break;
			}
		}
		// Runs after every code, so the extra row always matches the new mStatus.
		mTourDataAdapter.notifyDataSetChanged();
	}

	/**
	 * Row types shared by getItemViewType, getView and the click handler; Type_Count must stay
	 * above the largest type.
	 */
	private static final int Type_Group = 0;
	private static final int Type_Tour = 1;
	private static final int Type_Searching = 2;
	private static final int Type_Search = 3;
	private static final int Type_Count = 4;

	// Override -------------------------------------------------------
	// ----------------------------------------------------------------

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Created before super.onCreate, so the adapter, formatter and managers exist before
		// anything else here runs.
		mTourDataAdapter = new TourDataAdapter();
		mTourDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		mToursMgr = new VMDRToursMgr();
		mSearchAddrMgr = new SearchAddrMgr();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_tour_search);
		VehicleMgrApp.mApp.pushActivity(this);
		//-------------------广告-------------------
		mQACache = ACache.get(this,"trip_record");

		mMgrCtrl = OLMgrCtrl.GetCtrl();
		mMgrDR = mMgrCtrl.mMgrDR;
		mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
		// Paired with uninitTourAddrMgr in onDestroy.
		mMgrDR.initTourAddrMgr();
		// 固定值
		{
			// The date range comes from saved state first, then the limited-vehicle default, then
			// the intent extras.
			if (savedInstanceState != null)
			{
				long timeStamp = savedInstanceState.getLong(ReqParamBeginDate);
				mBeginDate = new Date(timeStamp);
				timeStamp = savedInstanceState.getLong(ReqParamEndDate);
				mEndDate = new Date(timeStamp);
			} else if (mMgrCtrl.mMgrUser.IsCurVehicleLimited())
			{
				// End is 23:59:59 today, and the begin date is exactly 48 hours (172,800,000 ms)
				// earlier. Example: end on the 10th at 23:59:59 gives begin on the 8th at
				// 23:59:59. Milliseconds keep the current clock value.
				mEndDate = new Date();// 结束日期是今天

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mEndDate);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				mEndDate = calendar.getTime();

				mBeginDate = new Date(mEndDate.getTime() - 2 * 24 * 60 * 60 * 1000);
			} else
			{
				Intent intent = this.getIntent();
				// 获取日期
				{

					// A missing extra becomes 0, the epoch. The end moves to 23:59:59 of its local
					// day, and both dates then pass through OLMgrCtrl's stat-date formatters.
					long timeStamp = intent.getLongExtra(ReqParamBeginDate, 0);
					mBeginDate = new Date(timeStamp);
					timeStamp = intent.getLongExtra(ReqParamEndDate, 0);
					mEndDate = new Date(timeStamp);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(mEndDate);
					calendar.set(Calendar.HOUR_OF_DAY, 23);
					calendar.set(Calendar.MINUTE, 59);
					calendar.set(Calendar.SECOND, 59);
					mEndDate = calendar.getTime();
					mBeginDate = OLMgrCtrl.GetCtrl().FormatStatBeginDate(mBeginDate);
					mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
				}
			}
		}

		// 初始化控件
		{
			mNaviBar = (ControlTitleView) this.findViewById(R.id.ctv_navibar);
			mNaviBar.setLBtnClickCallback(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			mNaviBar.setRBtnClickCallback(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Shares with the tour ListView passed as the view argument.
					StaticTools.shareTo(
							VMActivityDRSearchTour.this,
							mList,
							"");
				}
			});
			mStatDateFormat = new SimpleDateFormat(StaticTools.getString(this, R.string.VMDRTourDayDateFormatter), StaticTools.getLocaleType(this));
			mInflater = LayoutInflater.from(this);

			// 地图初始化
			mMapView = (MapView) findViewById(R.id.bmapsView);
			// MapView needs its lifecycle forwarded here and in onResume, onPause and onDestroy;
			// an empty Bundle is used when nothing was saved.
			if (savedInstanceState != null)
				mMapView.onCreate(savedInstanceState);
			else
				mMapView.onCreate(new Bundle());

			mList = (ListView) this.findViewById(R.id.list_tour);
			mList.setAdapter(mTourDataAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Only tour rows open VMActivityDRTour, with the vehicle id and the tour
					// sample as extras.
					int typeIdx = mTourDataAdapter.getItemViewType(position);
					int index = mToursMgr.getpositionbyIdx(position);
					if (typeIdx == Type_Tour)
					{
						Intent intent = new Intent();
						intent.setClass(VMActivityDRSearchTour.this, VMActivityDRTour.class);
						intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
						intent.putExtra("ReqParamTourInfo", mToursMgr.getTourSample(index));

						startActivity(intent);
					}
				}
			});
		}

		// 初始化数据
		mStatus = STATUS_SEARCHING;
		// Each failure path sets WHOLEFINISH, so the list never asks for the searching or
		// next-page views, which are inflated only on success.
		if (!mMgrCtrl.IsLogined())
		{
			Intent intent = new Intent();
			intent.setClass(this, VMActivityUserLogin.class);
			startActivity(intent);
			mStatus = STATUS_WHOLEFINISH;
		} else if (!mMgrCtrl.IsOnlineLogined())
		{
			StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
			mStatus = STATUS_WHOLEFINISH;
		} else
		{
			if (!mMgrDR.BeginSearchTours(mVehicleUuid, mBeginDate, mEndDate, 20, this))
			{
				StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
				mStatus = STATUS_WHOLEFINISH;
			} else
			{
				// 初始化各种特殊项
				mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);
				mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
				Button btn = (Button) mViewSearch.findViewById(R.id.btn_next);
				btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Acts only in FINISH. Return 0 means a page was requested and its result
						// arrives in OnSearchFinished. Return 5 means nothing is left. Any other
						// value shows a toast and keeps FINISH, so the button stays and can be
						// pressed again.
						if (mStatus == STATUS_FINISH)
						{
							int ret = mMgrDR.NextSearchTours(mVehicleUuid);
							if (ret == 0)
							{
								mStatus = STATUS_SEARCHING;
								mTourDataAdapter.notifyDataSetChanged();
							} else
							{
								if (ret == 5)// SEARCH_ENUM_FINISH
								{
									mStatus = STATUS_WHOLEFINISH;
									mTourDataAdapter.notifyDataSetChanged();
									StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
								} else
								{
									StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
								}
							}
						}
					}
				});

			}
		}
		// GeocodeSearch is created only for language index 0, the only case in which
		// requestNextAddr uses mSearch.
		if (StaticTools.getCurLang(this) == 0)
		{
			// 初始化位置反查模块
			try
			{
				mSearch = new GeocodeSearch(this);
				mSearch.setOnGeocodeSearchListener(mSearchAddrMgr);
			} catch (AMapException e)
			{
				e.printStackTrace();
			}
		}
		//---------------广告--------------------
		isShowAD = BaseLoadAD.initDialogAdv(this, mQACache,"trip_record","TourRecordlistAdConfig");
	}

	@Override
	public void onDestroy()
	{
		// The map is destroyed first, then the search is ended and the tour address manager
		// released, then the fields are cleared.
		mMapView.onDestroy();
		if (StaticTools.getCurLang(this) == 0)
		{
			mSearch = null;
		}

		super.onDestroy();

		VehicleMgrApp.mApp.popActivity(this);
		mMgrDR.EndSearchTours(mVehicleUuid);
		mMgrDR.uninitTourAddrMgr();

		mNaviBar = null;
		mList = null;
		mMapView = null;
		mBeginDate = null;
		mEndDate = null;
		mVehicleUuid = null;
		mMgrCtrl = null;
		mMgrDR = null;

		mInflater = null;
		// A null adapter is what tells the geocode callback to stop the chain.
		mTourDataAdapter = null;

		mStatDateFormat = null;
		mTourDateFormat = null;
		mToursMgr = null;
		mViewSearching = null;
		mViewSearch = null;
		mSearch = null;
		mSearchAddrMgr = null;
		this.setContentView(R.layout.activity_null);
	}

	@Override
	public void onPause()
	{
		mMapView.onPause();
		super.onPause();
		// Undoes the keep-screen-on flag that onResume adds when the long-light setting is on.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		mMapView.onResume();
		super.onResume();

		// 首次进入且当前车辆受限时，按设备信息给出提示
		if (mIsFirstResume && OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited())
		{
			// Runs only on the first resume. No Bluetooth name and no address shows one tip, a
			// missing name alone shows another, and otherwise the buy-device prompt opens.
			OLVehicleInfo vehicleInfo = new OLVehicleInfo();
			OLUuid mVid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
			OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVid, vehicleInfo);

			if ((vehicleInfo.deviceInfo.btName == null || vehicleInfo.deviceInfo.btName.length() == 0) && (vehicleInfo.deviceInfo.btAddr == null
					|| vehicleInfo.deviceInfo.btAddr.length() == 0))
			{
				StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, Toast.LENGTH_SHORT);
			}else if(vehicleInfo.deviceInfo.btName == null || vehicleInfo.deviceInfo.btName.length() == 0){
				StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, Toast.LENGTH_SHORT);
			} else
			{
				StaticTools.goBuyDevice(this, R.string.VMVehicleDeviceNoMyDeviceTishi1,"buy","dr_search");
			}

		}

		mIsFirstResume = false;

		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreate's first branch, where it takes priority over the intent extras and
		// the limited-vehicle default.
		outState.putLong(ReqParamBeginDate, mBeginDate.getTime());
		outState.putLong(ReqParamEndDate, mEndDate.getTime());
	}
}
