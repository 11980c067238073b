/*
 * Deep-link entry activity: it reads the activityName, vehicle_uuid, url and activityId query
 * parameters from the launching URI and forwards the user to a page. Only class names listed in
 * LINK_ACTIVITIES are turned into a target class. If the SDK is not initialised, the raw
 * parameters go to VMActivityMgr. If the user is not logged in, the login page opens. Otherwise
 * the target is started with the vehicle uuid, a rebuilt url and openType "scheme". Every branch
 * of openByUrl finishes this activity; when the intent has no URI, nothing is started.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberChatAiType;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberDetail;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 这个Activity是用来自定义协议
 * 需要进入下列为链接而设的Activity的时候，用这个通道进入
 */
public class VMActivityScheme extends Activity {

    /** 链接能打开的页面：按 scheme 方式打开的会员页面和网页页面 */
    private static final List<String> LINK_ACTIVITIES = Arrays.asList(VMActivityMumberType.class.getName(),
            VMActivityMumberDetail.class.getName(), VMActivityMumberChatAiType.class.getName(), VMActivityMgrAdv.class.getName());

    /**
     * Becomes true only when the launching intent carries a data URI.
     */
    private Boolean isOpenByUrl = false;
    private String urlParam_activityName = "";
    private String urlParam_vehicleUuid = "";
    private String urlParam_url = "";
    private String activityId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.toString();

            // getQueryParameter returns null for an absent parameter, so these fields can be null
            // despite their "" initial values.
            urlParam_activityName = uri.getQueryParameter("activityName");
            urlParam_vehicleUuid = uri.getQueryParameter("vehicle_uuid");
            urlParam_url = uri.getQueryParameter("url");
            activityId = uri.getQueryParameter("activityId");
            isOpenByUrl = true;
        }
        new StringBuilder().append("urlParam_activityName").append(urlParam_activityName);
        new StringBuilder().append("urlParam_vehicleUuid").append(urlParam_vehicleUuid);
        new StringBuilder().append("urlParam_url").append(urlParam_url);
        new StringBuilder().append("activityId").append(activityId);
        if (isOpenByUrl) {
            openByUrl();
        }


    }


    /**
     * 根据链接参数打开目标页面，携带参数 activityId
     */
    public void openByUrl() {
        Class<?> activityClass = null;
        try {
            // Only the listed class names reach Class.forName; anything else leaves activityClass
            // null, and the logged-in path then just finishes.
            if (urlParam_activityName != null && LINK_ACTIVITIES.contains(urlParam_activityName)) {
                activityClass = Class.forName(urlParam_activityName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            new StringBuilder().append("error").append(e.getMessage().toString());
        }


        // Before SDK initialisation the parameters are passed on unchanged as extras, including
        // isOpenByUrl.
        if (SDKVehicleMgr.isInited()) {
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                if (activityClass != null) {
                    OLUuid curSelVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    OLVehicleInfo curVehicleInfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curSelVehicleUuid, curVehicleInfo);
                    OLVehicleDeviceInfo curVehicleDevice = curVehicleInfo.deviceInfo;
                    boolean isVIP = StaticTools.checkVehicleIsVIP(curSelVehicleUuid);
                    OLVehicleDeviceInfo vehicleDeviceInfo = curVehicleInfo.deviceInfo;
                    boolean isTelsanoDevice = VMActivityVehicleDeviceSearch.isTelsanoDevice(vehicleDeviceInfo.btName, vehicleDeviceInfo.btAddr);
                    Intent intent1 = new Intent(this, activityClass);
                    // For the membership-type link with membership open: a valid device that isVIP
                    // checks as a Telsano device, or a VIP vehicle whose expiry text is "永久", goes
                    // to the member detail page instead; all other cases keep the requested class.
                    if (urlParam_activityName.indexOf("VMActivityMumberType") != -1) {
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                            if (curVehicleDevice.isValid() && isTelsanoDevice) {
                                intent1 = new Intent(this, VMActivityMumberDetail.class);
                            } else {
                                if (isVIP) {
                                    String vehicleIsDate = StaticTools.getVehicleIsDate(curSelVehicleUuid);
                                    if (vehicleIsDate.equals("永久")) {
                                        intent1 = new Intent(this, VMActivityMumberDetail.class);
                                    } else {
                                        intent1 = new Intent(this, activityClass);
                                    }
                                } else {
                                    intent1 = new Intent(this, activityClass);
                                }
                            }
                        }
                    } else {
                        intent1 = new Intent(this, activityClass);
                    }
                    // A link uuid is used unless it is null, empty or "undefined"; otherwise the
                    // currently selected vehicle's uuid is used. Example: url "page", uuid "abc",
                    // activityId "7" gives "page?vehicle_uuid=abc&activityId=7".
                    if (urlParam_vehicleUuid != null && !urlParam_vehicleUuid.equals("undefined") && !urlParam_vehicleUuid.equals("")) {
                        if (activityId != null) {
                            intent1.putExtra("uuid", urlParam_vehicleUuid);
                            intent1.putExtra("url", urlParam_url + "?vehicle_uuid=" + urlParam_vehicleUuid + "&activityId=" + activityId);
                        } else {
                            intent1.putExtra("uuid", urlParam_vehicleUuid);
                            intent1.putExtra("url", urlParam_url + "?vehicle_uuid=" + urlParam_vehicleUuid);
                        }

                    } else {
                        if (activityId != null) {
                            intent1.putExtra("uuid", OLMgrCtrl.GetCtrl().GetUuidToString(curSelVehicleUuid));
                            intent1.putExtra("url", urlParam_url + "?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(curSelVehicleUuid) + "&activityId=" + activityId);
                        } else {
                            intent1.putExtra("uuid", OLMgrCtrl.GetCtrl().GetUuidToString(curSelVehicleUuid));
                            intent1.putExtra("url", urlParam_url + "?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(curSelVehicleUuid));
                        }
                    }
                    // A null url would be concatenated as the text "null", so the extra is dropped
                    // instead.
                    if (urlParam_url == null) {
                        intent1.removeExtra("url");
                    }
                    // Marks the launch as coming from a link for the target page.
                    intent1.putExtra("openType", "scheme");
                    startActivity(intent1);
                    finish();
                } else {
                    finish();
                }
            } else {
                // The link target is not kept on this path; only the login page opens.
                Intent intent = new Intent();
                intent.setClass(this, VMActivityUserLogin.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent0 = new Intent(this, VMActivityMgr.class);
            intent0.putExtra("activityName", urlParam_activityName);
            intent0.putExtra("vehicle_uuid", urlParam_vehicleUuid);
            intent0.putExtra("url", urlParam_url);
            intent0.putExtra("activityId", activityId);
            intent0.putExtra("isOpenByUrl", isOpenByUrl);
            startActivity(intent0);
            finish();
        }


    }
}
