/*
 * Base for version contexts that carries the changelist context. It defaults to
 * ALL_USER_CHANGELISTS when none or null is given. Equality requires both the subclass's
 * equalsContent and equal changelist contexts, and hashCode XORs the hashes of the two. getVcType
 * works out the context kind from the interfaces the instance implements.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.Serializable;

abstract public class VersionContextImpl implements VersionContext, Serializable
{
  private static final long serialVersionUID = 42L;

  private CLContext clContext = CLContext.ALL_USER_CHANGELISTS;
  
  protected VersionContextImpl()
  {
    // nothing to do
  }
  
  protected VersionContextImpl(CLContext clContext)
  {
    // Replacing null here keeps clContext non-null for hashCode and for other contexts comparing
    // against this one.
    if (clContext==null)
      clContext=CLContext.ALL_USER_CHANGELISTS;
    this.clContext = clContext;
  }

  public CLContext getCLContext()
  {
    return clContext;
  }

  public char getVcType()
  {
    // The checks run in order, so a class implementing more than one of these interfaces gets the
    // first match, with business system ahead of software component.
    if (this instanceof BuSysContext )
      return BS_CONTEXT;
    else if (this instanceof SwcContext)
      return SWC_CONTEXT;
    else if (this instanceof DirContext)
      return DIR_CONTEXT;
    else
      throw new BaseRuntimeException("Unknown version context type");
  }

  public boolean equals(Object o)
  {
    if (o == null || !(o instanceof VersionContext))
      return false;
    VersionContext vc = (VersionContext) o;
    if (!equalsContent(vc))
      return false;
    if (!vc.getCLContext().equals(getCLContext()))
      return false;
    return true;
  }

  public abstract boolean equalsContent(VersionContext other);

  public int hashCode()
  {
    // With the default hashContent of 0, the hash is just the changelist context's hash.
    return clContext.hashCode() ^ hashContent();
  }
  
  public int hashContent()
  {
    return 0;
  }
  
  /**
   * Copies the changelist context of the given version context.
   */
  protected void cloneFrom(VersionContextImpl ref)
  {
    this.clContext = ref.getCLContext();
  }
  
  public String toString()
  {
    return toLogString();
  }

  /**
   * An abstract method that is implemented by subclasses.
   * It( the String in the end ), must be human readable.
   */
  public abstract String toLogString();

}
