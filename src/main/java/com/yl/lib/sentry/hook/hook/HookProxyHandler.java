/*
 * Wraps a binder-backed service interface for a dynamic proxy. The constructor calls the stub
 * class's static asInterface on the binder to get the real interface object as target. invoke
 * forwards every call to that target. For a method whose name is a key of the builder's blacklist,
 * it first hands the name and the current stack trace to doPrinter.
 */
package com.yl.lib.sentry.hook.hook;

import android.os.IBinder;

import com.yl.lib.sentry.hook.util.PrivacyUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HookProxyHandler implements InvocationHandler {

    public Object target;//hook的目标对象
    public BaseHookBuilder hookBuilder;


    //在构造方法中进行初始化是我们hook的对象target
    public HookProxyHandler(IBinder binder, Class stub, BaseHookBuilder hookBuilder) {
        // hookBuilder is assigned only after asInterface succeeds, so a lookup or invocation
        // failure leaves both target and hookBuilder null and only prints the exception.
        try {
            // 反射拿到了当前的 service,IWifiManager.Stub.asInterface(iBinder)返回的IWifiManager$Stub$Proxy
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            target = asInterface.invoke(null, binder);
            this.hookBuilder = hookBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        // Matching is by method name only, so every overload of a blacklisted name is logged.
        if (hookBuilder.getBlackList().keySet().contains(method.getName())) {
            try {
                hookBuilder.doPrinter(method.getName(), PrivacyUtil.Util.INSTANCE.getStackTrace());
                Object invoke = method.invoke(target, args);
                return invoke;
            } catch (Exception e) {
                // The failure is printed unless the builder is named "tms" and the service itself
                // threw a SecurityException; that one case stays quiet.
                if (!hookBuilder.getName().equals("tms")
                        || !(e instanceof InvocationTargetException)
                        || !(((InvocationTargetException) e).getTargetException() instanceof SecurityException)) {
                    e.printStackTrace();
                }
                // After a failed blacklisted call, String-returning methods yield "". All other
                // methods pass the original failure on to the caller.
                if (method.getGenericReturnType() == String.class) {
                    return "";
                }
                throw e instanceof InvocationTargetException
                        ? ((InvocationTargetException) e).getTargetException() : e;
            }

        }
        try {
            // Calls outside the blacklist are forwarded without logging, and the
            // InvocationTargetException wrapper is removed so callers see the service's own
            // exception.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
