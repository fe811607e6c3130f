package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

/**
 * VoLinks represent links to an <b>uncreated VO</b>, i.e. the object 
 * to abstract is not implemented. Either there is no static interface
 * for a link of the target, or it has not been implemented yet. 
 * <p>
 * 
 * Support of VO links has to be justified by the absence of a class
 * for the target. If there is such a class, it should be used instead
 * of VO links. We discourage their explicit use in favor of keyless
 * links to objects that have not been implemented yet. Applications
 * that need a mechanism for explicitly referencing VO's should 
 * rather use VirtualObjects as their targets (affecting the latter 
 * summary of typeid and key).
 * <p>
 * 
 * The relation is guaranteed to hold stable across different
 * versions, from the point where the link is created.
 *  
 */
public class VoLink implements Link
{
  private static final long serialVersionUID = 420L;

  /**
   * A link to the object's type. The type must implement the static interface VirtualObject,
   * that reflects information which an application can expect. As there are only 
   * methods for retrieving, and no function for modifying the content, you can trust
   * the relation to hold
   */
  private XiTypeId typeId;

  /**
   * The target key of the VirtualObjects link. Typically, this attribute is set to null, 
   * as it causes problems with stability for different versions. Static and dynamic
   * links should be preferred, generally.
   */
  private XiKey targetKey = null;

  /** internal use only */
  protected VoLink()
  {
  }

  /**
   * creates a link to a VO, that needs to be fully qualified by it's key
   * to identify the target object uniquely. VO's define their XiTypeId
   * (and key) and they make use of there keys.
   */
  public VoLink(XiKey targetKey)
  {
    if (targetKey != null)
      typeId = targetKey.getTypeId();
    this.targetKey = targetKey;
  }

  /**
   * Links with a mere type as targets, reflect relations to the 
   * signature of the object. They generally provide the negative
   * acknoledgement of VO links: Retrieving the object will fail,
   * as no implementation exists.
   */
  public VoLink(XiTypeId typeId)
  {
    this.typeId = typeId;
  }

  static Link createLink(XiKey targetKey)
  {
    return new VoLink(targetKey);
  }

  public XiKey getKey()
  {
    return targetKey;
  }

  public XiTypeId getTypeId()
  {
    return typeId;
  }

  public boolean hasSwc()
  {
    return false;
  }

  public IGUID getSwc()
  {
    return null;
  }

  /**
   * -1 marks the absence of a support package, in line with hasSwc returning false.
   */
  public int getSP()
  {
    return -1;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    if (targetKey != null)
      buf.append("<Target Key:" + targetKey.toString() + ">");
    else if (typeId != null)
      buf.append("<TypeId:" + typeId.toString() + ">");
    else 
      buf.append("<Target Key:" + "null" + ">");
    return buf.toString();
  }

  /**
   * Links are equal, if target keys, or the target future typeids match 
   */
  public boolean equals(Object object)
  {
    if (object == null || !(object instanceof Link))
    {
      return false;
    }

    Link link = (Link) object;
    if (this.getKey() == null)
    {
      if (link.getKey() != null)
        return false;
      // if keys are null, the typeids must match
      if (this.getTypeId() == null)
      {
        return link.getTypeId() == null;
      } else
      {
        return this.getTypeId().equals(link.getTypeId());
      }
    }
    // When keys are present the type ids are ignored, since this constructor takes the type id
    // from the key.
    return this.getKey().equals(link.getKey());
  }

  /**
   * obvious custom made hash function, beware of collisions
   */
  public int hashCode()
  {
    int result = 0;

    XiKey key = this.getKey();
    XiTypeId typeId = this.getTypeId();

    if (key != null)
    {
      result = key.hashCode();
    }
    if (typeId != null)
    {
      result ^= typeId.hashCode();
    }

    return result;
  }
}
