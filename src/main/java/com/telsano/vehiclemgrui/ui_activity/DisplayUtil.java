/*
 * Builds a Context or Resources whose configuration carries a font scale chosen by the caller, so
 * sp-sized text follows that scale instead of the system setting. recreate restarts an activity so
 * the new scale can take effect.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class DisplayUtil {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Context attachBaseContext(Context context, float fontSize) {
        //自定义字体大小（自定义 sp）
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // The configuration is a copy, so the context's own resources keep their original
        // configuration.
        configuration.fontScale = fontSize;
        return context.createConfigurationContext(configuration);
    }

    public static Resources getResources(Context context, Resources res, float fontSize) {
        Configuration configuration = new Configuration(res.getConfiguration());
        // A new Resources is built only when the scale differs. Example: res at 1.3 with fontSize
        // 1.0 gives a new object, and at 1.0 res itself is returned.
        if(configuration.fontScale != fontSize) {
            configuration.fontScale = fontSize;
            return context.createConfigurationContext(configuration).getResources();
        } else {
            return res;
        }
    }

    public static void recreate(Activity activity) {
        activity.recreate();
    }
}
