package com.sap.aii.rwb.ccms;

import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.utilxi.rtcheck.base.TestResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Representation of the status of composite components.
 * In particular, subMaps are contained which represent the status
 * of components that are parts of a total
 * 
 */
public class StructuredStatusMap extends StatusMap {
  
  /* contains the status maps of the subordinate parts */
  private Collection subStatusMaps = new ArrayList();

  /**
   * The status for a key is the worst of the status values
   * of all sub maps for this key, starting from 3.
   *	
   * @param componentKey the key of the component
   * @return the worst status found
   */	
  protected int getStatus(String componentKey) {
    // Starts at 3, so with no sub maps every key reads as 3.
    int status = 3;
    Iterator it = subStatusMaps.iterator();
    while ( it.hasNext() ){
      //get the worst status
      StatusMap element = (StatusMap) it.next();
      if (element != null) {
        // Sub maps are asked by key only, so the names of the sub maps play no part in reading.
        status = TestResult.getWorst(status, element.getStatus(componentKey) );
      }
    }
    return status;    
  }
  
  /**
   * The caller has to make sure that the component passed in is the right type
   * of component === corresponding status map. The sub map is chosen
   * by the name given.
   * 
   * @param component the component addressed
   * @param status the status
   * @param statusMapName the name of the sub map to be used
   */

  public void setStatus(XIComponent component, int status, String statusMapName) {
    // Null component or name does nothing; the sub map gets a null name so it accepts the call.
    if ( 	(component != null) 
    && (statusMapName != null) ) {

      StatusMap subMap = getSubMap(statusMapName);
      if (subMap == null) {
        return;
      }

      subMap.setStatus(component, status, null);
    }
  }
    
    
  /**
   * This method allows to store status values with a given key.
   * The caller has to make sure that the key passed in belongs to
   * the corresponding status map. 
   */
  public void setStatus(String componentKey, 
    int status, String statusMapName) {
    if ((componentKey != null) 
    && (statusMapName != null) ) {

      StatusMap subMap = getSubMap(statusMapName);
      if (subMap == null) {
        return;
      }

      subMap.setStatus(componentKey, status, null);
    }
  }

    
  /**
   * Duplicates and null are accepted; nulls are skipped when reading and searching.
   */
  public StatusMap addSubMap(StatusMap anotherSubMap) {
    subStatusMaps.add(anotherSubMap);
    return this;
  }
  
  public StatusMap removeSubMap(StatusMap aStatusMap) {
    subStatusMaps.remove(aStatusMap);
    return this;
  }
  
  public StatusMap removeSubMap(String aMapName) {
    StatusMap sm = getSubMap(aMapName);
    if (sm != null) {
      subStatusMaps.remove(sm);
    }
    return this;
  }
  
  /**
   * Returns the first match; a sub map with a null name throws NullPointerException here.
   */
  public StatusMap getSubMap(String subMapName) {
    Iterator it = subStatusMaps.iterator();
    while ( it.hasNext() ){
      StatusMap entry = (StatusMap) it.next();
      if ((entry != null) && (entry.getName().equals(subMapName)) ){
        return entry;
      }
    } 
      
    return null;
  }
  

  /**
   * @return Returns the subStatusMaps.
   */
  public Collection getSubStatusMaps() {
    // Returns the live collection; changes through it affect this map.
    return subStatusMaps;
  }
  /**
   * @param subStatusMaps The subStatusMaps to set.
   */
  private void setSubStatusMaps(Collection subStatusMaps) {
    this.subStatusMaps = subStatusMaps;
  }
  
}
