package com.yl.lib.sentry.hook.hook.ams;

import static org.junit.Assert.assertEquals;

import com.yl.lib.sentry.hook.hook.BaseHookBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Calls through the proxy reach the target; only the watched ones are reported. */
@RunWith(RobolectricTestRunner.class)
public class AMSProxyTest {
    @Test
    public void watchedCallsAreReportedAndForwarded() throws Exception {
        List<String> reported = new ArrayList<>();
        BaseHookBuilder builder = new BaseHookBuilder("ams", Collections.singletonMap("call", "reads state")) {
            @Override
            public void doPrinter(String methodName, String stackTrace) {
                reported.add(methodName);
            }
        };
        Callable<String> target = () -> "state";
        @SuppressWarnings("unchecked")
        Callable<String> proxy = (Callable<String>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Callable.class}, new AMSProxy(target, builder));

        assertEquals("state", proxy.call());
        assertEquals(Collections.singletonList("call"), reported);
        proxy.hashCode();
        assertEquals(1, reported.size());
    }
}
