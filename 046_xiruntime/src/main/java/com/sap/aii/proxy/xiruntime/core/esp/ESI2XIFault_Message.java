package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeData;
import com.sap.aii.proxy.xiruntime.core.QName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Interface 'ESI2XIFault'. This class represents the message 'ESI2XIFault'
 * of namespace 'http://sap.com/aii/proxy/xiruntime/core/esp'.
 *
 */

public class ESI2XIFault_Message extends AbstractType
        implements
        Serializable
{

    private QName faultSpecificWsdlName = null;

/**
 * Extracts the first child of the 'detail' element from the fault XML.
 * Returns the original text if it cannot be parsed.
 */
public String toFaultSpecificXMl() {
	// Element 1 of the fault type's data set holds the escaped fault XML as text; when it is null
	// the method skips parsing and returns null.
	String faultSpecificXml = (String) ((BaseTypeData) this.getESI2XIFault().dataSet()).getElementValue(1);
	String fieldName = null;
	String namespace = null;

	if (faultSpecificXml != null) {

		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();

		// Namespace awareness is required so that getLocalName and getNamespaceURI on the detail
		// child return values instead of null.
		factory.setNamespaceAware(true);

		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
			// never resolve external entities or DTDs
			builder.setEntityResolver(new EntityResolver() {
				// Returning an empty source for every entity or DTD reference stops the parser
				// from opening external resources while it still accepts documents that declare
				// them.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The stored text is entity-escaped, so it is decoded first and then parsed as UTF-8
			// bytes. For example "&lt;detail&gt;" becomes "<detail>" before parsing.
			Document doc = builder
					.parse(new ByteArrayInputStream(XMLDecode(
							faultSpecificXml).getBytes("utf-8")));

			// Only the first "detail" element is used. If there is none, item(0) is null and the
			// resulting NullPointerException sends control to the catch block, which returns the
			// undecoded text.
			Node firstChild = doc
					.getElementsByTagName("detail").item(0)
					.getFirstChild();

			// Leading whitespace text and other non-element nodes are skipped, so the first child
			// element is the one that is named and serialized. A detail without any child element
			// keeps its first child, so its text is still serialized.
			Node element = firstChild;
			while (element != null && element.getNodeType() != Node.ELEMENT_NODE) {
				element = element.getNextSibling();
			}
			if (element != null) {
				firstChild = element;
			}
			if (firstChild != null) {
				fieldName = firstChild.getLocalName();
				namespace = firstChild.getNamespaceURI();
				// This records the fault element's name before serialization so that
				// getFaultSpecificWsdlName reflects the parsed fault even if the transform later
				// fails.
				setFaultWsdlNameFromFaultMessage(fieldName, namespace);
				DOMSource source = new DOMSource(firstChild);

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				StreamResult outResult = new StreamResult(out);

				TransformerFactory tfactory = TransformerFactory
						.newInstance();

				Transformer transformer = tfactory.newTransformer();
				// The declaration is omitted so the result is a bare fragment that can be embedded
				// in another document.
				transformer.setOutputProperty(
						OutputKeys.OMIT_XML_DECLARATION, "yes");

				transformer.transform(source, outResult);

				// This decodes with the platform default charset while the transformer's output
				// encoding is its own default, so non-ASCII text can differ from the input.
				faultSpecificXml = new String(out.toByteArray());

			}
		} catch (Exception e) {
			// Any parse or transform failure falls back to the raw, still escaped text rather than
			// throwing.
			return faultSpecificXml;
		}
	}

	return faultSpecificXml;

}

	private void setFaultWsdlNameFromFaultMessage(String localName, String namespace) {
	// The name is set only when both parts are present. Otherwise any previously recorded name
	// stays as it was.
	if(localName != null && namespace != null) {
		faultSpecificWsdlName = new QName(localName, namespace);
	}
}
	
	 
	/**
	 * This reverses XML escaping for the five predefined entities, in array order.
	 */
	private static String XMLDecode (String s) {
		String[] charsToEscapeHTML = { "\"", "<", ">", "'", "&" };

		String[] escapeWithHTML = { "&quot;", "&lt;",
				"&gt;", "&apos;", "&amp;" };

		String decodedString = null;

		if (s != null) {

			decodedString = s;
			// The order matters because "&amp;" is replaced last. An input such as "&amp;lt;"
			// therefore becomes "&lt;" and not "<". The patterns are regular expressions, but none
			// of them contains a metacharacter.
			for (int curValue = 0; curValue < charsToEscapeHTML.length; curValue++) {
				decodedString = decodedString
						.replaceAll(escapeWithHTML[curValue],
								charsToEscapeHTML[curValue]);
			}

		}
		return decodedString;

	}
    /**
     * Version Used By Runtime
     */
    private static final long serialVersionUID = 439072834L;

    /**
     * Internal Type Descriptor
     */
    private static final com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Descriptor Generation Info
     */
    private static final com.sap.aii.proxy.xiruntime.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.xiruntime.core.GenerationInfo("3.0", 1154523557384L);

    /**
     * Static Class Initialization And Type Description Generation
     */
    static
    {

        // create the base type descriptor for the structure element
        staticDescriptor = createNewBaseTypeDescriptor(5, "http://sap.com/aii/proxy/xiruntime/core/esp", "ESI2XIFault", 1, 0,
                ESI2XIFault_Message.class, 2, null, -1, 0,
                0, null);

        // describe all content elements of this type
        descriptorSetElementProperties(
                staticDescriptor,
                0,
                "ESI2XIFault",
                null,
                null,
                "qualified",
                "http://sap.com/aii/proxy/xiruntime/core/esp:ESI2XIFault",
                "http://sap.com/aii/proxy/xiruntime/core/esp",
                false,
                1,
                1,
                false,
                null,
                "eSI2XIFault",
                com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Type.class,
                new com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Type(),
                new String[0][],
                null,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                null);
    }

    /**
     * Constructor For Dynamic Type Creation
     */
    protected ESI2XIFault_Message(com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor _descriptor,
            com.sap.aii.proxy.xiruntime.core.GenerationInfo _generationInfo, int variant)
    {

        // initialize type information
        super(_descriptor, _generationInfo, variant);
    }

    /**
     * Constructor For Static Type Access
     */
    public ESI2XIFault_Message()
    {

        // create as of static type descriptor
        super(staticDescriptor, staticGenerationInfo, 2);
    }

    /**
     * Property Accessor
     */
    public com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Type getESI2XIFault()
    {
        return (com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Type) baseTypeData().getElementValue(0);
    }

    /**
     * Property Mutator
     */
    public void setESI2XIFault(com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Type eSI2XIFault)
    {
        baseTypeData().setElementValue(0, eSI2XIFault);
    }

    /**
     * Meta Data Accessor
     */
    public MetaData metadataESI2XIFault_Message()
    {
        return metadata;
    }

    private MetaData metadata = new MetaData(this);

    /**
     * Meta Data Holder
     */
    public static class MetaData
            implements
            Serializable
    {

        // ********************************
        // * Runtime Variables And Access *
        // ********************************

        /**
         * Version Used By Runtime
         */
        private static final long serialVersionUID = -386313361L;

        /**
         * Meta Data Constructor
         */
        protected MetaData(ESI2XIFault_Message _parent)
        {
            // keep the parent what is the local structure instance
            parent = _parent;
        }

        /**
         * Instance Of Parent Structure
         */
        private ESI2XIFault_Message parent;

        // ******************************
        // * Value and informal methods *
        // ******************************

        /**
         * Property Accessor
         */
        public com.sap.aii.proxy.xiruntime.core.ElementMetaData getESI2XIFault()
        {
            return parent.baseTypeMetaData().getElement(0);
        }

        /**
         * Type Meta Data Accessor
         */
        public com.sap.aii.proxy.xiruntime.core.TypeMetaData typeMetadata()
        {
            return (com.sap.aii.proxy.xiruntime.core.TypeMetaData) parent.baseTypeMetaData();
        }
    }
    
    /**
     * Returns null until toFaultSpecificXMl has parsed a namespaced detail child.
     */
    public final QName getFaultSpecificWsdlName() {
 		return faultSpecificWsdlName;     	
    }
}
