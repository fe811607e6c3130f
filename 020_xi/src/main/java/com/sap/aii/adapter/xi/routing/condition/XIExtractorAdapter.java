/*
 * Presents an Extractor through the IExtractor interface that ExtractorResolver hands to
 * ValueExtractor, passing most getters straight through. The object id is parsed into a GUID once,
 * at construction. An id that is not a valid hex GUID therefore fails there with an
 * ExtractorException rather than later.
 */
package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.utilxi.extractor.IExtractor;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

public class XIExtractorAdapter implements IExtractor {
  private final static String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/condition/XIExtractorAdapter.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  private Extractor xiExtractor = null;
  private IGUID extractorGUID = null;

  public XIExtractorAdapter(Extractor xiEx) throws ExtractorException {
    final String SIGNATURE = "XIExtractorAdapter(Extractor)";
    // The entering trace runs unconditionally, so a null extractor fails here with a
    // NullPointerException before any parsing.
    TRACE.entering(SIGNATURE,new Object[]{xiEx.getObjectId()});

    xiExtractor = xiEx;

    try {
      extractorGUID = GUIDFactory.getInstance().parseHexGUID(xiEx.getObjectId());
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE,"Extractor GUID: {0}",new Object[]{extractorGUID.toString()});
      }
    } catch (GUIDFormatException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not parse the object id of XIExtractor {0} to a IGUID.", new Object[]{xiEx.getObjectId()});
      throw TRACE.throwing(SIGNATURE,new ExtractorException("Could not parse the object id of XIExtractor",e));
    }

    TRACE.exiting(SIGNATURE);
  }

  public String getCntxtObjName() {
    return xiExtractor.getCntxtObjName();
  }

  public String getCntxtObjNs() {
    return xiExtractor.getCntxtObjNs();
  }

  public String getDataType() {
    return xiExtractor.getDataType();
  }

  /**
   * Returns the GUID parsed in the constructor; it is never parsed again.
   */
  public IGUID getID() {
    return extractorGUID;
  }

  public String getMultiLine() {
    String mulitLine = xiExtractor.getMultiline();
    // Extractors of type CO always report multiline as X, overriding the stored flag; any other
    // type returns the stored multiline value unchanged.
    if ("CO".equals(xiExtractor.getType())) {
      mulitLine = "X";
    }
    return mulitLine;
  }

  public String getType() {
    return xiExtractor.getType();
  }

  public String getValue() {
    return xiExtractor.getValue();
  }

}
