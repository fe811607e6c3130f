package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>
 * Defines the minimal implementation base for concrete samples of this interface. See also
 * {@link DefaultFilterInformation}.
 * <p>
 * <strong>instance</strong> <br>
 * Clients should request the instance via the current {@link IFilter}.
 * 
 */
public interface IFilterInformation extends Serializable {
  /**
   * @return Returns the set of allowed types. If the result is not empty restriction is enabled
   *         (see {#isTypeRestrictionEnabled()}).
   */
  Set<XiTypeId> getDisplayedTypes();

  /**
   * @return Returns a set of allowed workspaces. To show all workspaces - no restriction - this set
   *         shall be empty. If the result is not empty restriction is enabled (see
   *         {#isWorkspaceRestrictionEnabled()}).
   */
  Set<WorkspaceId> getDisplayedWorkspaces();

  /**
   * @return True, if the set of allowed types is not empty.
   */
  boolean isTypeRestrictionEnabled();

  /**
   * @return True, if the set of allowed workspaces is not empty.
   */
  boolean isWorkspaceRestrictionEnabled();
}
