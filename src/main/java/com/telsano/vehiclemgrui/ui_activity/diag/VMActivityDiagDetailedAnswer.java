/*
 * Shows one answer to a diagnosis question: its text, author name and avatar, creation date, and
 * two grids of attachments split by attachment type. The answer arrives as a parcelable extra, or
 * is found by id inside a question fetched through mMgrSocialQA.getItem. A separate getOwnerInfo
 * call loads the signed-in owner so updateView can decide whether the edit button appears. Both
 * callbacks and onResume funnel into updateView, which fills the views and rebuilds the adapters'
 * filtered lists from the shared mAttachments. In message mode the screen hands off to
 * VMActivityDiagDetailedQuestion instead of staying open.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.FullyGridLayoutManager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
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
 * The public string constants serve both as intent extra keys for callers and as keys in the saved
 * instance state bundle, so the two restore paths in onCreate read the same names.
 */
public class VMActivityDiagDetailedAnswer extends BaseActivity {
    /**
     * Request code for the edit screen; a RESULT_OK reply under this code closes this screen too.
     */
    public static final int REQ_EDIT = 1001;
    public static final String AnswerQueryItem = "AnswerQueryItem";
    public static final String QuestionId = "QuestionId";
    public static final String QuestionQueryItemID = "QuestionQueryItemID";
    public static final String QuestionAnswerItemID = "QuestionAnswerItemID";

    private SimpleDraweeView iv_user_portrait;
    private TextView tv_username, userNameTv;
    private TextView tv_creatTime;
    private TextView tv_answer;

    private ControlTitleView mNaviBar;
    private RecyclerView mRvAttachmentsPic;
    private RecyclerView mRvAttachmentsReport;

    private AttachmentsPicAdapter mAttachmentsPicAdapter;
    private AttachmentsReportAdapter mAttachmentsReportAdapter;
    private List<OLSocialAttachment> mAttachments;
    /**
     * The answer on display; it stays null until it is passed in or found in a fetched question,
     * and updateView does nothing past hiding the spinner while it is null.
     */
    private OLSocialAnswerQueryItem mOLSocialAnswerQueryItem;
    private OLSocialQuestionQueryItem mOLSocialQuestionQueryItem;


    /**
     * One delegate instance is reused for the question fetch; it writes the matching answer back
     * into this activity's fields.
     */
    private MyIOSocialQAGetItemsDelegate myIOSocialQAGetItemsDelegate = new MyIOSocialQAGetItemsDelegate();

    /**
     * Answer id used to pick the right answer out of a fetched question, and forwarded when going
     * back to the question screen.
     */
    public int answerId = 0;//回复QueryItemId
    public int questionId = 0;//问题QueryItemId

    private RelativeLayout Ry_Editquestion;
    /**
     * Set from the "IsMassage" extra; when true, onResume, the back key and the title bar's back
     * button all reopen the question screen instead of just closing.
     */
    private boolean isMessage = false;
    private boolean mIsDied = false;

    protected FrameLayout mSearchingProgress;
    /**
     * Static, so it counts live instances of this activity across the process: onCreate adds one,
     * onDestroy removes one.
     */
    private static int ONCREATE_REL_CNT = 0;
    /**
     * Question id read from the QuestionId extra; only passed on to the edit screen, unlike
     * questionId, which is read from QuestionQueryItemID and drives the fetch.
     */
    private int mOLSocialQuestionQueryItemId;
    /**
     * Starts as a fresh model so updateView can read it before getOwnerInfo answers; it is
     * replaced by the model that callback returns.
     */
    private OLOwnerModelExtend myModle = new OLOwnerModelExtend();

    /**
     * Finds the views, wires both attachment grids and the click handlers, and must run before any
     * callback calls updateView, since updateView touches these fields.
     */
    public void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        iv_user_portrait = findViewById(R.id.iv_user_portrait);
        tv_username = findViewById(R.id.tv_username);
        userNameTv = findViewById(R.id.tv_user_photo);
        tv_creatTime = findViewById(R.id.tv_creatTime);
        tv_answer = findViewById(R.id.tv_answer);
        mRvAttachmentsPic = findViewById(R.id.rv_attachments_pic);
        mRvAttachmentsReport = findViewById(R.id.rv_attachments_Report);
        Ry_Editquestion = findViewById(R.id.ry_Editquestion);
        mSearchingProgress = findViewById(R.id.fl_progress);
        // The progress overlay stays visible until updateView runs, which hides it as its first
        // step.
        mSearchingProgress.setVisibility(View.VISIBLE);
        // Each grid lays out attachments three per row.
        final FullyGridLayoutManager mFullyGridLayoutManager = new FullyGridLayoutManager(this, 3);
        mRvAttachmentsPic.setLayoutManager(mFullyGridLayoutManager);

        final FullyGridLayoutManager mFullyGridLayoutManagerForReport = new FullyGridLayoutManager(this, 3);
        mRvAttachmentsReport.setLayoutManager(mFullyGridLayoutManagerForReport);

        mAttachmentsPicAdapter = new AttachmentsPicAdapter();
        mRvAttachmentsPic.setAdapter(mAttachmentsPicAdapter);

        mAttachmentsReportAdapter = new AttachmentsReportAdapter();
        mRvAttachmentsReport.setAdapter(mAttachmentsReportAdapter);

        mAttachmentsPicAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(final View view, int position) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedAnswer.this, VMActivityDiagShowImage.class);
                // The position indexes the adapter's filtered picture list, not mAttachments, and
                // the attachment content is passed on as the image URL.
                final String PicUrl = mAttachmentsPicAdapter.mAttachmentsPic.get(position).getContent();
                intent.putExtra(VMActivityDiagShowImage.PicUrl, PicUrl);
                startActivity(intent);
            }
        });

        mAttachmentsReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                // Opens the selected report for the currently selected vehicle, turning the
                // attachment's content string into a report uuid.
                OLUuid curSelVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                String reprotUuid = mAttachmentsReportAdapter.mAttachmentsReport.get(position).getContent();
                final OLUuid reportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(reprotUuid);
                final int reportType = mAttachmentsReportAdapter.mAttachmentsReport.get(position).getReport_type();

                final Intent intent = new Intent();
                // Report type 2 opens the trace screen with its "ReqParam" keys; any other type
                // opens the report mode screen, which takes differently named keys for the same
                // vehicle and report uuids.
                if (reportType == 2) {
                    intent.setClass(VMActivityDiagDetailedAnswer.this, VMActivityDiagReportTrace.class);
                    intent.putExtra("ReqParamVehicleUuid", curSelVehicleUuid);
                    intent.putExtra("ReqParamReportUuid", reportUuid);
                    intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_normal);
                } else {
                    intent.setClass(VMActivityDiagDetailedAnswer.this, VMActivityDiagReportMode.class);
                    intent.putExtra("ReqVehicleUuid", curSelVehicleUuid);
                    intent.putExtra("ReqReportUuid", reportUuid);
                    intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_normal);
                }
                startActivity(intent);

            }
        });

        //编辑该回答
        Ry_Editquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current answer to the create-answer screen in edit mode; the result
                // comes back through onActivityResult under REQ_EDIT.
                Intent intent = new Intent();
                intent.putExtra(AnswerQueryItem, mOLSocialAnswerQueryItem);
                intent.setClass(VMActivityDiagDetailedAnswer.this, VMActivityDiagCreatAnswer.class);
                intent.putExtra("IsQuestionEdit", true);
                intent.putExtra(QuestionId, mOLSocialQuestionQueryItemId);
                startActivityForResult(intent, REQ_EDIT);
            }
        });


        // Rounding as a circle takes over from the corner radius, so the portrait is drawn round.
        RoundingParams rpRound = RoundingParams.fromCornersRadius(5f);
        rpRound.setRoundAsCircle(true);
        iv_user_portrait.getHierarchy().setRoundingParams(rpRound);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_answer_destailed);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isMessage = intent.getBooleanExtra("IsMassage", false);
            mOLSocialAnswerQueryItem = intent.getParcelableExtra(AnswerQueryItem);
            mOLSocialQuestionQueryItemId = intent.getIntExtra(QuestionId, 0);
            questionId = intent.getIntExtra(QuestionQueryItemID, 0);//问题的id
            answerId = intent.getIntExtra(QuestionAnswerItemID, 0);//答案的id
        } else {
            isMessage = savedInstanceState.getBoolean("IsMassage", false);
            mOLSocialAnswerQueryItem = savedInstanceState.getParcelable(AnswerQueryItem);
            mOLSocialQuestionQueryItemId = savedInstanceState.getInt(QuestionId);
            answerId = savedInstanceState.getInt(QuestionAnswerItemID, 0);
            questionId = savedInstanceState.getInt(QuestionQueryItemID, 0);
        }
        ONCREATE_REL_CNT++;
        buildView();
        // Only when no answer object was passed in and a question id is known is the question
        // fetched; the delegate then looks up answerId in its answers.
        if (mOLSocialAnswerQueryItem == null) {
            if (questionId != 0) {
                OLMgrCtrl.GetCtrl().mMgrSocialQA.getItem(questionId, myIOSocialQAGetItemsDelegate);
            }
        }
        // Loads the signed-in owner so updateView can compare owner ids; on error myModle keeps
        // its initial value and nothing is redrawn.
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(0, new IOHomePageGetOwnerInfoDelegate() {
            @Override
            public void onSuccess(OLOwnerModelExtend ownerModel) {
                myModle = ownerModel;
                updateView();
            }

            @Override
            public void onError(String errMsg) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the increment in onCreate; mIsDied records that the activity has been
        // destroyed.
        ONCREATE_REL_CNT--;
        this.mIsDied = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (isMessage) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), VMActivityDiagDetailedQuestion.class);
                intent.putExtra(QuestionQueryItemID, questionId);
                intent.putExtra(QuestionAnswerItemID, answerId);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit is passed up with RESULT_OK and this screen finishes, so the screen
        // below sees the change instead of a stale copy of the answer.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_EDIT:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the same five values that onCreate reads back when savedInstanceState is
        // non-null.
        savedInstanceState.putParcelable(AnswerQueryItem, mOLSocialAnswerQueryItem);
        savedInstanceState.putInt(QuestionId, mOLSocialQuestionQueryItemId);
        savedInstanceState.putInt(QuestionQueryItemID, questionId);
        savedInstanceState.putInt(QuestionAnswerItemID, answerId);
        savedInstanceState.putBoolean("IsMassage", isMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isMessage) {
            updateView();
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), VMActivityDiagDetailedQuestion.class);
            intent.putExtra("IsMassage", true);
            intent.putExtra(QuestionQueryItemID, questionId);
            intent.putExtra(QuestionAnswerItemID, answerId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fills every view from mOLSocialAnswerQueryItem and myModle; it can run several times (from
     * onResume and both callbacks), so each run resets visibility, text and lists.
     */
    public void updateView() {
        // Hidden before the null check, so the spinner also disappears when no answer could be
        // found.
        mSearchingProgress.setVisibility(View.GONE);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (mOLSocialAnswerQueryItem == null) return;

        // Visibility is only set once an owner id is known: shown when the viewer wrote the
        // answer, hidden otherwise.
        if (myModle.getOwnerId() != null) {
            if (myModle.getOwnerId().equals(mOLSocialAnswerQueryItem.owner_id)) {
                Ry_Editquestion.setVisibility(View.VISIBLE);//答案作者和用户相同,可编辑
            } else {
                Ry_Editquestion.setVisibility(View.GONE);//答案作者和用户不同,不可编辑
            }
        }

        String qa_text = mOLSocialAnswerQueryItem.content;
        int languageType = StaticTools.getLanguageType(this);
        // When StaticTools.getLanguageType returns 2, the text goes through
        // ZhConverterUtil.toTraditional; the "" + prefix turns a null content into the text "null"
        // instead of failing.
        if (languageType == 2) {
            tv_answer.setText(ZhConverterUtil.toTraditional("" + qa_text));
        } else {
            tv_answer.setText("" + qa_text);
        }


        // The nickname is used when present; with a null logon name a masked tag is built from the
        // MD5 of the answer id; with an empty nickname the logon name is masked. Example: logon
        // name "driver" with no nickname gives "d***r".
        String owner_logon_name = mOLSocialAnswerQueryItem.owner_nickname;
        if (mOLSocialAnswerQueryItem.owner_logon_name == null) {//按id
            String md5 = StaticTools.md5("" + mOLSocialAnswerQueryItem.id);
            owner_logon_name = md5.substring(0, 1) + "***" + md5.substring(md5.length() - 1, md5.length());
        } else {//按用户名
            if (owner_logon_name == null || owner_logon_name.equals("") || owner_logon_name.length() == 0) {
                owner_logon_name = mOLSocialAnswerQueryItem.owner_logon_name;
                owner_logon_name = owner_logon_name.substring(0, 1) + "***" + owner_logon_name.substring(owner_logon_name.length() - 1, owner_logon_name.length());
            }
        }
        tv_username.setText(owner_logon_name);
        // The circle badge's background is chosen from the hash of the name's first character, so
        // the same initial always gets the same color.
        userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(owner_logon_name.substring(0, 1).hashCode()));
        userNameTv.setText(owner_logon_name.substring(0, 1));

        Date create_time = mOLSocialAnswerQueryItem.create_time;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String distLastUpdateTimeDate = "2016-12-06";
        Date finalToDate = null;
        try {
            finalToDate = df.parse(distLastUpdateTimeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Answers created on or before the fixed cutoff date parsed above show the archived string
        // instead of their date; later ones show yyyy-MM-dd.
        if (create_time.getTime() <= finalToDate.getTime()) {
            tv_creatTime.setText(getResources().getString(R.string.guidang));
        } else {
            String creatTimeString = format.format(create_time);
            tv_creatTime.setText(creatTimeString);
        }
        // 60 * 60 * 24 * 1000 is 86,400,000 ms, one day; answers older than that have the edit
        // button hidden even for their author.
        if (create_time.getTime() <= new Date().getTime() - 60 * 60 * 24 * 1000) {
            Ry_Editquestion.setVisibility(View.GONE);//隐藏可编辑
        }

        String url = mOLSocialAnswerQueryItem.owner_avatar_url;
        // A null or empty avatar URL hides the portrait view entirely.
        if (url == null || url.equals("")) {
            iv_user_portrait.setVisibility(View.GONE);
        } else {
            iv_user_portrait.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(url);
            iv_user_portrait.setImageURI(uri);
        }


        // mAttachments refers to the answer's own attachment list, so later removals through the
        // holders change that answer's list as well; both filtered lists are rebuilt before the
        // adapters are notified.
        mAttachments = mOLSocialAnswerQueryItem.attachments;
        mAttachmentsPicAdapter.updatePicList();
        mAttachmentsReportAdapter.updateReportList();
        mAttachmentsPicAdapter.notifyDataSetChanged();
        mAttachmentsReportAdapter.notifyDataSetChanged();

        // The portrait opens the author's homepage by owner id for signed-in users; anyone else is
        // sent to the login screen.
        iv_user_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedAnswer.this, ActivityPersonalHomepage.class);
                    intent.putExtra("ownerId", mOLSocialAnswerQueryItem.owner_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedAnswer.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });
    }

    public class MyIOSocialQAGetItemsDelegate implements IOSocialQAGetItemsDelegate {
        public MyIOSocialQAGetItemsDelegate() {
        }

        @Override
        public void onSuccess(List<OLSocialQuestionQueryItem> items) {
            if (items != null && items.size() > 0) {
                mOLSocialQuestionQueryItem = items.get(0);
                List<OLSocialAnswerQueryItem> mAnswerList = new ArrayList<>();
                mAnswerList = mOLSocialQuestionQueryItem.answers;
                // If several answers share answerId the last one wins; if none match, the answer
                // stays null and updateView returns early.
                for (int i = 0; i < mAnswerList.size(); i++) {
                    if (mAnswerList.get(i).id == answerId) {
                        mOLSocialAnswerQueryItem = mAnswerList.get(i);
                    }
                }
                updateView();
            }
        }

        @Override
        public void onError(String errMsg) {
        }
    }

    /**
     * Title bar back button; same flow as the back key, but also sets "IsMassage" on the question
     * screen's intent.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isMessage) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), VMActivityDiagDetailedQuestion.class);
                intent.putExtra("IsMassage", true);
                intent.putExtra(QuestionQueryItemID, questionId);
                intent.putExtra(QuestionAnswerItemID, answerId);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /* 图 */
    public class AttachmentsPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filtered copy holding only type 3 attachments; rebuilt by updatePicList and read by both
         * the bind step and the picture click handler.
         */
        private List<OLSocialAttachment> mAttachmentsPic = new ArrayList<>();
        private MyOnItemClickListener itemClickListener;

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentsPicHolder(
                    LayoutInflater.from(VMActivityDiagDetailedAnswer.this).inflate(R.layout.item_diag_attachment, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final AttachmentsPicHolder myHolder = (AttachmentsPicHolder) holder;
            myHolder.updateView(mAttachmentsPic.get(position));
            // The listener reads getLayoutPosition at click time rather than the bound position,
            // so the index reflects the item's current place in the list.
            if (itemClickListener != null) {
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.OnItemClickListener(myHolder.itemView, myHolder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (mAttachments == null) return 0;
            int count = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getAttachmentType() == 3) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Clears first, so a null mAttachments leaves an empty list and the grid shows nothing.
         */
        public void updatePicList() {
            mAttachmentsPic.clear();
            if (mAttachments == null) {
                return;
            }
            {
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (mAttachments.size() > 0) {
                        if (mAttachments.get(i).getAttachmentType() == 3) {
                            mAttachmentsPic.add(mAttachments.get(i));

                        }
                    }
                }
            }
        }
    }


    /* 报告 */
    public class AttachmentsReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Filtered copy holding only type 8 attachments, kept in step with mAttachments the same
         * way as the picture list.
         */
        private List<OLSocialAttachment> mAttachmentsReport = new ArrayList<>();
        private MyOnItemClickListener itemClickListener;

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentsReportHolder(
                    LayoutInflater.from(VMActivityDiagDetailedAnswer.this).inflate(R.layout.item_diag_attachment_report, parent, false));
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final AttachmentsReportHolder myHolder = (AttachmentsReportHolder) holder;
            myHolder.updateView(mAttachmentsReport.get(position));
            if (itemClickListener != null) {
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.OnItemClickListener(myHolder.itemView, myHolder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Same counting rule as the picture adapter, but for type 8 entries.
            if (mAttachments == null) return 0;
            int count = 0;
            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getAttachmentType() == 8) {
                    count++;
                }
            }

            return count;
        }

        /**
         * Rebuilds the report list in the same order the attachments appear in mAttachments.
         */
        public void updateReportList() {
            mAttachmentsReport.clear();
            if (mAttachments == null) {
                return;
            }

            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.size() > 0) {
                    if (mAttachments.get(i).getAttachmentType() == 8) {
                        mAttachmentsReport.add(mAttachments.get(i));
                    }
                }
            }
        }
    }

    public class AttachmentsPicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView draweeView;
        private ImageView iv_del;

        /**
         * The delete icon is hidden as soon as the holder is created, so this screen shows
         * attachments read-only.
         */
        public AttachmentsPicHolder(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.iv_attachment);
            iv_del = itemView.findViewById(R.id.iv_del);
            iv_del.setVisibility(View.GONE);
        }

        public void updateView(final OLSocialAttachment olSocialAttachment) {
            // The thumbnail URI is the attachment content with "!50" appended, while a click on
            // the picture passes the plain content to the full image screen.
            Uri uri = Uri.parse(olSocialAttachment.getContent() + "!50");
            draweeView.setImageURI(uri);


            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the attachment from the shared list and rebuilds only the picture
                    // grid.
                    mAttachments.remove(olSocialAttachment);
                    mAttachmentsPicAdapter.updatePicList();
                    mAttachmentsPicAdapter.notifyDataSetChanged();
                }
            });
        }

    }


    /**
     * Click callback shared by both adapters, given the clicked item view and its position in the
     * filtered list.
     */
    public interface MyOnItemClickListener {
        void OnItemClickListener(View view, int position);
    }


    public class AttachmentsReportHolder extends RecyclerView.ViewHolder {
        private ImageView iv_del;
        private RelativeLayout ry_report;

        /**
         * Same read-only setup as the picture holder: the delete icon starts hidden.
         */
        public AttachmentsReportHolder(View itemView) {
            super(itemView);
            ry_report = (RelativeLayout) itemView.findViewById(R.id.ry_report);
            iv_del = itemView.findViewById(R.id.iv_del);
            iv_del.setVisibility(View.GONE);
        }

        /**
         * Binds no visible data for the report; only the delete handler is attached, which removes
         * the attachment from the shared list and refreshes the report grid.
         */
        public void updateView(final OLSocialAttachment olSocialAttachment) {
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAttachments.remove(olSocialAttachment);
                    mAttachmentsReportAdapter.updateReportList();
                    mAttachmentsReportAdapter.notifyDataSetChanged();
                }
            });
        }

    }

}
