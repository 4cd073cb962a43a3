package com.jaldarel.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * A timer that ticks every {@code interval} ms on its own thread, the first tick one interval after
 * {@link #start()}, {@code duration / interval} ticks in all, then calls {@link #onFinish()} once.
 * Paused time does not count; {@link #cancel()} ends it without {@link #onFinish()}.
 */
public abstract class Timer {
    private long interval;
    private long duration;
    private long ticks;
    /** Uptime of the next tick; while paused, the time that was left until it. */
    private long nextTick;
    private boolean paused;
    private HandlerThread thread;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (Timer.this) {
                ticks++;
                onTick();
                if (ticks * interval >= duration) {
                    onFinish();
                    thread.quit();
                } else {
                    nextTick += interval;
                    handler.postAtTime(this, nextTick);
                }
            }
        }
    };

    public Timer() {
    }

    public Timer(long interval, long duration) {
        this.interval = interval;
        this.duration = duration;
    }

    public synchronized void start() {
        thread = new HandlerThread("Timer");
        thread.start();
        handler = new Handler(thread.getLooper());
        ticks = 0;
        paused = false;
        nextTick = SystemClock.uptimeMillis() + interval;
        handler.postAtTime(tick, nextTick);
    }

    public synchronized void pause() {
        if (!paused) {
            handler.removeCallbacks(tick);
            nextTick -= SystemClock.uptimeMillis();
            paused = true;
        }
    }

    public synchronized void resume() {
        if (paused) {
            nextTick += SystemClock.uptimeMillis();
            handler.postAtTime(tick, nextTick);
            paused = false;
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        thread.quit();
    }

    protected abstract void onTick();

    protected abstract void onFinish();
}
