package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.utilxi.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p/>
 * This class represents the Attribute data structure.
 * <p/>
 */
public class Attribute extends XMLMarshallableObject implements IAttribute {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Attribute.java#1 $";
	private static final Trace TRACE = new Trace(Attribute.VERSION_ID);

	public static final String ATTRIBUTE_NAME_INBOUND_CHANNEL = "INBOUND_CHANNEL";
	public static final String ATTRIBUTE_NAME_OUTBOUND_CHANNEL = "OUTBOUND_CHANNEL";
	public static final String ATTRIBUTE_NAME_DIRECTION = "DIRECTION";
	public static final String ATTRIBUTE_NAME_DELIVERY_SEMANTICS = "DELIVERY_SEMANTICS";
	public static final String ATTRIBUTE_NAME_SERVER_NODE = "SERVER_NODE";
	public static final String ATTRIBUTE_NAME_ALL_IN_ONE_ID = "ALL_IN_ONE_ID";
	public static final String ATTRIBUTE_NAME_TO_PARTY_NAME = "TO_PARTY_NAME";
	public static final String ATTRIBUTE_NAME_TO_SERVICE_NAME = "TO_SERVICE_NAME";
	public static final String ATTRIBUTE_NAME_FROM_PARTY_NAME = "FROM_PARTY_NAME";
	public static final String ATTRIBUTE_NAME_FROM_SERVICE_NAME = "FROM_SERVICE_NAME";
	public static final String ATTRIBUTE_NAME_ACTION_NAME = "ACTION_NAME";
	public static final String ATTRIBUTE_NAME_ACTION_TYPE = "ACTION_TYPE";
	public static final String ATTRIBUTE_NAME_RECEIVER_ACTION_NAME = "RECEIVER_ACTION_NAME";
	public static final String ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE = "RECEIVER_ACTION_TYPE";
	public static final String ATTRIBUTE_NAME_SCENARIO_IDENTIFIER = "SCENARIO_IDENTIFIER";
	public static final String ATTRIBUTE_NAME_SENDER = "SENDER";
	public static final String ATTRIBUTE_NAME_RECEIVER = "RECEIVER";
	public static final String ATTRIBUTE_NAME_TESTMESSAGE = "TSTMSG";

	private static final String[] DEFAULT_ATTRIBUTE_NAMES = {
		ATTRIBUTE_NAME_INBOUND_CHANNEL, ATTRIBUTE_NAME_OUTBOUND_CHANNEL,
		ATTRIBUTE_NAME_DIRECTION, ATTRIBUTE_NAME_DELIVERY_SEMANTICS,
		ATTRIBUTE_NAME_SERVER_NODE, ATTRIBUTE_NAME_ALL_IN_ONE_ID,
		ATTRIBUTE_NAME_TO_PARTY_NAME, ATTRIBUTE_NAME_TO_SERVICE_NAME,
		ATTRIBUTE_NAME_FROM_PARTY_NAME, ATTRIBUTE_NAME_FROM_SERVICE_NAME,
		ATTRIBUTE_NAME_ACTION_NAME, ATTRIBUTE_NAME_ACTION_TYPE,
		ATTRIBUTE_NAME_RECEIVER_ACTION_NAME,
		ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE,
		ATTRIBUTE_NAME_SCENARIO_IDENTIFIER, ATTRIBUTE_NAME_SENDER,
		ATTRIBUTE_NAME_RECEIVER, ATTRIBUTE_NAME_TESTMESSAGE };

	public static final String ATTRIBUTE_TYPE = "ATTRIBUTE";

	// Name Space Id
	public static final String NSURI = "http://sap.com/xi/XI/Message/30";

	/**
	 * Local name of medadata object.
	 */
	public static final String LCNAME = "Attribute";

	/**
	 * Preferred prefix to be used to locate the namespace
	 */
	public static final String PREFIX = "sap";

	private com.sap.aii.af.service.statistic.impl.Name eName = null;

	private com.sap.aii.af.service.statistic.impl.GuiLabels eGuiLabels = null;

	private com.sap.aii.af.service.statistic.impl.Length eLength = null;

	private com.sap.aii.af.service.statistic.impl.DataType eDataType = null;

	private com.sap.aii.af.service.statistic.impl.HoldKey eHoldKey = null;

	private com.sap.aii.af.service.statistic.impl.AttributeValue eAttributeValue = null;

	private com.sap.aii.af.service.statistic.impl.MaxAttributeValue eMaxAttributeValue = null;

	private com.sap.aii.af.service.statistic.impl.MinAttributeValue eMinAttributeValue = null;

	private com.sap.aii.af.service.statistic.impl.AvgAttributeValue eAvgAttributeValue = null;

	private Vector eAggregationActionReferences = new Vector();

	/**
	 * Create a Attribute object with the default qualified name.
	 */
	protected Attribute() {
		this(Attribute.NSURI, Attribute.LCNAME, Attribute.PREFIX);
	}

	/**
	 * Recreate a Attribute object with the given qualified name.
	 * 
	 * @param nsuri
	 *            the namespace URI or null
	 * @param lcname
	 *            the local name
	 * @param prefix
	 *            the preferred prefix or null
	 */
	protected Attribute(String nsuri, String lcname, String prefix) {
		super(nsuri, lcname, prefix);
	}

	/**
	 * Read all XML Attributes from the given scanner.
	 * 
	 * @param scanner
	 *            scanner positioned at attribute
	 * @exception XMLScanException
	 *                indicates invalid format or aborted read
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
	} // readAttributes

	/**
	 * Write all XML Attributes to the given writer.
	 * 
	 * @param writer
	 *            writer positioned at start element
	 * @exception IOException
	 *                unexpected write error
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException {
	} // writeAttributes

	/**
	 * Read subelements from the scanner positioned inside the object's element.
	 * This class can handle start elements as well as text. As an optimization
	 * only the expected text element should be read if at all.
	 * 
	 * @param scanner
	 *            scanner positioned at startElement
	 * @exception XMLScanException
	 *                indicates invalid format or aborted read
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Elements not listed below are rejected, and this loop relies on each matched
		// unmarshal advancing the scanner; a repeated single-valued element replaces the earlier
		// one, while AggregationActionReference elements accumulate in read order.
		while (!scanner.atEndElement()) {
			if (scanner.atStartElement(nsuri, "Name")) {
				eName = new com.sap.aii.af.service.statistic.impl.Name(nsuri,
						"Name", "sap");
				eName.unmarshal(scanner);

				// Use the shared constant instance for default attribute names
				for (int i = 0; i < DEFAULT_ATTRIBUTE_NAMES.length; i++) {
					if (DEFAULT_ATTRIBUTE_NAMES[i].equals(eName.getValue())) {
						eName.setValue(DEFAULT_ATTRIBUTE_NAMES[i]);
					}
				}
			} else if (scanner.atStartElement(nsuri, "GuiLabels")) {
				eGuiLabels = new com.sap.aii.af.service.statistic.impl.GuiLabels(
						nsuri, "GuiLabels", "sap");
				eGuiLabels.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "Length")) {
				eLength = new com.sap.aii.af.service.statistic.impl.Length(
						nsuri, "Length", "sap");
				eLength.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "DataType")) {
				eDataType = new com.sap.aii.af.service.statistic.impl.DataType(
						nsuri, "DataType", "sap");
				eDataType.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "HoldKey")) {
				eHoldKey = new com.sap.aii.af.service.statistic.impl.HoldKey(
						nsuri, "HoldKey", "sap");
				eHoldKey.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "AttributeValue")) {
				eAttributeValue = new com.sap.aii.af.service.statistic.impl.AttributeValue(
						nsuri, "AttributeValue", "sap");
				eAttributeValue.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "Avg")) {
				eAvgAttributeValue = new com.sap.aii.af.service.statistic.impl.AvgAttributeValue(
						nsuri, "Avg", "sap");
				eAvgAttributeValue.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "Max")) {
				eMaxAttributeValue = new com.sap.aii.af.service.statistic.impl.MaxAttributeValue(
						nsuri, "Max", "sap");
				eMaxAttributeValue.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "Min")) {
				eMinAttributeValue = new com.sap.aii.af.service.statistic.impl.MinAttributeValue(
						nsuri, "Min", "sap");
				eMinAttributeValue.unmarshal(scanner);
			} else if (scanner.atStartElement(nsuri, "AggregationActionReference")) {
				com.sap.aii.af.service.statistic.impl.AggregationActionReference aggregationActionReference = new com.sap.aii.af.service.statistic.impl.AggregationActionReference(
						nsuri, "AggregationActionReference", "sap");
				aggregationActionReference.unmarshal(scanner);
				eAggregationActionReferences.addElement(aggregationActionReference);
			} else {
				throw new XMLScanException("Unexpected content in Attribute");
			}
		}
	} // readContent

	/**
	 * Write subelements to the writer. This class handles all subelements it
	 * knows about.
	 * 
	 * @param writer
	 *            writer positioned at start element
	 * @exception IOException
	 *                unexpected write error
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// Elements are written in a fixed order, with Max before Min before Avg, whatever order
		// they were read in; unset ones are left out entirely.
		if (eName != null) {
			eName.marshal(writer);
		}
		if (eGuiLabels != null) {
			eGuiLabels.marshal(writer);
		}
		if (eLength != null) {
			eLength.marshal(writer);
		}
		if (eDataType != null) {
			eDataType.marshal(writer);
		}
		if (eHoldKey != null) {
			eHoldKey.marshal(writer);
		}
		if (eAttributeValue != null) {
			eAttributeValue.marshal(writer);
		}
		if (eMaxAttributeValue != null) {
			eMaxAttributeValue.marshal(writer);
		}
		if (eMinAttributeValue != null) {
			eMinAttributeValue.marshal(writer);
		}
		if (eAvgAttributeValue != null) {
			eAvgAttributeValue.marshal(writer);
		}
		if (eAggregationActionReferences != null) {
			for (int i = 0; i < eAggregationActionReferences.size(); i++) {
				com.sap.aii.af.service.statistic.impl.AggregationActionReference aggregationActionReference = (com.sap.aii.af.service.statistic.impl.AggregationActionReference) eAggregationActionReferences
						.elementAt(i);
				aggregationActionReference.marshal(writer);
			}
		}
	} // writeContent

	/**
	 * Get attribute name
	 * 
	 * @return java.lang.String
	 */
	public String getIAttributeName() {
		// The name is read from the Name element, not from any GUI label; use the Locale overload
		// for a display label.
		if (getName() == null) {
			return null;
		}
		return getName().getValue();
	}

	/**
	 * Get attribute name
	 * 
	 * @param locale
	 *            java.util.Locale
	 * @return String
	 */
	public String getIAttributeName(Locale locale) {
		return getGuiLabel(locale);
	}

	/**
	 * Get attribute length
	 * 
	 * @return int
	 */
	public int getIAttributeLength() {
		// A missing Length element reads as 0, which cannot be told apart from an explicit length
		// of 0.
		if (getLength() == null) {
			return 0;
		}
		return getLength().getValue();
	}

	/**
	 * Get attribute type
	 * 
	 * @return java.lang.String
	 */
	public String getIAttributeType() {
		// Every instance reports the same type constant, whatever its data.
		return ATTRIBUTE_TYPE;
	}

	/**
	 * Get attribute data type
	 * 
	 * @return java.lang.String
	 */
	public String getIAttributeDataType() {
		if (getDataType() == null) {
			return null;
		}
		return getDataType().getValue();
	}

	/**
	 * Set attribute data type
	 * 
	 * @param typeString
	 *            java.lang.String
	 */
	public void setIAttributeDataType(String typeString) {
		com.sap.aii.af.service.statistic.impl.DataType dataType = new com.sap.aii.af.service.statistic.impl.DataType(
				nsuri, "DataType", "sap");
		// Any type other than the four listed, including null, is stored as "xsd:string", so
		// getIAttributeDataType only returns one of these four after this call.
		if (!"xsd:boolean".equals(typeString)
				&& !"xsd:long".equals(typeString)
				&& !"xsd:integer".equals(typeString)
				&& !"xsd:string".equals(typeString)) {
			dataType.setValue("xsd:string");
		} else {
			dataType.setValue(typeString);
		}
		setDataType(dataType);
	}

	/**
	 * Get attribute hold key
	 * 
	 * @return boolean
	 */
	public boolean getIAttributeHoldKey() {
		if (getHoldKey() == null) {
			return false;
		}
		// Only the exact lowercase text "true" counts; "TRUE", "1" or a null value read as false.
		if ("true".equals(getHoldKey().getValue())) {
			return true;
		}
		return false;
	}

	/**
	 * Get attribute value
	 * 
	 * @return java.lang.Object
	 */
	public Object getIAttributeValue() {
		if (getAttributeValue() == null) {
			return null;
		}
		return getAttributeValue().getValue();
	}

	/**
	 * Get name.The method return the eName
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.Name
	 */
	public com.sap.aii.af.service.statistic.impl.Name getName() {
		return eName;
	}

	/**
	 * Setters ignore null, so once a field is set it cannot be cleared through its setter.
	 */
	public void setName(Name name) {
		if (name != null) {
			eName = name;
			// Use the shared constant instance for default attribute names
			for (int i = 0; i < DEFAULT_ATTRIBUTE_NAMES.length; i++) {
				if (DEFAULT_ATTRIBUTE_NAMES[i].equals(eName.getValue())) {
					eName.setValue(DEFAULT_ATTRIBUTE_NAMES[i]);
				}
			}
		}
	}

	/**
	 * Get guiLabels.The method return the eGuiLabels
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.GuiLabels
	 */
	public com.sap.aii.af.service.statistic.impl.GuiLabels getGuiLabels() {
		return eGuiLabels;
	}

	public void setGuiLabels(GuiLabels guiLabels) {
		if (guiLabels != null) {
			eGuiLabels = guiLabels;
		}
	}

	/**
	 * Get the locale specific GUI label
	 * 
	 * If only one label exists, then this label is returned no matter what Locale 
	 * is specified.
	 * If 2 or more labels exist, then the label with the language code specified in
	 * the Locale is searched for, and if found that label is returned, otherwise
	 * the first label is returned.
	 * If it appears that a label is not being given, make sure that you have
	 * provided the correct Locale / language code.
	 * 
	 * @param locale
	 *            java.util.Locale
	 * 
	 * @return String  
	 */
	public String getGuiLabel(Locale locale) {
		// Missing resources are only traced, never thrown: each ViewException is built and handed
		// to TRACE.throwing but not raised, so the method always falls through to a return value
		// instead of failing.
		final String SIGNATURE = "Attribute: getGuiLabel( Locale )";

		ResourceBundle rb = null;
		String message = null;

		// A null locale is treated as English, so the language comparison below never sees null.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}

		// Without any GuiLabels the attribute's own name serves as the label; the result is null
		// only if the name is unset too.
		if (getGuiLabels() == null) {
			if (getName() != null) {
				return getName().getValue();
			} else {
				return null;
			}
		}

		// A null resourceId, or one whose last dot is at index 0 or absent (e.g. ".key" or "key"),
		// cannot name a bundle and key, so the inline labels are used instead.
		if (getGuiLabels().getResourceId() == null
				|| getGuiLabels().getResourceId().lastIndexOf('.') <= 0) {
			com.sap.aii.af.service.statistic.impl.Label[] aLabel = getGuiLabels()
					.getLabels();

			if (aLabel == null) {
				return null;
			}
			if (aLabel.length == 0) {
				return null;
			}

			// The language match ignores case and uses only the language part of the locale, so
			// "de_CH" matches a label tagged "DE"; with no match the first label wins, which also
			// covers a single-label list for any locale.
			for (int i = 0; i < aLabel.length; i++) {
				if (locale.getLanguage().equalsIgnoreCase(
						aLabel[i].getLanguage())) {
					return aLabel[i].getValue();
				}
			}
			return aLabel[0].getValue();
		} else {
			// A resourceId such as "labels.attr_name" splits at its last dot into bundle "labels"
			// and key "attr_name"; the else branch is only reached when that dot is past index 0,
			// so both parts are defined here.
			if (getGuiLabels().getResourceId().lastIndexOf('.') > 0) {
				String resource = getGuiLabels().getResourceId().substring(0,
						getGuiLabels().getResourceId().lastIndexOf('.'));
				String key = getGuiLabels().getResourceId().substring(
						getGuiLabels().getResourceId().lastIndexOf('.') + 1);

				try {
					try {
						rb = ResourceBundle
								.getBundle(resource, locale, Thread
										.currentThread().getContextClassLoader());
					} catch (MissingResourceException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE,
								"Couldn't get resource bundle: {0}.",
								new Object[] { resource });

						ViewException ex = new ViewException(
								"Couldn't get resource bundle: " + resource
										+ ". " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
					}

					if (rb != null) {
						try {
							message = rb.getString(key);
						} catch (MissingResourceException e) {
							TRACE.catching(SIGNATURE, e);
							TRACE
									.errorT(
											SIGNATURE,
											Categories.IPROFILE,
											"Couldn't get resource key: {0} from resource bundle: {1}.",
											new Object[] { key, resource });

							ViewException ex = new ViewException(
									"Couldn't get resource key: " + key
											+ " from resource bundle: "
											+ resource + ". " + e.toString(), e);
							TRACE.throwing(SIGNATURE, ex);
						}
					}
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
							"Exception: {0}.", new Object[] { e.toString() });

					ViewException ex = new ViewException(
							"Exception: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
				}

				// When the bundle or key lookup fails, the raw key is returned rather than the
				// name, so a caller sees for example "attr_name" and not null.
				if (message != null) {
					return message;
				} else {
					TRACE.debugT(SIGNATURE,
							"The error message was null!", new Object[] {});
					if (key != null) {
						return key;
					}
				}
			}

			// Only reached when the dotted resourceId yields no message and no key; the name is
			// the last fallback.
			if (getName() != null) {
				return getName().getValue();
			} else {
				return null;
			}
		}
	}

	/**
	 * Get length.The method return the eLength
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.Length
	 */
	public com.sap.aii.af.service.statistic.impl.Length getLength() {
		return eLength;
	}

	public void setLength(Length length) {
		if (length != null) {
			eLength = length;
		}
	}

	/**
	 * Get dataType.The method return the eDataType
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.DataType
	 */
	public com.sap.aii.af.service.statistic.impl.DataType getDataType() {
		return eDataType;
	}

	public void setDataType(DataType dataType) {
		if (dataType != null) {
			eDataType = dataType;
		}
	}

	/**
	 * Get holdKey.The method return the eHoldKey
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.HoldKey
	 */
	public com.sap.aii.af.service.statistic.impl.HoldKey getHoldKey() {
		return eHoldKey;
	}

	public void setHoldKey(HoldKey holdKey) {
		if (holdKey != null) {
			eHoldKey = holdKey;
		}
	}

	/**
	 * Get attributeValue.The method return the eAttributeValue
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.AttributeValue
	 */
	public com.sap.aii.af.service.statistic.impl.AttributeValue getAttributeValue() {
		return eAttributeValue;
	}

	public void setAttributeValue(AttributeValue attributeValue) {
		if (attributeValue != null) {
			eAttributeValue = attributeValue;
		}
	}

	/**
	 * Get maxAttributeValue.The method return the eMaxAttributeValue
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.MaxAttributeValue
	 */
	public com.sap.aii.af.service.statistic.impl.MaxAttributeValue getMaxAttributeValue() {
		return eMaxAttributeValue;
	}

	public void setMaxAttributeValue(MaxAttributeValue maxAttributeValue) {
		if (maxAttributeValue != null) {
			eMaxAttributeValue = maxAttributeValue;
		}
	}

	/**
	 * Get minAttributeValue.The method return the eMinAttributeValue
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.MinAttributeValue
	 */
	public com.sap.aii.af.service.statistic.impl.MinAttributeValue getMinAttributeValue() {
		return eMinAttributeValue;
	}

	public void setMinAttributeValue(MinAttributeValue minAttributeValue) {
		if (minAttributeValue != null) {
			eMinAttributeValue = minAttributeValue;
		}
	}

	/**
	 * Get avgAttributeValue.The method return the eAvgAttributeValue
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.AvgAttributeValue
	 */
	public com.sap.aii.af.service.statistic.impl.AvgAttributeValue getAvgAttributeValue() {
		return eAvgAttributeValue;
	}

	public void setAvgAttributeValue(AvgAttributeValue avgAttributeValue) {
		if (avgAttributeValue != null) {
			eAvgAttributeValue = avgAttributeValue;
		}
	}

	/**
	 * Appends the given references to the existing ones.
	 */
	public void setAggregationActionReferences(
			AggregationActionReference[] aAggregationActionReference) {
		if (aAggregationActionReference != null) {
			if (eAggregationActionReferences == null) {
				eAggregationActionReferences = new Vector();
			}
			for (int i = 0; i < aAggregationActionReference.length; i++) {
				eAggregationActionReferences
						.add(aAggregationActionReference[i]);
			}
		}
	}

	/**
	 * get AggregationActionReference.
	 * 
	 * @return com.sap.aii.af.service.statistic.impl.AggregationActionReference[]
	 */
	public com.sap.aii.af.service.statistic.impl.AggregationActionReference[] getAggregationActionReferences() {
		// An empty list is returned as null, not as an empty array, so callers must check for
		// null.
		if (eAggregationActionReferences == null) {
			return null;
		}
		if (eAggregationActionReferences.isEmpty()) {
			return null;
		}

		com.sap.aii.af.service.statistic.impl.AggregationActionReference[] aggregationActionReferences = new com.sap.aii.af.service.statistic.impl.AggregationActionReference[eAggregationActionReferences
				.size()];
		// The copy is a new array; the caller can change it without affecting the stored list,
		// though the elements themselves are shared.
		System.arraycopy(eAggregationActionReferences.toArray(), 0,
				aggregationActionReferences, 0, eAggregationActionReferences
						.size());
		return aggregationActionReferences;
	}

	/**
	 * Return a string representation of this object.
	 * 
	 * @return string representation
	 */
	public String toString() {

		StringBuilder result = new StringBuilder();
		result.append("Name: ").append(eName).append("\r\n");
		result.append("GuiLabels: ").append(eGuiLabels).append("\r\n");
		result.append("Length: ").append(eLength).append("\r\n");
		result.append("DataType: ").append(eDataType).append("\r\n");
		result.append("HoldKey: ").append(eHoldKey).append("\r\n");
		result.append("AttributeValue: ").append(eAttributeValue).append("\r\n");
		result.append("MaxAttributeValue: ").append(eMaxAttributeValue)
				.append("\r\n");
		result.append("MinAttributeValue: ").append(eMinAttributeValue)
				.append("\r\n");
		result.append("AvgAttributeValue: ").append(eAvgAttributeValue)
				.append("\r\n");
		result.append("AggregationActionReferences: ").append(
				eAggregationActionReferences);

		return result.toString();
	} // toString

	/**
	 * Sets name and value of this attribute from the "N" and "V" entries of
	 * the given JSON object.
	 * 
	 * @param jsonObject
	 */

	public void parse(JSONObject jsonObject) {

		String attribName = jsonObject.get("N").toString();
		String attribValue = jsonObject.get("V").toString();

		// Unescape the numeric character references for '&', '<' and '>'
		attribValue = attribValue.replace("&#38;", "&");
		attribValue = attribValue.replace("&#60;", "<");
		attribValue = attribValue.replace("&#62;", ">");

		// This local hides the field eName; the field is set only through setName, which also
		// applies the default-name sharing.
		Name eName = new Name();
		eName.setValue(attribName);
		setName(eName);

		// Values equal to one of these three constant names are interned so that equal values
		// share one instance.
		if (ATTRIBUTE_NAME_DIRECTION.equals(attribValue)
				|| ATTRIBUTE_NAME_DELIVERY_SEMANTICS.equals(attribValue)
				|| ATTRIBUTE_NAME_SERVER_NODE.equals(attribValue)) {
			attribValue = attribValue.intern();
		}

		// The value is assigned directly, so, unlike setAttributeValue, this always replaces an
		// existing value.
		eAttributeValue = new AttributeValue();
		eAttributeValue.setValue(attribValue);

	}

	/**
	 * Builds an attribute with the standard namespace and prefix for both the element and its
	 * children, setting only Name and AttributeValue; the other elements stay unset and are not
	 * written on marshal.
	 */
	static Attribute create(String attribName, String attribvalue) {
		Attribute attribute = new Attribute(NSURI, LCNAME, PREFIX);
		Name name = new Name(NSURI, "Name", PREFIX);
		name.setValue(attribName);
		attribute.setName(name);
		AttributeValue attributeValue = new AttributeValue(NSURI,
				"AttributeValue", PREFIX);
		attributeValue.setValue(attribvalue);
		attribute.setAttributeValue(attributeValue);
		return attribute;
	}
}
