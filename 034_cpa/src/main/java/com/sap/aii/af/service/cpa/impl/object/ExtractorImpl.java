/*
 * Represents one extractor record as a CPA object: a single string key plus six string values,
 * stored in the table that Constants maps to InternalCPAObjectType.EXTRACTOR. The six values are a
 * type, a value, a data type, a multiline flag, and a context object namespace and name. Each
 * constructor first registers the key and value descriptors with the CPAObjectImpl base, then
 * fills them from a JDBC ResultSet row through DBAccess or from caller strings. The getters read
 * fields back by descriptor name, trace entry and exit, and turn a lookup failure into null.
 * renderToCacheUpdateXML chains those getters into an XML fragment for a cache update.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;

public class ExtractorImpl extends CPAObjectImpl implements Extractor
{
  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ExtractorImpl.java#1 $";
  /**
   * One trace shared by all instances; each method logs entering and exiting under its own
   * SIGNATURE string.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = -6489024526792942307L;
  /**
   * Name, type and table all derive from InternalCPAObjectType.EXTRACTOR, so the three stay tied
   * to the same enum constant.
   */
  private static final String OBJECT_NAME = InternalCPAObjectType.EXTRACTOR
      .toString();
  private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.EXTRACTOR;
  private static final String TABLE_NAME = Constants
      .getTableName(InternalCPAObjectType.EXTRACTOR);

  /**
   * Instance fields rather than static, so each object hands its own descriptor arrays to setKeys
   * and setValues. The first argument is the name the accessors pass, matched exactly, so renaming
   * an entry means changing every string literal in this class that refers to it.
   */
  private CPAObjectKey[] PRIMARY_KEY =
  {
      new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "<initial>", 32)
  };

  /**
   * Six value descriptors; the getters and the seven-string constructor reach each one by its
   * first-argument name.
   */
  private CPAObjectValue[] VALUES =
  {
      new CPAObjectValue("Type", "EXTRACTORTYPE", "String", null, 4), //$NON-NLS-1$
      new CPAObjectValue("Value", "EXTRACTORVALUE", "String", null), //$NON-NLS-2$
      new CPAObjectValue("DataType", "DATATYPE", "String", null), //$NON-NLS-3$
      new CPAObjectValue("Multiline", "MULTILINE", "String", null, 1), //$NON-NLS-4$
      new CPAObjectValue("CntxtObjNs", "COBJNS", "String", null), //$NON-NLS-5$
      new CPAObjectValue("CntxtObjName", "COBJNAME", "String", null)}; //$NON-NLS-6$

  protected String getDBTableName()
  {
    return TABLE_NAME;
  }

  public String getObjectName()
  {
    return OBJECT_NAME;
  }

  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

  /**
   * Leaves an empty object: descriptors registered, no field filled.
   */
  public ExtractorImpl() throws CPAException
  {
    final String SIGNATURE = "ExtractorImpl()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * The read from rs runs only after setKeys and setValues, so DBAccess has the descriptors to
   * fill; a failing read ends construction with its CPAException.
   */
  public ExtractorImpl(ResultSet rs) throws CPAException
  {
    final String SIGNATURE = "ExtractorImpl(ResultSet)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[]
    { rs });

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets the key, then the six values in declaration order; the first setter that throws aborts
   * construction.
   */
  public ExtractorImpl(String objectId, String type, String value,
      String dataType, String multiline, String cntxtObjNs, String cntxtObjName)
      throws CPAObjectException
  {
    final String SIGNATURE = "ExtractorImpl(String, String, String, String, String, String, String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[]
    { objectId, type, value, dataType, multiline, cntxtObjNs, cntxtObjName });

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    setKeyAsString("ObjectId", objectId);
    setValueAsString("Type", type);
    setValueAsString("Value", value);
    setValueAsString("DataType", dataType);
    setValueAsString("Multiline", multiline);
    setValueAsString("CntxtObjNs", cntxtObjNs);
    setValueAsString("CntxtObjName", cntxtObjName);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets only the key and leaves the six values as the base class initialises them.
   */
  public ExtractorImpl(String objectId) throws CPAObjectException
  {
    final String SIGNATURE = "ExtractorImpl(String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[]
    { objectId });

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    setKeyAsString("ObjectId", objectId);

    TRACE.exiting(SIGNATURE);
  }

  // /////////////////////////////////////////////////////////////
  // Extractor Implementation
  // /////////////////////////////////////////////////////////////

  public String getObjectId()
  {
    final String SIGNATURE = "getObjectId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);
    // Unlike the value getters, a failure here is traced as caught but not logged at fatal level;
    // either way the caller gets null.
    try
    {
      return TRACE.exiting(SIGNATURE, getKeyAsString("ObjectId")); //$NON-NLS-1$
    }
    catch (CPAObjectException e)
    {
      TRACE.catching(SIGNATURE, e);
      return (String) TRACE.exiting(SIGNATURE, null);
    }
  }

  public String getType()
  {
    final String SIGNATURE = "getType()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Starts as null, so a CPAException from the lookup yields null after a fatal trace entry
    // instead of reaching the caller.
    String result = null;
    try
    {
      result = getValueAsString("Type");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Type. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getValue()
  {
    final String SIGNATURE = "getValue()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Same null-on-failure pattern as getType, for the Value field.
    String result = null;
    try
    {
      result = getValueAsString("Value");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Value. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getDataType()
  {
    final String SIGNATURE = "getDataType()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Same null-on-failure pattern, for DataType.
    String result = null;
    try
    {
      result = getValueAsString("DataType");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get DataType. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getMultiline()
  {
    final String SIGNATURE = "getMultiline()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Same null-on-failure pattern, for Multiline.
    String result = null;
    try
    {
      result = getValueAsString("Multiline");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Multiline. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getCntxtObjNs()
  {
    final String SIGNATURE = "getCntxtObjNs()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Same null-on-failure pattern, for the context object namespace.
    String result = null;
    try
    {
      result = getValueAsString("CntxtObjNs");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get CntxtObjNs. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getCntxtObjName()
  {
    final String SIGNATURE = "getCntxtObjName()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Same null-on-failure pattern, for the context object name.
    String result = null;
    try
    {
      result = getValueAsString("CntxtObjName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get CntxtObjName. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String renderToCacheUpdateXML() throws CPAException
  {
    // Each getter traps its own lookup failure, so a missing field reaches renderTag as null
    // instead of stopping the render; the declared CPAException can only come from the XMLUtil
    // calls.
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuilder xml = new StringBuilder();

    // Tags are written between the object start and end tags in a fixed order: TYPE, VALUE,
    // DATATYPE, MULTILINE, COBJNS, COBJNAME.
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("TYPE", getType()));
    xml.append(xmlUtil.renderTag("VALUE", getValue()));
    xml.append(xmlUtil.renderTag("DATATYPE", getDataType()));
    xml.append(xmlUtil.renderTag("MULTILINE", getMultiline()));
    xml.append(xmlUtil.renderTag("COBJNS", getCntxtObjNs()));
    xml.append(xmlUtil.renderTag("COBJNAME", getCntxtObjName()));
    xml.append(xmlUtil.renderObjectEndTag());

    return xml.toString();
  }
}
