package com.sap.aii.rwb.ccms;

import com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.rtcheck.base.TestResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maintains status values for XI components, stored under component keys.
 * The map carries a name, so that status updates can be addressed to it by name.
 */
public class PlainStatusMap extends StatusMap {
	
  private static final String COMPTYPE_IENGINE           = "IEngine";

  private static final String COMPTYPE_ADAPTER_FRAMEWORK = "AF";
  private static final String COMPTYPE_ADAPTER_ENGINE    = "ADP";
  private static final String COMPTYPE_DIRECTORY         = "DIR";
  private static final String COMPTYPE_REPOSITORY        = "REP";
  private static final String COMPTYPE_RWB               = "RWB";
  private static final String COMPTYPE_SLD               = "SLD";
  private static final String COMPTYPE_MAPPING_RUNTIME   = "MAP";


  /* maps component keys to their status values (Integer) */
  private Map subSystemMap = null;
  
  /**
   * Use of private constructor only: Prevent using empty name
   */
  private PlainStatusMap() {
  }

  /**
   * the name has to be given by instantiation
   * use of this constructor only
   * @param nameOfMap the name of the map
   */
  public PlainStatusMap(String nameOfMap) {
    this();
    setName(nameOfMap);
  }

  /**
   * Copies the entries, so later changes to otherMap do not affect this map.
   */
  public void initialize(PlainStatusMap otherMap){
    subSystemMap = new HashMap();
    if (otherMap != null 
    && otherMap.getSubSystemMap() != null){
      subSystemMap.putAll( otherMap.getSubSystemMap() ); 
    }
  }

  /**
   * Keys must follow the shapes built by StatusMap.constructKey, or getStatus(XIComponent) will
   * not find them.
   */
  public void initialize(Sxmb_Mon_Ccms_CompType_List statusList){
    subSystemMap = new HashMap();
    Iterator it = statusList.iterator();
    while (it.hasNext()) {
      Sxmb_Mon_Ccms_CompType entry = (Sxmb_Mon_Ccms_CompType) it.next();
      // retrieve type and name
      // copy status to the appropriate map using the key
      Integer intStatus = new Integer( TestResult.asInt( entry.getStatus() ));
      // A null type throws NullPointerException in the checks below and aborts the whole list.
      String compType = entry.getComptype();
      String compId   = Utilities.asLowerCaseString( entry.getCompname() );
      // The checks below use substring matching in this order, so a type holding several codes is
      // taken by the first match.
      if ( !COMPTYPE_IENGINE.equalsIgnoreCase( compType) ){
        // IEngine keeps the component name as id
        if (compType.indexOf(COMPTYPE_DIRECTORY)>=0) {
          compId = constructKeyForUniqueInstance(
            "XIIntegrationDirectory");
        } else if (compType.indexOf(COMPTYPE_REPOSITORY)>=0) {
          compId = constructKeyForUniqueInstance(
            "XIIntegrationRepository");
        } else if (compType.indexOf(COMPTYPE_RWB)>=0) {
          compId = constructKeyForUniqueInstance(
            "XIRuntimeWorkbench");
        } else if (compType.indexOf(COMPTYPE_SLD)>=0){
          compId = constructKeyForUniqueInstance(
              "LandscapeDirectory");
        } else if (compType.indexOf(COMPTYPE_MAPPING_RUNTIME)>=0){
          compId = constructKeyForUniqueInstance(
              "XIMappingRuntime");
        } else if (compType.indexOf(COMPTYPE_ADAPTER_FRAMEWORK)>=0) {
          // Gives "af.<name>", matching "<appId>.<host>" from constructKey only when appId is
          // "af"; the name is already lower case.
          compId = constructKey(COMPTYPE_ADAPTER_FRAMEWORK, compId);
        } else if (compType.indexOf(COMPTYPE_ADAPTER_ENGINE)>=0) {
          compId = constructKey(COMPTYPE_ADAPTER_ENGINE, compId);
        }
      }
    
      // A later entry with the same key overwrites the earlier one.
      subSystemMap.put(compId,intStatus);
    }// endwhile
  }
  
  /**
   * Returns the status stored for the key passed in. If no
   * information for the key is available, 3 is returned.
   *
   * @param componentKey the key of the component for which status has been searched
   * @return the stored status, or 3 if none is known
   */
  protected int getStatus(String componentKey) {
    // Unknown keys and an unfilled map both read as 3.
    int status = 3; //init
    if (subSystemMap == null){
      return status;
    }
    try {
      Integer intStatus = (Integer) subSystemMap.get(componentKey);
      if(intStatus==null){
      	return status;
      }
      else{  
        return intStatus.intValue();
      }
    } catch (Exception e){
      return status;
    }
  }

  public void setStatus(
    XIComponent component, 
    int status) {  
    setStatus(
      component, 
      status, 
      null);
  }

  
  private Map getSubSystemMap() {
    return subSystemMap;
  }

  
  public void setStatus(
    XIComponent component, 
    int status, 
    String statusMapName) {

    // A null name addresses this map; any other name must equal this map's name or the call does
    // nothing.
    if ((statusMapName != null) 
    && (!statusMapName.equals(getName()) )){
      return;
    }
    
    /*
     * create map if need be as this was not considered during construction
     */
    if (subSystemMap == null){
      subSystemMap = new HashMap();
    }

    
    // Stays "any" only when constructKey throws, and then nothing is stored.
    String key = "any"; 
    try {
      key = constructKey(component);
      subSystemMap.put(key, new Integer(status));
    } catch (Exception e) {
      //problem with component --> ignore this call
    }
  }

  public void setStatus(
    String componentKey, 
    int status, 
    String statusMapName) {
    if ((statusMapName != null) 
    && (!statusMapName.equals(getName()) )){
      return;
    }
    
    /*
     * create map if need be as this was not considered during construction
     */
    if (subSystemMap == null){
      subSystemMap = new HashMap();
    }

    try {
      subSystemMap.put(componentKey, new Integer(status));
    } catch (Exception e) {
      //problem with component --> ignore this call
    }
  }

  /**
   * Sets the status stored for the key passed in.
   *
   * @param componentKey the key of the component
   * @param status the status to store
   */
  public void setStatus(String componentKey, int status){
    setStatus(componentKey, status, null);
  }

}
