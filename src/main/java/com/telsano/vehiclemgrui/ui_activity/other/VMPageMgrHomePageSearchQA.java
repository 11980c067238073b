/*
 * Shows a paged, pull-to-refresh list of either questions or answers tied to one owner id, fetched
 * through the home-page manager of OLMgrCtrl. onCreate must run first, because it binds the views
 * and the refresh listener that every later method uses. initData or a pull-up calls getQSList,
 * which asks for stepNum items starting at offset. The manager then reports back through
 * onSuccess/onError for questions or onAnswerSuccess/onAnswerError for answers. Those callbacks
 * share offset, isFirst and mIsRrefresh to decide whether a page replaces the list or is appended,
 * and they drive the adapter, the spinner and the warning panel.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetIAnswertemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class VMPageMgrHomePageSearchQA implements IIndicatorPage, IOSocialQAGetItemsDelegate, IOSocialQAGetIAnswertemsDelegate {

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    /**
     * Set from kind in onCreate. getQSList, getItemCount and onBindViewHolder only act on 1
     * (questions) and 2 (answers), so any other value sends no request and shows zero rows.
     */
    public int mSearchType = 0;
    protected View mView;

    /**
     * mIsRrefresh is true while a first-page request is pending. The callbacks read it to choose
     * between replacing and appending the list, and to decide whether a failure shows the warning
     * panel. A success resets both flags to false.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;

    public static final int VMUnitSearchKind_Create = 0;
    public static final int VMUnitSearchKind_Answer = 1;

    //问题集合
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<>();
    //回答集合
    private List<OLSocialAnswerQueryItem> mAnswerQSItemList = new ArrayList<>();
    //下拉刷新控件
    private MaterialRefreshLayout materialRefreshLayout;
    //RecyView
    private RecyclerView mRVHelpEachOther;
    //RecyView 配置类
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    //查询条件
    private int offset = 0;
    /**
     * Page size. offset is the index of the next item to request, and every success advances it by
     * this amount, including the first page, so the first pull-up after a refresh asks from index
     * 10.
     */
    private int stepNum = 10;
    /**
     * Stays true until a page succeeds. While it is true, initData restarts at offset 0 and the
     * success callbacks redraw the whole adapter instead of inserting a range.
     */
    private boolean isFirst = true;

    /**
     * Passed unchanged to both searches as the owner whose questions or answers are listed.
     */
    private int mOwnId;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    /**
     * 搜索等待视图
     */
    private LinearLayout search_pressBar;

    /**
     * Must be called before onResume or any callback, since they all dereference the views found
     * here. The layout must contain every id looked up, or the later setVisibility calls fail.
     */
    public void onCreate(View view, Activity activity, int id, int kind) {
        mView = view;
        mActivity = activity;
        mSearchType = kind;
        mOwnId = id;
        search_pressBar = (LinearLayout) view.findViewById(R.id.search_pressBar);
        mRVHelpEachOther = view.findViewById(R.id.Ry_HelpEachOther);

        iv_warn = (ImageView) view.findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) view.findViewById(R.id.ly_warn);
        tv_warn = (TextView) view.findViewById(R.id.tv_warning);

        layoutManager = new LinearLayoutManager(activity);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置Adapter
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        //下拉刷新配置
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // Enables the pull-up gesture, which reaches onRefreshLoadMore below.
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Setting isFirst before initData makes it reset offset to 0 and replace the list
                // rather than append to it.
                isFirst = true;
                //刷新数据
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-up calls getQSList directly, skipping initData's network check and
                // spinner. With mIsRrefresh false, the result is appended at the current offset.
                mIsRrefresh = false;
                mIsLoadMore = true;
                //加载更多数据
                getQSList();
            }
        });
    }

    /**
     * 获取问题/回答列表
     */
    public void getQSList() {
        // Kind 1 searches questions created by the owner, answered through onSuccess/onError. Kind
        // 2 searches the owner's answers, answered through onAnswerSuccess/onAnswerError. This
        // object serves as the delegate for both.
        if (mSearchType == 1) {
            OLMgrCtrl.GetCtrl().mMgrHomePage.SearchCreatQA(offset, stepNum, mOwnId, this);
        } else if (mSearchType == 2) {
            OLMgrCtrl.GetCtrl().mMgrHomePage.SearchAnswerQA(offset, stepNum, mOwnId, this);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Loads only while isFirst is true, before the first success or after a pull-to-refresh.
        // Otherwise the list already shown is kept.
        if (isFirst) {
            initData();
        }
    }

    @Override
    public void onShake() {
    }

    @Override
    public void onStateUpdate() {
    }

    @Override
    public void onScrolling(int state) {
    }

    @Override
    public String getShareContent() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Closes both refresh indicators before anything else, then branches on connectivity. Online,
     * a pending first page resets offset and marks a refresh, while otherwise the request
     * continues at the current offset. Offline, no request is sent.
     */
    public void initData() {
        //关闭刷新界面
        materialRefreshLayout.finishRefresh();
        //回调 LoadingMore
        materialRefreshLayout.finishRefreshLoadMore();

        if (StaticTools.isNetworkConnected(mActivity)) {
            //有网
            if (isFirst) {//刷新数据
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {//加载更多
                //加载下一页数据
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            // For a first page, the warning is hidden and the spinner shown. The list ends up
            // INVISIBLE, because the later call overrides the VISIBLE set just before it, until a
            // callback shows it again.
            if (isFirst) {//当加载的数据是第一页，显示pressBar
                //刷新过程中，要先把预警的提示信息去掉
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            //无网
            //隐藏pressBar
            search_pressBar.setVisibility(View.GONE);

            // Offline leaves offset and isFirst unchanged, so the next onResume retries the same
            // request.
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The adapter reads the lists through these accessors on every count and bind. A refresh swaps
     * in a new list object, so a reference taken before a refresh is no longer the one displayed.
     */
    public static List getQSItemList(VMPageMgrHomePageSearchQA sqa) {
        return sqa.mQSItemList;
    }

    public static List getAnswerQSItemList(VMPageMgrHomePageSearchQA sqa) {
        return sqa.mAnswerQSItemList;
    }

    /**
     * Passing true makes the next onResume or initData reload from offset 0 and replace the
     * current list.
     */
    public static void setIsFirst(VMPageMgrHomePageSearchQA sqa, boolean isFirst) {
        sqa.isFirst = isFirst;
    }

    /**
     * Has one view type and one holder layout. The list it reads and the updateView overload it
     * calls depend on mSearchType.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        //获取 具体的ViewHolder
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionAnswerItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_home_page_question, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each element is cast to the type matching mSearchType. This holds because only the
            // matching callback fills each list.
            QuestionAnswerItemHolder itemHolder = (QuestionAnswerItemHolder) holder;
            if (mSearchType == 1) {
                OLSocialQuestionQueryItem item = (OLSocialQuestionQueryItem) getQSItemList(VMPageMgrHomePageSearchQA.this).get(position);
                itemHolder.updateView(item);
            } else if (mSearchType == 2) {
                OLSocialAnswerQueryItem item = (OLSocialAnswerQueryItem) getAnswerQSItemList(VMPageMgrHomePageSearchQA.this).get(position);
                itemHolder.updateView(item);
            }
        }

        @Override
        public int getItemCount() {
            // Returns the size of the list matching the kind, or 0 for a null list or any other
            // kind.
            if (mSearchType == 1) {
                if (getQSItemList(VMPageMgrHomePageSearchQA.this) != null) {
                    return getQSItemList(VMPageMgrHomePageSearchQA.this).size();
                }
            } else if (mSearchType == 2) {
                if (getAnswerQSItemList(VMPageMgrHomePageSearchQA.this) != null) {
                    return getAnswerQSItemList(VMPageMgrHomePageSearchQA.this).size();
                }
            }
            return 0;
        }

    }

    /**
     * The user photo layout, portrait and username views are hidden when the holder is created.
     * updateView still sets the name text, but it stays hidden unless something shows it. Each
     * holder builds its own dateFormat from the R.string.DynamicState_data pattern with
     * Locale.CHINESE.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestion, tvAnswer, tvUsername, tvCreateTime;
        public SimpleDraweeView statusImage;
        public RelativeLayout contentLayout, userPhotoLayout;
        public SimpleDraweeView portrait;
        public SimpleDateFormat dateFormat = new SimpleDateFormat(StaticTools.getString(mActivity,
                R.string.DynamicState_data), Locale.CHINESE);

        public QuestionAnswerItemHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ry_content);
            userPhotoLayout = itemView.findViewById(R.id.user_Photo);
            userPhotoLayout.setVisibility(View.GONE);

            tvQuestion = itemView.findViewById(R.id.tv_question);
            tvAnswer = itemView.findViewById(R.id.commit);
            portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            statusImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_status);
            tvCreateTime = itemView.findViewById(R.id.tv_creatTime);
            tvUsername = itemView.findViewById(R.id.tv_username);
            //所属用户头像和用户名默认隐藏
            portrait.setVisibility(View.GONE);
            tvUsername.setVisibility(View.GONE);

        }

        /**
         * Fills a row from a question: its title, the question placeholder icon, a click that
         * opens the question detail by id, a masked owner name and a creation-time label.
         */
        public void updateView(final OLSocialQuestionQueryItem item) {
            //问题的内容
            String question = item.getTitle();
            tvQuestion.setText(question);
            //设置状态图标
            statusImage.getHierarchy().setPlaceholderImage(R.drawable.ico_water_question);
            //点击跳转到具体问题界面
            contentLayout.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityDiagDetailedQuestion.class);
                    intent.putExtra("QuestionQueryItemID", item.getId());
                    mActivity.startActivity(intent);
                }
            });
            // The shown name has three cases. Without a logon name, it comes from the MD5 of the
            // question id: first character, "***", last character. With a logon name but an empty
            // or null nickname, the logon name is masked the same way, so "abcdef" becomes
            // "a***f". Otherwise the nickname is shown as is.
            String nickName = item.getOwner_nickname();
            Date createTime = item.getCreate_time();
            item.getOwner_avatar_url();
            //username不存在，占位
            if (item.getOwner_logon_name() == null) {
                //用问题ID的MD5生成占位用户名，相同的ID得到相同的用户名
                String FakerUsername = StaticTools.md5("" + item.getId());
                //截取第一位、显示***、显示最后一位
                nickName = "" + FakerUsername.substring(0, 1) + "***" + FakerUsername.substring(FakerUsername.length()
                        - 1, FakerUsername.length());
                //昵称不存在
            } else if (nickName == null || nickName.equals("") || nickName.length() == 0) {
                //使用登录名
                String phoneNumber = item.getOwner_logon_name();
                //截取第一位、显示***、显示最后一位
                nickName = "" + phoneNumber.substring(0, 1) + "***" + phoneNumber.substring(phoneNumber.length()
                        - 1, phoneNumber.length());
            }

            //设置昵称
            tvUsername.setText(nickName);

            // Creation times at or before the fixed cutoff parsed below show R.string.guidang, and
            // later ones are formatted with the holder's dateFormat. The cutoff is parsed as
            // midnight in the default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Date d1 = null;
            try {
                d1 = df.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The comparison uses <=, so an item created exactly at the cutoff instant counts as
            // archived.
            if (createTime.getTime() <= d1.getTime()) {//归档
                tvCreateTime.setText(mActivity.getResources().getString(R.string.guidang));
            } else {//创建日期
                String creatt = dateFormat.format(createTime);
                tvCreateTime.setText(creatt);
            }

        }

        /**
         * Fills a row from an answer. The parent question's title goes on the top line, and the
         * answer content, prefixed with R.string.homePageAnswerQA, goes into tvAnswer.
         */
        public void updateView(final OLSocialAnswerQueryItem item) {

            //问题的内容
            String question = item.question_obj.title;
            //获取问题的内容后设置给回答的TextView作为最上层提示；
            tvQuestion.setText(question);

            //设置commit的内容
            tvAnswer.setText(mActivity.getResources().getString(R.string.homePageAnswerQA) + item.content);
            statusImage.getHierarchy().setPlaceholderImage(R.drawable.ico_water_answer);

            //点击跳转到所属问题界面
            contentLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityDiagDetailedQuestion.class);
                    // The click opens the detail of the question the answer belongs to. The id is
                    // read by wrapping question_obj in an OLSocialQuestionQueryItem.
                    OLSocialQuestionQueryItem mItem = new OLSocialQuestionQueryItem(item.question_obj);
                    intent.putExtra("QuestionQueryItemID", mItem.getId());
                    mActivity.startActivity(intent);
                }
            });
            // Applies the same masking rule as for questions, but the placeholder is seeded from
            // owner_id. As a result, answers by one owner without a logon name all show the same
            // placeholder.
            String nickName = item.owner_nickname;
            Date createTime = item.create_time;
            //username不存在，占位
            if (item.owner_logon_name == null) {
                //创建一个用户名FakerUsername,使用userID进行MD5加密，用相同的用户ID可以获取相同的用户名
                String FakerUsername = StaticTools.md5("" + item.owner_id);
                //截取第一位、显示***、显示最后一位
                nickName = "" + FakerUsername.substring(0, 1) + "***" + FakerUsername.substring(FakerUsername.length()
                        - 1, FakerUsername.length());
                //昵称不存在
            } else if (nickName == null || nickName.equals("") || nickName.length() == 0) {
                //使用登录名
                String phoneNumber = item.owner_logon_name;
                //截取第一位、显示***、显示最后一位
                nickName = "" + phoneNumber.substring(0, 1) + "***" + phoneNumber.substring(phoneNumber.length()
                        - 1, phoneNumber.length());
            }

            //设置昵称
            tvUsername.setText(nickName);

            // Applies the same archive cutoff rule as the question row.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            Date d1 = null;
            try {
                d1 = df.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (createTime.getTime() <= d1.getTime()) {//归档
                tvCreateTime.setText(mActivity.getResources().getString(R.string.guidang));
            } else {//创建日期
                String creatt = dateFormat.format(createTime);
                tvCreateTime.setText(creatt);
            }

        }

    }

    /**
     * Searches depth-first through the children in order, descending into each nested group before
     * moving to the next sibling. It returns the first view with the id, or null if none matches.
     * VG itself is never compared.
     */
    private View findViewInViewGroupById(ViewGroup VG, int resId) {
        View ret = null;
        for (int i = 0; i < VG.getChildCount(); i++) {
            View chV = VG.getChildAt(i);
            if (chV.getId() == resId) {
                ret = chV;
                break;
            } else {
                if (chV instanceof ViewGroup) {
                    ret = findViewInViewGroupById((ViewGroup) chV, resId);
                    if (ret != null) {
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Wraps onClick so that taps arriving too soon after the last accepted tap are dropped.
     * Subclasses put their action in onNoDoubleClick.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        /**
         * The minimum gap in milliseconds. The check uses strict >, so after an accepted tap at
         * 5000, taps at 5600 and 6000 are ignored and one at 6001 goes through.
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Updated only on accepted taps, so ignored taps don't extend the window. Starting at 0
         * lets the first real tap pass. Each updateView creates a new listener, so rebinding a row
         * starts a fresh timer.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Does nothing by default, and the anonymous subclasses in updateView override it.
         */
        public void onNoDoubleClick(View v) {

        }
    }

    /**
     * On a first-page failure, the search-failed warning replaces the list. On a load-more
     * failure, only a toast appears and the current rows stay. offset, isFirst and mIsRrefresh are
     * left as they were, so a retry asks for the same page.
     */
    @Override
    public void onError(String strError) {

        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(strError, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
    }

    /**
     * On a refresh, the list passed in becomes the backing list itself, and later pages are added
     * into that same object.
     */
    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> itemList) {
        //隐藏pressBar
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            mQSItemList = itemList;
            // An empty first page shows the no-result warning instead of the list.
            if (mQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }

        } else {
            // An appended page makes the list visible even when it is empty, in which case nothing
            // new appears.
            mQSItemList.addAll(itemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        //加载更多时，offset += 10
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        // isFirst is still true only for the first page after a pull-to-refresh or setIsFirst.
        // Once any page succeeds it is cleared, so a later onResume keeps the list, and only a
        // pull-up fetches the next page and appends it.
        if (isFirst) {
            //界面修改  刷新数据
            mHelpEachOtherAdapter.notifyDataSetChanged();
        } else {  //修改比较少，刷新部分数据即可
            // The inserted range starts where the old rows ended. For example, 10 rows plus a page
            // of 10 gives size 20, so rows 10 to 19 are inserted. An empty page inserts a range of
            // 0.
            mHelpEachOtherAdapter.notifyItemRangeInserted(mQSItemList.size() - itemList.size(), itemList.size());
        }
        // After any success, later onResume calls keep the list and only pull-ups fetch more.
        isFirst = false;
        //回调 LoadingMore
        materialRefreshLayout.finishRefreshLoadMore();
        //关闭刷新界面
        materialRefreshLayout.finishRefresh();

    }

    /**
     * Mirrors onError for the answer search. The warning panel appears only for a failed first
     * page, and paging state is left unchanged.
     */
    @Override
    public void onAnswerError(String strError) {
        //隐藏pressBar
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(strError, Toast.LENGTH_SHORT);
        //刷新界面显示warning
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(mActivity.getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);

        }
        //关闭加载更多
        materialRefreshLayout.finishRefreshLoadMore();
        //关闭刷新界面
        materialRefreshLayout.finishRefresh();

    }

    /**
     * Mirrors onSuccess for answers: replace on refresh, append otherwise, and advance offset by
     * stepNum.
     */
    @Override
    public void onAnswerSuccess(List<OLSocialAnswerQueryItem> answerItemList) {
        //隐藏pressBar
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            mAnswerQSItemList = answerItemList;
            if (mAnswerQSItemList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(mActivity.getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }

        } else {
            mAnswerQSItemList.addAll(answerItemList);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        if (isFirst) {
            //界面修改  刷新数据
            mHelpEachOtherAdapter.notifyDataSetChanged();
        } else {  //修改比较少，刷新部分数据即可
            // Applies the same range arithmetic as the question list, with the start equal to the
            // new size minus the page size.
            mHelpEachOtherAdapter.notifyItemRangeInserted(mAnswerQSItemList.size() - answerItemList.size(), answerItemList.size());
        }
        isFirst = false;
        //回调 LoadingMore
        materialRefreshLayout.finishRefreshLoadMore();
        //关闭刷新界面
        materialRefreshLayout.finishRefresh();

    }

}
