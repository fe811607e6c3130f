package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

/**
 * This class implements the renderer for query definitions belonging to the
 * 7.0 query service protocol.<br>
 * The only difference between this class and <code>QueryDefinitionRenderer3_0</code>
 * is the renderer of the changelist context.<br>
 *
 */
public class QueryDefinitionRenderer7_0 extends QueryDefinitionRenderer3_0 {
	private final static Logger log = Logger.getLogger(
			QueryDefinitionRenderer7_0.class.getName());
	/**
	 * This method implements the 7.0 specific algorithm for the rendering.
	 *
	 * @param def Query definition. Must not be <code>null</code>.
	 *
	 * @throws QuerySerializationException If it is not possible to render the
	 *    definition, e.g., because the rendering machinery does not recognize
	 *    types or attributes of the given query definition.
	 */
	public String render(QueryDefinition def) throws
			QuerySerializationException {
		// Special case: no result to return from server
		if (def.getTypes().length == 1 && def.getTypes()[0].equals("$EXIT")) {
			// Unlike 3.0, no adaptation is done here, so "$EXIT" is checked on the definition as
			// given.
			return "$EXIT";
		}

		// Normal case
		QueryDefinition ldef = def;

		XMLMemoryStream xml = createQueryRequestDocument();
		appendTypes(ldef.getTypes(), xml);
		// Uses the 7.0 overload, which reads the changelist and SWC settings directly from the
		// definition.
		appendQueryContext(ldef, xml);
		appendQueryCondition(xml, ldef.getAttributeCondition());
		appendResultAttributes(ldef.getResultAttributes(), xml);

		return closeQueryRequestDocument(xml);
	}

	/**
	* Append the stuff for the changelist.
	* @param def queryDefinition
	* @param xml stream the query request is written to
	*/
	protected void appendQueryContext(QueryDefinition def, XMLMemoryStream xml) {

		boolean lswcListProvided = true;

		boolean considerUnderlying = def.shouldUnderlyingConsidered();
		String[] swcvGuids = def.getSwcvGuids();

		if (swcvGuids == null || swcvGuids.length == 0) {
			lswcListProvided = false;
		}

		try {
			xml.openTag("qc");
			xml.addAttr("qcType", "S");
			// no delete mode
			xml.addAttr("delMode", "N");

			// ChangeList Context
			xml.openTag("clCxt");

			// Consider mode latest
			if (def.isChangelistContext() == false) {
				// Without a changelist context the latest state is considered ("L"); with one,
				// consider="A" plus the current user.
				xml.addAttr("consider", "L");
			} else {
				xml.addAttr("consider", "A");
				// user
				xml.addAttr("user", def.getCurrentUser());
			}

			xml.closeTag();

			// SWC Context
			xml.openTag("swcListDef");

			// Without a GUID list, allSwcvs takes precedence over onlyLocals; if neither is set,
			// "A" is written as in 3.0.
			if (lswcListProvided == false) {
				// A,W,B
				if (def.allSwcvs()) {
					xml.addAttr("def", "W");
				} else if (def.onlyLocals()) {
					xml.addAttr("def", "B");
				} else {
					xml.addAttr("def", "A");
				}
			} else if (lswcListProvided == true) {
				xml.addAttr("def", "G");
				xml.openTag("swcInfoList");

				String lconsiderUnderlying = new Boolean(considerUnderlying).toString();

				for (int i = 0; i < swcvGuids.length; ++i) {
					xml.openTag("swc");
					xml.addAttr("id", swcvGuids[i]);
					xml.addAttr("underL", lconsiderUnderlying);
					xml.closeTag();
				}

				xml.closeTag();
			}

			xml.closeTag();

			// close <qc>
			xml.closeTag();

		} catch (XMLException e) {
			log.error("IBF.aiibapi.001545", "Unable to append Query service: ", e);
			// The 3.0 QuerySerializationException is not thrown here; XML errors surface as the
			// unchecked UnexpectedException.
			throw new UnexpectedException(e);
		}
	}
}
