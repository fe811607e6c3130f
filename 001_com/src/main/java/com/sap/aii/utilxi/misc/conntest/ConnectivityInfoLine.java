package com.sap.aii.utilxi.misc.conntest;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 *
 * The <code>ConnectivityInfoLine</code> holds the connectivity status
 * information of the communication between a source and a destination
 * component.
 */
public class ConnectivityInfoLine implements Serializable {
  
  /**
   * Version id for the serializable object
   */
  private static final long serialVersionUID = 1L;
  

  // member fields -----------------------------------------------------------

  /** The source component for the communication */
  private String source;

  /** The destination component for the communication */
  private String destination;

  /**
   * The destination component consumer mode.
   */
  private String destinationMode;

  /** The status of the communication */
  private int status;

  /** The mode of the communication */
  private int mode;

  /** The error list of the communication */
  private List<ErrorItem> errorList;

  /** The last update time of the instance of this class */
  private Date timestamp;

  /** The key of this object, built from source, destination,
    * destination mode and mode */
  private String key;

  public String getDestination() {
    return destination;
  }// end getDestination------------------------------------------------------


  public void setDestination(String destination, String destinationMode) {
    // Null becomes an empty string so the key and toString never show "null" for the destination;
    // destinationMode is not defaulted.
    if (destination == null) destination = "";
    this.destination = destination;
    this.destinationMode = destinationMode;
    // The key is rebuilt by every setter, so it holds the literal text "null" for any part not yet
    // set, e.g. "null-dir-null-0" after only setDestination("dir", null).
    key = source + "-" + destination + "-" + destinationMode + "-" + mode;
  }// end SetDestination----------------------------------------------------


  /**
   * Adds the error item specified by it's fields to the error list
   * <code>errorList</code> of this object.
   *
   * @param when The accurate time of the generation of the error applied
   * @param short_msg Short message which describes the error
   * @param long_msg Long message which describes the error
   * @param context The context of the failure
   * @param err_type The type of the communication error
   */
  public void addErrorItem(Date when, String short_msg, String long_msg,
    String context, String err_type) {

    // The list is created lazily, so getErrorList returns null until the first error is added.
    if (errorList == null) errorList = new Vector<ErrorItem>();

    // create the error item
    ErrorItem item = new ErrorItem(
      when, short_msg, long_msg, context, err_type);

    // add it to the list
    errorList.add(item);
  }// end addErrorItem--------------------------------------------------------


  public List getErrorList() {
    return this.errorList;
  }// end getErrorList--------------------------------------------------------


  /**
   * Gets the mode of the communication
   *
   * @return Modus of the communication
   */
  public int getMode() {
    return mode;
  }// end getMode------------------------------------------------------------


  /**
   * Sets the mode of the communication
   *
   * @param mode The consumer's mode accepted.
   * 
   *  @see ConnectivityInfoLine.Mode
   */
  public void setMode(int mode) {
    this.mode = mode;
    key = source + "-" + destination + "-" + destinationMode + "-" + mode;
  }// end setMode------------------------------------------------------------


  /**
   * Gets the source (creator) of the communication
   *
   * @return Source of the communication
   */
  public String getSource() {
    return source;
  }// end getSource----------------------------------------------------------


  /**
   * Sets the source (creator) of the communication
   *
   * @param source Source of the communication
   */
  public void setSource(String source) {
    if (source == null) source = "";
    this.source = source;
    key = source + "-" + destination + "-" + destinationMode + "-" + mode;
  }// end setSource----------------------------------------------------------


  /**
   * Gets the status of the communication
   *
   * @return Status of the communication
   */
  public int getStatus() {
    return status;
  }// end getStatus----------------------------------------------------------


  /**
   * Sets the status of the communication
   *
   * @param status Status of the communication
   */
  public void setStatus(int status) {
    this.status = status;
  }// end setStatus----------------------------------------------------------


  /**
   * Gets the last update time of this object
   *
   * @return The date of the last update
   */
  public Date getTimestamp() {
    return timestamp;
  }// end getTimestamp-------------------------------------------------------


  /**
   * Sets the last update time of this object
   *
   * @param timestamp The date of the last update
   */
  public void setTimestamp(Date timestamp) {
    // A null timestamp becomes the epoch so later readers get a non-null date.
    if (timestamp == null) timestamp = new Date(0);
    this.timestamp = timestamp;
  }// end setTimestamp--------------------------------------------------------


  /**
   * Gets the key of this object
   *
   * @return The key of this object
   */
  public String getKey() {
    return key;
  }// end getKey-------------------------------------------------------------


  /**
   * Class for encapsulating an error item
   */
  public class ErrorItem implements Serializable {

    public String short_msg;
    public String long_msg;
    public String context;
    public String err_type;
    public Date when;

    public ErrorItem(Date when, String short_msg, String long_msg,
      String context, String err_type) {

      // Null texts become empty strings so toString prints blanks instead of "null".
      if (short_msg == null) short_msg = "";
      if (long_msg == null) long_msg = "";
      if (context == null) context = "";
      if (err_type == null) err_type = "";
      if (when == null) when = new Date(0);

      this.short_msg = short_msg;
      this.long_msg = long_msg;
      this.context = context;
      this.err_type = err_type;
      this.when = when;
    }
  } // end class ErrorItem-------------------------------------------------------


  /**
   * The error types of the communication.
   */
  public interface ErrorType {
    String NOTIFICATION = "N";
    String REMOTE_PART = "RP";
    String REMOTE_FULL = "RF";
    String LOCAL_PART = "LP";
    String LOCAL_FULL = "LF";
  } // end interface ErrorType-------------------------------------------------


  /**
   * The participants in the communication
   */
  public interface Participant {
    public static final String REPOSITORY = "Rep";
    public static final String DIRECTORY = "Dir";
    public static final String IS_ABAP = "IS";
    public static final String IS_JAVA = "IR";
    public static final String CAE = "CAE";
    public static final String AE_ERROR = "AE_ERROR";
    public static final String BE_ERROR = "BE_ERROR";
    public static final String IR_ERROR = "IR_ERROR";
  } // end interface Participant-----------------------------------------------


  /**
   * Defines the possible states of the component's communication
   */
  public interface Status {
    /**
     * The numeric values do not follow severity order: OK is 0, WORKING 1, NO_INFO 2, FAILED 3.
     */
    int NO_INFO = 2;
    int WORKING = 1;
    int OK = 0;
    int FAILED = 3;
  } // end interface Status---------------------------------------------------


  /**
   * Defines the possible communication modi
   */
  public interface Mode {
    int NOTIFICATION = 0;
    int CONSUMPTION = 1;
  } // end interface Mode------------------------------------------------------


  /**
   * Returns a multi-line string representation of the connectivity
   * status line: timestamp, source and destination, destination mode,
   * state, mode and the list of errors.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // The timestamp field starts null until setTimestamp is called, hence the "?" fallback.
    if (timestamp != null) sb.append("on " + timestamp.toString() + "\n");
    else sb.append("on ?\n");
    sb.append(source + " -> " + destination + "\n");
    sb.append("Destination consumer mode = " + destinationMode + "\n");
    sb.append("State = " + status + "\n");
    // Any mode other than NOTIFICATION is printed as "Refresh", including CONSUMPTION.
    sb.append("Mode = "
      + (mode == ConnectivityInfoLine.Mode.NOTIFICATION ? "Notification" : "Refresh")
      + "\n");
    if (errorList != null) {
      sb.append("Errors: \n");
      for (int i = 0; i < errorList.size(); i++) {
        ErrorItem item = errorList.get(i);
        sb.append("<" + item.err_type + ", ");
        sb.append(item.context + ", ");
        sb.append(item.short_msg + ", ");
        sb.append(item.long_msg + ">\n");
      }
    }
    sb.append("-----------------");

    return sb.toString();
  } // end toString-----------------------------------------------------------

  public String getDestinationMode() {
  	return destinationMode;
  }

} // end class ConnectivityInfoLine---------------------------------------------
