/*
 * Checked exception for a failed transformation that also keeps its text and optional cause in
 * public fields; toString returns only that text, which is null after the no-argument constructor.
 */
package com.sap.aii.adapter.jdbc.trans;

/**
 * This class represents an exception while a transformation.
 */
public class TransformException extends Exception {
	public String errorText;
	public Throwable throwable;

	public TransformException() {
		super();
	}

	public TransformException(String errorText) {
		super(errorText);
		this.errorText =errorText;
	}

	public TransformException(String errorText, Throwable e) {
		super(errorText);
		this.errorText =errorText;
		throwable=e;
	}

	public String toString() {
		return errorText;
	}
}
