/*
 * Static helpers that write repository keys, type lists, query conditions and result-attribute
 * lists into an XMLMemoryStream, read keys and typed attribute values back from XElement trees,
 * and log HMI traffic. Each writer emits balanced openTag/closeTag pairs, so the stream ends at
 * the depth where it started. An XMLException becomes UnexpectedException or
 * QueryServiceException, depending on the method. The private constructor exists only to obtain a
 * RepObjectManipulator, which is cached in a static field. createKeyFromRefTag uses that
 * manipulator to set the object id and version id on the keys it builds.
 */
package com.sap.aii.repclient.misc;

import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.RepObjectManipulator;
import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IElementaryAttributeCondition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;
import com.sap.aii.util.xml.xdom.XElement;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/** Helper class providing functionalities for serialization out of and deserialization into Query Objects
 * Group of static methods which can be used for the client API and plug-ins
 */
public class SerialUtils {
    /**
     * Private constructor; only used internally to obtain the object manipulator
     */
    private SerialUtils() {}

    private static final Logger log = Logger.getLogger(SerialUtils.class.getName());
    /**
     * Created lazily by getOm and shared by all callers afterwards.
     */
    private static RepObjectManipulator om;

    /**
     * Writes ref(vc(swcGuid), key(typeID, oid, elem*)), the structure that createKeyFromRefTag
     * reads back.
     */
    public static void appendObjectKey(XMLMemoryStream xml, RepObjectKey key) {
        try {
            xml.openTag("ref");
            xml.openTag("vc");
            // The version-context type is written as the fixed value "S" for every key.
            xml.addAttr("vcType", "S");
            xml.addAttr("swcGuid", key.getSwcvGuid());
            xml.closeTag();
            xml.openTag("key");
            xml.addAttr("typeID", key.getType());
            // The oid attribute is left out entirely when the key has no object id.
            if (key.getObjectId() != null) {
                xml.addAttr("oid", key.getObjectId());
            }
            String[] lkeyElements = key.getKeyElements();
            for (int i=0; i<lkeyElements.length; i++) {
                xml.openTag("elem");
                xml.addText(lkeyElements[i]);
                xml.closeTag();
            }
            // Closes key, and the following closeTag closes ref; vc was already closed above, so
            // this order keeps the nesting intact.
            xml.closeTag();

            xml.closeTag();
        } catch (XMLException e) {
            log.error("IBF.aiibapi.001534", "Unable to append object key: ", e);
            // The method declares no checked exceptions, so XML errors surface as the unchecked
            // UnexpectedException.
            throw new UnexpectedException(e);
        }
    }

    /**
     * Rebuilds a RepObjectKey from a ref element of the shape that appendObjectKey writes. The vc
     * and key children must be present, or a NullPointerException follows. Every child of key is
     * read as a key element, in document order. The optional vspec child supplies the version id.
     */
    public static RepObjectKey createKeyFromRefTag(XElement refTag) {
        //retrieve fields from ref tag
        XElement lvc = refTag.getSubElement("vc");
        String lcurrentSwcvGuid = lvc.getAttributeValue("swcGuid");
        XElement lkey = refTag.getSubElement("key");
        String lcurrentTypeId = lkey.getAttributeValue("typeID");
        String lcurrentOid = lkey.getAttributeValue("oid");
        XElement[] lkeyelements = lkey.getSubElements();
        String[] lcurrentKeyelements = new String[lkeyelements.length];
        for (int i=0; i<lkeyelements.length; i++) {
            lcurrentKeyelements[i] = lkeyelements[i].getText();
        }

        XElement lversionSpecifier = refTag.getSubElement("vspec");
        String lvid = null;
        if (lversionSpecifier != null) {
            lvid = lversionSpecifier.getAttributeValue("id");
        }

        RepObjectKey lrepObjKey = RepObjectKey.getInstance(lcurrentTypeId, lcurrentSwcvGuid, lcurrentKeyelements);
        // getInstance takes only type, version and key elements, so the object id and version id
        // are set afterwards through the manipulator.
        RepObjectManipulator lman = SerialUtils.getOm();
        lman.setObjectId(lrepObjKey, lcurrentOid);
        lman.setVersionID(lrepObjKey, lvid);
        return lrepObjKey;
    }

    /**
     * The local name of the first child of the attribute element selects the Java type. strg and
     * bin give String, int gives Integer, bool gives Boolean, and date gives Timestamp. Example:
     * an int child with text 42 adds Integer 42 under attributeId. Any other name adds nothing.
     * The attribute needs at least one child element.
     */
    public static void handleSimpleAttribute(QueryResult result, String attributeId, XElement attribute) {
        XElement [] lattributeTypes = attribute.getSubElements();
        XElement lattributeType = lattributeTypes [0];
        String ltypeName = lattributeType.getLocalName();

        if (ltypeName.equals("strg")) {
            String lcurrentAttr = new String(lattributeType.getText());
            result.addAttribute(attributeId, lcurrentAttr);
        } else if (ltypeName.equals("int")) {
            // Text that is not a decimal integer throws NumberFormatException.
            Integer lcurrentAttr = new Integer(lattributeType.getText());
            result.addAttribute(attributeId, lcurrentAttr);
        } else if (ltypeName.equals("bool")) {
            // Boolean(String) is true only for "true" ignoring case; any other text gives false.
            Boolean lcurrentAttr = new Boolean(lattributeType.getText());
            result.addAttribute(attributeId, lcurrentAttr);
        } else if (ltypeName.equals("date")) {
            // A new formatter on each call, so no SimpleDateFormat state is shared between calls.
            // The text is read in the JVM's default time zone, and parse ignores any text after
            // the seconds field.
            SimpleDateFormat ldateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date ldate;
            try {
                ldate = ldateFormat.parse(lattributeType.getText());
                Timestamp lcurrentAttr = new Timestamp(ldate.getTime());
                result.addAttribute(attributeId, lcurrentAttr);
            } catch (ParseException e) {
                log.error("IBF.aiibapi.001535", "Error handling simple attribute: ",e);
                throw new UnexpectedException(e);
            }

        } else if (ltypeName.equals("bin")) {
            String lcurrentAttr = new String (lattributeType.getText());
            result.addAttribute(attributeId, lcurrentAttr);
        }
    }

    /**
     * Writes a types element with one type child per id. A null or empty array still writes an
     * empty types element.
     */
    public static void appendTypes(String[] types, XMLMemoryStream xml) throws QueryServiceException {
        int typeslength = 0;
        if (types != null && types.length != 0) {
            typeslength = types.length;
        } else {
            //the types tag is written even without any type
            typeslength = 0;
        }
        try {
            xml.openTag("types");
            for (int i = 0; i < typeslength; i++) {
                xml.openTag("type");
                xml.addAttr("id", types[i]);
                xml.closeTag();
            }
            xml.closeTag();
        } catch (XMLException e) {
            log.error("IBF.aiibapi.001536", "An internal problem occured, when serializing a type list", e);
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing a type list"), e);
        }

    }

    /**
     * Wraps the condition in a condition element. A single condition goes through the elementary
     * branch and a complex one through the complex branch. A null condition, or any other kind,
     * leaves the condition element empty.
     */
    public static void appendQueryCondition(XMLMemoryStream xml, AttributeCondition attributeCond) throws QueryServiceException {

        try{
            xml.openTag("condition");
            if (attributeCond instanceof SingleAttributeCondition) {
                appendElementaryCondition(xml, (IElementaryAttributeCondition)attributeCond);
            } else if (attributeCond instanceof ComplexAttributeCondition) {
                appendComplexCondition(xml, (ComplexAttributeCondition)attributeCond);
            }
            xml.closeTag();
        } catch (XMLException e) {
            log.error("IBF.aiibapi.001537", "An internal problem occured, when serializing a query condition", e);
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing a query condition"), e);
        }

    }

    /**
     * The caller chooses both tag names. Each attribute becomes one text tag inside the result
     * tag, and null writes only the empty result tag.
     */
    public static void appendResultAttributes(String[] attributes, XMLMemoryStream xml, String resultTagName, String attributeTagName) throws QueryServiceException {
        //without attributes only the empty result tag is written
        int attributeslength = 0;
        if (attributes != null) {
            attributeslength = attributes.length;
        }
        try {
            xml.openTag(resultTagName);
            for (int i=0; i<attributeslength; i++) {
                xml.addTextTag(attributeTagName, attributes[i]);
            }
            xml.closeTag();
        } catch (XMLException e) {
            log.error("IBF.aiibapi.001538", "An error occured during serializing a set of result attributes: ",e);
            throw new QueryServiceException(BabelMessage.createFromString("an error occured during serializing a set of result attributes"), e);
        }

    }


    /**
     * Maps the value's Java type to the value tag name and writes it as
     * simple(tag(value.toString())). A String value under key QA_KEY_RESTRICTION is tagged bin
     * instead of strg. A Language value is written as strg through its toString.
     */
    private static void appendAttributeValue(XMLMemoryStream xml, SingleAttributeCondition cond) throws QueryServiceException {
        String lattrId = cond.getKey();
        Object lvalue = cond.getValue();
        String ltagName;
        if (lvalue instanceof String) {
            if (lattrId.equals("QA_KEY_RESTRICTION")) {
                ltagName = "bin";
            } else {
                ltagName = "strg";
            }
        } else if (lvalue instanceof Boolean) {
            ltagName = "bool";
        } else if (lvalue instanceof Integer) {
            ltagName = "int";
        } else if (lvalue instanceof Date) {
            ltagName = "date";
        } else if (lvalue instanceof Language) {
            ltagName = "strg";
        } else {
            ltagName = null;
        }
        try {
            xml.openTag("simple");
            xml.addTextTag(ltagName, lvalue.toString());
            xml.closeTag();
        } catch (XMLException e) {
            log.error("IBF.aiibapi.001539", "An internal problem occured, when serializing a value of an attribute condition: ", e);
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing a value of an attribute condition"), e);
        }
    }

    /**
     * Writes single(key, val(simple(...)), op), in that order.
     */
    private static void appendSingleAttributeCondition(XMLMemoryStream xml, SingleAttributeCondition cond) throws QueryServiceException {
        try{
            xml.openTag("single");
            xml.addTextTag("key", cond.getKey());
            xml.openTag("val");
            appendAttributeValue(xml, cond);
            xml.closeTag();
            xml.addTextTag("op", cond.getOperator());
            xml.closeTag();
        } catch (XMLException e) {
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing a single attribute condition"), e);
        }
    }

    /**
     * Only a SingleAttributeCondition produces content; any other implementation leaves the
     * elementary element empty.
     */
    private static void appendElementaryCondition(XMLMemoryStream xml, IElementaryAttributeCondition cond) throws QueryServiceException {
        try{
            xml.openTag("elementary");
            if (cond instanceof SingleAttributeCondition) {
                appendSingleAttributeCondition(xml, (SingleAttributeCondition)cond);
            }
            xml.closeTag();
        } catch (XMLException e) {
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing an elementary query condition"),e);
        }

    }

    /**
     * Writes each elementary condition of the set inside one complex element, in the set's
     * iteration order. Every element of the raw set must be an IElementaryAttributeCondition, or
     * the cast throws ClassCastException.
     */
    private static void appendComplexCondition(XMLMemoryStream xml, ComplexAttributeCondition cond) throws QueryServiceException {
        try{
            xml.openTag("complex");
            Set lelemCond = cond.getElementaryAttributeConditions();
            Iterator lelemCondIt = lelemCond.iterator();
            while (lelemCondIt.hasNext()) {
                appendElementaryCondition(xml, (IElementaryAttributeCondition)lelemCondIt.next());
            }

            xml.closeTag();

            
        } catch (XMLException e) {
            throw new QueryServiceException(BabelMessage.createFromString("an internal problem occured, when serializing a complex query condition"), e);
        }

    }

    private static RepObjectManipulator getOm() {
        if (om == null) {
            // Passes an instance that only this class can create, because the constructor is
            // private.
            om = RepObjectManipulator.getInstance(new SerialUtils());
        }

        return om;

    }

    /**
     * Logs the input string that will be sent to the HMI method if DEBUG level is enabled
     * @param logger the Logger to be used. If null, method does nothing.
     * @param service The service the method is called for
     * @param parameter the input parameter to be logged.
     *
     */
    public static final void logHMIRequest(Logger logger, String service, String parameter) {
        // Skips logging when logger or service is null. A null parameter is logged as an empty
        // string.
        if (logger == null || service == null) {
            return;
        }

        if (parameter == null) {
            parameter = "";
        }

        // The message is built only when DEBUG is enabled, so large request bodies are not
        // concatenated otherwise.
        if (logger.isLoggable(Level.DEBUG)) {
            // The extra 40 characters roughly cover the fixed text around service and parameter.
            StringBuilder msg = new StringBuilder(service.length() + parameter.length() + 40);
            msg.append("Executing HMI method for service \"").append(service).append("\": ").append(parameter);
            logger.debug(msg.toString());
        }
    }

    /**
     * Logs the method result that has been received from the HMI method if DEBUG level is enabled
     * @param logger the Logger to be used. If null, method does nothing.
     * @param service The service the method is called for
     * @param parameter the result string to be logged.
     *
     */
    public static final void logHMIResponse(Logger logger, String service, String parameter) {
        // Same null handling and DEBUG check as logHMIRequest, but with a message for received
        // results.
        if (logger == null || service == null) {
            return;
        }

        if (parameter == null) {
            parameter = "";
        }

        if (logger.isLoggable(Level.DEBUG)) {
            StringBuilder msg = new StringBuilder(service.length() + parameter.length() + 40);
            msg.append("Received result for HMI method of service \"").append(service).append("\": ").append(parameter);
            logger.debug(msg.toString());
        }
    }

}
