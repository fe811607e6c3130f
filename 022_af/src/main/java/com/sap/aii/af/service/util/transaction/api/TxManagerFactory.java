package com.sap.aii.af.service.util.transaction.api;

import com.sap.aii.af.service.util.transaction.impl.JTATxManagerImpl;

/**
 * Factory for transaction managers.
 */
public class TxManagerFactory {
	/**
	 * Eagerly created; the private constructor keeps this the only factory.
	 */
	private static final TxManagerFactory INSTANCE = new TxManagerFactory();

	private TxManagerFactory() {
	}

	public static TxManagerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Get an available TxManager instance.
	 * 
	 * @throws TxManagerException
	 * @return TxManager
	 */
	public TxManager getTxManager() throws TxManagerException {
		// Returns whatever instance startService registered, so this is null before the service
		// starts or after it stops, and no exception is thrown for that.
		return JTATxManagerImpl.getInstance();
	}
}
