/*
 * Lazily created singleton over the "appconfig" preferences file, opened through App.context on
 * each call. put stores any value as its String.valueOf text, and get returns that text or null
 * for a missing key, so callers parse numbers back themselves.
 */
package com.velnelor.xinyu.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnelor.xinyu.App;

/**
 * 配置项以字符串保存在 SharedPreferences 中，重启后仍在
 */
public class AppConfig {
    // 服务器用来识别本应用的产品编号
    public static final String productId = "1";

    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return App.context.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        // apply writes in the background. put("nowPlayingPage", 4) stores "4", and a null value
        // stores the text "null".
        preferences().edit().putString(key, String.valueOf(value)).apply();
    }

    public String get(String key) {
        return preferences().getString(key, null);
    }
}
