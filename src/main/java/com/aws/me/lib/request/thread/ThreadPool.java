package com.aws.me.lib.request.thread;

/**
 * A fixed-size thread pool. A new thread is only started when a slot is
 * free; otherwise execute returns null.
 */
public class ThreadPool
{
    /**
     * A null slot is free; a slot becomes null again once its thread finishes.
     */
    private Thread[] threads;
    /**
     * The lock is static, so every pool in the process shares it and their execute and cleanUp
     * calls serialize against each other.
     */
    private final static Object lock = new Object();
    private ThreadPoolListener tpl;
    
    /**
     * Creates a new thread pool and allocates the space for the
     * max number of threads allowed.
     * 
     * @param maxSize the max number of allowed threads
     */
    public ThreadPool(final int maxSize) {
        this.threads = new Thread[maxSize];
        
        // Make sure we mark them as not used
        for (int i = 0; i < this.threads.length; i++) {
            this.threads[i] = null;
        }
    }
    
    /**
     * Kicks off a new thread if one is available.
     * 
     * @param runnable the runnable to execute
     * @return the newly created thread or null if no thread is available
     */
    public Thread execute(final Runnable runnable) {
        Thread thread = null;
        
        // The scan and the slot claim must run under the lock; otherwise two callers could both
        // see the same slot as null and both take it.
        synchronized (lock) {
            // Use the first free slot
            for (int i = 0; i < this.threads.length; i++) {
                if (this.threads[i] == null) {
                    this.threads[i] = new ThreadPoolThread(i, runnable);
                    this.threads[i].start();
                    thread = this.threads[i];
                    break;
                }
            }
        }
        
        // Null means every slot was busy; the runnable is not queued and the caller must retry,
        // for example on threadAvailable.
        return thread;
    }
    
    /**
     * Make sure that we don't keep all of this memory around.
     * 
     * @param index the index that is free now
     */
    private void cleanUp(final int index) {
        // Runs on the finishing worker thread, so the listener is also notified from that thread.
        synchronized (lock) {
            if (this.threads != null) {
                this.threads[index] = null;
            }
        }
        // The listener is called outside the lock, so it can call execute again without nesting
        // the lock.
        if (this.tpl != null) {
            this.tpl.threadAvailable();
        }
    }

    /**
     * Sets the thread pool listener so that we know a task has finished.
     * 
     * @param tpl the listener to set
     */
    public void setListener(final ThreadPoolListener tpl) {
        synchronized (lock) {
            this.tpl = tpl;
        }
    }
    
    /**
     * Runs the runnable and frees its slot afterwards.
     */
    private class ThreadPoolThread extends Thread {
        private final Runnable runnable;
        private final int index;
        
        private ThreadPoolThread(final int index, final Runnable runnable) {
            this.runnable = runnable;
            this.index = index;
        }
        
        /**
         * The finally block frees the slot even when the runnable throws, so a failing task cannot
         * leak a slot permanently.
         */
        public void run() {
            try {
                this.runnable.run();
            }
            finally {
                cleanUp(this.index);
            }
        }
    }
}
