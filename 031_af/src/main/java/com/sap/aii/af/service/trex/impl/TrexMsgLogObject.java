/*
 * Carries one log record: message ID, direction, execution timestamp, service ID and process,
 * return code and message, plus an index name and a processing timestamp. Both constructors store
 * their arguments and then run checkValues, which throws TrexException on the first missing or
 * oversized field, so every constructed instance has passed those checks. The public constructor
 * sets the processing timestamp to the current time and builds the index from Util.getIndex(); the
 * protected one takes both as given. After construction the fields are only read.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;

/**
 * The instance fields are all String, Timestamp or int, and the static TRACE is not part of the
 * serialized form.
 */
public class TrexMsgLogObject implements Serializable {
    
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexMsgLogObject.java#1 $";

    
    private final static Trace TRACE = new Trace(VERSION_ID);
    
    private String messageID = null;
    private String direction = null;
    private String serviceID = null;
    private String serviceProcess = null;
    /**
     * Built as xi_msg: followed by the Util value when the public constructor is used.
     */
    private String index = null;
    /**
     * Execution timestamp supplied by the caller and required to be non-null. It differs from
     * timestamp below, which the public constructor sets to the moment of construction.
     */
    private java.sql.Timestamp eTimestamp = null;
    private java.sql.Timestamp timestamp = null;
    private String returnMessage = null;
    /**
     * Not examined by checkValues; any int is accepted.
     */
    private int returnCode;
    
    /**
     * Stamps the processing time from the clock and prefixes the value from Util.getIndex() with
     * xi_msg:. The prefix is 7 characters, so that value may be at most 57 characters before the
     * 64-character index limit is exceeded. Throws TrexException from checkValues if any field is
     * invalid.
     */
    public TrexMsgLogObject( String messageID,
                             String direction,
                             java.sql.Timestamp eTimestamp,
                             String serviceID,
                             String serviceProcess,
                             int returnCode,
                             String returnMessage) throws TrexException {
        final String SIGNATURE = "TrexMsgLogObject( String, String, Timestamp, " +
                                 "String, String, int, String )";
        
        this.messageID = messageID;
        this.direction = direction;
        this.eTimestamp = eTimestamp;
        this.timestamp = new java.sql.Timestamp(System.currentTimeMillis());
        this.serviceID = serviceID;
        this.serviceProcess = serviceProcess;
        
        // Get the index from Util
        String index = Util.getIndex();
        // Extend the index with the prefix xi_msg:
        this.index = "xi_msg".concat(":").concat(index);
        
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
        
        TRACE.debugT(SIGNATURE, "Entered with Message-ID: {0}; Direction: {1}; " +
                                "Execution-Timestamp: {2}; Service-ID: {3}; " +
                                "Service-Process: {4}; Index: {5}; Processing-Timestamp: {6}; " +
                                "Return-Code: {7}; Return-Message: {8}.",
                     new Object[] { this.messageID, this.direction,
                                    this.eTimestamp, this.serviceID,
                                    this.serviceProcess, this.index,
                                    this.timestamp, Integer.toString(this.returnCode),
                                    this.returnMessage });
        
        // The check runs after the trace, so the traced values include any that are about to be
        // rejected.
        this.checkValues();
    }
    
    
    /**
     * Takes the index and processing timestamp exactly as given, with no prefix and no clock read,
     * and still applies every check in checkValues. A null processing timestamp is therefore
     * accepted, while a null execution timestamp is not.
     */
    protected TrexMsgLogObject( String messageID,
                                String direction,
                                java.sql.Timestamp eTimestamp,
                                java.sql.Timestamp timestamp,
                                String serviceID,
                                String serviceProcess,
                                String index,
                                int returnCode,
                                String returnMessage) throws TrexException {
        final String SIGNATURE = "TrexMsgLogObject( String, String, Timestamp, " +
                                 "Timestamp, String, String, String, int, String )";
        
        this.messageID = messageID;
        this.direction = direction;
        this.eTimestamp = eTimestamp;
        this.serviceID = serviceID;
        this.serviceProcess = serviceProcess;
        this.index = index;
        this.timestamp = timestamp;
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
        
        TRACE.debugT(SIGNATURE, "Entered with Message-ID: {0}; Direction: {1}; " +
                                "Execution-Timestamp: {2}; Service-ID: {3}; " +
                                "Service-Process: {4}; Index: {5}; Processing-Timestamp: {6}; " +
                                "Return-Code: {7}; Return-Message: {8}.",
                     new Object[] { this.messageID, this.direction,
                                    this.eTimestamp, this.serviceID,
                                    this.serviceProcess, this.index,
                                    this.timestamp, Integer.toString(this.returnCode),
                                    this.returnMessage });
        
        this.checkValues();
    }
    
    public String getMessageID() {
        return messageID;
    }
    
    public String getDirection() {
        return direction;
    }
    
    /**
     * Never null on a constructed object, because checkValues rejects a null execution timestamp.
     */
    public java.sql.Timestamp getExecutionTimestamp() {
        return eTimestamp;
    }
    
    public String getServiceID() {
        return serviceID;
    }
    
    public String getServiceProcess() {
        return serviceProcess;
    }
    
    public String getIndex() {
        return index;
    }
    
    /**
     * The construction time when the public constructor was used; the caller's value, possibly
     * null, when the protected one was.
     */
    public java.sql.Timestamp getProcessingTimestamp() {
        return timestamp;
    }
    
    public int getReturnCode() {
        return returnCode;
    }
    
    public String getReturnMessage() {
        return returnMessage;
    }
    
    /**
     * Checks fields in a fixed order and stops at the first failure: execution timestamp, index
     * length, message ID, direction, service ID, service process, return message. Each of these
     * strings must be non-null and non-empty, and all except the return message have a maximum
     * length. The index gets only a length check. Each failure is traced at error level before the
     * TrexException is thrown.
     */
    private void checkValues() throws TrexException {
        final String SIGNATURE = "TrexMsgLogObject: checkValues()";
        
        // The execution timestamp at the moment is mandatory
        if ( eTimestamp == null ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Execution-Timestamp is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Execution-Timestamp is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        
        // Check the index length
        if ( index.length() > 64 ) {
            // Limit of 64 characters. With the public constructor's 7-character prefix, a
            // 58-character value from Util.getIndex() gives 65 and fails.
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Index length exeeds the maximal allowed value: 64");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Index length exeeds the maximal allowed value: 64");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        
        // Check the Message-ID
        if ( messageID == null ) {
            // A null and an empty message ID are reported separately; only a non-empty ID reaches
            // the length check.
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Message-ID is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Message-ID is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else if ( "".equals(messageID) ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Message-ID is EMPTY. Please enter the message ID!");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Message-ID is EMPTY. Please enter the message ID!");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else {
            // Check the Message-ID length
            if ( messageID.length() > 119 ) {
                // An ID of 119 characters passes; 120 fails.
                TRACE.errorT(SIGNATURE, Categories.TREX,
                             "The Message-ID length exeeds the maximal allowed value: 119");
                TrexException trexException =
                    new TrexException("TrexMsgLogObject: checkValues(). "
                                       + "The Message-ID length exeeds the maximal allowed value: 119");
                
                TRACE.throwing(SIGNATURE, trexException);
                throw trexException;
            }
        }
        
        // Check the Direction
        if ( direction == null ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Direction is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Direction is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else if ( "".equals(direction) ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Direction is EMPTY. Please enter the direction!");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Direction is EMPTY. Please enter the direction!");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else {
            // Check the Direction length
            if ( direction.length() > 8 ) {
                // A direction may be 1 to 8 characters long; 9 fails here.
                TRACE.errorT(SIGNATURE, Categories.TREX,
                             "The Direction length exeeds the maximal allowed value: 8");
                TrexException trexException =
                    new TrexException("TrexMsgLogObject: checkValues(). "
                                       + "The Direction length exeeds the maximal allowed value: 8");
                
                TRACE.throwing(SIGNATURE, trexException);
                throw trexException;
            }
        }
        
        // Check the Service-ID
        if ( serviceID == null ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Service-ID is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Service-ID is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else if ( "".equals(serviceID) ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Service-ID is EMPTY. Please enter the service ID!");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Service-ID is EMPTY. Please enter the service ID!");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else {
            // Check the Service-ID length
            if ( serviceID.length() > 40 ) {
                // A service ID may be 1 to 40 characters long.
                TRACE.errorT(SIGNATURE, Categories.TREX,
                             "The Service-ID length exeeds the maximal allowed value: 40");
                TrexException trexException =
                    new TrexException("TrexMsgLogObject: checkValues(). "
                                       + "The Service-ID length exeeds the maximal allowed value: 40");
                
                TRACE.throwing(SIGNATURE, trexException);
                throw trexException;
            }
        }
        
        // Check the Service-Process
        if ( serviceProcess == null ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Service-Process is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Service-Process is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else if ( "".equals(serviceProcess) ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Service-Process is EMPTY. Please enter the service process!");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Service-Process is EMPTY. Please enter the service process!");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else {
            // Check the Service-Process length
            if ( serviceProcess.length() > 3 ) {
                // At most 3 characters. The single space that TrexMsgLog substitutes for a missing
                // process passes, because only the empty string counts as empty.
                TRACE.errorT(SIGNATURE, Categories.TREX,
                             "The Service-Process length exeeds the maximal allowed value: 3");
                TrexException trexException =
                    new TrexException("TrexMsgLogObject: checkValues(). "
                                       + "The Service-Process length exeeds the maximal allowed value: 3");
                
                TRACE.throwing(SIGNATURE, trexException);
                throw trexException;
            }
        }
        
        // Check the Return-Message
        if ( returnMessage == null ) {
            // The return message has no upper length limit, only the null and empty checks.
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Return-Message is NULL.");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Return-Message is NULL.");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
        else if ( "".equals(returnMessage) ) {
            TRACE.errorT(SIGNATURE, Categories.TREX,
                         "The Return-Message is EMPTY. Please enter the return message!");
            TrexException trexException =
                new TrexException("TrexMsgLogObject: checkValues(). "
                                   + "The Return-Message is EMPTY. Please enter the return message!");
            
            TRACE.throwing(SIGNATURE, trexException);
            throw trexException;
        }
    }
    
    /**
     * One field per line, separated by CR LF. Null fields print as null and timestamps use
     * Timestamp.toString.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("Message-ID: ").append(messageID).append("\r\n")
                .append("Direction: ").append(direction).append("\r\n")
                .append("Execution-Timestamp: ").append(eTimestamp).append("\r\n")
                .append("Service-ID: ").append(serviceID).append("\r\n")
                .append("Service-Process: ").append(serviceProcess).append("\r\n")
                .append("Index: ").append(index).append("\r\n")
                .append("Processing-Timestamp: ").append(timestamp).append("\r\n")
                .append("Return-Code: ").append(Integer.toString(returnCode)).append("\r\n")
                .append("Return-Message: ").append(returnMessage).toString();
    }
    
}
