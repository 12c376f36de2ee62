/*
 * Robolectric tests of playback driven by MainActivity's buttons, with MusicPlayService started
 * through Phone, whose media player reports every url as 10 s long. Helpers click a view and run
 * the main looper, read text, treat a visible pause button as playing, and read the service's
 * private mediaPlayer by reflection to check its data source. Time moves only when a test idles
 * the main looper for a duration.
 */
package com.velnelor.xinyu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnelor.xinyu.App;
import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.activity.MainActivity;
import com.velnelor.xinyu.model.AudioModel;
import com.velnelor.xinyu.support.download.audio.AudioCacheHelper;
import com.velnelor.xinyu.support.download.audio.AudioDownloadManager;
import com.velnelor.xinyu.support.player.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

    private MainActivity activity;
    private MusicPlayService service;

    private void launchWithList() {
        activity = Phone.launch();
        service = Phone.startService();
        // A current audio exists once the first playlist page has loaded. Pressing buttons earlier
        // would leave nothing to play.
        Phone.waitFor(() -> PlayerManager.getInstance().getCurrentAudio() != null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean playing() {
        return activity.findViewById(R.id.btnPause).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the service's private mediaPlayer field, whose shadow records the data source last
     * set.
     */
    private MediaPlayer player() throws Exception {
        Field field = MusicPlayService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    /** Play, progress, pause, resume, seek, next, previous, and the next audio after the end. */
    @Test
    public void buttonsDrivePlayback() {
        launchWithList();
        click(R.id.btnPlay);
        assertTrue(playing());
        // Three looper seconds of the 10 s audio pass. The clock may read 2 or 3 s depending on
        // where the update tick falls, and the seek bar must have moved to at least 20.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String time = text(R.id.txtPlayTime);
        assertTrue(time.equals("00:02") || time.equals("00:03"));
        assertEquals("00:10", text(R.id.txtTotalTime));
        assertTrue(((SeekBar) activity.findViewById(R.id.sbPlay)).getProgress() >= 20);

        click(R.id.btnPause);
        assertTrue(PlayerManager.getInstance().isPaused() && !playing());
        // While paused, two looper seconds must leave the shown time unchanged.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(time, text(R.id.txtPlayTime));
        click(R.id.btnPlay);
        assertTrue(playing());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sbPlay);
        SeekBar.OnSeekBarChangeListener seekListener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is driven by hand: a user change to 80, then the end of the touch, which
        // seeks. The test expects this to land at 00:08 or later.
        seekListener.onProgressChanged(seekBar, 80, true);
        seekListener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both times are zero-padded mm:ss, so comparing them as text orders them correctly.
        assertTrue(text(R.id.txtPlayTime).compareTo("00:08") >= 0);

        // Two more seconds pass the 10 s end, so the next audio, at index 1, starts by itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("第2课 听力练习", text(R.id.tvPlayingTitle));
        assertEquals(1, PlayerManager.getInstance().getIndex());

        click(R.id.btnPlayNext);
        assertEquals("第3课 听力练习", text(R.id.tvPlayingTitle));
        click(R.id.btnPlayBack);
        assertEquals("第2课 听力练习", text(R.id.tvPlayingTitle));
        assertTrue(playing());
    }

    /** Closing the screen ends the player page's buffer timer. */
    @Test
    public void closingScreenEndsBufferTimer() throws Exception {
        // Threads alive before launch are recorded, so only a timer started by this launch is
        // counted. java.util.Timer threads are named Timer- followed by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        launchWithList();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());
        Phone.close();
        // Waits up to 2 s for the timer thread to end after the screen closes.
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    /** A streamed audio is saved to the cache; played again, it plays from the file. */
    @Test
    public void streamedAudioIsCachedThenPlayedFromFile() throws Exception {
        launchWithList();
        AudioModel audio = PlayerManager.getInstance().getCurrentAudio();
        click(R.id.btnPlay);
        // The first play streams from the audio's url.
        assertEquals(DataSource.toDataSource(audio.getUrl()), shadowOf(player()).getDataSource());
        // Caching the streamed audio runs on another thread. It is done when no task is current
        // and the cache file exists. The file must also be larger than 44 bytes.
        Phone.waitFor(() -> AudioDownloadManager.getInstance().getCurrentTask() == null && AudioCacheHelper.getCacheFile(audio).isFile());
        assertTrue(AudioCacheHelper.getCacheFile(audio).length() > 44);

        // Next, then back, returns to the same audio, which now plays from its cache file path.
        click(R.id.btnPlayNext);
        click(R.id.btnPlayBack);
        assertEquals(DataSource.toDataSource(AudioCacheHelper.getCacheFile(audio).getPath()), shadowOf(player()).getDataSource());
        assertTrue(playing());
    }

    /** A ringing or answered call pauses the playing audio. */
    @Test
    public void callPausesPlayback() {
        launchWithList();
        TelephonyManager telephony = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
        click(R.id.btnPlay);
        // The shadow TelephonyManager delivers the new call state to registered listeners. Running
        // the looper lets the pause reach the screen.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerManager.getInstance().isPaused() && !playing());

        // Back to idle and play again, so the off-hook case starts from a playing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        click(R.id.btnPlay);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerManager.getInstance().isPaused() && !playing());
    }
}
