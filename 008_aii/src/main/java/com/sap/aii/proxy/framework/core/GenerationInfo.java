package com.sap.aii.proxy.framework.core;

import java.io.Serializable;
import java.util.Date;

/*****************************************************************************
 *
 * The generation info stores generation specific details about the proxies. 
 *
 ***************************************************************************/
public class GenerationInfo implements Serializable {
  /**
   * Keep this value when fields change compatibly, or instances serialized earlier can no longer
   * be read.
   */
  private static final long serialVersionUID = 2009092002L;
  private Date date;
  private String version;
  
  /**
   * The date is given as epoch milliseconds and wrapped in a Date only here.
   */
  public GenerationInfo(String version, long date) {
    this.version = version;
    this.date = new Date(date);
  }
	
	/** returns the version of the generator */
  public String getVersion() {
    return version;
  }
	
  /** returns the date of the generation run */
  public Date getDate() {
    // Returns the stored Date itself, so a caller's change to it is seen by later callers.
    return date;
  }
}
