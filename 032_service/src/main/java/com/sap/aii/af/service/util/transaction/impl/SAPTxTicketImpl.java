/*
 * Holds the TransactionTicket from com.sap.transaction.TxManager.required() so that
 * SAPTxManagerImpl can later leave that transaction level.
 */
package com.sap.aii.af.service.util.transaction.impl;

import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.transaction.TransactionTicket;

/**
 * SAP TransactionTicket wrapper
 */
public class SAPTxTicketImpl implements TxTicket {
	private TransactionTicket ticket_;
	
	protected SAPTxTicketImpl(TransactionTicket ticket) {
		ticket_ = ticket;
	}
	
	protected TransactionTicket getTicket() {
		return ticket_;
	}
}
