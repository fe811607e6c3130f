package com.sap.aii.ib.core.query;

import java.util.Arrays;

import com.sap.aii.ib.bom.gen.CLContext;

/**
 * The implementation of the workspace query context object.<br>
 *
 * @see WorkspaceQueryContext
 */
public class WorkspaceQueryContextImpl extends QueryContextImpl implements WorkspaceQueryContext {

  private static final long serialVersionUID = 42;

  private WorkspaceInfo[] wkInfoList = new WorkspaceInfo[0];

  /**
   * This defaults to the specified-list choice, so a context built without a definition uses its
   * workspace info list, which starts empty.
   */
  char listDef = WorkspaceListDefinition.SPECIFIED_LIST_OF_WK;

  /**
   * Creates a workspace query context for the given workspace info list, copying
   * the remaining values from another workspace query context.
   *
   * @param infoList the workspace info list of workspaces for the query.
   * @param qctx     the query context to copy the remaining values from.
   */
  public WorkspaceQueryContextImpl(WorkspaceInfo[] infoList, WorkspaceQueryContext qctx) {
    // qctx must not be null; its changelist context, delete mode and flags are copied, but its
    // list definition is not.
    this(infoList, qctx.getCLContext(), qctx.getDeleteMode(), qctx.useSyncTables(), qctx.considerOnlyChangelists());
  }

  public WorkspaceQueryContextImpl(char listDef) {
    this.listDef = listDef;
  }

  public WorkspaceQueryContextImpl(char listDef, CLContext clContext, char deleteMode) {
    super(clContext, deleteMode);
    this.listDef = listDef;
  }

  public WorkspaceQueryContextImpl(char listDef, CLContext clContext, char deleteMode, boolean useSyncTables,
      boolean considerChangelistsOnly) {
    super(clContext, deleteMode, useSyncTables, considerChangelistsOnly);
    this.listDef = listDef;
  }

  /**
   * Creates an instance of workspace query context implementation.<br>
   *
   * @param infoList          the array of affected WorkspaceInfo objects.
   * @param cLCon             the changelist context object.
   * @param deleteMode        flag indicating how to treate entries which are marked deleted.
   * @param useSyncTables     flag indicating whether or not sync tables can be used.
   * @param considerOnlyCL    flag indicating whether or not only changelists are considered.
   */
  public WorkspaceQueryContextImpl(WorkspaceInfo[] infoList, CLContext cLCon, char deleteMode, boolean useSyncTables,
      boolean considerOnlyCL) {
    super(cLCon, deleteMode, useSyncTables, considerOnlyCL);
    this.listDef = WorkspaceListDefinition.SPECIFIED_LIST_OF_WK;
    // A null list is replaced by an empty array so that usedTables and equals can read length
    // without a null check; a non-null array is kept as given, not copied.
    if (infoList == null) {
      wkInfoList = new WorkspaceInfo[0];
    } else {
      wkInfoList = infoList;
    }
  }

  /**
   * Creates an instance of workspace query context implementation.<br>
   *
   * @param infoList the array of affected WorkspaceInfo objects.
   * @param cLCon    the changelist context object.
   * @param modMode  flag indicating how to treate entries which are marked deleted.
   */
  public WorkspaceQueryContextImpl(WorkspaceInfo[] infoList, CLContext cLCon, char modMode) {
    super(cLCon, modMode);
    this.listDef = WorkspaceListDefinition.SPECIFIED_LIST_OF_WK;
    if (infoList == null) {
      wkInfoList = new WorkspaceInfo[0];
    } else {
      wkInfoList = infoList;
    }
  }

  /**
   * @see WorkspaceQueryContext#getWorkspaceInfoList()
   */
  public WorkspaceInfo[] getWorkspaceInfoList() {
    return wkInfoList;
  }

  /**
   * @see WorkspaceQueryContext#getWorkspaceListDefinition()
   */
  public char getWorkspaceListDefinition() {
    return this.listDef;
  }

  /**
   * @see QueryContext#usedTables()
   */
  public char usedTables() {
    boolean containsSPs = false;
    boolean containsDev = false;

    // an order of -1 marks a developer workspace
    for (int i = 0; i < this.wkInfoList.length; i++) {
      // Any order other than -1 counts as a non-developer workspace; an empty list sets neither
      // flag.
      if (this.wkInfoList[i].getOrder() != -1) {
        containsSPs = true;
      } else {
        containsDev = true;
      }
    }

    // With sync tables and a mix of both kinds the result is 'B'; with only non-developer ones it
    // is 'O'; with only developer workspaces or an empty list it is 'S'. Without sync tables it is
    // always 'O'.
    if (useSyncTables) {
      if (containsSPs) {
        if (containsDev) {
          return 'B';
        } else {
          return 'O';
        }
      } else {
        return 'S';
      }
    } else {
      return 'O';
    }
  }

  /**
   * @see Object#clone()
   */
  public Object clone() {
    // A clone with a specified list shares the same array instance; other definitions rebuild from
    // the definition character and carry no list.
    if (this.listDef == WorkspaceListDefinition.SPECIFIED_LIST_OF_WK) {
      return new WorkspaceQueryContextImpl(this.wkInfoList, this.clContext, this.deleteMode,
          this.useSyncTables, this.considerChangelistsOnly);
    } else {
      return new WorkspaceQueryContextImpl(this.listDef, this.clContext, this.deleteMode,
          this.useSyncTables, this.considerChangelistsOnly);
    }
  }

  /**
   * @see Object#equals(Object)
   */
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }

    if (!(o instanceof WorkspaceQueryContext)) {
      return false;
    }
    WorkspaceQueryContext ctx = (WorkspaceQueryContext) o;

    // Contexts with different list definitions never compare equal, whatever their lists contain.
    if (ctx.getWorkspaceListDefinition() != this.getWorkspaceListDefinition())
      return false;

    boolean ok = true;
    // For a specified list, infos are compared by position, so the same workspaces in another
    // order are not equal. For other definitions the lists are ignored.
    if (this.getWorkspaceListDefinition() == WorkspaceListDefinition.SPECIFIED_LIST_OF_WK) {
      if (ctx.getWorkspaceInfoList().length != this.getWorkspaceInfoList().length)
        return false;

      WorkspaceInfo[] thisWi = this.getWorkspaceInfoList();
      WorkspaceInfo[] otherWi = ctx.getWorkspaceInfoList();
      for (int i = 0; i < otherWi.length; i++) {
        if (!otherWi[i].equals(thisWi[i])) {
          ok = false;
          break;
        }
      }
    }

    return ok;
  }

  /**
   * @see Object#hashCode()
   */
  public int hashCode() {
    if (this.getWorkspaceListDefinition() == WorkspaceListDefinition.SPECIFIED_LIST_OF_WK) {
      // This uses the array's contents, matching equals, which compares the contents.
      return super.hashCode() ^ Arrays.hashCode(this.getWorkspaceInfoList());
    } else {
      // The definition character widens to int before the XOR.
      return super.hashCode() ^ this.getWorkspaceListDefinition();
    }
  }
}
