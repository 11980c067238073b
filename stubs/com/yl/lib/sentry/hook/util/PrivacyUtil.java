// Stand-in for the privacy-sentry library's utilities (com.yl.lib.sentry.hook, not served): the caller's stack.
package com.yl.lib.sentry.hook.util;

public class PrivacyUtil {
    public static final class Util {
        public static final Util INSTANCE = new Util();

        private Util() {
        }

        /** The current thread's stack, one frame a line. */
        public String getStackTrace() {
            StringBuilder out = new StringBuilder();
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) out.append(frame).append('\n');
            return out.toString();
        }
    }
}
