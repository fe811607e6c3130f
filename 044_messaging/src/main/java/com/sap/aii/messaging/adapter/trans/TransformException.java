package com.sap.aii.messaging.adapter.trans;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A <code>com.sap.aii.messaging.adapter.trans.TransformException</code> is thrown if an unexpected exception occurs inside
 * a Transformer.
 */
public class TransformException extends Exception {
 
    /**
     * Kept in its own field, so getCause returns only what the two-argument constructor stored,
     * never a cause set through initCause.
     */
    protected Throwable cause;

	//***** Constructor *****

	/**
	 * Creates a new TransformException exception.
	 */
    public TransformException () {
		super ();
	}

	/**
	 * Creates a new TransformException exception with a report message.
	 *
	 * @param	errorText	a report message.
	 */
	public TransformException(String errorText) {
		super(errorText);
	}

	/**
	 * Creates a new TransformException exception with a report message
     * and a nested Throwable.
	 *
	 * @param	errorText	a report message.
	 * @param	cause	the nested Throwable.
	 */
    public TransformException (String errorText, Throwable cause) {
		super (errorText);
        // Only this constructor sets the cause; all other constructors leave it null.
        this.cause = cause;
	}


	//***** Helper methods *****
    
    /**
     * Returns the nested Throwable, or <code>null</code> if there is none.
     */
    public Throwable getCause () {
		return cause;
	}

    /**
     * Print the composite message to <code>System.err</code>.
     */
    public void printStackTrace () {
    	if (cause == null) {
            super.printStackTrace ();
        }
        else {
            // Locking System.err keeps the header line and the nested trace together when several
            // threads print at once.
            synchronized (System.err) {
                System.err.println (super.getMessage() + "; nested exception caused by: ");
                cause.printStackTrace ();
            }
        }
    }

    /**
     * Print the composite message and the embedded stack trace to the
     * specified writer <code>s</code>.
     *
     * @param s the writer to write the message to.
     */
    public void printStackTrace (PrintWriter s) {
    	if (cause == null) {
            super.printStackTrace (s);
        } else {
            s.println (super.getMessage() + "; nested exception caused by: ");
            cause.printStackTrace (s);
        }
    }


	/**
	 * Print the composite message and the embedded stack trace to the
	 * specified stream <code>s</code>.
	 *
	 * @param s the stream to write the message to.
	 */
    public void printStackTrace (PrintStream s) {
		if (cause == null) {
			super.printStackTrace (s);
		}
		else {
			s.println (super.getMessage() + "; nested exception caused by: ");
			cause.printStackTrace (s);
		}
	}

    /**
     * Return a string describing this exception.
     *
     * @return a string describing this exception
     */
    public String toString () { 
        String thisStr = super.toString();
		// Without a cause this is the plain Throwable text, e.g. "TransformException: msg".
		if (cause == null) return thisStr;

        // with nested exception
        StringBuffer str = new StringBuffer();
        str.append (thisStr).append ("; nested exception caused by: ").append (cause.toString());

        return str.toString();
    }

}
