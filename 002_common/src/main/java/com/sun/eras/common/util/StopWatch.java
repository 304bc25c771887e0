package com.sun.eras.common.util;

import com.sun.eras.common.logging4.Logger;

/**
 *  Stopwatch is a timing utility that allows multiple intervals to be
 *  timed and then accumulated into a single value.
 *  After creation, the timer is not running. <p>
 *  Once started, timing is running until stopped.
 *  After be restarted it will continue its
 *  accumulation. <p>
 *  The total time may also be reset at any time.
 *
 *  @see java.lang.System#currentTimeMillis
 */

public class StopWatch {

    // Instance variables
    private static Logger logger = Logger.getLogger(StopWatch.class.getName());
    private long start = 0;
    private long total = 0;
    private boolean running = false;


    /**
     *  Initializes a new stopwatch with a total of zero.
     */
    public StopWatch() {
        // Not running after construction; reset only sets start and clears total.
        reset();
    }

    /**
     *  Start timing.  Can be called more than once.
     *  @return this Stopwatch (allows nesting).
     */
    public StopWatch start() {
        // Calling start while running drops the unfinished interval, since start is overwritten
        // without adding to total.
        start = System.currentTimeMillis();
        running = true;
        return this;
    }

    /**
     *  Stop timing, adding interval to the
     *  accumulator.  Can be called more than once.
     *  @return this Stopwatch (allows nesting).
     */
    public StopWatch stop() {
        // Stopping while stopped adds nothing, so repeated calls are harmless.
        if (running)
            total += System.currentTimeMillis() - start;
        running = false;
        return this;
    }

    /**
     * Reset the total time to zero.
     * @return this Stopwatch (allows nesting).
     */
    public StopWatch reset() {
        // The running state is unchanged. If running, timing resumes from now, as in main's
        // "Should be about 0" after 100 ms.
        start = System.currentTimeMillis();
        total = 0;
        return this;
    }


    /**
     * Return the total time measured by this stopwatch in milliseconds.
     * @return the total time measured by this stopwatch in milliseconds.
     */
    public long getMillis() {
        long current = 0;
        if (running) {
            // Adds the open interval without stopping, so reading changes no state.
            current = System.currentTimeMillis() - start;
        }
        return current + total;
    }


    /**
     * Display the current state of the timer.
     */
    public StopWatch log(String msg) {
        logger.info("[STOPWATCH - " + toString() + "] " + msg);
        return this;
    }


    /**
     * Return a string representing the accumulated total time.
     * @return a string representing the accumulated total time.
     */
    public String toString() {
        // For example, 1500 ms gives "1.5 sec.".
        double sec = getMillis() / 1000.0;
        String msg = "";        // for display
        msg += sec + " sec.";
        return msg;
    }

    public static void main(String[] args) {
        StopWatch watch = new StopWatch();
        watch.log("Starting test sequence...");
        watch.start();
        StopWatch watchOffAndOn = new StopWatch();

        try {
            Thread.currentThread();
            Thread.sleep(100);          // delay
            watch.log("Should be about 100 ms");
            watchOffAndOn.log("Should be 0");
            watch.reset().log("Should be about 0");
            // Only ten 100 ms sleeps out of twenty are timed, so watchOffAndOn ends near 1000 ms,
            // half of watch's roughly 2000.
            for (int i=0; i<10; i++) {
                Thread.currentThread();
                Thread.sleep(100);          // delay
                watchOffAndOn.start();
                Thread.currentThread();
                Thread.sleep(100);          // delay
                watchOffAndOn.stop();
            }
            watchOffAndOn.log("Should about half of the value below.");
            watch.log("Total time");

        } catch (InterruptedException e) {
            logger.info("[STOPWATCH - main execution Interrupted]");
        }


    }

}
