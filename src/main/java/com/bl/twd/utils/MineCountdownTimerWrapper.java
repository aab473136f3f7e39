/*
 * Each wrapper holds a duration and a tick interval. A static map shared by all wrappers tracks
 * the running timer for each key. startTimer cancels and replaces any timer under the same key,
 * then starts a new Android CountDownTimer. A timer that finishes removes its own entry.
 */
package com.bl.twd.utils;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/** A countdown that reports each tick and its end; starting one under a key cancels the last under it. */
public class MineCountdownTimerWrapper {

    /**
     * Static, so the same key used from two wrappers refers to one slot; the HashMap has no
     * locking.
     */
    private static final Map<String, CountDownTimer> RUNNING = new HashMap<>();
    private final long millisInFuture;
    private final long interval;

    public MineCountdownTimerWrapper(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void startTimer(CountdownListener listener, String key) {
        // Cancelling the old timer first stops its ticks and its end callback from reaching the
        // earlier listener.
        CountDownTimer last = RUNNING.remove(key);
        if (last != null) {
            last.cancel();
        }
        // Reports the millis left at each interval, then calls onFinish once when time runs out.
        CountDownTimer timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The entry is removed before the listener runs, so starting a new timer under
                // this key from onCountdownEnd is kept.
                RUNNING.remove(key);
                listener.onCountdownEnd();
            }
        };
        RUNNING.put(key, timer);
        timer.start();
    }

    public interface CountdownListener {
        void onProgress(long millisUntilFinished);

        void onCountdownEnd();
    }
}
