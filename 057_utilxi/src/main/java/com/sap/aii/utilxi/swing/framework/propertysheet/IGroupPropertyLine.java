package com.sap.aii.utilxi.swing.framework.propertysheet;

/**
 * IGroupPropertyLine represents a group of properties. Usually can have more
 * than one child, that should match IPropertyLine interface
 * 
 */
public interface IGroupPropertyLine extends IPropertyLine {
  /**
   * 
   * @return all children of this group
   */
  public Object[] getAllChildren();

  /**
   * Returns a number of children properties of this group
   * 
   * @return number of children properties of this group
   */
  public int getChildCount();

  /**
   * Returns a child by the ID number within this group
   * 
   * @param id
   * @return a child by the ID number within this group
   */
  public IPropertyLine getChild(int id);

  /**
   * Returns a child by Name within this group
   * 
   * @param name
   * @return Returns a child by Name within this group
   */
  public IPropertyLine getChild(String name);

  /**
   * Returns a child IPropertyLine
   * 
   * @param key
   * the child line's unique key
   * 
   * @return the first child element with the given key.
   * <code>null</code> if there is no matching
   * element.
   */
  public IPropertyLine getChildByKey(Object key);

  /**
   * Removes the first child with the given key from the array of
   * sub properties.
   * 
   * @param key
   * the child line's unique key
   * 
   * @return <code>true</code> if the matching element was found and could
   *         be removed, otherwise <code>false</code>
   */
  public boolean removeChildByKey(Object key);

  /**
   * 
   * @param name
   * @return The position of the child within this group if found. Otherwise -1
   * will be returned
   */
  public int getChildIndex(String name);

  /**
   * Adds a subproperty as a child to this group
   * 
   * @param prop
   */
  public void addChild(Object prop);

  /**
   * inserts <code>prop</code> into this group at position number given by
   * <code>index</code>. 
   * @param prop property to be inserted
   * @param index position where the new property should be inserted
   */
  public void insertChild(Object prop, int index);

  /**
   * Adds a subproperty to this group (same as addChild)
   * 
   * @param subprop
   */
  public void setElement(Object subprop);

  /**
   * Adds an array of properties to this group
   * 
   * @param children
   */
  public void addChildren(Object[] children);

  /**
   * Sets the expanded flag
   * 
   * @param expanded
   */
  public void setExpanded(boolean expanded);

  /**
   * Indicates if this group is expanded
   * 
   * @return TRUE if this group is expanded
   */
  public boolean isExpanded();
}
