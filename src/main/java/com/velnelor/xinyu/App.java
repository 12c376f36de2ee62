/*
 * Runs once at process start: onCreate stores the application context in a static field, starts
 * the Fresco and MobSDK libraries, and records the app version, channel, online flag and screen
 * metrics in the shared AppConfig store. It then registers a call-state listener, seeds a default
 * download prompt and logs a start event with MobclickAgent. Code elsewhere, such as BaseUrls,
 * reads these AppConfig keys, so it depends on onCreate having run first.
 */
package com.velnelor.xinyu;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velnelor.xinyu.support.player.CallStateListener;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.leon.channel.helper.ChannelReaderUtil;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {

    /**
     * Assigned at the start of onCreate; initFresco and saveAppInfo read it, so they must run
     * after that assignment.
     */
    public static Context context;

    private void initMobSdk(){
        MobSDK.init(this);
    }

    private void initFresco(){
        Fresco.initialize(context);
    }

    private void saveScreenInfo(){
        //屏幕宽度和高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.getInstance().put("screenheight", dm.heightPixels);
        AppConfig.getInstance().put("screenwidth", dm.widthPixels);
        AppConfig.getInstance().put("scaledensity", dm.scaledDensity);
        AppConfig.getInstance().put("screendensity", dm.density);
    }

    private void saveAppInfo() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            AppConfig.getInstance().put("appver", info.versionName);

            context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel read from the installed package is stored under the appid key.
            String appId = ChannelReaderUtil.getChannel(getApplicationContext());
            AppConfig.getInstance().put("appid", appId);

            // Only the exact version name "0.4.12" stores isonline as false, and BaseUrls picks
            // its server addresses from this flag.
            if ("0.4.12".equals(info.versionName)){
                AppConfig.getInstance().put("isonline", false);
            }else {
                AppConfig.getInstance().put("isonline", true);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure skips the rest of the block, so appid and isonline may be left
            // unset.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initFresco();
        saveAppInfo();
        saveScreenInfo();
        initMobSdk();

        // 注册一个监听器
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

        // This is a default; MainActivity overwrites it when an ad of type 3 arrives.
        AppConfig.getInstance().put("appdownloaddesc", "下载全部音频请到示例学习APP! 是否马上下载示例学习？");

        MobclickAgent.onEvent(context, context.getString(R.string.umeng_start));
    }
}
