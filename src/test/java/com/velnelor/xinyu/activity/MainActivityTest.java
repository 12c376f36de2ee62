/*
 * Robolectric tests of MainActivity as a user meets it. They cover values saved in AppConfig, the
 * three-page pager and its nav bar, the permission dialogs, update prompts and ads kept by type.
 * Results from the server arrive on other threads, so tests wait with Phone.waitFor. Work posted
 * to the main thread is run with ShadowLooper. tap and swipe send raw MotionEvents straight to a
 * view, then run a second of the main looper so posted work finishes.
 */
package com.velnelor.xinyu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnelor.xinyu.App;
import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.event.EventSender;
import com.velnelor.xinyu.model.AdModel;
import com.velnelor.xinyu.model.VersionModel;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.utils.CacheInitializer;
import com.velnelor.xinyu.support.view.UnScrollableViewPager;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Config saved, three pages with the player shown, a clock, nav taps and swipes, back goes home. */
    @Test
    public void startShowsPlayerPageAndNavigates() {
        MainActivity activity = Phone.launch();
        // These config values are written during launch. The screen width depends on the emulated
        // display, so it is only checked to be positive.
        assertEquals("1.0.0", AppConfig.getInstance().get("appver"));
        assertEquals("true", AppConfig.getInstance().get("isonline"));
        assertTrue(Integer.parseInt(AppConfig.getInstance().get("screenwidth")) > 0);

        UnScrollableViewPager pager = (UnScrollableViewPager) Phone.view(activity, R.id.viewpageMain);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager has pages 0 to 2 and opens on page 1, the player.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Phone.view(activity, R.id.layTagPlayer).isSelected());
        assertFalse(((TextView) Phone.view(activity, R.id.digitalClock)).getText().toString().isEmpty());

        tap(Phone.view(activity, R.id.layTagLyric));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Phone.view(activity, R.id.layTagLyric).isSelected());
        assertFalse(Phone.view(activity, R.id.layTagPlayer).isSelected());

        // The pager itself ignores touch, so paging here comes only from the nav layout. A 400 px
        // leftward swipe moves one page to the right.
        swipe(Phone.view(activity, R.id.layMainNav), -400);
        assertEquals(1, pager.getCurrentItem());
        // Two more leftward swipes from page 1 end on page 2, so a swipe past the last page leaves
        // the pager where it is.
        swipe(Phone.view(activity, R.id.layMainNav), -400);
        swipe(Phone.view(activity, R.id.layMainNav), -400);
        assertEquals(2, pager.getCurrentItem());
        swipe(Phone.view(activity, R.id.layMainNav), 400);
        assertEquals(1, pager.getCurrentItem());

        // Back on the main screen starts the home screen, seen as the next started intent with
        // ACTION_MAIN and CATEGORY_HOME.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Granted permissions: cache folders made, unfinished cache files removed, version checked, ads fetched. */
    @Test
    public void grantedPermissionsPrepareCacheAndAskServer() throws Exception {
        // An unfinished cache file, named with TEMP_SUFFIX, is created before launch so that the
        // startup clean-up can be seen removing it.
        CacheInitializer.AUDIO_CACHE_DIR.mkdirs();
        File unfinished = new File(CacheInitializer.AUDIO_CACHE_DIR, "7.audio" + CacheInitializer.TEMP_SUFFIX);
        unfinished.createNewFile();
        Phone.launch();
        assertTrue(CacheInitializer.DOWNLOAD_DIR.isDirectory());
        assertFalse(unfinished.exists());
        // The ad fetch and the version check both answer asynchronously; the version check shows
        // up as a dialog.
        Phone.waitFor(() -> AppConfig.getInstance().get("shareAdModel") != null && ShadowDialog.getLatestDialog() != null);
    }

    /** Denied permissions: a dialog names the permissions, its confirm opens the settings, then asks again. */
    @Test
    @Config(qualifiers = "zh")
    public void deniedPermissionsExplainAndOpenSettings() {
        // Permissions are not granted here, so MainActivity starts PermissionActivity. Robolectric
        // does not launch started activities itself, so the test builds it from that intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity request = Robolectric.buildActivity(PermissionActivity.class, nextStarted()).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Denying the requested permissions leads, after the looper runs, to the explanation
        // dialog.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The zh qualifier makes the dialog text Chinese, so it is matched on the word for
        // storage.
        assertTrue(((TextView) dialog.findViewById(R.id.txtDialogDesc)).getText().toString().contains("存储"));
        dialog.findViewById(R.id.txtDialogOK).performClick();

        // Confirming starts PermissionActivity again, this time to open the app's details settings
        // for a result.
        Activity setting = Robolectric.buildActivity(PermissionActivity.class, nextStarted()).setup().get();
        Intent settings = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Returning from settings, even cancelled, starts a new permission request with the same
        // permissions as before.
        shadowOf(setting).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertArrayEquals(asked, nextStarted().getStringArrayExtra("KEY_INPUT_PERMISSIONS"));
    }

    /**
     * Pops the next activity intent the application started. Each call consumes one, so calls must
     * follow the order in which the intents were started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A newer version prompts; confirm downloads and installs the APK; suggested at most once a day. */
    @Test
    public void newerVersionPromptsAndDownloads() {
        MainActivity activity = Phone.launch();
        // The version check made at launch answers with a newer version, shown in a dialog.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：更稳定的播放", ((TextView) dialog.findViewById(R.id.txtUpdateDesc)).getText().toString());
        dialog.findViewById(R.id.txtUpdateOK).performClick();
        // Confirming queues a DownloadManager request. The first request gets id 0, which the
        // completion broadcast below reuses.
        assertEquals("http://files.example:8417/apk/xinyu-2.apk", Phone.downloadUrl(0));

        // A download-complete broadcast for that id makes the app start an intent with the APK
        // MIME type.
        App.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        // A suggested update (updateType 0) sent again through EventSender must not open another
        // dialog, since one was already suggested. The latest dialog therefore stays the first
        // one.
        VersionModel suggested = new Gson().fromJson("{versionCode:9,updateType:0}", VersionModel.class);
        EventSender.send(100100, suggested, "false");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    /** A forced update's cancel closes the app. */
    @Test
    public void forcedUpdateCancelCloses() {
        MainActivity activity = Phone.launch();
        // updateType 1 marks a forced update; cancelling it finishes the activity.
        EventSender.send(100100, new Gson().fromJson("{versionCode:9,updateType:1}", VersionModel.class), "false");
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUpdateCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Ads of type 1 kept for the lyric page, type 2 for the share panel, type 3 as download url and text. */
    @Test
    public void adsAreKeptByType() {
        Phone.launch();
        Phone.waitFor(() -> AppConfig.getInstance().get("defaultDownloadUrl") != null);
        // Each ad is stored in AppConfig under a key chosen by its type. Type 1 is stored as
        // youzanUrl JSON, type 2 as shareAdModel JSON, and type 3 is split into a download url and
        // a description.
        assertEquals(1, new Gson().fromJson(AppConfig.getInstance().get("youzanUrl"), AdModel.class).getType());
        assertEquals("分享给朋友一起学", new Gson().fromJson(AppConfig.getInstance().get("shareAdModel"), AdModel.class).getText());
        assertEquals("http://files.example:8417/apk/partner.apk", AppConfig.getInstance().get("defaultDownloadUrl"));
        assertEquals("下载全部音频请到合作学习APP！是否马上下载？", AppConfig.getInstance().get("appdownloaddesc"));
    }

    /**
     * Down, then up 50 ms later at (10,10) inside the view, so it counts as a click. Then one
     * second of posted main-looper work runs.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Moves across 40 ms from x 500 to 500+dx through a midpoint. For example, dx -400 goes 500,
     * 300, 100, a leftward swipe. The events go to this view directly, not through its parents.
     */
    static void swipe(View view, int dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 500 + dx / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
