package com.sap.aii.security.lib.monitor;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Timestamp;

/**
 * Holds information about last processing of PI specific security code.<br>
 * Each inspection object contains two counters: one positive and one negative counter.
 */
public class Inspection {

  /*--- Static constants -------------------------------------------------------------------------*/

  // For logging & tracing:
  // ======================
  static final Location LOCATION = Location.getLocation(Inspection.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /*--- Fields -----------------------------------------------------------------------------------*/

  // Inspection type, e.g. "WSSecurity":
  // -----------------------------------
  private String type = null;

  // First and last use of Inspection, where counters had been manipulated:
  // -----------------------------------------------------------------------
  private Timestamp first = null, last = null;

  // positive (success) counter, e.g. successful signature verification:
  // -------------------------------------------------------------------
  private int posCounter = 0;

  // Negative (error) counter, e.g. error during signature verification:
  // -------------------------------------------------------------------
  private int negCounter = 0;

  /**
   * Stays true until either counter is changed, even when the amount added is zero.
   */
  private boolean initial = true;

  /*--- Constructors -----------------------------------------------------------------------------*/

  protected Inspection(String type) {
    // First and last start at creation time, so last equals first until a counter is changed.
    this.type = type;
    this.first = new Timestamp(System.currentTimeMillis());
    this.last = new Timestamp(System.currentTimeMillis());
  }

  /*--- Methods: public --------------------------------------------------------------------------*/

  /**
   * @return Type of object, e.g. "WSSecurity", see static constants of MonitorFactory.
   */
  public String getType() {
    return type;
  }

  /**
   * @return First processing timestamp.
   */
  public Timestamp getFirstProcessingTimestamp() {
    return first;
  }

  /**
   * @return Last processing timestamp.
   */
  public Timestamp getLastProcessingTimestamp() {
    return last;
  }

  /**
   * Positive counter is increased by the given counter.
   * 
   * @param counter
   *          Counter step to add.
   */
  public synchronized void addPosCounter(int counter) {
    // Marks the inspection as used even for zero or negative amounts; negative amounts lower the
    // counter and large sums wrap around as int.
    initial = false;
    posCounter += counter;
    last = new Timestamp(System.currentTimeMillis());
  }

  /**
   * @return Actual amount of positive counter.
   */
  public int getPosCounter() {
    // Read without synchronization, so a reader may see a slightly stale count while another
    // thread adds.
    return posCounter;
  }

  /**
   * Negative counter is increased by given amount.
   * 
   * @param counter
   *          Amount to add.
   */
  public synchronized void addNegCounter(int counter) {
    // Same rules as addPosCounter: any call, whatever the amount, clears initial and moves the
    // last timestamp.
    initial = false;
    negCounter += counter;
    last = new Timestamp(System.currentTimeMillis());
  }

  /**
   * @return Actual negative counter.
   */
  public int getNegCounter() {
    return negCounter;
  }

  /**
   * @return <i>true</i> if no counter has been changed yet; <i>false</i> else.
   */
  public boolean initial() {
    return initial;
  }

  /**
   * @return Textual representation for logging purposes.
   */
  public String toString() {
    final String inspectionType = "Inspection type: ";

    StringBuilder retVal = new StringBuilder();

    retVal.append(inspectionType).append(type).append("\r\n");
    // Lines are separated by CRLF; the last line has no trailing separator.
    retVal.append("Initial: ").append((new Boolean(initial)).toString()).append("\r\n");
    retVal.append("First processing timestamp: ").append(first.toString()).append("\r\n");
    retVal.append("Last processing timestamp: ").append(last.toString()).append("\r\n");
    retVal.append("Positiv counter: ").append(Integer.toString(posCounter)).append("\r\n");
    retVal.append("Negativ counter: ").append(Integer.toString(negCounter));

    return retVal.toString();
  }
}
