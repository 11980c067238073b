// Stand-in for the TogetherAd helper library (com.elritia.ad, not served): the base of a pre-movie ad view.
package com.elritia.ad.helper.rewardVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AdViewPreMovieBase extends FrameLayout {
    protected boolean isFullScreen;

    public AdViewPreMovieBase(Context context, boolean isFullScreen) {
        super(context);
        this.isFullScreen = isFullScreen;
    }

    public AdViewPreMovieBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewPreMovieBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void start(String adId);

    public abstract void pause();

    public abstract void resume();

    public void destroy() {
        removeAllViews();
    }
}
