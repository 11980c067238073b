/*
 * Runs a diagnostic test on the device attached to the selected vehicle, packages the resulting
 * log with phone, app and vehicle details, and uploads it to an OSS bucket. A start-button press
 * shows a progress dialog and arms mbStartDebugTest. It then either starts at once or connects the
 * vehicle, asking for Bluetooth connect permission if needed, and waits for OnVehicleStatusUpdated
 * to report status 2 or 3. Test progress, test completion and upload outcome all arrive on other
 * callbacks that only post messages to mHandler, which alone drives the shared progressDialog; the
 * activity registers as a listener in onCreate and removes itself in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IODeviceDebugTestDelegate;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VMActivityVehicleDeviceDebugTest extends BaseActivity implements IOLGobalDelegate {
    /**
     * Message codes handled by mHandler; the test and upload callbacks post these instead of
     * touching views themselves.
     */
    private static final int MSG_DEVICE_DEBUG_TEST_STEP = 0;
    private static final int MSG_DEVICE_DEBUG_TEST_FINISH = 1;
    private static final int MSG_UpLOAD_OSS_FAIL = 2;
    private static final int MSG_UpLOAD_OSS_SUCCESS = 3;
    private static final int MSG_DEVICE_DEBUG_TEST_START = 4;

    private ControlTitleView mNaviBar;
    private TextView mTVErrDesc;
    /**
     * Path of Debug.log under the work directory, set in onCreate, handed to DeviceDebugTest as
     * its output file and read back later by preDebugFile.
     */
    private String mFilePath;
    private Button mBtStart;
    /**
     * Created anew on each start-button press; every handler case assumes a press has already
     * assigned it.
     */
    private SweetAlertDialog progressDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so every case below runs there and may touch views even when the message came
     * from a test or upload callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEVICE_DEBUG_TEST_STEP: {
                    String strTips = "";
                    // Step codes 0, 1 and 2 each pick a dialog text; any other code sets the text
                    // to an empty string.
                    switch (msg.arg1) {
                        case 0:
                            strTips = getString(R.string.debug_test_connectting);
                            break;
                        case 1:
                            strTips = getString(R.string.debug_test_ing);
                            break;
                        case 2:
                            strTips = getString(R.string.debug_test_recv_debug_file);
                            break;
                    }
                    progressDialog.setContentText(strTips);
                }
                break;
                case MSG_DEVICE_DEBUG_TEST_FINISH: {
                    int ret = msg.arg1;
                    // 0 means the test produced its log: preDebugFile wraps it with the header and
                    // uploadOSS sends it, and the dialog stays open until an upload message
                    // arrives. -20 gets the tf_card_no_exist toast, and every other code gets the
                    // generic failure toast.
                    if (ret == 0) {

                        progressDialog.setContentText(getString(R.string.debug_log_upload_oss));
                        String preDebugFile = preDebugFile();
                        uploadOSS(preDebugFile);

                    } else if (ret == -20) {
                        progressDialog.dismiss();
                        StaticTools.ShowToast(getString(R.string.tf_card_no_exist), Toast.LENGTH_LONG);
                    } else {
                        progressDialog.dismiss();
                        StaticTools.ShowToast(getString(R.string.debug_log_fail), Toast.LENGTH_LONG);
                    }
                }
                break;
                case MSG_UpLOAD_OSS_FAIL: {
                    progressDialog.dismiss();
                    StaticTools.ShowToast(getString(R.string.upload_debug_to_oss_fail), Toast.LENGTH_LONG);
                }
                break;
                case MSG_UpLOAD_OSS_SUCCESS: {
                    progressDialog.dismiss();
                    // A successful upload closes this screen as well as the dialog, while a failed
                    // one leaves the user here to retry.
                    finish();
                    StaticTools.ShowToast(getString(R.string.upload_debug_to_oss_success), Toast.LENGTH_LONG);
                }
                break;
                case MSG_DEVICE_DEBUG_TEST_START: {
                    // Both the start button and each qualifying status update post this message.
                    // The flag lets only the first one after an armed press start a test, and a
                    // cancelled dialog has already cleared it.
                    if (!mbStartDebugTest)
                        return;
                    // Swallowing every key, Back included, and then disabling outside touches
                    // means the dialog can no longer be dismissed once the test is running. This
                    // replaces the cancellable setup made at the button press.
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });

                    // Cleared before starting, so a later status update cannot launch a second
                    // test.
                    mbStartDebugTest = false;
                    progressDialog.setCanceledOnTouchOutside(false);
                    boolean ret = startDebugTest();
                    if (!ret) {
                        progressDialog.dismiss();
                        StaticTools.ShowToast(getString(R.string.debug_log_fail), Toast.LENGTH_LONG);
                    }
                }
                break;
            }
        }
    };

    /**
     * Called by the device test code; each callback only forwards its codes into mHandler so that
     * the UI work happens on the main thread.
     */
    private IODeviceDebugTestDelegate deviceDebugTestDelegate = new IODeviceDebugTestDelegate() {
        @Override
        public void OnFinish(int i) {
            Message msg = new Message();
            msg.what = MSG_DEVICE_DEBUG_TEST_FINISH;
            msg.arg1 = i;
            mHandler.sendMessage(msg);
        }

        @Override
        public void OnStep(int i, int t) {
            Message msg = new Message();
            msg.what = MSG_DEVICE_DEBUG_TEST_STEP;
            msg.arg1 = i;
            msg.arg2 = t;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Looks up the selected vehicle's record to get its device info, then passes it to
     * DeviceDebugTest together with mFilePath and the delegate. The handler treats a false return
     * as an immediate failure.
     */
    private boolean startDebugTest() {
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curVehicleUuid, vehicleInfo);

        OLVehicleDeviceInfo deviceInfo = vehicleInfo.deviceInfo;
        return OLMgrCtrl.GetCtrl().mMgrUser.DeviceDebugTest(mFilePath, deviceDebugTestDelegate, deviceInfo);
    }

    /**
     * Starts an asynchronous put and returns true at once; the real result comes back as
     * MSG_UpLOAD_OSS_SUCCESS or MSG_UpLOAD_OSS_FAIL through mHandler.
     */
    private boolean uploadOSS(String file) {
        // Credentials come from OLMgrCtrl; the client targets the Shanghai OSS endpoint, and the
        // object goes to the debug-log bucket below.
        OSSCredentialProvider credentialProvider = OLMgrCtrl.Create().getc();
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);

        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_H_m");
        DateFormat dateFormat_ = new SimpleDateFormat("yyyy_MM");
        // The key is a yyyy_MM folder followed by <account>_yyyy_MM_dd_H_m.txt. H and m are
        // unpadded, so 9:05 yields _9_5, and two uploads by one account in the same minute share a
        // key.
        String fileName = OLMgrCtrl.GetCtrl().GetCurAccount() + "_" + dateFormat.format(new Date()) + ".txt";
        PutObjectRequest put = new PutObjectRequest("debug-log", dateFormat_.format(new Date()) + File.separator + fileName, file);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                String s = "currentSize: " + currentSize + " totalSize: " + totalSize;
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mHandler.sendEmptyMessage(MSG_UpLOAD_OSS_SUCCESS);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                // Posted whichever of the two exceptions was present, so the dialog is dismissed
                // on every failure.
                mHandler.sendEmptyMessage(MSG_UpLOAD_OSS_FAIL);
            }
        });
        return true;
    }

    /**
     * Builds the upload file: a UTF-8 BOM, a header with phone build fields, app version, account,
     * vehicle ID and type and the user's description, then a separator line and every line of
     * mFilePath. Returns the new file's path, or null if any step throws, for example when
     * Debug.log is missing.
     */
    private String preDebugFile() {

        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_H_m");
        // Uses the same timestamp pattern as the upload key but ends in .log. A file of that name
        // already present is overwritten from the start, because FileOutputStream truncates it.
        String fileName = OLMgrCtrl.GetCtrl().GetCurAccount() + "_" + dateFormat.format(new Date()) + ".log";
        File retFile = new File(StaticUtil.GetWorkPath(this), fileName);
        FileOutputStream out = null;
        BufferedReader bReader = null;
        try {
            if (!retFile.exists()) {
                retFile.createNewFile();
            }

            out = new FileOutputStream(retFile);
            // UTF-8 BOM
            byte[] by = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
            out.write(by);

            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLUuid vehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleId, vehicleInfo);

            StringBuilder s = new StringBuilder();
            s.append("\nDEVICE：" + android.os.Build.DEVICE);
            s.append("\nMODEL：" + android.os.Build.MODEL);
            s.append("\nMANUFACTURER：" + android.os.Build.MANUFACTURER);
            s.append("\nSDK CODENAME：" + android.os.Build.VERSION.CODENAME);
            s.append("\nSDK RELEASE：" + android.os.Build.VERSION.RELEASE);

            s.append("\nCPU_ABI:" + android.os.Build.CPU_ABI);

            s.append("\nDISPLAY:" + android.os.Build.DISPLAY);
            s.append("\nBOARD:" + android.os.Build.BOARD);
            s.append("\nBOOTLOADER:" + android.os.Build.BOOTLOADER);

            s.append("\nVersionName:" + packInfo.versionName);
            s.append("\nVersionCode:" + packInfo.versionCode);

            s.append("\nUserName:" + OLMgrCtrl.GetCtrl().GetCurAccount());
            // These fields come from the record filled by GetVehicleInfoById; the type name needs
            // a second lookup by the stored type id.
            s.append("\nvehicleID" + vehicleInfo.baseInfo.vehicleID);

            OLVehicleType vehicleType = new OLVehicleType();
            OLMgrCtrl.GetCtrl().GetVehicleTypeById(vehicleInfo.baseInfo.vehicleType, vehicleType);
            s.append("\nvehicleType:" + vehicleType.name);
            // The view is read safely here because preDebugFile is only called from the handler on
            // the main thread.
            s.append("\nDesc：\n" + mTVErrDesc.getText().toString());
            s.append("\n===============================================\n\n");

            FileReader reader = new FileReader(mFilePath);
            bReader = new BufferedReader(reader);
            String line;
            // readLine drops line terminators, so each line is rejoined with \n, which turns CRLF
            // logs into LF.
            while ((line = bReader.readLine()) != null) {
                s.append(line + "\n");
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the BOM written first.
            out.write(s.toString().getBytes());
            out.flush();
            out.close();
            bReader.close();
            return retFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the exception paths, where the streams were never closed above; a second
            // close on the success path is harmless for these stream types.
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bReader != null) bReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
     * Enter debug mode
     */
    public class OnClickBtnDebugOffOrOn implements View.OnClickListener {
        /**
         * Attached to the title bar's right button. It prompts for text: 1 enables debug on the
         * selected vehicle's device, 0 disables it, empty input shows a toast, and any other text
         * closes the prompt with no action.
         */
        @Override
        public void onClick(View v) {
            final EditText input = new EditText(VMActivityVehicleDeviceDebugTest.this);
            AlertDialog mAlertDlg = new AlertDialog.Builder(VMActivityVehicleDeviceDebugTest.this).setIcon(R.drawable.icon).setTitle(R.string.open_dubug_title)
                    .setView(input).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = input.getText().toString();
                            if (value.length() == 0) {
                                StaticTools.ShowToast(VMActivityVehicleDeviceDebugTest.this.getString(R.string.input_is_emty), Toast.LENGTH_LONG);
                                return;
                            }

                            if (value.equals("1")) {
                                OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                                OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curVehicleUuid, vehicleInfo);

                                OLVehicleDeviceInfo deviceInfo = vehicleInfo.deviceInfo;
                                OLMgrCtrl.GetCtrl().mMgrUser.DeviceEnableDebug(deviceInfo, true);
                            } else if (value.equals("0")) {
                                OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                                OLUuid curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curVehicleUuid, vehicleInfo);

                                OLVehicleDeviceInfo deviceInfo = vehicleInfo.deviceInfo;
                                OLMgrCtrl.GetCtrl().mMgrUser.DeviceEnableDebug(deviceInfo, false);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            mAlertDlg.show();
        }
    }

    /*
     * Return to upper level activity
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Returns RESULT_CANCELED with no data to the caller.
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Reaches this activity once onCreate registers it. super runs first, then status 2 or 3 posts
     * the start message, which the handler ignores unless a button press armed mbStartDebugTest.
     */
    @Override
    public void OnVehicleStatusUpdated(OLUuid vehicleId, OLConnectStatusContent vis) {
        super.OnVehicleStatusUpdated(vehicleId, vis);

        if (vis.status == 2 || vis.status == 3) {
            mHandler.sendEmptyMessage(MSG_DEVICE_DEBUG_TEST_START);
        }
    }

    /**
     * True from a start-button press until the test starts or the dialog is cancelled. Only the
     * handler, the button and the cancel listener touch it, all on the main thread.
     */
    private boolean mbStartDebugTest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmvehicle_device_debug_test);
        VehicleMgrApp.mApp.pushActivity(this);

        // Paired with RemoveListener in onDestroy, so status updates stop reaching the activity
        // once it is destroyed.
        OLMgrCtrl.GetCtrl().AddListener(this);


        mFilePath = StaticUtil.GetWorkPath(this) + File.separator + "Debug.log";

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnDebugOffOrOn());

        mTVErrDesc = (TextView) findViewById(R.id.ErrorDescription);
        mBtStart = (Button) findViewById(R.id.bt_start);


        mBtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new SweetAlertDialog(VMActivityVehicleDeviceDebugTest.this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText(getString(R.string.debug_test_title));
                // Until the test starts, Back and outside touches both cancel the dialog. The
                // cancel listener then disarms the flag, so a connection that completes later does
                // not start a test.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mbStartDebugTest = false;
                    }
                });
                mbStartDebugTest = true;
                // Status 0 triggers a connect, 2 or 3 start the test immediately, and any other
                // value just waits for OnVehicleStatusUpdated to report 2 or 3.
                int status = OLMgrCtrl.GetCtrl().mMgrUser.GetCurVehicleConnectStatus();
                if (status != 0) {
                    if (status == 2 || status == 3) {
                        mHandler.sendEmptyMessage(MSG_DEVICE_DEBUG_TEST_START);
                    }
                } else {
                    // When BLUETOOTH_CONNECT is not granted, the connect waits for onGranted;
                    // after a denial the dialog stays open until the user cancels it.
                    if (!XXPermissions.isGranted(VMActivityVehicleDeviceDebugTest.this, "android.permission.BLUETOOTH_CONNECT")) {
                        StaticTools.MyPermissionCallback permission = new StaticTools.MyPermissionCallback() {

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    StaticTools.PermissionsDenied(VMActivityVehicleDeviceDebugTest.this,
                                            permissions, getResources().getString(R.string.pre_tip_content));
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.ble_toast));
                                }
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // Runs only when every requested permission is granted. As in
                                    // the already-granted branch, the mMgrBluetooth flag is set
                                    // before ConnectVehicle is called.
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                                    progressDialog.setContentText(getString(R.string.start_connect_device));
                                }
                            }
                        };
                        Boolean agree = false;
                        StaticTools.selfPermission(VMActivityVehicleDeviceDebugTest.this, permission, agree, getResources().getString(R.string.function2),
                                getResources().getString(R.string.permissions2), "android.permission.BLUETOOTH_CONNECT");
                    } else {
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                        OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                        progressDialog.setContentText(getString(R.string.start_connect_device));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
