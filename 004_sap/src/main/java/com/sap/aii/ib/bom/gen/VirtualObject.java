package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

/**
 * VirtualObjects represent placeholders for data. VO's code
 * it's own typeId. In order to retrieve information associated
 * with the Object, you will have to use the appropriate 
 * TypeService (which can be acquired using the type id)
 * <p>
 * 
 * VO support should be justified only by the need to resolve
 * links to Objects that have not been implemented before (like
 * Message Structures or Brands). The objects mentioned deserve
 * individual treatment. Once there is such a class available,
 * it should be used instead of a VO representation.
 * <p>
 */
public interface VirtualObject extends Serializable
{

  /** 
   * returns a XiTypeId that identifies the the referenced virtual object.
   */
  public XiTypeId getTypeId();

}
