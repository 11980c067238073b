/*
 * Shows one push message whose title, body, timestamp, type and optional picture all arrive as
 * intent extras. The picture is fetched on a worker thread by getBitmap, which tries the local
 * file path first and then downloads from the URL. The result is posted back to the UI thread, and
 * the image view is hidden when nothing loads. An openType of 1 marks the screen as opened from a
 * push, so the title-bar left button and the back key both start VMActivityMgr before finishing.
 * The pay button appears only for msgType 7.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送消息显示界面
 */
public class VMActivityPushMessageDetail extends BaseActivity
{
    private TextView pushMsgTittle, pushMsgDate, pushMsgDetail;
    private ImageView pushMsgImg;
    /**
     * Read from the "openType" extra; only the value 1 turns isMessage on.
     */
    private int openType;
    private int msgType;
    /**
     * mPicUrl is the remote address and mPicfile the local path that is tried before any download.
     */
    private String mPicUrl,mPicfile;
    private ControlTitleView mNaviBar;
    private Intent mIntent;
    private Button payBtn;
    private OLVehicleInfo mVehicleInfo;
    /**
     * Read by the click and key handlers at event time, so setting it at the end of onCreate still
     * takes effect.
     */
    private boolean isMessage = false;

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_msg_detail);
        pushMsgTittle=(TextView)findViewById(R.id.pushMsgTittle);
        pushMsgDate=(TextView)findViewById(R.id.pushMsgDate);
        pushMsgDetail=(TextView)findViewById(R.id.pushMsgDetail);
        pushMsgImg=(ImageView)findViewById(R.id.pushMsgImage);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        payBtn=(Button)findViewById(R.id.payBtn);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                new StringBuilder().append(openType).append("");
                if(isMessage){  //是推送消息
                    Intent i = new Intent();
                    i.setClass(VMActivityPushMessageDetail.this, VMActivityMgr.class);
                    startActivity(i);
                    finish();
                }
                finish();
            }
        });
        mIntent = getIntent();
        // A missing extra defaults to 2, which hides the pay button; only 7 shows it.
        this.msgType=mIntent.getIntExtra("msgType",2);
        this.openType=mIntent.getIntExtra("openType",0);
        String tittle=mIntent.getStringExtra("msgTittle");
        String detail=mIntent.getStringExtra("msgDetail");
        // A missing time defaults to 0, which formats as the epoch in the device time zone.
        long date=mIntent.getLongExtra("msgTime",0);
        // The pattern puts year, month and day in front of a 24-hour time, separated by spaces.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5    HH:mm:ss");
        String Time=sdformat.format(new Date(date));
        mPicUrl = mIntent.getStringExtra("picUrl");
        mPicfile = mIntent.getStringExtra("picfile");
        pushMsgTittle.setText(tittle);
        pushMsgDetail.setText(detail);
        pushMsgDate.setText(Time);

        mVehicleInfo = new OLVehicleInfo();
        // GetVehicleInfoById fills mVehicleInfo as an out-parameter for whichever vehicle is
        // currently selected.
        OLUuid selectUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(selectUuid, mVehicleInfo);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticTools.CheckIsBindDevicesToMumber(VMActivityPushMessageDetail.this, "vip", "messageDetail");
            }
        });
        if(msgType==7){
            payBtn.setVisibility(View.VISIBLE);
        }else{
            payBtn.setVisibility(View.GONE);
        }
        // The image is attempted only when a picUrl extra exists; a picfile extra alone is never
        // read.
        if(mPicUrl!=null){  //有图片
            pushMsgImg.setVisibility(View.VISIBLE);
            // HTTP access is not allowed on the Android main thread, so loading runs on a plain
            // background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap=getBitmap(mPicfile,mPicUrl);
                    // Views may only be touched on the UI thread, so the decoded bitmap, or null,
                    // is handed back there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(bitmap!=null){
                                pushMsgImg.setImageBitmap(bitmap);
                            }else{
                                pushMsgImg.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }).start();
        } else{
            pushMsgImg.setVisibility(View.GONE);
        }
        if(openType==1){//是推送过来的消息
            isMessage = true;
        }

    }

    /**
     * The local file is tried before the network, so a cached picture avoids any download; a
     * missing or undecodable file falls through to returnBitMap.
     */
    private Bitmap getBitmap(String URI,String mPicUrl) {
        Bitmap bitmap=getDiskBitmap(URI);
        if(bitmap==null){
            bitmap=returnBitMap(mPicUrl);
        }
        return bitmap;
    }

    private Bitmap getDiskBitmap(String pathString)
    {
        Bitmap bitmap = null;
        try
        {
            // A null path makes the File constructor throw NullPointerException, which the catch
            // below turns into a null result.
            File file = new File(pathString);
            if(file.exists())
            {
                // decodeFile returns null for data it cannot decode, which also sends getBitmap on
                // to the network.
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e)
        {
            // no readable local file: fall back to null
        }

        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; all other keys go straight to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(isMessage){  //是推送消息
                Intent i = new Intent();
                i.setClass(getApplicationContext(), VMActivityMgr.class);
                this.startActivity(i);
                finish();
            }else{
                finish();
            }
        }

    return super.onKeyDown(keyCode,event);
    }

    /**
     * Returns null when the URL is malformed, when the connection fails with an IOException, or
     * when the response cannot be decoded as an image.
     */
    public Bitmap returnBitMap(String url)
    {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try
        {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        if (myFileUrl == null)
        {
            return bitmap;
        }
        try
        {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
}
