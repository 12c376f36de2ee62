/*
 * Hands a url to the system DownloadManager, saving the file in the public Downloads directory
 * under the url's last path segment. After enqueueing, it calls onStart and registers a receiver
 * for download-complete broadcasts. When this download's id arrives, the receiver unregisters
 * itself, calls onFinish and, for a name ending in .apk, opens the package installer.
 */
package com.velnelor.xinyu.support.download.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.velnelor.xinyu.R;

/**
 * 交给系统 DownloadManager 下载到公共下载目录，下载完成的 apk 打开安装界面
 */
public class DownloadTask {
    private Context context;
    private String url, title, description;
    private DownloadCallback callback;

    public DownloadTask(Context context, String url) {
        // Short form: the app name as the title, an empty description and no callback.
        this(context, url, context.getString(R.string.app_name), "", null);
    }

    public DownloadTask(Context context, String url, String title, String description, DownloadCallback callback) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.description = description;
        this.callback = callback;
    }

    public void start() {
        // A url ending in /files/app-2.apk gives app-2.apk, and that name also decides whether the
        // installer opens; a url with no path segments gives null.
        final String fileName = Uri.parse(url).getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // The system notification is shown while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        if (callback != null) {
            callback.onStart();
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The broadcast comes for every completed download, so other ids are skipped; -1
                // is the default used when the id extra is missing.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregisters through the stored context, the one that registered the receiver, so
                // only the first matching completion is handled.
                context.unregisterReceiver(this);
                if (callback != null) {
                    callback.onFinish();
                }
                if (fileName != null && fileName.endsWith(".apk")) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // getUriForDownloadedFile gives a content uri for the file. The
                    // read-permission flag lets the installer open it, and NEW_TASK lets the
                    // activity start from a context that is not an activity.
                    install.setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
