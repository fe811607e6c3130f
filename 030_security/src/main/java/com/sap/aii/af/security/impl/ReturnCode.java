package com.sap.aii.af.security.impl;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Class for common error handling when exchanging messages. Contains
 * harmonised return codes.
 */
public class ReturnCode implements Serializable {
    /**
     * The class is resolved by name on first use and cached in returnCodeClass before the logging
     * location is created.
     */
    static final Location LOCATION = Location.getLocation(ReturnCode.returnCodeClass == null ? ReturnCode.returnCodeClass = classForName("com.sap.aii.af.security.impl.ReturnCode")
                                                                                  : ReturnCode.returnCodeClass);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    private String returnCode = null;

    /** Signature error */
    public static final String SIGN_ERROR = "SIGN_ERROR";

    /** Signature verification error */
    public static final String SIGNATURE_ERROR = "SIGNATURE_ERROR";

    /** Policy error */
    public static final String POLICY_ERROR = "POLICY_ERROR";

    /** Structure error */
    public static final String STRUCTURE_ERROR = "STRUCTURE_ERROR";

    /** Configuration error (e.g. security layer not configured) */
    public static final String CONFIGURATION_ERROR = "CONFIGURATION_ERROR";

    /** Error in the processing (e.g. NPE) */
    public static final String PROCESSING_ERROR = "PROCESSING_ERROR";

    /** Message processed successfully */
    public static final String PROCESSING_OK = "PROCESSING_OK";

    /** Return code for message verification */
    public static final String OK = "OK";
    
    /** Logging error. */
    public static final String LOGGING_ERROR = "LOGGING_ERROR";
    
    /** 
     * Exception specific to MessageSecurity. 
     * */
    public static final String MESSAGE_SECURITY_ERROR = "MESSAGE_SECURITY_ERROR";

  
    /**
     * Constructor
     * 
     * @param i_returncode
     *            Return code
     */
    public ReturnCode(String i_returncode) {
        // A null code is stored as an empty string, so getReturnCode and toString never yield
        // null.
        if (i_returncode == null) {
            i_returncode = "";
        }
        returnCode = i_returncode;
    }

    /**
     * Return all valid return codes.
     * 
     * @return Return codes collection
     */
    public static final Hashtable getReturnCodes() {
        // A new table is built on every call, so callers may change it without affecting other
        // callers.
        Hashtable h_returncodes = new Hashtable();

        h_returncodes.put(SIGN_ERROR, SIGN_ERROR);
        h_returncodes.put(SIGNATURE_ERROR, SIGNATURE_ERROR);
        h_returncodes.put(POLICY_ERROR, POLICY_ERROR);
        h_returncodes.put(STRUCTURE_ERROR, STRUCTURE_ERROR);
        h_returncodes.put(CONFIGURATION_ERROR, CONFIGURATION_ERROR);
        h_returncodes.put(MESSAGE_SECURITY_ERROR, MESSAGE_SECURITY_ERROR);
        h_returncodes.put(LOGGING_ERROR, LOGGING_ERROR);
        h_returncodes.put(PROCESSING_ERROR, PROCESSING_ERROR);
        h_returncodes.put(PROCESSING_OK, PROCESSING_OK);
        h_returncodes.put(OK, OK);

        return h_returncodes;
    }

    /**
     * Return return code
     * 
     * @return Return code
     */
    public String getReturnCode() {
        // Entry and exit are traced with the security category; the traced result is the stored
        // code.
        final String METHOD = "getReturnCode()";
        LOCATION.entering(CATEGORY, METHOD);
        LOCATION.exiting(returnCode);
        return returnCode;
    }

    /**
     * Set return code
     * 
     * @param i_returncode
     *            Return Code
     */
    public void setReturnCode(String i_returncode) {
        final String METHOD = "setReturnCode()";
        LOCATION.entering(CATEGORY, "Enter ReturnCode.{0} with Return-Code: {1}.", new Object[]{METHOD, i_returncode});
        // As in the constructor, null becomes an empty string.
        if (i_returncode == null) {
            i_returncode = "";
        }
        returnCode = i_returncode;
        LOCATION.exiting();
    }

    /**
     * Check given code against the defined return codes.
     * 
     * @param i_returncode
     *            Given code
     * @return <code>true</code> if the given code is a known type
     */
    public boolean isReturnCode(String i_returncode) {
        final String METHOD = "isReturnCode()";
        LOCATION.entering(CATEGORY, "Enter ReturnCode.{0} with Return-Code: {1}.", new Object[]{METHOD, i_returncode});
        // Null is rejected before the lookup, since Hashtable throws on a null key.
        if (i_returncode == null) {
            LOCATION.exiting();
            return false;
        }
        Hashtable h_returncodes = getReturnCodes();
        LOCATION.exiting();
        // The check is by exact, case-sensitive key; an empty string is not a known code.
        return (h_returncodes.containsKey(i_returncode)) ? true : false;
    }

    /**
     * Return the code representation
     * 
     * @return Return-Code: &lt;code&gt;
     */
    public String toString() {
        // Prints "Return-Code: " followed by the stored code, for example "Return-Code: OK".
        return new StringBuffer().append("Return-Code: ").append(returnCode).toString();
    }

    static Class returnCodeClass;

    /**
     * A missing class is turned into NoClassDefFoundError so it can be thrown from a static
     * initialiser.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
