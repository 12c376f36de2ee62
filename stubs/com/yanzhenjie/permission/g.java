// Stand-in for the runtime-permission SDK, which no registry serves: opens the app's system
// settings page, then calls the comeback.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class g {

    public interface a {
        void a();
    }

    private final Context context;
    private a comeback;

    g(Context context) {
        this.context = context;
    }

    public g a(a comeback) {
        this.comeback = comeback;
        return this;
    }

    public void b() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (comeback != null) {
            comeback.a();
        }
    }
}
