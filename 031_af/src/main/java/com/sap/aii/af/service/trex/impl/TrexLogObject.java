/*
 * Holds one log entry as stored by DataAccess: timestamp, service ID, process code, index, return
 * code and return text, and can be serialized. Its two constructors differ in what they derive:
 * the first stamps the current time and builds the index from a fixed prefix and Util.getIndex(),
 * as used by TrexLog.flush(); the second takes every value as given. Both end in checkValues(), so
 * a constructor returns only when the rules hold. There are no setters; values are read through
 * the getters.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;
import java.sql.Timestamp;

public class TrexLogObject
  implements Serializable
{
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexLogObject.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexLogObject.java#1 $");
  /**
   * Creation time in the first constructor, caller value in the second; must not be null.
   */
  private Timestamp timestamp = null;
  private String serviceID = null;
  private String serviceProcess = null;
  /**
   * In the first constructor this is "xi_msg:" plus Util.getIndex(); for example "abc" gives
   * "xi_msg:abc", and because the prefix takes 7 characters the Util part may be at most 57 before
   * the 64 limit fails.
   */
  private String index = null;
  private String returnMessage = null;
  /**
   * Not validated; any int is accepted, including the -1 that TrexLog.clear() sets.
   */
  private int returnCode;

  public TrexLogObject(String serviceID, String serviceProcess, int returnCode, String returnMessage)
    throws TrexException
  {
    String SIGNATURE = "TrexMsgLogObject( String, String,int, String )";
    this.timestamp = new Timestamp(System.currentTimeMillis());
    this.serviceID = serviceID;
    this.serviceProcess = serviceProcess;
    String index = Util.getIndex();
    // String.concat throws a NullPointerException if Util.getIndex() returns null, before any
    // validation runs.
    this.index = "xi_msg".concat(":").concat(index);
    this.returnCode = returnCode;
    this.returnMessage = returnMessage;
    // Tracing happens before validation, so rejected values also show up in the debug trace.
    TRACE.debugT("TrexMsgLogObject( String, String,int, String )", "Entered with Processing-Timestamp: {0}; Service-ID: {1}; Service-Process: {2}; Index: {3}; Return-Code: {4}; Return-Message: {5}.", new Object[] { this.timestamp, this.serviceID, this.serviceProcess, this.index, Integer.toString(this.returnCode), this.returnMessage });

    checkValues();
  }

  /**
   * Nothing is derived here; the index is stored verbatim and need not carry the prefix added by
   * the other constructor.
   */
  public TrexLogObject(Timestamp timestamp, String serviceID, String serviceProcess, String index, int returnCode, String returnMessage)
    throws TrexException
  {
    String SIGNATURE = "TrexMsgLogObject( Timestamp, String, String, String, int, String )";
    this.timestamp = timestamp;
    this.serviceID = serviceID;
    this.serviceProcess = serviceProcess;
    this.index = index;
    this.returnCode = returnCode;
    this.returnMessage = returnMessage;
    TRACE.debugT("TrexMsgLogObject( Timestamp, String, String, String, int, String )", "Entered with Processing-Timestamp: {0}; Service-ID: {1}; Service-Process: {2}; Index: {3}; Return-Code: {4}; Return-Message: {5}.", new Object[] { this.timestamp, this.serviceID, this.serviceProcess, this.index, Integer.toString(this.returnCode), this.returnMessage });

    checkValues();
  }

  public Timestamp getProcessingTimestamp() {
    return this.timestamp;
  }

  public String getServiceID() {
    return this.serviceID;
  }

  public String getServiceProcess() {
    return this.serviceProcess;
  }

  public String getIndex() {
    return this.index;
  }

  public int getReturnCode() {
    return this.returnCode;
  }

  public String getReturnMessage() {
    return this.returnMessage;
  }

  /**
   * Checks in order: timestamp non-null, index at most 64 characters, service ID non-null,
   * non-empty and at most 40, process code non-null, non-empty and at most 3, return text non-null
   * and non-empty. The first failure is traced and thrown as a TrexException. Compared with
   * TrexLog's check, this one adds the timestamp and return-text rules.
   */
  private void checkValues()
    throws TrexException
  {
    String SIGNATURE = "TrexLogObject: checkValues()";
    if (this.timestamp == null) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The processing timestamp is NULL.");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The processing timestamp is NULL.");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    // Only the length is checked; an empty index passes.
    if (this.index.length() > 64) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Index length exeeds the maximal allowed value: 64");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Index length exeeds the maximal allowed value: 64");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if (this.serviceID == null) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-ID is NULL.");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-ID is NULL.");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if ("".equals(this.serviceID)) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-ID is EMPTY. Please enter the service ID!");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-ID is EMPTY. Please enter the service ID!");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if (this.serviceID.length() > 40) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-ID length exeeds the maximal allowed value: 40");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-ID length exeeds the maximal allowed value: 40");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if (this.serviceProcess == null) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-Process is NULL.");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-Process is NULL.");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if ("".equals(this.serviceProcess)) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-Process is EMPTY. Please enter the service process!");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-Process is EMPTY. Please enter the service process!");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if (this.serviceProcess.length() > 3) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Service-Process length exeeds the maximal allowed value: 3");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Service-Process length exeeds the maximal allowed value: 3");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    // A report from TrexLog.serialize() always passes this and the next check, since it always
    // contains text.
    if (this.returnMessage == null) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Return-Message is NULL.");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Return-Message is NULL.");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }

    if ("".equals(this.returnMessage)) {
      TRACE.errorT("TrexLogObject: checkValues()", Categories.TREX, "The Return-Message is EMPTY. Please enter the return message!");
      TrexException e = new TrexException("TrexLogObject: checkValues(). The Return-Message is EMPTY. Please enter the return message!");
      TRACE.throwing("TrexLogObject: checkValues()", e);
      throw e;
    }
  }

  /**
   * CRLF-separated dump of all six values for tracing; the return text may itself span several
   * CRLF lines.
   */
  public String toString()
  {
    return new StringBuilder().append("Processing-Timestamp: ").append(this.timestamp).append("\r\n").append("Service-ID: ").append(this.serviceID).append("\r\n").append("Service-Process: ").append(this.serviceProcess).append("\r\n").append("Index: ").append(this.index).append("\r\n").append("Return-Code: ").append(Integer.toString(this.returnCode)).append("\r\n").append("Return-Message: ").append(this.returnMessage).toString();
  }
}
