/*
 * Client/server exception for failures while processing SLD data, optionally with a severity and a
 * cause. Its static createMsg_ helpers build each BabelMessage directly from SUBCLASS_MSG_PREFIX
 * plus the matching RB_SLDException key constant and an argument array. Each call returns a new
 * message, and parameterless messages get an empty argument array.
 */
package com.sap.aii.ib.core.sldAccess;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class SldProcessException extends ClientServerException {

    private static final long serialVersionUID = 42L;

    /**
     * Same text as RB_SLDException.RB, so the keys built here match those from the RB_SLDException
     * factories, for example prefix + "INVALID_SWC_LINK".
     */
    private static final String SUBCLASS_MSG_PREFIX = "com.sap.aii.ib.core.sldAccess.rb_SLDException.";

    public SldProcessException(BabelMessage aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    public SldProcessException(BabelMessage aExceptionMessage) {
        super(aExceptionMessage);
    }

    /**
     * Severity is applied after the superclass constructor has stored the message and cause.
     */
    public SldProcessException(Level aSeverity, BabelMessage aMessage, Throwable aCause) {
        super(aMessage, aCause);
        setSeverity(aSeverity);
    }

    public SldProcessException(Level aSeverity, Throwable aCause) {
        super(aCause);
        setSeverity(aSeverity);
    }

    public static BabelMessage createMsg_SWC_IMPORT_PROCESS_EXCEPTION(String aSLDServerCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SWC_IMPORT_PROCESS_EXCEPTION, new Object[] { aSLDServerCaption });
    }

    /**
     * The key is turned into its toString text, or the literal string "null" when absent, so the
     * message argument is always a String and never a null reference.
     */
    public static BabelMessage createMsg_INVALID_SWC_KEY(XiKey aID) {
        return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_INVALID_SWC_KEY, new Object[] { (aID == null ? "null" : aID.toString()) });
    }

    /**
     * Same null handling as for keys: a missing link becomes the argument "null".
     */
    public static BabelMessage createMsg_INVALID_SWC_LINK(Link aLink) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_INVALID_SWC_LINK, new Object[] { (aLink == null ? "null" : aLink.toString()) });
    }

    /**
     * The method name says INVALID_SWC_WITHOUT_LINE, but the key used is SWC_WITHOUT_LINE.
     */
    public static BabelMessage createMsg_INVALID_SWC_WITHOUT_LINE(String aSWCCaption) {
        return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SWC_WITHOUT_LINE, new Object[] { aSWCCaption });
    }

    public static BabelMessage createMsg_SWC_IN_MORE_THEN_ONE_LINE(String aSWCCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SWC_IN_MORE_THEN_ONE_LINE, new Object[] { aSWCCaption });
    }

    /**
     * Argument order is caption first, then GUID, matching the order
     * RB_SLDException.INVALID_SWC_GUID uses.
     */
    public static BabelMessage createMsg_INVALID_SWC_GUID(String aSWCCaption, String aSWCGUID) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_INVALID_SWC_GUID, new Object[] { aSWCCaption, aSWCGUID });
    }

    public static BabelMessage createMsg_SWC_LINE_IMPORT_PROCESS_FAILED(String aLineCaption, String aSLDServerCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SWC_LINE_IMPORT_PROCESS_FAILED, new Object[] { aLineCaption, aSLDServerCaption });
    }

    public static BabelMessage createMsg_DEPENDENCIES_CREATION_FAILED(String aSwcvCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_DEPENDENCIES_CREATION_FAILED, new Object[] { aSwcvCaption });
    }

    public static BabelMessage createMsg_SWCLINES_IMPORT_PROCESS_FAILED(String aSLDServerCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SWCLINES_IMPORT_PROCESS_FAILED, new Object[] { aSLDServerCaption });
    }

    public static BabelMessage createMsg_MULTIPLE_XI_CONTENT_SWCVS(String aModelSWCvCaption) {
    	return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_MULTIPLE_XI_CONTENT_SWCVS, new Object[] { aModelSWCvCaption });
	}

    public static BabelMessage createMsg_INCOMPATIBLE_MODEL_VERSIONS(String aVersion) {
        return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_INCOMPATIBLE_MODEL_VERSIONS, new Object[] { aVersion });
    }

    /**
     * Builds a fresh message with an empty argument array on each call, unlike the single static
     * SLDPROCESS_EXCEPTION instance in RB_SLDException.
     */
    public static BabelMessage createMsg_SLDPROCESS_EXCEPTION() {
        return new BabelMessage(SUBCLASS_MSG_PREFIX + RB_SLDException.KEY_SLDPROCESS_EXCEPTION, new Object[0]);
    }
}
