package com.velnelor.xinyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnelor.xinyu.Phone;
import com.velnelor.xinyu.R;
import com.velnelor.xinyu.support.utils.AppConfig;
import com.velnelor.xinyu.support.view.UnScrollableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1: config saved, three pages with the player shown, a clock, nav taps and swipes, back goes home. */
    @Test
    public void startShowsPlayerPageAndNavigates() {
        MainActivity activity = Phone.launch();
        assertEquals("1.0.0", AppConfig.getInstance().get("appver"));
        assertEquals("true", AppConfig.getInstance().get("isonline"));
        assertTrue(Integer.parseInt(AppConfig.getInstance().get("screenwidth")) > 0);

        UnScrollableViewPager pager = (UnScrollableViewPager) Phone.view(activity, R.id.viewpageMain);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Phone.view(activity, R.id.layTagPlayer).isSelected());
        assertFalse(((TextView) Phone.view(activity, R.id.digitalClock)).getText().toString().isEmpty());

        tap(Phone.view(activity, R.id.layTagLyric));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Phone.view(activity, R.id.layTagLyric).isSelected());
        assertFalse(Phone.view(activity, R.id.layTagPlayer).isSelected());

        swipe(Phone.view(activity, R.id.layMainNav), -400);
        assertEquals(1, pager.getCurrentItem());
        swipe(Phone.view(activity, R.id.layMainNav), -400);
        swipe(Phone.view(activity, R.id.layMainNav), -400);
        assertEquals(2, pager.getCurrentItem());
        swipe(Phone.view(activity, R.id.layMainNav), 400);
        assertEquals(1, pager.getCurrentItem());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void swipe(View view, int dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 500 + dx / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
