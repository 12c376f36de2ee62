/*
 * Ad list and click-count endpoints, built on the API base address.
 */
package com.velnelor.xinyu.api;

public class AdUrls {
    public static String adsUrl = BaseUrls.apiBaseUrl + "sucai_ads";
    public static String clickNumUrl = BaseUrls.apiBaseUrl + "sucai_clicknum";
}
