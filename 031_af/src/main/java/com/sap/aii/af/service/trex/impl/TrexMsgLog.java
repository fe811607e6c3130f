/*
 * Collects per-message log entries in two keyed queues, one for ordinary entries and one for
 * entries with an error, and writes them as one batch through DataAccess when flush is called.
 * Callers add TrexMsgLogObject instances directly. For failed index documents, the class builds
 * the entries itself from the document's key, last error and EXETIMEST attribute. Moving an entry
 * into the error queue removes it from the ordinary queue. flush picks what to write from the log
 * level, adds the queue sizes to running totals and empties both queues, so the usual sequence is
 * several add calls followed by one flush. The last error code and message read by an error-queue
 * method are kept for callers.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.aii.af.service.trex.TrexManager;
import com.sapportals.trex.core.DocAttribute;
import com.sapportals.trex.core.IndexDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries are keyed either by the string from TrexContext.setKey or by the index document key, so
 * a second entry under the same key replaces the first one in its queue.
 */
public class TrexMsgLog {
    
    /**
     * Only used to create the TRACE instance below.
     */
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexMsgLog.java#1 $";
    
    private final static Trace TRACE = new Trace(VERSION_ID);    
    
    /**
     * Target of the batch insert in flush. It is taken from the constructor argument or, when that
     * is null, from DataAccess.getDataAccess().
     */
    private DataAccess dataAccess = null;
    
    /**
     * 0 makes flush write only the error queue and 1 makes it write both queues. Any other value
     * is accepted here; flush only traces it and writes nothing.
     */
    private int logLevel = 0;
    
    /**
     * Ordinary entries waiting for flush, keyed by message key. flush and clear replace it with a
     * new empty map rather than emptying it in place.
     */
    private Map map = null;
    /**
     * Error entries waiting for flush, keyed the same way as map. Entries only get here through
     * the addTrexMsgLogObjectIntoErrorQueue overloads.
     */
    private Map eMap = null;
    
    /**
     * Number of ordinary entries handled by earlier flush calls. The getOverall methods add the
     * current queue size to it, and only clear resets it.
     */
    private int overallQueueSize = 0;
    /**
     * Same running total, kept for the error queue.
     */
    private int overallErrorQueueSize = 0;
    
    /**
     * Last error message and code read by an error-queue method, exposed through
     * getLastErrorMessage and getLastErrorCode. flush and clear leave them unchanged.
     */
    private String eMessage = null;
    private int eCode = 0;       
    
    
    /**
     * With a null dataAccess the constructor fetches DataAccess itself. Any failure there, checked
     * or unchecked, is traced and rethrown as a TrexException that wraps the cause, so no
     * half-built instance is returned. Both queues start empty and the running totals start at
     * zero.
     */
    public TrexMsgLog(DataAccess dataAccess, int logLevel) throws TrexException {
        final String SIGNATURE = "TrexMsgLog()";
        TRACE.debugT(SIGNATURE, "Entered with DataAccess: {0}; Log-Level: {1}.",
                                new Object[] { dataAccess, Integer.toString(logLevel) });
        
        if ( dataAccess == null ) {
            try {
                this.dataAccess = DataAccess.getDataAccess();
            }
            catch(TrexException trexException) {
                TRACE.catching(SIGNATURE, trexException);
                TRACE.errorT(SIGNATURE, Categories.TREX,
                "TrexException thrown by a general exception "
                         + "related to differend reasond. "
                         + "Couldn't instantiate the DataAccess object. Message: {0}.",
                new Object[] { trexException.toString() });
                TrexException gException =
                    new TrexException("TrexException in Method: " + SIGNATURE + ". "
                                           + "Thrown by a general exception related to "
                                           + "differend reasond. "
                                           + "Couldn't instantiate the DataAccess object. "
                                           + "Message: " + trexException.toString(),
                                      trexException );
                TRACE.throwing(SIGNATURE, gException);
                throw gException;
                    
            }
            catch(Exception exception) {
                // Catches everything other than TrexException, including runtime exceptions, so
                // callers of the constructor only have to handle TrexException.
                TRACE.catching(SIGNATURE, exception);
                TRACE.errorT(SIGNATURE, Categories.TREX,
                "Exception: thrown by a general exception "
                         + "related to differend reasond. "
                         + "Couldn't instantiate the DataAccess object. "
                         + "Message: {0}; "
                         + "To-String: {1}.",
                new Object[] { exception.getLocalizedMessage(),
                               exception.toString() });
                TrexException gException =
                    new TrexException("Exception" + " in Method: " + SIGNATURE + ". "
                                           + "Thrown by a general exception related to "
                                           + "differend reasond. "
                                           + "Couldn't instantiate the DataAccess object. "
                                           + "Message: " + exception.getLocalizedMessage()
                                           + "; To-String: " + exception.toString(),
                                      exception );
                TRACE.throwing(SIGNATURE, gException);
                throw gException;
                    
            }
        }
        else {
            this.dataAccess = dataAccess;
        }
        
        // The level is stored without a range check; flush decides what each value means.
        this.logLevel = logLevel;
        map = new HashMap();
        eMap = new HashMap();
    }
        
    /**
     * A null argument is ignored. If TrexContext.setKey returns null for the message ID and
     * direction, the entry is traced at debug level and dropped. Otherwise it goes into the
     * ordinary queue and replaces any earlier entry with the same key. The error queue is not
     * consulted, so a key already there stays there.
     */
    public void addTrexMsgLogObject(TrexMsgLogObject trexMsgLogObject) {
        final String SIGNATURE = "TrexMsgLog: addTrexMsgLogObject( TrexMsgLogObject )";
        TRACE.debugT(SIGNATURE, "Entered with TrexMsgLogObject: {0}.",
                                new Object[] { trexMsgLogObject });
        
        if ( trexMsgLogObject != null ) {
            
            String key = TrexContext.setKey(trexMsgLogObject.getMessageID(),
                                            trexMsgLogObject.getDirection());
            
            if ( key != null ) {
                map.put(key, trexMsgLogObject);
            }
            else {
                TRACE.debugT(SIGNATURE, "The key is NULL! Message-ID: {0}; " +
                             "Direction: {1}.",
                        new Object[] { trexMsgLogObject.getMessageID(),
                                       trexMsgLogObject.getDirection() });
            }
                        
        }
        
    }
    
    /**
     * Adds each element in order through the single-object overload, so null elements and null
     * keys are skipped the same way. A null or empty array does nothing.
     */
    public void addTrexMsgLogObject(TrexMsgLogObject[] aTrexMsgLogObject) {
        if ( (aTrexMsgLogObject != null) && ( aTrexMsgLogObject.length > 0 ) ) {
            
            for ( int k = 0; k < aTrexMsgLogObject.length; k++ ) {
                
                this.addTrexMsgLogObject(aTrexMsgLogObject[k]);
                
            }
            
        }
    }
    
    /**
     * If the key is waiting in the ordinary queue, that entry is removed and the given object is
     * stored as is. Otherwise a fresh TrexMsgLogObject is built from the given object's fields.
     * The copy gets a new processing timestamp and an index from Util.getIndex(), and it reruns
     * the field checks, so a TrexException can come out of here. A null argument is ignored.
     */
    public void addTrexMsgLogObjectIntoErrorQueue(TrexMsgLogObject eTrexMsgLogObject)
    throws TrexException {
        final String SIGNATURE = "TrexMsgLog: addTrexMsgLogObjectIntoErrorQueue( TrexMsgLogObject )";
        TRACE.debugT(SIGNATURE, "Entered with TrexMsgLogObject: {0}.",
                                new Object[] { eTrexMsgLogObject });
        
        if ( eTrexMsgLogObject != null ) {
            
            String key = TrexContext.setKey(eTrexMsgLogObject.getMessageID(),
                                            eTrexMsgLogObject.getDirection());
            

            // The last-error fields are set before the key is checked, so they change even when
            // the entry is then dropped for a null key.
            eMessage = eTrexMsgLogObject.getReturnMessage();
            eCode = eTrexMsgLogObject.getReturnCode();
            
            if ( key != null ) {
                if ( map.containsKey(key) ) {
                    // Move the message from the message log queue into the error queue.
                    map.remove(key);
                    
                    eMap.put(key, eTrexMsgLogObject);
                }
                else {
                    // The copy carries the argument's own return code and message, since eCode and
                    // eMessage were just read from it.
                    eMap.put(key, new TrexMsgLogObject(eTrexMsgLogObject.getMessageID(),
                                                       eTrexMsgLogObject.getDirection(),
                                                       eTrexMsgLogObject.getExecutionTimestamp(),
                                                       eTrexMsgLogObject.getServiceID(),
                                                       eTrexMsgLogObject.getServiceProcess(),
                                                       eCode,
                                                       eMessage));
                }
            }
            else {
                TRACE.debugT(SIGNATURE, "The key is NULL! Message-ID: {0}; " +
                             "Direction: {1}.",
                        new Object[] { eTrexMsgLogObject.getMessageID(),
                                       eTrexMsgLogObject.getDirection() });
            }
                        
        }
        
    }
    
    /**
     * Elements are processed in order. If one throws, the exception propagates and the remaining
     * elements are not queued, while those already handled stay in the queues.
     */
    public void addTrexMsgLogObjectIntoErrorQueue(TrexMsgLogObject[] aTrexMsgLogObject)
    throws TrexException {
        if ( (aTrexMsgLogObject != null) && ( aTrexMsgLogObject.length > 0 ) ) {
            
            for ( int k = 0; k < aTrexMsgLogObject.length; k++ ) {
                
                this.addTrexMsgLogObjectIntoErrorQueue(aTrexMsgLogObject[k]);
                
            }
            
        }
    }
    
    /**
     * Documents whose last error code is 0 are skipped, but only after the last-error fields are
     * updated. If the document key is already in the ordinary queue, the queued entry is moved to
     * the error queue with the document's error code and message. Otherwise a new entry is built:
     * its message ID and direction come from the key through TrexManager, its execution timestamp
     * comes from the EXETIMEST attribute, and the service values fall back to defaults.
     */
    public void addTrexMsgLogObjectIntoErrorQueue(IndexDocument indexDocument,
                                                  String serviceID,
                                                  String serviceProcess)
    throws TrexException {
        final String SIGNATURE =
            "TrexMsgLog: addTrexMsgLogObjectIntoErrorQueue( IndexDocument, String, String )";
        TRACE.debugT(SIGNATURE, "Entered with TrexMsgLogObject: {0}; " +
                                "service ID: {1}; service process: {2}.",
                                new Object[] { indexDocument, serviceID,
                                               serviceProcess });
        
        if ( indexDocument != null ) {
            
            // Get the document key
            String key = indexDocument.getDocumentKey();
            
            // Get the error text and error code
            eMessage = indexDocument.getLastError().getMsg();
            // These assignments run for every non-null document, before the zero check. So after a
            // batch whose last document has code 0, getLastErrorCode returns 0.
            eCode = indexDocument.getLastError().getCode();
            
            TRACE.debugT(SIGNATURE, "DocumentKey: {0}; Error-Msg: {1}; " +
                         "Error-Code: {2}.", new Object[] { key, eMessage,
                                                            Integer.toString(eCode) });
           
            // Only process and insert the entry into the error table
            // if an error occured, i.e. the error code is not 0.
            if ( eCode != 0 ) {
                // TrexMsgLogObject rejects a null or empty return message, so both cases are
                // replaced with fixed text here; otherwise building the entry would throw.
                if ( eMessage == null ) {
                    eMessage = "no error message available";
                }
                else if ( "".equals(eMessage) ) {
                    eMessage = "no error message text availble";
                }
                
                if ( key != null ) {
                    // Message is not in the message queue!
                    if ( map.containsKey(key) == false ) {
                        String sTimestamp = null;
                        java.sql.Timestamp timestamp = null;
                        
                        // Walks the document's attributes with its first/next cursor and stops at
                        // the first one named EXETIMEST. The names are compared case-insensitively
                        // in the English locale, so exetimest also matches.
                        DocAttribute documentAttribute = indexDocument.getFirstDocumentAttribute();
                        
                        while ( documentAttribute != null ) {
                            
                            if ( "EXETIMEST".toLowerCase(java.util.Locale.ENGLISH).equals(
                                                    documentAttribute.getAttributeName()
                                                            .toLowerCase(java.util.Locale.ENGLISH))
                               ) {
                                
                                sTimestamp = documentAttribute.getValue1();
                                break;
                            }
                            
                            documentAttribute = indexDocument.getNextDocumentAttribute();
                        }
                        
                        if ( sTimestamp != null ) {
                            
                            // TrexMsgLogObject refuses a null execution timestamp. A missing
                            // attribute, a null value and a null conversion result therefore all
                            // lead to the current time below.
                            timestamp = TrexManager.convertTimestamp(sTimestamp);

                        }
                        
                        // If the conversion of the timestamp failed or
                        // the timestamp itself was not found then
                        // take the current timestamp.
                        if ( timestamp == null ) {

                            timestamp = new java.sql.Timestamp(System.currentTimeMillis());

                        }
                        
                        // A missing service ID is taken from Util.
                        if ( serviceID == null ) {
                            serviceID = Util.getServiceID();
                        }
                        
                        // A single space has length 1 and is not empty, so it passes the
                        // service-process checks in TrexMsgLogObject.
                        if ( serviceProcess == null ) {
                            serviceProcess = " ";
                        }
                        
                        // Create a new TrexMsgLogObject with information from
                        // the index document. Message-ID and direction are
                        // getting from the document ID.
                        eMap.put(key, new TrexMsgLogObject( TrexManager.getMsgID(key),
                                                            TrexManager.getDirection(key),
                                                            timestamp,
                                                            serviceID,
                                                            serviceProcess,
                                                            eCode,
                                                            eMessage ));
                        
                    }
                    else {
                        // Take the TrexMsgLogObject and overwrite it.
                        // A message not processed successfully.
                        
                        TrexMsgLogObject trexMsgLogObject =
                            (TrexMsgLogObject)map.get(key);
                        
                        // Remove the entry first
                        map.remove(key);

                        // The rebuilt entry keeps the queued entry's message ID, direction,
                        // execution timestamp and service values. It takes the document's error
                        // code and message and gets a new processing timestamp.
                        eMap.put(key, new TrexMsgLogObject( trexMsgLogObject.getMessageID(),
                                                            trexMsgLogObject.getDirection(),
                                                            trexMsgLogObject.getExecutionTimestamp(),
                                                            trexMsgLogObject.getServiceID(),
                                                            trexMsgLogObject.getServiceProcess(),
                                                            eCode,
                                                            eMessage ));
                        
                    }
                }
                else {
                    TRACE.debugT(SIGNATURE, "The key is NULL!", new Object[0]);
                }
                        
            }
            
        } // End of if indexDocument != null clause
        
    }
    
    /**
     * The same service ID and process defaults apply to every document. Processing stops at the
     * first exception, and earlier documents stay queued.
     */
    public void addTrexMsgLogObjectIntoErrorQueue(IndexDocument[] aIndexDocument,
                                                  String serviceID,
                                                  String serviceProcess) throws TrexException {
        if ( (aIndexDocument != null) && ( aIndexDocument.length > 0 ) ) {
            
            for ( int k = 0; k < aIndexDocument.length; k++ ) {
                
                this.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument[k],
                                                       serviceID,
                                                       serviceProcess);
                
            }
            
        }
    }
    
    
    /**
     * Returns the entries already flushed plus those waiting now. Example: after a flush that
     * handled 3 ordinary entries, with 2 more queued, this returns 5.
     */
    public int getOverallTrexMsgLogQueueSize() {
        if ( map == null ) {
            return overallQueueSize;
        }
        
        return overallQueueSize + getTrexMsgLogQueueSize();
    }
    
    /**
     * Counts only the entries added since the last flush or clear.
     */
    public int getTrexMsgLogQueueSize() {
        if ( map == null ) {
            return 0;
        }
        
        return map.size();
    }
    
    /**
     * Same arithmetic as getOverallTrexMsgLogQueueSize, applied to the error queue.
     */
    public int getOverallTrexErrorMsgLogQueueSize() {
        if ( eMap == null ) {
            return overallErrorQueueSize;
        }
        
        return overallErrorQueueSize + getTrexErrorMsgLogQueueSize();
    }
    
    public int getTrexErrorMsgLogQueueSize() {
        if ( eMap == null ) {
            return 0;
        }
        
        return eMap.size();
    }
    
    /**
     * Code from the most recent error-queue call that read one; 0 before any such call.
     */
    public int getLastErrorCode() {
        return eCode;
    }
    
    /**
     * Never returns null: an unset message comes back as an empty string.
     */
    public String getLastErrorMessage() {
        if ( eMessage == null ) {
            return "";
        }
        else {
            return eMessage;
        }
    }
        
    /**
     * At level 0 only the error queue is written; ordinary entries are discarded but still count
     * toward the ordinary total. At level 1 both queues go out in one batch, error entries first,
     * and within each queue the order follows HashMap iteration. If batchInsertTrexMsgLog throws,
     * the exception leaves before the totals and queues are touched, so the entries stay queued
     * for another flush.
     */
    public void flush() throws TrexException {
        final String SIGNATURE = "TrexMsgLog: flush()";
        
        // The mapping order is as follow:
        // Log-Level 0 - Process only Trex-errors:
        // getTrexErrorMsgLogQueueSize()
        //
        // Log-Level 1 - Process all Trex-messages:
        // getTrexErrorMsgLogQueueSize(), getTrexMsgLogQueueSize()
        
        if (logLevel == 0) {
            // process only error-messages
            if ( getTrexErrorMsgLogQueueSize() > 0 ) {
                TrexMsgLogObject[] aTrexMsgLogObject =
                    new TrexMsgLogObject[eMap.size()];
                
                // Every value ever put into the maps is a TrexMsgLogObject, so System.arraycopy's
                // element type check passes when the Object array is copied into the typed array.
                System.arraycopy(eMap.values().toArray(), 0, aTrexMsgLogObject, 0, eMap.size());
                
                dataAccess.batchInsertTrexMsgLog(aTrexMsgLogObject);
            }
            
        }
        else if (logLevel == 1) {
            // process all messages with errors and everthing else
            if ( (getTrexErrorMsgLogQueueSize() > 0) ||
                 (getTrexMsgLogQueueSize() > 0) ) {
                
                TrexMsgLogObject[] aTrexMsgLogObject =
                        new TrexMsgLogObject[eMap.size() + map.size()];
                
                // Example: 2 error entries and 3 ordinary ones give an array of 5, with the error
                // entries at positions 0 and 1 and the ordinary ones at 2 to 4.
                System.arraycopy(eMap.values().toArray(), 0, aTrexMsgLogObject, 0, eMap.size());
                System.arraycopy(map.values().toArray(), 0, aTrexMsgLogObject,
                                 eMap.size(), map.size());
                
                dataAccess.batchInsertTrexMsgLog(aTrexMsgLogObject);
            }
        }
        else {
            // An unsupported level writes nothing, yet the code after this still counts and
            // discards both queues.
            TRACE.debugT(SIGNATURE, "The log level {0} is NOT supported! At the moment only " +
                         "log level 0 - Write only error messages; and the log " +
                         "level 1 - Write all messages are supported.",
                         new Object[] { Integer.toString(logLevel) });
        }
        
        // Update the overallQueueSizes
        overallQueueSize += getTrexMsgLogQueueSize();
        // Both sizes are read before the maps are replaced; swapping these steps would add 0 to
        // both totals.
        overallErrorQueueSize += getTrexErrorMsgLogQueueSize();
        
        // Make sure that we empty the queues.
        map = new HashMap();
        eMap = new HashMap();
    }
    
    /**
     * Discards pending entries without writing them and resets the overall totals. The last error
     * code and message are kept.
     */
    public void clear() {
        map = new HashMap();
        eMap = new HashMap();
        
        // Reset the queues sizes
        overallQueueSize = 0;
        overallErrorQueueSize = 0;
    }
    
    @Override
    public String toString() {
        // Lines are separated by CR LF. A null last message prints as null here, unlike
        // getLastErrorMessage, which returns an empty string.
        return new StringBuilder().append("Log-Level: ").append(Integer.toString(logLevel)).append("\r\n")
                .append("Queue size: ").append(Integer.toString(getTrexMsgLogQueueSize())).append("\r\n")
                .append("Overall queue size: ").append(Integer.toString(getOverallTrexMsgLogQueueSize())).append("\r\n")
                .append("Error queue size: ").append(Integer.toString(getTrexErrorMsgLogQueueSize())).append("\r\n")
                .append("Overall error queue size: ").append(Integer.toString(getOverallTrexErrorMsgLogQueueSize())).append("\r\n")
                .append("Return code: ").append(Integer.toString(eCode)).append("\r\n")
                .append("Return message: ").append(eMessage).toString();
    }
}
