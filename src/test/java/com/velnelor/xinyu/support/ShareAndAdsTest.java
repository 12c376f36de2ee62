/*
 * Robolectric tests that launch MainActivity through the Phone helper, wait until the player has a
 * current audio or AppConfig holds a fetched value, and then click the share, ad and download
 * views. They check what those clicks produce: toasts, dialog text, started intents, and the click
 * counters kept by the local AppServer. Before each tap that should start an activity, a test
 * drains the started-activity queue with nextStarted so that the next read returns the intent from
 * that tap.
 */
package com.velnelor.xinyu.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.MainActivity;
import com.velnelor.xinyu.activity.WebViewActivity;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {

    /**
     * Takes the latest dialog, so it works only if tapping btnShare shows the panel at once;
     * otherwise it returns an older dialog or null.
     */
    private static Dialog openSharePanel(MainActivity activity) {
        activity.findViewById(R.id.btnShare).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Removes and returns the oldest intent queued on the application, or null when none is
     * queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** WeChat without its client toasts; QQ with its client gets the title, text and link. */
    @Test
    public void shareReachesInstalledClientOnly() {
        MainActivity activity = Phone.launch();
        // The share title and link asserted below belong to the first lesson (audio_id=1), so the
        // test waits until the player has picked its current audio.
        Phone.waitFor(() -> PlayerManager.getInstance().getCurrentAudio() != null);
        openSharePanel(activity).findViewById(R.id.btnShareWeixin).performClick();
        // Runs queued main-thread work so that a toast posted by the failed WeChat share is shown
        // before the test reads it.
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Registering com.tencent.mobileqq with the shadow package manager lets the lookup for the
        // QQ client succeed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // Drops any intent started earlier so that the read after the QQ tap gets the share
        // intent.
        nextStarted();
        openSharePanel(activity).findViewById(R.id.btnShareQQ).performClick();
        Intent shared = nextStarted();
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        assertEquals("第1课 听力练习", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("我在用心语努力学习"));
        // The text and the link arrive joined in EXTRA_TEXT, so the link is checked as its suffix;
        // it carries the current audio's id and AppConfig's product id.
        assertTrue(text, text.endsWith("http://www.service.example/share_stliaudio?audio_id=1&product_id=" + AppConfig.productId));
    }

    /** The stored ads show on the lyric page and the share panel; a tap reports the click and opens by type. */
    @Test
    public void storedAdsShowAndOpenByType() {
        // The first launch fetches the ads and stores them; closing and relaunching makes the
        // second activity build its views from the stored ads.
        Phone.launch();
        Phone.waitFor(() -> AppConfig.getInstance().get("shareAdModel") != null);
        Phone.close();
        MainActivity activity = Phone.launch();
        Phone.waitFor(() -> PlayerManager.getInstance().getCurrentAudio() != null);

        assertEquals("每天听一课，进步看得见", ((TextView) activity.findViewById(R.id.txtLyricDesc)).getText().toString());
        // The server's counters are static and outlive a single test, so the count for position 1
        // is read before the tap and compared as clicks + 1.
        int clicks = AppServer.clickCount(1);
        nextStarted();
        activity.findViewById(R.id.layLyricClickArea).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.service.example/shop", view.getDataString());
        // The click is reported to the server after the tap, not during it, so the test waits
        // instead of asserting at once.
        Phone.waitFor(() -> AppServer.clickCount(1) == clicks + 1);

        View adImage = openSharePanel(activity).findViewById(R.id.imgShareAd);
        assertEquals(View.VISIBLE, adImage.getVisibility());
        adImage.performClick();
        Intent web = nextStarted();
        // Unlike the lyric ad, which opens with ACTION_VIEW, this ad's type opens it inside
        // WebViewActivity with the address in the "url" extra.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.service.example/share-ad", web.getStringExtra("url"));
    }

    /** The download button prompts with the stored text; confirm downloads, reports click 3, toasts; with no stored url the default comes over https. */
    @Test
    public void partnerAppDownloadsOnConfirm() {
        MainActivity activity = Phone.launch();
        Phone.waitFor(() -> AppConfig.getInstance().get("defaultDownloadUrl") != null);
        int clicks = AppServer.clickCount(3);
        activity.findViewById(R.id.btnDownload).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("下载全部音频请到合作学习APP！是否马上下载？", ((TextView) prompt.findViewById(R.id.txtDialogDesc)).getText().toString());
        prompt.findViewById(R.id.txtDialogOK).performClick();
        // Index 0 is the first download the app requested.
        assertEquals("http://files.example:8417/apk/partner.apk", Phone.downloadUrl(0));
        assertEquals("应用正在后台下载", ShadowToast.getTextOfLatestToast());
        Phone.waitFor(() -> AppServer.clickCount(3) == clicks + 1);

        // Clearing the stored url makes the app fall back to its default, which the second
        // download (index 1) fetches over https.
        AppConfig.getInstance().put("defaultDownloadUrl", "");
        activity.findViewById(R.id.btnDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogOK).performClick();
        assertEquals("https://files.example:8417/apk/app_other.apk", Phone.downloadUrl(1));
    }
}
