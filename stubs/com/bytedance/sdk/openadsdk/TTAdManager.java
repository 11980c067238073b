// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk, not served): no ad service; makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
