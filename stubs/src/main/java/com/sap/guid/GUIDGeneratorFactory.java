// Stand-in for the application server's GUID library: the factory of GUID generators, whose
// generators hand the work on to java.util.UUID (through GUID).
package com.sap.guid;

import java.util.Properties;

public class GUIDGeneratorFactory implements IGUIDGeneratorFactory {

    private static final GUIDGeneratorFactory INSTANCE = new GUIDGeneratorFactory();

    public static IGUIDGeneratorFactory getInstance() {
        return INSTANCE;
    }

    public IGUIDGenerator createGUIDGenerator() {
        return new Generator();
    }

    public IGUIDGenerator createGUIDGenerator(Properties props) {
        return new Generator();
    }

    /** Generator creating GUID objects; properties are not used. */
    private static class Generator implements IGUIDGenerator {
        public IGUID createGUID() {
            return new GUID();
        }

        public IGUID createGUID(byte[] bytes) throws GUIDFormatException {
            return new GUID(bytes);
        }

        public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
            return new GUID(new GUID(originalGUID), variantDescriptor);
        }

        public IGUID createGUID(int version) throws GUIDVersionException {
            return new GUID(version);
        }

        public IGUID createGUID(String value) {
            return new GUID(value);
        }

        public IGUID parseGUID(String guid) throws GUIDFormatException {
            return GUID.parseGUID(guid);
        }

        public IGUID parseHexGUID(String guid) throws GUIDFormatException {
            return GUID.parseHexGUID(guid);
        }

        public void setProperties(Properties props) {
        }
    }
}
