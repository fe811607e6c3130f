package com.sap.aii.af.service.util.transaction.api;

import com.sap.aii.af.service.util.transaction.impl.SAPTxManagerImpl;

/**
 * Factory for transaction managers.
 */
public class TxManagerFactory {
	/**
	 * Eagerly created; the private constructor keeps this the only factory.
	 */
	private static final TxManagerFactory INSTANCE = new TxManagerFactory();

	/**
	 * The transaction manager on the server's transaction API; no service start is needed for it.
	 */
	private static final TxManager TX_MANAGER = new SAPTxManagerImpl();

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
		return TX_MANAGER;
	}
}
