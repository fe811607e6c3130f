package com.sap.aii.af.lib.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Base class for chained exceptions.
 *
 */
public class ChainedException extends Exception implements Serializable
{
    /**
     * Kept in its own field; the message passed to the superclass constructor is never set.
     */
    private String message_;
    private Throwable cause_;
    
    /**
     * Constructor.
     */
    public ChainedException()
    {
    }

    /**
     * Constructor.
     * @param message the exception's error message
     */
    public ChainedException(String message)
    {
        this.message_ = message;
    }

    /**
     * Constructor with message and a reference to an exception
     * that caused this exception to be thrown.
     * @param message the exception's error message
     * @param cause the exception or error that caused this exception
     * to be thrown
     */
    public ChainedException(String message, Throwable cause)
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
        // Null when no cause was given; there is no initCause path that fills this field.
        return cause_;
    }
    
    /**
     * Print the stack backtrace of this <code>Exception</code>
     * to the standard error stream.
     * Print the <code>cause</code> stack backtrace.
     */
    public void printStackTrace() 
    {
        // Prints the cause itself after this trace, with a "Caused by:" header.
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
        // Without a cause the message may be null, and toString then falls back to the superclass
        // form.
        if (cause_ == null)
        {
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
                        // Example: a java.io.IOException cause gives "IOException"; classes in
                        // other packages keep their full name.
                        className = className.substring(dotPos+1);
                    }
                }
                // Example: message "load failed" with cause FileNotFoundException("x") gives "load
                // failed: FileNotFoundException: x".
                return message_ + ": " + className + ": " + causeMsg;
            }
            else
            {
                // A null or empty cause message leaves only the class name after the colon.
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
        // getClass() gives the runtime subclass name, not ChainedException.
        return (message == null) ? super.toString() : getClass().getName() + ": " + message;
    }
}
