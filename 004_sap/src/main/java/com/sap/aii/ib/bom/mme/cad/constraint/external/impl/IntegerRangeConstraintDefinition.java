/*
 * Turns an integer range constraint into a small XML text and back, with root irc holding max and
 * min child elements. serializeConstraint reads the limits of an IntegerRangeValueConstraint, and
 * deserializeConstraint rebuilds one whose runCheck accepts values between the limits inclusive.
 * ConstraintManager registers one instance for INTEGER values under ID.
 */
package com.sap.aii.ib.bom.mme.cad.constraint.external.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.esr.core.constraint.api.IAttributeConstraintDefinition;
import com.sap.esr.core.constraint.api.IConstraint;
import com.sap.esr.core.constraint.api.IConstraintDefinition;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.util.XmlUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The Class responsible for serializing/deserializing the XML file for
 * Integer range constraints. The constraint stores a range with min
 * and max set. The values will be serialized and deserialized to xml representation.
 * ID for this definition is "esr.cad.constraint.integer.range"
 *
 */
public class IntegerRangeConstraintDefinition implements IAttributeConstraintDefinition {

	private static final Logger logger = Logger.getLogger(IntegerRangeConstraintDefinition.class.getName());
	private static final long serialVersionUID = 1L;
	private static final String ROOT = "irc";
	private static final String MIN = "min";
	private static final String MAX = "max";
	public static final String ID = "esr.cad.constraint.integer.range";

	/**
	 * Adds a child element with the given text to parent; null text is written as an empty string
	 * so the element is still present.
	 */
	private XElement appendTextElement(String label, String text, XElement parent) {
		XElement child = new XElement(label);
		if (text == null) {
			text = "";
		}
		child.setText(text);

		parent.add(child);
		return child;
	}

	public IConstraintDefinition getInstance() {
		return null;
	}

	/*
	 * Serialize to irc (integer range constraint)
	 */ @Override
	public String serializeConstraint(IConstraint constraint) throws InvalidArgumentException {

		XElement rootElement = new XElement(ROOT);
		// Any other constraint, or null, yields an empty irc root; reading that back gives the
		// full range from Integer.MIN_VALUE to Integer.MAX_VALUE.
		if (constraint != null && constraint instanceof IntegerRangeValueConstraint) {
			IntegerRangeValueConstraint irc = (IntegerRangeValueConstraint) constraint;
			// Max is written before min, but deserializeConstraint matches children by name, so
			// the order does not matter when reading back.
			appendTextElement(MAX, String.valueOf(irc.getMaxLimit()), rootElement);
			appendTextElement(MIN, String.valueOf(irc.getMinLimit()), rootElement);
			return XmlUtil.convertToString(rootElement);
		}
		return XmlUtil.convertToString(rootElement);
	}


	/**
	 * De-serialize from xml to constraint definition
	 */
	@Override
	public IConstraint deserializeConstraint(String xmlConstraintString) throws InvalidArgumentException {
		XElement xmlConstraint = XmlUtil.convertToXElement(xmlConstraintString);

		logger.debug("Deserialize xml content");
		// Root and child names are compared ignoring case; a missing or differently named root
		// gives null rather than a constraint.
		if (xmlConstraint != null && ROOT.equalsIgnoreCase(xmlConstraint.getName())) {
			// A limit with no element keeps its extreme default, so a range written with only max
			// 10 accepts any value up to 10.
			int min = Integer.MIN_VALUE;
			int max = Integer.MAX_VALUE;
			@SuppressWarnings("unchecked")
			Iterator<?> subElements = xmlConstraint.getSubElements();
			if (subElements != null) {
				while (subElements.hasNext()) {
					XElement next = (XElement) subElements.next();
					if (next != null) {
						String elementName = next.getName();
						try {
							// If the same name occurs more than once, the last parsable value
							// wins.
							if(MAX.equalsIgnoreCase(elementName)){
								String text = next.getText();
								if (text != null) {
									// Text is trimmed before parsing, so " 10 " becomes 10.
									max = Integer.valueOf(next.getText().trim());
								}
							}
							else if(MIN.equalsIgnoreCase(elementName)){
								String text = next.getText();
								if (text != null) {
									min = Integer.valueOf(next.getText().trim());	
								}						
							}
						} catch (NumberFormatException e) {
							// An unparsable value such as abc is only logged; the limit keeps its
							// previous value and reading goes on with the next element.
							logger.error("Deserialize xml content with min , max failed with exception", e);						
						}
					}
				}
			}
			/*
			 * Constructs an instance with the given min and max limits.
			 */
			logger.debug("Deserialize xml content with min = "+ min + "  , max =" +max+" values.");
			return new IntegerRangeValueConstraint(min, max);
		}
		return null;
	}

	@Override
	public Set<EAttributeValueType> getApplicableTypes() {
		HashSet<EAttributeValueType> appliedTypes = new HashSet<EAttributeValueType>();
		appliedTypes.add(EAttributeValueType.INTEGER);
		return appliedTypes;
	}

	@Override
	public String[] getAllowedValueTypes() {
		return null;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getName() {
		return RB_constraint.INTEGER_RANGE_CONSTRAINT.toString();
	}

}
