/*
 * Turns a StringRegExValueConstraint into XML with root sregex and one regex child holding the
 * mask, and reads such XML back into a new constraint. The string form of deserializeConstraint
 * parses the text into an XElement and delegates to the XElement form. ConstraintManager registers
 * one instance for STRING values under ID.
 */
package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.esr.core.constraint.api.IAttributeConstraint;
import com.sap.esr.core.constraint.api.IAttributeConstraintDefinition;
import com.sap.esr.core.constraint.api.IConstraint;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.util.XmlUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The Class responsible for serializing/deserializing the XML file for
 * String regex constraints. The constraint stores a string (regex mask). The values
 * will be serialized and deserialized to xml representation
 *
 */
public class StringRegexConstraintDefinition implements IAttributeConstraintDefinition {

	private static final Logger logger = Logger.getLogger(StringRegexConstraintDefinition.class.getName());
	private static final long serialVersionUID = 1L;
	private static final String ROOT = "sregex";
	private static final String SUB_ELEMENT = "regex";
	public static final String ID = "esr.cad.constraint.string.regex";

	
	public IAttributeConstraint deserializeConstraint(XElement xmlConstraint) throws InvalidArgumentException {
		logger.debug("Deserialize xml content");
		// A null element or a root of another name, compared ignoring case, yields getInstance,
		// which returns null.
		if (xmlConstraint == null || !ROOT.equalsIgnoreCase(xmlConstraint.getName())) {
			logger.debug("xml content serialized not possible");
			return getInstance();
		}

		String regEx = "";
		// Only the first child is read and its name is not checked; with no child the mask stays
		// empty and then matches only an empty value.
		Iterator<XElement> attrIterator = xmlConstraint.getSubElements();
		if (attrIterator.hasNext()) {
			XElement element = attrIterator.next();
			regEx = element.getText();
		}
		logger.debug("xml content serialized with regex "+regEx );
		/*
		 * Constructs an instance with the regex mask 
		 */
		return new StringRegExValueConstraint(regEx);
	}

	public IAttributeConstraint getInstance() {
		return null;
	}

	/*
	 * Serialize to sregex(string regular expression)
	 */ @Override
	public String serializeConstraint(IConstraint constraint) throws InvalidArgumentException {
		// A null or foreign constraint is written with the mask *, which after reading back
		// accepts any non-null value.
		String regex = "*";
		if (constraint != null && constraint instanceof StringRegExValueConstraint) {
			StringRegExValueConstraint sregex = (StringRegExValueConstraint) constraint;
			regex = sregex.getRegex();
		}
		XElement rootElement = new XElement(ROOT);
		XElement child = new XElement(SUB_ELEMENT);
		child.setText(regex);
		rootElement.add(child);
		return XmlUtil.convertToString(rootElement);
	}

	/*
	 * The applicable type for this constraint
	 */ @Override
	public Set<EAttributeValueType> getApplicableTypes() {
		HashSet<EAttributeValueType> appliedTypes = new HashSet<EAttributeValueType>();
		appliedTypes.add(EAttributeValueType.STRING);
		return appliedTypes;
	}
	@Override
	public IConstraint deserializeConstraint(String serializedConstraint)
			throws IllegalArgumentException {
		return deserializeConstraint(XmlUtil.convertToXElement(serializedConstraint));
	}
	
	@Override
	public String[] getAllowedValueTypes() {
		// Returns the names of both STRING and URL, while getApplicableTypes lists STRING alone.
		return  new String[]{EAttributeValueType.STRING.name(),EAttributeValueType.URL.name()};	
	}
	@Override
	public String getID() {
		return ID;
	}
	@Override
	public String getName() {
		// The display name comes from the resource message key, not from a fixed string.
		return RB_constraint.STRING_CONSTRAINT_NAME.toString();
	}

}
