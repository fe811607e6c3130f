/*
 * Holds two routing settings: the exists-operator compatibility flag and the maximum number of
 * registered parent contexts, which has a floor of 128. Settings come from constructor arguments
 * or from a comma-separated list of key=value entries. When parsing fails, the error is logged and
 * the fields keep their Java defaults (false and 0). The getter reapplies the floor, so a stored 0
 * is still read as 128.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.af.lib.trace.Trace;

import java.util.LinkedList;

/**
 * This class contains properties for routing.
 * 
 */
public class RoutingProperties {

  /** Revision information. */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/RoutingProperties.java#1 $";
  /**
   * Shared tracer that logs entry, exit and parse problems for all instances.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Property keys recognised in the list string; any other key is ignored without a message.
   */
  private static final String PROPERTY_NAME_ROUTING_EX_OP_COMPAT_MODE = "existsOperatorCompatibilityMode";

  private static final String PROPERTY_NAME_ROUTING_MAX_NUMBER_REG_PARENT_CTX = "maxNumberRegisteredParentContexts";

  private static final int DEFAULT_MAX_NUMBER_REG_PARENT_CTX = 128;


  private boolean existsOperatorCompatibilityMode;

  private int maxNumberRegisteredParentContexts;


  public RoutingProperties(boolean existsOperatorCompatibilityMode) {
    super();
    this.existsOperatorCompatibilityMode = existsOperatorCompatibilityMode;
    this.maxNumberRegisteredParentContexts = DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
  }


  public RoutingProperties(boolean existsOperatorCompatibilityMode,
      int maxNumberRegisteredParentContexts) {
    super();
    this.existsOperatorCompatibilityMode = existsOperatorCompatibilityMode;
    // Only values above the default are kept: 64 becomes 128, while 200 stays 200.
    if (DEFAULT_MAX_NUMBER_REG_PARENT_CTX < maxNumberRegisteredParentContexts) {
      this.maxNumberRegisteredParentContexts = maxNumberRegisteredParentContexts;
    } else {
      this.maxNumberRegisteredParentContexts = DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
    }
  }


  /**
   * Creates the properties from a comma-separated list of key=value entries.
   */
  public RoutingProperties(final String propertyListString) {

    final String SIGNATURE = "RoutingProperties(String)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {propertyListString});
    }

    // Any exception from parsing, for example a null list string, is caught and logged, so
    // construction never fails; fields already set keep their values.
    try {
      this.parsePropertyDef(propertyListString);
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Parsing the Routing Properties failed.");
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   * Default Constructor.
   */
  public RoutingProperties() {

    final String SIGNATURE = "RoutingProperties()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE);
    }

    // default configuration settings
    this.existsOperatorCompatibilityMode = false;
    this.maxNumberRegisteredParentContexts = DEFAULT_MAX_NUMBER_REG_PARENT_CTX;

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   * @return the existsOperatorCompatibilityMode
   */
  public boolean isExistsOperatorCompatibilityMode() {
    return existsOperatorCompatibilityMode;
  }

  public int getMaxNumberRegisteredParentContexts() {
    // Reapplies the floor at read time, which covers the 0 left in the field when the list string
    // has no valid limit entry.
    if (this.maxNumberRegisteredParentContexts > DEFAULT_MAX_NUMBER_REG_PARENT_CTX) {
      return this.maxNumberRegisteredParentContexts;
    } else {
      return DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
    }
  }


  /**
   * Lets callers read the floor without an instance.
   */
  public static int getDefaultMaxNumberRegisteredParentContexts() {
    return DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
  }


  private void parsePropertyDef(String paramList) {
    final String SIGNATURE = "parsePropertyDef(String)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {paramList});
    }

    // All spaces are removed, so " a = b " becomes "a=b" and values cannot contain spaces.
    paramList = paramList.replaceAll(" ", "");

    // split string to <key>=<value>
    LinkedList<String> propertyList = new LinkedList<String>();

    int nextStart = 0;
    // Splits on commas: for "a=1,b=2" the loop adds "a=1" and ends when indexOf returns -1, and
    // the remainder "b=2" is added after the loop.
    int nextEnd = paramList.indexOf(",");

    while (nextStart < nextEnd) {
      String property = paramList.substring(nextStart, nextEnd);
      property.trim();
      propertyList.add(property);

      nextStart = nextEnd + 1;
      nextEnd = paramList.indexOf(",", nextEnd + 1);

    }
    // add last entry
    propertyList.add(paramList.substring(nextStart, paramList.length()));


    for (String property : propertyList) {
      int indexOfSeprator = property.indexOf("=");
      // A separator at index 0 counts as having no key, so entries like "=x" or "" fall through to
      // the warning.
      if (indexOfSeprator > 0) {
        String key = property.substring(0, indexOfSeprator);
        String value = property.substring(indexOfSeprator + 1, property.length());

        if (PROPERTY_NAME_ROUTING_EX_OP_COMPAT_MODE.equals(key)) {
          // Any value other than "true", in any letter case, sets the flag to false, including an
          // empty value.
          if (value != null && "true".equalsIgnoreCase(value)) {
            this.existsOperatorCompatibilityMode = true;
          } else {
            this.existsOperatorCompatibilityMode = false;
          }
        } else if (PROPERTY_NAME_ROUTING_MAX_NUMBER_REG_PARENT_CTX.equals(key) && value != null) {
          try {
            // A value like "abc" throws NumberFormatException and resets the limit to 128; a
            // number at or below 128 is raised to 128.
            int newMaxNumberRegisteredParentContexts = Integer.valueOf(value);
            if (newMaxNumberRegisteredParentContexts > DEFAULT_MAX_NUMBER_REG_PARENT_CTX) {
              this.maxNumberRegisteredParentContexts = newMaxNumberRegisteredParentContexts;
            } else {
              this.maxNumberRegisteredParentContexts = DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
            }

          } catch (NumberFormatException e) {
            TRACE.errorT(SIGNATURE,
                "Invalid maxNumberRegisteredParentContexts value, must be integer");
            this.maxNumberRegisteredParentContexts = DEFAULT_MAX_NUMBER_REG_PARENT_CTX;
          }

        }
      } else {
        // without a key=value separator the entry is ignored
        TRACE.warningT(SIGNATURE, "Invalid Property format, must be key=value");
      }
    }



    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }


}
