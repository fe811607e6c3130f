package com.sap.aii.adapter.rest.ejb.common.logging.facade;

/**
 * Base interface for reporting audit log messages.
 * 
 * Implementing interfaces should define the label for the message.
 */
public interface Audit {
}
