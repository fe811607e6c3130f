package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.thread.ThreadPool;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Vector;

/**
 * A work list consists of a vector of work items that are launched in
 * sequence. The work list runs as a thread; each work item is executed via
 * the AWT event queue.
 */

public class WorkList extends Thread
{
	private static final Logger log =
		Logger.getLogger(WorkList.class.getName());

	private static final boolean DO_LOG = false;

	private Vector items;

	private boolean wasTerminated;

	public WorkList(Collection c)
	{
		items = new Vector(c);
	}

	public WorkList()
	{
		items = new Vector();
	}

	public WorkList addAllItems(Collection c)
	{
		items.addAll(c);

		return this;
	}

	public WorkList addItem(WorkItem item)
	{
		items.addElement(item);

		return this;
	}

	/**
	 * This method is given to a thread when starting the work list.
	 */
	public void run()
	{
		wasTerminated = false;

		// The size is read again on every pass, so items appended while the list is running are
		// still executed.
		for (int i = 0; i < items.size(); i++)
		{
			WorkItem item = (WorkItem) items.elementAt(i);

			while (true)
			{
				yield(); // give wait-for-event thread a chance to read
				// keyboard events

				String itemClassName = item.getClass().getName();
				if (DO_LOG)
				{
					log.debug("Starting work item of class "
						+ itemClassName + ".");
				}

				long delay = item.getDelay();
				try
				{
					// The wait happens on the list thread, and it is repeated before every
					// iteration of the same item.
					if (delay > 0)
					{
						sleep(delay);
					}
				}
				catch (InterruptedException e)
				{
					// An interrupted wait is ignored, and the item still runs afterwards.
					ExceptionUtil.handleIgnoredException(e);
				}

				try
				{
					// The item itself runs on the AWT event queue, not on this thread.
					ThreadPool.assureAWTEventQueueing(item, true);
				}
				catch (InterruptedException e)
				{
					log.error(
						"IBF.lib_gui.005271",
						"Interruption in run() method of work list.", e);
				}
				catch (InvocationTargetException e)
				{
					log.error(
						"IBF.lib_gui.005272",
						"Exception in run() method of work list.", e);
				}
				if (DO_LOG)
				{
					log.debug("Ending work item of class "
						+ itemClassName + ".");
				}

				// The next action is read after the item has run, so the item can decide during
				// run() whether to repeat or stop.
				switch (item.getNextAction())
				{
					case WorkItem.NEXT_ITEM :
						break;

					case WorkItem.TERMINATE_LIST :
						wasTerminated = true;
						// This is the only path that sets wasTerminated; running through all items
						// leaves it false.
						return;

					default :
						// run the same work item again
						continue;
				}
				// This leaves the retry loop so that the for loop moves to the next item.
				break;
			}
		}
	}

	public boolean wasTerminated()
	{
		return wasTerminated;
	}
}
