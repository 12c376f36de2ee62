// Stand-in for the runtime-permission SDK, which no registry serves: b_2.a(context).a() starts a
// runtime-permission request; it asks the platform's own permission check.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** The runtime-permission option. */
    public RuntimeOption a() {
        return new RuntimeOption(context);
    }

    public static final class RuntimeOption {
        private final Context context;
        private String[] permissions = new String[0];
        private a_2<List<String>> granted;
        private a_2<List<String>> denied;

        private RuntimeOption(Context context) {
            this.context = context;
        }

        /** Names the permissions to ask for. */
        public RuntimeOption a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RuntimeOption a(a_2<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public RuntimeOption b(a_2<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        /** The app's system settings screen. */
        public g a() {
            return new g(context);
        }

        /** Calls granted with all permissions when every one is held, else denied with the missing ones. */
        public void a_() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                granted.a(Arrays.asList(permissions));
            } else {
                denied.a(missing);
            }
        }
    }
}
