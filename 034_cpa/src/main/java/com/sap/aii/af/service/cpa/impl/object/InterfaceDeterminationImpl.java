/*
 * Holds one interface-determination record as a keyed row: an ObjectId primary key plus fifteen
 * typed value columns, each pairing a logical field name with a table column, a type and a length.
 * Every constructor first registers the PRIMARY_KEY and VALUES descriptors with the base class. It
 * then either leaves them as built, fills them from a ResultSet through DBAccess, stores a single
 * given key, or generates a GUID key and stores all supplied values. The getters read back through
 * the base class by logical name and trace each call. renderToCacheUpdateXML and
 * getPartialCacheKeys build on those getters to produce the cache update XML and five lookup keys
 * that are kept after the first call.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.ResultSet;

/**
 * Concrete implementation of InterfaceDetermination.
 */
public class InterfaceDeterminationImpl extends CPAObjectImpl implements InterfaceDetermination
{
  /**
   * Defines the versionId of the class.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/InterfaceDeterminationImpl.java#1 $";

  /**
   * Defines the trace object for class InterfaceDeterminationImpl.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Defines the serial ID required for serialization of class InterfaceDeterminationImpl.
   */
  private static final long serialVersionUID = -8761842047565972554L;

  /**
   * Defines the name of this object.
   */
  private static final String OBJECT_NAME = InternalCPAObjectType.INTERFACE_DETERMINATION.toString();

  /**
   * Defines the object type of this object.
   */
  private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.INTERFACE_DETERMINATION;

  /**
   * Defines the name of the DB table for this objects.
   */
  private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.INTERFACE_DETERMINATION);

  /**
   * Defines the array with the names of the primary key fields.
   */
  private CPAObjectKey[] PRIMARY_KEY = {new CPAObjectKey("ObjectId", "OBJECT_ID", "String",
      "initial", 32) };

  /**
   * Defines the array with the value objects of this object.
   */
  private CPAObjectValue[] VALUES = {
      new CPAObjectValue("AllInOneObjectId", "A1_OBJECT_ID", "String", null, 32),
      new CPAObjectValue("ReceiverId", "RECEIVER_ID", "String", null, 32),
      new CPAObjectValue("InterfaceConditionId", "CONDITION_ID", "String", null, 32),
      new CPAObjectValue("ReceiverConnectivityId", "RCVR_CONN_ID", "String", null, 32),
      new CPAObjectValue("InterfaceName", "IFNAME", "String", null, 120),
      new CPAObjectValue("InterfaceNamespace", "IFNAMESPACE", "String", null, 255),
      new CPAObjectValue("InterfaceMappingName", "IFMAPPINGNAME", "String", null, 120),
      new CPAObjectValue("InterfaceMappingNamespace", "IFMAPPINGNS", "String", null, 255),
      new CPAObjectValue("InterfaceMappingObjectId", "IFMAPPINGID", "String", null, 32),
      new CPAObjectValue("InterfaceMappingSWCV", "IFMAPPINGSWCV", "String", null, 32),
      new CPAObjectValue("MappingRequired", "MAPREQUIRED", "Integer", Integer.valueOf(0)),
      new CPAObjectValue("FromOperation", "FROMOPERATION", "String", null, 120),
      new CPAObjectValue("FromXmlRoot", "FROMXMLROOT", "String", null, 120),
      new CPAObjectValue("FromXmlRootNamespace", "FROMXMLROOTNS", "String", null, 255),
      new CPAObjectValue("SequenceNumber", "SEQUENCE_NBR", "Integer", Integer.valueOf(0)) };

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getDBTableName()
   */
  @Override
  protected String getDBTableName()
  {
    // Supplies the table name resolved once, at class initialization, from Constants for the
    // INTERFACE_DETERMINATION type.
    return TABLE_NAME;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getObjectName()
   */
  @Override
  public String getObjectName()
  {
    // The name is the string form of the same type constant that getObjectType returns, so name
    // and type cannot disagree.
    return OBJECT_NAME;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getObjectType()
   */
  @Override
  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#renderToCacheUpdateXML()
   */
  @Override
  public String renderToCacheUpdateXML() throws CPAException
  {
    // Builds the XML in a fixed order: the object start tag from XMLUtil, one tag per field, then
    // the end tag. Several tag names differ from the logical field names, for example
    // IntfMappingName for InterfaceMappingName. AllInOneObjectId and ReceiverId get no tag of
    // their own here.
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuilder xml = new StringBuilder();
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("InterfaceConditionId", this.getInterfaceConditionId()));
    xml.append(xmlUtil.renderTag("ReceiverConnectivityId", this.getReceiverConnectivityId()));
    xml.append(xmlUtil.renderTag("InterfaceName", this.getInterfaceName()));
    xml.append(xmlUtil.renderTag("InterfaceNamespace", this.getInterfaceNamespace()));
    xml.append(xmlUtil.renderTag("IntfMappingName", this.getInterfaceMappingName()));
    xml.append(xmlUtil.renderTag("IntfMappingNamespace", this.getInterfaceMappingNamespace()));
    xml.append(xmlUtil.renderTag("IntfMappingObjectId", this.getInterfaceMappingObjectId()));
    xml.append(xmlUtil.renderTag("IntfMappingSwcvId", this.getInterfaceMappingSWCV()));

    // Translates the enum back into the numeric code used in the MappingRequired column, the same
    // 0, 2 and 3 that getMappingRequired switches on, so a stored 3 is read as MULTI_MAPPING and
    // rendered again as 3. Each comparison calls getMappingRequired anew, and a stored code
    // outside 0, 2 and 3 makes the first call throw IllegalStateException, so rendering stops
    // there instead of writing a code.
    int mappingRequired = 0;
    if (this.getMappingRequired() == MappingRequired.NO_MAPPING)
    {
      mappingRequired = 0;
    }
    else if (this.getMappingRequired() == MappingRequired.ONE_TO_ONE_MAPPING)
    {
      mappingRequired = 2;
    }
    else if (this.getMappingRequired() == MappingRequired.MULTI_MAPPING)
    {
      mappingRequired = 3;
    }
    // The numeric code is rendered as decimal text, so ONE_TO_ONE_MAPPING becomes 2 in the tag.
    xml.append(xmlUtil.renderTag("MappingRequired", String.valueOf(mappingRequired)));
    xml.append(xmlUtil.renderTag("FromOperation", this.getFromOperation()));
    xml.append(xmlUtil.renderTag("FromXmlRoot", this.getFromXmlRoot()));
    xml.append(xmlUtil.renderTag("FromXmlRootNamespace", this.getFromXmlRootNamespace()));
    // getSequenceNumber returns 0 when the value cannot be read, so a read failure renders the
    // same as a stored zero.
    xml.append(xmlUtil.renderTag("SequenceNumber", Integer.toString(this.getSequenceNumber())));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  /**
   * Creates an InterfaceDeterminationImpl object.
   * 
   * @throws CPAException
   * @see java.io.Serializable
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl
   */
  public InterfaceDeterminationImpl() throws CPAException
  {
    // Registers the descriptors only; neither the ObjectId key nor any value is set by this
    // constructor, so they stay as PRIMARY_KEY and VALUES were built.
    final String SIGNATURE = "InterfaceDeterminationImpl()";

    TRACE.entering(SIGNATURE);

    // Instance field initializers run before this body, so each object passes its own newly built
    // descriptor arrays rather than shared ones; registration has to come before any get or set by
    // logical name.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an InterfaceDeterminationImpl object out of a result set.
   * 
   * @param rs
   * @throws CPAException
   * @see java.sql.ResultSet
   */
  public InterfaceDeterminationImpl(ResultSet rs) throws CPAException
  {
    final String SIGNATURE = "InterfaceDeterminationImpl(ResultSet)";

    TRACE.entering(SIGNATURE, new Object[] { rs });

    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // Runs after setKeys and setValues so the registered descriptors are the ones filled from rs.
    // Nothing here catches what the read throws, so a failed read aborts construction instead of
    // yielding a half-filled object.
    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an InterfaceDeterminationImpl object with the information provided.
   * 
   * @param a1ObjectId
   * @param receiverConfigurationId
   * @param interfaceConditionId
   * @param receiverConnectivityId
   * @param interfaceName
   * @param interfaceNamespace
   * @param interfaceMappingName
   * @param interfaceMappingNamespace
   * @param interfaceMappingObjectId
   * @param interfaceMappingSWCV
   * @param mappingRequired
   * @param fromOperation
   * @param fromXmlRoot
   * @param fromXmlRootNamespace
   * @param sequenceNumber
   * @throws CPAObjectException
   */
  public InterfaceDeterminationImpl(String a1ObjectId, String receiverConfigurationId, String interfaceConditionId,
      String receiverConnectivityId, String interfaceName, String interfaceNamespace, String interfaceMappingName, String interfaceMappingNamespace,
      String interfaceMappingObjectId, String interfaceMappingSWCV, int mappingRequired, String fromOperation, String fromXmlRoot,
      String fromXmlRootNamespace, int sequenceNumber) throws CPAObjectException
  {
    final String SIGNATURE = "InterfaceDeterminationImpl(String a1ObjectId, String receiverConfigurationId, String interfaceConditionId, String receiverConnectivityId, String interfaceName, String interfaceNamespace, String interfaceMappingName, String interfaceMappingNamespace, String interfaceMappingObjectId, String interfaceMappingSWCV, int mappingRequired, String fromOperation, String fromXmlRoot, String fromXmlRootNamespace, int sequenceNumber)";

    // Path-level tracing is checked first so the fifteen-element argument array and the two boxed
    // integers are built only when the trace will be written.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { a1ObjectId, receiverConfigurationId, interfaceConditionId, receiverConnectivityId,
          interfaceName, interfaceNamespace, interfaceMappingName, interfaceMappingNamespace, interfaceMappingObjectId, interfaceMappingSWCV,
          Integer.valueOf(mappingRequired), fromOperation, fromXmlRoot, fromXmlRootNamespace,
          Integer.valueOf(sequenceNumber) });
    }

    // Registration comes before the GUID and value setters below, which address fields by the
    // logical names declared in PRIMARY_KEY and VALUES.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    IGUID objectId = null;
    try
    {
      // Asks for a version 1 GUID; if the factory rejects that version with GUIDVersionException,
      // the failure is traced and a GUID from the no-argument factory method is used instead, so
      // construction continues either way.
      objectId = GUIDFactory.getInstance().createGUID(1);
    }
    catch (GUIDVersionException e)
    {
      TRACE.catching(SIGNATURE, e);
      objectId = GUIDFactory.getInstance().createGUID();
    }

    // A new ObjectId is generated on every call, so two objects built from identical arguments get
    // different keys; the key is stored as the GUID's hex string in a column declared 32
    // characters long.
    this.setKeyAsString("ObjectId", objectId.toHexString());
    this.setValueAsString("AllInOneObjectId", a1ObjectId);
    // The receiverConfigurationId argument is stored under the ReceiverId field, which
    // getReceiverId reads back and getPartialCacheKeys uses.
    this.setValueAsString("ReceiverId", receiverConfigurationId);
    this.setValueAsString("InterfaceConditionId", interfaceConditionId);
    this.setValueAsString("ReceiverConnectivityId", receiverConnectivityId);
    this.setValueAsString("InterfaceName", interfaceName);
    this.setValueAsString("InterfaceNamespace", interfaceNamespace);
    this.setValueAsString("InterfaceMappingName", interfaceMappingName);
    this.setValueAsString("InterfaceMappingNamespace", interfaceMappingNamespace);
    this.setValueAsString("InterfaceMappingObjectId", interfaceMappingObjectId);
    this.setValueAsString("InterfaceMappingSWCV", interfaceMappingSWCV);
    // The code is stored as given without checking. Only 0, 2 and 3 are understood by
    // getMappingRequired, so 1, for example, is accepted here but makes getMappingRequired and
    // renderToCacheUpdateXML throw IllegalStateException later.
    this.setValueAsInteger("MappingRequired", Integer.valueOf(mappingRequired));
    this.setValueAsString("FromOperation", fromOperation);
    this.setValueAsString("FromXmlRoot", fromXmlRoot);
    this.setValueAsString("FromXmlRootNamespace", fromXmlRootNamespace);
    // Both integers are boxed because these columns are declared with the Integer type and set
    // through setValueAsInteger.
    this.setValueAsInteger("SequenceNumber", Integer.valueOf(sequenceNumber));

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an InterfaceDeterminationImpl object with the information provided.
   * 
   * @param objectId
   * @throws CPAException
   */
  public InterfaceDeterminationImpl(String objectId) throws CPAException
  {
    // Sets only the ObjectId key from the argument; every value stays as the VALUES descriptors
    // were built.
    final String SIGNATURE = "InterfaceDeterminationImpl(String)";

    TRACE.entering(SIGNATURE, new Object[] { objectId });

    setKeys(PRIMARY_KEY);
    setValues(VALUES);

    this.setKeyAsString("ObjectId", objectId);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getPartialCacheKeys()
   */
  @Override
  protected String[] getPartialCacheKeys()
  {
    final String SIGNATURE = "getPartialCacheKeys()";

    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }

    // The keys are computed on the first call and kept in partialKeys; once the array is set, this
    // method returns it without reading the values again, so values changed after that call are
    // not reflected.
    if (partialKeys == null)
    {
      // Five keys cover these combinations: AllInOneObjectId; ReceiverId; AllInOneObjectId with
      // FromXmlRoot and FromXmlRootNamespace; AllInOneObjectId with ReceiverId; and all four
      // together. A getter that fails to read returns null, and that null is passed to
      // renderPartialCacheKey like any other value.
      partialKeys = new String[5];
      partialKeys[0] = renderPartialCacheKey(this.getAllInOneObjectId());
      partialKeys[1] = renderPartialCacheKey(this.getReceiverId());
      partialKeys[2] = renderPartialCacheKey(this.getAllInOneObjectId(), this.getFromXmlRoot(), this.getFromXmlRootNamespace());
      partialKeys[3] = renderPartialCacheKey(this.getAllInOneObjectId(), this.getReceiverId());
      partialKeys[4] = renderPartialCacheKey(this.getAllInOneObjectId(), this.getReceiverId(), this.getFromXmlRoot(), this.getFromXmlRootNamespace());
    }

    // Both branches return partialKeys; the traced branch hands it back through TRACE.exiting.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      return TRACE.exiting(SIGNATURE, partialKeys);
    }

    return partialKeys;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getObjectId()
   */
  @Override
  public String getObjectId()
  {
    final String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);

    // A CPAException from the key lookup is traced and logged at fatal level but not rethrown, so
    // callers receive null instead of an exception; the string getters below follow the same
    // pattern.
    String objectId = null;
    try
    {
      objectId = this.getKeyAsString("ObjectId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, objectId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getAllInOneObjectId()
   */
  @Override
  public String getAllInOneObjectId()
  {
    final String SIGNATURE = "getAllInOneObjectId()";
    TRACE.entering(SIGNATURE);

    String allInOneObjectId = null;
    try
    {
      // AllInOneObjectId appears in four of the five partial cache keys but is not rendered into
      // the cache update XML.
      allInOneObjectId = this.getValueAsString("AllInOneObjectId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, allInOneObjectId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getReceiverId()
   */
  @Override
  public String getReceiverId()
  {
    final String SIGNATURE = "getReceiverId()";
    TRACE.entering(SIGNATURE);

    String receiverConfId = null;
    try
    {
      // Holds the value passed to the full constructor as receiverConfigurationId, and is part of
      // the second, fourth and fifth partial cache keys.
      receiverConfId = this.getValueAsString("ReceiverId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ReceiverId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, receiverConfId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceConditionId()
   */
  @Override
  public String getInterfaceConditionId()
  {
    final String SIGNATURE = "getInterfaceConditionId()";
    TRACE.entering(SIGNATURE);

    String conditionId = null;
    try
    {
      // Rendered as the first field tag of the cache update XML, right after the object start tag.
      conditionId = this.getValueAsString("InterfaceConditionId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceConditionId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, conditionId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getReceiverConnectivityId()
   */
  @Override
  public String getReceiverConnectivityId()
  {
    final String SIGNATURE = "getReceiverConnectivityId()";
    TRACE.entering(SIGNATURE);

    String rcvrConnId = null;
    try
    {
      // On a read failure this yields null, which renderToCacheUpdateXML passes to renderTag
      // unchanged.
      rcvrConnId = this.getValueAsString("ReceiverConnectivityId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ReceiverConnectivityId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, rcvrConnId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceName()
   */
  @Override
  public String getInterfaceName()
  {
    final String SIGNATURE = "getInterfaceName()";
    TRACE.entering(SIGNATURE);

    String interfaceName = null;
    try
    {
      // The InterfaceName column allows 120 characters, while InterfaceNamespace allows 255.
      interfaceName = this.getValueAsString("InterfaceName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceName. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceName);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceNamespace()
   */
  @Override
  public String getInterfaceNamespace()
  {
    final String SIGNATURE = "getInterfaceNamespace()";
    TRACE.entering(SIGNATURE);

    String interfaceNamespace = null;
    try
    {
      interfaceNamespace = this.getValueAsString("InterfaceNamespace");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceNamespace. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceNamespace);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceMappingName()
   */
  @Override
  public String getInterfaceMappingName()
  {
    final String SIGNATURE = "getInterfaceMappingName()";
    TRACE.entering(SIGNATURE);

    String interfaceMappingName = null;
    try
    {
      // Rendered under the shorter tag name IntfMappingName in the cache update XML.
      interfaceMappingName = this.getValueAsString("InterfaceMappingName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceMappingName. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceMappingName);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceMappingNamespace()
   */
  @Override
  public String getInterfaceMappingNamespace()
  {
    final String SIGNATURE = "getInterfaceMappingNamespace()";
    TRACE.entering(SIGNATURE);

    String interfaceMappingNamespace = null;
    try
    {
      // Rendered under the tag name IntfMappingNamespace.
      interfaceMappingNamespace = this.getValueAsString("InterfaceMappingNamespace");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceMappingNamespace. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceMappingNamespace);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceMappingObjectId()
   */
  @Override
  public String getInterfaceMappingObjectId()
  {
    final String SIGNATURE = "getInterfaceMappingObjectId()";
    TRACE.entering(SIGNATURE);

    String interfaceMappingObjectId = null;
    try
    {
      // Rendered under the tag name IntfMappingObjectId.
      interfaceMappingObjectId = this.getValueAsString("InterfaceMappingObjectId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceMappingObjectId. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceMappingObjectId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getInterfaceMappingSWCV()
   */
  @Override
  public String getInterfaceMappingSWCV()
  {
    final String SIGNATURE = "getInterfaceMappingSWCV()";
    TRACE.entering(SIGNATURE);

    String interfaceMappingSWCV = null;
    try
    {
      // Rendered under the tag name IntfMappingSwcvId.
      interfaceMappingSWCV = this.getValueAsString("InterfaceMappingSWCV");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InterfaceMappingSWCV. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, interfaceMappingSWCV);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getMappingRequired()
   */
  @Override
  public MappingRequired getMappingRequired()
  {
    final String SIGNATURE = "getMappingRequired()";
    TRACE.entering(SIGNATURE);

    // The -1 start value is not a valid code, so if the read fails the switch falls to default and
    // throws IllegalStateException instead of silently returning NO_MAPPING.
    int mappingRequiredValue = -1;
    MappingRequired mappingRequired = null;
    try
    {
      mappingRequiredValue = this.getValueAsInt("MappingRequired");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingRequired. Reason: {0}", new Object[] { e });
    }

    // Decodes the stored integer: 0 gives NO_MAPPING, 2 gives ONE_TO_ONE_MAPPING and 3 gives
    // MULTI_MAPPING; any other value, including 1 or a negative number, is rejected. These are the
    // same codes renderToCacheUpdateXML writes back.
    switch (mappingRequiredValue)
    {
    case 0:
      mappingRequired = MappingRequired.NO_MAPPING;
      break;
    case 2:
      mappingRequired = MappingRequired.ONE_TO_ONE_MAPPING;
      break;
    case 3:
      mappingRequired = MappingRequired.MULTI_MAPPING;
      break;
    default:
      IllegalStateException ise;
      ise = new IllegalStateException("Invalid value encountered for MappingRequired: " + mappingRequiredValue);
      // The exception is passed through TRACE.throwing and the result is thrown, ending the method
      // without reaching the exiting trace.
      throw TRACE.throwing(SIGNATURE, ise);
    }

    return TRACE.exiting(SIGNATURE, mappingRequired);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getFromOperation()
   */
  @Override
  public String getFromOperation()
  {
    final String SIGNATURE = "getFromOperation()";
    TRACE.entering(SIGNATURE);

    String fromOperation = null;
    try
    {
      // FromOperation, FromXmlRoot and FromXmlRootNamespace are rendered under their own names in
      // the cache update XML.
      fromOperation = this.getValueAsString("FromOperation");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get FromOperation. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, fromOperation);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getFromXmlRoot()
   */
  @Override
  public String getFromXmlRoot()
  {
    final String SIGNATURE = "getFromXmlRoot()";
    TRACE.entering(SIGNATURE);

    String fromXmlRoot = null;
    try
    {
      // FromXmlRoot and its namespace join the third and fifth partial cache keys.
      fromXmlRoot = this.getValueAsString("FromXmlRoot");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get FromXmlRoot. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, fromXmlRoot);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getFromXmlRootNamespace()
   */
  @Override
  public String getFromXmlRootNamespace()
  {
    final String SIGNATURE = "getFromXmlRootNamespace()";
    TRACE.entering(SIGNATURE);

    String fromXmlRootNamespace = null;
    try
    {
      fromXmlRootNamespace = this.getValueAsString("FromXmlRootNamespace");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get FromXmlRootNamespace. Reason: {0}", new Object[] { e });
    }

    return TRACE.exiting(SIGNATURE, fromXmlRootNamespace);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.af.service.cpa.InterfaceDetermination#getSequenceNumber()
   */
  @Override
  public int getSequenceNumber()
  {
    final String SIGNATURE = "getSequenceNumber()";
    // Tracing is guarded here so the boxed value for the exit trace is created only when path
    // tracing is on.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }

    // Starting at 0 means a read failure returns 0, which callers cannot tell apart from a stored
    // sequence number of 0.
    int sequenceNumber = 0;
    try
    {
      sequenceNumber = this.getValueAsInt("SequenceNumber");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get SequenceNumber. Reason: {0}", new Object[] { e });
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE, Integer.valueOf(sequenceNumber));
    }

    return sequenceNumber;
  }

}
