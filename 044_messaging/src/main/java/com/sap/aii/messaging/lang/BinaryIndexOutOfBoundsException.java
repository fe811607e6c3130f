package com.sap.aii.messaging.lang;

/**
 * <code>IndexOutOfBoundsException</code> is thrown when a binary method
 * detect an index that is out of range (less than zero
 * or too large).
 *
 */
public class BinaryIndexOutOfBoundsException extends IndexOutOfBoundsException {

    /**
     * Constructs an <code>BinaryIndexOutOfBoundsException</code> with no
     * detail message.
     */
    public BinaryIndexOutOfBoundsException () {
    }

    /**
     * Constructs an <code>BinaryIndexOutOfBoundsException</code>
     * with the specified detail message.
     *
     * @param   s   the detail message.
     */
    public BinaryIndexOutOfBoundsException (String s) {
    	super (s);
	}

    /**
     * Constructs a new <code>BinaryIndexOutOfBoundsException</code>
     * class with an argument indicating the illegal index.
     *
     * @param   index   the illegal index.
     */
    public BinaryIndexOutOfBoundsException (int index) {
        // For example, index -1 gives "Binary index out of range: -1".
        super("Binary index out of range: "+index);
    }
    
}
