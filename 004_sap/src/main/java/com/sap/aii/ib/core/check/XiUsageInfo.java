package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Wrapper for Xi Object usage information. The usage information consists of
 * a referer, the refered object and optionally an entry point for directly
 * reaching the referer (root referer).
 */
public class XiUsageInfo {
  /** The referer of this usage information. */
  public final XiReference referer;
  
  /** The root referer of this usage information. */
  public final XiReference rootReferer;
  
  /** The refered object of this usage information. */
  public final XiReference refered;
  
  /**
   * Constructs this usage information object
   * @param referer The referer of this usage information.
   * @param rootReferer The entry point of the referer
   * @param refered The refered object of this usage information.
   */
  public XiUsageInfo(XiReference referer, XiReference rootReferer, XiReference refered)
  {
    // No null checks; rootReferer may be null since it is optional.
    this.referer = referer;
    this.rootReferer = rootReferer;
    this.refered = refered;
  }
}
