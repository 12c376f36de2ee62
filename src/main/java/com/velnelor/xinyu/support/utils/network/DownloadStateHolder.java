/*
 * Lazily created singleton that records, by list position, whether a row is downloading. set
 * overwrites any earlier value for the same position, and SparseBooleanArray stores int keys
 * without boxing.
 */
package com.velnelor.xinyu.support.utils.network;

import android.util.SparseBooleanArray;

/**
 * 记录应用列表中哪些行正在下载
 */
public class DownloadStateHolder {
    private static DownloadStateHolder instance;
    private SparseBooleanArray states = new SparseBooleanArray();

    public static DownloadStateHolder getInstance() {
        if (instance == null) {
            instance = new DownloadStateHolder();
        }
        return instance;
    }

    public void set(int position, boolean downloading) {
        states.put(position, downloading);
    }
}
