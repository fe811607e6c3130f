/*
 * Holds three global timing settings as one JMX composite of integer items, built from the values
 * that STSClientConfig reads from the global configuration.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.tc.logging.Location;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class STSGlobalConfigData extends CompositeDataSupport {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(STSGlobalConfigData.class);
  private static final String[] names = { "ConnectTimeout", "ReadTimeout", "NewTokenBeforeExpireInterval" };
  static CompositeType COMPOSITE_TYPE;
  static {
    try {
      final String[] descriptions = names;
      // All three items are INTEGER, which the int arguments satisfy once they are autoboxed.
      final OpenType[] types = { SimpleType.INTEGER, SimpleType.INTEGER, SimpleType.INTEGER };
      COMPOSITE_TYPE = new CompositeType("STSGlobalConfigData", "STSGlobalConfigData", names, descriptions, types);

    } catch (OpenDataException e) {
      LOCATION.traceThrowableT(500, "Error creating STSGlobalConfigData", e);
    }
  }

  /**
   * @throws OpenDataException
   */
  STSGlobalConfigData(int connectTimeout, int readTimeout, int newTokenBeforeExpireInterval) throws OpenDataException {
    // The arguments are boxed to Integer and paired with names by position, so swapping two
    // arguments would silently swap the reported values.
    super(COMPOSITE_TYPE, names, new Object[] { connectTimeout, readTimeout, newTokenBeforeExpireInterval });
  }

}
