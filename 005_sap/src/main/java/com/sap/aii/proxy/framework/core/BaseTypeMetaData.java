/*
 * Serves XSD-derived metadata for one proxy type, or for one of its attributes or elements, by
 * reading a BaseTypeDescriptor and an XML metadata document. The object acts as a cursor:
 * attributeIndex and elementIndex choose the view, getElement re-points it and returns the same
 * instance, and checkInstance lazily loads that view's properties and XML before any accessor
 * reads them. Accessors then reach the descriptor, properties or definition child of the parsed
 * document's root. Each node is found once and cached until the view changes.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.aii.util.xml.xdom.InvalidArgumentException;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.math.BigInteger;

abstract class BaseTypeMetaData implements
  AbstractType.BaseTypeMetaData, TypeMetaData, AttributeMetaData,
  ElementMetaData {

    /**
     * The type and element XPaths hold the same text, but each accessor still picks one by view,
     * so the two can be changed separately.
     */
    private static final String TYPE_DESCRIPTOR_XPATH =
      "ifr:descriptor[1]";
    private static final String TYPE_PROPERTIES_XPATH =
      "ifr:properties[1]";
    private static final String TYPE_DEFINITION_XPATH =
      "ifr:definition[1]";
    private static final String ELEMENT_DESCRIPTOR_XPATH =
      "ifr:descriptor[1]";
    private static final String ELEMENT_PROPERTIES_XPATH =
      "ifr:properties[1]";
    private static final String ELEMENT_DEFINITION_XPATH =
      "ifr:definition[1]";

    /**
     * Source of attribute and element properties and, for the type view, of the type's metadata
     * XML, which checkInstance reads through XmlBaseTypeDescriptor.
     */
    protected BaseTypeDescriptor baseTypeDescriptor = null;
    protected String typeMetadataXml = null;
    /**
     * One metadata XML string per element, indexed by elementIndex and filled only when that
     * element is first checked.
     */
    protected String[] elementMetadataXml = null;
    /**
     * A value of -1 means no attribute is selected; checkInstance tests the attribute view before
     * the element view.
     */
    protected int attributeIndex = -1;
    protected XsdlAttributeProperties attributeProperties = null;
    protected XsdlTypeRestrictions attributeRestrictions = null;
    /**
     * A value of -1 with no attribute selected means the object describes the type itself.
     */
    protected int elementIndex = -1;
    protected XsdlElementProperties elementProperties = null;
    protected XsdlTypeRestrictions elementRestrictions = null;

    /**
     * Parse state for the selected view: the parsed document and the three cached child nodes,
     * cleared together when getElement switches to another element.
     */
    private XDOMInputter xdomInputter = null;
    private XDocument xDocument = null;
    private XElement descriptorElement = null;
    private XElement propertiesElement = null;
    private XElement definitionElement = null;

    public abstract AttributeMetaData getAttribute(int i);

    /**
     * Switching to a different index drops the cached properties, restrictions and parsed nodes so
     * the next accessor reloads them, while reselecting the same index keeps them. Either way it
     * returns this, so the result is a view of the shared object, not a separate copy.
     */
    public ElementMetaData getElement(int i) {
        if (i != elementIndex) {
            elementProperties = null;
            elementRestrictions = null;
            xDocument = null;
            descriptorElement = null;
            propertiesElement = null;
            definitionElement = null;
        }
        elementIndex = i;
        return this;
    }

    public abstract BigInteger getLength();

    public abstract BigInteger getDecimals();

    public abstract boolean isList();

    /**
     * checkInstance must run first because it loads attributeProperties or elementProperties. The
     * attribute view wins when both indexes are set.
     */
    public String getName() {
        checkInstance();
        String name;
        if (attributeIndex >= 0)
            name = attributeProperties.getName();
        else
            name = elementProperties.getName();
        return name;
    }

    public String getType() {
        checkInstance();
        String type;
        if (attributeIndex >= 0)
            type = attributeProperties.getXmlType();
        else
            type = elementProperties.getXmlType();
        return type;
    }

    public final String getDescription(String language) {

        // The descriptor node is looked up once per selected view and cached.
        boolean isElement = checkInstance();
        if (descriptorElement == null) {
            String xPath =
              isElement ? ELEMENT_DESCRIPTOR_XPATH : TYPE_DESCRIPTOR_XPATH;
            String metadataXml =
              isElement ? elementMetadataXml[elementIndex] : typeMetadataXml;
            descriptorElement = findElement(xPath, metadataXml);
        }
        XElement element = null;
        if (descriptorElement != null) {
            // The loop scans ifr:description[1], [2] and so on. With a null language the first
            // entry is taken. With language "EN" and entries DE then EN, i=1 is skipped and i=2
            // matches. When no entry matches, the lookup runs past the last one, gets null, and
            // the method returns null.
            for (int i = 1;; i++) {
                String xPath =
                  "ifr:description[" + Integer.toString(i) +
                  "]";
                try {
                    element = descriptorElement.findElement(xPath);
                } catch (com.sap.aii.util.xml.xdom.InvalidArgumentException ex) {
                    throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath),
                                                      ex);
                }
                if (language == null || element == null)
                    break;
                String langAttr = element.getAttributeValue("language");
                if (langAttr != null && langAttr.equals(language))
                    break;
            }
        }

        return element == null ? null : element.getText();
    }

    public String getRelease() {
        return getPropertyValue("release");
    }

    public String getSourceSystem() {
        return getPropertyValue("sourceSystem");
    }

    /**
     * Reads the category child of the properties node, while isSimpleType reads a category
     * attribute on the document root.
     */
    public String getCategory() {
        return getPropertyValue("category");
    }

    public BigInteger getInternalLength1() {
        String intString = getDefinitionValue("internalLength1");

        return intString == null ? null : new BigInteger(intString);
    }

    /**
     * Only an element view has fields. The count comes from the element's own nested descriptor,
     * not from the metadata XML.
     */
    public BigInteger getFieldCount() {
        checkInstance();
        if (elementIndex < 0)
            return null;

        int count =
          baseTypeDescriptor.getElementProperties(elementIndex).getDescriptor().getElementCount();

        return new BigInteger(Integer.toString(count));
    }

    public String getFieldName(int i) {
        checkInstance();
        if (elementIndex < 0)
            return null;

        return baseTypeDescriptor.getElementProperties(elementIndex).getDescriptor().getElementProperties(i).getName();
    }

    public String getFieldType(int i) {
        checkInstance();
        if (elementIndex < 0)
            return null;

        return baseTypeDescriptor.getElementProperties(elementIndex).getDescriptor().getElementProperties(i).getXmlType();
    }

    /**
     * When the list element has no nested descriptor, its Java class is instantiated as an
     * AbstractList only to ask it for its item type. Any failure in that path is rethrown as
     * MetaDataAccessException naming elementIndex. With a descriptor, the WSDL name's string form
     * is used, or null when there is none.
     */
    public final String getItemType() {

        if (!isList())
            return null;

        String itemType = null;

        XsdlElementProperties props =
            baseTypeDescriptor.getElementProperties(elementIndex);
        BaseTypeDescriptor itemDescriptor = props.getDescriptor();
        if (itemDescriptor == null) {
            try {
                Class javaClass = props.getJavaClass();

                AbstractList list = (AbstractList) javaClass.newInstance();
                itemType = list.getItemType();
            } catch (Exception ex) {
                throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_ITEM_META_DATA(elementIndex),
                                                  ex);
            }
        } else {
            QName wsdlName = itemDescriptor.getWsdlName();
            if (wsdlName != null) {
                itemType = wsdlName.toString();
            }
        }

        return itemType;
    }

    /**
     * True only when the root's category attribute is exactly "simple"; a missing attribute gives
     * false.
     */
    public final boolean isSimpleType() {
        String value = getAttributeValue("category");
        return value == null ? false : value.equals("simple");
    }

    /**
     * Each boolean property is true only for the exact text "true"; a missing node or any other
     * text gives false.
     */
    public boolean hasHelpValues() {
        String booleanString = getPropertyValue("helpValuesSupported");

        return booleanString == null ? false : booleanString.equals("true");
    }

    public boolean hasFixedValues() {
        String booleanString = getPropertyValue("fixedValuesListDefined");

        return booleanString == null ? false : booleanString.equals("true");
    }

    public boolean isMixedCase() {
        String booleanString = getPropertyValue("mixedCaseSupported");

        return booleanString == null ? false : booleanString.equals("true");
    }

    public boolean isSignedNumber() {
        String booleanString = getPropertyValue("signedNumber");

        return booleanString == null ? false : booleanString.equals("true");
    }

    /**
     * Returns the name attribute of the definition's ifr:scalarType[1] child.
     */
    public String getDataElementName() {
        return getDefinitionAttributeValue("scalarType", "name");
    }

    /**
     * getDefinition prefixes "ifr:" and appends "[1]", so this resolves to
     * ifr:scalarType[1]/ifr:definition[1]/ifr:type[1] under the definition node.
     */
    public String getDataElementType() {
        return getDefinitionValue(
          "scalarType[1]/ifr:definition[1]/ifr:type");
    }

    /**
     * Text that is not a decimal integer makes the BigInteger constructor throw
     * NumberFormatException.
     */
    public BigInteger getOutputLength() {
        String intString =
            getDefinitionValue("scalarType[1]/ifr:definition[1]/ifr:outputLength");

        return intString == null ? null : new BigInteger(intString);
    }

    /**
     * Loads the selected view's data on first use. It throws MetaDataAccessException when an
     * attribute or element view has no descriptor or no properties at its index. It returns true
     * for an attribute or element view and false for the type view, and callers use that flag to
     * choose XPath and XML.
     */
    protected boolean checkInstance() {
        boolean isOkay = false;
        if (attributeIndex >= 0) {
            if (attributeProperties == null) {
                if (baseTypeDescriptor == null) {
                    throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ATTRIBUTE_META_DATA(attributeIndex));
                }
                attributeProperties =
                    baseTypeDescriptor.getAttributeProperties(attributeIndex);
                if (attributeProperties == null) {
                    throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ATTRIBUTE_META_DATA(attributeIndex));
                }
                attributeRestrictions = attributeProperties.getRestrictions();
            }
            isOkay = true;
        } else if (elementIndex >= 0) {
            if (elementProperties == null) {
                if (baseTypeDescriptor == null) {
                    throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_DESCRIPTOR(elementIndex));
                }
                elementProperties =
                    baseTypeDescriptor.getElementProperties(elementIndex);
                if (elementProperties == null) {
                    throw new MetaDataAccessException(MetaDataAccessException.createMsg_NO_ELEMENT_META_DATA(elementIndex));
                }
                elementRestrictions = elementProperties.getRestrictions();
            }
            // The cache array is sized from the descriptor's element count, so elementIndex must
            // be below that count.
            if (elementMetadataXml == null)
                elementMetadataXml =
                        new String[baseTypeDescriptor.getElementCount()];
            if (elementMetadataXml[elementIndex] == null)
                elementMetadataXml[elementIndex] =
                        elementProperties.getMetadataXml();
            isOkay = true;
        } else {
            // The type view needs the descriptor to be an XmlBaseTypeDescriptor; the XML is
            // fetched once and kept.
            if (typeMetadataXml == null)
                typeMetadataXml =
                        ((XmlBaseTypeDescriptor) baseTypeDescriptor).getMetadataXml();
        }
        return isOkay;
    }

    private final String getAttributeValue(String name) {
        // If no findElement call has parsed the document yet, the selected view's XML is parsed
        // first.
        boolean isElement = checkInstance();
        if (xDocument == null && attributeIndex < 0)
            findElement(TYPE_DESCRIPTOR_XPATH,
              isElement ? elementMetadataXml[elementIndex] : typeMetadataXml);
        // An attribute view parses nothing here, so it gets null unless an earlier lookup already
        // parsed a document.
        if (xDocument == null)
            return null;
        XElement root = xDocument.getRoot();
        return root == null ? null : root.getAttributeValue(name);
    }

    private final String getPropertyValue(String name) {

        boolean isElement = checkInstance();
        if (propertiesElement == null) {
            String xPath =
              isElement ? ELEMENT_PROPERTIES_XPATH : TYPE_PROPERTIES_XPATH;
            String metadataXml =
              isElement ? elementMetadataXml[elementIndex] : typeMetadataXml;
            // Like the descriptor, the properties node is cached for the selected view.
            propertiesElement = findElement(xPath, metadataXml);
        }
        XElement element = null;
        if (propertiesElement != null) {
            // For name "release" the child path is "ifr:release[1]", the first such child of the
            // properties node.
            String xPath = "ifr:" + name + "[1]";
            try {
                element = propertiesElement.findElement(xPath);
            } catch (com.sap.aii.util.xml.xdom.InvalidArgumentException ex) {
                throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath),
                                                  ex);
            }
        }
        return element == null ? null : element.getText();
    }

    private final String getDefinitionValue(String name) {

        XElement element = getDefinition(name);
        return element == null ? null : element.getText();
    }

    private final String getDefinitionAttributeValue(String elementName,
                                                     String attrName) {

        XElement element = getDefinition(elementName);
        return element == null ? null : element.getAttributeValue(attrName);
    }

    private final XElement getDefinition(String name) {

        boolean isElement = checkInstance();
        if (definitionElement == null) {
            String xPath =
              isElement ? ELEMENT_DEFINITION_XPATH : TYPE_DEFINITION_XPATH;
            String metadataXml =
              isElement ? elementMetadataXml[elementIndex] : typeMetadataXml;
            // The definition node is cached the same way, tied to the selected view.
            definitionElement = findElement(xPath, metadataXml);
        }
        XElement element = null;
        if (definitionElement != null) {
            String xPath = "ifr:" + name + "[1]";
            try {
                element = definitionElement.findElement(xPath);
            } catch (com.sap.aii.util.xml.xdom.InvalidArgumentException ex) {
                throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath),
                                                  ex);
            }
        }
        return element;
    }

    protected int getElementIndex() {
        return elementIndex;
    }

    /**
     * Null XML yields null without parsing. One XDOMInputter is created on first need and reused,
     * and a parse failure is rethrown with the offending XML in its message.
     */
    private final XElement findElement(String xPath, String metadataXml) {

        if (metadataXml == null)
            return null;
        // The document is parsed once per selected view, so later lookups for that view read the
        // XML parsed first, even if they are passed a different metadataXml.
        if (xDocument == null) {
            if (xdomInputter == null) {
                xdomInputter = new XDOMInputter();
            }
            try {
                xDocument = xdomInputter.read(metadataXml);
            } catch (XDOMException ex) {
                throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_META_DATA(metadataXml),
                                                  ex);
            }
        }
        XElement rootElement = xDocument == null ? null : xDocument.getRoot();
        XElement element = null;
        if (rootElement != null) {
            try {
                element = rootElement.findElement(xPath);
            } catch (com.sap.aii.util.xml.xdom.InvalidArgumentException ex) {
                throw new MetaDataAccessException(MetaDataAccessException.createMsg_ERROR_PARSING_FOR_NODE(xPath),
                                                  ex);
            }
        }
        return element;
    }
}
