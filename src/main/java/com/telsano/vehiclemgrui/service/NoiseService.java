/*
 * Runs noise monitoring as a foreground service. Each start command posts an ongoing notification
 * that opens the noise report screen and returns START_STICKY, so the system may recreate the
 * service after killing it. onDestroy asks MgrObd to stop recording and removes the notification.
 * A static field points to the live service from onCreate until onDestroy, and bound clients
 * receive the same object through RecordBinder.
 */
package com.telsano.vehiclemgrui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityNoiseReport;


public class NoiseService extends Service {

    private static NoiseService msInstance;
    private int StartID;

    /**
     * Before onCreate or after onDestroy this returns an object made with new. The system has
     * neither started that object nor attached it to a context.
     */
    public static NoiseService instance() {
        if (msInstance == null) {
            msInstance = new NoiseService();
        }
        return msInstance;
    }

    public class RecordBinder extends Binder {

        public NoiseService getNoiseService() {
            return NoiseService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service object.
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        msInstance = this;
    }

    @Override
    public void onDestroy() {
        MgrObd.instance().stopRecord();
        stopForeground(true);
        // The static is cleared only while it still points here, so a newer instance's onCreate is
        // not undone.
        if (msInstance == this) {
            msInstance = null;
        }
        super.onDestroy();
    }

    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this
                .getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, VMActivityNoiseReport.class); //点击后跳转的界面

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE)) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.icon)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.mipmap.icon) // 设置状态栏内的小图标
                .setContentText("正在监测噪音") // 设置通知内容
                .setContentTitle("车噪检测")
                .setWhen(System.currentTimeMillis()); // 设置通知时间

        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("8523"); // 设置通知渠道
        }

        // The channel is IMPORTANCE_LOW, so on Android O and later the notification stays silent.
        // Channel importance, not the defaults set below, decides the sound there.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("8523",
                    "车噪检测", NotificationManager.IMPORTANCE_LOW);
            // 获取NotificationManager对象
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // ID 120 is fixed, so repeated start commands update one notification instead of adding
        // more.
        startForeground(120, notification);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int onStartCommand(Intent intent, int flags, int startId) {
        StartID = startId;
        createNotificationChannel();
        // After a kill the system may restart the service and call this again with a null intent,
        // which this method never reads.
        return START_STICKY;
    }
}
