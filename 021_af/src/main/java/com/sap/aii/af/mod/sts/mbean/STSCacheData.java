/*
 * Packs an array of token cache entries into a single JMX composite item named Entries, so the
 * whole cache snapshot goes out as one open-data value.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.tc.logging.Location;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;

public class STSCacheData extends CompositeDataSupport {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(STSCacheData.class);
  private static final String[] names = { "Entries" };
  private static CompositeType COMPOSITE_TYPE;
  static {
    try {
      // Reading STSCacheEntry.COMPOSITE_TYPE here loads that class first, so its row type exists
      // before this one-dimensional array type is built over it.
      final OpenType[] types = { new ArrayType<STSCacheEntry>(1, STSCacheEntry.COMPOSITE_TYPE) };
      COMPOSITE_TYPE = new CompositeType("STSCacheData", "STSCacheData", names, names, types);

    } catch (OpenDataException e) {
      LOCATION.traceThrowableT(500, "Error creating STSCacheData", e);
    }
  }

  /**
   * @throws OpenDataException
   */
  public STSCacheData(STSCacheEntry[] entries) throws OpenDataException {
    super(COMPOSITE_TYPE, names, new Object[] { entries });
  }

}
