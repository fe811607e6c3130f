package com.sap.aii.utilxi.swing.toolkit;

/**
 * A work item is a Runnable ({@link java.lang.Runnable}) that is executed as
 * part of a {@link WorkList}. It defines a delay before its execution and the
 * action to take after its execution.
 */
public abstract class WorkItem implements Runnable
{
	/**
	 * Signals that after the execution of this work item the next work item
	 * should be executed.
	 */
	public final static short NEXT_ITEM = 0;

	/**
	 * Signals that after the execution of this work item the same work item
	 * should be executed again.
	 */
	public final static short NEXT_ITERATION = 1;

	/**
	 * Signals that after the execution of this work item the work list
	 * terminates.
	 */
	public final static short TERMINATE_LIST = (short) -1;

	/**
	 * Milliseconds the list waits before each run of this item. Zero or a negative value means no
	 * wait.
	 */
	private long delay;

	/**
	 * Items that never call setNextAction let the list move on to the next item.
	 */
	private short nextAction = NEXT_ITEM;

	public WorkItem()
	{
		this.delay = 0;
	}

	public WorkItem(long delay)
	{
		this.delay = delay;
	}

	/**
	 * Any value other than NEXT_ITEM or TERMINATE_LIST makes the list run this item again, not
	 * only NEXT_ITERATION.
	 */
	public void setNextAction(short nextAction)
	{
		this.nextAction = nextAction;
	}

	public short getNextAction()
	{
		return nextAction;
	}

	public long getDelay()
	{
		return delay;
	}

	public abstract void run();
}
