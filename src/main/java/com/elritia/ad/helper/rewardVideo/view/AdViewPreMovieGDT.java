/*
 * Shows a GDT reward video for a given position ID and forwards lifecycle calls to an optional
 * native unified ad. start builds a logging listener and a RewardVideoAD, then loads it, and the
 * ad is shown from the load callback. destroy, pause and resume act on nativeAd only while that
 * field is non-null.
 */
package com.elritia.ad.helper.rewardVideo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.elritia.ad.other.AdExtKt;
import com.telsano.vehiclemgrui.config.AdNameType;

import java.util.Map;

public class AdViewPreMovieGDT extends AdViewPreMovieBase {
  public AdViewPreMovieGDT(Context context, boolean isFullScreen) {
    super(context, isFullScreen);
  }

  public AdViewPreMovieGDT(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdViewPreMovieGDT(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Null means there is no native ad, so pause, resume and destroy all skip it; destroy sets it
   * back to null.
   */
  public NativeUnifiedADData nativeAd;

  @Override
  public void destroy() {
    super.destroy();
    // The base view is torn down first, then the native ad is released and the field cleared, so a
    // second destroy call does nothing to it.
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }
  }

  @Override
  public void pause() {
    if (nativeAd != null) {
      // For any other pattern type, pause leaves the native ad untouched.
      if (nativeAd.getAdPatternType() == 2) {  //广告关联的是视频素材
        nativeAd.pauseVideo();
      }
    }
  }

  @Override
  public void resume() {
    if (nativeAd != null) {
      // The ad itself is resumed for every pattern type, while video playback is resumed only for
      // type 2.
      nativeAd.resume();
      if (nativeAd.getAdPatternType() == 2) {  //广告关联的是视频素材
        nativeAd.resumeVideo();
      }
    }
  }

  @Override
  public void start(String appId) {
    final String posId = appId;
    // The listener needs the ad object, which is created after it, and a captured local must be
    // effectively final, so a one-element array holds the reference.
    final RewardVideoAD[] rewardVideoAD = new RewardVideoAD[1];
    // Apart from showing the ad once it has loaded, every callback only writes a log line, so load
    // failures, errors and rewards cause no further action here.
    RewardVideoADListener listener = new RewardVideoADListener() {
      //广告被点击
      @Override
      public void onADClick() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onADClick");
      }

      @Override
      public void onADClose() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onADClose");
      }

      @Override
      public void onADExpose() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onADExpose");
      }

      //广告成功加载
      @Override
      public void onADLoad() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onADLoad");
        // The slot is filled before loadAD runs, and the check skips showing if it is still empty.
        if (rewardVideoAD[0] != null) {
          rewardVideoAD[0].showAD();
        }
      }

      //广告展示
      @Override
      public void onADShow() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onADShow");
      }

      @Override
      public void onError(AdError adError) {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onError");
      }

      //广告奖励达成
      @Override
      public void onReward(Map<String, Object> map) {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onReward");
      }

      //视频素材加载完成
      @Override
      public void onVideoCached() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onVideoCached");
      }

      //视频播放完成
      @Override
      public void onVideoComplete() {
        AdExtKt.logd(AdViewPreMovieGDT.this,AdNameType.GDT.getType() + "：onVideoComplete");
      }

    };
    // The ad object is kept so that it can be shown from onADLoad.
    rewardVideoAD[0] = new RewardVideoAD(super.getContext(), posId, listener, true);
    // start returns once loading begins, and the ad is displayed only when onADLoad fires.
    rewardVideoAD[0].loadAD();
  }
}
