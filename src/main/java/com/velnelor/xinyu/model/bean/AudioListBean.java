/*
 * Gson target for one page of the audio list. AudioDao treats a null or empty list as a failure,
 * and page, totalPage and totalRow are copied straight from the response.
 */
package com.velnelor.xinyu.model.bean;

import com.velnelor.xinyu.model.AudioModel;

import java.util.List;

public class AudioListBean {
    private List<AudioModel> list;
    private int page;
    private int totalPage;
    private int totalRow;

    public List<AudioModel> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }
}
