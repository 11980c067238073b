/*
 * Turns filtered accelerometer and magnetometer readings into three integer angles in degrees for
 * a given display rotation: a compass heading, a horizontal incline and a vertical incline.
 * onSensorChanged stores the readings and notifies a listener, and the public calcValue methods
 * then build a rotation matrix, remap it for the rotation and convert the orientation angles. The
 * calcValue methods share scratch matrices, so they must run one at a time, and start must succeed
 * before they return anything but 0. A static check angle shared by every instance offsets the
 * vertical result and chooses the axis mappings; a change to it resets the adjust state at each
 * instance's next calculation. After a steady run of sensor-only results, the inclines switch to a
 * stored base corrected by angles from two gyroscope watchers, and periodically fall back to the
 * sensors.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Receives the accelerometer and magnetometer events itself, registered in start and unregistered
 * in stop.
 */
public class SensorWatchIncline implements SensorEventListener {
    final static String LogFilterX = "OriX";
    final static String LogFilterY = "OriY";
    final static String LogFilterZ = "OriZ";
    final static String LogOther = "OriOther";

    /**
     * listener
     */
    public interface Listener {
        /**
         * Called after every accepted sensor event and carries no values; readings are obtained by
         * calling the calcValue methods.
         */
        void onChanged();
    }

    /**
     * sensor manager instance
     */
    private SensorManager mSensorManager = null;

    /**
     * gravity sensor
     */
    private Sensor mASensor;

    /**
     * Magnetic Sensor
     */
    private Sensor mMSensor;

    /**
     * gravity sensor data
     */
    private float[] mAccelerometerValues = new float[3];

    /**
     * Magnetic sensor data
     */
    private float[] mMagneticFieldValues = new float[3];

    /**
     * vertical check angle
     */
    public static int msVerticalCheckAngle = -90;
    /**
     * Scratch 3x3 row-major rotation matrices: R_Raw holds the device matrix and R_Fact the copy
     * remapped for the display rotation. All three calculations clear and reuse both, so neither
     * keeps data between calls.
     */
    private float[] R_Raw = new float[9];
    private float[] R_Fact = new float[9];
    /**
     * Azimuth, pitch and roll in degrees, one array per calculation; each get...Value method reads
     * the array its calculation filled just before, so it must run after that calculation.
     */
    private float[] rotationAnglesHorizontal = new float[3];
    private float[] rotationAnglesVertical = new float[3];
    private float[] rotationAnglesCompass = new float[3];
    /**
     * Set by start; when true the vertical result is offset by the check angle, the horizontal
     * path uses its upright remaps, and adjust mode may engage. calcValueVertical clears it
     * briefly to read the unoffset vertical angle.
     */
    private boolean mIsCheckAngle = true;
    /**
     * Instance copy of the static msVerticalCheckAngle. Each calcValue method compares the two
     * first and, on a difference, adopts the new value and resets both adjust states. The upright
     * test |(|angle| - 90)| < 45 holds for magnitudes strictly between 45 and 135; for the default
     * -90 it gives 0 < 45.
     */
    private int mVerticalCheckAngle = msVerticalCheckAngle;
    /**
     * One gyroscope watcher per incline, so clearing one during a reset leaves the other
     * untouched; their axis angles are added to or subtracted from the stored bases.
     */
    private SensorWatcherGyroscope mVerticalSensorGyroscope;
    private SensorWatcherGyroscope mHorizontalSensorGyroscope;

    /**
     * listener
     */
    private Listener mListener;

    /**
     * inited or not
     */
    private boolean mInited = false;
    private Context mContext = null;

    /**
     * gravity adjust:
     * 1. adjust with the gyroscope after the specified cnt of steady gravity values
     * 2. re-adjust after the specified gravity cnt
     */
    static final int ADJUST_INCLINE_CNT = (45 + 5);
    /**
     * Counts are numbers of calcValue calls. Adjust mode needs the counter above
     * ADJUST_INCLINE_CNT, so 51 sensor-only calls; once adjusting, the sensor result is taken
     * again after READJUST_INCLINE_CNT calls if the sensor angle is within 10 degrees of its
     * target, or unconditionally after READJUST_MAX_INCLINE_CNT.
     */
    static final int READJUST_INCLINE_CNT = 600;
    static final int READJUST_MAX_INCLINE_CNT = 2000;
    /**
     * Stored in the adjust-angle fields whenever their counters reset. The counter must then pass
     * 50 before those fields are read, and each call on the way overwrites them with a sensor
     * angle, so this value is never added to.
     */
    static final int INVALID_ADJ_ANGLE = 0x10000;
    /**
     * Horizontal mode: STATUS_COM_ANGLE returns the sensor angle, STATUS_ADJUST_ANGLE returns the
     * stored base corrected by the watcher. The vertical path has no such field and decides from
     * its counter and watcher on every call.
     */
    static final int STATUS_COM_ANGLE = 0;
    static final int STATUS_ADJUST_ANGLE = 1;
    /**
     * Counter, base and last display rotation per incline. The initial -1 matches no Surface
     * rotation, so the first calculation for each incline always resets its state.
     */
    private int mVerticalNoAdjustCnt = 0;
    private int mVerticalAdjustAngle = INVALID_ADJ_ANGLE;
    private int mVerticalPreOrientation = -1;
    private int mHorizontalNoAdjustCnt = 0;
    private int mHorizontalAdjustAngle = INVALID_ADJ_ANGLE;
    private int mHorizontalPreOrientation = -1;
    private int mHorizontalStatus = STATUS_COM_ANGLE;
    long PreTC = 0;

    /**
     * constructor
     *
     * @param context
     */
    public SensorWatchIncline(Context context) {
        mContext = context;
        mVerticalSensorGyroscope = new SensorWatcherGyroscope(context);
        mHorizontalSensorGyroscope = new SensorWatcherGyroscope(context);
    }


    /**
     * calculate value : horizontal
     *
     * @param orientation
     * @return
     */
    private int _calcValueHorizontal(int orientation) {
        //Prepare
        for (int i = 0; i < 9; i++) {
            // Because R_Fact is cleared here, it stays all zero when orientation matches none of
            // the four cases below, since no remap is then made.
            R_Raw[i] = 0;
            R_Fact[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            rotationAnglesHorizontal[i] = 0;
        }

        // Builds the rotation matrix from filtered gravity and the magnetic field; the inclination
        // matrix is not needed, hence null.
        SensorManager.getRotationMatrix(R_Raw, null, mAccelerometerValues, mMagneticFieldValues);
        switch (orientation) {
            case Surface.ROTATION_0:
                // The device counts as upright when checking is on and the check angle passes the
                // 45-degree test; upright cases pass a Z axis as the second remap axis, the others
                // use the usual per-rotation pair.
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_X, SensorManager.AXIS_Y, R_Fact);
                }
                break;
            case Surface.ROTATION_180:
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, R_Fact);
                }
                break;
            case Surface.ROTATION_90:
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, R_Fact);
                }
                break;
            case Surface.ROTATION_270:
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    // In ROTATION_270 alone the upright mapping also depends on facing: AXIS_Z
                    // when filtered z is negative, AXIS_MINUS_Z otherwise.
                    if (isDownSide()) {
                        SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_Z, R_Fact);
                    } else {
                        SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, R_Fact);
                    }
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, R_Fact);
                }
                break;
        }

        // getOrientation fills azimuth, pitch and roll in radians; after conversion to degrees,
        // getHorizontalInclineValue reads only roll and pitch.
        SensorManager.getOrientation(R_Fact, rotationAnglesHorizontal);

        rotationAnglesHorizontal[0] = (float) Math.toDegrees(rotationAnglesHorizontal[0]);
        rotationAnglesHorizontal[1] = (float) Math.toDegrees(rotationAnglesHorizontal[1]);
        rotationAnglesHorizontal[2] = (float) Math.toDegrees(rotationAnglesHorizontal[2]);
        return getHorizontalInclineValue(orientation);
    }

    /**
     * calculate value : vertical
     *
     * @return
     */
    private int _calcValueVertical(int orientation) {
        // Unlike the horizontal calculation, the remaps here ignore the check angle and follow the
        // display rotation alone.
        if (!mInited)
            return 0;

        //Prepare
        for (int i = 0; i < 9; i++) {
            R_Raw[i] = 0;
            R_Fact[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            rotationAnglesVertical[i] = 0;
        }

        SensorManager.getRotationMatrix(R_Raw, null, mAccelerometerValues, mMagneticFieldValues);

        switch (orientation) {
            case Surface.ROTATION_0:
                SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_X, SensorManager.AXIS_Y, R_Fact);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, R_Fact);
                break;
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, R_Fact);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, R_Fact);
                break;
        }

        SensorManager.getOrientation(R_Fact, rotationAnglesVertical);

        rotationAnglesVertical[0] = (float) Math.toDegrees(rotationAnglesVertical[0]);
        rotationAnglesVertical[1] = (float) Math.toDegrees(rotationAnglesVertical[1]);
        rotationAnglesVertical[2] = (float) Math.toDegrees(rotationAnglesVertical[2]);

        // Facing down, pitch is mirrored about 180 with its sign kept: 30 becomes 150, -30 becomes
        // -150 and 0 becomes -180. As only the sign of the truncated pitch is used later, a pitch
        // of 0.5 moves from the <= 0 branch (int 0) to the > 0 branch (int 179).
        if (isDownSide()) {
            if (rotationAnglesVertical[1] > 0) {
                rotationAnglesVertical[1] = 180 - rotationAnglesVertical[1];
            } else {
                rotationAnglesVertical[1] = -180 - rotationAnglesVertical[1];
            }
        }
        return getVerticalInclineValue(orientation);
    }


    /**
     * get value : compass
     *
     * @return
     */
    private int getCompassValue(int orientation) {
        if (!mInited) {
            return 0;
        }
        // Azimuth is truncated toward zero and shifted into 0..360, e.g. -30.7 becomes -30 and
        // then 330.
        int compass = (int) rotationAnglesCompass[0];
        if (compass < 0) {
            compass += 360;
        }
        // With an upright check angle and the screen facing down, rotations 90 and 270 turn the
        // heading by half a turn: 330 becomes 510 % 360 = 150.
        if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45 && isDownSide()) {
            switch (orientation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    compass += 180;
                    compass %= 360;
                    break;
            }
        }
        return compass;
    }

    /**
     * get value : horizontal incline
     *
     * @return
     */
    private int getHorizontalInclineValue(int orientation) {
        if (!mInited) {
            return 0;
        }
        // Truncated roll is the starting value for every rotation.
        float orientationOri = rotationAnglesHorizontal[2];
        int angle = (int) orientationOri;
        switch (orientation) {
            case Surface.ROTATION_0:
                // Roll beyond 90 either way is folded by half a turn, so 170 becomes -10 and -170
                // becomes 10.
                if (angle < -90) {
                    angle = angle + 180;
                } else if (angle > 90) {
                    angle = angle - 180;
                }
                // ROTATION_0 flips the sign only when checking with a non-upright check angle,
                // such as 0.
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) >= 45)
                    angle = -angle;
                break;
            case Surface.ROTATION_180:
                if (angle < -90) {
                    angle = angle + 180;
                } else if (angle > 90) {
                    angle = angle - 180;
                }
                // ROTATION_180 always flips the folded value.
                angle = -angle;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // Rotations 90 and 270 change the value only when checking with an upright check
                // angle; otherwise raw roll is returned.
                if (mIsCheckAngle && Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    // Filtered |z| below 3 selects the pitch formula: roll 0 with pitch 80 gives
                    // 80 - 90 = -10. Otherwise roll moves a quarter turn toward zero, so 100 gives
                    // 10 and -80 gives 10; facing down then flips the sign.
                    if (Math.abs(mAccelerometerValues[2]) < 3) {
                        int angle2 = (int) rotationAnglesHorizontal[1];
                        if (angle <= 90) {
                            angle = angle2 - 90;
                        } else {
                            angle = 90 - angle2;
                        }
                    } else {
                        if (angle > 0) {
                            angle = angle - 90;
                        } else {
                            angle = angle + 90;
                        }
                    }
                    if (isDownSide())
                        angle = -angle;
                }
                break;
            // Any orientation other than the four rotations yields 0.
            default:
                angle = 0;
                break;
        }

        return angle;
    }

    /**
     * get value : vertical incline
     *
     * @return
     */
    private int getVerticalInclineValue(int orientation) {
        // Only the sign of the truncated pitch is used below; the magnitude comes from gravity
        // alone.
        int angle = (int) rotationAnglesVertical[1];

        // Length of the filtered gravity vector; z is clamped to plus or minus this length so z
        // divided by it stays within -1..1.
        float pythagoreanValue = (float) Math.sqrt(mAccelerometerValues[0] * mAccelerometerValues[0] +
                mAccelerometerValues[1] * mAccelerometerValues[1] +
                mAccelerometerValues[2] * mAccelerometerValues[2]);
        float sensor_add = mAccelerometerValues[2];
        if (sensor_add > pythagoreanValue)
            sensor_add = pythagoreanValue;
        if (sensor_add < -pythagoreanValue)
            sensor_add = -pythagoreanValue;
        // A zero length would divide by zero; as |z| cannot exceed it, sensor_add is zero here and
        // the value before the offset is 0, as happens before any accelerometer event arrives.
        if (pythagoreanValue == 0) {
            if (angle <= 0) {
                if (sensor_add >= 0)
                    angle = 0;
                else
                    angle = -90;//Upright
            } else {
                if (sensor_add >= 0)
                    angle = 0;
                else
                    angle = 90;//Backwards
            }
        } else {
            // The angle is linear in z over the length, not an arcsine. Pitch <= 0: z equal to the
            // length gives 0, z = 0 gives -90, z equal to minus the length gives -180. Pitch > 0
            // gives 0, 90 and 180 for the same three cases.
            if (angle <= 0) {
                if (sensor_add >= 0) {
                    angle = (int) ((sensor_add - pythagoreanValue) / pythagoreanValue * 90);
                } else {
                    angle = (int) (-90 + sensor_add / pythagoreanValue * 90);
                }
            } else {
                if (sensor_add >= 0) {
                    angle = (int) ((pythagoreanValue - sensor_add) / pythagoreanValue * 90);
                } else {
                    angle = (int) (90 + (-sensor_add) / pythagoreanValue * 90);
                }
            }
        }
        // Subtracting the check angle makes it the zero point: with the default -90, a value of
        // -90 reads 0 and a value of 0 reads 90.
        if (mIsCheckAngle) {
            angle -= mVerticalCheckAngle;
        }
        // wrap the angle into [-180, 180]
        if (angle < -180) {
            angle += 360;
        }
        // One fold by 360 brings offset values back into -180..180, e.g. 180 - (-90) = 270 becomes
        // -90.
        if (angle > 180) {
            angle -= 360;
        }
        return angle;
    }

    /**
     * is down side ?
     *
     * @return boolean
     */
    private boolean isDownSide() {
        // True when filtered z is negative; it picks the ROTATION_270 remap, mirrors pitch, turns
        // the compass and flips the horizontal sign.
        return mAccelerometerValues[2] < 0;
    }

    /**
     * set vertical check angle
     *
     * @param angle
     */
    public static void setVerticalCheckAngle(int angle) {
        // Writes the value shared by all instances without resetting anything; each instance
        // notices the change at its next calcValue call.
        msVerticalCheckAngle = angle;
    }


    /**
     * calculate value : compass
     *
     * @return value
     */
    public int calcValueCompass(int orientation) {
        if (!mInited)
            return 0;

        // The compass uses no adjust state, but adopting the new angle here without resetting
        // would hide the change from the incline methods' own comparison, so both inclines are
        // reset as well.
        if (mVerticalCheckAngle != msVerticalCheckAngle) {
            mVerticalCheckAngle = msVerticalCheckAngle;
            mVerticalNoAdjustCnt = 0;
            mVerticalAdjustAngle = INVALID_ADJ_ANGLE;
            mVerticalSensorGyroscope.clear();
            mHorizontalNoAdjustCnt = 0;
            mHorizontalAdjustAngle = INVALID_ADJ_ANGLE;
            mHorizontalSensorGyroscope.clear();
            mHorizontalStatus = STATUS_COM_ANGLE;
        }
        //Prepare
        for (int i = 0; i < 9; i++) {
            R_Raw[i] = 0;
            R_Fact[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            rotationAnglesCompass[i] = 0;
        }

        SensorManager.getRotationMatrix(R_Raw, null, mAccelerometerValues, mMagneticFieldValues);

        // Compass remaps follow the check angle alone, not mIsCheckAngle; upright check angles
        // pass a Z axis as the second axis.
        switch (orientation) {
            case Surface.ROTATION_0:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_X, SensorManager.AXIS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_X, SensorManager.AXIS_Y, R_Fact);
                }
                break;
            case Surface.ROTATION_180:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, R_Fact);
                }
                break;
            case Surface.ROTATION_90:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, R_Fact);
                }
                break;
            case Surface.ROTATION_270:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_MINUS_Z, R_Fact);
                } else {
                    SensorManager.remapCoordinateSystem(R_Raw, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, R_Fact);
                }
                break;
        }

        SensorManager.getOrientation(R_Fact, rotationAnglesCompass);

        rotationAnglesCompass[0] = (float) Math.toDegrees(rotationAnglesCompass[0]);
        rotationAnglesCompass[1] = (float) Math.toDegrees(rotationAnglesCompass[1]);
        rotationAnglesCompass[2] = (float) Math.toDegrees(rotationAnglesCompass[2]);
        return getCompassValue(orientation);
    }

    /**
     * calculate value : horizontal
     *
     * @return
     */
    public int calcValueHorizontal(int orientation) {
        if (!mInited)
            return 0;

        // A rotation change discards the horizontal base and watcher and returns to sensor mode;
        // the vertical state is untouched.
        if (mHorizontalPreOrientation != orientation) {
            mHorizontalPreOrientation = orientation;
            mHorizontalNoAdjustCnt = 0;
            mHorizontalSensorGyroscope.clear();
            mHorizontalAdjustAngle = INVALID_ADJ_ANGLE;
            mHorizontalStatus = STATUS_COM_ANGLE;
        }

        // Same reset as in calcValueCompass; it runs after the rotation check, so both can apply
        // on one call.
        if (mVerticalCheckAngle != msVerticalCheckAngle) {
            mVerticalCheckAngle = msVerticalCheckAngle;
            mVerticalNoAdjustCnt = 0;
            mVerticalAdjustAngle = INVALID_ADJ_ANGLE;
            mVerticalSensorGyroscope.clear();
            mHorizontalNoAdjustCnt = 0;
            mHorizontalAdjustAngle = INVALID_ADJ_ANGLE;
            mHorizontalSensorGyroscope.clear();
            mHorizontalStatus = STATUS_COM_ANGLE;
        }

        int angle = _calcValueHorizontal(orientation);
        // Entering adjust mode needs more than 50 calls, a valid watcher, checking on and a sensor
        // angle under 10 degrees; each failed call clears the watcher and stores the sensor angle
        // as the base adjust mode later starts from.
        if (mHorizontalStatus != STATUS_ADJUST_ANGLE) {
            boolean isSteady = (mHorizontalNoAdjustCnt > ADJUST_INCLINE_CNT) &&
                    mHorizontalSensorGyroscope.isValid() && mIsCheckAngle && (Math.abs(angle) < 10);
            if (!isSteady) {
                mHorizontalStatus = STATUS_COM_ANGLE;
                mHorizontalSensorGyroscope.clear();
                ++mHorizontalNoAdjustCnt;
                return (mHorizontalAdjustAngle = angle);
            } else {
                if (mHorizontalStatus == STATUS_COM_ANGLE) {
                    // The counter restarts at 51 so the readjust limits are counted from the
                    // switch: at the earliest after 550 adjusted calls, when it reaches 601.
                    mHorizontalNoAdjustCnt = ADJUST_INCLINE_CNT + 1;
                }
                mHorizontalStatus = STATUS_ADJUST_ANGLE;
            }
        }

        // Adjust mode returns the base plus or minus one watcher angle, picked by rotation and by
        // the upright test: base 3 and a Z angle of 5 in upright ROTATION_0 give 8.
        int adjustAngle = mHorizontalAdjustAngle;
        switch (orientation) {
            case Surface.ROTATION_0:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    adjustAngle += mHorizontalSensorGyroscope.getZAngle();
                } else {
                    adjustAngle -= mHorizontalSensorGyroscope.getYAngle();
                }
                break;
            case Surface.ROTATION_180:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    adjustAngle += mHorizontalSensorGyroscope.getZAngle();
                } else {
                    adjustAngle += mHorizontalSensorGyroscope.getYAngle();
                }
                break;
            case Surface.ROTATION_90:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    adjustAngle += mHorizontalSensorGyroscope.getZAngle();
                } else {
                    adjustAngle -= mHorizontalSensorGyroscope.getXAngle();
                }
                break;
            case Surface.ROTATION_270:
                if (Math.abs(Math.abs(mVerticalCheckAngle) - 90) < 45) {
                    adjustAngle += mHorizontalSensorGyroscope.getZAngle();
                } else {
                    adjustAngle += mHorizontalSensorGyroscope.getXAngle();
                }
                break;
        }

        ++mHorizontalNoAdjustCnt;
        // The readjust tests use the sensor angle computed above, even in adjust mode.
        if (((mHorizontalNoAdjustCnt > READJUST_INCLINE_CNT) && (Math.abs(angle) < 10))
                || (mHorizontalNoAdjustCnt > READJUST_MAX_INCLINE_CNT)) {
            mHorizontalNoAdjustCnt = 0;
            mHorizontalSensorGyroscope.clear();
            // The base becomes 0 rather than the sensor angle; the next call runs in sensor mode
            // with counter 0 and overwrites it before it is read.
            mHorizontalAdjustAngle = 0;
            mHorizontalStatus = STATUS_COM_ANGLE;
        }

        return adjustAngle;
    }

    /**
     * calculate value : vertical
     *
     * @return
     */
    public int calcValueVertical(int orientation) {
        if (!mInited)
            return 0;

        // A rotation change resets only the vertical counter, watcher and base.
        if (mVerticalPreOrientation != orientation) {
            mVerticalPreOrientation = orientation;
            mVerticalNoAdjustCnt = 0;
            mVerticalSensorGyroscope.clear();
            mVerticalAdjustAngle = INVALID_ADJ_ANGLE;
        }

        if (mVerticalCheckAngle != msVerticalCheckAngle) {
            mVerticalCheckAngle = msVerticalCheckAngle;
            mVerticalNoAdjustCnt = 0;
            mVerticalSensorGyroscope.clear();
            mVerticalAdjustAngle = INVALID_ADJ_ANGLE;
            mHorizontalNoAdjustCnt = 0;
            mHorizontalSensorGyroscope.clear();
            mHorizontalAdjustAngle = INVALID_ADJ_ANGLE;
            mHorizontalStatus = STATUS_COM_ANGLE;
        }

        // Adjust mode holds while the counter exceeds 50, the watcher is valid and checking is on,
        // with no level test unlike the horizontal path. Once the watcher turns invalid, the call
        // falls through to the sensor path.
        if ((mVerticalNoAdjustCnt > ADJUST_INCLINE_CNT) && mVerticalSensorGyroscope.isValid() && mIsCheckAngle) {
            int angle = mVerticalAdjustAngle;
            switch (orientation) {
                case Surface.ROTATION_0:
                    angle -= mVerticalSensorGyroscope.getXAngle();
                    break;
                case Surface.ROTATION_180:
                    angle += mVerticalSensorGyroscope.getXAngle();
                    break;
                case Surface.ROTATION_90:
                    angle += mVerticalSensorGyroscope.getYAngle();
                    break;
                case Surface.ROTATION_270:
                    angle -= mVerticalSensorGyroscope.getYAngle();
                    break;
            }
            ++mVerticalNoAdjustCnt;
            // Checking is switched off around this call so no offset is applied and angle2 is the
            // raw vertical angle; it is restored to true, its value on entering this branch.
            mIsCheckAngle = false;
            int angle2 = _calcValueVertical(orientation);
            mIsCheckAngle = true;
            // Readjust when the raw angle lies within 10 degrees of the check angle after 600
            // calls, or after 2000 in any case; with a check angle of -90, angle2 = -85 passes.
            if (((mVerticalNoAdjustCnt > READJUST_INCLINE_CNT) && (Math.abs(mVerticalCheckAngle - angle2) < 10))
                    || (mVerticalNoAdjustCnt > READJUST_MAX_INCLINE_CNT)) {
                mVerticalNoAdjustCnt = 0;
                mVerticalSensorGyroscope.clear();
                // Here the base keeps the adjusted angle; the zeroed counter sends the next 51
                // calls through the sensor path, which overwrites it.
                mVerticalAdjustAngle = angle;
            }

            return angle;
        }

        // Sensor path: clear the watcher, count the call and store the sensor angle as the base
        // for a later adjust mode.
        mVerticalSensorGyroscope.clear();
        ++mVerticalNoAdjustCnt;
        return (mVerticalAdjustAngle = _calcValueVertical(orientation));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events before a successful start or after stop are ignored.
        if (!mInited)
            return;

        // Magnetometer values are stored unfiltered.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mMagneticFieldValues[0] = event.values[0];
            mMagneticFieldValues[1] = event.values[1];
            mMagneticFieldValues[2] = event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // low-pass filter
            mAccelerometerValues[0] = mAccelerometerValues[0] * 0.80f + event.values[0] * (1 - 0.80f);
            // Each accelerometer axis moves 20% toward the new sample: from a stored 0 with
            // readings of 9.8 it becomes 1.96, then 3.528, so results right after the first events
            // are scaled down.
            mAccelerometerValues[1] = mAccelerometerValues[1] * 0.80f + event.values[1] * (1 - 0.80f);
            mAccelerometerValues[2] = mAccelerometerValues[2] * 0.80f + event.values[2] * (1 - 0.80f);
        }

        // The listener runs after every event of either sensor, once its values are stored.
        if (mListener != null)
            mListener.onChanged();
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(Listener listener) {
        // Replaces any previous listener; null stops notifications.
        mListener = listener;
    }


    /**
     * start service
     */
    public void start(boolean checkAngle) {
        // The flag is stored even if the sensors are missing.
        mIsCheckAngle = checkAngle;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mASensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mMSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        // Both the accelerometer and the magnetometer are required; SENSOR_DELAY_UI sets the event
        // rate and so how often the listener runs.
        if (mASensor != null && mMSensor != null) {
            // An exception from registering or from starting a watcher is caught and ignored, and
            // the object is still marked initialised below.
            try {
                mSensorManager.registerListener(this, mASensor, SensorManager.SENSOR_DELAY_UI);
                mSensorManager.registerListener(this, mMSensor, SensorManager.SENSOR_DELAY_UI);
                mVerticalSensorGyroscope.start();
                mHorizontalSensorGyroscope.start();
            } catch (Exception e) {

            }
            mInited = true;
        } else {
            // Without either sensor the object stays uninitialised, so every calcValue returns 0.
            mSensorManager = null;
            mASensor = null;
            mMSensor = null;
            mInited = false;
        }
    }

    /**
     * stop service
     */
    public void stop() {
        // Stops both watchers and unregisters this listener from all sensors. Filtered readings,
        // counters and bases are kept, so a later start resumes with them.
        mVerticalSensorGyroscope.stop();
        mHorizontalSensorGyroscope.stop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
        mASensor = null;
        mMSensor = null;
        mInited = false;
    }
}
