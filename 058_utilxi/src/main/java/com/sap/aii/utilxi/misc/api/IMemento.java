package com.sap.aii.utilxi.misc.api;

/**
 * <p>To save and load the state (or part of state) of an object, mementos can be used.
 * A Memento represents the state in terms of a recursive tree.
 * To restore, set the hierarchical IMementoHandler (of the whole handler tree)
 * to the corresponding memento of the level. It is important that consistency is maintained,
 * i.e. the load occurs at every hierarchical level before the level itself is called to be loaded.
 * Classes must implement IMementoHandler, then.
 */
public interface IMemento
{
  /**
   * The IMemento handler associated with this memento
   * @return Uses IMementoHandler to avoid having to introduce an additional style of interface.
   */
  Object getSource();

  /**
   * The role of the source that created the memento.
   * In interfaces and XML files, classnames should
   * be pkg-hidden, so use names that are part of the public
   * interface.
   * @return The role; not <code>null</code>.
   */
  String getSourceRole();


  /**
   * Return memento arry
   */
  IMemento[] getSubMementos();

  /**
   * Set the state entry
   */
  void setStateEntry(String key, Object state);

  /**
   * Get the state entry
   */
  Object getStateEntry(String key);
}
