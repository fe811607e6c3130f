/*
 * Single-column table entry that marks a row as deleted by holding one of two shared icons, the
 * delete icon or an empty one. Display text, hash, equality and ordering all test by reference
 * which icon is held. An entry built with true therefore shows the deleted label, hashes to 1 and
 * sorts after an entry built with false. getValueAt returns the entry itself, matching the column
 * class it declares.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

import java.io.Serializable;

import javax.swing.Icon;

public class DeleteIconEntry implements Serializable, Comparable, ITableEntry {

  private static final long serialVersionUID = 42L;

  private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

  /**
   * Looked up from the transport resource bundle for each instance, and used both as the column
   * header and as the text of a deleted entry.
   */
  String LABEL_DELETED = BabelMessage.createString(RB + "LABEL_DELETED", new Object[] {});

  protected static final Icon deletedIcon = ToolkitIcons.DELETE.getImageIcon();

  protected static final Icon emptyIcon = ToolkitIcons.EMPTY_ICON;

  protected Icon value;

  public DeleteIconEntry() {
    value = emptyIcon;
  }

  public DeleteIconEntry(boolean deleted) {
    value = deleted ? deletedIcon : emptyIcon;
  }

  /**
   * @return int
   */
  public int getColumnCount() {
    return 1;
  }

  /**
   * @return String[]
   */
  public String[] getColumnNames() {
    return new String[] { LABEL_DELETED };
  }

  /**
   * @return String[]
   */
  public String[] getColumnIdentifiers() {
    return new String[] { "deleted" };
  }

  /**
   * @return Class[]
   */
  public Class[] getColumnClasses() {
    return new Class[] { DeleteIconEntry.class };
  }

  /**
   * @param value
   * @param column
   * @return boolean
   */
  public boolean setValueAt(Object value, int column) {
    // A non-Icon value fails this cast with ClassCastException, unlike setData, which checks the
    // type first.
    this.value = (Icon) value;
    return true;
  }

  /**
   * @param column
   * @return Object
   */
  public Object getValueAt(int column) {
    return this;
  }

  /**
   * @return Icon
   */
  public Icon getValue() {
    return value;
  }

  /**
   * @param obj
   */
  public void setValue(Object obj) {
    this.value = (Icon) obj;
  }

  /**
   * @return Object
   */
  public Object getData() {
    return getValue();
  }

  /**
   * @param data
   */
  public void setData(Object data) {
    if (data instanceof Icon) {
      setValue(data);
    } else {
      // The exception message names the parameter and the class of the rejected object.
      throw new InvalidArgumentException(new BabelMessage("MESS_INVALID_PARAMETER", new Object[] { "data",
          data.getClass().getName() }));
    }

  }

  public String toString() {
    // A non-deleted entry shows a single space rather than an empty string.
    return (value == deletedIcon) ? LABEL_DELETED : " ";
  }

  public int hashCode() {
    return (value == deletedIcon) ? 1 : 0;
  }

  /**
   * @param aObject
   * @return boolean
   */
  public boolean equals(Object aObject) {
    if (!(aObject instanceof DeleteIconEntry)) {
      return false;
    }
    DeleteIconEntry that = (DeleteIconEntry) aObject;
    return this.getValue() == that.getValue();
  }

  /**
   * @param aObject
   * @return int
   */
  public int compareTo(Object aObject) {
    // A null or foreign object makes this entry compare as smaller.
    if (aObject == null || !(aObject instanceof DeleteIconEntry)) {
      return -1;
    }
    DeleteIconEntry that = (DeleteIconEntry) aObject;

    if (this.getValue() == that.getValue()) {
      return 0;
    } else if ((this.getValue() == deletedIcon) && (that.getValue() == emptyIcon)) {
      return 1;
    } else {
      return -1;
    }
  }
}
