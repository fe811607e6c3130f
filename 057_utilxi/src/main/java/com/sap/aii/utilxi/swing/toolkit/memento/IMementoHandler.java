package com.sap.aii.utilxi.swing.toolkit.memento;

/**
 * Specifies methods for creating and restoring mementos.
 * This allows for the support of recursive building of mementos for collections of GUI
 * components.
 */
public interface IMementoHandler
{
  /**
   * Returns a memento containing any state that has been captured.
   * The creator class must make sure that all necessary properties are stored in the memento
   * to enable correct restoration by setMemento().
   * Note that 'no state' is also a state. As such, returning null for the memento is interpreted as
   * an assertion that the component does not require any state preservation and can be safely reset
   * into its initial state.
   *
   * @return a valid memento, or null if no specific state needs to be restored
   */
  public IMemento createMemento();
  
  /**
   * Takes the given memento and sets the state of all state elements. Note that null will reset the
   * state or the element to some default reset state.
   *
   * @param state the state to be restore, or null for the default reset state
   */
  public void setMemento(IMemento state);
}
