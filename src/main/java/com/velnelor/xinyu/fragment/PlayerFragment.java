/*
 * Drives the playback screen by exchanging numeric events with the rest of the app through
 * `EventSender`. `init` starts `MusicPlayService` and creates a `Timer`. The buttons send request
 * codes: play 400030, resume 400090, pause 400040, next 400060, previous 400070, and seek 400020.
 * `onEventComming` consumes playback reports to update the time labels, the seek bar and the
 * play/pause buttons. Buffering reports are stored in `nowLoadingPercent`, and a 10 ms timer steps
 * the bar's secondary progress toward that value through a `Handler`. `onDestroy` stops the
 * service and cancels the timer.
 */
package com.velnelor.xinyu.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.MoreAppActivity;
import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.dao.AdDao;
import com.velnelor.xinyu.dao.AudioDao;
import com.velnelor.xinyu.fragment.base.BaseFragment;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.service.MusicPlayService;
import com.velnelor.xinyu.support.dialog.MessageDialog;
import com.velnelor.xinyu.support.dialog.ShareDialog;
import com.velnelor.xinyu.support.download.task.DownloadCallback;
import com.velnelor.xinyu.support.download.task.DownloadTask;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.share.ShareHelper;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.utils.DensityUtils;
import com.velnelor.xinyu.support.utils.toast.ToastUtil;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放页面
 */
public class PlayerFragment extends BaseFragment {
    public static final String TAG = "PlayerFragment";

    private SeekBar playSeekbar;
    private ImageView btnPlay, btnBack, btnPause, btnNext, btnDownload, btnDownloaded, btnShare;
    private TextView tvPlayTime, tvTotalTime, tvMoreApp;

    /**
     * Latest buffering value reported by event 400010, and the value currently drawn as secondary
     * progress; the timer raises the second toward the first one step at a time.
     */
    private int nowLoadingPercent = 0;
    private int nowSettingPercent = 0;

    /**
     * Created in `init`, scheduled in `initUI` and cancelled in `onDestroy`, so `init` must run
     * before `initUI`.
     */
    private Timer mTimer;

    /**
     * The same action string is set on both the start intent and the stop intent.
     */
    private static final String playService = "service.MusicPlayService";

    @Override
    protected void init() {
        mTimer = new Timer();
        Intent intent = new Intent(App.context, MusicPlayService
                .class);
        intent.setAction(playService);
        App.context.startService(intent);
    }

    @Override
    protected void initUI() {
        View.inflate(getActivity(), R.layout.fragment_player, layBodyBox);

        playSeekbar = (SeekBar) findViewById(R.id.sbPlay);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnPause = (ImageView) findViewById(R.id.btnPause);
        btnBack = (ImageView) findViewById(R.id.btnPlayBack);
        btnNext = (ImageView) findViewById(R.id.btnPlayNext);
        btnDownload = (ImageView) findViewById(R.id.btnDownload);
        btnDownloaded = (ImageView) findViewById(R.id.btnDownloaded);
        btnShare = (ImageView) findViewById(R.id.btnShare);

        tvPlayTime = (TextView) findViewById(R.id.txtPlayTime);
        tvTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        tvMoreApp = (TextView) findViewById(R.id.txtMoreApp);

        playSeekbar.setPadding(0, DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8));
        playSeekbar.setOnSeekBarChangeListener(new ProgressChangeListener());

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused player gets a resume request; otherwise a play request carries the
                // current audio, which may be null.
                if (PlayerManager.getInstance().isPaused()) {
                    EventSender.send(400090);
                } else {
                    EventSender.send(400030, PlayerManager.getInstance().getCurrentAudio());
                    // When no track is current and the network is up, the saved playlist page is
                    // requested so that there is something to play.
                    if (NetworkUtil.isNetworkAvailable() && PlayerManager.getInstance().getCurrentAudio() == null) {
                        playNowPlayingPage();
                    }
                }
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventSender.send(400040);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });

        // The timer starts before any buffering report arrives; it sends nothing while
        // `nowLoadingPercent` does not exceed `nowSettingPercent`.
        startSecondaryTimer();

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track is read once, when the button is tapped, and all four share targets
                // use that same track.
                final AudioModel audio = PlayerManager.getInstance().getCurrentAudio();

                ShareDialog shareDialog = new ShareDialog(getActivity(), new ShareDialog.ShareListener() {
                    @Override
                    public void onQq() {
                        ShareHelper.getInstance(getActivity()).prepare(audio);
                        ShareHelper.getInstance(getActivity()).share(QQ.NAME);
                    }

                    @Override
                    public void onQzone() {
                        ShareHelper.getInstance(getActivity()).prepare(audio);
                        ShareHelper.getInstance(getActivity()).share(QZone.NAME);
                    }

                    @Override
                    public void onWeixin() {
                        ShareHelper.getInstance(getActivity()).prepare(audio);
                        ShareHelper.getInstance(getActivity()).share(Wechat.NAME);
                    }

                    @Override
                    public void onMoments() {
                        ShareHelper.getInstance(getActivity()).prepare(audio);
                        ShareHelper.getInstance(getActivity()).share(WechatMoments.NAME);
                    }
                });
                // The dialog is always built but is shown only when a track is current.
                if (audio != null) {
                    shareDialog.showDialog();
                }
            }
        });

        tvMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.context, MoreAppActivity.class));
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultDownloadUrl = AppConfig.getInstance().get("defaultDownloadUrl");
                final String appdownloaddesc = AppConfig.getInstance().get("appdownloaddesc");
                // The configured `defaultDownloadUrl` is used unless it is null or empty;
                // otherwise the fixed fallback is used.
                final String url = defaultDownloadUrl != null && !defaultDownloadUrl.equals("") ? defaultDownloadUrl : "https://files.example:8417/apk/app_other.apk";
                new MessageDialog(getActivity(), "提示", appdownloaddesc, "确定", "取消", true, new MessageDialog.Callback() {
                    @Override
                    public void onConfirm(MessageDialog dialog) {
                        new DownloadTask(App.context, url, "示例应用", " ", new DownloadCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        }).start();
                        // Position 3 is reported only after the user confirms, whereas the
                        // promotion card reports position 1 on the tap itself.
                        new AdDao().reportClick(3);
                        HashMap map = new HashMap();
                        map.put("position", "3");
                        MobclickAgent.onEvent(App.context, App.context.getString(R.string.umeng_ad_click), map);
                        ToastUtil.show("应用正在后台下载", false);
                    }

                    @Override
                    public void onCancel(MessageDialog dialog) {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onEventComming(AppEvent appEvent) {
        switch (appEvent.getTag()) {
            case 400000: // 播放进度：当前位置,总时长
                // The message has the form "position,duration" in milliseconds, for example
                // "30000,120000".
                int nowPosition = Integer.parseInt(appEvent.getMessage().split(",")[0]);
                int duration = Integer.parseInt(appEvent.getMessage().split(",")[1]);
                tvTotalTime.setText(formatTime(duration));
                tvPlayTime.setText(formatTime(nowPosition));
                if (nowPosition != duration) {
                    // The position is scaled to the bar's maximum, multiplying before dividing to
                    // keep integer precision; with a maximum of 100, 30000 * 100 / 120000 = 25.
                    updateProgress(nowPosition * playSeekbar.getMax() / duration);
                } else {
                    // When the position equals the duration, 100 is sent, which `updateProgress`
                    // treats as the end of the track.
                    updateProgress(100);
                }
                break;
            case 400010: // 缓冲进度
                // This only records the value; the timer and handler animate the bar toward it.
                nowLoadingPercent = Integer.parseInt(appEvent.getMessage());
                break;
            case 400061: // 播放完成
                playNext();
                break;
            case 400110: // 开始播放
                showPauseButton();
                break;
            case 400120: // 已暂停
                showPlayButton();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Intent intent = new Intent(App.context, MusicPlayService
                .class);
        intent.setAction(playService);
        App.context.stopService(intent);
        // Cancelling the timer stops any further secondary-progress messages from being posted.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Clears both bars, moves `PlayerManager` back one track, and announces the new current track
     * with 400070. If nothing is current and the network is up, it falls back to loading the saved
     * page. `playNext` follows the same steps with `next()` and 400060.
     */
    private void playPrevious() {
        resetProgress();
        PlayerManager.getInstance().previous();
        EventSender.send(400070, PlayerManager.getInstance().getCurrentAudio());
        if (NetworkUtil.isNetworkAvailable() && PlayerManager.getInstance().getCurrentAudio() == null) {
            playNowPlayingPage();
        }
    }

    private void playNext() {
        resetProgress();
        PlayerManager.getInstance().next();
        EventSender.send(400060, PlayerManager.getInstance().getCurrentAudio());
        if (NetworkUtil.isNetworkAvailable() && PlayerManager.getInstance().getCurrentAudio() == null) {
            playNowPlayingPage();
        }
    }

    /**
     * Created with the no-argument constructor, this handler runs on the looper of the thread that
     * builds the fragment, so seek bar updates do not run on the timer thread.
     */
    private Handler setSecondaryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each message adds exactly 1, so with a tick of 10 ms, climbing from 0 to 40
                    // takes about 400 ms.
                    nowSettingPercent++;
                    playSeekbar.setSecondaryProgress(nowSettingPercent);
            }
        }
    };

    private void updateProgress(int progress) {
        // Updates are skipped while the user presses the bar, so a drag is not overwritten; in
        // that case a value of 100 does not advance the track either.
        if (!playSeekbar.isPressed()) {
            playSeekbar.setProgress(progress);
            // Reaching 100 starts the next track.
            if (progress == 100) {
                playNext();
            }
        }
    }

    private void playNowPlayingPage() {
        String nowPlayingPage = AppConfig.getInstance().get("nowPlayingPage");
        // An unset value, "0" or "" falls back to page 1; any other value must parse as an int, or
        // `parseInt` throws `NumberFormatException`.
        if (nowPlayingPage != null && !nowPlayingPage.equals("0") && !nowPlayingPage.equals("")) {
            new AudioDao().loadPage(Integer.parseInt(nowPlayingPage));
        } else {
            new AudioDao().loadPage(1);
        }
    }

    /**
     * Zeroing both buffer counters stops the timer from animating the previous track's buffer onto
     * the new one.
     */
    private void resetProgress() {
        playSeekbar.setProgress(0);
        playSeekbar.setSecondaryProgress(0);
        nowLoadingPercent = 0;
        nowSettingPercent = 0;
    }

    private void startSecondaryTimer() {
        // The task runs with no delay and every 10 ms; it builds a new `Message` each tick but
        // posts it only while the buffer is ahead of the drawn value.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();

                msg.what = 1;
                if (nowLoadingPercent > nowSettingPercent) {
                    setSecondaryHandler.sendMessage(msg);
                }
            }

        }, 0, 10);
    }

    /**
     * 显示暂停按钮
     */
    private void showPauseButton() {
        btnPlay.setVisibility(View.GONE);
        btnPause.setVisibility(View.VISIBLE);
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton() {
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Remembers the last progress value and sends a seek request only when the finger is released,
     * as a decimal string such as "42" on the bar's own scale.
     */
    class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            EventSender.send(400020, progress + "");
        }
    }

    /**
     * Converts milliseconds to mm:ss with integer division; for example, 125000 gives 125 s, which
     * is "02:05". Minutes are not wrapped at 60, so 3700000 gives "61:40".
     */
    public String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int min = totalSeconds / 60;
        int s = totalSeconds % 60;
        return String.format("%02d:%02d", min, s);
    }

}
