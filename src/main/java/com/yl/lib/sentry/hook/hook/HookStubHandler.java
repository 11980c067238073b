/*
 * Handles calls on a proxy that stands in for a raw IBinder. When asked for queryLocalInterface,
 * it returns a new proxy of interfaceClass backed by HookProxyHandler, so code that turns the
 * binder into its interface receives the logging proxy instead of the remote one. Every other
 * IBinder call goes straight to the real binder.
 */
package com.yl.lib.sentry.hook.hook;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookStubHandler implements InvocationHandler {

    public BaseHookBuilder hookBuilder;

    public Class stubClass;
    public IBinder binder;
    public Class interfaceClass;

    public HookStubHandler(IBinder binder, BaseHookBuilder hookBuilder, Class interfclazz, Class stubClass) {
        this.binder = binder;

        try {

            this.interfaceClass = interfclazz;
            this.stubClass = stubClass;
            this.hookBuilder = hookBuilder;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
        //此处拦截IBinder的queryLocalInterface
        if ("queryLocalInterface".equals(method.getName())) {
            // Each queryLocalInterface call builds a fresh proxy and handler, which calls
            // asInterface on the real binder again.
            hookBuilder.doPrinter(hookBuilder.getName() + " 拦截queryLocalInterface");
            //反射IBinder中的queryLocalInterface就需要把返回的值改成一个代理对象,
            //在调用到HookProxyHandler中的invoke(),这样就接管了
            return Proxy.newProxyInstance(binder.getClass().getClassLoader(), new Class[]{interfaceClass}, new HookProxyHandler(binder, stubClass, hookBuilder));
        }

        try {
            // Other IBinder methods, such as transact, reach the real binder unchanged.
            return method.invoke(binder, args);
        } catch (InvocationTargetException e) {
            // For an InvocationTargetException, getCause is the exception thrown by the binder
            // method, so callers see it unwrapped.
            throw e.getCause();
        }
    }
}
