/*
 * Screen that shows the selected vehicle's device firmware version next to the latest known
 * version and writes firmware to the device. The current version is read when the connection
 * status is 3, both at creation and whenever the logic-frame controller reports a status change to
 * this listener. The update button picks a path from curVersion: empty, or equal to lastVersion,
 * asks for confirmation first, otherwise it starts at once. Each path registers myIOLStepDelegate,
 * checks the stored firmware path, calls deviceSoftwareUpdate and shows the key-blocking pdu
 * dialog. The title bar's right button downloads a named file on a worker thread, then hands the
 * saved path through mhandle to UpdateFirmware.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.UpdateManager;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.IOLStepDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VMActivityVehicleDeviceUpdate extends BaseActivity implements IOLGobalDelegate {

    /**
     * Message codes sent from DownloadThread to mhandle: start shows the spinner, success carries
     * the saved path under the "file" key, and fail shows a toast.
     */
    private static final int MSG_START_DOWNLOAD_FIRMWARE = 291;
    private static final int MSG_DOWNLOAD_FIRMWARE_SUCCESS = 292;
    private static final int MSG_DOWNLOAD_FIRMWARE_FAIL = 293;

    private ControlTitleView mNaviBar;

    private TextView mtvVehicleStatus;
    private TextView mtvCurVersion;
    private TextView mtvLastVersion;
    private TextView mtvUpdateDesc;
    private Button mbtUpdate;
    /**
     * Latest firmware version read from StaticTools at creation; the update button compares it
     * with curVersion to choose the same-version confirmation.
     */
    private String lastVersion;
    /**
     * Version reported by the device; stays null until a status of 3 is seen, which sends the
     * update button to its first confirmation branch.
     */
    private String curVersion;
    private Context mContext;
    private UpdateManager updateManager;
    /**
     * Spinner shown only while DownloadThread runs; it cannot be cancelled with Back, so the user
     * waits for the success or fail message.
     */
    private ProgressDialog mDownloadProgress;
    /**
     * Progress dialog for the running device write; a new instance is created each time an update
     * starts, and MyIOLStepDelegate updates and dismisses it.
     */
    private SweetAlertDialog pdu;        //固件升级提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vmactivity_vehicle_device_update);

        VehicleMgrApp.mApp.pushActivity(this);

        // Stored for MyIOLStepDelegate, which reads its progress title and toast texts through it.
        mContext = getBaseContext();
        mDownloadProgress = new ProgressDialog(this,R.style.CustomDialogTheme);
        mDownloadProgress.setTitle(getString(R.string.download_firmware));
        mDownloadProgress.setIcon(R.drawable.icon);
        mDownloadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条

        mDownloadProgress.setMessage(getString(R.string.downlaod));
        mDownloadProgress.setCancelable(false);// 设置是否可以通过点击Back键取消
        // Built once here; afterwards only mhandle shows or hides it.
        mDownloadProgress.hide();

        mtvVehicleStatus = (TextView) findViewById(R.id.tv_vehicle_status);
        mtvCurVersion = (TextView) findViewById(R.id.tv_cur_version);
        mtvLastVersion = (TextView) findViewById(R.id.tv_last_version);
        mtvUpdateDesc = (TextView) findViewById(R.id.update_desc);
        mbtUpdate = (Button) findViewById(R.id.bt_update);
        LayoutInflater inflater = getLayoutInflater();
        WindowManager windowManager = getWindowManager();
        updateManager = new UpdateManager(this, inflater, windowManager);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnInputFileNameUpgrade());
        mbtUpdate.setOnClickListener(new onClickBtnUpdate());

        // Subscribes this activity to controller callbacks such as OnVehicleStatusUpdated; without
        // it the status label and curVersion would only be set once, here.
        OLMgrCtrl.GetCtrl().AddListener(this);

        lastVersion = StaticTools.GetLastFirmwareVersion(this);
        mtvLastVersion.setText(lastVersion);
        // Language type 1 selects the English description; any other value uses the default
        // description.
        if (StaticTools.getLanguageType(this) == 1) {
            mtvUpdateDesc.setText(StaticTools.GetLastFirmwareDescEn(this));
        } else {
            mtvUpdateDesc.setText(StaticTools.GetLastFirmwareDesc(this));
        }

        // Status 3 is the state labelled as connected below; only then is the device version read,
        // so curVersion stays null if the vehicle is not yet in that state.
        if (OLMgrCtrl.GetCtrl().mMgrUser.GetCurVehicleConnectStatus() == 3) {
            // 获取固件版本
            OLVehicleInfo vi = new OLVehicleInfo();
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            // GetVehicleInfoById fills the passed OLVehicleInfo in place; its deviceInfo then
            // identifies the device for DeviceGetVersion.
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
            curVersion = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetVersion(vi.deviceInfo);
            mtvCurVersion.setText(curVersion);

            mtvVehicleStatus.setText(R.string.vs_connected);
        }
    }

    /**
     * Single delegate instance shared by all update paths, so the same object can be added before
     * an update and removed in OnStepFinished or on an early return.
     */
    private MyIOLStepDelegate myIOLStepDelegate = new MyIOLStepDelegate();

    public class MyIOLStepDelegate implements IOLStepDelegate {
        /**
         * Appends the step value and a percent sign to the title string; for example, step 40
         * shows the title text followed by 40%.
         */
        @Override
        public void OnStepSteped(int step, String userTips) {
            String sFirmwareUpdate = mContext.getResources().getString(R.string.update_firmware_title);
            pdu.setContentText(sFirmwareUpdate + step + "%");
        }
        /**
         * Result code 0 is reported as success and any other code as failure; the delegate then
         * unregisters itself, so the next update starts with a single registration.
         */
        @Override
        public void OnStepFinished(int nResultCode) {
            pdu.dismiss();
            if (nResultCode == 0)
            {
                StaticTools.ShowToast(mContext.getString(R.string.update_firmware_success), Toast.LENGTH_SHORT);
            }else
            {
                StaticTools.ShowToast(mContext.getString(R.string.update_firmware_fail), Toast.LENGTH_SHORT);
            }
            OLMgrCtrl.GetCtrl().mMgrUser.removeIOLStepDelegate(myIOLStepDelegate);
        }
    }
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reports a cancelled result to the caller before closing.
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Chooses one of three paths by comparing curVersion with lastVersion; once OK is pressed, the
     * two confirmation paths run the same steps as the direct path.
     */
    public class onClickBtnUpdate implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No device version is known (null or empty, e.g. the vehicle never reached status 3),
            // so the user must confirm before the write starts.
            if(curVersion == null || curVersion.equals("")){
                new AlertDialog.Builder(VMActivityVehicleDeviceUpdate.this)
                        .setTitle(R.string.alert_title)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.firmware_update_message)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Registered before the checks so progress callbacks from
                                        // deviceSoftwareUpdate reach the dialog; it is removed
                                        // again on the early return below.
                                        OLMgrCtrl.GetCtrl().mMgrUser.addIOLStepDelegate(myIOLStepDelegate);

                                        OLVehicleInfo vi = new OLVehicleInfo();
                                        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
                                        OLVehicleDeviceInfo deviceInfo = vi.deviceInfo;
                                        String fileName = StaticTools.GetLastFirmwarePath(VMActivityVehicleDeviceUpdate.this);

                                        // Both a stored path and the stored download-success flag
                                        // are required; a stored path without the success flag is
                                        // refused.
                                        if (fileName.length() == 0 ||  !StaticTools.GetFirmwareDownloadSuccess(VMActivityVehicleDeviceUpdate.this))
                                        {
                                            StaticTools.ShowToast(getString(R.string.firmware_file_not_exsit), Toast.LENGTH_SHORT);
                                            OLMgrCtrl.GetCtrl().mMgrUser.removeIOLStepDelegate(myIOLStepDelegate);
                                            return;
                                        }
                                        OLMgrCtrl.GetCtrl().mMgrUser.deviceSoftwareUpdate(deviceInfo, fileName);
                                        pdu = new SweetAlertDialog(VMActivityVehicleDeviceUpdate.this, SweetAlertDialog.PROGRESS_TYPE)
                                                .setTitleText(getString(R.string.firmware_updateing));
                                        // Consuming every key, Back included, keeps the progress
                                        // dialog open until OnStepFinished dismisses it.
                                        pdu.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                //升级中屏蔽所有按键
                                                return true;
                                            }
                                        });
                                        pdu.show();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();


            }else  if (curVersion.equals(lastVersion)) {
                // The device already reports the latest version (both strings equal), so the user
                // must confirm before the same firmware is written again.
                new AlertDialog.Builder(VMActivityVehicleDeviceUpdate.this)
                        .setTitle(R.string.alert_title)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.firmware_update_same_version)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OLMgrCtrl.GetCtrl().mMgrUser.addIOLStepDelegate(myIOLStepDelegate);

                                        OLVehicleInfo vi = new OLVehicleInfo();
                                        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
                                        OLVehicleDeviceInfo deviceInfo = vi.deviceInfo;
                                        String fileName = StaticTools.GetLastFirmwarePath(VMActivityVehicleDeviceUpdate.this);

                                        if (fileName.length() == 0 ||  !StaticTools.GetFirmwareDownloadSuccess(VMActivityVehicleDeviceUpdate.this))
                                        {
                                            StaticTools.ShowToast(getString(R.string.firmware_file_not_exsit), Toast.LENGTH_SHORT);
                                            OLMgrCtrl.GetCtrl().mMgrUser.removeIOLStepDelegate(myIOLStepDelegate);
                                            return;
                                        }
                                        OLMgrCtrl.GetCtrl().mMgrUser.deviceSoftwareUpdate(deviceInfo, fileName);
                                        pdu = new SweetAlertDialog(VMActivityVehicleDeviceUpdate.this, SweetAlertDialog.PROGRESS_TYPE)
                                                .setTitleText(getString(R.string.firmware_updateing));
                                        pdu.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                //升级中屏蔽所有按键
                                                return true;
                                            }
                                        });
                                        pdu.show();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();

            } else {
                // The versions differ, so the update starts straight away without a confirmation
                // dialog.
                OLMgrCtrl.GetCtrl().mMgrUser.addIOLStepDelegate(myIOLStepDelegate);

                OLVehicleInfo vi = new OLVehicleInfo();
                OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
                OLVehicleDeviceInfo deviceInfo = vi.deviceInfo;
                String fileName = StaticTools.GetLastFirmwarePath(VMActivityVehicleDeviceUpdate.this);

                // Same check as in the confirmation paths: an empty stored path or a missing
                // success flag stops here with a toast, and the delegate is unregistered.
                if (fileName.length() == 0 ||  !StaticTools.GetFirmwareDownloadSuccess(VMActivityVehicleDeviceUpdate.this))
                {
                    StaticTools.ShowToast(R.string.firmware_file_not_exsit, Toast.LENGTH_SHORT);
                    OLMgrCtrl.GetCtrl().mMgrUser.removeIOLStepDelegate(myIOLStepDelegate);
                    return;
                }
                OLMgrCtrl.GetCtrl().mMgrUser.deviceSoftwareUpdate(deviceInfo, fileName);
                pdu = new SweetAlertDialog(VMActivityVehicleDeviceUpdate.this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText(getString(R.string.firmware_updateing));
                pdu.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //升级中屏蔽所有按键
                        return true;
                    }
                });
                pdu.show();
            }
        }
    }

    /**
     * Controller callback that always shows the status text and, on status 3, re-reads the device
     * version so the update button compares against the current value. The uuid argument is
     * replaced by the selected vehicle, so the version always comes from the selected vehicle.
     */
    @Override
    public void OnVehicleStatusUpdated(OLUuid uuid, OLConnectStatusContent status) {
        super.OnVehicleStatusUpdated(uuid, status);
        mtvVehicleStatus.setText(status.statusContent);

        if (status.status == 3) {
            // 获取固件版本
            OLVehicleInfo vi = new OLVehicleInfo();
            uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
            curVersion = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetVersion(vi.deviceInfo);
            mtvCurVersion.setText(curVersion);
        }
    }

    /**
     * Right title button: asks for a file name, downloads that file and, on success, writes it to
     * the device through UpdateFirmware.
     */
    public class OnClickBtnInputFileNameUpgrade implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            final EditText editText = new EditText(VMActivityVehicleDeviceUpdate.this);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(VMActivityVehicleDeviceUpdate.this);
            alertBuilder.setIcon(R.drawable.icon);
            alertBuilder.setTitle("专用固件更新").setView(editText);
            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // 获取输入框的名字字符串
                    String fileName = editText.getText().toString();
                    // An empty name is rejected with a toast and nothing is downloaded; any other
                    // text is used as given for both the URL and the local file name.
                    if (fileName.length() == 0){
                        StaticTools.ShowToast("输入为空", Toast.LENGTH_LONG);
                        return;
                    }
                     //在线更新
                     Thread downloadFirmware = new Thread(new DownloadThread(fileName));
                     // Network and file work run on a new thread; results come back through
                     // mhandle.
                     downloadFirmware.start();
                }
            });
            // Cancel does nothing beyond the dialog's own close.
            alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
            alertBuilder.create().show();
        }
    }


    /**
     * Runs the same steps as the update button's direct path, but takes an explicit file path and
     * checks that the file exists on disk instead of checking the stored download-success flag.
     * mhandle calls it after DownloadThread has saved a file.
     */
    private void UpdateFirmware(String file) {
        OLMgrCtrl.GetCtrl().mMgrUser.addIOLStepDelegate(myIOLStepDelegate);

        OLVehicleInfo vi = new OLVehicleInfo();
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
        OLVehicleDeviceInfo deviceInfo = vi.deviceInfo;
        String fileName = file;

        // An empty path or a missing file shows the not-found toast and unregisters the delegate,
        // since no update is started for it to follow.
        if (fileName.length() == 0 ||  !new File(fileName).exists())
        {
            StaticTools.ShowToast(getString(R.string.firmware_file_not_exsit), Toast.LENGTH_SHORT);
            OLMgrCtrl.GetCtrl().mMgrUser.removeIOLStepDelegate(myIOLStepDelegate);
            return;
        }
        // The device write runs with the delegate already registered, so its step and finish
        // callbacks drive pdu.
        OLMgrCtrl.GetCtrl().mMgrUser.deviceSoftwareUpdate(deviceInfo, fileName);
        pdu = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(getString(R.string.firmware_updateing));
        pdu.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //升级中屏蔽所有按键
                return true;
            }
        });
        pdu.show();
    }

    /**
     * Receives DownloadThread's messages, so the spinner, the toast and UpdateFirmware run on the
     * handler rather than on the worker thread; any other code is ignored.
     */
    private Handler mhandle = new MyHandler(this){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_DOWNLOAD_FIRMWARE:
                    mDownloadProgress.show();
                    break;
                case MSG_DOWNLOAD_FIRMWARE_SUCCESS:
                    mDownloadProgress.hide();
                    Bundle temp = msg.getData();
                    // Reads back the local path that DownloadThread stored under the same key.
                    String file = temp.getString("file");
                    UpdateFirmware(file);
                    break;
                case MSG_DOWNLOAD_FIRMWARE_FAIL:
                    mDownloadProgress.hide();
                    StaticTools.ShowToast(R.string.download_fail, Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * Downloads one file by name from a fixed base address into the app's work path, then reports
     * success with the saved path, or failure, through mhandle.
     */
    public class DownloadThread implements Runnable{
        public final String baseUrl = "http://firmware.example/device2/";
        public  String url ;
        public String filePath;
        public DownloadThread(String fileName){
            // For example, the name fw.bin gives the base address followed by fw.bin as the URL,
            // and the work path, a separator and fw.bin as the local path.
            url = baseUrl + fileName;
            filePath = StaticUtil.GetWorkPath(VMActivityVehicleDeviceUpdate.this)
                + File.separator + fileName;
        }
        @Override
        public void run(){

            // Sent first so the spinner shows before any network call can block.
            mhandle.sendEmptyMessage(MSG_START_DOWNLOAD_FIRMWARE);
            URL myUrl;
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                myUrl = new URL(url);
                URLConnection conn = myUrl.openConnection();
                // 获取下载文件的size
                conn.connect();
                conn.getContentLength();

                // 获取下载的文件流
                in = conn.getInputStream();

                // 判断父目录是否存在
                File file = new File(filePath);
                // Creates any missing parent directories so the FileOutputStream can open the
                // file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                int fileNread = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing
                // only the bytes actually read each time.
                byte[] buf = new byte[1024];
                do {
                    // 循环读取
                    fileNread = in.read(buf);
                    if (fileNread != -1) {
                        fos.write(buf, 0, fileNread);
                    } else {
                        break;
                    }
                } while (true);
                // 刷新缓存
                fos.flush();
                // The streams are closed before the success message is sent, so UpdateFirmware
                // receives a fully written file.
                fos.close();
                in.close();
                Message data = new Message();
                data.what = MSG_DOWNLOAD_FIRMWARE_SUCCESS;
                Bundle temp = new Bundle();
                temp.putString("file", filePath);
                data.setData(temp);
                mhandle.sendMessage(data);
            } catch (Exception ex) {
                // A failure in the URL, connect, read or write steps ends here and sends the fail
                // message instead of the success message.
                ex.printStackTrace();
                mhandle.sendEmptyMessage(MSG_DOWNLOAD_FIRMWARE_FAIL);
            } finally {
                // Closes again on every exit; on the success path the streams are already closed,
                // and errors from close are ignored.
                try { if (fos != null) fos.close(); } catch (Exception e) { }
                try { if (in != null) in.close(); } catch (Exception e) { }
            }
        }
    }


}
