/*
 * Client/server exception for SLD server access problems, optionally carrying a severity and the
 * SLD server's host and port. Its static helpers build messages through the RB_SLDException
 * factories, so their keys are RB_SLDException.RB followed by the entry name.
 */
package com.sap.aii.ib.core.sldAccess;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class SldAccessException extends ClientServerException {

    private static final long serialVersionUID = 42L;

    /**
     * Host and port start as empty strings, so the getters return "" until a setter is called.
     */
    private String host = "";
    private String port = "";

    public SldAccessException(BabelMessage aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
    
    public SldAccessException( Throwable aCause ) {
		super( aCause );
	}

	/**
	 * Severity is set after the superclass constructor has built the exception from the cause.
	 */
	public SldAccessException(Level aSeverity, Throwable aCause) {
        super(aCause);
        setSeverity(aSeverity);
    }

    public SldAccessException(Level aSeverity, BabelMessage aMessage) {
        super(aMessage);
        setSeverity(aSeverity);
    }

    public SldAccessException(BabelMessage aExceptionMessage) {
        super(aExceptionMessage);
    }

    /**
     * Uses Level.INFO and the parameterless SLDSERVER_NOT_KNOWN message, which is one static
     * instance shared by every call.
     */
    public static SldAccessException createExc_SLD_SERVER_NOT_KNOWN() {

        return new SldAccessException(Level.INFO, RB_SLDException.SLDSERVER_NOT_KNOWN);
    }

    /**
     * Passes the XI key text through as the single message argument.
     */
    public static BabelMessage createMsg_SWC_ACCESS_EXCEPTION(String aXiKey) {

        return RB_SLDException.SWC_ACCESS_EXCEPTION(aXiKey);
    }

    public static BabelMessage createMsg_SLDSERVER_ACCESS_EXCEPTION(String aSLDServerCaption) {
        return RB_SLDException.SLDSERVER_ACCESS_EXCEPTION(aSLDServerCaption);
    }

    public static BabelMessage createMsg_INCOMPATIBLE_MODEL_VERSIONS(String aSLDServerCaption) {
        return RB_SLDException.INCOMPATIBLE_MODEL_VERSIONS(aSLDServerCaption);
    }

    public static BabelMessage createMsg_SLDSERVER_CONFIGURATION_EXCEPTION(String aProblem) {
        return RB_SLDException.SLDSERVER_CONFIG_EXCEPTION(aProblem);
    }

    public void setSLDServerHost(String aHost) {
        host = aHost;
    }

    public void setSLDServerPort(String aPort) {
        port = aPort;
    }

    public String getSLDServerHost() {
        return host;
    }

    public String getSLDServerPort() {
        return port;
    }
}
