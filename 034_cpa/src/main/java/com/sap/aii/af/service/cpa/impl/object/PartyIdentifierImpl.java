/*
 * Defines a party identifier record: a party name plus agency, schema and identifier strings,
 * stored under a single ObjectId key. Each constructor registers the key and value descriptors
 * with the CPAObjectImpl base before reading or writing any field, then either takes an ObjectId,
 * reads a database row, or derives the ObjectId from the values. The cache key methods build their
 * string arrays lazily into the inherited altKeys and partialKeys fields. The getters log lookup
 * failures and return null instead of throwing.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

public class PartyIdentifierImpl
  extends CPAObjectImpl
  implements PartyIdentifier {
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/PartyIdentifierImpl.java#1 $";
  private static final Trace TRACE = 
    new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/PartyIdentifierImpl.java#1 $");
  private static final long serialVersionUID = 42L;
  private static final String OBJECT_NAME = 
    CPAObjectType.PARTY_IDENTIFIER.toString();
  private static final CPAObjectType<PartyIdentifier> OBJECT_TYPE = 
    CPAObjectType.PARTY_IDENTIFIER;
  
  private static final String TABLE_NAME = 
    Constants.getTableName(CPAObjectType.PARTY_IDENTIFIER);

  
  /**
   * The only key column: ObjectId maps to OBJECT_ID, a String of length 32, with "initial" passed
   * as its default.
   */
  private CPAObjectKey[] partyIdKeys = 
    { new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32) };

  
  
  /**
   * Value descriptors in the order field name, column, type, default, length; all four are Strings
   * with a null default, so a value that no constructor sets stays at that default.
   */
  private CPAObjectValue[] partyIdValues = 
    { new CPAObjectValue("Party", "PARTY", "String", null, 60), 
      new CPAObjectValue("PartyAgency", "PARTYAGENCY", "String", null, 120), 
      new CPAObjectValue("PartySchema", "PARTYSCHEMA", "String", null, 120), 
      new CPAObjectValue("PartyIdentifier", "PARTYIDNTFR", "String", 
                         null, 60) };

  
  protected String getDBTableName() {
    return TABLE_NAME;
  }

  
  
  public String getObjectName() {
    return OBJECT_NAME;
  }

  
  
  public CPAObjectType<PartyIdentifier> getObjectType() {
    return OBJECT_TYPE;
  }

  
  
  /**
   * Writes the agency, schema and identifier inside this object's start and end tags; the party
   * name is not written here, because PartyImpl writes it and nests this output inside its own
   * element.
   */
  public String renderToCacheUpdateXML() throws CPAException {
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuffer xml = new StringBuffer("");
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("Agency", this.getPartyAgency()));
    xml.append(xmlUtil.renderTag("Schema", this.getPartySchema()));
    xml.append(xmlUtil.renderTag("Identifier", this.getPartyIdentifier()));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  
  
  /**
   * Registers the descriptors and the semantical key but sets no values, leaving every field at
   * its declared default.
   */
  public PartyIdentifierImpl() throws CPAException {
    String SIGNATURE = "PartyIdentifierImpl()";
    TRACE.entering(SIGNATURE);
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Sets only ObjectId, so the four values stay at their defaults until something else fills them.
   */
  public PartyIdentifierImpl(String objectId) throws CPAException {
    String SIGNATURE = "PartyIdentifierImpl(String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId });
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    defineSemanticalKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Descriptors must be registered before DBAccess.readFromResultSet runs, since the row is read
   * into this object's registered keys and values.
   */
  public PartyIdentifierImpl(ResultSet rs) throws CPAException {
    String SIGNATURE = "PartyIdentifierImpl(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    defineSemanticalKey();
    DBAccess.readFromResultSet(this, rs);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * PartyIdentifier is not set here and stays at its null default.
   */
  public PartyIdentifierImpl(String party, String partyAgency, 
                             String partySchema) throws CPAException {
    String SIGNATURE = "PartyIdentifierImpl(String, String, String)";
    TRACE.entering(SIGNATURE, 
                   new Object[] { party, partyAgency, partySchema });
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    setValueAsString("Party", party);
    setValueAsString("PartyAgency", partyAgency);
    setValueAsString("PartySchema", partySchema);
    defineSemanticalKey();
    // The key is calculated only after the three values and the semantical key are in place, and
    // the result is stored as ObjectId.
    String objectId = this.calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Delegates to the three-string constructor using party.getParty(), so a null party throws
   * NullPointerException before any tracing.
   */
  public PartyIdentifierImpl(Party party, String partyAgency, 
                             String partySchema) throws CPAException {
    this(party.getParty(), partyAgency, partySchema);
    String SIGNATURE = "PartyIdentifierImpl(Party, String, String)";
    TRACE.entering(SIGNATURE, 
                   new Object[] { party, partyAgency, partySchema });
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Same steps as the three-string form, but PartyIdentifier is also set before the ObjectId is
   * calculated.
   */
  public PartyIdentifierImpl(String party, String partyAgency, 
                             String partySchema, 
                             String partyIdentifier) throws CPAException {
    String SIGNATURE = "PartyIdentifierImpl(String, String, String, String)";
    TRACE.entering(SIGNATURE, 
                   new Object[] { party, partyAgency, partySchema, 
                           partyIdentifier });
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    setValueAsString("Party", party);
    setValueAsString("PartyAgency", partyAgency);
    setValueAsString("PartySchema", partySchema);
    setValueAsString("PartyIdentifier", partyIdentifier);
    defineSemanticalKey();
    String objectId = this.calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Takes a ready ObjectId and does not calculate one, so the caller decides whether it matches
   * the values.
   */
  public PartyIdentifierImpl(String objectId, String party, 
                             String partyAgency, String partySchema, 
                             String partyIdentifier) throws CPAException {
    String SIGNATURE = 
      "PartyIdentifierImpl(String, String, String, String, String)";
    TRACE.entering(SIGNATURE, 
                   new Object[] { objectId, party, partyAgency, partySchema, 
                           partyIdentifier });
    setKeys(partyIdKeys);
    setValues(partyIdValues);
    setKeyAsString("ObjectId", objectId);
    setValueAsString("Party", party);
    setValueAsString("PartyAgency", partyAgency);
    setValueAsString("PartySchema", partySchema);
    setValueAsString("PartyIdentifier", partyIdentifier);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }

  protected String[] getAlternativeCacheKeys() {
    String SIGNATURE = "getAlternativeCacheKeys()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering(SIGNATURE);

    // Built only while altKeys is null; after that the same array is returned, even if the values
    // change. For agency "016", schema "" and identifier "4711", the key is OBJECT_NAME followed
    // by ":PA=016;PS=;PID=4711;". The party name is not part of this key.
    if (this.altKeys == null) {
      this.altKeys = new String[1];
      this.altKeys[0] = 
          OBJECT_NAME + ":PA=" + getPartyAgency() + ";PS=" + getPartySchema() + 
          ";PID=" + getPartyIdentifier() + ";";
    }

    // TRACE.exiting hands back the array it is given, so both branches return altKeys, and the
    // exit is traced only when path tracing is on.
    return TRACE.beLogged(Trace.SEVERITY_PATH)
        ? (String[]) TRACE.exiting(SIGNATURE, this.altKeys)
        : this.altKeys;
  }

  
  
  protected String[] getPartialCacheKeys() {
    String SIGNATURE = "getPartialCacheKeys()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering(SIGNATURE);

    // Two lookup keys: the first is built from the party alone, the second from agency and
    // identifier together; the schema is in neither.
    if (this.partialKeys == null) {
      this.partialKeys = new String[2];
      this.partialKeys[0] = this.renderPartialCacheKey(getParty());
      this.partialKeys[1] = 
          this.renderPartialCacheKey(new Object[] { getPartyAgency(), 
                                                    getPartyIdentifier() });
    }

    return TRACE.beLogged(Trace.SEVERITY_PATH)
        ? TRACE.exiting(SIGNATURE, this.partialKeys)
        : this.partialKeys;
  }

  
  
  /**
   * Party, agency and schema make up the semantical key; PartyIdentifier is left out.
   */
  private void defineSemanticalKey() {
    String SIGNATURE = "defineSemanticalKey()";
    TRACE.entering(SIGNATURE);
    LinkedList<String> semanticalKey = new LinkedList<String>();
    semanticalKey.add("Party");
    semanticalKey.add("PartyAgency");
    semanticalKey.add("PartySchema");
    super.setSemanticalKey(semanticalKey);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Returns null after logging a fatal trace if the key cannot be read; the other getters handle
   * failures the same way for their values.
   */
  public String getObjectId() {
    String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);
    String objectId = null;
    try {
      objectId = getKeyAsString("ObjectId");
    } catch (CPAException coe) {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", 
                   new Object[] { coe });
    }
    TRACE.exiting(SIGNATURE, objectId);
    return objectId;
  }

  
  
  public String getParty() {
    String SIGNATURE = "getParty()";
    TRACE.entering(SIGNATURE);
    String party = null;
    try {
      party = getValueAsString("Party");
    } catch (CPAException coe) {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT(SIGNATURE, "Could not get Party. Reason: {0}", 
                   new Object[] { coe });
    }
    TRACE.exiting(SIGNATURE, party);
    return party;
  }

  
  
  public String getPartyAgency() {
    String SIGNATURE = "getPartyAgency()";
    TRACE.entering(SIGNATURE);
    String partyAgency = null;
    try {
      partyAgency = getValueAsString("PartyAgency");
    } catch (CPAException coe) {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT(SIGNATURE, "Could not get PartyAgency. Reason: {0}", 
                   new Object[] { coe });
    }
    TRACE.exiting(SIGNATURE, partyAgency);
    return partyAgency;
  }

  
  
  public String getPartySchema() {
    String SIGNATURE = "getPartySchema()";
    TRACE.entering(SIGNATURE);
    String partySchema = null;
    try {
      partySchema = getValueAsString("PartySchema");
    } catch (CPAException coe) {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT(SIGNATURE, "Could not get PartySchema. Reason: {0}", 
                   new Object[] { coe });
    }
    TRACE.exiting(SIGNATURE, partySchema);
    return partySchema;
  }

  
  
  public String getPartyIdentifier() {
    String SIGNATURE = "getPartyIdentifier()";
    TRACE.entering(SIGNATURE);
    String partyIdentifier = null;
    try {
      partyIdentifier = getValueAsString("PartyIdentifier");
    } catch (CPAException coe) {
      TRACE.catching(SIGNATURE, coe);
      TRACE.fatalT(SIGNATURE, "Could not get PartyIdentifier. Reason: {0}", 
                   new Object[] { coe });
    }
    TRACE.exiting(SIGNATURE, partyIdentifier);
    return partyIdentifier;
  }
}
