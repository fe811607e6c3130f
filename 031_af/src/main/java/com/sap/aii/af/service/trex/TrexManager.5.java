package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexRuntimeObject;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.aii.af.service.trex.impl.Value;
import com.sap.sql.DuplicateKeyException;

import java.sql.Timestamp;
import java.util.LinkedList;

public class TrexManager {

	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

	/**
	 * Method registers a message key for archive.
	 * @param llMessageKey <Code>java.util.LinkedList</Code>: message keys as list <Code>com.sap.engine.interfaces.messaging.api.MessageKey</Code> to archive.
	 * @throws TrexException
	 */
	public void registerForArchive(LinkedList llMessageKey) throws TrexException {
		final String SIGNATURE = "TrexManager: registerForArchive( LinkedList )";
		TRACE.debugT(SIGNATURE, "Entered with LinkedList - com.sap.engine.interfaces.messaging.api.MessageKey: {0}.", new Object[]{llMessageKey});

		if (llMessageKey != null) {
			if (!llMessageKey.isEmpty()) {
				if (TrexScheduler.sldMode) {
					// Uses the shared instance's configuration, not this object's, though the
					// availability checks below are called on this.
					TrexManager trexManager = TrexManager.getInstance();
					TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
					// A missing or inactive configuration returns silently with no trace entry,
					// unlike the other skipped cases.
					if (trexConfiguration != null) {
						if (trexConfiguration.isActive()) {
							// The checks run in order: SLD mode, configuration present and active,
							// server reachable, index present. Each one must pass before the JMS
							// message is sent, and a failure at any step only logs and returns.
							boolean trexAvailable = this.isTrexServerAvailable();
							if (trexAvailable) {
								// The index name is built as "xi_msg:" followed by
								// Util.getIndex(). The same expression is rebuilt in the log line
								// below, so change both together.
								boolean indexAvailable = this.isIndexAvailable("xi_msg".concat(":").concat(Util.getIndex()));
								if (indexAvailable) {
									Attribute aProcessingType = new Attribute("PROCESSING_TYPE", new Value("archive"));
									Attribute aObject = new Attribute("OBJECT", new Value("java.util.LinkedList"));
									Attribute aLinkedListObject = new Attribute("LINKED_LIST_OBJECT", new Value("com.sap.engine.interfaces.messaging.api.MessageKey"));
									// The receiver reads PROCESSING_TYPE, OBJECT and
									// LINKED_LIST_OBJECT to learn the payload's purpose and
									// element type. Only PROCESSING_TYPE differs between archive
									// and delete.
									Attribute[] aAttribute = new Attribute[3];
									aAttribute[0] = aProcessingType;
									aAttribute[1] = aObject;
									aAttribute[2] = aLinkedListObject;
									this.sendJMSMessage(llMessageKey, aAttribute);
								} else {
									TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no attribute update!", new Object[]{"xi_msg".concat(":").concat(Util.getIndex())});
								}
							} else {
								TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[]{});
							}
						}
					}
				} else {
					TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!");
				}
			
			} else {
				TRACE.debugT(SIGNATURE, "The LinkedList is EMPTY. Nothing to do.", new Object[]{});
			}
		} else {
			TRACE.debugT(SIGNATURE, "The LinkedList is NULL. Nothing to do.", new Object[]{});
		}
	}

	/**
	 * Method registers a message key for deletion.
	 * @param llMessageKey <Code>java.util.LinkedList</Code>: message keys as list <Code>com.sap.engine.interfaces.messaging.api.MessageKey</Code> to delete.
	 * @throws TrexException
	 */
	public void registerForDelete(LinkedList llMessageKey) throws TrexException {
		final String SIGNATURE = "TrexManager: registerForDelete( LinkedList )";
		TRACE.debugT(SIGNATURE, "Entered with LinkedList - com.sap.engine.interfaces.messaging.api.MessageKey: {0}.", new Object[]{llMessageKey});

		if (llMessageKey != null) {
			if (!llMessageKey.isEmpty()) {
				if (TrexScheduler.sldMode) {
					TrexManager trexManager = TrexManager.getInstance();
					TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
					if (trexConfiguration != null) {
						if (trexConfiguration.isActive()) {
							boolean trexAvailable = this.isTrexServerAvailable();
							if (trexAvailable) {
								boolean indexAvailable = this.isIndexAvailable("xi_msg".concat(":").concat(Util.getIndex()));
								if (indexAvailable) {
									Attribute aProcessingType = new Attribute("PROCESSING_TYPE", new Value("delete"));
									Attribute aObject = new Attribute("OBJECT", new Value("java.util.LinkedList"));
									Attribute aLinkedListObject = new Attribute("LINKED_LIST_OBJECT", new Value("com.sap.engine.interfaces.messaging.api.MessageKey"));
									Attribute[] aAttribute = new Attribute[3];
									aAttribute[0] = aProcessingType;
									aAttribute[1] = aObject;
									aAttribute[2] = aLinkedListObject;
									this.sendJMSMessage(llMessageKey, aAttribute);
								} else {
									TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no attribute update!", new Object[]{"xi_msg".concat(":").concat(Util.getIndex())});
								}
							} else {
								TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[]{});
							}
						}
					}
				} else {
					TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!");
				}
				
			} else {
				TRACE.debugT(SIGNATURE, "The LinkedList is EMPTY. Nothing to do.", new Object[]{});
			}
		} else {
			TRACE.debugT(SIGNATURE, "The LinkedList is NULL. Nothing to do.", new Object[]{});
		}
	}

	/**
	 * Method runs the indexing: selects the TREX runtime entry of the configured index and updates its processing timestamp.
	 * @param trexConfiguration com.sap.aii.af.service.trex.impl.TrexConfigurationObject: the TREX configuration object as base for selection.
	 * @return java.sql.Timestamp: containing the last indexing timestamp done for a given index. Please NOTE, that a null timestamp value can be returned. This can have the following reasons: The given configuration is null; This is the initial run for the given index; The initial runtime entry couldn't be inserted; No selection for the given criteria.
	 * @throws TrexException
	 */
	public Timestamp runIndexing(TrexConfigurationObject trexConfiguration) throws TrexException {
		final String SIGNATURE = "TrexManager: runIndexing( TrexConfigurationObject )";
		TRACE.debugT(SIGNATURE, "TrexConfiguration: {0}.", new Object[]{trexConfiguration});

		if (trexConfiguration != null) {
			DataAccess dataAccess = null;
			// Getting the DataAccess object is wrapped separately so its failure message says that
			// instantiation failed, not that a later query failed.
			try {
				dataAccess = DataAccess.getDataAccess();
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			try {
				TrexRuntimeObject[] aTrexRuntime = dataAccess.selectTrexRuntime(trexConfiguration.getIndex());
				if (aTrexRuntime != null) {
					long time = System.currentTimeMillis();
					// Look-back window: the indexing period counts minutes, so a period of 15
					// gives 15 * 60000 = 900000 ms before now. The long literal keeps the product
					// in long arithmetic, so a large period cannot overflow int.
					time = time - (60000L * trexConfiguration.getIndexingPeriod());
					// A period longer than the time since the epoch would give a negative instant.
					// Clamping to 0 keeps the cut-off at the epoch, so the runtime entry is never
					// passed a time before 1970.
					if (time < 0) {
						time = 0;
					}
					// The boolean selects the indexing variant of the row lock; runDeindexing
					// passes false. A null result means no entry matched this index and cut-off,
					// and the method then falls through to return null.
					TrexRuntimeObject trexRuntime = dataAccess.selectForUpdateTrexRuntime(trexConfiguration.getIndex(), new Timestamp(time), true);
					if (trexRuntime != null) {
						TRACE.debugT(SIGNATURE, "The found TrexRuntime: {0}.", new Object[]{trexRuntime});
						trexRuntime.updateProcessingTimestamp();
						dataAccess.updateTrexRuntime(new TrexRuntimeObject[]{trexRuntime});
						TRACE.debugT(SIGNATURE, "Updated TrexRuntime with object: {0}.", new Object[]{trexRuntime});
						// The returned value is read after updateProcessingTimestamp and
						// updateTrexRuntime have run. Whether it still holds the previous run's
						// schedule time depends on TrexRuntimeObject.
						return trexRuntime.getLastScheduleTimestamp();
					} else {
						TRACE.debugT(SIGNATURE, "No selection for the given criteria.", new Object[]{});
					}
				} else {
					// When no runtime entry exists yet, an initial entry is inserted and the
					// method returns null. The caller sees this as the first run, and the next
					// call finds the entry and selects it.
					try {
						TrexRuntimeObject trexRuntime = TrexRuntimeObject.getInitialTrexRuntime();
						dataAccess.insertTrexRuntime(trexRuntime);
						TRACE.debugT(SIGNATURE, "Inserted TrexRuntime: {0}.", new Object[]{trexRuntime});
					} catch (TrexException tre) {
						Throwable t = tre._getThrowable();
						// A DuplicateKeyException here means another caller inserted the initial
						// entry first. It is only logged, so competing first runs do not fail; the
						// method still returns null.
						if (t instanceof DuplicateKeyException) {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "DuplicateKeyException: thrown by any problem related to the DataAccess. A TrexRuntime object to the index: {0} already inserted. Message: {1}.", new Object[]{trexConfiguration.getIndex(), tre.toString()});
						} else {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
						}
					}
				}
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by any problem related to the DataAccess. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;				
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} else {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.", new Object[]{});
		}
		return null;
	}
	
	/**
	 * Method runs the deindexing: selects the TREX runtime entry of the configured index and updates its clearing timestamp.
	 * @param trexConfiguration com.sap.aii.af.service.trex.impl.TrexConfigurationObject: the TREX configuration object as base for selection.
	 * @return boolean: true: the clearing timestamp of the runtime entry has been updated; false: no runtime entry selected for the given parameters or something went rotten. 
	 * @throws TrexException
	 */
	public boolean runDeindexing(TrexConfigurationObject trexConfiguration) throws TrexException {
		final String SIGNATURE = "TrexManager: runDeindexing( TrexConfigurationObject )";
		TRACE.debugT(SIGNATURE, "TrexConfiguration: {0}.", new Object[]{trexConfiguration});

		if (trexConfiguration != null) {
			DataAccess dataAccess = null;
			try {
				dataAccess = DataAccess.getDataAccess();
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			try {
				TrexRuntimeObject[] aTrexRuntime = dataAccess.selectTrexRuntime(trexConfiguration.getIndex());
				if (aTrexRuntime != null) {
					long time = System.currentTimeMillis();
					// Same look-back as in runIndexing, but based on the deindexing period in
					// minutes; 60 gives 3600000 ms before now.
					time = time - (60000L * trexConfiguration.getDeindexingPeriod());
					if (time < 0) {
						time = 0;
					}
					// Passing false selects the deindexing variant of the row lock. Only when an
					// entry is found does the clearing timestamp get written back and true get
					// returned.
					TrexRuntimeObject trexRuntime = dataAccess.selectForUpdateTrexRuntime(trexConfiguration.getIndex(), new Timestamp(time), false);
					if (trexRuntime != null) {
						TRACE.debugT(SIGNATURE, "The found TrexRuntime: {0}.", new Object[]{trexRuntime});
						trexRuntime.updateClearingTimestamp();
						dataAccess.updateTrexRuntime(new TrexRuntimeObject[]{trexRuntime});
						TRACE.debugT(SIGNATURE, "Updated TrexRuntime with object: {0}.", new Object[]{trexRuntime});
						return true;
					} else {
						TRACE.debugT(SIGNATURE, "No selection for the given criteria.", new Object[]{});
					}
				} else {
					// On the first run for an index only the initial entry is inserted and false
					// is returned. Deindexing itself takes effect from a later call.
					try {
						TrexRuntimeObject trexRuntime = TrexRuntimeObject.getInitialTrexRuntime();
						dataAccess.insertTrexRuntime(trexRuntime);
						TRACE.debugT(SIGNATURE, "Inserted TrexRuntime: {0}.", new Object[]{trexRuntime});
					} catch (TrexException tre) {
						Throwable t = tre._getThrowable();
						if (t instanceof DuplicateKeyException) {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "DuplicateKeyException: thrown by any problem related to the DataAccess. A TrexRuntime object to the index: {0} already inserted. Message: {1}.", new Object[]{trexConfiguration.getIndex(), tre.toString()});
						} else {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
						}
					}
				}
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by any problem related to the DataAccess. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;				
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} else {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.", new Object[]{});
		}
		return false;
	}
	
}
