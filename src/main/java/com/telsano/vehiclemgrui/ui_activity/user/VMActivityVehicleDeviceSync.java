/*
 * Lists the trip record files held on the current vehicle's device and lets the user pick some to
 * sync to the phone or to delete from the device. onCreate pauses automatic file sync, opens a
 * file session with this activity as delegate and requests file statistics. The SDK then calls the
 * IOLDeviceFileOptDelegate methods, which fill the selection, count down finished files and
 * refresh the list. The adapter reads rows from the SDK by position, while mSelFileIdxInfos holds
 * the picks. While a batch runs, mIsOpting blocks selection changes and the buttons stay hidden.
 * onDestroy ends the session and resumes auto sync.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDeviceFileOptDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLDeviceTourRecordIdx;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every delegate callback ends in notifyDataSetChanged, so the rows re-read status, progress and
 * times from the SDK after each event.
 */
public class VMActivityVehicleDeviceSync extends BaseActivity implements IOLDeviceFileOptDelegate {
    private TextView mTVTotalSyncStat;
    private ControlTitleView mNaviBar;
    private Button mBtnSync;
    private Button mBtnDel;
    private Button mBtnSel;
    private CheckBox mCBSel;
    private ListView mListFile;
    private ProgressDialog mProgress = null;
    /**
     * Records picked for the next sync or delete, matched by recordId; each entry is its own
     * object filled from the SDK, and the list is emptied as soon as a batch is accepted.
     */
    private ArrayList<OLDeviceTourRecordIdx> mSelFileIdxInfos =new ArrayList<OLDeviceTourRecordIdx>();
    /**
     * Shared scratch record overwritten by every lookup in getView and in the error callbacks, so
     * its fields must be read right after the lookup that filled it.
     */
    private OLDeviceTourRecordIdx mTmpDeviceTourRecordIdx =new OLDeviceTourRecordIdx();
    public final static String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";

    /**
     * Splits seconds into minutes and remainder with localized unit strings: 125 gives 2, the
     * Minite text, 5, the Second text; under a minute only the seconds part appears, so 45 gives
     * 45 plus the Second text.
     */
    private String getGujiTime(int timeSecond) {
        String strRet = "";
        int m = timeSecond / 60;
        int s = timeSecond % 60;
        if (m == 0) {
            strRet = String.format(Locale.getDefault(), "%d%s", s, StaticTools.getString(this, R.string.Second));
        } else {
            strRet = String.format(Locale.getDefault(), "%d%s%d%s", m, StaticTools.getString(this, R.string.Minite), s, StaticTools.getString(this, R.string.Second));
        }
        return strRet;
    }

    /**
     * Linear search by recordId; the loop breaks at the match, so the index ends below iCount only
     * when found, and an empty selection returns false.
     */
    private boolean isFileIdInSeledFileIdInfos(int fileId) {
        int i = 0;
        int iCount =mSelFileIdxInfos.size();
        for (i = 0; i < iCount; i++) {
            if (mSelFileIdxInfos.get(i).recordId == fileId) {
                break;
            }
        }

        if (i != iCount) {
            return true;
        }

        return false;
    }

    /**
     * Answers the statistics request sent in onCreate. A zero argument takes the success path:
     * every listed file is copied into the selection, the button and checkbox switch to the
     * all-selected state and the estimated total is shown. Any nonzero value only shows the
     * VMVehicleSyncFileNo toast.
     */
    @Override
    public void OnFileStatRecved(int fileCount) {
        // The spinner is hidden here or in OnVehicleNotConnected, whichever ends the wait.
        mProgress.hide();
        // 从ol_sdk获取文件信息，显示到表格中
        if (fileCount == 0) {
            int i = 0;
            int iCount = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileCount();
            if (iCount > 0) {
               // Rebuilt from scratch, so a repeated stat callback leaves no duplicates.
               mSelFileIdxInfos.clear();
                for (i = 0; i < iCount; i++) {
                    // A new object per row, because the list keeps references and one shared
                    // object would make every entry the same record.
                    OLDeviceTourRecordIdx tmpDeviceTourRecordIdx =new OLDeviceTourRecordIdx();
                    OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileByIdx(i,tmpDeviceTourRecordIdx);
                    mSelFileIdxInfos.add(tmpDeviceTourRecordIdx);
                }

                // 全部选中，修改按钮文字，checkbox为选中
                mBtnSel.setText(R.string.VMVehicleDeviceFileUnAllSelect);
                mAdapter.notifyDataSetChanged();
                // 设置同步时间信息
                updateTotalSyncTime(false);
                // setChecked fires the checkbox listener when the state changes, which rebuilds
                // the same full selection again while no batch is running.
                mCBSel.setChecked(true);
            }
            // Refreshed even when the count is zero, so the rows match the SDK's current list.
            mAdapter.notifyDataSetChanged();
        } else {
            // 获取失败，显示提示信息
            StaticTools.ShowToast(R.string.VMVehicleSyncFileNo, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void OnSyncFileDeling(int uniqueId) {
        // 刷新
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called once per file of a sync batch. A nonzero ret looks the file up by id to name it in an
     * error toast, but the file still counts as done. When the counter set in OnClickBtnSync
     * reaches zero, the batch ends, the actual synced total is shown and the buttons return; until
     * then the remaining-time estimate is refreshed.
     */
    @Override
    public void OnSyncFileFinished(int uniqueId, int ret) {
        int i = 0;
        if (ret != 0) {
            // 找到文件
            OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileById(uniqueId,mTmpDeviceTourRecordIdx);


            String strTip = String.format(StaticTools.getString(this, R.string.VMVehicleSyncFileErrorFormat),mTmpDeviceTourRecordIdx.fileName );
            StaticTools.ShowToast(strTip, Toast.LENGTH_LONG);
        }

        // 同步完成一个
        mFileSyncCount--;
        // 同步完所有的
        if (mFileSyncCount == 0) {
            // Clearing this re-enables row taps, the checkbox listener and the select button.
            mIsOpting = false;
            // 更新总时间
            updateTotalSyncTime(true);

            // 显示操作按钮
            mBtnSync.setVisibility(View.VISIBLE);
            mBtnDel.setVisibility(View.VISIBLE);
            mBtnSel.setVisibility(View.VISIBLE);
        } else {
            // 更新总时间
            updateTotalSyncTime(false);
        }

        // Drops the matching record from the selection if present; removing by index is safe
        // because the loop exits right after.
        for (i = 0; i < mSelFileIdxInfos.size(); i++) {
            if (uniqueId == mSelFileIdxInfos.get(i).recordId) {
               mSelFileIdxInfos.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A progress tick only redraws rows, which pull the new ratio and remaining seconds from the
     * SDK, and refreshes the rounded remaining total.
     */
    @Override
    public void OnSyncFileProcStep(int uniqueId, int stepRatio) {
       mAdapter.notifyDataSetChanged();

        // 更新剩余时长
        updateTotalSyncTime(false);
    }

    /**
     * Delete counterpart of OnSyncFileFinished: failures are toasted by file name, mFileDelCount
     * counts down from the size set in OnClickBtnDel, and at zero the buttons return. No total
     * time is updated here.
     */
    @Override
    public void OnSyncFileDeled(int uniqueId, int ret) {
        int i = 0;
        if (ret != 0) {
            // 找到文件
            OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileById(uniqueId,mTmpDeviceTourRecordIdx);

            String strTip = String.format(StaticTools.getString(this, R.string.VMVehicleDelSyncFileErrorFormat),mTmpDeviceTourRecordIdx.fileName );
            StaticTools.ShowToast(strTip, Toast.LENGTH_LONG);
        }

        // 删除完成一个
        mFileDelCount--;
        // 删除完所有的
        if (mFileDelCount == 0) {
            mIsOpting = false;

            // 显示操作按钮
            mBtnSync.setVisibility(View.VISIBLE);
            mBtnDel.setVisibility(View.VISIBLE);
            mBtnSel.setVisibility(View.VISIBLE);
        }

        for (i = 0; i < mSelFileIdxInfos.size(); i++) {
            if (uniqueId == mSelFileIdxInfos.get(i).recordId) {
               mSelFileIdxInfos.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * After this, sync and delete taps only show a toast; mIsDisconnected is set back to false
     * only in onCreate.
     */
    @Override
    public void OnVehicleNotConnected() {
        // 设备已经断开，显示提示信息
        mIsDisconnected = true;
        mProgress.hide();
        StaticTools.ShowToast(R.string.VMVehicleDeviceDisconnectedNoSyncFile, Toast.LENGTH_LONG);
    }

    /**
     * Device-side back requests reach the base class only while the statistics spinner is not
     * showing; any exception thrown there is dropped.
     */
    @Override
    public void bleDeviceGoBack() {
        try {
            if (null == mProgress || !mProgress.isShowing()) {
                super.bleDeviceGoBack();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: auto sync is paused, any earlier file session is ended, then
     * DeviceFileOptBegin opens a session on the selected vehicle's device. Only if
     * DeviceFileOptRecvStat also succeeds is the spinner shown to wait for OnFileStatRecved; if
     * that request fails the new session is ended again. onDestroy undoes both the pause and the
     * session.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vehicle_device_sync);

        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mBtnSync = (Button) findViewById(R.id.btn_sync);
        mBtnDel = (Button) findViewById(R.id.btn_del);
        mBtnSel = (Button) findViewById(R.id.btn_select);
        mCBSel = (CheckBox) findViewById(R.id.cb_all);
        mListFile = (ListView) findViewById(R.id.list_file);
        mTVTotalSyncStat = (TextView) findViewById(R.id.tv_total_sync_stat);
        // 设置导航条
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // 同步文件列表
        mAdapter = new MyDeviceSyncFileAdapter();
        mListFile.setAdapter(mAdapter);

        // Paired with resumeAutoSyncDeviceFile in onDestroy.
        OLMgrCtrl.GetCtrl().pauseAutoSyncDeviceFile();


        mBtnSync.setOnClickListener(new OnClickBtnSync());
        mBtnDel.setOnClickListener(new OnClickBtnDel());
        mBtnSel.setOnClickListener(new OnClickBtnSel());
        // Check state drives select-all: unchecked empties the selection, checked copies every
        // listed file into it. While a batch runs the selection is left alone, though the box
        // itself still toggles.
        mCBSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!mIsOpting) {
                    int i = 0;
                    int iCount =  OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileCount();

                    if (!b) {
                       mSelFileIdxInfos.clear();
                        mBtnSel.setText(R.string.VMVehicleDeviceFileAllSelect);
                    } else {
                       mSelFileIdxInfos.clear();
                        for (i = 0; i < iCount; i++) {
                            OLDeviceTourRecordIdx tmpDeviceTourRecordIdx =new OLDeviceTourRecordIdx();
                            OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileByIdx(i,tmpDeviceTourRecordIdx);
                            mSelFileIdxInfos.add(tmpDeviceTourRecordIdx);
                        }
                        mBtnSel.setText(R.string.VMVehicleDeviceFileUnAllSelect);
                    }

                    mAdapter.notifyDataSetChanged();
                    // 设置同步时间信息
                    updateTotalSyncTime(false);
                }
            }
        });

        // 显示信息
        mProgress = new ProgressDialog(this);
        // Indeterminate, cancelable spinner, created hidden and shown only after the statistics
        // request is sent; bleDeviceGoBack and procRecognizeCmdId check isShowing to hold off
        // while it is up.
        mProgress.setTitle(StaticTools.getString(this, R.string.VMVehicleSyncFileStatRPTitle));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 提示信息
        mProgress.setMessage(StaticTools.getString(this, R.string.VMVehicleSyncFileStatRPDesc));
        // 设置ProgressDialog 标题图标
        mProgress.setIcon(R.drawable.icon);
        mProgress.setIndeterminate(true);
        // 设置ProgressDialog 是否可以取消
        mProgress.setCancelable(true);
        mProgress.hide();

        // Ends any session still open before a new one is started below.
        OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptEnd();

        mIsDisconnected = false;
        mIsOpting = false;
        mFileDelCount = 0;
        mFileSyncCount = 0;


        // The selected vehicle's info supplies the device the session is opened on.
        OLVehicleInfo tmpVehicleInfo=new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),tmpVehicleInfo);

        // DeviceFileOptBegin registers this activity as the delegate that receives every callback
        // above.
        if (!OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptBegin(this, tmpVehicleInfo.deviceInfo)) {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
        } else if (!OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptRecvStat()) {
            OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptEnd();
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
        } else {
            mProgress.show();
        }

        // A tap toggles that file in the selection. Position i indexes the SDK list directly, as
        // getView does. Only status 0 rows toggle, which is also the only status for which getView
        // draws the selected mark; other rows just refresh the total.
        mListFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mIsOpting) {
                    return;
                }
                // 获取文件名
                OLDeviceTourRecordIdx tmpDeviceTourRecordIdx =new OLDeviceTourRecordIdx();
                OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileByIdx(i,tmpDeviceTourRecordIdx);

                // 选择文件
                // 只能选择状态为未同步的
                int status = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileStatus(tmpDeviceTourRecordIdx.recordId);
                if (status == 0) {
                    if (isFileIdInSeledFileIdInfos(tmpDeviceTourRecordIdx.recordId)) {
                        // isFileIdInSeledFileIdInfos already confirmed a match, so j stops on a
                        // valid index.
                        int j = 0;
                        for (j = 0; j < mSelFileIdxInfos.size(); j++) {
                            if (mSelFileIdxInfos.get(j).recordId == tmpDeviceTourRecordIdx.recordId) {
                                break;
                            }
                        }
                        mSelFileIdxInfos.remove(j);
                    } else {
                        mSelFileIdxInfos.add(tmpDeviceTourRecordIdx);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // The total is recomputed from the selection after every tap.
                updateTotalSyncTime(false);
            }
        });
    }

    /**
     * Ends the file session, removes this activity from the app stack, dismisses the spinner and
     * restarts the auto sync paused in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptEnd();
        VehicleMgrApp.mApp.popActivity(this);
        mProgress.dismiss();

        OLMgrCtrl.GetCtrl().resumeAutoSyncDeviceFile();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //清除屏幕高亮
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting is re-read on each resume; onPause always clears the flag again.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      //开创屏幕高亮
        }
    }

    /**
     * Recognized commands reach the base handler only while the spinner is hidden; exceptions are
     * dropped, as in bleDeviceGoBack.
     */
    @Override
    public void procRecognizeCmdId(int recognizeCommondId) {
        try {
            if (null == mProgress || !mProgress.isShowing()) {
                super.procRecognizeCmdId(recognizeCommondId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Created in onCreate before DeviceFileOptBegin, so it exists by the time any callback calls
     * notifyDataSetChanged on it.
     */
    MyDeviceSyncFileAdapter mAdapter = null;

    /**
     * Row view cache kept in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvStatus;
        public ProgressBar mPB;
        public ImageView mIVSeled;
        public TextView tvTimeTitle;
    }

    /**
     * Holds no data of its own: the count and each row come from the SDK's need-sync list on every
     * call, so notifyDataSetChanged alone shows new status.
     */
    public class MyDeviceSyncFileAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public MyDeviceSyncFileAdapter() {
            // 描述添加内容的的各个控件
            mInflater = LayoutInflater.from(VMActivityVehicleDeviceSync.this);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getCount() {
            return OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileCount();
        }

        /**
         * Rows are looked up by position, so no item object is returned and the id is the
         * position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows keep the last row's colour, text and visibility, so the time field and
         * status colour are reset first. The file is fetched by position into the shared scratch
         * record and its status picks which status text, progress bar, selection mark and time
         * value show. Status 2 shows remaining seconds and the bar at ratio; status 3 switches the
         * label to VMVehicleSyncFileTimeTitle1 with actual synced seconds; others show
         * gujiSpendSecond.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_device_sync_file, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.mPB = (ProgressBar) convertView.findViewById(R.id.rb_waiting);
                holder.mIVSeled = (ImageView) convertView.findViewById(R.id.iv_seled);
                // 用时文字描述,有时要变化
                holder.tvTimeTitle = (TextView) convertView.findViewById(R.id.tv_time_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTime.setVisibility(View.VISIBLE);
            // Opaque black; status 3 turns it green, so a reused row must be reset here.
            holder.tvStatus.setTextColor(0xFF000000);

            // Cleared so no field from the previous lookup remains in the shared record.
            mTmpDeviceTourRecordIdx.Clear();
            if (OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileByIdx(i,mTmpDeviceTourRecordIdx)) {
                int status = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileStatus(mTmpDeviceTourRecordIdx.recordId);
                int ratio = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileRatio(mTmpDeviceTourRecordIdx.recordId);

                String strDate = mDateFormat.format(mTmpDeviceTourRecordIdx.beginTime);
                holder.tvTitle.setText(strDate);
                holder.tvTime.setText(getGujiTime(mTmpDeviceTourRecordIdx.gujiSpendSecond));
                holder.tvTimeTitle.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.VMVehicleSyncFileTimeTitle0));
                switch (status) {
                    case 0:
                        holder.mPB.setVisibility(View.INVISIBLE);
                        holder.tvStatus.setVisibility(View.INVISIBLE);
                        // 判断是否选中
                        if (isFileIdInSeledFileIdInfos(mTmpDeviceTourRecordIdx.recordId)) {
                            holder.mIVSeled.setVisibility(View.VISIBLE);
                        } else {
                            holder.mIVSeled.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.mPB.setVisibility(View.INVISIBLE);
                        holder.tvStatus.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.VMVehicleSyncFileStatusSyncPrepare));
                        // GONE rather than INVISIBLE also removes the mark's space for rows that
                        // cannot be selected.
                        holder.mIVSeled.setVisibility(View.GONE);
                        break;
                    case 2:
                        // 进度条时间和状态
                        int iSecond = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileRemainSecond(mTmpDeviceTourRecordIdx.recordId);
                        holder.tvTime.setText(getGujiTime(iSecond));

                        holder.mPB.setVisibility(View.VISIBLE);
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.VMVehicleSyncFileStatusSyncing));
                        holder.mPB.setProgress(ratio);
                        holder.mIVSeled.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.tvStatus.setTextColor(0xFF209020);
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.mPB.setVisibility(View.INVISIBLE);
                        holder.tvStatus.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.VMVehicleSyncFileStatusSyncFinish));
                        holder.mIVSeled.setVisibility(View.GONE);
                        // 实际用时
                        holder.tvTimeTitle.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.VMVehicleSyncFileTimeTitle1));
                        int second = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileSyncedSecond(mTmpDeviceTourRecordIdx.recordId);
                        holder.tvTime.setText(getGujiTime(second));
                        break;
                    case 4:
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.mPB.setVisibility(View.INVISIBLE);
                        holder.tvStatus.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this,R.string.VMVehicleSyncFileStatusDelPrepare));
                        holder.mIVSeled.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.tvStatus.setVisibility(View.VISIBLE);
                        holder.mPB.setVisibility(View.INVISIBLE);
                        holder.tvStatus.setText(StaticTools.getString(VMActivityVehicleDeviceSync.this,R.string.VMVehicleSyncFileStatusDeling));
                        holder.mIVSeled.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                holder.tvStatus.setVisibility(View.INVISIBLE);
                holder.mPB.setVisibility(View.INVISIBLE);
                holder.tvTitle.setText("");
                holder.tvTime.setText("");
            }
            return convertView;
        }

    }

    /**
     * Sends the whole selection to the SDK as one sync batch. An empty selection does nothing and
     * a disconnected device only gets a toast. On acceptance the batch size becomes mFileSyncCount
     * for OnSyncFileFinished to count down, the selection is emptied and the buttons hide until
     * the last file reports; a rejected request leaves the selection unchanged.
     */
    public class OnClickBtnSync implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 点击同步按钮
            // 判断设备是否已经断开，弹窗显示信息
            if (mIsDisconnected) {
                StaticTools.ShowToast(R.string.VMVehicleDeviceDisconnectedNoSyncFile, Toast.LENGTH_LONG);
                return;
            }

            // 判断是否有选中的
            if (mSelFileIdxInfos.size() <= 0) {
                return;
            }

            // The array holds the same record objects as the selection, copied before the list is
            // cleared.
            OLDeviceTourRecordIdx []tmpUniqueIdArray=new  OLDeviceTourRecordIdx[mSelFileIdxInfos.size()];
            for (int i=0;i<mSelFileIdxInfos.size();i++)
            {
                tmpUniqueIdArray[i]=mSelFileIdxInfos.get(i);//保存选中的
            }

            boolean bRet = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptSyncFiles(tmpUniqueIdArray);
            if (!bRet) {
                // 提示失败
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            } else {
                mIsOpting = true;
                mFileSyncCount =mSelFileIdxInfos.size();
               mSelFileIdxInfos.clear();
                mAdapter.notifyDataSetChanged();
                // 设置同步按钮不显示
                mBtnSync.setVisibility(View.GONE);
                mBtnDel.setVisibility(View.GONE);
                mBtnSel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as OnClickBtnSync for deletion, counted down by OnSyncFileDeled; the total line
     * shows the syncTotalStat1_title text with no time appended.
     */
    public class OnClickBtnDel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 点击删除按钮
            // 判断设备是否还连接等信息
            if (mIsDisconnected) {
                StaticTools.ShowToast(R.string.VMVehicleDeviceDisconnectedNoSyncFile, Toast.LENGTH_LONG);
                return;
            }

            // 判断当前选中文件信息数量
            if (mSelFileIdxInfos.size() <= 0) {
                return;
            }

            OLDeviceTourRecordIdx []tmpUniqueIdArray=new  OLDeviceTourRecordIdx[mSelFileIdxInfos.size()];
            for (int i=0;i<mSelFileIdxInfos.size();i++)
            {
                tmpUniqueIdArray[i]=mSelFileIdxInfos.get(i);//保存选中的
            }

            boolean bRet = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptDelFiles(tmpUniqueIdArray);
            if (!bRet) {
                // 提示失败
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            } else {
                mIsOpting = true;
                mFileDelCount =mSelFileIdxInfos.size();
               mSelFileIdxInfos.clear();
                mAdapter.notifyDataSetChanged();

                String strGuji = StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.syncTotalStat1_title);
                mTVTotalSyncStat.setText(strGuji);

                // 设置同步按钮不显示
                mBtnSync.setVisibility(View.GONE);
                mBtnDel.setVisibility(View.GONE);
                mBtnSel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Button counterpart of the checkbox: its current check state decides between clearing and
     * selecting all, and the result is applied to the checkbox too. Because setChecked fires the
     * checkbox listener, the selection is rebuilt a second time there with the same result.
     */
    public class OnClickBtnSel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!mIsOpting) {
                int i = 0;
                int iCount =  OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileCount();
                if (mCBSel.isChecked()) {
                   mSelFileIdxInfos.clear();
                    mCBSel.setChecked(false);
                    mBtnSel.setText(R.string.VMVehicleDeviceFileAllSelect);
                } else {
                   mSelFileIdxInfos.clear();
                    for (i = 0; i < iCount; i++) {
                        OLDeviceTourRecordIdx tmpDeviceTourRecordIdx =new OLDeviceTourRecordIdx();
                        OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFileByIdx(i,tmpDeviceTourRecordIdx);
                        mSelFileIdxInfos.add(tmpDeviceTourRecordIdx);
                    }
                    mCBSel.setChecked(true);
                    mBtnSel.setText(R.string.VMVehicleDeviceFileUnAllSelect);
                }
                mAdapter.notifyDataSetChanged();

                // 设置同步时间信息
              updateTotalSyncTime(false);
            }
        }
    }

    /**
     * A hidden sync button marks a running batch, so leaving then needs confirmation; otherwise
     * the screen closes at once. onKeyDown repeats this check for the hardware back key.
     */
    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 返回按钮
            // 判断是否在同步中，询问是否要结束同步
            if (mBtnSync.getVisibility() == View.GONE) {
                new AlertDialog.Builder(VMActivityVehicleDeviceSync.this, R.style.CustomDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.VehicleDeviceSyncEnd))
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing leads to onDestroy, which ends the file session.
                                finish();
                                dialog.cancel();
                            }
                        }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                        .show();
            } else {
                finish();
            }
        }
    }

    /**
     * mIsOpting holds from an accepted sync or delete until its counter reaches zero; each counter
     * is how many files of the running batch have not yet reported.
     */
    private boolean mIsDisconnected = false;
    private boolean mIsOpting = false;
    private int mFileDelCount = 0;
    private int mFileSyncCount = 0;
    /**
     * Row title pattern of year, month, day, hours and minutes in the default locale.
     */
    private SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * isEnd shows the SDK's actual synced seconds for the finished batch; during a batch the SDK's
     * remaining seconds are shown; otherwise gujiSpendSecond of each selected file is summed. Both
     * estimates above 10 seconds round to the nearest multiple of 5: 13 gives (13+2)/5*5 = 15, 12
     * gives 14/5*5 = 10; 10 or less shows exactly.
     */
    private void updateTotalSyncTime(boolean isEnd) {
        int sum = 0;
        if (isEnd) {
            sum = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFilesSyncedSecond();
            String strGuji = StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.syncTotalStat1_title);
            strGuji += getGujiTime(sum);
            mTVTotalSyncStat.setText(strGuji);
        } else if (mIsOpting) {
            // 同步中的获取的是剩余时间
            sum = OLMgrCtrl.GetCtrl().mMgrUser.DeviceFileOptGetNeedSyncFilesRemainSecond();
            String strGuji = StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.syncTotalStat0_title);

            if (sum > 10) {
                sum = (sum + 2) / 5 * 5;
            }

            strGuji += getGujiTime(sum);
            mTVTotalSyncStat.setText(strGuji);
        } else {
            // 添加全部时间
            int i = 0;
            sum = 0;
            for (i = 0; i < mSelFileIdxInfos.size(); i++) {
                 sum += mSelFileIdxInfos.get(i).gujiSpendSecond;
            }
            if (sum > 10) {
                sum = (sum + 2) / 5 * 5;
            }

            String strGuji = StaticTools.getString(VMActivityVehicleDeviceSync.this, R.string.syncTotalStat0_title);
            strGuji += getGujiTime(sum);
            mTVTotalSyncStat.setText(strGuji);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 回退键 添加判斷  正在同步返回提示选择终止同步
    {
        // Only the first press is handled, not key repeats; returning true consumes it, so the
        // base activity does not also close the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ){
            if (mBtnSync.getVisibility() == View.GONE) {
                new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.VehicleDeviceSyncEnd))
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.cancel();
                            }
                        }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                        .show();
            } else {
                finish();
            }
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
