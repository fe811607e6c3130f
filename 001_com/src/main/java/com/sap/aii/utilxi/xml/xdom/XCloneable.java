package com.sap.aii.utilxi.xml.xdom;

/**
 * Interface for objects that can be cloned.
 */
public interface XCloneable extends Cloneable {

  /**
   * Performs entire (deep) clone with all childs.
   */
  Object clone();
}
