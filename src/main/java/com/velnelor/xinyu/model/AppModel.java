/*
 * One entry of AppListBean's list, filled by Gson from JSON: id, name, description, icon address
 * and download address. It has getters only.
 */
package com.velnelor.xinyu.model;

public class AppModel implements IModel {
    private int id;
    private String name;
    private String description;
    private String iconUrl;
    private String downloadUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
