package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

public class PropertyValueSet implements Serializable {
	private static final long serialVersionUID = 42L;

	private static final Logger sLogger = Logger.getLogger(PropertyValueSet.class.getName());

	/**
	 * Adds a new single-valued property value set to the given map.
	 * 
	 * @param aPropValueSets
	 *            The <i>aPropValueSets</i> argument must not be <code>null</code> and holds for each feature (the <code>String</code> keys of the <code>Map</code>) a value.
	 * @param aIsInclusive
	 *            tells whether the new values shall be either inclusive or exclusive
	 * @param aPropertyName
	 *            Must not be <code>null</code>.
	 * @param aPropertyValue
	 *            Must not be <code>null</code>.
	 * @return Returns a map holding value sets.
	 */
	public static Map addPropValueSet(Map aPropValueSets, boolean aIsInclusive, String aPropertyName, String aPropertyValue) {
		// All three arguments are required. The map is changed in place and also returned, so
		// calls can be chained.
		if (aPropValueSets == null) throw new IllegalArgumentException("aPropValueSets == null");
		if (aPropertyName == null) throw new IllegalArgumentException("aPropertyName == null");
		if (aPropertyValue == null) throw new IllegalArgumentException("aPropertyValue == null");

		// The new set always holds exactly one value. Because put is used, any earlier set under
		// the same property name is replaced.
		Vector lValues = new Vector();
		lValues.add(aPropertyValue);

		PropertyValueSet lPropValueSet = new PropertyValueSet(aIsInclusive, lValues);

		aPropValueSets.put(aPropertyName, lPropValueSet);

		return aPropValueSets;
	}

	/**
	 * tells whether this property value set is either inclusive (true) or exclusive (false)
	 */
	private boolean iIsInclusive;

	/**
	 * value set
	 */
	private Vector iValues;

	/**
	 * @param aIsInclusive
	 *            tells whether the new values shall be either inclusive or exclusive
	 * @param aValues
	 *            vector of values
	 */
	public PropertyValueSet(boolean aIsInclusive, Vector aValues) {
		if (aValues == null) throw new IllegalArgumentException("aValues == null");

		iIsInclusive = aIsInclusive;
		// The vector is kept by reference, not copied, so later changes the caller makes to it
		// show up in this set.
		iValues = aValues;
	}

	public boolean isIsInclusive() {
		return iIsInclusive;
	}

	public void setIsInclusive(boolean aIsInclusive) {
		iIsInclusive = aIsInclusive;
	}

	public Vector getValues() {
		return iValues;
	}

	public void setValues(Vector aValues) {
		if (aValues == null) throw new IllegalArgumentException("aValues == null");
		iValues = aValues;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object aObj) {
		// 1. Are they the same object?
		if (this == aObj) {
			return true;
		}
		// 2. Is the passed object of type PropertyValueSet?
		if (!(aObj instanceof PropertyValueSet)) {
			// A null argument also ends here, because instanceof is false for null.
			return false;
		}
		// 3. Compare the objects field-by-field
		PropertyValueSet lPropValSet = (PropertyValueSet) aObj;

		// 3.1 IsInclusive flags
		if (iIsInclusive != lPropValSet.isIsInclusive()) return false;

		// 3.2 Vectors of PropertyValues
		if (iValues.size() != lPropValSet.iValues.size())
			return false;
		else if (iValues.equals(lPropValSet.iValues))
			return true;
		else
			return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// This matches equals, which uses the flag and the vector contents. Vector hashing depends
		// on order, so [a, b] and [b, a] hash, and compare, differently.
		return Boolean.valueOf(iIsInclusive).hashCode() + iValues.hashCode();
	}

	public String toString() {
		return HelperFunctions.tupelToString((iIsInclusive ? Boolean.TRUE : Boolean.FALSE), ArrayUtil.arrayToString(iValues.toArray()));
	}

	//
	// extended renderer parser
	//

	/**
	 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
	 */
	public static final class XRP implements TsrXdom.RendererParser {
		/**
		 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
		 */
		public static String TYPE = PropertyValueSet.class.getName();

		public void setValue(XElement aAttribute, Object aValue) {
			SetValue(aAttribute, aValue);
		}

		/**
		 * @see com.sap.aii.ib.core.auth.tsr.TsrXdom.RendererParser
		 */
		public Object getValue(XElement aAttribute) {
			return GetValue(aAttribute);
		}

		public static void SetValue(com.sap.aii.utilxi.xml.xdom.XElement aAttribute, Object aValue) {
			if (aValue == null) {
				// A null value is written only as IsNull="true" with no child elements. GetValue
				// checks this attribute before looking for any children.
				XAttribute lIsNull = new XAttribute("IsNull", TsrXdom.Values.True);
				aAttribute.add(lIsNull);
				return;
			}
			// Cast arguments
			PropertyValueSet lPropValSet = (PropertyValueSet) aValue;

			// IsInclusive
			XElement lIsInclusive = new XElement("IsInclusive");
			lIsInclusive.add(lPropValSet.iIsInclusive ? TsrXdom.Values.True : TsrXdom.Values.False);
			aAttribute.add(lIsInclusive);

			// Values
			XElement lValues = new XElement("Values");
			TsrXdom.setValue(lValues, lPropValSet.iValues);
			aAttribute.add(lValues);
		}

		public static Object GetValue(com.sap.aii.utilxi.xml.xdom.XElement aAttribute) {
			// check null value
			boolean lIsNull = Boolean.valueOf(aAttribute.getAttributeValue("IsNull")).booleanValue();
			// If the IsNull attribute is missing, Boolean.valueOf(null) gives false, so only an
			// explicit "true" (in any case) means null.
			if (lIsNull) return null;

			// IsInclusive
			XElement lIsInclusiveX = XDOMHelper.findSubElement(aAttribute, "IsInclusive");
			// Any text other than "true", ignoring case, reads back as exclusive.
			boolean lIsInclusive = Boolean.valueOf(lIsInclusiveX.getText()).booleanValue();

			// Values
			XElement lValuesX = XDOMHelper.findSubElement(aAttribute, "Values");
			// Values must decode to a Vector. A null result is rejected by the constructor.
			Vector lValues = (Vector) TsrXdom.getValue(lValuesX);

			return new PropertyValueSet(lIsInclusive, lValues);
		}
	}
}
