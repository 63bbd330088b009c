/*
 * Turns press-and-hold into speak events for an OnHoldSpeakListener. A touch down arms a delayed
 * start. Once started, a per-second countdown from maxSpeakSeconds reports the seconds left and
 * ends the session by itself at zero. Dragging outside the view marks the session canceled and
 * dragging back clears it, so release reports onCancel or onEnd. The touch handler and both timers
 * share the started and canceled flags and the two Disposable fields, and the timer callbacks are
 * delivered on the main thread.
 */
package com.obdevex.kids.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class HoldSpeakButton extends AppCompatTextView {

    /**
     * The length of a session in seconds. It is read on each tick, so a change during a countdown
     * takes effect at once.
     */
    private int maxSpeakSeconds = 60;

    public HoldSpeakButton(Context context) {
        this(context, null);
    }

    public HoldSpeakButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldSpeakButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the inherited onTouchEvent return true for ACTION_DOWN, so the
        // view keeps receiving MOVE and UP events.
        setClickable(true);
        setFocusable(true);
    }

    public void setMaxSpeakSeconds(int maxSpeakSeconds) {
        this.maxSpeakSeconds = maxSpeakSeconds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts from a clean state.
                started = false;
                canceled = false;
                // speaking starts only after the button has been held for 200 ms
                pendingLongClick = Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long ignored) throws Exception {
                                // If no listener is set when the delay ends, nothing starts and
                                // started stays false.
                                if (mListener != null) {
                                    mListener.onStart();
                                    started = true;
                                    startTimer();
                                }
                            }
                        });
                break;
            // Before the start, a press that has already left the view ignores later moves. Its
            // pending start was disposed, so coming back inside cannot restore it.
            case MotionEvent.ACTION_MOVE:
                if (!started) {
                    if (canceled) {
                        break;
                    }
                }
                float x = event.getX();
                float y = event.getY();
                // Coordinates are relative to the view, so they are tested against its measured
                // size. Leaving the area before the start disposes the pending start, so no
                // session begins.
                if (x > getMeasuredWidth() || x < 0 || y > getMeasuredHeight() || y < 0) {
                    if (pendingLongClick != null && !pendingLongClick.isDisposed()) {
                        pendingLongClick.dispose();
                        pendingLongClick = null;
                    }

                    // onMove(false) fires only on the move that crosses outside, not on every move
                    // while outside.
                    if (!canceled && mListener != null) {
                        mListener.onMove(false);
                    }
                    canceled = true;
                    break;
                } else if (canceled) {
                    if (mListener != null) {
                        mListener.onMove(true);
                    }
                }
                canceled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the delay had not fired yet, release just drops the pending start and no
                // callback runs.
                if (!started) {
                    if (pendingLongClick != null && !pendingLongClick.isDisposed()) {
                        pendingLongClick.dispose();
                        pendingLongClick = null;
                    }
                } else {
                    cancelTimer();
                    if (mListener != null) {
                        // canceled means the finger was outside the view at release.
                        if (canceled) {
                            mListener.onCancel();
                        } else {
                            mListener.onEnd();
                        }
                    }
                }
                break;

        }

        // The superclass still handles every event, so its pressed-state and click handling keep
        // working.
        return super.onTouchEvent(event);
    }

    private void cancelTimer() {
        if (maxSpeakTimeDisposable != null && !maxSpeakTimeDisposable.isDisposed()) {
            maxSpeakTimeDisposable.dispose();
            maxSpeakTimeDisposable = null;
        }
    }

    /**
     * interval(0, 1 s) emits 0 at once, then 1, 2 and so on. With 60 seconds, ticks report 60 down
     * to 1, and the emission of 60 gives 0, which stops the countdown, calls onEnd and clears
     * started, so a later release sends no second callback. A value of 0 or less ends at the first
     * emission.
     */
    private void startTimer() {
        maxSpeakTimeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long elapsedSeconds) throws Exception {
                        int sec = maxSpeakSeconds - elapsedSeconds.intValue();
                        if (sec <= 0) {
                            cancelTimer();
                            if (mListener != null) {
                                mListener.onEnd();
                            }
                            started = false;
                        } else {
                            if (mListener != null) {
                                mListener.onTick(sec);
                            }
                        }
                    }
                });
    }

    /**
     * pendingLongClick holds the delayed start and maxSpeakTimeDisposable holds the countdown;
     * each is set to null after disposal.
     */
    private Disposable pendingLongClick, maxSpeakTimeDisposable;

    private boolean started, canceled;

    OnHoldSpeakListener mListener;

    public void setOnHoldSpeakListener(OnHoldSpeakListener listener) {
        mListener = listener;
    }

    public interface OnHoldSpeakListener {
        void onStart();

        void onEnd();

        void onCancel();

        void onMove(boolean inside);

        void onTick(int tick);
    }

}
