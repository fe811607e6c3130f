package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * GroupPropertyImpl
 * 
 */
public class GroupPropertyImpl implements IGroupPropertyLine {
  /**
   * subProperties array
   */
  private Vector subprops = new Vector();
  /**
   * name field
   */
  private String groupname = null;
  /**
   * unique key field
   */
  private Object propkey = null;
  /**
   * parent field
   */
  private Object parent = null;
  /**
   * <code>isExpanded</code> flag indicating if the group is tree node expanded
   * TRUE - the group is expanded (default)
   * FALSE - the group is collapsed
   */
  private boolean isExpanded = true;
  /**
   * editable field
   */
  private boolean isEditable = false;
  /**
   * delegation to the associated agent
   */
  private IPropertyLineAgent agentObject = null;

  /**
   * short description to display in tool tip text
   */
  private String shortDescription = null;

  /**
   * Default constructor
   */
  public GroupPropertyImpl(Object key, String name) {
    super();
    propkey = key;
    groupname = name;
  }

  /**
   * Constructor
   */
  public GroupPropertyImpl(Object key, String name, Object[] children) {
    super();
    propkey = key;
    groupname = name;
    // Null children leave the group empty; the array elements are added in order without type
    // checks.
    setChildren(children);
  }

  /**
   * Constructor
   */
  public GroupPropertyImpl(Object key, String name, IPropertyLine owner, Object[] children) {
    super();
    propkey = key;
    groupname = name;
    if (owner != null) {
      setParent(owner);
    }
    // The owner is set first, and setParent registers this group as a child of an
    // IGroupPropertyLine owner, so the owner lists it before its own children are filled.
    setChildren(children);
  }

  /**
   * Constructor; the editable flag and the agent are ignored.
   */
  public GroupPropertyImpl(Object key, String name, boolean editable, IPropertyLineAgent agent) {
    super();
    propkey = key;
    // Only key and name are stored; the group stays read-only and without an agent until
    // setEditable and setAgentObject are called.
    groupname = name;
  }

  /**
   * Constructor; the editable flag and the agent are ignored.
   */
  public GroupPropertyImpl(Object key, String name, Object[] children, boolean editable,
      IPropertyLineAgent agent) {
    super();
    propkey = key;
    groupname = name;
    setChildren(children);
  }

  /**
   * Constructor
   */
  public GroupPropertyImpl(Object key, String name, IPropertyLine owner, Object[] children,
      boolean editable, IPropertyLineAgent agent) {
    super();
    propkey = key;
    groupname = name;
    if (owner != null) {
      setParent(owner);
    }
    setChildren(children);
    isEditable = editable;
    agentObject = agent;
  }

  /**
   * Complete accessor
   */
  public Object[] getAllChildren() {
    // Returns a fresh array, so changing it does not change the group's children.
    return subprops.toArray();
  }

  /**
   * Accessor
   */
  public void setElement(Object subprop) {
    addChild(subprop);
  }

  /**
   * Complete mutator
   */
  private void setChildren(Object[] children) {
    if (children == null) {
      return;
    }
    int childsize = children.length;
    for (int i = 0; i < childsize; i++) {
      // Elements are stored as given; a non-IPropertyLine child is accepted here but makes
      // getChild, getChildByKey and removeChildByKey throw ClassCastException.
      subprops.add(children[i]);
    }
  }

  /**
   * Array mutator
   */
  public void addChildren(Object[] children) {
    setChildren(children);
  }

  /**
   * Accessor that indicates if this group is editable or not
   * 
   * @return TRUE - the group can not be edited at all
   *         FALSE - the group is fully editable
   */
  public boolean isReadOnly() {
    // A group is read-only by default because isEditable starts false and only the last
    // constructor or setEditable changes it.
    return !isEditable;
  }

  /**
   * Accessor
   */
  public IPropertyLine getChild(int index) {
    return (IPropertyLine) subprops.get(index);
  }

  /**
   * Mutator
   */
  public void addChild(Object prop) {
    subprops.add(prop);
  }

  /**
   * Mutator that adds the <code>prop</code> at
   * position number given by <code>index</code>.
   * 
   * @param prop
   * property to be added
   * @param index
   * position where the new property should be inserted
   */
  public void insertChild(Object prop, int index) {
    // The index must lie in 0..getChildCount(); otherwise the Vector throws
    // ArrayIndexOutOfBoundsException.
    subprops.add(index, prop);
  }

  /**
   * Accessor
   */
  public int getChildCount() {
    return subprops.size();
  }

  /**
   * Accessor for subproperty by <code>name</code>
   */
  public IPropertyLine getChild(String name) {
    // Matching ignores case, so "Name" and "NAME" find the same child; the first match wins. A
    // child whose name is null throws NullPointerException.
    IPropertyLine prop;
    for (int i = 0; i < subprops.size(); i++) {
      prop = (IPropertyLine) subprops.get(i);
      if (prop.getName().equalsIgnoreCase(name)) {
        return (IPropertyLine) subprops.get(i);
      }
    }
    return null;
  }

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
  public IPropertyLine getChildByKey(Object key) {
    Iterator i = subprops.iterator();
    while (i.hasNext()) {
      IPropertyLine line = (IPropertyLine) i.next();
      // Compares with the child's key, so a child with a null key throws NullPointerException,
      // while a null argument just never matches.
      if (line.getKey().equals(key)) {
        return line;
      }
    }
    return null;
  }

  /**
   * Accessor that returns a child line's position on this level
   * or <code>-1</code> if there is no child
   * with the given <code>name</code>
   * 
   * @param name
   * the child's name
   * 
   * @return (starts from <code>0</code>)
   */
  public int getChildIndex(String name) {
    IPropertyLine prop;
    // Same case-insensitive first-match rule as getChild(String); with children "a","B","b", the
    // name "b" gives index 1.
    for (int i = 0; i < subprops.size(); i++) {
      prop = (IPropertyLine) subprops.get(i);
      if (prop.getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Accessor
   */
  public Object getKey() {
    return propkey;
  }

  /**
   * Accessor
   */
  public String getName() {
    return groupname;
  }

  /**
   * Accessor
   */
  public Object getValue() {
    // A group without an agent has no value of its own.
    if (agentObject != null) {
      return agentObject.getValue();
    }
    return null;
  }

  /**
   * Accessor
   */
  public Object getParent() {
    return parent;
  }

  /**
   * Accessor for the associated <code>propertyAgent</code> (editor)
   * 
   * @return the associated agent, or <code>null</code> if there is none
   */
  public IPropertyLineAgent getAgentObject() {
    return agentObject;
  }

  /**
   * Mutator that delegates to the internal propertyAgent
   * 
   * @param propvalue
   * the initial proprty value to be displayed by default
   * cell renderer.
   */
  public void setValue(Object propvalue) {
    if (agentObject != null) {
      agentObject.setInitialValue(propvalue);
    }
  }

  /**
   * Mutator
   */
  public void setParent(Object owner) {
    parent = owner;
    // Registering through setElement appends this group to the owner each time, so calling
    // setParent twice with the same owner lists it twice.
    if (owner instanceof IGroupPropertyLine) {
      IGroupPropertyLine grp = (IGroupPropertyLine) owner;
      grp.setElement(this);
    }
  }

  /**
   * Mutator that sets the expanded flag
   * 
   * @param expanded
   * flag indicating whether the node is expanded
   */
  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }

  /**
   * Accessor that returns if this node is expanded or collapsed
   * 
   * @return TRUE - this node is expanded
   */
  public boolean isExpanded() {
    return isExpanded;
  }

  /**
   * Mutator for editable status
   */
  public void setEditable(boolean editable) {
    isEditable = editable;
  }

  /**
   * Mutator that sets the new agent
   * 
   * @param agent
   * the new property agent to be associated
   */
  public void setAgentObject(IPropertyLineAgent agent) {
    agentObject = agent;
  }

  /**
   * Sorts the properties on this level of the group.
   * 
   * @param propertyLineComparator
   * the comparator that compares the property lines within
   * the same group.
   */
  public void sortProperties(Comparator propertyLineComparator) {
    // The Vector is sorted in place and the sort is stable, so lines the comparator judges equal
    // keep their order.
    Collections.sort(subprops, propertyLineComparator);
  }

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
  public boolean removeChildByKey(Object key) {
    boolean found = false;
    IPropertyLine line;
    int n = subprops.size();
    // The loop stops after the first match, so only one child is removed even if several share the
    // key; indices stay valid because the loop ends right after removal.
    for (int i = 0; i < n && !found; i++) {
      line = (IPropertyLine) subprops.get(i);
      found = line.getKey().equals(key);
      if (found) {
        subprops.remove(i);
      }
    }
    return found;
  }

  /**
   * Accessor
   */
  public String getShortDescription() {
    if (shortDescription == null) {
      // Without its own description the name is used as tooltip text.
      return getName();
    }
    return shortDescription;
  }

  /**
   * Mutator
   */
  public void setShortDescription(String string) {
    shortDescription = string;
  }
}
