/*
 * Connection errors whose texts are message keys built from the RB prefix. SAPConnection.connect
 * throws ConnectFailed with the connection's printable name when the connect fails in JCo error
 * group 102. MDIError wraps an object factory failure, putting that failure's message into its own
 * text and keeping it as the cause.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.MessageList;
import com.sap.mdi.ObjectFactoryException;

public class SAPConnectionException extends ConnectionException {

    /**
     * Prefix joined to every message key below, e.g. RB + "CONNECT_DIAG".
     */
    private static final String RB = "com.sap.aii.upload.sap.rb_exception.";

    /**
     * Package-private, so only the nested classes and code in the same package create instances.
     */
    SAPConnectionException(BabelMessage mess, Throwable e) {
        super(mess, e);
    }

    /**
     * Thrown when the connection to the system cannot be established
     */
    public static class ConnectFailed extends SAPConnectionException
    {
        ConnectFailed(String system, Throwable e) {
            super(new BabelMessage(RB + "CONNECT_DIAG", system), e);
            
            setSeverity(Level.ERROR);

            MessageList list1 = new MessageList(2);
            list1.add(new BabelMessage(RB + "CONNECT_HELP1_1"));
            list1.add(new BabelMessage(RB + "CONNECT_HELP1_2"));
            
            MessageList list2 = new MessageList(2);
            list2.add(new BabelMessage(RB + "CONNECT_HELP2_1"));
            list2.add(new BabelMessage(RB + "CONNECT_HELP2_2"));

            // The assistance text is one list that alternates a heading and its items: HELP1, then
            // its two entries, then HELP2, then its two entries.
            MessageList msg = new MessageList(0);
            msg.add(new BabelMessage(RB + "CONNECT_HELP1"));
            msg.add(list1);
            msg.add(new BabelMessage(RB + "CONNECT_HELP2"));
            msg.add(list2);

            setAssistanceMessage(msg);
            
        }
    }
    
    /**
     * Thrown when an MDI object factory error occurs
     */
    public static class MDIError extends SAPConnectionException {
        MDIError(ObjectFactoryException e) {
            super(new BabelMessage(RB + "MDI_ERROR", e.getMessage()), e);
        }
    }
    
}
