package com.velnelor.xinyu.model;

/**
 * Version information parsed by Gson and posted by VersionDao: a version code, an update type, a
 * download address and a description, with getters only.
 */
public class VersionModel implements IModel {
    private int versionCode;
    private int updateType;
    private String downloadUrl;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
