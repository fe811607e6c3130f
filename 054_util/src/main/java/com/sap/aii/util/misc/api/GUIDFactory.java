/*
 * Hands out GUIDs through one shared generator taken from GUIDGeneratorFactory when the class is
 * initialised. Every IGUIDGenerator method forwards to it, and both factory methods return it.
 * Building that generator probes it with one createGUID call; if the probe throws, two properties
 * are switched off on the same generator and it is probed again. An inner generator class builds
 * GUID objects directly and ignores properties.
 */
package com.sap.aii.util.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;

import java.util.Properties;

public class GUIDFactory implements IGUIDGenerator, IGUIDGeneratorFactory {

    /**
     * Built eagerly during class initialisation, so a failure of the second probe in
     * getGuidGenerator surfaces when the class is first used.
     */
    private static final GUIDFactory theInstance = new GUIDFactory();
    private IGUIDGenerator guidGenerator;

    public static GUIDFactory getInstance() {
        return theInstance;
    }

    private GUIDFactory() {
        this.guidGenerator = getGuidGenerator();
    }

    private IGUIDGenerator getGuidGenerator() {
        IGUIDGenerator generator = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
        // Catching Throwable also covers Errors, not only exceptions, from the first probe.
        try {
            generator.createGUID(); // on failure fall back to a generator without native library and MAC address
            return generator;
        } catch (Throwable e) {
            Properties props = new Properties();
            props.setProperty("forceNativeLibrary", "false");
            props.setProperty("forceMACAddress", "false");
            // The fallback settings go to the same generator object; no new generator is created.
            generator.setProperties(props);
            // This probe sits outside any try, so if it also fails the throwable propagates to the
            // caller.
            generator.createGUID();
            return generator;
        }
    }

    public IGUID createGUID() {
        return guidGenerator.createGUID();
    }

    public IGUID createGUID(byte[] g) throws GUIDFormatException {
        return guidGenerator.createGUID(g);
    }

    public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
        return guidGenerator.createGUID(originalGUID, variantDescriptor);
    }

    public IGUID createGUID(int version) throws com.sap.guid.GUIDVersionException {
        return guidGenerator.createGUID(version);
    }

    public IGUID createGUID(String value) {
        return guidGenerator.createGUID(value);
    }

    public IGUID parseGUID(String guid) throws GUIDFormatException {
        return guidGenerator.parseGUID(guid);
    }

    public IGUID parseHexGUID(String guid) throws GUIDFormatException {
        return guidGenerator.parseHexGUID(guid);
    }

    /**
     * Changes the single shared generator, so the new settings apply to every caller of
     * getInstance.
     */
    public void setProperties(Properties props) {
        guidGenerator.setProperties(props);
    }

    public IGUIDGenerator createGUIDGenerator() {
        return guidGenerator;
    }

    /**
     * The props argument is ignored; callers get the shared generator, whatever properties it
     * currently has.
     */
    public IGUIDGenerator createGUIDGenerator(Properties props) {
        return guidGenerator;
    }

    /**
     * setProperties here does nothing.
     */
    private class GUIDGeneratorImpl implements IGUIDGenerator {

        /**
         * @see com.sap.guid.IGUIDGenerator#createGUID()
         */
        public IGUID createGUID() {
            return new GUID();
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#createGUID(byte[])
         */
        public IGUID createGUID(byte[] g) throws GUIDFormatException {
            return new GUID(g);
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#createGUID(com.sap.guid.IGUID, byte[])
         */
        public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
            // The cast needs originalGUID to be a GUID; any other IGUID implementation causes a
            // ClassCastException.
            return new GUID((GUID) originalGUID, variantDescriptor);
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#createGUID(int)
         */
        public IGUID createGUID(int version) throws com.sap.guid.GUIDVersionException {
            // The catch names this package's GUIDVersionException; it is rethrown as the
            // com.sap.guid type without passing on the caught exception.
            try {
                return new GUID(version);
            } catch (GUIDVersionException e) {
                throw new com.sap.guid.GUIDVersionException();
            }
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#createGUID(java.lang.String)
         */
        public IGUID createGUID(String value) {
            return new GUID(value);
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#parseGUID(java.lang.String)
         */
        public IGUID parseGUID(String guid) throws GUIDFormatException {
            return GUID.parseGUID(guid);
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#parseHexGUID(java.lang.String)
         */
        public IGUID parseHexGUID(String guid) throws GUIDFormatException {
            return GUID.parseHexGUID(guid);
        }

        /**
         * @see com.sap.guid.IGUIDGenerator#setProperties(java.util.Properties)
         */
        public void setProperties(Properties props) {
        }

    }
}
