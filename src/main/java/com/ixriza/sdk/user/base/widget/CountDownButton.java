/*
 * Runs a resend countdown on a text button whose end is fixed as a deadline on the
 * elapsed-realtime clock. start() resets through stop(), stores the deadline and starts a
 * CountDownTimer with one-second ticks. Detaching from the window cancels the timer and marks it
 * paused, and reattaching restarts it for whatever time is left before the deadline. stop() clears
 * the pause and enables the button again.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A resend button that counts down: start() disables it and shows Action.format each second until
 * the set number of seconds has passed, then enables it and calls Action.onFinish.
 */
public class CountDownButton extends TextView {

    public interface Action {
        void onFinish();

        CharSequence format(long millisUntilFinished);
    }

    private int countDownSecs = 60;
    private Action action;
    private CountDownTimer timer;
    private long endTime;
    private boolean paused;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownSecs(int countDownSecs) {
        this.countDownSecs = countDownSecs;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void start() {
        stop();
        setEnabled(false);
        // The elapsed-realtime clock keeps counting while the view is detached. The long literal
        // keeps the multiplication in long arithmetic.
        endTime = SystemClock.elapsedRealtime() + countDownSecs * 1000L;
        startTimer(countDownSecs * 1000L);
    }

    private void startTimer(long millisInFuture) {
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (action != null) {
                    setText(action.format(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                // Cleared first so that a later onDetachedFromWindow does not mark a finished
                // countdown as paused.
                timer = null;
                setEnabled(true);
                if (action != null) {
                    action.onFinish();
                }
            }
        }.start();
    }

    public void stop() {
        paused = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            paused = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (paused) {
            paused = false;
            // If the deadline passed while the view was detached, the timer starts with 0 ms and
            // goes straight to onFinish, which enables the button.
            startTimer(Math.max(0L, endTime - SystemClock.elapsedRealtime()));
        }
    }
}
