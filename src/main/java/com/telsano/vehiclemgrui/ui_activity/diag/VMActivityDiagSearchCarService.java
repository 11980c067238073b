/*
 * Searches community Q&A items by keyword and shows them in a paged list with pull-to-refresh and
 * load-more. Search, or initData after a pull-to-refresh, resets the paging cursor and marks the
 * request as a refresh; getQSList then asks OLMgrCtrl's social QA manager for one page and passes
 * this activity as the delegate, so results arrive in onSuccess or onError. The mIsRrefresh flag
 * decides whether a response replaces the list or is appended to it, and offset moves forward by
 * stepNum after each success. Tapping a row needs a login, then opens the detail screen either
 * directly or after a reward video when membership is on and the vehicle is not VIP. The search
 * key is written to the saved-state bundle so it survives recreation.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.model.CustormClickItem;
import com.telsano.service.SocialQAService;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMPageMgrDiagHelpEachOther;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialCategoryGetChildItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLCategoryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagSearchCarService extends BaseActivity implements IOSocialQAGetItemsDelegate {
    /**
     * Key used both for the launching intent extra and for the saved-state bundle entry that carry
     * the search text.
     */
    public static String SearchKey = "SearchKey";

    private ControlTitleView mNaviBar;
    /**
     * Backing list read directly by the adapter; onSuccess replaces it with the returned list on a
     * refresh and appends to it on load-more.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();
    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;
    private MaterialRefreshLayout materialRefreshLayout;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;

    private EditText ed_search_qa;
    private LinearLayout ly_warn;
    private ImageView iv_warn;
    private TextView tv_warn;
    private LinearLayout search_pressBar;
    /**
     * While true, the pending request is a first page: onSuccess replaces the list and onError
     * shows the failure panel.
     */
    boolean mIsRrefresh = false;//刷新
    boolean mIsLoadMore = false;//加载

    /**
     * Paging cursor sent to getItems. Search and a first-page initData reset it to 0, and each
     * success adds stepNum. Example: after two successful pages it is 20, so the next load-more
     * asks for items from 20.
     */
    private int offset = 0;
    private int stepNum = 10;
    private String mSearchKey = "";
    /**
     * Set by pull-to-refresh so initData treats the call as a new first page; cleared after each
     * successful response.
     */
    private boolean isFirst = true;
    /**
     * Recomputed in onResume and passed along when a reward video is requested.
     */
    public boolean isShowAD = false;
    private ACache mVideoCache;
    /**
     * Chooses precise or vague matching in getItems; each radio button sets it and reruns the
     * search.
     */
    private Boolean isPrecise = false;
    /**
     * Id of the row tapped before a reward video starts; onVideoComplete reads it, so it must be
     * set before rewardVideo is called.
     */
    private int itemId = 0;
    /**
     * On completion this logs the same click event and opens the same detail screen as the direct
     * path in updateView, using the saved itemId.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            CustormClickItem custormClickItem = new CustormClickItem();
            custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            custormClickItem.setArticleId(itemId + "");
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", custormClickItem);
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagSearchCarService.this, VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID", itemId);
            startActivity(intent);
        }

        // Closing the ad does nothing, so the detail screen opens only after onVideoComplete.
        @Override
        public void onADClose() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_search_qa);
        mVideoCache = ACache.get(this, "watch_video_car");
        // A fresh launch reads the key from the intent; after recreation it comes from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mSearchKey = getIntent().getStringExtra(SearchKey);
        } else {
            mSearchKey = savedInstanceState.getString(SearchKey);
        }
        // buildView also runs the first search, so the key must be set before it.
        buildView();
    }

    /**
     * Finds the views, attaches the adapter and listeners, runs the initial search, then schedules
     * the keyboard to appear.
     */
    public void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        ed_search_qa = (EditText) findViewById(R.id.ed_search_qa);
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = findViewById(R.id.refresh);
        // Enables the bottom load-more gesture that calls onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);
        ed_search_qa.setText(mSearchKey);
        ed_search_qa.setHint(getResources().getString(R.string.hintkeyCarService));
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Setting isFirst makes initData reset offset and mark a refresh, so the result
                // replaces the list instead of being appended.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more keeps the current offset, so the next page starts where the last
                // success left off and onSuccess appends it.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        });

        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reads the typed text into mSearchKey; other
                // actions return false and keep the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKey = getSearchEditText().getText().toString();
                    Search();
                    return true;
                }
                return false;
            }
        });
        // Runs the first search with the key from the intent or saved state.
        Search();
        SegmentedGroup segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#000000"));
        RadioButton VagueBtn = (RadioButton) findViewById(R.id.VagueBtn);
        // Each segment button sets the match mode and reruns the search from offset 0.
        VagueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrecise = false;
                Search();
            }
        });
        RadioButton PreciseBtn = (RadioButton) findViewById(R.id.PreciseBtn);
        PreciseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrecise = true;
                Search();
            }
        });

        // Posted 100 ms later, so it runs after the Search call above, which cleared focus and hid
        // the keyboard; the field ends focused with the keyboard shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow(VMActivityDiagSearchCarService.this, getSearchEditText());
            }
        }, 100);

    }


    /****
     * 以下为导航栏中相关的回调函数
     *****/
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the keyboard for this window before finishing the activity.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityDiagSearchCarService.this.finish();
        }

    }

    /**
     * Requests one page of stepNum items from offset for mSearchKey and isPrecise; the response
     * goes to this activity's onSuccess or onError.
     */
    public void getQSList() {
        // The category ids sit in a static list on VMPageMgrDiagHelpEachOther that other screens
        // share; when it is empty they are first fetched as the children of category 21, then the
        // same query is sent.
        if (VMPageMgrDiagHelpEachOther.categoryIds.size() > 0) {
            // getItems takes an int array, so the shared id list is copied into one of the same
            // size.
            int[] categoryIds = new int[VMPageMgrDiagHelpEachOther.categoryIds.size()];
            int categoryIds_idx = 0;
            for (int categoryId : VMPageMgrDiagHelpEachOther.categoryIds) {
                categoryIds[categoryIds_idx++] = categoryId;
            }
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(
                    SocialQAService.OBDSocialQAQueryType_ByRecommends,
                    StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
                    categoryIds, mSearchKey, false, isPrecise, offset, stepNum, this);
        } else {
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(21, new IOSocialCategoryGetChildItemsDelegate() {
                @Override
                public void onError(String error) {
                    // A failed category fetch goes through the activity's onError, which hides the
                    // progress bar and stops the refresh indicators.
                    VMActivityDiagSearchCarService.this.onError(error);
                }

                @Override
                public void onSuccess(List<OLCategoryItem> items) {
                    for (int i = 0; i < items.size(); i++) {
                        OLCategoryItem item = items.get(i);
                        // Ids are added to the shared static list, so later calls here and on
                        // other screens skip the category fetch.
                        VMPageMgrDiagHelpEachOther.categoryIds.add(item.getId());
                    }
                    int[] categoryIds = new int[VMPageMgrDiagHelpEachOther.categoryIds.size()];
                    int categoryIds_idx = 0;
                    for (int categoryId : VMPageMgrDiagHelpEachOther.categoryIds) {
                        categoryIds[categoryIds_idx++] = categoryId;
                    }
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(
                            SocialQAService.OBDSocialQAQueryType_ByRecommends,
                            StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
                            categoryIds, mSearchKey, false, isPrecise, offset, stepNum, VMActivityDiagSearchCarService.this);
                }
            });

        }
    }

    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> QSItemList) {
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            // A refresh takes the returned list itself as the backing list; an empty result shows
            // the no-result panel and hides the list.
            mQSItemList = QSItemList;
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {
            // Load-more appends, keeping rows already shown.
            mQSItemList.addAll(QSItemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        // Offset moves by stepNum even when fewer items came back. Example: with stepNum 10, a
        // page of 4 results still moves offset from 0 to 10.
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        // A full notify is used because the list may have been replaced, not only extended.
        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst = false;
        // The toast depends on the whole list being empty, so a load-more that adds nothing to an
        // empty list also shows it.
        if (mQSItemList == null || mQSItemList.size() == 0) {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchCarServiceNull), Toast.LENGTH_SHORT);
        }
        // Both finish calls are made because either gesture may have started the request.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onError(String error) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(error, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebinds a row only when idx lies between the first and last visible positions. Example: with
     * rows 3 to 8 visible, idx 5 is notified and idx 12 is skipped.
     */
    public void notifyDataSetChangedItem(int idx) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        if (idx >= first && idx <= last) {
            mHelpEachOtherAdapter.notifyItemChanged(idx);
        }
    }

    /**
     * Called from pull-to-refresh. isFirst chooses between a new first page and the next page;
     * without a network it shows the no-network panel and sends no request.
     */
    public void initData() {
        if (StaticTools.isNetworkConnected(this)) {

            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the field focusable in touch mode, gives it focus, then asks the input method to show
     * the keyboard for it.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts a new search from offset 0 as a refresh and shows the progress bar, or shows the
     * no-network panel when offline; in both cases it clears the field's focus and hides the
     * keyboard.
     */
    public void Search() {
        if (StaticTools.isNetworkConnected(this)) {
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);

            getQSList();
            // The list stays hidden while the request is pending; onSuccess shows it again unless
            // the result is empty.
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        } else {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        ed_search_qa.clearFocus();
        hideSoftKeyboard(VMActivityDiagSearchCarService.this, getSearchEditText());
    }

    /**
     * Reads mQSItemList directly, so it must be notified after every replacement or append.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionAnswerItemHolder(LayoutInflater.from(VMActivityDiagSearchCarService.this).inflate(R.layout.item_diag_car_services_item, parent, false));
        }

        /**
         * Binds the item at this position through the holder's updateView.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((QuestionAnswerItemHolder) holder).updateView(mQSItemList.get(position));
        }

        /**
         * Returns 0 when the list is null.
         */
        @Override
        public int getItemCount() {
            return (getQSItemList() != null ? getQSItemList().size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    /**
     * Holds one row's views; updateView fills them and sets the row's click handler.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView tv_Summary;
        private SimpleDraweeView iv_image1;
        private SimpleDraweeView iv_image2;
        private SimpleDraweeView iv_image3;
        private TextView tv_Answer_count;
        private LinearLayout image_ly;

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry1);
            image_ly = (LinearLayout) itemView.findViewById(R.id.image_ly);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            tv_Summary = (TextView) itemView.findViewById(R.id.tv_Summary);
            iv_image1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            iv_image2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            iv_image3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            tv_Answer_count = (TextView) itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * Language type 2 shows the title and summary converted to Traditional Chinese with
         * opencc4j. A missing summary clears the text.
         */
        public void updateView(final OLSocialQuestionQueryItem item) {

            String question = item.getTitle();
            if (StaticTools.getLanguageType(VMActivityDiagSearchCarService.this) == 2) {
                String s2 = ZhConverterUtil.toTraditional(question);
                tv_question.setText(s2);
            } else {
                tv_question.setText(question);
            }
            String Summary = item.getSummary();
            if (Summary != null) {
                if (StaticTools.getLanguageType(VMActivityDiagSearchCarService.this) == 2) {
                    String s1 = ZhConverterUtil.toTraditional(Summary);
                    tv_Summary.setText(s1);
                } else {
                    tv_Summary.setText(Summary);
                }
            } else {
                tv_Summary.setText("");
            }
            // The answer count is shown as plain decimal text.
            int Answer_count = item.getAnswer_count();
            tv_Answer_count.setText(Answer_count + "");

            // The click handler is set again on each bind, so it always uses the item currently
            // bound to this row.
            ry1.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // A tap without a login opens the login screen and stops there.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {

                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchCarService.this, VMActivityUserLogin.class);
                        startActivity(intent);
                        return;
                    }
                    // With membership on and a non-VIP vehicle, the item opens only through the
                    // reward video; itemId is saved first for onVideoComplete.
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                        itemId = item.getId();
                        BaseLoadAD.rewardVideo((AppCompatActivity) VMActivityDiagSearchCarService.this,
                                getResources().getString(R.string.car_service_vip_tip), "Community", "qa_repair_guide_open_plus", "car_service", "watch_video_car_csj", "watch_video_car_gdt", isShowAD, AddNewModeUnitRewardVideo, "watch_video_car");
                    } else {
                        // Logs the click, then opens the detail screen with the item's id under
                        // "QuestionQueryItemID".
                        CustormClickItem custormClickItem = new CustormClickItem();
                        custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        custormClickItem.setArticleId(item.getId() + "");
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_repair_guide_detail", custormClickItem);
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchCarService.this, VMActivityDiagDetailedCarService.class);
                        intent.putExtra("QuestionQueryItemID", item.getId());
                        startActivity(intent);
                    }
                }
            });
            // Up to three images are shown, each URL followed by
            // VMActivityDiagCarService.imageSrc. Unused slots become INVISIBLE and keep their
            // space, while no images collapses the row with GONE. Example: two images show slots 1
            // and 2 and hide slot 3.
            String[] images = item.getImages();
            if (images != null && images.length > 0) {
                image_ly.setVisibility(View.VISIBLE);
                iv_image1.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                iv_image1.setImageURI(uri);
                if (images.length > 1) {
                    iv_image2.setVisibility(View.VISIBLE);
                    Uri uri2 = Uri.parse(images[1] + VMActivityDiagCarService.imageSrc);
                    iv_image2.setImageURI(uri2);

                    if (images.length > 2) {
                        iv_image3.setVisibility(View.VISIBLE);
                        Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                        iv_image3.setImageURI(uri3);
                    } else {
                        iv_image3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_image2.setVisibility(View.INVISIBLE);
                    iv_image3.setVisibility(View.INVISIBLE);
                }
            } else {
                image_ly.setVisibility(View.GONE);
            }

        }
    }

    private View findViewInViewGroupById(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getId() == id) {
                return view;
            }
            if (view instanceof ViewGroup) {
                return findViewInViewGroupById((ViewGroup) view, id);
            }
        }
        return null;
    }

    /**
     * Saves the current key so onCreate can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SearchKey, mSearchKey);
    }

    /**
     * isShowAD is recomputed on every resume from the cache opened in onCreate, so it reflects any
     * change made while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        isShowAD = BaseLoadAD.initDialogAdv(this, mVideoCache, "watch_video_car", "watch_video_car");
    }

    private List getQSItemList() {
        return mQSItemList;
    }

    private EditText getSearchEditText() {
        return ed_search_qa;
    }
}
