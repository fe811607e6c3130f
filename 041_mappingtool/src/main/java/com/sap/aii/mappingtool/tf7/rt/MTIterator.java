package com.sap.aii.mappingtool.tf7.rt;

/**
 * Common interface for iterators providing parameters
 */

public interface MTIterator {
  /**
   * These are well-known parameter keys for getParameter and setParameter.
   */
  final static public String CONSTANT = "_const";
  final static public String DEFAULT_VALUE = "default";

  final static public String MAX_OCCURS = "maxocc";
  final static public String MIN_OCCURS = "minocc";
  public final static String STRUCTURE_NODE = "STRUCTURE_NODE";
  /* Markers standing in for suppressed and xsi:nil values */
  final static public String SUPPRESS = "_sUpPresSeD_";
  /**
   * Wrappers compare these markers with equals. An input value equal to either string is therefore
   * treated as the marker.
   */
  final static public String XSI_NIL = "_!xSi#NiL$_";

  /**
   * Obtains a parameter by name.
   */
  public Object getParameter(String name);

  /**
   * Sets the argument iterator for the given pin.
   */
  public void setArgument(int pin, IResIterator argi);

  /**
   * Supplies parameter.
   */
  public void setParameter(String name, Object value);

}
