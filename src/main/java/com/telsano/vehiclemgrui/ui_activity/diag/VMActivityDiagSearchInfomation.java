/*
 * Searches question-and-answer topics by keyword and shows the matches in a paged list with
 * pull-to-refresh and pull-up load-more. The keyword comes from the launching intent or the saved
 * state. buildView wires the search box, the vague/precise toggle and the refresh layout, and
 * every search or page request goes through getQSList to the social QA manager with this activity
 * as the delegate. onSuccess and onError hide the spinner, replace or extend mQSItemList depending
 * on mIsRrefresh, advance offset and stop the refresh animations. Rows are drawn by
 * QuestionAnswerItemHolder: type 10 items get a summary and images, other items get attachment
 * counters.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.service.SocialQAService;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VMActivityDiagSearchInfomation extends BaseActivity implements IOSocialQAGetItemsDelegate {
    private ControlTitleView mNaviBar = null;
    private RecyclerView mRVHelpEachOther = null;
    /**
     * Backing list for the adapter. onSuccess replaces it on a refresh and appends to it on a
     * load-more. The adapter reads it anew through getQSItemList on each call, so a replaced list
     * is picked up after notifyDataSetChanged.
     */
    private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();
    private EditText ed_search_qa;
    private HelpEachOtherAdapter mHelpEachOtherAdapter = null;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * True while the next response should replace the list rather than extend it. onSuccess and
     * onError read it, and each success clears it.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Paging cursor for the next page. It is reset to 0 by a new search and raised by stepNum
     * after every success, so three pages of 10 are requested at offsets 0, 10 and 20.
     */
    private int offset = 0;
    private int stepNum = 10;
    private LinearLayout search_pressBar;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private ImageView iv_warn;
    /**
     * Key used both for the intent extra carrying the initial keyword and for the saved-instance
     * bundle entry.
     */
    public static String SearchKey = "SearchKey";
    private String mSearchKey = "";
    /**
     * Tells initData whether a pull-to-refresh starts over (true) or fetches the next page.
     * onRefresh sets it and each successful response clears it.
     */
    private boolean isFirst = true;
    private LinearLayoutManager layoutManager;
    /**
     * Sent with every query; the vague and precise buttons switch it.
     */
    private Boolean isPrecise = false;

    /**
     * These static accessors let the anonymous listeners and inner classes reach private fields
     * through an explicit activity reference.
     */
    public static EditText getSearchEditText(VMActivityDiagSearchInfomation activity) {
        return activity.ed_search_qa;
    }

    public static List getQSItemList(VMActivityDiagSearchInfomation activity) {
        return activity.mQSItemList;
    }

    public static RecyclerView getHelpRecyclerView(VMActivityDiagSearchInfomation activity) {
        return activity.mRVHelpEachOther;
    }

    public static void setFirst(VMActivityDiagSearchInfomation activity, boolean b) {
        activity.isFirst = b;
    }


    private View findViewInViewGroupById(ViewGroup parent, int id) {
        for (int index = 0; index < parent.getChildCount(); index++) {
            final View v = parent.getChildAt(index);
            if (v.getId() == id)
                return v;
            else if (v instanceof ViewGroup)
                return findViewInViewGroupById((ViewGroup) v, id);
        }
        return null;
    }

    public static void setPrecise(VMActivityDiagSearchInfomation activity, Boolean fals) {
        activity.isPrecise = fals;
    }

    public static void setSearchKey(VMActivityDiagSearchInfomation activity, String s) {
        activity.mSearchKey = s;
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * close.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The field is made focusable and focused first, because showSoftInput acts on the view that
     * currently has focus.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Starts a new search from the first page. With a network it resets offset and switches to
     * replace mode before querying, then hides the list behind the spinner until onSuccess or
     * onError. Without one it shows the no-network warning instead. In both cases the search box
     * loses focus and the keyboard closes.
     */
    public void Search() {
        if (StaticTools.isNetworkConnected(this)) {
            offset = 0;
            mIsRrefresh = true;
            mIsLoadMore = false;
            ly_warn.setVisibility(View.GONE);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            getQSList();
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
        hideSoftKeyboard(this, ed_search_qa);
    }

    /**
     * Binds the views, attaches the adapter and listeners, and runs the first search with the
     * current mSearchKey, so onCreate must set that field before calling this.
     */
    public void buildView() {
        mNaviBar = (ControlTitleView) this.findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        search_pressBar = (LinearLayout) this.findViewById(R.id.search_pressBar);
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) this.findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        ed_search_qa = (EditText) this.findViewById(R.id.ed_search_qa);
        ed_search_qa.setHint(getResources().getString(R.string.hintkeyTopic));
        mRVHelpEachOther = (RecyclerView) this.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) this.findViewById(R.id.refresh);
        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        materialRefreshLayout.setLoadMore(true);

        ed_search_qa.setText(mSearchKey);
        ed_search_qa.setHint(getResources().getString(R.string.hintkeyTopic));
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Marking the next load as first makes initData reset offset and replace the list
                // instead of appending.
                setFirst(VMActivityDiagSearchInfomation.this, true);
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Append mode: onSuccess adds these items after the current ones, fetched from the
                // offset left by the previous success.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
                // Shows the list again, since a first search with no results left it invisible.
                getHelpRecyclerView(VMActivityDiagSearchInfomation.this).setVisibility(View.VISIBLE);
            }
        });
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Copying the box text into
                // mSearchKey first is what makes getQSList send the new keyword. Other actions
                // return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchKey(VMActivityDiagSearchInfomation.this, getSearchEditText(VMActivityDiagSearchInfomation.this).getText().toString());
                    Search();
                    return true;
                }
                return false;
            }
        });
        // This first search runs before the toggle buttons are wired, so it uses the default of
        // false for isPrecise.
        Search();
        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented2);
        segmentedGroup.setTintColor(Color.parseColor("#ffffff"), Color.parseColor("#000000"));
        RadioButton radioButtonVague = (RadioButton) findViewById(R.id.VagueBtn);
        radioButtonVague.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle restarts the search from the first page with the new matching mode
                // and the last submitted mSearchKey, not any unsubmitted text in the box.
                setPrecise(VMActivityDiagSearchInfomation.this, false);
                Search();
            }
        });
        RadioButton radioButtonPrecise = (RadioButton) findViewById(R.id.PreciseBtn);
        radioButtonPrecise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPrecise(VMActivityDiagSearchInfomation.this, true);
                Search();
            }
        });
        // The keyboard is requested after a 100 ms delay instead of at once, which gives the
        // freshly built layout time to attach to its window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showSoftInputFromWindow(VMActivityDiagSearchInfomation.this, getSearchEditText(VMActivityDiagSearchInfomation.this));
            }
        }, 100);

    }

    /**
     * Back-button handler: closes the keyboard, then finishes the activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Requests one page of stepNum items starting at offset, filtered by mSearchKey and isPrecise.
     * Results arrive through onSuccess or onError, because this activity is passed as the
     * delegate.
     */
    public void getQSList() {
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getTopicsInfomationItems(SocialQAService.OBDSocialQAQueryType_Idle, mSearchKey, false, isPrecise, offset, stepNum, this);
    }

    /**
     * Pull-to-refresh entry. With a network, isFirst chooses between restarting at offset 0 in
     * replace mode and appending the next page, and only the first-page case swaps the list for
     * the spinner. Without a network it shows the no-network warning and hides the list.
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
     * Rebinds one row only when it is on screen: with rows 3 to 7 visible, position 5 is refreshed
     * and position 9 is ignored. An empty list gives -1 for both bounds, so no non-negative
     * position matches.
     */
    public void notifyDataSetChangedItem(int position) {

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int invisibleItem = layoutManager.findLastVisibleItemPosition();
        if (position >= firstItem && position <= invisibleItem) {
            mHelpEachOtherAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_search_qa);
        // A fresh start reads the keyword from the launching intent. A recreation restores the one
        // written by onSaveInstanceState, so the submitted keyword is kept across recreation.
        if (savedInstanceState == null) {
            mSearchKey = getIntent().getStringExtra(SearchKey);
        } else {
            mSearchKey = savedInstanceState.getString(SearchKey);
        }
        buildView();
    }


    /**
     * Row view holder. Views are looked up once in the constructor and refilled by updateView on
     * every bind, so each branch there must reset every view a previously bound item may have
     * changed.
     */
    public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {
        // 问题条目
        private RelativeLayout ry1;
        private TextView tv_question;
        private TextView tv_username;
        private TextView tv_Answer_count;
        private TextView tv_creatTime;
        private TextView tv_attachment_pic;
        private TextView tv_attachment_Report;
        private TextView userNameTv;
        private LinearLayout image_ly;
        private TextView tv_Summary;
        private SimpleDraweeView iv_image1;
        private SimpleDraweeView iv_image2;
        private SimpleDraweeView iv_image3;

        private RelativeLayout ry_attachment_pic;
        private RelativeLayout ry_attachment_Report;
        private SimpleDraweeView iv_user_portrait;
        /**
         * Formats the shown update date as year-month-day.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private float questionTextSize;

        public QuestionAnswerItemHolder(View itemView) {
            super(itemView);
            ry1 = (RelativeLayout) itemView.findViewById(R.id.ry1);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            // Layout text size in pixels. Rows that are not type 10 use it to restore the size
            // after a recycled type 10 row set 15sp.
            questionTextSize = tv_question.getTextSize();
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_creatTime);
            tv_Answer_count = (TextView) itemView.findViewById(R.id.tv_Answer_count);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_attachment_pic = (TextView) itemView.findViewById(R.id.tv_attachment_pic);
            tv_attachment_Report = (TextView) itemView.findViewById(R.id.tv_attachment_Report);
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_photo);


            // Portrait images are drawn as circles.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);

            image_ly = (LinearLayout) itemView.findViewById(R.id.image_ly);
            tv_Summary = (TextView) itemView.findViewById(R.id.tv_Summary);
            iv_image1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            iv_image2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            iv_image3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);

            ry_attachment_pic = (RelativeLayout) itemView.findViewById(R.id.ry_attachment_pic);

            ry_attachment_Report = (RelativeLayout) itemView.findViewById(R.id.ry_attachment_Report);

        }

        public void updateView(final OLSocialQuestionQueryItem questionQueryItem) {
            String title = questionQueryItem.getTitle();
            // When the language type is 2, the title is converted to Traditional Chinese with
            // OpenCC4j. Otherwise it is shown as received.
            if (StaticTools.getLanguageType(VMActivityDiagSearchInfomation.this) == 2) {
                tv_question.setText(ZhConverterUtil.toTraditional(title));
            } else {
                tv_question.setText(title);
            }

            //设置用户名称
            String userName = questionQueryItem.getOwner_nickname();
            // A null logon name marks an official post, which is shown under the offic string.
            // Otherwise an empty nickname is replaced by a masked logon name that keeps its first
            // and last characters, so "driver88" becomes "d***8".
            if (questionQueryItem.getOwner_logon_name() == null) {
                StaticTools.md5("" + questionQueryItem.getId());
                userName = getString(R.string.offic);
            } else {
                if (userName == null || userName.equals("") || userName.length() == 0) {
                    String use = questionQueryItem.getOwner_logon_name();
                    userName = use.substring(0, 1) + "***" + use.substring(use.length() - 1, use.length());
                }
            }

            tv_username.setText(userName);

            //自定义文本头像
            String userNameTvStr = "";
            // The text avatar shows the first character of the display name, on a background that
            // ColorUtils picks from that character's hash code.
            String frienFirstLeter = userName.substring(0, 1);
            userNameTvStr += frienFirstLeter;
            int colorBgId = ColorUtils.getCircleColorBgId(userNameTvStr.hashCode());
            userNameTv.setBackgroundResource(colorBgId);
            userNameTv.setText(userNameTvStr);

            //设置更新时间
            Date activityDate = questionQueryItem.getUpdate_time();
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = null;
            try {
                beginDate = format1.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (activityDate.getTime() <= beginDate.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));
            } else {
                String dateTime = format.format(activityDate);
                tv_creatTime.setText(dateTime);
            }

            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An owner id of 0 opens nothing; any other id opens that owner's homepage.
                    int OwerId = questionQueryItem.getOwner_id();
                    if (OwerId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSearchInfomation.this, ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", OwerId);
                        startActivity(intent);
                    }
                }
            });
            String imageUrl = questionQueryItem.getOwner_avatar_url();
            if (imageUrl != null && !imageUrl.equals("")) {
                iv_user_portrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(imageUrl);
                iv_user_portrait.setImageURI(uri);
            } else {
                if (questionQueryItem.getOwner_logon_name() == null) {
                    Uri uri2 = Uri.parse("res://rocket.vehiclemgr.android.obd2/" + R.drawable.offic);
                    iv_user_portrait.setImageURI(uri2);
                    iv_user_portrait.setVisibility(View.VISIBLE);
                } else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
            }

            // The empty-string prefix turns the count into text, because setText with a bare int
            // would treat it as a string resource id.
            tv_Answer_count.setText("" + questionQueryItem.getAnswer_count());
            // A tap on the row opens the question detail screen, passing the item id as
            // QuestionQueryItemID.
            ry1.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagSearchInfomation.this, VMActivityDiagDetailedCarService.class);
                    intent.putExtra("QuestionQueryItemID", questionQueryItem.getId());
                    startActivity(intent);
                }
            });

            List<OLSocialAttachment> attachmentList = questionQueryItem.getAttachments();

            // With no attachment list both counters show zero.
            if (attachmentList != null) {
                int C_pic_num = 0;
                int C_Report_num = 0;
                // Types other than 3 and 8 are not counted: types [3, 8, 3, 5] show 2 pictures and
                // 1 report.
                for (int n = 0; n < attachmentList.size(); n++) {
                    int Type = attachmentList.get(n).getAttachmentType();
                    // 3: picture attachment, 8: report attachment
                    if (Type == 3) {
                        C_pic_num++;
                    } else if (Type == 8) {
                        C_Report_num++;
                    }
                }
                tv_attachment_pic.setText("" + C_pic_num);
                tv_attachment_Report.setText("" + C_Report_num);
            } else {
                tv_attachment_pic.setText("0");
                tv_attachment_Report.setText("0");
            }

            // Type 10 items show the summary and image strip at 15sp and hide the attachment
            // counters. All other types restore the original size and show only the counters.
            if (questionQueryItem.getType() == 10) {
                tv_question.setTextSize(15f);
                tv_Summary.setVisibility(View.VISIBLE);
                image_ly.setVisibility(View.VISIBLE);
                String tv_Summary_text = questionQueryItem.getSummary();
                if (tv_Summary_text != null) {
                    if (StaticTools.getLanguageType(VMActivityDiagSearchInfomation.this) == 2) {
                        tv_Summary.setText(ZhConverterUtil.toTraditional(tv_Summary_text));
                    } else {
                        tv_Summary.setText(tv_Summary_text);
                    }
                } else {
                    tv_Summary.setVisibility(View.GONE);
                }
                String[] images = questionQueryItem.getImages();
                // Up to three images are shown, with VMActivityDiagCarService.imageSrc appended to
                // each URL. Slots beyond the array length are hidden, so two images fill slots 1
                // and 2 and hide slot 3. Entries after the third are not shown.
                if (images != null && images.length > 0) {
                    iv_image1.setVisibility(View.VISIBLE);
                    Uri uri1 = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                    iv_image1.setImageURI(uri1);
                    if (images.length > 1) {
                        iv_image2.setVisibility(View.VISIBLE);
                        Uri uri2 = Uri.parse(images[1]);
                        iv_image2.setImageURI(uri2 + VMActivityDiagCarService.imageSrc);
                        if (images.length > 2) {
                            iv_image3.setVisibility(View.VISIBLE);
                            Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                            iv_image3.setImageURI(uri3);
                        } else {
                            iv_image3.setVisibility(View.GONE);
                        }
                    } else {
                        iv_image2.setVisibility(View.GONE);
                        iv_image3.setVisibility(View.GONE);
                    }
                    image_ly.setVisibility(View.VISIBLE);
                } else {
                    image_ly.setVisibility(View.GONE);
                }
                ry_attachment_pic.setVisibility(View.GONE);
                ry_attachment_Report.setVisibility(View.GONE);
            } else {
                // COMPLEX_UNIT_PX is needed because questionTextSize came from getTextSize, which
                // returns pixels.
                tv_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
                tv_Summary.setVisibility(View.GONE);
                image_ly.setVisibility(View.GONE);
                ry_attachment_pic.setVisibility(View.VISIBLE);
                ry_attachment_Report.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single view type. Every call reads the list through getQSItemList, so the adapter follows
     * the replacement done by onSuccess.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public HelpEachOtherAdapter() {
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (getQSItemList(VMActivityDiagSearchInfomation.this) != null) {
                return getQSItemList(VMActivityDiagSearchInfomation.this).size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((QuestionAnswerItemHolder) holder).updateView((OLSocialQuestionQueryItem) getQSItemList(VMActivityDiagSearchInfomation.this).get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            return new QuestionAnswerItemHolder(LayoutInflater.from(VMActivityDiagSearchInfomation.this).inflate(R.layout.item_diag_car_topics_infomation_item, parent, false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last submitted keyword, not unsubmitted text in the box, for onCreate to
        // restore.
        outState.putString(SearchKey, mSearchKey);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Delegate callback for each page. In replace mode the received list becomes the backing list,
     * and an empty one shows the no-result warning. In append mode the items are added to the end.
     * Offset then advances by stepNum whatever the count, both mode flags clear, and isFirst turns
     * false.
     */
    @Override
    public void onSuccess(List<OLSocialQuestionQueryItem> items) {
        search_pressBar.setVisibility(View.GONE);
        if (mIsRrefresh) {
            mQSItemList = items;
            if (items.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            } else {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
            }
        } else {
            // Appends to the list object kept from the earlier replace.
            mQSItemList.addAll(items);
            mRVHelpEachOther.setVisibility(View.VISIBLE);
        }
        offset += stepNum;
        mIsRrefresh = false;
        mIsLoadMore = false;
        mHelpEachOtherAdapter.notifyDataSetChanged();
        isFirst = false;
        // The toast shows whenever the list is empty after this response, in either mode.
        if (mQSItemList == null || mQSItemList.size() == 0) {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchCarServiceNull), Toast.LENGTH_SHORT);
        }
        // Both animations are stopped, since the same callback serves refresh and load-more.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Shows the error text as a toast. Only a failed replace-mode request replaces the list with
     * the search-failed warning, so a failed load-more keeps the rows already shown. Offset is not
     * advanced, so the next load-more asks for the same page again.
     */
    @Override
    public void onError(String s) {
        search_pressBar.setVisibility(View.GONE);
        StaticTools.ShowToast(s, Toast.LENGTH_SHORT);
        if (mIsRrefresh) {
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_searchFail));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }
}
