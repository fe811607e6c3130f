package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.util.Hex;

/**
 * This Helper class contains hexadecimal encoding and decoding methods.
 * 
 */
public class XIPerfMonHexUtil {

  /** Holds the version id. */
  public static final String VERSION_ID =
      "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/util/XIPerfMonHexUtil.java#1 $";

  /** Stores the instance of the Trace. */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * This function encodes the given bytes as a hexadecimal string
   * 
   * @param aByte
   * @return hexadecimal representation of the bytes
   */
  public static String getHexString(final byte[] aByte) {
    final String SIGNATURE = "getHexString(byte[] aByte)";
    TRACE.entering(SIGNATURE);
    
    // Hex.encode and Hex.decode are the only conversion here. The trace calls record entry and
    // exit but not the data.
    final String result = Hex.encode(aByte);
    TRACE.exiting(SIGNATURE);
    return result;
  }

  /**
   * This method decodes a hexadecimal string
   * 
   * @param hexadecimal
   * @return the decoded bytes
   */
  public static byte[] decode(final String hexadecimal) {
    final String SIGNATURE = "decode( String hexadecimal )";
    TRACE.entering(SIGNATURE);
    final byte[] result = Hex.decode(hexadecimal);
    TRACE.exiting(SIGNATURE);
    return result;
  }

}
