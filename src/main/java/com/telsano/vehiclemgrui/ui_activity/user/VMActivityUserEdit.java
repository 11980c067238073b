/*
 * Shows the signed-in user's profile and lets the user edit it: portrait, nickname, email and
 * phone, with score, level, distance and drive time shown read-only, plus switches that link or
 * unlink third-party login accounts. onCreate restores the working OLUserSecondaryInfo from saved
 * state or loads it from the user manager, fills the views, registers as a global delegate and
 * starts an asynchronous fetch of linked accounts. Network and login callbacks only post Messages;
 * mHandler does all UI work on the thread that built it. A new portrait goes camera or gallery,
 * then UCrop, then a saved file drawn into two reused 256x256 bitmaps. Leaving saves only when
 * something changed and passes validation, and a pending logout is tracked in static mStatus.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.thirdlibrary.CallBackLogin;
import com.telsano.thirdlibrary.LoginType;
import com.telsano.thirdlibrary.LoginUserInfo;
import com.telsano.thirdlibrary.linkedin.LinkedInLoginUtil;
import com.telsano.thirdlibrary.qq.QQLoginUtil;
import com.telsano.thirdlibrary.wechat.WeChatLoginUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.yalantis.ucrop.UCrop;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VMActivityUserEdit extends BaseActivity implements IOLGobalDelegate {
    /**
     * Request codes for onActivityResult.
     */
    private final int RET_CAMERA = 101;
    /**
     * Code for a gallery pick. Crop results do not use these codes; they come back under
     * UCrop.REQUEST_CROP.
     */
    private final int RET_GALLERY = 102;
    private final int RET_REQUEST_CODE = 103;

    /**
     * FileProvider content URI for mTmpPortraitFilePath. It is given to the camera as its output
     * and later used as the crop source.
     */
    private Uri uri;
    /**
     * Crop destination: a file URI in the app's private files directory. It is named from the
     * current milliseconds, so each crop writes a new file.
     */
    private Uri uritempFile;

    /**
     * Bundle keys for the open id and the account type carried by MSG_3RD_AUTH_SUCCESS messages
     * from LoginCallback to mHandler.
     */
    private static final String MSG_EXT_DATA_ACCOUNT_OPEN_ID = "account_open_id";
    private static final String MSG_EXT_DATA_ACCOUNT_TYPE = "account_type";

    /**
     * Message codes handled by mHandler. MSG_3RD_AUTH_SUCCESS comes from LoginCallback; the other
     * five come from ExtAccountCallback.
     */
    private static final int MSG_UPDATA_EXT_USERINFO = 1;
    private static final int MSG_3RD_AUTH_SUCCESS = 2;
    private static final int MSG_3RD_ADD_SUCCESS = 3;
    private static final int MSG_3RD_ADD_FAIL = 4;
    private static final int MSG_3RD_REMOVE_SUCCESS = 5;
    private static final int MSG_3RD_REMOVE_FAIL = 6;

    /**
     * LOGOUTING means a logout was started and the activity is waiting for OnUserLogout or for
     * onResume to see that the user is no longer logged in.
     */
    private static final int ACTIVITY_STATUS_NORMAL = 0;
    private static final int ACTIVITY_STATUS_LOGOUTING = 1;

    /**
     * Static, so every instance of this activity shares it. It is also written to and read from
     * the state bundle, so onResume can still finish a logout after the activity is recreated.
     */
    private static int mStatus = ACTIVITY_STATUS_NORMAL;

    private ControlTitleView mNaviBar;
    private ImageView mIVPortrait;
    private EditText mETNickname;
    private EditText mETEmail;
    private EditText mETTel;
    private TextView mBtnModifyPW;
    private TextView mBtnModifyUP;
    private TextView btn_cancelUser;
    private TextView tv_div_time;
    private Button mBtnLogout;

    //增加用户名的展示
    private TextView mUserName;

    // 其他账号
    private ControlSlidButton m3rdLoginStatus1;
    private ControlSlidButton m3rdLoginStatus2;
    private ControlSlidButton m3rdLoginStatus3;
    private TextView m3rdLoginText1;
    private TextView m3rdLoginText2;
    private TextView m3rdLoginText3;
    /**
     * Maps a LoginType name string to that account's open id, as delivered by onGetInfoFinish. It
     * is null from each getExtUserInfo call until the fetch answers, and the unbind listener
     * treats null as unknown.
     */
    private Map<String, String> mUser3rds;

    //增加个人信息中的显示积分，等级，出行距离，驾驶时间
    private TextView tv_score;
    private TextView tv_level;
    private TextView tv_div_dist;

    /**
     * Fixed 256x256 canvases that buildClickPhoto redraws on every portrait change: the normal
     * image and the darker pressed image. They are allocated once in the constructor and recycled
     * in onDestroy.
     */
    private Bitmap mNormalPhotoBmp;
    private Bitmap mClickPhotoBmp;
    /**
     * The file the camera writes into and the file the cropped portrait is saved to. It is kept
     * across recreation through the state bundle, so a camera result still finds its file.
     */
    private String mTmpPortraitFilePath;

    /**
     * Working copy of the profile. Its fields are compared with the edit boxes to detect changes,
     * and updateDataToLogic writes it back to the user manager.
     */
    private OLUserSecondaryInfo mInfo = null;
    private Boolean isCheangeUserInfo = false;

    private ProgressDialog mLogoutProgress = null;

    /**
     * The switch the user last turned off. The confirm-dialog callbacks read its LoginType tag to
     * unlink the right account, and the cancel button turns it back on.
     */
    private View mCur3rdSwitch = null;

    private ProgressDialog mAddAccountProgressDialog = null;
    private ProgressDialog mRemoveAccountProgressDialog = null;

    /**
     * Set after a gallery pick or a finished crop. It makes leaving the screen save even when all
     * three text fields are unchanged.
     */
    private boolean isChangePic = false;

    /**
     * Runs before onCreate, so the two bitmaps already exist when updateDataToUI first calls
     * buildClickPhoto. RGB_565 has no alpha channel, so the opaque white fill is their background.
     */
    public VMActivityUserEdit() {
        mNormalPhotoBmp = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565); //创建一个指定高宽的Bitmap
        mClickPhotoBmp = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        mTmpPortraitFilePath = null;
    }

    /**
     * Stretches bmp to fill 256x256, scaling each axis on its own, so the aspect ratio is not
     * kept. A 512x1024 source gets scaleX 0.5 and scaleY 0.25. It draws the result on white into
     * the normal bitmap, draws it again with a grey layer on top into the pressed bitmap, then
     * shows a rounded copy of the normal one. The touch listener in onCreate swaps between the
     * two.
     */
    private void buildClickPhoto(Bitmap bmp) {
        // 缩放
        Matrix mx = new Matrix();
        double scaleX = (double) mNormalPhotoBmp.getWidth() / (double) bmp.getWidth();
        double scaleY = (double) mNormalPhotoBmp.getHeight() / (double) bmp.getHeight();
        Canvas canvasNormal = new Canvas(mNormalPhotoBmp);
        mx.postScale((float) scaleX, (float) scaleY, 0, 0);
        // Filling with white first wipes the previous portrait, because both bitmaps are reused
        // for every new image.
        canvasNormal.drawARGB(255, 255, 255, 255);
        canvasNormal.drawBitmap(bmp, mx, null);
        // 按下状态的头像：在原图上叠加一层半透明灰色
        Canvas canvasClick = new Canvas(mClickPhotoBmp);
        canvasClick.drawARGB(255, 255, 255, 255);
        canvasClick.drawBitmap(bmp, mx, null);
        // Alpha 128 lays grey over roughly half the brightness, which gives the pressed look.
        canvasClick.drawARGB(128, 125, 125, 125);
        mIVPortrait.setImageBitmap(VMImageUtil.getRoundBitmap(mNormalPhotoBmp));
    }

    /**
     * Checks nickname, then email, then phone, and returns the localized message for the first
     * check that fails. It returns null when all three pass. Callers show the message and keep the
     * screen open.
     */
    private String checkDataToLogic() {
        String nickname = mETNickname.getText().toString();
        if (!StaticTools.checkNikeName(nickname)) {
            return StaticTools.getString(this, R.string.UserInfoInputError_NicknameRegule);
        }
        String email = mETEmail.getText().toString();
        if (!StaticTools.checkEMail(email)) {
            return StaticTools.getString(this, R.string.UserInfoInputError_EmailRegule);
        }
        String tel = mETTel.getText().toString();
        if (!StaticTools.checkUserTel(tel)) {
            return StaticTools.getString(this, R.string.UserInfoInputError_TelRegule);
        }
        return null;
    }

    /**
     * Passes the URI of the picked image straight to the cropper. A null intent, meaning nothing
     * was picked, does nothing.
     */
    private void doneGetPhotoFromGallery(Intent data) {
        if (data == null) {
            return;
        }
        this.startPhotoZoom(data.getData());
    }

    /**
     * Clears the map before the request, so until onGetInfoFinish posts MSG_UPDATA_EXT_USERINFO
     * the switches treat bindings as unknown.
     */
    private void getExtUserInfo() {
        mUser3rds = null;
        OLMgrCtrl.GetCtrl().mMgrNet.Get3rdUserInfo(new ExtAccountCallback());
    }

    /**
     * Saves the cropped bitmap to the temporary path and points mInfo at that path. The path
     * reaches the user manager only when updateDataToLogic later runs. It then redraws both
     * portrait bitmaps and recycles b, so the caller must not use b afterwards. Any exception is
     * swallowed and the old portrait stays on screen.
     */
    private void getImageToView(Bitmap b) {
        try {
            StaticTools.saveBitmapToFilePath(b, mTmpPortraitFilePath);
            mInfo.portraitFilePath = mTmpPortraitFilePath;
            buildClickPhoto(b);
            b.recycle();
            System.gc();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The camera writes the full-size photo straight into mTmpPortraitFilePath, and
     * onActivityResult then crops that file. The grant flags let the camera app read and write
     * through the FileProvider URI.
     */
    private void goGetPhotoFromCamera() {        //这是调用手机的相机的方法
        //这个方法是根据一个拍照的意图来调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //跳到系统照相机
        // getPackageName() + ".fileprovider" 要与provider 的 authorities="..."一致
        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mTmpPortraitFilePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //这个是将一个mTmpPortraitFile文件设置为uri这样相机就能将一个uri的文件保存到额外输出uri中，这样，完成了从相机中获取照片数据
        startActivityForResult(intent, RET_CAMERA);
    }

    /**
     * Asks for READ_MEDIA_IMAGES through StaticTools.selfPermission and opens the system picker
     * only when every permission is granted. A permanent refusal also opens the system permission
     * screen through XXPermissions; any other result only shows a toast.
     */
    private void goGetPhotoFromGallery() {
        StaticTools.selfPermission(VMActivityUserEdit.this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    Intent getAlbum = new Intent();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //这就是从相册中选取的方法
                    startActivityForResult(intent, RET_GALLERY);
                } else {
                    ToastUtils.show("\u83b7\u53d6\u6743\u9650\u6210\u529f\uff0c\u90e8\u5206\u6743\u9650\u672a\u6b63\u5e38\u6388\u4e88");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    ToastUtils.show("\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650");
                    XXPermissions.startPermissionActivity(VMActivityUserEdit.this, permissions);
                } else {
                    ToastUtils.show("\u83b7\u53d6\u6743\u9650\u5931\u8d25");
                }
            }
        }, false, getResources().getString(R.string.function4), getResources().getString(R.string.permissions4), Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Installs a StrictMode VM policy built from a new builder, which replaces whatever VM policy
     * was set before.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Copies the three edited fields into mInfo and hands the whole object to the user manager,
     * including any portraitFilePath set by getImageToView. Callers run checkDataToLogic first.
     */
    private void updateDataToLogic() {
        mInfo.nickName = mETNickname.getText().toString();
        mInfo.email = mETEmail.getText().toString();
        mInfo.tel = mETTel.getText().toString();
        OLMgrCtrl.GetCtrl().mMgrUser.SetSecondaryInfo(mInfo);
    }

    /**
     * Draws the portrait from mInfo's file, or from the default drawable when the path is null or
     * empty. A failure while loading is ignored, so the text and statistics below are still filled
     * in.
     */
    private void updateDataToUI() {
        try {
            Bitmap bpc = null;
            if (mInfo.portraitFilePath == null || mInfo.portraitFilePath.length() == 0)
                bpc = StaticTools.readBitMap(this, R.drawable.user_photo);
            else {
                bpc = StaticTools.loadMyBitmapFromFilePath(mInfo.portraitFilePath);
            }
            if (bpc != null) {
                buildClickPhoto(bpc);
                // The pixels have already been copied into both canvases, so the source bitmap is
                // freed at once.
                bpc.recycle();
            }
            bpc = null;
            System.gc();
        } catch (Exception ex) {
            ;
        }

        //显示用户名
        mUserName.setText(OLMgrCtrl.GetCtrl().GetCurAccount());

        mETNickname.setText(mInfo.nickName);
        mETEmail.setText(mInfo.email);
        mETTel.setText(mInfo.tel);

        //增加对于积分一系列数据的显示
        OLUserStatusInfo statusInfo = new OLUserStatusInfo();
        // Statistics are read fresh from the user manager into a new object every time; they are
        // not stored in mInfo.
        OLMgrCtrl.GetCtrl().mMgrUser.GetStatInfo(statusInfo);
        //操作个人的信息
        tv_score.setText(String.format("%d", statusInfo.score));
        tv_level.setText(String.format("%d", statusInfo.level));
        //对行驶距离进行装换
        double dis = (statusInfo.driveDist + 500) / 1000; //换算成KM，四舍五入，因此要加500
        tv_div_dist.setText(String.format("%d%s", (int) dis, ""));

        //对驾驶时间的装换
        int second = statusInfo.driveTime;
        int hour = second / 3600;
        tv_div_time.setText("" + hour);

    }

    /**
     * Turns each switch on when its LoginType key is in mUser3rds and off otherwise. Switches that
     * are on get the unbind listener and switches that are off get the bind listener, so a toggle
     * always asks for the opposite of the current state. Region 0 uses QQ, WeChat and WeiBo on
     * switches 1 to 3. Other regions use FaceBook on switch 1 and LinkedIn on switch 3 and leave
     * switch 2 untouched. isHave3RD becomes true if any account is linked.
     */
    private void updateExtUserInfo() {
        if (mUser3rds == null) {
            isHave3RD = false;
            return;
        }
        isHave3RD = false;
        if(StaticTools.getRegionType(getApplicationContext())==0) {
            if (mUser3rds.containsKey(LoginType.QQ.toString())) {
                m3rdLoginStatus1.setOn();
                m3rdLoginStatus1.SetOnChangedListener(new OnClickedUnBundle3rdAccount());
                isHave3RD = true;
            } else {
                m3rdLoginStatus1.setOff();
                m3rdLoginStatus1.SetOnChangedListener(new OnClickedBundle3rdAccount());
            }
            if (mUser3rds.containsKey(LoginType.WeChat.toString())) {
                m3rdLoginStatus2.setOn();
                m3rdLoginStatus2.SetOnChangedListener(new OnClickedUnBundle3rdAccount());
                isHave3RD = true;
            } else {
                m3rdLoginStatus2.setOff();
                m3rdLoginStatus2.SetOnChangedListener(new OnClickedBundle3rdAccount());
            }
            if (mUser3rds.containsKey(LoginType.WeiBo.toString())) {
                m3rdLoginStatus3.setOn();
                m3rdLoginStatus3.SetOnChangedListener(new OnClickedUnBundle3rdAccount());
                isHave3RD = true;
            } else {
                m3rdLoginStatus3.setOff();
                m3rdLoginStatus3.SetOnChangedListener(new OnClickedBundle3rdAccount());
            }
        }else{
            if (mUser3rds.containsKey(LoginType.FaceBook.toString())) {
                m3rdLoginStatus1.setOn();
                m3rdLoginStatus1.SetOnChangedListener(new OnClickedUnBundle3rdAccount());
                isHave3RD = true;
            } else {
                m3rdLoginStatus1.setOff();
                m3rdLoginStatus1.SetOnChangedListener(new OnClickedBundle3rdAccount());
            }
            if (mUser3rds.containsKey(LoginType.LinkedIn.toString())) {
                m3rdLoginStatus3.setOn();
                m3rdLoginStatus3.SetOnChangedListener(new OnClickedUnBundle3rdAccount());
                isHave3RD = true;
            } else {
                m3rdLoginStatus3.setOff();
                m3rdLoginStatus3.SetOnChangedListener(new OnClickedBundle3rdAccount());
            }
        }
    }

    //判断是否有绑定的三方信息
    public boolean  isHave3RD = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RET_CAMERA: {
                if (resultCode == RESULT_OK) {
                    // 照片的原始资源地址
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mTmpPortraitFilePath));
                    // 使用图片剪切
                    startPhotoZoom(uri);
                }
                break;
            }
            case RET_GALLERY: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        this.doneGetPhotoFromGallery(data);
                    }
                    // Marked as changed when the pick returns, before the crop has finished.
                    isChangePic = true;
                }
                break;
            }
            // The crop branch ignores resultCode. It acts only when data is present and UCrop
            // reports an output URI.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    File file = null;
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri == null) {
                        break;
                    }
                    try {
                        // The crop output is the file URI made by Uri.fromFile in startPhotoZoom,
                        // so java.net.URI can turn it back into a File.
                        file = new File(new URI(resultUri.toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // If the URI could not be parsed, file is still null and this throws a
                    // NullPointerException here.
                    Objects.requireNonNull(file);
                    Bitmap bitmap=StaticTools.loadMyBitmapFromFilePath(file.getPath());
                    getImageToView(bitmap);
                    isChangePic = true;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
        if(data!=null) {
            QQLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            LinkedInLoginUtil.getInstance().onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);

        // push
        VehicleMgrApp.mApp.pushActivity(this);

        // 导航栏
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mIVPortrait = (ImageView) findViewById(R.id.iv_user_portrait);
        mETNickname = (EditText) findViewById(R.id.et_nickname);
        mETEmail = (EditText) findViewById(R.id.et_email);
        mETTel = (EditText) findViewById(R.id.et_tel);

        //将用户名的文本框引用
        mUserName = (TextView) findViewById(R.id.tv_username);
        mBtnModifyPW = (TextView) findViewById(R.id.btn_modifypw);
        mBtnModifyUP = (TextView) findViewById(R.id.btn_modifyup);
        btn_cancelUser = (TextView) findViewById(R.id.btn_cancelUser);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);


        //增加用户等级对应的个人信息
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_div_dist = (TextView) findViewById(R.id.tv_div_dist);
        tv_div_time = (TextView) findViewById(R.id.tv_div_time);

        //注销进度
        mLogoutProgress = new ProgressDialog(this);
        mLogoutProgress.setTitle(StaticTools.getString(this, R.string.VMUserLogoutRPTitle));      //设置标题，并且按照资本进行国际化编写
        mLogoutProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);     //设置对话框的模式为一个加载好的图标
        mLogoutProgress.setMessage(StaticTools.getString(this, R.string.VMUserLogoutRPDesc));    //设置消息，并且按照资本进行国际化编写
        mLogoutProgress.setIcon(R.drawable.icon);                           //设置对话框的图标
        mLogoutProgress.setIndeterminate(true);                             //设置不确定，不明地进行一个进度条进行显示
        mLogoutProgress.setCancelable(false);                               //不响应返回键取消
        // All three progress dialogs are built once and hidden. The logout button, onResume and
        // mHandler show or hide them later, and none can be cancelled with the back key.
        mLogoutProgress.hide();

        //初始化照片的错误
        initPhotoError();

        mAddAccountProgressDialog = new ProgressDialog(this);
        mAddAccountProgressDialog.setTitle(StaticTools.getString(this, R.string.bundle_account_title));
        mAddAccountProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mAddAccountProgressDialog.setMessage(StaticTools.getString(this, R.string.bundle_account_text));
        mAddAccountProgressDialog.setIcon(R.drawable.icon);
        mAddAccountProgressDialog.setIndeterminate(true);
        mAddAccountProgressDialog.setCancelable(false);
        mAddAccountProgressDialog.hide();

        mRemoveAccountProgressDialog = new ProgressDialog(this);
        mRemoveAccountProgressDialog.setTitle(StaticTools.getString(this, R.string.unbundle_account_title));
        mRemoveAccountProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mRemoveAccountProgressDialog.setMessage(StaticTools.getString(this, R.string.unbundle_account_text));
        mRemoveAccountProgressDialog.setIcon(R.drawable.icon);
        mRemoveAccountProgressDialog.setIndeterminate(true);
        mRemoveAccountProgressDialog.setCancelable(false);
        mRemoveAccountProgressDialog.hide();

        // Restoring from the bundle keeps unsaved edits such as a new portrait path, plus the same
        // temporary file the camera may be writing to. A fresh start makes a new temporary path
        // and reads the profile from the user manager.
        if (savedInstanceState != null) {
            mTmpPortraitFilePath = savedInstanceState.getString("mTmpPortraitFilePath");
            mInfo = (OLUserSecondaryInfo) (savedInstanceState.getParcelable("userInfo"));
            mStatus = savedInstanceState.getInt("mStatus");
        } else {        //判断里面是否有数据
            mTmpPortraitFilePath = StaticTools.createCurTmpImageFilePath(this);
            mInfo = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(mInfo);
        }
        updateDataToUI();

        // Registered for global events; of these, only OnUserLogout does any work here. It is
        // removed in onDestroy.
        OLMgrCtrl.GetCtrl().AddListener(this);

        //点击头像编辑，弹出弹框
        mIVPortrait.setOnClickListener(new OnClickBtnSetPhoto());

        // Shows the darker pressed portrait while a finger is down and the normal one on up,
        // cancel or outside. It returns false, so the click listener that opens the photo dialog
        // still fires.
        mIVPortrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIVPortrait.setImageBitmap(VMImageUtil.getRoundBitmap(mClickPhotoBmp));
                        break;
                    case MotionEvent.ACTION_UP: // 手指离开屏幕，不继续触发这个事件
                    case MotionEvent.ACTION_CANCEL: // 事件被拦截(父级view 或 控件的默认行为拦截) 取消动作
                    case MotionEvent.ACTION_OUTSIDE: // 手指移出控件边缘
                        mIVPortrait.setImageBitmap(VMImageUtil.getRoundBitmap(mNormalPhotoBmp));
                        break;
                }
                return false;
            }
        });
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mBtnModifyPW.setOnClickListener(new OnClickBtnModifyPW());
        mBtnModifyUP.setOnClickListener(new OnClickBtnModifyUP());
        mBtnLogout.setOnClickListener(new OnClickBtnLogout());

        //判断登录状态
        if (OLMgrCtrl.getLoginType() == 2 || OLMgrCtrl.GetCtrl().GetCurAccount().length()==32) {
            mBtnModifyPW.setVisibility(View.GONE);
            mBtnModifyUP.setVisibility(View.VISIBLE);
        }else {
            mBtnModifyPW.setVisibility(View.VISIBLE);
            mBtnModifyUP.setVisibility(View.GONE);
        }

        //其他账号部分
        m3rdLoginStatus1 = (ControlSlidButton) findViewById(R.id.user_3rd_status1);
        m3rdLoginStatus2 = (ControlSlidButton) findViewById(R.id.user_3rd_status2);
        m3rdLoginStatus3 = (ControlSlidButton) findViewById(R.id.user_3rd_status3);
        m3rdLoginText1 = (TextView) findViewById(R.id.user_3rd_text1);
        m3rdLoginText2 = (TextView) findViewById(R.id.user_3rd_text2);
        m3rdLoginText3 = (TextView) findViewById(R.id.user_3rd_text3);
        // Each switch's tag holds its LoginType, which the bind and unbind listeners read. Outside
        // region 0, switch 2 gets the Twitter label but no tag.
        if(StaticTools.getRegionType(getApplicationContext())==0) {
            m3rdLoginText1.setText(R.string.login_text_qq);
            m3rdLoginText2.setText(R.string.login_text_wechat);
            m3rdLoginText3.setText(R.string.login_text_weibo);
            m3rdLoginStatus1.setTag(LoginType.QQ);
            m3rdLoginStatus2.setTag(LoginType.WeChat);
            m3rdLoginStatus3.setTag(LoginType.WeiBo);
        }else{
            m3rdLoginText1.setText(R.string.login_text_facebook);
            m3rdLoginText2.setText(R.string.login_text_twitter);
            m3rdLoginText3.setText(R.string.login_text_linkined);
            m3rdLoginStatus1.setTag(LoginType.FaceBook);
            m3rdLoginStatus3.setTag(LoginType.LinkedIn);
        }
        getExtUserInfo();

        // Opens the cancel-account screen with the account name, the nickname and whether any
        // third-party account is linked.
        btn_cancelUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VMActivityUserEdit.this, VMActivityCancelUser.class);
                intent.putExtra("userName",OLMgrCtrl.GetCtrl().GetCurAccount());
                intent.putExtra("nickName",mInfo.nickName);
                intent.putExtra("ishave3RD",isHave3RD);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogoutProgress.dismiss();
        OLMgrCtrl.GetCtrl().RemoveListener(this);

        //将三方绑定和累孤独绑定对话框的取消掉
        if (mRemoveAccountProgressDialog != null) {
            mRemoveAccountProgressDialog.dismiss();
            mRemoveAccountProgressDialog = null;//需要手动设置其为null，方便JAVAGC回收掉这个对象
        }
        if (mAddAccountProgressDialog != null) {
            mAddAccountProgressDialog.dismiss();
            mAddAccountProgressDialog = null;
        }
        if (mClickPhotoBmp != null) {
            mClickPhotoBmp.recycle();
            mClickPhotoBmp = null;
            System.gc();
        }
        if (mNormalPhotoBmp != null) {
            mNormalPhotoBmp.recycle();
            mNormalPhotoBmp = null;
            System.gc();
        }
        WeChatLoginUtil.deleteInstance();
        QQLoginUtil.deleteInstance();
        LinkedInLoginUtil.deleteInstance();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {     //返回点的什么就是点击返回的了
            // 判断是否有修改
            if (mInfo.nickName.equals(mETNickname.getText().toString()) && mInfo.email.equals(mETEmail.getText().toString()) && mInfo.tel.equals(mETTel.getText().toString()) && !isChangePic) {
                this.finish();
            } else {
                String errorReson = checkDataToLogic();
                if (errorReson != null) {
                    StaticTools.ShowToast(errorReson, Toast.LENGTH_LONG);
                } else {
                    updateDataToLogic();
                    setResult(RESULT_OK, null);
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for each of the three edit fields and drops keep-screen-on,
        // which onResume adds back when the setting asks for it.
        InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(mETEmail.getWindowToken(), 0);
        imm1.hideSoftInputFromWindow(mETNickname.getWindowToken(), 0);
        imm1.hideSoftInputFromWindow(mETTel.getWindowToken(), 0);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStatus == ACTIVITY_STATUS_LOGOUTING) {
            int loginStat = OLMgrCtrl.GetCtrl().IsLogined() ? 1 : 0;
            if (loginStat == 0) {
                mStatus = ACTIVITY_STATUS_NORMAL;
                setResult(RESULT_OK, null);
                finish();
            } else {
                mLogoutProgress.show();
            }
        }
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate. putParcelable requires OLUserSecondaryInfo
        // to be Parcelable.
        outState.putParcelable("userInfo", mInfo);
        outState.putInt("mStatus", mStatus);
        outState.putString("mTmpPortraitFilePath", mTmpPortraitFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            if (mLogoutProgress != null && mLogoutProgress.isShowing()) {
                ;
            } else {
                super.bleDeviceGoBack();
            }
        } catch (Exception ex) {
            ;
        }
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            if (mLogoutProgress != null && mLogoutProgress.isShowing()) {
                ;
            } else {
                super.procRecognizeCmdId(cmdId);
            }
        } catch (Exception ex) {
            ;
        }
    }

    // IOLGobalDelegate callback
    public void OnInited() {

    }

    @Override
    public void OnUserLoginedOnline(boolean firstLogin, OLUserEncourageStatusInfo encStatusInfo) {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo encStatusInfo) {

    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encStatusInfo) {

    }

    @Override
    public void OnUserLogout() {
        mLogoutProgress.hide();
        mStatus = ACTIVITY_STATUS_NORMAL;
        setResult(RESULT_OK, null);
        finish();
    }

    public void OnUninited() {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vechileUuid, OLConnectStatusContent connectStatus) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vechileUuid, OLUuid warnUnitUuid, OLWarningContent warnContent) {

    }

    @Override
    public void OnUserLoginedFailed(int errorCode) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnRemainSecondEnterPause(int remainSecond) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourFinished(OLTourSample sample) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vechileUuid) {

    }

    @Override
    public void OnVehicleSelChanged() {

    }

    @Override
    public void OnAutoDiagFinish(int error, OLUuid vehicleUuid) {

    }

    @Override
    public void OnAutoDiagStep(String stepInfo, int curStep) {

    }

    @Override
    public void OnAutoDiagBegin(String stepInfo) {

    }

    // 拍照后设置跳转弹窗
    public class OnClickBtnSetPhoto implements OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View arg0) {
            final String[] items = new String[]{
                    StaticTools.getString(VMActivityUserEdit.this, R.string.btn_camera),        //设置两个按钮，在字符串中进行国际化处理
                    StaticTools.getString(VMActivityUserEdit.this, R.string.btn_photo)
            };

            Builder d = new AlertDialog.Builder(VMActivityUserEdit.this)
                    .setTitle(StaticTools.getString(VMActivityUserEdit.this, R.string.VMPhotoAlertTitle))       //设置弹窗标题
                    .setIcon(R.drawable.icon)           //设置弹出图标
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    requestPermission();
                                    break;
                                }
                                case 1: {
                                    goGetPhotoFromGallery();
                                    break;
                                }
                            }
                        }
                    })
                    .setPositiveButton(R.string.cancel, null);
            d.create().show();
        }
    }

    //要求获取相机权限
    public void requestPermission() {
        StaticTools.selfPermission(VMActivityUserEdit.this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    goGetPhotoFromCamera();
                } else {
                    ToastUtils.show("\u83b7\u53d6\u6743\u9650\u6210\u529f\uff0c\u90e8\u5206\u6743\u9650\u672a\u6b63\u5e38\u6388\u4e88");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (doNotAskAgain) {
                    ToastUtils.show("\u88ab\u6c38\u4e45\u62d2\u7edd\u6388\u6743\uff0c\u8bf7\u624b\u52a8\u6388\u4e88\u6743\u9650");
                    XXPermissions.startPermissionActivity(VMActivityUserEdit.this, permissions);
                } else {
                    ToastUtils.show("\u83b7\u53d6\u6743\u9650\u5931\u8d25");
                }
            }
        }, false, getResources().getString(R.string.function4), getResources().getString(R.string.permissions16), Manifest.permission.CAMERA);
    }

    //进行裁剪
    public void startPhotoZoom(Uri  source) {
        uritempFile = Uri.fromFile(new File(getFilesDir(),System.currentTimeMillis()+".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);//设置圆形裁剪遮罩
        options.setFreeStyleCropEnabled(true);
        UCrop.of(source, uritempFile)//source:源Uri，destination:目标URI
                .withAspectRatio(10, 10)//（显示比例要无限制的话，记得不调用该方法哟）
                .withOptions(options)
                .start(this);
    }

    //返回键后面按钮的提起保存事件
    public class OnClickBtnReturn implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (mInfo.nickName.equals(mETNickname.getText().toString()) && mInfo.email.equals(mETEmail.getText().toString()) && mInfo.tel.equals(mETTel.getText().toString()) && !isChangePic) {
                VMActivityUserEdit.this.finish();
            } else {
                String errorReson = checkDataToLogic();
                if (errorReson != null) {
                    StaticTools.ShowToast(errorReson, Toast.LENGTH_LONG);
                } else {
                    updateDataToLogic();
                    VMActivityUserEdit.this.setResult(RESULT_OK, null);
                    VMActivityUserEdit.this.finish();
                }
            }
        }
    }

    // 修改密码
    public class OnClickBtnModifyPW implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            Intent ite = new Intent();
            ite.setClass(VMActivityUserEdit.this, VMActivityUserModifyPW.class);
            VMActivityUserEdit.this.startActivity(ite);
        }
    }

    // 修改用户名跳转的界面修改个人信息跳转的页面
    public class OnClickBtnModifyUP implements OnClickListener {

        @Override
        public void onClick(View v) {
            // finish only schedules this activity to close, so starting the next screen afterwards
            // still works from this context.
            VMActivityUserEdit.this.finish();        //销毁该窗口，执行操作完成后销毁当前操作
            Intent ite = new Intent();
            ite.setClass(VMActivityUserEdit.this, VMActivityUserResetUP.class);        //跳转到修改个人信息的页面
            VMActivityUserEdit.this.startActivity(ite);

        }
    }

    // 注销
    public class OnClickBtnLogout implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (OLMgrCtrl.GetCtrl().LogoutAccount()) {
                VMActivityUserEdit.mStatus = ACTIVITY_STATUS_LOGOUTING;
                mLogoutProgress.show();
            }
        }
    }

    public class OnClickedBundle3rdAccount implements ControlSlidButton.OnChangedListener {

        @Override
        public void OnChanged(boolean checkState, View sender) {
            if (!checkState) {
                return;
            }
            LoginType loginType = (LoginType) sender.getTag();

            switch (loginType) {
                case QQ: {
                    QQLoginUtil.getInstance().init(getApplicationContext());
                    QQLoginUtil.getInstance().buildParam(VMActivityUserEdit.this, new LoginCallback());
                    QQLoginUtil.getInstance().Login();
                    break;
                }
                case WeChat: {
                    WeChatLoginUtil.getInstance().init(getApplicationContext());
                    WeChatLoginUtil.getInstance().buildParam(new LoginCallback());
                    WeChatLoginUtil.getInstance().Login();
                    break;
                }
                case WeiBo: {

                    break;
                }
                case FaceBook:{

                    break;
                }
                case LinkedIn:{
                    LinkedInLoginUtil.getInstance().init(getApplicationContext());
                    LinkedInLoginUtil.getInstance().buildParam(VMActivityUserEdit.this,new LoginCallback());
                    break;
                }
                default:
                    break;
            }
        }
    }

    public class OnClickedUnBundle3rdAccount implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState, View sender) {
            if (checkState) {
                return;
            }

            mCur3rdSwitch = sender;

            if (mUser3rds == null) {
                ((ControlSlidButton) sender).setOn();
                return;
            }

            // A size of at most 1 means this is the only linked account, or the map is empty.
            if (mUser3rds.size() <= 1) {
                // 提示解绑第三方账号
                if(OLMgrCtrl.GetCtrl().GetCurAccount().length()==32) {
                    new AlertDialog.Builder(VMActivityUserEdit.this)
                            .setTitle(R.string.alert_title)
                            .setIcon(R.drawable.icon)
                            .setMessage(R.string.ubundle_3rd_dialog_msg)
                            .setNegativeButton(R.string.ubundle_ok, new DialogInterface.OnClickListener() {
                                // The account is taken from mCur3rdSwitch, which is the switch the
                                // user turned off before this dialog opened.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoginType loginType = (LoginType) (mCur3rdSwitch).getTag();
                                    String openId = mUser3rds.get(loginType.toString());
                                    mRemoveAccountProgressDialog.show();
                                    OLMgrCtrl.GetCtrl().mMgrNet.Remove3rdAccount(loginType.toString(), openId, new ExtAccountCallback());
                                }
                            })
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((ControlSlidButton) (mCur3rdSwitch)).setOn();
                                }
                            })
                            .create()
                            .show();
                }
                else{
                    new AlertDialog.Builder(VMActivityUserEdit.this)
                            .setTitle(R.string.alert_title)
                            .setIcon(R.drawable.icon)
                            .setMessage(R.string.ubundle_3rd_dialog_msg2)
                            .setNegativeButton(R.string.ubundle_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoginType loginType = (LoginType) (mCur3rdSwitch).getTag();
                                    String openId = mUser3rds.get(loginType.toString());
                                    mRemoveAccountProgressDialog.show();
                                    OLMgrCtrl.GetCtrl().mMgrNet.Remove3rdAccount(loginType.toString(), openId, new ExtAccountCallback());
                                }
                            })
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ((ControlSlidButton) (mCur3rdSwitch)).setOn();
                                }
                            })
                            .create()
                            .show();
                }
                return;
            }

            LoginType loginType = (LoginType) (sender).getTag();
            // 处理删除其他账号
            String openId = mUser3rds.get(loginType.toString());
            mRemoveAccountProgressDialog.show();
            OLMgrCtrl.GetCtrl().mMgrNet.Remove3rdAccount(loginType.toString(), openId, new ExtAccountCallback());
        }
    }

    /**
     * Turns each network result into a Message, so mHandler does the dialog and switch work. A
     * failed info fetch only logs, so mUser3rds stays null and the switches keep their last state.
     */
    public class ExtAccountCallback implements OLMgrNet.IDelegateExtAccountCB {
        @Override
        public void onAddAccountFinish(String openId, String accountType) {
            Message msg = new Message();
            msg.what = MSG_3RD_ADD_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onAddAccountFail(String err) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error", err);
            msg.setData(data);
            msg.what = MSG_3RD_ADD_FAIL;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRemoveAccountFinish() {
            Message msg = new Message();
            msg.what = MSG_3RD_REMOVE_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRemoveAccountFail(String err) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("error", err);
            msg.setData(data);
            msg.what = MSG_3RD_REMOVE_FAIL;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetInfoFinish(Map<String, String> user3RD) {
            Message msg = new Message();
            msg.what = MSG_UPDATA_EXT_USERINFO;
            // Stored before the message is sent, so the handler reads the new map.
            mUser3rds = user3RD;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onGetInfoFail(String err) {
            Log.e("onGetInfoFail", err);
        }
    }

    /**
     * Bridges the bind login flows to mHandler. A success carries the open id and the type name;
     * cancel and error only show a toast.
     */
    public class LoginCallback implements CallBackLogin {

        @Override
        public void onSuccess(LoginType schema, String openId, LoginUserInfo info) {
            Message msg = new Message();
            msg.what = MSG_3RD_AUTH_SUCCESS;
            Bundle data = new Bundle();
            data.putString(MSG_EXT_DATA_ACCOUNT_OPEN_ID, openId);
            data.putString(MSG_EXT_DATA_ACCOUNT_TYPE, schema.toString());
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            StaticTools.ShowToast("\u53d6\u6d88", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(String err) {
            StaticTools.ShowToast(err, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it. This field is set
     * while the activity is being constructed, so messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATA_EXT_USERINFO: {
                    // 用最新的数据更新账号绑定信息
                    // 如果是第三方账号登录且已无绑定的账号，则退出登录
                    if (OLMgrCtrl.GetCtrl().GetCurAccount().length() == 32 && mUser3rds.size() == 0) {
                        if (OLMgrCtrl.GetCtrl().LogoutAccount()) {
                            VMActivityUserEdit.mStatus = ACTIVITY_STATUS_LOGOUTING;
                            mLogoutProgress.show();
                        }
                    } else
                        updateExtUserInfo();
                    break;
                }
                case VMActivityUserEdit.MSG_3RD_AUTH_SUCCESS: {
                    String openId = msg.getData().getString(MSG_EXT_DATA_ACCOUNT_OPEN_ID);
                    String accountType = msg.getData().getString(MSG_EXT_DATA_ACCOUNT_TYPE);
                    mAddAccountProgressDialog.show();
                    // Links the newly authorized account to the current user. The result comes
                    // back as MSG_3RD_ADD_SUCCESS or MSG_3RD_ADD_FAIL.
                    OLMgrCtrl.GetCtrl().mMgrNet.Add3rdAccount(accountType, openId, new ExtAccountCallback());
                    break;
                }
                case VMActivityUserEdit.MSG_3RD_ADD_SUCCESS: {
                    mAddAccountProgressDialog.hide();
                    // Every add or remove result, success or failure, fetches the bindings again.
                    // This resets any switch the user flipped to what the server reports.
                    getExtUserInfo();
                    break;
                }
                case VMActivityUserEdit.MSG_3RD_ADD_FAIL: {
                    mAddAccountProgressDialog.hide();
                    String err = msg.getData().getString("error");
                    StaticTools.ShowToast(err, Toast.LENGTH_SHORT);
                    getExtUserInfo();
                    break;
                }
                case VMActivityUserEdit.MSG_3RD_REMOVE_SUCCESS: {
                    mRemoveAccountProgressDialog.hide();
                    StaticTools.ShowToast(getString(R.string.user_3rd_unbundle), Toast.LENGTH_SHORT);
                    getExtUserInfo();
                    break;
                }
                case VMActivityUserEdit.MSG_3RD_REMOVE_FAIL: {
                    mRemoveAccountProgressDialog.hide();
                    String err = msg.getData().getString("error");
                    StaticTools.ShowToast(err, Toast.LENGTH_SHORT);
                    getExtUserInfo();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
}
