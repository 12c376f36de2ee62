/*
 * Base for the app's activities. onCreate makes the status bar translucent on API 19 and up,
 * registers with the default EventBus, then calls init and initUI in that order. Every AppEvent
 * posted on the bus reaches onEventComming on the main thread until onDestroy unregisters.
 */
package com.velnelor.xinyu.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.velnelor.xinyu.event.AppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract void init();

    protected abstract void initUI();

    protected abstract void onEventComming(AppEvent event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏，页面自己留出状态栏高度
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Paired with the unregister in onDestroy; without that unregister the bus would keep a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        init();
        initUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        onEventComming(event);
    }

    public int getStatusBarHeight() {
        // Looks up the system status_bar_height dimension by name. An id of 0 means it was not
        // found, and the method then returns 0 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
