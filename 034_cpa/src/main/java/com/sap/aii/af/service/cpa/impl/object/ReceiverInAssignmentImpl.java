/*
 * Represents the link between a receiver assignment and a receiver as a CPA object. It is keyed by
 * the pair RX_ASSIGNMENT_ID and RECEIVER_ID and holds the AllInOneObjectId as its only value.
 * Constructors install the key and value descriptors, then fill them from a result set, from the
 * three ids, or from a comma-separated object id. getPartialCacheKeys registers the object under
 * both its AllInOneObjectId and its receiver assignment id. The getters read entries back through
 * the name constants and return null after a fatal log when a read fails.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.ReceiverInAssignment;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class ReceiverInAssignmentImpl extends CPAObjectImpl implements ReceiverInAssignment {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ReceiverInAssignmentImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = 42L;
  private static final String OBJECT_NAME = InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT.toString();
  private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT;
  private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT);

  /**
   * The property names are shared constants so that the descriptors, setters and getters all
   * address the same entries.
   */
  private static final String NAME_A1OBJECT_ID = "AllInOneObjectId";
  private static final String NAME_RECEIVER_ASSIGNMENT_ID = "ReceiverAssignmentId";
  private static final String NAME_RECEIVER_ID = "ReceiverId";

  // Define primary key
  private CPAObjectKey[] PRIMARY_KEY = {

    new CPAObjectKey(NAME_RECEIVER_ASSIGNMENT_ID, "RX_ASSIGNMENT_ID", "String", "<initial>", 32), 
    new CPAObjectKey(NAME_RECEIVER_ID, "RECEIVER_ID", "String", "<initial>", 32)

  };

  // Define values
  private CPAObjectValue[] VALUES = {

    new CPAObjectValue(NAME_A1OBJECT_ID, "A1_OBJECT_ID", "String", "<initial>", 32)

  };

  /**
   * Creates an empty object.
   */
  public ReceiverInAssignmentImpl() throws CPAException {
    String SIGNATURE = "ReceiverInAssignmentImpl()";
    TRACE.entering(SIGNATURE);

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object from the result set.
   */
  public ReceiverInAssignmentImpl(ResultSet rs) throws CPAException {
    String SIGNATURE = "ReceiverInAssignmentImpl(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    // Fills the two key entries and the one value entry installed just above from rs.
    DBAccess.readFromResultSet(this, rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object.
   */
  public ReceiverInAssignmentImpl(String receiverAssignmentId, String receiverId, String allInOneObjectId)
      throws CPAException {
    String SIGNATURE = "" + "ReceiverInAssignmentImpl(" + "String receiverAssignmentId, "
        + "String receiverId, " + "String allInOneObjectId)";

    TRACE.entering(SIGNATURE, new Object[] { receiverAssignmentId, receiverId, allInOneObjectId });

    // Descriptors go in first because the setters below address entries by the names those
    // descriptors declare.
    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    this.setKeyAsString(NAME_RECEIVER_ASSIGNMENT_ID, receiverAssignmentId);
    this.setKeyAsString(NAME_RECEIVER_ID, receiverId);
    this.setValueAsString(NAME_A1OBJECT_ID, allInOneObjectId);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates an object from the object ID.
   */
  public ReceiverInAssignmentImpl(String objectId) throws CPAException {
    String SIGNATURE = "ReceiverInAssignmentImpl(String objectId)";
    TRACE.entering(SIGNATURE, new Object[] { objectId });

    this.setKeys(PRIMARY_KEY);
    this.setValues(VALUES);

    try {

      // The id is split on commas, and StringTokenizer skips empty tokens: "A7,R9" gives
      // assignment A7 and receiver R9, tokens after the second are ignored, and "A7" or ",R9" runs
      // out of tokens.
      final StringTokenizer tok = new StringTokenizer(objectId, ",", false);

      this.setKeyAsString(NAME_RECEIVER_ASSIGNMENT_ID, tok.nextToken());
      this.setKeyAsString(NAME_RECEIVER_ID, tok.nextToken());
    } catch (RuntimeException e) {
      // A missing token (NoSuchElementException) or a null objectId (NullPointerException from
      // StringTokenizer) is caught and wrapped in a CPAObjectException carrying the unparsable id.
      throw TRACE.throwing(SIGNATURE, new CPAObjectException("Unable to parse object ID: "
          + objectId, (Exception) TRACE.catching(SIGNATURE, e)));
    }

    TRACE.exiting(SIGNATURE);
  }

  protected String getDBTableName() {
    return ReceiverInAssignmentImpl.TABLE_NAME;
  }

  public String getObjectId() {
    String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);

    // The id is derived from both key entries through the inherited getKeyBasedObjectId, with
    // PRIMARY_KEY selecting which entries take part.
    return TRACE.exiting(SIGNATURE, this.getKeyBasedObjectId(PRIMARY_KEY));
  }

  public String getObjectName() {
    return ReceiverInAssignmentImpl.OBJECT_NAME;
  }

  public CPAObjectType getObjectType() {
    return ReceiverInAssignmentImpl.OBJECT_TYPE;
  }

  /**
   * Specifies the partial keys that are used to implement the partial key cache.
   */
  protected String[] getPartialCacheKeys() {
    final String SIGNATURE = "getPartialCacheKeys()";

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE);
    }

    // Built once and cached in the inherited partialKeys field, so later changes to either id are
    // not reflected. The two entries let this link be found either by its AllInOneObjectId or by
    // its receiver assignment id.
    if (partialKeys == null) {
      partialKeys = new String[] { renderPartialCacheKey(this.getAllInOneObjectId()),
          renderPartialCacheKey(this.getReceiverAssignmentId()) };
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      return TRACE.exiting(SIGNATURE, partialKeys);
    }

    return partialKeys;
  }

  public String getAllInOneObjectId() {

    final String SIGNATURE = "getAllInOneObjectId()";
    TRACE.entering(SIGNATURE);

    String allInOneObjectId = null;

    try {
      // AllInOneObjectId is the only value entry and is read with getValueAsString; a failure
      // yields null after a fatal log.
      allInOneObjectId = this.getValueAsString(NAME_A1OBJECT_ID);
    } catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[] { cpae });
    }

    return TRACE.exiting(SIGNATURE, allInOneObjectId);
  }

  public String getReceiverAssignmentId() {
    String SIGNATURE = "getReceiverAssignmentId()";
    TRACE.entering(SIGNATURE);

    String receiverAssignmentId = null;

    try {
      // Both ids are key entries and are read with getKeyAsString, unlike AllInOneObjectId; a
      // failure yields null after a fatal log.
      receiverAssignmentId = this.getKeyAsString(NAME_RECEIVER_ASSIGNMENT_ID);
    } catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, "Could not get ReceiverAssignmentId. Reason: {0}", new Object[] { cpae });
    }

    return TRACE.exiting(SIGNATURE, receiverAssignmentId);
  }

  public String getReceiverId() {
    String SIGNATURE = "getReceiverId()";
    TRACE.entering(SIGNATURE);

    String receiverId = null;

    try {
      // Receiver id is the second key entry; unlike the assignment id, it does not take part in
      // the partial cache keys.
      receiverId = this.getKeyAsString(NAME_RECEIVER_ID);
    } catch (CPAException cpae) {
      TRACE.catching(SIGNATURE, cpae);
      TRACE.fatalT(SIGNATURE, "Could not get ReceiverId. Reason: {0}", new Object[] { cpae });
    }

    return TRACE.exiting(SIGNATURE, receiverId);
  }

}
