package com.sap.aii.utilxi.misc.api;

import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;

import java.util.Properties;

/** This class delegates the creation of SAP XI compatible GUIDs to the SAP GUIDGenerator classes
  * and retries without native library and MAC address if the default generator fails.
  */ 
public class GUIDFactory implements com.sap.guid.IGUIDGenerator, com.sap.guid.IGUIDGeneratorFactory {
  
  /**
   * Parsed from an all-zero hex string once the generator exists.
   */
  public static final IGUID NULL_GUID;
  
  /**
   * Declared before the static block, so static initialisation order guarantees getInstance() is
   * non-null there.
   */
  private static final GUIDFactory theInstance = new GUIDFactory();
  
  private IGUIDGenerator guidGenerator;
  
  // must run after theInstance has been created
  static {
    IGUID nullID = null;
    try {
      nullID = getInstance().parseHexGUID("00000000000000000000000000000000");
    } catch (GUIDFormatException e) {
      // Converts the checked parse exception into an unchecked one, because static initialisers
      // cannot throw checked exceptions.
      throw new UnexpectedException(e);
    }
    NULL_GUID = nullID;
  }
  
  /**
   * 
   * @return a GUIDFactory
   */
  public static GUIDFactory getInstance() {
    return theInstance;
  }

  private GUIDFactory() {
    guidGenerator = getGuidGenerator();
  }
  
  private IGUIDGenerator getGuidGenerator() {
    IGUIDGenerator generator = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
    
    try {
      // A trial GUID checks that the default setup works; any Throwable, including a linkage error
      // from a native library, triggers the fallback.
      generator.createGUID();        
    } catch (Throwable e) {
      Properties props = new Properties();
      props.setProperty("forceNativeLibrary", "false");
      props.setProperty("forceMACAddress", "false");
      generator.setProperties(props);
      // If this second attempt also throws, the exception escapes and class initialisation fails.
      generator.createGUID();
    }
    
    return generator;
  }
  
  /** Creates a new GUID
   */
  public IGUID createGUID() {   
    return guidGenerator.createGUID();
  }
    
  /** Creates a GUID from a byte array
   *  @param g the bytes of a GUID
   *  @exception GUIDFormatException if the provided bytes are not a valid GUID
  */
  public IGUID createGUID(byte[] g) throws com.sap.guid.GUIDFormatException {
    return guidGenerator.createGUID(g);
  }
  
  /** Creates variants of a GUID
   *  @param originalGUID a IGUID extract
   *  @param variantDescriptor
   *  @return a GUID based on the original GUID 
  */  
  public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
    return guidGenerator.createGUID(originalGUID, variantDescriptor);
  }
  
  
  /** Creates a GUID of the given version
   *  @param version the version of the GUID to be created
   *  @return the GUID 
  */
  public IGUID createGUID(int version) throws com.sap.guid.GUIDVersionException {
    return guidGenerator.createGUID(version);
  }
  
  /** Creates a GUID from a String
   *  @param value a String extract
   *  @return the GUID
  */
  public IGUID createGUID(java.lang.String value) {
    return guidGenerator.createGUID(value);
  }
  
  /** Parses a GUID and returns the parsed value
   *  @param guid an unparsed GUID as a String
   *  @return the parsed GUID
   *  @exception GUIDFormatException if guid cannot be parsed
  */
  public IGUID parseGUID(java.lang.String guid) throws com.sap.guid.GUIDFormatException {
    return guidGenerator.parseGUID(guid);
  }

  /** Parses a GUID and returns the parsed value
   *  @param guid a HEX representation of a guid
   *  @return the parsed GUID
   *  @exception GUIDFormatException if guid cannot be parsed
  */
  public IGUID parseHexGUID(java.lang.String guid) throws com.sap.guid.GUIDFormatException {
    return guidGenerator.parseHexGUID(guid);
  }

  /** Set configuration properties 
   * @param properties	generator configuration properties
  */
  public void setProperties(java.util.Properties properties) {
    guidGenerator.setProperties(properties);  
  }
  
  /** Returns the shared GUID number generator. 
   * @return the GUID number generator
   */  
  public IGUIDGenerator createGUIDGenerator() {
    // Always hands back the one shared generator rather than a new one.
    return guidGenerator;
  }
  
  /** Returns the shared GUID number generator; the properties are ignored.
   * @param arg0	ignored
   * @return the GUID number generator
   */
  public IGUIDGenerator createGUIDGenerator(Properties arg0) {
    return guidGenerator;
  }
  
  private static class GUIDGeneratorImpl implements IGUIDGenerator {
    public IGUID createGUID() {
      return new GUID();
    }
    
    public IGUID createGUID(byte[] g) throws GUIDFormatException {
      return new GUID(g);
    }
    
    public IGUID createGUID(IGUID originalGUID, byte[] variantDescriptor) {
      return new GUID((GUID) originalGUID, variantDescriptor);
    }
    
    public IGUID createGUID(int version) throws com.sap.guid.GUIDVersionException {
      try {
        return new GUID(version);
      } catch (GUIDVersionException e) {
        throw new com.sap.guid.GUIDVersionException();
      }
    }
    
    public IGUID createGUID(java.lang.String value) {
      return new GUID(value);
    }
    
    public IGUID parseGUID(java.lang.String guid) throws GUIDFormatException {
      return GUID.parseGUID(guid);
    }
    
    public IGUID parseHexGUID(java.lang.String guid) throws GUIDFormatException {
      return GUID.parseHexGUID(guid);
    }
    
    public void setProperties(java.util.Properties properties) {
    }
  }
}
