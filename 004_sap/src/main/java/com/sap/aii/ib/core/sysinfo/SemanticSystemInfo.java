/*
 * Reports whether copying with reference is enabled, from a boolean property given false as
 * default.
 */
package com.sap.aii.ib.core.sysinfo;

import com.sap.aii.ib.core.util.PropertyUtil;

public class SemanticSystemInfo {

    private SemanticSystemInfo() {
    }

    public static boolean supportsCopyWithReference() {
        return PropertyUtil.getBooleanProperty("com.sap.aii.ib.client.copy.withReference", false);
    }
}
