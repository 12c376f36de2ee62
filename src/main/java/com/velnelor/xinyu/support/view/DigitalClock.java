/*
 * A TextView that shows the time as HH:mm:ss. A Runnable reposts itself every second while the
 * view is attached and is removed when the view is detached.
 */
package com.velnelor.xinyu.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示当前时间，每秒刷新
 */
public class DigitalClock extends TextView {

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
            postDelayed(this, 1000);
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running the ticker once shows the time at once rather than a second later, and starts
        // the loop.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the loop, so a detached view is no longer updated.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
