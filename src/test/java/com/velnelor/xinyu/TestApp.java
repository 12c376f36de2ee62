package com.velnelor.xinyu;

import com.velnelor.xinyu.fragment.PlaylistFragment;
import com.velnelor.xinyu.support.download.audio.AudioDownloadManager;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.share.ShareHelper;
import com.velnelor.xinyu.support.utils.CacheInitializer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Field;

import server.AppServer;

/**
 * The phone's part under Robolectric: the server stand-in runs, the native library folder is set
 * (Robolectric leaves it null, which SoLoader needs), and the app's static state starts afresh for
 * each test, as it does in a new process.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            AppServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        restart();
        // A new phone: no audio cached yet.
        File[] cached = CacheInitializer.AUDIO_CACHE_DIR.listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        File libs = new File(getFilesDir(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        super.onCreate();
    }

    /** Clears the app's static state, as a new process of the app starts. */
    public static void restart() {
        try {
            reset(EventBus.class, "defaultInstance", null);
            reset(PlayerManager.class, "instance", null);
            reset(PlayerManager.class, "paused", false);
            reset(PlayerManager.class, "index", 0);
            reset(ShareHelper.class, "instance", null);
            reset(AudioDownloadManager.class, "instance", null);
            reset(PlaylistFragment.class, "nowMinPage", 1);
            reset(PlaylistFragment.class, "nowMaxPage", 1);
            reset(PlaylistFragment.class, "hasReload", false);
            reset(PlaylistFragment.class, "hasSetSelection", true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
