package com.sap.aii.af.sdk.xi.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/***
 * XML marshalling framework scanning exception
 */
public class XMLScanException extends Exception
{
   /***********************************************************
    *****               Instance Variables                *****
    ***********************************************************
    */
    
    /***
     * wrapped exception
     */
    protected Throwable cause;

    
   /***********************************************************
    *****                C O N S T R U C T O R S          *****
    ***********************************************************
    */

    public XMLScanException ()
    {
    }

    public XMLScanException (String message)
    {
        super(message);
    }

    /**
     * Only this constructor sets cause; the others leave getCause() returning null.
     */
    public XMLScanException (String message, Throwable e)
    {
        super(message);
        this.cause = e;
    }


   /***********************************************************
    *****        P U B L I C   M E T H O D S               *****
    ***********************************************************
    */

    /***
     * Return any nested exception.
     */
    public Throwable getCause ()
    {
        // Overrides Throwable.getCause with the field set by the two-argument constructor.
        return cause;
    }
    
    /***
     * Print the complete stack trace.
     * If the exception has an internal exception, printStackTrace 
     * shows the originating stack trace.
     */
    public void printStackTrace ()
    {
        if ( cause == null )
        { 
            super.printStackTrace();
        }
        else
        {
            // With a cause, only this message and the cause's trace are printed, not this
            // exception's own trace. Locking System.err keeps the two parts together for other
            // callers that also lock it.
            synchronized ( System.err )
            {
                System.err.println(
                            super.getMessage()+"; nested exception caused by: ");
                cause.printStackTrace ();
            }
        }
    }

    
    /***
     * Print the complete stack trace.
     * If the exception has an internal exception, printStackTrace 
     * shows the originating stack trace.
     */
    public void printStackTrace (PrintWriter stream)
    {
        if ( cause == null )
        { 
            super.printStackTrace(stream);
        }
        else
        {
            // Same output as printStackTrace(), sent to the given stream.
            stream.println(super.getMessage()+"; nested exception caused by: ");
            cause.printStackTrace (stream);
        }
    }

    
    /***
     * Print the complete stack trace.
     * If the exception has an internal exception, printStackTrace 
     * shows the originating stack trace.
     */
    public void printStackTrace (PrintStream stream)
    {
        if ( cause == null )
        { 
            super.printStackTrace(stream);
        }
        else 
        {
            stream.println(super.getMessage()+"; nested exception caused by: ");
            cause.printStackTrace (stream);
        }
    }
    

    /***
     * Show the exception.
     * If the exception has an internal exception,  
     * shows internal exception as well.
     */
    public String toString ()
    {
        if ( cause == null )
        {
            return super.toString();
        }
        else
        {
            // Gives, for example, "com.sap.aii.af.sdk.xi.util.XMLScanException: msg; nested
            // exception caused by: java.io.IOException: x".
            return super.toString()+"; nested exception caused by: " + cause.toString();
        }
    }

}
