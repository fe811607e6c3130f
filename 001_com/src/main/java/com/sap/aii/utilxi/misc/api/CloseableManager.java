package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.functor.api.IAddable;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Collects Closeables and closes them together; null registrations are ignored.
 */
public final class CloseableManager implements Closeable, IAddable<Closeable> {
	
	private final List<Closeable> _closeables;
	
	private CloseableManager() {		
		_closeables = new ArrayList<Closeable>();		
	}
	
	public static CloseableManager createInstance() {
		return new CloseableManager();
	}
	
	/**
	 * Registers a closeable to be closed by {@link #close()}; null is ignored.
	 */
	public void add(Closeable pValue) {
		if (pValue != null) {
			this._closeables.add(pValue);
		}
	}
	
	/**
	 * Closes all registered closeables in reverse order of registration.
	 */
	@Override
	public void close() {
		// Walks backwards so that resources close in reverse order of registration, the last one
		// opened being closed first.
		for (ListIterator<Closeable> it = this._closeables.listIterator(_closeables.size());it.hasPrevious();) {
			final Closeable closeable = it.previous();
			// Closes each entry through SafeCloseUtil.close; the list is not cleared, so calling
			// close again closes every entry again.
			SafeCloseUtil.close(closeable);
		}
	}
	
	

}
