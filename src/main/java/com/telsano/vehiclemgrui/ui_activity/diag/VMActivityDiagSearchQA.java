/*
 * Shows a searchable, paged list of diagnosis questions, and lets the user open a question or its
 * author's homepage. The search key comes from the launching intent, from saved state, or from the
 * keyboard's search action. Search() and initData() reset or keep the row offset, set the refresh
 * or load-more flags, and call getQSList(), which asks the social QA manager for one page with
 * this activity as the delegate. onSuccess() and onError() read mIsRrefresh to decide whether to
 * replace or append mQSItemList or show a warning, then stop both pull indicators.
 * HelpEachOtherAdapter reads mQSItemList through the static getter, and QuestionAnswerItemHolder
 * fills one row per item.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VMActivityDiagSearchQA extends BaseActivity implements IOSocialQAGetItemsDelegate {

    private ControlTitleView mNaviBar;
    private EditText ed_search_qa;
    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list for the adapter. A refresh reply replaces this reference with the returned
     * list, and a load-more reply appends to whatever list it currently holds.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();

    /**
     * mIsRrefresh must be set before each request, because the reply handlers read it: true means
     * replace the list and possibly show a warning, false means append. Both flags are cleared
     * again in onSuccess.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;

    // 搜索的起始行
    private int offset = 0;

    // 每页显示数
    private int stepNum = 10;

    // 搜索关键字
    private String mSearchKey = "";

    // 判断是否只加载一次
    private boolean isFirst = true;

    /**
     * Passed straight to the manager as its precise-match flag. The two radio buttons set it, and
     * each then runs a new search.
     */
    private Boolean isPrecise = false;

    private LinearLayout search_pressBar;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;

    private HelpEachOtherAdapter mHelpEachOtherAdapter;


    /**
     * Serves both as the intent extra name read in onCreate and as the bundle key written in
     * onSaveInstanceState, so the two stay in step.
     */
    public static String SearchKey = "SearchKey";
    private MaterialRefreshLayout materialRefreshLayout;


    /**
     * Back button handler: it hides the soft keyboard from the clicked view's window before
     * finishing, so the keyboard does not stay up over the previous screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            //参数一：底层窗口的一个token
            //参数二：隐藏的标志位
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Static accessors and setters that the anonymous listeners and inner classes below use to
     * reach this activity's private state.
     */
    public static EditText getEdSearchQa(VMActivityDiagSearchQA v) {
        return v.ed_search_qa;
    }

    public static List getQSItemList(VMActivityDiagSearchQA v) {
        return v.mQSItemList;

    }

    public static RecyclerView getRVHelpEachOther(VMActivityDiagSearchQA v) {
        return v.mRVHelpEachOther;
    }

    public static void setIsFirst(VMActivityDiagSearchQA v, boolean isFirst) {
        v.isFirst = isFirst;
    }

    private View findViewInViewGroupById(ViewGroup vg, int id) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            if (view.getId() == id)
                return view;

            if (view instanceof ViewGroup) {
                return findViewInViewGroupById((ViewGroup)view, id);
            }
        }

        return null;
    }

    public static void setIsPrecise(VMActivityDiagSearchQA v, Boolean isPrecise) {
        v.isPrecise = isPrecise;
    }

    public static void setSearchKey(VMActivityDiagSearchQA v, String searchKey) {
        v.mSearchKey = searchKey;
    }

    public static void hideSoftKeyboard(Activity act, View v) {
        InputMethodManager imm=(InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        //参数一：底层窗口的一个token
        //参数二：隐藏的标志位
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    public static void showSoftInputFromWindow(Activity act, EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Starts a fresh search from row 0 with the current mSearchKey. A null or empty key sends no
     * request and only hides the keyboard. With no network, the no-network warning is shown and no
     * request is made.
     */
    public void Search() {
        if(mSearchKey != null && !mSearchKey.equals("")) {
            if (StaticTools.isNetworkConnected(this)) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;

                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);

                // The list is made visible and then hidden again after the request is sent, so the
                // progress bar shows in its place until onSuccess or onError hides it.
                getQSList();
                //加入progressBar显示
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
            }
            else {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));

                search_pressBar.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
            // Focus is cleared only when a key was present. The keyboard is hidden in every case.
            ed_search_qa.clearFocus();
        }
        //隐藏键盘
        hideSoftKeyboard(this, ed_search_qa);

    }

    /**
     * Must run after setContentView, because every view is found by id. It also wires the
     * pull-to-refresh, keyboard search and radio-button listeners that drive Search(), initData()
     * and getQSList().
     */
    public void buildView() {
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        search_pressBar = (LinearLayout)findViewById(R.id.search_pressBar);

        iv_warn = (ImageView)findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout)findViewById(R.id.ly_warn);
        tv_warn = (TextView)findViewById(R.id.tv_warning);

        ed_search_qa = (EditText)findViewById(R.id.ed_search_qa);

        // 找到RecyclerView对象
        mRVHelpEachOther = (RecyclerView)findViewById(R.id.Ry_HelpEachOther);

        // 创建一个默认的Layout Manager
        layoutManager = new LinearLayoutManager(this);
        // 设置Layout Manager的排列方式
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置RecyclerView的Layout Manager
        mRVHelpEachOther.setLayoutManager(layoutManager);
        // 创建Adapter对象
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        // 设置Adapter
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout)findViewById(R.id.refresh);
        // Turns on the pull-up load-more gesture that triggers onRefreshLoadMore below.
        materialRefreshLayout.setLoadMore(true);

        ed_search_qa.setHint(getResources().getString(R.string.hintkey));

        // Pre-fills the field with the key restored in onCreate, which can be null when the intent
        // carried no extra.
        ed_search_qa.setText(mSearchKey);

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 刷新
                VMActivityDiagSearchQA.setIsFirst(VMActivityDiagSearchQA.this, true);
                // isFirst is forced true first, so initData() takes its reset path: offset 0,
                // refresh mode and the progress bar.
                initData();

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // 加载更多
                mIsRrefresh = false;
                mIsLoadMore = true;
                // Requests the next page at the current offset. The offset moves forward only when
                // onSuccess arrives, so a failed load-more asks for the same rows next time.
                getQSList();
                VMActivityDiagSearchQA.getRVHelpEachOther(VMActivityDiagSearchQA.this).setVisibility(View.VISIBLE);

            }
        });

        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The typed text becomes mSearchKey only here. Returning true consumes the search
                // action, and any other action returns false so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 按下搜索
                    VMActivityDiagSearchQA.setSearchKey(VMActivityDiagSearchQA.this, VMActivityDiagSearchQA.getEdSearchQa(VMActivityDiagSearchQA.this).getText().toString());
                    Search();
                    return true;
                }
                return false;
            }
        });

        SegmentedGroup segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);
        segmented2.setTintColor(Color.parseColor("#ffffff"),Color.parseColor("#000000"));
        RadioButton VagueBtn = (RadioButton)findViewById(R.id.VagueBtn);
        VagueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivityDiagSearchQA.setIsPrecise(VMActivityDiagSearchQA.this, false);
                // Re-runs the search with the last key taken from the field's search action, not
                // with any text typed since.
                Search();
            }
        });

        RadioButton PreciseBtn = (RadioButton)findViewById(R.id.PreciseBtn);
        PreciseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivityDiagSearchQA.setIsPrecise(VMActivityDiagSearchQA.this, true);
                Search();
            }
        });

        // Runs 100 ms later on the main thread, after onCreate has returned, to focus the search
        // field and open the keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //弹出键盘
                showSoftInputFromWindow(VMActivityDiagSearchQA.this, VMActivityDiagSearchQA.getEdSearchQa(VMActivityDiagSearchQA.this));
            }

        }, 100);
    }

    public void getQSList() {
        // Asks for one page of diagnosis-unit questions matching mSearchKey, with isPrecise,
        // starting at offset and at most stepNum rows long. The reply comes back through onSuccess
        // or onError on this activity.
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(StaticUtilSocial.OBDSocialQAQueryType_Idle, StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT, mSearchKey, false, isPrecise, offset, stepNum, this);

    }

    /**
     * Used by the pull-down refresh. When isFirst is true it reloads from row 0 in refresh mode
     * and shows the progress bar; otherwise it loads the next page at the current offset in append
     * mode. Without a network it only shows the no-network warning.
     */
    public void initData() {

        if(StaticTools.isNetworkConnected(this)) {

            if (isFirst){
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }

            getQSList();

            if(isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                //加入progressBar显示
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
     * Rebinds a single row, but only when it lies in the visible range. For example, with rows 3
     * to 8 on screen, pos 5 is refreshed and pos 12 is skipped; a skipped row gets its current
     * data from onBindViewHolder once it scrolls into view.
     */
    public void notifyDataSetChangedItem(int pos) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (pos >= first && pos <= last) {
            mHelpEachOtherAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diag_search_qa);

        // A fresh launch reads the key from the intent, and a recreated activity reads the key
        // saved in onSaveInstanceState. Either way buildView() then shows it in the field.
        if(savedInstanceState == null) {
            //正常启动
            mSearchKey = getIntent().getStringExtra(SearchKey);

        } else {
            //恢复
            mSearchKey = savedInstanceState.getString(SearchKey);
        }

        buildView();

        // Searches at once when a key was passed in, so the list fills without the user pressing
        // search.
        if(mSearchKey != null && !mSearchKey.equals("")) {
            Search();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SearchKey, mSearchKey);
    }

    /**
     * Shows the manager's error text as a toast. The failure warning replaces the list only for a
     * refresh request; a failed load-more leaves the rows already shown. Both finish calls run so
     * whichever indicator was active stops.
     */
    @Override
    public void onError(String key) {
        search_pressBar.setVisibility(View.GONE);

        StaticTools.ShowToast(key,Toast.LENGTH_SHORT);
        // 搜索错误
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
    public void onSuccess(List<OLSocialQuestionQueryItem> socialQueryItemList) {

        // 搜索结果返回

        search_pressBar.setVisibility(View.GONE);

        if(mIsRrefresh) {

            // In refresh mode the returned list becomes the adapter's list, and an empty result
            // shows the no-result warning instead of the list.
            mQSItemList = socialQueryItemList;
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);

            }else {

                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {

            mQSItemList.addAll(socialQueryItemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        // The offset moves forward by a full page whatever the reply size. For example, the first
        // search asks from 0 and leaves 10, so the next load-more asks from 10 and leaves 20.
        offset += stepNum;

        mIsRrefresh = false;
        mIsLoadMore = false;

        mHelpEachOtherAdapter.notifyDataSetChanged();

        // After any successful reply, a later initData() call appends instead of resetting, until
        // a pull-down refresh sets isFirst back to true.
        isFirst = false;

        if(mQSItemList == null|| mQSItemList.size() == 0)
            StaticTools.ShowToast(this.getResources().getString(R.string.VMDiagSearchQANull),Toast.LENGTH_SHORT);

        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Uses a single view type and always creates QuestionAnswerItemHolder, so the cast in
     * onBindViewHolder relies on that. Rows come from the activity's current mQSItemList, read on
     * each call, so a replaced list is picked up on the next notifyDataSetChanged.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuestionAnswerItemHolder view = (QuestionAnswerItemHolder)holder;
            view.updateView((OLSocialQuestionQueryItem)getQSItemList(VMActivityDiagSearchQA.this).get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionAnswerItemHolder(LayoutInflater.from(VMActivityDiagSearchQA.this).inflate(R.layout.item_diag_question_item,parent,false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows rather than throwing.
            if(getQSItemList(VMActivityDiagSearchQA.this) != null)
                return getQSItemList(VMActivityDiagSearchQA.this).size();
            else
                return 0;
        }
    }

    /**
     * Holds the views of one question row. Each bind rewrites every field and re-attaches both
     * click listeners, so a recycled holder never keeps the previous item's text or targets.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder{

        private TextView tv_question;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_creatTime;
        private TextView tv_Answer_count;
        private TextView tv_username;
        private TextView tv_attachment_pic;
        private TextView tv_attachment_Report;
        private RelativeLayout ry1;
        /**
         * Date format for rows created after the cutoff in updateView; one instance per holder.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);

            // 找到布局
            ry1 = (RelativeLayout)itemView.findViewById(R.id.ry1);

            // 问题标题
            tv_question = (TextView)itemView.findViewById(R.id.tv_question);

            // 用户头像
            iv_user_portrait = (SimpleDraweeView)itemView.findViewById(R.id.iv_user_portrait);

            // 日期
            tv_creatTime = (TextView)itemView.findViewById(R.id.tv_creatTime);

            // 回答数量
            tv_Answer_count = (TextView)itemView.findViewById(R.id.tv_Answer_count);

            // 用户名
            tv_username = (TextView)itemView.findViewById(R.id.tv_username);

            // 图片数量
            tv_attachment_pic = (TextView)itemView.findViewById(R.id.tv_attachment_pic);

            // 报告数量
            tv_attachment_Report = (TextView)itemView.findViewById(R.id.tv_attachment_Report);

            // 显示默认的用户头像
            iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.user_photo);

            // 设置四个圆角
            RoundingParams rp = RoundingParams.fromCornersRadius(5);

            // 设置整圆
            rp.setRoundAsCircle(true);

            // 应用属性
            iv_user_portrait.getHierarchy().setRoundingParams(rp);

        }

        /**
         * Fills the row from one item. It masks the author name, chooses between the date and the
         * guidang text, loads the avatar, counts attachments by type, and binds the clicks to this
         * item.
         */
        public void updateView(final OLSocialQuestionQueryItem socialDBItem) {

            String questionTitle = socialDBItem.getTitle();
            tv_question.setText(questionTitle);

            // 获取用户昵称
            String name = socialDBItem.getOwner_nickname();

            // With no logon name, the mask is built from the MD5 hex of the item id: its first and
            // last characters joined by "***". A logon name that exists is used only when the
            // nickname is empty; for example, "driver" becomes "d***r".
            if(socialDBItem.getOwner_logon_name() == null){

                String logon_name = StaticTools.md5(""+socialDBItem.getId());

                String subLogon_name_star_1 = logon_name.substring(0, 1);

                int length = logon_name.length();
                String subLogon_name_end_1 = logon_name.substring(length - 1, length);

                name = subLogon_name_star_1 + "***" + subLogon_name_end_1;
            } else {

                if (name == null || name.equals("") || name.length() == 0) {
                    String logon_name = socialDBItem.getOwner_logon_name();

                    String subLogon_name_star = logon_name.substring(0, 1);

                    int length = logon_name.length();
                    String subLogon_name_end = logon_name.substring(length - 1, length);

                    name = subLogon_name_star + "***" + subLogon_name_end;
                }
            }

            tv_username.setText(name);

            Date createTime = socialDBItem.getCreate_time();

            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format1.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Items created at or before the fixed cutoff, compared in milliseconds, show the
            // guidang string instead of a date. Later items show their date as yyyy-MM-dd.
            if (createTime.getTime() <= date.getTime()) {
                tv_creatTime.setText(VMActivityDiagSearchQA.this.getResources().getString(R.string.guidang));
            } else {
                String d = format.format(createTime);
                tv_creatTime.setText(d);
            }

            // 进入头像跳转个人主页
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int OwnerId = socialDBItem.getOwner_id();
                    // An owner id of 0 opens nothing. Any other id opens the personal homepage
                    // with it passed as "ownerId".
                    if (OwnerId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchQA.this,ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", OwnerId);
                        startActivity(intent);
                    }
                }
            });

            String uriHead = socialDBItem.getOwner_avatar_url();

            if (uriHead != null && !uriHead.equals("")) {
                // "!200" is appended to the avatar URL as it is. When the URL is null or empty,
                // the image is cleared so the placeholder shows.
                Uri uri = Uri.parse(uriHead+"!200");
                iv_user_portrait.setImageURI(uri);
            } else {
                iv_user_portrait.setImageURI((Uri) null);
            }

            tv_Answer_count.setText("" + socialDBItem.getAnswer_count());

            ry1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagSearchQA.this, VMActivityDiagDetailedQuestion.class);
                    // The item id goes to the detail screen under "QuestionQueryItemID".
                    intent.putExtra("QuestionQueryItemID", socialDBItem.getId());
                    startActivity(intent);

                }
            });

            List<OLSocialAttachment> attachment_list = socialDBItem.getAttachments();
            if (attachment_list != null) {
                int picCount = 0;
                int reporttCount = 0;

                for (int i = 0; i < attachment_list.size(); i ++) {

                    OLSocialAttachment attachment = attachment_list.get(i);
                    int attachment_type = attachment.getAttachmentType();

                    // Only attachment types 3 and 8 are counted, into the picture and report
                    // counters. Other types are ignored, and a null list shows 0 for both.
                    if (attachment_type == 3) {
                        picCount++;
                    } else if (attachment_type == 8) {
                        reporttCount++;
                    }

                }

                tv_attachment_pic.setText("" + picCount);
                tv_attachment_Report.setText("" + reporttCount);
            } else {
                tv_attachment_pic.setText("0");
                tv_attachment_Report.setText("0");
            }

        }
    }
}
