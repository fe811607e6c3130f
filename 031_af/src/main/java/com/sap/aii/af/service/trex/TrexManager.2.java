package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexDataObject;
import com.sap.aii.af.service.trex.impl.TrexLogObject;
import com.sap.aii.af.service.trex.impl.TrexMsgLogObject;
import com.sap.aii.af.service.trex.impl.Util;

import java.sql.Timestamp;

/**
 * Entry point for reading, storing and deleting TREX data, TREX log entries and TREX message log
 * entries. Every public method validates its selection criteria first and returns or does nothing
 * on invalid input, without throwing. Only then does it delegate to the DataAccess instance. Any
 * exception raised inside the guarded block is converted into a TrexException and traced before it
 * is rethrown.
 */
public class TrexManager {

    /** Trace for tracing */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");
	
    /**
     * read the TREX log entries, which are filterd by the selectio-criteria
     * <ul>
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> timestamp (optional): selection-criterion on the logging time of the entries
     * <li> service process (optional): return only entries which are related to the specified process 
     * <li> return code (optional): return only entries which have the specified return code 
     * <li> order: the ordering of the returned entries
     * </ul>
     *
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the read operation.
     *         If the index is NULL, longer than 64 characters or the service process is longer than 3 characters, null is returned.
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the read operation.
     * @param  serviceProcess 
     *         Specifies the service process which is used as selection-criterion for the read operation.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the read operation.
     * @param  order 
     *         Specifies the ordering of the result of the read operation.
     *         
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX log entries, or null if the passed selection criteria are not valid.
     *         
     * @see    com.sap.aii.af.service.trex.impl.TrexLogObject
     * @see    java.sql.Timestamp
     */
    public TrexLogObject[] getTrexLog(String index,
                                      Timestamp timestamp,
                                      String serviceProcess,
                                      int returnCode,
                                      boolean order) throws TrexException {
                                                                                      
        final String SIGNATURE = "TrexManager: getTrexLog( String, String, int, boolean )"; 
        // The boolean and int arguments are converted to strings only for the trace message. The
        // values passed on to DataAccess are the originals.
        TRACE.debugT(SIGNATURE,"Index: {0}; Timestamp: {1}; Service-Process: {2}; Return-Code: {3}; Order: {4}.",new Object[]{index, timestamp, serviceProcess, Integer.toString(returnCode), (new Boolean(order)).toString()});
        
		// A null index is rejected with a null result, not an exception. Callers must therefore
		// treat null as "invalid criteria", distinct from whatever DataAccess returns for no
		// matches.
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		}     	 	
		
		// The limit is inclusive: an index of exactly 64 characters is accepted and 65 is
		// rejected. An empty index passes this check and is handed to DataAccess unchanged.
		if (64 < index.length()) {
			TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
			return null;    	 			
		}  
		
        // A null service process means no filter on the process and is passed through as null.
        // Only a non-null value is length-checked; up to 3 characters are accepted, and 4 or more
        // make the whole call return null.
        if (serviceProcess != null) {
            if (3 < serviceProcess.length()) {
                TRACE.debugT(SIGNATURE,"The service process length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(3)});
			    return null;    	 			            
            }
        } 
        
		
		// Stays null only if an exception is thrown, and that path always rethrows. So a null
		// return from this method comes either from the validation above or from DataAccess
		// itself.
		TrexLogObject[] aTrexLogObject = null;
		
		try {
	    	DataAccess dataAccess = DataAccess.getDataAccess();
			// The timestamp is passed unchecked, so null reaches DataAccess as is. The same holds
			// for the return code, which has no sentinel handling here.
			aTrexLogObject = dataAccess.selectTrexLog(index,
			                                          timestamp,
			                                          serviceProcess,
			                                          returnCode,
			                                          order);   						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexLog( String, String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexLog( String, String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		return aTrexLogObject;		
    }
    
    /**
     * clean the TREX log entries of the specified index, selected by the timestamp and the return code
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the entries
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexLogObject
     * @see    java.sql.Timestamp
     */    
    public void cleanTrexLog(Timestamp timestamp,
                             String index,
                             int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexLog( Timestamp, String, int )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
                        
		try {
			// Unlike the read methods, an invalid index does not signal anything to the caller.
			// The call simply returns after a debug trace, so a caller cannot tell a skipped
			// delete from one that removed nothing.
			if (index != null) {			
				// Inclusive limit: 64 characters are deleted against, 65 are skipped. The index is
				// used exactly as given, without normalization.
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					// Timestamp and return code are forwarded without checks; a null timestamp
					// reaches DataAccess unchanged.
					dataAccess.deleteTrexLog(timestamp,
								             index,
								             returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexLog( Timestamp, String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexLog( Timestamp, String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }   

    /**
     * store TREX data.
     * 
     * @param  trexData
     *         Specifies the TREX data which has to be stored. If it is NULL, nothing is stored.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject      
     */
    public void setTrexData(TrexDataObject trexData) throws TrexException {
		
		final String SIGNATURE = "TrexManager: setTrexData( TrexDataObject )";        
		TRACE.debugT(SIGNATURE,"TrexData: {}.",new Object[]{trexData});                

		try {	        			
			// A null argument is a silent no-op, traced at debug level only. No exception is
			// thrown and nothing is written.
			if (trexData != null) {	           	
				DataAccess dataAccess = DataAccess.getDataAccess();			    	
				// The object is handed to DataAccess as is; this method performs no field
				// validation of its own.
				dataAccess.insertTrexData(trexData);
			}
			else { 
				TRACE.debugT(SIGNATURE,"The TrexData is NULL.",new Object[]{});			
			}		
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: setTrexData( TrexDataObject ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: setTrexData( TrexDataObject ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}	
	}  		  			      
    
    /**
     * read TREX data, which are stored on the TREX data store, for the index "xi_msg:" followed by the index of Util.
     *
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX data.
     *         
     * @see      com.sap.aii.af.service.trex.impl.TrexDataObject
     */    
     public TrexDataObject[] getTrexData() throws TrexException {
                                                                                         
        final String SIGNATURE = "TrexManager: getTrexData()"; 
        
		// The index is always "xi_msg:" followed by the index from Util. If Util returns "abc",
		// the lookup uses "xi_msg:abc". The concatenation runs outside the try block, so a failure
		// here is not wrapped into a TrexException.
		String index = "xi_msg".concat(":").concat(Util.getIndex());
		
		// The concatenation above yields a new string, so this branch is not taken for any result
		// it returns.
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		} 		
		
		TrexDataObject[] aTrexDataObject = null;
		
		try {
			DataAccess dataAccess = DataAccess.getDataAccess();						
			// The -2 and false are passed through unchanged; their meaning is defined by
			// DataAccess.selectTrexData. The result is returned as DataAccess gives it, with no
			// null-to-empty conversion.
			aTrexDataObject = dataAccess.selectTrexData(index, -2, false);   			
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexData(). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexData(). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		return aTrexDataObject;		
    }
    
    /**
     * clean the TREX data, which has been stored in the TREX data store.
     * <ul>
     * <li> timestamp (mandatory): selection-criterion on the writing time of the TREX data
     * <li> serviceID (mandatory): the service ID of the service of the TREX data
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  serviceID
     *         Specifies the service ID which is used as selection-criterion for the delete operation.      
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject
     */    
    public void cleanTrexData(Timestamp timestamp, String serviceID) throws TrexException {
    	
		final String SIGNATURE = "TrexManager: cleanTrexData( String, int )";		
                                         
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; service ID: {1}.",new Object[]{timestamp, serviceID});

		try {	
			// Both the timestamp and the service ID are required. If either is null the delete is
			// skipped silently, so a null can never widen the delete to all entries.
			if (timestamp != null) {						
				if (serviceID != null) {			
			    	DataAccess dataAccess = DataAccess.getDataAccess();						
					// This overload selects by service ID, while the overload below selects by
					// index and return code. Both go through deleteTrexData on DataAccess with
					// different arguments.
					dataAccess.deleteTrexData(timestamp,
								              serviceID);						
				}
				else {
					TRACE.debugT(SIGNATURE,"The service ID is NULL.",new Object[]{});						
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The processing timestamp is NULL.",new Object[]{});			
			}						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexData( String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexData( String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}   	
    }    
   
   
    /**
     * clean the TREX data, which has been stored in the TREX data store.
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the TREX data
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code of the TREX data
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the normalized index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject
     */ 
    public void cleanTrexData(Timestamp timestamp,
                              String index,
                              int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexData( Timestamp, String, int )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
        
        // normalize the index before it is checked and used for the delete operation
        index = Util.normalizeIndex(index);
        
		// The index is normalized before this null and length check, so the 64 character limit
		// applies to the normalized form, not to what the caller passed. The normalization call
		// sits outside the try block, so any exception it raises reaches the caller unwrapped
		// instead of as a TrexException. cleanTrexLog does not normalize at all and checks the raw
		// index.
		try {
			// A null from normalization is treated like a null argument: nothing is deleted and
			// only a debug trace is written.
			if (index != null) {			
				// Inclusive limit on the normalized index: 64 characters are accepted and 65 are
				// skipped silently.
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					// In this overload the timestamp is not required and is forwarded even when
					// null.
					dataAccess.deleteTrexData(timestamp,
								              index,
								              returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexData( Timestamp, String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexData( Timestamp, String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }    
    
    /**
     * read the TREX message log entries, which are filterd by the selectio-criteria
     * <ul>
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> service process (optional): return only entries which are related to the specified process 
     * <li> return code (optional): return only entries which have the specified return code 
     * <li> order: the ordering of the returned entries
     * </ul>
     *
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the read operation.
     *         If the index is NULL, longer than 64 characters or the service process is longer than 3 characters, null is returned.
     * @param  serviceProcess 
     *         Specifies the service process which is used as selection-criterion for the read operation.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the read operation.
     * @param  order 
     *         Specifies the ordering of the result of the read operation.
     *         
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX message log entries, or null if the passed selection criteria are not valid.
     *         
     * @see    com.sap.aii.af.service.trex.impl.TrexMsgLogObject
     */
    public TrexMsgLogObject[] getTrexMsgLog(String index,
                                            String serviceProcess,
                                            int returnCode,
                                            boolean order) throws TrexException {
                                                                                      
        final String SIGNATURE = "TrexManager: getTrexMsgLog( String, String, int, boolean )"; 
        TRACE.debugT(SIGNATURE,"Index: {0}; Service-Process: {1}; Return-Code: {2}; Order: {3}.",new Object[]{index, serviceProcess, Integer.toString(returnCode), (new Boolean(order)).toString()});
        
		// Same validation as getTrexLog, except that there is no timestamp criterion. A null index
		// gives a null result, not an exception.
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		}     	 	
		
		// Inclusive limit: up to 64 characters are accepted. The index is not normalized for
		// reads, whereas cleanTrexMsgLog normalizes before deleting.
		if (64 < index.length()) {
			TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
			return null;    	 			
		}  
		
        // A null service process means no process filter. A non-null value longer than 3
        // characters makes the call return null.
        if (serviceProcess != null) {
            if (3 < serviceProcess.length()) {
                TRACE.debugT(SIGNATURE,"The service process length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(3)});
			    return null;    	 			            
            }
        } 
        
		
		// Remains null only on the exception path, which always rethrows.
		TrexMsgLogObject[] aTrexMsgLogObject = null;
		
		try {
	    	DataAccess dataAccess = DataAccess.getDataAccess();
			// The order flag and the return code are forwarded unchanged; how they affect the
			// selection is decided by DataAccess.
			aTrexMsgLogObject = dataAccess.selectTrexMsgLog(index,
			                                                serviceProcess, 
			                                                returnCode,
			                                                order);   						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexMsgLog( String, String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexMsgLog( String, String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		return aTrexMsgLogObject;		
    }    
   
   
    /**
     * clean the TREX message log entries of the specified index, selected by the timestamp and the return code
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the entries
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the normalized index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexMsgLogObject
     */    
    public void cleanTrexMsgLog(Timestamp timestamp,
                                String index,
                                int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexMsgLog( String, int, boolean )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
                        
        // normalize the index before it is checked and used for the delete operation
        index = Util.normalizeIndex(index);
        
		// As in cleanTrexData, the null and length checks see the index only after normalization.
		// An exception from the normalization itself is not wrapped, because that call comes
		// before this try block.
		try {
			// A null normalized index skips the delete silently.
			if (index != null) {			
				// Inclusive limit of 64 characters on the normalized index; longer values are
				// skipped with a debug trace only.
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					// Timestamp and return code are forwarded without checks; a null timestamp
					// reaches DataAccess unchanged.
					dataAccess.deleteTrexMsgLog(timestamp,
								                index,
								                returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexMsgLog( String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexMsgLog( String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }    
    
}
