/*
 * Holds two process-wide settings, a namespace-removal flag and a CDATA length, in static fields
 * read and written through static accessors that each trace their entry. A lazily created
 * singleton exists, but every accessor is static, so all callers share the same values whether or
 * not they use it.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.af.lib.trace.MessageTrace;

public class XISOAPUtils {
    /**
     * Trace class
     */
    public static final MessageTrace TRACE = new MessageTrace(XISOAPUtils.class.getName());

    /**
     * singleton instance
     */
    private static XISOAPUtils utils = null;
    /**
     * remove namespace
     */
    private static boolean REMOVE_NS = false;
    /**
     * cdata length
     */
    private static Integer CDATA_Length = 0; 

    private XISOAPUtils() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized XISOAPUtils getInstance() {
        if (utils == null) {
            utils = new XISOAPUtils();
        }
        return utils;
    }

    public static boolean isRemoveNS() {
        TRACE.entering("isRemoveNS");
        return REMOVE_NS;
    }

    public static void setRemoveNS(boolean value) {
        TRACE.entering("setRemoveNS");
        REMOVE_NS = value;
    }

    public static Integer getCDATA_Length() {
        TRACE.entering("getCDATALength");
        return CDATA_Length;
    }

    public static void setCDATA_Length(Integer value) {
        TRACE.entering("setCDATALength");
        CDATA_Length = value;
    }
}
