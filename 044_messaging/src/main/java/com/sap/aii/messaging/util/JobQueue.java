package com.sap.aii.messaging.util;

/**
 * Runs JobHandler.perform on queued items using a fixed pool of worker threads, ordering jobs by
 * their due time.
 */
public class JobQueue {

    /** Handler of this JobQueue */
    private JobHandler handler;

    /** PriorityQueue of jobs */
    private PriorityQueue jobqueue;

    /** Array that holds all Workers */
    private Worker[] workers;

    /**
     * Keeps track of number of inactive worker threads.
     *
     * <p>This is used to check whether to notify the Worker threads.
     */
    private int[] waiting;

    /**
     * Creates a new <code>JobQueue</code>.
     *
     * @param n number of threads
     * @param h handler
     */
    public JobQueue(int n, JobHandler h) {
        this.jobqueue = new PriorityQueue();
        this.waiting = new int[1];
        // The threads are created here but do not run until start().
        this.workers = new Worker[n];
        for (int i = 0; i < n; i++) {
            this.workers[i] = new Worker(this.jobqueue, this.waiting, h);
        }
    }

    /**
     * Add an item to the queue.
     *
     * @param o item to queue
     * @param retry number of times this job should be retried (in case of
     *            failure)
     * @param interval interval in milliseconds between retries
     * @param delay time in milliseconds before the job gets executed
     */
    public void queue(Object o, int retry, long interval, long delay) {
        Job job = new Job(o, retry, interval, delay);
        synchronized (this.jobqueue) {
            this.jobqueue.enqueue(job);
            // Only one waiter is woken per new job; with no waiters, a running worker will pick
            // the job up on its next loop.
            if (this.waiting[0] > 0) {
                (this.jobqueue).notify();
            }
        }
    }

    /**
     * Add an item to the queue.
     *
     * @param o item to queue
     * @param retry number of times this job should be retried (in case of
     *            failure)
     * @param interval interval in milliseconds between retries
     */
    public void queue(Object o, int retry, long interval) {
        queue(o, retry, interval, 0);
    }

    /**
     * Add an item to the queue.
     *
     * @param o item to queue
     * @param retry number of times this job should be retried (in case of
     *            failure)
     */
    public void queue(Object o, int retry) {
        // Defaults to a 1000 ms retry interval with no delay.
        queue(o, retry, 1000, 0);
    }

    /**
     * Add an item to the queue.
     *
     * @param o item to queue
     */
    public void queue(Object o) {
        queue(o, 0);
    }

    /**
     * Starts the queue.
     */
    public void start() {
        synchronized (this.jobqueue) {
            for (int i = 0; i < this.workers.length; i++) {
                this.workers[i].start();
            }
        }
    }

    /**
     * Terminates the queue.
     */
    public void terminate() {
        // Sets done on each worker and wakes any that are blocked; jobs still queued are drained
        // before the workers exit.
        synchronized (this.jobqueue) {
            for (int i = 0; i < this.workers.length; i++) {
                this.workers[i].terminate();
            }
            if (this.waiting[0] > 0) {
                (this.jobqueue).notifyAll();
            }
        }
    }

    /**
     * Worker looks to the PriorityQueue for Job objects and calls the handler
     * with them.
     *
     */
    private static class Worker extends Thread {

        /** shared list */
        private PriorityQueue jobqueue;

        /** Handler to use for this worker */
        private JobHandler handler;

        /** flag that indicates if this thread is done */
        private boolean done = false;

        /**
         * number of threads that are waiting right now
         */
        private int[] waiting;

        /**
         * Creates a new <code>Worker</code>
         *
         * @param q the shared data
         * @param w the array containing the count of waiting workers
         * @param h the handler to use for the jobs
         */
        public Worker(PriorityQueue q, int[] w, JobHandler h) {
            this.jobqueue = q;
            this.waiting = w;
            handler = h;
        }

        /**
         * Checks the shared list for jobs and calls the handler with them.
         * Adds the Job to the shared list when the perform method throws an
         * exception and the number of retries for this job is not exceeded.
         */
        public void run() {
            while (true) {
                Job job;

                synchronized (this.jobqueue) {
                    /* wait for jobs or timing of jobs */
                    while (!this.done && (this.jobqueue).isEmpty()) {
                        ++this.waiting[0];
                        try {
                            (this.jobqueue).wait();
                        } catch (InterruptedException e) {}
                        --this.waiting[0];
                    }
                    // Exits only once the queue is empty, so pending jobs still run after
                    // terminate.
                    if (this.done && (this.jobqueue).isEmpty()) {
                        break;
                    }

                    /* wait for timing of job */
                    Long key = null;
                    // Sleeps until the earliest job is due; a new earlier job wakes it and the
                    // head is checked again.
                    while (!(this.jobqueue).isEmpty()) {
                        key = ((Job) (this.jobqueue).firstElement()).time;
                        long wtime = key.longValue()
                            - System.currentTimeMillis();
                        if (wtime <= 0) {
                            break;
                        }
                        ++this.waiting[0];
                        try {
                            (this.jobqueue).wait(wtime);
                        } catch (InterruptedException e) {}
                        --this.waiting[0];
                        // Clearing key after a wait forces a fresh check of the head; the loop
                        // also ends with key null if the queue was emptied by another worker.
                        key = null;
                    }
                    if (key != null) {
                        job = (Job) (this.jobqueue).dequeue();
                    } else {
                        // No due job was found, so go back to the outer wait.
                        continue;
                    }
                }

                // The handler runs outside the lock, so other workers can dequeue while it works.
                try {
                    this.handler.perform(job.item);
                } catch (Exception e) {
                    /* retry */
                    --job.retry;
                    // retry counts extra attempts: with retry 2, a job runs at most 3 times before
                    // exception() is called.
                    if (job.retry >= 0) {
                        /* wait a little and reschedule job */
                        Long key = new Long(
                            System.currentTimeMillis() + job.interval);
                        job.time = key;
                        try {
                            // Short fixed pause before requeueing; the real spacing comes from
                            // time = now + interval.
                            Thread.sleep(100);
                        } catch (InterruptedException ee) {}
                        synchronized (this.jobqueue) {
                            (this.jobqueue).enqueue(job);
                            if (this.waiting[0] > 0) {
                                (this.jobqueue).notify();
                            }
                        }
                        continue;
                    }
                    /* there are no retries left */
                    this.handler.exception(job.item, e);
                }
            }
        }

        public void terminate() {
            // Not volatile and set under the queue monitor; the workers read it inside the same
            // monitor.
            this.done = true;
        }
    }

    /**
     * Ordered by due time; created is set but never read here.
     */
    private static class Job implements Comparable {
        Object item;

        int retry;

        long interval;

        long created;

        Long time;

        public Job(Object item, int retry, long interval, long delay) {
            this.item = item;
            this.retry = retry;
            this.interval = interval;
            this.created = System.currentTimeMillis();
            this.time = new Long(created + delay);
        }

        public int compareTo(Object o) {
            return compareTo((Job) o);
        }

        public int compareTo(Job o) {
            return this.time.compareTo(o.time);
        }
    }

}
