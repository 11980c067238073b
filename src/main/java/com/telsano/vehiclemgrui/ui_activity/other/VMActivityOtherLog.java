/*
 * Shows the locally recorded data-channel log records and lets the user select and delete them,
 * switch channel logging and diagnostic logging on or off, and send a problem report. Records are
 * fetched from the OLMgrCtrl controller into RecordGroup objects, one per uuid, and
 * MyLogDataAdapter renders mRecordGroups and toggles selection on tap. Sending reads obdLog.txt,
 * commits it with a statistics JSON through the throttle manager, and then uploads the DiagLog
 * share zip to OSS. Upload callbacks reach mHandler, which dismisses mProgress and reports the
 * result on the handler's thread. A triple tap on a hidden trigger view shares the diagnostic zip
 * through a chooser instead.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.DiagLog;
import com.syrozo.obd_logic_frame.OLDataChunnelLogRecord;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityOtherLog extends BaseActivity {
    /**
     * Buffer size in bytes, used both for the read buffer and for the BufferedInputStream in
     * zipFile.
     */
    static final int BUFF_SIZE = 4096;
    /**
     * Message codes that the OSS completion callback posts to mHandler. The handler's switch
     * handles only these two values.
     */
    private static final int MSG_UpLOAD_OSS_FAIL = 2;
    private static final int MSG_UpLOAD_OSS_SUCCESS = 3;

    private static final String TAG_UPLOAD_OSS = "UploadOSS";

    /**
     * A share needs three taps, each within 600 ms of the one before it. mShareTapCount and
     * mLastShareTapTime hold the progress of the current burst between calls to handleShareTap.
     */
    private static final int SHARE_TAP_COUNT = 3;
    private static final long SHARE_TAP_WINDOW_MS = 600;
    private int mShareTapCount = 0;
    private long mLastShareTapTime = 0;

    private ControlTitleView mNaviBar;
    private ControlSlidButton mSwitchOn;
    private ControlSlidButton mSwitchDiag;
    private RelativeLayout mRLItems;
    private LinearLayout mLLItems;
    private ListView mListItem;
    private Button btn_delete;
    private Button btn_all_delete;
    private Button btn_send;
    private Button btn_share_diag;
    private MyLogDataAdapter mDataAdapter = null;
    private EditText mErrorDescription;
    /**
     * Absolute path of the last share zip handed to uploadOSS. It stays null until procSendFile
     * finds a zip, and the success handler deletes that file.
     */
    private String errorFilepath;
    private View mShareDiagTrigger;

    /**
     * One entry per uuid, newest group first. insertRecord builds this order, the adapter reads it
     * by position, and the delete handlers shrink it.
     */
    private ArrayList<RecordGroup> mRecordGroups = new ArrayList<RecordGroup>();
    private ProgressDialog mProgress = null;
    /**
     * Pattern for the list row titles, applied to the earliest record time of each group.
     */
    private SimpleDateFormat mRecordDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Created on the activity's thread, so upload results posted from the OSS callbacks are
     * handled there, where dismissing dialogs and showing alerts is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UpLOAD_OSS_SUCCESS: {
                    getProgressDialog(VMActivityOtherLog.this).dismiss();
                    // On success, channel logging is turned off and the zip, obdLog.txt and
                    // NetCrash.txt are removed. The log and crash files are deleted only when
                    // errorFilepath is non-empty, so those deletions depend on a zip path having
                    // been recorded.
                    OLMgrCtrl.GetCtrl().DataChunnelLogEnable(false);
                    if (getErrorFilepath(VMActivityOtherLog.this) != null
                            && !getErrorFilepath(VMActivityOtherLog.this).equals("")) {
                        File errorFile = new File(getErrorFilepath(VMActivityOtherLog.this));
                        deleteFile(errorFile);
                        File logFile = new File(getLogFilePath(VMActivityOtherLog.this));
                        deleteFile(logFile);
                        File netCrashFile = new File(getNetCrashFilePath(VMActivityOtherLog.this));
                        deleteFile(netCrashFile);
                    }

                    new AlertDialog.Builder(VMActivityOtherLog.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.upload_debug_to_oss_success))
                            .setPositiveButton(R.string.string_TTSOK,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            // Closing the success alert also closes this screen.
                                            VMActivityOtherLog.this.finish();
                                        }
                                    }).show();

                    break;
                }
                case MSG_UpLOAD_OSS_FAIL: {
                    // On failure the files are kept and the screen stays open, so the user can
                    // send again.
                    getProgressDialog(VMActivityOtherLog.this).dismiss();
                    StaticTools.ShowToast(getString(R.string.upload_debug_to_oss_fail), Toast.LENGTH_LONG);
                    break;
                }
            }
        }
    };

    /**
     * Counts taps that come close together. Example: taps at 0, 400 and 900 ms have gaps of 400
     * and 500, both within 600, so the count reaches 3, resets to 0 and shareDiagLog runs. A gap
     * above 600 ms resets the count to 0 before the increment, so that tap counts as 1.
     */
    private void handleShareTap() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastShareTapTime > SHARE_TAP_WINDOW_MS) {
            mShareTapCount = 0;
        }
        // The window is measured from the previous tap, not from the first tap of the burst.
        mLastShareTapTime = now;
        mShareTapCount++;
        if (mShareTapCount >= SHARE_TAP_COUNT) {
            mShareTapCount = 0;
            shareDiagLog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_log);

        // Registered with the app's activity stack here and removed again in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        View include = findViewById(R.id.include_switch);

        mSwitchOn = (ControlSlidButton) include
                .findViewById(R.id.switch_id);
        TextView tvTitle = (TextView) include.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.VMOtherLog_switch_title);
        TextView tvDesc = (TextView) include.findViewById(R.id.tv_desc);
        tvDesc.setText(R.string.VMOtherLog_switch_desc);

        // The diagnostic switch uses a second copy of the same included layout, so its child ids
        // repeat and must be looked up inside includeDiag, not through the activity.
        View includeDiag = findViewById(R.id.include_switch_diag);
        mSwitchDiag = (ControlSlidButton) includeDiag.findViewById(R.id.switch_id);
        TextView tvDiagTitle = (TextView) includeDiag.findViewById(R.id.tv_title);
        tvDiagTitle.setText("诊断日志");
        TextView tvDiagDesc = (TextView) includeDiag.findViewById(R.id.tv_desc);
        tvDiagDesc.setText("记录蓝牙连接全过程，用于远程排查问题");

        // The switch starts from DiagLog's current state, and every change is written straight
        // back to DiagLog.
        if (DiagLog.isEnabled()) {
            mSwitchDiag.setOn();
        } else {
            mSwitchDiag.setOff();
        }
        mSwitchDiag.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                DiagLog.setEnabled(CheckState);
            }
        });

        // The same rl_items id is a LinearLayout in landscape and a RelativeLayout in portrait.
        // Only the matching field gets set, and updateControlStatus must branch on isLandScreen in
        // the same way.
        if (isLandScreen()) {
            mLLItems = (LinearLayout) findViewById(R.id.rl_items);
        } else {
            mRLItems = (RelativeLayout) findViewById(R.id.rl_items);
        }
        mListItem = (ListView) findViewById(R.id.list_item);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        btn_all_delete = (Button) findViewById(R.id.btn_all_delete);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_share_diag = (Button) findViewById(R.id.btn_share_diag);
        mErrorDescription = (EditText) findViewById(R.id.ErrorDescription);
        mShareDiagTrigger = findViewById(R.id.share_diag_trigger);

        // 设置左上角接口
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mDataAdapter = new MyLogDataAdapter();
        mListItem.setAdapter(mDataAdapter);
        mListItem.setOnItemClickListener(mDataAdapter);

        btn_delete.setOnClickListener(new OnClickBtnDelete());

        btn_all_delete.setOnClickListener(new OnClickBtnDeleteAll());

        btn_send.setOnClickListener(new OnClickBtnSend());
        // The visible share button starts hidden, so mShareDiagTrigger with its triple-tap gesture
        // is how the share is normally reached.
        btn_share_diag.setVisibility(View.GONE);
        btn_share_diag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareButtonTap(VMActivityOtherLog.this);
            }
        });
        // The trigger view may be absent from some layouts, so the listener is attached only when
        // it exists.
        if (mShareDiagTrigger != null) {
            mShareDiagTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareTriggerTap(VMActivityOtherLog.this);
                }
            });
        }

        // The channel-log switch mirrors the controller's current enable flag, and OnSwichChanged
        // writes changes back.
        if (OLMgrCtrl.GetCtrl().DataChunnelLogIsEnabled()) {
            mSwitchOn.setOn();
        } else {
            mSwitchOn.setOff();
        }
        mSwitchOn.SetOnChangedListener(new OnSwichChanged());

        // A single non-cancelable spinner dialog is built here and hidden until procSendFile
        // starts an upload. bleDeviceGoBack and procRecognizeCmdId check isShowing on this dialog.
        mProgress = new ProgressDialog(this);
        mProgress.setTitle(StaticTools.getString(this,
                R.string.VMOtherLogSendingTitle));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(StaticTools.getString(this,
                R.string.VMOtherLogSendingDesc));
        mProgress.setIcon(R.drawable.icon);
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);
        mProgress.hide();

        // loadLocalLog starts the controller's record iteration, which onDestroy ends with
        // DataChunnelLogEndIter.
        loadLocalLog();
        updateControlStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mProgress.dismiss();
        // Pairs with DataChunnelLogBeginIter in loadLocalLog.
        OLMgrCtrl.GetCtrl().DataChunnelLogEndIter();
    }

    public void onPause() {
        super.onPause();
        // The keep-screen-on flag applies only while the screen is in the foreground. onResume
        // adds it back when the long-light setting is on.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            // ignored while the sending progress dialog is showing
            Dialog progress = this.mProgress;
            if (progress == null || !progress.isShowing()) {
                super.bleDeviceGoBack();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            // ignored while the sending progress dialog is showing
            Dialog progress = this.mProgress;
            if (progress == null || !progress.isShowing()) {
                super.procRecognizeCmdId(cmdId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a problem report in two stages. The text log is committed together with the statistics
     * JSON, then the diagnostic zip is uploaded. The result of the upload arrives later through
     * mHandler.
     */
    public void procSendFile() {
        String errorDescrip;
        JSONObject statisObj;
        JSONObject bodyObj;
        String separatorText;
        String log;
        File file;
        DateFormat Df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_", Locale.getDefault());
        try {
            file = new File(getLogFile());
            // A missing log file and an empty one both show the same LogAlert dialog and send
            // nothing.
            if (!file.exists()) {
                new AlertDialog.Builder(VMActivityOtherLog.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(getString(R.string.tishi_iflytek_install))
                        .setMessage(getString(R.string.LogAlert))
                        .setPositiveButton(R.string.string_TTSOK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                return;
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                String text = null;
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                // readLine strips the line terminators, so the committed log is the file's lines
                // joined with no separator.
                while ((text = bufferedReader.readLine()) != null) {
                    stringBuffer.append(text);
                }
                bufferedReader.close();
                if (stringBuffer.toString().length() == 0) {
                    new AlertDialog.Builder(VMActivityOtherLog.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getString(R.string.tishi_iflytek_install))
                            .setMessage(getString(R.string.LogAlert))
                            .setPositiveButton(R.string.string_TTSOK,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                    return;
                } else {
                    // getStatisObj must run before getErrorDescription, because
                    // getErrorDescription clears the description field and the statistics JSON
                    // also reads that field.
                    statisObj = getStatisObj();
                    bodyObj = new JSONObject();
                    errorDescrip = getErrorDescription().toString();
                    separatorText = "\r\n";
                    // The device and user header comes first, then a CRLF, then the file's
                    // contents, all under the key alllog.
                    log = errorDescrip + separatorText + stringBuffer.toString();
                    bodyObj.put("alllog", log);
                    OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    OLMgrCtrl.GetCtrl().mMgrThrottle.commitResultData(statisObj,
                            OLMgrCtrl.GetCtrl().GetUuidToString(uuid), bodyObj);
                }
                // The local text log is deleted once it has been committed, whether or not the zip
                // upload later succeeds.
                deleteFile(file);

                File shareZip = DiagLog.createShareZip(VMActivityOtherLog.this);
                // With a share zip, the path is stored for the success handler, the spinner is
                // shown and the method returns. Finishing is left to mHandler.
                if (shareZip != null && shareZip.exists()) {
                    errorFilepath = shareZip.getAbsolutePath();
                    //send to oss
                    mProgress.show();
                    uploadOSS(errorFilepath);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StaticTools.ShowToast(R.string.OLI_Ret_failed,
                    Toast.LENGTH_SHORT);
            return;
        }
        // Reached only when the log was read and committed without an exception and no zip upload
        // was started.
        OLMgrCtrl.GetCtrl().DataChunnelLogEnable(false);
        mSwitchOn.setOff();

        new AlertDialog.Builder(VMActivityOtherLog.this)
                .setIcon(R.drawable.icon)
                .setTitle(getString(R.string.tishi_iflytek_install))
                .setMessage(getString(R.string.upload_debug_to_oss_success))
                .setPositiveButton(R.string.string_TTSOK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Deletes the records of each selected group through the controller and removes the group from
     * the list. The index steps back after each removal so the element that shifted into slot i is
     * checked too. Returns whether anything was removed, so the caller refreshes the list only on
     * a change.
     */
    public boolean procDelSelFile() {
        boolean ret = false;

        for ( int i = 0 ; i < mRecordGroups.size() ; i++ ) {
            RecordGroup group = mRecordGroups.get(i);
            if ( group.isSelected() ) {
                group.deleteRecords();
                mRecordGroups.remove(i);
                i--;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * The list is cleared only when the controller reports that all records were deleted. An empty
     * list returns false without calling the controller.
     */
    public boolean procDelAllFile() {
        boolean ret = false;
        if (mRecordGroups.size() > 0) {
            if ( OLMgrCtrl.GetCtrl().DataChunnelLogDelAllRecord() ) {
                mRecordGroups.clear();
                ret = true;
            }
        }
        return ret;
    }

    // 返回按键消息
    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    // 删除按钮消息
    public class OnClickBtnDelete implements View.OnClickListener {
        public void onClick(View v) {
            if (procDelSelFile()) {
                getDataAdapter(VMActivityOtherLog.this).notifyDataSetChanged();
            }
        }
    }

    // 全部删除按钮消息
    public class OnClickBtnDeleteAll implements View.OnClickListener {
        public void onClick(View v) {
            if (procDelAllFile()) {
                getDataAdapter(VMActivityOtherLog.this).notifyDataSetChanged();
            }
        }
    }

    // 发送按钮消息
    public class OnClickBtnSend implements View.OnClickListener {
        public void onClick(View v) {
            // An empty description blocks sending with a toast, so every report carries the user's
            // description.
            if (getErrorDescriptionView(VMActivityOtherLog.this).getText().toString().equals("")) {
                StaticTools.ShowToast(getResources().getString(
                        R.string.ErrorDescription), Toast.LENGTH_LONG);
            } else {
                procSendFile();
            }
        }
    }

    // 接收按钮滑动事件
    public class OnSwichChanged implements ControlSlidButton.OnChangedListener {
        public void OnChanged(boolean CheckState, View v) {
            OLMgrCtrl.GetCtrl().DataChunnelLogEnable(CheckState);
        }
    }

    /**
     * The row count and row data come from mRecordGroups by position. getItem returns null, so
     * callers must go through the list instead.
     */
    public class MyLogDataAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private LayoutInflater mInflater;

        public MyLogDataAdapter() {
            mInflater = LayoutInflater.from(VMActivityOtherLog.this);
        }

        public int getCount() {
            return getRecordGroups(VMActivityOtherLog.this).size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through an ItemHolder kept in the view tag. The checkbox image and
            // white background are set only when a row is first inflated.
            ItemHolder holder = null;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(R.layout.list_item_info2, null);
                holder.rootView = convertView;
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.arrowView = (ImageView) convertView
                        .findViewById(R.id.iv_list_arrow);
                holder.arrowView.setImageResource(R.drawable.checkbox_ok);

                holder.rootView.setBackgroundColor(getResources().getColor(
                        R.color.white));
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            RecordGroup recordGroup = (RecordGroup) getRecordGroups(VMActivityOtherLog.this).get(position);
            holder.titleView.setText(recordGroup.getTitle());
            holder.descView.setText(recordGroup.getSizeText());
            // The check image is hidden with INVISIBLE instead of GONE, so row layout does not
            // shift when selection changes.
            if (recordGroup.isSelected())
                holder.arrowView.setVisibility(View.VISIBLE);
            else
                holder.arrowView.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // A tap flips only the selection flag. Deleting happens later through the delete
            // button.
            RecordGroup recordGroup = (RecordGroup) getRecordGroups(VMActivityOtherLog.this).get(position);
            recordGroup.toggleSelected();
            notifyDataSetChanged();
        }

        public final class ItemHolder {
            public TextView titleView;
            public TextView descView;
            public ImageView arrowView;
            public View rootView;
        }

    }

    /**
     * Collects every record that shares one uuid. records is kept in ascending time order by
     * addRecord, and time is the time of the record that created the group, which insertRecord
     * uses to order groups.
     */
    public class RecordGroup {
        public ArrayList<OLDataChunnelLogRecord> records = new ArrayList<OLDataChunnelLogRecord>();
        public boolean selected = false;
        public OLUuid uuid;
        public Date time;

        public RecordGroup(OLDataChunnelLogRecord record) {
            records.add(record);
            uuid = record.uuid;
            time = record.time;
        }

        /**
         * Adds up the record sizes in an int, and the total is formatted by StaticTools for
         * display.
         */
        public int getTotalSize() {
            int size = 0;
            for ( int i = 0 ; i < records.size() ; i++ ) {
                OLDataChunnelLogRecord record = records.get(i);
                size += record.size;
            }
            return size;
        }

        public String getSizeText() {
            return StaticTools.getDataSizeString(getTotalSize());
        }

        /**
         * The title is the time of records[0], the earliest record, since addRecord keeps the list
         * sorted. The constructor guarantees that the list is never empty.
         */
        public String getTitle() {
            OLDataChunnelLogRecord record = records.get(0);
            return getRecordDateFormat(VMActivityOtherLog.this).format(record.time);
        }

        /**
         * Inserts before the first record with a strictly later time, so records with equal times
         * keep their arrival order. Example: with times 10 and 30, a record at 20 stops at index 1
         * and the list becomes 10, 20, 30. A second record at 30 goes to the end.
         */
        public void addRecord(OLDataChunnelLogRecord record ) {
            int i;
            for ( i = 0 ; i < records.size() ; i++ ) {
                OLDataChunnelLogRecord sortRecord = records.get(i);
                if ( sortRecord.time.getTime() > record.time.getTime() ) {
                    break;
                }
            }
            records.add(i,record);
        }

        /**
         * Groups are keyed only by uuid, so records from one uuid always share a group.
         */
        public boolean matches(OLDataChunnelLogRecord record) {
            return this.uuid.IsEqual(record.uuid);
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Deletes through the controller only. Removing the group from mRecordGroups is up to the
         * caller, as procDelSelFile does.
         */
        public void deleteRecords() {
            for ( int i = 0 ; i < records.size() ; i++) {
                OLDataChunnelLogRecord record = records.get(i);
                OLMgrCtrl.GetCtrl().DataChunnelLogDelRecord(record);
            }
        }

        public void toggleSelected() {
            selected = !selected;
        }
    }

    /**
     * The list is rebuilt only when the controller's iteration starts. Otherwise the list stays as
     * it was.
     */
    public void loadLocalLog() {
        if ( OLMgrCtrl.GetCtrl().DataChunnelLogBeginIter() ) {
            fillItems();
            updateControlStatus();
            mDataAdapter.notifyDataSetChanged();
        }
    }

    public void print(String rContent, FileWriter aFileWriter) {
        BufferedWriter bufferWriter = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestr = sdf.format(new Date()).toString();
            bufferWriter = new BufferedWriter(aFileWriter);
            rContent = timestr + "[]" + rContent;
            bufferWriter.write(rContent + "\n");
            bufferWriter.newLine();
            bufferWriter. flush();
            bufferWriter.close();
            aFileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                bufferWriter.close();
                aFileWriter.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Builds the diagnostic zip and offers it through a share chooser, granting read access to its
     * FileProvider content uri. The logs are cleared right after the chooser is started, not after
     * the user picks a target. A missing zip or any failure ends with a toast.
     */
    private void shareDiagLog() {
        File zipFile = DiagLog.createShareZip(this);
        if (zipFile != null && zipFile.exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider", zipFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/zip");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "分享诊断日志"));
                DiagLog.clearLogs();
            } catch (Exception e) {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "暂无诊断日志", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the statistics JSON passed to commitResultData. The fields describing the report sit
     * under statistical, and the vehicle fields come from the currently selected vehicle. If the
     * package lookup fails, the exception is caught before any put, so the returned object is
     * empty. A JSON error returns whatever was put before it.
     */
    public JSONObject getStatisObj() {
        OLVehicleInfo currentVehicleInfo = new OLVehicleInfo();
        OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser
                .GetVehicleInfoById(vehicleUuid, currentVehicleInfo);

        JSONObject info = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    "rocket.vehiclemgr.android.obd2", 0);
            String versionname = packInfo.versionName;
            int versionCode = packInfo.versionCode;

            // 获取用户信息
            OLUserSecondaryInfo userInfo = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(userInfo);
            String account = OLMgrCtrl.GetCtrl().GetCurAccount();

            // 获取车辆信息
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
            String VehicleType = StaticTools.getVehicleTypeDesc(this, vehicleInfo.baseInfo.vehicleType);

            SimpleDateFormat DF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
            Date recordTime = new Date(System.currentTimeMillis());
            String timeString = DF.format(recordTime);

            obj.put("用户名", account);
            obj.put("手机型号", Build.BRAND + "型号" + Build.MODEL);
            obj.put("扩展信息", OLMgrCtrl.GetCtrl().GetExtendsInfo());
            obj.put("记录时间", timeString);
            obj.put("设备名称", vehicleInfo.deviceInfo.btName);
            obj.put("设备地址", vehicleInfo.deviceInfo.btAddr);
            obj.put("车辆型号", VehicleType);
            obj.put("错误描述", mErrorDescription.getText().toString());
            obj.put("系统版本号", Build.VERSION.RELEASE);
            obj.put("软件版本号", versionname + "版本号" + versionCode);

            info.put("is_public", false);
            info.put("start_time", recordTime.getTime());
            info.put("end_time", recordTime.getTime());
            // Type and displacement come from currentVehicleInfo, which is filled before the try
            // block. vehicle_name comes from the second lookup inside it, and both lookups use the
            // currently selected vehicle.
            info.put("vehicle_type",
                    currentVehicleInfo.baseInfo.vehicleType);
            info.put("vehicle_name", VehicleType);
            info.put("vehicle_displacement",
                    Float.toString(currentVehicleInfo.baseInfo.vehicleED));
            info.put("racing_type", 1001);
            info.put("statistical", obj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return info;
    }

    /**
     * Builds the text header placed before the log in procSendFile. It clears the description
     * field as a side effect, so it is called only once per send, after getStatisObj. A failed
     * package lookup is thrown to procSendFile, which shows the failure toast.
     */
    public StringBuilder getErrorDescription() throws Exception {

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo("rocket.vehiclemgr.android.obd2",
                0);
        String versionname = packInfo.versionName;
        int versionCode = packInfo.versionCode;

        // 获取用户信息
        OLUserSecondaryInfo userInfo = new OLUserSecondaryInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(userInfo);
        String account = OLMgrCtrl.GetCtrl().GetCurAccount();

        // 获取车辆信息
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
        String VehicleType = StaticTools.getVehicleTypeDesc(this, vehicleInfo.baseInfo.vehicleType);

        SimpleDateFormat DF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date recordTime = new Date(System.currentTimeMillis());
        String timeString = DF.format(recordTime);

        StringBuilder sb = new StringBuilder();
        sb.append("用户名：" + account + "\\r\\n");
        sb.append("扩展信息：" + (OLMgrCtrl.GetCtrl().GetExtendsInfo()) + "\\r\\n");
        sb.append("车辆型号：" + VehicleType + "\\r\\n");
        sb.append("软件版本号：" + versionname + "版本号" + versionCode + "\\r\\n");
        sb.append("设备名称：" + vehicleInfo.deviceInfo.btName + "设备地址：" + vehicleInfo.deviceInfo.btAddr + "\\r\\n");
        sb.append("手机定制商：" + Build.BRAND + "型号" + Build.MODEL + "\\r\\n");
        sb.append("系统版本号：" + Build.VERSION.RELEASE + "\\r\\n");
        sb.append("记录时间：" + timeString + "\\r\\n");
        sb.append("错误描述：" + mErrorDescription.getText().toString() + "\\r\\n");
        mErrorDescription.setText("");

        return sb;
    }

    /**
     * Reads each record by index from the controller and places it with insertRecord, so the list
     * is rebuilt from scratch in group order on every call.
     */
    private void fillItems() {
        mRecordGroups.clear();
        int count = OLMgrCtrl.GetCtrl().DataChunnelLogGetRecordCount();
        for ( int i = 0 ; i < count ; i++ ) {
            OLDataChunnelLogRecord record = new OLDataChunnelLogRecord();
            OLMgrCtrl.GetCtrl().DataChunnelLogGetRecordByIdx(i, record);
            insertRecord(record);
        }
    }

    /**
     * Starts an asynchronous put of the zip to the debug-log bucket and returns at once, always
     * true. The key is debug_ plus year and month, a path separator, then the account, an
     * underscore, the date with unpadded hour and minute, and .zip. A second upload within the
     * same minute by the same account gets the same key. Both completion paths report only through
     * mHandler.
     */
    private boolean uploadOSS(String path) {
        OSSCredentialProvider oss = OLMgrCtrl.Create().getc();
        OSS backet = new OSSClient(getApplicationContext(), "http://oss-cn-shanghai.aliyuncs.com", oss);
        DateFormat fileNameDf = new SimpleDateFormat("yyyy_MM_dd_H_m");
        DateFormat objectPortionDf = new SimpleDateFormat("yyyy_MM");
        String fileName = OLMgrCtrl.GetCtrl().GetCurAccount() + "_" + fileNameDf.format(new Date());
        String objectKey = "debug_" + objectPortionDf.format(new Date()) + File.separator + fileName + ".zip";
        File file = new File(path);
        PutObjectRequest put = new PutObjectRequest("debug-log", objectKey, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            }
        });
        backet.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                mHandler.sendEmptyMessage(MSG_UpLOAD_OSS_SUCCESS);
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                // Client and service errors arrive separately and either may be null, so each is
                // logged only when present before the failure is posted.
                if (e != null) {
                    Log.e(TAG_UPLOAD_OSS, "upload fail (client): " + e.getMessage(), e);
                }
                if (e1 != null) {
                    Log.e(TAG_UPLOAD_OSS, "upload fail (service): code=" + e1.getErrorCode()
                            + ", requestId=" + e1.getRequestId()
                            + ", " + e1.getRawMessage());
                }
                mHandler.sendEmptyMessage(MSG_UpLOAD_OSS_FAIL);
            }

        });

        return true;
    }

    /**
     * Adds the record to the group with a matching uuid. Otherwise it creates a group and inserts
     * it before the first group with an earlier time, which keeps groups newest first. Example:
     * with group times 50 and 20, a new group at 30 stops at index 1 and the list becomes 50, 30,
     * 20. One with a time equal to an existing group goes after it.
     */
    private void insertRecord(OLDataChunnelLogRecord record) {
        int i;
        for ( i = 0 ; i < mRecordGroups.size() ; i++ ) {
            RecordGroup group = mRecordGroups.get(i);
            if ( group.matches(record) ) {
                group.addRecord(record);
                return;
            }
        }

        RecordGroup group = new RecordGroup(record);
        for ( i = 0 ; i < mRecordGroups.size() ; i++ ) {
            RecordGroup sortGroup = mRecordGroups.get(i);
            if ( sortGroup.time.getTime() < record.time.getTime() )
                break;
        }

        mRecordGroups.add(i, group);
    }

    private void zipFile(File resFile, ZipOutputStream zipOut, String rootPath)
            throws FileNotFoundException, IOException {
        String entryPath = rootPath + (rootPath.trim().length() == 0 ? "" : File.separator)
                + resFile.getName();
        // re-decode the entry name as GB2312
        entryPath = new String(entryPath.getBytes("8859_1"), "GB2312");
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            for (File childFile : fileList) {
                zipFile(childFile, zipOut, entryPath);
            }
        } else {
            byte[] buffer = new byte[BUFF_SIZE];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
            zipOut.putNextEntry(new ZipEntry(entryPath));
            int readLength;
            while ((readLength = in.read(buffer)) != -1) {
                zipOut.write(buffer, 0, readLength);
            }
            in.close();
            zipOut.flush();
            zipOut.closeEntry();
        }
    }

    /**
     * Deletes a file, or a directory after all of its contents recursively. A path that does not
     * exist is ignored, and the results of delete are not checked.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Static accessors used by the inner classes and the handler to reach this instance's fields
     * and private helpers through an explicit activity reference.
     */
    public static String getErrorFilepath(VMActivityOtherLog vehicleMgrActivityLog){
        return vehicleMgrActivityLog.errorFilepath;
    }
    public static MyLogDataAdapter getDataAdapter(VMActivityOtherLog vehicleMgrActivityLog){
        return vehicleMgrActivityLog.mDataAdapter;
    }
    public static EditText getErrorDescriptionView(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.mErrorDescription;
    }
    public static Handler getHandler(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.mHandler;
    }
    public static ProgressDialog getProgressDialog(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.mProgress;
    }
    public static String getLogFilePath(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.getLogFile();
    }
    public static String getNetCrashFilePath(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.getNetCrashFile();
    }
    public static SimpleDateFormat getRecordDateFormat(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.mRecordDateFormat;
    }
    public static ArrayList getRecordGroups(VMActivityOtherLog vehicleMgrActivityLog) {
        return vehicleMgrActivityLog.mRecordGroups;
    }
    public static void onShareTriggerTap(VMActivityOtherLog vehicleMgrActivityLog) {
        vehicleMgrActivityLog.handleShareTap();
    }
    public static void onShareButtonTap(VMActivityOtherLog vehicleMgrActivityLog) {
        vehicleMgrActivityLog.shareDiagLog();
    }

    /**
     * Fixed file names inside the report and crash folders that StaticUtil returns. procSendFile
     * reads the first one, and the upload success handler deletes both.
     */
    private String getLogFile() {
        return StaticUtil.GetWorkEvaluationReportPath(this) + "/obdLog.txt";
    }
    private String getNetCrashFile() {
        return StaticUtil.GetWorkCrashPath(this) + "/NetCrash.txt";
    }

    private String putErrorDescriptionToFile() {
        try {
            File logFile = new File(getLogFile());
            if (!logFile.exists()) {
                logFile.getParentFile().mkdir();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter errorFilein = new FileWriter(errorFilepath, true);
            print("" + getErrorDescription(), errorFilein);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorFilepath;
    }

    /**
     * Shows the items container cast in onCreate. It must branch on isLandScreen in the same way,
     * because only that field was set.
     */
    private void updateControlStatus() {
        if (isLandScreen()) {
            mLLItems.setVisibility(View.VISIBLE);
        } else {
            mRLItems.setVisibility(View.VISIBLE);
        }
    }

}
