/*
 * Pairs an object with a CheckResult that starts empty and can be replaced through the setter.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.CheckResult;

import java.io.Serializable;

/**
 * Container for an xiObject and its check result.
 *
 */
public class RetValContainer implements Serializable
{
  private static final long serialVersionUID = 42;

  public RetValContainer(Object obj)
  {
    this.obj = obj;
  }

  private Object obj = null;
  private CheckResult checkResult = new CheckResult();

  /**
   * Casts the stored value, so a non-null constructor argument that is not an XiObject fails here
   * with ClassCastException.
   */
  public XiObject getXiObject()
  {
    return (XiObject)this.obj;
  }

  public CheckResult getCheckResult()
  {
    return this.checkResult;
  }

  public void setCheckResult(CheckResult logRef)
  {
    this.checkResult = logRef;
  }

}
