/*
 * Checked exception carrying only a message and a cause.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

public class ReceiptException extends Exception {
	private static final long serialVersionUID = -1546477510429083707L;
	public ReceiptException(String msg, Throwable e) {
      super(msg,e);
    }

  } //end of class
