package com.sap.aii.af.service.event.impl.worker.async;

/**
 * Delivers one asynchronous event to its receivers.
 */
public interface AsyncWorker
{
	/**
	 * Unlike SyncWorker, no answers come back and no checked exception is declared.
	 */
	public void startWork();
}
