// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): guards the ad SDKs' native libraries;
// the stand-in SDKs load none, so there is nothing to guard.
package com.elritia.ad.util;

import android.content.Context;

public final class WritableNativeLibraryGuard {
    private WritableNativeLibraryGuard() {
    }

    public static void install(Context context) {
    }
}
