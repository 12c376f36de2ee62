/*
 * Fixed app directories on external storage for the audio cache and downloads, plus the temporary
 * suffix used while caching. initDirectories creates both folders, and initCache deletes files
 * still carrying the temporary suffix so that only finished files stay in the cache.
 */
package com.velnelor.xinyu.support.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的应用目录：音频缓存和下载
 */
public class CacheInitializer {
    public static final File ROOT_DIR = new File(Environment.getExternalStorageDirectory(), "xinyu");
    public static final File AUDIO_CACHE_DIR = new File(ROOT_DIR, "audio");
    public static final File DOWNLOAD_DIR = new File(ROOT_DIR, "download");
    // 正在缓存的音频文件后缀，缓存完成后去掉
    public static final String TEMP_SUFFIX = ".tmp";

    public static void initDirectories() {
        AUDIO_CACHE_DIR.mkdirs();
        DOWNLOAD_DIR.mkdirs();
    }

    /**
     * 删除上次中断缓存留下的未完成文件
     */
    public static void initCache() {
        File[] files = AUDIO_CACHE_DIR.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then there is
        // nothing to clean.
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(TEMP_SUFFIX)) {
                    file.delete();
                }
            }
        }
    }
}
