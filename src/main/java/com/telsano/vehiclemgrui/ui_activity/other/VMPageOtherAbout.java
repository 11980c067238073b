/*
 * Drives the about page. onCreate wires its text views to handlers: the user-agreement, policy and
 * registration-site links open inside VMActivityMgrAdv, the region-dependent website opens through
 * a VIEW intent, and the update link asks UpdateManager for a version check. Every handler reads
 * mActivity, which onCreate sets, so none of them works before onCreate runs. Tapping the version
 * label feeds a static click counter guarded by the class lock. Enough quick taps open a dialog
 * that either switches the server environment and then ends the process, or shows patch details.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ServerEnv;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.UpdateManager;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;

import java.util.Timer;
import java.util.TimerTask;

// 我的关于
public class VMPageOtherAbout extends VMPageAboutHelp
{
    /**
     * Set in onCreate and used by every listener and dialog below as their context.
     */
    private Activity mActivity;
    /**
     * Shown only in the patch-info toast of the server dialog, next to mPatchTag.
     */
    public static String mPathDateTime = "2017-02-17";
    public static int mPatchTag = 3;

    private TextView tv_version;
    private TextView tv_website;
    private TextView tv_protocol;
    private TextView tv_protocol2;
    private TextView tv_icp;
    /**
     * Created in onCreate with the app's update URL and used only by the update link's click
     * handler.
     */
    private UpdateManager updateManager;
    private TextView tv_updateVersion;

    /**
     * Gives pressed-state feedback by tinting the text. In the code shown it is attached only to
     * tv_website.
     */
    public class OnContentTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View view,MotionEvent event)
        {
            TextView textView = (TextView) view;
            // DOWN switches to the pressed blue. CANCEL, OUTSIDE and UP all restore the normal
            // blue, so the text does not stay tinted when a drag leaves the view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    textView.setTextColor(mActivity.getResources().getColor(R.color.btn_blue_pressed));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    textView.setTextColor(mActivity.getResources().getColor(R.color.btn_blue));
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still fires after the colour change.
            return false;
        }
    }

    /**
     * Opens the policy page inside VMActivityMgrAdv, which receives the address in the "url"
     * extra.
     */
    public class OnClickBtnProtocol implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent=new Intent();
            intent.setClass(mActivity, VMActivityMgrAdv.class);
            intent.putExtra("url", "https://www.vendor.example/policy.html");
            mActivity.startActivity(intent);
        }
    }

    public class OnClickBtnShowBeginTime implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            showBeginTime5Click();
        }
    }

    /**
     * Same in-app route as OnClickBtnProtocol, but with the user-agreement address; tv_protocol
     * uses this one.
     */
    public class OnClickBtnUser implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent=new Intent();
            intent.setClass(mActivity, VMActivityMgrAdv.class);
            intent.putExtra("url", "https://www.vendor.example/userAgreement.html");
            mActivity.startActivity(intent);
        }
    }

    /**
     * Unlike the other links, this one fires a generic VIEW intent, so the system picks the app
     * that opens it. Region 0 gets the home site and every other region value gets the
     * international site.
     */
    public class OnClickBtnWebSite implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            int region=StaticTools.getRegionType(mActivity);
            if(region==0){
                Uri content_url = Uri.parse("http://www.vendor.example");
                intent.setData(content_url);
            }
            else {
                Uri content_url = Uri.parse("http://www.vendor-intl.example");
                intent.setData(content_url);
            }
            mActivity.startActivity(intent);
        }
    }

    /**
     * Opens the registration lookup site inside VMActivityMgrAdv, the same way the agreement links
     * do.
     */
    public class OnClickBtnICPSite implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent=new Intent();
            intent.setClass(mActivity, VMActivityMgrAdv.class);
            intent.putExtra("url", "https://beian.miit.gov.cn/#/home");
            mActivity.startActivity(intent);
        }
    }

    /**
     * super.onCreate runs first so the parent page is set up before this page adds its own views
     * and listeners.
     */
    @Override
    public void onCreate(View view, Activity activity)
    {
        super.onCreate(view, activity);
        mActivity = activity;

        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_website = (TextView) view.findViewById(R.id.tv_website);
        tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
        tv_icp = (TextView) view.findViewById(R.id.tv_icp);
        tv_protocol.setOnClickListener(new OnClickBtnUser());
        tv_protocol2 = (TextView) view.findViewById(R.id.tv_protocol2);
        tv_protocol2.setOnClickListener(new OnClickBtnProtocol());

        // Same region test as OnClickBtnWebSite, so the label shown always matches the site the
        // click opens.
        int region=StaticTools.getRegionType(mActivity);
        if(region==0){
            tv_website.setText("www.vendor.example");
        }
        else {
            tv_website.setText("www.vendor-intl.example");
        }
        // mContentTouchListener is a field initializer, so it already exists when onCreate runs.
        tv_website.setOnTouchListener(mContentTouchListener);
        tv_website.setOnClickListener(new OnClickBtnWebSite());

        RelativeLayout mRlInterAd = (RelativeLayout) view.findViewById(R.id.mRlInterAd);
        tv_updateVersion = (TextView) view.findViewById(R.id.tv_updateVersion);
        // Underlines the update text so it reads as a link. The view is then forced visible
        // whatever the layout says.
        tv_updateVersion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LayoutInflater mInflater = activity.getLayoutInflater();
        WindowManager mWm = activity.getWindowManager();
        this.updateManager = new UpdateManager(activity, mInflater, mWm, VehicleMgrApp.mApp.getUpdateUrl());
        tv_updateVersion.setVisibility(View.VISIBLE);
        tv_updateVersion.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                VMPageOtherAbout.this.updateManager.checkVersionUpdate(true);
            }
        });

        // The label becomes the version name followed by "xiaomi" and a string resource. Tapping
        // it counts toward the hidden server dialog.
        String strVer = StaticTools.getAppVersionName(mActivity);
        String strXiaoMi = "xiaomi" + StaticTools.getString(mActivity, R.string.sexwei);

        tv_version.setText(strVer + strXiaoMi);
        tv_icp.setOnClickListener(new OnClickBtnICPSite());
        tv_version.setOnClickListener(new OnClickBtnShowBeginTime());
    }

    @Override
    public void onNotifyDataChanged()
    {

    }

    /**
     * Counts recent taps on the version label. It is static, so every instance shares one count.
     * It is read and written only under the VMPageOtherAbout.class lock, because Timer threads
     * reset it.
     */
    private static int isShow=0;
    private OnContentTouchListener mContentTouchListener = new OnContentTouchListener();

    // 2 秒内连续点击版本号 5 次以上时弹出服务器切换对话框
    private void showBeginTime5Click(){
        // Each tap below 5 adds one and schedules its own 2-second reset. Taps 1 to 5 raise the
        // count to 5, and a sixth tap finds 5, resets it and opens the dialog. The first tap's
        // timer zeroes the count 2 s later, so all six taps must land within 2 s of the first one.
        synchronized (VMPageOtherAbout.class) {
            if (VMPageOtherAbout.isShow<5){
                VMPageOtherAbout.isShow+=1;
                // A new Timer per tap. Canceling it inside run ends its background thread once the
                // reset has been done.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (VMPageOtherAbout.class) {
                            VMPageOtherAbout.isShow=0;
                        }
                        timer.cancel();
                    }
                },2000)  ;
            }
            else {
                // Resetting before showing the dialog makes the next dialog need a fresh run of
                // taps.
                VMPageOtherAbout.isShow=0;
                showServerSwitchDialog();
            }
        }
    }

    /**
     * Builds a single-choice list with the current environment pre-checked. The tapped position is
     * passed straight to ServerEnv.setEnv, so the order of items is the index that ServerEnv
     * stores.
     */
    private void showServerSwitchDialog() {
        int current = ServerEnv.getEnv(this.mActivity); // 当前环境
        String[] items = {"正式 (https://owner.vendor.example/api)"
                ,"Beta (https://beta-owner.vendor.example/api)"
                , "Debug (http://debugcar.vendor.example/api)"};
        // The title shows the label of the environment read just above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity).setTitle("切换服务器（当前：" + ServerEnv.getLabel(current) + "）")
                .setSingleChoiceItems(items, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the choice first, then ends every activity of this affinity and
                        // kills the process, so the user has to reopen the app, as the toast says.
                        ServerEnv.setEnv(VMPageOtherAbout.this.mActivity, which);
                        dialog.dismiss();
                        StaticTools.ShowToast("已切换到" + ServerEnv.getLabel(which) + "，即将退出应用，请重新打开", Toast.LENGTH_LONG);
                        VMPageOtherAbout.this.mActivity.finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("补丁信息", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The neutral button opens VMActivityNewVehicleType. It also toasts the patch
                    // date, patch tag, current environment label and ObdHttpClient.url; the
                    // duration 1 equals Toast.LENGTH_LONG.
                    Intent intent=new Intent();
                    intent.setClass(VMPageOtherAbout.this.mActivity, VMActivityNewVehicleType.class);

                    VMPageOtherAbout.this.mActivity.startActivity(intent);
                    StaticTools.ShowToast("Time:" + mPathDateTime + " PathVersion:"
                            + mPatchTag + " Env:"
                            + ServerEnv.getLabel(ServerEnv.getEnv(VMPageOtherAbout.this.mActivity))
                            + " URL:"
                            + ObdHttpClient.url, 1);
                }
            });
        // Nothing happens on Cancel: the negative button has a null listener, so it only closes
        // the dialog.
        builder.show();
    }
}
