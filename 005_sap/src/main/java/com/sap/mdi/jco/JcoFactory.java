/*
 * Creates JcoDestination objects from a key, from explicit logon parameters or from an existing
 * destination object, and builds a DFIES record from a table through makeDfies.
 */
package com.sap.mdi.jco;

public interface JcoFactory {
  
  public JcoDestination getDestination(String aDestinationKey);
  public JcoDestination getDestination(String aClient, String aLanguage, 
                                       String aUser, String aPassword, String aPoolAlias,
                                       String aHost, String aSystemNumber);
  public JcoDestination getDestination(Object aRfcDestination);
  public JcoRecord makeDfies(JcoRecord aDfiesTab);  
  
}
