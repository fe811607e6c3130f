/*
 * Holds the known HMI specification version strings and marks "2.0" as current; main only prints
 * the current version.
 */
package com.sap.aii.util.hmi.core;

import com.sap.aii.util.log.api.Logger;

public abstract class HmiCore {
    public static void main(String[] lArgs) {
        System.out.println("HMI specification " + HMI_CURRENT);
    }

    private static final Logger sLogger = Logger.getLogger(HmiCore.class.getName());
    public interface SpecVersionIds {
        public static final String HMI_01_000 = "1.0";
        public static final String HMI_02_000 = "2.0";
    }
    public static final String HMI_CURRENT = "2.0";
}
