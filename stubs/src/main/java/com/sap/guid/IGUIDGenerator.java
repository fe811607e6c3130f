// Stand-in for the application server's GUID library: creates and parses GUIDs (see GUID).
package com.sap.guid;

import java.util.Properties;

public interface IGUIDGenerator {

    IGUID createGUID();

    IGUID createGUID(byte[] bytes) throws GUIDFormatException;

    IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor);

    IGUID createGUID(int version) throws GUIDVersionException;

    IGUID createGUID(String value);

    IGUID parseGUID(String guid) throws GUIDFormatException;

    IGUID parseHexGUID(String guid) throws GUIDFormatException;

    void setProperties(Properties props);
}
