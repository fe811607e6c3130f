/*
 * Defines a party record that holds only a party name, stored under a single ObjectId key. The
 * constructors register the key and value descriptors with the CPAObjectImpl base, then either
 * take an ObjectId, read a database row, or derive the ObjectId from the name. When rendered as
 * cache update XML, the party element holds its name and the XML of every identifier that
 * LookupManager returns for this party. The getters log failures and return null.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

public class PartyImpl
  extends CPAObjectImpl
  implements Party {
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/PartyImpl.java#1 $";
  private static final Trace TRACE = 
    new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/PartyImpl.java#1 $");
  private static final long serialVersionUID = 42L;
  private static final String OBJECT_NAME = CPAObjectType.PARTY.toString();
  private static final CPAObjectType OBJECT_TYPE = CPAObjectType.PARTY;
  
  private static final String TABLE_NAME = 
    Constants.getTableName(CPAObjectType.PARTY);

  
  /**
   * The one key column, ObjectId on OBJECT_ID, has length 32 and "initial" as its default.
   */
  private CPAObjectKey[] partyKeys = 
    { new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32) };

  
  /**
   * The name is the only value, a String of length 60 with a null default.
   */
  private CPAObjectValue[] partyValues = 
    { new CPAObjectValue("Party", "PARTY", "String", null, 60) };

  
  protected String getDBTableName() {
    return TABLE_NAME;
  }

  
  
  public String getObjectName() {
    return OBJECT_NAME;
  }

  
  
  public CPAObjectType getObjectType() {
    return OBJECT_TYPE;
  }

  
  
  /**
   * Each identifier is rendered through CPAObjectAccessor, which places its agency, schema and
   * identifier elements inside this party element, after PartyName.
   */
  public String renderToCacheUpdateXML() throws CPAException {
    XMLUtil xmlUtil = new XMLUtil(this);
    StringBuffer xml = new StringBuffer("");
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("PartyName", this.getParty()));
    // Goes through the LookupManager singleton on every call, so the output reflects the
    // identifiers known at render time; if that list is empty, only the name is written.
    LinkedList<PartyIdentifier> partyIDs = 
      LookupManager.getInstance().getPartyIdentifiersByParty(this);
    for (PartyIdentifier partyID : partyIDs)
      xml.append(CPAObjectAccessor.renderToCacheUpdateXML(partyID));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }

  
  
  public PartyImpl() throws CPAException {
    String SIGNATURE = "PartyImpl()";
    TRACE.entering(SIGNATURE);
    setKeys(partyKeys);
    setValues(partyValues);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }

  
  
  // isId only distinguishes this constructor from PartyImpl(String party)
  public PartyImpl(String objectId, boolean isId) throws CPAException {
    String SIGNATURE = "PartyImpl(String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId });
    setKeys(partyKeys);
    setValues(partyValues);
    defineSemanticalKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Descriptors are registered before the row is read, so DBAccess.readFromResultSet has the key
   * and value definitions to fill.
   */
  public PartyImpl(ResultSet rs) throws CPAException {
    String SIGNATURE = "PartyImpl(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    setKeys(partyKeys);
    setValues(partyValues);
    defineSemanticalKey();
    DBAccess.readFromResultSet(this, rs);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * The ObjectId is calculated after the name and semantical key are set, and stored as the key.
   */
  public PartyImpl(String party) throws CPAException {
    String SIGNATURE = "PartyImpl(String)";
    TRACE.entering(SIGNATURE, new Object[] { party });
    setKeys(partyKeys);
    setValues(partyValues);
    setValueAsString("Party", party);
    defineSemanticalKey();
    String objectId = this.calculateMD5ObjectKey();
    setKeyAsString("ObjectId", objectId);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * The given ObjectId is stored as is and is not recalculated from the name.
   */
  public PartyImpl(String objectId, String party) throws CPAException {
    String SIGNATURE = "PartyImpl(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId, party });
    setKeys(partyKeys);
    setValues(partyValues);
    setKeyAsString("ObjectId", objectId);
    setValueAsString("Party", party);
    defineSemanticalKey();
    TRACE.exiting(SIGNATURE);
  }

  protected String[] getAlternativeCacheKeys() {
    String SIGNATURE = "getAlternativeCacheKeys()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering(SIGNATURE);

    // Built once and reused while altKeys stays non-null. For party "ACME" the key is OBJECT_NAME
    // followed by ":P=ACME;".
    if (this.altKeys == null) {
      this.altKeys = new String[1];

      this.altKeys[0] = OBJECT_NAME + ":" + "P=" + getParty() + ";";
    }

    return TRACE.beLogged(Trace.SEVERITY_PATH)
        ? TRACE.exiting(SIGNATURE, this.altKeys)
        : this.altKeys;
  }

  
  
  /**
   * The name alone forms the semantical key.
   */
  private void defineSemanticalKey() {
    String SIGNATURE = "defineSemanticalKey()";
    TRACE.entering(SIGNATURE);
    LinkedList<String> semanticalKey = new LinkedList<String>();
    semanticalKey.add("Party");
    super.setSemanticalKey(semanticalKey);
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Returns null after a fatal trace when the key cannot be read; getParty handles a failed value
   * lookup the same way.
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
}
