/*
 * Supplies SwitchChecker with a table from XSD tag names to node checkers, and with each node's
 * tag as the key into that table. Tags that share rules get separate instances of the same class,
 * such as the three particle tags or the facet tags. Objects that are not XsdNode get an
 * empty-string key, which has no entry in the table.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SwitchChecker;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.HashMap;
import java.util.Map;

class SpecifityChecker extends SwitchChecker {

	SpecifityChecker() {
		super(getAllNodeCheckersMap(), null);
	}

	/**
	 * The returned tag must equal one of the literal strings in the table; e.g. a node whose tag
	 * is "choice" selects an XsdCheckedParticle.
	 */
	protected Object getSwitchKey(Object node) {
		if (!(node instanceof XsdNode))
			return "";
		return XsdHelper.getTagForNode((XsdNode) node);
	}

	/**
	 * Builds a new map on each call, so every SpecifityChecker has its own checker instances.
	 */
	private static final Map getAllNodeCheckersMap() {
		Map checkers = new HashMap();

		checkers.put("appinfo", new XsdCheckedAppinfo());
		checkers.put("documentation", new XsdCheckedDocumentation());
		checkers.put("any", new XsdCheckedAny());
		checkers.put("anyAttribute", new XsdCheckedAnyAttribute());
		checkers.put("attribute", new XsdCheckedAttribute());
		checkers.put("attributeGroup", new XsdCheckedAttributeGroup());

		checkers.put("all", new XsdCheckedParticle());
		checkers.put("choice", new XsdCheckedParticle());
		checkers.put("sequence", new XsdCheckedParticle());

		checkers.put("element", new XsdCheckedElement());
		checkers.put("group", new XsdCheckedGroup());

		checkers.put("include", new XsdCheckedInclude());
		checkers.put("import", new XsdCheckedImport());

		checkers.put("list", new XsdCheckedList());
		checkers.put("union", new XsdCheckedUnion());

		checkers.put("schema", new XsdCheckedSchema());

		checkers.put("simpleType", new XsdCheckedSimpleType());
		checkers.put("complexType", new XsdCheckedComplexType());

		checkers.put("extension", new XsdCheckedExtension());
		checkers.put("restriction", new XsdCheckedRestriction());

		checkers.put("simpleContent", new XsdCheckedSimpleContent());
		checkers.put("complexContent", new XsdCheckedComplexContent());

		// field and selector share the xpath presence check, while key, unique and keyref below
		// share the selector and field presence checks.
		checkers.put("field", new XsdCheckedElementConstraint2());
		checkers.put("selector", new XsdCheckedElementConstraint2());

		checkers.put("key", new XsdCheckedElementConstraint());
		checkers.put("unique", new XsdCheckedElementConstraint());
		checkers.put("keyref", new XsdCheckedElementConstraint());

		checkers.put("notation", new XsdCheckedNotation());

		// Every facet tag gets its own XsdCheckedFacet instance of the same class.
		checkers.put("length", new XsdCheckedFacet());
		checkers.put("minLength", new XsdCheckedFacet());
		checkers.put("maxLength", new XsdCheckedFacet());
		checkers.put("fractionDigits", new XsdCheckedFacet());
		checkers.put("totalDigits", new XsdCheckedFacet());

		checkers.put("minInclusive", new XsdCheckedFacet());
		checkers.put("maxInclusive", new XsdCheckedFacet());

		checkers.put("enumeration", new XsdCheckedFacet());

		checkers.put("minExclusive", new XsdCheckedFacet());
		checkers.put("maxExclusive", new XsdCheckedFacet());

		checkers.put("pattern", new XsdCheckedFacet());
		checkers.put("whiteSpace", new XsdCheckedFacet());

		return checkers;
	}

}
