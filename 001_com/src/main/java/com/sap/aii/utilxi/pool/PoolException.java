package com.sap.aii.utilxi.pool;

/**
 * This class can be used for any exception thrown by a pool or which has a
 * reason in a pool. To differentiate this kind of
 * <code>PoolException</code>s the class itself may be used:
 *
 * <pre class="prettyprint">
 * 
 * &#064;Any
 * public void write() throws PoolException {
 * 	try {
 * 		// something
 * 	} catch (SomeRandomException ex) {
 * 		throw new PoolException(ex);
 * 	}
 * }
 * 
 * 
 * &#064;Any
 * public void read() {
 * 	try {
 * 		read(write());
 * 	} catch (PoolException ex) {
 * 		// do something special...
 * 	}
 * }
 *
 *
 * </pre>
 */
public class PoolException extends Exception {
	/**
	 * Holds the wrapped cause that is returned by getException.
	 */
	private static final long serialVersionUID = 2346L;

	/**
	 * This exception is thrown by the corresponding factory and contains this
	 * Exception. The class <code>PoolException</code> has to fill, because
	 * checked and unchecked exceptions must not mixed in one method. So the
	 * factory encapsulates the random implementation.
	 */
	private final Exception exception;

	/**
	 * The constructor is package-private, so only subclasses in this package can create a
	 * PoolException; it keeps the cause in its own field and does not pass it to the Exception
	 * super constructor.
	 */
	PoolException(final Exception exception) {
		this.exception = exception;
	}

	public final Exception getException() {
		return exception;
	}


}
