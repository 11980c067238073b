package com.telsano.vehiclemgrui.config;

import static org.junit.Assert.assertEquals;

import com.elritia.ad.TogetherAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad channel draw from a "name:weight" config, the per-slot configs and the fetch-delay bounds. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Test
    public void drawFollowsTheWeightsAndStopsAtAMalformedEntry() {
        assertEquals(AdNameType.NO, AdRandomUtil.INSTANCE.getRandomAdName(null));
        assertEquals(AdNameType.NO, AdRandomUtil.INSTANCE.getRandomAdName(""));
        assertEquals(AdNameType.NO, AdRandomUtil.INSTANCE.getRandomAdName("mdtt:0,baidu:0,gdt:0,csj:0"));
        // unknown names and bad weights add nothing
        assertEquals(AdNameType.CSJ, AdRandomUtil.INSTANCE.getRandomAdName("foo:3,gdt:x,csj:2"));
        // an entry without a weight ends the parse, keeping what came before it
        assertEquals(AdNameType.GDT, AdRandomUtil.INSTANCE.getRandomAdName("gdt:1,baidu,csj:5"));
        assertEquals(AdNameType.NO, AdRandomUtil.INSTANCE.getRandomAdName("baidu,csj:5"));
    }

    @Test
    public void slotConfigsAreKeptByNameAndUnknownNamesFallBack() {
        Config.INSTANCE.setValue("trip_summary", "gdt:1");
        assertEquals("gdt:1", Config.INSTANCE.getValue("trip_summary"));
        Config.INSTANCE.setValue("no_such_slot", "csj:1");
        assertEquals("baidu:0,gdt:0,csj:0,mdtt:0", Config.INSTANCE.getValue("no_such_slot"));
        assertEquals(AdNameType.GDT, AdRandomUtil.INSTANCE.getRandomAdName(Config.INSTANCE.getValue("trip_summary")));
    }

    @Test
    public void fetchDelayIsHeldBetweenThreeAndTenSeconds() {
        TogetherAd.INSTANCE.setMaxFetchDelay(2000);
        assertEquals(3000, TogetherAd.INSTANCE.getMaxFetchDelay());
        TogetherAd.INSTANCE.setMaxFetchDelay(15000);
        assertEquals(10000, TogetherAd.INSTANCE.getMaxFetchDelay());
        TogetherAd.INSTANCE.setMaxFetchDelay(5000);
        assertEquals(5000, TogetherAd.INSTANCE.getMaxFetchDelay());
    }
}
