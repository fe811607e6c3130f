package com.sap.aii.af.lib.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Base class for chained runtime exceptions.
 *
 */
public class ChainedRuntimeException extends RuntimeException implements Serializable
{
    /** Error message describing this exception. */
    private String message_;
    /** Exception or error that caused this exception to be thrown. */
    private Throwable cause_;
    
    /**
     * Constructor.
     */
    public ChainedRuntimeException()
    {
    }

    /**
     * Constructor.
     * @param message the exception's error message
     */
    public ChainedRuntimeException(String message)
    {
        // The superclass constructor is not given the message, so only getMessage() returns it.
        this.message_ = message;
    }

    /**
     * Constructor with message and a reference to an exception
     * that caused this exception to be thrown.
     * @param message the exception's error message
     * @param cause the exception or error that caused this <code>RuntimeException</code>
     * to be thrown
     */
    public ChainedRuntimeException(String message, Throwable cause)
    {
        this.message_ = message;
        this.cause_ = cause;
    }

    /**
     * Get a throwable that caused this exception.
     *
     * @return a throwable that caused this exception
     */
    public Throwable getCause()
    {
        // Null when no cause was given; only the two-argument constructor sets it.
        return cause_;
    }
    
    /**
     * Print the stack backtrace of this <code>Exception</code>
     * to the standard error stream.
     * Print the <code>cause</code> stack backtrace.
     */
    public void printStackTrace() 
    {
        // The cause's own trace is appended after this one, with a "Caused by:" line between them.
        super.printStackTrace();
        if (cause_ != null) 
        {
            System.err.println("Caused by:");
            cause_.printStackTrace();
        }
    }

    /**
     * Print the stack backtrace of this <code>Exception</code>
     * to the specified print stream.
     *
     * @param ps    <code>PrintStream</code> to use for output
     */
    public void printStackTrace(PrintStream ps) 
    {
        super.printStackTrace(ps);
        if (cause_ != null) 
        {
            ps.println("Caused by:");
            cause_.printStackTrace(ps);
        }
    }

    /**
     * Print the stack backtrace of this Exception to the specified print writer.
     *
     * @param pw PrintWriter to use for output.
     */
    public void printStackTrace(PrintWriter pw) 
    {
        super.printStackTrace(pw);
        if (cause_ != null) 
        {
            pw.println("Caused by:");
            cause_.printStackTrace(pw);
        }
    }
    
    /**
     * Get the error message of this exception
     *
     * @return the error message
     */
    public String getMessage()
    {
        if (cause_ == null)
        {
            // May be null, in which case toString uses the RuntimeException form.
            return message_;
        }
        else
        {
            //extract the package name that the cause comes from
            String packageName = cause_.getClass().getPackage().getName();
            //extract the name of the class that is the cause
            String className = cause_.getClass().getName();
            //extract the error message produced by the cause
            String causeMsg = cause_.getMessage();
            if (causeMsg != null  &&  causeMsg.length() > 0)
            {
                int dotPos = -1;
                //if the class is from java or com.sap package,
                //the package name should NOT appear in the final
                //error message
                if (packageName.startsWith("java.")  ||  packageName.startsWith("com.sap."))
                {
                    //extract just the name of the class that is the cause
                    if ((dotPos = className.lastIndexOf('.')) > -1)
                    {
                        // Example: a com.sap.foo.Bar cause becomes "Bar"; other packages keep the
                        // full name.
                        className = className.substring(dotPos+1);
                    }
                }
                // Example: message "m" with cause IllegalStateException("s") gives "m:
                // IllegalStateException: s".
                return message_ + ": " + className + ": " + causeMsg;
            }
            else
            {
                // Used when the cause has no message or an empty one.
                return message_ + ": " + className;
            }
        }
    }
    
    /**
     * Returns a short description of this exception.
     */
    public String toString() 
    {
        String message = getMessage();
        // Uses the runtime class name, so subclasses show their own name.
        return (message == null) ? super.toString() : getClass().getName() + ": " + message;
    }
}
