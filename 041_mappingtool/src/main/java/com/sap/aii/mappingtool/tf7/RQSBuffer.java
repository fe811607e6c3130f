package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mappingtool.tf3.RQBuffer;
import com.sap.aii.mappingtool.tf3.RQPtr;

/**
 * A value queue shared by the parser thread (adding) and the output thread (reading): both
 * synchronize on the synchro object, and a reader that finds the queue empty hands control to the
 * parser until a value arrives.
 */
public class RQSBuffer extends RQBuffer {
	/**
	 * Set by a reader that found the queue empty, and cleared by the add that wakes it.
	 */
	public boolean waiting = false;
	private SynchroObject sync;

	public RQSBuffer(SynchroObject _sync) {
		sync = _sync;
	}

	@Override
	public boolean add(Object _v) {
		boolean res;
		synchronized (sync) {
			res = super.add(_v);
			// Only a successful add wakes a waiting reader. The flag is cleared first, so later
			// adds do not notify again.
			if (res && waiting) {
				waiting = false;
				sync._notifyAll();
			}
		}
		return res;
	}

	@Override
	public RQPtr createPtr() {
		RQPtr ptr = new RQPtr(this) {
			@Override
			public Object get() {
				Object o;
				synchronized (sync) {
					// Reads under the same lock as add, so a read never overlaps an add.
					o = super.get();
				}
				return o;
			}
		};
		return ptr;
	}

	@Override
	public void gainValue() {
		// The flag is set before control passes to the parser, so the parser's next add wakes this
		// reader.
		waiting = true;
		sync.switchThread();
	}

	@Override
	protected void reportAdded(int _cnt) {
		// Passes the count of added values to the synchro object.
		sync.add(_cnt);
	}

	@Override
	protected void reportReduced(int _cnt) {
		sync.consume(_cnt);
	}
}
