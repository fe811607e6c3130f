package com.sap.aii.utilxi.swing.framework;

/**
 * If the container should inform some objects in case of a changed document state callback was used.
 *
 */
public interface IDocModifiedListener<D> {
  /**
   * Receives the document whose state changed.
   */
  public void stateChanged(D document);
}
