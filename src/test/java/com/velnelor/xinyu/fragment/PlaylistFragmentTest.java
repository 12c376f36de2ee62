/*
 * Robolectric tests of the playlist page. They cover LoadMoreListView filled with pages from
 * AppServer, row numbering and colouring, paging on scroll, the no-network view with its retry,
 * tapping a row to play it, and the playing audio and page coming back after a restart. Helpers
 * read single rows through the adapter. They imitate a scroll stopping by selecting a row, laying
 * the list out, and calling onScrollStateChanged with SCROLL_STATE_IDLE.
 */
package com.velnelor.xinyu.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.TestApp;
import com.velnelor.xinyu.activity.MainActivity;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.player.PlayerManager;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.view.LoadMoreListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    static LoadMoreListView playlist(MainActivity activity) {
        return (LoadMoreListView) activity.findViewById(R.id.lvPlaylist);
    }

    /**
     * Builds the row fresh from the adapter, so rows not on screen can be read too.
     */
    static TextView cell(LoadMoreListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /**
     * The explicit layout at 480x800 makes the first and last visible positions reflect the
     * selection. The idle call then runs the end check that a finished real scroll would trigger.
     */
    static void scrollTo(LoadMoreListView list, int position) {
        list.setSelection(position);
        list.layout(0, 0, 480, 800);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A page shown numbered, now playing coloured; scrolling to the end loads pages until none is left. */
    @Test
    public void pagesShowAndLoadOnScroll() {
        MainActivity activity = Phone.launch();
        LoadMoreListView list = playlist(activity);
        // The launch loads 40 rows.
        Phone.waitFor(() -> list.getCount() == 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layHasNetWork).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layLoadingView).getVisibility());
        assertEquals("01", cell(list, 0, R.id.txtListNum).getText().toString());
        assertEquals("第1课 听力练习", cell(list, 0, R.id.txtListTitle).getText().toString());
        // Numbers are zero-padded to two digits and count across the whole list, so row 20 reads
        // 21.
        assertEquals("21", cell(list, 20, R.id.txtListNum).getText().toString());
        int nowPlaying = App.context.getResources().getColor(R.color.playlistNowPlaying);
        assertEquals(nowPlaying, cell(list, 0, R.id.txtListTitle).getCurrentTextColor());
        assertEquals(App.context.getResources().getColor(R.color.playlistText), cell(list, 1, R.id.txtListTitle).getCurrentTextColor());

        // Stopping on row 39, the last of 40, loads the next page, which adds 5 rows.
        scrollTo(list, 39);
        Phone.waitFor(() -> list.getCount() == 45);
        assertEquals("45", cell(list, 44, R.id.txtListNum).getText().toString());
        // Stopping on row 44 asks once more. The page counter reaches 3, yet the count stays 45,
        // so no further rows are added.
        scrollTo(list, 44);
        Phone.waitFor(() -> PlaylistFragment.nowMaxPage == 3);
        assertEquals(45, list.getCount());
    }

    /** A failed first page retries page 1; a failure after that shows the no-network view, whose tap reloads. */
    @Test
    public void failedLoadRetriesThenShowsNoNetwork() {
        // A saved page of 99 makes the first load ask for a page AppServer does not have. The
        // retry of page 1 is why 40 rows still appear.
        AppConfig.getInstance().put("nowPlayingPage", 99);
        MainActivity activity = Phone.launch();
        LoadMoreListView list = playlist(activity);
        Phone.waitFor(() -> list.getCount() == 40);

        PlaylistFragment fragment = (PlaylistFragment) activity.getSupportFragmentManager().getFragments().get(2);
        // A further load with the same saved page fails again. Since it is not the first load, the
        // no-network view shows.
        fragment.loadData();
        View noNetwork = activity.findViewById(R.id.layNoNetWork);
        Phone.waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);

        // With a page that exists saved, tapping the no-network view reloads, hides it, and brings
        // back 40 rows.
        AppConfig.getInstance().put("nowPlayingPage", 2);
        noNetwork.performClick();
        Phone.waitFor(() -> noNetwork.getVisibility() == View.GONE && list.getCount() == 40);
    }

    /** A shorter list without the playing audio starts at its first audio, not past its end. */
    @Test
    public void shorterListWithoutPlayingAudioStartsAtItsHead() {
        MainActivity activity = Phone.launch();
        Phone.waitFor(() -> playlist(activity).getCount() == 40);
        // Index 39 is valid in the 40-row list but not in the one-audio list set next. previous
        // must then land on that list's head, id 99, not on index 38 or past its end.
        PlayerManager.getInstance().selectIndex(39);
        AudioModel other = new Gson().fromJson("{\"id\": 99, \"title\": \"其他\"}", AudioModel.class);
        PlayerManager.getInstance().setPlaylist(Collections.singletonList(other));
        Phone.waitFor(() -> "其他".equals(((TextView) activity.findViewById(R.id.tvPlayingTitle)).getText().toString()));
        PlayerManager.getInstance().previous();
        assertEquals(99, PlayerManager.getInstance().getCurrentAudio().getId());
    }

    /** Tapping a row plays that audio and shows its title on the main screen. */
    @Test
    public void tappingRowPlaysIt() {
        MainActivity activity = Phone.launch();
        Phone.startService();
        LoadMoreListView list = playlist(activity);
        Phone.waitFor(() -> list.getCount() == 40);
        // Row 3 holds the audio with id 4, and its title appears on the main screen at once. The
        // pause button shows once playback has started.
        list.getAdapter().getView(3, null, list).findViewById(R.id.layList).performClick();
        assertEquals(4, PlayerManager.getInstance().getCurrentAudio().getId());
        assertEquals("第4课 听力练习", ((TextView) activity.findViewById(R.id.tvPlayingTitle)).getText().toString());
        Phone.waitFor(() -> activity.findViewById(R.id.btnPause).getVisibility() == View.VISIBLE);
    }

    /** The last audio and its page come back after a restart. */
    @Test
    public void lastAudioAndPageComeBackAfterRestart() {
        MainActivity activity = Phone.launch();
        Phone.startService();
        LoadMoreListView list = playlist(activity);
        Phone.waitFor(() -> list.getCount() == 40);
        // Playing row 25 saves nowPlayingPage as 2.
        list.getAdapter().getView(25, null, list).findViewById(R.id.layList).performClick();
        assertEquals("2", AppConfig.getInstance().get("nowPlayingPage"));

        Phone.close();
        // Closing the screen and clearing static state imitates a new process. AppConfig is not
        // among the reset fields, so the saved page and audio remain.
        TestApp.restart();
        MainActivity restarted = Phone.launch();
        Phone.waitFor(() -> "第26课 听力练习".equals(((TextView) restarted.findViewById(R.id.tvPlayingTitle)).getText().toString()));
        assertEquals(26, PlayerManager.getInstance().getCurrentAudio().getId());
        Phone.waitFor(() -> playlist(restarted).getCount() == 40);
        // After the saved page's rows load, the restored audio sits at index 25 of the list.
        assertEquals(25, PlayerManager.getInstance().getIndex());
    }
}
