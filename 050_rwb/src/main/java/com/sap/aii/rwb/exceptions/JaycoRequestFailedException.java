/*
 * Signals a failed JCo request, with its message key built from a fixed bundle prefix plus one of
 * the key constants below. The plain and cause constructors use the generic request-failed key.
 * The detail constructors first run the default constructor and then replace its message. The
 * static factories pick the key for missing items, null objects or missing function templates and
 * pass the detail text as the message argument.
 */
package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 Exception signalling that an requested CCMS alert or attr couldn't be retrieved by
 Jayco (communication JCo lib).
 */
public class JaycoRequestFailedException extends RequestFailedException {
    protected final static String JCO_MISSING_ITEM = "JcoMissingItem";
    protected static final String JCO_NULL_OBJECT = "JcoNullObject";
    protected static final String  NO_FUNCTION_TEMPLATE  =  "noFunctionTemplate";
    protected static final String JCO_REQ_FAILED = "JcoReqFailed";

    public JaycoRequestFailedException() {
        super(new BabelMessage("com.sap.aii.rwb.exceptions.rb_CommunicationException."+JCO_REQ_FAILED));
    }

    public JaycoRequestFailedException(Exception cause) {
        super(new BabelMessage("com.sap.aii.rwb.exceptions.rb_CommunicationException."+JCO_REQ_FAILED), cause);
    }

    /**
     * this() must come first in a constructor, so the default message is set and then overwritten;
     * msgId is appended to the bundle prefix, for example JcoMissingItem from missingItem.
     */
    public JaycoRequestFailedException(String msgId, String detail) {
        this();
        setBabelMessage(new BabelMessage("com.sap.aii.rwb.exceptions.rb_CommunicationException."+msgId, detail));
    }

    public JaycoRequestFailedException(BabelMessage bm) {
        this();
        setBabelMessage(bm);
    }

    /**
     * Each factory below supplies one key constant, so callers only pass the detail text.
     */
    public static JaycoRequestFailedException missingItem(String item) {
        return new JaycoRequestFailedException(JCO_MISSING_ITEM, item);
    }

    public static JaycoRequestFailedException nullObject(String details) {
        return new JaycoRequestFailedException(JCO_NULL_OBJECT, details);
    }

    public static JaycoRequestFailedException noFunctionTemplate(String messageId){
        return new JaycoRequestFailedException(NO_FUNCTION_TEMPLATE, messageId);
    }

}
