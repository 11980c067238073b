/*
 * Screen for writing a new diagnosis question or editing a stored one: the user enters a title,
 * attaches photos (from the camera or the gallery) and diagnosis reports, then submits through
 * mMgrSocialQA. Every attachment lives in one list, mAttachments. Two grid adapters filter it by
 * attachment type (3 for pictures, 8 for reports), and the add, delete, restore and edit paths all
 * change it. In edit mode onCreate fetches the question by id unless it was restored, and
 * updateView swaps in the question's title and attachment list. The submit reports back through
 * this activity's IOSocialQABaseDelegate methods: rate and finish callbacks post messages to
 * MainHandler, which drives the progress dialog, and onTotalFinish or onError clears the isCommit
 * flag that blocks a second submit.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.FullyGridLayoutManager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQABaseDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialBaseResult;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionCommitItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is passed as the delegate to commitQuestion and
 * updateQuestionContentAndAttachments, so the four callbacks below receive the submit's outcome.
 */
public class VMActivityDiagCreatQuestion extends BaseActivity implements IOSocialQABaseDelegate {

    /**
     * Key for both the intent extra and the saved state; the next two keys are used only in the
     * saved-instance Bundle.
     */
    public static final String IsQuestionEdit = "IsQuestionEdit";
    public static final String QuestionQueryItem = "QuestionQueryItem";
    public static final String AttachmentList = "AttachmentList";
    /**
     * A value of 0, set by the constructor and the default for the extra, marks a new question, so
     * onCreate skips the fetch.
     */
    public int questionId;

    /**
     * Stays null until it is restored from saved state or set by the fetch delegate; while it is
     * null, OnClickRBtn refuses edit-mode submits.
     */
    private OLSocialQuestionQueryItem mOLSocialQuestionQueryItem;//更新需要用
    /**
     * When true, updateView takes the title and attachments from the fetched question, and submit
     * calls the update API instead of commit.
     */
    private Boolean isEdit = false;

    /**
     * Request codes for startActivityForResult; these two and Result_Type_Report must differ so
     * onActivityResult can tell camera, gallery and report results apart.
     */
    private static final int PHOTO_WITH_CAMERA = 666;
    private static final int PHOTO_WITH_PhotoGraph = 667;

    private ControlTitleView mNaviBar;
    /**
     * Refilled on each submit: title, content, type and a fresh copy of the attachments are set
     * just before the call.
     */
    private OLSocialQuestionCommitItem mOLSocialQuestionCommitItem;
    private EditText mEtQuestionTittle;
    private RelativeLayout ry_photo;
    private RelativeLayout ry_addphoto;
    private RelativeLayout ry_report;
    private RecyclerView mRvAttachmentsPic;
    private RecyclerView mRvAttachmentsReport;
    private AttachmentsPicAdapter mAttachmentsPicAdapter;
    private AttachmentsReportAdapter mAttachmentsReportAdapter;
    /**
     * The one list that both adapters, the delete buttons and submit all read; it is replaced as a
     * whole on restore and by updateView in edit mode.
     */
    private ArrayList<OLSocialAttachment> mAttachments = new ArrayList<OLSocialAttachment>();
    /**
     * True from a submit until onTotalFinish or onError; OnClickRBtn returns early while it is
     * set.
     */
    private Boolean isCommit;
    /**
     * Target path for the camera shot, chosen before the camera starts and read back in
     * onActivityResult; it is kept in the saved state so a recreated activity still knows it. A
     * gallery result also overwrites it.
     */
    private String mSavePhotoPath = "";

    public VMActivityDiagCreatQuestion() {
        questionId = 0;
        isCommit = false;
    }

    /**
     * Turns messages posted by the delegate callbacks into progress dialog changes, so those
     * callbacks reach the dialog only through mHandler.
     */
    public class MainHandler extends MyHandler {

        public MainHandler(BaseActivity mCtx) {
            super(mCtx);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI: {
                    closeProgress();
                }
                break;
                case UPDATE_Press: {
                    Bundle b = msg.getData();
                    // Reads the percent packed by onStepRate; for example, 25 shows the upload
                    // label followed by 25%.
                    int progress = b.getInt("position", 0);
                    setProgressText(getResources().getString(R.string.VMDiag_QA_upload) + progress + "%");
                }
                break;
            }
        }

    }

    /**
     * Message codes shared by MainHandler and the delegate callbacks that post to it.
     */
    private final int UPDATE_UI = 1;
    private final int UPDATE_Press = 2;

    private Handler mHandler = new MainHandler(this);

    /**
     * Returns the raw list, so callers cast each element back to OLSocialAttachment.
     */
    private ArrayList getAttachments() {
        return mAttachments;
    }

    /**
     * Runs when the whole submit is done: it posts UPDATE_UI to close the dialog, returns
     * RESULT_OK to the caller and closes the screen.
     */
    @Override
    public void onTotalFinish(OLSocialBaseResult result) {
        StaticTools.ShowToast(getResources().getString(R.string.VMDiag_QA_Question_success), 0);
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
        setResult(RESULT_OK);
        VMActivityDiagCreatQuestion.this.finish();
        isCommit = false;
    }

    @Override
    public void onStepRate(String step, long done, long total) {
        // The multiply is done in long before the divide so large byte counts stay in range; for
        // example, done 512 of total 2048 gives 51200 / 2048 = 25.
        long m = done * 100;
        long n = total;
        int progress = (int) (m / n );
        Message msg = new Message();
        msg.what = UPDATE_Press;
        // The percent travels in the message Bundle under "position", the key MainHandler reads
        // with default 0.
        Bundle b = new Bundle();
        b.putInt("position", progress);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStepFinish(String step) {
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onError(String err) {
        StaticTools.ShowToast(err, 0);
        closeProgress();
        isCommit = false;
    }

    /**
     * Looks up the views, wires the click handlers and creates both adapters; onCreate must call
     * it before updateView or any adapter refresh, since those use the adapters made here.
     */
    public void buildView() {

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickRBtn());
        // Starts empty; OnClickRBtn fills it at submit time.
        mOLSocialQuestionCommitItem = new OLSocialQuestionCommitItem();
        mEtQuestionTittle = (EditText) findViewById(R.id.et_question_tittle);
        ry_photo = (RelativeLayout) findViewById(R.id.ry_photo);
        ry_addphoto = (RelativeLayout) findViewById(R.id.ry_addphoto);
        ry_report = (RelativeLayout) findViewById(R.id.ry_report);
        ry_photo.setOnClickListener(new PhotoGraphClick());
        ry_addphoto.setOnClickListener(new OpeanGalleryClick());
        ry_report.setOnClickListener(new GetReportClick());
        mRvAttachmentsPic = (RecyclerView) findViewById(R.id.rv_attachments_pic);
        mRvAttachmentsReport = (RecyclerView) findViewById(R.id.rv_attachments_Report);
        // Making the title field focusable and requesting focus first gives the delayed
        // showSoftInput a focused view to target.
        mEtQuestionTittle.setFocusable(true);
        mEtQuestionTittle.setFocusableInTouchMode(true);
        mEtQuestionTittle.requestFocus();
        // The keyboard request waits until the edit field has taken focus inside a window that is
        // showing. It runs on the UI thread, through mHandler, as it touches the views.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) VMActivityDiagCreatQuestion.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(getEtQuestionTittle(), 0);
                getEtQuestionTittle().setSelection(getEtQuestionTittle().getText().length());//光标移到所有数字之后
            }
        }, 200); // 延时一定时间显示键盘
        FullyGridLayoutManager gridLayoutManagerPic;
        FullyGridLayoutManager gridLayoutManagerReport;
        // Each grid gets three columns, or two in landscape.
        gridLayoutManagerPic = new FullyGridLayoutManager(this, 3);
        gridLayoutManagerReport = new FullyGridLayoutManager(this, 3);

        if (isLandScreen()) {
            gridLayoutManagerPic = new FullyGridLayoutManager(this, 2);
            gridLayoutManagerReport = new FullyGridLayoutManager(this, 2);
        }
        mRvAttachmentsPic.setLayoutManager(gridLayoutManagerPic);
        mRvAttachmentsReport.setLayoutManager(gridLayoutManagerReport);
        mAttachmentsPicAdapter = new AttachmentsPicAdapter();
        mRvAttachmentsPic.setAdapter(mAttachmentsPicAdapter);
        mAttachmentsReportAdapter = new AttachmentsReportAdapter();
        mRvAttachmentsReport.setAdapter(mAttachmentsReportAdapter);
        mAttachmentsPicAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                Intent it = new Intent();
                it.setClass(VMActivityDiagCreatQuestion.this, VMActivityDiagShowImage.class);
                OLSocialAttachment item = mAttachmentsPicAdapter.mAttachmentsPic.get(position);
                String url = item.getContent();
                if (url == null) {
                    url = "file://" + item.getFilepath();
                }
                it.putExtra(VMActivityDiagShowImage.PicUrl, url);
                startActivity(it);
            }
        });
        mAttachmentsReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                // A report opens in one of two viewers depending on report_type: 2 goes to
                // VMActivityDiagReportTrace and any other value to VMActivityDiagReportMode. Each
                // viewer takes its own extra key names, and both are opened in add mode.
                OLUuid selVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();//当前车辆uuid
                String tag = mAttachmentsReportAdapter.mAttachmentsReport.get(position).getContent();
                OLUuid reportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(tag);//报告uuid
                int reportType = mAttachmentsReportAdapter.mAttachmentsReport.get(position).getReport_type();
                Intent it = new Intent();
                if (reportType == 2) {
                    it.setClass(VMActivityDiagCreatQuestion.this, VMActivityDiagReportTrace.class);
                    it.putExtra("ReqParamVehicleUuid", selVehicleUuid);
                    it.putExtra("ReqParamReportUuid", reportUuid);
                    it.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
                } else {
                    it.setClass(VMActivityDiagCreatQuestion.this, VMActivityDiagReportMode.class);
                    it.putExtra("ReqVehicleUuid", selVehicleUuid);
                    it.putExtra("ReqReportUuid", reportUuid);
                    it.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
                }
                startActivity(it);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_diag_crate_question);
        // A fresh start reads the intent extras; a recreation takes everything from the saved
        // Bundle, including the attachment list and the pending photo path.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            questionId = i.getIntExtra("QuestionQueryItemID", 0);
            isEdit = i.getBooleanExtra(IsQuestionEdit, false);
            mReportUuid = i.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
            mReportType = i.getIntExtra(VMActivityDiagQAAddReport.ReportType, 0);
        } else {
            mOLSocialQuestionQueryItem = savedInstanceState.getParcelable(QuestionQueryItem);
            questionId = savedInstanceState.getInt("QuestionQueryItemID", 0);
            isEdit = savedInstanceState.getBoolean(IsQuestionEdit);
            mAttachments = savedInstanceState.getParcelableArrayList(AttachmentList);
            mReportUuid = savedInstanceState.getString("ReportUuid");
            mReportType = savedInstanceState.getInt("ReportType", 0);
            mSavePhotoPath = savedInstanceState.getString("SavedPhotoPath", "");
        }

        buildView();

        // A restored question or a new one (id 0) can be drawn at once; otherwise the stored
        // question is fetched, and the delegate calls updateView when it arrives.
        if (mOLSocialQuestionQueryItem != null || questionId == 0) {
            updateView();
        } else {
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItem(questionId, myIOSocialQAGetItemsDelegate);
        }
        // A null or empty uuid means no report was passed in. A restored list already holds it.
        if (savedInstanceState == null && mReportUuid != null && !mReportUuid.equals("")) {
            // Builds a type 8 report attachment from the uuid passed in and refreshes both grids.
            OLSocialAttachment attachment = new OLSocialAttachment();
            attachment.setReport_type(mReportType);
            attachment.setAttachmentType(8);
            attachment.setContent(mReportUuid);
            mAttachments.add(attachment);
            mAttachmentsPicAdapter.updatePicList();
            mAttachmentsPicAdapter.notifyDataSetChanged();
            mAttachmentsReportAdapter.updateReportList();
            mAttachmentsReportAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(QuestionQueryItem, mOLSocialQuestionQueryItem);
        savedInstanceState.putInt("QuestionQueryItemID", questionId);
        savedInstanceState.putBoolean(IsQuestionEdit, isEdit);
        savedInstanceState.putParcelableArrayList(AttachmentList, mAttachments);
        savedInstanceState.putString("ReportUuid", mReportUuid);
        savedInstanceState.putInt("ReportType", mReportType);
        savedInstanceState.putString("SavedPhotoPath", mSavePhotoPath);
    }

    /**
     * In edit mode this swaps mAttachments for the fetched question's list and fills in the title.
     * In both modes it rebuilds the filtered lists before notifying, since each adapter's
     * getItemCount counts mAttachments while its binding reads the filtered list.
     */
    public void updateView() {
        if (isEdit) {
            mOLSocialQuestionCommitItem = new OLSocialQuestionCommitItem();
            mAttachments = (ArrayList<OLSocialAttachment>) mOLSocialQuestionQueryItem.getAttachments();
            mEtQuestionTittle.setText(mOLSocialQuestionQueryItem.getTitle());
        }
        mAttachmentsPicAdapter.updatePicList();
        mAttachmentsPicAdapter.notifyDataSetChanged();
        mAttachmentsReportAdapter.updateReportList();
        mAttachmentsReportAdapter.notifyDataSetChanged();
    }

    /**
     * The back button closes the screen without calling setResult, so the caller gets the default
     * RESULT_CANCELED.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private EditText getEtQuestionTittle() {
        return mEtQuestionTittle;
    }

    private AttachmentsPicAdapter getAttachmentsPicAdapter() {
        return mAttachmentsPicAdapter;
    }

    private AttachmentsReportAdapter getAttachmentsReportAdapter() {
        return mAttachmentsReportAdapter;
    }

    /**
     * Callback for the single-question fetch started in onCreate; only the first returned item is
     * used, and a null or empty list leaves the screen unchanged.
     */
    public class MyIOSocialQAGetItemsDelegate implements IOSocialQAGetItemsDelegate {

        @Override
        public void onSuccess(List<OLSocialQuestionQueryItem> qaItems) {
            if (qaItems != null && qaItems.size() > 0) {
                mOLSocialQuestionQueryItem = qaItems.get(0);
                // Attachments added while the question loaded (a report passed in, a photo) follow
                // the stored ones, as updateView puts the question's list in place of mAttachments.
                mOLSocialQuestionQueryItem.getAttachments().addAll(mAttachments);
                updateView();
            }
        }

        @Override
        public void onError(String error) {
            // After a failed fetch the question stays null, so OnClickRBtn refuses edit-mode
            // submits.
            StaticTools.ShowToast(error, 0);
        }
    }

    private MyIOSocialQAGetItemsDelegate myIOSocialQAGetItemsDelegate = new MyIOSocialQAGetItemsDelegate();

    private OLSocialQuestionQueryItem getOLSocialQuestionQueryItem() {
        return mOLSocialQuestionQueryItem;
    }

    private void setOLSocialQuestionQueryItem(OLSocialQuestionQueryItem item) {
        mOLSocialQuestionQueryItem = item;
    }

    private Boolean getIsEdit() {
        return isEdit;
    }

    private Boolean getIsCommit() {
        return isCommit;
    }

    private void setIsCommit(Boolean commit) {
        isCommit = commit;
    }

    private OLSocialQuestionCommitItem getOLSocialQuestionCommitItem() {
        return mOLSocialQuestionCommitItem;
    }

    /**
     * Submit button: it checks the title, guards against a second submit, then fills the commit
     * item and calls update or commit with this activity as the delegate.
     */
    public class OnClickRBtn extends NoDoubleClickListener {
        @Override
        public void onClick(View v) {
            String title = getEtQuestionTittle().getText().toString();

            // Each length rule has its own prompt: empty, under 10 and over 512 characters. For
            // example, a 9-character title is refused and a 10-character one passes.
            if (title == null || title.length() == 0) {
                StaticTools.ShowToast(R.string.VMDiag_QA_Question_tittle_Point, 0);
                return;
            } else if (title.length() < 10) {
                StaticTools.ShowToast(R.string.VMDiag_QA_Answer_tittle_word_number_short, 0);
                return;
            } else if (title.length() > 512) {
                StaticTools.ShowToast(R.string.VMDiag_QA_Question_tittle_word_number, 0);
                return;
            }

            // Edit mode sends under the stored question's id, so it needs the question, whose
            // fetch may have failed or not come back yet.
            if (getIsEdit() && getOLSocialQuestionQueryItem() == null) {
                StaticTools.ShowToast(R.string.Obd2L_OLI_Ret_failed, 0);
                return;
            }

            // Ignores the click while an earlier submit is still running; onTotalFinish or onError
            // clears the flag.
            if (getIsCommit()) {
                return;
            }

            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("qa", "info_public");

            setIsCommit(true);

            title = getEtQuestionTittle().getText().toString();

            if (true) {
                getOLSocialQuestionCommitItem().setTitle(title);
                // The content is a single space, so only the title carries text.
                getOLSocialQuestionCommitItem().setContent(" ");
                getOLSocialQuestionCommitItem().setQuestionType(StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT);

                String t = getAttachments().size() + "";

                // Clearing first stops a retry after an error from adding the same attachments
                // twice.
                getOLSocialQuestionCommitItem().clearAttachment();
                for (int i = 0; i < getAttachments().size(); i++) {
                    getOLSocialQuestionCommitItem().addAttachment((OLSocialAttachment) getAttachments().get(i));
                }
                if (getIsEdit()) {
                    // Updates are sent under the fetched question's id, which was checked to be
                    // non-null above.
                    getOLSocialQuestionCommitItem().setQuestionID(getOLSocialQuestionQueryItem().getId());
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.updateQuestionContentAndAttachments(getOLSocialQuestionCommitItem(),
                            VMActivityDiagCreatQuestion.this);
                } else {
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.commitQuestion(getOLSocialQuestionCommitItem(), VMActivityDiagCreatQuestion.this);
                }
                // The progress dialog opens after the call starts; its text then changes to the
                // percent as onStepRate messages arrive.
                showProgress(R.string.listview_loading);
                setProgressText(getResources().getString(R.string.VMDiag_QA_Question));
            }
        }
    }

    /**
     * Handles the results of the three pickers; any result other than RESULT_OK, such as a
     * cancelled camera, adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_WITH_CAMERA) {
                // The camera wrote to the mSavePhotoPath chosen in goGetPhotoFromCamera, so a type
                // 3 attachment only needs to record that path.
                OLSocialAttachment attachment = new OLSocialAttachment();
                attachment.setAttachmentType(3);
                attachment.setFilepath(mSavePhotoPath);
                attachment.setReport_type(0);
                getAttachments().add(attachment);
                getAttachmentsPicAdapter().updatePicList();
                getAttachmentsPicAdapter().notifyDataSetChanged();
            } else if (requestCode == PHOTO_WITH_PhotoGraph) {
                // A gallery result carries a content URI, which StaticTools.getRealFilePath turns
                // into a file path for the attachment.
                mSavePhotoPath = StaticTools.getRealFilePath(VMActivityDiagCreatQuestion.this, data.getData());
                OLSocialAttachment attachment = new OLSocialAttachment();
                attachment.setReport_type(0);
                attachment.setAttachmentType(3);
                attachment.setFilepath(mSavePhotoPath);
                getAttachments().add(attachment);
                getAttachmentsPicAdapter().updatePicList();
                getAttachmentsPicAdapter().notifyDataSetChanged();
            } else if (requestCode == Result_Type_Report) {
                Intent it = new Intent();
                // The report picker returns the uuid and report type in its result extras, under
                // VMActivityDiagQAAddReport's keys.
                String reportUuid = data.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
                int reportType = data.getIntExtra(VMActivityDiagQAAddReport.ReportType, 0);
                OLSocialAttachment attachment = new OLSocialAttachment();
                attachment.setReport_type(reportType);
                attachment.setAttachmentType(8);
                attachment.setContent(reportUuid);
                getAttachments().add(attachment);
                getAttachmentsReportAdapter().updateReportList();
                getAttachmentsReportAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Report handed in by the caller through the intent; a null or empty uuid means there is none.
     */
    private String mReportUuid = "";
    private int mReportType = 0;
    /**
     * Request code for the report picker.
     */
    private static final int Result_Type_Report = 668;

    /**
     * Opens the report picker; its choice comes back to onActivityResult under Result_Type_Report.
     */
    public class GetReportClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent it = new Intent(VMActivityDiagCreatQuestion.this, VMActivityDiagQAAddReport.class);
            startActivityForResult(it, Result_Type_Report);
        }
    }

    /**
     * Camera button: asks for the camera permission before taking a photo.
     */
    public class PhotoGraphClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermission();
        }
    }

    /**
     * Gallery button: goes through requestPhotoPermission, which opens the picker with no
     * permission request.
     */
    public class OpeanGalleryClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPhotoPermission();
        }
    }

    /**
     * Requests CAMERA through StaticTools.selfPermission, passing the feature and reason strings.
     * Only a full grant starts the camera; a permanent denial sends the user to the permission
     * settings, and every other outcome just shows a toast.
     */
    public void requestPermission() {
        StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(VMActivityDiagCreatQuestion.this, permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            goGetPhotoFromCamera();
                        } else {
                            ToastUtils.show("获取权限成功，部分权限未正常授予");
                        }

                    }
                }, false, getResources().getString(R.string.function8), getResources().getString(R.string.permissions8),
                Manifest.permission.CAMERA);
    }

    public void requestPhotoPermission() {
        goGetPhotoFromGallery();
    }

    private void goGetPhotoFromCamera() {
        // At most six pictures: when the picture grid already holds six, the camera is not opened.
        if (getAttachmentsPicAdapter().mAttachmentsPic.size() >= 6) {
            StaticTools.ShowToast(getResources().getString(R.string.AddPictureLimit), 0);
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        File f;
        // For example, with image1.png and image2.png already present, the loop stops at
        // image3.png.
        int im = 0;
        // pick the first unused file name under the work directory
        do {
            im++;
            f = new File(StaticUtil.GetWorkPath(this) + "/pic", "image" + im + ".png");
        } while (f.exists());
        // Creates the pic directory if it is missing, so the camera app has somewhere to write.
        f.getParentFile().mkdirs();
        mSavePhotoPath = f.getPath();
        Intent intent1 = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // A content URI from the FileProvider (authority is the package name plus .fileprovider),
        // together with read and write grants, lets the camera app write to this path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mSavePhotoPath));
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent1, PHOTO_WITH_CAMERA);
    }

    private void goGetPhotoFromGallery() {
        // Picks from the shared image store; the chosen image comes back as a URI in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_WITH_PhotoGraph);
    }

    /**
     * Grid of type 8 attachments. mAttachmentsReport is a filtered copy rebuilt by
     * updateReportList, and callers must rebuild it before notifyDataSetChanged, because
     * getItemCount counts mAttachments directly while binding reads the copy.
     */
    public class AttachmentsReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OLSocialAttachment> mAttachmentsReport = new ArrayList<OLSocialAttachment>();
        private MyOnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            int size = 0;
            if (getAttachments() != null) {
                for (int i = 0; i < getAttachments().size(); i++) {
                    if (((OLSocialAttachment) getAttachments().get(i)).getAttachmentType() == 8) {
                        size++;
                    }
                }
            }
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AttachmentsReportHolder holder = (AttachmentsReportHolder) viewHolder;
            holder.updateView(mAttachmentsReport.get(i));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses getLayoutPosition at click time rather than the bound index, so the
                        // position stays correct after items move.
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AttachmentsReportHolder(LayoutInflater.from(VMActivityDiagCreatQuestion.this).inflate(
                    R.layout.item_diag_attachment_report, viewGroup, false));
        }

        /**
         * Rebuilds the filtered list in mAttachments order; the position passed to the click
         * listener indexes this list.
         */
        public void updateReportList() {
            mAttachmentsReport.clear();
            if (getAttachments() != null) {
                for (int i = 0; i < getAttachments().size(); i++) {
                    if (((OLSocialAttachment) getAttachments().get(i)).getAttachmentType() == 8) {
                        mAttachmentsReport.add((OLSocialAttachment) getAttachments().get(i));
                    }
                }
            }
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.itemClickListener = listener;
        }

    }

    /**
     * Same scheme as the report adapter, for type 3 attachments, with mAttachmentsPic holding the
     * filtered copy.
     */
    public class AttachmentsPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OLSocialAttachment> mAttachmentsPic = new ArrayList<OLSocialAttachment>();

        @Override
        public int getItemCount() {
            int size = 0;
            if (getAttachments() != null) {
                for (int i = 0; i < getAttachments().size(); i++) {
                    if (((OLSocialAttachment) getAttachments().get(i)).getAttachmentType() == 3) {
                        size++;
                    }
                }
            }
            return size;
        }

        private MyOnItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AttachmentsPicHolder holder = (AttachmentsPicHolder) viewHolder;
            holder.updateView(mAttachmentsPic.get(i));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AttachmentsPicHolder(LayoutInflater.from(VMActivityDiagCreatQuestion.this).inflate(
                    R.layout.item_diag_attachment, viewGroup, false));
        }

        /**
         * Its size is also the count checked against the six-picture limit before the camera
         * opens.
         */
        public void updatePicList() {
            mAttachmentsPic.clear();
            if (getAttachments() != null) {
                for (int i = 0; i < getAttachments().size(); i++) {
                    if (((OLSocialAttachment) getAttachments().get(i)).getAttachmentType() == 3) {
                        mAttachmentsPic.add((OLSocialAttachment) getAttachments().get(i));
                    }
                }
            }
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    /**
     * Report grid cell; its only action is delete.
     */
    public class AttachmentsReportHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry_report;
        private ImageView iv_del;

        public AttachmentsReportHolder(View view) {
            super(view);
            ry_report = (RelativeLayout) view.findViewById(R.id.ry_report);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
        }

        public void updateView(final OLSocialAttachment attachment) {
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) drops the first element equal to this attachment from
                    // the shared list, and then only the report grid is refreshed.
                    getAttachments().remove(attachment);
                    getAttachmentsReportAdapter().updateReportList();
                    getAttachmentsReportAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public class AttachmentsPicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView draweeView;
        private ImageView iv_del;


        public AttachmentsPicHolder(View view) {
            super(view);
            draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_attachment);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
        }

        public void updateView(final OLSocialAttachment attachment) {

            String tag = attachment.getContent();
            Uri uri = null;
            if (tag == null) {
                tag = "file://" + attachment.getFilepath();
            }
            uri = Uri.parse(tag);
            draweeView.setImageURI(uri);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAttachments().remove(attachment);
                    getAttachmentsPicAdapter().updatePicList();
                    getAttachmentsPicAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Click callback for grid items; position indexes the adapter's filtered list, not
     * mAttachments.
     */
    public interface MyOnItemClickListener {
        public void OnItemClickListener(View view, int position);
    }
}
