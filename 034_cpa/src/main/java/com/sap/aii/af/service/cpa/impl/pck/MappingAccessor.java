/*
 * Writes the binary attributes of a Mapping object through CPAObjectAccessor, with one static
 * setter per attribute, each using a fixed key such as "SourceZIP" or "MappingBytecode". Every
 * setter runs the same sequence: trace entry with its arguments, store the value, trace exit. A
 * CPAException from the store is traced as fatal and not rethrown, so callers get no sign that the
 * write failed. The shared TRACE instance is the only state in the class.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

/**
 * Abstract, and its only constructor is private, so it can never be instantiated and no other
 * class can extend it; all use goes through the static setters.
 */
public abstract class MappingAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/MappingAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private MappingAccessor() { }
  
  //////////////////////////////////////////////////////////////////////////////
  // Static
  //////////////////////////////////////////////////////////////////////////////
  
  public static void setSourceZIP(Mapping mapping, BinaryData sourceZIP) {
    // The same SIGNATURE string labels the entering, catching, fatalT and exiting records of one
    // call, so keep it in step with the parameter list if the method changes.
    final String SIGNATURE = "setSourceZIP(Mapping, BinaryData)";
    TRACE.entering(SIGNATURE,new Object[]{mapping, sourceZIP});
    try {
      // The key is a plain string, so a misspelled attribute name is not caught at compile time;
      // it has to match the name CPAObjectAccessor uses for a Mapping.
      CPAObjectAccessor.setValueAsBinary(mapping,"SourceZIP",sourceZIP);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      // The caught exception fills placeholder {0}, so the logged reason is its string form; the
      // method then falls through to the exit trace and returns normally.
      TRACE.fatalT(SIGNATURE,"Could not set SourceZIP. Reason: {0}",new Object[]{coe});
    }
  	// Reached both after a successful store and after a caught CPAException; an unchecked
  	// exception from the store would leave the method before this line, with no exit record.
  	TRACE.exiting(SIGNATURE);
  }

  /**
   * Same pattern as setSourceZIP, writing under the "TargetZIP" key.
   */
  public static void setTargetZIP(Mapping mapping, BinaryData targetZIP) {
  	final String SIGNATURE = "setTargetZIP(Mapping, BinaryData)";
    TRACE.entering(SIGNATURE,new Object[]{mapping, targetZIP});  	
    try {
      CPAObjectAccessor.setValueAsBinary(mapping,"TargetZIP",targetZIP);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set TargetZIP. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
  
  public static void setMetadataZIP(Mapping mapping, BinaryData metadataZIP) {
  	final String SIGNATURE = "setMetadataZIP(Mapping, BinaryData)";
  	TRACE.entering(SIGNATURE,new Object[]{mapping, metadataZIP});  	
    try {
      // Stored under "MetadataZIP"; the "AdditionalMetadataZIP" attribute is set separately by the
      // next method.
      CPAObjectAccessor.setValueAsBinary(mapping,"MetadataZIP",metadataZIP);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set MetadataZIP. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }

  public static void setAdditionalMetadataZIP(Mapping mapping, BinaryData additionalMetadataZIP) {
  	final String SIGNATURE = "setAdditionalMetadataZIP(Mapping, BinaryData)";
  	TRACE.entering(SIGNATURE,new Object[]{mapping, additionalMetadataZIP});  
    try {
      CPAObjectAccessor.setValueAsBinary(mapping,"AdditionalMetadataZIP",additionalMetadataZIP);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      
      TRACE.fatalT(SIGNATURE,"Could not set AdditionalMetadataZIP. Reason: {0}",new Object[]{coe});
    }
    TRACE.exiting(SIGNATURE);
  }

  public static void setMappingSourcecode(Mapping mapping, BinaryData mappingSourcecode) {
  	final String SIGNATURE = "setMappingSourcecode(Mapping, BinaryData)";
    TRACE.entering(SIGNATURE,new Object[]{mapping, mappingSourcecode});  
    try {
      // Source code goes in as BinaryData through setValueAsBinary, like every other attribute in
      // this class, not as a string.
      CPAObjectAccessor.setValueAsBinary(mapping,"MappingSourcecode",mappingSourcecode);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set MappingSourcecode. Reason: {0}",new Object[]{coe});
    }
    TRACE.exiting(SIGNATURE);
  }

  public static void setMappingBytecode(Mapping mapping, BinaryData mappingBytecode) {
  	final String SIGNATURE = "setMappingBytecode(Mapping, BinaryData)";
    TRACE.entering(SIGNATURE,new Object[]{mapping, mappingBytecode});  	
    try {
      // Same pattern, writing under the "MappingBytecode" key.
      CPAObjectAccessor.setValueAsBinary(mapping,"MappingBytecode",mappingBytecode);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set MappingBytecode. Reason: {0}",new Object[]{coe});
    }
    TRACE.exiting(SIGNATURE);
  }  
}
