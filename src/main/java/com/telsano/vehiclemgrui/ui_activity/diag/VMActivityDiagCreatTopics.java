/*
 * Lets the user write a topic title, attach photos from the camera or the gallery and diagnostic
 * reports, and send it either as a new question or as an update to an existing one. All
 * attachments live in the shared list mAttachments, with type 3 for pictures and type 8 for
 * reports. Each adapter keeps its own filtered snapshot of that list, which must be rebuilt with
 * updatePicList or updateReportList before notifyDataSetChanged. onCreate reads the intent or the
 * saved state, then calls buildView to create the views and adapters, and only after that calls
 * updateView or starts the fetch of the question to edit. A send goes from OnClickRBtn to the
 * social QA manager, whose progress, step, completion and error callbacks reach the UI through
 * mHandler.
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
 * Implements IOSocialQABaseDelegate so the social QA manager can report upload progress, finished
 * steps, completion and errors back to this screen.
 */
public class VMActivityDiagCreatTopics extends BaseActivity implements IOSocialQABaseDelegate {
    /**
     * Bundle keys for the fetched question, the edit flag and the attachment list; IsQuestionEdit
     * is also read as an intent extra in onCreate.
     */
    public static final String QuestionQueryItem = "QuestionQueryItem";
    public static final String IsQuestionEdit = "IsQuestionEdit";
    public static final String AttachmentList = "AttachmentList";
    private EditText mEtQuestionTittle;
    private RelativeLayout ry_photo, ry_addphoto,ry_report;
    private ControlTitleView mNaviBar;
    /**
     * Created in buildView and created again in updateView in edit mode; its attachment list is
     * cleared and refilled from mAttachments on every send.
     */
    private OLSocialQuestionCommitItem mOLSocialQuestionCommitItem;
    private OLSocialQuestionQueryItem mOLSocialQuestionQueryItem;
    private AttachmentsPicAdapter mAttachmentsPicAdapter;
    private RecyclerView mRvAttachmentsPic,mRvAttachmentsReport;
    private AttachmentsReportAdapter mAttachmentsReportAdapter;
    /**
     * Holds every attachment, photos (type 3) and reports (type 8) together; both adapters count
     * from it and copy from it, and in edit mode updateView swaps it for the fetched question's
     * own list.
     */
    private ArrayList<OLSocialAttachment> mAttachments = new ArrayList<>();
    private Boolean isEdit = false;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and report results
     * apart.
     */
    private static final int PHOTO_WITH_CAMERA = 666;
    private static final int PHOTO_WITH_PhotoGraph = 667;
    private static final int Result_Type_Report = 668;
    private MyIOSocialQAGetItemsDelegate myIOSocialQAGetItemsDelegate = new MyIOSocialQAGetItemsDelegate();
    /**
     * Id of the question to edit; 0 means no question, and then onCreate does not fetch one.
     */
    public int questionId = 0;
    /**
     * Target file for the camera; it is kept in saved state because this activity can be recreated
     * while the camera app runs, and onActivityResult reads it after the photo is taken.
     */
    private String mSavePhotoPath = "";
    /**
     * Report type and uuid passed in through the intent; a non-empty uuid becomes a report
     * attachment on first creation.
     */
    private int mReportType = 0;
    private String mReportUuid = "";

    /**
     * Receives the question fetched in edit mode; only the first item of a non-empty list is used,
     * and a null or empty list leaves the screen unchanged.
     */
    public class MyIOSocialQAGetItemsDelegate implements IOSocialQAGetItemsDelegate{
        @Override
        public void onSuccess(List<OLSocialQuestionQueryItem> dataList) {
            if (dataList != null && dataList.size() > 0) {
                mOLSocialQuestionQueryItem = dataList.get(0);
                // Attachments added while the question loaded (a report passed in, a photo) follow
                // the stored ones, as updateView puts the item's list in place of mAttachments.
                mOLSocialQuestionQueryItem.getAttachments().addAll(mAttachments);
                updateView();
            }
        }
        @Override
        public void onError(String errorInfo) {
            StaticTools.ShowToast(errorInfo, 0);
        }
    }


    /**
     * Stops with a toast once the snapshot already holds six pictures. Otherwise it picks a free
     * file for the camera to write, remembers its path and starts the camera with a FileProvider
     * uri pointing at it.
     */
    private void goGetPhotoFromCamera() {
        if(mAttachmentsPicAdapter.mAttachmentsPic.size()>=6){
            String str = getResources().getString(R.string.AddPictureLimit);
            StaticTools.ShowToast(str, 0);
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        File file1 = null;
        int index = 0;
        // Finds the first unused name: if image1.png and image2.png already exist under the pic
        // folder, index ends at 3 and the photo goes to image3.png.
        do {
            ++index;
            file1 = new File(StaticUtil.GetWorkPath(this)+"/pic", "image"+index+".png");
        } while (file1.exists());

        // Creates the pic folder on first use so the camera app has a place to write the file.
        file1.getParentFile().mkdirs();
        mSavePhotoPath = file1.getPath();
        //指定使用照相机拍照,MediaStore.ACTION_IMAGE_CAPTURE =  "android.media.action.IMAGE_CAPTURE"
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority must be declared for getUriForFile to succeed; the grant flags let the camera
        // app write through the uri.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mSavePhotoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //将拍照结果保存至imageUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, PHOTO_WITH_CAMERA);
    }
    /**
     * Opens the system image picker on external images; the chosen uri comes back in
     * onActivityResult under PHOTO_WITH_PhotoGraph.
     */
    private void goGetPhotoFromGallery(){
        Intent intent = new Intent();
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_WITH_PhotoGraph);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_crate_question);
        // A fresh start reads its inputs from the intent; a recreation restores the same fields
        // from the bundle written by onSaveInstanceState, including the fetched question and the
        // attachment list.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            questionId = intent.getIntExtra("QuestionQueryItemID", 0);
            isEdit = intent.getBooleanExtra(IsQuestionEdit, false);
            // Null when the caller passes no report; the check below handles that case.
            mReportUuid = intent.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
            mReportType = intent.getIntExtra(VMActivityDiagQAAddReport.ReportType,0);
        } else {
            mOLSocialQuestionQueryItem = savedInstanceState.getParcelable(QuestionQueryItem);
            questionId = savedInstanceState.getInt("QuestionQueryItemID",0);
            isEdit = savedInstanceState.getBoolean(IsQuestionEdit);
            mAttachments = savedInstanceState.getParcelableArrayList(AttachmentList);
            mReportUuid = savedInstanceState.getString("ReportUuid");
            mReportType = savedInstanceState.getInt("ReportType",0);
            mSavePhotoPath = savedInstanceState.getString("SavedPhotoPath", "");
        }
        // Must run before updateView and the fetch, since both use the adapters and the title
        // field that buildView creates.
        buildView();
        // updateView runs at once when the question came back from saved state or no id was given;
        // otherwise the question is fetched and updateView runs later from the delegate.
        if (mOLSocialQuestionQueryItem != null || questionId == 0) {
            updateView();
        } else {
            OLMgrCtrl.GetCtrl().mMgrSocialQA.getItem(questionId, myIOSocialQAGetItemsDelegate);
        }
        // A report uuid passed in adds one type-8 attachment, on the first creation only: a
        // restored list already holds it. Both adapter snapshots are rebuilt so each list shows
        // the current mAttachments.
        if(savedInstanceState == null && mReportUuid != null && !mReportUuid.equals("")){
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

    /**
     * Writes every field that onCreate restores, under the same keys it reads, so a recreated
     * screen keeps its attachments, the camera path and the fetched question.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(QuestionQueryItem, mOLSocialQuestionQueryItem);
        outState.putInt("QuestionQueryItemID", questionId);
        outState.putBoolean(IsQuestionEdit, isEdit);
        outState.putParcelableArrayList(AttachmentList, mAttachments);
        outState.putString("ReportUuid",mReportUuid);
        outState.putInt("ReportType",mReportType);
        outState.putString("SavedPhotoPath", mSavePhotoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for the camera permission through StaticTools and opens the camera only when every
     * requested permission is granted. A permanent denial sends the user to the app's permission
     * settings through XXPermissions.
     */
    public void requestPermission() {
        StaticTools.selfPermission(VMActivityDiagCreatTopics.this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    goGetPhotoFromCamera();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(VMActivityDiagCreatTopics.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }
        },false,getResources().getString(R.string.function8),getResources().getString(R.string.permissions8),Manifest.permission.CAMERA);
    }
    /**
     * Opens the gallery straight away, without a permission request.
     */
    public void requestPhotoPermission() {
        goGetPhotoFromGallery();
    }

    /**
     * Finds the views, wires the navigation bar buttons and the three attachment buttons, and sets
     * up both attachment grids with their adapters and item click handlers.
     */
    public void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickRBtn());
        mNaviBar.setTVTitle(getResources().getString(R.string.topic_title));
        // Fresh commit item for a new question; in edit mode updateView replaces it.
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
        mEtQuestionTittle.setFocusable(true);
        mEtQuestionTittle.setFocusableInTouchMode(true);
        mEtQuestionTittle.requestFocus();
        mEtQuestionTittle.setHint(getResources().getString(R.string.topic_edit_hint));
        // Shows the keyboard 200 ms after build, once the title field has focus from requestFocus
        // above, and puts the cursor at the end of any text. It runs on the UI thread, through
        // mHandler, as it touches the views.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtQuestionTittle, 0);
                mEtQuestionTittle.setSelection(mEtQuestionTittle.getText().length());
            }
        }, 200);
        // Both grids use 3 columns, or 2 when isLandScreen returns true; each RecyclerView gets
        // its own manager instance.
        FullyGridLayoutManager orderTypeGridLayoutManager = new FullyGridLayoutManager(this, 3);
        FullyGridLayoutManager orderTypeGridLayoutManager2 = new FullyGridLayoutManager(this, 3);
        if(isLandScreen()){
            orderTypeGridLayoutManager = new FullyGridLayoutManager(this, 2);
            orderTypeGridLayoutManager2 = new FullyGridLayoutManager(this, 2);
        }
        mRvAttachmentsPic.setLayoutManager(orderTypeGridLayoutManager);
        mRvAttachmentsReport.setLayoutManager(orderTypeGridLayoutManager2);
        mAttachmentsPicAdapter = new AttachmentsPicAdapter();
        mRvAttachmentsPic.setAdapter(mAttachmentsPicAdapter);
        mAttachmentsReportAdapter = new AttachmentsReportAdapter();
        mRvAttachmentsReport.setAdapter(mAttachmentsReportAdapter);

        mAttachmentsPicAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagCreatTopics.this, VMActivityDiagShowImage.class);
                OLSocialAttachment attachment = mAttachmentsPicAdapter.mAttachmentsPic.get(position);
                String picUrl = attachment.getContent();
                if(picUrl == null){
                    picUrl = "file://"+attachment.getFilepath();
                }
                intent.putExtra(VMActivityDiagShowImage.PicUrl, picUrl);
                startActivity(intent);
            }
        });
        // A report tap opens the trace screen for report_type 2 and the mode screen for any other
        // type. It passes the selected vehicle and the report uuid parsed from the attachment
        // content, and the two screens take different extra key names.
        mAttachmentsReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLUuid reportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mAttachmentsReportAdapter.mAttachmentsReport.get(position).getContent());
                int report_type = mAttachmentsReportAdapter.mAttachmentsReport.get(position).getReport_type();
                Intent intent = new Intent();
                if(report_type == 2){
                    intent.setClass(VMActivityDiagCreatTopics.this, VMActivityDiagReportTrace.class);
                    intent.putExtra("ReqParamVehicleUuid", vehicleUuid);
                    intent.putExtra("ReqParamReportUuid", reportUuid);
                    intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
                }else {
                    intent.setClass(VMActivityDiagCreatTopics.this, VMActivityDiagReportMode.class);
                    intent.putExtra("ReqVehicleUuid", vehicleUuid);
                    intent.putExtra("ReqReportUuid", reportUuid);
                    intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
                }
                startActivity(intent);
            }
        });
    }
    /**
     * The whole send finished: the message closes the progress, then the screen returns RESULT_OK
     * to its caller and finishes. isCommit is cleared afterwards, since finish does not stop this
     * method from running.
     */
    @Override
    public void onTotalFinish(OLSocialBaseResult obdSocialBaseResult) {
        StaticTools.ShowToast(getResources().getString(R.string.VMDiag_QA_Question_success), 0);
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
        this.setResult(RESULT_OK);
        finish();
        isCommit = false;
    }
    /**
     * Each finished step closes the progress through the handler.
     */
    @Override
    public void onStepFinish(String s) {
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStepRate(String step, long done, long total) {
        // Multiplies in long, so done * 100 cannot overflow int before the division. For example, 512
        // of 2048 bytes gives 25. A total of 0 throws ArithmeticException.
        int progress = (int) (done * 100 / total);
        Message msg = new Message();
        msg.what = UPDATE_Press;
        Bundle bundle = new Bundle();
        bundle.putInt("position", progress);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    /**
     * A failed send shows the error, hides the progress and clears isCommit so the user can press
     * send again.
     */
    @Override
    public void onError(String s) {
        StaticTools.ShowToast(s, 0);
        closeProgress();
        isCommit = false;
    }
    /**
     * Message codes that MainHandler handles: UPDATE_UI closes the progress and UPDATE_Press shows
     * the percent.
     */
    private final int UPDATE_UI = 1;
    private final int UPDATE_Press = 2;
    private Handler mHandler = new MainHandler(this);
    /**
     * Turns UPDATE_Press into progress text made of the upload label followed by the number and a
     * percent sign, for example the label then 25%; a missing value reads as 0.
     */
    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity activityReference) {
            super(activityReference);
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
                    Bundle data = msg.getData();
                    int position = data.getInt("position", 0);
                    setProgressText(getResources().getString(R.string.VMDiag_QA_upload)+position+"%");
                }
                break;
            }
        }
    }
    /**
     * Blocks a second send while one is running; OnClickRBtn sets it, and onTotalFinish or onError
     * clears it.
     */
    private Boolean isCommit = false;
    /**
     * The back button only closes the screen, without saving anything.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    /**
     * Checks the title first. An empty title, a title shorter than 10 characters or one longer
     * than 512 is refused with a toast, so 9 characters fail and 10 pass. Only then does it build
     * the commit item and send it.
     */
    public class OnClickRBtn extends BaseActivity.NoDoubleClickListener {

        @Override
        public void onClick(View view) {
            String question_tittle = mEtQuestionTittle.getText().toString();
            if(question_tittle == null || question_tittle.length() == 0)
            {
                StaticTools.ShowToast(R.string.VMDiag_QA_Question_tittle_Point, 0);
                return;
            }
            if(question_tittle.length() < 10){
                StaticTools.ShowToast(R.string.VMDiag_QA_Answer_tittle_word_number_short, 0);
                return;
            }
            if(question_tittle.length() > 512){
                StaticTools.ShowToast(R.string.VMDiag_QA_Question_tittle_word_number, 0);
                return;
            }
            // Edit mode sends under the stored question's id, so it needs the question, whose
            // fetch may have failed or not come back yet.
            if(isEdit && mOLSocialQuestionQueryItem == null){
                StaticTools.ShowToast(R.string.Obd2L_OLI_Ret_failed, 0);
                return;
            }
            // Checked after the title rules so a refused title never changes the commit state.
            if(isCommit) return;
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("qa", "info_public");
            isCommit = true;
            String title = mEtQuestionTittle.getText().toString();
            mOLSocialQuestionCommitItem.setTitle(title);
            // Topics carry only a title, so the content is set to a single space.
            mOLSocialQuestionCommitItem.setContent(" ");
            mOLSocialQuestionCommitItem.setQuestionType(StaticUtilSocial.OBDSocialQuestion_TYPE_TOPICS);
            int count = mAttachments.size();
            String CountString = count+"";
            // Clearing first means a retry after an error sends each attachment once, not twice.
            mOLSocialQuestionCommitItem.clearAttachment();
            for (int i = 0; i < mAttachments.size(); ++i) {
                mOLSocialQuestionCommitItem.addAttachment(mAttachments.get(i));
            }
            // Edit mode updates the stored question under its id; otherwise a new question is
            // committed. This activity is the callback for both.
            if (isEdit) {
                mOLSocialQuestionCommitItem.setQuestionID(mOLSocialQuestionQueryItem.getId());
                OLMgrCtrl.GetCtrl().mMgrSocialQA.updateQuestionContentAndAttachments(mOLSocialQuestionCommitItem, VMActivityDiagCreatTopics.this);
            } else {
                OLMgrCtrl.GetCtrl().mMgrSocialQA.commitQuestion(mOLSocialQuestionCommitItem, VMActivityDiagCreatTopics.this);
            }
            // The progress shows after the request starts; the delegate callbacks update it and
            // close it.
            VMActivityDiagCreatTopics.this.showProgress(R.string.listview_loading);
            setProgressText(getResources().getString(R.string.VMDiag_QA_Question));
        }
    }

    public class PhotoGraphClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            requestPermission();
        }
    }
    public class OpeanGalleryClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            requestPhotoPermission();
        }
    }
    /**
     * Opens the report picker, whose result comes back as Result_Type_Report with a report uuid
     * and type.
     */
    public class GetReportClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(VMActivityDiagCreatTopics.this, VMActivityDiagQAAddReport.class);
            startActivityForResult(intent, Result_Type_Report);
        }
    }

    /**
     * Only RESULT_OK results are used, so a cancelled camera, gallery or report picker adds
     * nothing. The camera case ignores data because the photo is already at mSavePhotoPath. The
     * gallery case resolves a file path from the returned uri. The report case builds a type-8
     * attachment from the extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PHOTO_WITH_CAMERA:
                        OLSocialAttachment tempItem = new OLSocialAttachment();
                        tempItem.setAttachmentType(3);
                        tempItem.setFilepath(mSavePhotoPath);
                        tempItem.setReport_type(0);
                        mAttachments.add(tempItem);
                        mAttachmentsPicAdapter.updatePicList();
                        mAttachmentsPicAdapter.notifyDataSetChanged();
                        break;
                    case PHOTO_WITH_PhotoGraph:
                        // mSavePhotoPath is reused here to hold the path of the picked gallery
                        // image.
                        mSavePhotoPath = StaticTools.getRealFilePath(this, data.getData());
                        OLSocialAttachment olSocialAttachment = new OLSocialAttachment();
                        olSocialAttachment.setReport_type(0);
                        olSocialAttachment.setAttachmentType(3);
                        olSocialAttachment.setFilepath(mSavePhotoPath);
                        mAttachments.add(olSocialAttachment);
                        mAttachmentsPicAdapter.updatePicList();
                        mAttachmentsPicAdapter.notifyDataSetChanged();
                        break;
                    case Result_Type_Report:
                        Intent intent = new Intent();
                        String reportUuidStr = data.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
                        int ReportMode = data.getIntExtra(VMActivityDiagQAAddReport.ReportType,0);
                        OLSocialAttachment attachment = new OLSocialAttachment();
                        attachment.setReport_type(ReportMode);
                        attachment.setAttachmentType(8);
                        attachment.setContent(reportUuidStr);
                        mAttachments.add(attachment);
                        mAttachmentsReportAdapter.updateReportList();
                        mAttachmentsReportAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * getItemCount counts the type-3 entries in mAttachments directly, while binding reads the
     * mAttachmentsPic snapshot. So updatePicList must run after each change to mAttachments,
     * before notifyDataSetChanged, to keep the two in step.
     */
    public class AttachmentsPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private MyOnItemClickListener itemClickListener;
        private List<OLSocialAttachment> mAttachmentsPic = new ArrayList<>();
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentsPicHolder(LayoutInflater.from(VMActivityDiagCreatTopics.this).inflate(R.layout.item_diag_attachment, parent, false));
        }

        public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((AttachmentsPicHolder) holder).updateView(mAttachmentsPic.get(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads getLayoutPosition at click time, not the bound position, so the
                        // index stays right after items are removed.
                        itemClickListener.OnItemClickListener(holder.itemView, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (mAttachments != null) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    OLSocialAttachment tempItem = mAttachments.get(i);
                    if (tempItem.getAttachmentType() == 3) {
                        ++count;
                    }
                }
            }
            return count;
        }

        /**
         * Rebuilds the snapshot from mAttachments and keeps its order; for example, the list
         * photo, report, photo gives two pictures.
         */
        public void updatePicList() {
            mAttachmentsPic.clear();
            if (mAttachments != null) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    OLSocialAttachment tempItem = mAttachments.get(i);
                    if (tempItem.getAttachmentType() == 3) {
                        mAttachmentsPic.add(mAttachments.get(i));
                    }
                }
            }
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
        public void updateView(final OLSocialAttachment olSocialAttachment) {
            String url = olSocialAttachment.getContent();
            if (url == null) {
                url = "file://" + olSocialAttachment.getFilepath();
            }
            Uri uri = Uri.parse(url);
            draweeView.setImageURI(uri);

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove drops the first entry equal to this attachment; the report list
                    // does not need rebuilding because it holds no type-3 entries.
                    mAttachments.remove(olSocialAttachment);
                    mAttachmentsPicAdapter.updatePicList();
                    mAttachmentsPicAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Works like the picture adapter but for type-8 report entries, so updateReportList must run
     * after each change to mAttachments.
     */
    public class AttachmentsReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private MyOnItemClickListener itemClickListener;
        private List<OLSocialAttachment> mAttachmentsReport = new ArrayList<>();
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttachmentsReportHolder(LayoutInflater.from(VMActivityDiagCreatTopics.this).inflate(R.layout.item_diag_attachment_report, parent, false));
        }

        public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((AttachmentsReportHolder) holder).updateView(mAttachmentsReport.get(position));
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
        public int getItemCount() {
            int count = 0;
            if (mAttachments != null) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    OLSocialAttachment tempItem = mAttachments.get(i);
                    if (tempItem.getAttachmentType() == 8) {
                        ++count;
                    }
                }
            }
            return count;
        }

        public void updateReportList() {
            mAttachmentsReport.clear();
            if (mAttachments != null) {
                for (int i = 0; i < mAttachments.size(); i++) {
                    OLSocialAttachment tempItem = mAttachments.get(i);
                    if (tempItem.getAttachmentType() == 8) {
                        mAttachmentsReport.add(mAttachments.get(i));
                    }
                }
            }
        }
    }
    public class AttachmentsReportHolder extends RecyclerView.ViewHolder {
        private ImageView iv_del;
        private RelativeLayout ry_report;

        public AttachmentsReportHolder(View view) {
            super(view);
            ry_report = (RelativeLayout) view.findViewById(R.id.ry_report);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
        }
        /**
         * Binds only the delete button; removing the entry and rebuilding the report snapshot
         * refreshes the grid.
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
    /**
     * Callback the two adapters use to pass a tapped item's view and its current position.
     */
    public interface MyOnItemClickListener {
        void OnItemClickListener(View view, int position);
    }
    /**
     * In edit mode this replaces mAttachments with the item's list, which holds the stored
     * attachments and, after a fetch, those added before it came. It also starts a fresh commit
     * item and loads the title. Both adapter snapshots are rebuilt afterwards.
     */
    public void updateView() {
        if (isEdit) {
            mOLSocialQuestionCommitItem = new OLSocialQuestionCommitItem();
            // The cast expects getAttachments to return an ArrayList, and throws
            // ClassCastException otherwise. From here on, adds and deletes change the question
            // item's own list, which is also what onSaveInstanceState stores.
            mAttachments = (ArrayList<OLSocialAttachment>) mOLSocialQuestionQueryItem.getAttachments();
            mEtQuestionTittle.setText(mOLSocialQuestionQueryItem.getTitle());
        }
        mAttachmentsPicAdapter.updatePicList();
        mAttachmentsPicAdapter.notifyDataSetChanged();
        mAttachmentsReportAdapter.updateReportList();
        mAttachmentsReportAdapter.notifyDataSetChanged();
    }
}
