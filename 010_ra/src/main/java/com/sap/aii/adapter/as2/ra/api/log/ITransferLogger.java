/*
 * Callback for reporting transfer state, transfer errors, message info and warnings, plus start
 * and finish events with a duration.
 */
package com.sap.aii.adapter.as2.ra.api.log;

public interface ITransferLogger {
	
	void reportTransferState(String message, Object[] params);
	
	void reportTransferStateError(String message, Object[] params);
	
	void reportMessageInfo(String message, Object[] params);
	
	void reportMessageWarning(String message, Object[] params);

	/**
	 * The one-argument forms delegate with an empty params array, never null; only state and info
	 * have such forms.
	 */
	default void reportTransferState(String message) {
		reportTransferState(message, new Object[0]);
	}

	default void reportMessageInfo(String message) {
		reportMessageInfo(message, new Object[0]);
	}

	void transferStarted();

	void transferFinished(long duration);

}
