/*
 * Shows a pageable list of interactive Q&A items that match a search keyword, limited to the
 * category ids held in VMPageMgrDiagHelpEachOther.chuanganqiIds, with a fuzzy/precise toggle. The
 * keyword comes from the launching intent or from saved state, is written back into the search
 * box, and a first search runs while the view is built. Search and pull-to-refresh restart at
 * offset 0 and replace the list in onSuccess, while load-more keeps the offset and appends. The
 * flags mIsRrefresh and mIsLoadMore tell onSuccess and onError which kind of request a reply
 * belongs to. Tapping a row opens the question's detail screen, or the login screen when no user
 * is logged in.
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

/**
 * Both getItems calls pass this page as the IOSocialQAGetItemsDelegate, so each page of results or
 * each failure arrives in onSuccess or onError below.
 */
public class VMActivityDiagSearchyichang extends BaseActivity implements IOSocialQAGetItemsDelegate
{
    /**
     * Intent extra and saved-state key for the search keyword; onCreate reads it and
     * onSaveInstanceState writes it.
     */
    public static String SearchKey="SearchKey";
    private ControlTitleView mNaviBar;
    private EditText ed_search_qa;
    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayout ly_warn;
    private ImageView iv_warn;
    private TextView tv_warn;
    private LinearLayout search_pressBar;
    /**
     * Rows bound by the adapter; a refresh reply replaces this list and a load-more reply is
     * appended to it.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList=new ArrayList<>();
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * mIsRrefresh marks a pending request that restarts the list, and mIsLoadMore marks a
     * next-page request; onSuccess clears both.
     */
    boolean mIsRrefresh=false;
    boolean mIsLoadMore=false;
    /**
     * Index of the next item to request. Search and refresh reset it to 0, and each successful
     * page advances it by stepNum, so the requests go 0, then 10, then 20.
     */
    private int offset=0;
    private int stepNum=10;
    private String mSearchKey="";
    /**
     * While true, initData treats its request as a fresh load from offset 0; onSuccess sets it
     * false after a reply, and pull-to-refresh sets it true again.
     */
    private boolean isFirst=true;
    private ACache mVideoCache;
    public boolean isShowAD=false;

    private Boolean isPrecise=false;//模糊搜索

    /**
     * The inner listeners and the adapter below read and write page state through these static
     * accessors, passing the page explicitly.
     */
    public static EditText getSearchEditText(VMActivityDiagSearchyichang page){
        return page.ed_search_qa;
    }
    private int itemId=0;

    public static int getItemId(VMActivityDiagSearchyichang page){
        return page.itemId;
    }

    public static List getQSItemList(VMActivityDiagSearchyichang page){
        return page.mQSItemList;
    }

    public static RecyclerView getRecyclerView(VMActivityDiagSearchyichang page){
        return page.mRVHelpEachOther;
    }

    /**
     * Depth-first search of vg's descendants for a view with the given id. Each child is compared
     * before its own subtree is searched, so the first match in child order wins. vg itself is
     * never compared, and null comes back when nothing matches.
     */
    private View findViewInViewGroupById(ViewGroup vg, int id) {
        int childCount = vg.getChildCount();
        View returnView = null;
        for (int i = 0; i < childCount; ++i) {
            View child = vg.getChildAt(i);
            if ( child.getId() == id ) {
                returnView = child;
                break;
            } else if ( child instanceof ViewGroup ) {
                returnView = findViewInViewGroupById(
                        (ViewGroup) child, id);
                if ( returnView != null )
                    break;
            }
        }
        return returnView;
    }

    public static String getSearchKey(VMActivityDiagSearchyichang page){
        return page.mSearchKey;
    }
    public static int getOffset(VMActivityDiagSearchyichang page){
        return page.offset;
    }
    /**
     * Hides the soft keyboard for the window that view belongs to.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getStepNum(VMActivityDiagSearchyichang page){
        return page.stepNum;
    }

    /**
     * Back button on the title bar: hides the keyboard first, then closes the page.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    public static void setFirst(VMActivityDiagSearchyichang page,boolean isFirst){
        page.isFirst=isFirst;
    }
    public static void setPrecise(VMActivityDiagSearchyichang page,Boolean isPrecise){
        page.isPrecise=isPrecise;
    }
    public static void setSearchKey(VMActivityDiagSearchyichang page,String key){
        page.mSearchKey=key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_search_qa);
        mVideoCache = ACache.get(this, "watch_video_car");
        // A null savedInstanceState means a fresh launch, so the keyword comes from the intent
        // extra; after recreation it comes from the state saved in onSaveInstanceState.
        if(savedInstanceState==null)
        {
            Intent intent=getIntent();
            mSearchKey=intent.getStringExtra(SearchKey);
        }
        else
        {
            mSearchKey=savedInstanceState.getString(SearchKey);
        }
        // buildView fills the search box from mSearchKey and runs the first search with it, so the
        // key must be set before this call.
        buildView();
    }

    /**
     * Makes the box focusable in touch mode and focuses it before asking the input method to show
     * the keyboard for it.
     */
    public static void showSoftInputFromWindow(Activity activity, final  EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,0);
    }

    public void buildView(){
        SegmentedGroup segmentedGroup;
        RadioButton radioButton1;
        RadioButton radioButton2;

        mNaviBar=(ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        search_pressBar=(LinearLayout)findViewById(R.id.search_pressBar);
        iv_warn=(ImageView)findViewById(R.id.iv_warn);
        ly_warn=(LinearLayout)findViewById(R.id.ly_warn);
        tv_warn=(TextView)findViewById(R.id.tv_warning);

        ed_search_qa=(EditText)findViewById(R.id.ed_search_qa);
        mRVHelpEachOther=(RecyclerView)findViewById(R.id.Ry_HelpEachOther);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRVHelpEachOther.setLayoutManager(layoutManager);

        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout)findViewById(R.id.refresh);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);
        ed_search_qa.setText(mSearchKey);
        ed_search_qa.setHint(getResources().getString(R.string.hintkeyyichang));
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh: marking the page as first makes initData restart from offset 0
                // and replace the list.
                VMActivityDiagSearchyichang.setFirst(VMActivityDiagSearchyichang.this,true);
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more requests the page at the current offset; onSuccess appends that page
                // and then advances offset.
                mIsRrefresh=false;
                mIsLoadMore=true;
                getQSList();
                VMActivityDiagSearchyichang.getRecyclerView(VMActivityDiagSearchyichang.this).setVisibility(View.VISIBLE);
            }
        });
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: the box text becomes the new
                // keyword and the search restarts from offset 0. Returning false for other actions
                // leaves them to default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    VMActivityDiagSearchyichang.setSearchKey(VMActivityDiagSearchyichang.this,VMActivityDiagSearchyichang.getSearchEditText(VMActivityDiagSearchyichang.this).getText().toString());
                    Search();
                    return true;
                }
                return false;
            }
        });


        // Search clears focus and hides the keyboard here; the delayed task set up at the end of
        // this method opens the keyboard again.
        Search();//初始化加载数据

        segmentedGroup=(SegmentedGroup)findViewById(R.id.segmented2);
        segmentedGroup.setTintColor(Color.parseColor("#ffffff"),Color.parseColor("#000000"));
        radioButton1 = (RadioButton) findViewById(R.id.VagueBtn);
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle button stores its mode and reruns the search from the first page, so
                // switching mode replaces the list instead of appending to it.
                VMActivityDiagSearchyichang.setPrecise(VMActivityDiagSearchyichang.this,false);
                Search();
            }
        });
        radioButton2 = (RadioButton) findViewById(R.id.PreciseBtn);
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VMActivityDiagSearchyichang.setPrecise(VMActivityDiagSearchyichang.this,true);
                Search();
            }
        });
        // The Handler is created on the thread running onCreate, so the keyboard is shown on that
        // thread about 100 ms later, after Search has hidden it.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow(VMActivityDiagSearchyichang.this,VMActivityDiagSearchyichang.getSearchEditText(VMActivityDiagSearchyichang.this));
            }
        };
        handler.postDelayed(runnable,100);
    }

    /**
     * Starts a new search from offset 0 when a network is available; otherwise it shows the
     * no-network warning and hides the list. In both cases the box loses focus and the keyboard is
     * hidden.
     */
    public void Search(){
        boolean bResult= StaticTools.isNetworkConnected(this);
        if(bResult){
            offset=0;
            mIsRrefresh=true;
            mIsLoadMore=false;
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            // After the request is issued, the list is hidden and the progress bar is shown;
            // onSuccess and onError hide the bar and set the list's final visibility.
            getQSList();
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
            search_pressBar.setVisibility(View.VISIBLE);
        }else{
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            search_pressBar.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        ed_search_qa.clearFocus();
        VMActivityDiagSearchyichang.hideSoftKeyboard(VMActivityDiagSearchyichang.this,ed_search_qa);
    }

    public void getQSList(){
        // Category ids are cached in the shared static list. When it already has entries, they are
        // copied into an int array and the query goes out at once with the current keyword, mode,
        // offset and page size.
        if(VMPageMgrDiagHelpEachOther.chuanganqiIds.size()>0){
            int[] ids;
            int size = VMPageMgrDiagHelpEachOther.chuanganqiIds.size();
            ids = new int[size];
            for (int i=0;i<size;i++){
                ids[i] =  VMPageMgrDiagHelpEachOther.chuanganqiIds.get(i);
            }
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
                    ids,mSearchKey,false, isPrecise,offset,stepNum,VMActivityDiagSearchyichang.this);
        }else{
            // Otherwise the child categories of category 60 are fetched first, their ids are
            // appended to the shared list, and the same query is sent from the success callback. A
            // failure goes to this page's onError, which stops the spinner and the refresh
            // animations.
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getChildsById(60,new IOSocialCategoryGetChildItemsDelegate(){
                @Override
                public void onSuccess(List<OLCategoryItem> items) {
                    for (int i=0;i<items.size();i++){
                        OLCategoryItem item=items.get(i);
                        VMPageMgrDiagHelpEachOther.chuanganqiIds.add(item.getId());
                    }
                    int[] ids;
                    int size = VMPageMgrDiagHelpEachOther.chuanganqiIds.size();
                    ids = new int[size];
                    for (int i=0;i<size;i++){
                        ids[i] =  VMPageMgrDiagHelpEachOther.chuanganqiIds.get(i);
                    }
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(SocialQAService.OBDSocialQAQueryType_random, StaticUtilSocial.OBDSocialQuestion_TYPE_INTERACTIVE,
                            ids,mSearchKey,false, isPrecise,offset,stepNum,VMActivityDiagSearchyichang.this);
                }

                @Override
                public void onError(String error) {
                    VMActivityDiagSearchyichang.this.onError(error);
                }
            });
        }
    }


    /**
     * Called by pull-to-refresh. With isFirst true it behaves like Search (offset 0, list
     * replaced); otherwise it requests the next page to append. Without a network it shows the
     * no-network warning instead.
     */
    public void initData()
    {
        boolean bResult= StaticTools.isNetworkConnected(this);
        if(bResult){
            if (isFirst) {
                offset=0;
                mIsRrefresh=true;
                mIsLoadMore=false;
            }else {
                mIsRrefresh=false;
                mIsLoadMore=true;
            }
            getQSList();
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        }else{
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Rebinds the row at index only when it is on screen. With rows 3 to 8 visible, index 5 is
     * notified and index 10 is skipped, because that row is bound when it scrolls into view.
     */
    public void notifyDataSetChangedItem(int index) {
        int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
        int lastItemIndex= layoutManager.findLastVisibleItemPosition();
        if (index>= firstItemIndex &&index<=lastItemIndex){
            mHelpEachOtherAdapter.notifyItemChanged(index);
        }
    }


    /**
     * Reads mQSItemList through getQSItemList on every call, so replacing the list in onSuccess
     * and then calling notifyDataSetChanged is enough to show the new rows.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new QuestionAnswerItemHolder(LayoutInflater.from(VMActivityDiagSearchyichang.this).
                    inflate(R.layout.item_diag_car_services_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuestionAnswerItemHolder itemHolder = (QuestionAnswerItemHolder) holder;
            itemHolder.updateView((OLSocialQuestionQueryItem) getQSItemList(VMActivityDiagSearchyichang.this).get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if(getQSItemList(VMActivityDiagSearchyichang.this)!=null)return getQSItemList(VMActivityDiagSearchyichang.this).size() ;
            else return 0;
        }

    }

    /**
     * Holds the views of one question row. updateView refills them on every bind, so the texts and
     * the click target always match the current item.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_question;
        private TextView tv_Summary;
        private TextView tv_Answer_count;
        private SimpleDraweeView iv_image1;
        private SimpleDraweeView iv_image2;
        private SimpleDraweeView iv_image3;
        private LinearLayout image_ly;
        private RelativeLayout ry1;

        public QuestionAnswerItemHolder(View view) {
            super(view);
            ry1 = (RelativeLayout) view.findViewById(R.id.ry1);
            image_ly=(LinearLayout)view.findViewById(R.id.image_ly);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_Summary = (TextView) view.findViewById(R.id.tv_Summary);
            iv_image1=(SimpleDraweeView)view.findViewById(R.id.iv_image1);
            iv_image2=(SimpleDraweeView)view.findViewById(R.id.iv_image2);
            iv_image3=(SimpleDraweeView)view.findViewById(R.id.iv_image3);
            tv_Answer_count = (TextView) view.findViewById(R.id.tv_Answer_count);
        }

        public void updateView(final OLSocialQuestionQueryItem item) {
            final String question=item.getTitle();
            // language type 2: show traditional Chinese
            if (StaticTools.getLanguageType(VMActivityDiagSearchyichang.this) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(question));
            }else {
                tv_question.setText(question);
            }

            // A missing summary is shown as empty text, so a recycled row drops its previous
            // summary.
            String Summary=item.getSummary();
            if(Summary!=null){
                if (StaticTools.getLanguageType(VMActivityDiagSearchyichang.this) == 2) {
                    tv_Summary.setText(ZhConverterUtil.toTraditional(Summary));
                }else {
                    tv_Summary.setText(Summary);
                }
            }else {
                tv_Summary.setText("");
            }
            int Answer_count=item.getAnswer_count();
            // Concatenating with "" turns the count into text; passing the int directly would be
            // read as a string resource id.
            tv_Answer_count.setText(""+Answer_count);
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Users who are not logged in go to the login screen. Otherwise a click record
                    // for the question is sent and the detail screen opens with the question id
                    // under QuestionQueryItemID.
                    if(!OLMgrCtrl.GetCtrl().IsLogined()){
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchyichang.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }else {
                        CustormClickItem custormClickItem = new CustormClickItem();
                        custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        custormClickItem.setArticleId(item.getId() + "");
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_Abnormal_detail", custormClickItem);
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchyichang.this, VMActivityDiagDetailedCarService.class);
                        intent.putExtra("QuestionQueryItemID", item.getId());
                        startActivity(intent);
                    }
                }
            });
            String[] images=item.getImages();

            // Up to three images are shown, each URL extended with
            // VMActivityDiagCarService.imageSrc, and unused slots become INVISIBLE but keep their
            // space. With two images, slots 1 and 2 show and slot 3 stays invisible; with none,
            // the whole image row is GONE.
            if(images!=null&&images.length>0){
                image_ly.setVisibility(View.VISIBLE);
                iv_image1.setVisibility(View.VISIBLE);
                Uri uri=Uri.parse(images[0]+ VMActivityDiagCarService.imageSrc);
                iv_image1.setImageURI(uri);
                iv_image2.setVisibility(View.INVISIBLE);
                iv_image3.setVisibility(View.INVISIBLE);
                if(images.length>1){
                    iv_image2.setVisibility(View.VISIBLE);
                    Uri uri1=Uri.parse(images[1]+ VMActivityDiagCarService.imageSrc);
                    iv_image2.setImageURI(uri1);
                    if(images.length>2){
                        iv_image3.setVisibility(View.VISIBLE);
                        Uri uri2=Uri.parse(images[2]+ VMActivityDiagCarService.imageSrc);
                        iv_image3.setImageURI(uri2);
                    }
                }
            }else {
                image_ly.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Hides the progress bar, then either replaces the list (refresh, showing the no-result
     * warning when the reply is empty) or appends the page (load-more). offset then grows by
     * stepNum however many rows arrived, both flags are cleared, isFirst becomes false, and both
     * refresh animations are stopped.
     */
    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> items) {
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh){
            // The reply list object itself becomes the backing list, so later load-more pages are
            // added into it.
            mQSItemList=items;
            if(mQSItemList.size()==0){
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);

            }

        }else {
            mQSItemList.addAll(items);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        offset+=stepNum;
        mIsRrefresh=false;
        mIsLoadMore=false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst=false;
        // An empty list after either path also shows a short toast.
        if(mQSItemList==null||mQSItemList.size()==0){
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchCarServiceNull),Toast.LENGTH_SHORT);
        }
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }
    /**
     * Shows the error text as a toast. On a refresh, the search-failed warning replaces the list;
     * on load-more, the rows already shown stay. Both refresh animations are stopped in either
     * case.
     */
    @Override
    public void onError(String s) {
        search_pressBar.setVisibility((View.GONE));
        StaticTools.ShowToast(s,Toast.LENGTH_SHORT);
        if(mIsRrefresh){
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
     * Ad reward callback: once the video completes, it sends the same click record as a row tap
     * and opens the detail screen for the question id returned by getItemId.
     */
    private RewardVideo AddNewModeUnitRewardVideo=new RewardVideo() {
        @Override
        public void onVideoComplete() {
            CustormClickItem custormClickItem=new CustormClickItem();
            custormClickItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
            custormClickItem.setArticleId(""+VMActivityDiagSearchyichang.getItemId(VMActivityDiagSearchyichang.this));
            OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community", "qa_Abnormal_detail", custormClickItem);
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagSearchyichang.this, VMActivityDiagDetailedCarService.class);
            intent.putExtra("QuestionQueryItemID",VMActivityDiagSearchyichang.getItemId(VMActivityDiagSearchyichang.this));
            startActivity(intent);
        }
        @Override
        public void onADClose() {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the ad dialog setup on every resume with the cache opened in onCreate, and keeps
        // its result in isShowAD.
        isShowAD = BaseLoadAD.initDialogAdv(this,mVideoCache,"watch_video_car","watch_video_car");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current keyword so that onCreate can restore it after recreation.
        outState.putString(SearchKey,mSearchKey);
    }
}
