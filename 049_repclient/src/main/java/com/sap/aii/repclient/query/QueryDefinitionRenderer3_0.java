package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.obj.Agent;
import com.sap.aii.repclient.api.obj.ArisModel;
import com.sap.aii.repclient.api.obj.BusinessObject;
import com.sap.aii.repclient.api.obj.BusinessObjectEnhancement;
import com.sap.aii.repclient.api.obj.Folder;
import com.sap.aii.repclient.api.obj.ServiceInterface;
import com.sap.aii.repclient.api.obj.SoftwareCompVersion;
import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.BinValue;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IElementaryAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.UnreachableException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class implements the renderer for query definitions belonging to the
 * 3.0 query service protocol.<br>
 *
 */
public class QueryDefinitionRenderer3_0 extends QueryDefinitionRenderer implements
		QueryInputOutputSerialization3_0 {
	private final static Logger log = Logger.getLogger(
			QueryDefinitionRenderer3_0.class.getName());

	/**
	 * This method implements the 3.0 specific algorithm for the rendering.
	 *
	 * @param def Query definition. Must not be <code>null</code>.
	 *
	 * @throws QuerySerializationException If it is not possible to render the
	 *    definition, e.g., because the rendering machinery does not recognize
	 *    types or attributes of the given query definition.
	 */
	public String render(QueryDefinition def) throws
			QuerySerializationException {
		// The 3.0 protocol cannot express some 7.0 request types, so the definition is rewritten
		// first; the "$EXIT" check below must run on the adapted definition, not on def.
		QueryDefinition ldef = adaptQueryDefFrom7_0(def);

		// Special case: no result to return from server
		if (ldef.getTypes().length == 1 && ldef.getTypes()[0].equals("$EXIT")) {
			// Sentinel return: no XML is produced and callers must treat "$EXIT" as "skip the
			// server call".
			return "$EXIT";
		}

		// Normal case
		XMLMemoryStream xml = createQueryRequestDocument();
		// Order matters: the elements are written in the sequence types, qc, condition, result,
		// which the 3.0 request layout expects.
		appendTypes(ldef.getTypes(), xml);
		appendQueryContext(ldef.getSwcvGuids(), ldef.shouldUnderlyingConsidered(), xml);
		appendQueryCondition(xml, ldef.getAttributeCondition());
		appendResultAttributes(ldef.getResultAttributes(), xml);

		return closeQueryRequestDocument(xml);
	}

	/** Create the enclosing XML document source tag. */
	protected XMLMemoryStream createQueryRequestDocument() throws
			QuerySerializationException {
		XMLMemoryStream xml = null;

		try {
			// Opens the root element generalQueryRequest; it stays open until
			// closeQueryRequestDocument closes it.
			xml = new XMLMemoryStream(XMLMemoryStream.DOCUMENT, "UTF-8");
			xml.openTag("generalQueryRequest");
		} catch (UnsupportedEncodingException e) {
			log.error("IBF.aiibapi.001540", "Cannot create query request document: ", e);
			throw new QuerySerializationException(e);
		} catch (XMLException e) {
			log.error("IBF.aiibapi.001540", "Cannot create query request document: ", e);
			throw new QuerySerializationException(e);
		}

		return xml;
	}

	/**
	 * Append the types <types><type id=typeId /></types>
	 */
	protected void appendTypes(String[] types, XMLMemoryStream xml) throws
			QuerySerializationException {

		// A null or empty array still yields an empty <types/> element, so the document layout
		// stays the same.
		int typeslength = types != null && types.length != 0 ? types.length : 0;

		try {
			xml.openTag("types");

			for (int i = 0; i < typeslength; ++i) {
				xml.openTag("type");
				xml.addAttr("id", types[i]);
				xml.closeTag();
			}

			xml.closeTag();
		} catch (XMLException e) {
			log.error("IBF.aiibapi.001541", "Error appending types: ", e);
			throw new QuerySerializationException(e);
		}
	}

	/**
	 * Append the condition part to the query (INPUT PART) <XML TAG
	 * NAME=condition>
	 */
	protected void appendQueryCondition(XMLMemoryStream xml,
			final AttributeCondition attributeCond) throws
			QuerySerializationException {

		try {
			xml.openTag("condition");

			// A null or unknown condition type writes an empty <condition/> element rather than
			// failing.
			if (attributeCond instanceof SingleAttributeCondition) {
				// Each top-level single condition is wrapped in <elementary>, like the members of
				// a complex condition.
				appendElementaryCondition(xml, (IElementaryAttributeCondition) attributeCond);
			} else if (attributeCond instanceof ComplexAttributeCondition) {
				appendComplexCondition(xml, (ComplexAttributeCondition) attributeCond);
			}
			xml.closeTag();
		} catch (XMLException e) {
			log.error("IBF.aiibapi.001542", "Error appending query condition: ", e);
			throw new QuerySerializationException(e);
		}
	}

	/** Append a complex condition with all its elementary conditions. */
	protected void appendComplexCondition(XMLMemoryStream xml,
			final ComplexAttributeCondition cond) throws
			QuerySerializationException {
		try {
			xml.openTag("complex");

			// Iteration order follows the Set returned by the condition, so element order in
			// <complex> is not guaranteed stable.
			Set lelemCond = cond.getElementaryAttributeConditions();
			Iterator lelemCondIt = lelemCond.iterator();
			while (lelemCondIt.hasNext()) {
				appendElementaryCondition(xml,
						(IElementaryAttributeCondition) lelemCondIt.next());
			}

			xml.closeTag();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/** Append an elementary condition. */
	protected void appendElementaryCondition(XMLMemoryStream xml,
			final IElementaryAttributeCondition cond) throws
			QuerySerializationException {
		try {
			xml.openTag("elementary");

			// Other IElementaryAttributeCondition kinds produce an empty <elementary/> element.
			if (cond instanceof SingleAttributeCondition) {
				appendSingleAttributeCondition(xml, (SingleAttributeCondition) cond);
			}

			xml.closeTag();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/** Append key, value and operator of a single attribute condition. */
	protected void appendSingleAttributeCondition(XMLMemoryStream xml,
			final SingleAttributeCondition cond) throws
			QuerySerializationException {
		try {
			xml.openTag("single");

			// Add key (-->currently attributeid!)
			xml.addTextTag("key", cond.getKey());

			// Add value
			xml.openTag("val");

			// The value is nested as <val><simple><tag>..</tag></simple></val>, between the key
			// and the operator.
			appendAttributeValue(xml, cond);

			xml.closeTag();

			// Add operator
			xml.addTextTag("op", cond.getOperator());

			xml.closeTag();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/** Append the value of the condition, tagged according to its type. */
	protected void appendAttributeValue(XMLMemoryStream xml,
			final SingleAttributeCondition cond) throws
			QuerySerializationException {
		String ltagName = null;
		String lattrId = cond.getKey();
		Object lvalue = cond.getValue();

		// Determine the tag name...
		if (lvalue instanceof String) {
			// ...strings may also be encoded as byte arrays ...
			if (lattrId.equals("QA_KEY_RESTRICTION")) {
				// For this key a String value is written as "bin" instead of "strg", so the server
				// reads it as binary.
				ltagName = "bin";
			} else {
				// ...if they are not, they use <strg></strg> tags
				ltagName = "strg";
			}
		} else if (lvalue instanceof Boolean) {
			ltagName = "bool";
		} else if (lvalue instanceof BinValue) {
			ltagName = "bin";
		} else if (lvalue instanceof Integer) {
			ltagName = "int";
		} else if (lvalue instanceof Date) {
			ltagName = "date";
		} else if (lvalue instanceof Language) {
			// A Language value is sent as text via toString().
			ltagName = "strg";
		}

		try {
			xml.openTag("simple");
			// An unlisted value type leaves ltagName null, and a null value fails on toString();
			// neither case is guarded here.
			xml.addTextTag(ltagName, lvalue.toString());
			xml.closeTag();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/** Append the container with the attributes to be returned in the RESULT */
	protected void appendResultAttributes(String[] attributes,
			XMLMemoryStream xml) throws QuerySerializationException {
		// Null attributes produce an empty <result/> element.
		int attributeslength = attributes != null ? attributes.length : 0;

		try {
			xml.openTag("result");

			for (int i = 0; i < attributeslength; ++i) {
				xml.addTextTag("attrib", attributes[i]);
			}

			xml.closeTag();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/**
	* Append the SWC-list part, using the list received as an argument.
	* In case the list is null or empty, an 'A' is inserted.
	*/
	protected void appendQueryContext(
			String[] swcvGuids,
			boolean considerUnderlying,
			XMLMemoryStream xml) throws QuerySerializationException {
		boolean lconsiderAllSwcvs = false;
		// A null or empty GUID list means "all software component versions", written as def="A"
		// with no swcInfoList.
		if (swcvGuids == null || swcvGuids.length == 0) {
			lconsiderAllSwcvs = true;
		}

		try {
			xml.openTag("qc");
			xml.addAttr("qcType", "S");
			// no delete mode
			xml.addAttr("delMode", "N");

			// ChangeList Context
			xml.openTag("clCxt");
			// Consider mode latest
			xml.addAttr("consider", "L");
			xml.closeTag();

			// SWC Context
			xml.openTag("swcListDef");

			if (lconsiderAllSwcvs == true) {
				xml.addAttr("def", "A");
			} else if (lconsiderAllSwcvs == false) {
				xml.addAttr("def", "G");
				xml.openTag("swcInfoList");

				// The same underL flag, "true" or "false", is applied to every listed GUID.
				String lconsiderUnderlying = new Boolean(considerUnderlying).toString();

				for (int i = 0; i < swcvGuids.length; ++i) {
					xml.openTag("swc");
					xml.addAttr("id", swcvGuids[i]);
					xml.addAttr("underL", lconsiderUnderlying);
					xml.closeTag();
				}

				xml.closeTag();
			}

			// Closes swcListDef; the next closeTag closes qc.
			xml.closeTag();

			xml.closeTag();
		} catch (XMLException e) {
			log.error("IBF.aiibapi.001543", "Error appending query context: ", e);
			throw new QuerySerializationException(e);
		}
	}

	/** Close the XML query request document. */
	protected String closeQueryRequestDocument(XMLMemoryStream xml)
			throws QuerySerializationException {
		try {
			xml.closeTag();

			return xml.toString();
		} catch (XMLException e) {
			throw new QuerySerializationException(e);
		}
	}

	/*
	* The given QueryDefinition is adapted for this protocol:
	* * SWC requests are translated
	* * BO, agent, ARIS model, folder and BO enhancement types are removed from the request;
	*   if such a type is the only one requested, "$EXIT" is used as type
	* * For service interfaces the "is synchronous" result attribute is added
	*/
	private QueryDefinition adaptQueryDefFrom7_0(QueryDefinition def) {

		boolean lnewDef = false;
		String[] lnewTypes = null;
		String[] lnewSwcvGuids = null;
		boolean lnewUnderlying = def.shouldUnderlyingConsidered();
		AttributeCondition lnewCond = null;
		String[] lnewResultAttributes = null;

		String[] lrequestedTypes = def.getTypes();
		List lreqTypesList = Arrays.asList(lrequestedTypes);

		//swc
		if (lreqTypesList.contains(SoftwareCompVersion.getType())) {
			// A request that contains the SWC type is answered by a separate swc query; every
			// other requested type and the original result attributes are dropped.
			return adaptSwcRequestFrom7_0(def);
		}

		//B.O.
		if (lreqTypesList.contains(BusinessObject.getType())) {
			// A lone unsupported type becomes "$EXIT", so render returns without calling the
			// server.
			if (lrequestedTypes.length == 1) {
				//B.O. request requires only this type
				lnewTypes = new String[] {"$EXIT"};

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();
				lnewDef = true;
			} else {
				//B.O. queried together with other objects
				lnewDef = true;
				// Removes one occurrence of the type. Example: [A, BO, C] with lboindex 1 copies
				// A, then C, giving [A, C].
				lnewTypes = new String[lrequestedTypes.length - 1];

				int lboindex = lreqTypesList.indexOf(BusinessObject.getType());

				System.arraycopy(lrequestedTypes, 0, lnewTypes, 0, lboindex);
				System.arraycopy(
						lrequestedTypes, lboindex + 1, lnewTypes, lboindex, lnewTypes.length - lboindex);

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();

				// The lists are refreshed so the following type checks see the reduced array and
				// later removals stack.
				lrequestedTypes = lnewTypes;
				lreqTypesList = Arrays.asList(lrequestedTypes);
			}
		}

		//Agent
		if (lreqTypesList.contains(Agent.getType())) {
			// Same removal rule as for business objects; it applies only if the type is still
			// present after the earlier removals.
			if (lrequestedTypes.length == 1) {
				//Agent request requires only this type
				lnewTypes = new String[] {"$EXIT"};

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();
				lnewDef = true;
			} else {
				//Agent queried together with other objects
				lnewDef = true;
				lnewTypes = new String[lrequestedTypes.length - 1];

				int lboindex = lreqTypesList.indexOf(Agent.getType());

				System.arraycopy(lrequestedTypes, 0, lnewTypes, 0, lboindex);
				System.arraycopy(
						lrequestedTypes, lboindex + 1, lnewTypes, lboindex, lnewTypes.length - lboindex);

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();

				lrequestedTypes = lnewTypes;
				lreqTypesList = Arrays.asList(lrequestedTypes);
			}
		}

		//ARIS Model
		if (lreqTypesList.contains(ArisModel.getType())) {
			if (lrequestedTypes.length == 1) {
				//ARIS model request requires only this type
				lnewTypes = new String[] {"$EXIT"};

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();
				lnewDef = true;
			} else {
				//ARIS model queried together with other objects
				lnewDef = true;
				lnewTypes = new String[lrequestedTypes.length - 1];

				int lboindex = lreqTypesList.indexOf(ArisModel.getType());

				System.arraycopy(lrequestedTypes, 0, lnewTypes, 0, lboindex);
				System.arraycopy(
						lrequestedTypes, lboindex + 1, lnewTypes, lboindex, lnewTypes.length - lboindex);

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();

				lrequestedTypes = lnewTypes;
				lreqTypesList = Arrays.asList(lrequestedTypes);
			}
		}

		//Folder
		if (lreqTypesList.contains(Folder.getType())) {
			if (lrequestedTypes.length == 1) {
				//Folder request requires only this type
				lnewTypes = new String[] {"$EXIT"};

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();
				lnewDef = true;
			} else {
				//Folder queried together with other objects
				lnewDef = true;
				lnewTypes = new String[lrequestedTypes.length - 1];

				int lboindex = lreqTypesList.indexOf(Folder.getType());

				System.arraycopy(lrequestedTypes, 0, lnewTypes, 0, lboindex);
				System.arraycopy(
						lrequestedTypes, lboindex + 1, lnewTypes, lboindex, lnewTypes.length - lboindex);

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();

				lrequestedTypes = lnewTypes;
				lreqTypesList = Arrays.asList(lrequestedTypes);
			}
		}

		//b.o.enh
		if (lreqTypesList.contains(BusinessObjectEnhancement.getType())) {
			if (lrequestedTypes.length == 1) {
				//b.o.enh request requires only this type
				lnewTypes = new String[] {"$EXIT"};

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();
				lnewDef = true;
			} else {
				//b.o.enh queried together with other objects
				lnewDef = true;
				lnewTypes = new String[lrequestedTypes.length - 1];

				int lboindex = lreqTypesList.indexOf(BusinessObjectEnhancement.getType());

				System.arraycopy(lrequestedTypes, 0, lnewTypes, 0, lboindex);
				System.arraycopy(
						lrequestedTypes, lboindex + 1, lnewTypes, lboindex, lnewTypes.length - lboindex);

				lnewSwcvGuids = def.getSwcvGuids();
				lnewCond = def.getAttributeCondition();
				lnewResultAttributes = def.getResultAttributes();

				lrequestedTypes = lnewTypes;
				lreqTypesList = Arrays.asList(lrequestedTypes);
			}
		}

		//iface
		if (lreqTypesList.contains(ServiceInterface.getType())) {

			//add "is synchronous" attribute to the request constraints, so it will be returned by the server
			lnewDef = true;

			// Service interfaces keep all types but also request the extra result attribute
			// "IS_SYNCHRONOUS".
			lnewTypes = lrequestedTypes;

			String[] lreqAttributes = def.getResultAttributes();
			// A null result attribute array from def would fail here.
			lnewResultAttributes = new String[lreqAttributes.length + 1];

			System.arraycopy(lreqAttributes, 0, lnewResultAttributes, 0, lreqAttributes.length);

			lnewResultAttributes[lnewResultAttributes.length - 1] = "IS_SYNCHRONOUS";

			lnewSwcvGuids = def.getSwcvGuids();

			lnewCond = def.getAttributeCondition();
		}

		//create new queryDef
		if (lnewDef) {
			//something in the query called for translation
			QueryDefinition lnewQueryDef = new QueryDefinition();

			// The rebuilt definition copies only types, SWC GUIDs, the underlying flag, the
			// condition and the result attributes; any other setting of def is not carried over.
			lnewQueryDef.addTypes(lnewTypes);

			lnewQueryDef.addSwcvGuids(lnewSwcvGuids);

			if (lnewUnderlying) {
				lnewQueryDef.considerUnderlying();
			}

			lnewQueryDef.setAttributeCondition(lnewCond);

			lnewQueryDef.addResultAttributes(lnewResultAttributes);

			return lnewQueryDef;
		}
		return def;
	}

	protected QueryDefinition adaptSwcRequestFrom7_0(QueryDefinition def) {
		QueryDefinition ladaptedDef = new QueryDefinition();

		ladaptedDef.addType("swc");
		// The 3.0 swc query always returns these two attributes, whatever was requested.
		ladaptedDef.addResultAttributes(new String[] {"RA_XILINK", "RA_SWC_CAPTION"});

		AttributeCondition lorigCond = def.getAttributeCondition();
		if (lorigCond != null) {
			if (lorigCond instanceof SingleAttributeCondition) {
				ladaptedDef.setAttributeCondition(adaptSingleAttributeConditionForSwc7_0(
						(SingleAttributeCondition) lorigCond));
			} else if (lorigCond instanceof ComplexAttributeCondition) {
				ComplexAttributeCondition ladaptedComplexCond = new ComplexAttributeCondition();
				ComplexAttributeCondition lorigComplexCond = (ComplexAttributeCondition) lorigCond;
				Iterator lsingleCond = lorigComplexCond.getElementaryAttributeConditions().
						iterator();
				while (lsingleCond.hasNext()) {
					// An adapted condition can be null (WS_* keys), and that null is added to the
					// complex condition unchanged.
					SingleAttributeCondition lcurrAdaptedCond = adaptSingleAttributeConditionForSwc7_0(
							(SingleAttributeCondition) lsingleCond.next());
					ladaptedComplexCond.addElementaryAttributeCondition(lcurrAdaptedCond);
				}

				ladaptedDef.setAttributeCondition(ladaptedComplexCond);
			}
		}

		return ladaptedDef;
	}

	protected SingleAttributeCondition adaptSingleAttributeConditionForSwc7_0(
			SingleAttributeCondition origCond) {
		String ladaptedAttribKey;
		String lattribKey = origCond.getKey();

		//adapt swc attrib keys
		if (lattribKey.equals("NAME")) {
			ladaptedAttribKey = "QA_SWC_NAME";
		} else if (lattribKey.equals("VENDOR")) {
			ladaptedAttribKey = "QA_SWC_VENDOR";
		} else if (lattribKey.equals("VERSION")) {
			ladaptedAttribKey = "QA_SWC_VERSION";
		} else if (lattribKey.equals("CAPTION")) {
			ladaptedAttribKey = "QA_SWC_CAPTION";
		} else if (lattribKey.equals("WS_TYPE")) {
			// WS_TYPE, WS_ORDER and WS_NAME have no 3.0 counterpart and yield null instead of a
			// condition.
			return null;
		} else if (lattribKey.equals("WS_ORDER")) {
			return null;
		} else if (lattribKey.equals("WS_NAME")) {
			return null;
		} else {
			// Any other key is treated as impossible and aborts with UnreachableException.
			log.error("IBF.aiibapi.001544", "Error in adaptSingleAttributeConditionForSwc7_0: ", (Throwable) null);
			throw new UnreachableException();
		}

		SingleAttributeCondition ladaptedAttributeCondition = new SingleAttributeCondition();
		ladaptedAttributeCondition.setKey(ladaptedAttribKey);
		ladaptedAttributeCondition.setOperator(origCond.getOperator());
		ladaptedAttributeCondition.setValue(origCond.getValue());

		return ladaptedAttributeCondition;
	}

}
