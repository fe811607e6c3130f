/*
 * Declares a request that exposes a link, plus a settable underlying flag and a settable, readable
 * workspace id.
 */
package com.sap.aii.ib.core.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.workspace.WorkspaceId;

public interface ILocatorRequest
{
  public abstract Link getLink();
  public abstract boolean isUnderlying();
  public abstract void setUnderlying(boolean underlying);
  public abstract void setUnderlyingWorkspaceId(WorkspaceId wsId);
  public abstract WorkspaceId getUnderLyingWorkspaceId();
}
