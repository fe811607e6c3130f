package com.sap.aii.mappingtool.tf7.rt;

/**
 * Class DummyIterator is a dummy implementation of IResIterator
 */
public class DummyIterator extends AResIterator {

  /**
   * constructs the DummyIterator
   * @see AResIterator#AResIterator(GlobalContainer)
   */
  public DummyIterator(GlobalContainer global) {
    // It has no arguments and always reports a context change, so it never yields a real value.
    super(global);
  }

  /**
   * @see AResIterator#getValue()
   */
  public Object getValue() {
    return "";
  }

  /**
   * @see AResIterator#isContextChanged()
   */
  public boolean isContextChanged() {
    return true;
  }

}
