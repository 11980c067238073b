// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk, not served): no ad service; the "not interested" menu.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
