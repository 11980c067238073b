/*
 * Runs a checkout screen for a paid service: it reads the order, vehicle and coupon details from
 * the launching intent or saved state, lets the user pick WeChat or Alipay, and submits the order
 * through the member controller of OLMgrCtrl. Replies come back through OnFinished. A req_type 3
 * reply carries the order string that starts the chosen payment SDK. After payment, repeated
 * getVehicleState polls produce req_type 1 replies until the vehicle state matches the order type.
 * Then a result activity opens, and its RESULT_OK is passed back to this screen's caller. PlayOK
 * and the progress layer stay on from the pay tap until a failure or the result screen, and the
 * back key is held while PlayOK is set.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telsano.model.MumberPayModel;
import com.telsano.vehiclemgrui.PayResult;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Receives controller replies as an IOLDelegateMsg only between onResume and onPause, when it is
 * registered as a listener.
 */
public class VMActivityPayOrder extends BaseActivity implements IOLDelegateMsg {
    /**
     * Request code for VMActivityMumberResult; onActivityResult acts only on this code.
     */
    private static final int REQ_PAY_Order = 6;
    /**
     * Internal pay-method codes; initPayOrder maps them to the strings "wechat" and "alipay".
     */
    private static final int PAY_TYPE_wx = 1;
    private static final int PAY_TYPE_zfb = 2;
    private ControlTitleView mNaviBar;
    private CheckBox check_wx;
    private CheckBox check_zfb;
    private Button payBtn;
    private LinearLayout zfb_ly;
    private LinearLayout wx_ly;
    private TextView tv_orderDetail;
    private TextView tv_orderMoney;
    /**
     * Starts as Alipay to match check_zfb being checked in buildView; afterwards only the
     * checked-change listeners change it.
     */
    private int payType = PAY_TYPE_zfb;
    private int mServiceId = 0;
    private String mServiceName = "";
    private String mServiceDescription = "";
    /**
     * Price in hundredths of the display unit, so 1990 is shown as "￥19.9".
     */
    private int mServicePrice = 0;
    /**
     * Set when a payment reports success (Alipay status 9000, or WeChat code 0 in onResume); the
     * VIP branches of OnFinished require it.
     */
    private Boolean isPayOk = false;
    /**
     * True while a payment is in progress; onKeyDown swallows the first back press while it is
     * set, and every failure path clears it together with hiding mSearchingProgress.
     */
    private Boolean PlayOK = false;
    private String car_name = "";
    private String engineSound = "";
    public String mTip ="";
    public String coupon_no = "";
    public String mOrderType = "";
    public String mPayType ="";
    /**
     * Counts getVehicleState polls; each poll increments it before its reply arrives, so the reply
     * to the tenth poll sees exactly 10.
     */
    private int getVehicleCount = 0;
    /**
     * Message.what used to route the Alipay result from the payment thread to mHandler.
     */
    private static final int ZFB_PAY_FLAG = 1002; //支付宝支付
    private FrameLayout mSearchingProgress;  //支付进度层
    private OLUuid uuid;
    private TextView mTvTip; //提示内容
    /**
     * Closes the screen from the navigation bar's left button; this path does not check PlayOK.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        public OnClickBtnReturn() {
        }

        @Override
        public void onClick(View v) {
            finish();
        }

    }
    /**
     * Needs car_name, mTip and the intent already set, so onCreate calls it only after restoring
     * those fields.
     */
    private void buildView() {

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mTvTip = (TextView) findViewById(R.id.tv_tip); //提示内容
        tv_orderDetail = (TextView) findViewById(R.id.tv_orderDetail); //支付内容
        tv_orderMoney = (TextView) findViewById(R.id.tv_orderMoney); //支付金额

        check_wx = (CheckBox) findViewById(R.id.check_wx); //微信
        check_zfb = (CheckBox) findViewById(R.id.check_zfb); //支付宝
        check_zfb.setChecked(true);
        payBtn = (Button) findViewById(R.id.payBtn);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress); //支付等待框
        mSearchingProgress.setVisibility(View.GONE);
        zfb_ly = (LinearLayout) findViewById(R.id.zfb_ly);
        wx_ly = (LinearLayout) findViewById(R.id.wx_ly);



        // A non-empty car_name selects the engine-sound title; otherwise the membership title is
        // shown.
        if(!car_name.equals("")){
            mNaviBar.setTVTitle("声浪服务");
        }else {
            mNaviBar.setTVTitle("PLUS会员");
        }

        if(!mTip.equals("")){
            mTvTip.setText(mTip);
            mTvTip.setVisibility(View.VISIBLE);
        }else {
            mTvTip.setVisibility(View.GONE);
        }

        // When a row's handler runs, it inverts both boxes. Starting from Alipay checked, a tap on
        // the WeChat row unchecks Alipay and then checks WeChat, and the WeChat checked-change
        // listener sets payType to PAY_TYPE_wx.
        zfb_ly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                check_wx.setChecked(!check_wx.isChecked());
                check_zfb.setChecked(!check_zfb.isChecked());
            }
        });
        check_zfb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                check_wx.setChecked(!check_wx.isChecked());
                check_zfb.setChecked(!check_zfb.isChecked());

            }
        });
        wx_ly.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                check_zfb.setChecked(!check_zfb.isChecked());
                check_wx.setChecked(!check_wx.isChecked());
            }
        });
        check_wx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                check_zfb.setChecked(!check_zfb.isChecked());
                check_wx.setChecked(!check_wx.isChecked());
            }
        });

        // A missing mServicePrice extra leaves the price at 0 and shows "￥0.0"; the name and
        // description can be null when absent.
        Intent intent = this.getIntent();
        if(intent!=null){
            mServiceId = intent.getIntExtra("mServiceId",0);
            mServiceName = intent.getStringExtra("mServiceName");
            mServiceDescription = intent.getStringExtra("mServiceDescription");
            mServicePrice = intent.getIntExtra("mServicePrice",0);
            tv_orderMoney.setText("￥"+(double)mServicePrice/100);
            tv_orderDetail.setText(mServiceName);
        }
        // Registered after the click handlers. On a check, each listener unchecks the other box
        // and records the method, which keeps the pair mutually exclusive; unchecks are ignored.
        check_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                if (ischeck) {
                    check_zfb.setChecked(false);
                    payType = PAY_TYPE_wx;
                }
            }
        });

        check_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                if (ischeck) {
                    check_wx.setChecked(false);
                    payType = PAY_TYPE_zfb;
                }
            }
        });


        // Shows the waiting layer and sets PlayOK before the asynchronous request goes out, so the
        // screen is locked until OnFinished or a payment result clears them.
        payBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (payType != 0) {
                   mSearchingProgress.setVisibility(View.VISIBLE);
                   PlayOK = true;
                   initPayOrder( payType); //支付请求操作

                }else {
                    StaticTools.ShowToast("请选择支付方式！",Toast.LENGTH_SHORT);

                }
            }
        });
    }

    /*提交支付订单*/
    private void initPayOrder(int payType) {
        // Any payType other than the two constants would send an empty pay-type string.
        String payTypes = "";
        if(payType == PAY_TYPE_wx){
            payTypes = "wechat";
        }else if(payType==PAY_TYPE_zfb){
            payTypes = "alipay";
        }
        // Always a single unit at the full intent price; the coupon and engine-sound fields are
        // set only when non-empty.
        MumberPayModel mumberPayModel = new MumberPayModel();
        mumberPayModel.setAmount(mServicePrice);
        mumberPayModel.setCount(1);
        mumberPayModel.setPayType(payTypes);
        mumberPayModel.setServiceId(mServiceId);
        if(!coupon_no.equals("")){
            mumberPayModel.setCoupon(coupon_no);
        }
        if(!engineSound.equals("")){
            mumberPayModel.setCarName(engineSound);
        }
        OLUuid mUuid = uuid;
        // The vehicle is identified by the string form of the uuid restored in onCreate.
        mumberPayModel.setvehicleUUid(OLMgrCtrl.GetCtrl().GetUuidToString(mUuid));
        // The reply arrives in OnFinished, whose req_type 3 branch reads the stored mPayOrder.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.payOrder(mumberPayModel);
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * results posted from the Alipay worker thread are handled on the UI thread, where the views
     * may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ZFB_PAY_FLAG: { //支付宝支付
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    //确认支付结果
                    String resultInfo = payResult.getResult();
                    // Only "9000" counts as paid here. It keeps the progress layer and PlayOK on
                    // and starts the first state poll after 5000 ms. Every other status hides the
                    // layer, clears PlayOK and shows a message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        isPayOk = true;

                        /*监测支付状态*/
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The reply comes back as req_type 1 in OnFinished, which keeps
                                // polling until an order-type condition is met.
                                OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                                getVehicleCount++;
                            }
                        }, 5000);


                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态！",Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("订单支付失败！",Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("重复请求！",Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("取消支付！",Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("网络连接出错！",Toast.LENGTH_SHORT);
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态！",Toast.LENGTH_SHORT);
                    } else {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("其它支付错误，请联系客服！",Toast.LENGTH_SHORT);
                    }


                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * A non-zero error_code on any request ends the payment UI and shows the server message, which
     * also stops the polling chain.
     */
    @Override
    public void OnFinished(int error_code, String sMessage,int req_type) {
        if(error_code == 0){
            // req_type 3 answers initPayOrder. The stored payType string chooses the SDK, and any
            // value other than "alipay" goes to WeChat.
            if(req_type == 3){
                    OLMgrMemberCtrl.PayOrder payOrder = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mPayOrder;
                    if(payOrder!=null){
                        if(payOrder.payType.equals("alipay")){

                            zhifubaoPay(payOrder.orderInfo);

                        }else{ //微信支付
                            // UTF-8 is required on every Java platform, so this catch only
                            // satisfies the checked exception of URLDecoder.decode.
                            try {
                                weixinPay(payOrder.orderInfo);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        mSearchingProgress.setVisibility(View.GONE);
                        PlayOK = false;
                        StaticTools.ShowToast("订单状态获取失败，请重试", Toast.LENGTH_SHORT);
                    }
            }else if(req_type == 1){
                if(StaticTools.checkVehicleIsVIP()&& isPayOk && mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_vip)){//vip 会员
                    mSearchingProgress.setVisibility(View.GONE);
                    PlayOK = false;
                    Bundle extras = new Bundle();
                    extras.putParcelable("uuid", uuid);
                    extras.putString("engineSound",engineSound);
                    extras.putString("car_name",car_name);

                    Intent mit = new Intent();
                    mit.setClass( this, VMActivityMumberResult.class);
                    mit.putExtra("pay_type", mPayType);
                    mit.putExtra("order_type",mOrderType);
                    mit.putExtras(extras);
                    // All four branches pass the same extras so the result screen can show the
                    // vehicle, sound and order and pay types.
                    startActivityForResult(mit, REQ_PAY_Order);

                }else if(isPayOk && (getVehicleCount==10) && mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_vip)){ //标准会员
                    mSearchingProgress.setVisibility(View.GONE);
                    PlayOK = false;
                    Bundle extras = new Bundle();
                    extras.putParcelable("uuid", uuid);
                    extras.putString("engineSound",engineSound);
                    extras.putString("car_name",car_name);
                    Intent mit = new Intent();
                    mit.setClass( this, VMActivityMumberResult.class);
                    mit.putExtras(extras);
                    mit.putExtra("pay_type", mPayType);
                    mit.putExtra("order_type",mOrderType);
                    startActivityForResult(mit, REQ_PAY_Order);
                }else if(mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_Sound) && StaticTools.checkVehicleIsHaveEngineSound(engineSound)){ //声浪

                    mSearchingProgress.setVisibility(View.GONE);
                    PlayOK = false;
                    Bundle extras = new Bundle();
                    extras.putParcelable("uuid", uuid);
                    extras.putString("engineSound",engineSound);
                    extras.putString("car_name",car_name);

                    Intent mit = new Intent();
                    mit.setClass( this, VMActivityMumberResult.class);
                    mit.putExtra("pay_type", mPayType);
                    mit.putExtra("order_type",mOrderType);
                    mit.putExtras(extras);
                    startActivityForResult(mit, REQ_PAY_Order);

                }else if(mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_Power)){ //动力升级

                    mSearchingProgress.setVisibility(View.GONE);
                    PlayOK = false;
                    Bundle extras = new Bundle();
                    extras.putParcelable("uuid", uuid);
                    extras.putString("engineSound",engineSound);
                    extras.putString("car_name",car_name);

                    Intent mit = new Intent();
                    mit.setClass( this, VMActivityMumberResult.class);
                    mit.putExtra("pay_type", mPayType);
                    mit.putExtra("order_type",mOrderType);
                    mit.putExtras(extras);
                    startActivityForResult(mit, REQ_PAY_Order);

                }else {
                    /*监测支付状态*/
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                            getVehicleCount++;
                        }
                    }, 1000);
                }
            }
        }else{
            mSearchingProgress.setVisibility(View.GONE);
            PlayOK = false;
            StaticTools.ShowToast(sMessage, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Finishes with RESULT_OK only when the result screen itself returned RESULT_OK; on any other
     * code this screen stays open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQ_PAY_Order:
                if ( resultCode == Activity.RESULT_OK ) {
                    Intent it = new Intent();
                    setResult(Activity.RESULT_OK, it );
                    finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Registers with the app's activity stack first; onDestroy pops it.
     */
    public void onCreate(Bundle savedInstanceState) {
        // 此为创建的时候的操作
        // 调用基类的创建函数
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        // 设置界面布局
        setContentView(R.layout.activity_payorder);

        // 获取要显示的车辆标识
        if (savedInstanceState == null) {
            // 第一次创建，从Intent中读取
            Bundle extras = getIntent().getExtras();

            // Keys here match onSaveInstanceState, so a recreated activity gets the same order
            // context without the intent.
            uuid = extras.getParcelable("uuid");

            car_name = extras.getString("car_name", "");

            engineSound = extras.getString("engineSound", "");

            mTip = extras.getString("tip", "");

            coupon_no = extras.getString("coupon_no", "");

            mOrderType = extras.getString("order_type", "");

            mPayType = extras.getString("pay_type","");

        } else {
            uuid = savedInstanceState.getParcelable("uuid");

            car_name = savedInstanceState.getString("car_name", "");

            engineSound = savedInstanceState.getString("engineSound", "");

            mTip = savedInstanceState.getString("tip", "");

            coupon_no = savedInstanceState.getString("coupon_no", "");

            mOrderType = savedInstanceState.getString("order_type", "");

            mPayType = savedInstanceState.getString("pay_type","");

        }

        // 初始化界面上的所有组件
        buildView();
    }

    /**
     * Balances the pushActivity in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册监听
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() == true) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // WX_PAY_CODE is shared static state; 10 means nothing is pending. weixinPay sets it to 11
        // before opening WeChat. On return, 0 starts the success polling, 1 and 2 show a message,
        // and any other value, including an unchanged 11, is handled as a cancel. Every handled
        // case resets it to 10 so a result is acted on once.
        switch (StaticTools.WX_PAY_CODE){
            case 0:

                // Reset before polling starts so a later onResume, for example after the result
                // screen returns, does not start a second chain.
                StaticTools.WX_PAY_CODE = 10;
                isPayOk = true;
                /*监测支付状态*/
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                        getVehicleCount++;
                    }
                }, 5000);
            break;

            case 1:
                mSearchingProgress.setVisibility(View.GONE);
                PlayOK = false;
                StaticTools.ShowToast("支付失败！",Toast.LENGTH_SHORT);
                StaticTools.WX_PAY_CODE = 10;
                break;
            case 2:
                mSearchingProgress.setVisibility(View.GONE);
                PlayOK = false;
                StaticTools.ShowToast("取消支付！",Toast.LENGTH_SHORT);
                StaticTools.WX_PAY_CODE = 10;
                break;
            case 10: break;
            default:
                mSearchingProgress.setVisibility(View.GONE);
                PlayOK = false;
                StaticTools.ShowToast("取消支付！",Toast.LENGTH_SHORT);
                StaticTools.WX_PAY_CODE = 10;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 移除监听
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 放入要显示的车辆标识
        outState.putParcelable("uuid", uuid);

        outState.putString("car_name", car_name);

        outState.putString("engineSound", engineSound);

        outState.putString("tip", mTip);

        outState.putString("coupon_no", coupon_no);

        outState.putString("order_type", mOrderType);

        outState.putString("pay_type", mPayType);
    }



    /**
     * @Description: 微信支付 *
     */
    private void weixinPay(String result) throws UnsupportedEncodingException {
        // The order string is URL-decoded and then split into key=value pairs. For example,
        // "appid=a1&prepayid=p2" sets appId to "a1" and prepayId to "p2". Keys not listed below
        // are ignored.
        String data = URLDecoder.decode(result,"UTF-8");
        String[] datas = data.split("&");
        PayReq request = new PayReq();
        // Marks a WeChat payment as pending before the request is sent, so onResume can tell the
        // app has come back from WeChat.
        StaticTools.WX_PAY_CODE = 11;
        for (int i = 0; i < datas.length; i++) {
            String[] item = datas[i].split("=");
            if(item[0].equals("appid")){
                request.appId = item[1];
            }else if(item[0].equals("partnerid")){
                request.partnerId = item[1];
            }else if(item[0].equals("prepayid")){
                request.prepayId = item[1];
            }else if(item[0].equals("noncestr")){
                request.nonceStr = item[1];
            }else if(item[0].equals("sign")){
                request.sign = item[1];
            }else if(item[0].equals("package")){
                // The package value is fixed no matter what the pair contains.
                request.packageValue = "Sign=WXPay";
            }else if(item[0].equals("timestamp")){
                request.timeStamp = item[1];
            }
        }
        VehicleMgrApp.mApp.msgApi.sendReq(request);
    }


    /**
     * @Description: 支付宝支付
     */
    private void zhifubaoPay(String result) {
        final String orderInfo = result;
        // Marks WeChat as idle so the onResume that runs after the Alipay screen closes skips all
        // WeChat result handling.
        StaticTools.WX_PAY_CODE = 10;
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread, and the
        // map it returns is handed to mHandler for the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VMActivityPayOrder.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                result.toString();
                Message msg = new Message();
                msg.what = ZFB_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 支付进行中屏蔽返回键
        if (PlayOK && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
