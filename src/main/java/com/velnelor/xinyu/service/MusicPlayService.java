/*
 * Owns a single MediaPlayer and drives it from AppEvents handled on the main thread. The play,
 * next and previous tags load the AudioModel in the event data, and other tags pause, resume or
 * seek. Playback starts only after asynchronous preparation, which sets prepared and starts a
 * one-second progress loop on the Handler; play and completion cancel that loop. Progress,
 * buffering and completion go back out through EventSender, and play records the current audio in
 * AppConfig.
 */
package com.velnelor.xinyu.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.velnelor.xinyu.event.AppEvent;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.fragment.PlaylistFragment;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.download.audio.AudioCacheHelper;
import com.velnelor.xinyu.support.download.audio.AudioDownloadManager;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放服务：通过事件控制播放，播放进度也通过事件发出
 */
public class MusicPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer mediaPlayer;
    /**
     * False from each reset until onPrepared. Resume and seek are ignored while it is false,
     * because the player has no media ready.
     */
    private boolean prepared = false;
    private Handler handler = new Handler();

    // 播放中每秒发送一次进度
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                // The message is "position,duration" in milliseconds, for example "65000,240000"
                // at 1:05 of a four-minute track.
                EventSender.send(400000, mediaPlayer.getCurrentPosition() + "," + mediaPlayer.getDuration());
            }
            // The task reposts itself even while paused, so progress resumes without restarting
            // the loop; only play, completion and onDestroy remove it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Registered only after the player exists, so every handled event finds mediaPlayer set.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder; other components control the service only through events.
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The loop is removed before release, so progressTask never queries a released player.
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        switch (event.getTag()) {
            case 400030: // 播放
            case 400060: // 下一首
            case 400070: // 上一首
                // The event data must be an AudioModel; a null one makes play return without
                // touching the player.
                play((AudioModel) event.getData());
                break;
            case 400040: // 暂停
                // Only a playing player is paused, so a pause before preparation or after
                // completion leaves the PlayerManager flag as it was.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    PlayerManager.getInstance().setPaused(true);
                }
                break;
            case 400090: // 继续
                if (prepared) {
                    mediaPlayer.start();
                    PlayerManager.getInstance().setPaused(false);
                }
                break;
            case 400020: // 拖动进度，百分比
                if (prepared) {
                    // The message must be an integer percent. Widening to long keeps duration
                    // times percent from overflowing: 50 percent of a 240000 ms track is 240000 *
                    // 50 / 100 = 120000 ms, while int arithmetic would overflow for tracks longer
                    // than about 357 minutes.
                    mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * Integer.parseInt(event.getMessage()) / 100));
                }
                break;
        }
    }

    private void play(AudioModel audio) {
        if (audio == null) {
            return;
        }
        // The old loop is cancelled and prepared cleared before reset, so no progress update or
        // seek runs against a player without data.
        handler.removeCallbacks(progressTask);
        prepared = false;
        try {
            mediaPlayer.reset();
            // checkCached also updates the audio's cached flag. A cached file plays from disk and
            // reports buffering at 100 at once. Otherwise the player streams the url while
            // AudioDownloadManager caches it in the background, unless another cache download is
            // already running.
            if (AudioCacheHelper.checkCached(audio)) {
                mediaPlayer.setDataSource(AudioCacheHelper.getCacheFile(audio).getPath());
                EventSender.send(400010, "100");
            } else {
                mediaPlayer.setDataSource(audio.getUrl());
                AudioDownloadManager.getInstance().download(audio);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If reset, setDataSource or prepareAsync throws, nothing is saved and tag 400130 is
            // not posted.
            e.printStackTrace();
            return;
        }
        // 记下正在播放的音频和它所在的页，重启后从这里继续
        AppConfig.getInstance().put("nowPlayingAudio", new Gson().toJson(audio));
        // The page is the first loaded page plus the index's page offset: with nowMinPage 2, index
        // 45 and a page size of 20, it is 2 + 45 / 20 = 4 by integer division.
        AppConfig.getInstance().put("nowPlayingPage",
                PlaylistFragment.nowMinPage + PlayerManager.getInstance().getIndex() / PlaylistFragment.pageSize);
        EventSender.send(400130);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared is set before starting so resume and seek work from here on. Running
        // progressTask directly sends the first update at once and schedules the rest.
        prepared = true;
        mp.start();
        PlayerManager.getInstance().setPaused(false);
        progressTask.run();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the loop and posts 400061; choosing the next track is left to whoever handles that
        // tag.
        handler.removeCallbacks(progressTask);
        EventSender.send(400061);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // MediaPlayer reports percent as 0 to 100. It is sent as text on the same tag that play
        // uses with "100" for cached files.
        EventSender.send(400010, percent + "");
    }
}
