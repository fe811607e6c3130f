package com.sap.aii.af.sdk.xi.util;

/**
 * Runs JobHandler.perform on queued items in worker threads, ordered by due time, and retries
 * failed items after their interval. All shared state is guarded by the jobqueue monitor.
 */
public class JobQueue
{
    private PriorityQueue jobqueue = new PriorityQueue();
    //wrapping an int in an array so that it can be passed by reference
    private int[] waiting = new int[1];

    private Worker[] workers;

    private JobHandler handler;
    
        
    public JobQueue(int worker, JobHandler handler)
    {
        // A negative worker count throws NegativeArraySizeException; with zero workers jobs are
        // queued but never run.
        workers = new Worker[worker];  //define number of worker threads
        for (int i = 0; i < worker; i++)
        {
            workers[i] = new Worker(jobqueue, waiting, handler);
        }
    }
        

    /**Queue an item, which has to be processed, after a certain number of milliseconds
     *(delay). If the processing of an object by the handler fails, retry the method
     *<i>retry</i> times every <i>interval</i> milliseconds.
     */
    public void queue(Object item, int retry, long interval, long delay)
    {
        Job job = new Job(item, retry, interval, delay);
        // Enqueue and the waiting check happen under one lock, so a worker cannot start waiting
        // between them and miss the notify.
        synchronized (jobqueue)
        {
            jobqueue.enqueue(job);
            if (waiting[0] > 0)
            {
                // One notify is enough since one job can be taken by one worker; a woken worker
                // that finds the job not yet due waits again with a timeout.
                jobqueue.notify();
            }
        }
    }


    /**Retry every <i>interval</i> milliseconds
     */
    public void queue(Object item, int retry, long interval)
    {
        queue(item, retry, interval, 0);
    }


    /**Retries every second (1000 milliseconds)
     */
    public void queue(Object item, int retry)
    {
        // With the default of zero retries the item is tried once, and a failure goes straight to
        // handler.exception.
        queue(item, retry, 1000, 0);
    }


    public void queue(Object item)
    {
        queue(item, 0);
    }


    public void start()
    {
        synchronized (jobqueue)
        {
            for (int i = 0; i < workers.length; i++)
            {
                // Thread.start throws IllegalThreadStateException if called a second time, so
                // start may be called only once.
                workers[i].start();
            }
        }
    }


    /**Tells all workers to finish once the queue is empty and wakes up
     * the waiting ones.
     */
    public void terminate()
    {
        synchronized (jobqueue)
        {
            for (int i = 0; i < workers.length; i++)
            {
                workers[i].terminate();
            }
            if (waiting[0] > 0)
            {
                // notifyAll so that every idle worker sees done and can exit; busy workers see it
                // when they next take the lock.
                jobqueue.notifyAll();
            }
        }
    }


    private static class Worker
        extends java.lang.Thread
    {       
        private PriorityQueue jobqueue;
        /**
         * Written by terminate and read by run, always under the jobqueue lock, which also makes
         * the change visible across threads.
         */
        private boolean done = false;
        //wrapping an int in an array so that it can be passed by reference,
        //shared waiting counter of all workers, same as in job queue
        private int[] waiting;

        private JobHandler handler;

            
        public Worker(PriorityQueue jobqueue, int[] waiting, JobHandler handler)
        {
            this.jobqueue = jobqueue;
            this.waiting = waiting;
            this.handler = handler;
        }
    

        @Override
        public void run()
        {
            while (true)
            {
                Job job;

                synchronized (jobqueue)
                {
                    // A loop, not a single wait, because wakeups may be spurious or the job may
                    // already have been taken by another worker.
                    while (!done && jobqueue.isEmpty())
                    {
                        waiting[0]++;
                        try
                        {
                            //wait until something is put into the queue
                            jobqueue.wait();
                        }
                        catch (InterruptedException e)
                        {}
                        waiting[0]--;
                    }

                    // Workers exit only when done and the queue is empty, so jobs already queued,
                    // including ones whose delay is not yet over, still run after terminate.
                    if (done && jobqueue.isEmpty())
                    {
                        return;  // Thread finishes normally
                    }

                    Long key = null;
                    // The head of the queue is the earliest due job; the worker sleeps until then
                    // unless a newer enqueue wakes it to look at a possibly earlier job.
                    while (!jobqueue.isEmpty())
                    {
                        key = ((Job)jobqueue.firstElement()).time;
                        long wtime = key.longValue() - System.currentTimeMillis();
                        if (wtime <= 0)
                        {
                            break; //dequeue
                        }

                        waiting[0]++;
                        try
                        {
                            //wait for interval or until something is put into the queue
                            jobqueue.wait(wtime);
                        }
                        catch (InterruptedException e)
                        {}
                        waiting[0]--;
                        // After a wait the queue may be empty or have a different head, so key is
                        // reset and only a due job taken on the next pass leaves it set.
                        key = null; //reevaluate
                    }

                    if (key == null)
                    {
                        continue; //restart loop
                    }

                    // Dequeued under the lock, but perform runs outside it so other workers and
                    // callers of queue are not blocked while a job runs.
                    job = (Job)jobqueue.dequeue();
                }

                try
                {
                    //execute the handler
                    handler.perform(job.item);
                }
                catch (Exception e)
                {
                    // retry counts retries left, so with retry 2 the item runs up to three times
                    // before handler.exception is called.
                    job.retry--;
                    if (job.retry >= 0)
                    {
                        // The next try is due interval milliseconds after the failure, e.g. a
                        // failure at time 5000 with interval 1000 makes it due at 6000.
                        Long key = new Long(System.currentTimeMillis() + job.interval);
                        job.time = key;
                        //force requeue and notify
                        try{sleep(100);}
                        catch(InterruptedException ee){};
                        synchronized (jobqueue)
                        {
                            jobqueue.enqueue(job);
                            if (waiting[0] > 0)
                            {
                                jobqueue.notify();
                            }
                        }
                        // A failed job is requeued, not lost, even if terminate has been called,
                        // because workers drain the queue before exiting.
                        continue; //restart loop
                    }

                    //no retries left
                    handler.exception(job.item, e);
                }
            }
        }


        public void terminate()
        {            
            done = true;
        }
    }

    /**
     * Queue entry; ordering is by due time only, so jobs due at the same millisecond have no
     * defined order among themselves.
     */
    private static class Job
        implements Comparable
    {
        Object item;
        int retry;
        long interval;

        long created;
        Long time;

        public Job(Object item, int retry, long interval, long delay)
        {
            this.item = item;
            this.retry = retry;
            this.interval = interval;

            created = System.currentTimeMillis();
            // Due time in epoch milliseconds; a negative delay makes the job due at once.
            time = new Long(created + delay);
        }


        @Override
        public int compareTo(Object other)
        {
            return compareTo((Job)other);
        }


        public int compareTo(Job other)
        {
            return time.compareTo(other.time);
        }
    }
}
