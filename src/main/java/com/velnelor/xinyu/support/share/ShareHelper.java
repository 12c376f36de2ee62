/*
 * Shares an audio track through ShareSDK platforms. prepare must run before share, because it
 * stores the title, a share text stamped with the current time and a link built from the track id
 * and AppConfig.productId. share copies these into a ShareContent, adds extras for QZone only and
 * shows it on the activity last passed to getInstance. Failures end in a toast, and WeChat errors
 * ask the user to install WeChat.
 */
package com.velnelor.xinyu.support.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.api.ShareUrls;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.utils.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareHelper {
    /**
     * Static, so each getInstance call replaces it, and the listener posts its toasts on the most
     * recent activity.
     */
    private static Activity activity;
    private static ShareHelper instance = null;
    private static Context appContext;
    private AudioModel audio;

    // 分享音频链接的前缀
    private String baseUrl=ShareUrls.shareAudioUrl+"?audio_id=";

    private String audioTitle;
    private String shareText;
    private String shareUrl;
    private int shareType;

    private ShareHelper() {
    }

    /**
     * appContext is stored on the first call; each call stores its activity for the share and
     * toasts.
     */
    public static ShareHelper getInstance(Activity activity) {

        if (instance == null) {
            instance = new ShareHelper();
            appContext = App.context;

        }
        ShareHelper.activity = activity;
        return instance;
    }

    public void prepare(final AudioModel audio) {
        audioTitle = audio.getTitle();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // At 14:05 the text begins with "14:05", followed by the app name phrase.
        shareText = sdf.format(date)
                + "，我在用" + App.context.getString(R.string.app_name) + "努力学习";

        this.audio = audio;
        // With track id 42 the link is baseUrl + "42&product_id=" + productId.
        shareUrl = baseUrl + audio.getId()+"&product_id="+ AppConfig.productId;
        shareType = 2;
    }

    public void share(String platform_str){
        String title = audioTitle;
        String titleUrl = shareUrl;
        String url = shareUrl;
        String text = shareText;
        String imageUrl = null;
        // audio is null only before the first prepare, and then title, link and text are null as
        // well.
        if (audio != null) {
            imageUrl = audio.getImageUrl();
        }
        String siteName = App.context.getString(R.string.app_name);

        // titleUrl and url hold shareUrl too, so both branches below set identical title URL and
        // URL. Only the comment and site URL differ for QZone.
        try {
            // 创建一个包含分享所需内容的ShareContent
            ShareContent shareContent = new ShareContent();
            shareContent.init();
            shareContent.setPlatform(platform_str);
            shareContent.setTitle(title);

            if (platform_str != QZone.NAME) {
                shareContent.setTitleUrl(titleUrl);
            } else {
                shareContent.setTitleUrl(shareUrl);
            }

            shareContent.setText(text);

            if (platform_str != QZone.NAME) {
                shareContent.setUrl(url);
            } else {
                shareContent.setUrl(shareUrl);
            }

            // The app icon bitmap is always attached; a remote image URL is added only when the
            // track has a non-empty one.
            shareContent.setBitmap(BitmapFactory.decodeResource(
                    appContext.getResources(), R.drawable.ic_launcher));

            if (!TextUtils.isEmpty(imageUrl)) {
                shareContent.setImageUrl(imageUrl);
            }

            // QQ空间额外附带分享文字
            if (platform_str == QZone.NAME) {

                shareContent.setComment(shareText);
            }

            shareContent.setSite(siteName);

            // For QZone the site URL is the track link; other platforms get a fixed site address.
            if (platform_str != QZone.NAME) {
                shareContent.setSiteUrl("http://www.share-site.example/");
            } else {
                shareContent.setSiteUrl(shareUrl);
            }
            shareContent.setCallback(listener);

            shareContent.show(activity);

        } catch (Exception e) {

            // Any exception while building or showing the content ends in this failure toast.
            ToastUtil.show("分享失败");
        }
    }


    /**
     * Only errors give feedback: onError posts a toast to the stored activity's UI thread, telling
     * WeChat and Moments users to install WeChat and everyone else that sharing failed; completion
     * and cancel do nothing.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onError(final Platform platform, int action, Throwable t) {
            // 操作失败的处理代码
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Wechat.NAME.equals(platform.getName())
                            || WechatMoments.NAME.equals(platform.getName())) {
                        ToastUtil.show("请先安装微信");
                    } else {
                        ToastUtil.show("分享失败");
                    }

                }
            });
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            // 成功的处理代码
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            // 取消的处理代码
        }
    };
}
