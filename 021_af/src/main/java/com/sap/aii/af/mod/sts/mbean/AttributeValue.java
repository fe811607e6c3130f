/*
 * Wraps one pair of strings, a name and a value, as JMX open data so that a request-type property
 * can travel inside a configuration entry. The composite type is built once when the class loads,
 * and each instance pairs the two strings with the item names by position.
 */
package com.sap.aii.af.mod.sts.mbean;

import com.sap.tc.logging.Location;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class AttributeValue extends CompositeDataSupport {

  @SuppressWarnings("unused")
private static final long serialVersionUID = 1L;
  private static final Location LOCATION = Location.getLocation(AttributeValue.class);
  private static final String[] names = { "Name", "Value" };
  static CompositeType COMPOSITE_TYPE;
  static {
    try {
      final String[] descriptions = names;
      final OpenType[] types = { SimpleType.STRING, SimpleType.STRING };
      COMPOSITE_TYPE = new CompositeType("AttributeValue", "AttributeValue", names, descriptions, types);

    } catch (OpenDataException e) {
      // If the type cannot be built, the error is only traced and COMPOSITE_TYPE stays null.
      LOCATION.traceThrowableT(500, "Error creating AttributeValue", e);
    }
  }

  /**
   * @throws OpenDataException
   */
  AttributeValue(String name, String value) throws OpenDataException {
    super(COMPOSITE_TYPE, names, new Object[] { name, value });
  }
}
