/*
 * Represents one receiver configuration record as a CPA object. It has a single ObjectId key and
 * six string values, mapped to columns of the table that Constants names for
 * RECEIVER_CONFIGURATION. Every constructor first installs the PRIMARY_KEY and VALUES descriptors,
 * then fills them from a result set, from explicit arguments, or from the key alone. The typed
 * getters read those entries back by property name; when a read fails they log it and return null.
 * renderToCacheUpdateXML uses those getters to resolve the referenced extractors and interface
 * determinations through LookupManager and nests their XML inside this object's element, while
 * getPartialCacheKeys indexes the object by its AllInOneObjectId.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.Collection;

public class ReceiverConfigurationImpl extends CPAObjectImpl implements ReceiverConfiguration {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ReceiverConfigurationImpl.java#1 $"; //$NON-NLS-1$
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = -5563138272884539555L; 
  /**
   * Object name, object type and table name all come from the same RECEIVER_CONFIGURATION
   * constant, so the three stay consistent with each other.
   */
  private static final String OBJECT_NAME = InternalCPAObjectType.RECEIVER_CONFIGURATION.toString();
  private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.RECEIVER_CONFIGURATION;
  private static final String TABLE_NAME = Constants
      .getTableName(InternalCPAObjectType.RECEIVER_CONFIGURATION);

  // Define primary key
  private CPAObjectKey[] PRIMARY_KEY = { new CPAObjectKey("ObjectId", 
                                                          "OBJECT_ID", 
                                                          "String", 
                                                          "initial", 
                                                          32) 
                                       };

  
  // Define values
  private CPAObjectValue[] VALUES = { new CPAObjectValue("AllInOneObjectId", 
                                                         "A1_OBJECT_ID", 
                                                         "String", 
                                                         null, 
                                                         32), 
                                      new CPAObjectValue("ReceiverConditionId", 
                                                         "CONDITION_ID", 
                                                         "String", 
                                                         null, 
                                                         32), 
                                      new CPAObjectValue("PartyExtractorId",
			                                                   "PARTY_EXTR_ID",
			                                                   "String",
			                                                   null,
			                                                   32), 
                                      new CPAObjectValue("PartyAgencyExtractorId",
                                                         "PAGENCY_EXTR_ID",
                                                         "String",
                                                         null,
                                                         32),
                                      new CPAObjectValue("PartySchemaExtractorId",
                                                         "PSCHEMA_EXTR_ID",
                                                         "String",
                                                         null,
                                                         32), 
                                      new CPAObjectValue("ServiceExtractorId",
                                                         "SERVICE_EXTR_ID",
                                                         "String",
                                                         null,
                                                         32)
                                    };
  

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getDBTableName()
   */
  protected String getDBTableName() {
    return ReceiverConfigurationImpl.TABLE_NAME;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getObjectName()
   */
  public String getObjectName() {
    return ReceiverConfigurationImpl.OBJECT_NAME;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getObjectType()
   */
  public CPAObjectType getObjectType() {
    return ReceiverConfigurationImpl.OBJECT_TYPE;
  }

  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#renderToCacheUpdateXML()
   */
  public String renderToCacheUpdateXML() 
                            throws CPAException {
    // XMLUtil is bound to this object and only supplies the outer start and end tags; every nested
    // element in between is written as a literal string.
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuilder xml = new StringBuilder();
    
    xml.append(xmlUtil.renderObjectStartTag());
    
    // Render related objects.
    xml.append("<Receiver>\n");
    // The receiver condition is written as its bare id in a plain tag and is not resolved to
    // another object, unlike the extractors below.
    xml.append(xmlUtil.renderTag("ReceiverConditionId", getReceiverConditionId()));
    
    xml.append("<PartyExtractor>\n");
    // Each extractor is resolved from its stored id through LookupManager and cast to
    // CPAObjectImpl so that its own renderToCacheUpdateXML output can be embedded. The four blocks
    // follow the same pattern in a fixed order: party, party agency, party schema, service.
    Extractor partyExtractor =
        LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR, 
                                                 getPartyExtractorId());
    xml.append(((CPAObjectImpl)partyExtractor).renderToCacheUpdateXML());
    // Closing tags carry a leading newline but no trailing one, so the next opening tag follows
    // directly on the same line.
    xml.append("\n</PartyExtractor>");

    xml.append("<PartyAgencyExtractor>\n");
    Extractor partyAgencyExtractor =
        LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR,
                                                    getPartyAgencyExtractorId());
    xml.append(((CPAObjectImpl)partyAgencyExtractor).renderToCacheUpdateXML());
    xml.append("\n</PartyAgencyExtractor>");
    
    xml.append("<PartySchemaExtractor>\n");
    Extractor partySchemaExtractor =
        LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR,
                                                    getPartySchemaExtractorId());
    xml.append(((CPAObjectImpl)partySchemaExtractor).renderToCacheUpdateXML());
    xml.append("\n</PartySchemaExtractor>");
                                           
    xml.append("<ServiceExtractor>\n");
    Extractor serviceExtractor =
        LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR,
                                                 getServiceExtractorId());
    xml.append(((CPAObjectImpl)serviceExtractor).renderToCacheUpdateXML());
    xml.append("\n</ServiceExtractor>");
    // The Receiver element closes only after all four extractor blocks, so they appear nested
    // inside it next to ReceiverConditionId.
    xml.append("\n</Receiver>");

    
    xml.append("<InterfaceDeterminations>\n");
    // Interface determinations are not held by this object; they are fetched by partial key using
    // this configuration's ObjectId. Each one is rendered in the order the collection yields it,
    // and an empty result leaves an empty InterfaceDeterminations element.
    Collection<InterfaceDetermination> ifDets =
        LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE_DETERMINATION,
                                                              getObjectId());
    for (InterfaceDetermination ifDet : ifDets) {                                                              
      xml.append(((CPAObjectImpl)ifDet).renderToCacheUpdateXML());
    }                                                              
    xml.append("\n</InterfaceDeterminations>");
    // The end tag closes the start tag written first, so every fragment appended above sits inside
    // this object's element.
    xml.append(xmlUtil.renderObjectEndTag());
    
    return xml.toString();
  }


  /**
   * Creates an empty object.
   */
  public ReceiverConfigurationImpl() 
                throws CPAException {
    String SIGNATURE = "ReceiverConfigurationImpl()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    // Descriptors must be installed before any entry is read or set, because the later calls
    // address entries by the property names declared in PRIMARY_KEY and VALUES.
    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object from the result set.
   */
  public ReceiverConfigurationImpl(ResultSet rs) 
                              throws CPAException {
    String SIGNATURE = "ReceiverConfigurationImpl(ResultSet)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { rs });

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    // Fills the key and value entries installed just above from rs, so the descriptor order set
    // here has to come before this call.
    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object.
   */
  public ReceiverConfigurationImpl(String    objectId, 
                                   String    allInOneObjectId,
                                   String    receiverConditionId,
			                             String    partyExtractor, 
			                             String    partyAgencyExtractor,
			                             String    partySchemaExtractor, 
			                             String    serviceExtractor)
                                   throws CPAException {
    String SIGNATURE = "ReceiverConfigurationImpl(String objectId, " +
                                                "String allInOneObjectId, "+ 
                                                "String receiverConditionId, " +
                                                "String partyExtractor, " + 
                                                "String partyAgencyExtractor, " +
                                                "String partySchemaExtractor, " + 
                                                "String serviceExtractor)"; //$NON-NLS-1$
    
   TRACE.entering(SIGNATURE, 
                  new Object[] { objectId, 
                                 allInOneObjectId,
                                 receiverConditionId,
                                 partyExtractor,
                                 partyAgencyExtractor,
                                 partySchemaExtractor, 
                                 serviceExtractor }
                 );

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    // Arguments map one-to-one onto the property names; the four extractor arguments are ids that
    // renderToCacheUpdateXML later resolves through LookupManager.
    this.setKeyAsString("ObjectId", objectId);
    this.setValueAsString("AllInOneObjectId", allInOneObjectId);
    this.setValueAsString("ReceiverConditionId", receiverConditionId);
    this.setValueAsString("PartyExtractorId", partyExtractor);
    this.setValueAsString("PartyAgencyExtractorId", partyAgencyExtractor);
    this.setValueAsString("PartySchemaExtractorId", partySchemaExtractor);
    this.setValueAsString("ServiceExtractorId", serviceExtractor);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object from the object ID.
   */
  public ReceiverConfigurationImpl(String objectId) throws CPAException {
    String SIGNATURE = "ReceiverConfigurationImpl(String)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { objectId });

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    // Only the key is set here; every value keeps whatever state setValues gave it, so the value
    // getters return whatever those descriptors start with.
    this.setKeyAsString("ObjectId", objectId);
    
    TRACE.exiting(SIGNATURE);
  }

  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#getPartialCacheKeys()
   */
  protected String[] getPartialCacheKeys() {
    String SIGNATURE = "getPartialCacheKeys()"; 
    
    // Entry and exit are traced only when path severity is enabled; in that branch the result is
    // returned through TRACE.exiting.
    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE);
    }

    // The array is built once and kept in the inherited partialKeys field, so a later change to
    // AllInOneObjectId does not update it. Its single entry lets this object be found by partial
    // key under its AllInOneObjectId.
    if (partialKeys == null) {
      partialKeys = new String[] {
                     renderPartialCacheKey(this.getAllInOneObjectId()) 
                   };
    }

    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      return TRACE.exiting(SIGNATURE, partialKeys);
    }
    
    return partialKeys;
  }
  
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getObjectId()
   */
  public String getObjectId() {
    String SIGNATURE = "getObjectId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String objectId = null;
    
    try {
      // A CPAException is logged as fatal and swallowed, so callers receive null rather than an
      // exception; the same pattern holds for every getter below.
      objectId = this.getKeyAsString("ObjectId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[]{cpae});
    }

    // The traced result is returned through TRACE.exiting, so the returned id and the traced id
    // are the same value.
    return TRACE.exiting(SIGNATURE, objectId);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getAllInOneObjectId()
   */
  public String getAllInOneObjectId() {
    String SIGNATURE = "getAllInOneObjectId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String allInOneObjectId = null;
    
    try {
      // AllInOneObjectId is read from the value entries, not the keys, and it is also the source
      // of the single partial cache key.
      allInOneObjectId = this.getValueAsString("AllInOneObjectId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, 
                   "Could not get AllInOneObjectId. Reason: {0}", 
                   new Object[]{cpae});
    }

    return TRACE.exiting(SIGNATURE, allInOneObjectId);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getReceiverConditionId()
   */
  public String getReceiverConditionId() {
    String SIGNATURE = "getReceiverConditionId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String receiverConditionId = null;
    
    try {
      // Feeds the plain ReceiverConditionId tag in renderToCacheUpdateXML; a failed read there
      // yields null for that tag.
      receiverConditionId = this.getValueAsString("ReceiverConditionId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, 
                   "Could not get ReceiverConditionId. Reason: {0}", 
                   new Object[]{cpae});
    }

    return TRACE.exiting(SIGNATURE, receiverConditionId);
  }

  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getPartyExtractorId()
   */
  public String getPartyExtractorId() {
    String SIGNATURE = "getPartyExtractorId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String partyExtractorId = null;
    
    try {
      // The id returned here is passed unchanged to the PartyExtractor lookup in
      // renderToCacheUpdateXML, including null when this read fails.
      partyExtractorId = this.getValueAsString("PartyExtractorId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, 
                   "Could not get PartyExtractorId. Reason: {0}", 
                   new Object[]{cpae});
    }

    return TRACE.exiting(SIGNATURE, partyExtractorId);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getPartyAgencyExtractorId()
   */
  public String getPartyAgencyExtractorId() {
    String SIGNATURE = "getPartyAgencyExtractorId()";
    TRACE.entering(SIGNATURE);

    String partyAgencyExtractorId = null;

    try {
      // Supplies the id for the PartyAgencyExtractor lookup; on failure the null result goes to
      // that lookup as well.
      partyAgencyExtractorId = this.getValueAsString("PartyAgencyExtractorId");
    } catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, "Could not get PartyAgencyExtractorId. Reason: {0}", new Object[] { cpae });
    }

    return TRACE.exiting(SIGNATURE, partyAgencyExtractorId);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getPartySchemaExtractorId()
   */
  public String getPartySchemaExtractorId() {
    String SIGNATURE = "getPartySchemaExtractorId()"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE);

    String partySchemaExtractorId = null;
    
    try {
      // Supplies the id for the PartySchemaExtractor lookup in renderToCacheUpdateXML.
      partySchemaExtractorId = this.getValueAsString("PartySchemaExtractorId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, 
                   "Could not get PartySchemaExtractorId. Reason: {0}", 
                   new Object[]{cpae});
    }

    return TRACE.exiting(SIGNATURE, partySchemaExtractorId);
  }



  /**
   * @see com.sap.aii.af.service.cpa.ReceiverConfiguration#getServiceExtractorId()
   */
  public String getServiceExtractorId() {
    String SIGNATURE = "getServiceExtractorId()"; 
    TRACE.entering(SIGNATURE);

    String serviceExtractorId = null;
    
    try {
      // Supplies the id for the ServiceExtractor lookup, the last extractor rendered inside the
      // Receiver element.
      serviceExtractorId = this.getValueAsString("ServiceExtractorId");
    }
    catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, 
                   "Could not get ServiceExtractorId. Reason: {0}", 
                   new Object[]{cpae});
    }

    return TRACE.exiting(SIGNATURE, serviceExtractorId);
  }

}
