/*
 * Loads a JcoFactory implementation by reflection, choosing between two class names by a flag; the
 * no-argument form picks the version 7 class. Any failure to load or instantiate is rethrown
 * wrapped in a JcoException.
 */
package com.sap.mdi.jco;

public class JcoStarter {

  public JcoFactory getFactory() {
    return getFactory(true);
  }
  
  public JcoFactory getFactory(boolean aIsVersion7) {
    JcoFactory result = null;
    try {
      if (aIsVersion7) {
        result = (JcoFactory)Class.forName("com.sap.mdi.jco7.Factory").newInstance();
      }
      else {
        result = (JcoFactory)Class.forName("com.sap.mdi.jco6.Factory").newInstance();
      }
    }
    catch (Exception ex) {
      throw new JcoException(ex);
    }
    return result;
  }

}
