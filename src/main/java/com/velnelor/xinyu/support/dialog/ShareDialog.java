/*
 * Builds and shows a bottom-anchored share sheet with four share targets and an optional ad
 * banner. showDialog creates a new Dialog on each call, inflates the layout, sizes the window to
 * the configured screen width and calls bindViews before showing it. Each share button logs an
 * analytics event tagged with its platform, calls the matching ShareListener method and dismisses
 * the sheet. The ad is a JSON AdModel stored in AppConfig; its type decides whether a tap asks to
 * download an app, opens the URL through the system, or opens it in WebViewActivity.
 */
package com.velnelor.xinyu.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.WebViewActivity;
import com.velnelor.xinyu.dao.AdDao;
import com.velnelor.xinyu.model.AdModel;
import com.velnelor.xinyu.support.download.task.DownloadCallback;
import com.velnelor.xinyu.support.download.task.DownloadTask;
import com.velnelor.xinyu.support.utils.toast.ToastUtil;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareDialog {

    public interface ShareListener {
        void onQq();

        void onQzone();

        void onWeixin();

        void onMoments();
    }

    private Context context;
    private Dialog dialog;
    private View contentView;
    private SimpleDraweeView adImage;
    private RelativeLayout qqButton;
    private RelativeLayout qqZoneButton;
    private RelativeLayout weixinButton;
    private RelativeLayout pyqButton;
    private ShareListener listener;

    public ShareDialog(Context context, ShareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        // A fresh Dialog and content view are built here, so the fields always refer to the most
        // recently shown sheet.
        dialog = new Dialog(context, R.style.custom_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 对话框布局
        contentView = inflater.inflate(R.layout.dialog_share, null);
        // 为对话框添加布局
        dialog.setContentView(contentView);
        // 控制对话框的布局属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Expects AppConfig to hold the screen width in pixels as a decimal integer string, since
        // Integer.parseInt throws otherwise; the sheet spans that full width and is pinned to the
        // bottom edge.
        int screenWidth = Integer.parseInt(AppConfig.getInstance().get("screenwidth"));
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
        bindViews();
        dialog.show();
    }

    /**
     * Must run after showDialog has inflated contentView, because every lookup goes through it;
     * calling it first throws a NullPointerException.
     */
    public void bindViews() {
        adImage = (SimpleDraweeView) contentView.findViewById(R.id.imgShareAd);
        qqButton = (RelativeLayout) contentView.findViewById(R.id.btnShareQQ);
        qqZoneButton = (RelativeLayout) contentView.findViewById(R.id.btnShareQQZone);
        weixinButton = (RelativeLayout) contentView.findViewById(R.id.btnShareWeixin);
        pyqButton = (RelativeLayout) contentView.findViewById(R.id.btnSharePYQ);
        qqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each share button keeps the same order: analytics event with its platform tag,
                // then the listener callback, then dismiss, so the listener passed to the
                // constructor must not be null.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platform", "QQ");
                MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_share), map);
                listener.onQq();
                dialog.dismiss();
            }
        });
        qqZoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platform", "QQZone");
                MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_share), map);
                listener.onQzone();
                dialog.dismiss();
            }
        });
        weixinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platform", "Weixin");
                MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_share), map);
                listener.onWeixin();
                dialog.dismiss();
            }
        });
        pyqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("platform", "PQY");
                MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_share), map);
                listener.onMoments();
                dialog.dismiss();
            }
        });

        // The banner is made visible only when an ad is stored; otherwise it keeps the visibility
        // set in the layout. The stored JSON is parsed once here and the resulting model is
        // captured by the click handler.
        if (AppConfig.getInstance().get("shareAdModel") != null) {
            adImage.setVisibility(View.VISIBLE);
            final AdModel adModel = new Gson().fromJson(AppConfig.getInstance().get("shareAdModel"), AdModel.class);
            adImage.setImageURI(adModel.getImageUrl());
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0 asks for confirmation in a MessageDialog and leaves the share sheet
                    // open; types 1 and 2 start an activity and then dismiss the sheet; any other
                    // type does nothing.
                    if (adModel.getType() == 0) {
                        MessageDialog dialog = new MessageDialog(
                                context,
                                "提示",
                                adModel.getDescription(),
                                "马上下载",
                                "取消",
                                true,
                                new MessageDialog.Callback() {
                                    @Override
                                    public void onConfirm(MessageDialog dialog) {
                                        // Confirming starts the download with a fixed name and a
                                        // blank icon URL, reports an ad click through AdDao and
                                        // the analytics service with position 2, and tells the
                                        // user it continues in the background.
                                        new DownloadTask(
                                                App.context,
                                                adModel.getUrl(),
                                                "示例应用",
                                                " ",
                                                new DownloadCallback() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                    }
                                                }
                                        ).start();
                                        new AdDao().reportClick(2);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("position", "2");
                                        MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_ad_click), map);
                                        ToastUtil.show("应用正在后台下载", false);
                                    }

                                    @Override
                                    public void onCancel(MessageDialog dialog) {

                                    }
                                }
                        );
                        dialog.show();
                    } else if (adModel.getType() == 1) {
                        Uri uri = Uri.parse(adModel.getUrl());
                        // ACTION_VIEW lets the system pick an app that can handle the ad URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        // Here dialog is the share sheet field, because the MessageDialog local
                        // exists only inside the type 0 branch.
                        dialog.dismiss();
                    } else if (adModel.getType() == 2) {
                        Intent intent = new Intent(App.context, WebViewActivity.class);
                        // WebViewActivity receives the page address under the "url" extra.
                        intent.putExtra("url", adModel.getUrl());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
