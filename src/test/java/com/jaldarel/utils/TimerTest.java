/*
 * Robolectric tests of Timer's callbacks for a Timer built with 1000 and 10000, counted here as
 * one tick per 1000 ms and a single finish after the tenth tick; time is let pass with Host.idle
 * between checks, and pause, resume and cancel are checked against the counts.
 */
package com.jaldarel.utils;

import static org.junit.Assert.assertEquals;

import com.jaldarel.mahamrityunjayamantra.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private int ticks;
    private int finishes;
    /**
     * JUnit makes a new test instance per test method, so the counters and the timer start fresh
     * in each test.
     */
    private final Timer timer = new Timer(1000, 10000) {
        @Override
        protected void onTick() {
            ticks++;
        }

        @Override
        protected void onFinish() {
            finishes++;
        }
    };

    @Test
    public void ticksEveryIntervalThenFinishesOnce() {
        timer.start();
        Host.idle(900);
        assertEquals(0, ticks);
        Host.idle(4200);
        assertEquals(5, ticks);
        Host.idle(60000);
        assertEquals(10, ticks);
        assertEquals(1, finishes);
    }

    @Test
    public void pausedTimeDoesNotCount() {
        timer.start();
        Host.idle(3500);
        timer.pause();
        Host.idle(30000);
        assertEquals(3, ticks);
        // The 30 s spent paused add no tick; after resume the count goes on from 3 and ends at 10
        // with one finish.
        timer.resume();
        Host.idle(400);
        assertEquals(3, ticks);
        Host.idle(10000);
        assertEquals(10, ticks);
        assertEquals(1, finishes);
    }

    @Test
    public void cancelEndsWithoutFinish() {
        timer.start();
        Host.idle(2000);
        // Cancelling at 2000 ms keeps the 2 ticks already made and no onFinish follows.
        timer.cancel();
        Host.idle(20000);
        assertEquals(2, ticks);
        assertEquals(0, finishes);
    }
}
