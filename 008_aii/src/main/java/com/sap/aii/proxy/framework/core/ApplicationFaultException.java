package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

/***
 * Thrown for application faults in the proxy runtime.
 */
public class ApplicationFaultException extends FaultException
{
    /**
     * Used to identify the class matching this serialized instance
     */
    private static final long serialVersionUID = 2009092002L;


    private static final String APPLICATION_FAULT_TAG = "Application fault";

    /**
     * Only this constructor is protected, for subclasses. The others are package-private, so only
     * this package creates the exception directly.
     */
    protected ApplicationFaultException()
    {
        super();
    }

	ApplicationFaultException(Throwable rootCause)
    {
		super(rootCause);
	}

	ApplicationFaultException(String msg)
    {
		super(msg);
	}

	ApplicationFaultException(String msg, Throwable rootCause)
    {
		super(msg, rootCause);
	}

	ApplicationFaultException(BabelMessage babelMessage)
    {
		super(babelMessage);
	}

	ApplicationFaultException(BabelMessage babelMessage, Throwable rootCause)
    {
		super(babelMessage, rootCause);
	}

	/**
	 * Combines the local message with the rendered fault, the local message first; either part is
	 * left out when null.
	 */
	public String getMessage()
    {
		// The two parts are joined with no separator. With neither part present, the result is an
		// empty string, never null.
		StringBuffer buffer = new StringBuffer();

        // Apply the local exception message
		String msg = super.getMessage();
        if (msg != null)
            buffer.append(msg);

        // Apply the fault message
        if (super.fault != null)
        {
            String xml = null;

            // Catch any error raised while rendering the fault
            try {
                // A BaseType fault is rendered as XML under the application fault tag; any other
                // fault is cast to String, so a fault of another type ends in the catch below.
                xml = (super.fault instanceof BaseType)? ((BaseType)super.fault).toXml(APPLICATION_FAULT_TAG, null) : (String)(Object)super.fault;
            
            } catch (Exception e) {
                // A rendering failure becomes part of the message so that getMessage itself never
                // throws from here.
                xml = "(Exception occurred when rendering fault: " + e.getMessage() + ")";
            }
            // When the rendering returns null, StringBuffer appends the text "null".
            buffer.append(xml);
        }
		return new String(buffer);
	}
}
