package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * A utility class offering methods around workspaces, e.g. retrieve information
 * about workspace orders, namespaces or just all workspaces.
 * 
 */
public final class WorkspaceUtils {

  /**
   * Shared by all methods and fetched once when the class loads, so every query goes through the
   * service that was registered at that moment.
   */
  private static QueryService qs = QueryServiceProvider.getQueryService();

  /**
   * The virtual context ID of the directory workspace.
   */
  public static IGUID DIR_CONTEXTID = GUIDFactory.NULL_GUID;
  /**
   * Built from DIR_CONTEXTID at class load. Reassigning the public DIR_CONTEXTID later does not
   * change this id.
   */
  private static WorkspaceId DIR_WORKSPACE_ID = new WorkspaceId(DIR_CONTEXTID);

  private WorkspaceUtils() {
  }

  /**
   * Returns the WorkspaceId representing the directory workspace.
   * 
   * @return the (virtual) WorkspaceId pointing to the directory workspace.
   */
  public static WorkspaceId getDefaultWorkspaceId4Directory() {
    // The same instance is returned on every call.
    return DIR_WORKSPACE_ID;
  }

  /**
   * Calculates the next sequential order number based on the highest order
   * found for the given workspace ID.
   * 
   * @param idOfWorkspace
   *          the ID of the workspace
   * @return the next sequential order number
   * @throws NotFoundException
   *           if no order exists for the given workspace ID
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static int getNextOrder(IGUID idOfWorkspace) throws NotFoundException, ResourceException {

    Object[][] res = null;

    // Both failure types are wrapped in ResourceException, so callers only need to handle that one
    // checked type.
    try {
      res = qs
              .generalQuery(
                      new XiTypeId[] { XiTypeId.WORKSPACE },
                      null,
                      new SingleValueCondition("WS_ID", idOfWorkspace),
                      new String[] { "WS_ORDER" }).getResultSet();
    } catch (QueryServiceException e) {
      throw new ResourceException(e);
    } catch (UserAuthorizationException e) {
      throw new ResourceException(e);
    }

    // The max starts at -1, so a workspace whose only row has order -1 yields 0. Rows with orders
    // 0, 2 and 1 yield 3.
    if (res != null && res.length > 0) {
      int max = -1;
      for (int i = 0; i < res.length; i++) {
        // The cast assumes the query service returns WS_ORDER as an Integer. A null value here
        // would throw NullPointerException.
        int order = ((Integer) res[i][0]).intValue();
        if (order > max) {
          max = order;
        }
      }
      return max + 1;
    }

    // Reached on a null or empty result, so an unknown workspace id is reported as missing rather
    // than given order 0.
    throw new NotFoundException(XiKey.getInstance(XiTypeId.WORKSPACE, idOfWorkspace.toHexString()));
  }

  /**
   * Returns all orders of the given workspace ID. If 'includesInitial' is set
   * to <code>false</code>, orders with the value -1 aren't included in the
   * returned array.
   * 
   * @param idOfWorkspace
   *          the ID of the workspace
   * @param includesInitial
   *          indicating whether the returned array shall contain the initial
   *          order aswell
   * @return all orders of the given workspace
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static WorkspaceOrderInfo[] getOrders(IGUID idOfWorkspace, boolean includesInitial) throws ResourceException {

    QueryCondition qc = null;
    SingleValueCondition s1 = new SingleValueCondition("WS_ID", idOfWorkspace);
    if (includesInitial) {
      qc = s1;
    } else {
      // If building the combined condition throws, qc stays null and the query runs with no
      // condition at all.
      try {
        qc = new ComplexQueryCondition(new QueryCondition[] {
                s1,
                new SingleValueCondition("WS_ORDER", "NOT_EQ", new Integer(-1)) });
      } catch (WrongOperatorException e1) {
        // ignored, the query then runs without a condition
      }
    }

    Object[][] res = null;
    try {

      res = qs
              .generalQuery(
                      new XiTypeId[] { XiTypeId.WORKSPACE },
                      null,
                      qc,
                      new String[] { "WS_ORDER", "WS_ORDER_NAME", "MODIFYUSER", "MODIFYDATE" }).getResultSet();
    } catch (QueryServiceException e) {
      throw new ResourceException(e);
    } catch (UserAuthorizationException e) {
      throw new ResourceException(e);
    }

    if (res != null && res.length > 0) {
      // One entry per result row, in whatever order the query service returns them.
      WorkspaceOrderInfo[] orders = new WorkspaceOrderInfo[res.length];
      for (int i = 0; i < res.length; i++) {
        orders[i] = new WorkspaceOrderInfo((Integer) res[i][0], (String) res[i][1], (String) res[i][2],
                (java.sql.Timestamp) res[i][3]);
      }
      return orders;
    }

    // An empty array is returned rather than null, so callers can loop over the result directly.
    return new WorkspaceOrderInfo[0];

  }

  /**
   * Determines the list of all namespaces available within the given
   * workspace, together with the ID of the workspace each namespace
   * originates from.
   * 
   * @param id
   *          the ID of the workspace to lookup namespaces in
   * @param clcontext
   *          specifying which changelist rows shall be considered
   * @param incudeSAPNamespaces
   *          passed on to the workspace query context
   * @return a list of namespaces
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static Namespace[] getNamespacesWithOriginalContext(final WorkspaceId id, final CLContext clcontext,
          final boolean incudeSAPNamespaces) throws ResourceException {

    Namespace[] ret = new Namespace[] {};

    Object[][] res = null;
    try {
      // The 'N' flag and includeSAPNamespaces are passed unchanged to the workspace query context.
      res = qs.generalQuery(new XiTypeId[] { XiTypeId.NAMESPACE_DECL }, QueryContext.Factory.getWorkspaceQueryContext(
              id, incudeSAPNamespaces, clcontext, 'N'), null, new String[] {
              "RA_XILINK", "NAMESPACE" }).getResultSet();
    } catch (QueryServiceException e) {
      throw new ResourceException(e);
    } catch (UserAuthorizationException e) {
      throw new ResourceException(e);
    }

    if (res != null) {
      ret = new Namespace[res.length];
      for (int i = 0; i < res.length; i++) {
        XiQueryReference ref = (XiQueryReference) res[i][0];
        boolean inUnderlying = ref.isInUnderlying();
        // A namespace found in an underlying workspace takes its underlying context, otherwise its
        // own context. The cast below assumes either one is a WorkspaceContext.
        VersionContext underlyingContext = inUnderlying ? ref.getUnderlyingContext() : ref.getContext();
        ret[i] = new Namespace((String) res[i][1], // namespacename
                ((WorkspaceContext) underlyingContext).getWorkspaceId(), // workspace
                // id
                inUnderlying // is from underlying
        );
      }
    }
    // A null result gives an empty array, never null.
    return ret;
  }

  /**
   * Determines the list of all namespaces available within the given workspace.
   * 
   * @param id
   *          the ID of the workspace to lookup namespaces in
   * @param context
   *          specifying which changelist rows shall be considered
   * @param includeSAPNamespaces
   *          passed on to the workspace query context
   * @return a list of namespaces available
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static Namespace[] getNamespaces(final WorkspaceId id, final CLContext context,
          final boolean includeSAPNamespaces) throws ResourceException {
    Namespace[] ret = new Namespace[] {};

    Object[][] res = null;
    try {
      res = qs.generalQuery(new XiTypeId[] { XiTypeId.NAMESPACE_DECL }, QueryContext.Factory.getWorkspaceQueryContext(
              id, includeSAPNamespaces, context, 'N'), null, new String[] { "RA_XILINK",
              "NAMESPACE" }).getResultSet();
    } catch (QueryServiceException e) {
      throw new ResourceException(e);
    } catch (UserAuthorizationException e) {
      throw new ResourceException(e);
    }

    if (res != null) {
      ret = new Namespace[res.length];
      for (int i = 0; i < res.length; i++) {
        // Unlike getNamespacesWithOriginalContext, this keeps only the underlying flag and not the
        // originating workspace id.
        ret[i] = new Namespace((String) res[i][1], // namespacename
                ((XiQueryReference) res[i][0]).isInUnderlying()); // is from
        // underlying
      }
    }
    return ret;
  }

  /**
   * Returns a set of workspace IDs of all workspaces whose order is -1.
   * 
   * @return a set of workspace IDs
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static Set<WorkspaceId> getALLWorkspaceIds() throws ResourceException {

    // Duplicate ids returned by the query are collapsed by the set.
    Set<WorkspaceId> res = new HashSet<WorkspaceId>();
    Object[][] qres;
    try {
      // Only rows with order -1 are selected, so each workspace is counted once through its
      // initial order row.
      qres = qs.generalQuery(new XiTypeId[] { XiTypeId.WORKSPACE }, null,
              new SingleValueCondition("WS_ORDER", new Integer(-1)), new String[] { "RA_WORKSPACE_ID" })
              .getResultSet();
    } catch (BaseException e1) {
      throw new ResourceException(e1);
    }
    if (qres != null) {
      for (int i = 0; i < qres.length; i++) {
        res.add((WorkspaceId) qres[i][0]);
      }
    }
    return res;
  }

  /**
   * Checks if a workspace exists under the specified name or, if no name is
   * given, under the specified ID.
   * 
   * @param wkId
   *          ID of the workspace, used if <code>name</code> is
   *          <code>null</code>
   * @param name
   *          name of the workspace
   * @return <code>true</code> if the workspace exists<br>
   *         <code>false</code> if the workspace does not exist
   * @throws ResourceException
   *           if an unexpected exception occurs
   */
  public static boolean exists(WorkspaceId wkId, String name) throws ResourceException {
    // Both conditions are built up front, but only one of them is used.
    SingleValueCondition s1 = new SingleValueCondition("WS_NAME", name);
    SingleValueCondition s2 = new SingleValueCondition("QA_KEY_RESTRICTION", wkId);

    Object[][] res = null;
    try {
      // A non-null name takes precedence, and wkId is then ignored entirely.
      res = qs.generalQuery(new XiTypeId[] { XiTypeId.WORKSPACE }, null, (name != null ? s1 : s2),
              new String[] { "WS_ID" }).getResultSet();
    } catch (QueryServiceException e) {
      throw new ResourceException(e);
    } catch (UserAuthorizationException e) {
      throw new ResourceException(e);
    }
    return !(res == null || res.length == 0);
  }

  /**
   * @param wkName
   *          Name of the workspace
   * @param wkSP
   *          Name of the workspace order
   * @param wkOrder
   *          Order of the workspace
   * @param wkType
   *          Type of the workspace
   * @return the full String of the workspace
   */
  public static String getDisplayName(String wkName, String wkSP, int wkOrder, EWorkspaceType wkType) {
    String ret = wkName;
    // Throws NullPointerException if wkType is null.
    if (wkType.equals(EWorkspaceType.SWCV)) {
      // For example, name "X", SP "1" and order 2 give "X (SP: 1)". An empty SP or order -1 leaves
      // the plain name.
      if (wkSP != null && !"".equals(wkSP) && -1 != wkOrder) {
        ret = wkName + " (SP: " + wkSP + ")";
      }
    }
    return ret;
  }

  /**
   * Collects the ids of SWCV-type workspaces, taken from their initial rows where the order is -1.
   * An empty result gives an empty set.
   */
  public static Set<WorkspaceId> getALL_SWCV_WorkspaceIds() throws ResourceException {

    Set<WorkspaceId> res = new HashSet<WorkspaceId>();
    Object[][] qres;
    try {
      qres = qs.generalQuery(new XiTypeId[] { XiTypeId.WORKSPACE }, null, new ComplexQueryCondition(
              new QueryCondition[] {
                      new SingleValueCondition("WS_TYPE", EWorkspaceType.SWCV.getCode()),
                      new SingleValueCondition("WS_ORDER", new Integer(-1)) }), new String[] { "RA_WORKSPACE_ID" })
              .getResultSet();
    } catch (BaseException e1) {
      throw new ResourceException(e1);
    }
    if (qres != null) {
      for (int i = 0; i < qres.length; i++) {
        res.add((WorkspaceId) qres[i][0]);
      }
    }
    return res;
  }

}
