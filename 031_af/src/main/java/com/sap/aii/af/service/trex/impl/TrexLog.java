/*
 * Collects the figures of one service run (total, successful and erroneous message counts, a
 * return code and text, and an optional selection period) and stores them as a text report through
 * DataAccess. The constructor takes a DataAccess or fetches the shared one, records the index and
 * process code, draws a service ID from Util, stamps the start time and validates these values.
 * Callers then fill the counters and result through the setters and call flush(), which builds a
 * TrexLogObject from serialize() and passes it to insertTrexLog. After storing, flush() draws a
 * fresh service ID and start time so the same instance can report the next run, and clear() resets
 * the counters between runs.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.sql.Timestamp;

public class TrexLog
{
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexLog.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexLog.java#1 $");
  /**
   * Target of flush(); either the caller's instance or the one from DataAccess.getDataAccess()
   * when the caller passed null.
   */
  private DataAccess dataAccess = null;
  /**
   * Printed in the report and limited to 64 characters; the TrexLogObject built in flush() takes
   * its own index from Util instead of this field.
   */
  private String index = null;
  private String serviceID = null;
  private String serviceProcess = null;
  /**
   * First line of every report; renewed by the constructor, by flush() and by clear().
   */
  private Timestamp startTimestamp = null;
  /**
   * Optional selection period; serialize() prints the period lines only when at least one bound is
   * non-null.
   */
  private Timestamp begin = null;
  private Timestamp end = null;
  /**
   * Counters are stored as given; nothing checks that successful plus erroneous equals the total.
   */
  private int oNumber = 0;
  private int sNumber = 0;
  private int eNumber = 0;
  /**
   * Starts at 0 on construction, while clear() sets it to -1.
   */
  private int rCode = 0;
  private String rMessage = null;

  /**
   * Rejects the instance with a TrexException if DataAccess cannot be obtained or any value in
   * checkValues() breaks its limit.
   */
  public TrexLog(DataAccess dataAccess, String index, String serviceProcess)
    throws TrexException
  {
    String SIGNATURE = "TrexLog( DataAccess, String, String )";
    TRACE.debugT("TrexLog( DataAccess, String, String )", "Entered with DataAccess: {0}; Index: {1}; Service-Process: {2}.", new Object[] { dataAccess, index, serviceProcess });

    // Both a TrexException and any other exception from the lookup are wrapped into a new
    // TrexException with the original as cause, so callers only ever see TrexException from this
    // step.
    if (dataAccess == null) {
      try {
        this.dataAccess = DataAccess.getDataAccess();
      }
      catch (TrexException e) {
        TRACE.catching("TrexLog( DataAccess, String, String )", e);
        TRACE.errorT("TrexLog( DataAccess, String, String )", Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[] { e.toString() });
        TrexException ex = new TrexException(new StringBuilder().append("TrexException in Method: TrexLog( DataAccess, String, String ). Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: ").append(e.toString()).toString(), e);
        TRACE.throwing("TrexLog( DataAccess, String, String )", ex);
        throw ex;
      }
      catch (Exception e) {
        TRACE.catching("TrexLog( DataAccess, String, String )", e);
        TRACE.errorT("TrexLog( DataAccess, String, String )", Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });
        TrexException ex = new TrexException(new StringBuilder().append("Exception in Method: TrexLog( DataAccess, String, String ). Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: ").append(e.getLocalizedMessage()).append("; To-String: ").append(e.toString()).toString(), e);
        TRACE.throwing("TrexLog( DataAccess, String, String )", ex);
        throw ex;
      }
    }
    else {
      this.dataAccess = dataAccess;
    }
    this.index = index;
    this.serviceProcess = serviceProcess;
    // The service ID is fetched before checkValues() so that it is covered by the null, empty and
    // length checks.
    this.serviceID = Util.getServiceID();
    this.startTimestamp = new Timestamp(System.currentTimeMillis());
    // Runs last, once every field is set, because it reads index, serviceID and serviceProcess.
    checkValues();
  }

  public DataAccess getDataAccess() {
    return this.dataAccess;
  }

  public String getServiceID() {
    return this.serviceID;
  }

  public String getServiceProcess() {
    return this.serviceProcess;
  }

  public void setTotalNumberOfProcessedMessages(int oNumber)
  {
    this.oNumber = oNumber;
  }

  public int getTotalNumberOfProcessedMessages() {
    return this.oNumber;
  }

  public void setNumberOfSuccessfullyProcessedMessages(int sNumber) {
    this.sNumber = sNumber;
  }

  public int getNumberOfSuccessfullyProcessedMessages() {
    return this.sNumber;
  }

  public void setNumberOfErroneousProcessedMessages(int eNumber) {
    this.eNumber = eNumber;
  }

  public int getNumberOfErroneousProcessedMessages() {
    return this.eNumber;
  }

  /**
   * Either bound may be null; when both are null the report leaves out the period lines, and when
   * only one is null the other line prints as the text "null".
   */
  public void setSelectionPeriod(Timestamp begin, Timestamp end)
  {
    this.begin = begin;
    this.end = end;
  }

  public void setReturnCode(int rCode) {
    this.rCode = rCode;
  }

  public int getReturnCode() {
    return this.rCode;
  }

  public void setReturnMessage(String rMessage) {
    this.rMessage = rMessage;
  }

  public String getReturnMessage() {
    return this.rMessage;
  }

  /**
   * Counters, return code and message are not reset here, so they carry into the next report
   * unless clear() is called.
   */
  public void flush() throws TrexException {
    // If TrexLogObject's validation or the insert throws, the two lines below are skipped and the
    // old service ID and start time stay in place.
    this.dataAccess.insertTrexLog(new TrexLogObject(this.serviceID, this.serviceProcess, this.rCode, serialize()));
    this.serviceID = Util.getServiceID();
    this.startTimestamp = new Timestamp(System.currentTimeMillis());
  }

  /**
   * Leaves service ID, index, process code and selection period unchanged; only the per-run result
   * and the start time are reset.
   */
  public void clear()
  {
    this.startTimestamp = new Timestamp(System.currentTimeMillis());
    this.oNumber = 0;
    this.sNumber = 0;
    this.eNumber = 0;
    this.rCode = -1;
    this.rMessage = null;
  }

  /**
   * Maps the process code to a label, keeping "service" for any code not listed; for example "DI"
   * gives lines starting "Start Delta Indexing" and "End Delta Indexing". The end time is taken
   * now, so the report spans from the last constructor, flush() or clear() call to this call.
   * Lines are joined with CRLF and the last line has no separator after it. A null return message
   * is appended as the text "null", so the result is never empty.
   */
  private String serialize() {
    String process = "service";
    if ("I".equals(this.serviceProcess))
      process = "Runtime Indexing";
    else if ("DI".equals(this.serviceProcess))
      process = "Delta Indexing";
    else if ("DEI".equals(this.serviceProcess))
      process = "Index Reorganisation";
    else if ("AUA".equals(this.serviceProcess))
      process = "Attribute Update Archive";
    else if ("AUD".equals(this.serviceProcess)) {
      process = "Attribute Update Delete";
    }

    // Only the both-null case drops the period lines; one set bound is enough to print both.
    if ((this.begin == null) && (this.end == null)) {
      return new StringBuilder().append("Start ").append(process).append(" for SAP XI messages: ").append(this.startTimestamp).append("\r\n").append("Index: ").append(this.index).append("\r\n").append("Total number of processed messages: ").append(Integer.toString(this.oNumber)).append("\r\n").append("Number of successfully processed messages: ").append(Integer.toString(this.sNumber)).append("\r\n").append("Number of erroneous processed messages: ").append(Integer.toString(this.eNumber)).append("\r\n").append("Return code: ").append(Integer.toString(this.rCode)).append("\r\n").append("Return text: ").append(this.rMessage).append("\r\n").append("End ").append(process).append(" for SAP XI messages: ").append(new Timestamp(System.currentTimeMillis())).toString();
    }

    return new StringBuilder().append("Start ").append(process).append(" for SAP XI messages: ").append(this.startTimestamp).append("\r\n").append("Index: ").append(this.index).append("\r\n").append("Selection period begin: ").append(this.begin).append("\r\n").append("Selection period end: ").append(this.end).append("\r\n").append("Total number of processed messages: ").append(Integer.toString(this.oNumber)).append("\r\n").append("Number of successfully processed messages: ").append(Integer.toString(this.sNumber)).append("\r\n").append("Number of erroneous processed messages: ").append(Integer.toString(this.eNumber)).append("\r\n").append("Return code: ").append(Integer.toString(this.rCode)).append("\r\n").append("Return text: ").append(this.rMessage).append("\r\n").append("End ").append(process).append(" for SAP XI messages: ").append(new Timestamp(System.currentTimeMillis())).toString();
  }

  /**
   * Checks stop at the first broken rule, which is traced and thrown as a TrexException; the index
   * is checked first, then service ID (non-null, non-empty, at most 40 characters), then process
   * code (non-null, non-empty, at most 3 characters, which fits codes such as "DEI" or "AUA").
   */
  private void checkValues()
    throws TrexException
  {
    String SIGNATURE = "TrexLog: checkValues()";
    if (this.index.length() > 64) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Index length exeeds the maximal allowed value: 64");
      TrexException e = new TrexException("TrexLog: checkValues(). The Index length exeeds the maximal allowed value: 64");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if (this.serviceID == null) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-ID is NULL.");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-ID is NULL.");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if ("".equals(this.serviceID)) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-ID is EMPTY. Please enter the service ID!");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-ID is EMPTY. Please enter the service ID!");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if (this.serviceID.length() > 40) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-ID length exeeds the maximal allowed value: 40");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-ID length exeeds the maximal allowed value: 40");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if (this.serviceProcess == null) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-Process is NULL.");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-Process is NULL.");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if ("".equals(this.serviceProcess)) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-Process is EMPTY. Please enter the service process!");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-Process is EMPTY. Please enter the service process!");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }

    if (this.serviceProcess.length() > 3) {
      TRACE.errorT("TrexLog: checkValues()", Categories.TREX, "The Service-Process length exeeds the maximal allowed value: 3");
      TrexException e = new TrexException("TrexLog: checkValues(). The Service-Process length exeeds the maximal allowed value: 3");
      TRACE.throwing("TrexLog: checkValues()", e);
      throw e;
    }
  }

  /**
   * Unlike serialize(), always prints both period lines, shows the raw process code and the
   * service ID, and has no end time.
   */
  public String toString()
  {
    return new StringBuilder().append("Start: ").append(this.startTimestamp).append("\r\n").append("Index: ").append(this.index).append("\r\n").append("Selection period begin: ").append(this.begin).append("\r\n").append("Selection period end: ").append(this.end).append("\r\n").append("Service-ID: ").append(this.serviceID).append("\r\n").append("Service-Process: ").append(this.serviceProcess).append("\r\n").append("Total number of processed messages: ").append(Integer.toString(this.oNumber)).append("\r\n").append("Number of successfully processed messages: ").append(Integer.toString(this.sNumber)).append("\r\n").append("Number of erroneous processed messages: ").append(Integer.toString(this.eNumber)).append("\r\n").append("Return code: ").append(Integer.toString(this.rCode)).append("\r\n").append("Return message: ").append(this.rMessage).toString();
  }
}
