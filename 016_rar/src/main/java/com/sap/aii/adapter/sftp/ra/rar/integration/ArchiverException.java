/*
 * Checked exception that keeps its cause in its own field, so getCause returns null unless the
 * message-and-Throwable constructor was used.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

public class ArchiverException extends Exception {

	private static final long serialVersionUID = 581947005881394191L;

	private Throwable cause = null;

	public ArchiverException() {
		}

	public ArchiverException(String s)
		{
		super(s);
		}

	public ArchiverException(String s, Throwable e)
		{
		super(s);
		cause = e;
	    }

	@Override
	public Throwable getCause()
		{
		return cause;
		}

}
