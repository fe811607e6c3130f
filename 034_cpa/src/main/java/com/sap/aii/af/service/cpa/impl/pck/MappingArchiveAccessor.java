/*
 * Sets a MappingArchive's file name and encoding as string attributes and its jar as a binary
 * attribute, all through CPAObjectAccessor, each under its own fixed key. Each setter traces entry
 * with its arguments, performs the write and traces exit. A CPAException is traced as fatal and
 * swallowed, so the caller cannot tell from the return whether the write took effect.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.MappingArchive;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

/**
 * Its only constructor is private, so it cannot be instantiated or extended and serves purely as a
 * holder of static setters.
 */
public abstract class MappingArchiveAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/MappingArchiveAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private MappingArchiveAccessor() { }
  
  public static void setFileName(MappingArchive mappingArchive, String fileName) {
  	final String SIGNATURE = "setFileName(MappingArchive, String)";
  	TRACE.entering(SIGNATURE,new Object[]{mappingArchive,fileName});  
    try {
      // String attributes go through setValueAsString, while setJar below uses setValueAsBinary;
      // the method chosen must match the value type of the attribute.
      CPAObjectAccessor.setValueAsString(mappingArchive,"FileName",fileName);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set FileName. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }

  public static void setEncoding(MappingArchive mappingArchive, String encoding) {
  	final String SIGNATURE = "setEncoding(MappingArchive, String)";
  	TRACE.entering(SIGNATURE, new Object[]{mappingArchive, encoding});  
    try {
      // The encoding string is passed through unchanged; no check of its value is made here.
      CPAObjectAccessor.setValueAsString(mappingArchive,"Encoding",encoding);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set Encoding. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
  
  public static void setJar(MappingArchive mappingArchive, BinaryData jar) {
  	final String SIGNATURE = "setJar(MappingArchive, BinaryData)";
  	TRACE.entering(SIGNATURE,new Object[]{mappingArchive,jar});   	
    try {
      // Stored under the "Jar" key; if the write fails, the only record is the catching and fatal
      // entries in the trace.
      CPAObjectAccessor.setValueAsBinary(mappingArchive,"Jar",jar);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set Jar bianry. Reason: {0}",new Object[]{coe});
    }
  	TRACE.exiting(SIGNATURE);
  }
}
