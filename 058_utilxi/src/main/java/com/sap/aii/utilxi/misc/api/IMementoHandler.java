package com.sap.aii.utilxi.misc.api;

/**
 * Handler that can save its state into a memento and restore it from one.
 */
public interface IMementoHandler
{
  /**
   * Called to restore the state from the memento.
   */
  void setMemento(IMemento lMemento);

  /**
   * Called to create a memento
   * @return IMemento The Memento object
   */
  IMemento createMemento();
}
