package com.telsano.vehiclemgrui;

/**
 * What a reward video reports: the reward was earned, or the ad was closed.
 */
public interface RewardVideo {

    void onVideoComplete();

    default void onADClose() {
    }
}
