package com.sun.eras.kae.engine;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.LinkedList;

/**
 * An instance of this serves as a proxy listener to the engine
 * to safeguard against exceptions thrown by the actual delegate listener.
 * To do this, events are sequenced through an internal dispatch thread.
 * To prevent deadlock, a timeout is used when dequeueing.
 * 
 *
 */
public class EngineEventForwarder implements EngineListener {

    /** Logger for this class and subclasses. */
    private static final Logger logger = Logger
        .getLogger(com.sun.eras.kae.engine.EngineEventForwarder.class.getName());
    
    /**
     * Used for dispatching the "work" forwarding events to.
     */
    abstract static class QueuedEvent {
        /**
         * When terminal is true, the loop stops after delivering this event.
         */
        EngineEvent event;
        boolean terminal;
        public QueuedEvent(EngineEvent event,boolean terminal) {
            this.event = event;
            this.terminal = terminal;
        }
        public abstract void deliver();
    }
    
    /** Internal timeout interval specified by constructor. */
    private int queueInterval;
    
    private EngineListener listener;
    
    private Thread thread;
    
    /** Events to be delivered. */
    private LinkedList queue;
    
    /**
     * Tells whether or not the "main" thread of the forwarder has died yet.
     * This detail is needed since a simple thread-alive flag is subject to
     * a race condition.  The way events are forwarded allows synchronization
     * on the queue-monitor, to have a flag that is atomically visible with
     * the queue without a race condition.  To try to block post-mortem events
     * a "died" flag serves as this non-race condition indicator.
     */
    private boolean died;
    
    
    /**
     * @param listener Delegate listener to forward events to.
     * @param queueInterval Heartbeat for the forwarding thread 
     * to measure lapsed inactive activity.
     */
    public EngineEventForwarder(EngineListener listener, int queueInterval) {
        this.queue = new LinkedList();
        this.died = false;
        this.listener = listener;
        this.queueInterval = queueInterval;
        // The thread is started inside the constructor, so it is already running when the
        // constructor returns.
        this.thread = new Thread(new ForwardingLoop());
        // Prefixes the default name, e.g. "EngineEventForwarder-Thread-3".
        this.thread.setName("EngineEventForwarder-" + thread.getName());
        // A daemon thread, so it does not keep the JVM alive on its own.
        this.thread.setDaemon(true);
        this.thread.start();
    }
    
    public EngineEventForwarder(EngineListener listener) {
        // Takes the wait interval, in milliseconds, from KaeConfig.
        this(listener,
             KaeConfig.getInstance().getCheckEngineEventQueueInterval());
    }
    
    /**
     * Post a queued event to the queue.  Throws an IllegalStateException
     * if the forwarder has already died.
     * 
     * @param e Queued event to enqueue.
     */
    private
    void enqueue(QueuedEvent e) {
        // The died check and the append hold the same monitor as the loop, so no event is queued
        // once died is seen.
        synchronized (this.queue) {
            if (this.died) {
                String errMsg = MessageLocalizer.makeLMS(
                    this,new MessageKey("forwarderDied"),
                    "Engine event after forwarder has died.",
                    new Object[] { e.event },null);
                throw(new IllegalStateException(errMsg));
            }
            this.queue.addLast(e);
            // Wakes the loop if it is waiting in dequeue.
            this.queue.notifyAll();
        }
    }
    
    /**
     * The interrupt cuts short the loop's wait. Events still queued are not delivered, because the
     * loop's finally clears the queue.
     */
    public void die() {
        synchronized(this.queue) {
            this.died = true;
            this.thread.interrupt();
        }
    }
    
    /**
     * Blocks until the forwarding loop has exited.
     */
    public void join() throws InterruptedException {
        this.thread.join();
    }
    
    public boolean hasDied() { return this.died; }

    public void checkListStarted(final CheckListStartedEvent ev) {
        enqueue
          (new QueuedEvent(ev,false) {
              public void deliver() { listener.checkListStarted(ev); }
          });
    }
    
    public void checkStarted(final CheckStartedEvent ev) {
        enqueue
          (new QueuedEvent(ev,false) {
              public void deliver() { listener.checkStarted(ev); }
          });
    }
    
    public void checkFinished(final CheckFinishedEvent ev) {
        enqueue
          (new QueuedEvent(ev,false) {
              public void deliver() { listener.checkFinished(ev); }
          });
    }

    public void checkListFinished(final CheckListFinishedEvent ev) {
        // A terminal event: after delivery the loop stops, and later enqueues throw
        // IllegalStateException.
        enqueue
          (new QueuedEvent(ev,true) {
              public void deliver() { listener.checkListFinished(ev); }
          });
    }
    
    public void engineError(final EngineErrorEvent ev) {
        // Also terminal, so an error ends forwarding once it has been delivered.
        enqueue
          (new QueuedEvent(ev,true) {
              public void deliver() { listener.engineError(ev); }
          });
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer(400 /* slop */);
        buf.append("EngineEventForwarder[");
        buf.append("forwardingThread=");
        buf.append(this.thread.getName());
        buf.append(", ");
        buf.append("forwardingThread.isAlive()=");
        buf.append(this.thread.isAlive());
        buf.append(", ");
        buf.append("died=").append(this.died);
        buf.append(", ");
        buf.append("queue.size()=").append(this.queue.size());
        buf.append(", ");
        buf.append("listener=");
        buf.append(this.listener);
        buf.append("]");
        return buf.toString();
    }

    /**
     * Runnable which does the work of dispatching events to the
     * actual delegate listener.
     */
    private class ForwardingLoop implements Runnable {
        public void run() {
            try {
                // The monitor is held only to check died and dequeue, and is released during
                // delivery, so enqueuers do not wait for the listener call to return.
                while (true) {
                    QueuedEvent ev;
                    synchronized(queue) {
                        if (died) {
                            break;
                        }
                        ev = dequeue();
                    }
                    if (ev != null) {
                        dispatch(ev);
                        boolean shouldTerminate = ev.terminal;
                        if (shouldTerminate) {
                            synchronized(queue) {
                                died = true;
                            }
                        }
                    }
                }
            } finally {
                // Runs however the loop exits, so the forwarder is always marked dead and pending
                // events are discarded.
                died = true;
                queue.clear();
            }
        }

        private QueuedEvent dequeue() {
            if (queue.isEmpty()) {
                // Wait, hoping enqueuer will put something there.
                try {
                    // The timeout makes the loop re-check died every interval. An interval of 0
                    // waits until a notify or an interrupt arrives.
                    queue.wait(queueInterval);
                } catch (InterruptedException e) {
                    // An interrupt comes from die(), and the loop then sees died set.
                    ; // OK
                }
            }
            // Still empty after the wait means a timeout, so null is returned and the loop checks
            // died again.
            return
                queue.isEmpty()?
                    null :
                    (QueuedEvent) (queue.removeFirst());
            }

        private void dispatch(QueuedEvent ev) {
            try {
                // Catches every Throwable, including Errors, so one failing listener call does not
                // stop later deliveries.
                ev.deliver();
            } catch (Throwable t) {
                // don't kill this thread
                
                String msg = MessageLocalizer.makeLMS(
                    this,new MessageKey("throwableCaught"),
                         "Throwable caught and swallowed in engine event forwarder.",
                         new Object[] { EngineEventForwarder.this },null);
                logger.log(Level.SEVERE,msg,t);
            }
        }
    }

   /**
    * Package-level access to the forwarding thread.
    */
   Thread getThread() {
       return this.thread;
   }
   
   LinkedList getQueue() {
       return this.queue;
   }
   
   EngineListener getListener() { return this.listener; }
}
