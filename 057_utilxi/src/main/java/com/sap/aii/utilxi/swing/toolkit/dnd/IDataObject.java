package com.sap.aii.utilxi.swing.toolkit.dnd;

import java.io.Serializable;

/**
 * Interface for the supporting data object in DnD-communication between
 * sender and receiver. It is used as a container for all
 * information being transferred during drag and drop operations.
 *
 */
public interface IDataObject
{
  /**
   * A shared constant for string-typed data, meant to be used alike by drag sources and drop
   * targets.
   */
  public final static String DEFAULT_STRING_DATA_TYPE = "stringDataType";

  /**
   * Adds an additional object to be used for DnD purposes.
   *
   * @param obj
   *          The object.
   * @param name
   *          The name, the object is registered for.
   */
  public abstract void addObject(Serializable obj, String name);

  /**
   * This method sets the string representation of this object.
   * It will be used for data transfer.
   *
   * @param stringRep
   *          The string representation
   */
  public abstract void setStringInfo(String stringRep);

}
