/*
 * Steps a rebound spring system on the calling thread: start() blocks, calling loop with a fixed
 * time step until the system reports idle or stop() clears the running flag.
 */
package com.game.realname.sdk.spring;

import com.facebook.rebound.SpringLooper;

/**
 * SynchronousLooper is a Blocking Looper.
 * It just loops until Idle.  Use with Caution.
 */
public class SynchronousLooper extends SpringLooper {

    public static double SIXTY_FPS = 16.6667;

    private boolean mRunning;
    /**
     * Milliseconds per step, one frame at 60 fps by default; it is read on every pass of the loop.
     */
    private double mTimeStep = SIXTY_FPS;

    public double getTimeStep() {
        return mTimeStep;
    }

    public void setTimeStep(double timeStep) {
        mTimeStep = timeStep;
    }

    @Override
    public void start() {
        mRunning = true;
        while (!mSpringSystem.getIsIdle() && mRunning) {
            mSpringSystem.loop(mTimeStep);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
    }
}
