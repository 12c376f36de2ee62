/*
 * One audio item filled by Gson from the list JSON. Only cached changes after parsing:
 * AudioCacheHelper.checkCached rewrites it every time it looks for the audio's cache file.
 */
package com.velnelor.xinyu.model;

public class AudioModel implements IModel {
    private int id;
    private String title;
    private String imageUrl;
    private String url;
    private boolean cached;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
