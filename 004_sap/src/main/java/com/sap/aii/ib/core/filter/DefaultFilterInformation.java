/*
 * Holds one fixed set of allowed types that serves as both the displayed and the editable types. A
 * non-empty set turns type restriction on, while an empty or null one leaves every type visible.
 * Workspaces are never restricted. The displayed workspaces are read fresh from the workspace
 * information service on each call.
 */
package com.sap.aii.ib.core.filter;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceInformationService;
import com.sap.aii.ib.core.workspace.WorkspaceInformationServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * {@link IFilterInformation} implementation which restricts the type of the OA-Objects only.
 * <p>
 * <p>
 * Thread safe.
 * 
 */
public class DefaultFilterInformation implements IUsageProfileEditableFilterInformation {
  private static final Logger LOG = Logger.getLogger(DefaultFilterInformation.class);

  private static final long serialVersionUID = 2933717638571823760L;

  /**
   * Private copy of the constructor argument, so later changes to the caller's set do not reach
   * this filter.
   */
  private final Set<XiTypeId> allowedTypes = new HashSet<XiTypeId>();

  public DefaultFilterInformation(Set<XiTypeId> allowedTypes) {
    if (allowedTypes != null) {
      this.allowedTypes.addAll(allowedTypes);
    }
  }

  public Set<XiTypeId> getDisplayedTypes() {
    // Read-only view over the same set that getEditableTypes exposes.
    return Collections.unmodifiableSet(allowedTypes);
  }

  public Set<XiTypeId> getEditableTypes() {
    return Collections.unmodifiableSet(allowedTypes);
  }

  public Set<WorkspaceId> getDisplayedWorkspaces() {
    WorkspaceInformationService.WorkspaceIdCaptionPair[] pairs;
    try {
      pairs = WorkspaceInformationServiceProvider.getWorkspaceInformationService().getAllCaptions();
    } catch (ResourceException e) {
      // A failed lookup yields an empty set instead of propagating the exception.
      LOG.error("IBF.corelib.000451", "Unable to access the resource", e);
      return Collections.emptySet();
    }

    Set<WorkspaceId> workspaces = new HashSet<WorkspaceId>();

    for (WorkspaceInformationService.WorkspaceIdCaptionPair pair : pairs) {
      workspaces.add(pair.wkId);
    }
    return Collections.unmodifiableSet(workspaces);
  }

  public boolean isTypeRestrictionEnabled() {
    // Derived from the set rather than stored, so it cannot disagree with the allowed types.
    return !allowedTypes.isEmpty();
  }

  public boolean isWorkspaceRestrictionEnabled() {
    return false;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof DefaultFilterInformation)) {
      return false;
    }
    DefaultFilterInformation other = (DefaultFilterInformation) obj;
    // Equality and hashCode both depend only on the allowed types.
    return EqualsUtil.isEqual(this.allowedTypes, other.allowedTypes);
  }

  public int hashCode() {
    return allowedTypes.hashCode();
  }
}
