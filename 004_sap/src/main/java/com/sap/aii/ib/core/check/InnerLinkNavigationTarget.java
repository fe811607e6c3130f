package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 *
 * Navigation target, if the origin is an inner object. This target shall only
 * contain the root object. 
 */
public class InnerLinkNavigationTarget implements NavigationTarget
{
  /**
   * Fixed serial version; changing it breaks deserialization of targets serialized with the
   * current value.
   */
  private static final long serialVersionUID = 42;
  private XiReference ref;

  /**
   * Constructs an InnerLinkNavigationTarget representing an XiObject.
   * @param ref reference to an object 
   */
  public InnerLinkNavigationTarget(XiReference ref)
  {
    // The reference is stored as given; null is not rejected here.
    this.ref = ref;
  }

  /**
   * Returns the object this target is referring to.
   */
  public XiReference getReference()
  {
    return ref;
  }
}
