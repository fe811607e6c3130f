/*
 * Writes query requests and query results as nested elements on an XMLStream, and rebuilds
 * requests, conditions, result rows and typed values from XElement trees. On the writing side,
 * appendGeneralQueryRequest and appendGeneralQueryResult call the smaller append methods in a
 * fixed order. Condition trees are written recursively through appendQueryCondition,
 * appendComplexCondition and appendElementaryCondition, and each value goes through appendType. On
 * the reading side, createQueryRequest, createQueryCondition and createComplexQueryCondition
 * descend the same structure, and values come back through createArrayType, createType and
 * createTypeListXSD. References, keys, namespaces, workspace values and the query context are
 * handed to the XI71Serializer fetched from SerializationServiceProvider on each use. Each openTag
 * must be matched by a closeTag in the same method, so tags nest as the reader expects.
 */
package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.ElementaryQueryCondition;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.serialization.gen.SerializationHelpers;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class QuerySerialisationUtil7_0 extends QuerySerialisationUtil {
    /**
     * Prefix for resource-bundle message ids; it is joined with keys such as
     * NOT_SUPPORTED_ATTRIB_TYPE, WRONG_HEADER_INFO and PARSE_FORMAT to build BabelMessage ids.
     */
    private static final String RB = "com.sap.aii.ib.core.query.util.rb_all.";

    /**
     * The only instance, created when the class loads; the private constructor forces callers to
     * go through getInstance.
     */
    private static QuerySerialisationUtil7_0 singleton = new QuerySerialisationUtil7_0();

    private QuerySerialisationUtil7_0() {
        super();
    }

    public static QuerySerialisationUtil7_0 getInstance() {
        return singleton;
    }

    /**
     * Emits generalQueryRequest with children in this order: types, optional context, condition,
     * result. createQueryRequest later finds each child by name and enforces which ones are
     * mandatory.
     */
    public void appendGeneralQueryRequest(String namespace, XMLStream xml, XiTypeId[] types, QueryContext context,
                                          QueryCondition condition, String[] resultAttributes) throws XMLException,
        SerializationException {
        xml.openTag(namespace, "generalQueryRequest");

        // types
        xml.openTag(namespace, "types");
        // Null or empty types still yield an empty types element, but createXiTypes rejects a
        // types element that has no type children when it reads one back.
        appendTypes(namespace, xml, types);
        xml.closeTag(); // types

        // context

        if (context != null) {
            // With a null context nothing is written here, and createQueryRequest then stores null
            // in slot 1.
            getSerialisationUtils().appendQueryContext(namespace, xml, context);
        }
        // query condition
        xml.openTag(namespace, "condition");

        // A null condition leaves the condition element empty; createQueryCondition finds neither
        // complex nor elementary inside it and returns null.
        appendQueryCondition(namespace, xml, condition);
        xml.closeTag(); // condition

        // results
        xml.openTag(namespace, "result");
        // Null or empty attributes leave the result element empty, which createResultAttributes
        // reads back as null.
        appendResultAttributes(namespace, xml, resultAttributes);
        xml.closeTag(); // result

        xml.closeTag();// end general query request
    }

    /**
     * Writes one empty type element per entry, with the id's toString as its id attribute;
     * createXiTypes and the typeId branch of createType read that attribute back.
     */
    public void appendTypes(String namespace, XMLStream xml, XiTypeId[] types) throws XMLException {

        if (types != null && types.length != 0) {
            for (int i = 0; i < types.length; i++) {
                xml.openTag(namespace, "type");
                xml.addAttr("id", types[i].toString());
                xml.closeTag();
            }
        }
        return;
    }

    /**
     * A null result yields an empty queryResult element. Otherwise the children follow in this
     * order: headerInfo (only when the result set is not null), typeInfo, matrix, messages.
     */
    public void appendGeneralQueryResult(String namespace, XMLStream xml, QueryResultContainer result, String[] resultAttributes, Locale loc)
        throws XMLException, SerializationException {

        xml.openTag(namespace, "queryResult");
        if (result == null) {
            xml.closeTag();
            return; // empty
        }

        Object[][] matrix = result.getResultSet();
        // create header info
        if (matrix != null) {
            // Counts are passed as strings, and only the first row decides the column count.
            // Example: 3 rows of 2 cells give rows "3" and cols "2". An empty matrix, or a null
            // first row, gives cols "0".
            String rows = "" + matrix.length;
            String cols = "0";
            if (matrix.length != 0) {
                cols = "" + ((matrix[0] != null) ? matrix[0].length + "" : "0");
            }
            String[] pos = null;

            // With no requested attributes, a single column definition named existenceCheck at
            // position "0" is written instead.
            if (resultAttributes == null) {
                resultAttributes = new String[] {
                    "existenceCheck"
                };
                pos = new String[] {
                    "0"
                };
            } else {

                // Positions are the index strings of the attribute array, so ["name","type"] gets
                // pos ["0","1"]. Building them this way keeps both arrays the same length, which
                // appendHeaderInfo requires.
                pos = new String[resultAttributes.length];

                for (int i = 0; i < resultAttributes.length; i++) {
                    pos[i] = "" + i;
                }
            }

            // Header info is written only when the result set exists; a null result set skips it
            // but still writes the later parts.
            appendHeaderInfo(namespace, xml, rows, cols, resultAttributes, pos);
        }

        // append typeinfo
        appendTypeInfo(namespace, xml, result.getTypes());

        // append matrix

        appendResultMatrix(namespace, xml, matrix);

        // append message
        appendMessages(namespace, xml, result.getMessage(), loc);

        // Closes queryResult after typeInfo, matrix and messages have been written.
        xml.closeTag();

    }

    /**
     * Writes key, val and op in exactly this order, because createSingleValueCondition checks its
     * three children by position. Only the first key of the condition is written.
     */
    private void appendSingleValueCondition(String namespace, XMLStream xml, SingleValueCondition condition)
        throws XMLException, SerializationException {

        if (condition == null) {
            return;
        }

        xml.addTextTag(namespace, "key", condition.getKeys().get(0));

        xml.openTag(namespace, "val");

        Object value = condition.getValue();

        // An Object[] value is wrapped in an array element, which createArrayType turns back into
        // a typed array. A null value leaves val empty, and that reads back as null.
        if (value instanceof Object[]) {

            Object[] array = (Object[]) value;
            xml.openTag(namespace, "array");

            for (int i = 0; i < array.length; i++) {
                // Null entries write nothing, because appendType returns early on null. An array
                // such as [a, null, b] is therefore written with two items and reads back as two
                // items.
                appendType(namespace,xml, array[i]);
            }

            xml.closeTag();

        } else {
            appendType(namespace, xml, value);
        }

        xml.closeTag();

        xml.openTag(namespace, "op");
        // Written as "true" or "false". The reader uses Boolean.valueOf on it, and a missing
        // attribute counts as false.
        xml.addAttr("isCaseIns", "" + condition.isCaseInsensitve());
        xml.addText(condition.getOperator());
        xml.closeTag();     
    }

    /**
     * Writes key, low, high and op in the order that createIntervalCondition checks by position.
     * Bounds are passed straight to appendType without array unwrapping, so each bound must be
     * null or a single value of a type appendType supports.
     */
    void appendIntervalCondition(String namespace, XMLStream xml, IntervalCondition condition)
        throws XMLException, SerializationException {

        if (condition == null) {
            return;
        }

        xml.addTextTag(namespace, "key", condition.getKeys().get(0));

        xml.openTag(namespace, "low");
        appendType(namespace, xml,  condition.getValueLow());
        xml.closeTag();

        xml.openTag(namespace, "high");
        appendType(namespace, xml, condition.getValueHigh());

        xml.closeTag();

        xml.openTag(namespace, "op");
        xml.addAttr("isCaseIns", condition.isCaseInsensitve() + "");
        xml.addText(condition.getOperator());
        xml.closeTag();

    }

    /**
     * Wraps the condition in a single or interval element and adds groupSep only when it is set.
     * An elementary condition of any other subtype writes nothing inside the caller's elementary
     * element.
     */
    void appendElementaryCondition(String namespace, XMLStream xml, ElementaryQueryCondition condition)
        throws XMLException, SerializationException {

        if (condition == null) {
            return;
        }

        if (condition instanceof SingleValueCondition) {
            xml.openTag(namespace, "single");
            // The create methods read groupSep back as an attribute, and an absent attribute gives
            // null.
            if (condition.getSeparateTableGroup() != null) {
                // set grouping flag
                xml.addAttr("groupSep", condition.getSeparateTableGroup());
            }
            appendSingleValueCondition(namespace, xml, (SingleValueCondition) condition);
            xml.closeTag();
        } else if (condition instanceof IntervalCondition) {
            xml.openTag(namespace, "interval");
            if (condition.getSeparateTableGroup() != null) {
                // set grouping flag
                xml.addAttr("groupSep", condition.getSeparateTableGroup());
            }
            appendIntervalCondition(namespace, xml, (IntervalCondition) condition);
            xml.closeTag();
        }

    }

    /**
     * Writes every non-null child inside its own elementary or complex wrapper, then the operator
     * last. On reading, all elementary children are collected before all complex ones, so the
     * children [complex A, elementary B] come back as [B, A].
     */
    void appendComplexCondition(String namespace, XMLStream xml, ComplexQueryCondition condition)
        throws XMLException, SerializationException {
        if (condition == null) {
            return; // empty
        }

        QueryCondition[] qc = condition.getQueryConditions();
        for (int i = 0; i < qc.length; i++) {

            // Null children are skipped entirely, so the list read back is shorter than the
            // original.
            if (qc[i] == null) {
                continue;
            }

            if (qc[i] instanceof ElementaryQueryCondition) {
                xml.openTag(namespace, "elementary");
                appendElementaryCondition(namespace, xml, (ElementaryQueryCondition) qc[i]);
                xml.closeTag();
            } else if (qc[i] instanceof ComplexQueryCondition) {
                xml.openTag(namespace, "complex");
                // Recursion depth follows the nesting depth of the condition tree.
                appendComplexCondition(namespace, xml, (ComplexQueryCondition) qc[i]);
                xml.closeTag();
            }

        }

        // With no op element, createComplexQueryCondition falls back to the ComplexQueryCondition
        // constructor that takes only the children.
        if (condition.getOperator() != null) {
            xml.openTag(namespace, "op");
            xml.addText(condition.getOperator());
            xml.closeTag();
        }
    }

    /**
     * Entry point for a whole condition tree. It uses the same complex or elementary wrapper that
     * createQueryCondition looks for, and that method checks for complex first.
     */
    public void appendQueryCondition(String namespace, XMLStream xml, QueryCondition condition)
        throws XMLException, SerializationException {

        if (condition == null) {
            return; // empty
        }

        if (condition instanceof ComplexQueryCondition) {
            xml.openTag(namespace, "complex");
            appendComplexCondition(namespace, xml, (ComplexQueryCondition) condition);
            xml.closeTag();
        } else if (condition instanceof ElementaryQueryCondition) {
            xml.openTag(namespace, "elementary");
            appendElementaryCondition(namespace, xml, (ElementaryQueryCondition) condition);
            xml.closeTag();
        }

    }

    /**
     * One attrib text element per name, in array order, which createResultAttributes keeps when
     * reading back.
     */
    void appendResultAttributes(String namespace, XMLStream xml, String[] attributes) throws XMLException {
        if (attributes == null || attributes.length == 0) {
            return;
        }

        for (int i = 0; i < attributes.length; i++) {
            xml.addTextTag(namespace, "attrib", attributes[i]);
        }

    }

    /**
     * Rebuilds what appendGeneralQueryRequest wrote. The root must carry the general element name,
     * and the types and condition children are mandatory, while context and result are optional.
     */
    public Object[] createQueryRequest(XElement root) throws SerializationException {
        if (!root.getXName().equals(general)) {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(root
                .getQName(), general.getQName()));
        }

        // Fixed slot layout read by callers: 0 holds the XiTypeId[], 1 the QueryContext or null, 2
        // the QueryCondition (null if the condition element is empty), 3 the String[] of
        // attributes or null.
        Object[] queryValues = new Object[4];

        // get type information
        XElement types = XDOMHelper.findSubElement(root, typesName.getName(), typesName.getUri());
        if (types != null) {
            // createXiTypes throws when there are no type children or when a type has no id, so
            // slot 0 is never empty on return.
            queryValues[0] = createXiTypes(types);
        } else {
            throw new SerializationException(
                SerializationException.createMsg_MISSING_ELEMENT(root.getQName(), typesName.getQName()));
        }

        // get context (optional)
        XElement qs = XDOMHelper.findSubElement(root, queryContextName);
        if (qs != null) {
            queryValues[1] = getSerialisationUtils().createQueryContext(qs);
        } else {
            queryValues[1] = null;
        }

        // get condition
        XElement condition = XDOMHelper.findSubElement(root, conditionName);
        if (condition != null) {
            queryValues[2] = createQueryCondition(condition);
        } else {
            throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(root.getQName(),
                conditionName.getQName()));
        }

        // get result
        XElement result = XDOMHelper.findSubElement(root, resultName);
        if (result != null) {
            // Slot 3 can still be null when the result element exists but has no attrib children.
            queryValues[3] = createResultAttributes(result);
        } else {
            queryValues[3] = null;
        }

        return queryValues;
    }

    
    /**
     * Writes one r element per row and one c element per cell, with every cell passed through
     * appendColumnType so that Object[] cells become array elements.
     */
    public void appendResultMatrix(String namespace, XMLStream xml, Object[][] result) throws XMLException,
        SerializationException {
        xml.openTag(namespace, "matrix");

        // Only the first row's length is checked here. A matrix whose first row is null or empty
        // is written as an empty matrix element, even if later rows hold values.
        if (result == null || result.length <= 0 || result[0] == null || result[0].length <= 0) {
            xml.closeTag();
            return; // empty matrix
        }

        // for each row
        for (int i = 0; i < result.length; i++) {
            xml.openTag(namespace, "r");
            // for each column in row
            for (int j = 0; result[i] != null && j < result[i].length; j++) {
                xml.openTag(namespace, "c");
                appendColumnType(namespace, xml, result[i][j]);
                xml.closeTag();
            }
            xml.closeTag(); // row
        }
        xml.closeTag(); // matrix

    }

    /**
     * Returns null rather than an empty array when there are no attrib children, matching the
     * empty result element that appendResultAttributes writes.
     */
    String[] createResultAttributes(XElement result) throws SerializationException {
        XElement[] children = XDOMHelper.selectSubElements(result, attrib);

        if (children.length == 0) {
            return null;
        }

        String[] attributes = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            attributes[i] = children[i].getText();
        }

        return attributes;

    }

    /**
     * Expects exactly three child elements named key, val and op, in that order. A wrong count or
     * a wrong name at any position throws a SerializationException that names the position.
     */
    SingleValueCondition createSingleValueCondition(XElement single) throws SerializationException {

        String qKey = null;
        String qOp = null;
        Object qValue = null;
        boolean isCaseInsensitive = false;
        String groupSep = null;

        groupSep = single.getAttributeValue("groupSep");

        XElement[] children = XDOMHelper.subelementsToArray(single);

        if (children.length != 3) {
            throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(
                children.length, 3, single.getQName()));
        }
        // key
        if (children[0].getXName().equals(key)) {
            qKey = children[0].getText();
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(0, key
                .getQName(), children[0].getQName(), single.getQName()));
        }

        if (children[1].getXName().equals(val)) {
            // createArrayType gives null for an empty val, a single object for one value, or a
            // typed array for an array element.
            qValue = createArrayType(children[1]);
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(1, val
                .getQName(), children[1].getQName(), single.getQName()));
        }

        if (children[2].getXName().equals(op)) {
            qOp = children[2].getText();
            String caseSenAtt = children[2].getAttributeValue("isCaseIns");
            if (caseSenAtt != null) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false without an error.
                isCaseInsensitive = Boolean.valueOf(caseSenAtt).booleanValue();
            }
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(2, op
                .toString(), children[2].getQName(), single.getQName()));
        }

        SingleValueCondition cond = null;
        try {
            // The constructor checks the operator text, and a WrongOperatorException is passed on
            // as a SerializationException carrying its message.
            cond = new SingleValueCondition(qKey, qOp, qValue, isCaseInsensitive, groupSep);
        } catch (WrongOperatorException we) {
            throw new SerializationException(we.getBabelMessage());
        }
        return cond;

    }

    /**
     * Chooses the conversion by the element's qualified name. Both xiref and ref go to
     * createXiReference, and most kinds are delegated to the XI71Serializer. A name matching no
     * branch throws INVALID_ELEMENT.
     */
    Object createType(XElement type) throws SerializationException {

        if (type.getXName().equals(simple)) {
            return createTypeListXSD(type);
        } else if (type.getXName().equals(xiref)) {

            return getSerialisationUtils().createXiReference(type);

        } else if (type.getXName().equals(xiQRefName)) {

            return getSerialisationUtils().createXiQueryReference(type);

        } else if (type.getXName().equals(xikey)) {

            return getSerialisationUtils().createXiKey(type);

        } else if (type.getXName().equals(ref)) {

            return getSerialisationUtils().createXiReference(type);

        } else if (type.getXName().equals(nsp)) {

            return getSerialisationUtils().createNamespace(type);

        } else if (type.getXName().equals(wkID)) {

            return getSerialisationUtils().createWorkspaceId(type);

        } else if (type.getXName().equals(wkLink)) {

            return getSerialisationUtils().createWorkspaceLink(type);

        } else if (type.getXName().equals(typeId)) {

            // Reads back the bare type element that appendType writes for an XiTypeId, and the id
            // attribute is mandatory.
            String typeIDAtt = 
                 XI71Serializer.getMandatoryAttribute(type,"id");
            return new XiTypeId(typeIDAtt);

        } else if (type.getXName().equals(swcGuid)) {

            // Calls the serializer's getGUIDAttribute with mandatory set to true, not the method
            // of the same name in this class.
            return getSerialisationUtils().getGUIDAttribute(type, "id", true);

        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(type.getName().toString(), lnk.getQName()+"/"+simple.getQName()));
        }

    }

    /**
     * Returns null only when the attribute is optional and absent. A hex string that parseHexGUID
     * cannot parse becomes a SerializationException.
     */
    public IGUID getGUIDAttribute(XElement element, String name, boolean mandatory)
        throws SerializationException {
        String guid = getAttributeValue(element, name, mandatory);
        if (guid == null) {
            return null;
        }
        try {
            return GUIDFactory.getInstance().parseHexGUID(guid);
        } catch (GUIDFormatException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Mandatory attributes are passed to SerializationHelpers.checkAttrExistence; optional ones
     * return null when absent.
     */
    public String getAttributeValue(XElement element, String name, boolean mandatory)
        throws SerializationException {
        String att = element.getAttributeValue(name);
        if (mandatory) {
            SerializationHelpers.checkAttrExistence(att, name);
        } else {
            if (att == null) {
                return null;
            }
        }
        return att;
    }

    /**
     * Inverse of one r element: it produces one value per c child, in document order. Each cell
     * goes through createArrayType, so an empty c gives null and a row keeps its width.
     */
    public Object[] createRow(XElement row) throws SerializationException {
        XElement[] children = XDOMHelper.selectSubElements(row, c);

        Object[] values = new Object[children.length];
        for (int i = 0; i < children.length; i++) {
            values[i] = createArrayType(children[i]);
        }
        return values;
    }

    /**
     * The instanceof chain is checked top down, so a value matching several branches is written by
     * the first one. A null value writes nothing, and a type matching no branch raises
     * NOT_SUPPORTED_ATTRIB_TYPE with the class name.
     */
    public void appendType(String namespace,XMLStream xml, Object value) throws XMLException, SerializationException {
        if (value == null) {
            return;
        }

        if (value instanceof XiQueryReference) {
            getSerialisationUtils().appendXiQueryReference(namespace,xml, (XiQueryReference) value);
        } else if (value instanceof String) {
            // String, StringBuffer and the IEnum code are all written as strg, so StringBuffer and
            // IEnum values read back as plain Strings.
            appendSimple(namespace,xml, "strg", (String) value);
        } else if (value instanceof StringBuffer) {
            appendSimple(namespace,xml, "strg", value.toString());
        } else if (value instanceof IEnum) {
            appendSimple(namespace,xml, "strg", ((IEnum) value).getCode());
        } else if (value instanceof XiKey) {
            getSerialisationUtils().appendXiKey(namespace,xml, (XiKey) value);
        } else if (value instanceof Integer) {
            appendSimple(namespace,xml, "int", value.toString());
        } else if (value instanceof Boolean) {
            appendSimple(namespace,xml, "bool", value.toString());
        } else if (value instanceof Timestamp) {
            // Only Timestamp is matched here, as a dateTime string; createTypeListXSD reads the
            // date element back as a Timestamp.
            appendSimple(namespace,xml, "date", XMLUtils.valueAsString(value, "dateTime"));
        } else if (value instanceof IGUID) {
            // A GUID is written as its hex string under bin, and read back through parseHexGUID.
            appendSimple(namespace,xml, "bin", ((IGUID) value).toHexString());
        } else if (value instanceof Namespace) {

            getSerialisationUtils().appendNamespace(namespace,xml, (Namespace) value);

        } else if (value instanceof ObjectLink) {
            getSerialisationUtils().appendLink(namespace,xml, (ObjectLink) value);
        } else if (value instanceof XiReference) {
            getSerialisationUtils().appendXiReference(namespace,xml, (XiReference) value);
        }
        else if (value instanceof AIIBlob) {
            try {
            // The blob is converted to a string by StringConversion, and a ResourceException
            // raised there is wrapped in an XMLException.
            appendSimple(namespace,xml, "blob", StringConversion.AIIBlob2String((AIIBlob) value, true, true));
            } catch (ResourceException e) {
                throw new XMLException(e);
            }
        } else if (value instanceof WorkspaceId) {
            getSerialisationUtils().appendWorkspaceID(namespace,xml, (WorkspaceId) value);
        } else if (value instanceof WorkspaceLink) {
            getSerialisationUtils().appendWorkspaceLink(namespace,xml,(WorkspaceLink) value);
        } else if (value instanceof XiTypeId) {
        	// Written as a bare type element, not inside simple, which is the form the typeId
        	// branch of createType expects.
        	xml.openTag(namespace,"type");
        	xml.addAttr("id",((XiTypeId)value).toString());
        	xml.closeTag();
        }else {
            throw new XMLException(new BabelMessage(RB
                + "NOT_SUPPORTED_ATTRIB_TYPE", new Object[] {
                value.getClass().getName()
            }));
        }

    }

    /**
     * Puts the value inside simple and then inside an element named after its kind. A null value
     * is replaced by the marker "_NULL_", which createTypeListXSD turns back into null. A String
     * whose text is exactly "_NULL_" therefore also reads back as null.
     */
    void appendSimple(String namespace,XMLStream xml, String name, String value) throws XMLException {

        if (value == null) {
            value = "_NULL_";
        }

        xml.openTag(namespace,"simple");
        xml.addTextTag(namespace,name, value);
        xml.closeTag();
    }

    /**
     * Writes nothing if any argument is null. The length check for types and position runs after
     * headerInfo, rows, cols and colDef have already been opened.
     */
    void appendHeaderInfo(String namespace,XMLStream xml, String rows, String cols, String[] types, String[] position)
        throws XMLException {

        if (rows == null || cols == null || types == null || position == null) {
            return;
        }

        xml.openTag(namespace,"headerInfo");

        xml.openTag(namespace,"rows");
        xml.addAttr("count", rows);
        xml.closeTag();

        xml.openTag(namespace,"cols");
        xml.addAttr("count", cols);
        xml.closeTag();

        xml.openTag(namespace,"colDef");

        if (types.length != position.length) {
            throw new XMLException(new BabelMessage(RB
                + "WRONG_HEADER_INFO", new Object[0]));
        }

        // One def element per column, pairing each type name with the position at the same index.
        for (int i = 0; i < types.length; i++) {
            xml.openTag(namespace,"def");
            xml.addAttr("type", types[i]);
            xml.addAttr("pos", position[i]);
            xml.closeTag();
        }

        xml.closeTag();

        xml.closeTag(); // end header info
    }

    /**
     * For each type id, looks up its key attribute ids through the TypeService and writes them
     * with their index as pos. For example, keys ["name","namespace"] give pos "0" and "1".
     */
    void appendTypeInfo(String namespace,XMLStream xml, XiTypeId[] types) throws XMLException {
        if (types == null) {
            return;
        }

        xml.openTag(namespace,"typeInfo");

        TypeService tis = 
             TypeServiceProvider.getTypeService();
        for (int i = 0; i < types.length; i++) {
            XiTypeInformation info = tis.getTypeInformation(types[i]);

            xml.openTag(namespace,"type");
            xml.addAttr("id", types[i].toString());

            String[] keys = info.getKeyAttributeIds();
            for (int j = 0; j < keys.length; j++) {
                xml.openTag(namespace,"keyElem");
                xml.addAttr("name", keys[j]);
                xml.addAttr("pos", "" + j);
                xml.closeTag();
            }

            xml.closeTag();
        }
        xml.closeTag(); // type info
    }

    /**
     * The message is rendered in the given locale as plain text; createMessages parses that text
     * back with BabelMessage.createFromString.
     */
    void appendMessages(String namespace,XMLStream xml, Message msg, Locale loc) throws XMLException {
        if (msg == null) {
            return;
        }

        xml.addTextTag(namespace,"messages", msg.toString(loc));
    }

    /**
     * Same value handling as a val element: an Object[] becomes an array element of items, a null
     * value writes nothing, and anything else goes to appendType.
     */
    void appendColumnType(String namespace,XMLStream xml, Object value) throws XMLException,
        SerializationException {

        if (value == null)
            return; // nothing
        if (value instanceof Object[]) { // complex type

            Object[] array = (Object[]) value;
            xml.openTag(namespace,"array");

            for (int i = 0; i < array.length; i++) {
                appendType(namespace,xml, array[i]);
            }

            xml.closeTag();

        } else {
            appendType(namespace,xml, value);
        }

    }

    /**
     * When both kinds are present, a complex child takes precedence over an elementary one; if
     * neither is found the method returns null, not an exception.
     */
    public QueryCondition createQueryCondition(XElement condition) throws SerializationException {
        // complex
        XElement complex = XDOMHelper.findSubElement(condition, complexName.getName(), complexName.getUri());
        if (complex != null) {
            return createComplexQueryCondition(complex);
        }
        // elementary
        XElement elementary = XDOMHelper
            .findSubElement(condition, elementaryName.getName(), elementaryName.getUri());
        if (elementary != null) {
            return createElementaryQueryCondition(elementary);
        }

        // if no complex nor elementary found
        return null;
    }

    /**
     * Requires at least one child with the typeId name, and every such child must carry an id
     * attribute; otherwise a SerializationException is thrown.
     */
    XiTypeId[] createXiTypes(XElement types) throws SerializationException {
        XElement[] children = XDOMHelper.selectSubElements(types, typeId.getName(), typeId.getUri());

        XiTypeId[] t = new XiTypeId[children.length];

        if (children.length <= 0) {
            throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(types.getQName(),
                typeId.getQName()));
        }

        for (int i = 0; i < children.length; i++) {
        	String att = children[i].getAttributeValue("id");
        	
        	if(att == null) {
		    	throw new SerializationException(
		    	   SerializationException.createMsg_MISSING_ATTR("id")); 
        	}
        	
            t[i] = new XiTypeId(att);
        }

        return t;
    }

    /**
     * A single child takes precedence over an interval child. When neither is present the method
     * throws, and the message lists both expected names.
     */
    ElementaryQueryCondition createElementaryQueryCondition(XElement elementary) throws SerializationException {

        XElement single = XDOMHelper.findSubElement(elementary, singleName);
        if (single != null) {
            return createSingleValueCondition(single);
        }
        // interval
        XElement interval = XDOMHelper.findSubElement(elementary, intervalName);
        if (interval != null) {
            return createIntervalCondition(interval);
        }
        throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(
            elementary.getQName(), singleName.getQName() + "/" + intervalName.getQName()));
    }

    /**
     * With no children at all, the method returns an empty condition without reading any op
     * element. Otherwise elementary children fill the first slots and complex ones follow: 2
     * elementary and 1 complex give indices 0 and 1 elementary, and index 2 complex.
     */
    public ComplexQueryCondition createComplexQueryCondition(XElement complex) throws SerializationException {
        XElement[] elementaryChildren = XDOMHelper.selectSubElements(complex, elementary);
        XElement[] complexChildren = XDOMHelper.selectSubElements(complex, complexName);

        if (elementaryChildren.length <= 0 && complexChildren.length <= 0) {
            return new ComplexQueryCondition(new QueryCondition[0]); // empty
        }

        QueryCondition[] conds = new QueryCondition[elementaryChildren.length
            + complexChildren.length];

        for (int i = 0; i < elementaryChildren.length; i++) {
            conds[i] = createElementaryQueryCondition(elementaryChildren[i]);
        }

        // i runs past the elementary slots, so subtracting elementaryChildren.length maps it back
        // to index 0 of the complex children.
        for (int i = elementaryChildren.length; i < elementaryChildren.length + complexChildren.length; i++) {
            conds[i] = createComplexQueryCondition(complexChildren[i - elementaryChildren.length]);
        }

        XElement opElem = XDOMHelper.findSubElement(complex, op);

        if (opElem != null) {
            try {
                // An explicit operator is checked by the constructor, and both of its exception
                // types are turned into SerializationExceptions that keep the original message.
                return new ComplexQueryCondition(conds, opElem.getText());
            } catch (WrongOperatorException we) {
                throw new SerializationException(we.getBabelMessage());
            } catch (QueryServiceException qe) {
                throw new SerializationException(qe.getBabelMessage());
            }
        } else { // default operator applies

            return new ComplexQueryCondition(conds);
        }

    }

    /**
     * Same positional rules as a single-value condition, but with four children: key, low, high
     * and op.
     */
    IntervalCondition createIntervalCondition(XElement interval) throws SerializationException {
        String qKey = null;
        String qOp = null;
        Object qLow = null;
        Object qHigh = null;
        boolean isCaseInsensitive = false;
        String groupSep = null;

        groupSep = interval.getAttributeValue("groupSep");

        XElement[] children = XDOMHelper.subelementsToArray(interval);

        if (children.length != 4) {
            throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(
                children.length, 4, interval.getQName()));
        }
        // key
        if (children[0].getXName().equals(key)) {
            qKey = children[0].getText();
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(0, key
                .getQName(), children[0].getQName(), interval.getQName()));
        }
        // low
        if (children[1].getXName().equals(low)) {
            // An empty bound element reads back as null through createArrayType.
            qLow = createArrayType(children[1]);
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(1, low
                .getQName(), children[1].getQName(), interval.getQName()));
        }
        // high
        if (children[2].getXName().equals(high)) {
            qHigh = createArrayType(children[2]);
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(2, high
                .getQName(), children[2].getQName(), interval.getQName()));
        }
        // op
        if (children[3].getXName().equals(op)) {
            qOp = children[3].getText();
            String caseSenAtt = children[3].getAttributeValue("isCaseIns");
            if (caseSenAtt != null) {
                isCaseInsensitive = Boolean.valueOf(caseSenAtt).booleanValue();
            }
        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(3, op
                .toString(), children[3].getQName(), interval.getQName()));
        }

        IntervalCondition condition = null;
        try {
            condition = new IntervalCondition(qKey, qOp, qLow, qHigh, isCaseInsensitive, groupSep);
        } catch (WrongOperatorException we) {
            throw new SerializationException(we.getBabelMessage());
        }
        return condition;
    }

    /**
     * Returns null for no child and throws for more than one. A single non-array child becomes one
     * object, while an array child becomes a typed array whose element type is taken from its
     * first non-null item.
     */
    Object createArrayType(XElement root) throws SerializationException {

        XElement[] children = XDOMHelper.subelementsToArray(root);

        if (children.length == 0) {
            return null;
        }

        if (children.length > 1) {
            throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(
                children.length, 1, root.getQName()));
        }

        // a single non-array child is converted directly
        if (!children[0].getXName().equals(array)) {
            return createType(children[0]);
        } else { // array child - its items can be null

            // create the array
            Iterator arrayChildren = children[0].getSubElements();

            Vector res = new Vector();
            int pos = -1;

            // i starts at -1 and is incremented first, so the first item gets index 0; pos keeps
            // the index of the first non-null item.
            for (int i = -1; arrayChildren.hasNext();) {
                i++;
                XElement item = (XElement) arrayChildren.next();

                // createType can return null (a simple element holding the null marker), and such
                // nulls keep their place in the list.
                Object converted = createType(item);
                if (pos == -1 && converted != null) { // set the
                    // position
                    // of a
                    // non
                    // null
                    // element
                    pos = i;
                }
                res.add(converted);
            }

            // An array of nothing but nulls, or an empty array element, yields null rather than an
            // empty array.
            if (pos == -1) { // only null children
                return null;
            }

            // The type of the first non-null item decides the array class. Example: [null, "a",
            // "b"] sets pos to 1 and gives String[] {null, "a", "b"}. Later items must match that
            // class, or toArray throws ArrayStoreException, and an item type not listed below
            // makes the whole array null.
            if (res.get(pos) instanceof XiQueryReference) {
                return (XiQueryReference[]) res.toArray(new XiQueryReference[0]);
            } else if (res.get(pos) instanceof XiReference) {
                return (XiReference[]) res.toArray(new XiReference[0]);

            } else if (res.get(pos) instanceof Namespace) {
                return (Namespace[]) res.toArray(new Namespace[0]);
            } else if (res.get(pos) instanceof String) {
                return (String[]) res.toArray(new String[0]);
            } else if (res.get(pos) instanceof Integer) {
                return (Integer[]) res.toArray(new Integer[0]);
            } else if (res.get(pos) instanceof Boolean) {
                return (Boolean[]) res.toArray(new Boolean[0]);
            } else if (res.get(pos) instanceof IGUID) {
                return (IGUID[]) res.toArray(new IGUID[0]);
            } else if (res.get(pos) instanceof Timestamp) {
                return (Timestamp[]) res.toArray(new Timestamp[0]);
            } else if (res.get(pos) instanceof AIIBlob) {
                return (AIIBlob[]) res.toArray(new AIIBlob[0]);
            } else if (res.get(pos) instanceof XiKey) {
                return (XiKey[]) res.toArray(new XiKey[0]);
            } else if (res.get(pos) instanceof XiTypeId) {
                return (XiTypeId[]) res.toArray(new XiTypeId[0]);
            } else {
                return null;
            }

        }

    }

    /**
     * Expects exactly one child inside simple. The null marker is checked before the name, so it
     * applies to every kind of simple value.
     */
    Object createTypeListXSD(XElement simple) throws SerializationException {
        Iterator iter = simple.getSubElements();

        List res = new ArrayList();

        while (iter.hasNext()) {
            res.add(iter.next());
        }

        XElement[] children = (XElement[]) res.toArray(new XElement[0]);

        if (children.length != 1) {
            throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(
                children.length, 1, simple.getQName()));
        }

        if (children[0].getText().equals("_NULL_")) {
            return null;
        }

        if (children[0].getXName().equals(strg)) {
            return children[0].getText();
        } else if (children[0].getXName().equals(integer)) {
            try {
                // Parses decimal text, for example "42" gives 42, while "4x" throws PARSE_FORMAT
                // naming the element and the text.
                return new Integer(children[0].getText());
            } catch (NumberFormatException ne) {
                throw new SerializationException(new BabelMessage(RB
                    + "PARSE_FORMAT", new Object[] {
                    integer.getQName(), children[0].getText(), "Integer"
                }));
            }
        } else if (children[0].getXName().equals(bool)) {
            // Any text other than "true", in any letter case, gives false without an error.
            return Boolean.valueOf(children[0].getText());
        } else if (children[0].getXName().equals(bin)) {
            try {
                return GUIDFactory.getInstance().parseHexGUID(children[0].getText());
            } catch (GUIDFormatException ge) {
                throw new SerializationException(new BabelMessage(RB
                    + "PARSE_FORMAT", new Object[] {
                    bin.getQName(), children[0].getText(), "GUID"
                }));
            }
        } else if (children[0].getXName().equals(date)) {
            // XMLUtils parses the dateTime text into a Date, which is then wrapped as a Timestamp
            // to match the Timestamp-only branch of appendType.
            Date dateObject = (Date) XMLUtils.getInstance(Date.class, children[0].getText(), "dateTime");

            Timestamp t = new Timestamp(dateObject.getTime());

            return t;

        } else if (children[0].getXName().equals(blob)) {
            try {
                // A ResourceException from the conversion is reported as PARSE_FORMAT, together
                // with the offending text.
                return StringConversion.String2AIIBlob(children[0].getText(), true);
            } catch (ResourceException e) {
                throw new SerializationException(new BabelMessage(RB
                    + "PARSE_FORMAT", new Object[] {
                    blob.getQName(), children[0].getText(), "AIIBlob"
                }));
            }

        } else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(children[0]
                .getQName(), strg.getQName() + "/" + integer.getQName() + "/"
                + bool.getQName() + "/" + bin.getQName() + "/"
                + date.getQName()));
        }

    }

    /**
     * Inverse of appendMessages: it parses the element's text back into a Message.
     */
    public Message createMessages(XElement messages) throws SerializationException {
        return BabelMessage.createFromString(messages.getText());

    }

    /**
     * Asks the provider for the serializer on every call rather than keeping it in a field.
     */
    private XI71Serializer getSerialisationUtils() {
        return SerializationServiceProvider.getXI71Serializer();   
    }
}
