/*
 * Turns one cached security token view into a JMX composite row of nine items, two of them
 * integers and the rest strings. getCacheEntry copies each getter into an array in the same order
 * as the item names and passes it to the private constructor. Names, types and values must
 * therefore stay aligned index by index.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.aii.af.mod.sts.SecurityTokenCacheView;
import com.sap.tc.logging.Location;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class STSCacheEntry extends CompositeDataSupport {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(STSCacheEntry.class);
  private static final String[] names = { "AppliesTo", "Issuer", "KeySize", "KeyType", "RequestTypeId", "Status", "TokenType", "ValidFrom", "ValidTo" };
  static CompositeType COMPOSITE_TYPE;
  static {
    try {
      // Position i describes names[i]: KeySize and Status are INTEGER, and all the others are
      // STRING.
      final OpenType[] types = { SimpleType.STRING, SimpleType.STRING, SimpleType.INTEGER, SimpleType.STRING, SimpleType.STRING, SimpleType.INTEGER,
          SimpleType.STRING, SimpleType.STRING, SimpleType.STRING };
      COMPOSITE_TYPE = new CompositeType("STSCacheEntry", "STSCacheEntry", names, names, types);

    } catch (OpenDataException e) {
      LOCATION.traceThrowableT(500, "Error creating STSCacheEntry", e);
    }
  }

  static STSCacheEntry getCacheEntry(SecurityTokenCacheView view) throws OpenDataException {

    final Object[] obj = new Object[names.length];
    obj[0] = view.getAppliesTo();
    obj[1] = view.getIssuer();
    // The value is wrapped as Integer because the matching item type is SimpleType.INTEGER. A
    // value of any other type would make the constructor throw OpenDataException.
    obj[2] = new Integer(view.getKeySize());
    obj[3] = view.getKeyType();
    obj[4] = view.getRequestTypeId();
    obj[5] = new Integer(view.getStatus());
    obj[6] = view.getTokenType();
    obj[7] = view.getValidFrom();
    obj[8] = view.getValidTo();

    return new STSCacheEntry(obj);
  }

  /**
   * @throws OpenDataException
   */
  private STSCacheEntry(Object[] values) throws OpenDataException {
    super(COMPOSITE_TYPE, names, values);
  }

}
