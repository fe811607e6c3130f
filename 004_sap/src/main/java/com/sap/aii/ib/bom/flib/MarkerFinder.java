package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class which finds markers inside a source string and delivers the lines of the marker inside the string.
 * Each marker creates an interval which starts at the line with the first marker outside a closed interval (interval-start) and ends at the line with the second marker still in the interval started
 * before. The markers must not overlap and are not allowed to appear more than two times in the source code.
 * This class also considers code lines which are commented out. The delivered line numbers identify the lines where the marker was set.
 * If no marker is found in the source code or overlaps happen then a {@link Exception} will be thrown.
 */
public final class MarkerFinder {
  private static final Logger log = Logger.getLogger(MarkerFinder.class);
  private final String sourceCode;

  private final MessageList errors = new MessageList();
  
  /**
   * Markers whose interval has been opened but not yet closed; sorted so overlap messages list
   * them in a stable order.
   */
  private final Set openIntervals = new TreeSet();
  private final Map markersIntervalls;


  
  /**
   * Creates a MarkerFinder which analyzes aSourceCode to delivers the line Intervals which are marked by the markers {@code marker}. Both arguments must not be {@code null}.
   * @param aSourceCode the source code which will be analyzed by this MarkerFinder. 
   * @param markers the markers to be used.
   */
  public MarkerFinder(String aSourceCode, String[] markers) {
    super();
    if (aSourceCode == null)
      throw new NullPointerException("aSourceCode must not be null.");
    if (markers == null)
      throw new NullPointerException("markers must not be null.");
    this.sourceCode = aSourceCode;
    markersIntervalls = new HashMap();
    // Duplicate markers collapse into one map entry, and each starts with both bounds unset.
    for (int i = 0; i < markers.length; i++) {
      String marker = markers[i];
      if (marker == null)
        throw new NullPointerException("A marker is null.");
      markersIntervalls.put(marker, new HelperInterval());
    }
  }
  
  /**
   * Returns all markers with the intervals of the lines where the markers are. The intervals are instances of {@link Interval}. For every marker one assigned lower and upper value of the interval 
   * will found.
   * @return the intervals of the source code frame by the marker.
   * @throws Exception if the source code was not well formed. In this case detailed information about the problems will be given by the {@link Exception#getAssistanceMessage()}
   */
  public Map getMarkedLineIntervals() throws Exception {
    log.debug("getMarkedLineIntervals called.");
    LineNumberReader lineReader = new LineNumberReader(new StringReader(sourceCode));
    // Cleared on each call, but the intervals and errors are not, so a second call on the same
    // instance would report every marker as more than two times.
    this.openIntervals.clear();
    try {
      String line = lineReader.readLine();
      while (line != null) {
        // Line numbers are 1-based, because LineNumberReader counts a line once it has been read.
        calculateIntervals(line, lineReader.getLineNumber());
        line = lineReader.readLine();
      }
      lineReader.close();
    } catch (IOException e) {
      // program does not reach here because for string sources no IO problems occures.
      throw new UnexpectedException(e);
    }
    // Built before the error check, so the not-found and found-once errors added during the
    // transformation are also thrown.
    Map result = transformMap();
    if (errors.size() > 0)
      throw new Exception(errors);
    log.debug("getMarkedLineIntervals finished.");
    return result;
  }

  private Map transformMap() {
    log.debug("tranformMap called.");
    Map result = new HashMap(); 
    Iterator iter = this.markersIntervalls.keySet().iterator();
    while (iter.hasNext()) {
      String marker = (String) iter.next();
      HelperInterval intervall = (HelperInterval) this.markersIntervalls.get(marker);
      // Unset bounds are Integer.MIN_VALUE, so -1 or below means not found.
      if ((intervall.low > -1) && (intervall.high > -1)) {
        if (intervall.low > intervall.high)
          throw new IllegalStateException("The interval of the marker " + marker + " is inconsistent. " +
              "The lower boundery " + intervall.low +
              " is greater than the higher boundery " + intervall.high);
        Interval newInterval = new Interval(intervall.low, intervall.high);
        result.put(marker, newInterval);
      } else if ((intervall.low < 0) && (intervall.high < 0)) {
        errors.add(RB_marker_finder.MESS_MARKER_NOT_FOUND(marker));
        //do not put an marker that did not found
      } else if ((intervall.low > -1) && (intervall.high < 0)) {
        errors.add(RB_marker_finder.MESS_MARKER_FOUND_ONCE(marker));
        //do not put an marker that did not found
      } else {
        throw new IllegalStateException("The marker " + marker + " has an inconsisten interval " +
            "with a negative lower boundery " + intervall.low +
            " and positive higher boundery " + intervall.high);
      }
    }
    log.debug("transformMap finished.");
    return result;
  }

  private void calculateIntervals(String line, int lineNumber) {
    if (line == null)
      throw new NullPointerException("line must not be null.");
    if (lineNumber < 0)
      throw new IllegalArgumentException("lineNumber must not be negative.");
    String foundMarker = null;
    Iterator iter = this.markersIntervalls.keySet().iterator();
    while (iter.hasNext()) {
      String marker = (String) iter.next();
      if (marker == null)
        throw new IllegalArgumentException("makerIntervals contains a null key.");
      // A marker that is a substring of another marker could match the same line twice and trigger
      // the two-markers check.
      int first = line.indexOf(marker);
      if (first > -1) {
        if (foundMarker != null)
          throw new IllegalStateException(
            "The line " + line + " does contain the two markers " + marker + ", " + foundMarker);
        foundMarker = marker;
        HelperInterval interval = (HelperInterval) this.markersIntervalls.get(marker);
        fillInterval(interval, lineNumber, marker);
        // Up to three occurrences on one line are each recorded, so "M x M" opens and closes on
        // the same line, giving [n,n].
        if ((first + marker.length()) < line.length()) {
          int second = line.indexOf(marker, first + marker.length());
          if (second > first) {
            fillInterval(interval, lineNumber, marker);
            if ((second + marker.length()) < line.length()) {
              int third = line.indexOf(marker, second + marker.length());
              if (third > second) {
                fillInterval(interval, lineNumber, marker);
              }
            }
          }
        }
      }
    }
  }

  /**
   * The first call for a marker sets low, the second sets high, and any later call is reported as
   * an error.
   */
  private void fillInterval(HelperInterval interval, int number, String marker) {
    log.debug("fillInterval called for " + marker + " with line " + number);
    if (interval == null)
      throw new NullPointerException("interval must not be null.");
    if (marker == null)
      throw new NullPointerException("marker must not be null.");
    if (number < 0)
      throw new IllegalArgumentException("number must not be negative");
    if (interval.low < 0) {
      // Opening while others are open is an overlap; it is recorded as an error and the marker is
      // still opened, so scanning can continue.
      if (this.openIntervals.size() > 0) {
        if (this.openIntervals.contains(marker))
          throw new IllegalStateException(
            "The marker " + marker + " was found a second time, but the lower value of the interval is not filled.");
        if (this.openIntervals.size() == 1)
          this.errors.add(RB_marker_finder.MESS_OVERLAP(marker, (String) this.openIntervals.iterator().next()));
        else 
          this.errors.add(RB_marker_finder.MESS_OVERLAPS(marker, StringUtil.toCSVList(
            (String[]) this.openIntervals.toArray(new String[this.openIntervals.size()]))));
        this.openIntervals.add(marker);
        interval.low = number;
      } else {
        interval.low = number;
        this.openIntervals.add(marker);
      }
    } else if (interval.high < 0) {
      // A marker with low set and high unset must still be open; otherwise the state is
      // inconsistent.
      if (this.openIntervals.contains(marker)) {
        interval.high = number;
        this.openIntervals.remove(marker);
      } else {
        throw new IllegalStateException("An inconsistent state occured: The interval with the marker " + marker +
           " was never opened, but should be closed.");
      }
    } else {
      // A third occurrence reports all three line numbers, e.g. "3, 7, 9".
      this.errors.add(
        RB_marker_finder.MESS_MORE_THAN_TWO_TIMES(
          marker, Integer.toString(interval.low) + ", " + Integer.toString(interval.high) + ", " + Integer.toString(number)));
    }
    log.debug("fillInterval finished.");
  }

  private static final class HelperInterval { 
    /**
     * MIN_VALUE marks a bound that has not been filled yet; valid line numbers are never negative.
     */
    private int low = Integer.MIN_VALUE;
    private int high = Integer.MIN_VALUE;
  }
  
  /**
   * Exceptions which will be thrown when the source code is not well formed. Details in 
   * formation are returned by the {@link Exception#getAssistanceMessage()} method.
   */
  public final class Exception extends BaseException {
    private static final long serialVersionUID = 1L;
     
    /**
     * Creates an exception with a detailed error messages.
     * @param errors the deatailed error messages. Must not be null.
     */
    private Exception(Message errors) {
      super(RB_marker_finder.MESS_JAVA_SOURCE_INCONSITENT);
      if (errors == null)
        throw new NullPointerException("errors must not be null.");
      // The collected messages become the assistance message, while the main message stays
      // generic.
      setAssistanceMessage(errors);
    } 
  }
}
