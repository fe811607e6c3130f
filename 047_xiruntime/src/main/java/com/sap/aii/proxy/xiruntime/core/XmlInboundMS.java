/*
 * Reports a messaging-system delivery exception for the inbound engine: processException writes
 * the exception text to this location at error severity and returns without rethrowing it.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * RA Inbound engine, message server interface.
 */
public final class XmlInboundMS {

    /** Location path */
    private static final Location loc
        = Location.getLocation(XmlInboundMS.class.getName());

    public final static void processException(DeliveryException
                                              deliveryException)
	throws XmlInboundException {
        // A null exception is a no-op: nothing is logged.
        if (deliveryException == null) {
            return;
        }

        final String _methodName = "processException(...)";

        // All work, including building the log text, is skipped unless error severity is enabled
        // for this location.
        if (loc.beLogged(Severity.ERROR)) {
            Message msMessage = null;
            String msgId = (msMessage == null)? null : msMessage.getMessageId();
        
            loc.logT(500, _methodName, "MS delivery exception: {0}"
                     , new Object[] { deliveryException.getMessage() });
            if (msgId != null)  {
                loc.logT(500, _methodName, "thrown for Message id {0}"
                     , new Object[] { msgId });
            }
        }
    } // processException(...)

}
