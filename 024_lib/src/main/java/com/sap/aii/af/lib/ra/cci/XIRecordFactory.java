package com.sap.aii.af.lib.ra.cci;

import javax.resource.cci.RecordFactory;

/**
 * This class provides a factory method to create XIMessageRecords.  
 * These records are used as parameters to XIInteraction execute calls.
 * XIRecordFactories are returned by XIConnectionFactory.getXIRecordFactory
 * 
 *  
 */
public interface XIRecordFactory  extends RecordFactory{
  /** 
   * This method creates an XI message record.
   * 
   * @return XIMessageRecord     An XI message record that the adapter can fill in 
   */
  public XIMessageRecord createXIMessageRecord();  
}
