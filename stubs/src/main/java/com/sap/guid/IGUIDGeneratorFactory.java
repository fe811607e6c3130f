// Stand-in for the application server's GUID library: hands out GUID generators.
package com.sap.guid;

import java.util.Properties;

public interface IGUIDGeneratorFactory {

    IGUIDGenerator createGUIDGenerator();

    IGUIDGenerator createGUIDGenerator(Properties props);
}
