/*
 * Shows a toast on the application context, short by default and long when asked, so no activity
 * is needed.
 */
package com.velnelor.xinyu.support.utils.toast;

import android.widget.Toast;

import com.velnelor.xinyu.App;

public class ToastUtil {

    public static void show(String text) {
        show(text, false);
    }

    public static void show(String text, boolean longDuration) {
        Toast.makeText(App.context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
