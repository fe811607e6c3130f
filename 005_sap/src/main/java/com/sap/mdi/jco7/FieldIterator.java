/*
 * Walks the fields of a basic record, followed by those of an optional append record, as one
 * sequence. All Field wrappers are built in the constructor. The iterator only moves forward and
 * cannot be reset.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoRecord;
import com.sap.mdi.jco.JcoField;
import com.sap.mdi.jco.JcoFieldIterator;

import java.util.NoSuchElementException;

public class FieldIterator implements JcoFieldIterator {

  private JCoRecord basic          = null;
  private JCoRecord append         = null;
  private int       basicSize      = 0;
  private int       appendSize     = 0;
  private int       fieldCount     = 0;
  private Field     [] fields      = null;
  private int       index          = 0;

  public static FieldIterator make(JCoRecord basic, JCoRecord append) {
    if (basic == null) return null;
    return new FieldIterator(basic, append);
  }

  /**
   * Example: a basic record with 3 fields and an append record with 2 give fieldCount 5, and
   * positions 3 and 4 wrap append fields 0 and 1.
   */
  private FieldIterator(JCoRecord basic, JCoRecord append) {
    this.basic = basic;
    this.append = append;
    if (append != null) this.fieldCount = append.getFieldCount();
    this.appendSize = this.fieldCount;
    this.basicSize = basic.getFieldCount();
    this.fieldCount += this.basicSize;

    this.fields = new Field[this.fieldCount];
    int i;
    for (i = 0; i < this.basicSize; i++) this.fields[i] = Field.make(basic, i);
    for (i = 0; i < this.appendSize; i++) this.fields[this.basicSize+i] = Field.make(append, i);
  }

  public boolean hasNextFields() {
    return index < fieldCount;
  }

  /**
   * Past the last field it throws NoSuchElementException rather than returning null.
   */
  public JcoField nextField() {
    if (index < fieldCount) {
      return fields[index++];
    } else {
      throw new NoSuchElementException("FieldEnumerator");
    }
  }
}
