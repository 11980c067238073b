// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): its debug log line.
package com.elritia.ad.other

import android.util.Log

fun Any.logd(msg: String) {
    Log.d(javaClass.simpleName, msg)
}
