/*
 * Presents the metadata of a basic record and an optional append record as one field list.
 * Positions below basicSize go to the basic metadata. Higher positions go to the append metadata,
 * shifted down by basicSize.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoMetaData;
import com.sap.mdi.jco.JcoMetaData;

public class MetaData implements JcoMetaData {
  
  private JCoMetaData basic      = null;
  private JCoMetaData append     = null;
  private int         basicSize  = 0;
  private int         appendSize = 0;
  private int         fieldCount = 0;
  
  public static MetaData make(JCoMetaData basic) {
    return make(basic, null);
  }
  
  public static MetaData make(JCoMetaData basic, JCoMetaData append) {
    if (basic == null) return null;
    return new MetaData(basic, append);
  }
  
  /**
   * fieldCount starts as the append count and then adds the basic count, so with no append part it
   * equals the basic count.
   */
  private MetaData(JCoMetaData basic, JCoMetaData append) {
    this.basic = basic;
    this.append = append;
    if (append != null) this.fieldCount = append.getFieldCount();
    this.appendSize = this.fieldCount;
    this.basicSize = basic.getFieldCount();
    this.fieldCount += this.basicSize;
  }
  
  /**
   * Callers get the single JCoMetaData when there is no append part, or a two-element array
   * otherwise.
   */
  public Object getContent() {
    if (append == null) return basic;
    return new Object[] {basic, append};
  }
  
  public String getName() {
    return basic.getName();
  }
  
  public String getName(int index) {
    if (index < basicSize) {
      return basic.getName(index);
    } else {
      return append.getName(index - basicSize);
    }
  }
  
  public int getDecimals(int index) {
    if (index < basicSize) {
      return basic.getDecimals(index);
    } else {
      return append.getDecimals(index - basicSize);
    }
  }
  
  public int getLength(int index) {
    if (index < basicSize) {
      return basic.getLength(index);
    } else {
      return append.getLength(index - basicSize);
    }
  }
  
  /**
   * Example: with basicSize 4, a name found at append position 1 gives index 5, and its length is
   * then read from append position 1.
   */
  public int getLength(String name) {
    int i = indexOf(name);
    if (i < basicSize) {
      return basic.getLength(i);
    } else {
      return append.getLength(i - basicSize);
    }
  }
  
  public int getType(int index) {
    if (index < basicSize) {
      return basic.getType(index);
    } else {
      return append.getType(index - basicSize);
    }
  }
  
  public int getFieldCount() {
    return fieldCount;
  }
  
  public boolean hasField(String name) {
    if (basic.hasField(name)) return true;
    if (append == null) return false;
    return append.hasField(name);
  }
  
  /**
   * The basic metadata is tried first. Only a RuntimeException from that lookup sends it to the
   * append metadata, whose position is offset by basicSize.
   */
  public int indexOf(String name) {
    if (append == null) return basic.indexOf(name);
    try {
      return basic.indexOf(name);
    } catch (RuntimeException e) {
      return append.indexOf(name) + basicSize;
    }
  }
}
