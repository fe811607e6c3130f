package com.sap.aii.ib.bom.gen.container.type;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;

/**
 * Interface for maintaining a link map for ObejctLink roles and Objects that are currently
 * active for a container instance. This link map has to be provided by the embedding
 * container.
 */
public interface XiLinkMap extends Serializable {
  /**
   * Return null when no role is known for the target; XiReferenceAccess relies on this to register
   * one.
   */
  public abstract ILinkRole getLinkRole(XiReference target);

  public abstract void setLinkRole(XiReference target, ILinkRole role);
}
