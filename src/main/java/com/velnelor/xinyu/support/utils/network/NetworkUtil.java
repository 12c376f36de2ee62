/*
 * Network helpers. get runs one HTTP GET on a new thread per call and hands the UTF-8 body to a
 * Callback, copy moves all bytes from one stream to another and closes both, and
 * isNetworkAvailable checks the active connection. Because of the thread, callbacks run on that
 * worker thread and not on the main thread.
 */
package com.velnelor.xinyu.support.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnelor.xinyu.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public interface Callback {
        /**
         * May throw: any exception from onSuccess, a parse error for example, makes get call
         * onFail for the same request.
         */
        void onSuccess(String body) throws Exception;

        void onFail();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Reports false when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }

    /**
     * 在后台线程请求 url，结果交给 callback；请求或解析出错时调用 onFail
     */
    public static void get(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten-second limits on connecting and on each read, so an unresponsive server
                    // ends in onFail instead of a stuck thread.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The whole body is buffered in memory before decoding. A status of 400 or
                    // above makes getInputStream throw, which also ends in onFail.
                    copy(connection.getInputStream(), out);
                    callback.onSuccess(out.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onFail();
                }
            }
        }).start();
    }

    /**
     * 只上报、不关心结果的请求
     */
    public static void get(String url) {
        get(url, new Callback() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 把 in 的内容全部写入 out，然后关闭两者
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads up to 8 KB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // copy closes both streams itself, so callers must not use them afterwards.
        out.close();
        in.close();
    }
}
