package com.telsano.vehiclemgrui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityNoiseReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The noise check's service: in the foreground while it runs, with a notice that opens the noise report; and the key and speech service, which leaves the speech listeners when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class NoiseServiceTest {

    @Test
    public void runsInTheForegroundWithANoticeThatOpensTheNoiseReport() {
        ServiceController<NoiseService> service = Robolectric.buildService(NoiseService.class).create().startCommand(0, 1);

        assertEquals(120, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notice = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("8523", notice.getChannelId());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(VMActivityNoiseReport.class.getName(), open.getComponent().getClassName());

        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    /** The key and speech service, once destroyed, is no longer told of speech. */
    @Test
    public void theRecognizeServiceLeavesTheSpeechListenersWhenDestroyed() {
        ServiceController<RecognizeService> service = Robolectric.buildService(RecognizeService.class).create();
        service.destroy();
        for (int i = 0; i < RecongnizeCtrl.instance().listeners.size(); i++) {
            assertNotSame(service.get(), RecongnizeCtrl.instance().listeners.get(i).get());
        }
    }
}
