/*
 * Lazily created singleton that caches at most one audio at a time. download starts a thread
 * running a DownloadTask, which writes to a temporary file and renames it into place. While
 * currentTask is set, new requests are ignored rather than queued.
 */
package com.velnelor.xinyu.support.download.audio;

import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.utils.CacheInitializer;
import com.velnelor.xinyu.support.utils.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * 一次缓存一首音频到音频缓存目录
 */
public class AudioDownloadManager {
    private static AudioDownloadManager instance;
    /**
     * volatile so that the worker thread's reset to null is seen by the next thread that calls
     * download.
     */
    private volatile DownloadTask currentTask;

    public static AudioDownloadManager getInstance() {
        if (instance == null) {
            instance = new AudioDownloadManager();
        }
        return instance;
    }

    public DownloadTask getCurrentTask() {
        return currentTask;
    }

    /**
     * 开始缓存未缓存的 audio；已有缓存任务在运行时不做
     */
    public synchronized void download(AudioModel audio) {
        if (currentTask == null) {
            currentTask = new DownloadTask(audio);
            new Thread(currentTask).start();
        }
    }

    public class DownloadTask implements Runnable {
        private final AudioModel audio;

        DownloadTask(AudioModel audio) {
            this.audio = audio;
        }

        public AudioModel getAudio() {
            return audio;
        }

        @Override
        public void run() {
            File target = AudioCacheHelper.getCacheFile(audio);
            // Writing under the temporary suffix keeps a partial file from passing checkCached,
            // which only looks for the final name.
            File temp = new File(target.getPath() + CacheInitializer.TEMP_SUFFIX);
            try {
                target.getParentFile().mkdirs();
                NetworkUtil.copy(new URL(audio.getUrl()).openStream(), new FileOutputStream(temp));
                temp.renameTo(target);
            } catch (Exception e) {
                // Any failure deletes the partial file, so the audio is never reported as cached.
                temp.delete();
            } finally {
                // Cleared in finally so that a failed download also lets the next request start.
                currentTask = null;
            }
        }
    }
}
