package com.sap.aii.mappingtool.tf3;

/**
 * Pointer for a RQBuffer, supports inexes, functionality for move by one to the right and to get
 * the value at the current index.
 */
public class RQPtr {
  /**
   * Absolute index into the buffer; starts at the first value and only moves forward.
   */
  private int index = 0;
  private final RQBuffer buf;

  public RQPtr(RQBuffer _buf) {
    buf = _buf;
  }

  /**
   * May make the buffer produce values up to this index.
   */
  public Object get() {
    return buf.getInt(index);
  }

  public Object getParameter(String name) {
    return buf.getParameter(name);
  }

  public int index() {
    return index;
  }
  public void next() {
    index++;
  }

}
