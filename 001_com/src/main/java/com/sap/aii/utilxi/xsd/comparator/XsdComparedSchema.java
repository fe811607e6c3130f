/*
 * Compares the top-level content of two schema nodes. Seven string attributes are checked, with
 * targetNamespace only when the "schema"/"targetNamespace" feature is on. Then come the include
 * and import lists, elements, attributes (two helper runs), groups, simple types, complex types
 * and notations. compareSpecifity runs these checks in a fixed order, each writing differences
 * into the shared CheckMessage; with stopAtFirstDifference set, the first failing check returns
 * false at once. The list comparisons share one scheme: two boolean arrays mark paired entries,
 * each first-list entry takes the first unpaired second-list entry with the same key, and entries
 * left unpaired on either side are reported.
 */
package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdIncludeImport;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdNotation;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.List;
import java.util.Map;

class XsdComparedSchema extends XsdComparedNode {

	// ****** Private attribute declarations ******

	private XsdSchema schema = null;

	// --------------------------------------------------------------------------------------------------------

	// ****** Constructors ******

	XsdComparedSchema() {
	}

	XsdComparedSchema(XsdSchema schema) {
		super(schema);
		this.schema = schema;
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** Package private methods ******

	@Override
	boolean compareSpecifity(CheckMessage result, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		// Read once and passed to the element, attribute and group comparisons, which use it when
		// turning references into comparable names.
		boolean useResolvedNames = XsdComparatorHelper.getComparisonFeature(comparisonFeatures, "commonFeatures", "useResolvedNames");
		boolean rc = true;
		// attributeFormDefault
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getAttributeFormDefault(), ((XsdSchema) secondNode).getAttributeFormDefault(), "attributeFormDefault")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// elementFormDefault
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getElementFormDefault(), ((XsdSchema) secondNode).getElementFormDefault(), "elementFormDefault")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// blockDefault
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getBlockDefault(), ((XsdSchema) secondNode).getBlockDefault(), "blockDefault")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// finalDefault
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getFinalDefault(), ((XsdSchema) secondNode).getFinalDefault(), "finalDefault")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// With the feature off, target namespaces are not looked at; short-circuit evaluation also
		// means getTargetNamespace() is then never called.
		boolean compareTNS = XsdComparatorHelper.getComparisonFeature(comparisonFeatures, "schema", "targetNamespace");
		// targetNamespace
		if (compareTNS && !XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getTargetNamespace().getUri(), ((XsdSchema) secondNode).getTargetNamespace().getUri(), "targetNamespace")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// version
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getVersion(), ((XsdSchema) secondNode).getVersion(), "version")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// xml:lang
		if (!XsdComparatorHelper.compareStringAttributes(result, schema, secondNode, schema.getLanguage(), ((XsdSchema) secondNode).getLanguage(), "xml:lang")) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare include/import lists
		if (!compareIncludes(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		if (!compareImports(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare element list
		if (!XsdComparatorHelper.compareElementList(result, schema, secondNode, false, stopAtFirstDifference, comparisonFeatures, useResolvedNames)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare attribute list
		if (!XsdComparatorHelper.compareAttributeList(result, schema, secondNode, false, stopAtFirstDifference, comparisonFeatures, useResolvedNames)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// The attribute list helper runs a second time with its flag set to true; both runs must
		// pass for the schemas to count as equal.
		if (!XsdComparatorHelper.compareAttributeList(result, schema, secondNode, true, stopAtFirstDifference, comparisonFeatures, useResolvedNames)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare group list
		if (!compareGroups(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures, useResolvedNames)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare simpleType list
		if (!compareSimpleTypes(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare complexType list
		if (!compareComplexTypes(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		// compare notation list
		if (!compareNotations(result, schema, secondNode, stopAtFirstDifference, comparisonFeatures)) {
			rc = false;
			if (!rc && stopAtFirstDifference) return false;
		}
		return rc;
	}

	// --------------------------------------------------------------------------------------------------------

	// ****** Private methods ******

	private boolean compareImportOrIncludes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, String type, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		List firstList, secondList;
		// The type string picks the lists: "include" selects include lists, any other value
		// selects import lists.
		if (type.equals("include")) {
			firstList = ((XsdSchema) firstNode).getIncludeList();
		} else {
			firstList = ((XsdSchema) firstNode).getImportList();
		}
		if (type.equals("include")) {
			secondList = ((XsdSchema) secondNode).getIncludeList();
		} else {
			secondList = ((XsdSchema) secondNode).getImportList();
		}
		// Two schemas with no entries of this kind match without further work.
		if (firstList.size() == 0 && secondList.size() == 0) {
			return true;
		}
		// rc1[i] becomes true once first entry i has a partner; rc2[k] once second entry k is
		// taken, so each second entry pairs at most once.
		boolean[] rc1 = new boolean[firstList.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		for (int i = 0; i < firstList.size(); i++) {
			XsdIncludeImport incImp = (XsdIncludeImport) firstList.get(i);
			for (int k = 0; k < secondList.size(); k++) {
				if (!rc2[k]) {
					XsdIncludeImport secondIncImp = (XsdIncludeImport) secondList.get(k);
					// Include/import entries have no name key, so the full structural test is the
					// match test. result is not passed, so a failing candidate leaves no message.
					// Example: first [A, B], second [B, A] gives A vs B failing silently, A vs A
					// pairing, then B pairing with B.
					if (XsdComparator.testStructuralIdentity2(null, incImp, secondIncImp, true, comparisonFeatures)) {
						rc1[i] = true;
						rc2[k] = true;
						break;
					}
				}
			}
			if (!rc1[i]) {
				// Unmatched include/import entries are reported by list position rather than by a
				// name.
				XsdComparatorHelper.addMessageWrongListItem(result, firstNode, secondNode, true, type, i);
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		// report include/import statements of the second node without a match in the first node
		for (int k = 0; k < rc2.length; k++) {
			if (!rc2[k]) {
				XsdComparatorHelper.addMessageWrongListItem(result, firstNode, secondNode, false, type, k);
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		return rc;
	}

	private boolean compareIncludes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		return compareImportOrIncludes(result, firstNode, secondNode, "include", stopAtFirstDifference, comparisonFeatures);
	}

	private boolean compareImports(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		return compareImportOrIncludes(result, firstNode, secondNode, "import", stopAtFirstDifference, comparisonFeatures);
	}

	private boolean compareGroups(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures, boolean useResolvedNames) {
		List groups = ((XsdSchema) firstNode).getGroups();
		List secondList = ((XsdSchema) secondNode).getGroups();
		// If either schema returns a null group list, the comparison fails here without adding a
		// message.
		if (groups == null || secondList == null) return false;
		if (groups.size() == 0 && secondList.size() == 0) {
			return true;
		}
		boolean[] rc1 = new boolean[groups.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		for (int i = 0; i < groups.size(); i++) {
			XsdGroup group = (XsdGroup) groups.get(i);
			String name = group.getName();
			// ref stays null for a group without a reference; otherwise the reference is turned
			// into a name via getName, honouring useResolvedNames.
			String ref = null;
			if (group.getRef() != null) {
				ref = XsdComparatorHelper.getName(group.getRef(), useResolvedNames);
			}
			for (int k = 0; k < secondList.size(); k++) {
				if (!rc2[k]) {
					XsdGroup secondGroup = (XsdGroup) secondList.get(k);
					String secondName = secondGroup.getName();
					String secondRef = null;
					if (secondGroup.getRef() != null) {
						secondRef = XsdComparatorHelper.getName(secondGroup.getRef(), useResolvedNames);
					}
					// Groups pair only when both name and ref agree, so a named definition and a
					// reference are never treated as the same entry.
					if (XsdHelper.compareStrings(name, secondName) && XsdHelper.compareStrings(ref, secondRef)) {
						// Once paired by key, the pair stays matched even if its contents differ.
						// A content difference is reported by the structural test, not again as a
						// missing group.
						if (!XsdComparator.testStructuralIdentity2(result, group, secondGroup, stopAtFirstDifference, comparisonFeatures)) {
							rc = false;
							if (!rc && stopAtFirstDifference) return false;
						}
						rc1[i] = true;
						rc2[k] = true;
						break;
					}
				}
			}
			if (!rc1[i]) {
				// The message identifies the group by its ref when it has one, else by its name,
				// and names which attribute was used.
				String value = name;
				String attr = "name";
				if (ref != null) {
					value = ref;
					attr = "ref";
				}
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, true, "group", value, attr);
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		// report group definitions of the second node without a match in the first node
		for (int k = 0; k < rc2.length; k++) {
			if (!rc2[k]) {
				XsdGroup group = (XsdGroup) secondList.get(k);
				String value = group.getName();
				String attr = "name";
				if (group.getRef() != null) {
					value = XsdComparatorHelper.getName(group.getRef(), useResolvedNames);
					attr = "ref";
				}
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, false, "group", value, attr);
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		return rc;
	}

	private boolean compareTypes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, String type, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		List firstList, secondList;
		// "simpleType" selects the simple type lists; any other value selects the complex type
		// lists.
		if (type.equals("simpleType")) {
			firstList = ((XsdSchema) firstNode).getSimpleTypes();
			secondList = ((XsdSchema) secondNode).getSimpleTypes();
		} else {
			firstList = ((XsdSchema) firstNode).getComplexTypes();
			secondList = ((XsdSchema) secondNode).getComplexTypes();
		}
		if (firstList.size() == 0 && secondList.size() == 0) {
			return true;
		}
		boolean[] rc1 = new boolean[firstList.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		for (int i = 0; i < firstList.size(); i++) {
			XsdTypeDef typeDef = (XsdTypeDef) firstList.get(i);
			String name = typeDef.getName();
			for (int k = 0; k < secondList.size(); k++) {
				if (!rc2[k]) {
					XsdTypeDef secondTypeDef = (XsdTypeDef) secondList.get(k);
					String secondName = secondTypeDef.getName();
					// Type definitions are paired by name alone; the structural test below then
					// compares their contents.
					if (XsdHelper.compareStrings(name, secondName)) {
						if (!XsdComparator.testStructuralIdentity2(result, typeDef, secondTypeDef, stopAtFirstDifference, comparisonFeatures)) {
							rc = false;
							if (!rc && stopAtFirstDifference) return false;
						}
						rc1[i] = true;
						rc2[k] = true;
						break;
					}
				}
			}
			if (!rc1[i]) {
				// Unpaired types are reported under the attribute "name", using the type string as
				// the list kind.
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, true, type, ((XsdTypeDef) firstList.get(i)).getName(), "name");
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		// report type definitions of the second node without a match in the first node
		for (int k = 0; k < rc2.length; k++) {
			if (!rc2[k]) {
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, false, type, ((XsdTypeDef) secondList.get(k)).getName(), "name");
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		return rc;
	}

	private boolean compareSimpleTypes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		return compareTypes(result, firstNode, secondNode, "simpleType", stopAtFirstDifference, comparisonFeatures);
	}

	private boolean compareComplexTypes(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		return compareTypes(result, firstNode, secondNode, "complexType", stopAtFirstDifference, comparisonFeatures);
	}

	private boolean compareNotations(CheckMessage result, XsdNode firstNode, XsdNode secondNode, boolean stopAtFirstDifference, Map<String, Map<String, Boolean>> comparisonFeatures) {
		List notations = ((XsdSchema) firstNode).getNotations();
		List secondList = ((XsdSchema) secondNode).getNotations();
		// Notations follow the same scheme as types: pair by name, compare the paired contents,
		// then report leftovers from both sides.
		if (notations.size() == 0 && secondList.size() == 0) {
			return true;
		}
		boolean[] rc1 = new boolean[notations.size()];
		boolean[] rc2 = new boolean[secondList.size()];
		boolean rc = true;
		for (int i = 0; i < notations.size(); i++) {
			XsdNotation notation = (XsdNotation) notations.get(i);
			String name = notation.getName();
			for (int k = 0; k < secondList.size(); k++) {
				if (!rc2[k]) {
					XsdNotation secondNotation = (XsdNotation) secondList.get(k);
					String secondName = secondNotation.getName();
					if (XsdHelper.compareStrings(name, secondName)) {
						if (!XsdComparator.testStructuralIdentity2(result, notation, secondNotation, stopAtFirstDifference, comparisonFeatures)) {
							rc = false;
							if (!rc && stopAtFirstDifference) return false;
						}
						rc1[i] = true;
						rc2[k] = true;
						break;
					}
				}
			}
			if (!rc1[i]) {
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, true, "notation", ((XsdNotation) notations.get(i)).getName(), "name");
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		// report notations of the second node without a match in the first node
		for (int k = 0; k < rc2.length; k++) {
			if (!rc2[k]) {
				XsdComparatorHelper.addMessageWrongNodeListItem(result, firstNode, secondNode, false, "notation", ((XsdNotation) secondList.get(k)).getName(), "name");
				if (stopAtFirstDifference) return false;
				rc = false;
			}
		}
		return rc;
	}
	
} // end of the class
