/*
 * Shows one configurable promotion card. `init` parses the JSON string stored under the config key
 * "youzanUrl" into an `AdModel` with Gson. `initUI` fills the card's text and image from that
 * model and wires the click area. A tap reports a click for position 1, then acts on the model's
 * type: 0 asks for confirmation and starts a background download, 1 hands the URL to the system
 * viewer, and 2 opens it in `WebViewActivity`. `initUI` only reads `adModel`, so the card shows
 * data only when `init` has filled it first.
 */
package com.velnelor.xinyu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.WebViewActivity;
import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.dao.AdDao;
import com.velnelor.xinyu.fragment.base.BaseFragment;
import com.velnelor.xinyu.model.AdModel;
import com.velnelor.xinyu.support.dialog.MessageDialog;
import com.velnelor.xinyu.support.download.task.DownloadCallback;
import com.velnelor.xinyu.support.download.task.DownloadTask;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LyricFragment extends BaseFragment {
    private LinearLayout clickArea;
    private TextView tvLyricText;
    private SimpleDraweeView imgLyricImg;

    /**
     * Stays null when the config value is missing or empty; a tap then only sends the click
     * reports and does nothing else.
     */
    private AdModel adModel = null;

    @Override
    protected void init() {
        // A null or empty config value skips parsing, so Gson never sees an empty string.
        if (AppConfig.getInstance().get("youzanUrl") != null && !AppConfig.getInstance().get("youzanUrl").equals("")) {
            adModel = new Gson().fromJson(AppConfig.getInstance().get("youzanUrl"), AdModel.class);
        }
    }

    @Override
    protected void initUI() {
        // The layout is inflated into `layBodyBox`, the container supplied by the base class.
        View.inflate(getActivity(), R.layout.fragment_lyric, layBodyBox);

        clickArea = (LinearLayout) findViewById(R.id.layLyricClickArea);
        tvLyricText = (TextView) findViewById(R.id.txtLyricDesc);
        imgLyricImg = (SimpleDraweeView) findViewById(R.id.imgLyricImg);

        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click reports run on every tap, before `adModel` is checked, so clicks are
                // counted even when no model is loaded.
                new AdDao().reportClick(1);
                HashMap map = new HashMap();
                // The analytics position "1" matches the slot number passed to `reportClick` just
                // above.
                map.put("position", "1");
                MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_ad_click), map);
                if (adModel != null) {
                    // Type codes: 0 means download, 1 means external viewer, 2 means in-app web
                    // page; 3 and any other value do nothing.
                    if (adModel.getType() == 0) {
                        new MessageDialog(getActivity(), "提示", "是否下载？", "马上下载", "取消", true, new MessageDialog.Callback() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                // Both callbacks are empty, so the user gets no progress feedback
                                // beyond the toast below.
                                new DownloadTask(App.context, adModel.getUrl(), "广告位1", " ", new DownloadCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }).start();
                                // The toast appears as soon as the task is started, not when the
                                // download finishes.
                                ToastUtil.show("应用正在后台下载", false);
                            }

                            @Override
                            public void onCancel(MessageDialog dialog) {

                            }
                        }).show();
                    } else if (adModel.getType() == 1) {
                        // `ACTION_VIEW` with the parsed URI lets the system pick which app opens
                        // the link.
                        Uri uri = Uri.parse(adModel.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else if (adModel.getType() == 2) {
                        Intent intent = new Intent(App.context, WebViewActivity.class);
                        intent.putExtra("url", adModel.getUrl());
                        startActivity(intent);
                    } else if (adModel.getType() == 3) {
                    }
                }
            }
        });

        // Without a model, the text and image defined in the layout stay as they are.
        if (adModel != null) {
            tvLyricText.setText(adModel.getText());
            imgLyricImg.setImageURI(adModel.getImageUrl());
        }
    }

    /**
     * Nothing is fetched and no events are handled; the card's content comes only from the config
     * read in `init`.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onEventComming(AppEvent appEvent) {

    }
}
