/*
 * Holds the inputs of a search help: an object type id, query contexts and query conditions. They
 * are fixed at construction, and the getters hand out the same arrays. The static factories each
 * build one standard workspace query context from the SwcContext's GUID and add zero, one or two
 * single-value conditions made from attribute/value pairs. The data type variants always use
 * DATA_TYPE and put a key-exclusion condition first.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

/**
 * Helper class which wraps search help.
 */
public class XsTSearchHelpDescription {
	/**
	 * One shared zero-length array serves every help built without conditions, so no array is
	 * allocated per call.
	 */
	private static final QueryCondition[] EMPTY = new QueryCondition[0];
	
	private final XiTypeId typeId;
	private final QueryContext[] contexts;
	private final QueryCondition[] conditions;

	private XsTSearchHelpDescription(XiTypeId typeId, QueryContext[] contexts, QueryCondition[] conditions) {
		this.typeId = typeId;
		this.contexts = contexts;
		this.conditions = conditions;
	}

	public XiTypeId getTypeId() {
		return typeId;
	}

	public QueryContext[] getContexts() {
		return contexts;
	}

	public QueryCondition[] getConditions() {
		return conditions;
	}
	
	static XsTSearchHelpDescription create(XiTypeId typeId, SwcContext vc) {
		return new XsTSearchHelpDescription(typeId, getQC(vc), EMPTY);
	}
	
	public static XsTSearchHelpDescription create(XiTypeId typeId, SwcContext vc, String attribute, Object value)  {
		return new XsTSearchHelpDescription(typeId, getQC(vc), new SingleValueCondition[]{new SingleValueCondition(attribute, value)});
	}

	static XsTSearchHelpDescription create(XiTypeId typeId, SwcContext vc, String attribute1, Object value1, String attribute2, Object value2)  {
		// The array's runtime type is SingleValueCondition[], so storing another QueryCondition
		// subtype into the array returned by getConditions throws ArrayStoreException.
		QueryCondition[] condition = new SingleValueCondition[]{new SingleValueCondition(attribute1, value1), new SingleValueCondition(attribute2, value2)};
		return new XsTSearchHelpDescription(typeId, getQC(vc), condition);
	}
	
	static XsTSearchHelpDescription createDataTypeSearchHelpExcludingKey(SwcContext vc, XiKey datatypeKey) {
		final QueryCondition[] lcondition = new SingleValueCondition[] {excludeKey(datatypeKey)};
		return new XsTSearchHelpDescription(XiTypeId.DATA_TYPE, getQC(vc), lcondition);
	}
	
	static XsTSearchHelpDescription createDataTypeSearchHelpExcludingKeyWith1AdditionalCondition(SwcContext vc, XiKey datatypeKey, String attribute, Object value) {
		final QueryCondition[] lcondition = new SingleValueCondition[] {excludeKey(datatypeKey), new SingleValueCondition(attribute, value)};
		return new XsTSearchHelpDescription(XiTypeId.DATA_TYPE, getQC(vc), lcondition);
	}
	
	static XsTSearchHelpDescription createDataTypeSearchHelpExcludingKeyWith2AdditionalConditions(SwcContext vc, XiKey datatypeKey, String attribute1, Object value1, String attribute2, Object value2) {
		final QueryCondition[] lcondition = new SingleValueCondition[] {excludeKey(datatypeKey), new SingleValueCondition(attribute1, value1), new SingleValueCondition(attribute2, value2)};
		return new XsTSearchHelpDescription(XiTypeId.DATA_TYPE, getQC(vc), lcondition);
	}
	
	/**
	 * Each call wraps a new standard workspace context for the component's GUID in a one-element
	 * array.
	 */
	private static QueryContext[] getQC(SwcContext vc) {
		final QueryContext qc = QueryContext.Factory.getWorkspaceQueryContextStandard(new WorkspaceId(vc.getSwcGuid()));
		return new QueryContext[]{qc};
	}
	
	/**
	 * Builds a QA_KEY_RESTRICTION condition with operator NOT_EQ against the given key. Because
	 * the operator is fixed, a WrongOperatorException is not expected, and it is rethrown wrapped
	 * in UnexpectedException so callers need no throws clause.
	 */
	private static SingleValueCondition excludeKey(XiKey key) {
		try {
			return new SingleValueCondition("QA_KEY_RESTRICTION", "NOT_EQ", key);
		} catch (WrongOperatorException e) {
			throw new UnexpectedException(e);
		}
	}
	
}
