package com.sap.aii.ib.core.abapcache;

import com.sap.aii.utilxi.hmi.api.UriElement;

public interface HMICacheStatusConstants {

    // Service name of Cache Status Monitor Service
    public static final UriElement HMI_CACHE_STATUS_SERVICE_ID = UriElement.getInstanceFromUnicodeString("cachestatus");
    /**
     * Method ids of the cache status service; each must match the name the service dispatches on.
     */
    public static final UriElement METHOD_GET_CACHE_STATUS_ID = UriElement.getInstanceFromUnicodeString("get_cache_status");
    public static final UriElement METHOD_GET_NOTIF_ERROR = UriElement.getInstanceFromUnicodeString("get_notif_error");
    public static final UriElement METHOD_GET_IPROCESS_TODIR = UriElement.getInstanceFromUnicodeString("get_iprocess_todir");

    /** Param name: clid */
    public static final String PARAM_CLID = "clid";
    /** Param name: item */
    public static final String PARAM_ITEM = "item";
    /** Param name: directory */
    public static final String PARAM_DIRECTORY = "directory";
    /** Param name: consumer */
    public static final String PARAM_CONSUMER = "consumer";
    /** Param name: consumer_mode */
    public static final String PARAM_CONSUMER_MODE = "consumer_mode";
    /** Param name: from when */
    public static final String PARAM_FROM_WHEN = "fromwhen";
    /** Param name: errortype */
    public static final String PARAM_ERR_TYPE = "errtype";

    /**
     * Parameter name for a software component version GUID, given alongside the other request
     * parameters.
     */
    public static final String PARAM_SWCVGUID = "swcvguid";

}
