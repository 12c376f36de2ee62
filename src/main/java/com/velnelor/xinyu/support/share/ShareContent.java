/*
 * Collects share fields in a map under fixed keys, along with a platform name and a result
 * listener. Callers reset with init, call any subset of the setters, then call show, which passes
 * all three to Platform.of(platform).share without checking them.
 */
package com.velnelor.xinyu.support.share;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Collects what ShareHelper shares into the share parameters and hands them to the chosen
 * platform on show().
 */
public class ShareContent {
    /**
     * Setting a field twice keeps the last value, and fields never set are simply absent from the
     * map.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    /**
     * Call this between shares; otherwise the map, platform and callback carry over from the
     * previous share.
     */
    public void init() {
        params.clear();
        platform = null;
        callback = null;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setBitmap(Bitmap bitmap) {
        // The bitmap itself goes under imageData, separate from imageUrl, which holds an address;
        // both can be set together.
        params.put("imageData", bitmap);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    // Platform.of throws IllegalArgumentException for a name it does not know.
    public void show(Activity activity) {
        Platform.of(platform).share(activity, params, callback);
    }
}
