/*
 * Turns a serialized query result into a QueryResult with one attribute map per row. parse reads
 * the XML and builds a position-to-attribute-id map from the header. It then converts each row's
 * cells through overridable hooks: simple cells become Java values, references become RepObjectKey
 * instances, and link arrays become per-role sets of keys. Roles from one cell wait in
 * currentLinkRoles until the same row's link list cell uses them. Rows that carry equal RA_XILINK
 * keys are merged afterwards.
 */
package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.RepObjectManipulator;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryResultParser3_0 extends QueryResultParser implements
		QueryInputOutputSerialization3_0 {

	/**
	 * Shared by all parser instances; getRepObjectManipulator creates it on first use.
	 */
	private static RepObjectManipulator om;

	/**
	 * Roles read from the RA_LINK_LIST_ROLE cell of the current row; handleLinkListAttribute pairs
	 * them by index with ref elements, so the role cell must come before the list cell within a
	 * row.
	 */
	protected List<String> currentLinkRoles;

	public QueryResult parse(String serQueryResult)
			throws QueryParsingException {
		// Clears the role list so a parser reused for several calls starts each parse empty.
		init();
		XDocument lqueryResultDoc = createXDOMfromQueryResult(serQueryResult);
		XElement lroot = lqueryResultDoc.getRoot();
		Map lattrMap = determineAttributeMap(lroot);
		XElement lmatrix = lroot.getSubElement(MATRIX_TAG);
		XElement[] lresultobj = lmatrix.getSubElements(R_TAG);
		QueryResult lreturnResult = createQueryResult(lresultobj, lattrMap);

		// merge result rows that refer to the same object
		Map[] queryResult = lreturnResult.getQueryResult();
		// Merging runs only when the first row has RA_XILINK, and every later row is then expected
		// to have it too. The first row with a key is kept, and each later row with the same key
		// adds its link sets per role and appends its roles. For example, roles [A] and [A, B]
		// become [A, A, B], and A's set holds the keys of both rows.
		if (queryResult.length > 0 && queryResult[0].containsKey("RA_XILINK")) {
			Map<Object, Map> keys = new HashMap<Object, Map>();
			for (Map map : queryResult) {
				assert map.containsKey("RA_XILINK");
				if (!keys.containsKey(map.get("RA_XILINK"))) {
					keys.put(map.get("RA_XILINK"), map);
				} else {
					Map oldMap = keys.get(map.get("RA_XILINK"));

					List oldRoles;
					if (oldMap.containsKey("RA_LINK_LIST_ROLE")) {
						oldRoles = (List) oldMap.get("RA_LINK_LIST_ROLE");
					} else {
						oldRoles = new ArrayList();
					}
					if (map.containsKey("RA_LINK_LIST_ROLE")) {
						List<String> newRoles = (List) map
								.get("RA_LINK_LIST_ROLE");
						// Each distinct role is handled once; a collection created here is a
						// LinkedHashSet, so a key already present is not added twice.
						for (String newRole : new HashSet<String>(newRoles)) {
							Collection oldList = (Collection) oldMap.get(newRole);
							if (null == oldList) {
								oldList = new LinkedHashSet<RepObjectKey>();
								oldMap.put(newRole, oldList);
							}
							oldList.addAll((Collection) map.get(newRole));
						}
						oldRoles.addAll(newRoles);
						oldMap.put("RA_LINK_LIST_ROLE", oldRoles);
					}
				}

			}
			// The merged rows come out of a HashMap, so their order need not follow the original
			// row order.
			lreturnResult.setResultObjects(keys.values().toArray(
					new Map[keys.values().size()]));
		}
		return lreturnResult;
	}

	// initialization of specific Parser attributes
	protected void init() {
		currentLinkRoles = new ArrayList<String>();
	}

	/**
	 * The field is static, so the first call on any parser fixes the manipulator for all of them.
	 */
	protected RepObjectManipulator getRepObjectManipulator() {
		if (om != null) {
			return om;
		}
		om = RepObjectManipulator.getInstance(new QueryResultParser3_0());
		return om;
	}

	/**
	 * Adjustable Hook for subclasses
	 * @throws QueryParsingException
	 */
	protected XDocument createXDOMfromQueryResult(String queryResult)
			throws QueryParsingException {
		XDOMInputter linputter = new XDOMInputter();
		XDocument ldoc;
		try {
			ldoc = linputter.read(queryResult);
		} catch (XDOMException e) {
			throw new QueryParsingException(e);
		}

		return ldoc;
	}

	/**
	 * Adjustable Hook for subclasses
	 * 
	 * @throws QueryParsingException
	 */
	protected Map determineAttributeMap(XElement queryResult)
			throws QueryParsingException {
		XElement lheaderInfo = queryResult.getSubElement(HEADERINFO_TAG);
		// now we read the column definitions
		XElement lcolDef = lheaderInfo.getSubElement(COLDEF_TAG);
		XElement[] ldef = lcolDef.getSubElements(DEF_TAG);
		int ldeflength = ldef.length;
		// Maps each def's pos, parsed as an Integer, to its type text, e.g. pos="2" type="X" gives
		// 2 → "X"; a non-numeric pos throws NumberFormatException.
		HashMap<Integer, String> lret = new HashMap<Integer, String>(1);
		for (int i = 0; i < ldeflength; i++) {
			String lcurrentPosString = ldef[i].getAttributeValue(POS_ATTRIBUTE);
			Integer lcurrentPos = new Integer(lcurrentPosString);
			String lcurrentAttrId = ldef[i].getAttributeValue(TYPE_ATTRIBUTE);
			lret.put(lcurrentPos,lcurrentAttrId);
		}
		return lret;
	}

	/**
	 * Adjustable Hook for subclasses.
	 * @throws QueryParsingException
	 */
	protected QueryResult createQueryResult(XElement[] resultObjects, Map attributeIds)
			throws QueryParsingException {
		// now we read the result rows
		int resultlength = resultObjects.length;
		QueryResult lreturnResult = new QueryResult();
		// Cells are matched to columns by their order within the row, not by a pos attribute: the
		// j-th c element gets the id stored for position j, or null if no def had that position.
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
					} else
						// complex attribute handling
						handleComplexAttribute(lreturnResult, lcurrentAttrId, lcurrentAttr[0]);
				}
			}
		}
		return lreturnResult;
	}

	/**
	 * Adjustable Hook for subclass. Add the attribute to the result
	 * @throws QueryParsingException
	 */
	protected void handleSimpleAttribute(QueryResult result, String attributeId,
			XElement attribute) throws QueryParsingException {
		// Only the first child of simple is read, and its element name picks the conversion; a
		// name other than the five handled adds nothing.
		XElement[] lattributeTypes = attribute.getSubElements();
		XElement lattributeType = lattributeTypes[0];
		String ltypeName = lattributeType.getLocalName();
		if (ltypeName.equals(STRG_TAG)) {
			String lcurrentAttr = new String(lattributeType.getText());
			result.addAttribute(attributeId, lcurrentAttr);
		} else if (ltypeName.equals(INT_TAG)) {
			// Non-numeric text throws NumberFormatException, which is not wrapped in
			// QueryParsingException.
			Integer lcurrentAttr = new Integer(lattributeType.getText());
			result.addAttribute(attributeId, lcurrentAttr);
		} else if (ltypeName.equals(BOOL_TAG)) {
			// Yields true only for the text true in any letter case, and false for anything else.
			Boolean lcurrentAttr = new Boolean(lattributeType.getText());
			result.addAttribute(attributeId, lcurrentAttr);
		} else if (ltypeName.equals(DATE_TAG)) {
			// Dates have second precision and no zone, so they are read in the JVM's default time
			// zone; a parse failure is wrapped in QueryParsingException.
			SimpleDateFormat ldateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			try {
				Date ldate = ldateFormat.parse(lattributeType.getText());
				Timestamp lcurrentAttr = new Timestamp(ldate.getTime());
				result.addAttribute(attributeId, lcurrentAttr);
			} catch (ParseException e) {
				throw new QueryParsingException(e);
			}
		} else if (ltypeName.equals(BIN_TAG)) {
			String lcurrentAttr = new String(lattributeType.getText());
			result.addAttribute(attributeId, lcurrentAttr);
		}
	}

	/**
	 * Adjustable Hook for subclass. Add the attribute to the result
	 */
	protected void handleComplexAttribute(QueryResult result, String attributeId,
			XElement attribute) {
		// A ref, or a qref that holds a ref, becomes a key stored under the column id.
		if (attribute.getLocalName().equals(QREF_TAG)
				|| attribute.getLocalName().equals(REF_TAG)) {
			XElement lref;
			if (attribute.getLocalName().equals(REF_TAG)) {
				lref = attribute;
			} else {
				lref = attribute.getSubElement(REF_TAG);
			}
			RepObjectKey lrepObjKey = createKeyFromRefTag(lref);
			result.addAttribute(attributeId, lrepObjKey);
		} else if (attribute.getLocalName().equals(NS_TAG)) {
			XElement lref = attribute.getSubElement(REF_TAG);
			XElement lvc = lref.getSubElement(VC_TAG);
			String lcurrentSwcvGuid = lvc
					.getAttributeValue(SWCGUID_ATTRIBUTE);
			XElement lkey = attribute.getSubElement(KEY_TAG);
			String lcurrentTypeId = lkey
					.getAttributeValue(TYPEID_ATTRIBUTE);
			XElement[] lkeyelements = lkey.getSubElements();
			String[] lcurrentKeyelements = new String[lkeyelements.length];
			for (int i = 0; i < lkeyelements.length; i++) {
				lcurrentKeyelements[i] = lkeyelements[i].getText();
			}
			Boolean lunderlying = new Boolean(attribute
					.getAttributeValue(ISUNDERLYING_ATTRIBUTE));
			RepObjectKey lrepObjKey = RepObjectKey.getInstance(lcurrentTypeId,
					lcurrentSwcvGuid, lcurrentKeyelements);
			RepObjectManipulator lom = getRepObjectManipulator();
			lom.setUnderlying(lrepObjKey, lunderlying);
			result.addAttribute(attributeId, lrepObjKey);		
			result.addAttribute("RA_XILINK", lrepObjKey);
		} else if (attribute.getLocalName().equals(ARRAY_TAG)) {
			// we are at a link role
			if (attributeId.equals("RA_LINK_LIST_ROLE")) {
				// Arrays are handled only for these two link columns; arrays under any other id,
				// and any other element name, add nothing.
				handleLinkRoleAttribute(attribute);
				// we are at the linked objects list
			} else if (attributeId.equals("RA_LINK_LIST")) {
				handleLinkListAttribute(result, attribute);
			}
		}
	}

	/**
	 * Adjustable Hook for subclasses
	 */
	protected void handleLinkRoleAttribute(XElement attribute) {
		// Each strg text inside simple is appended in document order; texts that
		// StringUtil.isStringEmpty reports as empty are not recorded.
		XElement[] lsimple = attribute.getSubElements(SIMPLE_TAG);
		int lsimpleLength = lsimple.length;
		for (int i = 0; i < lsimpleLength; i++) {
			XElement lstr = lsimple[i].getSubElement(STRG_TAG);
			if (!StringUtil.isStringEmpty(lstr
					.getText())) {
				currentLinkRoles.add(lstr.getText());
			}
		}
	}

	/**
	 * Adjustable Hook for subclass.
	 */
	protected void handleLinkListAttribute(QueryResult result,
			XElement attribute) {
		// Walks the roles and the ref elements in step with one index, so there must be at least
		// as many refs as roles. Runs of equal consecutive roles share one set: roles [A, A, B]
		// with refs r0, r1, r2 store A → {r0, r1} and B → {r2}.
		XElement[] lref = attribute.getSubElements(REF_TAG);
		Iterator lLinkRolesIt = currentLinkRoles.iterator();
		int i = 0;
		// Empty text means no role has been seen yet, so the first role does not store an empty
		// set.
		String lpreviousLinkRole = "";
		// use a LinkedHashSet instead of a simple list
		// so the original ordering will be preserved
		Set<RepObjectKey> llinks = new LinkedHashSet<RepObjectKey>(currentLinkRoles.size());
		while (lLinkRolesIt.hasNext()) {
			String lcurrentLinkRole = (String) lLinkRolesIt.next();
			if (!lcurrentLinkRole.equals(lpreviousLinkRole)
					&& !lpreviousLinkRole.equals("")) {
				result.addAttribute(lpreviousLinkRole, llinks);
				llinks = new LinkedHashSet<RepObjectKey>();
			}
			lpreviousLinkRole = lcurrentLinkRole;
			RepObjectKey lcurrentKey = createKeyFromRefTag(lref[i]);
			llinks.add(lcurrentKey);
			i++;
		}
		// Stores the last run's set; with no roles nothing is stored here.
		if (!lpreviousLinkRole.equals("")) {
			result.addAttribute(lpreviousLinkRole, llinks);
		}
		// add roles
		result.addAttribute(
				"RA_LINK_LIST_ROLE", currentLinkRoles);
	}

	/**
	 * Adjustable Hook for subclasses
	 */
	protected RepObjectKey createKeyFromRefTag(XElement refTag) {
		// The version specifier is optional, and without a vspec element the version id is null.
		// The oid and the version id are attached through the manipulator after getInstance
		// creates the key.
		XElement lvc = refTag.getSubElement(VC_TAG);
		String lcurrentSwcvGuid = lvc
				.getAttributeValue(SWCGUID_ATTRIBUTE);
		XElement lkey = refTag.getSubElement(KEY_TAG);
		String lcurrentTypeId = lkey
				.getAttributeValue(TYPEID_ATTRIBUTE);
		String lcurrentOid = lkey.getAttributeValue(OID_ATTRIBUTE);
		XElement[] lkeyelements = lkey.getSubElements();
		String[] lcurrentKeyelements = new String[lkeyelements.length];
		for (int i = 0; i < lkeyelements.length; i++) {
			lcurrentKeyelements[i] = lkeyelements[i].getText();
		}
		XElement lversionSpecifier = refTag.getSubElement(VSPEC_TAG);
		String lvid = null;
		if (lversionSpecifier != null) {
			lvid = lversionSpecifier.getAttributeValue(ID_ATTRIBUTE);
		}
		RepObjectKey lrepObjKey = RepObjectKey.getInstance(lcurrentTypeId,
				lcurrentSwcvGuid, lcurrentKeyelements);
		RepObjectManipulator lman = getRepObjectManipulator();
		lman.setObjectId(lrepObjKey, lcurrentOid);
		lman.setVersionID(lrepObjKey, lvid);
		return lrepObjKey;
	}
	
	/**
	 * Opens a new row and clears the roles so one row's roles are never paired with another row's
	 * links.
	 */
	protected void atNewResultObject(QueryResult result) {
		result.newResultObject();
		currentLinkRoles = new ArrayList<String>();
	}
	
	
	

}
