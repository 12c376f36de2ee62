// Stand-in for the share SDK, which no registry serves: a share target that shares only when its
// client app is installed on the phone, by sending the client the title, text and link.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 1;

    private final String name;
    private final String clientPackage;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public static Platform of(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        throw new IllegalArgumentException("unknown platform: " + name);
    }

    /**
     * Hands the title, text and link to the client app and reports onComplete with the params
     * when the client is installed, else onError.
     */
    public void share(Context context, HashMap<String, Object> params, PlatformActionListener listener) {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException(name + " client is not installed: " + clientPackage));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"))
                .putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        listener.onComplete(this, ACTION_SHARE, params);
    }
}
