package com.velnelor.xinyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.velnelor.xinyu.activity.MainActivity;
import com.velnelor.xinyu.service.MusicPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** What the phone and its user do around the app in the tests. */
public class Phone {

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static ActivityController<MainActivity> launched;

    /** Launches the app as a user does, with the permissions granted. */
    public static MainActivity launch() {
        grantPermissions();
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        return launched.get();
    }

    /** Closes the launched app's screen, as the phone does when the app's process ends. */
    public static void close() {
        launched.pause().stop().destroy();
    }

    /** Starts the playback service, as the phone does on the app's startService; every url plays 10 s. */
    public static MusicPlayService startService() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        return Robolectric.buildService(MusicPlayService.class).create().get();
    }

    /** Runs the main looper until the condition holds, while the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The url of the phone's download request with this id. */
    public static String downloadUrl(long id) {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(id)).getUri().toString();
    }

    public static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
