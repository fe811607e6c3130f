package com.sap.aii.messaging.util;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUIDGenerator;

import java.util.Properties;

/**
 * This class provides Globally Unique Identifiers (GUIDs).
 *
 */
public class GUIDFactory {

    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/GUIDFactory.java#1 $";


    /** The shared GUID generator */
    private static IGUIDGenerator guidGenerator;


    /**
     * Prevents instantiation.
     */
    private GUIDFactory() {
    }


    /**
     * Gets an instance of <code>IGUIDGenerator</code>.
     *
     * @return the <code>IGUIDGenerator</code>
     */
    public static synchronized IGUIDGenerator getInstance() {
        // Lazily created once; the method is synchronized so concurrent first calls cannot build
        // two generators.
        if (guidGenerator == null)  {
            guidGenerator = GUIDGeneratorFactory.getInstance().createGUIDGenerator();

            try {
                // A test GUID is generated straight away so that a failure shows up here rather
                // than at the caller's first use.
                guidGenerator.createGUID();
            }
            catch (Throwable t) {
                /* fall back to generation without native library and MAC address */
                Properties genprops = new Properties();
                genprops.setProperty("forceNativeLibrary", "false");
                genprops.setProperty("forceMACAddress", "false");
                guidGenerator.setProperties(genprops);
                guidGenerator.createGUID();
            }
        }
        return guidGenerator;
    }

}
