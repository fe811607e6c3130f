package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;

/**
 * Interface which must be implemented to transfer filter definitions independent of the
 * implementation by the {@link IFilterService}
 * 
 */
public interface IFilterDefinition extends Serializable, Comparable {
  /**
   * This is redeclared so implementations give a meaningful text form.
   */
  public String toString();

  XiReference getRef();
}
