/*
 * Combines the global timing settings and the per-request-type entries into one JMX composite,
 * which is the value that getSTSConfig returns. Its type nests the global composite type and a
 * one-dimensional array of entry types. Loading this class therefore initializes
 * STSGlobalConfigData and STSConfigEntry first.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.tc.logging.Location;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;

/**
 * ConfigData = GlobalConfigData + ConfigurationEntries
 *
 */
public class STSConfigData extends CompositeDataSupport {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(STSConfigData.class);
  private static final String[] names = { "GlobalConfigData", "Entries" };
  private static CompositeType COMPOSITE_TYPE;
  static {
    try {
      final String[] descriptions = names;
      final OpenType[] types = { STSGlobalConfigData.COMPOSITE_TYPE, new ArrayType<STSConfigEntry>(1, STSConfigEntry.COMPOSITE_TYPE) };
      COMPOSITE_TYPE = new CompositeType("STSConfigData", "STSConfigData", names, descriptions, types);

    } catch (OpenDataException e) {
      // If building the type fails, the error is only traced and COMPOSITE_TYPE stays null.
      LOCATION.traceThrowableT(500, "Error creating STSConfigData", e);
    }
  }

  /**
   * @throws OpenDataException
   */
  STSConfigData(STSGlobalConfigData globalConfigData, STSConfigEntry[] entries) throws OpenDataException {
    // Values pair with names by index: the global data goes to GlobalConfigData and the array goes
    // to Entries.
    super(COMPOSITE_TYPE, names, new Object[] { globalConfigData, entries });
  }

}
