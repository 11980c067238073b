/*
 * Integrates gyroscope angular velocity over time into running rotation angles about the device's
 * three axes, and reports them in degrees. start() looks up the gyroscope and registers this
 * object for events at game rate. Each event after the first multiplies the three rates by the
 * elapsed seconds, adds the results to mAngle, and then notifies the optional listener. stop()
 * unregisters, resets the angles and the timestamp, and marks the watcher invalid, so a later
 * start() begins again from zero.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorWatcherGyroscope implements SensorEventListener
{
    private Context mCtx = null;

    public interface Listener {
        public void onChanged();
    }
    private static final boolean IsLoged = false;
    private static final String LogFilterX = "SensorWatcherGyroscopeX";
    private static final String LogFilterY = "SensorWatcherGyroscopeY";
    private static final String LogFilterZ = "SensorWatcherGyroscopeZ";

    /**
     * Factor from nanosecond event timestamps to seconds.
     */
    private static final double NS2S = 1.0f / 1000000000.0f;
    private SensorManager mSensorManager;
    private Sensor mGyroscopeSensor;
    /**
     * Zero means no earlier event is known, so the next event only records its time and adds
     * nothing.
     */
    private long mTimestamp;
    private double[] mAngle = new double[3];

    public SensorWatcherGyroscope(Context ctx)
    {
        mCtx = ctx;
    }

    private long pretime = 0;

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }

        if (this.mTimestamp != 0) {
            // For example, events 20,000,000 ns apart give dT = 0.02 s, so a rate of 0.5 rad/s on
            // an axis adds 0.01 rad to that axis.
            final double dT = (event.timestamp - this.mTimestamp) * NS2S;
            this.mAngle[0] += event.values[0] * dT;
            this.mAngle[1] += event.values[1] * dT;
            this.mAngle[2] += event.values[2] * dT;

            double n1 = Math.toDegrees(this.mAngle[0]);
            double n2 = Math.toDegrees(this.mAngle[1]);
            double n3 = Math.toDegrees(this.mAngle[2]);
            if(pretime == 0){
                pretime = System.currentTimeMillis();
            }
            if(System.currentTimeMillis()-pretime>1000){
                pretime = System.currentTimeMillis();
            }
            if (mListener!=null) {
                mListener.onChanged();
            }
        }
        // Stored after integrating, so the next interval is measured from this event.
        this.mTimestamp = event.timestamp;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Zeroing the timestamp makes the next event act as a first sample, so the time spent stopped
     * is not integrated as one large dT.
     */
    public void clear() {
        this.mTimestamp = 0;
        for (int i = 0; i < 3; ++i) {
            this.mAngle[i] = 0;
        }
    }

// 绕x轴偏转角度
    public float getXAngle()
    {
        // The angle is kept in radians and converted here, e.g. 1.5708 rad gives about 90.
        return (float) Math.toDegrees(this.mAngle[0]);
    }

// 绕y轴偏转角度
    public float getYAngle()
    {
        return (float) Math.toDegrees(this.mAngle[1]);
    }

// 绕z轴偏转角度
    public float getZAngle()
    {
        return (float) Math.toDegrees(this.mAngle[2]);
    }

    private boolean				mInited = false;
    public boolean				isValid()        { return mInited; }

    private Listener mListener = null;
    public void setListener(Listener listener)
    {
        mListener = listener;
    }


    public void start()
    {
        mSensorManager = (SensorManager) mCtx.getSystemService(Context.SENSOR_SERVICE);
        mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Without a gyroscope the manager is dropped, and mInited stays false so isValid() reports
        // it.
        if (mGyroscopeSensor==null) {
            mSensorManager = null;
        } else {
            try {
                mSensorManager.registerListener(this, mGyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
            } catch(Exception  e) {}
            // Set whenever a sensor exists, even if registerListener threw, because that exception
            // is swallowed.
            mInited = true;
        }
    }
    public void stop()
    {
        if (mSensorManager!=null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
        mGyroscopeSensor = null;
        // Resets the accumulated angles and timestamp so a restart does not continue from old
        // values.
        this.clear();

        mInited = false;
    }
}
