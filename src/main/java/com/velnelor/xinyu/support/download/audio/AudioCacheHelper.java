/*
 * Maps an audio to a file in the audio cache directory named after its id, so id 42 gives
 * 42.audio.
 */
package com.velnelor.xinyu.support.download.audio;

import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.utils.CacheInitializer;

import java.io.File;

/**
 * 查找音频的缓存文件，只有下载完成的文件才算已缓存
 */
public class AudioCacheHelper {

    public static File getCacheFile(AudioModel audio) {
        return new File(CacheInitializer.AUDIO_CACHE_DIR, audio.getId() + ".audio");
    }

    public static boolean checkCached(AudioModel audio) {
        // A file counts as cached only if it exists as a regular file, and the result is also
        // written into the model's cached flag.
        boolean cached = getCacheFile(audio).isFile();
        audio.setCached(cached);
        return cached;
    }
}
