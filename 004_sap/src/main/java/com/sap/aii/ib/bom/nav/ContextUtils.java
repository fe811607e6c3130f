package com.sap.aii.ib.bom.nav;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 * Utility-methods for creating QueryContexts.
 */
public class ContextUtils {

    /**
     * Prepares QueryContext for given Workspace-Link.
     *
     * @param swcLink - Workspace-Link
     * @param caption - title of context
     * @return QueryContext - prepared QueryContext for given Workspace-Link
     */
    public static final QueryContext getQueryContext(Link swcLink, String caption) {
        IGUID swcGUID = swcLink.getSwc();
        int sp = swcLink.getSP();
        // The caption argument is not used; false excludes underlying workspaces, and all user
        // changelists are included.
        return QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(swcGUID, sp), false, CLContext.ALL_USER_CHANGELISTS, 'N');
    }

    /**
     * Prepares QueryContext for given Workspace-Link.
     *
     * @param swcLink - Workspace-Link
     * @param caption - title of context
     * @return QueryContext - prepared QueryContext for given Workspace-Link
     */
    public static final QueryContext getQueryContextUnderlying(Link swcLink, String caption) {
        IGUID swcGUID = swcLink.getSwc();
        int sp = swcLink.getSP();
        // Same as getQueryContext(Link, String) except true, which includes underlying workspaces.
        return QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(swcGUID, sp), true, CLContext.ALL_USER_CHANGELISTS, 'N');
    }

    /**
     * Prepares QueryContext for given WorkspaceId.
     *
     * @param wkID  - workspace-id
     * @return QueryContext - prepared QueryContext for given wkID
     */
    public static final QueryContext getQueryContext(final WorkspaceId wkID) throws Exception {
        return QueryContext.Factory.getWorkspaceQueryContext(wkID, false, CLContext.ALL_USER_CHANGELISTS, 'N');
    }

    /**
     * Prepares QueryContext for given WorkspaceId. Includes underlying Workspaces.
     *
     * @param wkID  - Workspace Id to identify all necessary entities.
     * @return QueryContext - prepared QueryContext for given wkID
     * @throws java.lang.Exception - if the Workspace Id cannout be resolved.
     */
    public static final QueryContext getQueryContextUnderlying(final WorkspaceId wkID) throws Exception {
        return QueryContext.Factory.getWorkspaceQueryContext(wkID, true, CLContext.ALL_USER_CHANGELISTS, 'N');
    }

    /**
     * fetches the query context from the navigation cursor.
     * @param cursor Navigation cursor with all informations needed to
     *                          create a query context.
     * @return the query context for the given navigation context.
     */
    public static QueryContext getQueryContext(INavigationCursor cursor) {
        QueryContext result = null;
        INavigationCursor.NavigationScope scope = cursor.getScope();
        // Top plus underlying queries the cursor's own workspace with its underlying ones.
        if (scope.isTop() && scope.isUnderlying()) {
            result = QueryContext.Factory.getWorkspaceQueryContext(cursor.getWorkspaceId(),
                                                                   true, CLContext.ALL_USER_CHANGELISTS, 'N');
            
        }
        else if (scope.isUnderlying()) {
            // Underlying but not top pairs the context workspace with the cursor workspace so the
            // query is resolved relative to the context workspace.
            WorkspaceInfo wsInfo = new WorkspaceInfo(cursor.getContextWorkspaceId(), cursor.getWorkspaceId(), false);
            result = QueryContext.Factory.getWorkspaceQueryContextList(new WorkspaceInfo[] { wsInfo }, 
                                                                   CLContext.ALL_USER_CHANGELISTS, 'N');
        }
        else {
            // Neither flag set: only the cursor's own workspace, without underlying ones.
            result = QueryContext.Factory.getWorkspaceQueryContext(cursor.getWorkspaceId(), 
                                                                   false, CLContext.ALL_USER_CHANGELISTS, 'N');
        }
        return result;
    }



    /**
     * A QueryContext supplied under the key "QUERYCONTEXT" takes precedence over one derived from
     * the cursor; a null map falls back to the cursor.
     */
    public static QueryContext getQueryContext(INavigationCursor cursor, Map params) {
        // containsKey is used, so a key mapped to null returns null instead of falling back.
        if (params != null && params.containsKey("QUERYCONTEXT")) {
            return (QueryContext)params.get("QUERYCONTEXT");
        }
        else {
            return getQueryContext(cursor);
        }
    }

}
