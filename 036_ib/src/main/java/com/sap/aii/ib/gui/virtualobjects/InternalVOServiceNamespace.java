package com.sap.aii.ib.gui.virtualobjects;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.virtualobjects.gen.InternalVirtualObjectService;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the <code>Namespace</code> virtual object.
 * 
 */
public class InternalVOServiceNamespace implements InternalVirtualObjectService {

    public InternalVOServiceNamespace() {

    }

    /**
     * @return Returns the supported type: <code>XiTypeId.NAMESPACE</code>
     */
    public XiTypeId getSupportedType() {
        return XiTypeId.NAMESPACE;
    }

    /**
     * Runs the query for namespace declarations.
     * 
     * @param context
     *            the context for the query
     * @param queryCondition
     *            the query condition
     * @return a list of matching links
     */
    public Link[] query(QueryContext context, QueryCondition queryCondition) throws BaseException {
        // ask for given attributes of the resulting namespaces
        String[] queryAttributes = new String[] { "NAMESPACE", "RA_XILINK" };
        Object[][] result = Query.getInstance().generalQuery(new XiTypeId[] { XiTypeId.NAMESPACE_DECL }, context,
                queryCondition, queryAttributes);

        // for handling returned null
        if (result == null) {
            result = new Object[0][0];
        }

        // a single result with an empty namespace means nothing was found
        if (result.length == 1 && (result[0][0] == null || "".equals(result[0][0]))) {
            result = new Object[0][0];
        }

        // check for the flag of adding classical namespaces to the result.
        boolean addClassical = true;
        if (queryCondition != null) {
            Boolean flag = checkConditionForClassicFlag(queryCondition);
            if (flag != null) {
                addClassical = flag.booleanValue();
            }
        }

        // map each result to its corresponding Namespace
        // exclude the empty namespace
        List links = new ArrayList();
        for (int i = 0; i < result.length; i++) {
            // Each row holds the namespace string in column 0 and a reference carrying the
            // workspace context in column 1, in the order of queryAttributes.
            WorkspaceId wkID = ((WorkspaceContext) ((XiReference) result[i][1]).getContext()).getWorkspaceId();
            // Empty namespaces are skipped; the workspace id is still read first, so column 1 must
            // not be null even for those rows.
            if (!"".equals((String) result[i][0])) {
                links.add(new Namespace((String) result[i][0], wkID, ((XiQueryReference) result[i][1]).isInUnderlying()));
            }
        }

        // add additional namespaces if wanted
        if (addClassical) {
            links.add(new Namespace("urn:sap-com:document:sap:rfc:functions"));
            links.add(new Namespace("urn:sap-com:document:sap:idoc:messages"));
        }

        return (Link[]) links.toArray(new Link[0]);
    }

    /**
     * Searches nested conditions depth-first and returns the first flag found, or null if the key
     * does not occur anywhere.
     */
    private Boolean checkConditionForClassicFlag(QueryCondition qc) {
        if (qc instanceof SingleValueCondition) {
            SingleValueCondition cond = (SingleValueCondition) qc;
            // Only the first key of a single-value condition is compared with the flag name.
            if ("QA_NSP_ADD_CLASSIC".equals(cond.getKeys().get(0))) {
                return (Boolean) cond.getValue();
            }
        } else {

            if (qc instanceof ComplexQueryCondition) {
                ComplexQueryCondition cond = (ComplexQueryCondition) qc;
                cond.getOperator();
                QueryCondition[] conds = cond.getQueryConditions();
                for (int i = 0; i < conds.length; i++) {
                    Boolean result = checkConditionForClassicFlag(conds[i]);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return <code>Namespace</code> if the link is of type
     *         <code>Namespace</code>; null otherwise
     */
    public VirtualObject resolve(Link link) {
        if (link instanceof Namespace) {
            return (Namespace) link;
        } else
            return null;
    }
}
