/*
 * Shows one diagnostic question with its picture and report attachments, a paged list of answers
 * and an optional ad block. onCreate takes the question id from the launching intent or from saved
 * state, then builds the views. onResume either fetches the question and the first page of answers
 * by id, or re-renders what is already held. The two social-QA delegates store their results in
 * fields and then call updateView or refresh the answer adapter, so rendering runs whenever each
 * response arrives. The inner adapters read shared lists directly: the question's attachments are
 * split into picture and report lists, and the answers build up page by page using offset and
 * currentPage. Ads are loaded on every resume into mItemList and drawn by buildADView, and a
 * dislike goes back through the handler to redraw the ad row.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.FullyGridLayoutManager;
import com.telsano.vehiclemgrui.view.FullyLinearLayoutManager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetIAnswersDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapters, holders and delegates below are inner classes, so they read and write these fields
 * directly instead of receiving copies.
 */
public class VMActivityDiagDetailedQuestion extends BaseActivity {

    private RelativeLayout mAnswer;
    private RecyclerView Ry_answer;
    private RelativeLayout Ry_Editquestion;
    /**
     * Read only from the launching intent. It is not written to saved state, so after recreation
     * it keeps its default of 0.
     */
    private int openType;
    /**
     * updateView sets this to true when the question's creation time is at or before a fixed
     * cutoff. After that, tapping the question author's portrait no longer opens a profile,
     * because nothing shown sets it back to false.
     */
    private boolean isOffice = false;

    private SimpleDraweeView iv_user_portrait;
    private SimpleDraweeView iv_adv;
    private TextView tv_question;
    private TextView tv_username;
    private TextView tv_creatTime;
    private TextView tv_Answer_count;
    private TextView userNameTv;
    /**
     * Answers build up across pages through the answer delegate. updateQuestionById clears the
     * list before a reload, and HelpEachOtherAdapter reads it for both row count and binding.
     */
    private List<OLSocialAnswerQueryItem> mAanswers = new ArrayList<>();

    private RecyclerView mRvAttachmentsPic; // 问题图片集
    private RecyclerView mRvAttachmentsReport; // 问题诊断记录集

    /**
     * updateView takes this from the question item. The picture and report lists below are always
     * rebuilt from it rather than kept separately.
     */
    private List<OLSocialAttachment> mAttachments; // 问题附件
    /**
     * Holds only attachments of type 3. updatePicList fills it and AttachmentsPicAdapter binds
     * from it by position.
     */
    private List<OLSocialAttachment> mAttachmentsPic = new ArrayList<>(); // 问题图片附件
    /**
     * Holds attachments of type 8 whose report type is non-zero. updateReportList fills it and
     * AttachmentsReportAdapter binds from it by position.
     */
    private List<OLSocialAttachment> mAttachmentsReport = new ArrayList<>(); // 问题诊断记录附件

    private AttachmentsPicAdapter mAttachmentsPicAdapter;
    private AttachmentsReportAdapter mAttachmentsReportAdapter;
    private HelpEachOtherAdapter mHelpEachOtherAdapter; // 问题回答集

    /**
     * Set to true in onDestroy.
     */
    private boolean mIsDied = false;

    public static String mIsShow;

    /**
     * Taken from the intent or saved state, with a default of 0. When it is 0, onResume skips the
     * fetch and only calls updateView, so no question is shown.
     */
    public int questionId = 0;// 问题的id
    public int answerId = 0;// 回答id
    /**
     * Stays null until getItem succeeds. It is saved as a Parcelable, but onCreate restores only
     * the ids and flags, so a recreated screen fetches it again by id in onResume.
     */
    private OLSocialQuestionQueryItem mOLSocialQuestionQueryItem; // 问题
    private MyIOSocialQAGetItemsDelegate myIOSocialQAGetItemsDelegate = new MyIOSocialQAGetItemsDelegate();
    protected FrameLayout mSearchingProgress;
    private ControlTitleView mNaviBar;
    private boolean isMessage = false;
    /**
     * These key constants serve both as intent extra names and as keys in the saved-state bundle.
     */
    public static final String QueryItem = "QuestionQueryItem";
    public static final String QuestionQueryItemID = "QuestionQueryItemID";

    public static final String QuestionAnswerItemID = "QuestionAnswerItemID";

    public static final String QuestionActionType = "QuestionActionType";

    private MyIOSocialQAGetAnswertemsDelegate myIOSocialQAGetAnswertemsDelegate = new MyIOSocialQAGetAnswertemsDelegate();

    // 个人信息
    private OLOwnerModelExtend myModle = new OLOwnerModelExtend();

    /**
     * ********************广告***************************
     */

    private LinearLayout adLayout;
    private FrameLayout container;

    /**
     * A cache opened under the screen's ad name in onCreate and handed to initDialogAdv.
     */
    private ACache mQACache;

    /**
     * Decided once in onCreate by initDialogAdv. It controls whether onResume loads ads and
     * whether buildADView hides an empty ad row.
     */
    private boolean isShowAD = false;

    /**
     * Replaced by each ad load result after insertAdAction. buildADView only ever draws element 0.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    /**
     * Defaults to 4 when neither the intent nor saved state supplies a value, and is written back
     * to saved state.
     */
    private int ActionType = 4;

    /**
     * Makes the ad row visible, except when ads are on but no item is held, in which case the row
     * is hidden. In landscape the row width becomes two thirds of the screen width. The first
     * item's type then picks the renderer: 2, 3 and 4 each use their own BaseLoadAD converter, and
     * 5 or 6 uses the GoogleAdLoad refresh. Any other type leaves the container untouched.
     */
    private void buildADView(FrameLayout layout, LinearLayout linearLayout) {
        Ry_answer.requestLayout();
        Ry_answer.invalidate();

        // Example: after a dislike, mItemList is empty while isShowAD is still true, so the row
        // goes GONE. An ad load that returns items makes it VISIBLE again.
        if (isShowAD && mItemList.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if (isLandScreen()) {
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();//取控件当前的布局参数
            // Integer division runs first. A width of 1080 gives 1080 / 3 = 360, then 360 * 2 =
            // 720. A width that is not a multiple of 3 loses its remainder before the doubling.
            params.width = width / 3 * 2;
            linearLayout.setLayoutParams(params);
        }

        if (isShowAD && mItemList.size() != 0) {
            BaseLoadAD.IndexMultiItemBean multiItemEntity = mItemList.get(0);
            if (multiItemEntity.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(layout, multiItemEntity);
            } else if (multiItemEntity.getItemType() == 5 ||
                    multiItemEntity.getItemType() == 6) {
                GoogleAdLoad.refreshAd(this, "diag_question_detail", layout, false);
            } else if (multiItemEntity.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(this, layout, multiItemEntity);
            } else if (multiItemEntity.getItemType() == 4) {
                // The dislike callback sends the user to the membership page, empties the ad list
                // and posts UPDATE_UI. The handler then runs buildADView again, which hides the
                // now-empty row.
                BaseLoadAD.convertCsjAd(this, layout, "ad", "diag_report_snap_detai_csjl", multiItemEntity, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(VMActivityDiagDetailedQuestion.this, "开通会员即可去除广告", "vip", "vip_dislike_clear");
                        mItemList.clear();
                        // The dislike position goes into the message bundle under "position". The
                        // handler reads it back with a default of 0.
                        Message msg = new Message();
                        msg.what = UPDATE_UI;
                        Bundle data = new Bundle();
                        data.putInt("position",position);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }

    }

    /**
     * Static, so one value is shared by every instance of this screen. onDestroy decrements it.
     */
    private static int ONCREATE_REL_CNT;
    /**
     * The only message code MainHandler acts on. Any other code is ignored.
     */
    private final int UPDATE_UI = 1;

    private Handler mHandler;

    /**
     * Handler's no-argument constructor binds to the looper of the constructing thread, so ad
     * redraws posted from SDK callbacks run on the thread that built the activity.
     */
    public VMActivityDiagDetailedQuestion() {
        super();
        mHandler = new MainHandler();
    }

    /**
     * On UPDATE_UI it redraws the ad row from the current mItemList using the activity's container
     * and adLayout.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int index;
            switch (msg.what) {
                case UPDATE_UI:
                    index = msg.getData().getInt("position",0);
                    buildADView(container, adLayout);
                    break;

            }
        }
    };

    /**
     * Finds every view, sets up the attachment grids and answer list, and attaches click handlers.
     * It runs from onCreate before questionId is read, so the handlers read questionId when they
     * are clicked, not when they are created. The progress overlay shown here stays up until
     * updateView hides it.
     */
    public void buildView() {

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        iv_user_portrait = (SimpleDraweeView) findViewById(R.id.iv_user_portrait);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_creatTime = (TextView) findViewById(R.id.tv_creatTime);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_Answer_count = (TextView) findViewById(R.id.tv_Answer_count);
        mAnswer = (RelativeLayout) findViewById(R.id.answer);
        Ry_Editquestion = (RelativeLayout) findViewById(R.id.ry_Editquestion);
        Ry_answer = (RecyclerView) findViewById(R.id.Rv_answer);
        userNameTv = (TextView) findViewById(R.id.tv_user_photo);
        mRvAttachmentsPic = (RecyclerView) findViewById(R.id.rv_attachments_pic);
        mRvAttachmentsReport = (RecyclerView) findViewById(R.id.rv_attachments_Report);

        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);

        mSearchingProgress.setVisibility(View.VISIBLE);

        // Both attachment lists use three-column grids from the app's own Fully* layout managers.
        FullyGridLayoutManager gridLayoutManagerPic = new FullyGridLayoutManager(this, 3); // 设置三列网格显示
        mRvAttachmentsPic.setLayoutManager(gridLayoutManagerPic);

        FullyGridLayoutManager gridLayoutManagerReport = new FullyGridLayoutManager(this, 3); // 设置三列网格显示
        mRvAttachmentsReport.setLayoutManager(gridLayoutManagerReport);

        mAttachmentsPicAdapter = new AttachmentsPicAdapter();
        mRvAttachmentsPic.setAdapter(mAttachmentsPicAdapter);

        mAttachmentsReportAdapter = new AttachmentsReportAdapter();
        mRvAttachmentsReport.setAdapter(mAttachmentsReportAdapter);

        // The position indexes into mAttachmentsPic, so that list must be current when the user
        // taps. The attachment content is passed on as the image URL.
        mAttachmentsPicAdapter.setOnItemClickListener(new MyOnItemClickListener() {

            @Override
            public void OnItemClickListener(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagShowImage.class);
                String pic_url = mAttachmentsPic.get(position).getContent();
                intent.putExtra(VMActivityDiagShowImage.PicUrl, pic_url);
                startActivity(intent);

            }
        });

        // Opening a report requires a login, otherwise the login screen opens. The vehicle uuid
        // comes from the user's currently selected vehicle, not from the attachment. Report type 2
        // opens the trace screen with "ReqParam…" keys. Any other type opens the report-mode
        // screen with "Req…" keys, so the two targets expect different extra names.
        mAttachmentsReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {

            @Override
            public void OnItemClickListener(View view, int position) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser
                            .GetCurSelVehicle();
                    String report_uuid = mAttachmentsReport.get(position).getContent();
                    OLUuid reportUuid= OLMgrCtrl.GetCtrl().GetUuidFromString(report_uuid);
                    int reportmode = mAttachmentsReport.get(position).getReport_type();
                    Intent intent = new Intent();
                    if (reportmode == 2) {
                        intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagReportTrace.class);
                        intent.putExtra("ReqParamVehicleUuid", vehicleUuid);
                        intent.putExtra("ReqParamReportUuid", reportUuid);
                        intent.putExtra("ReqParamAddQA",
                                VMActivityDiagReportTrace.OpeanReportModeType_normal);
                    } else {
                        intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagReportMode.class);
                        intent.putExtra("ReqVehicleUuid", vehicleUuid);
                        intent.putExtra("ReqReportUuid", reportUuid);
                        intent.putExtra("ReqParamAddQA",
                                VMActivityDiagReportMode.OpeanReportModeType_normal);
                    }

                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedQuestion.this,
                            VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });

        RoundingParams roundingParams = RoundingParams
                .fromCornersRadius(5f);
        // Round-as-circle is set after the corner radius, so the portrait is drawn as a circle.
        roundingParams.setRoundAsCircle(true);
        iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(
                this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Ry_answer.setLayoutManager(linearLayoutManager);

        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        Ry_answer.setAdapter(mHelpEachOtherAdapter);

        // The title bar's left button finishes the screen, and the answer area opens answer
        // creation through OpeanAnswerDetail.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mAnswer.setOnClickListener(new OpeanAnswerDetail());

        // updateView shows this row only to the question's owner. Editing uses request code 2, and
        // onActivityResult reloads the question and its answers on RESULT_OK. A user who is not
        // logged in gets a toast instead.
        Ry_Editquestion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagCreatQuestion.class);
                    intent.putExtra(QuestionQueryItemID, questionId);
                    intent.putExtra("IsQuestionEdit", true);

                    startActivityForResult(intent, 2);


                } else {
                    StaticTools.ShowToast(R.string.NoOperator_DemoUser, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Row type codes for HelpEachOtherAdapter. Their only requirement is that the two values
     * differ.
     */
    private int QuestionAnswerItem = 0x42;// 回答的布局
    private int QuestionAnswerItemMore = 0x4D;// 回答的加载更多

    /**
     * Paging state for answers. After each non-empty page, offset becomes currentPage * stepNum.
     * For example, two pages of 20 give currentPage 2 and offset 40, which is where the next
     * request starts.
     */
    private int offset = 0;
    private int stepNum = 20;
    private int currentPage = 0;
    boolean mIsHaveMore = false;

    public interface MyOnItemClickListener {
        void OnItemClickListener(View view, int position);
    }

    /**
     * Row count is the number of answers, plus one footer row while mIsHaveMore is true. With 20
     * answers from a full page there are 21 rows, and row 20 is the load-more footer.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return mAanswers != null ? (mIsHaveMore ? mAanswers.size() + 1
                    : mAanswers.size()) : 0;
        }

        @Override
        public int getItemViewType(int position) {

            // Any position at or past the end of the answer list is the footer. Only one such
            // position exists, because getItemCount adds at most one.
            return position < mAanswers.size() ? QuestionAnswerItem
                    : QuestionAnswerItemMore;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only answer rows need binding. The footer holder keeps the click handler set in its
            // constructor.
            if (getItemViewType(position) == QuestionAnswerItem) {
                ((AnswerItemHolder) holder).updateView(mAanswers.get(position));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these two codes, so one of these branches always
            // produces the holder.
            if (viewType == QuestionAnswerItem) {
                return new AnswerItemHolder(LayoutInflater.from(VMActivityDiagDetailedQuestion.this).inflate(R.layout.item_diag_answer_item, parent, false));
            } else if (viewType == QuestionAnswerItemMore) {
                return new QuestionItemMoreHolder(LayoutInflater.from(VMActivityDiagDetailedQuestion.this).inflate(R.layout.item_diag_question_item_more, parent, false));
            }
            return null;
        }
    }

    /**
     * The footer row. Tapping its title requests the next page at the current offset, and the
     * shared answer delegate appends the result.
     */
    public class QuestionItemMoreHolder extends RecyclerView.ViewHolder {
        private RelativeLayout title_ry;
        private LinearLayout adLayout;
        private SimpleDraweeView iv_adv2;
        private FrameLayout container;
        private boolean isShowAD = false;

        public QuestionItemMoreHolder(View v) {
            super(v);
            title_ry = (RelativeLayout) v
                    .findViewById(R.id.ry1);

            adLayout = (LinearLayout) v.findViewById(R.id.adLayout);
            iv_adv2 = (SimpleDraweeView) v.findViewById(R.id.iv_adv2);
            container = (FrameLayout) v.findViewById(R.id.express_ad_container);

            title_ry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // offset was set by the last non-empty page, so the request starts right after
                    // the answers already listed.
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.getAnswers(questionId, offset, stepNum, myIOSocialQAGetAnswertemsDelegate);
                }
            });
        }

    }

    public class AnswerItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry1;

        private TextView tv_answer;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_creatTime;
        private TextView tv_username;
        private TextView tv_attachment_pic;
        private TextView tv_attachment_Report;
        private TextView userNameTv;

        /**
         * Used for answers created after the fixed cutoff. Earlier answers show a fixed string
         * resource instead of a date.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        public AnswerItemHolder(View v) {

            super(v);
            ry1 = (RelativeLayout) v.findViewById(R.id.ry1);
            tv_answer = (TextView) v
                    .findViewById(R.id.tv_answer);
            iv_user_portrait = (SimpleDraweeView) v
                    .findViewById(R.id.iv_user_portrait);
            tv_creatTime = (TextView) v
                    .findViewById(R.id.tv_creatTime);
            tv_username = (TextView) v
                    .findViewById(R.id.tv_username);
            tv_attachment_pic = (TextView) v.findViewById(R.id.tv_attachment_pic);
            tv_attachment_Report = (TextView) v.findViewById(R.id.tv_attachment_Report);

            userNameTv = (TextView) v.findViewById(R.id.tv_user_photo);

            RoundingParams roundingParams = RoundingParams
                    .fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);

            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);

        }

        /**
         * Fills one answer row. When the app language type is 2 the text is converted to
         * traditional Chinese characters. Answers dated at or before the cutoff show a fixed
         * string. The portrait opens the author's profile, and a fallback rule supplies a masked
         * display name when none is usable.
         */
        public void updateView(OLSocialAnswerQueryItem item) {

            String user_name = item.owner_nickname;
            String Content = item.content;
            String userUrl = item.owner_avatar_url;

            if (StaticTools.getLanguageType(VMActivityDiagDetailedQuestion.this) == 2) {
                tv_answer.setText(ZhConverterUtil.toTraditional(Content));
            } else {
                tv_answer.setText(Content);
            }

            // The cutoff is parsed from a literal on every bind and compared in epoch
            // milliseconds. A time exactly equal to the cutoff also takes the fixed-string branch.
            Date create_time = item.create_time;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOffice = null;
            try {
                dateOffice = df.parse("2016-12-06");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (create_time.getTime() <= dateOffice.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));

            } else {
                String TimeStringISO = format.format(create_time);
                tv_creatTime.setText(TimeStringISO);
            }

            // Holders are recycled, so the listener is replaced on every bind to capture the item
            // now shown. An owner id of 0 opens nothing.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int owner_id = item.owner_id;
                    if (owner_id != 0) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagDetailedQuestion.this, ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", owner_id);
                        startActivity(intent);
                    }
                }
            });

            // The avatar image is set only when the URL is non-null and non-empty.
            if (userUrl != null && !userUrl.equals("")) {
                Uri uri = Uri.parse(userUrl);
                iv_user_portrait.setImageURI(uri);
            }

            // 附件
            List<OLSocialAttachment> attachments = item.attachments;

            // The counters show zero when the answer has no attachment list. Type 3 counts
            // as a picture and type 8 as a report.
            if (attachments != null) {
                int attachment_pic =0;
                int attachment_Report = 0;
                for (int i = 0; i < attachments.size(); i++) {
                    int attachment_type = attachments.get(i).getAttachmentType();
                    if (attachment_type == 3){
                        attachment_pic ++;
                    }else if (attachment_type == 8){
                        attachment_Report ++;
                    }
                }
                tv_attachment_pic.setText(attachment_pic + "");
                tv_attachment_Report.setText(attachment_Report + "");
            } else {
                tv_attachment_pic.setText("0");
                tv_attachment_Report.setText("0");
            }

            // Request code 1. On return, any RESULT_OK triggers a full reload of the question and
            // its answers.
            ry1.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // Opening answer detail passes both the answer and the id of the question
                    // this screen was opened for.
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.putExtra("AnswerQueryItem", item);
                        intent.putExtra("QuestionId", questionId);
                        intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagDetailedAnswer.class);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }


                }
            });

            // With no logon name, the name becomes the MD5 of the answer id shown as first
            // character + "***" + last character, so a digest starting with "c" and ending with
            // "7" shows "c***7". With a logon name but an empty nickname, the logon name is masked
            // the same way, so "driver01" shows "d***1". Otherwise the nickname is used unchanged.
            if (item.owner_logon_name == null) {
                String userName = StaticTools.md5("" + item.id);
                user_name = userName.substring(0, 1) + "***"
                        + userName.substring(userName.length() - 1,
                        userName.length());
            } else if ((null == user_name) || (user_name.equals("")) || (user_name.length() == 0)) {
                String userName = item.owner_logon_name;
                user_name = userName.substring(0, 1) + "***"
                        + userName.substring(userName.length() - 1,
                        userName.length());
            }

            tv_username.setText(user_name);
            // The first character is shown as a letter avatar, and its hash picks the background
            // resource, so the same first character always gets the same color.
            String UserNameVal = "" + user_name.substring(0, 1);
            userNameTv.setBackgroundResource(ColorUtils
                    .getCircleColorBgId(UserNameVal.hashCode()));

            userNameTv.setText(UserNameVal);


        }
    }

    /**
     * Item count counts type-8 entries in mAttachmentsReport. Because updateReportList keeps only
     * type 8, this equals the list's size.
     */
    public class AttachmentsReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private MyOnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            int count = 0;
            if (mAttachmentsReport != null) {
                for (int i = 0; i < mAttachmentsReport.size(); i++) {
                    if (mAttachmentsReport.get(i).getAttachmentType() == 8){
                        count ++;
                    }
                }
            }

            return count;
        }

        /**
         * Binds by position from mAttachmentsReport. The click handler passes getLayoutPosition at
         * click time, not the captured position, so the index matches the row as currently laid
         * out.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ((AttachmentsReportHolder) holder).updateView(mAttachmentsReport
                    .get(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new AttachmentsReportHolder(LayoutInflater.from(
                    VMActivityDiagDetailedQuestion.this).inflate(
                    R.layout.item_diag_attachment_report, parent, false));
        }

        public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

    ;

    /**
     * The count comes from type-3 entries in mAttachments, while binding reads mAttachmentsPic.
     * The two agree only after updatePicList has rebuilt mAttachmentsPic from the current
     * mAttachments, which is why updateView rebuilds before it notifies.
     */
    public class AttachmentsPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private MyOnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            int count = 0;
            if (mAttachments != null) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (mAttachments.get(i).getAttachmentType() == 3){
                        count ++;
                    }
                }
            }

            return mAttachments != null ? count
                    : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ((AttachmentsPicHolder) holder).updateView(mAttachmentsPic
                    .get(position));
            // The listener is attached only if one was registered before binding. buildView
            // registers it right after creating the adapter.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new AttachmentsPicHolder(LayoutInflater.from(
                    VMActivityDiagDetailedQuestion.this).inflate(
                    R.layout.item_diag_attachment, parent, false));
        }

        public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

    ;

    /**
     * Shows one picture attachment thumbnail. The delete button is hidden on this read-only
     * screen.
     */
    public class AttachmentsPicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView draweeView;
        private ImageView iv_del;

        public AttachmentsPicHolder(View v) {
            super(v);
            draweeView = (SimpleDraweeView) v
                    .findViewById(R.id.iv_attachment);
            iv_del = (ImageView) v.findViewById(R.id.iv_del);

            iv_del.setVisibility(View.GONE);
        }

        public void updateView(final OLSocialAttachment olSocialAttachment) {

            String photoUrl = olSocialAttachment.getContent();

            // The suffix "!200" is appended to the attachment's content URL before the image is
            // requested.
            Uri uri = Uri.parse(photoUrl + "!200");
            draweeView.setImageURI(uri);
            iv_del.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The removal comes first, then the filtered list is rebuilt, then the adapter
                    // is notified. This order keeps the count taken from mAttachments in line with
                    // the list being bound.
                    mAttachments.remove(olSocialAttachment);
                    updatePicList();
                    mAttachmentsPicAdapter.notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Binds nothing from the attachment except the hidden delete handler. The row's click handler
     * comes from AttachmentsReportAdapter.
     */
    public class AttachmentsReportHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry_report;
        private ImageView iv_del;

        public AttachmentsReportHolder(View v) {
            super(v);
            ry_report = (RelativeLayout) v.findViewById(R.id.ry_report);
            iv_del = (ImageView) v.findViewById(R.id.iv_del);

            iv_del.setVisibility(View.GONE);
        }

        public void updateView(final OLSocialAttachment olSocialAttachment) {

            iv_del.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Same order as the picture delete: remove from mAttachments, rebuild the
                    // report list, then notify.
                    mAttachments.remove(olSocialAttachment);
                    updateReportList();
                    mAttachmentsReportAdapter.notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Saves the question, both ids, the action type and the message flag. onCreate reads back
     * everything except the question item.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(QueryItem, mOLSocialQuestionQueryItem);
        outState.putInt(QuestionQueryItemID, questionId);
        outState.putInt(QuestionAnswerItemID, answerId);
        outState.putInt(QuestionActionType, ActionType);
        outState.putBoolean("IsMassage", isMessage);
    }

    /**
     * Receives the question fetched by id. On success only the first item is kept, and updateView
     * renders it. An empty list or an error changes nothing, so the progress overlay stays
     * visible.
     */
    public class MyIOSocialQAGetItemsDelegate implements
            IOSocialQAGetItemsDelegate {
        /*
         * 请求问题列表失败回调接口
         */
        @Override
        public void onError(String error) {
        }

        /*
         * 请求问题列表成功回调接口
         */
        @Override
        public void onSuccess(List<OLSocialQuestionQueryItem> arg0) {
            if ((arg0 != null) && (arg0.size() > 0)) {
                mOLSocialQuestionQueryItem = arg0.get(0);
                updateView();

            }
        }
    }

    public class MyIOSocialQAGetAnswertemsDelegate implements
            IOSocialQAGetIAnswersDelegate {

        @Override
        public void onAnswerError(String error) {

        }

        /**
         * Appends one page of answers. A full page of 20 sets mIsHaveMore and shows the footer. A
         * shorter page, such as 7, clears it and removes the footer. The next offset is
         * currentPage * stepNum. An empty or null list leaves all paging state, including
         * mIsHaveMore, as it was.
         */
        @Override
        public void onAnswerSuccess(List<OLSocialAnswerQueryItem> list) {
            if ((list != null) && (list.size() > 0)) {
                mHelpEachOtherAdapter.notifyDataSetChanged();
                for (int i = 0; i < list.size(); i++) {
                    mAanswers.add(list.get(i));
                }
                currentPage++;
                if (list.size() < stepNum) {
                    mIsHaveMore = false;
                } else {
                    mIsHaveMore = true;
                }
                offset = currentPage * stepNum;
                mHelpEachOtherAdapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * Sets the layout and builds the views before reading the ids, then optionally requests owner
     * info. The ad views are looked up only afterwards, so buildView must not touch adLayout or
     * container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_question_destailed);

        mQACache = ACache.get(this, "diag_question_detail");

        buildView();

        // A fresh launch reads the intent, and a recreation reads the bundle written by
        // onSaveInstanceState. openType is set only on the intent path.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isMessage = intent.getBooleanExtra("IsMassage", false);
            ActionType = intent.getIntExtra(QuestionActionType,
                    4);
            questionId = intent.getIntExtra(QuestionQueryItemID, 0);
            answerId = intent.getIntExtra(QuestionAnswerItemID, 0);
            openType = intent.getIntExtra("openType", 0);

        } else {
            isMessage = savedInstanceState.getBoolean("IsMassage", false);
            ActionType = savedInstanceState.getInt(QuestionActionType,
                    4);
            questionId = savedInstanceState.getInt(QuestionQueryItemID, 0);
            answerId = savedInstanceState.getInt(QuestionAnswerItemID, 0);
        }
        // The owner info request is sent with id 0. Its result replaces myModle, and updateView
        // compares its owner id with the question's owner to decide whether to show the edit row.
        // Either response may arrive first, so updateView copes with a question that is still
        // null.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLMgrCtrl.GetCtrl().mMgrHomePage
                    .getOwnerInfo(0, new IOHomePageGetOwnerInfoDelegate() {

                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onSuccess(OLOwnerModelExtend OLOwnerModel) {
                            myModle = OLOwnerModel;
                            updateView();

                        }
                    });
        }
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        container = (FrameLayout) findViewById(R.id.express_ad_container);
        iv_adv = (SimpleDraweeView) findViewById(R.id.iv_adv);

        // Whether ads are shown is fixed here for the life of this instance, and onResume and
        // buildADView both read the result.
        isShowAD = BaseLoadAD.initDialogAdv(this, mQACache, "diag_question_detail", "ADQuestionDetail",iv_adv,"diag_question_detail_mdtt");

    }

    /**
     * Fetches by id only while no question is held and the id is non-zero. Once the question is
     * loaded, later resumes only re-render it, unless onActivityResult triggered a reload. Ads are
     * requested again on every resume when enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ((mOLSocialQuestionQueryItem == null)
                && (questionId != 0)) {
            updateQuestionById();
        } else {
            updateView();
        }
        if (isShowAD) {
            adLayout.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(this, isShowAD, Config.INSTANCE.getADQuestionDetail(), "diag_question_detail", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String adName) {

                }

                @Override
                public void onAdLoaded(String adName, List<?> resultList) {
                    // Both success and failure go through insertAdAction. A failure passes null,
                    // and buildADView then decides whether the row is hidden.
                    mItemList = BaseLoadAD.insertAdAction(resultList);
                    buildADView(container, adLayout);
                }

                @Override
                public void onAdFailed(String adName) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    buildADView(container, adLayout);
                }

                @Override
                public void onAdClick(String adName) {
                    // Click events are logged for two of the ad sources. A click on the first
                    // source is ignored.
                    if (adName.equals(AdNameType.BAIDU.getType())) {

                    } else if (adName.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_detail_gdt");
                    } else if (adName.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_question_detail_csj");
                    }
                }

                @Override
                public void onAdClose(String adName) {
                    // Closing an ad of one source type opens the membership page. Closing an ad of
                    // any other type does nothing.
                    if (adName.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(VMActivityDiagDetailedQuestion.this, "开通会员即可去除广告", "vip", "vip_dislike_clear");
                    }

                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ONCREATE_REL_CNT--;
        mIsDied = true;
    }

    public class OnClickBtnReturn extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            finish();
        }

    }

    /**
     * Request code 3. As with the other child screens, a RESULT_OK return reloads the question and
     * its answers.
     */
    public class OpeanAnswerDetail extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Writing an answer needs a login. The id passed on is the questionId this screen
            // was opened for.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedQuestion.this, VMActivityDiagCreatAnswer.class);
                intent.putExtra("QuestionId", questionId);
                startActivityForResult(intent, 3);
            } else {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedQuestion.this,
                        VMActivityUserLogin.class);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ke) {

        // Back finishes the screen, and the key is still passed to the superclass, which returns
        // the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下回退键
            finish();
        }
        return super.onKeyDown(keyCode, ke);

    }

    /**
     * The request code is not checked, so a RESULT_OK from answer detail (1), question edit (2) or
     * answer creation (3) all trigger the same full reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            updateQuestionById();
        }
    }

    /**
     * Reloads the question and restarts paging from the first 20 answers. The answer list is
     * cleared before the answer request is sent, so the first page replaces the old rows instead
     * of being added to them. The question request is sent first, but its result may arrive in
     * either order relative to the answers.
     */
    public void updateQuestionById() {
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItem(
                questionId, myIOSocialQAGetItemsDelegate);
        mAanswers.clear();
        offset = 0;
        stepNum = 20;
        currentPage = 0;
        OLMgrCtrl.GetCtrl().mMgrSocialQA.getAnswers(questionId, offset, stepNum, myIOSocialQAGetAnswertemsDelegate);

    }

    /**
     * 更新问题图片列表
     */
    public void updatePicList() {
        // The list is cleared before it is refilled, so calling this again never duplicates
        // entries. A null mAttachments leaves it empty.
        mAttachmentsPic.clear();
        if (mAttachments != null) {
            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getAttachmentType() == 3) {
                    mAttachmentsPic.add(mAttachments.get(i));
                }
            }
        }
    };

    public void updateReportList(){
        mAttachmentsReport.clear();
        if (mAttachments != null) {
            for (int i = 0; i < mAttachments.size(); i++) {
                // A type-8 attachment with report type 0 is left out, so it never appears in the
                // report grid.
                if (mAttachments.get(i).getAttachmentType() == 8 && mAttachments.get(i).getReport_type() != 0) {
                    mAttachmentsReport.add(mAttachments.get(i));
                }
            }
        }
    }

    /**
     * Hides the progress overlay and, when the question is present, fills its header: edit row,
     * date, portrait, title, name and letter avatar. It then rebuilds both attachment lists and
     * refreshes all three adapters. When the question is still null, only the lists and adapters
     * are refreshed. The lists then come from the previous mAttachments, or are empty if it is
     * null.
     */
    public void updateView() {
        mSearchingProgress.setVisibility(View.GONE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (mOLSocialQuestionQueryItem != null) {
            // The edit row is changed only when the owner model carries an id. Otherwise it keeps
            // whatever visibility it had.
            if (myModle != null && myModle.getOwnerId() != null) {
                if (myModle.getOwnerId().equals(mOLSocialQuestionQueryItem.getOwner_id())) {
                    Ry_Editquestion.setVisibility(View.VISIBLE);
                } else {
                    Ry_Editquestion.setVisibility(View.GONE);
                }
            }

            //问题内容
            mAttachments = mOLSocialQuestionQueryItem.getAttachments();

            String Title = mOLSocialQuestionQueryItem.getTitle();

            String UserName = mOLSocialQuestionQueryItem
                    .getOwner_nickname();

            Date create_time = mOLSocialQuestionQueryItem.getCreate_time();

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOffice = null;
            try {
                dateOffice = df.parse("2016-12-06");

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A question dated at or before the fixed cutoff shows a fixed string resource instead
            // of a date, and sets isOffice, which turns off the portrait's profile link.
            if (create_time.getTime() <= dateOffice.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));
                isOffice = true;
            } else {
                String CreatTime = format.format(create_time);
                tv_creatTime.setText(CreatTime);
            }

            String userUrl = mOLSocialQuestionQueryItem.getOwner_avatar_url();
            // The handler reads the question field when clicked, so a question reloaded later is
            // used without attaching the listener again.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int owner_id = mOLSocialQuestionQueryItem.getOwner_id();
                    if (isOffice == false) {
                        if (owner_id != 0) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagDetailedQuestion.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", owner_id);
                            startActivity(intent);
                        }
                    }
                }
            });

            if (StaticTools.getLanguageType(VMActivityDiagDetailedQuestion.this) == 2) {

                tv_question.setText(ZhConverterUtil.toTraditional(Title));
            } else {
                tv_question.setText(Title);
            }

            // Uses the same name masking as the answer rows, but the fallback digest is taken from
            // the question id.
            if (mOLSocialQuestionQueryItem.getOwner_logon_name() == null) {
                String userName = StaticTools.md5(""
                        + mOLSocialQuestionQueryItem.getId());
                UserName = userName.substring(0, 1) + "***"
                        + userName.substring(userName.length() - 1,
                        userName.length());
            } else if ((null == UserName) || (UserName.equals("")) || (UserName.length() == 0)) {
                String userName = mOLSocialQuestionQueryItem.getOwner_logon_name();
                UserName = userName.substring(0, 1) + "***"
                        + userName.substring(userName.length() - 1,
                        userName.length());
            }

            tv_username.setText(UserName);

            String UserNameVal = "" + UserName.substring(0, 1);
            userNameTv.setBackgroundResource(ColorUtils
                    .getCircleColorBgId(UserNameVal.hashCode()));
            userNameTv.setText(UserNameVal);

            if (userUrl != null && !userUrl.equals("")) {
                Uri uri = Uri.parse(userUrl);
                iv_user_portrait.setImageURI(uri);
            }
        }
        // 问题尚未加载时（如个人信息先返回）不显示回答数
        if (mOLSocialQuestionQueryItem != null) {
            // The answer count is turned into a string and inserted into the answerCount format
            // resource. The result is converted to traditional Chinese characters when the
            // language type is 2.
            String answercount = String.format(getResources().getString(R.string.answerCount), mOLSocialQuestionQueryItem.getAnswer_count() + "");
            if (StaticTools.getLanguageType(VMActivityDiagDetailedQuestion.this) == 2) {
                tv_Answer_count.setText("" + ZhConverterUtil.toTraditional(answercount));
            } else {
                tv_Answer_count.setText(answercount);
            }
        }

        // Both filtered lists must be rebuilt before notifying, because the picture adapter's
        // count comes from mAttachments while its binding reads mAttachmentsPic.
        updatePicList();
        updateReportList();
        mAttachmentsPicAdapter.notifyDataSetChanged();
        mAttachmentsReportAdapter.notifyDataSetChanged();
        mHelpEachOtherAdapter.notifyDataSetChanged();
    }
}
