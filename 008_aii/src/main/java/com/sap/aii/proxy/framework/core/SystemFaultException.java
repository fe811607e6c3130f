package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

/**
 * This class represents a system fault exception.
 */
public abstract class SystemFaultException
    extends FaultException
{
    private static final long serialVersionUID = 20100902L;

    /**
     * Used as the root element name for the payload XML.
     */
    private static final String SYSTEM_FAULT_TAG = "System fault";
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException()
    {}
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException(Throwable rootCause)
    {
        super(rootCause);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException(String msg)
    {
        super(msg);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException(String msg, Throwable rootCause)
    {
        super(msg,rootCause);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException(BabelMessage babelMessage)
    {
        super(babelMessage);
    }
    
    /**
     * Initiates a new instance of this class.
     */
    SystemFaultException(BabelMessage babelMessage, Throwable rootCause)
    {
        super(babelMessage,rootCause);
    }
    
    /**
     * Provides the message that this exception carries plus the system fault payload as XML,
     * if a payload is available. 
     * 
     * @return message of the super class including the system fault payload as XML, or the empty string if neither exists.
     */
    public final String getMessage()
    {
        // Never returns null; with no message and no fault the result is "".
        StringBuffer buf = new StringBuffer();
        String msg = super.getMessage();
        // The XML payload follows the message with no separator.
        if (msg != null) {
            buf.append(msg);
        }

        if (fault != null) {
            String faultAsXml = fault.toXml(SYSTEM_FAULT_TAG, null);
            buf.append(faultAsXml);
        }

        // Final so subclasses cannot drop the payload from the message.
        return new String(buf);
    }
}
