package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

/**
 * Stores information, necessary to determine the objects concrete workspace id
 * and order. Does nearly the same as VersionContext
 * 
 */
public class WorkspaceContextImpl extends VersionContextImpl implements WorkspaceContext
{
  private static final long serialVersionUID = 42L;

  private WorkspaceId id;

  WorkspaceContextImpl(WorkspaceId id, CLContext clContext)
  {
    super(clContext);
    this.id = id;
  }

  public WorkspaceId getWorkspaceId()
  {
    return id;
  }

  /**
   * Compares the workspace ids of two workspace contexts.
   */
  public boolean equalsContent(VersionContext other)
  {
    // Casting after the SWC check means any SWC_CONTEXT context must also implement
    // WorkspaceContext.
    if (other == null || other.getVcType() != VersionContext.SWC_CONTEXT)
    {
      return false;
    }
    WorkspaceContext otherWk = (WorkspaceContext) other;
    if (id == null)
    {
      return otherWk.getWorkspaceId() == null;
    } else
    {
      return id.equals(otherWk.getWorkspaceId());
    }
  }

  public int hashContent()
  {
    // 42 is the fixed hash used when there is no workspace id.
    return id != null ? id.hashCode() : 42;
  }

  /**
   * This method is provided for compatibility reasons and equals getWorkspaceId().getOrder()
   */
  public int getSupportPackage()
  {
    return this.getWorkspaceId().getOrder();
  }

  /**
   * This method is provided for compatibility reasons and equals getWorkspaceId().getId()
   */
  public IGUID getSwcGuid()
  {
    return this.getWorkspaceId().getId();
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    String swcCaption = null;
    // Any failure while looking up the display name falls back to the hex guid.
    try
    {
      swcCaption = SwcInformationProvider.getInstance().getDisplayName(this.getSwcGuid());
    } catch (Exception e)
    {
      swcCaption = "";
    }
    if (swcCaption != null && swcCaption.length() > 0)
    {
      buf.append(swcCaption);
    } else
    {
      buf.append("WKV ").append(getSwcGuid() != null ? getSwcGuid().toHexString() : "");
    }
    // Negative orders are left out, e.g. "WKV <guid>" with no " Order" part.
    if (this.getSupportPackage() >= 0)
    {
      buf.append(" Order").append(this.getSupportPackage());
    }
    return buf.toString();
  }

  public String toLogString()
  {
    StringBuffer buf = new StringBuffer();
    // Throws NullPointerException when the id is null.
    buf.append("WorkspaceContext " + this.id.toString());
    return buf.toString();
  }

}
