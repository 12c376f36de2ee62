/*
 * Chooses the API and site base addresses once, when the class loads, from the isonline value App
 * stores at startup, so that value must be set before first use.
 */
package com.velnelor.xinyu.api;

import com.velnelor.xinyu.support.utils.AppConfig;

/**
 * 根据 isonline 配置选择正式或测试服务器地址
 */

public class BaseUrls {

    public static String apiBaseUrl;
    public static String siteUrl;

    static {
        if (AppConfig.getInstance().get("isonline").equals("true")){
            apiBaseUrl = "http://api.service.example:1748/";
            siteUrl = "http://www.service.example/";
        }else {
            apiBaseUrl = "http://203.0.113.10:8417/";
            siteUrl = "http://203.0.113.10:2316/";
        }

    }

}
