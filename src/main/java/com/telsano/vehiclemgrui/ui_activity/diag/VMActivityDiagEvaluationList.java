/*
 * Entry screen for vehicle condition scoring. Tapping its single item checks camera and audio
 * permissions and requests them when they are missing. It then confirms that a camera actually
 * opens and sends the user to the evaluation screen or to login. The activity registers itself
 * with the application in onCreate and unregisters in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.List;

//车况评分
public class VMActivityDiagEvaluationList extends BaseActivity {

    private ControlTitleView mNaviBar;
    private RelativeLayout ly_100;

    public void buildView() {
        // mNaviBar
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        ly_100 = (RelativeLayout) findViewById(R.id.ly_100);
        // Permissions are checked first; if any is missing, requestPermission resumes with
        // goDiagEvaluation itself once all are granted.
        ly_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHasPermission()) {
                    goDiagEvaluation();
                }else{
                    requestPermission();
                }
            }
        });
    }
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //关闭输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popActivity in onDestroy, so the application's activity stack follows this
        // screen's lifetime.
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_evaluation);
        // 创建View
        buildView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
    /**
     * Probes the hardware by opening a camera and starting a preview. Any exception while opening
     * the default camera, reading parameters or previewing yields false, and an opened camera is
     * released in finally.
     */
    public static boolean checkCameraEnable() {
        Camera camera = null;
        boolean canUse = true;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            return false;
        }

        // 没有后置摄像头时逐个尝试打开其他摄像头
        if (camera == null) {
            // Camera.open() returns null when there is no back-facing camera, so each index is
            // tried in turn until one opens.
            boolean openSuccess = false;
            for (int camIdx = 0, cameraCount = Camera.getNumberOfCameras(); camIdx < cameraCount; camIdx++)
                try {
                    camera = Camera.open(camIdx);
                    openSuccess = true;
                } catch (RuntimeException e) {
                    camera = null;
                    openSuccess = false;
                } finally {
                    if (openSuccess) {
                        break;
                    }
                }
        }
        // If no camera opened, camera is still null and the call below throws, which the catch
        // turns into false.
        try {
            if (camera.getParameters().getSupportedPreviewSizes() == null) {
                canUse = false;
            }
            camera.startPreview();
        } catch (Exception e) {
            canUse = false;
        } finally {
            if (null != camera) {
                camera.release();
                camera = null;
            }
        }
        return canUse;
    }
    /**
     * The camera must be usable before login is checked: logged-in users go to
     * ActivityDiagEvaluation, others go to the login screen, and an unusable camera only shows a
     * toast.
     */
    public void goDiagEvaluation(){
        if(checkCameraEnable())
        {
            if( OLMgrCtrl.GetCtrl().IsLogined() )
            {
                Intent it=new Intent();
                it.setClass(VMActivityDiagEvaluationList.this, ActivityDiagEvaluation.class);
                startActivity(it);
            }else{
                Intent it = new Intent();
                it.setClass(VMActivityDiagEvaluationList.this, VMActivityUserLogin.class);
                startActivity(it);
            }
        }else{
            StaticTools.ShowToast(R.string.BuildVesionTapCarme, Toast.LENGTH_SHORT);
        }
    }

    /**
     * True only when both camera and audio recording are granted; if either is missing, the tap
     * goes to requestPermission.
     */
    public boolean isHasPermission(){
        return XXPermissions.isGranted(this, Permission.CAMERA)&&XXPermissions.isGranted(this, Permission.RECORD_AUDIO);
    }

    public void requestPermission(){
        // A full grant resumes the flow with goDiagEvaluation, and a partial grant only shows a
        // message. A permanent denial opens the system permission page for the denied permissions,
        // while an ordinary denial just shows a failure message.
        StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all)
            {
                if (all) {
                    goDiagEvaluation();
                }else{
                    ToastUtils.show("获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never)
            {
                if (never) {
                    ToastUtils.show("被永久拒绝授权，请手动授予权限");
                    XXPermissions.startPermissionActivity(VMActivityDiagEvaluationList.this, permissions);
                }else{
                    ToastUtils.show("获取权限失败");
                }
            }
        },false, getResources().getString(R.string.function16),
                getResources().getString(R.string.permissions16), Permission.CAMERA,Permission.RECORD_AUDIO);
    }
}
