package com.sap.aii.ib.core.transport.api.results;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Aggregates information about transport request existing in CTS for
 * providing the same on the console.
 *
 */
public class CtsTransportRequests implements Serializable {

  private static final long serialVersionUID = 42L;

  /**
   * The array of the captions for the CTS+ transport request attributes: e.g.
   * 'ID','Caption', etc.
   */
  private String[] attributeCaptions = null;
  /** The list transport requests observed on the CTS. */
  private List<CtsTransportRequest> ctsTransportRequests = null;
  /**
   * The index of transport request with index to be preselected on the console
   * \u2013 index zero-based
   */
  private int preselection = -1;

  /**
   * Creates new instance of CtsTransportRequests.
   * 
   * @param attributeCaptions
   *          The array of the captions for the CTS+ transport request
   *          attributes: e.g. 'ID','Caption', etc.
   * @param ctsTransportRequests
   *          The list transport requests observed on the CTS.
   * @param preselection
   *          The index of transport request with index to be preselected on the
   *          console \u2013 index zero-based
   */
  public CtsTransportRequests(String[] attributeCaptions, List<CtsTransportRequest> ctsTransportRequests, int preselection) {
    this.attributeCaptions = attributeCaptions;
    this.ctsTransportRequests = ctsTransportRequests;
    // None of the arguments is checked or copied. toString fails when captions or requests are
    // null.
    this.preselection = preselection;
  }

  /**
   * @return String[] The list of attribute captions of the CTS+ request:
   *         'Id','Caption', etc.
   */
  public String[] getAttributeCaptions() {
    return attributeCaptions;
  }

  /**
   * Sets the array of the captions for the CTS+ transport request attributes:
   * e.g. 'ID','Caption', etc.
   * 
   * @param attributeCaptions
   */
  public void setAttributeCaptions(String[] attributeCaptions) {
    this.attributeCaptions = attributeCaptions;
  }

  /**
   * @return List The list of CtsTransportRequest existing in CTS which are
   *         assigned to the user.
   */
  public List<CtsTransportRequest> getCtsTransportRequests() {
    // This returns the stored list itself, so changes made through it alter this object.
    return ctsTransportRequests;
  }

  /**
   * Sets the CtsTransportRequests.
   * 
   * @param ctsTransportRequests
   */
  public void setCtsTransportRequests(List<CtsTransportRequest> ctsTransportRequests) {
    this.ctsTransportRequests = ctsTransportRequests;
  }

  /**
   * @return The index of transport request with index to be preselected on the
   *         console \u2013 index zero-based
   */

  public int getPreselection() {
    return preselection;
  }

  /**
   * Sets the index of transport request with index to be preselected on the
   * console - index zero-based
   * 
   * @param preselection
   */
  public void setPreselection(int preselection) {
    this.preselection = preselection;
  }

  @Override
  public String toString() {
    String captions = "";
    for (int i = 0; i < attributeCaptions.length; i++) {
      captions += attributeCaptions[i];
      if (i < attributeCaptions.length - 1) {
        captions += ", ";
      }
    }
    String requestAsString = "";
    // This uses a raw iterator with a cast, so a list element that is not a CtsTransportRequest
    // throws ClassCastException.
    Iterator iter = ctsTransportRequests.iterator();
    while (iter.hasNext()) {
      CtsTransportRequest request = (CtsTransportRequest) iter.next();
      // Every request, including the last one, ends with a comma and a newline.
      requestAsString += request.toString() + ",\n";
    }
    return "CtsTransportRequests"
        + "\npreselection = " + this.preselection + ", captions = <" + captions + ">\n"
        + "Requests =\n" + requestAsString;
  }
}
