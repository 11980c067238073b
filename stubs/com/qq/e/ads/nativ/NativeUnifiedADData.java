// Stand-in for Tencent GDT ads (com.qq.e, not served): no ad service; a self-rendered ad's data (none is ever loaded).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    int getAdPatternType();

    void pauseVideo();

    void resumeVideo();

    void resume();

    void destroy();
}
