/*
 * Checks an XML payload against an XSD obtained from a ResourceResolver, turning failures into
 * XMLValidationException or ResourceException. The constructor stores the resolver and the
 * expected root name and namespace; the name and namespace are used only in log and error text.
 * validateUsingValidator compiles the schema with a JAXP SchemaFactory, then runs a Validator
 * whose DTD lookups return a dummy declaration. It reports errors gathered by one ErrorHandlerImpl
 * that both steps share. The four-argument validate first parses the payload into a DOM,
 * serializes the last element matching the given name and namespace, and passes those bytes to the
 * two-argument validate.
 */
package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.ResourceResolver;
import com.sap.aii.utilxi.xmlvalidation.api.XMLSyntaxValidator;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;
import com.sap.aii.utilxi.xmlvalidation.execution.ValidationHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validator for validating an XML based on an XSD
 */
public class XMLSyntaxValidatorImpl implements XMLSyntaxValidator {
    private static final Logger LOG = Logger.getLogger(XMLSyntaxValidatorImpl.class.getName());

    /**
     * Constructor for the class <code>XMLSyntaxValidatorImpl</code>.
     * 
     * @param rootElementName RootElement of the payload
     * @param rootNamespaceURI Target Namespace of the payload.
     * @param resolver - resource resolver for searching a resource. 
     */
    public XMLSyntaxValidatorImpl(String rootElementName,String rootNamespaceURI, ResourceResolver resolver) {
        final String SIGNATURE= "XMLSyntaxValidatorImpl(rootElementName,rootNamespaceURI, ResourceResolver)"; 
        LOG.path("Enter method: " + SIGNATURE);
        // Only stored here; the resolver is first asked for the schema when validation runs, so a
        // resolver that cannot supply it fails at validate time, not at construction.
        this.schemaResolver = resolver;
        this.rootNamespaceURI = rootNamespaceURI;
        this.rootElementName = rootElementName;
        LOG.path("Leave method: " + SIGNATURE);
    }

    /**
     * Validates the physical XML document passed to the method against the XSD
     * retrieved from the schemaResolver.
     * 
     * @param source
     *            InputStream.
     * @throws XMLValidationException
     *             Contains the detailed information regarding the XML
     *             validation error.
     * @throws ResourceException
     *             Contains the information regarding the parse error.
     */
    @SuppressWarnings("unused")
    public void validate(InputStream source, Messenger messenger) throws XMLValidationException, ResourceException {
        final String SIGNATURE = "validate(InputStream)";
        LOG.path("Enter method: " + SIGNATURE);
        // Delegates straight to validateUsingValidator, which validates the whole stream as one
        // document.
        validateUsingValidator(source);
        LOG.path("Leave method: " + SIGNATURE);
    }

    public void validateUsingValidator(InputStream source) throws XMLValidationException, ResourceException {
        final String SIGNATURE = "validateUsingValidator(InputStream)";
        LOG.path("Enter method: " + SIGNATURE);
        Schema schema = null;
        // A new factory is built per call for the W3C XML Schema language named by schemaLanguage,
        // so the settings below do not carry over between calls.
        SchemaFactory fac = SchemaFactory.newInstance(schemaLanguage);

        // The same handler is later installed on the Validator, so the error check after
        // validation also sees problems reported while the schema was compiled.
        ErrorHandlerImpl errorHandler = new ErrorHandlerImpl();
        fac.setErrorHandler(errorHandler);

        // Lookups the factory makes while compiling the schema, such as for imported or included
        // documents, go through an LSResourceResolverImpl built over the same ResourceResolver.
        LSResourceResolverImpl resolver = new LSResourceResolverImpl(schemaResolver);
        fac.setResourceResolver(resolver);
        try {
            // These feature and property names are specific to the underlying parser. If one is
            // not recognized, the SAXException is logged and schema compilation goes on, and any
            // setting after the failing call is not applied.
            fac.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", false);
            fac.setProperty("http://sap.com/xml/properties/maxOccursCheckLimit", ValidationHandler.maxValueOfMaxOccurs);
            fac.setProperty("http://sap.com/xml/properties/minOccursCheckLimit", ValidationHandler.maxValueOfMinOccurs);
        } catch (SAXException e) {
            String error = "Failed to set maximum value for maxOccurs to 5000";
            LOG.error(error);
        }
        try {
            // Retrieving and parsing XSD (corresponding to the passed to the
            // method XML document) from the resolver's repository.
            try {

                // The no-argument resolveResource yields the XSD for this validator's payload,
                // which is compiled from that stream in one step.
                InputStream schemaSource = schemaResolver.resolveResource();
                schema = fac.newSchema(new StreamSource(schemaSource));
            } catch (SchemaNotFoundException e) {
                // A missing schema is a resource problem, not a payload error, so it surfaces as
                // ResourceException.
                throw new ResourceException(e);
            } catch (ResourceException e) {
                throw e;
            } catch (SAXException e) {
                // Schema compilation errors become XMLValidationException, keeping only the parser
                // message.
                throw new XMLValidationException(e.getMessage());
            } catch (TunnelingException e) {
                // If the wrapped cause is one of the two declared exception types, it is rethrown
                // with its own type; any other cause is reported with the wrapper's message.
                Throwable cause = e.getCause();
                if (cause instanceof XMLValidationException) {
                    throw (XMLValidationException) cause;
                } else if (cause instanceof ResourceException) {
                    throw (ResourceException) cause;
                } else {
                    throw new XMLValidationException(e.getMessage());
                }
            } catch (RuntimeException rex) {
                // Unchecked failures from the resolver or factory become ResourceException; only
                // the message survives, not the original exception or its stack trace.
                throw new ResourceException(new Exception(rex.getMessage()));
            }

            // Guards the newValidator call below; a null schema is reported as a validation
            // failure.
            if (schema == null) {
                LOG.path("Unknown error while validating the XML document.");
                throw new XMLValidationException("Unknown error while validating the XML document.");
            } else {
                try {
                    // Performing validation of the payload against the XSD.
                    // --------------------
                    Validator validator = schema.newValidator();

                    // Replaces any DTD referenced by the payload with a dummy declaration
                    LSResourceResolver lsresolver = new LSResourceResolver() {
                        // Every lookup, whatever its type, public id or system id, is answered
                        // with the same one-line element declaration instead of the referenced
                        // content.
                        public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {

                            LSInputImpl in = new LSInputImpl();
                            LOG.debug("Bypassing the DTD reference defined in the DOCTYPE element of " + systemId + " in the payload ");
                            in.setByteStream(new ByteArrayInputStream("<!ELEMENT dummy (#PCDATA)>".getBytes()));
                            return in;
                        }
                    };

                    validator.setResourceResolver(lsresolver);
                    // If the validator rejects the feature, validation still proceeds; the failure
                    // is only logged at debug level.
                    try {
                        // Limits entity expansion of DTDs declared in the payload
                        validator.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                    } catch (SAXException e) {
                        LOG.debug("Secure processing not supported by the validator " + e.getMessage());
                    }
                    validator.setErrorHandler(errorHandler);
                    // Errors the handler records without throwing are checked only after this call
                    // returns; any exception thrown here is mapped by the catch clauses below.
                    validator.validate(new StreamSource(source));
                    if (errorHandler.hasErrorsOccured()) {
                        // The message joins root name, namespace and the handler's collected
                        // details. For example, root Order in namespace urn:a gives "XML
                        // Validation for payload with root element name Order , target namespace
                        // urn:a Failed!" followed by the details.
                        String error = "XML Validation for payload with root element name " + rootElementName + " , target namespace " + rootNamespaceURI + " Failed!" + errorHandler.getErrorInformation();
                        LOG.error(error);
                        throw new XMLValidationException(error);
                    } else {
                        LOG.info("XML Validation for payload with root element name " + rootElementName + " , target namespace " + rootNamespaceURI + " succesful!");
                    }
                } catch (SAXParseException e) {
                    LOG.debug("SAX Parser Exception during validation " + e.getMessage());
                    throw new XMLValidationException(e.getMessage() + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber());
                } catch (IOException e) {
                    LOG.debug("Internal Exception during validation " + e.getMessage());
                    // Read failures on the payload stream are reported as validation failures, not
                    // as resource errors.
                    throw new XMLValidationException(e.getMessage());
                } catch (SAXException e) {
                    LOG.debug("SAX Exception during validation " + e.getMessage());
                    throw new XMLValidationException(e.getMessage());
                } catch (RuntimeException rex) {
                    // As with schema loading, unchecked exceptions become ResourceException
                    // carrying only the message.
                    throw new ResourceException(new Exception(rex.getMessage()));
                }
            }
        } finally {
            // Runs both on success and when an exception is thrown, so every enter entry gets a
            // matching leave entry.
            LOG.path("Leave method: " + SIGNATURE);
        }
    }

    /**
     * Extracts the elements with the given root element name from the payload
     * and validates the last one found.
     * 
     * @param source
     *            The instance payload or the InputStream object
     * @param rootNameXMLInstance
     *            - Root element name of the instance XML.
     * @param rootNSXMLInstance
     *            Namespace of the root element.
     * @throws XMLValidationException
     *             Exception thrown in case the payload cannot be parsed or
     *             fails validation.
     */
    @SuppressWarnings("unused")
    public void validate(InputStream source, String rootNameXMLInstance, String rootNSXMLInstance, Messenger messenger) throws XMLValidationException, ResourceException {

        final String SIGNATURE = "validate ( InputStream, rootNameXMLInstance, rootNSXMLInstance)";
        LOG.path("Enter method: " + SIGNATURE);
        ByteArrayInputStream byteInputStream = null;
        try {
            // Both settings are made before the builder is created; without namespace awareness,
            // getElementsByTagNameNS would not match elements by namespace URI.
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            docBuilderFactory.setNamespaceAware(true);
            // Parsing the passed to the method payload
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // External entities of the payload are resolved to empty content
            docBuilder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // The whole payload is parsed into memory before any element is extracted.
            Document doc = docBuilder.parse(new InputSource(source));
            NodeList nlist = null;
            // Note that a non-empty namespace leads to the namespace-aware lookup, and an empty
            // or null namespace leads to the lookup by plain tag name.
            if (rootNSXMLInstance != null && !rootNSXMLInstance.equalsIgnoreCase("")) {
                nlist = doc.getElementsByTagNameNS(rootNSXMLInstance, rootNameXMLInstance);
            } else {
                nlist = doc.getElementsByTagName(rootNameXMLInstance);
            }
            if (nlist != null) {
                // Matches come in document order and each pass replaces byteInputStream, so only
                // the last is kept: with three matching Order elements, the third one's serialized
                // subtree is the one validated.
                for (int i = 0; i < nlist.getLength(); i++) {
                    Node node = nlist.item(i);
                    NodeWriter nWrite = new NodeWriter();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    nWrite.setOutput(outStream, null);
                    nWrite.write(node);
                    // The match is serialized on its own, so it is validated as a standalone
                    // document rooted at that element.
                    byteInputStream = new ByteArrayInputStream(outStream.toByteArray());
                }
            }

        } catch (SAXException e) {
            LOG.debug("SAX Exception during validation " + e.getMessage());
            // Parse errors count as payload failures, while IO failures on the stream below are
            // resource errors.
            throw new XMLValidationException(e.getMessage());
        } catch (IOException e) {
            LOG.debug("IO Exception during validation " + e.getMessage());
            throw new ResourceException(e);
        } catch (DOMException e) {
            LOG.debug("DOMException during validation " + e.getMessage());
            throw new XMLValidationException(e.getMessage());
        } catch (ParserConfigurationException e) {
            LOG.debug("DOMException during validation " + e.getMessage());
        } finally {
            // This finally block runs before the call below, so the leave entry is logged before
            // the extracted element is validated.
            LOG.exiting("Leave method: " + SIGNATURE);
        }
        // The extracted bytes go through the two-argument validate with the same messenger and are
        // checked against the schema from schemaResolver.
        validate(byteInputStream,messenger);
    }

    /**
     * Root name and namespace are set once by the constructor and appear only in log and error
     * messages.
     */
    private String rootNamespaceURI = null;
    private String rootElementName = null;
    /**
     * Supplies the XSD on each validateUsingValidator call and backs the LSResourceResolverImpl
     * used during schema compilation.
     */
    private ResourceResolver schemaResolver = null;

    /**
     * Schema language URI passed to SchemaFactory.newInstance; it is the same string as
     * XSD_NAMESPACE_2001 in IXsdConstants.
     */
    static final String schemaLanguage = "http://www.w3.org/2001/XMLSchema";

    static final String propJavaVersion = "java.version";
    static final double javaVerSupFrom = 1.5;

    /** Version information of this class. */
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW730EXT_05_REL/src/_utilxi_core_library_module/libm/api/com/sap/aii/utilxi/xmlvalidation/impl/XMLSyntaxValidatorImpl.java#1 $";
}
