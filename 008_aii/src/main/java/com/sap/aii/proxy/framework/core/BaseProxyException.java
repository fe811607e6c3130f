package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.misc.api.BabelMessage;

/**
 * Exception for errors in the base proxy core code.
 */
class BaseProxyException extends SystemFaultException
{

    /**
     * Used to identify the class matching this serialized instance
     */
    private static final long serialVersionUID = 2009092002L;

    /**
     * Create and get the msg for no descriptor exception.
     */
    static String createMsg_NO_DESCRIPTOR(String type) {
        // The type is concatenated as given, so a null type shows as "null".
        return "No proxy descriptor found for " + type;
    }

    /**
     * Create and get the msg for no connection type exception.
     */
    static String createMsg_NO_CONNECTION_TYPE() {
        // The text is fixed and takes no argument.
        return "No connection type selected";
    }



    /**
     * All constructors are package-private, so only this package creates the exception. Being a
     * SystemFaultException, it is caught by handlers of that type.
     */
    BaseProxyException()
    {
        super();
    }

	BaseProxyException(Throwable rootCause)
    {
		super(rootCause);
	}

	BaseProxyException(String msg)
    {
		super(msg);
	}

	BaseProxyException(String msg, Throwable rootCause)
    {
		super(msg, rootCause);
	}

	BaseProxyException(BabelMessage babelMessage)
    {
		super(babelMessage);
	}

	BaseProxyException(BabelMessage babelMessage, Throwable rootCause)
    {
		super(babelMessage, rootCause);
	}
}
