/*
 * Robolectric tests of two secondary screens. WebViewActivity loads the url given as an extra.
 * MoreAppActivity lists apps from AppServer, downloads one through DownloadManager, toasts, and
 * reports the download back to AppServer.
 */
package com.velnelor.xinyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppAndWebViewTest {

    /** The web page shows its url extra. */
    @Test
    public void webViewShowsUrl() {
        Intent intent = new Intent().putExtra("url", "http://www.service.example/share-ad");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The shadow WebView records the last url loaded, so this shows the extra was read and
        // loaded on create.
        assertEquals("http://www.service.example/share-ad", shadowOf(webView).getLastLoadedUrl());
    }

    /** The server's apps are listed; a tap downloads the app and reports it; back closes. */
    @Test
    public void moreAppsListedAndDownloaded() {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvAppList);
        // The app list arrives asynchronously from AppServer; the adapter holds two entries once
        // it has landed.
        Phone.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("口语练习", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtAppTitle)).getText().toString());

        // AppServer's count for 11 is read before the tap, so the check below needs only a rise by
        // one and does not depend on earlier downloads.
        int downloads = AppServer.downloadCount(11);
        // The download request and toast happen at once and are checked directly. The report to
        // the server runs on another thread and is waited for.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layDownload).performClick();
        assertEquals("http://files.example:8417/apk/words.apk", Phone.downloadUrl(0));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Phone.waitFor(() -> AppServer.downloadCount(11) == downloads + 1);

        activity.findViewById(R.id.layBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
