/*
 * Converts query requests, query conditions and query results between Java objects and XML. The
 * append methods write elements to an XMLStream, and the create methods rebuild objects from an
 * XElement tree. Conditions are written and read recursively: a complex condition nests elementary
 * and complex children. Values go out through appendType and appendColumnType and come back
 * through createArrayType, createType and createTypeListXSD, which map each supported Java type to
 * a simple, array or reference element. References, keys, links, namespaces and query contexts are
 * handed to the serializer from getSerialisationUtils, and callers share one instance obtained
 * through getInstance.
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
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.SerializationState;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI30Serializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.core.virtualobjects.Namespace;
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

public class QuerySerialisationUtil3_0 extends QuerySerialisationUtil {

  /**
   * Prefix for resource-bundle message keys; names such as NOT_SUPPORTED_ATTRIB_TYPE,
   * WRONG_HEADER_INFO and PARSE_FORMAT are appended to it when a BabelMessage is built.
   */
  private static final String RB = "com.sap.aii.ib.core.query.util.rb_all.";

  /**
   * Created eagerly during class initialisation, so getInstance needs no locking; the private
   * constructor stops other code from creating further instances.
   */
  private static QuerySerialisationUtil3_0 singleton = new QuerySerialisationUtil3_0();

  private QuerySerialisationUtil3_0() {
  }

  public static QuerySerialisationUtil3_0 getInstance() {
    return singleton;
  }

  /**
   * Append a generalQueryRequest with the given parameters.
   * 
   * @param namespace
   *          used namespace
   * @param xml
   *          XMLStream to append the result to
   * @param types
   *          list of types to be used by the query
   * @param context
   *          QueryConext (result restriction) or null
   * @param condition
   *          Query conditions as non null object
   * @param resultAttributes
   *          list of attributes to be returned.
   * 
   * @throws XMLException
   * @throws SerializationException
   */
  public void appendGeneralQueryRequest(String namespace, XMLStream xml, XiTypeId[] types, QueryContext context,
      QueryCondition condition, String[] resultAttributes) throws XMLException, SerializationException {
    // Writes the children types, the optional query context, condition and result in that order,
    // each openTag matched by a closeTag; createQueryRequest reads these back and requires types
    // and condition.
    xml.openTag(namespace, "generalQueryRequest");
    xml.openTag(namespace, "types");
    appendTypes(namespace, xml, types);
    xml.closeTag();
    // The context is left out entirely when null, and the reader then stores null in slot 1 of its
    // result array.
    if (context != null) {
      getSerialisationUtils().appendQueryContext(namespace, xml, context);
    }
    // The condition element is written even for a null condition; it stays empty, and
    // createQueryRequest turns an empty condition element into a null condition instead of
    // failing.
    xml.openTag(namespace, "condition");
    appendQueryCondition(namespace, xml, condition);
    xml.closeTag();
    xml.openTag(namespace, "result");
    appendResultAttributes(namespace, xml, resultAttributes);
    xml.closeTag();
    xml.closeTag();
  }

  /**
   * Append the given types to the xml-stream.
   * 
   * @param namespace
   *          used namespace
   * @param xml
   *          XMLStream to append the result to
   * @param types
   *          ist to be appended
   * @throws XMLException
   */
  public void appendTypes(String namespace, XMLStream xml, XiTypeId[] types) throws XMLException {
    // Null or empty arrays write nothing, which leaves the types element empty; createXiTypes
    // rejects an empty types element, so a request needs at least one type to be readable.
    if ((types == null) || (types.length == 0)) {
      return;
    }
    for (int i = 0; i < types.length; i++) {
      xml.openTag(namespace, "type");
      xml.addAttr("id", types[i].toString());
      xml.closeTag();
    }
  }

  /**
   * Append the query result.
   * 
   * @param namespace
   *          used namespace
   * @param xml
   *          the stream to append to
   * @param result
   *          the query result
   * @throws XMLException
   */
  public void appendGeneralQueryResult(String namespace, XMLStream xml, QueryResultContainer result,
      String[] resultAttributes, Locale loc) throws XMLException, SerializationException {
    // The queryResult element is always written; a null result leaves it empty and returns at
    // once.
    xml.openTag(namespace, "queryResult");
    if (result == null) {
      xml.closeTag();
      return;
    }
    Object[][] matrix = result.getResultSet();
    if (matrix != null) {
      // The counts become strings for the headerInfo attributes, and the column count comes from
      // the first row only. For example, a 3x2 matrix gives rows "3" and cols "2", while a
      // non-empty matrix whose first row is null gives cols "0".
      String rows = "" + matrix.length;
      String cols = "0";
      if (matrix.length != 0) {
        cols = "" + ((matrix[0] != null) ? matrix[0].length + "" : "0");
      }
      String[] pos = null;
      // Without requested attributes, the only column is described as existenceCheck at position
      // "0". Otherwise each attribute is paired with its index, so {"a","b"} gives positions "0"
      // and "1".
      if (resultAttributes == null) {
        resultAttributes = new String[] { "existenceCheck" };
        pos = new String[] { "0" };
      } else {
        pos = new String[resultAttributes.length];
        for (int i = 0; i < resultAttributes.length; i++) {
          pos[i] = "" + i;
        }
      }
      // The header is skipped when the result set is null, but type info, an empty matrix element
      // and any messages are still written after it.
      appendHeaderInfo(namespace, xml, rows, cols, resultAttributes, pos);
    }
    appendTypeInfo(namespace, xml, result.getTypes());
    appendResultMatrix(namespace, xml, matrix);
    appendMessages(namespace, xml, result.getMessage(), loc);
    xml.closeTag();
  }

  /**
   * Writes key, val and op in the order createSingleValueCondition checks, because the reader
   * validates the children by position.
   */
  private void appendSingleValueCondition(String namespace, XMLStream xml, SingleValueCondition condition)
      throws XMLException, SerializationException {
    if (condition == null) {
      return;
    }
    // Only the first key is written; the reader builds the condition from this one key.
    xml.addTextTag(namespace, "key", condition.getKeys().get(0));
    xml.openTag(namespace, "val");
    Object o = condition.getValue();
    // An Object[] value becomes an array element whose items go through appendType. A null item
    // writes nothing, so the reader sees one fewer item for each null.
    if (o instanceof Object[]) {
      Object[] array = (Object[]) o;
      xml.openTag(namespace, "array");
      for (int i = 0; i < array.length; i++) {
        appendType(namespace, xml, array[i]);
      }
      xml.closeTag();
    } else {
      appendType(namespace, xml, o);
    }
    xml.closeTag();
    xml.openTag(namespace, "op");
    // The flag is written as "true" or "false"; when reading, a missing isCaseIns attribute
    // defaults to false.
    xml.addAttr("isCaseIns", "" + condition.isCaseInsensitve());
    xml.addText(condition.getOperator());
    xml.closeTag();
  }

  /**
   * Writes key, low, high and op, the four children in the fixed order createIntervalCondition
   * requires. The bounds go straight to appendType, so an Object[] bound reaches its
   * unsupported-type branch instead of being wrapped in an array element.
   */
  void appendIntervalCondition(String namespace, XMLStream xml, IntervalCondition condition) throws XMLException,
      SerializationException {
    if (condition == null) {
      return;
    }
    xml.addTextTag(namespace, "key", condition.getKeys().get(0));
    xml.openTag(namespace, "low");
    appendType(namespace, xml, condition.getValueLow());
    xml.closeTag();
    xml.openTag(namespace, "high");
    appendType(namespace, xml, condition.getValueHigh());
    xml.closeTag();

    xml.openTag(namespace, "op");
    xml.addAttr("isCaseIns", "" + condition.isCaseInsensitve());
    xml.addText(condition.getOperator());
    xml.closeTag();
  }

  /**
   * The single or interval wrapper tells the reader which builder to use. Any other
   * ElementaryQueryCondition subtype writes nothing here, and createElementaryQueryCondition
   * rejects the resulting empty elementary element.
   */
  void appendElementaryCondition(String namespace, XMLStream xml, ElementaryQueryCondition condition)
      throws XMLException, SerializationException {
    if (condition == null) {
      return;
    }
    if (condition instanceof SingleValueCondition) {
      xml.openTag(namespace, "single");
      appendSingleValueCondition(namespace, xml, (SingleValueCondition) condition);
      xml.closeTag();
    } else if (condition instanceof IntervalCondition) {
      xml.openTag(namespace, "interval");
      appendIntervalCondition(namespace, xml, (IntervalCondition) condition);
      xml.closeTag();
    }
  }

  /**
   * Writes all child conditions first, then the operator. Children keep their array order, but
   * createComplexQueryCondition reads every elementary child before every complex one, so the
   * order complex, elementary comes back as elementary, complex.
   */
  void appendComplexCondition(String namespace, XMLStream xml, ComplexQueryCondition condition) throws XMLException,
      SerializationException {
    if (condition == null)
      return;
    QueryCondition qc[] = condition.getQueryConditions();
    for (int i = 0; i < qc.length; i++) {
      // Null children, and children that are neither elementary nor complex, are skipped without
      // output.
      if (qc[i] != null) {
        if (qc[i] instanceof ElementaryQueryCondition) {
          xml.openTag(namespace, "elementary");
          appendElementaryCondition(namespace, xml, (ElementaryQueryCondition) qc[i]);
          xml.closeTag();
        } else if (qc[i] instanceof ComplexQueryCondition) {
          xml.openTag(namespace, "complex");
          appendComplexCondition(namespace, xml, (ComplexQueryCondition) qc[i]);
          xml.closeTag();
        }
      }
    }
    // The op element is omitted when there is no operator, and the reader then uses the
    // constructor that takes only the conditions.
    if (condition.getOperator() != null) {
      xml.openTag(namespace, "op");
      xml.addText(condition.getOperator());
      xml.closeTag();
    }
  }

  /**
   * Append the query condition.
   * 
   * @param namespace
   *          used namespace
   * @param xml
   *          stream to append to
   * @param condition
   *          the query condition
   * @throws XMLException
   */
  public void appendQueryCondition(String namespace, XMLStream xml, QueryCondition condition) throws XMLException,
      SerializationException {
    // A null condition, or one of neither known kind, writes nothing and leaves the caller's
    // enclosing element empty.
    if (condition == null)
      return;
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
   * Each attribute becomes one attrib text element; on the way back, createResultAttributes turns
   * an empty list into null rather than an empty array.
   */
  void appendResultAttributes(String namespace, XMLStream xml, String[] attributes) throws XMLException {
    if ((attributes == null) || (attributes.length == 0)) {
      return;
    }
    for (int i = 0; i < attributes.length; i++) {
      xml.addTextTag(namespace, "attrib", attributes[i]);
    }
  }

  /**
   * Create a GeneralQueryRequest based on the given element.
   * 
   * this function creates an object array with the following composition: 0: XiTypeId[] returned
   * result types (1.type of root query object, 2. type of further request objects) 1: QueryContext
   * defines result restriction (this object is optional and may be null) 2: QueryCondition query
   * condition (the condition element must be present) 3: String[] result
   * attributes, (null if no result element or no attributes are given)
   * 
   * 
   * @param root
   *          containing the generalQueryRequest
   * @return the generalqueryrequest contained.
   */

  public Object[] createQueryRequest(XElement root) throws SerializationException {
    // The root must be the generalQueryRequest element itself; any other element name fails before
    // any child is examined.
    if (!root.getXName().equals(general)) {
      throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(root.getQName(), general.getQName()));
    }
    Object[] o = new Object[4];
    // Types are checked first and the condition afterwards, so a bad query context inside a
    // request that has no condition raises the context error before the missing-condition error.
    XElement types = XDOMHelper.findSubElement(root, typesName.getName(), typesName.getUri());
    if (types != null) {
      o[0] = createXiTypes(types);
      XElement qs = XDOMHelper.findSubElement(root, queryContextName);
      if (qs != null) {
        o[1] = getSerialisationUtils().createQueryContext(qs);
      } else {
        o[1] = null;
      }
      XElement condition = XDOMHelper.findSubElement(root, conditionName);
      if (condition != null) {
        o[2] = createQueryCondition(condition);
        XElement result = XDOMHelper.findSubElement(root, resultName);
        if (result != null) {
          o[3] = createResultAttributes(result);
        } else {
          o[3] = null;
        }
        return o;
      }
      throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(root.getQName(), conditionName
          .getQName()));
    }
    throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(root.getQName(), typesName.getQName()));
  }

  /**
   * Creates a message from incoming XML string.
   * 
   * @param messages
   *          tagged messages appended with appendMessages method
   * @return the created message
   */
  public Message createMessages(XElement messages) throws SerializationException {
    // Rebuilds the message from the element's text; appendMessages writes that text as the message
    // rendered for the caller's locale.
    return BabelMessage.createFromString(messages.getText());
  }

  /**
   * The matrix element is always written. Rows are written only when the first row exists and has
   * at least one column, so if the first row is empty no rows are written, even when later rows
   * hold values.
   */
  void appendResultMatrix(String namespace, XMLStream xml, Object[][] result) throws XMLException, SerializationException {
    xml.openTag(namespace, "matrix");
    if ((result != null) && (result.length > 0) && (result[0] != null) && (result[0].length > 0)) {
      for (int i = 0; i < result.length; i++) {
        xml.openTag(namespace, "r");
        // A null row after the first one produces an empty r element, because the inner loop
        // checks the row before each cell.
        for (int j = 0; (result[i] != null) && (j < result[i].length); j++) {
          xml.openTag(namespace, "c");
          // A null cell writes an empty c element, and createRow decodes that back to null through
          // createArrayType.
          appendColumnType(namespace, xml, result[i][j]);
          xml.closeTag();
        }
        xml.closeTag();
      }
    }
    xml.closeTag();
  }

  /**
   * Returns null, not an empty array, when no attrib children exist; this matches the null that
   * createQueryRequest stores when the result element is missing.
   */
  String[] createResultAttributes(XElement result) throws SerializationException {
    XElement children[] = XDOMHelper.selectSubElements(result, attrib);
    if (children.length == 0) {
      return null;
    }
    String a[] = new String[children.length];
    for (int i = 0; i < children.length; i++) {
      a[i] = children[i].getText();
    }
    return a;
  }

  SingleValueCondition createSingleValueCondition(XElement single) throws SerializationException {
    String qKey = null;
    String qOp = null;
    Object qValue = null;
    boolean isCaseInsensitive = false;

    // Exactly three children are required, checked by position as key, val and op; a wrong count
    // or name throws, naming the expected element and its position.
    XElement children[] = XDOMHelper.subelementsToArray(single);
    if (children.length != 3) {
      throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(children.length, 3, single
          .getQName()));
    }
    if (children[0].getXName().equals(key)) {
      qKey = children[0].getText();
      if (children[1].getXName().equals(val)) {
        // The val content can be a single typed value or an array, and both are decoded by
        // createArrayType.
        qValue = createArrayType(children[1]);
        if (children[2].getXName().equals(op)) {
          qOp = children[2].getText();
          String caseSenAtt = children[2].getAttributeValue("isCaseIns");
          if (caseSenAtt != null) {
            // Boolean.valueOf yields true only for the text true, ignoring case; any other value,
            // for example "yes", yields false.
            isCaseInsensitive = Boolean.valueOf(caseSenAtt).booleanValue();
          }
          SingleValueCondition cond = null;
          // The constructor validates the operator, and a WrongOperatorException is rethrown as a
          // SerializationException with the same message.
          try {
            cond = new SingleValueCondition(qKey, qOp, qValue, isCaseInsensitive);
            return cond;
          } catch (WrongOperatorException we) {
            throw new SerializationException(we.getBabelMessage());
          }
        }
        throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(2, op.toString(),
            children[2].getQName(), single.getQName()));

      }
      throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(1, val.getQName(), children[1]
          .getQName(), single.getQName()));
    }
    throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(0, key.getQName(), children[0]
        .getQName(), single.getQName()));
  }

  /**
   * Chooses a decoder by element name. Simple values go to createTypeListXSD, a type element
   * becomes an XiTypeId, and references, query references, keys, links and namespaces go to the
   * serializer; links are read with an empty serialization state.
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
    } else if (type.getXName().equals(lnk)) {
      return getSerialisationUtils().createXiLink(type, SerializationState.getEmptyState());
    } else if (type.getXName().equals(nsp)) {
      return getSerialisationUtils().createNamespace(type);
    } else if (type.getXName().equals(typeId)) {
      // The id attribute is mandatory here; appendType writes XiTypeId values as a type element
      // carrying this id.
      String typeIDAtt = XI71Serializer.getMandatoryAttribute(type, "id");
      return new XiTypeId(typeIDAtt);
    }
    throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(type.getName().toString(), lnk
        .getQName()
        + "/" + simple.getQName()));
  }

  /**
   * Builds one row from an r element, with one entry per c child decoded by createArrayType, so
   * empty cells come back as null.
   */
  public Object[] createRow(XElement r) throws SerializationException {
    XElement children[] = XDOMHelper.selectSubElements(r, c);
    Object o[] = new Object[children.length];
    for (int i = 0; i < children.length; i++) {
      o[i] = createArrayType(children[i]);
    }
    return o;
  }

  /**
   * Maps a Java value to its XML form, and a null value writes nothing. String, StringBuffer and
   * IEnum codes all become strg, so the latter two are read back as plain Strings.
   */
  void appendType(String namespace, XMLStream xml, Object o) throws XMLException, SerializationException {
    if (o == null) {
      return;
    }

    // The instanceof tests run in this order, so a value matching more than one listed type is
    // written by the first branch that matches.
    if (o instanceof XiQueryReference) {
      getSerialisationUtils().appendXiQueryReference(namespace, xml, (XiQueryReference) o);
    } else if (o instanceof String) {
      appendSimple(namespace, xml, "strg", (String) o);
    } else if (o instanceof StringBuffer) {
      appendSimple(namespace, xml, "strg", ((StringBuffer) o).toString());
    } else if (o instanceof IEnum) {
      appendSimple(namespace, xml, "strg", ((IEnum) o).getCode());
    } else if (o instanceof XiKey) {
      getSerialisationUtils().appendXiKey(namespace, xml, (XiKey) o);
    } else if (o instanceof Integer) {
      appendSimple(namespace, xml, "int", ((Integer) o).toString());
    } else if (o instanceof Boolean) {
      appendSimple(namespace, xml, "bool", ((Boolean) o).toString());
    } else if (o instanceof Timestamp) {
      // Timestamps are written as dateTime text; createTypeListXSD parses the date element back
      // into a Timestamp.
      appendSimple(namespace, xml, "date", XMLUtils.valueAsString(o, "dateTime"));
    } else if (o instanceof IGUID) {
      // GUIDs are written as hex text and parsed back with parseHexGUID.
      appendSimple(namespace, xml, "bin", ((IGUID) o).toHexString());
    } else if (o instanceof Namespace) {
      getSerialisationUtils().appendNamespace(namespace, xml, (Namespace) o);
    } else if (o instanceof ObjectLink) {
      getSerialisationUtils().appendLink(namespace, xml, (ObjectLink) o);
    } else if (o instanceof XiReference) {
      getSerialisationUtils().appendXiReference(namespace, xml, (XiReference) o);
    } else if (o instanceof AIIBlob) {
      try {
        // A ResourceException from the blob conversion is wrapped in an XMLException so callers
        // deal with just the two declared exception types.
        appendSimple(namespace, xml, "blob", StringConversion.AIIBlob2String((AIIBlob) o, true, true));
      } catch (ResourceException e) {
        throw new XMLException(e);
      }
    } else if (o instanceof XiTypeId) {
      xml.openTag(namespace, "type");
      xml.addAttr("id", ((XiTypeId) o).toString());
      xml.closeTag();
    } else {
      // Any other type, such as Long, a java.util.Date that is not a Timestamp, or a nested
      // Object[], is rejected with the value's class name.
      throw new XMLException(new BabelMessage(RB + "NOT_SUPPORTED_ATTRIB_TYPE", new Object[] { o.getClass().getName() }));
    }
  }

  /**
   * A null value is written as the marker text _NULL_, which createTypeListXSD turns back into
   * null before it looks at the element name.
   */
  void appendSimple(String namespace, XMLStream xml, String name, String value) throws XMLException {
    if (value == null) {
      value = "_NULL_";
    }
    xml.openTag(namespace, "simple");
    xml.addTextTag(namespace, name, value);
    xml.closeTag();
  }

  /**
   * Any null argument suppresses the whole header. Types and positions are paired by index, so
   * their lengths must match; a mismatch throws after headerInfo, rows, cols and colDef have
   * already been opened on the stream.
   */
  void appendHeaderInfo(String namespace, XMLStream xml, String rows, String cols, String[] types, String[] position)
      throws XMLException {
    if ((rows == null) || (cols == null) || (types == null) || (position == null)) {
      return;
    }
    xml.openTag(namespace, "headerInfo");
    xml.openTag(namespace, "rows");
    xml.addAttr("count", rows);
    xml.closeTag();
    xml.openTag(namespace, "cols");
    xml.addAttr("count", cols);
    xml.closeTag();
    xml.openTag(namespace, "colDef");
    if (types.length != position.length) {
      throw new XMLException(new BabelMessage(RB + "WRONG_HEADER_INFO", new Object[0]));
    }
    for (int i = 0; i < types.length; i++) {
      xml.openTag(namespace, "def");
      xml.addAttr("type", types[i]);
      xml.addAttr("pos", position[i]);
      xml.closeTag();
    }
    xml.closeTag();
    xml.closeTag();
  }

  /**
   * For each result type, looks up its key attribute ids through the TypeService and writes them
   * as keyElem entries numbered by index; keys {"a","b"} give positions 0 and 1. A null array
   * writes nothing, and an empty one writes an empty typeInfo.
   */
  void appendTypeInfo(String namespace, XMLStream xml, XiTypeId[] types) throws XMLException {
    if (types == null) {
      return;
    }
    xml.openTag(namespace, "typeInfo");
    TypeService tis = TypeServiceProvider.getTypeService();
    for (int i = 0; i < types.length; i++) {
      XiTypeInformation info = tis.getTypeInformation(types[i]);
      xml.openTag(namespace, "type");
      xml.addAttr("id", types[i].toString());
      String keys[] = info.getKeyAttributeIds();
      for (int j = 0; j < keys.length; j++) {
        xml.openTag(namespace, "keyElem");
        xml.addAttr("name", keys[j]);
        xml.addAttr("pos", "" + j);
        xml.closeTag();
      }
      xml.closeTag();
    }
    xml.closeTag();
  }

  /**
   * The message is rendered in the given locale and written as one text element; nothing is
   * written when there is no message.
   */
  void appendMessages(String namespace, XMLStream xml, Message msg, Locale loc) throws XMLException {
    if (msg == null) {
      return;
    }
    xml.addTextTag(namespace, "messages", msg.toString(loc));
  }

  /**
   * An Object[] cell becomes an array element of typed items, any other value becomes a single
   * typed value, and null writes nothing.
   */
  void appendColumnType(String namespace, XMLStream xml, Object o) throws XMLException, SerializationException {
    if (o == null) {
      return;
    }
    if (o instanceof Object[]) {
      Object[] array = (Object[]) o;
      xml.openTag(namespace, "array");
      for (int i = 0; i < array.length; i++) {
        appendType(namespace, xml, array[i]);
      }
      xml.closeTag();
    } else {
      appendType(namespace, xml, o);
    }
  }

  /**
   * Create a QueryCondition based on the root element.
   * 
   * @param condition
   *          , element containing the condition
   * @return the querycondition (which may be null) as defined by the element.
   */
  public QueryCondition createQueryCondition(XElement condition) throws SerializationException {
    // A complex child is used in preference to an elementary one when both are present; if there
    // is neither, the result is null rather than an error.
    XElement complex = XDOMHelper.findSubElement(condition, complexName.getName(), complexName.getUri());
    if (complex != null) {
      return createComplexQueryCondition(complex);
    } else {
      XElement elementary = XDOMHelper.findSubElement(condition, elementaryName.getName(), elementaryName.getUri()); //$NON-NLS-1$
      if (elementary != null) {
        return createElementaryQueryCondition(elementary);
      }
    }
    return null;
  }

  XiTypeId[] createXiTypes(XElement types) throws SerializationException {
    // Every type child needs an id attribute and at least one must exist; the resulting array
    // keeps document order.
    XElement children[] = XDOMHelper.selectSubElements(types, typeId.getName(), typeId.getUri());
    XiTypeId[] t = new XiTypeId[children.length];
    if (children.length > 0) {
      for (int i = 0; i < children.length; i++) {
        String att = children[i].getAttributeValue("id");
        if (att == null) {
          throw new SerializationException(SerializationException.createMsg_MISSING_ATTR("id"));
        }
        t[i] = new XiTypeId(att);
      }
    } else {
      throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(types.getQName(), typeId.getQName()));
    }
    return t;
  }

  ElementaryQueryCondition createElementaryQueryCondition(XElement elementary) throws SerializationException {
    // A single child is used in preference to an interval child; if there is neither, the method
    // throws and names both as the expected elements.
    XElement single = XDOMHelper.findSubElement(elementary, singleName);
    if (single != null) {
      return createSingleValueCondition(single);
    } else {
      XElement interval = XDOMHelper.findSubElement(elementary, intervalName);
      if (interval != null) {
        return createIntervalCondition(interval);
      } else {
        throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(elementary.getQName(), singleName
            .getQName()
            + "/" + intervalName.getQName()));
      }
    }
  }

  ComplexQueryCondition createComplexQueryCondition(XElement complex) throws SerializationException {
    XElement elementaryChildren[] = XDOMHelper.selectSubElements(complex, elementary);
    XElement complexChildren[] = XDOMHelper.selectSubElements(complex, complexName);

    // With no child conditions, an empty ComplexQueryCondition is returned at once and any op
    // element is ignored.
    if ((elementaryChildren.length <= 0) && (complexChildren.length <= 0)) {
      return new ComplexQueryCondition(new QueryCondition[0]);
    }
    // Elementary children fill the first slots and complex children the rest. For example, two
    // elementary children and one complex child fill slots 0, 1 and 2 in that order, whatever
    // their order in the document.
    QueryCondition conds[] = new QueryCondition[elementaryChildren.length + complexChildren.length];
    for (int i = 0; i < elementaryChildren.length; i++) {
      conds[i] = createElementaryQueryCondition(elementaryChildren[i]);
    }
    for (int i = elementaryChildren.length; i < (elementaryChildren.length + complexChildren.length); i++) {
      conds[i] = createComplexQueryCondition(complexChildren[i - (elementaryChildren.length)]);
    }
    // When an op element is present, the constructor checks the operator and both of its
    // exceptions are rethrown with their messages; otherwise the constructor that takes only the
    // conditions is used.
    XElement opElem = XDOMHelper.findSubElement(complex, op);
    if (opElem != null) {
      try {
        return new ComplexQueryCondition(conds, opElem.getText());
      } catch (WrongOperatorException we) {
        throw new SerializationException(we.getBabelMessage());
      } catch (QueryServiceException qe) {
        throw new SerializationException(qe.getBabelMessage());
      }
    } else {
      return new ComplexQueryCondition(conds);
    }
  }

  IntervalCondition createIntervalCondition(XElement interval) throws SerializationException {
    String qKey = null;
    String qOp = null;
    Object qLow = null;
    Object qHigh = null;
    boolean isCaseInsensitive = false;
    // The subelements are copied into an array so they can be checked by position: exactly four,
    // as key, low, high, op.
    Iterator iter = interval.getSubElements();
    List res = new ArrayList();
    while (iter.hasNext()) {
      res.add(iter.next());
    }
    XElement[] children = (XElement[]) res.toArray(new XElement[0]);

    if (children.length != 4) // Key,Low,High,Op
    {
      throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(children.length, 4, interval
          .getQName()));
    } // end if may throw
    if (children[0].getXName().equals(key)) {
      qKey = children[0].getText();

      if (children[1].getXName().equals(low)) {
        // Each bound is decoded by createArrayType, so a bound can be an array, or null when its
        // element is empty.
        qLow = createArrayType(children[1]);

        if (children[2].getXName().equals(high)) {
          qHigh = createArrayType(children[2]);

          if (children[3].getXName().equals(op)) {
            qOp = children[3].getText();
            String caseSenAtt = children[3].getAttributeValue("isCaseIns");
            if (caseSenAtt != null) {
              isCaseInsensitive = Boolean.valueOf(caseSenAtt).booleanValue();
            }
            IntervalCondition condition = null;
            try {
              condition = new IntervalCondition(qKey, qOp, qLow, qHigh, isCaseInsensitive);
              return condition;
            } catch (WrongOperatorException we) {
              throw new SerializationException(we.getBabelMessage());
            }
          } // end if op-element
          else {
            throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(3, op.toString(),
                children[3].getQName(), interval.getQName()));
          }
        } // end if high
        else {
          throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(2, high.getQName(),
              children[2].getQName(), interval.getQName()));
        }
      } // end if-Low
      else {
        throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(1, low.getQName(), children[1]
            .getQName(), interval.getQName()));
      }
    } // end if key-element
    else {
      throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT_AT_POS(0, key.getQName(), children[0]
          .getQName(), interval.getQName()));
    }
  }

  /**
   * Decodes a wrapper element that holds at most one child. No child gives null and more than one
   * throws; an array child becomes a typed array, and any other child goes to createType.
   */
  Object createArrayType(XElement root) throws SerializationException {

    XElement children[] = XDOMHelper.subelementsToArray(root);
    if (children.length == 0) {
      return null;
    }
    if (children.length > 1) {
      throw new SerializationException(SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(children.length, 1, root
          .getQName()));
    }
    if (children[0].getXName().equals(array)) {
      Iterator i = children[0].getSubElements();
      Vector res = new Vector();
      // pos records the index of the first non-null item, and that item's class picks the array
      // type. Items null, "a", "b" give pos 1 and a String[] of {null, "a", "b"}, so later
      // non-null items must be assignable to the chosen type.
      int pos = -1;
      int counter = -1;
      while (i.hasNext()) {
        counter++;
        XElement item = (XElement) i.next();
        Object o = createType(item);
        if ((pos == -1) && (o != null)) {
          pos = counter;
        }
        res.add(o);
      }
      // An array with no items, or only null items, decodes to null.
      if (pos == -1) {
        return null;
      }
      if ((res.get(pos)) instanceof XiQueryReference) {
        return res.toArray(new XiQueryReference[0]);
      }
      if ((res.get(pos)) instanceof XiReference) {
        return res.toArray(new XiReference[0]);
      }
      if ((res.get(pos)) instanceof Namespace) {
        return res.toArray(new Namespace[0]);
      }
      if ((res.get(pos)) instanceof String) {
        return res.toArray(new String[0]);
      }
      if ((res.get(pos)) instanceof Integer) {
        return res.toArray(new Integer[0]);
      }
      if ((res.get(pos)) instanceof Boolean) {
        return res.toArray(new Boolean[0]);
      }
      if ((res.get(pos)) instanceof IGUID) {
        return res.toArray(new IGUID[0]);
      }
      if ((res.get(pos)) instanceof Timestamp) {
        return res.toArray(new Timestamp[0]);
      }
      if ((res.get(pos)) instanceof AIIBlob) {
        return res.toArray(new AIIBlob[0]);
      }
      if ((res.get(pos)) instanceof XiKey) {
        return res.toArray(new XiKey[0]);
      }
      if ((res.get(pos)) instanceof XiTypeId) {
        return res.toArray(new XiTypeId[0]);
      }
      // If the first non-null item matches none of the listed types, the whole array decodes to
      // null.
      return null;
    } else {
      return createType(children[0]);
    }
  }
  
	/**
	 * Reads the single child of a simple element and converts its text according to which of the
	 * strg, integer, bool, bin, date or blob names the child has.
	 */
	Object createTypeListXSD(XElement simple) throws SerializationException {
		Iterator iter = simple.getSubElements();
		List res = new ArrayList();
		while (iter.hasNext()) {
			res.add(iter.next());
		}
		XElement[] children = (XElement[]) res.toArray(new XElement[0]);
		if (children.length != 1)
		{
			throw new SerializationException(SerializationException
					.createMsg_WRONG_NUMBER_OF_SUBELEM(children.length, 1,
							simple.getQName()));
		} // end if may throw
		// The _NULL_ check runs before the name check, so a strg value whose text is exactly
		// _NULL_ reads back as null.
		if (children[0].getText().equals("_NULL_")) {
			return null;
		}
		if (children[0].getXName().equals(strg)) {
			return children[0].getText();
		}

		else if (children[0].getXName().equals(integer)) {
			try {
				// Integer text that does not parse throws PARSE_FORMAT, naming the element, the
				// text and the target type.
				return new Integer(children[0].getText());
			} catch (NumberFormatException ne) {
				throw new SerializationException(new BabelMessage(RB
						+ "PARSE_FORMAT", new Object[] { integer.getQName(),
						children[0].getText(), "Integer" }));
			} // end if wrong int format
		}

		else if (children[0].getXName().equals(bool)) {
			// Any text other than true, ignoring case, gives false.
			return Boolean.valueOf((children[0].getText()));
		}

		else if (children[0].getXName().equals(bin)) {
			try {
				return GUIDFactory.getInstance()
						.parseHexGUID(children[0].getText());
			} catch (GUIDFormatException ge) {
				throw new SerializationException(new BabelMessage(RB
						+ "PARSE_FORMAT", new Object[] { bin.getQName(),
						children[0].getText(), "GUID" }));
			} // end if no valid GUID
		}

		else if (children[0].getXName().equals(date)) {
			// XMLUtils parses the dateTime text into a Date, and the result is turned into a
			// Timestamp to match what appendType writes.
			java.util.Date dateObject = (Date) XMLUtils.getInstance(
					Date.class, children[0].getText(), "dateTime");
			return new java.sql.Timestamp(dateObject.getTime());
		}

		else if (children[0].getXName().equals(blob)) {
			try {
				// A ResourceException from the blob conversion becomes a PARSE_FORMAT error naming
				// the blob element and its text.
				return StringConversion.String2AIIBlob(children[0].getText(),
						true);
			} catch (ResourceException e) {
				throw new SerializationException(new BabelMessage(RB
						+ "PARSE_FORMAT", new Object[] { blob.getQName(),
						children[0].getText(), "AIIBlob" }));
			}
		} // end else it's a byte array

		else {
			throw new SerializationException(SerializationException
					.createMsg_INVALID_ELEMENT(children[0].getQName(), strg
							.getQName()
							+ "/"
							+ integer.getQName()
							+ "/"
							+ bool.getQName()
							+ "/" + bin.getQName() + "/" + date.getQName()));
		} // end else element invalid
	}

  /**
   * Every conversion of references, keys, links, namespaces and query contexts goes through the
   * serializer returned here, which is fetched from SerializationServiceProvider on each call.
   */
  XI30Serializer getSerialisationUtils() {
    return SerializationServiceProvider.getXI30Serializer();
  }
}
