// Stand-in for Umeng push (com.umeng.umsdk:push, Umeng's push server): a push message handler.
package com.umeng.message.api;

public interface UPushMessageHandler {
}
