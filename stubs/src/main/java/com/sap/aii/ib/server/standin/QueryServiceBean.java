// Part of the stand-in for the builder server (see BuilderServer): the query session bean
// (business interface ib.sbeans.query.QueryServiceBI, called members only). It finds active
// objects by conditions on their key fields ("*" matches any text) joined by AND, and returns the
// asked key fields of each, and the workspaces it knows; the cross references of an object are the
// active objects that link to it.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.CRResultObjectImpl;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceConstants;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

public class QueryServiceBean {

    public QueryResultContainer generalQuery(XiTypeId[] types, QueryContext context, QueryCondition query, String[] returnedCols)
            throws QueryServiceException {
        Map<String, String> keyValues = new HashMap<>();
        collect(query, keyValues);
        List<Object[]> rows = new ArrayList<>();
        for (XiObject obj : BuilderServer.get().find(types, keyValues)) {
            List<String> ids = Arrays.asList(TypeServiceProvider.getTypeService()
                    .getTypeInformation(obj.getXiKey().getTypeId()).getKeyAttributeIds());
            Object[] row = new Object[returnedCols.length];
            for (int i = 0; i < returnedCols.length; i++) {
                int pos = ids.indexOf(returnedCols[i]);
                row[i] = pos >= 0 ? obj.getXiKey().getKeyElement(pos) : null;
            }
            rows.add(row);
        }
        if (types != null && Arrays.asList(types).contains(XiTypeId.WORKSPACE)) {
            // the workspaces (software component versions) the server knows, each a version of its own
            for (IGUID id : BuilderServer.get().workspaces()) {
                Map<String, Object> ws = new HashMap<>();
                ws.put(WorkspaceConstants.ATT_ID, id);
                ws.put(WorkspaceConstants.ATT_ORDER, -1);
                ws.put(WorkspaceConstants.ATT_NAME, id.toHexString());
                ws.put(WorkspaceConstants.ATT_WS_TYPE, EWorkspaceType.SWCV.getCode());
                Object[] row = new Object[returnedCols.length];
                for (int i = 0; i < returnedCols.length; i++) {
                    row[i] = ws.get(returnedCols[i]);
                }
                rows.add(row);
            }
        }
        QueryResultContainer result = new QueryResultContainer(rows.toArray(new Object[rows.size()][]));
        result.addTypes(types);
        return result;
    }

    public CRResultObject[] getCrossReferences(XiReference targetObject, List refTypes, List refSwcGuids,
            CLContext context, boolean transitive, boolean specialGuiCall) {
        List<CRResultObject> result = new ArrayList<>();
        for (XiObject obj : BuilderServer.get().find(null, new HashMap<>())) {
            for (Object role : XiObjectManipulator.getInstanceOf(this).getLinkMap(obj).keySet()) {
                XiReference target = obj.getLink((ILinkRole) role);
                if (target != null && target.getKey().equals(targetObject.getKey())) {
                    result.add(new CRResultObjectImpl(obj.getObjectReference(), target, true, (ILinkRole) role));
                }
            }
        }
        return result.toArray(new CRResultObject[result.size()]);
    }

    static void collect(QueryCondition query, Map<String, String> keyValues) throws QueryServiceException {
        if (query == null) {
            return;
        }
        if (query instanceof SingleValueCondition) {
            SingleValueCondition c = (SingleValueCondition) query;
            // the language the search reads texts in selects no objects: the stand-in keeps one text per object
            if (!"QA_DOCU_LANGUAGE".equals(c.getKeys().get(0))) {
                keyValues.put(c.getKeys().get(0), String.valueOf(c.getValue()));
            }
        } else if (query instanceof ComplexQueryCondition && !"OR".equals(query.getOperator())) {
            for (QueryCondition c : ((ComplexQueryCondition) query).getQueryConditions()) {
                collect(c, keyValues);
            }
        } else {
            throw new QueryServiceException(new BabelMessage("com.sap.aii.ib.core.query.rb_all.UNSUPPORTED_CONDITION",
                    new Object[] {query.toString()}));
        }
    }
}
