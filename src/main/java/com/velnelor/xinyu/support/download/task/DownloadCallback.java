/*
 * Notified by DownloadTask: onStart once the download is queued, onFinish when it completes.
 */
package com.velnelor.xinyu.support.download.task;

public interface DownloadCallback {
    void onStart();

    void onFinish();
}
