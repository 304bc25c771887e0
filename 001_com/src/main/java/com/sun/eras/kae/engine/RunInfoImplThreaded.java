package com.sun.eras.kae.engine;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ArrayList;
import java.util.List;

/**
 *  threaded version intended to be run in the same VM. engine events are queued
 *  and handled in order by run().
 */
public class RunInfoImplThreaded extends RunInfoImpl implements Runnable {
	private static Logger logger = Logger.getLogger(RunInfoImplThreaded.class.getName());


	//allows pending actions to be processed (handled) in the correct order.
    /**
     *  thread that is interrupted when an event is queued
     */
    private Thread worker;
    /**
     *  pending engine events
     */
    private List eventQueue = new ArrayList();
    /**
     *  set once the summary has been recorded
     */
    private boolean stopped = false;


    /**
     *  Constructor for the RunInfoImplThreaded object
     */
    public RunInfoImplThreaded() {
        // The worker is the thread that constructs this object, and enqueue interrupts that
        // thread. Construct it on the same thread that will call run(), or the wake-up goes to the
        // wrong thread.
        worker = Thread.currentThread();
    }

    /**
     *  Queues the event.
     *
     * @param  event
     */
    public void checkListStarted(CheckListStartedEvent event) {
        enqueue(event);
    }

    /**
     *  Queues the event.
     *
     * @param  event
     */
    public void checkStarted(CheckStartedEvent event) {
        enqueue(event);
    }

    /**
     *  Queues the event.
     *
     * @param  event
     */
    public void checkFinished(CheckFinishedEvent event) {
        enqueue(event);
    }

    /**
     *  Queues the event.
     *
     * @param  event
     */
    public void checkListFinished(CheckListFinishedEvent event) {
        enqueue(event);
    }

    /**
     *  Queues the event.
     *
     * @param  event
     */
    public void engineError(EngineErrorEvent event) {
        enqueue(event);
    }


    /**
     *  basic enqueue and dequeue handling
     *
     * @param  event
     */
    private void enqueue(EngineEvent event) {
        logger.fine("---- enqueue " + event);
        // Engine callbacks may arrive on other threads. The list is guarded by its own monitor,
        // and remove(0) in dequeue keeps the events first in, first out.
        synchronized (eventQueue) {
            eventQueue.add(event);
        }
        // Interrupting cuts short the one-second sleep in dequeue, so a new event is handled at
        // once instead of after up to 1000 ms.
        worker.interrupt();
    }

    /**
     *  Waits for and removes the next queued event.
     *
     * @return the next event
     */
    private EngineEvent dequeue() {
        EngineEvent event = null;
        while (true) {
            synchronized (eventQueue) {
                if (eventQueue.size() > 0) {
                    event = (EngineEvent) eventQueue.remove(0);
                    logger.fine("---- dequeue " + event);
                    return event;
                }
            }
            //block for a sec.
            try {
                // Polls once a second when idle. An interrupt that arrives while not sleeping
                // leaves the flag set, so the next sleep throws at once, and the loop rechecks the
                // queue without losing the event.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }


    /**
     *  handle incoming engine events
     */
    public void run() {
        try {
            logger.fine("in RunInfoThreaded.run()");
            EngineEvent event;
            // stopped is tested only between events; anything queued after the finish or error
            // event is never handled.
            while (!stopped) {
                event = dequeue();

                //engine events
                if (event instanceof CheckListStartedEvent) {
                    handleCheckListStarted((CheckListStartedEvent) event);
                } else if (event instanceof CheckStartedEvent) {
                    handleCheckStarted((CheckStartedEvent) event);
                } else if (event instanceof CheckFinishedEvent) {
                    handleCheckFinished((CheckFinishedEvent) event);
                } else if (event instanceof CheckListFinishedEvent) {
                    handleCheckListFinished((CheckListFinishedEvent) event);
                } else if (event instanceof EngineErrorEvent) {
                    handleEngineError((EngineErrorEvent) event);
                } else {
                    //log error message unknown.
                    logger.fine("unexpected class of Engine Notification: " + event);
                }

            }
        } catch (Exception e) {
			String runInfoException = MessageLocalizer.makeLMS(this, 
					new MessageKey("runInfoThreaded"), 
					"**** Exception in RunInfoThreaded.run().", null, null);
			logger.log(Level.SEVERE, runInfoException, e);
        }
        logger.fine("returning from RunInfoThreaded.run()");
    }

    /**
     *  Records the summary and stops the event loop.
     *
     * @param  event  the engine event
     */
    protected void recordSummary(EngineEvent event) {
        super.recordSummary(event);
        // Called from run() through the finish and error handlers, so the loop sees the flag on
        // its next test.
        stopped = true;
    }

}
