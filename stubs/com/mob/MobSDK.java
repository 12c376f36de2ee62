// Stand-in for the share SDK's setup call, which no registry serves: keeps the app context.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }
}
