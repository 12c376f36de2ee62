/*
 * Gson target for the app list response; the list stays null when the JSON lacks it.
 */
package com.velnelor.xinyu.model.bean;

import com.velnelor.xinyu.model.AppModel;

import java.util.List;

public class AppListBean {
    private List<AppModel> list;

    public List<AppModel> getList() {
        return list;
    }
}
