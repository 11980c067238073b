/*
 * Lazily created singleton that holds an application Context between init and uninit. It stores
 * the bound BLE assist device name and address in a private SharedPreferences file, and it decodes
 * raw resources into Bitmaps cached by resource id. Every method except init, uninit and
 * getBitmap8888 uses mCtx without a null check, so init must run first. All the bitmap variants
 * share one cache keyed only by resource id, so whichever variant decodes a resource first sets
 * its pixel config and size for later callers while the bitmap stays reachable.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;

import java.lang.ref.WeakReference;

public class MgrGlobal extends MgrObject {
    private static final String SettingName = "MgrGlobalSetting";
    private static MgrGlobal msInstance;
    private Context mCtx;
    /**
     * Weak references let the garbage collector free unused bitmaps. A freed entry stays in the
     * array, reads back as null and is decoded again.
     */
    private SparseArray<WeakReference<Bitmap>> mBitmapCache = new SparseArray();

    private MgrGlobal() {
    }

    public static MgrGlobal instance() {
        if(msInstance == null) {
            msInstance = new MgrGlobal();
        }

        return msInstance;
    }

    /**
     * Returns null when no address has been saved, while the name getter falls back to an empty
     * string.
     */
    public String getBindBleAssistDeviceAddress() {
        SharedPreferences spf = this.mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
        return spf.getString("ble_assist_device_addr", null);
    }

    public String getBindBleAssistDeviceName() {
        SharedPreferences spf = this.mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
        return spf.getString("ble_assist_device_name", "");
    }

    /**
     * Cache hit returns the existing bitmap; on a miss it decodes at ARGB_4444 through StaticTools
     * and caches a weak reference to the result.
     */
    public Bitmap getBitmap(int resid) {
        WeakReference<Bitmap> weakBitmap = this.mBitmapCache.get(resid);
        Bitmap bitmap = null;
        if(weakBitmap != null) {
            bitmap = weakBitmap.get();
        }

        if(bitmap == null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_4444;
            option.inPurgeable = true;
            option.inInputShareable = true;
            bitmap = StaticTools.decodeRawResource(this.mCtx, resid, option);
            this.mBitmapCache.put(resid, new WeakReference<Bitmap>(bitmap));
        }

        return bitmap;
    }

    /**
     * Same as getBitmap but decodes at ARGB_8888. Without a context it caches a weak reference to
     * null, which reads back as null, so a later call decodes again.
     */
    public Bitmap getBitmap8888(int resid) {
        WeakReference<Bitmap> weakBitmap = this.mBitmapCache.get(resid);
        Bitmap bitmap = null;
        if(weakBitmap != null) {
            bitmap = weakBitmap.get();
        }

        if(bitmap == null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inPurgeable = true;
            option.inInputShareable = true;
            if(this.mCtx != null) {
                bitmap = StaticTools.decodeRawResource(this.mCtx, resid, option);
            }

            this.mBitmapCache.put(resid, new WeakReference<>(bitmap));
        }

        return bitmap;
    }

    /**
     * Decodes at RGB_565, which has no alpha channel, so transparent areas are not kept.
     */
    public Bitmap getBitmapByColor(int resid) {
        WeakReference<Bitmap> weakBitmap = this.mBitmapCache.get(resid);
        Bitmap bitmap = null;
        if(weakBitmap != null) {
            bitmap = weakBitmap.get();
        }

        if(bitmap == null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inPurgeable = true;
            option.inInputShareable = true;
            bitmap = StaticTools.decodeRawResource(this.mCtx, resid, option);
            this.mBitmapCache.put(resid, new WeakReference<Bitmap>(bitmap));
        }

        return bitmap;
    }

    @Override
    public boolean init(Context context) {
        if(this.mCtx != null) {
            return false;
        } else {
            if(this.mStatus == STATUS_IDLE) {
                this.mStatus = STATUS_INITED;
                this.mCtx = context;
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Both keys go into one editor, so name and address are saved together; apply writes them in
     * the background.
     */
    public void setBindBleAssistDevice(String deviceName, String deviceAddress) {
        SharedPreferences spf = this.mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("ble_assist_device_name", deviceName);
        editor.putString("ble_assist_device_addr", deviceAddress);
        editor.apply();
    }

    @Override
    public boolean uninit() {
        if(this.mStatus == STATUS_INITED) {
            this.mCtx = null;
            this.mStatus = STATUS_IDLE;
            BleAssistMgr.instance().close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A first pass decodes only the bounds to get the raw size. The sample size is the smaller of
     * the width and height ratios, at least 1, and a result of 1 becomes 2. For example, a raw
     * 800x600 image with a target of 200x300 gives ratios 4 and 2, so the sample size is 2; a
     * 1000x1000 target gives 0 and 0, so 1 and then 2. Width and height must be nonzero because
     * they are used as divisors. A cached bitmap is returned as is, whatever size is asked for.
     */
    public Bitmap getBitmap(int resid, int width, int height) {
        WeakReference<Bitmap> weakBitmap = this.mBitmapCache.get(resid);
        Bitmap bitmap = null;
        if(weakBitmap != null) {
            bitmap = weakBitmap.get();
        }

        if(bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.mCtx.getResources(), resid, options);
            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;
            int inSampleSize = rawWidth / width;
            int temp = rawHeight / height;
            if(inSampleSize <= 0) {
                inSampleSize = 1;
            }

            if(temp <= 0) {
                temp = 1;
            }

            inSampleSize = Math.min(inSampleSize, temp);
            temp = inSampleSize;
            if(inSampleSize == 1) {
                temp = 2;
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = temp;
            option.inPreferredConfig = Bitmap.Config.ARGB_4444;
            option.inPurgeable = true;
            option.inInputShareable = true;
            bitmap = BitmapFactory.decodeResource(this.mCtx.getResources(), resid, option);
            this.mBitmapCache.put(resid, new WeakReference<>(bitmap));
        }

        return bitmap;
    }
}
