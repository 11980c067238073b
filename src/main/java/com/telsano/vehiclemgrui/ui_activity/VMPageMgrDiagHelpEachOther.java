/*
 * Runs the community help page: a header of shortcut tiles, a banner and a top ad slot, then up to
 * four question sections (unanswered, answered, topics, car service), each framed by a title row
 * and a more row. getQSList sends the section requests with the shared offset and stepNum. Each
 * callback replaces its list, sets its finished flag and lets isAllFinish decide when the active
 * adapter is notified. Portrait shows the header as row 0 of HelpEachOtherAdapter; landscape puts
 * QuestionAnswerTittlerHolderLand in the left column beside HelpEachOtherAdapterLand. checkShowAI
 * fetches a remote config whose AI and QA switches MainHandler applies.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialCategoryGetChildItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLCategoryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialOwnerItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;
import com.telsano.model.CustormClickItem;
import com.telsano.service.SocialQAService;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagChatRoles;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCreatQuestion;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagErrorCodes;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagHelpEachOtherQATab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagQAOwnerTab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSearchQA;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagTopicsInformationTab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagZhiKu;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagchuanganqi;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagyichang;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.HelpFloatingMenu;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the page lifecycle hooks of VMPageMgrDiag (onCreate, onResume, onPause,
 * onNotifyDataChanged, onDestroy). Inner holders, adapters and callbacks reach this page's state
 * through the static accessors at the end of the class, always passing the page explicitly.
 */
public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
	/**
	 * A single RecyclerView serves both orientations. onCreate looks it up, and BuildView or
	 * BuildViewLand attaches the matching adapter to it.
	 */
	private RecyclerView mRVHelpEachOther;
	/**
	 * Only one of the two adapters is created, chosen by the orientation seen in onCreate, so the
	 * other stays null for the life of the page. The request callbacks check the landscape adapter
	 * for null before using it.
	 */
	private HelpEachOtherAdapter mHelpEachOtherAdapter;
	private HelpEachOtherAdapterLand mHelpEachOtherAdapterLand;
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();

    /**
     * Each list is replaced by reference in its request callback, through the static setters, and
     * is never appended to. Both adapters derive every row position from the current sizes of
     * these four lists, so a notify must follow any change.
     */
    private List<OLSocialQuestionQueryItem> HelpEachOtherHelpLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的帮助问答items
    private List<OLSocialQuestionQueryItem> HelpEachOtherAnserLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的回复问答items
    private List<OLSocialQuestionQueryItem> HelpEachOtherTopicLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的话题问答items
    private List<OLSocialQuestionQueryItem> HelpEachOtherCarserviceLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的养护问答items


    /**
     * Written by initData and the load-more listener to tell a first load apart from a load-more.
     */
    boolean mIsRrefresh = false;
	boolean mIsLoadMore = false;
	private MaterialRefreshLayout materialRefreshLayout;
	/**
	 * Paging window passed to every section request. initData resets offset to 0 on a first load,
	 * and stepNum asks each section for 3 items, so a full section takes its item rows plus one
	 * title row and one more row.
	 */
	private int offset = 0;
	private int stepNum = 3;
	private int currentPage = 1;
	/**
	 * When true, initData resets paging to the first page. onCreate and the refresh listeners set
	 * it just before calling initData.
	 */
	private boolean isFirst = true;
	/**
	 * Owner lists for the three ranking tiles, read by the header holders' updateView through
	 * static getters. Each tile shows names taken from the first entries of its list.
	 */
	private List<OLSocialOwnerItem> ownerItems7 = new ArrayList<OLSocialOwnerItem>();
	private List<OLSocialOwnerItem> ownerItems30 = new ArrayList<OLSocialOwnerItem>();
	private List<OLSocialOwnerItem> ownerItems = new ArrayList<OLSocialOwnerItem>();
	private RelativeLayout menu_ry;
	/**
	 * Portrait header holder, reassigned each time HelpEachOtherAdapter creates a row-0 holder.
	 */
	private QuestionAnswerTittlerHolder tittlerholder;
	/**
	 * Banner image URI parsed in initPicAdv. The header holders show the banner only when it is
	 * non-null and url_location is non-empty.
	 */
	private Uri mPicUri;
	/**
	 * Banner cache, opened in onCreate under a name chosen by the current language. The keys read
	 * from it carry the _cn suffix in either case.
	 */
	private ACache mQAPicCache;
	/**
	 * Ad-config caches per slot, opened in onCreate: top feeds the header ad, middle the first
	 * section's more row, and bottom the more rows of the other sections.
	 */
	private ACache mQACacheCenter;
	private ACache mQACacheTop;
	private ACache mQACacheBottom;
	/**
	 * Left column in the landscape layout. QuestionAnswerTittlerHolderLand.initView appends the
	 * header view to it, so it must be found first.
	 */
	private LinearLayout ly_left;
	/**
	 * Landscape header holder. It is created at the end of BuildViewLand and stays null in
	 * portrait.
	 */
	private QuestionAnswerTittlerHolderLand mViewHoldertop;

	/**
	 * Ad items per slot, filled from BaseLoadAD.insertAdAction after a load or failure. Renderers
	 * draw only entry 0 and hide the slot when ads are on but the list is empty.
	 */
	private List<BaseLoadAD.IndexMultiItemBean> mItemTopList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	private List<BaseLoadAD.IndexMultiItemBean> mItemCenterList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	private List<BaseLoadAD.IndexMultiItemBean> mItemBottomList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	/**
	 * Refreshed in onResume from the car-service video cache. It is handed to the reward-video
	 * flow when a non-VIP user opens a car-service row.
	 */
	public boolean isShowCarServiceAD = false;
	private ACache mCarServiceVideoCache;
	/**
	 * Floating help menu bound to the content view in onCreate. MainHandler toggles its AI button,
	 * and onPause closes its progress dialog.
	 */
	HelpFloatingMenu mHelpFloatingMenu = new HelpFloatingMenu();
	/**
	 * Written only from checkShowAI's response callback. MainHandler, the header holders and
	 * isAllFinish read them.
	 */
	private boolean isShowAI = false;//是否显示AI问诊
	private boolean isShowQA = true;//是否显示QA问诊
	/**
	 * volatile guard so that only one top-slot ad load runs at a time. updateAd sets it before
	 * loadAD, and it is cleared on load, failure, close, when ads are disabled, and in
	 * onNotifyDataChanged.
	 */
	private volatile boolean mQaTopAllianceAdLoading = false;
	/**
	 * Per-section finished flags. Success and error callbacks alike set them to true, and
	 * isAllFinish combines them.
	 */
	private boolean isLoadFinishNoanswer= false;
	private boolean isLoadFinishAnswer = false;
	private boolean isLoadFinishTopic = false;
	private boolean isLoadFinishCarService = false;

	/**
	 * View-type ids for the adapters. Positions are mapped to them in getItemViewType and turned
	 * into layouts in onCreateViewHolder, so each id must stay distinct from the others.
	 */
	private int QuestionAnswerTittler=66;
	private int QuestionItemTittler=77;
	private int QuestionItemTittler2=78;
	private int QuestionItemmore=79;
	private int QuestionItemmore2=80;
    private int QuestionItem=88;
    private int QuestionItem2=89;
    private int QuestionItemTittler3=90;
    private int TopicItem=91;
    private int QuestionItemmore3=92;
    private int QuestionItemTittler4=93;
    private int CarServiceItem=94;
    private int QuestionItemmore4=95;
	/**
	 * Created in onCreate before either builder attaches it. notifyDataSetChangedItem reads its
	 * visible range.
	 */
	private LinearLayoutManager layoutManager;
	private LinearLayout search_pressBar;
    private final int UPDATE_UI = 1;
    private final int UPDATE_build = 2;
    private final int UPDATE_QA = 3;
	/**
	 * Constructed together with the page, so it binds to the Looper of the constructing thread.
	 * Background callbacks send messages here to reach the views.
	 */
	private Handler mHandler = new MainHandler();
	/**
	 * Question id handed from a car-service row to the reward-video callback. It must be stored
	 * before the video flow starts, because onVideoComplete reads it afterwards.
	 */
	private int itemId = 0;
	/**
	 * Banner switch read from the banner cache as a string. The banner is shown only for the exact
	 * value "true"; null or anything else hides it.
	 */
	public static String mIsShow;
	/**
	 * Static, so child category ids survive across page instances. Once they are filled, later
	 * getQSList calls skip the category lookup.
	 */
	public static List<Integer> categoryIds = new ArrayList<Integer>();
	public static List<Integer> chuanganqiIds = new ArrayList<Integer>();
	/**
	 * Reward-video gate for car-service rows. Completing the video reports the click and opens the
	 * detail screen for itemId, while closing the ad early does nothing.
	 */
	private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {

		@Override
		public void onVideoComplete() {
			// The click report carries the current account and itemId as text, in the same shape
			// as the direct path in CarserviceItemHolder.
			CustormClickItem item = new CustormClickItem();
			item.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
			item.setArticleId(itemId + "");
			OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", item);
			Intent intent = new Intent();
			// Uses the fragment's activity at completion time, so the page must still be attached
			// when the video callback arrives.
			intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
			intent.putExtra("QuestionQueryItemID", itemId);
			mFragment.getActivity().startActivity(intent);
		}

		@Override
		public void onADClose() {


		}

	};

	/**
	 * Depth-first search below viewGroup. Each child is compared before its own subtree is
	 * searched, so the first match in child order wins. viewGroup itself is never compared, and
	 * null means no descendant carries the id.
	 */
	private View findViewInViewGroupById(ViewGroup viewGroup, int id) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view.getId() == id) {
				return view;
			} else if (view instanceof ViewGroup) {
				View found = findViewInViewGroupById((ViewGroup) view, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Loads the QA banner from mQAPicCache into the static url_location and url_str and into
	 * mPicUri, then refreshes the header that shows it. It is called from onCreate, from both
	 * builders, from each pull-to-refresh and from onNotifyDataChanged.
	 */
	private void initPicAdv() {
		try {
			int regiontype = StaticTools.getRegionType(mFragment.getActivity());
			Integer _idx = (Integer) mQAPicCache
					.getAsObject("idx" + "_cn");
			// mIsShow is refreshed on every call, even when no banner index is cached.
			mIsShow = mQAPicCache.getAsString("isShow" + "_cn");
			// A missing idx entry means no banner is configured. The url fields and mPicUri then
			// keep whatever they held before.
			if (_idx != null) {
				// Only entry 0 of the cached banner set is read. The stored idx value serves only
				// as the gate above.
				Integer idx = 0;

				// Keys are built as base name, _cn suffix and index; with idx 0 the picture is
				// read from url_pic_cn0 and the action from url_action_cn0.
				String urlpic = mQAPicCache.getAsString("url_pic" + "_cn" + idx);
				String urlAction = mQAPicCache.getAsString("url_action" + "_cn" + idx);
				// The parameter count is stored as an object, and a missing count counts as zero
				// parameters.
				Integer url_params_count = (Integer) mQAPicCache.getAsObject("url_params" + "_cn" + "_count" + idx);
				if (url_params_count == null)
					url_params_count = 0;
				// Query parameters are added only for a logged-in user. Each known key appends its
				// value with '?' when the URL has no query yet, '&' otherwise. With both keys
				// listed, a bare action becomes action?user_name=<account>&vehicle_uuid=<uuid>.
				// Unknown keys are skipped.
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					for (int i = 0; i < url_params_count; i++) {

						// Parameter names are stored under index, url_params_cn and position; for
						// idx 0, the second name sits at 0url_params_cn1.
						String params_key = mQAPicCache.getAsString(idx + "url_params" + "_cn" + i);
						if (params_key.equals("user_name")) {
							urlAction = urlAction + (urlAction.indexOf("?") == -1 ? "?" : "&") + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
						} else if (params_key.equals("vehicle_uuid")) {
							urlAction = urlAction + (urlAction.indexOf("?") == -1 ? "?" : "&") + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
						}

					}
				}
				// url_location is assigned even for a logged-out user, in which case it holds the
				// bare cached action.
				url_location = urlAction;
				// The index written back is always 0, matching the entry just read.
				mQAPicCache.put("idx" + "_cn", idx);
				// url_str keeps its earlier value when the cached picture is missing.
				if (urlpic != null)
					url_str = urlpic;
				mPicUri = Uri.parse(urlpic);
				// Refreshes whichever header is in use: the landscape holder directly, or the
				// portrait adapter so that row 0 is rebound with the new banner.
				if (this.isLandScreen()) {
					mViewHoldertop.updateAd();
				} else {
					mHelpEachOtherAdapter.notifyDataSetChanged();
				}
			}
			return;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so every page instance and both header holders share the last banner picture and
	 * click target.
	 */
	public static String url_str;
	public static String url_location;
	
	/**
	 * Portrait setup, called from onCreate when the device is not in landscape. It needs
	 * mRVHelpEachOther and layoutManager, which onCreate sets first.
	 */
	public void BuildView(View view) {
		mRVHelpEachOther.setLayoutManager(layoutManager);
		// This adapter shows the header as row 0, so banner and ad refreshes reach it through
		// notifyDataSetChanged or notifyItemChanged(0).
		mHelpEachOtherAdapter = new HelpEachOtherAdapter();
		mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
		menu_ry = (RelativeLayout) view.findViewById(R.id.menu_ry);
		materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		// Pull-down refresh is the reload path; load-more is turned off on the layout.
		materialRefreshLayout.setLoadMore(false);
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
			    // An offline refresh ends the spinner at once and shows a toast, leaving the lists
			    // and flags untouched.
			    if (!StaticTools.isNetworkConnected(mFragment.getActivity())){
                    materialRefreshLayout.finishRefresh();
                    StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
                    return;
                }
				// isFirst makes initData reset offset and page before reloading. The banner is
				// re-read first so the next header bind sees it.
				isFirst = true;
				initPicAdv();
				initData();
			}

			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				mIsRrefresh = false;
				mIsLoadMore = true;
				getQSList();
			}
		});
		// Reads the banner only after the adapter exists, because initPicAdv ends by notifying
		// mHelpEachOtherAdapter.
		initPicAdv();

	}
	/**
	 * Landscape setup. It keeps the same refresh behaviour as BuildView but attaches
	 * HelpEachOtherAdapterLand, whose rows have no header. The header is built separately into the
	 * left column.
	 */
	public void BuildViewLand(View view) {
		// mInflater must be set before the header holder is built, because
		// QuestionAnswerTittlerHolderLand.initView inflates with it.
		mInflater = LayoutInflater.from(mFragment.getActivity());
		ly_left = (LinearLayout) view.findViewById(R.id.ly_left);
		menu_ry = (RelativeLayout) view.findViewById(R.id.menu_ry);
		mRVHelpEachOther.setLayoutManager(layoutManager);
		mHelpEachOtherAdapterLand = new HelpEachOtherAdapterLand();
		mRVHelpEachOther.setAdapter(mHelpEachOtherAdapterLand);
		materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		materialRefreshLayout.setLoadMore(false);
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
				if (!StaticTools.isNetworkConnected(mFragment.getActivity())){
					materialRefreshLayout.finishRefresh();
					StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
					return;
				}
				isFirst = true;
				initPicAdv();
				initData();
			}
			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				mIsRrefresh = false;
				mIsLoadMore = true;
				getQSList();
			}
		});
		initPicAdv();
		// Built last, once mInflater and ly_left are set, since initView inflates the header and
		// appends it to ly_left.
		mViewHoldertop = new QuestionAnswerTittlerHolderLand();
		mViewHoldertop.initView();
	}

    /**
     * Fetches the review config on a new thread with Volley. It turns on AI when a chatAI entry
     * matches the fixed brand string and lists the running version code, and turns on QA when a qa
     * entry matches the brand. The result reaches MainHandler as message 2.
     */
    public void checkShowAI() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh request queue per call; both listeners stop it once the single
                    // request has answered.
                    final RequestQueue queue = Volley.newRequestQueue((mFragment.getActivity()));
                    JsonObjectRequest jsonArrayRequest = new JsonObjectRequest("http://config-host.example/reviewConfig.json", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jSon) {
                            queue.stop();
                            try {

                                // The running app's version code is what each listed code is
                                // compared against.
                                int versionCode = StaticTools.getAppVersionCode(mFragment.getActivity());
                                JSONArray chatAIJson = jSon.optJSONArray("chatAI");
                                for (int i = 0; i < chatAIJson.length(); i++) {
                                    JSONObject item = (JSONObject) chatAIJson.get(i);
                                    boolean review_state = item.optBoolean("review");
                                    int version = item.optInt("version");
                                    String brand = item.optString("brand");
                                    JSONArray versions = item.optJSONArray("report_enable_versions");
                                    JSONArray qa_enable_versions = item.optJSONArray("qa_enable_versions");
                                    if (qa_enable_versions != null) {
                                        for (int codeIndex = 0; codeIndex < qa_enable_versions.length(); codeIndex++) {
                                            int code = qa_enable_versions.optInt(codeIndex);
                                            // An entry matches only if its brand equals the
                                            // literal and the current version code appears in
                                            // qa_enable_versions. One match anywhere turns AI on,
                                            // and this method never turns it off.
                                            if (brand.equals("xiaomi") && code == versionCode) {
                                                setShowAI(VMPageMgrDiagHelpEachOther.this, true);
                                                break;
                                            }
                                        }
                                    }


                                }

                                // Only the first qa entry with the matching brand is used. It
                                // turns QA on whether or not the version code is in
                                // enable_versions, and the loop then stops.
                                JSONArray qaEnableArray = jSon.optJSONArray("qa");
                                for (int i = 0; i < qaEnableArray.length(); i++) {
                                    JSONObject item = (JSONObject) qaEnableArray.get(i);
                                    String brand = item.optString("brand");
                                    JSONArray enable_versions = item.optJSONArray("enable_versions");
                                    if (brand.equals("xiaomi")) {
                                        setShowQA(VMPageMgrDiagHelpEachOther.this, true);
                                        if (enable_versions != null) {
                                            for (int codeIndex = 0; codeIndex < enable_versions.length(); codeIndex++) {
                                                int code = enable_versions.optInt(codeIndex);
                                                if (code == versionCode) {
                                                    setShowQA(VMPageMgrDiagHelpEachOther.this, true);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // Message 2 carries no data. MainHandler re-reads the switches
                                // from the page, updates the views, then calls initData again.
                                Message msg = new Message();
                                msg.what = 2;
                                getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            Log.e("get ad", error.toString());
                        }
                    });

                    queue.add(jsonArrayRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Returns a fixed tag string for this page.
     */
    public String getActivityName() {
        return "VMPageMgrDiagClearTC";
    }

    /**
     * Sends every section request for the current offset and stepNum. It returns at once when
     * offline, with a toast, and touches no list or flag in that case. It is called from
     * initData's worker thread or from a load-more, and callbacks arrive through the social QA
     * delegates.
     */
    public void getQSList() {
        if (false == StaticTools.isNetworkConnected(mFragment.getActivity())) {
            StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
            return;
        }

        // Language 1 issues no car-service request, so that load counts as finished.
        if (StaticTools.getCurLang(mFragment.getActivity()) == 1) {
            // Marking car service finished before any request is sent lets the QA callbacks alone
            // make isAllFinish true in that language.
            setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
        }

        // With QA hidden, none of the three community requests is sent, and their lists and flags
        // stay as they were; isAllFinish then only waits for car service.
        if (isShowQA) {
            // offset and stepNum are read when the call is made, so initData's reset has to happen
            // before getQSList starts.
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(StaticUtilSocial.OBDSocialQAQueryType_Noanswer, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                            // The returned list replaces the old one by reference, and the adapter
                            // reads it on its next notify.
                            setHelpLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishNoanswer(VMPageMgrDiagHelpEachOther.this, true);
                            // The adapter is notified only once every awaited section has
                            // reported, so the row layout changes in one step rather than once per
                            // section.
                            if (isAllFinish()) {
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            // The progress bar and refresh spinner end on any success, even while
                            // other sections are still pending.
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败1：" + err;
                            // An error still counts as finished, so one failed section never
                            // blocks the others; the old list stays in place.
                            setLoadFinishNoanswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });


            //获取已解决问题
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(StaticUtilSocial.OBDSocialQAQueryType_answer, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                            // Same flow as the unanswered request, for answered questions of the
                            // same diagnosis type.
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            setAnserLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishAnswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败2：" + err;
                            // Error path mirrors the unanswered one: the flag is set, and the UI
                            // settles only when every awaited section has reported.
                            setLoadFinishAnswer(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });

            //获取精选文章 topic
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getTopicsInfomationItems(StaticUtilSocial.OBDSocialQAQueryType_ByUpdateTime, null, false, offset, stepNum,
                    new IOSocialQAGetItemsDelegate() {
                        @Override
                        public void onSuccess(List<OLSocialQuestionQueryItem> items) {

                            // Topic items ordered by update time, fetched with the same paging
                            // window as the other sections.
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            setTopicLoadList(VMPageMgrDiagHelpEachOther.this, items);
                            setLoadFinishTopic(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                        }

                        @Override
                        public void onError(String err) {
                            String s = "失败2：" + err;
                            // A failed topic request leaves the old topic list, so the topic rows
                            // keep their previous contents.
                            setLoadFinishTopic(VMPageMgrDiagHelpEachOther.this, true);
                            if (isAllFinish()) {
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                } else {
                                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                }
                            }
                        }
                    });

        }

        // Car-service and sensor categories are skipped when the current language is 1. In that
        // case the car-service finished flag is set at the start of this method.
        if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
            // The cached static ids are copied into an int array because the request takes int[].
            // The copy is taken on the calling thread at call time.
            if (categoryIds.size() > 0) {
                int[] ids = new int[categoryIds.size()];
                for (int i = 0, len = ids.length; i < len; i++) {
                    ids[i] = categoryIds.get(i);
                }
                //获取汽车服务 interactive
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, ids, null, false, offset, stepNum,
                        new IOSocialQAGetItemsDelegate() {
                            @Override
                            public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                                // Car-service results for the cached categories, requested in
                                // random order. Both adapters get a null check here, unlike the QA
                                // callbacks.
                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                setCarserviceLoadList(VMPageMgrDiagHelpEachOther.this, items);
                                setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                if (isAllFinish()) {
                                    if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    }
                                }

                                getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                            }

                            @Override
                            public void onError(String err) {
                                String s = "失败2：" + err;
                                // A failed car-service request marks the section finished with its
                                // old list.
                                setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                if (isAllFinish()) {
                                    getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                    getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                    if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                        getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            } else {
                // First use: loads the children of category 21, appends their ids to the static
                // list, then sends the same car-service request. Offset and stepNum are read back
                // from this page when the lookup answers.
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(21,new IOSocialCategoryGetChildItemsDelegate() {
                    @Override
                    public void onSuccess(List<OLCategoryItem> categorys) {
                        // Child ids are appended rather than replacing the list's contents.
                        for (int i = 0; i < categorys.size(); i++) {
                            OLCategoryItem item = categorys.get(i);
                            categoryIds.add(item.getId());
                        }

                        // Built after the append, so the array holds every id now in the static
                        // list.
                        int[] ids = new int[categoryIds.size()];
                        for (int i = 0, len = ids.length; i < len; i++) {
                            ids[i] = categoryIds.get(i);
                        }

                        //获取汽车服务 interactive
                        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE, ids, null, false, getOffset(VMPageMgrDiagHelpEachOther.this), getStepNum(VMPageMgrDiagHelpEachOther.this),
                                new IOSocialQAGetItemsDelegate() {
                                    @Override
                                    public void onSuccess(List<OLSocialQuestionQueryItem> items) {
                                        // Same handling as the cached-category branch once the
                                        // nested request answers.
                                        getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                        setCarserviceLoadList(VMPageMgrDiagHelpEachOther.this, items);
                                        setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                        if (isAllFinish()) {
                                            if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            }
                                        }
                                        getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                        getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                    }

                                    @Override
                                    public void onError(String err) {
                                        String s = "失败2：" + err;
                                        setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                                        if (isAllFinish()) {
                                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                                            if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                                getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                    }

                    // If the category lookup fails, car service is marked finished with its old
                    // list, so the other sections are not held back.
                    @Override
                    public void onError(String err) {
                        setLoadFinishCarService(VMPageMgrDiagHelpEachOther.this, true);
                        if (isAllFinish()) {
                            getSearchPressBar(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                            getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther.this).finishRefresh();
                            if (isLandScreen() && getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this) != null) {
                                getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                            } else if (getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this) != null) {
                                getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            //传感器相关的分类
            if (chuanganqiIds.size() == 0) {
                // Sensor child ids under category 60 are fetched only while the static list is
                // empty. A failure leaves it empty, so the next getQSList call asks again.
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(60,new IOSocialCategoryGetChildItemsDelegate() {
                    @Override
                    public void onSuccess(List<OLCategoryItem> categorys) {
                        for (int i = 0; i < categorys.size(); i++) {
                            OLCategoryItem item = categorys.get(i);
                            chuanganqiIds.add(item.getId());
                        }
                    }

                    @Override
                    public void onError(String err) {

                    }
                });
            }
        }

    }

    /**
     * Starts a load if online. A first load resets offset to 0 and page to 1 and marks a refresh;
     * otherwise it marks a load-more. Offline it returns without touching paging or flags.
     */
    public void initData() {
        if (StaticTools.isNetworkConnected(mFragment.getActivity())) {
            if (isFirst) {
                offset = 0;
                currentPage = 1;
                mIsRrefresh = true;
                mIsLoadMore = false;

            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            // getQSList runs on a new thread, and the section requests report back through their
            // delegates.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getQSList();
                }
            }).start();

        }
    }

    /**
     * With QA hidden, only the car-service list is awaited; otherwise all four loads must report,
     * by success or error, before the adapter is notified. The car-service flag is set by the
     * car-service callbacks, or at the start of getQSList when the language is 1.
     */
    public Boolean isAllFinish() {
        // Example: QA hidden and car service done gives true even if the other three flags are
        // false. QA shown with topics still pending gives false.
        if (!isShowQA && isLoadFinishCarService) {
            return true;
        } else if (isLoadFinishNoanswer && isLoadFinishAnswer && isLoadFinishTopic && isLoadFinishCarService) {
            return true;
        } else {
            return false;
        }
    }

    //判断当前屏幕方向
    public boolean isLandScreen() {
        // Returns false when the fragment is detached as well as for portrait or an undefined
        // orientation, so a detached page takes the portrait branch.
        if (mFragment.getActivity() != null && mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        if (mFragment.getActivity() != null && mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    // 只刷新当前可见范围内的条目
    public void notifyDataSetChangedItem(int position) {
        // Only rows inside the currently visible range are notified, using the adapter of the
        // current orientation. Positions outside the range are left alone.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            if (isLandScreen()) {
                mHelpEachOtherAdapterLand.notifyItemChanged(position);
            } else {
                mHelpEachOtherAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onCreate(View contentView, Fragment fragment) {
        super.onCreate(contentView, fragment);

        // Slot caches for the header ad, the first more row and the remaining more rows.
        // QuestionAnswerTittlerHolder, QuestionAnswerTittlerHolderLand and QuestionItemMoreHolder
        // read them through static getters.
        mQACacheTop = ACache.get(mFragment.getActivity(), "qa_main_top");
        mQACacheCenter = ACache.get(mFragment.getActivity(), "qa_main_middle");
        mQACacheBottom = ACache.get(mFragment.getActivity(), "qa_main_bottom");
        mCarServiceVideoCache = ACache.get(mFragment.getActivity(), "watch_video_car");
        // The floating menu is bound before checkShowAI can deliver message 2, which sets its AI
        // button.
        mHelpFloatingMenu.init(contentView);
        // Language 0 reads the banner from qa_banner, and every other language from qa_banner_en.
        if (StaticTools.getCurLang(mFragment.getActivity()) == 0){ //中文
            mQAPicCache = ACache.get(mFragment.getActivity(), "qa_banner");
        } else { //其他语言
            mQAPicCache = ACache.get(mFragment.getActivity(), "qa_banner_en");
        }

        mRVHelpEachOther = contentView.findViewById(R.id.Ry_HelpEachOther);
        search_pressBar = contentView.findViewById(R.id.search_pressBar);

        // Must exist before BuildView or BuildViewLand, which attach it to the RecyclerView.
        layoutManager = new LinearLayoutManager(mFragment.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Orientation is checked once here, and the page keeps that adapter and header style for
        // its lifetime.
        if (this.isLandScreen()){
            BuildViewLand(contentView);
        }else {
            BuildView(contentView);
        }
        checkShowAI();//判断对应的语言是否展示智能诊断UI对应布局
        // Sets isFirst so the first initData resets paging. The banner is read before the data
        // load starts.
        isFirst = true;
        initPicAdv();
        initData();//初始化数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Applies results on the handler's thread. Message 2 comes from checkShowAI and message 1
     * follows an ad dislike removal; other codes are ignored.
     */
    public class MainHandler extends Handler {
        public MainHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Drops the update when the fragment is no longer attached to an activity.
                if (mFragment.getActivity() == null) return;
                //更新首页的UI
                mHelpFloatingMenu.setIsShowAIBtn(isShowAI(VMPageMgrDiagHelpEachOther.this));
                if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                    getMenuRy(VMPageMgrDiagHelpEachOther.this).setVisibility(View.VISIBLE);
                }else {
                    getMenuRy(VMPageMgrDiagHelpEachOther.this).setVisibility(View.GONE);
                }
                // Landscape updates the left-column header directly, while portrait rebinds row 0
                // so the header reapplies its state.
                if (isLandScreen()){
                    getViewHoldertop(VMPageMgrDiagHelpEachOther.this).ShowAi();
                    if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                        QuestionAnswerTittlerHolderLand.getTopView(getViewHoldertop(VMPageMgrDiagHelpEachOther.this)).setVisibility(View.VISIBLE);
                    }else {
                        QuestionAnswerTittlerHolderLand.getTopView(getViewHoldertop(VMPageMgrDiagHelpEachOther.this)).setVisibility(View.GONE);
                    }
                }else {
                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyItemChanged(0);
                }
                // Reloads the sections so that getQSList runs with the new isShowQA value.
                initData();//初始化数据
            }
            // Rebuilds the whole list so the ad slot re-renders without the removed entry. The
            // position in the message bundle is not read here.
            if (msg.what == 1) {
                //更新布局
                if (isLandScreen()){
                    getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                }else {
                    getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther.this).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        mHelpFloatingMenu.closeCustomProgressDialog();
    }

    @Override
    public void onNotifyDataChanged() {
        mQaTopAllianceAdLoading = false;
        mItemTopList = BaseLoadAD.insertAdAction(null);
        initPicAdv();
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowCarServiceAD = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mCarServiceVideoCache, "watch_video_car", "watch_video_car" );
    }

    @Override
    public boolean procRecognizeCmdId(int cmdId) {
        return false;
    }

    /**
     * Landscape list without a header row. Sections are title, items, more, in order: unanswered,
     * answered, topics, then car service. A section with no items adds no rows, and the
     * car-service section is only counted outside language 1.
     */
    public class HelpEachOtherAdapterLand extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType == getQuestionItem(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItem2(VMPageMgrDiagHelpEachOther.this)){
                QuestionAnswerItemHolder holder= new QuestionAnswerItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getTopicItem(VMPageMgrDiagHelpEachOther.this)){
                TopicItemHolder holder= new TopicItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getCarServiceItem(VMPageMgrDiagHelpEachOther.this)){
                CarserviceItemHolder holder= new CarserviceItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_services_item, parent, false));
                viewHolder = holder;
            }else if(viewType == getQuestionItemmore(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this)){
                QuestionItemMoreHolder holder= new QuestionItemMoreHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item_more, parent, false));
                viewHolder = holder;
            }else if(viewType == getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this) || viewType == getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this)){
                QuestionItemTittlerHolder holder= new QuestionItemTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_question_title_item, parent, false));
                viewHolder = holder;
            }

            // Returns null for an unknown type; getItemViewType only produces the types handled
            // above.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder, int position){

            if(getItemViewType(position) == getQuestionItem(VMPageMgrDiagHelpEachOther.this)){//问题
                QuestionAnswerItemHolder questionItemHolder = (QuestionAnswerItemHolder) holder;
                if (getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    // With help items present, position 1 is the first item, so index = position -
                    // 1; positions 1..3 map to indexes 0..2 when stepNum is 3.
                    questionItemHolder.updateView((OLSocialQuestionQueryItem)getHelpLoadList(VMPageMgrDiagHelpEachOther.this).get(position -1));
                }
            }else if(getItemViewType(position) == getQuestionItem2(VMPageMgrDiagHelpEachOther.this)){//答案
                // Unanswered rows take size + 2 positions, so with 3 of them the answered title is
                // at 5 and the first answer at 6; 6 - (3 + 3) gives index 0. With no unanswered
                // rows, the answered title is at 0 and the first answer at 1.
                int newPosition = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    newPosition = position - (getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 3);
                }else {
                    newPosition = position -1;
                }
                QuestionAnswerItemHolder questionItemHolder = (QuestionAnswerItemHolder) holder;
                if (getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    questionItemHolder.updateView((OLSocialQuestionQueryItem)getAnserLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getTopicItem(VMPageMgrDiagHelpEachOther.this)){//话题
                // Rows before the first topic are each non-empty earlier section's size + 2, plus
                // the topic title. Example: 3 unanswered and 2 answered give 5 + 4 + 1 = 10, so
                // position 10 is topic index 0.
                int count1 = 0, count2 = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count1= getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count2 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                int newPosition = position - (count1 + count2 + 1);
                TopicItemHolder topicItemHolder = (TopicItemHolder) holder;
                if (getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    topicItemHolder.updateView((OLSocialQuestionQueryItem)getTopicLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getCarServiceItem(VMPageMgrDiagHelpEachOther.this)){//车辆服务
                // Same offset rule extended by the topic section. With 3, 3 and 0 items before it,
                // the first car-service row is at 5 + 5 + 0 + 1 = 11, index 0.
                int count1 = 0, count2 = 0, count3 = 0;
                if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count1= getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count2 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    count3 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
                int newPosition = position - (count1 + count2 + count3 + 1);
                CarserviceItemHolder carserviceItemHolder = (CarserviceItemHolder) holder;
                if (getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    carserviceItemHolder.updateView((OLSocialQuestionQueryItem)getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).get(newPosition));
                }
            }else if(getItemViewType(position) == getQuestionItemmore(VMPageMgrDiagHelpEachOther.this)){//更多问题
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(1);
            }else if(getItemViewType(position) == getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this)){//更多回答
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(2);
            }else if(getItemViewType(position) == getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this)){//更多话题
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(3);
            }else if(getItemViewType(position) == getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this)){//更多车辆服务
                QuestionItemMoreHolder questionItemHolder = (QuestionItemMoreHolder) holder;
                questionItemHolder.ItemClick(4);
            }else if(getItemViewType(position) == getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this)){//我想提问
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(1);
            }else if(getItemViewType(position) == getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this)){//我期望的答案
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(2);
            }

            // Title rows 3 and 4 are checked outside the chain; each type id matches only its own
            // branch.
            if(getItemViewType(position) == getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this)){//话题
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(3);
            }
            if(getItemViewType(position) == getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this)){//车辆服务
                QuestionItemTittlerHolder questionItemHolder = (QuestionItemTittlerHolder) holder;
                questionItemHolder.ItemClick(4);
            }
        }

        @Override
        public int getItemCount () {
            int count = 0, count1 = 0, count2 = 0, count3 = 0;
            if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count = getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count1 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            // In language 1 the car-service section adds no rows, matching getQSList, which never
            // requests it there.
            if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
                if(getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this) != null && getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                    count3 = getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
                }
            }
            if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                count2 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            return count + count1 + count2 + count3;
        }

        @Override
        public int getItemViewType(int position) {
            int count = 0, count1 = 0, count2 = 0, count3 = 0;
            if(getHelpLoadList(VMPageMgrDiagHelpEachOther.this) != null && getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count = getHelpLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getAnserLoadList(VMPageMgrDiagHelpEachOther.this) != null && getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count1 = getAnserLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this) != null && getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count2 = getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            if(getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this) != null && getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0){
                count3 = getCarserviceLoadList(VMPageMgrDiagHelpEachOther.this).size() + 2;
            }
            // Position 0 is always the first title, even when the unanswered list is empty and its
            // span is 0.
            if(position == 0){
                return getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this);
            }else if (position > 0 && position < count - 1) {
                return getQuestionItem(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count - 1){
                return getQuestionItemmore(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count){
                return getQuestionItemTittler2(VMPageMgrDiagHelpEachOther.this);
            }else if(position > count && position < count1 + count - 1){
                return getQuestionItem2(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1 - 1){
                return getQuestionItemmore2(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1){
                // Directly after the answered section, an empty topic list makes this position the
                // car-service title instead of the topic title.
                if(getTopicLoadList(VMPageMgrDiagHelpEachOther.this).size() > 0) {
                    return getQuestionItemTittler3(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position > count + count1 && position < count + count1 + count2 - 1){
                // Covers topic item positions; it returns topic rows whenever topics exist.
                if (count2 > 0){
                    return getTopicItem(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getCarServiceItem(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position == count + count1 + count2 - 1){
                if (count2 > 0){
                    return getQuestionItemmore3(VMPageMgrDiagHelpEachOther.this);
                }else {
                    return getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this);
                }
            }else if(position == count + count1 + count2){
                return getQuestionItemTittler4(VMPageMgrDiagHelpEachOther.this);
            }else if(position > count + count1 + count2 && position < count + count1 + count2 + count3 -1){
                return getCarServiceItem(VMPageMgrDiagHelpEachOther.this);
            }else if(position == count + count1 + count2 + count3 - 1){
                return getQuestionItemmore4(VMPageMgrDiagHelpEachOther.this);
            }else {
                return getQuestionItemTittler(VMPageMgrDiagHelpEachOther.this);
            }
        }

    }


    /**
     * Landscape header placed in the left column rather than in the list. initView inflates it,
     * wires the shortcut tiles and banner, and appends it to ly_left. updateAd and renderAd drive
     * its top ad slot, and updateView fills the owner ranking names. It is created once per page
     * in BuildViewLand.
     */
    public class QuestionAnswerTittlerHolderLand {
        public View itemView;
        public LinearLayout topView;

        public LinearLayout systemReportLayout;

        public LinearLayout topRightLayout;
        public LinearLayout bottomRightLayout;

        public LinearLayout newLayout;
        public LinearLayout hotLayout;
        public LinearLayout mainLayout;
        public LinearLayout searchLayout;
        public LinearLayout questionLayout;
        public SimpleDraweeView advImage;
        public TextView tv7UserName1, tv7UserName2, tv7UserName3;
        public TextView tv3UserName1, tv3UserName2, tv3UserName3;
        public TextView tv0UserName1, tv0UserName2, tv0UserName3;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView leftText;
        public TextView rightText;

        public LinearLayout recommendLayout;
        public LinearLayout view7Layout;
        public LinearLayout view30Layout;
        public LinearLayout viewAllLayout;
        public LinearLayout adLayout;
        public LinearLayout abnormalLayout;
        public TextView moreText;

        public LinearLayout rankingLayout;
        public SimpleDraweeView adImage2;
        public FrameLayout expressAdContainer;
        /**
         * Result of the last initDialogAdv check for the top slot. renderAd uses it to decide
         * between hiding the slot and drawing an ad.
         */
        public boolean adEnabled = false;
        public LinearLayout carServiceLayout;

        /**
         * Static accessors used from anonymous callbacks to reach this holder's ad views
         * explicitly.
         */
        public static LinearLayout getAdLayout(QuestionAnswerTittlerHolderLand land) {
            return land.adLayout;
        }

        public static FrameLayout getExpressAdContainer(QuestionAnswerTittlerHolderLand land) {
            return land.expressAdContainer;
        }

        public static LinearLayout getTopView(QuestionAnswerTittlerHolderLand land) {
            return land.topView;
        }

        /**
         * Delegates to renderAd on the given holder; the ad load callbacks below call it.
         */
        public static void renderAdFor(QuestionAnswerTittlerHolderLand land, FrameLayout expressAdContainer, LinearLayout adLayout) {
            land.renderAd(expressAdContainer, adLayout);
        }

        /**
         * Shows the AI tile only while isShowAI is set. MainHandler calls this after the remote
         * config arrives.
         */
        public void ShowAi() {
            if (isShowAI(VMPageMgrDiagHelpEachOther.this))
                topRightLayout.setVisibility(View.VISIBLE);
            else
                topRightLayout.setVisibility(View.GONE);
        }

        /**
         * Draws the first top-slot ad into expressAdContainer. The slot is hidden when ads are
         * enabled but no items came back. In landscape it is sized to two thirds of the screen
         * width. It returns early when the page is detached or there is nothing to draw.
         */
        public final void renderAd(FrameLayout expressAdContainer, LinearLayout adLayout) {
            if (adEnabled && getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }
            // The visibility is set before this check, so a detached page still gets the hide or
            // show.
            if (mFragment == null || mFragment.getActivity() == null) return;
            //计算广点通ad宽度
            WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            // Integer division comes first: a 1920 px wide screen gives 1920 / 3 * 2 = 1280, and a
            // 1000 px one gives 666.
            if (isLandScreen()) {
                ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                layoutParams.width = screenWidth / 3 * 2;
                adLayout.setLayoutParams(layoutParams);
            }
            // Ads off, or no items, leaves the sized but empty slot.
            if (!adEnabled || getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0) /*无广告*/
                return;
            //获取广点通/百度/穿山甲广告
            BaseLoadAD.IndexMultiItemBean m = (BaseLoadAD.IndexMultiItemBean) getItemTopList(VMPageMgrDiagHelpEachOther.this).get(0);
            // Types 2, 3 and 4 each go to their own BaseLoadAD converter, while types 5 and 6 are
            // refreshed through GoogleAdLoad. Any other type leaves the container as it was.
            if (m.getItemType() == 2)
                BaseLoadAD.convertGDTAd(expressAdContainer, m);
            else if(m.getItemType()==5||m.getItemType()==6){
                GoogleAdLoad.refreshAd(mFragment.getActivity(),"qa_main_bottom",expressAdContainer,false);
            }
            else if (m.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), expressAdContainer, m);
            } else if (m.getItemType() == 4) {
                // The dislike listener is the only path that removes an item from the top list.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), expressAdContainer, "ad", "trip_summary_csj", m, 0,new BaseLoadAD.DislikeListing() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_dislike_clear");
                        getItemTopList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(message);
                    }

                });
            }
        }

        /**
         * Inflates the header, wires every shortcut tile to its screen, applies the
         * language-specific tile set and the banner, then appends the view to ly_left. It must run
         * after mInflater and ly_left are set.
         */
        public void initView() {
            // Inflated with a null parent; its layout params come from addView into ly_left at the
            // end.
            itemView = mInflater.inflate(R.layout.item_diag_question_tittle, null);
            abnormalLayout = itemView.findViewById(R.id.ly_yichang);
            bottomRightLayout = itemView.findViewById(R.id.ly_chuanganqi);
            recommendLayout = itemView.findViewById(R.id.ly_recommend);
            view7Layout = itemView.findViewById(R.id.view7);
            view30Layout = itemView.findViewById(R.id.view30);
            moreText = itemView.findViewById(R.id.tv_more);
            rankingLayout = itemView.findViewById(R.id.ly_ranking);
            topView = itemView.findViewById(R.id.top_view);
            // QA visibility at build time; MainHandler updates topView again once the remote
            // config answers.
            if (isShowQA(VMPageMgrDiagHelpEachOther.this)) topView.setVisibility(View.VISIBLE);
            else topView.setVisibility(View.GONE);
            viewAllLayout = itemView.findViewById(R.id.view_all);
            newLayout = itemView.findViewById(R.id.ly_new);
            hotLayout = itemView.findViewById(R.id.ly_hot);
            mainLayout = itemView.findViewById(R.id.ly_main);
            searchLayout = itemView.findViewById(R.id.ly_search);
            questionLayout = itemView.findViewById(R.id.ly_question);
            advImage = itemView.findViewById(R.id.iv_adv);

            tv7UserName1 = itemView.findViewById(R.id.tv7_username1);
            tv7UserName2 = itemView.findViewById(R.id.tv7_username2);
            tv7UserName3 = itemView.findViewById(R.id.tv7_username3);
            tv3UserName1 = itemView.findViewById(R.id.tv3_username1);
            tv3UserName2 = itemView.findViewById(R.id.tv3_username2);
            tv3UserName3 = itemView.findViewById(R.id.tv3_username3);
            carServiceLayout = itemView.findViewById(R.id.ly_car_service);
            systemReportLayout = itemView.findViewById(R.id.ly_system_report);
            topRightLayout=itemView.findViewById(R.id.ly_Topics_Information);
            // The AI tile reports an AI click event and opens the chat roles screen. ShowAi
            // controls its visibility.
            topRightLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_from_qa");
                    Intent intent =new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagChatRoles.class);
                    mFragment.startActivity(intent);
                }
            });
            tv0UserName1 = itemView.findViewById(R.id.tv0_username1);
            tv0UserName2 = itemView.findViewById(R.id.tv0_username2);
            tv0UserName3 = itemView.findViewById(R.id.tv0_username3);
            leftIcon = itemView.findViewById(R.id.iv_system_report);
            rightIcon = itemView.findViewById(R.id.iv_system_report_vip);
            leftText = itemView.findViewById(R.id.tv_system_report_title);
            rightText = itemView.findViewById(R.id.tv_system_report_Dec);
            systemReportLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_guide");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagErrorCodes.class);
                    mFragment.startActivity(intent);
                }
            });
            abnormalLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_Abnormal");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagyichang.class);
                    mFragment.startActivity(intent);
                }
            });
            bottomRightLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                    mFragment.startActivity(intent);
                }
            });
            // Language type 1 hides the abnormal and sensor tiles and turns the car-service tile
            // into the sensor entry, with its own icon, texts and target. Other language types
            // show the full tile set, with car service opening the repair screen.
            if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                abnormalLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                leftText.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_title));
                rightText.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_dec));
                leftIcon.setImageResource(R.drawable.chuanganqi);
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else {
                abnormalLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.icons_car_service);
                rightIcon.setVisibility(View.VISIBLE);
                leftText.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service));
                rightText.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service_dec));
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_repair_guide");
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });
            }
            recommendLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_topic");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);
                }
            });
            moreText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            view7Layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            view30Layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            viewAllLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            recommendLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            newLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            hotLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            mainLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 4);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            searchLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagSearchQA.class);
                    mFragment.startActivity(intent);
                }
            });
            questionLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagCreatQuestion.class);
                    mFragment.startActivity(intent);
                }
            });
            // The banner needs the "true" switch, a non-empty target and a parsed picture URI;
            // otherwise the image view is hidden.
            if (mIsShow != null && mIsShow.equals("true") && !url_location.equals("") && getPicUri(VMPageMgrDiagHelpEachOther.this) != null) {
                //计算点宽输入宽度
                WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int screenHeight = wm.getDefaultDisplay().getHeight();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // The banner width subtracts 48 dp of margins: a 1080 px screen at density 3 gives
                // 1080 - 144 = 936 px, and half of that, 468, becomes the target width.
                int width = screenWidth - (int) (48 * density);
                if (url_str != null) {
                    advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                    setControllerListener(advImage, url_str, width / 2, mFragment.getActivity());
                    // The web title is read from the entry-0 key, the same entry initPicAdv uses.
                    String webTitle = getQAPicCache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                    advImage.setVisibility(View.VISIBLE);
                    // A banner click reports an ad click and opens the web activity with the
                    // shared url_location, read when the click happens.
                    advImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","qa_banner_md");
                            Intent intent = new Intent();
                            intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                            intent.putExtra("url", url_location);
                            intent.putExtra("webTittle", webTitle);
                            mFragment.getActivity().startActivity(intent);
                        }
                    });
                }
            } else {
                advImage.setVisibility(View.GONE);
            }

            //添加广告
            adLayout = itemView.findViewById(R.id.adLayout);
            adImage2 = itemView.findViewById(R.id.iv_adv2);
            expressAdContainer = itemView.findViewById(R.id.express_ad_container);
            // Appends the finished header to the left column, so calling initView twice would add
            // a second header.
            getLyLeft(VMPageMgrDiagHelpEachOther.this).addView(itemView);

        }
        public LinearLayout Ll_introduce;
        public LinearLayout Ll_ack;
        public ImageView introduceImg;
        public ImageView ackImg;
        public TextView introduceTxt;
        public TextView ackTxt;
        public LinearLayout top;
        public LinearLayout abnormal;

        /**
         * Loads url into img through a Fresco controller. Once the final image arrives, the view
         * is resized to the given width with the image's aspect ratio. Intermediate images change
         * nothing, and failures are only printed.
         */
        public void setControllerListener(SimpleDraweeView img, String url, int width, Context context) {
            final ViewGroup.LayoutParams lp = img.getLayoutParams();
            final int screenWidth = width;
            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    // Height keeps the aspect ratio: width 468 and a 600 x 200 image give 468 *
                    // 200 / 600 = 156 px.
                    lp.height = (int) ((float) (screenWidth * height) / (float) width);
                    lp.width = screenWidth;
                    img.setLayoutParams(lp);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(url))
                    .build();
            img.setController(controller);
        }

        /**
         * Checks whether the top ad slot is enabled and starts one ad load if none is in flight.
         * The load callbacks store the items and call renderAd. It returns early while the
         * fragment is detached or its activity is finishing.
         */
        public void updateAd() {
            if(mFragment == null || mFragment.getActivity() == null) return;
            if (mFragment.getActivity().isFinishing()) {
                return;
            }
            // Enablement comes from the top-slot cache; adImage2 is passed along for that check.
            adEnabled = BaseLoadAD.initDialogAdv(mFragment.getActivity(), getQACacheTop(VMPageMgrDiagHelpEachOther.this),"qa_main_top", "qa_main_top", adImage2, "qa_main_top");
            // Disabled ads clear the loading guard and hide both the slot and the container, so no
            // load is attempted.
            if(adEnabled == false){
                setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                adLayout.setVisibility(View.GONE);
                expressAdContainer.setVisibility(View.GONE);
                return;
            }else{
                adLayout.setVisibility(View.VISIBLE);
                expressAdContainer.setVisibility(View.VISIBLE);
            }

            // The volatile guard stops a second load while one is running. It is set before loadAD
            // and cleared by each outcome callback.
            if(isQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this)) return;
            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, true);
            BaseLoadAD.loadAD(mFragment.getActivity(),  adEnabled, Config.INSTANCE.getQa_main_top(),  "qa_main_top", new BaseLoadAD.  ADLoadListing() {
                @Override
                public void onStartRequest(String key){

                }

                @Override
                public void onAdFailed(String key){
                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                    List<?> temp = BaseLoadAD.insertAdAction(null);
                    setItemTopList(VMPageMgrDiagHelpEachOther.this, temp);
                    QuestionAnswerTittlerHolderLand land = QuestionAnswerTittlerHolderLand.this;
                    renderAdFor(land, getExpressAdContainer(land), getAdLayout(QuestionAnswerTittlerHolderLand.this));
                }

                @Override
                public void onAdLoaded(String key, List<?> ItemObjs){
                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                    List<?> temp = BaseLoadAD.insertAdAction(ItemObjs);
                    setItemTopList(VMPageMgrDiagHelpEachOther.this, temp);
                    QuestionAnswerTittlerHolderLand land = QuestionAnswerTittlerHolderLand.this;
                    renderAdFor(land, getExpressAdContainer(land), getAdLayout(QuestionAnswerTittlerHolderLand.this));
                }

                @Override
                public void onAdClose(@NotNull String adName){

                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);


                    if(adName.equals(AdNameType.GDT.getType())){

                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_top_dislike_clear");
                    }

                }

                @Override
                public void onAdClick(@NotNull String adName){
                    if( adName.equals(AdNameType.BAIDU.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_bqt");
                    }else if(adName.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_gdt");
                    }else if(adName.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_csj");
                    }
                }




            });
        }

        /**
         * Fills three name slots for each ranking tile from the first entries of its owner list,
         * masking each name.
         */
        public void updateView() {
            if( getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(0);
                // Ideographic spaces are stripped from the nickname before it is used or checked
                // for emptiness.
                String ownerName = item.owner_nickname.replaceAll("　","");

                // Without a logon name, the name becomes the first and last characters of the MD5
                // of the owner id, joined by ***.
                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName1.setText(ownerName);

                item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName3.setText(ownerName);


            }

            // The 30-day tile follows the same masking rule as the 7-day one.
            if( getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(0);
                String ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName1.setText(ownerName);

                item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName3.setText(ownerName);
            }

            // The all-time tile follows the same masking rule.
            if( getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(0);
                String ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName1.setText(ownerName);

                item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName3.setText(ownerName);
            }
        }
    }

    /**
     * Click guard shared by the tiles and rows. An instance ignores any click that comes no more
     * than 1000 ms after the last one it accepted: clicks at 0, 500 and 1200 ms fire at 0 and
     * 1200. Each listener instance keeps its own lastClickTime.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The comparison is strict, so a second click exactly 1000 ms later is still ignored.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Subclasses override this to receive the clicks that pass the guard; the default does
         * nothing.
         */
        public void onNoDoubleClick(View v) {
        }
    }

    /**
     * Portrait list. Row 0 is the header with shortcuts, banner and top ad, followed by the same
     * four sections as the landscape adapter: title, items, more. All position math derives from
     * the four list sizes at the moment of the call.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {

            // The header row always counts, so empty data still shows one row.
            int ilen = 1;

            if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                ilen = HelpEachOtherHelpLoadList.size() + 3;
            }

            if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                ilen += HelpEachOtherAnserLoadList.size() + 2;
            }

            // Example outside language 1: 3 unanswered, 3 answered, 2 topics and 3 car-service
            // items give 1 + 5 + 5 + 4 + 5 = 20 rows. A non-empty unanswered list adds its 2 extra
            // rows on top of the header, hence size + 3.
            if (StaticTools.getCurLang(mFragment.getActivity()) != 1) {
                if (HelpEachOtherCarserviceLoadList != null && HelpEachOtherCarserviceLoadList.size() > 0) {
                    ilen += HelpEachOtherCarserviceLoadList.size() + 2;
                }
            }

            if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                ilen += HelpEachOtherTopicLoadList.size() + 2;
            }

            return ilen;
        }

        @Override
        public int getItemViewType(int position) {

            int HelpEachOtherHelpLoadListlen = 0;
            if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                HelpEachOtherHelpLoadListlen = HelpEachOtherHelpLoadList.size() + 2;
            }

            int HelpEachOtherAnserLoadListlen = 0;
            if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                HelpEachOtherAnserLoadListlen = HelpEachOtherAnserLoadList.size() + 2;
            }

            int HelpEachOtherTopicLoadListlen = 0;
            if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                HelpEachOtherTopicLoadListlen = HelpEachOtherTopicLoadList.size() + 2;
            }

            int HelpEachOtherCarserviceLoadListlen = 0;
            if (HelpEachOtherCarserviceLoadList !=null && HelpEachOtherCarserviceLoadList.size() > 0) {
                HelpEachOtherCarserviceLoadListlen = HelpEachOtherCarserviceLoadList.size() + 2;
            }

            // Position 0 is always the header, even when every list is empty.
            if (position == 0) {
                return QuestionAnswerTittler;
            }else if (position == 1 && HelpEachOtherHelpLoadListlen != 0){

                return QuestionItemTittler;
            }else if (position > 1 && position<HelpEachOtherHelpLoadListlen){

                return QuestionItem;
            }else if (position == HelpEachOtherHelpLoadListlen){

                return QuestionItemmore;
            }else if (HelpEachOtherHelpLoadListlen + 1 == position && HelpEachOtherAnserLoadListlen != 0) {

                return QuestionItemTittler2;
            }else if (position > HelpEachOtherHelpLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen) {

                return QuestionItem2;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen){

                return QuestionItemmore2;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + 1 && HelpEachOtherTopicLoadListlen != 0) {

                return QuestionItemTittler3;
            }else if (position > HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen) {
                // topic rows, or car service rows when there are no topics
                if (HelpEachOtherTopicLoadListlen > 0) {
                    return TopicItem;
                } else {
                    return CarServiceItem;
                }

            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen){

                if (HelpEachOtherTopicLoadListlen > 0){
                    return QuestionItemmore3;
                }else{
                    return QuestionItemmore4;
                }
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + 1 && HelpEachOtherCarserviceLoadListlen != 0){

                return QuestionItemTittler4;
            }else if (position > HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + 1 && position < HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + HelpEachOtherCarserviceLoadListlen){

                return CarServiceItem;
            }else if (position == HelpEachOtherHelpLoadListlen + HelpEachOtherAnserLoadListlen + HelpEachOtherTopicLoadListlen + HelpEachOtherCarserviceLoadListlen){

                return QuestionItemmore4;
            }else{
                return QuestionItemTittler;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            OLSocialQuestionQueryItem result = null;

            if (getItemViewType(position) == QuestionAnswerTittler) {

                ((QuestionAnswerTittlerHolder) holder).updateAd();

            } else if (getItemViewType(position) == QuestionItem) {

                result = null;

                if (HelpEachOtherHelpLoadList.size() > 0) {
                    // The first unanswered item sits at position 2, after the header and the
                    // title, hence position - 2.
                    result = (OLSocialQuestionQueryItem) HelpEachOtherHelpLoadList.get(position - 2);
                    ((QuestionAnswerItemHolder) holder).updateView(result);
                }

            } else if (getItemViewType(position) == QuestionItem2) {

                result = null;

                int wz = 0;

                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    // With 3 unanswered items the answered title is at 6 and the first answer at
                    // 7, so 7 - (3 + 4) gives 0. Without unanswered items the title is at 1 and
                    // the first answer at 2.
                    wz = position - (HelpEachOtherHelpLoadList.size() + 4);
                } else {
                    wz = position - 2;
                }

                if (HelpEachOtherAnserLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherAnserLoadList.get(wz);
                    ((QuestionAnswerItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == TopicItem) {

                result = null;

                int wz = 0;
                int lenHelpEachOther = 0;
                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    lenHelpEachOther = HelpEachOtherHelpLoadList.size() + 2;
                }
                int lenHelpEachOther2 = 0;
                if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                    lenHelpEachOther2 = HelpEachOtherAnserLoadList.size() + 2;
                }
                // The extra 2 covers the header and the topic title: with 5 + 5 rows before it,
                // the first topic at 12 maps to 12 - 12 = 0.
                wz = position - (lenHelpEachOther + lenHelpEachOther2 + 2);

                if (HelpEachOtherTopicLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherTopicLoadList.get(wz);
                    ((TopicItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == CarServiceItem) {

                result = null;

                int wz = 0;
                int lenHelpEachOther = 0;
                if (HelpEachOtherHelpLoadList != null && HelpEachOtherHelpLoadList.size() > 0) {
                    lenHelpEachOther = HelpEachOtherHelpLoadList.size() + 2;
                }
                int lenHelpEachOther2 = 0;
                if (HelpEachOtherAnserLoadList != null && HelpEachOtherAnserLoadList.size() > 0) {
                    lenHelpEachOther2 = HelpEachOtherAnserLoadList.size() + 2;
                }
                int lenHelpEachOther3 = 0;
                if (HelpEachOtherTopicLoadList != null && HelpEachOtherTopicLoadList.size() > 0) {
                    lenHelpEachOther3 = HelpEachOtherTopicLoadList.size() + 2;
                }

                // Same rule including the topic span: with spans 5, 5, 5 the first car-service row
                // at 17 maps to 17 - 17 = 0, and with no topics the span counts 0.
                wz = position - (lenHelpEachOther + lenHelpEachOther2 + lenHelpEachOther3 + 2);

                if (HelpEachOtherCarserviceLoadList.size() > 0) {
                    result = (OLSocialQuestionQueryItem) HelpEachOtherCarserviceLoadList.get(wz);
                    ((CarserviceItemHolder) holder).updateView(result);
                }
            } else if (getItemViewType(position) == QuestionItemmore) {

                ((QuestionItemMoreHolder) holder).ItemClick(1);

            } else if (getItemViewType(position) == QuestionItemmore2) {

                ((QuestionItemMoreHolder) holder).ItemClick(2);
            } else if (getItemViewType(position) == QuestionItemmore3) {

                ((QuestionItemMoreHolder) holder).ItemClick(3);
            } else if (getItemViewType(position) == QuestionItemmore4) {

                ((QuestionItemMoreHolder) holder).ItemClick(4);
            } else if (getItemViewType(position) == QuestionItemTittler) {

                ((QuestionItemTittlerHolder) holder).ItemClick(1);

            } else if (getItemViewType(position) == QuestionItemTittler2) {

                ((QuestionItemTittlerHolder) holder).ItemClick(2);
            }

            // Title rows 3 and 4 are checked outside the chain; each type id matches only its own
            // branch.
            if (getItemViewType(position) == QuestionItemTittler3) {

                ((QuestionItemTittlerHolder) holder).ItemClick(3);
            }

            if (getItemViewType(position) == QuestionItemTittler4) {

                ((QuestionItemTittlerHolder) holder).ItemClick(4);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (viewType == QuestionAnswerTittler) {
                // The last created header holder is kept in tittlerholder.
                tittlerholder = new QuestionAnswerTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_tittle, parent, false));
                holder = tittlerholder;
            } else if (viewType == QuestionItem || viewType == QuestionItem2) {
                holder = new QuestionAnswerItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item, parent, false));
            } else if (viewType == QuestionItemmore2 || viewType == QuestionItemmore || viewType == QuestionItemmore3 || viewType == QuestionItemmore4) {
                holder = new QuestionItemMoreHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_question_item_more, parent, false));
            } else if (viewType == QuestionItemTittler || viewType == QuestionItemTittler2 || viewType == QuestionItemTittler3 || viewType == QuestionItemTittler4) {
                holder = new QuestionItemTittlerHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_question_title_item, parent, false));
            } else if (viewType == TopicItem) {
                holder = new TopicItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
            } else if (viewType == CarServiceItem) {
                holder = new CarserviceItemHolder(LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_diag_car_services_item, parent, false));
            }

            return holder;

        }
    }

/**
 * Row for one unanswered or answered question: title, masked owner name, initial avatar, date,
 * answer count and attachment counts. Tapping the row opens the question detail, and tapping the
 * avatar opens the owner's homepage or login.
 */
public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {


    public RelativeLayout itemLayout;

    public TextView questionText, userName;

    public SimpleDraweeView userAvatar;

    public TextView avatarInitial;

    public TextView createTime;

    public TextView answerCount, picCount, reportCount;

    /**
     * Used for dates after the cutoff. SimpleDateFormat is not thread-safe, so each holder keeps
     * its own and uses it only while binding.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public QuestionAnswerItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ry1);
        questionText = itemView.findViewById(R.id.tv_question);
        userAvatar = itemView.findViewById(R.id.iv_user_portrait);
        createTime = itemView.findViewById(R.id.tv_creatTime);

        answerCount = itemView.findViewById(R.id.tv_Answer_count);
        userName = itemView.findViewById(R.id.tv_username);

        picCount = itemView.findViewById(R.id.tv_attachment_pic);
        reportCount = itemView.findViewById(R.id.tv_attachment_Report);
        // Rounds the avatar into a circle. With roundAsCircle set, the 5 px corner radius has no
        // visible effect.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        roundingParams.setRoundAsCircle(true);
        userAvatar.getHierarchy().setRoundingParams(roundingParams);

        avatarInitial = itemView.findViewById(R.id.tv_user_photo);
    }

    /**
     * Binds item into the row and replaces every click listener, so a recycled holder never keeps
     * a previous item's targets.
     */
    public void updateView(OLSocialQuestionQueryItem item) {
        String questionStr = item.getTitle();
        // Language type 2 shows the title converted to traditional Chinese; other types show it
        // unchanged.
        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2){
            questionText.setText(ZhConverterUtil.toTraditional(questionStr));
        }else{
            questionText.setText(questionStr);

        }
        String displayName = item.getOwner_nickname();
        // Unlike the header tiles, a missing logon name here masks the MD5 of the question id, not
        // the owner id.
        if (item.getOwner_logon_name() == null) {
            String questionId = item.getId() + "";
            String name = StaticTools.md5("" + questionId);
            String firChar = name.substring(0, 1);
            String lchar = name.substring(name.length() - 1, name.length());
            displayName = firChar + "***" + lchar;
        } else if (displayName == null || displayName.equals("") || displayName.length() == 0) {
            String firChar = item.getOwner_logon_name().substring(0, 1);
            String lchar = item.getOwner_logon_name().substring(item.getOwner_logon_name().length() - 1, item.getOwner_logon_name().length());
            displayName = firChar + "***" + lchar;
        }


        userName.setText(displayName);

        // The first character of the shown name becomes the avatar text, and its hash picks the
        // circle colour, so the same initial always gets the same colour.
        String nhead = displayName.substring(0, 1);
        nhead = "" + nhead;
        avatarInitial.setBackgroundResource(ColorUtils.getCircleColorBgId(nhead.hashCode()));
        avatarInitial.setText(nhead);
        Date timeData = item.getCreate_time();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // questions created up to this date are shown as archived
        Date date = null;
        try {
            date = sdf.parse("2016-12-06");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Questions created on or before the fixed cutoff show the archived string instead of a
        // date.
        if (timeData.getTime() <= date.getTime()) {
            createTime.setText(mFragment.getResources().getString(R.string.guidang));
        } else {
            String createTimeStr = dateFormat.format(timeData);
            createTime.setText(createTimeStr);
        }


        // Owner id 0 opens nothing. Otherwise a logged-in user sees the owner's homepage and a
        // logged-out user is sent to login. The avatar image below behaves the same way.
        avatarInitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ownerId = item.getOwner_id();
                if (ownerId != 0) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    }


                }

            }
        });
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ownerId = item.getOwner_id();
                if (ownerId != 0) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    }


                }

            }
        });
        String avothUrl = item.getOwner_avatar_url();

        // The avatar image is shown only for a non-empty URL; otherwise the initial text stands
        // alone.
        if (avothUrl != null && !avothUrl.equals("")) {
            userAvatar.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(avothUrl);
            userAvatar.setImageURI(uri);
        } else {
            userAvatar.setVisibility(View.GONE);
        }


        answerCount.setText(item.getAnswer_count() + "");
        itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedQuestion.class);
                intent.putExtra("QuestionQueryItemID", item.getId());
                mFragment.startActivity(intent);
            }
        });

        // Attachments of type 3 are counted as pictures and type 8 as reports, while other types
        // are ignored. The counters are written only when the list is non-null.
        List<OLSocialAttachment> olSocialAttachmentList = item.getAttachments();

        int pictureCount = 0;
        int reportCounts = 0;


        if (olSocialAttachmentList != null) {

            for (int j = 0; j < olSocialAttachmentList.size(); j++) {
                int AttacType2 = olSocialAttachmentList.get(j).getAttachmentType();
                if (AttacType2 == 3) {

                    pictureCount++;
                } else if (AttacType2 == 8) {
                    reportCounts++;
                }
            }
            picCount.setText(pictureCount + "");
            reportCount.setText(reportCounts + "");
        }


    }
}
/**
 * More row at the end of a section. ItemClick gives it its click target and an ad slot. The first
 * section uses the middle ad slot and the other sections share the bottom slot and its item list.
 */
public class QuestionItemMoreHolder extends RecyclerView.ViewHolder {
    public RelativeLayout tabLayout;
    public LinearLayout adLayout;
    public FrameLayout expressAdContainer;

    public SimpleDraweeView adImage;
    public boolean adShown = false;

    public QuestionItemMoreHolder(View itemView) {
        super(itemView);
        tabLayout = itemView.findViewById(R.id.ry1);
        adLayout = itemView.findViewById(R.id.adLayout);
        adImage = itemView.findViewById(R.id.iv_adv2);
        expressAdContainer = itemView.findViewById(R.id.express_ad_container);
    }

    /**
     * Sets up the more row for section position 1 to 4: it checks that section's ad slot, sets the
     * tap target, and starts an ad load when ads are enabled. Values outside 1..4 leave the row
     * unchanged and hide the ad.
     */
    public void ItemClick(int position) {
        String adKey = "";
        String adPostion = "";
        // Section 1 uses the middle cache and key, and its tap opens the QA tab at page 1.
        if (position == 1) {

            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheCenter(VMPageMgrDiagHelpEachOther.this), "qa_main_middle", "qa_main_middle", adImage, "qa_main_middle");
            adKey = Config.INSTANCE.getQa_main_middle();
            adPostion = "qa_main_middle";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", position);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 2) {

            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", position);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 3) {
            // Topics share the bottom slot, and the tap opens the topics tab at page 1.
            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 4) {
            // Car service shares the bottom slot, and the tap opens the car-service list.
            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                    mFragment.startActivity(intent);

                }
            });
        }
        // A new load starts on every bind while ads are enabled, because no loading guard exists
        // for this slot.
        if (adShown) {
            adLayout.setVisibility(View.VISIBLE);
            expressAdContainer.setVisibility(View.VISIBLE);
            // Sections 2 to 4 store their result into the same bottom list, so the last load to
            // answer decides what each of them draws.
            BaseLoadAD.loadAD(mFragment.getActivity(), adShown, adKey, adPostion, new BaseLoadAD.ADLoadListing() {

                @Override
                public void onAdClick(String AdType) {
                    if (AdType.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_bqt");
                    } else if (AdType.equals(AdNameType.GDT.getType())) {
                        if (position == 1) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_gdt");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_bottom_gdt");
                        }
                    } else if (AdType.equals(AdNameType.CSJ.getType())) {
                        if (position == 1) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_csj");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_bottom_csj");
                        }
                    }
                }

                @Override
                public void onAdLoaded(String AdType, List<?> mlist) {

                    // The loaded items replace the slot's list before the row draws entry 0.
                    if (position == 1) {
                        VMPageMgrDiagHelpEachOther.setItemCenterList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(mlist));
                    } else {
                        VMPageMgrDiagHelpEachOther.setItemBottomList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(mlist));
                    }


                    renderAd(QuestionItemMoreHolder.this, getExpressAdContainer(QuestionItemMoreHolder.this), getAdLayout(QuestionItemMoreHolder.this), position);
                }

                @Override
                public void onAdFailed(String AdType) {
                    // A failure also replaces the list, with insertAdAction's result for no items,
                    // before redrawing.
                    if (position == 1) {
                        VMPageMgrDiagHelpEachOther.setItemCenterList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                    } else {
                        VMPageMgrDiagHelpEachOther.setItemBottomList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                    }
                    renderAd(QuestionItemMoreHolder.this, getExpressAdContainer(QuestionItemMoreHolder.this), getAdLayout(QuestionItemMoreHolder.this), position);
                }

                @Override
                public void onAdClose(@NotNull String AdType) {
                    // Closing an ad whose type equals AdNameType.GDT opens the VIP details page
                    // with a center or bottom tag, depending on the section.
                    if (AdType.equals(AdNameType.GDT.getType())) {
                        if (position == 1) {
                            StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_center_dislike_clear");
                        } else {
                            StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_bottom_dislike_clear");
                        }
                    }

                }

                @Override
                public void onStartRequest(String AdType) {

                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
            expressAdContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Static accessors let the anonymous load callbacks reach this holder's views explicitly.
     */
    public static LinearLayout getAdLayout(QuestionItemMoreHolder holder) {
        return holder.adLayout;
    }

    public static FrameLayout getExpressAdContainer(QuestionItemMoreHolder holder) {
        return holder.expressAdContainer;
    }

    public static void renderAd(QuestionItemMoreHolder holder, FrameLayout expressAdContainer
            , LinearLayout adLayout, int position) {

        holder.bindAdViews(expressAdContainer, adLayout, position);

    }

    /**
     * Draws entry 0 of the center list for section 1, or of the bottom list otherwise. The slot is
     * hidden when ads are on but the list is empty. In landscape the slot is two thirds of the
     * screen wide.
     */
    public final void bindAdViews(FrameLayout expressAdContainer
            , LinearLayout adLayout, int postion) {

        List<BaseLoadAD.IndexMultiItemBean> mList = new ArrayList<>();
        if(postion == 1){
            mList = VMPageMgrDiagHelpEachOther.getItemCenterList(VMPageMgrDiagHelpEachOther.this);
        }else{
            mList = VMPageMgrDiagHelpEachOther.getItemBottomList(VMPageMgrDiagHelpEachOther.this);
        }
        // Visibility is decided before the detachment check, so a detached page still gets it.
        if(adShown && mList.size() == 0){
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
        }
        //如果fragment为空或者Fragment Activity 都为空 则不执行
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Integer division first: a 2400 px wide screen gives 2400 / 3 * 2 = 1600.
        if (isLandScreen()) {
            ViewGroup.LayoutParams adLayoutP = adLayout.getLayoutParams();
            adLayoutP.width = width / 3 * 2;
            adLayout.setLayoutParams(adLayoutP);
        }

        // With ads off or no items, the slot stays sized but empty.
        if (!adShown || mList.size() == 0) {
            return;
        }

            // Types 2, 3 and 4 go to their BaseLoadAD converters, and types 5 and 6 to
            // GoogleAdLoad; any other type draws nothing.
            BaseLoadAD.IndexMultiItemBean ad = mList.get(0);
            if (ad.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(expressAdContainer, ad);
            } else if (ad.getItemType() == 5 || ad.getItemType() == 6) {
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "qa_main_bottom",expressAdContainer, true);
            } else if(ad.getItemType() == 3){
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), expressAdContainer, ad);
            }else if(ad.getItemType() == 4){
                // A dislike removes the entry from the list of the section's slot and sends
                // message 1, so MainHandler redraws the list.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), expressAdContainer, "ad", "trip_summary_csj", ad, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_dislike_clear");
                        if(postion == 1){
                            VMPageMgrDiagHelpEachOther.getItemCenterList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        }else{
                            VMPageMgrDiagHelpEachOther.getItemBottomList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        }

                        Message message=new Message();
                        message.what=1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        VMPageMgrDiagHelpEachOther.getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(message);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

    }
}

    /**
     * Portrait header shown as row 0. The constructor wires every shortcut tile, applies the AI,
     * QA and language switches and the banner. updateAd and buildView manage the top ad, and
     * updateView fills the ranking names.
     */
    public class QuestionAnswerTittlerHolder extends RecyclerView.ViewHolder {

        public TextView user0Name1;
        public TextView user0Name2;
        public TextView user0Name3;

        public TextView ownerText1;
        public TextView ownerText2;
        public TextView ownerText3;

        public TextView answerText1;
        public TextView answerText2;
        public TextView answerText3;

        public LinearLayout sensorLayout;
        public LinearLayout abnormalLayout;
        public FrameLayout adFrame;
        /**
         * Result of the last initDialogAdv check for the top slot. buildView uses it to decide
         * between hiding the slot and drawing an ad.
         */
        public boolean expanded = false;
        public TextView moreText;
        public LinearLayout headerLayout;
        public LinearLayout footerLayout;
        public LinearLayout mainLayout;
        public LinearLayout detailLayout;
        public LinearLayout contentLayout;
        public LinearLayout topLayout;
        public LinearLayout carServiceLayout;
        public LinearLayout questionLayout2;
        public LinearLayout view7Layout;
        public SimpleDraweeView advImage;
        public LinearLayout viewAllLayout;
        public LinearLayout questionLayout;
        public LinearLayout systemReportLayout;
        public LinearLayout rankingLayout;
        public LinearLayout topicsLayout;
        public LinearLayout answerLayout;
        public LinearLayout adLayout;
        public SimpleDraweeView adBannerView;

        public TextView systemReportTitle;
        public TextView systemReportDesc;
        public ImageView iconImage;
        public ImageView systemReportVipImage;

        /**
         * The switches are read when the holder is created, so later changes show only after the
         * header row is rebound or recreated.
         */
        public QuestionAnswerTittlerHolder(View v) {
            super(v);
            abnormalLayout = (LinearLayout) v.findViewById(R.id.ly_yichang);
            sensorLayout = (LinearLayout) v.findViewById(R.id.ly_chuanganqi);
            contentLayout = (LinearLayout) v.findViewById(R.id.ly_recommend);
            view7Layout = (LinearLayout) v.findViewById(R.id.view7);
            questionLayout2 = (LinearLayout) v.findViewById(R.id.view30);
            topLayout = (LinearLayout) v.findViewById(R.id.top_view);
            moreText = (TextView) v.findViewById(R.id.tv_more);
            rankingLayout = (LinearLayout) v.findViewById(R.id.ly_ranking);
            topicsLayout = (LinearLayout) v.findViewById(R.id.ly_Topics_Information);
            answerLayout = (LinearLayout) v.findViewById(R.id.ly_Topics_Information_zhiku);
            // The AI tile follows isShowAI.
            if (isShowAI(VMPageMgrDiagHelpEachOther.this)) {
                topicsLayout.setVisibility(View.VISIBLE);
            } else {
                topicsLayout.setVisibility(View.GONE);
            }
            // In language 1 the answer-library tile is hidden.
            if (StaticTools.getCurLang(mFragment.getActivity()) == 1) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }
            // The top tiles follow isShowQA.
            if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
            topicsLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_from_qa");
                    Intent intent=new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagChatRoles.class);
                    mFragment.startActivity(intent);
                }
            });

            answerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_zhiku");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagZhiKu.class);
                    mFragment.startActivity(intent);
                }
            });
            viewAllLayout = (LinearLayout) v.findViewById(R.id.view_all);
            detailLayout = (LinearLayout) v.findViewById(R.id.ly_new);
            headerLayout = (LinearLayout) v.findViewById(R.id.ly_hot);
            mainLayout = (LinearLayout) v.findViewById(R.id.ly_main);
            footerLayout = (LinearLayout) v.findViewById(R.id.ly_search);
            questionLayout = (LinearLayout) v.findViewById(R.id.ly_question);
            advImage = (SimpleDraweeView) v.findViewById(R.id.iv_adv);
            carServiceLayout = (LinearLayout) v.findViewById(R.id.ly_car_service);
            systemReportLayout = (LinearLayout) v.findViewById(R.id.ly_system_report);
            iconImage = (ImageView) v.findViewById(R.id.iv_system_report);
            systemReportVipImage = (ImageView) v.findViewById(R.id.iv_system_report_vip);
            systemReportTitle = (TextView) v.findViewById(R.id.tv_system_report_title);
            systemReportDesc = (TextView) v.findViewById(R.id.tv_system_report_Dec);
            ownerText1 = (TextView) v.findViewById(R.id.tv7_username1);
            ownerText2 = (TextView) v.findViewById(R.id.tv7_username2);
            ownerText3 = (TextView) v.findViewById(R.id.tv7_username3);
            answerText1 = (TextView) v.findViewById(R.id.tv3_username1);
            answerText2 = (TextView) v.findViewById(R.id.tv3_username2);
            answerText3 = (TextView) v.findViewById(R.id.tv3_username3);
            user0Name1 = (TextView) v.findViewById(R.id.tv0_username1);
            user0Name2 = (TextView) v.findViewById(R.id.tv0_username2);
            user0Name3 = (TextView) v.findViewById(R.id.tv0_username3);

            moreText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            view7Layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            questionLayout2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            viewAllLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });

            systemReportLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_guide");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagErrorCodes.class);
                    mFragment.startActivity(intent);
                }
            });
            abnormalLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_Abnormal");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagyichang.class);
                    mFragment.startActivity(intent);
                }
            });

            sensorLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                    mFragment.startActivity(intent);
                }
            });
            // Language type 1 hides the abnormal and sensor tiles and turns the car-service tile
            // into the sensor entry. Other language types show the full set, with car service
            // opening the repair screen.
            if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                abnormalLayout.setVisibility(View.GONE);
                sensorLayout.setVisibility(View.GONE);
                systemReportVipImage.setVisibility(View.GONE);
                systemReportTitle.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_title));
                systemReportDesc.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_dec));
                iconImage.setImageResource(R.drawable.chuanganqi);
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "qa_dtc_guide");

                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                        mFragment.startActivity(intent);


                    }
                });
            } else {
                abnormalLayout.setVisibility(View.VISIBLE);
                sensorLayout.setVisibility(View.VISIBLE);
                iconImage.setImageResource(R.drawable.icons_car_service);
                systemReportVipImage.setVisibility(View.VISIBLE);
                systemReportTitle.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service));
                systemReportDesc.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service_dec));
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //发送点击事件
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "qa_repair_guide");

                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });


            }
            contentLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_topic");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);
                }
            });
            detailLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            headerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            mainLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 4);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            footerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagSearchQA.class);
                    mFragment.startActivity(intent);
                }
            });
            questionLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagCreatQuestion.class);
                    mFragment.startActivity(intent);
                }
            });

            // The banner needs the "true" switch, a non-empty target and a parsed URI; each
            // missing condition hides the image.
            if (mIsShow != null && mIsShow.equals("true")) {
                if (url_location != null && !url_location.equals("")) {
                    if (getPicUri(VMPageMgrDiagHelpEachOther.this) != null) {
                        advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        // The portrait banner uses the full screen width, so a 1080 px screen
                        // loads it 1080 px wide at the image's aspect ratio.
                        setControllerListener(advImage, url_str, width, mFragment.getActivity());
                        final String webTittle = getQAPicCache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                        advImage.setVisibility(View.VISIBLE);
                        advImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //发送点击事件
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_banner_md");
                                Intent intent = new Intent();
                                intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                                //发送模块URL
                                intent.putExtra("url", url_location);
                                intent.putExtra("webTittle", webTittle);
                                //开启跳转
                                mFragment.getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        advImage.setVisibility(View.GONE);
                    }
                } else {
                    advImage.setVisibility(View.GONE);
                }
            } else {
                advImage.setVisibility(View.GONE);
            }

            // The ad views are looked up last; updateAd and buildView rely on them.
            adLayout = (LinearLayout) v.findViewById(R.id.adLayout);
            adBannerView = (SimpleDraweeView) v.findViewById(R.id.iv_adv2);
            adFrame = (FrameLayout) v.findViewById(R.id.express_ad_container);
        }

        /**
         * Checks whether the top slot is enabled and starts one load when none is in flight; the
         * callbacks store the items and call buildView. It returns early while the page is
         * detached or finishing.
         */
        public void updateAd(){
            if (mFragment == null
                    || mFragment.getActivity() == null
                    || mFragment.getActivity().isFinishing()){
                return;
            }
            // adBannerView is passed to the enablement check for the top slot.
            expanded = BaseLoadAD.initDialogAdv(mFragment.getActivity(), getQACacheTop(VMPageMgrDiagHelpEachOther.this),
                    "qa_main_top", "qa_main_top", adBannerView,"qa_main_top");
            // Disabled ads clear the guard and hide the slot, so no load starts.
            if (!expanded){
                setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                adLayout.setVisibility(View.GONE);
                adFrame.setVisibility(View.GONE);
                return;
            }
            adLayout.setVisibility(View.VISIBLE);
            adFrame.setVisibility(View.VISIBLE);
            // The shared volatile guard keeps this holder and the landscape header from running
            // overlapping top-slot loads.
            if (isQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this)){
                return;
            }

            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, true);
            BaseLoadAD.loadAD(mFragment.getActivity(),expanded, Config.INSTANCE.getQa_main_top(),
                    "qa_main_top", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(String posId) {

                        }

                        // Loaded items pass through insertAdAction and replace the top list before
                        // the header is rebuilt.
                        @Override
                        public void onAdLoaded(String posId, List<?> adItemLis) {
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            setItemTopList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(adItemLis));

                            bindAdView(QuestionAnswerTittlerHolder.this, getAdFrame(QuestionAnswerTittlerHolder.this),
                                    getAdLayout(QuestionAnswerTittlerHolder.this));
                        }

                        @Override
                        public void onAdFailed(String posId) {
                            // A failure replaces the top list with insertAdAction's result for no
                            // items and still rebuilds the view.
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            setItemTopList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                            bindAdView(QuestionAnswerTittlerHolder.this, getAdFrame(QuestionAnswerTittlerHolder.this),
                                    getAdLayout(QuestionAnswerTittlerHolder.this));
                        }

                        @Override
                        public void onAdClick(String posId) {
                            if (posId.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_bqt");
                            } else if (posId.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_gdt");
                            }  else if (posId.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_csj");
                            }
                        }

                        @Override
                        public void onAdClose(@NotNull String posId) {
                            // Closing clears the guard. Only the ad type that equals
                            // AdNameType.GDT also opens the VIP details page.
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            if (posId.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_top_dislike_clear");
                            }
                        }
                    });
        }

        /**
         * Static accessors let the anonymous load callbacks reach this holder's ad views
         * explicitly.
         */
        public static LinearLayout getAdLayout(QuestionAnswerTittlerHolder holder) {
            return holder.adLayout;
        }

        public static FrameLayout getAdFrame(QuestionAnswerTittlerHolder holder) {
            return holder.adFrame;
        }

        public static void bindAdView(QuestionAnswerTittlerHolder holder,
                                      FrameLayout adFrame, LinearLayout adLayout) {
            holder.buildView(adFrame,adLayout);
        }

        /**
         * Redraws the top ad slot and the banner after an ad load answers. The slot is hidden only
         * when ads are on but the top list is empty. The banner is reapplied from the shared
         * static fields, the slot is sized in landscape, and entry 0 is drawn by type.
         */
        public final void buildView(FrameLayout adFrameNew,LinearLayout adLayoutNew){

            // Visibility depends on expanded: ads off keeps the slot visible but empty; ads on
            // hides it only for an empty list.
            if (expanded){
                if (getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0){
                    adLayoutNew.setVisibility(View.GONE);
                }else {
                    adLayoutNew.setVisibility(View.VISIBLE);
                }
            }else {
                adLayoutNew.setVisibility(View.VISIBLE);
            }

            // The banner block repeats the constructor's checks, so a banner read after the holder
            // was created still shows here.
            if (mIsShow != null && mIsShow.equals("true")){

                if (!url_location.equals("") && getPicUri(VMPageMgrDiagHelpEachOther.this) != null){
                    advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                    WindowManager wm = (WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    wm.getDefaultDisplay().getHeight();
                    setControllerListener(advImage, url_str, width, mFragment.getActivity());
                    String webTitle = getQAPicCache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                    advImage.setVisibility(View.VISIBLE);
                    advImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_banner_md");
                            Intent intent = new Intent();
                            intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                            intent.putExtra("url", url_location);
                            intent.putExtra("webTittle", webTitle);
                            mFragment.getActivity().startActivity(intent);
                        }
                    });
                }else {
                    advImage.setVisibility(View.GONE);
                }
            }else {
                advImage.setVisibility(View.GONE);
            }

            if (mFragment == null || mFragment.getActivity() == null){
                return;
            }
            WindowManager wm = (WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth();
            wm.getDefaultDisplay().getHeight();

            // Integer division first: a 1080 px wide screen gives 1080 / 3 * 2 = 720.
            if(isLandScreen()){
                ViewGroup.LayoutParams params = adLayoutNew.getLayoutParams();
                params.width = (int) ((width / 3) *  2);
                adLayoutNew.setLayoutParams(params);
            }


            if (!expanded){
                return;
            }
            if (getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0){
                return;
            }
            // Only entry 0 of the top list is drawn. Types 2, 3 and 4 use their BaseLoadAD
            // converters, types 5 and 6 the GoogleAdLoad refresh.
            BaseLoadAD.IndexMultiItemBean item = (BaseLoadAD.IndexMultiItemBean) getItemTopList(VMPageMgrDiagHelpEachOther.this).get(0);
            if (item.getItemType() == 2){
                BaseLoadAD.convertGDTAd(adFrameNew, item);
            }else if (item.getItemType() == 5 || item.getItemType() == 6){
                GoogleAdLoad.refreshAd(mFragment.getActivity(),"qa_main_bottom",adFrameNew,true);
            }else if (item.getItemType() == 3){
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), adFrameNew, item);
            }else if (item.getItemType() == 4){
                // A dislike removes the entry from the top list and sends message 1 to redraw the
                // list.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), adFrameNew,
                        "ad","trip_summary_csj", item, 0, new BaseLoadAD.DislikeListing() {
                            @Override
                            public void onSelected(int position, String msg) {
                                StaticTools.goVIPDetail(mFragment.getActivity(),mFragment
                                        .getResources().getString(R.string.Remove_advertising_tips),"vip","vip_dislike_clear");
                                getItemTopList(VMPageMgrDiagHelpEachOther.this).remove(position);
                                Message msgNew = new Message();
                                msgNew.what = 1;
                                Bundle dataNew = new Bundle();
                                dataNew.putInt("position",position);
                                msgNew.setData(dataNew);
                                getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(msgNew);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

        }

        /**
         * Loads url into the view through a Fresco controller and, on the final image, resizes it
         * to the given width at the image's aspect ratio. Intermediate images change nothing, and
         * failures are only printed.
         */
        public void  setControllerListener(SimpleDraweeView aDraweeView, String url, final int width, final Context context) {
            ViewGroup.LayoutParams params = aDraweeView.getLayoutParams();
            BaseControllerListener aControllerListener = new BaseControllerListener<ImageInfo>()
            {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
                {
                    if (imageInfo == null)
                    {
                        return;
                    }
                    int imageWidth = imageInfo.getWidth();
                    int imageHeight = imageInfo.getHeight();
                    params.width = width;
                    // For example, width 1080 and an 800 x 200 image give 1080 * 200 / 800 = 270
                    // px.
                    params.height = (int) ((float) (width * imageHeight) / imageWidth);
                    aDraweeView.setLayoutParams(params);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                }
            };

            DraweeController aDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(aControllerListener)
                    .setUri(Uri.parse(url))
                    .build();
            aDraweeView.setController(aDraweeController);
        }

        /**
         * Fills up to three names per ranking tile. Each slot checks that its index exists, so a
         * list of two owners fills two slots and leaves the third text as it was.
         */
        public void updateView(){
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(0);
                // Ideographic spaces are stripped, then a missing logon name masks the MD5 of the
                // owner id, and an empty nickname masks the logon name to first and last
                // characters.
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());

                    }

                }
                ownerText1.setText(nichName);
            }
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                ownerText2.setText(nichName);
            }
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                ownerText3.setText(nichName);
            }

            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(0);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText1.setText(nichName);
            }
            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText2.setText(nichName);
            }
            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText3.setText(nichName);
            }

            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(0);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());

                    }

                }
                user0Name1.setText(nichName);
            }
            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                user0Name2.setText(nichName);
            }
            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                user0Name3.setText(nichName);
            }

        }

    }

    /**
     * Section title row. ItemClick sets its text, icon and tap target from the section number.
     */
    public class QuestionItemTittlerHolder extends RecyclerView.ViewHolder {

        public RelativeLayout titleLayout;
        public TextView titleText;
        public ImageView titleImage;

        public QuestionItemTittlerHolder(View v) {
            super(v);
            titleLayout = (RelativeLayout) v.findViewById(R.id.title_ry);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            titleImage = (ImageView) v.findViewById(R.id.img_title);
        }

        /**
         * Section 1 and 2 taps open the QA tab at the same page number, section 3 opens the topics
         * tab at page 1, and section 4 opens the car-service list; other values change nothing.
         */
        public void ItemClick(final int tabIndex) {
            if (tabIndex == 1) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_help_q));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler1));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", tabIndex);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else if (tabIndex == 2) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_help_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", tabIndex);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else if (tabIndex == 3) {                                      //话题 标题
                titleText.setText(mFragment.getResources().getString(R.string.current_find_topic_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 1);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                        mFragment.startActivity(intent);
                    }
                });
            }else if (tabIndex == 4) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_carservice_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });
            }
        }
    }

    // help each other
    public class TopicItemHolder extends RecyclerView.ViewHolder {
        /**
         * Topic row. Questions of type 10 show a summary and up to three preview images instead of
         * the attachment counters. Tapping the row reports a topic click and opens the detail
         * screen.
         */
        public RelativeLayout itemLayout;
        public TextView questionText;
        public SimpleDraweeView userPortrait;
        public TextView createTimeText;
        public TextView answerCountText;
        public TextView usernameText;
        public TextView attachmentPicText;
        public TextView attachmentReportText;
        public TextView userPhotoText;
        public LinearLayout imageLayout;
        public TextView summaryText;
        public SimpleDraweeView firstImage;
        public SimpleDraweeView secondImage;
        public SimpleDraweeView thirdImage;
        public RelativeLayout attachmentPicLayout;
        public RelativeLayout attachmentReportLayout;

        /**
         * Used for dates after the cutoff; each holder keeps its own formatter because
         * SimpleDateFormat is not thread-safe.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public TopicItemHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ry1);
            questionText = (TextView) itemView.findViewById(R.id.tv_question);
            userPortrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            createTimeText = (TextView) itemView.findViewById(R.id.tv_creatTime);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_Answer_count);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            attachmentPicText = (TextView) itemView.findViewById(R.id.tv_attachment_pic);
            attachmentReportText = (TextView) itemView.findViewById(R.id.tv_attachment_Report);
            userPhotoText = (TextView)itemView.findViewById(R.id.tv_user_photo);

            RoundingParams params = RoundingParams.fromCornersRadius(5);
            params.setRoundAsCircle(true);
            userPortrait.getHierarchy().setRoundingParams(params);

            imageLayout = (LinearLayout)itemView.findViewById(R.id.image_ly);
            summaryText = (TextView)itemView.findViewById(R.id.tv_Summary);
            firstImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            secondImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            thirdImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            attachmentPicLayout = (RelativeLayout)itemView.findViewById(R.id.ry_attachment_pic);
            attachmentReportLayout = (RelativeLayout)itemView.findViewById(R.id.ry_attachment_Report);
        }

        /**
         * Binds a topic question into the row and replaces its click listeners. Unlike QA rows,
         * the date comes from the update time, and a missing logon name shows the official label.
         */
        public void updateView(OLSocialQuestionQueryItem question) {

            String title = question.getTitle();
            if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                String content = ZhConverterUtil.toTraditional(title);
                questionText.setText(content);
            } else {
                questionText.setText(title);
            }

            String username = question.getOwner_nickname();
            // A question without a logon name is shown under the official string resource rather
            // than a masked name.
            if(question.getOwner_logon_name()==null){
                username= StaticTools.md5(""+question.getId());
                username = mFragment.getActivity().getString(R.string.offic);
            } else {
                if(username == null || username.equals("") || username.length() == 0) {
                    username = question.getOwner_logon_name();
                    String startUserName = username.substring(0,1);
                    String endUserName = username.substring(username.length()-1,username.length());
                    username = startUserName + "***" + endUserName;
                }
            }
            usernameText.setText(username);

            // The avatar text is the first character of the shown name, and its hash selects the
            // circle colour.
            String text = ""+username.substring(0,1);

            userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(text.hashCode()));
            userPhotoText.setText(text);

            // Topics are dated by update time, and anything up to the fixed cutoff shows as
            // archived.
            Date createTime = question.getUpdate_time();
            DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sf.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The cutoff is parsed on every bind.
            if(createTime.getTime()<=date.getTime()){
                createTimeText.setText(mFragment.getActivity().getResources().getString(R.string.guidang));
            } else {
                String time = dateFormat.format(createTime);
                createTimeText.setText(time);
            }

            // The portrait opens the owner's homepage for any non-zero owner id; this row does not
            // check login.
            userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ownerId = question.getOwner_id();
                    if (ownerId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    }
                }
            });
            // Avatar order: the owner's URL if present, otherwise the bundled official image for
            // rows without a logon name, otherwise hidden.
            String avatarUrl = question.getOwner_avatar_url();
            if (avatarUrl != null && !avatarUrl.equals("")) {
                userPortrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(avatarUrl);
                userPortrait.setImageURI(uri);
            } else if(question.getOwner_logon_name()==null){
                Uri uri = Uri.parse("res://rocket.vehiclemgr.android.obd2/"  + R.drawable.offic);
                userPortrait.setImageURI(uri);
                userPortrait.setVisibility(View.VISIBLE);
            }else {
                userPortrait.setVisibility(View.GONE);
            }

            answerCountText.setText(""+question.getAnswer_count());

            // Reports the tap with the account and question id as text, then opens the detail
            // screen shared with car-service rows.
            itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustormClickItem ccItem= new CustormClickItem();
                    ccItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                    ccItem.setArticleId(""+question.getId());
                    OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community","qa_dtc_topic_detail",ccItem);
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
                    intent.putExtra("QuestionQueryItemID", question.getId());
                    mFragment.getActivity().startActivity(intent);
                }
            });

            // Type 3 attachments count as pictures and type 8 as reports; the counters are written
            // only for a non-null list.
            List<OLSocialAttachment> attachment = question.getAttachments();
            if (attachment != null) {
                int picCount = 0, reportCount = 0;
                for (int i = 0; i < attachment.size(); i++) {
                    int type = attachment.get(i).getAttachmentType();
                    if (type == 3) {
                        picCount++;
                    } else if(type == 8){
                        reportCount++;
                    }
                }
                attachmentPicText.setText("" + picCount);
                attachmentReportText.setText(""+reportCount);
            }

            // summary
            if (question.getType() == 10) {
                // Type 10 rows get a fixed 15 title size, the summary and the image strip, and
                // hide the attachment counters; other rows reverse this.
                questionText.setTextSize(15);
                summaryText.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);

                String summary = question.getSummary();
                if (summary != null) {
                    if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                        String content = ZhConverterUtil.toTraditional(summary);
                        summaryText.setText(content);
                    } else {
                        summaryText.setText(summary);
                    }
                } else {
                    summaryText.setVisibility(View.GONE);
                }
                // Images fill the three slots in order, each URL suffixed with
                // VMActivityDiagCarService.imageSrc; unused slots are hidden and the strip hides
                // when there are none.
                String[] images = question.getImages();
                if (images != null && images.length > 0) {
                    firstImage.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                    firstImage.setImageURI(uri);

                    if (images.length > 1) {
                        secondImage.setVisibility(View.VISIBLE);
                        Uri uri2 = Uri.parse(images[1]);
                        secondImage.setImageURI(uri2 + VMActivityDiagCarService.imageSrc);

                        if(images.length > 2) {
                            thirdImage.setVisibility(View.VISIBLE);
                            Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                            thirdImage.setImageURI(uri3);
                        } else {
                            thirdImage.setVisibility(View.GONE);
                        }
                    } else {
                        secondImage.setVisibility(View.GONE);
                        thirdImage.setVisibility(View.GONE);
                    }
                    imageLayout.setVisibility(View.VISIBLE);
                } else {
                    imageLayout.setVisibility(View.GONE);
                }

                attachmentPicLayout.setVisibility(View.GONE);
                attachmentReportLayout.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                attachmentPicLayout.setVisibility(View.VISIBLE);
                attachmentReportLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    // car service
    public class CarserviceItemHolder extends RecyclerView.ViewHolder {
        /**
         * Car-service row: title, summary, answer count and up to three images. A tap is gated by
         * login and membership before the detail screen opens.
         */
        public RelativeLayout itemLayout;
        public TextView questionText;
        public LinearLayout imageLayout;
        public TextView summaryText;
        public SimpleDraweeView firstImage;
        public SimpleDraweeView secondImage;
        public SimpleDraweeView thirdImage;
        public TextView answerCountText;

        public CarserviceItemHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ry1);
            questionText = (TextView) itemView.findViewById(R.id.tv_question);
            imageLayout = (LinearLayout)itemView.findViewById(R.id.image_ly);
            summaryText = (TextView)itemView.findViewById(R.id.tv_Summary);
            firstImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            secondImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            thirdImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * Binds a car-service question into the row. Language type 2 converts the title and
         * summary to traditional Chinese, and a missing summary is shown as empty text.
         */
        public void updateView(OLSocialQuestionQueryItem question) {

            String title = question.getTitle();
            if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                String content = ZhConverterUtil.toTraditional(title);
                questionText.setText(content);
            } else {
                questionText.setText(title);
            }

            String summary = question.getSummary();
            if (summary != null) {
                if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                    String content = ZhConverterUtil.toTraditional(summary);
                    summaryText.setText(content);
                } else {
                    summaryText.setText(summary);
                }
            } else {
                summaryText.setText("");
            }
            int answer_count = question.getAnswer_count();
            answerCountText.setText(""+answer_count);

            // The tap path: a logged-out user goes to login; with membership open and a non-VIP
            // vehicle, the reward-video flow runs; everyone else opens the detail screen directly.
            itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(),VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    } else if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                        // itemId is stored before the video flow starts, because the completion
                        // callback opens the detail for whatever id it holds then.
                        VMPageMgrDiagHelpEachOther.setItemId(VMPageMgrDiagHelpEachOther.this, question.getId());
                        String content = mFragment.getActivity().getResources().getString(R.string.car_service_vip_tip);
                        // The reward flow receives the page's RewardVideo and the availability
                        // flag that onResume refreshed.
                        BaseLoadAD.rewardVideo(mFragment.getActivity(),content,"Community","qa_repair_guide_open_plus","car_service","watch_video_car_csj","watch_video_car_gdt",isShowCarServiceAD,VMPageMgrDiagHelpEachOther.getAddNewModeUnitRewardVideo(VMPageMgrDiagHelpEachOther.this),"watch_video_car");
                    } else {
                        // Direct path: reports the click and opens the detail, matching what
                        // onVideoComplete does after a video.
                        CustormClickItem ccItem= new CustormClickItem();
                        ccItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        // The reported article id is this question's id.
                        ccItem.setArticleId(""+question.getId());
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community","qa_repair_guide_detail",ccItem);
                        // 维修保养
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
                        intent.putExtra("QuestionQueryItemID", question.getId());
                        mFragment.getActivity().startActivity(intent);
                    }
                }
            });
            // Up to three preview images, each URL suffixed with imageSrc; unused slots are
            // hidden, and the whole strip hides when there are none.
            String[] images = question.getImages();
            if (images != null && images.length > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.VISIBLE);

                Uri uri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                firstImage.setImageURI(uri);

                if (images.length > 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    Uri uri2 = Uri.parse(images[1] + VMActivityDiagCarService.imageSrc);
                    secondImage.setImageURI(uri2);

                    if(images.length > 2) {
                        thirdImage.setVisibility(View.VISIBLE);
                        Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                        thirdImage.setImageURI(uri3);
                    } else {
                        thirdImage.setVisibility(View.GONE);
                    }
                } else {
                    secondImage.setVisibility(View.GONE);
                    thirdImage.setVisibility(View.GONE);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Static accessors: the inner holders, adapters and callbacks reach the page's state through
	 * them, naming the page explicitly.
	 */
	public static List<OLSocialQuestionQueryItem> getHelpLoadList(VMPageMgrDiagHelpEachOther page) {
		// Returns the live list, not a copy; the adapters index into it directly.
		return page.HelpEachOtherHelpLoadList;
	}

	public static void setHelpLoadList(VMPageMgrDiagHelpEachOther page, List<OLSocialQuestionQueryItem> value) {
		// Replaces the list reference. A notify must follow, or the adapter may compute positions
		// from one size and draw rows from another.
		page.HelpEachOtherHelpLoadList = value;
	}

	public static List<OLSocialQuestionQueryItem> getAnserLoadList(VMPageMgrDiagHelpEachOther page) {
		return page.HelpEachOtherAnserLoadList;
	}

	public static void setAnserLoadList(VMPageMgrDiagHelpEachOther page, List<OLSocialQuestionQueryItem> value) {
		page.HelpEachOtherAnserLoadList = value;
	}

	public static List<OLSocialQuestionQueryItem> getTopicLoadList(VMPageMgrDiagHelpEachOther page) {
		return page.HelpEachOtherTopicLoadList;
	}

	public static void setTopicLoadList(VMPageMgrDiagHelpEachOther page, List<OLSocialQuestionQueryItem> value) {
		page.HelpEachOtherTopicLoadList = value;
	}

	public static List<OLSocialQuestionQueryItem> getCarserviceLoadList(VMPageMgrDiagHelpEachOther page) {
		return page.HelpEachOtherCarserviceLoadList;
	}

	public static void setCarserviceLoadList(VMPageMgrDiagHelpEachOther page, List<OLSocialQuestionQueryItem> value) {
		page.HelpEachOtherCarserviceLoadList = value;
	}

	public static void setLoadFinishNoanswer(VMPageMgrDiagHelpEachOther page, boolean value) {
		// These setters only ever receive true in this page's callbacks.
		page.isLoadFinishNoanswer = value;
	}

	public static void setLoadFinishAnswer(VMPageMgrDiagHelpEachOther page, boolean value) {
		page.isLoadFinishAnswer = value;
	}

	public static void setLoadFinishTopic(VMPageMgrDiagHelpEachOther page, boolean value) {
		page.isLoadFinishTopic = value;
	}

	public static void setLoadFinishCarService(VMPageMgrDiagHelpEachOther page, boolean value) {
		// Also set up front by getQSList in language 1, where no car-service request is made.
		page.isLoadFinishCarService = value;
	}

	public static void setShowAI(VMPageMgrDiagHelpEachOther page, boolean value) {
		// The remote-config callback calls these; the views pick up the change when MainHandler
		// handles message 2.
		page.isShowAI = value;
	}

	public static void setShowQA(VMPageMgrDiagHelpEachOther page, boolean value) {
		page.isShowQA = value;
	}

	public static boolean isShowAI(VMPageMgrDiagHelpEachOther page) {
		return page.isShowAI;
	}

	public static boolean isShowQA(VMPageMgrDiagHelpEachOther page) {
		return page.isShowQA;
	}

	public static HelpEachOtherAdapter getHelpEachOtherAdapter(VMPageMgrDiagHelpEachOther page) {
		// Null in landscape, because only BuildView creates this adapter.
		return page.mHelpEachOtherAdapter;
	}

	public static HelpEachOtherAdapterLand getHelpEachOtherAdapterLand(VMPageMgrDiagHelpEachOther page) {
		// Null in portrait; callers that may run in either orientation check it before use.
		return page.mHelpEachOtherAdapterLand;
	}

	public static LinearLayout getSearchPressBar(VMPageMgrDiagHelpEachOther page) {
		// Progress bar hidden by the section callbacks once results arrive.
		return page.search_pressBar;
	}

	public static MaterialRefreshLayout getMaterialRefreshLayout(VMPageMgrDiagHelpEachOther page) {
		// Refresh layout whose spinner the section callbacks end with finishRefresh.
		return page.materialRefreshLayout;
	}

	public static int getOffset(VMPageMgrDiagHelpEachOther page) {
		// Read by the nested car-service request after the category lookup, so it sees the value
		// current at that moment.
		return page.offset;
	}

	public static int getStepNum(VMPageMgrDiagHelpEachOther page) {
		return page.stepNum;
	}

	public static RelativeLayout getMenuRy(VMPageMgrDiagHelpEachOther page) {
		return page.menu_ry;
	}

	public static QuestionAnswerTittlerHolderLand getViewHoldertop(VMPageMgrDiagHelpEachOther page) {
		// Null in portrait, where the header lives in the adapter instead.
		return page.mViewHoldertop;
	}

	public static LinearLayout getLyLeft(VMPageMgrDiagHelpEachOther page) {
		return page.ly_left;
	}

	public static Uri getPicUri(VMPageMgrDiagHelpEachOther page) {
		// Null until initPicAdv finds a cached banner.
		return page.mPicUri;
	}

	public static ACache getQAPicCache(VMPageMgrDiagHelpEachOther page) {
		return page.mQAPicCache;
	}

	public static ACache getQACacheTop(VMPageMgrDiagHelpEachOther page) {
		return page.mQACacheTop;
	}

	public static ACache getQACacheCenter(VMPageMgrDiagHelpEachOther page) {
		return page.mQACacheCenter;
	}

	public static ACache getQACacheBottom(VMPageMgrDiagHelpEachOther page) {
		return page.mQACacheBottom;
	}

	public static List<BaseLoadAD.IndexMultiItemBean> getItemTopList(VMPageMgrDiagHelpEachOther page) {
		// Returns the live list; the dislike callbacks remove entries from it in place.
		return page.mItemTopList;
	}

	public static void setItemTopList(VMPageMgrDiagHelpEachOther page, List<?> value) {
		// Unchecked cast: the items from insertAdAction are assumed to be IndexMultiItemBean, and
		// a wrong element type fails only when an entry is read.
		page.mItemTopList = (List<BaseLoadAD.IndexMultiItemBean>) value;
	}

	public static List<BaseLoadAD.IndexMultiItemBean> getItemCenterList(VMPageMgrDiagHelpEachOther page) {
		return page.mItemCenterList;
	}

	public static void setItemCenterList(VMPageMgrDiagHelpEachOther page, List<?> value) {
		// Same unchecked cast as the top list; the center list serves only the first section's
		// more row.
		page.mItemCenterList = (List<BaseLoadAD.IndexMultiItemBean>) value;
	}

	public static List<BaseLoadAD.IndexMultiItemBean> getItemBottomList(VMPageMgrDiagHelpEachOther page) {
		return page.mItemBottomList;
	}

	public static void setItemBottomList(VMPageMgrDiagHelpEachOther page, List<?> value) {
		// Shared by the more rows of sections 2 to 4, so each load overwrites the others' result.
		page.mItemBottomList = (List<BaseLoadAD.IndexMultiItemBean>) value;
	}

	public static boolean isQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther page) {
		// Reads the volatile guard that both header holders check before starting a top-slot load.
		return page.mQaTopAllianceAdLoading;
	}

	public static void setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther page, boolean value) {
		// Written by updateAd before a load and by every outcome callback after it.
		page.mQaTopAllianceAdLoading = value;
	}

	public static List<OLSocialOwnerItem> getOwnerItems7(VMPageMgrDiagHelpEachOther page) {
		// Returns the live owner list; the holders read indexes 0 to 2 from it.
		return page.ownerItems7;
	}

	public static List<OLSocialOwnerItem> getOwnerItems30(VMPageMgrDiagHelpEachOther page) {
		return page.ownerItems30;
	}

	public static List<OLSocialOwnerItem> getOwnerItems(VMPageMgrDiagHelpEachOther page) {
		return page.ownerItems;
	}

	public static int getQuestionItem(VMPageMgrDiagHelpEachOther page) {
		// View-type getters let inner classes compare types through the page; only the ids'
		// distinctness matters.
		return page.QuestionItem;
	}

	public static int getQuestionItem2(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItem2;
	}

	public static int getTopicItem(VMPageMgrDiagHelpEachOther page) {
		return page.TopicItem;
	}

	public static int getCarServiceItem(VMPageMgrDiagHelpEachOther page) {
		return page.CarServiceItem;
	}

	public static int getQuestionItemmore(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemmore;
	}

	public static int getQuestionItemmore2(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemmore2;
	}

	public static int getQuestionItemmore3(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemmore3;
	}

	public static int getQuestionItemmore4(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemmore4;
	}

	public static int getQuestionItemTittler(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemTittler;
	}

	public static int getQuestionItemTittler2(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemTittler2;
	}

	public static int getQuestionItemTittler3(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemTittler3;
	}

	public static int getQuestionItemTittler4(VMPageMgrDiagHelpEachOther page) {
		return page.QuestionItemTittler4;
	}

	public static int getItemId(VMPageMgrDiagHelpEachOther page) {
		// Returns the id that the car-service row stored for the reward-video callback.
		return page.itemId;
	}

	public static void setItemId(VMPageMgrDiagHelpEachOther page, int value) {
		// Must run before BaseLoadAD.rewardVideo starts, as CarserviceItemHolder does, so
		// completion opens the right question.
		page.itemId = value;
	}

	public static RewardVideo getAddNewModeUnitRewardVideo(VMPageMgrDiagHelpEachOther page) {
		// The same RewardVideo instance serves every car-service row, with itemId deciding which
		// question it opens.
		return page.AddNewModeUnitRewardVideo;
	}

	public static Handler getHandler(VMPageMgrDiagHelpEachOther page) {
		// Handler for messages 1 and 2 sent from load and config callbacks to MainHandler.
		return page.mHandler;
	}
}
