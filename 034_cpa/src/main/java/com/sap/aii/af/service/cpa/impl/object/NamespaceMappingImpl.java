/*
 * Represents one namespace entry that maps a prefix to a URI, keyed by an all-in-one object id
 * plus the prefix and stored as a row in the namespace mapping table. Every constructor first
 * installs the key and value descriptors with setKeys and setValues. It then fills them from a
 * JDBC row, from three strings, or by parsing a comma-separated object id. The getters read the
 * same named slots back, and the inherited container supplies storage, the key-based object id and
 * partial cache key rendering.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class NamespaceMappingImpl
  extends CPAObjectImpl
  implements NamespaceMapping {
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/NamespaceMappingImpl.java#1 $";
  /**
   * One trace shared by all instances; methods return the result of its exiting call, so every
   * getter's value passes through it.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = 42L;
  private static final String OBJECT_NAME =
    InternalCPAObjectType.NAMESPACE_MAPPING.toString();
  private static final CPAObjectType OBJECT_TYPE =
    InternalCPAObjectType.NAMESPACE_MAPPING;
  private static final String TABLE_NAME =
    Constants.getTableName(InternalCPAObjectType.NAMESPACE_MAPPING);

  /**
   * Logical slot names; setKeyAsString, setValueAsString and the getters look slots up by these
   * names, so they must match the first argument of each descriptor below.
   */
  private static final String NAME_A1OBJECT_ID = "AllInOneObjectId";
  private static final String NAME_PREFIX = "Prefix";
  private static final String NAME_URI = "URI";

  /**
   * Two-part primary key: the all-in-one object id in column A1_OBJECT_ID and the prefix in column
   * NSM_PREFIX.
   */
  private CPAObjectKey PRIMARY_KEY[] =
      { new CPAObjectKey(NAME_A1OBJECT_ID, "A1_OBJECT_ID", "String",
                         "<initial>, 32"),
        new CPAObjectKey(NAME_PREFIX, "NSM_PREFIX", "String", "<initial>", 32)
      };

  /**
   * The only value slot, the URI, held in column NSM_URI with a length of 255.
   */
  private CPAObjectValue VALUES[] =
      {
      new CPAObjectValue(NAME_URI, "NSM_URI", "String", "<initial>", 255), };


  public NamespaceMappingImpl() throws CPAException {
    final String SIGNATURE = "NamespaceMappingImpl()";
    TRACE.entering("NamespaceMappingImpl()");
    // The descriptors are installed first so that the named setters and the result-set reader have
    // slots to fill.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    TRACE.exiting("NamespaceMappingImpl()");
  }

  public NamespaceMappingImpl(ResultSet rs) throws CPAException {
    final String SIGNATURE = "NamespaceMappingImpl(ResultSet)";
    TRACE.entering("NamespaceMappingImpl(ResultSet)", new Object[] { rs });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // Fills the key and value slots from the current row of rs.
    DBAccess.readFromResultSet(this, rs);
    TRACE.exiting("NamespaceMappingImpl(ResultSet)");
  }

  public NamespaceMappingImpl(String allInOneObjectId, String prefix,
                              String uri) throws CPAException {
    final String SIGNATURE =
      "NamespaceMappingImpl(String, String, String)";
    TRACE.entering("NamespaceMappingImpl(String, String, String)", new Object[] {
                   allInOneObjectId, prefix, uri });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    setKeyAsString(NAME_A1OBJECT_ID, allInOneObjectId);
    setKeyAsString(NAME_PREFIX, prefix);
    setValueAsString(NAME_URI, uri);
    TRACE.exiting("NamespaceMappingImpl(String, String, String)");
  }

  public NamespaceMappingImpl(String objectId) throws CPAException {
    final String SIGNATURE = "NamespaceMappingImpl(String)";
    TRACE.entering("NamespaceMappingImpl(String)", new Object[] { objectId });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    try {
      // object ID has the form "<allInOneObjectId>,<prefix>"
      StringTokenizer tok = new StringTokenizer(objectId, ",", false);
      // The first token becomes the id and the second the prefix, so "A1,ns0" gives "A1" and
      // "ns0"; any tokens after the second are ignored. A null id throws NullPointerException and
      // a single token throws NoSuchElementException, and both are caught below.
      setKeyAsString(NAME_A1OBJECT_ID, tok.nextToken());
      setKeyAsString(NAME_PREFIX, tok.nextToken());
    } catch (RuntimeException e) {
      // Each parse failure is traced as caught and rethrown as a CPAObjectException that names the
      // unparsable id and keeps the original cause.
      throw TRACE.throwing("NamespaceMappingImpl(String)",
                                               new CPAObjectException("Unable to parse object ID: " +
                                                                      objectId,
                                                                      (Exception)TRACE.catching("NamespaceMappingImpl(String)",
                                                                                                e)));
    }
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

  public CPAObjectType getObjectType() {
    return OBJECT_TYPE;
  }

  /**
   * Built once and kept in the inherited partialKeys field: a coarse key from the all-in-one id
   * alone and a finer one from the id plus prefix. Later key changes do not alter keys already
   * built.
   */
  protected String[] getPartialCacheKeys() {
    final String SIGNATURE = "getPartialCacheKeys()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering("getPartialCacheKeys()");
    if (partialKeys == null) {
      partialKeys =
          new String[] { renderPartialCacheKey(getAllInOneObjectId()),
                         renderPartialCacheKey(getAllInOneObjectId(),
                                               getPrefix()) };
    }
    // The exit is traced only at path severity, which matches the guarded entry trace.
    return (TRACE.beLogged(Trace.SEVERITY_PATH)) ?
           TRACE.exiting("getPartialCacheKeys()", partialKeys) :
           partialKeys;
  }


  /**
   * When the key cannot be read, a fatal trace is written and null is returned instead of an
   * exception; getPrefix and getURI follow the same pattern.
   */
  public String getAllInOneObjectId() {
    final String SIGNATURE = "getAllInOneObjectId()";
    TRACE.entering("getAllInOneObjectId()");
    String allInOneObjectId = null;
    try {
      allInOneObjectId = getKeyAsString(NAME_A1OBJECT_ID);
    } catch (CPAException cpae) {
      TRACE.catching("getAllInOneObjectId()", cpae);
      TRACE.fatalT("getAllInOneObjectId()",
                   "Could not get AllInOneObjectId. Reason: {0}", new Object[] {
                   cpae });
    }
    return TRACE.exiting("getAllInOneObjectId()", allInOneObjectId);
  }


  public String getPrefix() {
    final String SIGNATURE = "getPrefix()";
    TRACE.entering("getPrefix()");
    String prefix = null;
    try {
      prefix = getKeyAsString(NAME_PREFIX);
    } catch (CPAException e) {
      TRACE.catching("getPrefix()", e);
      TRACE.fatalT("getPrefix()", "Could not get Prefix. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getPrefix()", prefix);
  }

  public String getURI() {
    final String SIGNATURE = "getURI()";
    TRACE.entering("getURI()");
    String uri = null;
    try {
      uri = getValueAsString(NAME_URI);
    } catch (CPAException e) {
      TRACE.catching("getURI()", e);
      TRACE.fatalT("getURI()", "Could not get URI. Reason: {0}",
                   new Object[] { e });
    }
    return TRACE.exiting("getURI()", uri);
  }
}
