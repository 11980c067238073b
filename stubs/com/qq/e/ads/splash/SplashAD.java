// Stand-in for Tencent GDT ads (com.qq.e, not served): no ad service; a splash ad (none is ever loaded).
package com.qq.e.ads.splash;

public class SplashAD {
    public void zoomOutAnimationFinish() {
    }
}
