/*
 * Base type for user-defined dictionary types that can be saved to the factory's cache under their
 * name and an RFC language, and that carry a creation date and time parsed from a record's CRSTAMP
 * field.
 */
package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;

import java.util.HashMap;

public abstract class DDUserDefType extends DDType implements IDDCacheableObject {

  /**
   * Stays a single space when the constructor without a record is used.
   */
  private String createDate = " ";
  private String createTime = " ";
  private static final HashMap userDefTypes = new HashMap();

  public DDUserDefType(DDFactory aFactory) {
    super(aFactory);
  }

  public DDUserDefType(DDFactory aFactory, JcoRecord aX030L) {
    super(aFactory);
    // Reads characters 0 to 13 of CRSTAMP and rebuilds them as characters 6-7.4-5.0-3 and
    // 8-9:10-11:12-13; a shorter value throws StringIndexOutOfBoundsException.
    String crstamp = aX030L.getString("CRSTAMP");
    createDate = crstamp.substring(6, 8) + "." 
               + crstamp.substring(4, 6) + "."
               + crstamp.substring(0, 4);
    createTime = crstamp.substring(8, 10) + ":"
               + crstamp.substring(10, 12) + ":"
               + crstamp.substring(12, 14);
  }

  public String getDate() {
    return createDate;
  }
  
  public String getTime() {
    return createTime;
  }
  
  public void save(String aRfcLanguage) {
    getFactory().saveToCache(this.getName(), this, aRfcLanguage);
  }
  
}
