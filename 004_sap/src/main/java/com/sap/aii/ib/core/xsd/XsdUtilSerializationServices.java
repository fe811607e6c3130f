/*
 * Converts XSD-related objects to and from XML, and one settings object to and from a compact
 * string. The XML covers global schema keys, schema containers keyed by location, key-with-schemas
 * bundles, reference arrays, direction arrays, and schema result containers with their operation
 * message infos. Writers push tags into an XMLStream, and readers take an XElement and select its
 * children by the same tag constants, so the tag names and nesting used here are the contract for
 * both directions. Composite writers nest the simpler ones: a result container writes a key set,
 * which writes key entries and then a schema container. Generation control settings are flattened
 * into '$'-terminated parts of '#'-separated fields, and each part is found again by its name.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.hmi.core.gdi2.IbGdiForPrimitives;
import com.sap.aii.ib.core.xsd.sif.OperationMessageInfo;
import com.sap.aii.ib.core.xsd.sif.SchemaResultContainer;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

//CSOFF: ClassFanOutComplexity

public class XsdUtilSerializationServices {

    /**
     * Reports schemas that fail to serialize or to parse.
     */
    private final static Logger log = Logger.getLogger(XsdUtilSerializationServices.class.getName());

    /**
     * Namespace passed with every tag written and every child looked up here, so writer and reader
     * change together when it changes.
     */
    private final static String NSP = "";

    /**
     * Element for one global key, whose name, namespace and category travel as attributes.
     */
    private final static String TAG_XSD_KEY = "xsdKey";

    private final static String ATTR_NAME = "name";

    private final static String ATTR_NAMESPACE = "namespace";

    private final static String ATTR_CATEGORY = "category";

    /**
     * Wraps the schema elements of one container; each schema element has a location attribute and
     * the schema document as its content.
     */
    private final static String TAG_SCHEMA_CONTAINER = "schemaContainer";

    private final static String TAG_SCHEMA = "schema";

    private final static String ATTR_LOCATION = "location";

    /**
     * Outer element of a single key bundled with its schema container.
     */
    private final static String TAG_KEY_CONTAINER = "keyContainer";

    /**
     * Outer element of a key set: a keyMap of entries, then a schema container.
     */
    private final static String TAG_KEYSET_CONTAINER = "keySetContainer";

    private final static String TAG_KEY_MAP = "keyMap";

    /**
     * Entry element reused inside keyMap and inside schemaOutput maps; each entry holds a ref
     * followed by the mapped value.
     */
    private final static String TAG_KEY_MAP_ENTRY = "entry";

    /**
     * Text element holding one reference encoded by encodeXiRef.
     */
    private final static String TAG_REF = "ref";

    private final static String TAG_REF_SET = "refSet";

    /**
     * Part names of the generation control string; determinePart takes the first occurrence of a
     * name, so each name must occur once in the string.
     */
    private static final String PART_LANGUAGE_SETTINGS = "languageSettings";

    private static final String PART_REDUCED_IDOC_XSD = "reducedXsdForIdocs";

    private static final String PART_WITH_UI_TEXT_INFO = "withUITexts";

    private static final String PART_WITH_ORIG_LANG_INFO = "withOrigLangInfo";

    private static final String PART_WITH_VERSION_INFO = "withVersionInfo";

    private static final String PART_WITH_CORE_TYPE_INFO = "withCoreTypeInfo";

    private static final String PART_WITH_LIFE_CYCLE_INFO = "withLifeCycleInfo";

    /**
     * Root of one schema result container: requestRef, optional sifRef, keySetContainer and an
     * optional operation message list.
     */
    private static final String TAG_SCHEMA_RESULTCONTAINER = "schemaResultContainer";

    /**
     * Wrapper for a map or a set of result containers.
     */
    private static final String TAG_SCHEMA_OUTPUT = "schemaOutput";

    private static final String TAG_SCHEMA_OPERMESSINFOLIST = "operationMessageInfoList";

    private static final String TAG_SCHEMA_OPERMESSINFO = "operationMessageInfo";

    private static final String TAG_SCHEMA_SIFREF = "sifRef";

    private static final String TAG_SCHEMA_OPERREF = "operationRef";

    private static final String TAG_SCHEMA_MESSREF = "messageRef";

    private static final String TAG_SCHEMA_REQREF = "requestRef";

    /**
     * directionSet wraps direction elements, and each direction keeps its value in the type
     * attribute.
     */
    private static final String TAG_SCHEMA_DIRECTION_SET = "directionSet";

    private static final String TAG_SCHEMA_DIRECTION = "direction";

    private static final String ATTR_SCHEMA_DIRECTIONTYPE = "type";

    // CSOFF: Visibility
    private XsdUtilSerializationServices() {
    }

    // CSON: Visibility

    public static void serializeXsdGlobalKey(XsdGlobalKey key, XMLStream xml) throws XMLException {
        // A null key writes nothing, so readers must accept a missing xsdKey element; the bundle
        // and key-map readers treat that as a null key.
        if (key == null) {
            return;
        }
        xml.openTag(NSP, TAG_XSD_KEY);
        xml.addAttr(ATTR_NAME, key.getName());
        xml.addAttr(ATTR_NAMESPACE, key.getTargetNamespace());
        // Category is an int written as text and read back with StringConversion.String2int.
        xml.addAttr(ATTR_CATEGORY, StringConversion.int2String(key.getCategory()));
        xml.closeTag(NSP, TAG_XSD_KEY);
    }

    public static XsdGlobalKey[] deserializeXsdGlobalKeys(XElement element) {
        // Only direct xsdKey children are read, one key per element in document order; with no
        // such children the result is an empty array.
        XElement[] elems = XDOMHelper.selectSubElements(element, TAG_XSD_KEY, NSP);
        XsdGlobalKey[] ret = new XsdGlobalKey[elems.length];
        for (int i = 0; i < elems.length; i++) {
            ret[i] = deserializeXsdGlobalKey(elems[i]);
        }
        return ret;
    }

    private static XsdGlobalKey deserializeXsdGlobalKey(XElement elem) {
        String name = elem.getAttributeValue(ATTR_NAME);
        String namespace = elem.getAttributeValue(ATTR_NAMESPACE);
        // The constructor takes the namespace first and then the name, the reverse of the
        // attribute write order.
        int category = StringConversion.String2int(elem.getAttributeValue(ATTR_CATEGORY));
        return new XsdGlobalKey(namespace, name, category);
    }

    public static void serializeSchemaContainer(SchemaContainer container, XMLStream xml) throws XMLException {
        // A null container writes no element at all, not an empty one.
        if (container == null) {
            return;
        }

        xml.openTag(NSP, TAG_SCHEMA_CONTAINER);
        // One schema element is written per location, in the order the container returns its
        // locations; the body inside may be absent.
        Iterator locations = container.getLocations().iterator();
        while (locations.hasNext()) {
            String location = (String) locations.next();
            XsdSchema schema = container.getSchema(location);
            serializeSchema(schema, location, xml); // throws xml exception
        }
        xml.closeTag(NSP, TAG_SCHEMA_CONTAINER);
    }

    private static void serializeSchema(XsdSchema schema, String location, XMLStream xml) throws XMLException {
        xml.openTag(NSP, TAG_SCHEMA);
        // A null location leaves the attribute out.
        if (location != null) {
            xml.addAttr(ATTR_LOCATION, location);
        }
        // A null schema yields an empty schema element, which deserializeSchemaContainer reads
        // back as the location mapped to null.
        if (schema != null) {
            // dump schema body
            XsdHandler xsdGenerator = new XsdHandler();
            try {
                // The schema is saved to a DOM document, turned into XML text and embedded as
                // markup, so the document root becomes the single child element that the reader
                // parses.
                xml.addXML(XMLServices.getXML(xsdGenerator.saveSchemaToDocument(schema)));
            }
            catch (XsdException e) {
                // Both generation failures are logged and rethrown unchecked, so the only checked
                // exception callers see is XMLException from the stream.
                log.error("IBF.corelib.002402", "Problem in serializing XsdSchema.", e);
                throw new UnexpectedException(e);
            }
            catch (XDOMException e) {
                log.error("IBF.corelib.002402", "Problem in serializing XsdSchema.", e);
                throw new UnexpectedException(e);
            }
        }
        xml.closeTag(NSP, TAG_SCHEMA);
    }

    public static SchemaContainer[] deserializeSchemaContainers(XElement element) {
        // Each schemaContainer child becomes one container, in document order.
        XElement[] elems = XDOMHelper.selectSubElements(element, TAG_SCHEMA_CONTAINER, NSP);
        SchemaContainer[] ret = new SchemaContainer[elems.length];
        for (int i = 0; i < elems.length; i++) {
            ret[i] = deserializeSchemaContainer(elems[i]);
        }
        return ret;
    }

    public static String serializeXsdGenerationControl(XsdGenerationControl control) {
        // For one language L with fallback the result is
        // languageSettings#true#L#$reducedXsdForIdocs#false$withUITexts#true$withOrigLangInfo#false$withVersionInfo#true$withLifeCycleInfo#false$withCoreTypeInfo#false$,
        // with each flag as set in the control.
        StringBuffer lsb = new StringBuffer();
        // Handling of LanguageSettings
        final LanguageSettings lset = control.getLanguageSettings();
        lsb.append(XsdUtilSerializationServices.PART_LANGUAGE_SETTINGS);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lset.useFallback()) + "#");

        // Each language adds its toString text and a '#'; the reader resolves these with
        // Language.getLanguageByInternalCode.
        final Iterator it = lset.getLanguages().iterator();
        while (it.hasNext()) {
            final Language l = (Language) it.next();
            lsb.append(l.toString() + "#");
        }
        // The '$' is required, because determinePart cuts each part at the first '$' after its
        // name.
        lsb.append("$");
        // Handling of redudency for Idoc xsd
        final boolean lreducedXsdForIdocs = control.isIdocXsdreduced();
        lsb.append(XsdUtilSerializationServices.PART_REDUCED_IDOC_XSD);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lreducedXsdForIdocs));
        lsb.append("$");
        // Handling of withUITextInfo
        final boolean lwithUITextInfo = control.shouldUITextsBeCollected();
        lsb.append(XsdUtilSerializationServices.PART_WITH_UI_TEXT_INFO);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lwithUITextInfo));
        lsb.append("$");
        // Handling of withOrigLangInfo
        final boolean lwithOrigLangInfo = control.containsOrigLangInfo();
        lsb.append(XsdUtilSerializationServices.PART_WITH_ORIG_LANG_INFO);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lwithOrigLangInfo));
        lsb.append("$");
        // Handling AddVersionInfo
        final boolean laddVersionInfo = control.addVersionInfo();
        lsb.append(XsdUtilSerializationServices.PART_WITH_VERSION_INFO);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(laddVersionInfo));
        lsb.append("$");
        // Handling withLifeCycle
        final boolean lwithLifeCycleInfo = control.addLifeCycleInfo();
        lsb.append(XsdUtilSerializationServices.PART_WITH_LIFE_CYCLE_INFO);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lwithLifeCycleInfo));
        lsb.append("$");
        // Handling withCore Type info
        final boolean lwithCoreTypeInfo = control.addCoreTypeInfo();
        lsb.append(XsdUtilSerializationServices.PART_WITH_CORE_TYPE_INFO);
        lsb.append("#");
        lsb.append(XsdUtilSerializationServices.encodeBool(lwithCoreTypeInfo));
        lsb.append("$");
        return lsb.toString();

    }

    public static XsdGenerationControl deserializeXsdGenerationControl(String control) {
        // Starts from a default control, so the language settings keep their default when the part
        // lists no language.
        final XsdGenerationControl lretControl = new XsdGenerationControl();
        final String llangSetPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_LANGUAGE_SETTINGS, control);
        // The tokens are the part name, which is skipped, then the fallback flag, then language
        // codes; StringTokenizer ignores the empty field after the last '#'.
        StringTokenizer st = new StringTokenizer(llangSetPart, "#");
        int i = 0;
        final HashSet langs = new HashSet();
        boolean fallBack = false;
        String token;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (i == 0) {
                // skip first element
                i++;
                continue;
            }
            if (i == 1) {
                fallBack = XsdUtilSerializationServices.decodeBool(token);
            }
            else {
                // Repeated codes collapse into one entry of the set.
                langs.add(Language.getLanguageByInternalCode(token));
            }
            i++;
        }
        LanguageSettings res = null;
        // The fallback flag is applied only when exactly one language is listed and is dropped
        // with several. Example: languageSettings#true#L#$ gives single-language settings for L
        // with fallback true.
        if (langs.size() > 1) {
            res = new LanguageSettings(langs);
        }
        else if (langs.size() == 1) {
            res = new LanguageSettings((Language) langs.iterator().next(), fallBack);
        }

        if (res != null) {
            lretControl.setLanguageSettings(res);
        }
        // Get Redency for Idoc-xsds
        final String lredXsdIdocPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_REDUCED_IDOC_XSD, control);
        // Each flag part holds its name and one value, so the last token is the value; for
        // reducedXsdForIdocs#true the loop ends on true. A missing value leaves the name itself as
        // last token, which decodes to false.
        st = new StringTokenizer(lredXsdIdocPart, "#");
        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        lretControl.setReducedIdocXsd(XsdUtilSerializationServices.decodeBool(token));
        // with UI Texts
        final String lwithUITextInfoPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_WITH_UI_TEXT_INFO, control);
        st = new StringTokenizer(lwithUITextInfoPart, "#");
        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        lretControl.withUITexts(XsdUtilSerializationServices.decodeBool(token));
        // with OrigLang Info
        final String lwithOrigLangInfoPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_WITH_ORIG_LANG_INFO, control);
        st = new StringTokenizer(lwithOrigLangInfoPart, "#");
        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        lretControl.withOrigLangInfo(XsdUtilSerializationServices.decodeBool(token));
        // with VersionInfo
        final String laddVersionInfoPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_WITH_VERSION_INFO, control);
        st = new StringTokenizer(laddVersionInfoPart, "#");
        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        // Parts are looked up by name, so their order in the string does not matter to this
        // reader.
        lretControl.withVersionInfo(XsdUtilSerializationServices.decodeBool(token));
        // with LifeCycleInfo
        final String llifeCycleInfoPart = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_WITH_LIFE_CYCLE_INFO, control);
        st = new StringTokenizer(llifeCycleInfoPart, "#");

        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        lretControl.withLifeCycleInfo(XsdUtilSerializationServices.decodeBool(token));
        // with CoreTypeInfo
        final String lwithCoreTypeInfo = XsdUtilSerializationServices.determinePart(
                XsdUtilSerializationServices.PART_WITH_CORE_TYPE_INFO, control);
        st = new StringTokenizer(lwithCoreTypeInfo, "#");

        token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }
        lretControl.withCoreTypeInfo(XsdUtilSerializationServices.decodeBool(token));
        return lretControl;
    }

    private static SchemaContainer deserializeSchemaContainer(XElement element) {
        // Location-to-schema entries are added in document order.
        SchemaContainer ret = new SchemaContainer();
        XElement[] schemas = XDOMHelper.selectSubElements(element, TAG_SCHEMA, NSP);
        for (int i = 0; i < schemas.length; i++) {
            String location = schemas[i].getAttributeValue(ATTR_LOCATION);
            Iterator schs = schemas[i].getSubElements();
            // An empty schema element is the form written for a null schema, so the location is
            // mapped to null.
            if (!schs.hasNext()) {
                ret.addSchema(location, null);
                continue; // no schema
            }
            XElement schema = (XElement) schs.next();
            // A schema element with several children is skipped entirely, and its location is not
            // added.
            if (schs.hasNext()) {
                continue; // just ignore multiple elements
            }

            // parse content as valid xsd
            XsdHandler parser = new XsdHandler();
            try {
                // Content that is not valid XSD only logs a warning and leaves the location out,
                // so the result can hold fewer entries than the input.
                ret.addSchema(location, parser.parseSchema(schema));
            }
            catch (XsdException e) {
                log.warning("Container content is no valid XSD", e);
            }
        }
        return ret;
    }

    public static void serializeXsdGlobalKeyWithSchemas(XsdGlobalKeyWithSchemas schemas, XMLStream xml) throws XMLException {
        // The key goes first and the container second, but the reader finds both by tag, not by
        // position.
        xml.openTag(NSP, TAG_KEY_CONTAINER);
        serializeXsdGlobalKey(schemas.getGlobalKey(), xml);
        serializeSchemaContainer(schemas.getContainer(), xml);
        xml.closeTag(NSP, TAG_KEY_CONTAINER);
    }

    public static XsdGlobalKeyWithSchemas deserializeXsdGlobalKeyWithSchemases(XElement element) {
        // Public entry point for the private reader, which returns null for a bundle with several
        // keys or not exactly one container.
        return XsdUtilSerializationServices.deserializeXsdGlobalKeyWithSchemas(element);
    }

    public static void serializeRefArray(XiReference[] refs, XMLStream xml) throws XMLException {
        // Each reference becomes one ref text element; refs must be non-null, since its length is
        // read.
        xml.openTag(NSP, TAG_REF_SET);
        for (int i = 0; i < refs.length; i++) {
            xml.addTextTag(NSP, TAG_REF, XsdUtilSerializationServices.encodeXiRef(refs[i]));
        }
        xml.closeTag();
    }

    public static XiReference[] deserializeRefArray(XElement refs) {
        // Every child element is decoded from its text whatever its tag name, and their order is
        // kept.
        final Vector lrefList = new Vector();
        final Iterator lrefs = refs.getSubElements();
        XElement lcurrentRef;
        XiReference lcurrentXiRef;
        while (lrefs.hasNext()) {
            lcurrentRef = (XElement) lrefs.next();
            lcurrentXiRef = XsdUtilSerializationServices.decodeXiRef(lcurrentRef.getText());
            lrefList.add(lcurrentXiRef);
        }

        return (XiReference[]) lrefList.toArray(new XiReference[lrefList.size()]);
    }

    private static XsdGlobalKeyWithSchemas deserializeXsdGlobalKeyWithSchemas(XElement element) {
        // More than one key makes the bundle invalid, and null is returned instead of an
        // exception.
        XsdGlobalKey[] keys = deserializeXsdGlobalKeys(element); // implicit nsp check
        if (keys.length > 1) {
            return null;
        }

        XsdGlobalKey key;
        // A missing key element is allowed and means a null key, the form written for a bundle
        // without a key.
        if (keys.length == 0) {
            key = null;
        }
        else {
            key = keys[0];
        }

        SchemaContainer[] containers = deserializeSchemaContainers(element); // implicit nsp
                                                                             // check
        if (containers.length != 1) {
            return null;
        }

        XsdGlobalKeyWithSchemas ret = new XsdGlobalKeyWithSchemas(containers[0]);
        ret.setGlobalKey(key);
        return ret;
    }

    public static void serializeXsdGlobalKeySetWithSchemas(XsdGlobalKeySetWithSchemas schemas, XMLStream xml)
            throws XMLException {
        xml.openTag(NSP, TAG_KEYSET_CONTAINER);
        xml.openTag(NSP, TAG_KEY_MAP);
        // iterate over all keys
        final Iterator lkeySetIt = schemas.getContainedKeys().iterator();
        XiReference lcurrKey;
        XsdGlobalKey lcurrXsdKey;
        while (lkeySetIt.hasNext()) {
            // for each pair of keys write an entry
            lcurrKey = (XiReference) lkeySetIt.next();
            lcurrXsdKey = schemas.getGlobalXsdKey(lcurrKey);

            xml.openTag(NSP, TAG_KEY_MAP_ENTRY);
            XsdUtilSerializationServices.serializeXiRef(lcurrKey, xml);
            XsdUtilSerializationServices.serializeXsdGlobalKey(lcurrXsdKey, xml);
            xml.closeTag();
        }

        // The reader looks up keyMap and schemaContainer as direct children of keySetContainer, so
        // the container must follow the key map at that level.
        xml.closeTag();

        serializeSchemaContainer(schemas.getContainer(), xml);

        xml.closeTag();
    }

    public static XsdGlobalKeySetWithSchemas deserializeXsdGlobalKeySetWithSchemas(XElement schemas) {
        // The container is read first, so the result object exists before any entry is added to
        // it.
        final XElement lschemaContainer = XDOMHelper.findSubElement(schemas, XsdUtilSerializationServices.TAG_SCHEMA_CONTAINER,
                XsdUtilSerializationServices.NSP);
        final SchemaContainer lcontainer = XsdUtilSerializationServices.deserializeSchemaContainer(lschemaContainer);
        final XsdGlobalKeySetWithSchemas lret = new XsdGlobalKeySetWithSchemas(lcontainer);

        final XElement lkeyMap = XDOMHelper.findSubElement(schemas, XsdUtilSerializationServices.TAG_KEY_MAP,
                XsdUtilSerializationServices.NSP);

        // Every child of keyMap is taken as an entry; it must contain a ref, while a missing
        // xsdKey maps that reference to null.
        Iterator lentryIt = lkeyMap.getSubElements();
        XElement lentry;
        XElement lxsdKeyEl;
        XElement lXiRefEl;
        XsdGlobalKey lxsdKey;
        XiReference lXiRef;
        while (lentryIt.hasNext()) {
            lentry = (XElement) lentryIt.next();
            lXiRefEl = XDOMHelper
                    .findSubElement(lentry, XsdUtilSerializationServices.TAG_REF, XsdUtilSerializationServices.NSP);
            lXiRef = XsdUtilSerializationServices.deserializeXiRef(lXiRefEl);
            lxsdKeyEl = XDOMHelper.findSubElement(lentry, XsdUtilSerializationServices.TAG_XSD_KEY,
                    XsdUtilSerializationServices.NSP);

            lxsdKey = lxsdKeyEl != null ? XsdUtilSerializationServices.deserializeXsdGlobalKey(lxsdKeyEl) : null;

            lret.addXsdGlobalKey(lXiRef, lxsdKey);
        }
        return lret;
    }

    /**
     * Writes the literal words that decodeBool compares against.
     */
    private static String encodeBool(boolean bool) {
        if (bool) {
            return "true";
        }
        return "false";
    }

    private static boolean decodeBool(String boolString) {
        // Only the exact lower-case word true gives true; a null string throws
        // NullPointerException.
        if (boolString.equals("true")) {
            return true;
        }
        return false;
    }

    private static String determinePart(String partName, String control) {

        // Takes the text from the first occurrence of the part name up to, not including, the next
        // '$'. Example: in ...$withUITexts#true$withOrigLangInfo#false$ the part withUITexts gives
        // withUITexts#true. If the name is absent, indexOf returns -1 and substring throws, as it
        // also does when no '$' follows.
        final String lpartBegin = control.substring(control.indexOf(partName));
        return lpartBegin.substring(0, lpartBegin.indexOf("$"));
    }

    private static String encodeXiRef(XiReference ref) {
        // References travel as text: IbGdiForPrimitives.GdiXiReference renders the reference,
        // GdiCharStreamer turns that into a string, and decodeXiRef reverses both steps.
        return GdiCharStreamer.gdiToString(IbGdiForPrimitives.GdiXiReference.render(ref));
    }

    private static XiReference decodeXiRef(String refString) {
        return IbGdiForPrimitives.GdiXiReference.parse(GdiCharStreamer.stringToGdi(refString));
    }

    /**
     * Writes the ref element that the entry readers look up by tag.
     */
    private static void serializeXiRef(XiReference ref, XMLStream xml) throws XMLException {
        xml.addTextTag(NSP, TAG_REF, encodeXiRef(ref));
    }

    /**
     * The element must be non-null, since its text is read directly.
     */
    private static XiReference deserializeXiRef(XElement xiRef) {
        return decodeXiRef(xiRef.getText());
    }

    public static void serailizeSchemaResultContainerMap(Map<XiReference, SchemaResultContainer> schemaResultContainer,
            XMLStream xml) throws XMLException {
        // Each map pair becomes an entry holding a ref and a schemaResultContainer, in the map's
        // iteration order; deserailizeSchemaResultContainerMap rebuilds the map from these
        // entries.
        xml.openTag(NSP, TAG_SCHEMA_OUTPUT);
        Set<XiReference> refSet = schemaResultContainer.keySet();
        Iterator<XiReference> iterator = refSet.iterator();
        while (iterator.hasNext()) {
            XiReference ref = iterator.next();
            SchemaResultContainer container = schemaResultContainer.get(ref);
            xml.openTag(NSP, TAG_KEY_MAP_ENTRY);
            serializeXiRef(ref, xml);
            serailizeSchemaResultContainer(container, xml);
            xml.closeTag(NSP, TAG_KEY_MAP_ENTRY);
        }
        xml.closeTag(NSP, TAG_SCHEMA_OUTPUT);
    }

    public static void serailizeSchemaResultContainerSet(Set<SchemaResultContainer> schemaResultContainer, XMLStream xml)
            throws XMLException {
        xml.openTag(NSP, TAG_SCHEMA_OUTPUT);
        // Containers are written straight under schemaOutput without entry wrappers, the form that
        // deserailizeSchemaResultContainerSet reads.
        for (SchemaResultContainer container : schemaResultContainer) {
            serailizeSchemaResultContainer(container, xml);
        }
        xml.closeTag(NSP, TAG_SCHEMA_OUTPUT);
    }

    public static void serailizeSchemaResultContainer(SchemaResultContainer container, XMLStream xml) throws XMLException {
        // serialize schema container
        xml.openTag(NSP, TAG_SCHEMA_RESULTCONTAINER);
        // The reader finds every child of the container by tag, so their order inside the element
        // does not matter.
        xml.addTextTag(NSP, TAG_SCHEMA_REQREF, encodeXiRef(container.getRequestXiRef()));
        if (container.getSifXiRef() != null) {
            // serialize Sif ref only for service interfaces
            xml.addTextTag(NSP, TAG_SCHEMA_SIFREF, encodeXiRef(container.getSifXiRef()));
        }
        // The key set is written as a keySetContainer child, which the reader passes straight to
        // deserializeXsdGlobalKeySetWithSchemas.
        serializeXsdGlobalKeySetWithSchemas(container.getXsdGlobalKeySetSchema(), xml);
        // Writes nothing when there are no operation infos, so a container without a sif reference
        // reads back as one for external objects.
        serializeOperationMessageInfoList(xml, container.getOperRefToOperationDetailList());
        xml.closeTag(NSP, TAG_SCHEMA_RESULTCONTAINER);
    }

    public static void serializeDirectionArray(Direction[] directions, XMLStream xml) throws XMLException {
        xml.openTag(NSP, TAG_SCHEMA_DIRECTION_SET);
        // A null array writes an empty directionSet, which reads back as an empty array, not null.
        if (directions != null) {
            for (int i = 0; i < directions.length; i++) {
                serializeDirection(directions[i], xml);
            }
        }
        xml.closeTag(NSP, TAG_SCHEMA_DIRECTION_SET);
    }

    private static void serializeOperationMessageInfoList(XMLStream xml,
            HashMap<XiReference, List<OperationMessageInfo>> operRefToOperDetailList) throws XMLException {
        // A null or empty map writes no list element, and deserializeSchemaResultContainer then
        // passes a null map.
        if (operRefToOperDetailList != null && operRefToOperDetailList.size() > 0) {
            Set<XiReference> operRefSet = operRefToOperDetailList.keySet();
            xml.openTag(NSP, TAG_SCHEMA_OPERMESSINFOLIST);
            Iterator<XiReference> iterator = operRefSet.iterator();
            // Only the infos are written, flattened across all keys, and keys with a null list are
            // skipped; the map keys are not stored, and the reader regroups infos by each info's
            // own operation reference.
            while (iterator.hasNext()) {
                XiReference operRef = iterator.next();
                List<OperationMessageInfo> operMessInfoList = operRefToOperDetailList.get(operRef);
                if (operMessInfoList == null) {
                    continue;
                }
                Iterator<OperationMessageInfo> iterator2 = operMessInfoList.iterator();
                while (iterator2.hasNext()) {
                    OperationMessageInfo operationMessageInfo = iterator2.next();
                    serializeOperationMessageInfo(xml, operationMessageInfo);

                }
            }
            xml.closeTag(NSP, TAG_SCHEMA_OPERMESSINFOLIST);
        }
    }

    private static void serializeOperationMessageInfo(XMLStream xml, OperationMessageInfo operMessageInfo)
            throws XMLException {
        xml.openTag(NSP, TAG_SCHEMA_OPERMESSINFO);
        // Each info stores its operation ref, message ref and a direction child, which
        // deserializeOperationMessageInfo finds by tag.
        xml.addTextTag(NSP, TAG_SCHEMA_OPERREF, encodeXiRef(operMessageInfo.getOperationRef()));
        xml.addTextTag(NSP, TAG_SCHEMA_MESSREF, encodeXiRef(operMessageInfo.getMessageRef()));
        serializeDirection(operMessageInfo.getDirection(), xml);
        xml.closeTag(NSP, TAG_SCHEMA_OPERMESSINFO);
    }

    public static void serializeDirection(Direction direction, XMLStream xml) throws XMLException {
        xml.openTag(NSP, TAG_SCHEMA_DIRECTION);
        // A null direction is written as an empty type attribute, which deserializeDirection turns
        // back into null.
        xml.addAttr(NSP, ATTR_SCHEMA_DIRECTIONTYPE, direction != null ? direction.toString() : "");
        xml.closeTag(NSP, TAG_SCHEMA_DIRECTION);
    }

    public static Map<XiReference, SchemaResultContainer> deserailizeSchemaResultContainerMap(XElement rootElement) {
        Map<XiReference, SchemaResultContainer> resultSet = new HashMap<XiReference, SchemaResultContainer>();
        // Each entry child yields one pair; a repeated reference keeps the container of the last
        // entry, because HashMap.put replaces the earlier value.
        XElement[] mapElements = XDOMHelper.selectSubElements(rootElement, TAG_KEY_MAP_ENTRY, NSP);
        XiReference ref;
        SchemaResultContainer container;
        for (XElement elem : mapElements) {
            ref = deserializeXiRef(XDOMHelper.findSubElement(elem, TAG_REF, NSP));
            container = deserializeSchemaResultContainer(XDOMHelper.findSubElement(elem, TAG_SCHEMA_RESULTCONTAINER, NSP));
            resultSet.put(ref, container);
        }
        return resultSet;
    }

    public static Set<SchemaResultContainer> deserailizeSchemaResultContainerSet(XElement rootElement) {
        // Containers equal to one another collapse into a single set element.
        Set<SchemaResultContainer> resultSet = new HashSet<SchemaResultContainer>();
        XElement[] schemas = XDOMHelper.selectSubElements(rootElement, TAG_SCHEMA_RESULTCONTAINER, NSP);
        SchemaResultContainer container;
        for (XElement elem : schemas) {
            container = deserializeSchemaResultContainer(elem);
            resultSet.add(container);
        }
        return resultSet;
    }

    public static SchemaResultContainer deserializeSchemaResultContainer(XElement rootContainerElement) {
        XiReference sifReference;
        // The request reference must be present, while the sif reference and the operation list
        // are optional.
        final XElement inputXiRefElem = XDOMHelper.findSubElement(rootContainerElement, TAG_SCHEMA_REQREF, NSP);
        XiReference inputXiRef = deserializeXiRef(inputXiRefElem);

        XElement refElem = XDOMHelper.findSubElement(rootContainerElement, TAG_SCHEMA_SIFREF, NSP);
        sifReference = refElem != null ? deserializeXiRef(refElem) : null;
        XElement xsdGlobalSetElem = XDOMHelper.findSubElement(rootContainerElement, TAG_KEYSET_CONTAINER, NSP);
        XsdGlobalKeySetWithSchemas setSchemas = deserializeXsdGlobalKeySetWithSchemas(xsdGlobalSetElem);

        XElement operMessageInfoList = XDOMHelper.findSubElement(rootContainerElement, TAG_SCHEMA_OPERMESSINFOLIST, NSP);
        HashMap<XiReference, List<OperationMessageInfo>> operRefToOperDetailList =
                operMessageInfoList != null ? deserializeOperationMessageInfoList(operMessageInfoList) : null;

        // The factory is chosen by content: with no sif reference and no operation infos the
        // container is one for external objects, and anything else gives a service-interface
        // container, even when only one of the two is present.
        if (sifReference == null && (operRefToOperDetailList == null || operRefToOperDetailList.size() == 0)) {
            return SchemaResultContainer.getInstanceForExternalObjects(inputXiRef, setSchemas);
        }
        else {
            return SchemaResultContainer.getInstanceForServiceInterface(inputXiRef, sifReference, setSchemas,
                    operRefToOperDetailList);
        }
    }

    private static HashMap<XiReference, List<OperationMessageInfo>> deserializeOperationMessageInfoList(
            XElement operMessageInfoList) {
        HashMap<XiReference, List<OperationMessageInfo>> operRefToOperDetailList =
                new HashMap<XiReference, List<OperationMessageInfo>>();
        XElement operMessInfoelement;
        XElement[] operMessageInfoElement = XDOMHelper.selectSubElements(operMessageInfoList, TAG_SCHEMA_OPERMESSINFO, NSP);
        OperationMessageInfo operMessageInfo;
        XiReference operRef;
        List<OperationMessageInfo> operationMessageInfoList;
        for (int i = 0; i < operMessageInfoElement.length; i++) {
            operMessInfoelement = operMessageInfoElement[i];
            operMessageInfo = deserializeOperationMessageInfo(operMessInfoelement);
            // Infos are grouped by the operation reference they carry, and one with a null
            // operation reference is dropped. Example: infos for operations A, B, A give A mapped
            // to a two-element list in document order and B mapped to a one-element list.
            operRef = operMessageInfo != null ? operMessageInfo.getOperationRef() : null;
            if (operRef != null) {
                operationMessageInfoList = operRefToOperDetailList.get(operRef);
                if (operationMessageInfoList == null) {
                    operationMessageInfoList = new ArrayList<OperationMessageInfo>();
                    operationMessageInfoList.add(operMessageInfo);
                    operRefToOperDetailList.put(operRef, operationMessageInfoList);
                }
                else {
                    operationMessageInfoList.add(operMessageInfo);
                }
            }
        }
        return operRefToOperDetailList;
    }

    private static OperationMessageInfo deserializeOperationMessageInfo(XElement operMessageInfoElement) {
        OperationMessageInfo operMessageInfo = null;
        XiReference operRef;
        XiReference messRef;
        final XElement operRefElem = XDOMHelper.findSubElement(operMessageInfoElement, TAG_SCHEMA_OPERREF, NSP);
        operRef = deserializeXiRef(operRefElem);
        final XElement messageRefElem = XDOMHelper.findSubElement(operMessageInfoElement, TAG_SCHEMA_MESSREF, NSP);
        messRef = deserializeXiRef(messageRefElem);
        // A missing direction element gives a null direction.
        final XElement directionElem = XDOMHelper.findSubElement(operMessageInfoElement, TAG_SCHEMA_DIRECTION);
        Direction direction = deserializeDirection(directionElem);
        operMessageInfo = new OperationMessageInfo(operRef, messRef, direction);
        return operMessageInfo;
    }

    public static Direction[] deserializeDirectionArray(XElement element) {
        // A null element returns null; otherwise each child is read as a direction, and children
        // with an empty or missing type are dropped, so the array can be shorter than the number
        // of children.
        if (element != null && element.getSubElements() != null) {
            final Vector<Direction> lrefList = new Vector<Direction>();
            final Iterator lrefs = element.getSubElements();
            XElement lcurrentRef;
            Direction lDirection;
            while (lrefs.hasNext()) {
                lcurrentRef = (XElement) lrefs.next();
                lDirection = deserializeDirection(lcurrentRef);
                if (lDirection != null) {
                    lrefList.add(lDirection);
                }
            }

            return lrefList.toArray(new Direction[lrefList.size()]);
        }
        return null;
    }

    private static Direction deserializeDirection(XElement directionElem) {
        Direction direction = null;
        String directionStr = directionElem != null ? directionElem.getAttributeValue(ATTR_SCHEMA_DIRECTIONTYPE) : null;
        // Empty or missing type text maps to null, the same form serializeDirection writes for a
        // null direction.
        if (!StringUtil.isStringEmpty(directionStr)) {
            direction = Direction.get(directionStr);
        }
        return direction;
    }
}
