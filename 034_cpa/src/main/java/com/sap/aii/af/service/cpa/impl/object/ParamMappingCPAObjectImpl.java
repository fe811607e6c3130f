/*
 * Represents one mapping-parameter row tied to an interface determination and an all-in-one
 * object, with a single object id as its whole key. Constructors install the key and value
 * descriptors, then fill them from a JDBC row, from individual strings, or with the id alone.
 * Getters read the named slots and turn read failures into fatal traces instead of exceptions. The
 * full constructor wraps the parameter value in square brackets and getParamValue strips them.
 * renderToCacheUpdateXML serialises every field through the getters, and partial cache keys are
 * built lazily from the all-in-one and interface determination ids.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingParamCPAObject;
import com.sap.aii.af.service.cpa.ParamMappingCPAObject;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;

public class ParamMappingCPAObjectImpl extends CPAObjectImpl
    implements ParamMappingCPAObject {
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ParamMappingCPAObjectImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = -7923733301666117078L;
  private static final String OBJECT_NAME =
    InternalCPAObjectType.PARAMETERMAPPING.toString();
  private static final CPAObjectType<ParamMappingCPAObject> OBJECT_TYPE =
    InternalCPAObjectType.PARAMETERMAPPING;
  private static final String TABLE_NAME =
    Constants.getTableName(InternalCPAObjectType.PARAMETERMAPPING);
  /**
   * Brackets placed around the parameter value before it is stored; getParamValue checks only for
   * the start tag and then drops one character from each end.
   */
  private static final String VALUE_DB_START_TAG = "[";
  private static final String VALUE_DB_END_TAG = "]";

  /**
   * Single-column key in OBJECT_ID; constructors fill it from guid or objectId.
   */
  private CPAObjectKey PRIMARY_KEY[] = { new CPAObjectKey("ObjectId",
      "OBJECT_ID", "String", "<initial>", 32) };

  /**
   * Six value slots with null defaults; every slot except the parameter value carries a length of
   * 32. Setters and getters address them by these first-argument names.
   */
  private CPAObjectValue VALUES[] =
      { new CPAObjectValue("InterfaceDeterminationID", "INF_DETER_ID",
                           "String", null, 32),
        new CPAObjectValue("AllInOneID", "ALL_IN_ONE_ID", "String",
                           null, 32),
        new CPAObjectValue("MappingParamName", "PARAM_NAME", "String",
                           null, 32),
        new CPAObjectValue("MappingParamType", "PARAM_TYPE", "String",
                           null, 32),
        new CPAObjectValue("MappingParamCategory", "PARAM_CATEGORY",
                           "String", null, 32),
        new CPAObjectValue("MappingParamValue", "PARAM_VALUE", "String",
                           null), };


  public ParamMappingCPAObjectImpl() throws CPAException {
    final String SIGNATURE = "NamespaceMappingImpl()";
    TRACE.entering("NamespaceMappingImpl()");
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    TRACE.exiting("NamespaceMappingImpl()");
  }

  public ParamMappingCPAObjectImpl(ResultSet rs) throws CPAException {
    final String SIGNATURE = "NamespaceMappingImpl(ResultSet)";
    TRACE.entering("NamespaceMappingImpl(ResultSet)", new Object[] { rs });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // Values read this way keep whatever brackets the PARAM_VALUE column holds, and getParamValue
    // removes them on the way out.
    DBAccess.readFromResultSet(this, rs);
    TRACE.exiting("NamespaceMappingImpl(ResultSet)");
  }

  /**
   * The category is not a parameter here, so that slot is never set by this constructor.
   */
  public ParamMappingCPAObjectImpl(String guid,
                                   String InterfaceDeterminationID,
                                   String AllInOneID, String MappingParamName,
                                   String MappingParamType,
                                   String MappingParamValue) throws CPAException {
    final String SIGNATURE =
      "NamespaceMappingImpl(String, String, String," +
      "String, String, String, String, String)";
    TRACE.entering("NamespaceMappingImpl(String, String, String," +
                   "String, String, String, String, String)");
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    setKeyAsString("ObjectId", guid);
    setValueAsString("InterfaceDeterminationID", InterfaceDeterminationID);
    setValueAsString("AllInOneID", AllInOneID);
    setValueAsString("MappingParamName", MappingParamName);
    setValueAsString("MappingParamType", MappingParamType);
    // the value is stored in brackets; getParamValue() strips them again
    if (MappingParamValue != null) {
      // For example "abc" is stored as "[abc]"; a null value stays null and gets no brackets.
      MappingParamValue = VALUE_DB_START_TAG + MappingParamValue + VALUE_DB_END_TAG;
    }
    setValueAsString("MappingParamValue", MappingParamValue);
    TRACE.exiting("NamespaceMappingImpl(String, String, String,String, String, String, String, String)");
  }

  public ParamMappingCPAObjectImpl(String objectId) throws CPAObjectException {
    final String SIGNATURE = "NamespaceMappingImpl(String)";
    TRACE.entering("NamespaceMappingImpl(String)", new Object[] { objectId });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // Only the key slot is filled; every value slot keeps its initial state.
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting("NamespaceMappingImpl(String)");
  }

  protected String getDBTableName() {
    return TABLE_NAME;
  }

  public String getObjectId() {
    final String SIGNATURE = "getObjectId()";
    TRACE.entering("getObjectId()");
    return TRACE.exiting("getObjectId()", getKeyBasedObjectId(PRIMARY_KEY));
  }

  public String getObjectName() {
    return OBJECT_NAME;
  }

  public CPAObjectType<ParamMappingCPAObject> getObjectType() {
    return OBJECT_TYPE;
  }

  /**
   * Returns the key, or null after a fatal trace if it cannot be read.
   */
  public String getInternalObjectId() {
    final String SIGNATURE = "getInternalObjectId()";
    TRACE.entering("getInternalObjectId()");
    String result = null;
    try {
      result = getKeyAsString("ObjectId");
    } catch (CPAException e) {
      TRACE.catching("getInternalObjectId()", e);
      TRACE.fatalT("getInternalObjectId()",
                   "Could not get ObjectId. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting("getInternalObjectId()", result);
  }

  public String getAllInOneObjectId() {
    final String SIGNATURE = "getAllInOneObjectId()";
    TRACE.entering("getAllInOneObjectId()");
    // The "" start value survives only when the read throws; a stored null is returned as null.
    // The next three getters behave the same way.
    String returnId = "";
    try {
      returnId = getValueAsString("AllInOneID");
    } catch (CPAException e) {
      TRACE.catching("getAllInOneObjectId()", e);
      TRACE.fatalT("getAllInOneObjectId()",
                   "Could not get AllInOneId. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting("getAllInOneObjectId()", returnId);
  }

  public String getInterfaceDeterminationId() {
    final String SIGNATURE = "getInterfaceDeterminationId()";
    TRACE.entering("getInterfaceDeterminationId()");
    String returnId = "";
    try {
      returnId = getValueAsString("InterfaceDeterminationID");
    } catch (CPAException e) {
      TRACE.catching("getInterfaceDeterminationId()", e);
      TRACE.fatalT("getInterfaceDeterminationId()",
                   "Could not get InterfaceDeterminationID. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getInterfaceDeterminationId()", returnId);
  }

  public String getParamCategory() {
    final String SIGNATURE = "getParamCategory()";
    TRACE.entering("getParamCategory()");
    String returnCat = "";
    try {
      returnCat = getValueAsString("MappingParamCategory");
    } catch (CPAException e) {
      TRACE.catching("getParamCategory()", e);
      TRACE.fatalT("getParamCategory()",
                   "Could not get Mapping Parameter Category. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getParamCategory()", returnCat);
  }

  public String getParamName() {
    final String SIGNATURE = "getParamName()";
    TRACE.entering("getParamName()");
    String returnName = "";
    try {
      returnName = getValueAsString("MappingParamName");
    } catch (CPAException e) {
      TRACE.catching("getParamName()", e);
      TRACE.fatalT("getParamName()",
                   "Could not get Mapping Parameter Name. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getParamName()", returnName);
  }

  public MappingParamCPAObject.Type getParamType() {
    final String SIGNATURE = "getParamType()";
    TRACE.entering("getParamType()");
    MappingParamCPAObject.Type returnType = null;
    try {
      // The stored text is converted by Type.getTypeFromString; on a read failure the method
      // returns null.
      returnType =
          MappingParamCPAObject.Type.getTypeFromString(getValueAsString("MappingParamType"));
    } catch (CPAException e) {
      TRACE.catching("getParamType()", e);
      TRACE.fatalT("getParamType()",
                   "Could not get Mapping Parameter Type. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getParamType()", returnType);
  }
  
  public String getParamValue() {
    final String SIGNATURE = "getParamValue()";
    TRACE.entering("getParamValue()");
    String returnType = "";
    try {
      returnType = getValueAsString("MappingParamValue");
      if (returnType != null) {
        if ( returnType.startsWith(VALUE_DB_START_TAG)) {
          // For example, stored "[abc]" yields "abc" via substring(1, length - 1). A value not
          // starting with "[" is returned unchanged. Because the end tag is not checked, "[abc"
          // yields "ab".
          returnType = returnType.substring(1, returnType.length() - 1);
        }
      }
    } catch (CPAException e) {
      TRACE.catching("getParamValue()", e);
      TRACE.fatalT("getParamValue()",
                   "Could not get MappingParamValue. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getParamValue()", returnType);    
  }

  /**
   * Emits a start tag, one tag per column in fixed order (category before name, unlike the VALUES
   * order), then an end tag. Each field comes through its getter, so PARAM_VALUE appears without
   * brackets and PARAM_TYPE is the type's toString.
   */
  public String renderToCacheUpdateXML() throws CPAException {
    XMLUtil xmlUtil = new XMLUtil(this);
    
    StringBuilder xml = new StringBuilder();
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("OBJECT_ID", getInternalObjectId()));
    xml.append(xmlUtil.renderTag("INF_DETER_ID", getInterfaceDeterminationId()));
    xml.append(xmlUtil.renderTag("ALL_IN_ONE_ID", getAllInOneObjectId()));
    xml.append(xmlUtil.renderTag("PARAM_CATEGORY", getParamCategory()));
    xml.append(xmlUtil.renderTag("PARAM_NAME", getParamName()));
    xml.append(xmlUtil.renderTag("PARAM_TYPE", getParamType().toString()));
    xml.append(xmlUtil.renderTag("PARAM_VALUE", getParamValue()));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  /**
   * Built once into the inherited partialKeys field: one key from the all-in-one id alone and one
   * from that id plus the interface determination id. Keys built earlier do not follow later value
   * changes.
   */
  protected String[] getPartialCacheKeys() {
    final String SIGNATURE = "getPartialCacheKeys()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering("getPartialCacheKeys()");
    if (partialKeys == null) {
      partialKeys =
          new String[] { renderPartialCacheKey(getAllInOneObjectId()),
                         renderPartialCacheKey(getAllInOneObjectId(),
                                               getInterfaceDeterminationId()) };
    }
    // The exit is traced only at path severity, which matches the guarded entry trace.
    return (TRACE.beLogged(Trace.SEVERITY_PATH)) ?
           TRACE.exiting("getPartialCacheKeys()", partialKeys) :
           partialKeys;
  }
}
