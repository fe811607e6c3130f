package com.sap.mdi.jco;

/**
 * One RFC destination; the repository and execute calls need a live connection from connect.
 */
public interface JcoDestination {

  // destination related methods
  public void execute(JcoFunction aFunction);
  public String getLanguage();
  public String getUser();
  public JcoAttributes getAttributes();
  public void connect();
  public void disconnect();
  
  // retrieve other objects
  public JcoFactory getFactory();
  public JcoRepository getRepository();
  public JcoRepository getRepository(String aName);

  // return the underlying content, should be used only where there is no way around  
  public Object getContent();
  public String getClient();
  public String getSystemID();
  
}
