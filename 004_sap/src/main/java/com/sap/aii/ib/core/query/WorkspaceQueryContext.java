package com.sap.aii.ib.core.query;

/**
 * A query context which additionally describes the workspaces taken into
 * account during query processing.
 * <p/>
 * Each workspace is handled as WorkspaceInfo object.
 * A definition determines which of the workspaces are taken into account.
 * The following choices are possible:
 * <ul>
 * <li>take all workspaces.
 * <li>take all local workspaces.
 * <li>take all workspaces each with their SLD.
 * <li>take all latest workspaces each with their SLD.
 * <li>take the workspaces given in the list.
 * </ul>
 *
 * @see QueryContext
 */
public interface WorkspaceQueryContext extends QueryContext {
  /**
   * Returns the value for the definition construct of the workspaces being taken
   * into account during query processing. This can be used to define that all
   * workspaces should be used or only the specified workspaces in the list.
   *
   * @return char   The definition value for the used workspaces in a query
   *
   * @see WorkspaceListDefinition
   */
  public char getWorkspaceListDefinition();

  /**
   * The character values which identify which workspaces are taken into
   * account during the query processing.
   */
  interface WorkspaceListDefinition {
    /**
     * These characters are the values getWorkspaceListDefinition returns; only
     * SPECIFIED_LIST_OF_WK makes the workspace info list meaningful for equality and cloning.
     */
    public final static char ALL_WK = 'W';
    public final static char ALL_WK_WITH_SLD = 'A';
    public final static char EACH_LATEST_WK_WITH_SLD = 'L';
    public final static char ALL_LOCAL_WK = 'B';
    public final static char SPECIFIED_LIST_OF_WK = 'G';
  }

  /**
   * A workspace query context can store a list of workspaces (represented by
   * WorkspaceInfo - instances {@link com.sap.aii.ib.core.query.WorkspaceInfo})
   * which can be part of queries.
   *
   * @return WorkspaceInfo[]    The contained array of WorkspaceInfo objects.
   */
  public WorkspaceInfo[] getWorkspaceInfoList();
}
