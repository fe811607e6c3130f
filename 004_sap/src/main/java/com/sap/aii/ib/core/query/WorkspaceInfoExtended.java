package com.sap.aii.ib.core.query;

import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

/**
 * <p>The WorkspaceInfoExtended provides an extended information format.
 * In addition to the base class WorkspaceInfo it provides a version set ID,
 * the type of the workspace and the tree list order of the workspace.</p>
 */
public class WorkspaceInfoExtended extends WorkspaceInfo {
  private static final long serialVersionUID = 42L;

  private IGUID versionsetID;

  private EWorkspaceType wsType;

  private int tree_list_order;

  /**
   * Creates the WorkspaceInfoExtended from all its elements.
   */
  public WorkspaceInfoExtended(WorkspaceId wsID, boolean underlying,
      IGUID vset, EWorkspaceType wsType, int tree_list_order) {
    // The version set ID and workspace type are stored as given and may be null; toString prints a
    // null version set ID as "null".
    super(wsID, underlying);
    this.versionsetID = vset;
    this.tree_list_order = tree_list_order;
    this.wsType = wsType;
  }

  /**
   * Creates the WorkspaceInfoExtended from all its elements, restricted to
   * an underlying workspace.
   */
  public WorkspaceInfoExtended(WorkspaceId wsID, IGUID vset,
      EWorkspaceType wsType,
      int tree_list_order,
      WorkspaceId restrict2ThisUnderlyingWK,
      boolean returnOnlyModifications) {
    // Through the base constructor this variant always considers underlying workspaces.
    super(wsID, restrict2ThisUnderlyingWK, returnOnlyModifications);
    this.versionsetID = vset;
    this.tree_list_order = tree_list_order;
    this.wsType = wsType;
  }

  /**
   * Gets the type of the workspace of this WorkspaceInfoExtended
   */
  public EWorkspaceType getWorkspacetype() {
    return this.wsType;
  }

  /**
   * Gets the context object ID for this WorkspaceInfoExtended: the workspace
   * ID if syncLayer is true, otherwise the version set ID.
   */
  public IGUID getContextID(boolean syncLayer) {
    // With syncLayer true the ID comes from the workspace ID; otherwise the stored version set ID
    // is returned, which may be null.
    return syncLayer ? getWorkspaceId().getId() : versionsetID;
  }

  /**
   * Gets the tree list order of this WorkspaceInfoExtended
   */
  public int getTreeListOrder() {
    return this.tree_list_order;
  }

  /**
   * @see Object#toString()
   */
  public String toString() {
    return super.toString() + ", versionsetID: "
        + ((this.versionsetID != null) ? this.versionsetID.toHexString() : "null")
        + ", tree list order: " + this.tree_list_order + ", wsType:" + this.wsType;
  }
}
