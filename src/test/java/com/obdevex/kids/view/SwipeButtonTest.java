/*
 * Drives a 600 by 100 SwipeButton with raw touches: down at x 10, moves to 560 and 590 near the
 * right end, then back to 400 and up there, and requires exactly one scroll-end callback.
 */
package com.obdevex.kids.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeButtonTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event is at y 50, mid-height, with no meta state, and goes through the view's
        // normal dispatchTouchEvent path.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void aSwipeToTheEndSucceedsOnceAndStaysThereWhenTheFingerMovesOnOrBack() {
        SwipeButton button = new SwipeButton(RuntimeEnvironment.getApplication());
        // Measured and laid out by hand because the view is never attached to a window; otherwise
        // its width would be 0.
        button.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 600, 100);
        final int[] successes = new int[1];
        button.setOnScrollEndListener(() -> successes[0]++);

        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, 560);
        touch(button, MotionEvent.ACTION_MOVE, 590);
        touch(button, MotionEvent.ACTION_MOVE, 400);
        touch(button, MotionEvent.ACTION_UP, 400);

        assertEquals(1, successes[0]);
    }
}
