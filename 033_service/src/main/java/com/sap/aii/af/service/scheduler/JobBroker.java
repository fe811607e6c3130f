package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * The job broker is the active module in the job scheduler. It keeps jobs in a
 * priority queue ordered by next execution time. The broker thread takes the first
 * job of the queue and waits on the queue until that job is due. When it is due,
 * the job is taken off the queue and given in charge to a worker. Meanwhile, if a
 * job is added to the queue (by submit() or resubmit()), the waiting broker is
 * wakened and looks at the first job again.
 */
public class JobBroker implements JobPool {
	/**
	 * Number of spawned workers currently running; guarded by the Broker object's monitor, and
	 * never exceeds maxsize because the broker waits when it is reached.
	 */
	protected int size;
	protected int maxsize;
	protected SortedSet queue;
	/**
	 * Jobs this broker currently owns, ordered by task; unlike queue, it also holds jobs that are
	 * executing, so getQueueSize and getJobs report them.
	 */
	protected Set set;
	protected Broker broker;
	protected ThreadDispatcher dispatcher;
	/**
	 * Running average of how late jobs start, halved at each spawn: with lag 40 and a job started
	 * 20 ms late, the new lag is (40+20)>>1 = 30.
	 */
	protected long timelag;
	protected long starttime;
	protected long threadtime;
	protected long actiontime;
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/scheduler/JobBroker.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	public JobBroker(int maxsize, ThreadDispatcher dispatcher) {
		String SIGNATURE = "JobBroker(int,ThreadDispatcher)";

		TRACE.debugT(
			SIGNATURE,
			PublicCategories.SERVICE_UTIL,
			"creating a JobBroker xsize=" + maxsize);

		this.maxsize = maxsize;
		this.dispatcher = dispatcher;
		// Ordered by next execution time, so first() is always the next due job; changing nextexec
		// while a job is queued breaks the ordering and remove() can miss it.
		this.queue = new TreeSet(Job.comparatorByTime);
		this.set = new TreeSet(Job.comparatorByTask);
		this.broker = new Broker();

		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "JobBroker created");
	}

	/*
	 * Submits the argument job to the queue of jobs to be executed according to the
	 * schedule rule of the job. If the job is already in the queue, it is removed
	 * first. The job is not scheduled if its schedule yields no next execution time
	 * or if the job is already terminated.
	 */
	public void submit(Job job) {
		String SIGNATURE = "submit(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " being submitted ...");
		}

		boolean scheduled = false;

		// Remove and re-add under the queue lock so that a job whose time changes is reinserted in
		// its new position instead of sitting at its old one.
		synchronized (queue) {
			if (queue.remove(job)) {
				job.schedule.deactivate();
				TRACE.warningT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"removed job " + job + " before submitting ...");
			}
			job.schedule.activate();
			job.nextexec = job.schedule.next();
			// A schedule that yields zero or a negative time has no further run; the job is left
			// unqueued and its schedule is deactivated below.
			if (job.nextexec > 0) {
				// this block is to avoid a race
				// between the submit() and the schedule broker
				synchronized (job) {
					// Holding the job lock while checking termination keeps a concurrent terminate
					// from slipping in between the check and the insertion into the queue.
					if (!job.isTerminated()) {
						job.broker = this;
						queue.add(job);
						synchronized (set) {
							set.add(job);
						}
						// The broker is only woken when it is idle or waiting for a later job; a
						// newly added job may now be first and due sooner.
						if (broker.nowork)
							queue.notify();
						scheduled = true;
					}
				}
			}
		}
		if (scheduled) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				TRACE.debugT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"submitted for NXT="
						+ job.nextexec
						+ " TTX="
						+ (job.nextexec - System.currentTimeMillis()));
		} else {
			job.schedule.deactivate();
			if (TRACE.beLogged(Trace.SEVERITY_WARNING))
				TRACE.warningT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					job.toString() + " unsubmitted");
		}
	}

	public void invoke(Job job) {
		String SIGNATURE = "invoke(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " being invoked ...");
		}

		// Not spawned, so the worker runs on the caller thread and does not touch the size counter
		// or the maxsize limit.
		Worker iworker = new Worker(job, false);
		iworker.run();

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "invoked");
	}

	/*
	 * Marks the job for termination; a completed job is ejected from the broker.
	 */
	protected void terminate(Job job, boolean completed) {
		String SIGNATURE = "terminate(Job, boolean)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " marked for termination with " + completed);
		}

		// An incomplete termination leaves the job in the set; the broker unschedules it later
		// when it finds the job terminated at the head of the queue.
		if (completed)
			eject(job);
	}

	/*
	 * Ejects a job; that is, removes it from the set of scheduled jobs and
	 * deactivates its schedule.
	 */
	protected void eject(Job job) {
		String SIGNATURE = "eject(Job)";

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " being ejected ...");
		}

		unschedule(job);

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "ejected");
	}

	private void unschedule(Job job) {
		String SIGNATURE = "unschedule(Job)";

		synchronized (set) {
			set.remove(job);
		}
		job.broker = null;
		job.schedule.deactivate();

		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(
				SIGNATURE,
				PublicCategories.SERVICE_UTIL,
				"Job@" + job.hashCode() + " unscheduled");
		}
	}

	/**
	 * Rebuilds the queue from scratch, keeping every element except job, so that an out-of-order
	 * tree is re-sorted. Returns true only if at least one entry was dropped.
	 */
	private boolean removeJobInPanic(Job job) {
		// must reconstruct the queue in "panic" mode if the job off the queue could
		// not be removed using the normal way

		// We know that we have got an inconsistent ordering in the queue, Let's block the
		// the access to the queue with a lock and remove and reconstruct its content
		// with the correct sorting. This method will be very expensive, but that should
		// be OK for this special case.
		synchronized (queue) {
			int oldsize = queue.size();

			TreeSet tmp = new TreeSet(Job.comparatorByTime);
			Iterator it = queue.iterator();
			while (it.hasNext()) {
				Job jb = (Job) it.next();
				if (!job.equals(jb))
					tmp.add(jb);
			}
			queue.clear();
			queue.addAll(tmp);

			int newsize = queue.size();

			return newsize < oldsize;
		}
	}

	/*
	 *	This method assumes that the argument job has already had its next execution
	 * date set.
	 */
	protected void resubmit(Job job, boolean spawned) {
		// A terminated job is not requeued; spawned jobs that ended incomplete are also released
		// from the set here.
		if (job.isTerminated()) {
			if (spawned) {
				if (!job.isCompleted()) {
					unschedule(job);
				}
			}
			return;
		}

		synchronized (queue) {
			// Spawned jobs are still registered in the set from their first submit; only jobs run
			// through invoke must be registered again.
			if (!spawned) {
				synchronized (set) {
					set.add(job);
				}
				job.broker = this;
			}

			queue.add(job);
			if (broker.nowork) {
				queue.notify();
			}
		}
	}

	public int size() {
		return size;
	}

	public int getQueueSize() {
		return set.size();
	}

	public Job[] getJobs() {
		Job[] jobs = null;
		synchronized (set) {
			jobs = (Job[]) set.toArray(new Job[set.size()]);
		}
		return jobs;
	}

	public long getTimeLag() {
		return timelag;
	}

	public boolean isRunning() {
		return broker.running;
	}

	public long getRunningTime() {
		// Returns -1 while the broker is not running.
		return broker.running ? System.currentTimeMillis() - starttime : -1;
	}

	public long getEffectiveRunningTime() {
		return threadtime;
	}

	public long getNoActionTime() {
		return System.currentTimeMillis() - actiontime;
	}

	public synchronized void start() {
		String SIGNATURE = "start()";

		if (broker.running)
			return;

		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "starting the broker ...");

		dispatcher.start(broker);
		starttime = System.currentTimeMillis();
		threadtime = 0;
		timelag = 0;

		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "the broker started");
	}

	public synchronized void stop() {
		String SIGNATURE = "stop()";

		if (!broker.running)
			return;

		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "stopping the broker ...");

		// The flag is cleared before notify so that the woken broker sees it and leaves its loop
		// instead of waiting again.
		broker.running = false;
		synchronized (queue) {
			queue.notify();
		}

		TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL, "the broker stopped");
	}

	/*
	 * The broker loop: takes due jobs off the queue and hands them to workers.
	 */
	protected class Broker implements Runnable {
		private boolean running;
		private boolean nowork;

		public void run() {
			String SIGNATURE = "Broker.run()";
			running = true;
			String oldname = Thread.currentThread().getName();
			Thread.currentThread().setName("SAP_AFScheduler.Broker");
			while (running) {
				Job job = null;
				synchronized (queue) {
					// A terminated head is discarded and the loop goes on; a due head breaks out
					// with job set; otherwise the broker waits and looks again, because the head
					// may have changed meanwhile.
					while (running && queue.size() > 0) {
						job = (Job) queue.first();
						// first job is terminated, clean and retry
						if (job.isTerminated()) {
							if (!queue.remove(job)) {
								TRACE.warningT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Broker could not remove terminated Job@" + job);

								// Retry the hard way
								if (!removeJobInPanic(job)) {
									// Retry failed
									TRACE.errorT(
										SIGNATURE,
										PublicCategories.SERVICE_UTIL,
										"Broker could not find the job");
									// The job stays in the queue; the cause records the failure
									// for whoever inspects the job.
									job.cause =
										new RuntimeException("queue.remove(job) failed");
								}
							}

							if (!job.isCompleted()) {
								unschedule(job);
							}

							job = null;
						}
						// first job is valid: wait until it is due
						else {
							// get the wait time
							long difftime = job.nextexec - (actiontime = System.currentTimeMillis());
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Borker getting Job@"
										+ job.hashCode()
										+ " with NXT="
										+ job.nextexec
										+ " TTX="
										+ difftime);
							}

							// wait ...
							if (difftime > 0) {
								try {
									// While nowork is set, submit and resubmit notify the queue so
									// the timed wait ends early when a new head arrives.
									nowork = true;
									queue.wait(difftime);
								} catch (InterruptedException e) {
									// broker wait interrupted
								} finally {
									nowork = false;
									if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
										TRACE.debugT(
											SIGNATURE,
											PublicCategories.SERVICE_UTIL,
											"Broker awaken");
								}
								// look at the first job of the queue again
								job = null;
								continue;
							}

							// spawn and continue
							else {
								if (queue.remove(job)) {
									break;
								} else {
									// Something is wrong!!!
									TRACE.warningT(
										SIGNATURE,
										PublicCategories.SERVICE_UTIL,
										"Broker could not remove the Job@" + job);

									if (removeJobInPanic(job))
										break;

									// Same problem as above!!
									TRACE.errorT(
										SIGNATURE,
										PublicCategories.SERVICE_UTIL,
										"Broker could not find the job");
									job.cause = new RuntimeException("queue.remove(job) failed");
									job = null;
								}
							}
						}
					}
					// stop() can end any wait; checking here keeps a job that was already taken
					// from being spawned after the stop.
					if (!running)
						break;

					// no due job was taken off the queue
					if (job == null) {
						// wait ...
						// notification is signaled though the original queue only
						try {
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Broker finding no job; going to idle ...");
							nowork = true;
							queue.wait();
						} catch (InterruptedException e) {
							// ignore: broker's wait interrupted
						} finally {
							nowork = false;
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Broker awaken");

						}
						continue;
					}
				}

				try {
					synchronized (this) {
						// all workers busy: wait until a worker finishes
						while (size == maxsize) {
							try {
								if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
									TRACE.debugT(
										SIGNATURE,
										PublicCategories.SERVICE_UTIL,
										"Broker find no workers; must wait ...");
								wait();
							} catch (InterruptedException e) {
								// ignore: wait interrupted
							} finally {
								if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
									TRACE.debugT(
										SIGNATURE,
										PublicCategories.SERVICE_UTIL,
										"Broker awaken by a worker");
							}
						}
						size++;
					}

					// initialize the job exception slot
					job.cause = null;
					// Set just before the spawn, so the lag includes any time spent waiting for a
					// free worker.
					timelag = (timelag + System.currentTimeMillis() - job.nextexec) >> 1;
					// if the job has been given a dispatcher, use it
					Worker worker = new Worker(job, true);
					// The job's own dispatcher, when set, overrides the broker's dispatcher for
					// both the worker and its timer.
					if (job.dispatcher != null) {
						job.dispatcher.start(worker);
					} else {
						dispatcher.start(worker);
					}
				} finally {
				}
			}

			Thread.currentThread().setName(oldname);

			return;
		}
	}

	/*
	 * A subordinate for the job broker. The broker spawns 
	 * workers to execute scheduled jobs.
	 */
	protected class Worker implements Runnable {
		private String name;
		private Job job;
		private Thread soul;
		private WorkerTimer timer;
		private boolean spawned;
		private long stime;

		public Worker(Job job, boolean spawned) {
			this.job = job;
			name = "@" + this.hashCode();

			// initialize the spawned variable (this flag is used
			// to distinguish spawned jobs added from the broker
			// and invoked jobs added from the user thread)
			this.spawned = spawned;

			// create a timer for the worker timelimit
			if (job.schedule.timelimit() > 0)
				timer = new WorkerTimer(this);
		}

		/*
		 * Performs the execution of the job and resubmits the job
		 * to the queue if a next scheduled execution date-time exists.
		 */
		public void run() {
			String SIGNATURE = "Worker.run()";

			soul = Thread.currentThread();
			stime = System.currentTimeMillis();

			try {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " invoking Job@" + job.hashCode());
				}

				// invoke
				try {
					job.onexec = true;
					if (timer != null)
						timer.activate();

					// Every catch below deactivates the timer and clears onexec, so a timer that
					// fires after the task ends never interrupts the thread.
					job.task.invoke();

					if (timer != null) {
						timer.deactivate();
					}
					job.onexec = false;
					job.lastexec = System.currentTimeMillis();
					job.recurrences++;

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " invoked the Job");
					}
				} catch (InterruptedException e) {
					if (timer != null) {
						timer.deactivate();
					}
					job.onexec = false;
					job.lastinterrupt = System.currentTimeMillis();

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " interrupted for the Job");
					}

					TRACE.catching(SIGNATURE, e);

					// Clears the thread's interrupt flag so the next job run on this pooled thread
					// does not start out interrupted.
					Thread.interrupted();
				} catch (RuntimeException e) {
					if (timer != null) {
						timer.deactivate();
					}
					job.onexec = false;
					if (TRACE.beLogged(Trace.SEVERITY_WARNING)) {
						TRACE.warningT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " received a runtime exception:" + e);
					}
					TRACE.catching(SIGNATURE, e);

					job.cause = e;
				} catch (TaskException e) {
					if (timer != null) {
						timer.deactivate();
					}
					job.onexec = false;
					if (TRACE.beLogged(Trace.SEVERITY_WARNING)) {
						TRACE.warningT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " received a task exception:" + e);
					}

					job.cause = e;
					// Rethrown so that the outer handler terminates and unschedules the job; a
					// RuntimeException, in contrast, keeps the job scheduled.
					throw e;
				} catch (Error e) {
					if (timer != null) {
						timer.deactivate();
					}
					job.onexec = false;
					if (TRACE.beLogged(Trace.SEVERITY_WARNING)) {
						TRACE.warningT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " received an error:" + e);
					}

					job.cause = e;
					throw e;
				}

				// get next schedule
				job.nextexec = job.schedule.next();
				if (job.nextexec > 0) {
					// put the job again in the job queue
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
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

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " requeued the Job");
					}
				} else {
					remove(job, true);
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(
							SIGNATURE,
							PublicCategories.SERVICE_UTIL,
							"Worker" + name + " completed the Job");
					}
				}
			} catch (TaskException e) {
				remove(job, false);
				if (TRACE.beLogged(Trace.SEVERITY_WARNING)) {
					TRACE.warningT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " a TaskException thrown from the Job");
				}
			} catch (Error e) {
				remove(job, false);
				TRACE.errorT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"Worker" + name + " an Error thrown from the Job");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			} finally {
				// update the broker pool
				if (spawned) {
					// Synchronized on the Broker object, the same monitor the broker waits on when
					// all workers are busy.
					synchronized (broker) {
						// The broker waits only when size has reached maxsize, so only the worker
						// that frees that slot has to notify it.
						if (size == maxsize) {
							broker.notify();
						}
						size--;
						long rtime = System.currentTimeMillis() - stime;
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
							TRACE.debugT(
								SIGNATURE,
								PublicCategories.SERVICE_UTIL,
								"Worker" + name + " spent time " + rtime);
						}
						threadtime += rtime;
					}
				}
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.SERVICE_UTIL,
						"Worker" + name + " terminated");
				}
			} // finally
		} // run()

		/*
		 * Makes the job onTerminate task to be invoked, marks the job terminated and,
		 * if the job did not complete normally, unschedules it.
		 */
		private void remove(Job job, boolean completed) {
			// update the job status
			job.task.onTerminate();
			// if termination is not completed, set the termination flag
			if (!job.isTerminated() || (completed && !job.isCompleted()))
				job.setTerminated(true, completed);
			// remove the job from the broker
			if (!completed)
				unschedule(job);
		}

	} // class Worker

	/*
	 * A timer that lets a worker determine if its job exceeds the
	 * maximum time allowed for execution. When the time limit expires
	 * while the timer is still active, the worker thread is interrupted
	 * and the task's onInterrupt() is called.
	 */
	protected class WorkerTimer implements Runnable {
		private Worker worker;
		private boolean mewaiting;
		private boolean active;

		public WorkerTimer(Worker worker) {
			this.worker = worker;
		}

		public synchronized void activate() {
			// activates the worker countdown
			active = true;
			if (worker.job.dispatcher != null) {
				worker.job.dispatcher.start(this);
			} else {
				dispatcher.start(this);
			}
		}

		public synchronized void deactivate() {
			// deactivates the worker countdown
			active = false;
			// Wakes the timer so its thread ends promptly instead of holding on for the full time
			// limit.
			if (mewaiting) {
				notify();
				mewaiting = false;
			}
		}

		public void run() {
			String SIGNATURE = "WorkerTimer.run()";

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"Timer" + worker.name + " running ...");
			}

			synchronized (this) {
				// The worker's run may end before this timer thread starts; the flag then already
				// reads false and the timer exits without waiting.
				if (active) {
					try {
						mewaiting = true;
						wait(worker.job.schedule.timelimit());
						mewaiting = false;

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
							TRACE.debugT(
								SIGNATURE,
								PublicCategories.SERVICE_UTIL,
								"Timer" + worker.name + " expired");
						}

						// Still active after the wait means the time limit passed, or the wait
						// ended early, while the task was still running.
						if (active) {
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
								TRACE.debugT(
									SIGNATURE,
									PublicCategories.SERVICE_UTIL,
									"Timer" + worker.name + " interrupting the worker ...");
							}
							worker.soul.interrupt();
							worker.job.task.onInterrupt();
						}
					} catch (InterruptedException e) {
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
							TRACE.debugT(
								SIGNATURE,
								PublicCategories.SERVICE_UTIL,
								"Timer" + worker.name + " catching an exception while waiting " + e);
						}
					}
				}
			}

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(
					SIGNATURE,
					PublicCategories.SERVICE_UTIL,
					"Timer" + worker.name + " terminated");
			}
		}
	}
} // class JobBroker
