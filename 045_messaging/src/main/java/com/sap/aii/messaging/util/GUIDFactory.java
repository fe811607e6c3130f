package com.sap.aii.messaging.util;

import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.IGUIDGenerator;

import java.util.Properties;

/**
 * Guid Factory
 * Contract : All services should use the guidGenerator from this class
 * to generate GUID.
 */
public class GUIDFactory {
  /** Version ID.  */
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/GUIDFactory.java#1 $";

  // to avoid instanciation
  private GUIDFactory() {  
  }
  
  /*
   * lazily created shared guid generator
   */
  private static IGUIDGenerator guidGenerator;
  
  /*
   * get the singleton instance of guid Generator 
  */  
  public static synchronized IGUIDGenerator getInstance()
  {
    // The method is synchronized so that concurrent first calls create only one shared generator.
    if(guidGenerator == null) {
      guidGenerator = GUIDGeneratorFactory.getInstance().createGUIDGenerator();
      try {
        // A first GUID is generated as a probe. If it fails, the generator is retried with native
        // library and MAC address use switched off, and a second failure propagates.
        guidGenerator.createGUID();
      } catch (Throwable t) {
        // retry without native library and MAC address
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
