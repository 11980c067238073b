// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): draws a 3D junction model; with no renderer,
// every bitmap request answers failure (status -1).
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

public class AMapModeCrossOverlay {
    public interface OnCreateBitmapFinish {
        void onGenerateComplete(Bitmap bitmap, int status);
    }

    public AMapModeCrossOverlay(Context context, AMap map) {
    }

    public void createModelCrossBitMap(byte[] model, OnCreateBitmapFinish callback) {
        if (callback != null) callback.onGenerateComplete(null, -1);
    }
}
