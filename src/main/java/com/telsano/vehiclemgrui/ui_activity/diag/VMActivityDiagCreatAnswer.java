/*
 * Screen for writing an answer or a comment on a diagnostic question, or for editing an existing
 * answer, with up to six pictures and six reports attached. onCreate reads the question id, edit
 * flag, answer type and optional answer item from the intent or from saved state. buildView then
 * wires the views, and updateView fills them. All attachments live in one shared list,
 * mAttachments, and after every add or remove the picture and report adapters each rebuild a
 * filtered copy of it. The title-bar right button validates the text and sends a commit or update
 * request with this activity as delegate, and the delegate callbacks close the progress view
 * through mHandler.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerCommitItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialBaseResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the social QA delegate so that commitAnswer and updateAnswerContentAndAttachments can
 * report back through onError, onStepFinish, onStepRate and onTotalFinish further down.
 */
public class VMActivityDiagCreatAnswer extends BaseActivity implements IOSocialQABaseDelegate {
    /**
     * Intent extra names used by callers; onSaveInstanceState reuses the same names as Bundle
     * keys, so a restored Bundle is read with the same constants.
     */
    public static final String QuestionId = "QuestionId";
    public static final String AnswerQueryItem = "AnswerQueryItem";
    public static final String IsQuestionEdit = "IsQuestionEdit";
    public static final String AnswerType = "AnswerQueryItem";
    public static final String AttachmentList = "AttachmentList";
    /**
     * Keys used only in the saved-state Bundle, never in the starting intent.
     */
    private static final String SavedAnswerType = "SavedAnswerType";
    private static final String SavedPhotoPath = "SavedPhotoPath";
    /**
     * Values for MyAnswerType; AnswerType_Comment swaps the title, hint, empty-text toast and
     * success toast to comment wording, and any other value keeps the answer wording.
     */
    public static final int AnswerType_answer = 777;
    public static final int AnswerType_Comment = 888;
    private ControlTitleView mNaviBar;
    private EditText mEtAnswerContent;
    private RecyclerView mRvAttachmentsPic;
    private RecyclerView mRvAttachmentsReport;
    private RelativeLayout ry_addphoto, ry_photo, ry_report;
    private AttachmentsPicAdapter mAttachmentsPicAdapter;
    private AttachmentsReportAdapter mAttachmentsReportAdapter;
    private OLSocialAnswerQueryItem mOLSocialAnswerQueryItem;
    private OLSocialAnswerCommitItem mOLSocialAnswerCommitItem;
    /**
     * One list holds both picture attachments (type 3) and report attachments (type 8); it is what
     * gets submitted and what is saved and restored across recreation.
     */
    private ArrayList<OLSocialAttachment> mAttachments = new ArrayList<>();
    private int mOLSocialQuestionQueryItemId;
    /**
     * True when an existing answer is being edited; submit then calls the update path with the
     * answer's id instead of creating a new one.
     */
    private Boolean isEdit = false;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and report-picker
     * results apart.
     */
    private static final int PHOTO_WITH_CAMERA = 666;// 拍照
    private static final int PHOTO_WITH_PhotoGraph = 667;
    private static final int Result_Type_Report = 668;
    /**
     * Target file of the camera capture; it is saved in state so the camera result can still find
     * the file if the activity was recreated while the camera app was open.
     */
    private String mSavePhotoPath = "";

    private int MyAnswerType = AnswerType_answer;
    /**
     * Set when a request is sent and cleared in onError and onTotalFinish; while set, further
     * submit clicks return early, so one request is in flight at a time.
     */
    private Boolean isCommit = false;

    public void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setRBtnClickCallback(new OnClickRBtn());
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mEtAnswerContent = findViewById(R.id.et_answer_content);
        // MyAnswerType must already be set here, which is why onCreate reads it before calling
        // buildView.
        if (MyAnswerType == AnswerType_Comment) {
            mNaviBar.setTVTitle(getResources().getString(R.string.CommentTitle));
            mEtAnswerContent.setHint(getResources().getString(R.string.CommentAnswerHint));
        }
        mRvAttachmentsPic = findViewById(R.id.rv_attachments_pic);
        mRvAttachmentsReport = findViewById(R.id.rv_attachments_Report);
        ry_photo = findViewById(R.id.ry_photo);
        ry_addphoto = findViewById(R.id.ry_addphoto);
        ry_report = findViewById(R.id.ry_report);
        ry_photo.setOnClickListener(new PhotoGraphClick());
        ry_addphoto.setOnClickListener(new OpeanGalleryClick());
        ry_report.setOnClickListener(new GetReportClick());


        // Both grids show three columns, or two when isLandScreen reports landscape; each
        // RecyclerView needs its own layout manager instance.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        FullyGridLayoutManager layoutManager1 = new FullyGridLayoutManager(this, 3);
        if (isLandScreen()) {
            layoutManager = new FullyGridLayoutManager(this, 2);
            layoutManager1 = new FullyGridLayoutManager(this, 2);
        }

        mRvAttachmentsPic.setLayoutManager(layoutManager);
        mRvAttachmentsReport.setLayoutManager(layoutManager1);
        mAttachmentsPicAdapter = new AttachmentsPicAdapter();
        mRvAttachmentsPic.setAdapter(mAttachmentsPicAdapter);
        mAttachmentsReportAdapter = new AttachmentsReportAdapter();
        mRvAttachmentsReport.setAdapter(mAttachmentsReportAdapter);

        mAttachmentsPicAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagCreatAnswer.this, VMActivityDiagShowImage.class);
                // position indexes the adapter's filtered picture list, not mAttachments, so the
                // lookup must go through getAttachmentsPic.
                OLSocialAttachment attachment = (OLSocialAttachment) mAttachmentsPicAdapter.getAttachmentsPic().get(position);
                String pic_url = attachment.getContent();
                if (pic_url == null) {
                    pic_url = "file://" + attachment.getFilepath();
                }
                intent.putExtra(VMActivityDiagShowImage.PicUrl, pic_url);
                startActivity(intent);

            }
        });
        mAttachmentsReportAdapter
                .setOnItemClickListener(new MyOnItemClickListener() {
                    @Override
                    public void OnItemClickListener(View view, int position) {
                        Intent intent = new Intent();
                        // The report's content holds its uuid as a string, converted here to an
                        // OLUuid; the vehicle is the user's currently selected one.
                        OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser
                                .GetCurSelVehicle();
                        String reportUuid = mAttachmentsReportAdapter.
                                getAttachmentsReport().get(position).getContent();
                        OLUuid reportUuidReal = OLMgrCtrl.GetCtrl()
                                .GetUuidFromString(reportUuid);
                        int type = mAttachmentsReportAdapter.
                                getAttachmentsReport().get(position).getReport_type();
                        // Report type 2 opens the trace screen with ReqParam-prefixed keys, while
                        // any other type opens the report-mode screen with Req-prefixed keys; both
                        // get the add-to-QA mode flag.
                        if (type == 2) {
                            intent.setClass(VMActivityDiagCreatAnswer.this,
                                    VMActivityDiagReportTrace.class);
                            intent.putExtra(
                                    "ReqParamVehicleUuid",
                                    vehicleUuid);
                            intent.putExtra(
                                    "ReqParamReportUuid",
                                    reportUuidReal);
                            intent.putExtra(
                                    "ReqParamAddQA",
                                    VMActivityDiagReportTrace.OpeanReportModeType_add);
                        } else {
                            intent.setClass(VMActivityDiagCreatAnswer.this,
                                    VMActivityDiagReportMode.class);
                            intent.putExtra(
                                    "ReqVehicleUuid",
                                    vehicleUuid);
                            intent.putExtra(
                                    "ReqReportUuid",
                                    reportUuidReal);
                            intent.putExtra(
                                    "ReqParamAddQA",
                                    VMActivityDiagReportTrace.OpeanReportModeType_add);
                        }
                        startActivity(intent);
                    }

                });

    }

    public void updateView() {
        // Edit mode takes the query item's attachment list object itself as mAttachments (cast to
        // ArrayList) and preloads its text, so later adds and removes act on that list.
        if (isEdit) { // 是编辑模式需要显示出原有的图片、文字
            OLSocialAnswerQueryItem queryItem = mOLSocialAnswerQueryItem;
            mAttachments = (ArrayList<OLSocialAttachment>) queryItem.attachments;
            mEtAnswerContent.setText(queryItem.content);
        }
        // The filtered lists must be rebuilt before notifying, because onBindViewHolder reads them
        // while getItemCount counts mAttachments directly.
        mAttachmentsPicAdapter.updatePicList();
        mAttachmentsPicAdapter.notifyDataSetChanged();
        mAttachmentsReportAdapter.updateReportList();
        mAttachmentsReportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_crate_answer);

        // A fresh start reads the intent; a recreation reads the Bundle, which also brings back
        // the attachment list and the pending camera file path.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mOLSocialQuestionQueryItemId = intent.getIntExtra(QuestionId, 0);
            mOLSocialAnswerQueryItem = intent.getParcelableExtra(AnswerQueryItem);
            isEdit = intent.getBooleanExtra(IsQuestionEdit, false);
            MyAnswerType = intent.getIntExtra(AnswerType, AnswerType_answer);
        } else {
            mOLSocialQuestionQueryItemId = savedInstanceState.getInt(QuestionId);
            mOLSocialAnswerQueryItem = savedInstanceState.getParcelable(AnswerQueryItem);
            isEdit = savedInstanceState.getBoolean(IsQuestionEdit);
            mAttachments = savedInstanceState.getParcelableArrayList(AttachmentList);
            // The default keeps a Bundle lacking this key in answer mode, and an absent photo path
            // becomes an empty string.
            MyAnswerType = savedInstanceState.getInt(SavedAnswerType, AnswerType_answer);
            mSavePhotoPath = savedInstanceState.getString(SavedPhotoPath, "");
        }
        buildView();
        updateView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores everything onCreate's restore branch reads back, including attachments added
        // since the screen opened.
        super.onSaveInstanceState(outState);
        outState.putParcelable(AnswerQueryItem, mOLSocialAnswerQueryItem);
        outState.putInt(QuestionId, mOLSocialQuestionQueryItemId);
        outState.putBoolean(IsQuestionEdit, isEdit);
        outState.putParcelableArrayList(AttachmentList, mAttachments);
        outState.putInt(SavedAnswerType, MyAnswerType);
        outState.putString(SavedPhotoPath, mSavePhotoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class OnClickRBtn extends NoDoubleClickListener {
        @Override
        public void onClick(View v) {
            String quesiton_content = mEtAnswerContent.getText().toString();
            // Validation runs in order: empty text, under 2 characters, over 4096 characters; for
            // example "a" fails the length check, while "ok" passes and goes on to submit.
            if (quesiton_content == null || quesiton_content.length() == 0) {
                if (getMyAnswerType() == AnswerType_Comment) {
                    StaticTools.ShowToast(R.string.VMDiag_QA_comment_tittle_Point, Toast.LENGTH_SHORT);
                } else {
                    StaticTools.ShowToast(R.string.VMDiag_QA_Answer_tittle_Point, Toast.LENGTH_SHORT);
                }
                return;
            }
            if (quesiton_content.length() < 2 ) {
                StaticTools.ShowToast(R.string.VMDiag_QA_Answer_tittle_anwer_word_number_short, Toast.LENGTH_SHORT);
                return;
            }
            if (quesiton_content.length() > 4096) {
                StaticTools.ShowToast(R.string.VMDiag_QA_Answer_tittle_word_number, Toast.LENGTH_SHORT);
                return;
            }
            // Stops a second request while the first is still in flight; the flag is cleared in
            // onError and onTotalFinish.
            if (getIsCommit())
                return;
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("qa", "info_public");
            // Set before the request is sent, so a quick second click is already blocked even if
            // the callback arrives later.
            isCommit = true;
            mOLSocialAnswerCommitItem = new OLSocialAnswerCommitItem();
            // A null id starts a new answer; edit mode overwrites it below with the existing
            // answer's id.
            mOLSocialAnswerCommitItem.setId(null);
            String s = mEtAnswerContent.getText().toString();
            mOLSocialAnswerCommitItem.setContent(s);
            mOLSocialAnswerCommitItem
                    .setQuestion_id(mOLSocialQuestionQueryItemId);
            // The commit item is refilled from mAttachments, so it carries pictures and reports
            // together, in the order they were added.
            mOLSocialAnswerCommitItem.clearAttachment();
            for (int i = 0; i < mAttachments.size(); i++) {
                mOLSocialAnswerCommitItem.addAttachment(mAttachments.get(i));
            }
            // Edit mode updates the existing answer, so mOLSocialAnswerQueryItem must be non-null
            // whenever isEdit is true.
            if (getIsEdit()) {
                mOLSocialAnswerCommitItem.setId(mOLSocialAnswerQueryItem.id);
                OLMgrCtrl
                        .GetCtrl()
                        .mMgrSocialQA
                        .updateAnswerContentAndAttachments(
                                mOLSocialAnswerCommitItem, VMActivityDiagCreatAnswer.this);
            } else {
                OLMgrCtrl.GetCtrl().mMgrSocialQA.commitAnswer(
                        mOLSocialAnswerCommitItem, VMActivityDiagCreatAnswer.this);
            }
            // The progress view opened here is closed by the UPDATE_UI message that the delegate
            // callbacks post to mHandler.
            showProgress(R.string.listview_loading);
            setProgressText(getResources().getString(R.string.VMDiag_QA_Answer));
            return;
        }
    }

    public class PhotoGraphClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            requestPermission();
        }
    }

    public void requestPermission() {
        StaticTools.selfPermission(VMActivityDiagCreatAnswer.this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never means the camera permission was permanently denied, so the user is sent to
                // the app's permission settings page instead of being asked again.
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(VMActivityDiagCreatAnswer.this, permissions);
                } else {
                    ToastUtils.show("获取权限失败");
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The camera opens only when every requested permission was granted; a partial
                // grant just shows a toast.
                if (all) {
                    goGetPhotoFromCamera();
                } else {
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }
        }, false, getResources().getString(R.string.function8), getResources().getString(R.string.permissions8), Manifest.permission.CAMERA);
    }


    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class OpeanGalleryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks the six-picture limit before opening the gallery; the camera path repeats the
            // check in goGetPhotoFromCamera.
            if (mAttachmentsPicAdapter.getAttachmentsPic().size() >= 6) {
                StaticTools.ShowToast(getResources().getString(R.string.AddPictureLimit), Toast.LENGTH_SHORT);
                return;
            }
            requestPhotoPermission();
        }
    }

    public void requestPhotoPermission() {
        // Opens the gallery straight away without a permission prompt, unlike the camera path.
        goGetPhotoFromGallery();

    }

    public class GetReportClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks the six-report limit before opening the picker; the chosen report comes back
            // in onActivityResult under Result_Type_Report.
            if (mAttachmentsReportAdapter.getAttachmentsReport().size() >= 6) {
                StaticTools.ShowToast(getResources().getString(R.string.AddReportLimit), Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(VMActivityDiagCreatAnswer.this, VMActivityDiagQAAddReport.class);
            startActivityForResult(intent, Result_Type_Report);
        }
    }

    // 调用相机拍摄图片
    private void goGetPhotoFromCamera() {
        // This runs after the permission grant, and the camera button has no limit check of its
        // own, so the six-picture cap is enforced here.
        if (mAttachmentsPicAdapter.getAttachmentsPic().size() >= 6) {
            StaticTools.ShowToast(getResources().getString(R.string.AddPictureLimit), Toast.LENGTH_SHORT);
            return;
        }
        int index = 0;
        File file;
        File fileScan = new File(Environment.getExternalStorageDirectory(),
                "image.jpg");
        // pick the first unused image number starting at 1
        do {
            // For example, if image1.png and image2.png already exist, the loop stops with index 3
            // and the file is image3.png.
            index++;
            file = new File(StaticUtil.GetWorkPath(this) + "/pic", "image"
                    + index + ".png");
        } while (file.exists());

        File parent = file.getParentFile();
        // Creates the pic directory if it is missing, so the camera app has a place to write the
        // image.
        parent.mkdirs();
        mSavePhotoPath = file.getPath();
        // 开启系统拍照Action
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared through a content URI from FileProvider; the authority string must
        // match the provider authority declared for this package.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mSavePhotoPath));
        // Grants the camera app read and write access to that URI, so it can store the picture in
        // the file.
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(photoIntent, PHOTO_WITH_CAMERA);
    }

    private void goGetPhotoFromGallery() {
        Intent intentPhotoGraph = new Intent();
        intentPhotoGraph.setAction(Intent.ACTION_PICK);
        intentPhotoGraph.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentPhotoGraph, PHOTO_WITH_PhotoGraph);
    }

    public interface MyOnItemClickListener {
        void OnItemClickListener(View view, int position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing, so a cancelled capture leaves no attachment
        // entry even though mSavePhotoPath was already set.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO_WITH_CAMERA) {// 拍照
            OLSocialAttachment attachment = new OLSocialAttachment();
            // Type 3 entries are the ones the picture adapter filters for; the photo is kept only
            // as a local path, with no content set.
            attachment.setAttachmentType(3);
            attachment.setFilepath(mSavePhotoPath);
            attachment.setReport_type(0);
            mAttachments.add(attachment);
            mAttachmentsPicAdapter.updatePicList();
            mAttachmentsPicAdapter.notifyDataSetChanged();
        } else if (requestCode == PHOTO_WITH_PhotoGraph) {// 相册
            // The gallery returns a content URI, which is turned into a file path so the
            // attachment is handled like a camera photo.
            mSavePhotoPath = StaticTools.getRealFilePath(VMActivityDiagCreatAnswer.this, data.getData());
            OLSocialAttachment attachment = new OLSocialAttachment();
            attachment.setReport_type(0);
            attachment.setAttachmentType(3);
            attachment.setFilepath(mSavePhotoPath);
            mAttachments.add(attachment);
            mAttachmentsPicAdapter.updatePicList();
            mAttachmentsPicAdapter.notifyDataSetChanged();

        } else if (requestCode == Result_Type_Report) {
            Intent intent = new Intent();
            // The report picker returns the report uuid string and its report type, which the
            // report click handler later uses to pick the viewer screen.
            String quesiton_report = data.getStringExtra(VMActivityDiagQAAddReport.ReportUuid);
            int quesiton_report_type = data.getIntExtra(VMActivityDiagQAAddReport.ReportType, 0);
            OLSocialAttachment attachment = new OLSocialAttachment();
            attachment.setReport_type(quesiton_report_type);
            // Type 8 entries are the ones the report adapter filters for, and the uuid is stored
            // as content rather than as a file path.
            attachment.setAttachmentType(8);
            attachment.setContent(quesiton_report);
            mAttachments.add(attachment);
            mAttachmentsReportAdapter.updateReportList();
            mAttachmentsReportAdapter.notifyDataSetChanged();

        }
    }

    public int getMyAnswerType() {
        return MyAnswerType;
    }

    /**
     * Grid of picture attachments; it displays a filtered copy of mAttachments, which
     * updatePicList rebuilds after every change.
     */
    public class AttachmentsPicAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OLSocialAttachment> mAttachmentsPic = new ArrayList<>();
        private MyOnItemClickListener itemClickListener;

        public List<OLSocialAttachment> getAttachmentsPic() {
            return mAttachmentsPic;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new AttachmentsPicHolder(LayoutInflater.from(
                    VMActivityDiagCreatAnswer.this).inflate(
                    R.layout.item_diag_attachment, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            final AttachmentsPicHolder myHolder = (AttachmentsPicHolder) holder;
            // Binds from the filtered list, so updatePicList must have run since the last change
            // or this index can disagree with getItemCount.
            myHolder.updateView(mAttachmentsPic.get(position));
            if (itemClickListener != null) {
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time rather than using the bound
                        // position, so the index still matches after items were removed.
                        itemClickListener.OnItemClickListener(
                                myHolder.itemView, myHolder.getLayoutPosition());
                    }
                });
            }

        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Counts type 3 entries in the shared list directly, which equals mAttachmentsPic's
            // size only once updatePicList has run.
            int size = 0;
            if(getAttachments() != null){
                for(int i = 0;i<getAttachments().size();i++){
                    if(getAttachments().get(i).getAttachmentType() == 3){
                        size = size + 1;
                    }
                }
            }
            return size;
        }

        public void updatePicList() {
            // Cleared first so repeated calls don't duplicate entries; a null shared list leaves
            // the picture list empty.
            mAttachmentsPic.clear();
            if(getAttachments() != null){
                for(int i = 0;i<getAttachments().size();i++){
                    if(getAttachments().get(i).getAttachmentType() == 3){
                        mAttachmentsPic.add(getAttachments().get(i));
                    }
                }
            }
        }
    }

    public class AttachmentsPicHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView draweeView;
        private ImageView iv_del;

        public AttachmentsPicHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_attachment);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
        }

        /**
         * Binds the thumbnail and the delete button for one picture; the delete click captures
         * this attachment object, not its position.
         */
        public void updateView(final OLSocialAttachment olSocialAttachment) {
            String pic_url = olSocialAttachment.getContent();
            if (pic_url == null) {
                pic_url = "file://" + olSocialAttachment.getFilepath();
            }
            Uri uri = Uri.parse(pic_url);
            draweeView.setImageURI(uri);

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the object from the shared list so it is no longer submitted, then
                    // rebuilds the filtered list before notifying.
                    getAttachments().remove(olSocialAttachment);
                    getAttachmentsPicAdapter().updatePicList();
                    getAttachmentsPicAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Grid of report attachments, built the same way as the picture adapter but filtering
     * mAttachments for type 8.
     */
    public class AttachmentsReportAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OLSocialAttachment> mAttachmentsReport = new ArrayList<>();
        private MyOnItemClickListener itemClickListener;

        public List<OLSocialAttachment> getAttachmentsReport() {
            return mAttachmentsReport;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new AttachmentsReportHolder(LayoutInflater.from(
                    VMActivityDiagCreatAnswer.this).inflate(
                    R.layout.item_diag_attachment_report, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AttachmentsReportHolder myHolder = (AttachmentsReportHolder) holder;
            myHolder.updateView(mAttachmentsReport.get(position));
            if (itemClickListener != null) {
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.OnItemClickListener(
                                myHolder.itemView, myHolder.getLayoutPosition());
                    }
                });
            }
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            int size = 0;
            if(getAttachments() != null){
                for(int i = 0;i<getAttachments().size();i++){
                    // Counts type 8 entries straight from the shared list, so updateReportList
                    // must run after every change to keep the count in step.
                    if(getAttachments().get(i).getAttachmentType() == 8){
                        size = size + 1;
                    }
                }
            }
            return size;
        }

        public void updateReportList() {
            mAttachmentsReport.clear();
            if(getAttachments() != null){
                for(int i = 0;i<getAttachments().size();i++){
                    if(getAttachments().get(i).getAttachmentType() == 8){
                        mAttachmentsReport.add(getAttachments().get(i));
                    }
                }
            }
        }
    }

    public class AttachmentsReportHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ry_report;
        private ImageView iv_del;

        public AttachmentsReportHolder(View itemView) {
            super(itemView);
            ry_report = itemView.findViewById(R.id.ry_report);
            iv_del = itemView.findViewById(R.id.iv_del);
        }

        /**
         * Only the delete button is bound here, so report cells show nothing that depends on the
         * attachment itself.
         */
        public void updateView(final OLSocialAttachment olSocialAttachment) {
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAttachments().remove(olSocialAttachment);
                    getAttachmentsReportAdapter().updateReportList();
                    getAttachmentsReportAdapter().notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * A failed request closes the progress view through mHandler, shows the message and clears
     * isCommit so the user can submit again.
     */
    @Override
    public void onError(String error_msg) {
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
        StaticTools.ShowToast(error_msg, Toast.LENGTH_SHORT);
        isCommit = false;
    }

    /**
     * Each finished step closes the progress view through the same UPDATE_UI message.
     */
    @Override
    public void onStepFinish(String step_name) {
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onStepRate(String step_name, long rate, long max_rate) {
        long show_rate = (rate * 100) / (max_rate * 100);

    }

    /**
     * On success the toast wording follows the answer type, and the screen finishes with RESULT_OK
     * so the caller can tell a submit happened.
     */
    @Override
    public void onTotalFinish(OLSocialBaseResult object) {
        if (getMyAnswerType() == AnswerType_Comment) {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiag_QA_comment_success), Toast.LENGTH_SHORT);
        } else {
            StaticTools.ShowToast(getResources().getString(R.string.VMDiag_QA_Answer_success), Toast.LENGTH_SHORT);
        }
        Message msg = new Message();
        msg.what = UPDATE_UI;
        mHandler.sendMessage(msg);
        // The result must be set before finish, so the starting activity receives it.
        setResult(RESULT_OK);
        isCommit = false;
        finish();
    }

    /**
     * Message code that MainHandler answers by closing the progress view.
     */
    private final int UPDATE_UI = 0x0001;

    /**
     * Routes UPDATE_UI messages to closeProgress; any other message code only gets the base
     * handler's handling.
     */
    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                closeProgress();

            }
        }

    }

    /**
     * Created as an instance field, so it exists before onCreate and before any delegate callback
     * posts to it.
     */
    private Handler mHandler = new MainHandler(this);

    public AttachmentsPicAdapter getAttachmentsPicAdapter() {
        return mAttachmentsPicAdapter;
    }

    public AttachmentsReportAdapter getAttachmentsReportAdapter() {
        return mAttachmentsReportAdapter;
    }

    /**
     * Returns the live shared list rather than a copy; the adapters and holders read and remove
     * from it through this getter.
     */
    public ArrayList<OLSocialAttachment> getAttachments() {
        return mAttachments;
    }

    /**
     * Read by the submit handler to block a second request while one is pending.
     */
    public Boolean getIsCommit() {
        return isCommit;
    }

    public void setIsCommit(Boolean isCommit) {
        this.isCommit = isCommit;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public int getOLSocialQuestionQueryItemId() {
        return mOLSocialQuestionQueryItemId;
    }

    public OLSocialAnswerCommitItem getOLSocialAnswerCommitItem() {
        return mOLSocialAnswerCommitItem;
    }

    /**
     * Replaces the commit item; the submit handler builds a new one on each accepted click anyway.
     */
    public void setOLSocialAnswerCommitItem(OLSocialAnswerCommitItem OLSocialAnswerCommitItem) {
        this.mOLSocialAnswerCommitItem = OLSocialAnswerCommitItem;
    }

    public OLSocialAnswerQueryItem getOLSocialAnswerQueryItem() {
        return mOLSocialAnswerQueryItem;
    }

    public EditText getEtAnswerContent() {
        return mEtAnswerContent;
    }
}
