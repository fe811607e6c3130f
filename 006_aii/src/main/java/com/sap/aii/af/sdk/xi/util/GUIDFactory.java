/*
 * Creates a single shared GUID generator on first use and returns that same instance to every
 * caller after it.
 */
package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUIDGenerator;

import java.util.Properties;

/**
 * creates global unique ID
 *
 */
public class GUIDFactory {

    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/GUIDFactory.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private static IGUIDGenerator guidGenerator;

    private GUIDFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create only one generator. A trial createGUID
     * checks the default setup; on any Throwable the generator is told not to force the native
     * library or the MAC address, and it is tried again. If the second attempt throws, the error
     * reaches the caller, but the field is already set, so later calls return the generator
     * without this check.
     */
    public static synchronized IGUIDGenerator getInstance() {
        final String SIGNATURE = "getInstance()";
        if (guidGenerator == null) {
            guidGenerator = GUIDGeneratorFactory.getInstance().
                createGUIDGenerator();

            try {
                guidGenerator.createGUID();
                TRACE.debugT(SIGNATURE, "successfully installed the "
                    + "native GUID gnerator");
            } catch (Throwable e) {
                TRACE.errorT(SIGNATURE,
                    "failed to use the native GUID generator; "
                    + "trying the weaker version");
                TRACE.catching(SIGNATURE, e);
                Properties genprops = new Properties();
                genprops.setProperty("forceNativeLibrary", "false");
                genprops.setProperty("forceMACAddress", "false");
                guidGenerator.setProperties(genprops);
                // just to check tha it actually works
                guidGenerator.createGUID();

                TRACE.debugT(SIGNATURE, "successfully installed the "
                    + "weak GUID gnerator");
            }
        }
        return guidGenerator;
    }
}
