// Stand-in for Umeng push (com.umeng.umsdk:push, Umeng's push server): message tracking is accepted and dropped.
package com.umeng.message;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgDismissed(UMessage message) {
    }
}
