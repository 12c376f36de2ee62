/*
 * Event posted on the EventBus. It holds an int tag plus an optional message, data object and
 * list, all set once in the constructor and any of them possibly null.
 */
package com.velnelor.xinyu.event;

import java.util.List;

/**
 * 事件：标签、消息、数据对象和数据列表
 */
public class AppEvent {
    /**
     * Subscribers switch on this value; the other fields hold whatever the sender of that tag put
     * in them.
     */
    private int tag;
    private String message;
    private Object data;
    private List<?> dataList;

    public AppEvent(int tag, String message, Object data, List<?> dataList) {
        this.tag = tag;
        this.message = message;
        this.data = data;
        this.dataList = dataList;
    }

    public int getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public List<?> getDataList() {
        return dataList;
    }
}
