// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk, not served): no ad service; its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;
}
