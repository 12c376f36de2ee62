/*
 * Version lookup endpoint, appended to the API base address from BaseUrls.
 */
package com.velnelor.xinyu.api;

public class VersionUrls {
    public static String versionGetUrl = BaseUrls.apiBaseUrl + "version_get";
}
