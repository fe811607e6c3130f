package com.sap.aii.af.sdk.xi.lang;

/**
 * Binary index runtime exception. Thrown when an index is out of range for a binary object.
 */

public class BinaryIndexOutOfBoundsException extends IndexOutOfBoundsException {
	
	public BinaryIndexOutOfBoundsException() {
		
	}	
	
	public BinaryIndexOutOfBoundsException(String s) {
		super(s);
	}	
	
	/**
	 * The index is put into the message, e.g. 7 gives "Binary index out of range: 7".
	 */
	public BinaryIndexOutOfBoundsException(int index) {
		super("Binary index out of range: " + index);
	}
}
