package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.telsano.model.CustormClickItem;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService;
import com.telsano.vehiclemgrui.view.HelpFloatingMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialOwnerItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import java.util.ArrayList;
import java.util.List;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
	private RecyclerView mRVHelpEachOther;
	private HelpEachOtherAdapter mHelpEachOtherAdapter;
	private HelpEachOtherAdapterLand mHelpEachOtherAdapterLand;
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();

    private List<OLSocialQuestionQueryItem> mHelpLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的帮助问答items
    private List<OLSocialQuestionQueryItem> mAnserLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的回复问答items
    private List<OLSocialQuestionQueryItem> mTopicLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的话题问答items
    private List<OLSocialQuestionQueryItem> mCarserviceLoadList=new ArrayList<OLSocialQuestionQueryItem>();//用于加载的养护问答items


    boolean mIsRrefresh = false;
	boolean mIsLoadMore = false;
	private MaterialRefreshLayout materialRefreshLayout;
	private int offset = 0;
	private int stepNum = 3;
	private int currentPage = 1;
	private boolean isFirst = true;
	private List<OLSocialOwnerItem> ownerItems7 = new ArrayList<OLSocialOwnerItem>();
	private List<OLSocialOwnerItem> ownerItems30 = new ArrayList<OLSocialOwnerItem>();
	private List<OLSocialOwnerItem> ownerItems = new ArrayList<OLSocialOwnerItem>();
	private RelativeLayout menu_ry;
	private QuestionAnswerTittlerHolder TittlerHolder;
	private Uri mPicUri;
	private ACache mQAPicCache;
	private ACache mQACacheCenter;
	private ACache mQACacheTop;
	private ACache mQACacheBottom;
	private LinearLayout ly_left;
	private QuestionAnswerTittlerHolderLand mViewHoldertop;

	private List<BaseLoadAD.IndexMultiItemBean> mItemTopList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	private List<BaseLoadAD.IndexMultiItemBean> mItemCenterList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	private List<BaseLoadAD.IndexMultiItemBean> mItemBottomList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
	public boolean isShowCarServiceAD = false;
	private ACache mCarServiceVideoCache;
	HelpFloatingMenu mHelpFloatingMenu = new HelpFloatingMenu();
	private boolean isShowAI = false;//是否显示AI问诊
	private boolean isShowQA = true;//是否显示QA问诊
	private volatile boolean mQaTopAllianceAdLoading = false;
	private boolean isLoadFinishNoanswer= false;
	private boolean isLoadFinishAnswer = false;
	private boolean isLoadFinishTopic = false;
	private boolean isLoadFinishCarService = false;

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
	private LinearLayoutManager layoutManager;
	private LinearLayout search_pressBar;
    private final int UPDATE_UI = 1;
    private final int UPDATE_build = 2;
    private final int UPDATE_QA = 3;
	private Handler mHandler = new MainHandler();
	private int itemId = 0;
	public static String mIsShow;
	public static List<Integer> categoryIds = new ArrayList<Integer>();
	public static List<Integer> chuanganqiIds = new ArrayList<Integer>();
	/**
	 * The detail page opens only after the reward video completes. The click is logged and the
	 * page opened with whatever itemId holds at that moment, so itemId must be set before the
	 * video starts.
	 */
	private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {

		@Override
		public void onVideoComplete() {
			CustormClickItem item = new CustormClickItem();
			item.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
			item.setArticleId(itemId + "");
			OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", item);
			Intent intent = new Intent();
			intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
			intent.putExtra("QuestionQueryItemID", itemId);
			mFragment.getActivity().startActivity(intent);
		}

		// Closing the ad early does nothing, so the detail page stays closed.
		@Override
		public void onADClose() {


		}

	};

	/**
	 * Depth-first search: each child's own id is checked before its subtree, and the first match
	 * in child order wins. The group passed in is never checked itself. Returns null if nothing
	 * matches.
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

	private void initPicAdv() {
		try {
			int regiontype = StaticTools.getRegionType(mFragment.getActivity());
			// The cached index only decides whether an ad is present. Its value is never used: idx
			// below is always 0.
			Integer _idx = (Integer) mQAPicCache
					.getAsObject("idx" + "_cn");
			String _idx_str = _idx + "";
			mIsShow = mQAPicCache.getAsString("isShow" + "_cn");
			_idx_str = _idx + "";
			if (_idx != null) {
				Integer idx = 0;

				String urlpic = mQAPicCache.getAsString("url_pic" + "_cn" + idx);
				String urlAction = mQAPicCache.getAsString("url_action" + "_cn" + idx);
				Integer url_params_count = (Integer) mQAPicCache.getAsObject("url_params" + "_cn" + "_count" + idx);
				// A missing parameter count means no parameters are appended.
				if (url_params_count == null)
					url_params_count = 0;
				// Parameters are appended only for a logged-in user. Keys other than user_name and
				// vehicle_uuid are skipped.
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					for (int i = 0; i < url_params_count; i++) {

						String params_key = mQAPicCache.getAsString(idx + "url_params" + "_cn" + i);
						if (params_key.equals("user_name")) {
							// The first appended parameter starts the query with '?' and later
							// ones use '&'. For example, an action with no '?' becomes
							// "...?user_name=A", then "...?user_name=A&vehicle_uuid=B".
							urlAction = urlAction + (urlAction.indexOf("?") == -1 ? "?" : "&") + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
						} else if (params_key.equals("vehicle_uuid")) {
							urlAction = urlAction + (urlAction.indexOf("?") == -1 ? "?" : "&") + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
						}

					}
				}
				// url_location and url_str are static, so every instance of this page sees the
				// last values written here.
				url_location = urlAction;
				// Always writes 0 back, whatever index was read.
				mQAPicCache.put("idx" + "_cn", (Integer) idx);
				if (urlpic != null)
					url_str = urlpic;
				mPicUri = Uri.parse(urlpic);
				// Landscape refreshes only the header holder. Portrait redraws the whole list
				// adapter, which shows the picture.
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

	public static String url_str;
	public static String url_location;
	
	public void BuildView(View view) {
		mRVHelpEachOther.setLayoutManager(layoutManager);
		mHelpEachOtherAdapter = new HelpEachOtherAdapter();
		mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
		menu_ry = (RelativeLayout) view.findViewById(R.id.menu_ry);
		materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		// Load-more starts disabled, so only pull-to-refresh can trigger loading here.
		materialRefreshLayout.setLoadMore(false);
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
			    // When offline, the spinner is stopped at once and a toast shown. Without
			    // finishRefresh the refresh indicator would keep spinning.
			    if (!StaticTools.isNetworkConnected(mFragment.getActivity())){
                    materialRefreshLayout.finishRefresh();
                    StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_SHORT);
                    return;
                }
				// isFirst is reset before initData so the reload is treated as a first load.
				isFirst = true;
				initPicAdv();
				initData();
			}

			@Override
			public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
				// Marks this request as load-more rather than refresh before fetching, so
				// getQSList can tell the two apart.
				mIsRrefresh = false;
				mIsLoadMore = true;
				getQSList();
			}
		});
		initPicAdv();

	}
	public void BuildViewLand(View view) {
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
		// The landscape header holder is created only after initPicAdv has run above.
		mViewHoldertop = new QuestionAnswerTittlerHolderLand();
		mViewHoldertop.initView();
	}

}
