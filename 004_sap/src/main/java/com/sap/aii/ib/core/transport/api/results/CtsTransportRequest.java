package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;

/**
 * Represents a transport request of the CTS+ system on the console.
 *
 */
public class CtsTransportRequest implements Serializable {

  private static final Logger logger = Logger.getLogger(CtsTransportRequest.class.getName());

  private static final long serialVersionUID = 42L;

  /** The values to be displayed on the console. */
  private String[] attributeValues = null;
  /**
   * The real request id on the CTS+ system
   */
  private String longCtsRequestId;

  /**
   * Instances are built only through getInstance.
   */
  private CtsTransportRequest(String[] values, String longRequestId) {
    attributeValues = values;
    this.longCtsRequestId = longRequestId;
    // The long ID is logged at debug level here. getInstance also logs it, so each creation writes
    // the same debug line twice.
    logForDebug(longRequestId);
  }

  /**
   * Logs the longCtsRequestId for debugging purpose.
   * 
   * @param longRequestId
   */
  private static void logForDebug(String longRequestId) {
    logger.debug("longCtsRequestId=" + longRequestId);
  }

  /**
   * 
   * @return String[] Array of String values represending the Request+
   */
  @SuppressWarnings("EI_EXPOSE_REP")
  public String[] getAttributeValues() {
    return attributeValues;
  }

  @Override
  public String toString() {
    String valuesAsString = "";
    // This throws NullPointerException when attributeValues is null, although the getters below
    // allow null.
    for (int i = 0; i < attributeValues.length; i++) {
      valuesAsString += attributeValues[i];
      if (i < attributeValues.length - 1) {
        valuesAsString += ", ";
      }
    }
    valuesAsString += "; longCtsRequestId = " + this.longCtsRequestId;
    return valuesAsString;
  }

  public String getLongCtsRequestId() {
    return longCtsRequestId;
  }

  /**
   * 
   * @return String The captions of the Request, most typically it is a
   *         description of the support pack.
   */
  public String getCtsTransportRequestCaption() {
    // The caption is expected at index 1. It is null when the array is null or has fewer than two
    // values.
    if (attributeValues != null && attributeValues.length >= 2) {
      return attributeValues[1];
    }
    else {
      return null;
    }
  }

  /**
   * 
   * @return String The transport request that is to be displayed on the console
   */
  public String getCtsTransportRequestId4User() {
    // The user-facing ID is expected at index 0 and is null when the array is null or empty.
    if (attributeValues != null && attributeValues.length >= 1) {
      return attributeValues[0];
    }
    else {
      return null;
    }
  }

  /**
   * Creates a new instance of {@code CtsTransportRequest}.
   * 
   * @param tpRequestId
   *          The request id that is displayed to the user.
   * @param tpRequestCaption
   *          The request caption that is displayed to the user.
   * @param longCtsRequestId
   *          The inner id to identify the request id.
   * @return new instance of {@code CtsTransportRequest}
   */
  public static final CtsTransportRequest getInstance(String tpRequestId, String tpRequestCaption,
      String longCtsRequestId) {
    logForDebug(longCtsRequestId);
    // This builds the two-element layout that the getters expect, with the ID at 0 and the caption
    // at 1.
    return new CtsTransportRequest(new String[] { tpRequestId, tpRequestCaption }, longCtsRequestId);
  }

  /**
   * Creates a new instance of {@code CtsTransportRequest}.
   * 
   * @param attributeValues
   *          The values of the CTS+ transport request attributes.
   * @param longCtsRequestId
   *          The inner id to identify the request id.
   * @return new instance of {@code CtsTransportRequest}
   */
  public static final CtsTransportRequest getInstance(String[] attributeValues, String longCtsRequestId) {
    logForDebug(longCtsRequestId);
    // The array is used as is. If it has fewer than two values, the ID or caption getters return
    // null.
    return new CtsTransportRequest(attributeValues, longCtsRequestId);
  }
}
