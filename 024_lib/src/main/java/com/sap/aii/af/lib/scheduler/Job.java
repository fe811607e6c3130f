package com.sap.aii.af.lib.scheduler;

import java.util.Comparator;

/**
 * Symbolizes a Job that can be scheduled with the JobBroker.
 * 
 * 
 */
public class Job {

	protected String name;

	protected int recurrences; // no of times the job has executed

	protected long currentexec;

	protected long lastexec;

	protected long nextexec;

	protected long lastinterrupt;

	protected boolean terminated;

	protected boolean completed; // set to true when job completes
								 // properly 

	protected boolean onexec; // for blocking

	protected Throwable cause;

	protected Task task;

	protected Schedule schedule;

	protected JobBroker broker;

	protected ThreadDispatcher dispatcher;

	private long nonce; // job sequencing id

	private static long nextNonce = 0L;

	/**
	 * Order by next execution time, with the nonce as tie-break. Two distinct jobs therefore never
	 * compare equal, and sorted sets keep both.
	 */
	protected static Comparator comparatorByTime = new Comparator() {
		public int compare(Object o1, Object o2) {
			if (((Job) o1).nextexec > ((Job) o2).nextexec)
				return 2;
			else if (((Job) o1).nextexec < ((Job) o2).nextexec)
				return -2;

			return comparatorByObject.compare(o1, o2);
		}
	};

	/**
	 * Case-insensitive order by the task's toString, with the nonce as tie-break.
	 */
	protected static Comparator comparatorByTask = new Comparator() {
		public int compare(Object o1, Object o2) {
			int ndiff = ((Job) o1).task.toString().compareToIgnoreCase(
					((Job) o2).task.toString());
			if (ndiff != 0)
				return ndiff;

			return comparatorByObject.compare(o1, o2);
		}
	};

	/**
	 * Every Job gets its own nonce, so only a job compared with itself returns 0.
	 */
	private static Comparator comparatorByObject = new Comparator() {
		public int compare(Object o1, Object o2) {
			if (((Job) o1).nonce > ((Job) o2).nonce)
				return 1;
			else if (((Job) o1).nonce < ((Job) o2).nonce)
				return -1;

			return 0;
		}
	};

	public Job(Task task, Schedule schedule) {
		this(task, schedule, null);
	}

	public Job(Task task, Schedule schedule, ThreadDispatcher dispatcher) {
		this(task, schedule, dispatcher, null);
	}

	public Job(Task task, Schedule schedule, ThreadDispatcher dispatcher,
			String name) {
		this.task = task;
		this.schedule = schedule;
		this.dispatcher = dispatcher;
		this.name = name;

		// Obtain the nonce atomically
		synchronized (Job.class) {
			nonce = nextNonce++;
		}
	}

	// ================ information methods ========================

	public String getName() {
		return name;
	}

	public long getLastExecution() {
		return lastexec;
	}

	public long getNextExecution() {
		return nextexec;
	}

	public long getLastInterruption() {
		return lastinterrupt;
	}

	public boolean isOnExecution() {
		return onexec;
	}

	public boolean isScheduled() {
		// A job counts as scheduled exactly while a broker reference is set.
		return broker != null;
	}

	public synchronized boolean isCompleted() {
		return completed;
	}

	public synchronized boolean isTerminated() {
		return terminated;
	}

	/**
	 * Sets this job to a scheduling terminated state. The broker is told
	 * about the termination if the job is scheduled.
	 */
	public void setTerminated(boolean terminated) {
		setTerminated(terminated, false);
	}

	/**
	 * Sets the terminated state and, when terminating, whether the job
	 * completed. The broker is only told if the job was not already completed.
	 */
	public void setTerminated(boolean terminated, boolean completed) {
		boolean wasCompleted = false;

		synchronized (this) {
			// The old completed flag is read under the same lock as the update. A job that was
			// already completed is then not reported to the broker a second time.
			wasCompleted = this.completed;

			this.terminated = terminated;
			// Clearing terminated always clears completed as well.
			if (terminated == false)
				this.completed = false;
			else
				this.completed = completed;
		}

		// The broker is called outside the job's lock.
		if (broker != null && terminated && !wasCompleted)
			broker.terminate(this, completed);
	}

	public int getRecurrences() {
		return recurrences;
	}

	public Task getTask() {
		return task;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public Throwable getError() {
		return cause;
	}
	
	public long getTimeTakenForCurrentJob() {
		return (lastexec - currentexec);
	}
	
	public String getReadableSchedule() {
		
		// SimpleSchedule is checked before MonitorSchedule. Any other schedule falls back to
		// toString.
		if(this.schedule instanceof SimpleSchedule)
			return ((SimpleSchedule)schedule).getReadableSchedule();
		else
			if(this.schedule instanceof MonitorSchedule)
				return ((MonitorSchedule)schedule).getReadableSchedule();
		
		return this.schedule.toString();
	}

	public String toString() {
		return super.toString() + "[" + name + "," + task + "]";
	}
}
