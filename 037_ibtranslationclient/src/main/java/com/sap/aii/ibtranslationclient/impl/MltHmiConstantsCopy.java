/*
 * Holds the names shared by the translation client classes: the HMI service and outer method id,
 * the inner operation names, the request parameter names, and the integer protocol versions
 * exchanged with the server.
 */
package com.sap.aii.ibtranslationclient.impl;

import com.sap.aii.util.hmi.api.UriElement;

public class MltHmiConstantsCopy {

    public static final UriElement HMI_TRANSLATION_SERVICE = UriElement.getInstanceFromUnicodeString("texttransport");

    /**
     * Every request goes to this one HMI method; the operation actually run is chosen by the value
     * sent under PARAM_TRANSLATION_METHOD.
     */
    public static UriElement METHOD_ID_TRANSLATION = UriElement.getInstanceFromUnicodeString("translation");
    public static String METHOD_ID_GET_ORIGINALS = "getOriginals";
    public static String METHOD_ID_GET_I2X = "getI2X";
    public static String METHOD_ID_SET_I2X = "setI2X";
    public static String METHOD_ID_CHECK_IN = "checkIn";
    public static String METHOD_ID_GET_SERVER_VERSION = "getServerVersion";

    public static String PARAM_TRANSLATION_METHOD = "innerMethod";
    public static String PARAM_ORIGINAL = "original";
    public static String PARAM_ACTIVITY = "activity";
    public static String PARAM_S2X_STREAM = "s2xStream";
    public static String PARAM_ORIGINALS = "originals";
    public static String PARAM_CLIENT_VERSION = "clientVersion";

    public static final int SERVER_VERSION_UP_TO_30_SP10 = 0;
    public static final int CLIENT_VERSION_UP_TO_30_SP10 = SERVER_VERSION_UP_TO_30_SP10;
    public static final int SERVER_VERSION_30_SP11_AND_HIGHER = 1;
    public static final int CLIENT_VERSION_30SP11_AND_HIGHER = SERVER_VERSION_30_SP11_AND_HIGHER;
    /**
     * Sent as the string "1" in the clientVersion parameter of every request.
     */
    public static final int CURRENT_CLIENT_VERSION = CLIENT_VERSION_30SP11_AND_HIGHER; //keep this up to date!

}
