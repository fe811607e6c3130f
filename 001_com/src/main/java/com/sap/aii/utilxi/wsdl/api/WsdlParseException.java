package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * WsdlParseException is thrown when the given
 * Wsdl does not conform to the WSDL specification.
 */
public class WsdlParseException extends InvalidArgumentException {

    /**
     * This serialVersionUID has to stay the same for serialized instances to stay compatible.
     */
    private static final long serialVersionUID = 420;

    /**
     * @param mess
     *            Message
     */
    WsdlParseException(BabelMessage mess) {
        super(mess);
    }

    /**
     * @param mess
     *            Message
     * @param e
	 *            root cause.
     */
    WsdlParseException(BabelMessage mess, Throwable e) {
        super(mess,e);
    }
}
