/*
 * Forwards every call on a proxied object to the wrapped target, and the class is visible only
 * within its package. Methods whose name is a key of the builder's blacklist are first reported to
 * doPrinter with the current stack trace. Exceptions thrown by the target are unwrapped from
 * InvocationTargetException before reaching the caller.
 */
package com.yl.lib.sentry.hook.hook.pms;

import com.yl.lib.sentry.hook.hook.BaseHookBuilder;
import com.yl.lib.sentry.hook.util.PrivacyUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class PMSProxy implements InvocationHandler {

    public Object target;
    public BaseHookBuilder hookBuilder;

    public PMSProxy(Object object, BaseHookBuilder hookBuilder) {
        this.target = object;
        this.hookBuilder = hookBuilder;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // Matching is by method name only, so all overloads of a blacklisted name are reported.
        if (hookBuilder.getBlackList().keySet().contains(method.getName())) {
            try {
                hookBuilder.doPrinter(method.getName(), PrivacyUtil.Util.INSTANCE.getStackTrace());
                Object invoke = method.invoke(target, objects);
                return invoke;
            } catch (Exception e) {
                // A failed blacklisted call is printed and its exception reaches the caller;
                // other failures fall through to the call below.
                e.printStackTrace();
                if (e instanceof InvocationTargetException) {
                    throw ((InvocationTargetException) e).getTargetException();
                }
            }
        }
        try {
            // A blacklisted call that failed with a reflective error such as
            // IllegalAccessException is reported and printed once and then attempted a second time
            // here.
            return method.invoke(target, objects);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
