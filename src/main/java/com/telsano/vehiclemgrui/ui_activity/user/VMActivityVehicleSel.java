/*
 * Shows the user's vehicles in a list and lets them pick which one becomes current, connecting or
 * disconnecting through the shared control object. onCreate builds the list and two hidden spinner
 * dialogs. Each row's click then chooses one path: ask to disconnect the connected vehicle, offer
 * device binding for a vehicle with no Bluetooth address, or start a connect. The connect and
 * disconnect work runs on ConnectThread and DisconnectThread, which post message code 1 or 0 to
 * MyMsgHandler on the main thread. The row being drawn or clicked is loaded into the shared
 * mTmpVehicleInfo, and the threads and handler later act on whatever vehicle it holds when they
 * run.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.LinearItemDecoration;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
//车辆选择
//////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////
public class VMActivityVehicleSel extends BaseActivity {

//////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String ReturnVehicleKey = "vehicleUuid";
    /**
     * Request code for the device-search screen. A RESULT_OK reply carrying this code makes
     * onActivityResult close this screen.
     */
    final private int REQUEST_CODE_DEVICE_INFO = 103;
//////////////////////////////////////////////////////////////////////////////////////////////////
    static private ProgressDialog mConnectPB;
    private ControlTitleView mNaviBar;
//////////////////////////////////////////////////////////////////////////////////////////////////
    private RecyclerView mList;
    /**
     * The adapter keeps no list of its own. It reads rows straight from the user manager on each
     * bind, so notifyDataSetChanged is enough to refresh it.
     */
    private MyVehicleListAdapter mAdapter;
    /**
     * Scratch record filled by GetVehicleInfoByIdx. updateView, the row click handler, both
     * threads and the message handler all read it, so it holds whichever vehicle was last bound or
     * clicked.
     */
    private OLVehicleInfo mTmpVehicleInfo = new OLVehicleInfo();
    /**
     * Vehicle that was current when the screen opened. It marks the selected row and is compared
     * against on each click, and only case 0 of MyMsgHandler reassigns it afterwards.
     */
    private OLUuid curVehicleUuid;
    /**
     * Spinner shown while DisconnectThread runs; handler case 0 hides it again.
     */
    private ProgressDialog mDisconnectPB = null;
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_vehicle_sel);
    // Registers this screen with the app's activity stack; onDestroy pops it so the stack stays
    // balanced.
    VehicleMgrApp.mApp.pushActivity(this);

    // Read once here, so later selections made in the manager do not move the selected marker
    // unless the handler updates this field.
    curVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

    mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
    mList = (RecyclerView)findViewById(R.id.list_vehicle);
    //按垂直排列
    LinearLayoutManager llm = new LinearLayoutManager(this);
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    mList.setLayoutManager(llm);
//////////////////////////////////////////////////////////////////////////////////////////////////
    mConnectPB = new ProgressDialog(this);
    mConnectPB.setTitle(StaticTools.getString(this, R.string.VMVehicleChangeTitle));
    mConnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mConnectPB.setMessage(StaticTools.getString(this, R.string.VMVehicleChangeDesc));
    mConnectPB.setIcon(R.drawable.icon);
    mConnectPB.setIndeterminate(true);
    mConnectPB.setCancelable(false);
    mConnectPB.hide();

    // Same setup as the connect spinner, with the disconnect title and text; it is also not
    // cancelable and starts hidden.
    mDisconnectPB = new ProgressDialog(this);
    mDisconnectPB.setTitle(StaticTools.getString(this, R.string.VMVehicleDisconnectPBTitle));
    mDisconnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mDisconnectPB.setMessage(StaticTools.getString(this, R.string.VMVehicleDisconnectPBDesc));
    mDisconnectPB.setIcon(R.drawable.icon);
    mDisconnectPB.setIndeterminate(true);
    mDisconnectPB.setCancelable(false);
    mDisconnectPB.hide();
//////////////////////////////////////////////////////////////////////////////////////////////////
    mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
//////////////////////////////////////////////////////////////////////////////////////////////////
    mAdapter = new MyVehicleListAdapter();
    // Draws a divider in the bottom-line color between rows.
    mList.addItemDecoration(new LinearItemDecoration(getResources().getColor(R.color.ry_botoom_line)));
    mList.setAdapter(mAdapter);
    // Keeps two off-screen row views cached before they are returned to the shared pool.
    mList.setItemViewCacheSize(2);
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK reply to the device-search request closes this screen. Any other request
    // code or result leaves it open.
    if (requestCode == REQUEST_CODE_DEVICE_INFO && resultCode == RESULT_OK) {
        finish();
    }
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onDestroy() {
    super.onDestroy();
    VehicleMgrApp.mApp.popActivity(this);
    // Both dialogs are dismissed here so neither is left attached to this activity's window after
    // it is destroyed.
    mConnectPB.dismiss();
    mDisconnectPB.dismiss();
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onPause() {
    super.onPause();
    Window win = getWindow();
    // The keep-screen-on flag is cleared when leaving, so it applies only while this screen is in
    // front. onResume sets it again if the setting asks for it.
    win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onResume() {
    super.onResume();
    // Keeps the display on only when the app's long-light setting is enabled; otherwise the flag
    // stays cleared from onPause.
    if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
//////////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
}
//////////////////////////////////////////////////////////////////////////////////////////////////
public class MyVehicleListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Every row uses the same item layout, so viewType is ignored. Inflating with attachToRoot
     * false lets the RecyclerView attach the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder type.
        ViewHolder newHolder = (ViewHolder)holder;
        newHolder.updateView(position);
    }
    @Override
    public int getItemCount() {
        // The count is read live from the user manager, and rows map to indices 0 through count
        // minus 1 of GetVehicleInfoByIdx. A count of 0 shows an empty list.
        return OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount();
    }
}
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder in the constructor and reused on every bind.
         */
        RelativeLayout  mLLItem;
        ImageView mIVArrow;
        TextView    mTVSeled;
        TextView    mTVVehicleTitle;
        TextView    mTVVehicleNumber;
        ImageView  mIVVehicleType;
        TextView    mTVVehicleType;
        TextView    mTVVehicleOther;
        TextView    mTVVehicleStatus;
        ImageView iv_vehicle_status;
        public ViewHolder(View rowView) {
            super(rowView);
            mLLItem = rowView.findViewById(R.id.ll_item);
            mIVArrow = rowView.findViewById(R.id.iv_arrow);
            mTVSeled = rowView.findViewById(R.id.tv_seled);
            mTVVehicleTitle = rowView.findViewById(R.id.tv_vehicle_title);
            mTVVehicleNumber = rowView.findViewById(R.id.tv_vehicle_number);

            mIVVehicleType = rowView.findViewById(R.id.iv_vehicle_type);
            mTVVehicleType = rowView.findViewById(R.id.tv_vehicle_type);

            mTVVehicleOther = rowView.findViewById(R.id.tv_vehicle_other);
            mTVVehicleStatus = rowView.findViewById(R.id.tv_vehicle_status);
            // The arrow is hidden on every row of this screen.
            mIVArrow.setVisibility(View.INVISIBLE);
            iv_vehicle_status = rowView.findViewById(R.id.iv_vehicle_status);

        }
        /**
         * Loads the vehicle at position into the shared mTmpVehicleInfo and fills the row from it:
         * selected marker, VIP badge, numbered title, plate, brand image and type text, gearbox
         * with engine value, and connection status. It also attaches the click listener that
         * drives selection. Because position is captured as final, the listener re-reads the same
         * index when clicked.
         */
        public void updateView(final int position){
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(position, mTmpVehicleInfo);
            // A null current vehicle leaves every row without the selected marker.
            if((curVehicleUuid != null)&&(curVehicleUuid.IsEqual(mTmpVehicleInfo.uuid))){
                mTVSeled.setVisibility(View.VISIBLE);
            }
            else{
                mTVSeled.setVisibility(View.INVISIBLE);
            }
            // The VIP badge uses GONE rather than INVISIBLE, so it takes no space when absent.
            if (StaticTools.checkVehicleIsVIP(mTmpVehicleInfo.uuid)) {
                iv_vehicle_status.setVisibility(View.VISIBLE);
            } else {
                iv_vehicle_status.setVisibility(View.GONE);
            }
            String titleFormat = StaticTools.getString(VMActivityVehicleSel.this, R.string.VehicleDefTitleFormat);
            // Titles are numbered from 1, so the row at position 0 is formatted with the value 1,
            // position 1 with 2, and so on.
            mTVVehicleTitle.setText(String.format(titleFormat, position+1));
            // A null or empty plate falls back to the NoVehicleNumber text.
            if((mTmpVehicleInfo.baseInfo.vehicleID != null)&&(mTmpVehicleInfo.baseInfo.vehicleID.length() > 0)){
                mTVVehicleNumber.setText(mTmpVehicleInfo.baseInfo.vehicleID);
            }
            else{
                mTVVehicleNumber.setText(R.string.NoVehicleNumber);
            }
            // Type 0 hides the brand image but keeps its space. Any other type derives a brand ID,
            // looks up that brand record, and loads its picture file path as the bitmap.
            if(mTmpVehicleInfo.baseInfo.vehicleType == 0){
                mIVVehicleType.setVisibility(View.INVISIBLE);
            }
            else{
                mIVVehicleType.setVisibility(View.VISIBLE);
                int brandID = StaticUtil.VehicleTypeGetBrandID(mTmpVehicleInfo.baseInfo.vehicleType);
                // A fresh brand record is created on each bind and filled by
                // GetVehicleTypeBrandById.
                OLVehicleType vehicleType = new OLVehicleType();
                OLMgrCtrl.GetCtrl().GetVehicleTypeBrandById(brandID, vehicleType);
                mIVVehicleType.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(vehicleType.picFilePath));
            }
            mTVVehicleType.setText(StaticTools.getVehicleTypeDesc(VMActivityVehicleSel.this, mTmpVehicleInfo.baseInfo.vehicleType));
            String vehicleOtherDesc = StaticTools.getGearBoxContent(VMActivityVehicleSel.this, mTmpVehicleInfo.baseInfo.gearBoxKind);
            // Four spaces separate the gearbox text from the engine value. For vehicleED 1.6 the
            // text becomes the gearbox label followed by "    1.6".
            vehicleOtherDesc += "    ";
            vehicleOtherDesc += Float.toString(mTmpVehicleInfo.baseInfo.vehicleED);
            mTVVehicleOther.setText(vehicleOtherDesc);
            // Only vehicles with valid device info get a live connection status from the manager;
            // the others show the unbound text.
            if(mTmpVehicleInfo.deviceInfo.isValid()){
                int connectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mTmpVehicleInfo.uuid);
                mTVVehicleStatus.setText(StaticTools.getVehicleStatus(VMActivityVehicleSel.this, connectStatus));
            }
            else{
                mTVVehicleStatus.setText(R.string.VehicleDeviceUnbinded);
            }
            // Each bind replaces the earlier listener, so a recycled holder always acts for the
            // position it currently shows.
            mLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the record because binding other rows may have overwritten
                    // mTmpVehicleInfo since this row was drawn.
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(position, mTmpVehicleInfo);
                    // Clicking the vehicle that is already current does nothing.
                    if (curVehicleUuid == null || !curVehicleUuid.IsEqual(mTmpVehicleInfo.uuid)) {
                        // With no current vehicle the old status counts as 0, which goes straight
                        // to the selection branch. Any nonzero status means the current vehicle is
                        // first offered for disconnect.
                        int oldStatus = (curVehicleUuid == null) ? 0 : OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(curVehicleUuid);
                        if (oldStatus != 0) {//当前连接的车辆
                            //新选择的车辆和当前连接的车辆不相同
                            new AlertDialog.Builder(VMActivityVehicleSel.this, com.telsano.vehiclemgrui.R.style.CustomDialogTheme).setTitle(R.string.app_name)
                                    .setMessage(VMActivityVehicleSel.this.getString(R.string.VMVehicleDisConnectTishi))
                                    .setIcon(R.drawable.icon)
                                    .setPositiveButton(VMActivityVehicleSel.this.getString(R.string.btn_sure),
                                            new DialogInterface.OnClickListener() {
                                                // Confirming closes the prompt, shows the disconnect
                                                // spinner and hands the disconnect to a background
                                                // thread. The handler's case 0 then continues with
                                                // the clicked vehicle.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    //断开当前车辆
                                                    mDisconnectPB.show();

                                                    DisconnectThread dt = new DisconnectThread();
                                                    dt.start();
                                                }
                                            })
                                    .setNegativeButton(VMActivityVehicleSel.this.getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancelling leaves the current vehicle and its
                                                    // connection unchanged.
                                                    dialog.cancel();
                                                }
                                            })
                                    .show();
                        } else {
                            //选择新车辆
                            if ((mTmpVehicleInfo.deviceInfo.btAddr == null) || (mTmpVehicleInfo.deviceInfo.btAddr.length() == 0)) {
                                //车辆没有绑定设备
                                new AlertDialog.Builder(VMActivityVehicleSel.this, com.telsano.vehiclemgrui.R.style.CustomDialogTheme).setTitle(R.string.app_name)
                                        .setMessage(StaticTools.getString(VMActivityVehicleSel.this, R.string.VMVehicleNoBindConnectTishi))
                                        .setIcon(R.drawable.icon)
                                        .setPositiveButton(VMActivityVehicleSel.this.getString(R.string.btn_sure),
                                                new DialogInterface.OnClickListener() {
                                                    // Confirming makes the clicked vehicle current and
                                                    // refreshes the rows. It then opens device search
                                                    // for that vehicle's uuid and finishes this screen.
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mTmpVehicleInfo.uuid);
                                                        mAdapter.notifyDataSetChanged();
                                                        Intent intent = new Intent();
                                                        intent.setClass(VMActivityVehicleSel.this, VMActivityVehicleDeviceSearch.class);
                                                        intent.putExtra("ReqParamVehicleUuidKey", mTmpVehicleInfo.uuid);
                                                        startActivityForResult(intent, REQUEST_CODE_DEVICE_INFO);
                                                        finish();
                                                    }
                                                })
                                        .setNegativeButton(VMActivityVehicleSel.this.getString(R.string.btn_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Cancelling still makes the clicked vehicle
                                                        // current, but it skips binding and closes the
                                                        // screen.
                                                        dialog.cancel();
                                                        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mTmpVehicleInfo.uuid);
                                                        finish();
                                                    }
                                                })
                                        .show();
                            } else {
                                //车辆绑定了设备
                                mConnectPB.show();

                                // For a bound vehicle, both the selection and the connect request
                                // go through ConnectThread, which reports back with message code
                                // 1.
                                ConnectThread ct = new ConnectThread();
                                ct.start();
                            }
                        }
                    }
                }
            });
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public class OnClickBtnReturn implements View.OnClickListener {
        /**
         * The title bar's back button returns RESULT_CANCELED with no data.
         */
        @Override
        public void onClick(View arg0) {
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    MyMsgHandler    msgHandler = new MyMsgHandler(this);
    //////////////////////////////////////////////////////////////////////////////////////////////////
    static public ProgressDialog getConnectPB() {
        // Static accessor for the connect spinner, used by handler case 1 to hide it.
        return mConnectPB;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public void stietResult(int resultCode, Intent data) {

    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            // only pass the command on while no connect/disconnect progress dialog is showing
            if (VMActivityVehicleSel.mConnectPB != null && !VMActivityVehicleSel.mConnectPB.isShowing() || VMActivityVehicleSel.mConnectPB == null) {
                if (mDisconnectPB != null && !mDisconnectPB.isShowing() || mDisconnectPB == null) {
                    // A null dialog counts as not showing, so the command reaches the base
                    // handling when both dialogs are absent or hidden.
                    super.procRecognizeCmdId(cmdId);
                }
            }
        } catch (Exception e) {
            // Failures in the base handling are printed rather than thrown to the caller.
            e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public class MyMsgHandler extends Handler {

        /**
         * Held weakly so that messages arriving after the activity has been collected are dropped
         * by the null check below.
         */
        public WeakReference<VMActivityVehicleSel> activityRef;

        public MyMsgHandler(VMActivityVehicleSel activity) {
            activityRef = new WeakReference<VMActivityVehicleSel>(activity);
        }
        @Override
        public void handleMessage(final Message msg) {
            VMActivityVehicleSel activity = activityRef.get();
            if (activity == null) {
                return;
            }

           // Code 1 comes from ConnectThread and code 0 from DisconnectThread; any other code is
           // ignored.
           switch (msg.what) {
               case 1:
                   //连接
                    VMActivityVehicleSel.getConnectPB().hide();

                    // Without Bluetooth connect permission, the connect waits for the permission
                    // callback and this case breaks early, so the result intent below is never
                    // built on that path.
                    if (!XXPermissions.isGranted(VMActivityVehicleSel.this, Manifest.permission.BLUETOOTH_CONNECT)) {
                        StaticTools.MyPermissionCallback callback = new StaticTools.MyPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {

                                // The connect starts only when every requested permission is
                                // granted; a partial grant does nothing more.
                                if (all) {
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;

                                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "车辆选择 btn 同意所有权限");
                                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                                    VMActivityVehicleSel.this.finish();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "车辆选择 btn 不同意所有权限");
                                // When never is true, the denial goes to PermissionsDenied with
                                // the tip text. Otherwise only a short toast appears.
                                if (never) {
                                    StaticTools.PermissionsDenied(VMActivityVehicleSel.this, permissions, getResources().getString(R.string.pre_tip_content));
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.ble_toast));
                                }
                            }
                        };
                        StaticTools.selfPermission(VMActivityVehicleSel.this, callback, Boolean.FALSE, getResources().getString(R.string.function2), getResources().getString(R.string.permissions2), Manifest.permission.BLUETOOTH_CONNECT);
                        break;
                    } else {
                        // With permission already held, the flag is set and the connect starts at
                        // once.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;

                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "车辆选择 btn 已有所有权限");
                        OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                    }

                    // This part runs only when permission was already granted, so the
                    // activity finishes right after the connect starts.
                    Intent intent = new Intent();
                    // The selected vehicle's uuid is placed under ReturnVehicleKey.
                    intent.putExtra(ReturnVehicleKey, mTmpVehicleInfo.uuid);
                    stietResult(RESULT_OK, intent);
                    finish();
                   break;
               case 0:
                   //断开连接
                   activity.mDisconnectPB.hide();
                   // The disconnection is announced through the speech manager before the handler
                   // moves on to the clicked vehicle.
                   MgrSpeech.instance().speak(1, getResources().getString(R.string.DisConnected));

                   //connect
                   curVehicleUuid = mTmpVehicleInfo.uuid;
                   // After the disconnect, the vehicle still held in mTmpVehicleInfo takes the
                   // same two branches as a row click: offer binding when it has no Bluetooth
                   // address, otherwise connect.
                   if((mTmpVehicleInfo.deviceInfo.btAddr == null)||(mTmpVehicleInfo.deviceInfo.btAddr.length() == 0)){
                       //车辆没有绑定设备
                       AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
                       builder.setTitle(R.string.app_name)
                               .setMessage(StaticTools.getString(activity, R.string.VMVehicleNoBindConnectTishi))
                               .setIcon(com.telsano.vehiclemgrui.R.drawable.icon)
                               .setPositiveButton(activity.getString(R.string.btn_sure),
                                       new DialogInterface.OnClickListener() {
                                           // Confirming opens device search for the clicked
                                           // vehicle and closes this screen.
                                           public void onClick(DialogInterface dialog, int id) {
                                               dialog.cancel();
                                               Intent intent = new Intent();
                                               intent.setClass(activity, VMActivityVehicleDeviceSearch.class);
                                               intent.putExtra("ReqParamVehicleUuidKey", mTmpVehicleInfo.uuid);
                                               activity.startActivityForResult(intent, REQUEST_CODE_DEVICE_INFO);
                                               activity.finish();
                                           }
                                       })
                               .setNegativeButton(activity.getString(R.string.btn_cancel),
                                       new DialogInterface.OnClickListener() {
                                           // Cancelling closes the screen without binding.
                                           public void onClick(DialogInterface dialog, int id) {
                                               dialog.cancel();
                                               activity.finish();
                                           }
                                       })
                               .show();
                   }
                   else{
                       //车辆绑定了设备
                       ConnectThread ct = new ConnectThread();
                       // Starts the same connect path as a bound-vehicle click, ending in message
                       // code 1.
                       ct.start();
                   }

                   break;
               default:
                   break;
           }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public final class ConnectThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Prepares a looper on this worker thread before it calls into the manager.
            Looper.prepare();
            // The selection runs off the main thread; the handler then asks for the connect once
            // code 1 arrives.
            OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mTmpVehicleInfo.uuid);
            // obtainMessage(1, null) sets what to 1 and obj to null. sendToTarget posts it to
            // msgHandler, which was created during activity construction and so runs on the main
            // thread's looper.
            Message msg = msgHandler.obtainMessage(1, null);
            msg.sendToTarget();
        }
    }
    public final class DisconnectThread extends Thread{
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            // The Bluetooth permission flag is set before disconnecting.
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;

            // The order is fixed: wait on the OBD manager, disconnect the current vehicle, make
            // the clicked one current, then post code 0 so the handler can connect it.
            MgrObd.instance().waitConnectedUIProcing();
            OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(mTmpVehicleInfo.uuid);
            // Message code 0 sends the handler into its disconnect-complete branch.
            Message msg = msgHandler.obtainMessage(0, null);
            msg.sendToTarget();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void bleDeviceGoBack() {
        try {
            // This applies the same gating as procRecognizeCmdId. The base handling is skipped
            // while either progress dialog is showing, and exceptions are logged.
            if (VMActivityVehicleSel.mConnectPB != null && !VMActivityVehicleSel.mConnectPB.isShowing() || VMActivityVehicleSel.mConnectPB == null) {
                if (mDisconnectPB != null && !mDisconnectPB.isShowing() || mDisconnectPB == null) {
                    super.bleDeviceGoBack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // A back key press on ACTION_DOWN finishes with RESULT_CANCELED and is consumed. The
        // matching ACTION_UP and all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                setResult(RESULT_CANCELED, null);
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////
}
