/*
 * Identifies one transported object by two GUIDs, its software component version (swcv) and its
 * object id (oid). The pair converts to and from a text form "<hexSwcv>_<hexOid>", one at a time
 * or as arrays, so it can be passed as plain strings and rebuilt later. The instance is
 * serializable and keeps no other state.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.Serializable;

public class Original implements Serializable {
  //~ Static fields/initializers -------------------------------------------------------------------

  private static final Logger logger         = Logger.getLogger(Original.class.getName());
  private static final long   serialVersionUID = 42;

  //~ Instance fields ------------------------------------------------------------------------------

  private IGUID oid;
  private IGUID swcvId;

  //~ Constructors ---------------------------------------------------------------------------------

  public Original(final IGUID pSwcvId, final IGUID pOid) {
    swcvId = pSwcvId;
    oid = pOid;
  }

  /**
   * Create an Original object from a string in the form <hexSwcv>_<hexOid>.
   */
  public Original(final String pHexSwcvId_hexOid) throws GUIDFormatException {
    logger.debug("Trying to extract swcv and oid from Original " + pHexSwcvId_hexOid);

    // The first 32 hex characters are expected to be the swcv, everything after the
    // one-character delimiter is expected to be the oid.
    final String SWCV_SUBSTRING = pHexSwcvId_hexOid.substring(0, 32);
    // Index 32, the delimiter, is skipped without checking which character it is; any input
    // shorter than 33 characters throws StringIndexOutOfBoundsException here.
    final String OID_SUBSTRING = pHexSwcvId_hexOid.substring(33);

    // If either part is not valid hex for a GUID, GUIDFormatException leaves the constructor and
    // no object is created.
    swcvId = GUIDFactory.getInstance().parseHexGUID(SWCV_SUBSTRING);
    oid = GUIDFactory.getInstance().parseHexGUID(OID_SUBSTRING);

    logger.debug("Swcv = " + swcvId + "; oid = " + oid);
  }

  //~ Methods --------------------------------------------------------------------------------------

  public String toString() {
    String stringRepresentation = "";

    if (swcvId != null) {
      stringRepresentation += swcvId.toHexString();
    }

    // The underscore is always written, so a null swcv gives "_<oid>" and both null give "_"; only
    // strings whose swcv fills the first 32 characters parse back through the string constructor.
    stringRepresentation += "_";

    if (oid != null) {
      stringRepresentation += oid.toHexString();
    }

    return stringRepresentation;
  }

  public static String[] toStringArray(final Original[] pOriginals) {
    if (pOriginals == null) {
      return null;
    }

    final String[] STRING_ARRAY = new String[pOriginals.length];

    for (int i = 0; i < pOriginals.length; i++) {
      // A null element in the array throws NullPointerException; only a null array maps to null.
      STRING_ARRAY[i] = pOriginals[i].toString();
    }

    return STRING_ARRAY;
  }

  public static Original[] fromStringArray(final String[] pStrings) throws GUIDFormatException {
    if (pStrings == null) {
      return null;
    }

    final Original[] ORIGINALS = new Original[pStrings.length];

    for (int i = 0; i < pStrings.length; i++) {
      // The first unparsable string aborts the whole conversion with GUIDFormatException, and no
      // partly filled array is returned.
      ORIGINALS[i] = new Original(pStrings[i]);
    }

    return ORIGINALS;
  }

  public IGUID getOid() {
    return oid;
  }

  public IGUID getSwcvId() {
    return swcvId;
  }
}
