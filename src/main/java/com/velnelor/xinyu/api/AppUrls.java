/*
 * App list and download-count endpoints, built on the API base address.
 */
package com.velnelor.xinyu.api;

public class AppUrls {
    public static String appsUrl = BaseUrls.apiBaseUrl + "sucai_apps";
    public static String downloadNumUrl = BaseUrls.apiBaseUrl + "sucai_downloadnum";
}
