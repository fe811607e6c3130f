/*
 * Represents a header rule as a CPA object: one string key and seven string values, stored in the
 * table that Constants maps to InternalCPAObjectType.HEADER_RULE. The values are a sender party
 * and service, a receiver party and service, an interface with its namespace, and an alert id.
 * Constructors register the key and value descriptors with the CPAObjectImpl base before filling
 * them from a JDBC row through DBAccess or from caller strings. Getters read fields by descriptor
 * name and return null after a fatal trace if the lookup fails. getPartialCacheKeys derives two
 * cache keys from these values, and renderToCacheUpdateXML writes every field out as XML.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.HeaderRule;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;

public class HeaderRuleImpl extends CPAObjectImpl implements HeaderRule
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/HeaderRuleImpl.java#1 $";
  /**
   * One trace shared by all instances, keyed by VERSION_ID.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final String OBJECT_NAME = InternalCPAObjectType.HEADER_RULE
      .toString();
  private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.HEADER_RULE;
  private static final String TABLE_NAME = Constants
      .getTableName(InternalCPAObjectType.HEADER_RULE);

  /**
   * The key descriptor name is "ObjectID" with a capital D; getRuleId and both key-setting
   * constructors use that exact spelling, so a rename must change all of them.
   */
  private CPAObjectKey[] PRIMARY_KEY =
  {
      new CPAObjectKey("ObjectID", "OBJECT_ID", "String", "initial", 32)
  };

  /**
   * Seven value descriptors; the getters, the eight-string constructor, and the cache-key and XML
   * methods all reach them through the getters by first-argument name.
   */
  private CPAObjectValue[] VALUES =
  {
      new CPAObjectValue("FromParty", "FROM_PARTY_NAME", "String", null, 60), //$NON-NLS-1$
      new CPAObjectValue("FromService", "FROM_SERVICE_NAME", "String", null, //$NON-NLS-2$ 
          60),
      new CPAObjectValue("ToParty", "TO_PARTY_NAME", "String", null, 60), //$NON-NLS-3$
      new CPAObjectValue("ToService", "TO_SERVICE_NAME", "String", null, 60), //$NON-NLS-4$
      new CPAObjectValue("Interface", "INTERFACE", "String", null, 120), //$NON-NLS-5$
      new CPAObjectValue("Namespace", "NAMESPACE", "String", null, 255), //$NON-NLS-6$
      new CPAObjectValue("AlertId", "ALERT_ID", "String", null, 32)}; //$NON-NLS-7$

  /**
   * Registers descriptors only; no field is filled.
   */
  public HeaderRuleImpl() throws CPAObjectException
  {
    final String SIGNATURE = "AlertConsumerImpl()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Descriptors must be registered before DBAccess.readFromResultSet fills this object from rs;
   * database and object errors surface as the two declared exceptions.
   */
  public HeaderRuleImpl(ResultSet rs) throws CPAObjectException, CPADBException
  {
    final String SIGNATURE = "AlertConsumerImpl(ResultSet)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets the key, then the seven values in declaration order; the parameter interfaceName goes to
   * the Interface field.
   */
  public HeaderRuleImpl(String objectID, String fromParty, String fromService,
      String toParty, String toService, String interfaceName, String namespace,
      String alertID) throws CPAObjectException
  {
    final String SIGNATURE = "AlertConsumerImpl(String,String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    setKeyAsString("ObjectID", objectID); //$NON-NLS-1$
    setValueAsString("FromParty", fromParty); //$NON-NLS-1$
    setValueAsString("FromService", fromService); //$NON-NLS-1$
    setValueAsString("ToParty", toParty); //$NON-NLS-1$
    setValueAsString("ToService", toService); //$NON-NLS-1$
    setValueAsString("Interface", interfaceName); //$NON-NLS-1$
    setValueAsString("Namespace", namespace); //$NON-NLS-1$
    setValueAsString("AlertId", alertID); //$NON-NLS-1$

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets only the key and leaves every value as the base class initialises it.
   */
  public HeaderRuleImpl(String objectId) throws CPAObjectException
  {
    final String SIGNATURE = "AlertConsumerImpl(String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    setKeyAsString("ObjectID", objectId); //$NON-NLS-1$

    TRACE.exiting(SIGNATURE);
  }

  // /////////////////////////////////////////////////////////////
  // HeaderRule Implementation
  // /////////////////////////////////////////////////////////////

  public String getAlertId()
  {
    final String SIGNATURE = "getAlertId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Null-on-failure: a CPAException is traced as caught and logged at fatal level, and the
    // caller gets null instead of an exception. The getters that follow repeat this pattern for
    // their own fields.
    String result = null;
    try
    {
      result = getValueAsString("AlertId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get AlertId. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getFromParty()
  {
    final String SIGNATURE = "getFromParty()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("FromParty");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get FromParty. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getFromService()
  {
    final String SIGNATURE = "getFromService()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("FromService");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get FromService. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getInterface()
  {
    final String SIGNATURE = "getInterface()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("Interface");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Interface. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getNamespace()
  {
    final String SIGNATURE = "getNamespace()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("Namespace");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Namespace. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * The rule id is the primary key, so it is read with getKeyAsString rather than
   * getValueAsString; getObjectId delegates here.
   */
  public String getRuleId()
  {
    final String SIGNATURE = "getRuleId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getKeyAsString("ObjectID");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectID. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getToParty()
  {
    final String SIGNATURE = "getToParty()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("ToParty");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ToParty. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  public String getToService()
  {
    final String SIGNATURE = "getToService()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String result = null;
    try
    {
      result = getValueAsString("ToService");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ToService. Reason: {0}", //$NON-NLS-1$
          new Object[]
          { e });
    }

    return TRACE.exiting(SIGNATURE, result);
  }

  // /////////////////////////////////////////////////////////////
  // CPAObject Implementation
  // /////////////////////////////////////////////////////////////

  public String getObjectId()
  {
    // Delegating keeps the CPAObject id and the rule id on the same key field, including the null
    // returned on failure.
    return getRuleId();
  }

  public String getObjectName()
  {
    return OBJECT_NAME;
  }

  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

  protected String getDBTableName()
  {
    return TABLE_NAME;
  }

  /**
   * Prefix for the routing cache key; a key built elsewhere matches only if it uses this prefix
   * and the same field order.
   */
  public static final String HEADER_RULE_START_KEY = "HeaderRuleKey";

  protected String[] getPartialCacheKeys()
  {
    final String SIGNATURE = "getPartialCacheKeys()"; //$NON-NLS-1$

    // Entering and exiting are traced only when path-level tracing is on, so the common path skips
    // building trace records.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }

    // The array is built once and kept in the inherited partialKeys field. While that field stays
    // non-null, later calls return the same array even if fields were set after the first call.
    if (partialKeys == null)
    {
      // Two keys are built. One comes from the alert id alone. The other comes from
      // HEADER_RULE_START_KEY followed by the from-party, from-service, to-party, to-service,
      // interface and namespace fields. For alert id A1 and routing fields P1, S1, P2, S2, I, N,
      // the calls are renderPartialCacheKey(A1) and renderPartialCacheKey("HeaderRuleKey", P1, S1,
      // P2, S2, I, N). A failed getter feeds null into the key.
      partialKeys = new String[]
      {
          renderPartialCacheKey(getAlertId()),
          renderPartialCacheKey(HEADER_RULE_START_KEY, getFromParty(),
              getFromService(), getToParty(), getToService(), getInterface(),
              getNamespace())};
    }

    // Both branches return the same array; the trace branch only logs it on the way out.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      return TRACE.exiting(SIGNATURE, partialKeys);
    }

    return partialKeys;
  }

  public String renderToCacheUpdateXML() throws CPAException
  {
    // This XML starts with the object id and uses the database column names as tag names, in
    // descriptor order. Getter failures arrive as null, so the declared CPAException can only come
    // from XMLUtil.
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuilder xml = new StringBuilder();

    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("OBJECT_ID", getObjectId()));
    xml.append(xmlUtil.renderTag("FROM_PARTY_NAME", getFromParty()));
    xml.append(xmlUtil.renderTag("FROM_SERVICE_NAME", getFromService()));
    xml.append(xmlUtil.renderTag("TO_PARTY_NAME", getToParty()));
    xml.append(xmlUtil.renderTag("TO_SERVICE_NAME", getToService()));
    xml.append(xmlUtil.renderTag("INTERFACE", getInterface()));
    xml.append(xmlUtil.renderTag("NAMESPACE", getNamespace()));
    xml.append(xmlUtil.renderTag("ALERT_ID", getAlertId()));
    xml.append(xmlUtil.renderObjectEndTag());

    return xml.toString();
  }
}
