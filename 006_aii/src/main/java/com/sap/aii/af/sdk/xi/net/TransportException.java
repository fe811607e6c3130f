/*
 * Exception for transport failures; the category/id/text constructors build the message as those
 * three joined by spaces, so "A", "12", "failed" gives "A 12 failed", and also keep them in public
 * fields, which stay null when the other constructors are used.
 */
package com.sap.aii.af.sdk.xi.net;

public class TransportException extends Exception 
{
    public TransportException() 
    {
        super();
    }
    
    public TransportException(String message) 
    {
        super(message);
    }
    
    public TransportException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TransportException(String category, String id, String text) 
    {
        super(category + " " + id +" "+ text);
        this.category = category;
        this.id = id;
        this.text = text;
    }

    public TransportException(String category, String id, String text, TransportMessage transportMessage) 
    {
        super(category + " " + id +" "+ text);
        this.category = category;
        this.id = id;
        this.text = text;
        this.transportMessage = transportMessage;
    }

    public String category;
    public String id;
    public String text;
    public TransportMessage transportMessage;
}
