/*
 * Parses JSON into the given class with a new Gson for each call; null or empty input yields null.
 */
package com.velnelor.xinyu.support.utils.network;

import com.google.gson.Gson;

public class NetworkJsonParser {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
