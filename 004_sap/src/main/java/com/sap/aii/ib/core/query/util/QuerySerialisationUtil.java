/*
 * Holds the names shared by the query XML serialisation: string tag and attribute names, plus
 * XName constants that pair a local name with QUERYNSP. The XNames are built once when the class
 * loads, and readers match elements through them, so each tag string and the XName made from it
 * must stay in step.
 */
package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;

public class QuerySerialisationUtil {
  /**
   * Built once at class load from the type name swc through XiTypeId.getInstance.
   */
  public static final XiTypeId OLD_SWC_ID = XiTypeId.getInstance("swc");

  public static final String IFR_TYPE_REGISTRATION_FIELD_IS_OUTBOUND = "IS_OUTBOUND";

  public static final String QUERYNSP = "";

  public static final String NULL_VALUE = "_NULL_";

  /**
   * Local names of query XML elements; most XName fields below are built from one of these with
   * QUERYNSP, so renaming a tag here renames the matching XName too.
   */
  public static final String TYPES_TAG = "types";
  public final static String CONDITION_TAG = "condition";
  public final static String RESULT_TAG = "result";
  public final static String TYPE_TAG = "type";
  public final static String KEY_TAG = "key";
  public final static String VAL_TAG = "val";
  public final static String OP_TAG = "op";
  public final static String LOW_TAG = "low";
  public final static String HIGH_TAG = "high";
  public final static String SINGLE_TAG = "single";
  public final static String INTERVAL_TAG = "interval";
  public final static String COMPLEX_TAG = "complex";
  public final static String ELEMENTARY_TAG = "elementary";
  public final static String ATTRIB_TAG = "attrib";
  public final static String HEADERINFO_TAG = "headerInfo";
  public final static String MATRIX_TAG = "matrix";
  public final static String ROWS_TAG = "rows";
  public final static String COLS_TAG = "cols";
  public final static String KEYELEM_TAG = "keyElem";
  public final static String TYPEINFO_TAG = "typeInfo";
  public final static String MESSAGES_TAG = "messages";
  public final static String C_TAG = "c";
  public final static String R_TAG = "r";
  public final static String COLDEF_TAG = "colDef";
  public final static String DEF_TAG = "def";
  public final static String SIMPLE_TAG = "simple";
  public final static String STRG_TAG = "strg";
  public final static String INT_TAG = "int";
  public final static String BOOL_TAG = "bool";
  public final static String BIN_TAG = "bin";
  public final static String BLOB_TAG = "blob";
  public final static String DATE_TAG = "date";
  public final static String GENERAL_QUERY_REQUEST_TAG = "generalQueryRequest";
  public final static String QUERY_RESULT_TAG = "queryResult";
  public final static String ARRAY_TAG = "array";

  /**
   * Attribute names, kept apart from tags; TYPE_ATTRIBUTE has the same text as TYPE_TAG, so the
   * two differ only by where they are used.
   */
  public final static String TYPE_ATTRIBUTE = "type";
  public final static String COUNT_ATTRIBUTE = "count";
  public final static String POS_ATTRIBUTE = "pos";
  public final static String NAME_ATTRIBUTE = "name";
  public final static String ID_ATTRIBUTE = "id";
  public final static String GROUP_SEP_ATTRIBUTE = "groupSep";

  /**
   * XDOMFactory.getXName pairs each local name with QUERYNSP; readers compare these with
   * XElement.getXName() through equals.
   */
  public static final XName general = XDOMFactory.getXName(GENERAL_QUERY_REQUEST_TAG, QUERYNSP);
  /**
   * qc and vc come from literals rather than tag constants, as do lnk, ref, qref, nsp, wkID,
   * wkLink and swcGuid below, so they have to be changed here directly.
   */
  public static final XName queryContextName = XDOMFactory.getXName("qc", QUERYNSP);
  public static final XName typesName = XDOMFactory.getXName(TYPES_TAG, QUERYNSP);
  public static final XName vsName = XDOMFactory.getXName("vc", QUERYNSP);
  public static final XName conditionName = XDOMFactory.getXName(CONDITION_TAG, QUERYNSP);
  public static final XName resultName = XDOMFactory.getXName(RESULT_TAG, QUERYNSP);
  public static final XName complexName = XDOMFactory.getXName(COMPLEX_TAG, QUERYNSP);
  public static final XName elementaryName = XDOMFactory.getXName(ELEMENTARY_TAG, QUERYNSP);
  public static final XName typeId = XDOMFactory.getXName(TYPE_TAG, QUERYNSP);
  public static final XName attrib = XDOMFactory.getXName(ATTRIB_TAG, QUERYNSP);
  public static final XName singleName = XDOMFactory.getXName(SINGLE_TAG, QUERYNSP);
  public static final XName intervalName = XDOMFactory.getXName(INTERVAL_TAG, QUERYNSP);
  /**
   * elementary is built from the same tag and namespace as elementaryName, so the two fields name
   * the same element.
   */
  public static final XName elementary = XDOMFactory.getXName(ELEMENTARY_TAG, QUERYNSP);
  public static final XName key = XDOMFactory.getXName(KEY_TAG, QUERYNSP);
  public static final XName low = XDOMFactory.getXName(LOW_TAG, QUERYNSP);
  public static final XName high = XDOMFactory.getXName(HIGH_TAG, QUERYNSP);
  public static final XName op = XDOMFactory.getXName(OP_TAG, QUERYNSP);
  public static final XName val = XDOMFactory.getXName(VAL_TAG, QUERYNSP);
  public static final XName lnk = XDOMFactory.getXName("lnk", QUERYNSP);
  public static final XName ref = XDOMFactory.getXName("ref", QUERYNSP);
  /**
   * xikey is built from the same local name and namespace as key, and xiref the same as ref.
   */
  public static final XName xikey = XDOMFactory.getXName("key", QUERYNSP);
  public static final XName xiref = XDOMFactory.getXName("ref", QUERYNSP);
  public static final XName simple = XDOMFactory.getXName(SIMPLE_TAG, QUERYNSP);
  public static final XName strg = XDOMFactory.getXName(STRG_TAG, QUERYNSP);
  public static final XName integer = XDOMFactory.getXName(INT_TAG, QUERYNSP);
  public static final XName bool = XDOMFactory.getXName(BOOL_TAG, QUERYNSP);
  public static final XName blob = XDOMFactory.getXName(BLOB_TAG, QUERYNSP);
  public static final XName bin = XDOMFactory.getXName(BIN_TAG, QUERYNSP);
  public static final XName date = XDOMFactory.getXName(DATE_TAG, QUERYNSP);
  public static final XName c = XDOMFactory.getXName(C_TAG, QUERYNSP);
  /**
   * messages and r are matched twice by QueryResultXdomConsumer: by MESSAGES_TAG and R_TAG in
   * decide, then by these XNames in consume; if the texts drifted apart, selected elements would
   * be skipped.
   */
  public static final XName messages = XDOMFactory.getXName(MESSAGES_TAG, QUERYNSP);
  public static final XName r = XDOMFactory.getXName(R_TAG, QUERYNSP);
  public static final XName array = XDOMFactory.getXName(ARRAY_TAG, QUERYNSP);
  public static final XName xiQRefName = XDOMFactory.getXName("qref", QUERYNSP);
  public static final XName nsp = XDOMFactory.getXName("nsp", QUERYNSP);
  public static final XName wkID = XDOMFactory.getXName("wkID", QUERYNSP);
  public static final XName wkLink = XDOMFactory.getXName("wkLink", QUERYNSP);
  public static final XName swcGuid = XDOMFactory.getXName("swcGuid", QUERYNSP);
}
