package com.sap.aii.ib.core.query;

import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.io.Serializable;

/**
 * <p>This class describes a single workspace which has to be considered for
 * a query. Workspaces are described by their workspace IDs. Each workspace
 * ID carries an order, which determines the logical order of workspaces
 * in a list.</p>
 */
public class WorkspaceInfo implements Serializable {
  private static final long serialVersionUID = 42L;

  private WorkspaceId id = null;

  private boolean underlying = true;

  private boolean returnOnlyModifications = false;

  private WorkspaceId restrict2ThisUnderlyingWorkspace = null;

  /**
   * Creates an info object for the specified workspace.
   *
   * @throws IllegalArgumentException if id is null
   */
  public WorkspaceInfo(WorkspaceId id) {
    // A null id is rejected here so that getOrder, equals, hashCode and toString can dereference
    // id without checks; every other constructor chains to this one.
    if (id == null)
      throw new IllegalArgumentException();

    this.id = id;
  }

  /**
   * Creates an info object for the specified workspace. The flag underlying
   * determines whether the underlying workspaces are taken into account.
   */
  public WorkspaceInfo(WorkspaceId id, boolean underlying) {
    this(id);
    this.underlying = underlying;
  }

  /**
   * @param id                                 The workspace to return the results for.
   * @param restrict2ThisUnderlyingWorkspace   The underlying workspace the results are restricted to; may be null.
   * @param returnOnlyModifiedObjects          If true then only modified objects are returned.
   */
  public WorkspaceInfo(WorkspaceId id, WorkspaceId restrict2ThisUnderlyingWorkspace,
      boolean returnOnlyModifiedObjects) {
    // This constructor always sets underlying to true, so a restricted or modifications-only info
    // always considers underlying workspaces.
    this(id, true);
    this.returnOnlyModifications = returnOnlyModifiedObjects;
    this.restrict2ThisUnderlyingWorkspace = restrict2ThisUnderlyingWorkspace;
  }

  /**
   * Get the order of the workspace of this WorkspaceInfo.
   */
  public int getOrder() {
    return this.id.getOrder();
  }

  /**
   * Get the workspace ID for this WorkspaceInfo.
   */
  public WorkspaceId getWorkspaceId() {
    return this.id;
  }

  /**
   * Get the underlying workspace contained in this WorkspaceInfo
   */
  public WorkspaceId getRestrict2ThisUnderlyingWorkspace() {
    return this.restrict2ThisUnderlyingWorkspace;
  }

  /**
   * Get the returnOnlyModifications flag
   */
  public boolean returnOnlyModifications() {
    return this.returnOnlyModifications;
  }

  /**
   * Return true if the underlying workspaces are taken into account.
   */
  public boolean considerUnderlying() {
    return this.underlying;
  }

  /**
   * Compare this WorkspaceInfo with another object for equality.
   */
  public boolean equals(Object o) {
    if (!(o instanceof WorkspaceInfo))
      return false;

    if (o == null)
      return false;

    // Casting is guarded by the instanceof test above, which is also false for null, so the later
    // null test never changes the result.
    if (!this.id.equals(((WorkspaceInfo) o).getWorkspaceId()))
      return false;

    if (this.underlying != ((WorkspaceInfo) o).underlying)
      return false;

    // The two branches together require both returnOnlyModifications flags to be equal; the
    // underlying flag is compared above, as hashCode mixes it in.
    if (this.returnOnlyModifications &&
        !((WorkspaceInfo) o).returnOnlyModifications)
      return false;
    else if (!this.returnOnlyModifications &&
        ((WorkspaceInfo) o).returnOnlyModifications)
      return false;

    // Two infos match only if both restrictions are null or both are equal workspace IDs.
    if (this.restrict2ThisUnderlyingWorkspace == null)
      return ((WorkspaceInfo) o).getRestrict2ThisUnderlyingWorkspace() == null;

    return this.restrict2ThisUnderlyingWorkspace
        .equals(((WorkspaceInfo) o).getRestrict2ThisUnderlyingWorkspace());
  }

  /**
   * Compute a hash code for this WorkspaceInfo.
   */
  public int hashCode() {
    // The ID hash is XORed with small constants per flag, and with 7 when there is no restriction;
    // for example, underlying=true, returnOnlyModifications=false and no restriction XOR the ID
    // hash with 1^6^7, which is 0.
    return (this.id.hashCode())
        ^ ((this.underlying) ? 1 : 2)
        ^ ((this.returnOnlyModifications) ? 5 : 6)
        ^ ((this.restrict2ThisUnderlyingWorkspace != null) ?
        this.restrict2ThisUnderlyingWorkspace.hashCode() : 7);
  }

  /**
   * @see Object#toString()
   */
  public String toString() {
    // A missing restriction prints as the text "null".
    return "WorkspaceInfo: " + this.id.toString()
        + ", underlying: " + this.underlying + ", returnOnlyModifications: "
        + this.returnOnlyModifications + ", restrict2ThisUnderlyingWorkspace: "
        + ((this.restrict2ThisUnderlyingWorkspace != null)
        ? this.restrict2ThisUnderlyingWorkspace.toString() : "null");
  }
}
