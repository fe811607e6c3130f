package com.sap.aii.af.lib.ra.cci;

import javax.resource.ResourceException;

/**
 * Exception used by adapters to report application-level errors.
 * <p>
 * A nested exception is attached with setLinkedException (see ResourceException).
 */
public class XIAdapterException extends ResourceException
{
	public static final String	VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_05_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/ra/cci/XIAdapterException.java#1 $";

    /**
     * Constructs a new instance with the specified detail message.
     *
     * @param errorText the detail message 
     */
    public XIAdapterException(String errorText)
    {
        super(errorText);
    }

    /**
     * Constructs a new instance with an empty detail message and the specified 
     * nested exception. 
     *
     * @param nestedException the nested exception
     */
    public XIAdapterException(Exception nestedException)
    {
        // An empty message rather than null, so the detail text comes only from the linked
        // exception.
        super("");
        // The cause goes through the linked exception of ResourceException, not a constructor
        // cause argument.
        setLinkedException(nestedException);
    }

    /**
     * Constructs a new instance with the specified detail message and nested exception. 
     *
     * @param errorText the detail message 
     * @param nestedException the nested exception
     */
    public XIAdapterException(String errorText, Exception nestedException)
    {
        super(errorText);
        setLinkedException(nestedException);
    }

}
