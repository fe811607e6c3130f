/*
 * Checked exception that keeps an optional nested cause in its own field and, when one is set,
 * appends it to toString and prints its stack trace after a message line.
 */
package com.sap.aii.af.sdk.xi.adapter.trans;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TransformException extends Exception {
	protected Throwable cause;

	public TransformException() {
		super();
	}

	public TransformException(String errorText) {
		super(errorText);
	}

	/**
	 * Only this constructor sets cause; the others leave it null, so getCause returns null for
	 * them.
	 */
	public TransformException(String errorText, Throwable cause) {
		super(errorText);
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}

	public void printStackTrace() {
		if (cause == null) {
			super.printStackTrace();
		} else {
			// Locking System.err keeps the header line and the cause's trace from interleaving
			// with other output that also locks System.err.
			synchronized (System.err) {
				System.err.println(super.getMessage()
						+ "; nested exception caused by: ");
				cause.printStackTrace();
			}
		}
	}

	public void printStackTrace(PrintWriter s) {
		if (cause == null) {
			super.printStackTrace(s);
		} else {
			s.println(super.getMessage() + "; nested exception caused by: ");
			cause.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintStream s) {
		if (cause == null) {
			super.printStackTrace(s);
		} else {
			s.println(super.getMessage() + "; nested exception caused by: ");
			cause.printStackTrace(s);
		}
	}

	public String toString() {
		if (cause == null) {
			return super.toString();
		} else {
			// For example, a cause yields this exception's own text, then "; nested exception
			// caused by: ", then the cause's toString.
			return super.toString() + "; nested exception caused by: "
					+ cause.toString();
		}
	}

}
