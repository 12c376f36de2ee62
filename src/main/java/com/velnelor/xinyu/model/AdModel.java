/*
 * Data for one ad, filled by Gson from JSON, with a type, a target url, display texts and an image
 * address. It has no setters, so parsing is the only way its fields are filled.
 */
package com.velnelor.xinyu.model;

public class AdModel implements IModel {
    private int type;
    private String url;
    private String description;
    private String text;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
