// Stand-in for the runtime-permission SDK, which no registry serves: permission groups and their
// readable names.
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {

    public static final class a {
        /** 存储 */
        public static final String[] i = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Readable names of the permissions, each once, one a line. */
    public static String a(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (permission.endsWith("_EXTERNAL_STORAGE")) {
                name = "存储";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)
                    || Manifest.permission.CALL_PHONE.equals(permission)) {
                name = "电话";
            } else {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return String.join("\n", names);
    }
}
