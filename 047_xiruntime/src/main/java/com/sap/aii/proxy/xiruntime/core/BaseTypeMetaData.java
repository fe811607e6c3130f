/*
 * Reads metadata for a type, one of its elements or one of its attributes, from a
 * BaseTypeDescriptor and from the metadata XML that descriptor supplies. One object acts as a
 * cursor. A non-negative attributeIndex selects the attribute view; otherwise a non-negative
 * elementIndex selects the element view; otherwise the type view applies. checkInstance loads the
 * properties and XML string for the current view, findElement parses that string into a cached
 * XDocument, and the descriptor, properties and definition children are cached for later lookups.
 * getElement clears those caches when the element index changes, so every lookup reflects the most
 * recent selection.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDocument;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XNode;
import com.sap.aii.utilxi.xml.xdom.io.XDOMInputter;

import java.math.BigInteger;

abstract class BaseTypeMetaData implements AbstractType.BaseTypeMetaData, TypeMetaData, AttributeMetaData, ElementMetaData {
	/**
	 * Each path picks the first matching child under the root of the parsed metadata document; the
	 * type and element variants are the same strings.
	 */
	private static final String TYPE_DESCRIPTOR_XPATH = "ifr:descriptor[1]";
	private static final String TYPE_PROPERTIES_XPATH = "ifr:properties[1]";
	private static final String TYPE_DEFINITION_XPATH = "ifr:definition[1]";

	private static final String ELEMENT_DESCRIPTOR_XPATH = "ifr:descriptor[1]";
	private static final String ELEMENT_PROPERTIES_XPATH = "ifr:properties[1]";
	private static final String ELEMENT_DEFINITION_XPATH = "ifr:definition[1]";

	/**
	 * Source of attribute and element properties. checkInstance throws MetaDataAccessException
	 * while it is null in the attribute or element view, and the type view casts it to
	 * XmlBaseTypeDescriptor.
	 */
	protected BaseTypeDescriptor baseTypeDescriptor = null;

	/**
	 * XML for the type view, and one XML string per element indexed like elementIndex. The array
	 * is sized on first element access and, unlike the parsed document, is not cleared by
	 * getElement.
	 */
	protected String typeMetadataXml = null;
	protected String[] elementMetadataXml = null;

	/**
	 * -1 means no attribute is selected; any non-negative value makes the attribute view take
	 * precedence over the element view in every lookup.
	 */
	protected int attributeIndex = -1;
	protected XsdlAttributeProperties attributeProperties = null;
	protected XsdlTypeRestrictions attributeRestrictions = null;

	/**
	 * -1 means no element is selected; properties and restrictions are filled lazily by
	 * checkInstance and cleared by getElement when the index changes.
	 */
	protected int elementIndex = -1;
	protected XsdlElementProperties elementProperties = null;
	protected XsdlTypeRestrictions elementRestrictions = null;

	/**
	 * Parser and parse results for the current view. The parser is created once and reused, while
	 * the document and the three cached children are dropped together by getElement.
	 */
	private XDOMInputter xdomInputter = null;
	private XDocument xDocument = null;
	private XElement descriptorElement = null;
	private XElement propertiesElement = null;
	private XElement definitionElement = null;

	public abstract AttributeMetaData getAttribute(int index);

	/**
	 * Selects element i as the cursor and returns this same object, so callers share one mutable
	 * view; cached properties and parsed XML are reset when the index changes.
	 */
	public ElementMetaData getElement(int i) {
		// Re-selecting the same index keeps the cached document and nodes, so repeated calls for
		// one element parse its XML only once.
		if (i != this.elementIndex) {
			this.elementProperties = null;
			this.elementRestrictions = null;
			this.xDocument = null;
			this.descriptorElement = null;
			this.propertiesElement = null;
			this.definitionElement = null;
		}
		this.elementIndex = i;
		return this;
	}

	public abstract BigInteger getLength();

	public abstract BigInteger getDecimals();

	public abstract boolean isList();

	public String getName() {
		this.checkInstance();
		// Attribute properties answer when an attribute is selected; otherwise the element
		// properties loaded by checkInstance are used.
		return (this.attributeIndex >= 0) ? this.attributeProperties.getName() : this.elementProperties.getName();
	}

	public String getType() {
		this.checkInstance();
		return (this.attributeIndex >= 0) ? this.attributeProperties.getXmlType() : this.elementProperties.getXmlType();
	}

	public final String getDescription(String language) {
		boolean isElement = this.checkInstance();
		// The descriptor node is cached after the first lookup for the selected view.
		if (this.descriptorElement == null) {
			String xPath = isElement ? ELEMENT_DESCRIPTOR_XPATH : TYPE_DESCRIPTOR_XPATH;
			String metadataXml = isElement ? this.elementMetadataXml[this.elementIndex] : this.typeMetadataXml;
			this.descriptorElement = findElement(xPath, metadataXml);
		}
		XElement element = null;
		if (this.descriptorElement != null) {
			// Walks ifr:description[1], [2], and so on until a node is missing. A null language
			// takes the first node; otherwise the first node whose language attribute equals it
			// exactly wins. For nodes en then de and language "de", i=1 fails the match and i=2
			// returns the de text.
			int i = 1;
			String xPath;
			while (true) {
				xPath = new StringBuffer().append("ifr:description[").append(Integer.toString(i)).append("]").toString();
				try {
					element = this.descriptorElement.findElement(xPath);
				} catch (InvalidArgumentException e) {
					throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath), e);
				}
				if (language == null || element == null)
					break;
				String langAttr = element.getAttributeValue("language");
				if (langAttr != null && langAttr.equals(language))
					break;
				i++;
			}
		}
		// A missing descriptor node, no description nodes, or no language match all give null.
		String description = (element == null) ? null : ((XNode) element).getText();
		return description;
	}

	public String getRelease() {
		return getPropertyValue("release");
	}

	public String getSourceSystem() {
		return getPropertyValue("sourceSystem");
	}

	public String getCategory() {
		return getPropertyValue("category");
	}

	public BigInteger getInternalLength1() {
		// Text of ifr:internalLength1[1] under the definition node; BigInteger throws
		// NumberFormatException if that text is not an integer.
		String intString = getDefinitionValue("internalLength1");
		return (intString == null) ? null : new BigInteger(intString);
	}

	public BigInteger getFieldCount() {
		this.checkInstance();
		// Without a selected element the result is null.
		if (this.elementIndex < 0)
			return null;
		// Counts the elements of the selected element's nested descriptor; for example, a count of
		// 3 becomes BigInteger 3.
		int count = this.baseTypeDescriptor.getElementProperties(this.elementIndex).getDescriptor().getElementCount();
		return new BigInteger(Integer.toString(count));
	}

	public String getFieldName(int index) {
		this.checkInstance();
		if (this.elementIndex < 0)
			return null;
		// index addresses a field of the nested descriptor, not an element of this type.
		return this.baseTypeDescriptor.getElementProperties(this.elementIndex).getDescriptor().getElementProperties(index)
				.getName();
	}

	public String getFieldType(int index) {
		this.checkInstance();
		if (this.elementIndex < 0)
			return null;
		return this.baseTypeDescriptor.getElementProperties(this.elementIndex).getDescriptor().getElementProperties(index)
				.getXmlType();
	}

	public final String getItemType() {
		// Non-list views return null before any descriptor is accessed.
		if (!isList())
			return null;
		String itemType = null;
		XsdlElementProperties props = this.baseTypeDescriptor.getElementProperties(this.elementIndex);
		BaseTypeDescriptor itemDescriptor = props.getDescriptor();
		// Without a nested descriptor, the list's Java class is instantiated through its
		// no-argument constructor and asked for its item type. Any failure, including a class that
		// is not an AbstractList, is wrapped together with the element index.
		if (itemDescriptor == null) {
			try {
				Class javaClass = props.getJavaClass();
				AbstractList list = (AbstractList) javaClass.newInstance();
				itemType = list.getItemType();
			} catch (Exception e) {
				throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_ITEM_META_DATA(this.elementIndex), e);
			}
		} else {
			// With a nested descriptor, its WSDL name in string form is used, or null if it has
			// none.
			QName wsdlName = itemDescriptor.getWsdlName();
			if (wsdlName != null)
				itemType = wsdlName.toString();
		}
		return itemType;
	}

	/**
	 * The category is read from the root attribute of the selected view's document, which is parsed
	 * first if no other lookup has parsed it yet.
	 */
	public final boolean isSimpleType() {
		String value = getAttributeValue("category");
		// A missing category attribute counts as not simple; only the exact value "simple" returns
		// true.
		return (value == null) ? false : value.equals("simple");
	}

	public boolean hasHelpValues() {
		// This flag and the three below are true only when the property text is exactly "true"; a
		// missing property, "TRUE" or any other text gives false.
		String booleanString = getPropertyValue("helpValuesSupported");
		return (booleanString == null) ? false : booleanString.equals("true");
	}

	public boolean hasFixedValues() {
		String booleanString = getPropertyValue("fixedValuesListDefined");
		return (booleanString == null) ? false : booleanString.equals("true");
	}

	public boolean isMixedCase() {
		String booleanString = getPropertyValue("mixedCaseSupported");
		return (booleanString == null) ? false : booleanString.equals("true");
	}

	public boolean isSignedNumber() {
		String booleanString = getPropertyValue("signedNumber");
		return (booleanString == null) ? false : booleanString.equals("true");
	}

	public String getDataElementName() {
		// Reads the name attribute of ifr:scalarType[1] under the definition node.
		return getDefinitionAttributeValue("scalarType", "name");
	}

	public String getDataElementType() {
		// The name is a nested path: getDefinition prefixes ifr: and appends [1], giving
		// ifr:scalarType[1]/ifr:definition[1]/ifr:type[1].
		return getDefinitionValue("scalarType[1]/ifr:definition[1]/ifr:type");
	}

	public BigInteger getOutputLength() {
		// Same nested path ending in ifr:outputLength[1]; non-integer text makes BigInteger throw
		// NumberFormatException.
		String intString = getDefinitionValue("scalarType[1]/ifr:definition[1]/ifr:outputLength");
		return (intString == null) ? null : new BigInteger(intString);
	}

	/**
	 * Lazily loads the properties and metadata XML for the current attribute,
	 * element or type. Returns true if an attribute or element is described.
	 */
	protected boolean checkInstance() {
		boolean isOkay = false;
		// Attribute view: properties and restrictions are fetched once, and a missing descriptor
		// or missing properties throws MetaDataAccessException.
		if (this.attributeIndex >= 0) {
			if (this.attributeProperties == null) {
				if (this.baseTypeDescriptor == null)
					throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ATTRIBUTE_META_DATA(this.attributeIndex));
				this.attributeProperties = this.baseTypeDescriptor.getAttributeProperties(this.attributeIndex);
				if (this.attributeProperties == null)
					throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ATTRIBUTE_META_DATA(this.attributeIndex));
				this.attributeRestrictions = this.attributeProperties.getRestrictions();
			}
			isOkay = true;
		} else if (this.elementIndex >= 0) {
			if (this.elementProperties == null) {
				if (this.baseTypeDescriptor == null)
					throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_DESCRIPTOR(this.elementIndex));
				this.elementProperties = this.baseTypeDescriptor.getElementProperties(this.elementIndex);
				if (this.elementProperties == null)
					throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ELEMENT_META_DATA(this.elementIndex));
				this.elementRestrictions = this.elementProperties.getRestrictions();
			}
			// The array is sized by the descriptor's element count, so elementIndex must be below
			// that count or the next check throws ArrayIndexOutOfBoundsException.
			if (this.elementMetadataXml == null)
				this.elementMetadataXml = new String[this.baseTypeDescriptor.getElementCount()];
			if (this.elementMetadataXml[this.elementIndex] == null)
				this.elementMetadataXml[this.elementIndex] = this.elementProperties.getMetadataXml();
			isOkay = true;
		} else {
			// Type view: the descriptor must be an XmlBaseTypeDescriptor, and false is returned so
			// callers read typeMetadataXml.
			if (this.typeMetadataXml == null)
				this.typeMetadataXml = ((XmlBaseTypeDescriptor) this.baseTypeDescriptor).getMetadataXml();
		}
		return isOkay;
	}

	private final String getAttributeValue(String name) {
		boolean isElement = checkInstance();
		// Outside the attribute view, findElement is called only to parse the document; its result
		// is ignored. In the attribute view the root is read only if an earlier lookup already
		// parsed a document, otherwise null is returned.
		if (this.xDocument == null && this.attributeIndex < 0)
			findElement(TYPE_DESCRIPTOR_XPATH, isElement ? this.elementMetadataXml[this.elementIndex] : this.typeMetadataXml);
		if (this.xDocument != null) {
			XElement root = this.xDocument.getRoot();
			String value = (root == null) ? null : root.getAttributeValue(name);
			return value;
		}
		return null;
	}

	private final String getPropertyValue(String name) {
		boolean isElement = checkInstance();
		// The properties node is found once per view and reused by every property lookup until
		// getElement clears it.
		if (this.propertiesElement == null) {
			String xPath = isElement ? "ifr:properties[1]" : "ifr:properties[1]";
			String metadataXml = isElement ? this.elementMetadataXml[this.elementIndex] : this.typeMetadataXml;
			this.propertiesElement = findElement(xPath, metadataXml);
		}
		XElement element = null;
		if (this.propertiesElement != null) {
			// For name "release" the path is ifr:release[1]; a missing node gives null.
			String xPath = new StringBuffer().append("ifr:").append(name).append("[1]").toString();
			try {
				element = this.propertiesElement.findElement(xPath);
			} catch (InvalidArgumentException e) {
				throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath), e);
			}
		}
		String property = (element == null) ? null : ((XNode) element).getText();
		return property;
	}

	private final String getDefinitionValue(String name) {
		XElement element = getDefinition(name);
		String definition = (element == null) ? null : ((XNode) element).getText();
		return definition;
	}

	private final String getDefinitionAttributeValue(String elementName, String attrName) {
		XElement element = getDefinition(elementName);
		String value = (element == null) ? null : element.getAttributeValue(attrName);
		return value;
	}

	private final XElement getDefinition(String name) {
		boolean isElement = checkInstance();
		// The definition node is cached like the properties node and shared by all definition
		// lookups.
		if (this.definitionElement == null) {
			String xPath = isElement ? "ifr:definition[1]" : "ifr:definition[1]";
			String metadataXml = isElement ? this.elementMetadataXml[this.elementIndex] : this.typeMetadataXml;
			this.definitionElement = findElement(xPath, metadataXml);
		}
		XElement element = null;
		if (this.definitionElement != null) {
			// For name "internalLength1" the path is ifr:internalLength1[1].
			String xPath = new StringBuffer().append("ifr:").append(name).append("[1]").toString();
			try {
				element = this.definitionElement.findElement(xPath);
			} catch (InvalidArgumentException e) {
				throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath), e);
			}
		}
		return element;
	}

	protected int getElementIndex() {
		return this.elementIndex;
	}

	/**
	 * The first XML string parsed is kept as the document for the selected view, so later
	 * calls reuse it even when they pass different XML.
	 */
	private final XElement findElement(String xPath, String metadataXml) {
		// A null XML string gives null without creating a parser or document.
		if (metadataXml == null)
			return null;
		if (this.xDocument == null) {
			if (this.xdomInputter == null)
				this.xdomInputter = new XDOMInputter();
			try {
				this.xDocument = this.xdomInputter.read(metadataXml);
			} catch (XDOMException e) {
				// The XML string is handed to the message builder, and the XDOMException is kept
				// as the cause.
				throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_META_DATA(metadataXml),
						e);
			}
		}
		XElement rootElement = (this.xDocument == null) ? null : this.xDocument.getRoot();
		XElement element = null;
		if (rootElement != null)
			try {
				element = rootElement.findElement(xPath);
			} catch (InvalidArgumentException e) {
				throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath), e);
			}
		return element;
	}
}
