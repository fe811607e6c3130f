/*
 * Maps the MATH and NATURAL_LANGUAGE ids to shared BabelResource instances, each prefixed with
 * this package name plus rb_math. or rb_natural_language., built once in the static block.
 */
package com.sap.aii.ib.bom.condition.token;

import java.util.Hashtable;
import java.util.Map;

public class BabelFactory {
  /** internal resource identifier constants **/
  public static final String MATH = "MATH";
  public static final String NATURAL_LANGUAGE = "NATURAL_LANGUAGE";
  /** resource bundle prefixes used internally **/
  private static final String RB_MATH = BabelFactory.class.getPackage()
    .getName()
    + ".rb_math.";
  private static final String RB_NATURAL_LANGUAGE = BabelFactory.class
    .getPackage().getName()
    + ".rb_natural_language.";
  /** internal resource map **/
  private static final Map resources = new Hashtable();
  static {
    resources.put(MATH, new BabelResource(RB_MATH));
    resources.put(NATURAL_LANGUAGE, new BabelResource(RB_NATURAL_LANGUAGE));
  }

  public static BabelResource getResource(String id) {
    // An id other than the two constants returns null, since nothing else is put in the map.
    return (BabelResource) resources.get(id);
  }
}
