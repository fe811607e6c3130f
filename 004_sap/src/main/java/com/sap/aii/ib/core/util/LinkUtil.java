package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class for retrieving link information
 *
 */
public final class LinkUtil
{

    /**
     * Private constructor.
     */
    private LinkUtil()
    { }

    /**
     * Retrieve all linked objects of a (specific) object from a given workspace.
     *
     * @param object XIObject to retrieve links from
     * @param role if parameter is specified links with this link role will be found.
     *             Null is also possible, in this case no additional search condition are specified.
     * @param targetType if parameter is specified links with this xiobject type will be found.
     *                   Null is also possible, in this case no additional search condition are specified.
     * @param underlying whether the workspace query context includes underlying workspaces
     * @return Array of links found
     *
     * @throws QueryServiceException if errors occurs
     */
    public static XiReference[] getLinksOf(XiReference object, String role, XiTypeId targetType, boolean underlying)
            throws QueryServiceException, ResourceException, UserAuthorizationException {
        // Null is rejected up front. Role and type, by contrast, may be null.
        if (object == null)
        {
            throw new InvalidArgumentException("object", "null");
        }

        QueryContext ctx = null;
        // The two branches differ only in whether underlying workspaces are included in the query
        // context.
        if (underlying) {
            ctx = QueryContext.Factory.getWorkspaceQueryContext(
                            new WorkspaceId(object.getSwc(), object.getSP()), true, CLContext.ALL_USER_CHANGELISTS, 'N');
        } else {
            ctx = QueryContext.Factory.getWorkspaceQueryContext(
                            new WorkspaceId(object.getSwc(), object.getSP()), false, CLContext.ALL_USER_CHANGELISTS, 'N');
        }

        // The key condition is always present. Role and target type conditions are added only when
        // they are non-null.
        ComplexQueryCondition cond = new ComplexQueryCondition(new QueryCondition[] { QueryUtils.getQueryConditionForKey(object.getKey()) });
        if (role != null)
        {
            cond.addQueryCondition(new SingleValueCondition("QA_LINK_ROLE", role));
        }
        if (targetType != null)
        {
            cond.addQueryCondition(new SingleValueCondition("QA_LINK_TARGET_TYPE", targetType.toString()));
        }

        // Exactly one attribute is requested, so each result row holds the link target in column
        // 0.
        String[] attributes = new String[] { "RA_LINK_TARGET_REFERENCE" };

        Object[][] qResult = QueryServiceProvider.getQueryService().generalQuery(
                new XiTypeId[] { object.getTypeId() }, ctx, cond, attributes).getResultSet();

        return extractLinks(qResult);
    }


    /**
     * Extract link information from query result
     * @param qResult Query result
     * @return Extracted links
     */
    public static XiReference[] extractLinks(Object[][] qResult)
    {
        Collection<XiReference> result = extractLinksToCollection(qResult);
        // A null collection means the result was null or empty, and then null is returned, not an
        // empty array.
        if (result != null)
        {
            return result.toArray(new XiReference[0]);
        }
        return null;
    }

    /**
     * Extract link information from query result.
     * @param qResult Query result
     * @return Extracted links
     */
    public static Collection<XiReference> extractLinksToCollection(Object[][] qResult)
    {
        // Null or zero rows give null, not an empty list. Callers must check for null.
        if (qResult == null || qResult.length < 1)
        {
            return null;
        }

        ArrayList<XiReference> resultLinks = new ArrayList<XiReference>();
        for (int i = 0; i < qResult.length; i++)
        {
            XiReference link = (XiReference) qResult[i][0];

            // Null targets are skipped, so the list can be empty even when rows came back.
            if (link != null)
            {
                resultLinks.add(link);
            }
        }
        return resultLinks;
    }
}
