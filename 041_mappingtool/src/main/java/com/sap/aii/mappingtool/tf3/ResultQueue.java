/*
 * Holds one reader's view of a value buffer. Writers append values and context markers through
 * addResult and addContextChange, and the reader walks them with getResult and popResult through
 * its own pointer into the RQSBuffer, so several queues can share one buffer. Once getResult
 * returns STOPRES the queue stays blocked, answering STOPRES without moving. purge empties the
 * buffer and drops appends until reset is called.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class ResultQueue implements Comparable {
	public String fullName = "";
	protected RQSBuffer queue;
	protected boolean halted = false;
	public static final String CONTEXTRES = "mt%CONTEXT%";
	public static final String STOPRES = "mt%STOP%";
	private String stopMarker = "";
	private String lastRes;
	private boolean blocked = false;
	private int id = 0;
	private String cc;
	private int memoryUsage = 0;
	private Integer hash;
	private RQPtr ptr;
	public static final String END_MARKER = "";

	public ResultQueue(String _stopMarker, String _fullName, RQSBuffer _queue) {
		stopMarker = _stopMarker;
		fullName = _fullName;
		// The identity-based hash is captured once, so compareTo gives a stable order; two queues
		// can still have equal hashes and compare as 0.
		hash = new Integer(hashCode());
		setQueue(_queue);
	}

	public ResultQueue(String _stopMarker, SynchroObject _synchro, String _fullName) {
		this(_stopMarker, _fullName, new RQSBuffer(_synchro));
	}

	public void addContextChange(String context) {
		String res;
		// A context equal to this queue's stop marker or to the empty END_MARKER ends the queue
		// with STOPRES; any other context becomes a CONTEXTRES separator.
		if ((context.equals(stopMarker)) || (context.equals(END_MARKER))) {
			res = STOPRES;
		} else {
			res = CONTEXTRES;
		}
		addResult(res);
	}

	public void addResult(String res) {
		if (halted || blocked) {
			return;
		}
		queue.add(res);
	}

	public int compareTo(Object obj) {
		Integer ao;
		if (obj instanceof ResultQueue) {
			ao = ((ResultQueue)obj).hash;
		} else  {
			ao = new Integer(obj.hashCode());
		}
		return hash.compareTo(ao);
	}

	public int getId() {
		return id;
	}

	public void setId(int _id) {
		id = _id;
	}

	public int getMemoryUsage() {
		return memoryUsage;
	}

	public RQSBuffer getQueue() {
		return queue;
	}

	public String getResult() {
		if (blocked) {
			return STOPRES;
		}
		lastRes = (String)ptr.get();
		// The test is by reference, so it matches only the STOPRES constant itself; after that,
		// reads return STOPRES without touching the pointer and popResult does nothing.
		if (lastRes == STOPRES) {
			blocked = true;
		}
		return lastRes;
	}

	public boolean isHalted() {
		return halted;
	}

	public void popResult() {
		if (blocked) {
			return;
		}
		ptr.next();
	}

	synchronized public void purge() {
		if (queue.waiting) {
			throw new BaseRuntimeException("Trying to purge values that are in use." + fullName);
		}
		queue.reset();
		halted = true;
	}

	public void reset() {
		halted = false;
	}

	public void setCC(String _cc) {
		cc = _cc;
	}

	private void setQueue(RQSBuffer _queue) {
		queue = _queue;
		ptr = queue.newPtr();
	}

	public String toString() {
		return "[ResQueue " + fullName + ", " + cc + "]\n" + queue.toString();
	}
}
