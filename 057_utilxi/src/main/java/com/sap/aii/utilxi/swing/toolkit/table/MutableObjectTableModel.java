package com.sap.aii.utilxi.swing.toolkit.table;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.table.TableModel;

/**
 * MutableObjectTableModel is a TableModel interface which defines a
 * table model whose rows are objects and whose rows can be added,
 * removed, replaced and moved.
 */
public interface MutableObjectTableModel extends TableModel {

  /**
   * Tries to create a new object of that type which is handled by
   * the model.
   * @return Object a new Object, null if not possible
   */
  Object createRowObject();

  /**
   * Sets the contents of the row at specified index to the given contents
   * <code>rowObject</code>.
   * @param row int the row index
   * @param rowObject Object the row object
   */
  void setRow(int row, Object rowObject);

  /**
   * Returns the object of the row at the specified index.
   * @param row int
   * @return Object
   */
  Object getRow(int row);

  /**
   * Returns all row objects of the model.
   * @return Collection
   */
  Collection getRows();

  /**
   * Appends a row object to the model.
   * @param rowObject Object
   */
  void addRow(Object rowObject);

  /**
   * Appends row objects to the model.
   * @param rowObjects Collection
   */
  void addRows(Collection rowObjects);

  /**
   * Inserts a row object at the specified index.
   * @param row int the row index
   * @param rowObject Object
   */
  void addRow(int row, Object rowObject);

  /**
   * Inserts row objects starting at the specified index.
   * @param row int the initial row where the rows should be inserted
   * @param rowObjects Collection
   */
  void addRows(int row, Collection rowObjects);

  /**
   * Creates a new row object.
   * @return Object a new Object, null if not possible
   */
  Object createRow();

  /**
   * Creates a new row object for the specified row index.
   * @param row int the row index
   */
  Object createRow(int row);

  /**
   * Creates a new row object for the specified row index from a given object.
   * @param row int the row index
   * @param copy Object the object to create the row from
   */
  Object createRow(int row, Object copy);

  /**
   * Removes the object at the specified row. Returns the removed
   * object.
   *
   * @param row int the index of the row to remove
   */
  Object removeRow(int row);

  /**
   * Removes the objects between two row indices. Returns the removed objects.
   * @param start int the first row
   * @param end int the last row
   */
  Collection removeRows(int start, int end);

  /**
   * Removes all objects. Returns the removed objects.
   */
  Collection removeAllRows();

  /**
   * Replaces the row object at the specified index with another object.
   * @param row int
   * @param newRowObject Object
   */
  Object replaceRow(int row, Object newRowObject);

  /**
   * Moves a row object from one index to another.
   * @param from int the original index
   * @param to int the destination index
   */
  void moveRow(int from, int to);

  /**
   * Moves a number of row objects from one index to another.
   * @param from int the original index
   * @param to int the destination index
   * @param size int the number of rows
   */
  void moveRows(int from, int to, int size);

  /**
   * Sets the model's editability.
   * @param editable boolean
   */
  void setEditable(boolean editable);

  /**
   * Whether the model is editable
   * @return boolean
   */
  boolean isEditable();

  /**
   * Adds a general property change listener to the model.
   * @param listener PropertyChangeListener
   */
   void addPropertyChangeListener(PropertyChangeListener listener);

   /**
    * Adds a listener for the specified property.
    * @param property String
    * @param listener PropertyChangeListener
    */
   void addPropertyChangeListener(String property, PropertyChangeListener listener);

   /**
    * Removes a general property change listener.
    * @param listener PropertyChangeListener
    */
   void removePropertyChangeListener(PropertyChangeListener listener);

   /**
   * Removes a listener for the specified property.
   * @param property String
   * @param listener PropertyChangeListener
   */
  void removePropertyChangeListener(String property, PropertyChangeListener listener);

}
