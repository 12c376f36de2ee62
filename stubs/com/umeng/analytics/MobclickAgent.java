// Stand-in for the analytics SDK, which no registry serves: logs each event with its values.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
        Log.i(TAG, event + " " + values);
    }
}
