package com.sap.aii.security.lib.monitor;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to get Inspections.
 */
public class MonitorFactory {

  /*--- Static constants -------------------------------------------------------------------------*/

  // For logging & tracing:
  // ======================
  static final Location LOCATION = Location.getLocation(MonitorFactory.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  // Inspection types:
  // -----------------
  public static String WS_SECURITY = "WSSecurity";
  /**
   * These constants are public and not final, so callers could reassign them; the type string is
   * also the map key.
   */
  public static String SMIME = "SMIME";
  public static String PERMISSION = "permission";

  /*--- Fields -----------------------------------------------------------------------------------*/

  private static Map map = null;

  /**
   * Only instance of MonitorFactory.
   */
  private static MonitorFactory monitorFactory = null;

  /*--- Constructor ------------------------------------------------------------------------------*/

  private MonitorFactory() {
    // The map is static but created in the private constructor, so getInspection and toString only
    // work through getInstance.
    map = new HashMap();
  }

  /*--- Methods: public --------------------------------------------------------------------------*/

  /**
   * Returns single instance in accordance with singleton pattern.
   * 
   * @return MonitorFactory
   */
  public static synchronized MonitorFactory getInstance() {
    // Lazy creation under the class lock ensures only one instance and one map ever exist.
    if (monitorFactory == null) {
      monitorFactory = new MonitorFactory();
    }

    return monitorFactory;
  }

  /**
   * Returns an Inspection object depending upon inspection type.<br>
   * A new inspection is added, if none exists yet for the type.
   * 
   * @param inspectionType
   *          Requested Inspection.
   * @return <i>null</i>, if inspectionType is <i>null</i> or empty.<br>
   *         Else, instance of requested Inspection.
   */
  public synchronized Inspection getInspection(String inspectionType) {
    final String METHOD = "getInspection( String )";

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "MonitorFactory." + METHOD, "Inspection type: {0}.", new Object[] { inspectionType });
    }

    // Null and empty types return null and are never stored, so no inspection exists for them.
    if (inspectionType == null) {
      return null;
    } else if ("".equals(inspectionType)) {
      return null;
    }

    // Each type maps to exactly one Inspection; repeated calls for the same type share its
    // counters.
    if (map.containsKey(inspectionType)) {
      Inspection retObj = (Inspection)map.get(inspectionType);

      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "MonitorFactory." + METHOD, "Returned inspection object: {0}.", new Object[] { retObj });
      }

      return retObj;
    }

    // Synchronization on the instance keeps two threads from both creating an inspection for the
    // same type.
    Inspection inspection = new Inspection(inspectionType);

    map.put(inspectionType, inspection);

    if (LOCATION.beDebug()) {
      LOCATION.debugT(CATEGORY, "MonitorFactory." + METHOD, "Added inspection object: {0}.", new Object[] { inspection });
    }

    return inspection;
  }

  /**
   * @return Textual representation for logging purposes.
   */
  public String toString() {
    // Map contents are printed via each Inspection's toString, giving multi-line output.
    return "MonitorFactory: " + map;
  }
}
