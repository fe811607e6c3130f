package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;

/**
 * Controls the total process of transforming the cache data XML into the local 
 * cache.
 *
 */
public class DirectoryDataParser 
{
	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataParser.java#1 $";
	
	/** instance of Trace */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** stores error information from parsing the complete cache update XML */
    private DirectoryDataParseErrorInfo parseErrorInfo;
	
	/** connection that the transactional operations should be bound to */
	private Connection dbConnection;
	
	/** access structure for secure configuration store */
	private ConfigurationAccess configAccess;
	
	/** indicates whether this is a full refresh (parser should delete all tables) */
	private boolean isFullRefresh = false;
	
	/**
	 * constructor
	 */
	public DirectoryDataParser(boolean isFullRefresh) throws CPAException
	{
		final String SIGNATURE = 
			"DirectoryDataParser(Connection, ConfigurationAccess)";
		// These fields are still null at this point, so null values are traced.
		TRACE.entering(SIGNATURE, new Object[] {dbConnection, configAccess});

		// open the DB connection and the configuration access for writing
		dbConnection = ConnectionManager.getInstance().getConnection(true);
		configAccess = new ConfigurationAccess();
		configAccess.openProtectedConfigSectionForWrite();

		this.isFullRefresh = isFullRefresh;
        parseErrorInfo = new DirectoryDataParseErrorInfo();
		
		// A failure here leaves no parser for updateCentralCache to close, so the connection and
		// the configuration opened above are closed before the failure is passed on.
		try {
			// A full refresh wipes everything before parsing, and this wipe runs before any XML has
			// been read.
			if (isFullRefresh)
			{
				// full refresh: remove all existing cache data before parsing
				long startTime = System.currentTimeMillis();

				SchemaManager schemaManager = SchemaManager.getInstance();

				// notify all channels that they have become invalid
				LinkedList<Channel> channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL);
				TRACE.debugT(SIGNATURE, 
							 "Performing channel removed callback for all known channels ({0}).", 
							 new Object[] {new Integer(channels.size())});
				CallbackManager callbackManager = CallbackManager.getInstance();
				// Channels are notified before the cache regions are reinitialized, because the list
				// comes from the cache that is cleared next.
				for (Iterator<Channel> iter =  channels.iterator(); iter.hasNext(); )
				{
					Channel curChannel = iter.next();
	                // 3 = channel removed
	                callbackManager.performChannelCallback(curChannel, 3);
				}

				// reinitialize the cache regions and clear the persistent cache store tables
				TRACE.debugT(SIGNATURE, "Deleting in-memory and persistent cache.");
				CacheManager.getInstance().initializeCacheRegions();
				CacheManager.getInstance().clearCacheDB(dbConnection);

	            // clear the secure configuration store
	            configAccess.deleteAllEntries();
			
				// clear the schema cache
				schemaManager.clear();

				// delete all remaining entries via CacheDBAccess
	            CacheDBAccess cacheDBAccess = null;
	            // The extra CacheDBAccess is closed even when the delete throws, and the exception
	            // then escapes the constructor.
	            try {
	                cacheDBAccess = new CacheDBAccess();

	                cacheDBAccess.setPreparedStatementForDeleteAllEntries();
	                cacheDBAccess.executeDelete();
	            }
	            finally {
	                if (cacheDBAccess != null) cacheDBAccess.closeConnection();
	            }
			
				long deleteTime = System.currentTimeMillis() - startTime;
				TRACE.debugT(SIGNATURE, "Cleanup performed in {0} milliseconds.", 
							 new Object[] {new Long(deleteTime)});
			
				// This new start time is never read after this point.
				startTime = System.currentTimeMillis();
			}
		} catch (CPAException | RuntimeException ex) {
			try {
				dbConnection.close();
			} catch (SQLException sqlEx) {
				TRACE.catching(SIGNATURE, sqlEx);
			}
			configAccess.closeConfiguration();
			throw ex;
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	
    /**
     * Updates the adapter's central cache data storage with the contents of a cache 
     * update XML. The database updates are committed first, then the configuration 
     * updates to the secure store. Should the parsing or the commit fail, both are 
     * rolled back and, for a full refresh, the in-memory cache is resynched from 
     * the database.
     * 
     * @param cacheDataXML stream containing the data to be stored in the adapter cache
     * @return the error information collected during parsing, or null if there were no errors
     * @throws CPAException
     */
    public DirectoryDataParseErrorInfo updateCentralCache(InputStream cacheDataXML) 
        throws CPAException {
        final String SIGNATURE = "updateCentralCache(InputStream, CacheMode)";
        TRACE.entering(SIGNATURE, new Object[] {"CacheUpdateXMLDummy"});

        DirectoryDataSAXHandler directoryDataSAXHandler = null;
        SAXParser saxParser = null;

        try {
            directoryDataSAXHandler = new DirectoryDataSAXHandler(parseErrorInfo, 
                                                                  dbConnection, 
                                                                  configAccess);

            // Create SAXHandler and parse the cache update XML in-memory representation.
            SAXFeatures saxFeatures = new SAXFeatures(false, true);
            // SAXFeatures(false, true) sets the parser options; the secured factory supplies the
            // XML hardening.
            saxParser = XMLFactory.getSecuredSAXParser(saxFeatures);

            saxParser.parse(cacheDataXML, directoryDataSAXHandler);

            // release the SAX parser before the database operations
            XMLFactory.dispose(saxParser);
            saxParser = null;

            // Object-level errors alone do not block the commit; only a global error skips it.
            if (parseErrorInfo != null && parseErrorInfo.hasGlobalError()) {
                if (isFullRefresh) {
                    // After a global error in a delta refresh, nothing is committed or rolled back
                    // here, and closing the connection decides the outcome. A full refresh rolls
                    // back and resyncs the in-memory cache.
                    rollback(null);
                }
            }
            else {
                // The data must be committed before the in-memory cache is updated and the change
                // broadcast, so other nodes never see data that has not been persisted.
                commit();

                // commit done, update the in-memory cache now
                directoryDataSAXHandler.putParsedObjsIntoCacheAndBroadcast(isFullRefresh);
            }

            TRACE.infoT(SIGNATURE, 
                        "Finished parsing cache update XML string. Errors while " + 
                        "parsing CPA objects: {0}", 
                        new Object[] {new Boolean(parseErrorInfo.hasError())});
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Couldn't parse Configuration Data cache update XML string " + 
                "from Directory.";
            TRACE.warningT(SIGNATURE, error);
            ParseError globalParseError = new ParseError(error, ex);
            parseErrorInfo.addGlobalParseError(globalParseError);
            // rollback can throw a CPAException, which then leaves this method after the finally
            // block has run.
            rollback(ex);
        }
        finally {
            XMLFactory.dispose(saxParser);

            // The close runs on every path, and a close failure is added as a global error instead
            // of being thrown.
            try {
                // close the connection and the configuration in any case
                dbConnection.close();
                TRACE.debugT(SIGNATURE, "Connection successfully closed.");

                configAccess.closeConfiguration();
                TRACE.debugT(SIGNATURE, "Configuration handler successfully closed.");
            }
            catch (Exception ex) {
                TRACE.catchingFatal(SIGNATURE, ex);

                if (parseErrorInfo == null) {
                    parseErrorInfo = new DirectoryDataParseErrorInfo();
                }

                String error = "Failed to close DB connection or secure configuration.";
                ParseError globalParseError = new ParseError(error, ex);
                parseErrorInfo.addGlobalParseError(globalParseError);
            }
        }

        // Returns null when no error of either kind was recorded, so callers only need to check
        // for null.
        TRACE.exiting(SIGNATURE, (parseErrorInfo.hasError() ? parseErrorInfo : null));
        return (parseErrorInfo.hasError() ? parseErrorInfo : null);
    }

    /**
     * This method is used to update the central cache from test method
     */
    public DirectoryDataParseErrorInfo updateCentralCacheTest(InputStream cacheDataXML) 
        throws CPAException {
        final String SIGNATURE = "updateCentralCache(InputStream, CacheMode)";
        TRACE.entering(SIGNATURE, new Object[] {"CacheUpdateXMLDummy"});

        DirectoryDataSAXHandler directoryDataSAXHandler = null;
        SAXParser saxParser = null;

        try {
            directoryDataSAXHandler = new DirectoryDataSAXHandler(parseErrorInfo, 
                                                                  dbConnection, 
                                                                  configAccess);

            // Create SAXHandler and parse the cache update XML in-memory representation.
            SAXFeatures saxFeatures = new SAXFeatures(false, true);
            saxParser = XMLFactory.getSecuredSAXParser(saxFeatures);

            saxParser.parse(cacheDataXML, directoryDataSAXHandler);

            // release the SAX parser before the database operations
            XMLFactory.dispose(saxParser);
            saxParser = null;

            // Unlike updateCentralCache, there is no rollback here after a global error, even for
            // a full refresh.
            if (parseErrorInfo == null || !parseErrorInfo.hasGlobalError()) {
                commit();

                // commit done, update the in-memory cache now
                directoryDataSAXHandler.putParsedObjsIntoCacheAndBroadcastTest();
            }

            TRACE.infoT(SIGNATURE, 
                        "Finished parsing cache update XML string. Errors while " + 
                        "parsing CPA objects: {0}", 
                        new Object[] {new Boolean(parseErrorInfo.hasError())});
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Couldn't parse Configuration Data cache update XML string " + 
                "from Directory.";
            TRACE.warningT(SIGNATURE, error);
            ParseError globalParseError = new ParseError(error, ex);
            parseErrorInfo.addGlobalParseError(globalParseError);
            rollback(ex);
        }
        finally {
            XMLFactory.dispose(saxParser);

            try {
                // close the connection and the configuration in any case
                dbConnection.close();
                TRACE.debugT(SIGNATURE, "Connection successfully closed.");

                configAccess.closeConfiguration();
                TRACE.debugT(SIGNATURE, "Configuration handler successfully closed.");
            }
            catch (Exception ex) {
                TRACE.catchingFatal(SIGNATURE, ex);

                if (parseErrorInfo == null) {
                    parseErrorInfo = new DirectoryDataParseErrorInfo();
                }

                String error = "Failed to close DB connection or secure configuration.";
                ParseError globalParseError = new ParseError(error, ex);
                parseErrorInfo.addGlobalParseError(globalParseError);
            }
        }

        TRACE.exiting(SIGNATURE, (parseErrorInfo.hasError() ? parseErrorInfo : null));
        return (parseErrorInfo.hasError() ? parseErrorInfo : null);
    }


	/**
	 * rollback changes done to cache database and secure configuration. If a full
	 * refresh is being processed, resync from DB to in-memory cache after the
	 * failed full refresh.
	 * 
	 * @param ex exception that caused the rollback, or null (only used to put
	 * into generated parsing error information - full refresh only)
	 * 
	 * @throws CPAException
	 */
	private void rollback(Exception ex) throws CPAException
	{
		final String SIGNATURE = "rollback()";
		TRACE.entering(SIGNATURE);
		
		TRACE.debugT(SIGNATURE, "Trying to rollback cache update DB transaction.");
		try
		{
			dbConnection.rollback();
		}
		catch (SQLException sqlEx) 
		{
			throw new CPAException("DB rollback failed. Reason: " + sqlEx);
		}
		TRACE.infoT(SIGNATURE, "Cache update DB transaction successfully rolled back.");

		TRACE.debugT(SIGNATURE, "Trying to rollback secure store operations.");
		configAccess.rollback();
		TRACE.infoT(SIGNATURE, "Secure store operations successfully rolled back.");
		

		if (isFullRefresh)
		{
			// For a full refresh the cache was already wiped, so the in-memory state is rebuilt
			// from the rolled-back database. The returned error info replaces the field.
			parseErrorInfo = 
				CacheManager.getInstance().resyncFromDB(parseErrorInfo, ex);
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * commit changes done to cache database and secure configuration.
	 * 
	 * @throws Exception
	 */
	private void commit() throws Exception 
	{
		final String SIGNATURE = "commit()";
		TRACE.entering(SIGNATURE);
		
		// Commit at first against database when all DB-updates are done successfully
		TRACE.debugT(SIGNATURE, "Trying to commit cache update DB transaction.");
		// The database commits first. If the secure store commit then fails, the database changes
		// stay committed, and the exception reaches the caller's catch, where the rollback can no
		// longer undo them.
		dbConnection.commit();
		TRACE.infoT(SIGNATURE, "Cache update DB transaction successfully committed.");

		// Commit at second against Security Store
		TRACE.debugT(SIGNATURE, "Trying to commit secure store operations.");
		configAccess.commit();
		TRACE.infoT(SIGNATURE, "Secure store operations successfully committed.");

		TRACE.exiting(SIGNATURE);
	}
}
