/*
 * Reads results in the newer format. The base class's row loop is repeated here with one extra
 * case for cells whose first child is wkID. Every other cell goes through the inherited handlers.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.SoftwareCompVersion;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Map;

public class QueryResultParser7_0 extends QueryResultParser3_0 {

	
	/**
	 * Repeats the base loop, so any change to cell dispatch there must be made here as well.
	 */
	protected QueryResult createQueryResult(XElement[] resultObjects, Map attributeIds)
			throws QueryParsingException {
		// now we read the result rows
		int resultlength = resultObjects.length;
		QueryResult lreturnResult = new QueryResult();
		for (int i = 0; i < resultlength; i++) {
			atNewResultObject(lreturnResult);
			XElement[] attributes = resultObjects[i].getSubElements(C_TAG);
			int attributeslength = attributes.length;
			for (int j = 0; j < attributeslength; j++) {
				Integer lcurrentPos = new Integer(j);
				String lcurrentAttrId = (String)attributeIds.get(lcurrentPos);
				XElement[] lcurrentAttr = attributes[j].getSubElements();
				// empty Elements will be ignored;
				if (lcurrentAttr != null && lcurrentAttr.length != 0) {
					if (lcurrentAttr[0].getLocalName().equals(SIMPLE_TAG)) { // simple
																			// value
						handleSimpleAttribute(lreturnResult, lcurrentAttrId, lcurrentAttr[0]);
					} else if (lcurrentAttr[0].getLocalName().equals(QueryInputOutputSerialization7_0.WORKSPACE_TAG)) {
						handleWorkspaceAttribute(lreturnResult, lcurrentAttrId, lcurrentAttr[0]);
					} else
						// complex attribute handling
						handleComplexAttribute(lreturnResult, lcurrentAttrId, lcurrentAttr[0]);
				}
			}
		}
		return lreturnResult;
	}

	protected void handleWorkspaceAttribute(QueryResult result, String attributeId,
			XElement attribute) {
		// Stores the id attribute text under the column id. It also stores, as RA_XILINK, a key of
		// the software component version type whose guid is that id and whose key elements are
		// null, so parse merges rows of the same workspace.
		String wkId = attribute.getAttributeValue(ID_ATTRIBUTE);
		result.addAttribute(attributeId, wkId);
		RepObjectKey lwkKey = RepObjectKey.getInstance(SoftwareCompVersion.getType(),wkId,null);
		result.addAttribute("RA_XILINK", lwkKey);
	}

	
}
