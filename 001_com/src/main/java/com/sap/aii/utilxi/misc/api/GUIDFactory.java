/*
 * Provides one shared GUID generator behind a singleton: the private constructor obtains a
 * generator from GUIDGeneratorFactory once, and every IGUIDGenerator method, plus both
 * createGUIDGenerator variants, hands the call to that shared instance. The static initializer
 * uses this instance to parse the NULL_GUID constant when the class loads.
 */
package com.sap.aii.utilxi.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;

import java.util.Properties;

public class GUIDFactory implements IGUIDGenerator, IGUIDGeneratorFactory{

  /**
   * Declared before the static block that sets NULL_GUID; static initializers run in textual
   * order, so moving this field below that block would make getInstance() return null there.
   */
  private static final GUIDFactory theInstance = new GUIDFactory();
  private IGUIDGenerator guidGenerator;

  public static final IGUID NULL_GUID;
  static {
    IGUID nullID = null;
    try {
      nullID = getInstance().parseHexGUID("00000000000000000000000000000000");
    } catch (GUIDFormatException e) {
      // This is an error in the implementation
      throw new UnexpectedException(e);
    }
    NULL_GUID = nullID;
  }

  public static GUIDFactory getInstance() {
    return theInstance;
  }

  private GUIDFactory() {
    guidGenerator = getGuidGenerator();
  }

  /**
   * Trial-runs createGUID on the default generator; if anything is thrown, it switches off the
   * forceNativeLibrary and forceMACAddress properties and tries once more, and a second failure
   * propagates out of the constructor and so out of class loading.
   */
  private IGUIDGenerator getGuidGenerator() {
    IGUIDGenerator result = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
    try {
      result.createGUID();
      return result;
    } catch (Throwable t) { //NOSONAR
      Properties props = new Properties();
      props.setProperty("forceNativeLibrary", "false");
      props.setProperty("forceMACAddress", "false");
      result.setProperties(props);
      result.createGUID();
      return result;
    }
  }

  @Override
  public IGUID createGUID() {
    return guidGenerator.createGUID();
  }

  @Override
  public IGUID createGUID(byte[] bytes) throws GUIDFormatException {
    return guidGenerator.createGUID(bytes);
  }

  @Override
  public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
    return guidGenerator.createGUID(originalGUID, variantDescriptor);
  }

  @Override
  public IGUID createGUID(int version) throws GUIDVersionException {
    return guidGenerator.createGUID(version);
  }

  @Override
  public IGUID createGUID(String value) {
    return guidGenerator.createGUID(value);
  }

  @Override
  public IGUID parseGUID(String guid) throws GUIDFormatException {
    return guidGenerator.parseGUID(guid);
  }

  @Override
  public IGUID parseHexGUID(String guid) throws GUIDFormatException {
    return guidGenerator.parseHexGUID(guid);
  }

  @Override
  public void setProperties(Properties props) {
    guidGenerator.setProperties(props);
  }

  @Override
  public IGUIDGenerator createGUIDGenerator() {
    return guidGenerator;
  }

  @Override
  public IGUIDGenerator createGUIDGenerator(Properties props) {
    // The given properties are ignored; callers receive the same shared generator as the
    // no-argument variant, so calling setProperties on it changes generation for every user of
    // this factory.
    return guidGenerator;
  }
}
