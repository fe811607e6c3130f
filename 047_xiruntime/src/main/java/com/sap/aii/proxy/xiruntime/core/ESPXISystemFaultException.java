/*
 * Signals a system fault in the proxy runtime; each constructor passes its message, root cause or
 * BabelMessage unchanged to SystemFaultException, and the two static helpers build message text to
 * hand to the String constructors.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ESPXISystemFaultException extends SystemFaultException
{
    public ESPXISystemFaultException()
    {
        super();
    }

    public ESPXISystemFaultException(Throwable rootCause)
    {
        super(rootCause);
    }

    public ESPXISystemFaultException(String msg)
    {
        super(msg);
    }

    public ESPXISystemFaultException(String msg, Throwable rootCause)
    {
        super(msg, rootCause);
    }

    public ESPXISystemFaultException(BabelMessage babelMessage)
    {
        super(babelMessage);
    }

    public ESPXISystemFaultException(BabelMessage babelMessage, Throwable rootCause)
    {
        super(babelMessage, rootCause);
    }

    /**
     * For example, className "Foo" and msg "timeout" give "System fault occurred in proxy class
     * Foo. Exception: timeout".
     */
    public static String createMsg_PROXY_CLASS_ERROR(String className, String msg)
    {
        return "System fault occurred in proxy class " + className + ". Exception: " + msg;
    }

    /**
     * A null className is not rejected; string concatenation turns it into the text null.
     */
    public static String createMsg_NULL_PTR_ERROR(String className)
    {
        return "Instance of [" +className+ "] is null";
    }
}
