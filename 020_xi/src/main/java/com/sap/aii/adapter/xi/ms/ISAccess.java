/*
 * Holds connection and logon settings for the Integration Server in static fields shared by the
 * whole class loader: URLs, client, language, system id, service user credentials and an inbound
 * check name, plus a secure flag and two status flags. Callers fill the values through setters and
 * read them back through getters, and almost every accessor traces entry and exit. The password is
 * masked in its traces, and the inbound check name is masked when it is read back. clear() returns
 * everything except the updated flag to its initial state, and the class enforces no order of
 * calls.
 */
package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Provides runtime access to IS properties and methods.
 */
public class ISAccess {

    /**
     * The trace object is built from this identifier, and each traced method here logs through
     * that shared instance.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/ISAccess.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Every string field starts as null, so a getter returns null until its setter runs, and it
     * returns null again after clear().
     */
    private static String IS_URL = null;
    private static String IS_SecureURL = null;
    private static String IS_ClientId = null;
    private static String IS_Language = null;
    private static String IS_SysId = null;
    private static String AF_ServiceUserName = null;
    private static String AF_ServiceUserPwd = null;
    private static String inboundUserCheckName = null;
    /**
     * This flag is only stored and returned; no code in this class uses it to pick between IS_URL
     * and IS_SecureURL.
     */
    private static boolean isSecure = false;
    /**
     * Nothing in this class sets this to true; only setWasRead changes it, and clear() resets it
     * to false, so callers must record a completed read themselves.
     */
    private static boolean wasRead = false; // marks that the values were read
    /**
     * This flag sits outside clear(), so its value survives a reset; its getter and setter are
     * also the only accessors without tracing.
     */
    private static boolean isUpdated = false; 
    // flag to mark that data was modified. Flag can be cleared

    public static String getIntegrationServerURL() {
        final String SIGNATURE = "getIntegrationServerURL()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, IS_URL);
        return IS_URL;
    }

    public static String getSecureIntegrationServerURL() {
        final String SIGNATURE = "getSecureIntegrationServerURL()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, IS_SecureURL);
        return IS_SecureURL;
    }

    public static String getISClientId() {
        final String SIGNATURE = "getISClientId()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, IS_ClientId);
        return IS_ClientId;
    }

    public static String getISLanguage() {
        final String SIGNATURE = "getISLanguage()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, IS_Language);
        return IS_Language;
    }

    public static String getISSysId() {
        final String SIGNATURE = "getISSysId()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, IS_SysId);
        return IS_SysId;
    }

    public static String getAFServiceUserName() {
        final String SIGNATURE = "getAFServiceUserName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, AF_ServiceUserName);
        return AF_ServiceUserName;
    }

    public static String getAFServiceUserPwd() {
        final String SIGNATURE = "getAFServiceUserPwd()";
        TRACE.entering(SIGNATURE);
        // The exit trace records a fixed mask instead of the returned password, so the secret
        // never reaches the trace output.
        TRACE.exiting(SIGNATURE, "********");
        return AF_ServiceUserPwd;
    }
    
    public static String getInboundUserCheckName() {
        final String SIGNATURE = "getInboundUserCheckName()";
        TRACE.entering(SIGNATURE);
        // The value is masked here on the way out, but the setter traces its argument unmasked.
        TRACE.exiting(SIGNATURE, "********");
        return inboundUserCheckName;
    }

    public static boolean isSecure() {
        final String SIGNATURE = "isSecure()";
        TRACE.entering(SIGNATURE);
        // The primitive is boxed because the trace call takes an Object as its result.
        TRACE.exiting(SIGNATURE, new Boolean(isSecure));
        return isSecure;
    }

    public static boolean wasRead() {
        final String SIGNATURE = "wasRead()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(wasRead));
        return wasRead;
    }

    /**
     * Each setter stores its argument unchanged, including null or an empty string, and touches
     * neither wasRead nor isUpdated.
     */
    public static void setIntegrationServerURL(String URL) {
        final String SIGNATURE = "setIntegrationServerURL(String)";
        TRACE.entering(SIGNATURE, new Object[] { URL });
        IS_URL = URL;
        TRACE.exiting(SIGNATURE);
    }

    public static void setSecureIntegrationServerURL(String secURL) {
        final String SIGNATURE = "setSecureIntegrationServerURL(String)";
        TRACE.entering(SIGNATURE, new Object[] { secURL });
        IS_SecureURL = secURL;
        TRACE.exiting(SIGNATURE);
    }

    public static void setISClientId(String clientId) {
        final String SIGNATURE = "setISClientId(String)";
        TRACE.entering(SIGNATURE, new Object[] { clientId });
        IS_ClientId = clientId;
        TRACE.exiting(SIGNATURE);

    }

    public static void setISLogonLanguage(String language) {
        final String SIGNATURE = "setISLogonLanguage(String)";
        TRACE.entering(SIGNATURE, new Object[] { language });
        IS_Language = language;
        TRACE.exiting(SIGNATURE);
    }

    public static void setISSysId(String sysId) {
        final String SIGNATURE = "setISSysId(String)";
        TRACE.entering(SIGNATURE, new Object[] { sysId });
        IS_SysId = sysId;
        TRACE.exiting(SIGNATURE);
    }

    public static void setAFServiceUserName(String userName) {
        final String SIGNATURE = "setAFServiceUserName(String)";
        TRACE.entering(SIGNATURE, new Object[] { userName });
        AF_ServiceUserName = userName;
        TRACE.exiting(SIGNATURE);
    }

    public static void setAFServiceUserPwd(String userPwd) {
        final String SIGNATURE = "setAFServiceUserPwd(String)";
        // Only the mask is passed to the entry trace, while the real argument is still stored in
        // the next statement.
        TRACE.entering(SIGNATURE, new Object[] { "********" });
        AF_ServiceUserPwd = userPwd;
        TRACE.exiting(SIGNATURE);
    }

    public static void setInboundUserCheckName(String userCheckName) {
        final String SIGNATURE = "setInboundUserCheckName(String)";
        TRACE.entering(SIGNATURE, new Object[] { userCheckName });
        inboundUserCheckName = userCheckName;
        TRACE.exiting(SIGNATURE);
    }

    public static void setIsSecure(boolean secure) {
        final String SIGNATURE = "setIsSecure(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(secure) });
        isSecure = secure;
        TRACE.exiting(SIGNATURE);
    }

    public static void setWasRead(boolean wasReadValue) {
        final String SIGNATURE = "setWasRead(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(wasReadValue) });
        wasRead = wasReadValue;
        TRACE.exiting(SIGNATURE);
    }

    public static boolean isUpdated() {
        return isUpdated;
    }

    public static void setUpdated(boolean isUpdated) {
        // The class-qualified name is needed because the parameter shadows the static field; a
        // bare assignment would only change the parameter.
        ISAccess.isUpdated = isUpdated;
    }
    /**
     * Resets the stored IS values; the updated flag is left as it is.
     */
    public static void clear() {
        final String SIGNATURE = "clear()";
        TRACE.entering(SIGNATURE);
        // For example, after setIntegrationServerURL("u"), setIsSecure(true) and setUpdated(true),
        // a call to clear() makes getIntegrationServerURL() return null and isSecure() return
        // false, while isUpdated() still returns true.
        IS_URL = null;
        IS_SecureURL = null;
        IS_ClientId = null;
        IS_Language = null;
        IS_SysId = null;
        AF_ServiceUserName = null;
        AF_ServiceUserPwd = null;
        inboundUserCheckName = null;
        isSecure = false;
        // Resetting wasRead to false tells callers that the values must be read and set again
        // before the getters return anything but null.
        wasRead = false;
        TRACE.exiting(SIGNATURE);
    }
}
