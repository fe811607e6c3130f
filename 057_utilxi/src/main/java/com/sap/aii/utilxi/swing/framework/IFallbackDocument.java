package com.sap.aii.utilxi.swing.framework;

/**
 * The <code>IFallbackDocument</code> interface defines a document that will be opened in case persistency layer of NWDS/CE was not able to read out / deliver a document that is requested
 * by using <code>openDocument</code> from the <code>DataServiceHandler</code>.
 *
 *
 */
public interface IFallbackDocument {
  /**
   * Passes in the exception that prevented reading the requested document.
   */
  public void setPersistenceException(PersistenceException pe);
}
