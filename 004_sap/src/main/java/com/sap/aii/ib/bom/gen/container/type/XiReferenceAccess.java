/*
 * Wraps an ObjectLink and resolves its target through the link service each time the reference is
 * requested. Each resolve also records the link's role in the shared XiLinkMap, so that
 * TypePersistUtility.toPersistString can later write that role name.
 */
package com.sap.aii.ib.bom.gen.container.type;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;

/**
 * ObjectLink access to XiReference instances. It's responsible for getting and
 * registring these XiReference instances
 */
public class XiReferenceAccess implements Serializable {
  private static final long serialVersionUID = 42L;

  private ObjectLink objLink = null;
  private XiLinkMap xiLinkMap = null;

  public XiReferenceAccess(XiLinkMap xiLinkMap, ObjectLink objLink) {
    this.xiLinkMap = xiLinkMap;
    this.objLink = objLink;
  }

  /**
   * Retrieve referenced object
   */
  public XiReference getXiReference() {
    XiReference ref = ObjectLinkServiceProvider.getLinkService().getLinkTarget(objLink);

    if (xiLinkMap != null) {
      ILinkRole linkRole = xiLinkMap.getLinkRole(ref);

      // An existing mapping is kept and never overwritten.
      if (linkRole == null) {
        xiLinkMap.setLinkRole(ref, objLink.getRole());
      }
    }

    return ref;
  }
}
