/*
 * Schedules jobs by their next execution time and runs them on dispatcher threads, with at most
 * maxsize running at once. submit asks the job's schedule for its next time, then puts the job in
 * a time-ordered queue and a task-ordered set. It wakes the Broker thread if that thread is idle.
 * The Broker thread, launched by start(), waits until the earliest job is due, takes it off the
 * queue, waits for a free slot and hands a Worker to the job's own dispatcher or the shared one. A
 * Worker runs the task, optionally watched by a WorkerTimer that interrupts it after the
 * schedule's time limit, and then requeues the job through resubmit or removes it. The queue's
 * monitor guards the queue and the Broker's idle waits, while the Broker instance's monitor guards
 * size and the wait for a free slot.
 */
package com.sap.aii.af.lib.scheduler;

import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.system.ThreadUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class JobBroker implements JobPool
{
	public static final String VERSION_ID =
		"$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/scheduler/JobBroker.java#1 $";


	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Number of jobs running on spawned workers: the Broker increments it under its own monitor,
	 * and Worker's finally block decrements it; jobs run through invoke are not counted.
	 */
	protected int size;
	/**
	 * Upper bound for size; the Broker blocks before dispatching while size equals it.
	 */
	protected int maxsize;
	/**
	 * Jobs waiting for their next run, ordered by Job.comparatorByTime; its monitor also carries
	 * the wake-up signals for the Broker thread.
	 */
	protected SortedSet queue;
	/**
	 * Every job registered with this broker, ordered by Job.comparatorByTask, including jobs that
	 * are currently running; it is guarded by its own monitor.
	 */
	protected Set set;
	protected Broker broker;
	protected ThreadDispatcher dispatcher;
	/**
	 * Smoothed delay in ms between a job's scheduled time and its dispatch, updated by the Broker
	 * on each dispatch.
	 */
	protected long timelag;
	protected long starttime;
	/**
	 * Sum of run times of spawned workers since start(), added in Worker's finally block.
	 */
	protected long threadtime;

	/**
	 * Only builds the structures; no thread runs until start() hands the Broker to the dispatcher.
	 */
	public JobBroker(int maxsize, ThreadDispatcher dispatcher)
	{
		final String SIGNATURE = "JobBroker(int,ThreadDispatcher)";

		TRACE.debugT(
			SIGNATURE,
			PublicCategories.SERVICE_UTIL,
			"creating a JobBroker xsize=" + maxsize);
		this.maxsize = maxsize;
		this.dispatcher = dispatcher;
		queue = new TreeSet(Job.comparatorByTime);
		set = new TreeSet(Job.comparatorByTask);
		broker = new Broker();
		TRACE.debugT(
			SIGNATURE,
			PublicCategories.SERVICE_UTIL,
			"JobBroker created");
	}

	/**
	 * Submit the job. If the job is already executed,  the previous one will be removed automatically.
	 */
	public void submit(Job job)
	{
		final String SIGNATURE = "submit(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Job@" + job.hashCode() + " being submitted ...");
		}
		boolean scheduled = false;
		synchronized (queue)
		{
			// Taking the job out first keeps it from sitting in the queue twice, once with its old
			// time; its schedule is deactivated before being activated again.
			if( queue.remove(job) )
			{
				job.schedule.deactivate();	//cleanup
				TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "removed job "+job+" before submitting ...");
			}
			job.schedule.activate();
			// The schedule's next() is used as an absolute time in ms, since the Broker subtracts
			// currentTimeMillis from it. A value of 0 or less means no run is due, so the job is
			// not queued and its schedule is deactivated below.
			job.nextexec = job.schedule.next();
			if (job.nextexec > 0)
			{
				synchronized (job)
				{
					// The terminated check and the insertion happen while holding the job's
					// monitor, so a terminated job is not put back into the queue.
					if (!job.isTerminated())
					{
						job.broker = this;
						queue.add(job);
						synchronized (set)
						{
							set.add(job);
						}
						// The Broker sets nowork only while it waits on queue, so a notify is
						// needed only then. It makes the Broker re-read the head: if it was
						// waiting 60 s for one job and this job is due in 5 s, the new job is
						// taken first.
						if (broker.nowork)
							queue.notify();
						scheduled = true;
					}
				}
			}
		}
		if (scheduled)
		{
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"submitted for NXT="
						+ job.nextexec
						+ " TTX="
						+ (job.nextexec - System.currentTimeMillis()));
			}
		}
		else
		{
			job.schedule.deactivate();
			if (TRACE.beLogged(Trace.SEVERITY_WARNING))
			{
				TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, job.toString() + " unsubmitted");
			}
		}
	}

	public void invoke(Job job)
	{
		final String SIGNATURE = "invoke(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Job@" + job.hashCode() + " being invoked ...");
		}
		// Runs on the calling thread with spawned false, so it uses no slot, ignores maxsize and
		// adds nothing to threadtime. If the schedule yields another time, resubmit registers the
		// job in set and queue.
		Worker iworker = new Worker(job, false);
		iworker.run();
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "invoked");
		}
	}

	protected void terminate(Job job, boolean completed)
	{
		final String SIGNATURE = "terminate(Job, boolean)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " marked for termination with " + completed);
		}
		// With completed false, nothing happens beyond tracing.
		if (completed)
		{
			eject(job);
		}
	}

	/**
	 * Removes the job from the broker.
	 */
	protected void eject(Job job)
	{
		final String SIGNATURE = "eject(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Job@" + job.hashCode() + " being ejected ...");
		}
		unschedule(job);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "ejected");
		}
	}

	/**
	 * Removes the job from the set 
	 * and deactivates the job's scheduler.
	 */
	private void unschedule(Job job)
	{
		final String SIGNATURE = "unschedule(Job)";

		synchronized (set)
		{
			set.remove(job);
		}
		// Only set and the broker link are cleared here; a copy still in queue stays there until
		// the Broker finds it terminated at the head and drops it.
		job.broker = null;
		job.schedule.deactivate();
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		{
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Job@" + job.hashCode() + " unscheduled");
		}
	}
	
	/**
	 * Ensure that a job is removed from the queue.
	 */
	private boolean removeJobInPanic( Job job )
	{
		boolean removed;

		synchronized(queue)
		{
			int oldsize = queue.size();
			
			// TreeSet.remove finds elements through the comparator, so it can miss an element
			// whose ordering changed after insertion. Rebuilding the queue from a full scan that
			// uses equals does not depend on that. For example, with three entries of which one
			// equals job, the size goes from 3 to 2 and the method returns true.
			TreeSet tmp = new TreeSet(Job.comparatorByTime);
			Iterator it = queue.iterator();
			while( it.hasNext() )
			{
				Job jb = (Job) it.next();
				if( !job.equals(jb) )
					tmp.add(jb);
			}
			
			queue.clear();
			queue.addAll(tmp);
			
			int newsize = queue.size();
			
			removed = newsize < oldsize;
		}
		return removed;
	}

	/** The job need not been running before.
	 * @param job to be requeued
	 * @param spawned set true when the job is being re-submited after execution
	 */
	protected void resubmit(Job job, boolean spawned)
	{
		// A terminated job is never requeued. If a spawned worker finishes a job that ended
		// without completing, the job is also taken out of set here.
		if (job.isTerminated())
		{
			if (spawned && !job.isCompleted())
			{
				unschedule(job);
			}
			return;
		}

		synchronized (queue)
		{
			// A spawned job was registered in set and linked to this broker by submit. A job run
			// through invoke (spawned false) has to be registered here.
			if (!spawned)
			{
				synchronized (set)
				{
					set.add(job);
				}
				job.broker = this;
			}
			queue.add(job);
			if (broker.nowork)
				queue.notify();
		}
	}

	/** Returns the number of running jobs. */
	public int size()
	{
		return size;
	}

	/** Returns the number of scheduled jobs. */
	public int getQueueSize()
	{
		// Counts set, so jobs currently running on a worker are included.
		return set.size();
	}

	/** Returns list of all scheduled jobs inside the broker. */
	public Job[] getJobs()
	{
		Job[] jobs = null;
		synchronized (set)
		{
			jobs = (Job[]) set.toArray(new Job[set.size()]);
		}
		return jobs;
	}

	public long getTimeLag()
	{
		return timelag;
	}

	/** Returns true if the broker is running. */
	public boolean isRunning()
	{
		return broker.running;
	}

	public long getRunningTime()
	{
		// Returns -1 while the Broker thread is not running.
		return broker.running ? (System.currentTimeMillis() - starttime) : -1;
	}

	/** Returns the total amount of time that all worker threads
	 *  have spent in doing their jobs. */
	public long getEffectiveRunningTime()
	{
		return threadtime;
	}

	/** Starts the broker.
	 */
	public synchronized void start()
	{
		final String SIGNATURE = "start()";

		if (broker.running)
			return;
		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "starting the broker ...");
		// The dispatcher runs the Broker on its own thread, and the Broker sets running itself
		// when its run begins. The counters are reset for the new run.
		dispatcher.start(broker);
		starttime = System.currentTimeMillis();
		threadtime = 0;
		timelag = 0;
		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "the broker started");
	}

	/** Stops the broker. */
	public synchronized void stop()
	{
		final String SIGNATURE = "stop()";

		if (!broker.running)
			return;
		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "stopping the broker ...");
		// Clearing the flag and then notifying wakes a Broker that is idle or in a timed wait, so
		// it leaves its loop. Running workers go on, and queued jobs stay in the queue.
		broker.running = false;
		synchronized (queue)
		{
			queue.notify();
		}
		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "the broker stopped");
	}


	/**
	 * This is a thread which takes jobs from the queue
	 * and passes them to a dispatcher for concurrent execution.
	 */
	protected class Broker implements Runnable
	{
		private boolean running;
		/**
		 * True only while the Broker waits on queue; submit and resubmit notify only when it is
		 * set.
		 */
		private boolean nowork;
		public void run()
		{
			final String SIGNATURE = "Broker.run()";

			running = true;
			String oldname = Thread.currentThread().getName();
			// The thread is renamed while the Broker runs, and the old name is restored when the
			// loop ends.
			Thread.currentThread().setName("SAP_AFScheduler.Broker");
			while (running)
			{
				Job job = null;
				synchronized (queue)
				{
					// Leaves this loop with job set to a due job that has been removed from the
					// queue, or with job null when the queue is empty.
					while (running && queue.size() > 0)
					{
						job = (Job) queue.first();
						// Terminated jobs are dropped when they reach the head of the queue
						// instead of being dispatched.
						if( job.isTerminated() )
						{
							if (!queue.remove(job))	//try again in case the job has not been removed
							{
								TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker could not remove terminated Job@"+job);
								if( !removeJobInPanic(job) )
								{
									TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker could not find the job");
									job.cause = new RuntimeException("queue.remove(job) failed");
								}
							}
							
							if( !job.isCompleted() )	//redundant unschedule()
								unschedule(job);
								
							job = null;
							continue;
						}
						// If the head job is due in 1000 ms, the Broker waits up to 1000 ms. The
						// wait releases the queue monitor, so submit can add an earlier job, and
						// on waking the Broker reads the head again.
						long difftime = job.nextexec - System.currentTimeMillis();
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(
								SIGNATURE,
								PublicCategories.SERVICE_UTIL,
								"Borker getting Job@" + job.hashCode() + " with NXT=" + job.nextexec + " TTX=" + difftime);
						}
						if (difftime > 0)
						{
							try
							{
								nowork = true;
								queue.wait(difftime);
							}
							catch (InterruptedException e)
							{
							}
							finally
							{
								nowork = false;
								if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
								{
									TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker awaken");
								}
							}
							// look at the first job of the queue again
							job = null;
						}
						else if( queue.remove(job) )
						{
							break;
						}
						else
						{
							TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker could not remove the Job@"+job);
							if( removeJobInPanic(job) )
							{
								break;
							}
							TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker could not find the job");
							job.cause = new RuntimeException("queue.remove(job) failed");
							job = null;
						}
					}
					if( !running )
						break;
					// The queue is empty, so the Broker waits with no timeout until submit,
					// resubmit or stop notifies it.
					if (job == null)
					{
						try
						{
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							{
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Broker finding no job; going to idle ...");
							}
							nowork = true;
							queue.wait();
						}
						catch (InterruptedException e)
						{
						}
						finally
						{
							nowork = false;
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							{
								TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker awaken");
							}
						}
						continue;
					}
				}
				// Acquires a slot. With maxsize 2 and two workers running, the Broker waits here
				// until a worker's finally block decrements size and notifies.
				synchronized (this)
				{
					while (size == maxsize)
					{
						try
						{
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							{
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Broker find no workers; must wait ...");
							}
							wait();
						}
						catch (InterruptedException e)
						{
						}
						finally
						{
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							{
								TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Broker awaken by a worker");
							}
						}
					}
					size++;
				}
				//process the job
				job.cause = null;
				// Averages the old lag with the current delay: with an old lag of 40 and a job
				// dispatched 20 ms late, (40 + 20) >> 1 = 30.
				timelag = (timelag + System.currentTimeMillis() - job.nextexec) >> 1;
				Worker worker = new Worker(job, true);
				// The job's own dispatcher is used when it has one; otherwise the broker's
				// dispatcher runs the worker.
				if (job.dispatcher != null)
				{
					job.dispatcher.start(worker, "", "SAP_AFScheduler.Worker");
				}
				else
				{
					dispatcher.start(worker, "", "SAP_AFScheduler.Worker");
				}
			}
			Thread.currentThread().setName(oldname);
		}
	}

	/**
	 * Worker is a temporary thread which executes the job and then terminates.
	 */
	protected class Worker implements Runnable
	{
		private String name;
		private Job job;
		/**
		 * The thread that runs the task; WorkerTimer interrupts it when the time limit runs out.
		 */
		private Thread soul;
		private WorkerTimer timer;
		/**
		 * True when the Broker dispatched this worker, so it holds a slot in size and adds to
		 * threadtime.
		 */
		private boolean spawned;
		private long stime;
		public Worker(Job job, boolean spawned)
		{
			this.job = job;
			name = "@" + hashCode();
			this.spawned = spawned;
			// A timer exists only when the schedule's timelimit is positive.
			if (job.schedule.timelimit() > 0)
				timer = new WorkerTimer(this);
		}
		public void run()
		{
			final String SIGNATURE = "Worker.run()";

			soul = Thread.currentThread();
			stime = System.currentTimeMillis();
			
			String jobName = job.getName();
			if( jobName == null )
				jobName = job.getTask().toString();
			
			try
			{
			// Paired with popTask in the outer finally block, so it is popped on every exit.
			ThreadUtil.pushTask(jobName);

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Worker" + name + " invoking Job@" + job.hashCode());
			}
			try
			{
				job.onexec = true;
				job.currentexec = System.currentTimeMillis();
				if (timer != null)
				{
					timer.activate();
				}
				job.task.invoke();
				if (timer != null)
				{
					timer.deactivate();
				}
				job.onexec = false;
				job.lastexec = System.currentTimeMillis();
				job.recurrences++;
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " invoked the Job");
				}
			}
			catch (InterruptedException e)
			{
				if (timer != null)
				{
					timer.deactivate();
				}
				job.onexec = false;
				job.lastinterrupt = System.currentTimeMillis();
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " interrupted for the Job");
				}
				//catch we do not rethrow
				TRACE.catching( SIGNATURE, e );
				// The timer's interrupt is cleared so the thread is not left interrupted. The job
				// still goes on to its next scheduling below.
				Thread.interrupted(); //reset the interrupted flag
			}
			catch (RuntimeException e)
			{
				//catch and continue
				if (timer != null)
				{
					timer.deactivate();
				}
				job.onexec = false;
				if (TRACE.beLogged(Trace.SEVERITY_WARNING))
				{
					TRACE.warningT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " received a runtime exception:" + e);
				}
				TRACE.catching( SIGNATURE, e );
				// The runtime exception is recorded but not rethrown, so the job is rescheduled
				// below like a normal run.
				job.cause = e;
			}
			catch (TaskException e)
			{
				//do code and rethrow
				if (timer != null)
				{
					timer.deactivate();
				}
				job.onexec = false;
				if (TRACE.beLogged(Trace.SEVERITY_WARNING))
				{
					TRACE.warningT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " received a task exception:" + e);
				}
				job.cause = e;
				// Rethrown to the outer catch, which removes the job as not completed.
				throw e;
			}
			catch (Error e)
			{
				//do code and rethrow
				if (timer != null)
				{
					timer.deactivate();
				}
				job.onexec = false;
				if (TRACE.beLogged(Trace.SEVERITY_WARNING))
				{
					TRACE.warningT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " received an error:" + e);
				}
				job.cause = e;
				throw e;
			}
			// Reached after a normal run, an interrupt or a runtime exception. A value of 0 or
			// less ends the job as completed.
			job.nextexec = job.schedule.next();
			if (job.nextexec > 0)
			{
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker"
							+ name
							+ " requeueing the Job with NXT="
							+ job.nextexec
							+ " TTX="
							+ (job.nextexec - System.currentTimeMillis()));
				}
				resubmit(job, spawned);
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Worker" + name + " requeued the Job");
				}
			}
			else
			{
				remove(job, true);
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Worker" + name + " completed the Job");
				}
			}
			}
			catch( TaskException e )
			{
				remove(job, false);
				if (TRACE.beLogged(Trace.SEVERITY_WARNING))
				{
					TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Worker"
						+ name
						+ " a TaskException thrown from the Job");
				}
			}
			catch( Error e )
			{
				remove(job, false);
				TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL, 
					"Worker" + name + " an Error thrown from the Job");
				TRACE.throwing(SIGNATURE, e );
				// After the job is removed, the Error still propagates to the thread that runs
				// this worker.
				throw e;
			}
			finally
			{
				if (spawned)
				{
					synchronized (broker)
					{
						// The Broker can be waiting for a slot only while size equals maxsize, so
						// it is notified only then, before size is decremented.
						if (size == maxsize)
							broker.notify();
						size--;
						long rtime = System.currentTimeMillis() - stime;
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(
								SIGNATURE,
								PublicCategories.SERVICE_UTIL,
								"Worker" + name + " spent time " + rtime);
						}
						threadtime += rtime;
					}
				}
				ThreadUtil.popTask();
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				{
					TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Worker"+name+" terminated");
				}
			}
		}
		private void remove(Job job, boolean completed)
		{
			// onTerminate is called on every removal, whether the job completed or failed.
			job.task.onTerminate();
			//only update the job status if it is not yet terminated
			//or if it has to be marked as completed now
			if( (!job.isTerminated()) || (completed  && !job.isCompleted())) {
				job.setTerminated( true, completed );
			}
			// Only failed jobs are unscheduled here; the completed path does not call unschedule
			// in this method.
			if (!completed)
			{
				unschedule(job);
			}
		}
	}

	//*****************************************************
	// class WorkerTimer

	protected class WorkerTimer implements Runnable
	{
		private Worker worker;
		/**
		 * True while run() waits on this timer; deactivate notifies only then.
		 */
		private boolean mewaiting;
		private boolean active;

		public WorkerTimer(Worker worker)
		{
			this.worker = worker;
		}

		public synchronized void activate()
		{
			active = true;
			if (worker.job.dispatcher != null)
			{
				// The timer runs on a dispatcher thread. If that run starts after deactivate, it
				// finds active false and returns without waiting.
				worker.job.dispatcher.start( this );
			}
			else
			{
				dispatcher.start( this );
			}
		}

		public synchronized void deactivate()
		{
			active = false;
			if( mewaiting )
			{
				notify();
				mewaiting = false;
			}
		}

		public void run()
		{
			final String SIGNATURE = "WorkerTimer.run()";

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Timer" + worker.name + " running ...");
			}

			synchronized( this )
			{
				if (active)
				{
					try
					{
						mewaiting = true;
						// Waits up to the time limit. A notify from deactivate ends the wait early
						// with active false, so the worker is not interrupted.
						this.wait(worker.job.schedule.timelimit());
						mewaiting = false;

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Timer" + worker.name + " expired");
						}

						if (active)
						{
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							{
								TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Timer" + worker.name + " interrupting the worker ...");
							}
							// The limit ran out while the task was still active, so the worker
							// thread is interrupted and the task is told through onInterrupt.
							worker.soul.interrupt();
							worker.job.task.onInterrupt();
						}
					}
					catch (InterruptedException e)
					{
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Timer"+worker.name+" catching an exception while waiting "+e);
						}
					}
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Timer" + worker.name + " terminated");
			}
		}
	}
}
