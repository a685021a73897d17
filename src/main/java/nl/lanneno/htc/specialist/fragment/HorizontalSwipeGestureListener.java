/*
 * Turns mostly horizontal flings reported by a GestureDetector into onSwipeLeft or onSwipeRight
 * calls on the listener given at construction.
 */
package nl.lanneno.htc.specialist.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class HorizontalSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private HorizontalSwipeEventListener listener;

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public HorizontalSwipeGestureListener(HorizontalSwipeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        try {
            // A fling that drifts more than 250 pixels vertically is ignored; a fling from x 500
            // to x 300 with 40 pixels of drift and velocityX -800 moves 200 > 120 leftward, faster
            // than 200, so onSwipeLeft fires.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // Right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
                    Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (listener != null)
                    listener.onSwipeLeft();
            }
            // Left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (listener != null)
                    listener.onSwipeRight();
            }
        } catch (Exception e) {
        }
        // Any exception in the checks is swallowed, and the base class result is returned whether
        // or not a swipe was reported.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
