package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements an object to be used as the internal drag and drop data carrier.
 * It represents information, which is exchanged between dragSource and dropTarget.
 * This information depends on the kind of usage.
 *
 */
public class DnDInfoObject implements java.io.Serializable, IDataObject
{

  /** The data objects to be transferred. */
  protected Vector datas = new Vector();
  /** The Ids of all data objects in datas. */
  protected Vector names = new Vector();
  /** The class names of all data objects in datas. */
  protected Vector classNames = new Vector();
  /** The string representation, which is used for plain string representation.*/
  protected String stringRep = null;

  public DnDInfoObject()
  {

  }

  /**
   * Creates a new container object for specified IDs and classes.
   *
   * @param  classes The class names for the corresponding IDs.
   * @param  ids The IDs for the corresponding classes.
   */
  public DnDInfoObject(Vector classes, Vector ids)
  {
    // The fields are new empty vectors at this point, so the clears have no effect. Data objects
    // are not filled in, so getObject on such an instance fails.
    names.clear();
    classNames.clear();
    datas.clear();
    names.addAll(ids);
    classNames.addAll(classes);
  }

  /** Returns the stored class names. */
  public Enumeration getClassNames()
  {
    return classNames.elements();
  }

  /** Returns the stored IDs. */
  public Enumeration getIds()
  {
    return names.elements();
  }

  /**
   * Returns the stored data object for the given index.
   *
   * @param  index The index of the stored object.
   * @return The stored object.
   */
  public Object getObject(int index)
  {
    return datas.elementAt(index);
  }

  /**
   * Returns the string representation of the object to be used for plain string
   * transfers.
   */
  public String getStringInfo()
  {
    return stringRep;
  }

  /**
   * Returns the stored ID of the object for a given index.
   *
   * @param  index The index of the stored object.
   * @return The ID of the stored object.
   */
  public String getId(int index)
  {
    return (String) names.elementAt(index);
  }

  /** Returns true, if no element is contained. */
  public boolean isEmpty()
  {
    return datas.isEmpty();
  }

  /**
   * Returns false, if only one element is contained. If it is true, several
   * elements are stored.
   */
  public boolean isMulti()
  {
    return datas.size() > 1;
  }

  /** Adds a new member to the elements.
   *
   * @param  obj The new object to be added.
   * @param  name The ID of the new object.
   */
  public void addObject(Serializable obj, String name)
  {
    if (name != null)
    {
      // A null name adds no ID, so names can end up shorter than datas and classNames and the
      // indexes no longer match.
      names.add(name);
    }
    datas.add(obj);
    // The runtime class of obj is recorded; a null obj throws a NullPointerException after it has
    // already been added to datas.
    classNames.add(obj.getClass().getName());
  }

  /** Sets the representation of the object as simple string data.*/
  public void setStringInfo(String stringRepresentation)
  {
    stringRep = stringRepresentation;
  }
}
