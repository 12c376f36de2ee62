/*
 * Static helpers that wrap a tag and its payload in an AppEvent and post it on the default
 * EventBus. Each overload fills only the slots it is given and leaves the rest null.
 */
package com.velnelor.xinyu.event;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 向所有已注册的页面和播放服务发送事件，在主线程处理
 */
public class EventSender {

    public static void send(int tag) {
        EventBus.getDefault().post(new AppEvent(tag, null, null, null));
    }

    public static void send(int tag, String message) {
        EventBus.getDefault().post(new AppEvent(tag, message, null, null));
    }

    /**
     * Overloads are chosen by static type: a String argument becomes the message, a List becomes
     * dataList, and anything else becomes data.
     */
    public static void send(int tag, Object data) {
        EventBus.getDefault().post(new AppEvent(tag, null, data, null));
    }

    public static void send(int tag, Object data, String message) {
        EventBus.getDefault().post(new AppEvent(tag, message, data, null));
    }

    public static void send(int tag, List<?> dataList) {
        EventBus.getDefault().post(new AppEvent(tag, null, null, dataList));
    }
}
