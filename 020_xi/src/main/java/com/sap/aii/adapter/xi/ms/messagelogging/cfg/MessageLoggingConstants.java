package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

/**
 * Mode bits combine by OR. For example, 0x0A (sync plus hide) logs best-effort messages hidden,
 * with or without an error, and never logs other delivery semantics.
 */
public class MessageLoggingConstants {
    
    public static final String CONFIGURATION_PROPERTY_KEY = "logger.conf";
    public static final int LOG_MODE_ASYNC = 0x01;
    public static final int LOG_MODE_SYNC = 0x02;
    public static final int LOG_MODE_ERROR = 0x04;
    public static final int LOG_MODE_HIDE = 0x08;
    
    public static final String CTX_PARAM_CONN_NAME = "CONN_NAME";

    private MessageLoggingConstants() {
    }

}
