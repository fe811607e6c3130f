/*
 * Converts mapping parameter metadata to and from XML, along with a few related pieces: blobs,
 * split-merge multiplicity, containers and references tagged with a link role. Each parameter
 * carries a position, a minimum and a maximum occurrence, and parameters come as source and target
 * arrays. Writers append tags to a caller's XMLStream. Readers walk an XDOM tree, usually obtained
 * from a blob through transformBlob2XElement. The parameter round trip writes with
 * addParameters/addParameter under a Parameters root in the mapattr namespace and reads back
 * through getParameters/getParameter. Container and reference handling is delegated to
 * ContainerSerializationService and to the serializer picked by release id. All methods are
 * static, and the only shared state is the logger and the constant tag names.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.bom.mapping.SplitMergeAttributes;
import com.sap.aii.ib.bom.mapping.SplitMergeAttributes.Parameter;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;

/**
 * @exclude
 * This class is a Util class for handling (de)serialization of mapping specific attributes ({@link Mapping})
 *
 * Serialization schema for mapping/method attributes:
 *  <Parameters>
 *    <SourceParameters>
 *      <Parameter>
 *        <Position>0</Position>
 *        <Minoccurs>0</Minoccurs>
 *        <Maxoccurs>2</Maxoccurs>
 *      </Parameter>
 *      <Parameter>
 *        <Position>1</Position>
 *        <Minoccurs>1</Minoccurs>
 *        <Maxoccurs>3</Maxoccurs>
 *      </Parameter>
 *    </SourceParameters>
 *    <TargetParameters>
 *      <Parameter>
 *        <Position>0</Position>
 *        <Minoccurs>1</Minoccurs>
 *        <Maxoccurs>3</Maxoccurs>
 *      </Parameter>
 *      <Parameter>
 *        <Position>1</Position>
 *        <Minoccurs>0</Minoccurs>
 *        <Maxoccurs>unbounded</Maxoccurs>
 *      </Parameter>
 *    </TargetParameters>
 *  </Parameters>
 */
public abstract class SerializationUtil {

    /**
     * Used for the debug traces of the container and reference methods, and for the error entry
     * written when container deserialization fails.
     */
    private static final Logger log = Logger.getLogger(SerializationUtil.class);

    /**
     * The readers find elements by these exact names plus namespace, so renaming a tag stops
     * earlier-written XML from being found.
     */
    private static final String TAG_PARAMETERS = "Parameters";
    private static final String TAG_SOURCEPARAMETERS = "SourceParameters";
    private static final String TAG_TARGETPARAMETERS = "TargetParameters";
    private static final String TAG_PARAMETER = "Parameter";
    private static final String TAG_MULTIPLICITY = "Multiplicity";
    private static final String TAG_MAP_XIREFERENCE = "MapXiReference";
    private static final String ATTRIBUTE_ROLE = "Role";
    /**
     * Namespace and prefix for the standalone parameter blobs; the readers match on the namespace
     * only, not on the prefix.
     */
    private final static String SERIALIZE_NAMESPACE = "urn:sap-com:xi:mapattr";
    private final static String SERIALIZE_PREFIX = "at";
    private static final String ENCODING = "UTF-8";

    /**
     * Always writes the containerTag element. When bytes is non-null, they are wrapped in a blob
     * with content type containerContent and appended inside it. Null bytes leave an empty
     * element, which getBlobFor reads back as null.
     */
    public static void addBlob( XMLStream xmlStream, byte[] bytes, String containerTag, String containerContent,
            String prefix, String namespace ) throws XMLException, SerializationException {
        xmlStream.openTag(prefix, namespace, containerTag);

        if (bytes != null) {
            AIIBlob blob = BlobServices.getBlobFromArray(bytes, containerContent);

            try {
                // The checked ResourceException is rethrown as a SerializationException without a
                // message of its own.
                SerializationServiceProvider.getXI71Serializer().appendBlob(namespace, xmlStream, blob, true);
            } catch (ResourceException ex) {
                throw new SerializationException(null, ex);
            }
        }

        xmlStream.closeTag();
    }

    /**
     * Only contentTags[0] is searched: first for the tag child, then for its "blob" child. The
     * result is null when no blob child exists, for example after addBlob was given null bytes.
     */
    public static byte[] getBlobBytesFor( XElement[] contentTags, String tag, String namespace )
            throws SerializationException, ResourceException {
        XElement dummyElement = XDOMHelper.findSubElement(contentTags[0], tag, namespace);
        XElement el = XDOMHelper.findSubElement(dummyElement, "blob", namespace);

        byte[] result;

        if (el != null) {
            AIIBlob blob = SerializationServiceProvider.getXI71Serializer().createBlob(el);
            result = BlobServices.getByteArray(blob);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Same shape as the byte-array variant, but appends a ready blob; a null blob leaves the
     * element empty.
     */
    public static void addBlob( XMLStream xmlStream, AIIBlob blob, String tag, String prefix, String namespace )
            throws XMLException, SerializationException {
        xmlStream.openTag(prefix, namespace, tag);

        if (blob != null) {
            {
                try {
                    SerializationServiceProvider.getXI71Serializer().appendBlob(namespace, xmlStream, blob, true);
                } catch (ResourceException ex) {
                    throw new SerializationException(null, ex);
                }
            }
        }

        xmlStream.closeTag();
    }

    /**
     * Returns null in two cases: when the tag element is missing, or when it holds no "blob"
     * child. An element written with a null blob therefore reads back as null.
     */
    public static AIIBlob getBlobFor( XElement[] contentTags, String tag, String namespace )
            throws SerializationException, ResourceException {
        XElement dummyElement = XDOMHelper.findSubElement(contentTags[0], tag, namespace);

        if (dummyElement == null)
            return null;

        XElement el = XDOMHelper.findSubElement(dummyElement, "blob", namespace);

        if (el != null) {
            return SerializationServiceProvider.getXI71Serializer().createBlob(el);
        }
        return null;
    }

    /**
     * deserialize the properties and
     * set the property-values to the corresponding elements of the mapping
     * @param map the mapping
     * @param blob the blob of a mapping
     * @throws SerializationException
     */
    public static void deserializeMappingProperties( Mapping map, AIIBlob blob ) throws SerializationException {

        // InvalidArgumentException is unchecked here (this method does not declare it), so a null
        // map fails at once.
        if (map == null)
            throw new InvalidArgumentException("map", "null");

        // A null blob, or one that yields no root element, leaves the map's parameters as they
        // were.
        if (blob == null)
            return;

        XElement elementParameters = transformBlob2XElement(blob);

        if (elementParameters == null)
            return;

        // getParameters returns null for a missing section or one with no Parameter children. An
        // empty section written by addParameters therefore sets null on the map, not an empty
        // array.
        Parameter[] sourceParameters = SerializationUtil.getParameters(new XElement[] { elementParameters },
                TAG_SOURCEPARAMETERS, SERIALIZE_NAMESPACE); //set the parameters
        map.setSourceParameters(sourceParameters);

        Parameter[] targetParameters = SerializationUtil.getParameters(new XElement[] { elementParameters },
                TAG_TARGETPARAMETERS, SERIALIZE_NAMESPACE);
        map.setTargetParameters(targetParameters);

    }

    /**
     *
     * @param blob
     * @return This method generates an array that contains two collections of parameters:
     * Parameter[0] contains the source parameters, parameter[1] contains the target parameters.
     * @throws SerializationException
     */
    public static Parameter[][] getSourceAndTargetParameters( AIIBlob blob ) throws SerializationException {
        // The array always has two slots. Both stay null for a null blob, and each stays null on
        // its own when its section is absent or empty.
        final Parameter[][] result = new Parameter[2][];
        if (blob == null) {
            return result;
        }
        final XElement elementParameters = transformBlob2XElement(blob);
        if (elementParameters == null) {
            return result;
        }
        final Parameter[] sourceParameters = SerializationUtil.getParameters(new XElement[] { elementParameters },
                TAG_SOURCEPARAMETERS, SERIALIZE_NAMESPACE); //set the parameters
        final Parameter[] targetParameters = SerializationUtil.getParameters(new XElement[] { elementParameters },
                TAG_TARGETPARAMETERS, SERIALIZE_NAMESPACE);
        result[0] = sourceParameters;
        result[1] = targetParameters;
        return result;
    }

    /**
     * serialize the attributes and return a blob containing this mapping properties information
     * @param map mapping
     * @return AIIBlob containing all serialized attributes of {@link Mapping}
     * @throws SerializationException, InvalidArgumentException
     */
    public static AIIBlob serializeMappingProperties( Mapping map ) throws SerializationException {
        if (map == null)
            throw new InvalidArgumentException("props", "null");
        AIIBlob result = null;
        try {
            // Output looks like
            // <at:Parameters><SourceParameters>…</SourceParameters><TargetParameters>…</TargetParameters></at:Parameters>,
            // encoded as UTF-8.
            final XMLMemoryStream xmlStream = new XMLMemoryStream(0, ENCODING);
            // The root is opened here, so the helper is called with withParametersTag false;
            // passing true would nest a second Parameters element.
            xmlStream.openTag(SERIALIZE_PREFIX, SERIALIZE_NAMESPACE, TAG_PARAMETERS);

            serializeSourceAndTargetParams(map, xmlStream, false);

            xmlStream.closeTag();
            // The root tag must already be closed before toXML turns the stream into a blob.
            result = xmlStream.toXML().getBlob();
        } catch (XMLException e) {
            // Both failure kinds are wrapped with the same "serialization failed" message for
            // "parameters".
            throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED("parameters"), e);
        } catch (UnsupportedEncodingException e) {
            throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED("parameters"), e);
        }
        return result;
    }

    /**
     *
     * @param splitMergeAtts
     * @return A blob holding the serialized source and target parameters of the given attributes.
     * @throws SerializationException
     */
    public static AIIBlob serializeSourceAndTargetParams( SplitMergeAttributes splitMergeAtts )
            throws SerializationException {
        // Because the helper opens the Parameters root itself (true), this blob has the same shape
        // as serializeMappingProperties output. getSourceAndTargetParameters and
        // deserializeMappingProperties can read either one.
        if (splitMergeAtts == null) {
            throw new InvalidArgumentException("splitMergeAtts", "null");
        }

        AIIBlob result = null;
        try {
            final XMLMemoryStream xmlStream = new XMLMemoryStream(0, ENCODING);
            serializeSourceAndTargetParams(splitMergeAtts, xmlStream, true);
            result = xmlStream.toXML().getBlob();
        } catch (XMLException e) {
            throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED("parameters"), e);
        } catch (UnsupportedEncodingException e) {
            throw new SerializationException(SerializationException.createMsg_SERIALIZATION_FAILED("parameters"), e);
        }
        return result;
    }

    /**
     * Always writes both the SourceParameters and TargetParameters sections. A null array still
     * produces an empty section, because addParameters opens the container unconditionally. The
     * asserts only run when assertions are enabled.
     */
    private static void serializeSourceAndTargetParams( SplitMergeAttributes splitMergeAtts, XMLStream xmlStream,
            boolean withParametersTag ) throws XMLException {
        assert (splitMergeAtts != null);
        assert (xmlStream != null);

        final Parameter[] sourceParameters = splitMergeAtts.getSourceParameters(); //get the parameters
        final Parameter[] targetParameters = splitMergeAtts.getTargetParameters();
        // Opening and closing are guarded by the same flag, so the Parameters tag is either fully
        // written or left out.
        if (withParametersTag) {
            xmlStream.openTag(SERIALIZE_PREFIX, SERIALIZE_NAMESPACE, TAG_PARAMETERS);
        }

        SerializationUtil.addParameters(xmlStream, sourceParameters, TAG_SOURCEPARAMETERS, SERIALIZE_NAMESPACE,
                SERIALIZE_PREFIX);

        SerializationUtil.addParameters(xmlStream, targetParameters, TAG_TARGETPARAMETERS, SERIALIZE_NAMESPACE,
                SERIALIZE_PREFIX);

        if (withParametersTag) {
            xmlStream.closeTag();
        }
    }

    /**
     * read an array of {@Parameter} from an XML document
     * @param contentTags the XML element containing the parameters
     * @param tag the tag identifying the collection of parameters
     * @param namespace namespace of the serialization
     * @return Parameter[] array of {@Parameter}
     * @throws SerializationException, InvalidArgumentException
     */
    private static Parameter[] getParameters( XElement[] contentTags, String tag, String namespace )
            throws SerializationException {
        // Only contentTags[0] is searched. The returned array keeps the document order of the
        // Parameter elements, and its length equals their count.
        XElement elementParameters = XDOMHelper.findSubElement(contentTags[0], tag, namespace);

        if (elementParameters == null)
            return null;

        XElement[] sourceParametersArray = XDOMHelper.selectSubElements(elementParameters, TAG_PARAMETER, namespace);

        if (sourceParametersArray == null || sourceParametersArray.length < 1)
            return null;

        Parameter[] parameters = new Parameter[sourceParametersArray.length];

        for (int i = 0; i < sourceParametersArray.length; i++) {
            parameters[i] = getParameter(sourceParametersArray[i], namespace);
        }

        return parameters;
    }

    /**
     * read a "Parameter" entry
     *
     */
    private static Parameter getParameter( XElement parameterXElement, String namespace ) {

        // Position, Minoccurs and Maxoccurs must all be present. findSubElement gives null for a
        // missing element (as the null checks elsewhere show), and getText on that throws
        // NullPointerException. A non-numeric Position throws NumberFormatException.
        if (parameterXElement == null)
            return null;

        Parameter parameter = new Parameter();

        String posString = XDOMHelper.findSubElement(parameterXElement, "Position", namespace).getText();

        // With no Position text, the Parameter keeps whatever position its no-argument constructor
        // set.
        if (posString != null) {
            int pos = Integer.parseInt(posString);
            parameter.setPosition(pos);
        }

        // Texts are taken as-is with no defaulting. The "0" and "unbounded" fallbacks are applied
        // only when writing, in addParameter.
        parameter.setMinoccurs(XDOMHelper.findSubElement(parameterXElement, "Minoccurs", namespace).getText()); //optional is default
        parameter.setMaxoccurs(XDOMHelper.findSubElement(parameterXElement, "Maxoccurs", namespace).getText()); //unbounded is default

        return parameter;
    }

    /**
     * writes an array of {@Parameter} to an XMLStream
     * @param xmlStream XMLStream to write to
     * @param parameters array of {@Parameter}
     * @param containerTag the tag identifying the container of this collection
     * @param namespace namespace of the serialization
     * @param prefix
     */
    public static void addParameters( XMLStream xmlStream, Parameter[] parameters, String containerTag,
            String namespace, String prefix ) throws XMLException {

        // The container element is written even for a null or empty array. getParameters later
        // reads such an empty container back as null.
        xmlStream.openTag(prefix, namespace, containerTag);

        if (parameters != null && parameters.length > 0) {

            // Null entries are skipped by addParameter, so fewer Parameter elements can be written
            // than the array holds. Positions are written from each parameter, not from the array
            // index.
            for (int i = 0; i < parameters.length; i++) {
                addParameter(xmlStream, parameters[i], namespace, prefix);
            }

        }

        xmlStream.closeTag();

    }

    /**
     * writes one {@Parameter} to an XMLStream
     * @param xmlStream the xml stream to write to
     * @param parameter single {@Parameter}
     * @param namespace namespace of the serialization
     * @param prefix
     */
    private static void addParameter( XMLStream xmlStream, Parameter parameter, String namespace, String prefix )
            throws XMLException {

        // A null parameter produces no output at all.
        if (parameter == null)
            return;

        xmlStream.openTag(prefix, namespace, TAG_PARAMETER);

        // Position is always written, because it is an int.
        xmlStream.addTextTag(namespace, "Position", Integer.toString(parameter.getPosition()));

        String minoccurs = null;
        minoccurs = parameter.getMinoccurs();
        // A null Minoccurs is written as "0" and a null Maxoccurs as "unbounded". For example,
        // position 2 with min null and max "3" writes Position 2, Minoccurs 0, Maxoccurs 3. A
        // later read returns these explicit strings, not null.
        if (minoccurs == null)
            minoccurs = "0";
        xmlStream.addTextTag(namespace, "Minoccurs", minoccurs);

        String maxoccurs = null;
        maxoccurs = parameter.getMaxoccurs();
        if (maxoccurs == null)
            maxoccurs = "unbounded";
        xmlStream.addTextTag(namespace, "Maxoccurs", maxoccurs);

        xmlStream.closeTag();

    }

    /**
     * serializes split merge attributes into the provided XML stream
     * @param method split merge attributes
     * @param xmlStream
     * @param modus not evaluated
     * @param namespace
     * @param prefix
     */
    static void serializeSplitMergeAttributes( SplitMergeAttributes method, XMLStream xmlStream, String modus,
            String namespace, String prefix ) throws SerializationException, XMLException {

        // A null method writes nothing, not even the Multiplicity tag.
        if (method == null)
            return;

        xmlStream.addTextTag(namespace, TAG_MULTIPLICITY, method.getMultiplicity());

        Parameter[] parameters = null;

        parameters = method.getSourceParameters();

        // Unlike the mapping path, a null array leaves its section out entirely. A missing section
        // also reads back as null, so null survives the round trip.
        if (parameters != null)
            addParameters(xmlStream, parameters, TAG_SOURCEPARAMETERS, namespace, prefix);

        parameters = method.getTargetParameters();

        if (parameters != null)
            addParameters(xmlStream, parameters, TAG_TARGETPARAMETERS, namespace, prefix);
    }

    /**
     * deserializes split merge attributes from the provided XElements into method
     * @param method Split Merge Method
     * @param elements
     * @param modus not evaluated
     * @param namespace
     */
    static void deserializeSplitMergeAttributes( SplitMergeAttributes method, XElement[] elements, String modus,
            String namespace ) throws SerializationException, XMLException {

        XElement el;

        // Only elements[0] is searched, and method must be non-null. A missing Multiplicity leaves
        // the method's current multiplicity unchanged.
        el = XDOMHelper.findSubElement(elements[0], TAG_MULTIPLICITY, namespace);

        if (el != null) {
            String multi = el.getText();
            method.setMultiplicity(multi);
        }

        // The source and target arrays are always overwritten. They become null when their section
        // is absent or empty, unlike Multiplicity, which is kept.
        method.setSourceParameters(getParameters(elements, TAG_SOURCEPARAMETERS, namespace));
        method.setTargetParameters(getParameters(elements, TAG_TARGETPARAMETERS, namespace));

    }

    /**
     * used to transform attributes-blob to interpretable format for serialization and deserialization
     * @param blob serialized props
     * @return element of a deserialized mapping attributes holding information about {@link Parameter}
     * @throws SerializationException, InvalidArgumentException, XDOMException
     */
    public static XElement transformBlob2XElement( AIIBlob blob ) throws SerializationException {
        // Returns the root element of the XML held in the blob, or null for a null blob. Parse and
        // resource failures, including the unchecked InvalidArgumentException, all become a
        // SerializationException carrying the deserialization-failed message.
        XElement element = null;
        if (blob == null)
            return null;
        try {
            XML xml = XMLServices.getXML(blob);
            element = XMLServices.getXDOM(xml);
        } catch (XDOMException e) {
            throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), e);
        } catch (InvalidArgumentException e) {
            throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), e);
        } catch (ResourceException e) {
            throw new SerializationException(SerializationException.createMsg_DESERIALIZATION_FAILED(), e);
        }
        return element;
    }

    /**
     *
     * @return The parameter information for an XI 2.0 xi object.
     */
    public static Parameter[] createParameterInfoForXi20Object() {
        // A new one-element array is built on every call, so callers may change it without
        // affecting later calls.
        Parameter parameter = new Parameter(1, "1", "1");
        return new Parameter[] { parameter };
    }

    /**
     * @exclude
     * @throws SerializationException
     * @throws XMLException
     * This method uses the ContainerSerializationService to serialize
     * a container
     */
    public static void serializeContainer( Container container, XiObject ob, XMLStream xmlStream,
            SerializationOptions serializationOptions, String prefix, String namespace )
            throws SerializationException, XMLException {
        log.debug("serializeContainer called.");
        // The argument checks run before the container check. The stream, prefix, options and
        // namespace must be non-null even when there is no container to write.
        if (xmlStream == null)
            throw new InvalidArgumentException("xmlStream", "null");
        if (prefix == null)
            throw new InvalidArgumentException("prefix", "null");
        if (serializationOptions == null)
            throw new InvalidArgumentException("serializationOptions", "null");
        if (namespace == null)
            throw new InvalidArgumentException("namespace", "null");
        // A null container writes nothing to the stream; it is only logged.
        if (container == null) {
            log.debug("No container to be serialized. ");
        } else {
            // The link role registry for ob is passed through to the container service.
            ContainerSerializationService.serializeContainer(container, xmlStream,
                    serializationOptions, LinkRoleRegistry.getRegistry(ob));
        }
        log.debug("serializeContainer finished.");
    }

    /**
     * @exclude
     * @throws SerializationException
     * This method uses the ContainerSerializationService to deserialize
     * a container
     */
    public static Container deserializeContainer( XElement element, XiObject ob, SerializationOptions serializationOptions )
            throws SerializationException {
        log.debug("deserializeContainer called.");
        if (element == null)
            throw new InvalidArgumentException("element", "null");
        if (ob == null)
            throw new InvalidArgumentException("ob", "null");
        if (serializationOptions == null)
            throw new InvalidArgumentException("serializationOptions", "null");

        // The "container" child is looked up without a namespace and passed to the service as
        // found, even if it is null.
        XElement containerElement = XDOMHelper.findSubElement(element, "container");
        Container container = new Container();
        try {
            container = ContainerSerializationService.deserializeContainer(containerElement, serializationOptions,
                    LinkRoleRegistry.getRegistry(ob));
        } catch (SerializationException se) {
            // The failure is logged with the exception's localized message, then the same
            // exception is rethrown so callers still receive it.
            log.log(Level.ERROR, (Category) null, "IBF.corelib.003761",
                    "Error when de-serializing container object {0}", (Throwable) null,
                    new Object[] { se.getLocalizedMessage() });
            throw se;
        }
        log.debug("deserializeContainer finished.");
        return container;
    }

    /**
     * Reads the references stored with their link roles below xElement and sets them as links of ob.
     * @param xElement
     * @param options
     * @param namespace
     * @param ob
     * @throws SerializationException
     */
    public static void deserializeReferencesWithRoles( XElement xElement, SerializationOptions options,
            String namespace, XiObject ob ) throws SerializationException {
        log.debug("deserializeReferencesWithRoles called.");
        if (xElement == null) {
            throw new NullPointerException("xElement is null.");
        }
        if (options == null) {
            throw new NullPointerException("options is null.");
        }
        if (namespace == null) {
            throw new NullPointerException("namespace is null.");
        }
        if (ob == null) {
            throw new NullPointerException("ob is null.");
        }
        // Each MapXiReference child is read in document order. Its Role attribute names the link
        // role, and its first child element is the reference, parsed by the serializer for
        // options' release id.
        XElement[] refElements = XDOMHelper.selectSubElements(xElement, TAG_MAP_XIREFERENCE, namespace);
        for (int i = 0; i < refElements.length; ++i) {
            final XElement el = refElements[i];
            final String role = el.getAttributeValue(ATTRIBUTE_ROLE);
            final XElement refEl = (XElement) el.getSubElements().next();
            // Entries whose first child comes back null are skipped and set no link.
            if (refEl != null) {
                final XiReference ref = SerializationServiceProvider.getSerializer(options.getReleaseId())
                        .createXiReference(refEl);
                log.debug("reference " + ref.toLogString() + " with role " + role + " deserialized.");
                // The role string is turned back into an ILinkRole, and the reference is stored on
                // ob under that role.
                ob.setLink(ILinkRole.Factory.getInstance(role), ref);
            }
        }
        log.debug("deserializeReferencesWithRoles finished.");
    }

    /**
     * Writes every link of ob together with its link role to the XML stream.
     * @param ob
     * @param xmlStream
     * @param options
     * @param namespace
     * @throws XMLException
     * @throws SerializationException
     */
    public static void serializeReferencesWithRoles( XiObject ob, XMLStream xmlStream, SerializationOptions options,
            String namespace ) throws XMLException, SerializationException {
        log.debug("serializeReferencesWithRoles called.");
        if (ob == null) {
            throw new NullPointerException("ob is null.");
        }
        if (xmlStream == null) {
            throw new NullPointerException("xmlStream is null.");
        }
        if (options == null) {
            throw new NullPointerException("options is null.");
        }
        if (namespace == null) {
            throw new NullPointerException("namespace is null.");
        }

        // Writes one MapXiReference per entry of getLinkRoles, in that order. Each carries a Role
        // attribute and the reference appended by the release-specific serializer. This is the
        // structure deserializeReferencesWithRoles reads.
        ILinkRole[] roles = ob.getLinkRoles();
        final int max = roles.length;
        for (int i = 0; i < max; i++) {
            final ILinkRole linkRole = roles[i];
            final XiReference ref = ob.getLink(linkRole);
            // Unlike the other writers, this tag is opened with namespace and name only, with no
            // prefix, and closed by name.
            xmlStream.openTag(namespace, TAG_MAP_XIREFERENCE);
            final String role = linkRole.getRole();
            log.debug("Reference " + ref.toLogString() + " with role " + role + "found.");
            xmlStream.addAttr(ATTRIBUTE_ROLE, role);
            SerializationServiceProvider.getSerializer(options.getReleaseId()).appendXiReference(namespace, xmlStream,
                    ref);
            xmlStream.closeTag(namespace, TAG_MAP_XIREFERENCE);
        }
        log.debug("serializeReferencesWithRoles finished.");
    }

}
