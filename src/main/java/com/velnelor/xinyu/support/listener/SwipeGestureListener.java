/*
 * Turns touches on a view into swipe callbacks. onTouch passes every event to a GestureDetector
 * that reports back to this object, and onFling decides between left and right. Subclasses
 * override onSwipeLeft and onSwipeRight, whose return values become the result of the fling.
 */
package com.velnelor.xinyu.support.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向滑动回调 onSwipeLeft / onSwipeRight，单击回调 onSingleTapConfirmed
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for each down event lets onTouch claim the gesture, so the detector
        // receives the rest of it and can report flings.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        // A swipe must be more horizontal than vertical, longer than 100 px and faster than 100
        // px/s. For example, dx -150 and dy 40 at -800 px/s counts as a left swipe.
        if (Math.abs(diffX) > Math.abs(e2.getY() - e1.getY())
                && Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
            return diffX < 0 ? onSwipeLeft() : onSwipeRight();
        }
        return false;
    }

    /**
     * The default handlers consume the swipe and do nothing else.
     */
    public boolean onSwipeLeft() {
        return true;
    }

    public boolean onSwipeRight() {
        return true;
    }
}
