/*
 * Shows one image full screen in a zoomable view, loaded from the URL passed in the PicUrl extra,
 * and closes when the image is tapped. The URL survives recreation through saved state. The page
 * is added to the app's activity stack in onCreate and removed in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.view.ZoomableDraweeView;

public class VMActivityDiagShowImage extends BaseActivity {
    public static String PicUrl="PicUrl";
    private ZoomableDraweeView draweeView;
    private MediaProjectionManager projectionManager;
    private String mUrlStr="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_diag_qa_showpic);
        VehicleMgrApp.mApp.pushActivity(this);
        draweeView=(ZoomableDraweeView)findViewById(R.id.iv_picShow);
        // On a fresh launch the URL comes from the intent; after recreation it comes from the
        // value written in onSaveInstanceState.
        if (savedInstanceState==null){
            Intent intent=getIntent();
            mUrlStr=intent.getStringExtra(PicUrl);
        }
        else {
            mUrlStr=savedInstanceState.getString(PicUrl);
        }
        Uri uri=Uri.parse(mUrlStr);
        draweeView.setImageURI(uri);
        draweeView.setOnClickListener(new ZoomableDraweeView.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the pushActivity call made in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PicUrl,mUrlStr);
    }
}
