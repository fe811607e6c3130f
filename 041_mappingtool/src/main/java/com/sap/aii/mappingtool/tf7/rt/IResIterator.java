package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;

/**
 * Interface of iterator used in function calculation.
 */
public interface IResIterator extends MTIterator {
  /**
   * Called to get current value.
   */
  public Object getValue() throws StreamTransformationException;

  /**
   * Called to switch to next context.
   */
  public void gotoNextContext() throws StreamTransformationException;

  /**
   * Called to get the next value.
   */
  public void gotoNextValue() throws StreamTransformationException;

  /**
   * Checks if last index of an iterator is overflown.
   */
  public boolean isContextChanged() throws StreamTransformationException;

  /**
   * Checks if end of the stream
   */
  public boolean isLastOne() throws StreamTransformationException;

}
