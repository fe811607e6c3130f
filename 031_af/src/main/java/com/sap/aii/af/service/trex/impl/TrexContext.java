package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.aii.security.lib.util.ContentType;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageDataWithPayload;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sapportals.trex.TrexVersion;
import com.sapportals.trex.core.CreateIndexManager;
import com.sapportals.trex.core.IndexDocument;
import com.sapportals.trex.core.IndexManager;
import com.sapportals.trex.core.QueryEntry;
import com.sapportals.trex.core.ResultDocument;
import com.sapportals.trex.core.SearchManager;
import com.sapportals.trex.core.SearchResult;
import com.sapportals.trex.core.TrexConfigManager;
import com.sapportals.trex.core.TrexFactory;
import com.sapportals.trex.core.admin.AdminIndex;
import com.sapportals.trex.core.admin.AdminManager;
import com.sapportals.trex.core.admin.IndexShortDescription;
import com.sapportals.trex.core.admin.ServerIndexList;
import com.sapportals.trex.core.queueserver.DocStateReturn;
import com.sapportals.trex.core.queueserver.QueueParameter;
import com.sapportals.trex.core.queueserver.QueueServerManager;
import com.sapportals.trex.core.queueserver.QueueStateList;
import com.sapportals.trex.core.queueserver.QueueStateReturn;
import com.sapportals.trex.core.util.HttpServerURL;
import com.sapportals.trex.core.util.LocationList;
import com.sapportals.trex.util.string.StringVec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

public class TrexContext {
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexContext.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	// logging for security-relevant events: calls to payload access methods
  private static final transient Category secAuditLog = Category.getCategory(Category.SYS_SECURITY, "Trex/PayloadAccess");


	/** Description of the index, which created by the Xi service */
	private static final String INDEX_DESCRIPTION = "The index was created by the XI service";
	
  /** Description of the new line */
  private static final String LF = '\n'+"";
	
	/** Description of the equal sign */
  private static final String EQ = '='+"";
	
	/** Whether the AdminManager has already been created */
	private boolean isAdminManager = false;
	
	/** Description of the AdminManager */
	private AdminManager adminManager = null;
	
	/** Description of the valid mime types */
	private Set<String> sValidMimeType = new HashSet<String>();

	/** Description of the byte counter which contains the package size, which is in bytes */
	private int byteCounter = 0;

	/** Description of the KByte, which transform the byte counter into the package size in kBytes */	
	private static final int KByte = 1000;

	/** Description of the message counter */
	private int msgCounter = 0;
	
	private TrexContext() {
		super();
		byteCounter = 0;
		msgCounter = 0;
	}
	
	/** 
	 * Method for getting an instance of this class
	 * @return TrexContext
	 */
	public static TrexContext getInstance() {
		// Each call returns a new instance, because the instance holds the package counters and
		// the mime type set.
		return new TrexContext();
	}
	
  /**
   * This method returns a list of queue servers (type 1) or index servers (type 0)
   * that are configured to this trex service.
   * 
   * 
   * @param type the server type
   * @throws com.sap.aii.af.service.trex.TrexException
   * @return com.sapportals.trex.core.util.LocationList
   */
  public LocationList getServer(int type) throws TrexException {

    final String SIGNATURE = "TrexContext: getServer( String )";
    TRACE.debugT(SIGNATURE, "Entered with server type: {0}.", new Object[] { Integer.toString(type) });

    LocationList locationList = null;

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			// Type 1 gives queue servers and type 0 gives index servers. Any other type returns
			// null.
			if (1 == type) {
				locationList = adminManager.showQueueServer();
			} else if (0 == type) {
				locationList = adminManager.showIndexServer();		
			}
			return locationList;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
                         e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
  }

  /**
   * This method returns a list of http servers that are configured to this trex service.
   * Either only the active http servers or all http servers are returned.<br>
	 * When all servers should be returned as a String[], than the Object[] must be converted.
	 * In this case the following steps must perform:<br>
	 * - get the ArrayList with the active servers<br>
	 * - create the string array<br>
	 * - copy each element of the ArrayList into the string array<br>
	 * <br>
   * 
   * @param active 	Only active http servers should be returned.
   * @throws com.sap.aii.af.service.trex.TrexException
   * @return ArrayList
   */
  public ArrayList getHttpServer(boolean active) throws TrexException {

    final String SIGNATURE = "TrexContext: getHttpServer( boolean )";
    TRACE.debugT(SIGNATURE, "Entered with Activation: {0}.", new Object[] { new Boolean(active).toString() });

    ArrayList arrayList = null;

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();	
				isAdminManager = true;
			}
			if (active) {
				arrayList = adminManager.getActiveHttpServers();
			} else {
				arrayList = adminManager.showHttpServer();	
			}	
			return arrayList;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
                         e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (java.lang.NullPointerException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(),
                         e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
  }

	/**
	* Returns the version of the first active http server.
	*
	@return TrexVersion
	@exception TrexException
	*/
	public TrexVersion getTrexVersion() throws TrexException {
		final String SIGNATURE = "TrexContext: getTrexVersion()";

    TrexVersion trexVersion = null;
    URL url = null;
		ArrayList arrayList = null;
		
		try {		
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}

			arrayList = adminManager.getActiveHttpServers();		
			// With no active HTTP server, null is returned instead of an exception.
			if (arrayList != null && !arrayList.isEmpty()) {	
				url = HttpServerURL.getURL((String) arrayList.get(0));
				trexVersion = adminManager.getTREXVersionInfo(url);
			}
			
			TRACE.debugT(SIGNATURE, "TrexVersion: {0}.", new Object[] { trexVersion });
			return trexVersion;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(),
											   e.getMsg(),
										 Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Creates the index if it is not yet available.
	 *
	 * @param  index 	the name of the index which should be created
	 * @return 				if the index would be created than it returns true, otherwise
	 *								it returns false and should be logged (this method to-string)
	 * @throws 				TrexException 
	 */
	public boolean setIndex(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: setIndex( String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. No Index was created.");
			return false;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. No Index was created.");
			return false;	
		}				
		// The index is normalised before the existence check and before creation, so both use the
		// same name.
		index = Util.normalizeIndex(index);

		try {		
			// An index that already exists is left unchanged and false is returned, so false does
			// not mean failure.
			if (isIndexAvailable(index)) {
				TRACE.debugT(SIGNATURE, "The Index does already exists: {0}.", new Object[] { index });
				return false;
			} else {
				// create the index with a Trex CreateIndex manager if the index isn't available
        CreateIndexManager createIndexManager = TrexFactory.getCreateIndexManager();
				createIndexManager.setIndexId(index);
				createIndexManager.setKeepContent(false);
				// Indices created here keep no content and are fed through the queue server.
				createIndexManager.useQueueServer(true);
				createIndexManager.setDescription(INDEX_DESCRIPTION);
				createIndexManager.createIndex();
				TRACE.debugT(SIGNATURE, "The Index was created: {0}.", new Object[] { index });
				return true;
			}			
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
                         e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	* Creates the index with the given analyser type if it is not yet available.
	*
	* @param  index  						the name of the index which should be created {@link String}
	* @param  analyserType			the analyser type of the index	{@link int}
	* @return							 	if the index would be created than it returns true, otherwise
	*								it returns false and should be logged (this method to-string)
	* @throws TrexException
	*/
	public boolean setIndex(String index, int analyserType) throws TrexException {
		final String SIGNATURE = "TrexContext: setIndex( String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}; analyser type: {1}.", new Object[] { index, Integer.toString(analyserType) });

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. No Index was created.");
			return false;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. No Index was created.");
			return false;	
		}		
		index = Util.normalizeIndex(index);
		try {		
			if (isIndexAvailable(index)) {
				TRACE.debugT(SIGNATURE, "The Index does already exists: {0}.", new Object[] { index });
				return false;
			} else {
				// create the index with a Trex CreateIndex manager if the index isn't available
                CreateIndexManager createIndexManager = TrexFactory.getCreateIndexManager();
				createIndexManager.setIndexId(index);
				createIndexManager.setKeepContent(false);
				createIndexManager.useQueueServer(true);
				createIndexManager.setAnalyzer(analyserType);
				createIndexManager.setDescription(INDEX_DESCRIPTION);
				createIndexManager.createIndex();
				
				TRACE.debugT(SIGNATURE, "The Index was created: {0}.", new Object[] { index });
				return true;
			}			
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Returns all indices of the Trex server.
	 *
	 @return ServerIndexList
	 @exception TrexException
	*/
	public ServerIndexList getIndex() throws TrexException {
		final String SIGNATURE = "TrexContext: getIndex()";

    ServerIndexList serverIndexList = null;

		try {		
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			serverIndexList = adminManager.getAllIndices();
			return serverIndexList;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(),
											   e.getMsg(),
										 Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	* Returns the indices of the given namespace.
	*
	@param  namespace 	only the indices of the namespace should be returnet
	@return ServerIndexList
	@exception TrexException
	*/
	public ServerIndexList getIndexByNS(String namespace) throws TrexException {
		final String SIGNATURE = "TrexContext: getIndexByNS( String )";
		TRACE.debugT(SIGNATURE, "Entered with Namespace: {0}.", new Object[] { namespace });

    ServerIndexList serverIndexList = null;

		if (namespace == null) {
			TRACE.debugT(SIGNATURE, "The Namespace is NULL. Returned NULL.");
			return serverIndexList;
		}			
		if ("".equals(namespace)) {
			TRACE.debugT(SIGNATURE, "The Namespace is EMPTY. Returned NULL.");
			return serverIndexList;
		}			

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			serverIndexList = adminManager.getAllIndices(namespace);
			return serverIndexList;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(),
											   e.getMsg(),
										 Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	* Returns the admin index of the given index.
	*
	* @param  index 		the name of the index, for which the admin index should be returned {@link String}
	* @return AdminIndex {@link AdminIndex}	or null					
	* @throws TrexException
	*/
	public AdminIndex getIndex(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: getIndex( String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

    AdminIndex adminIndex = null;

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Returned NULL.");
			return adminIndex;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Returned NULL.");
			return adminIndex;	
		}
		index = Util.normalizeIndex(index);

		try {		
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			// The lookup is case-insensitive, so the id is lowered before it is set on the admin
			// manager.
			index = index.toLowerCase(Locale.ENGLISH);
			if (isIndexAvailable(index)) {
				TRACE.debugT(SIGNATURE, "Found AdminIndex for index: {0}.", new Object[] { index });
				adminManager.setIndexId(index);
				adminIndex = adminManager.showIndex();
			} else {
				TRACE.debugT(SIGNATURE, "The entered index is not available on the TrexServer: {0}.", new Object[] { index });
			}
			return adminIndex;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
												 e.toString(),
												 e.getMsg(),
										 Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}
	
	/**
	* Checks whether the index is available on the Trex server.
	*
	* @param  index 						the name of the index, for which it should be checked if its available {@link String}
	* @return	boolean				true	- index found, {@link boolean}
	*																			or 
	*														false - index not found
	* @throws					TrexException
	*/
	public boolean isIndexAvailable(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: isIndexAvailable( String, String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

		boolean isIndexAvailable = false;

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Returned false.");
			return false;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Returned false.");
			return false;	
		}			
		index = Util.normalizeIndex(index);

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			// The xi_msg namespace is searched first. The full index list is only read when the
			// index is not found there.
			ServerIndexList serverIndexList = adminManager.getAllIndices("xi_msg");
			IndexShortDescription indexShortDescription = null;
			// Index ids are compared case-insensitively using English lower case.
			index = index.toLowerCase(Locale.ENGLISH);
			// The server list is read through a cursor, so the first entry must come from getFirst
			// and the rest from getNext.
			for (int i=0; i<serverIndexList.countIndexes(); i++) {
				if (i == 0) {
					indexShortDescription = serverIndexList.getFirstIndexShortDescription();
				} else {
					indexShortDescription = serverIndexList.getNextIndexShortDescription();
				}
				String indexID = indexShortDescription.getIndexId();
				if (index.equals(indexID.toLowerCase(Locale.ENGLISH))) {
					return true;
				}			
			}			
			
			// the index could not found, maybe it is a document collections namespace
			serverIndexList = adminManager.getAllIndices();
			for (int i=0; i<serverIndexList.countIndexes(); i++) {
				if (i == 0) {
					indexShortDescription = serverIndexList.getFirstIndexShortDescription();
				} else {
					indexShortDescription = serverIndexList.getNextIndexShortDescription();
				}
				String indexID = indexShortDescription.getIndexId();
				if (index.equals(indexID.toLowerCase(Locale.ENGLISH))) {
					isIndexAvailable= true;
					break;
				}			
			}			


			return isIndexAvailable;

		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
						 						  e.toString(),
												  e.getMsg(),
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Returns the index names.
	 *
	 * @param  namespace  if the namespace is null than all indices are returned,
	 *										otherwise only the xi_msg indices
	 * @return						the index names or null
	 *										{@link String}	
	 * @throws TrexException
	 */
	public String[] getIndexList(String namespace) throws TrexException {
		final String SIGNATURE = "TrexContext: getIndexList( String )";
		TRACE.debugT(SIGNATURE, "Entered with namespace: {0}.", new Object[] { namespace });

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			ServerIndexList serverIndexList = null;
			IndexShortDescription indexShortDescription = null;
			if (namespace == null) {
					serverIndexList = adminManager.getAllIndices();
			} else {
				// Any non-null namespace is treated as xi_msg; the argument's value is not used.
				serverIndexList = adminManager.getAllIndices("xi_msg");
			}
			if (serverIndexList == null) return null;
			// An empty server list gives null rather than an empty array.
			if (serverIndexList.countIndexes() <= 0) return null;
			String[] aIndex = new String[serverIndexList.countIndexes()];
			for (int i=0; i<serverIndexList.countIndexes(); i++) {
				if (i == 0) {
					indexShortDescription = serverIndexList.getFirstIndexShortDescription();
				} else {
					indexShortDescription = serverIndexList.getNextIndexShortDescription();
				}
				aIndex[i] = indexShortDescription.getIndexId();
			}		
			return aIndex;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(),
											   e.getMsg(),
										 Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Deletes the index if it is available.
	 *
	 * @param  index to be deleting
	 * @throws TrexException
	 */
	public void deleteIndex(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: deleteIndex( String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Nothing to do.");
			return;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Nothing to do.");
			return;	
		}				
		
		try {
			index = Util.normalizeIndex(index);
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			index = index.toLowerCase(Locale.ENGLISH);
			if (isIndexAvailable(index)) {
				adminManager.setIndexId(index);
				adminManager.deleteIndex();
				TRACE.debugT(SIGNATURE, "Index: {0} deleted.", new Object[] { index });
			} else {
				TRACE.debugT(SIGNATURE, "The entered index is not available on the TrexServer: {0}.", new Object[] { index });
			}
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(), 
											   e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Returns the mime types which are valid on the Trex server.
	 *
	 * @return Set of valid mime types
	 * @throws TrexException
	 */
	public Set getValidMimeTypes() throws TrexException {
		final String SIGNATURE = "TrexContext: getValidMimeTypes()";

		Set<String> set = null;

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			StringVec stringVec = adminManager.getValidMimeTypes();
			if (stringVec == null) {
				TRACE.debugT(SIGNATURE, "No valid mime types available!.");
				return null;
			}			
			// An empty mime type list also gives null, just like a missing one.
			if (stringVec.size() > 0) {
				set = new HashSet<String>();
				for (int i=0; i<stringVec.size(); i++) {
					set.add(stringVec.get(i));
				}						
				TRACE.debugT(SIGNATURE, "Valid mime types: {0}.", new Object[] { set });
				return set;
			} else {
				TRACE.debugT(SIGNATURE, "Empty valid mime types available!.");
				return null;
			}			
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
						 						  e.toString(), 
												  e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;		
		}		
	}

	/**
	 * Sets the queue server parameters of the index.
	 *
	 * @param  index 				the name of the index,	{@link String}	
	 * @param  qPeriod			the qPeriod in munutes, 
	 *													time when the queue server should indexe {@link int}
	 * @param  qMaxSize			the qMaxSize  {@link int}
	 * @throws TrexException
	 */
	public void setQueueServerParameter(String index, int qPeriod, int qMaxSize) throws TrexException {
		final String SIGNATURE = "TrexContext: setQueueServerParameter( String, int, int )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}; QPeriod: {1}; QMaxSize: {2}.", new Object[] { index, Integer.toString(qPeriod), Integer.toString(qMaxSize) });
		
		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Nothing to do.");
			return;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Nothing to do.");
			return;	
		}				
		index = Util.normalizeIndex(index);
		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			index = index.toLowerCase(Locale.ENGLISH);
			if (isIndexAvailable(index)) {
				QueueServerManager queueServerManager = TrexFactory.getQueueServerManager();
				queueServerManager.setIndexId(index);
				QueueParameter queueParameter = new QueueParameter();
				queueParameter.setIndexId(index);
				// Values of zero or below leave the matching queue parameter unset.
				if (qMaxSize > 0) queueParameter.setScheduleMaxDocs(qMaxSize);
				// The period in minutes is written as All-hours:minutes without zero padding. For
				// example, 90 gives "All-1:30" and 5 gives "All-0:5".
				if (qPeriod > 0) queueParameter.setScheduleTime(
																"All-".concat(Integer.toString(qPeriod/60)).concat(":").concat(
																					Integer.toString(qPeriod % 60))
																);
				queueServerManager.setQueueParameter(queueParameter);
				TRACE.debugT(SIGNATURE, "QueueServer parameter set.");
			} else {
				TRACE.debugT(SIGNATURE, "The entered index is not available on the TrexServer: {0}.", new Object[] { index });
			}
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(), 
											   e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	 * Returns the master name server.
	 *
	 * @return Name Server 
	 * @throws TrexException
	 */
	public String getNameServer() throws TrexException {
		final String SIGNATURE = "TrexContext: getNameServer()";

		String nameServer = null;

		try {
		    TrexConfigManager trexConfig = TrexFactory.getTrexConfigManager();
		    if (trexConfig != null) nameServer = trexConfig.getMasterNameServer();
			TRACE.debugT(SIGNATURE, "Name server: {0}.", new Object[] { nameServer });
			return nameServer;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
						 						  e.toString(), 
												  e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;		
		}		
	}

	/**
	 @param  index {@link String}	
	 @return The number of all document in Trex index
	 @exception TrexException
	*/
	public int getDocumentCounter(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: getDocumentCounter( String )";

		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

		int documentCounter = 0;

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Nothing to do.");
		} else if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Nothing to do.");
		} else {		
			try {
				if (!isAdminManager) {
					adminManager = TrexFactory.getAdminManager();		
					isAdminManager = true;
				}
				index = Util.normalizeIndex(index);
				index = index.toLowerCase(Locale.ENGLISH);
				if (isIndexAvailable(index)) {
					TRACE.debugT(SIGNATURE, "Found AdminIndex for index: {0}.", new Object[] { index });
					adminManager.setIndexId(index);
					AdminIndex adminIndex = adminManager.showIndex();
					// Zero is returned both for a missing index and for an empty one.
					documentCounter = adminIndex.getDocCounter();
				} else {
					TRACE.debugT(SIGNATURE, "The entered index is not available on the TrexServer: {0}.", new Object[] { index });
				}
			} catch (com.sapportals.trex.TrexException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX,
					"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
						new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
				final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX,
					"TrexException: Message: {0}; To-String: {1}.",
						new Object[] { e.getLocalizedMessage(), e.toString() });
				final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}		
		}
		return documentCounter;
	}

	/**
	 * Sums up the documents of the queues of the index.
	 *
	 * @param  index  		{@link String}	
	 * @param  state			{@link int}
	 * @return						The number of all document for specific state which have the same proccess id
	 * @throws TrexException
	 */
	public int getDocumentStateCounter(String index, int state) throws TrexException {
		final String SIGNATURE = "TrexContext: getDocumentStateCounter( String, int )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}; state: {1}.", new Object[] { index, Integer.toString(state) });

		int documentStateCounter = 0;

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL. Nothing to do.");
			return documentStateCounter;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY. Nothing to do.");
			return documentStateCounter;
		}			

		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			index = Util.normalizeIndex(index);
			index = index.toLowerCase(Locale.ENGLISH);
			if (isIndexAvailable(index)) {
				QueueServerManager queueServerManager = TrexFactory.getQueueServerManager();
				queueServerManager.setIndexId(index);
				QueueStateList queueStateList = queueServerManager.getQueuesByIndexId();
				QueueStateReturn queueStateReturn = null;
				for (int i=0; i<queueStateList.countQueueStateReturns(); i++) {
					if (i == 0) {
						queueStateReturn = queueStateList.getFirstQStateReturn();
					} else {
						queueStateReturn = queueStateList.getNextQStateReturn();
					}
					DocStateReturn docStateReturn = queueStateReturn.getFirstDocStateReturn();
					while (docStateReturn != null) {
						int docState = docStateReturn.getDocState();
						// Every state from 0 to 11 adds the full document sum, so the result is
						// the same for any known state. States outside 0 to 11 add nothing.
						if (0 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (1 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (2 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (3 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (4 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (5 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (6 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (7 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (8 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (9 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (10 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else if (11 == state) {
							documentStateCounter += docStateReturn.getDocSum();
						} else {
							TRACE.debugT(SIGNATURE, "Unknown state: {0}.", new Object[] { Integer.toString(docState) });
						}
						docStateReturn = queueStateReturn.getNextDocStateReturn();
					}
				}
			} else {
				TRACE.debugT(SIGNATURE, "The entered index is not available on the TrexServer: {0}.", new Object[] { index });
			}
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
						 						  e.toString(), 
												  e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;		
		}		
		return documentStateCounter;
	}

	/**
	* Returns the distribution of the values of the requested attributes.
	*
	* @param  aIndex  							{@link String[]}
	* @param  aAttributeKey 				{@link String[]}
	* @param  maxNumberOfValues 		{@link int}
	* @return										{@link SearchResult}
	* @throws											{@link TrexException}
	*/
	public SearchResult getAttributeDistribution(String[] aIndex, String[] aAttributeKey, int maxNumberOfValues) throws TrexException {
		final String SIGNATURE = "TrexContext: getAttributeDistribution( String[], String[], int )";
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with Index: {0}; attribute key: {1}; max result: {2}.", new Object[] { aIndex, aAttributeKey, Integer.toString(maxNumberOfValues) });
		}
		
		SearchResult sResult = null;

		if (aIndex == null) {
			TRACE.debugT(SIGNATURE, "The Index[] is NULL.");
			return null;
		}			
		if (aIndex.length == 0) {
			TRACE.debugT(SIGNATURE, "The Index[] is EMPTY.");
			return null;
		}		
		if (aAttributeKey == null) {
			TRACE.debugT(SIGNATURE, "The Attribute[] is NULL.");
			return null;
		}			
		if (aAttributeKey.length == 0) {
			TRACE.debugT(SIGNATURE, "The Attribute[] is EMPTY.");
			return null;
		}
		
		try {
			SearchManager searchManager = TrexFactory.getSearchManager();
			
			// add index to the search lib
			for (int i=0; i<aIndex.length; i++) {
				searchManager.addIndexId(Util.normalizeIndex(aIndex[i].toLowerCase(Locale.ENGLISH)), "");
			}
		
			searchManager.setMaxNumberOfValues(maxNumberOfValues);
		
			for (int i=0; i<aAttributeKey.length; i++) {
				searchManager.addRequestedAttribute(aAttributeKey[i]);	
			}

			QueryEntry qEntry = new QueryEntry();
			// The "*" term matches every document, so the distribution covers the whole index.
			qEntry.setValue("*", "", "EQ");
			qEntry.setRowType("TERM");
			qEntry.setTermAction((byte) 69);
			searchManager.addQueryEntry(qEntry);

			searchManager.setRequestedSearchResults(SearchManager.ATTRIBUTE_DISTRIBUTION_REQUESTED);

			sResult = searchManager.search();
			return sResult;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(), 
											   e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}		
	}

	/**
	* Method getQueuesByIndexId
	*
	* @param    index               a  String
	*
	* @return   a QueueStateList
	*
	* @throws   TrexException
	*
	*/
	public QueueStateList getQueuesByIndexId(String index) throws TrexException {
		final String SIGNATURE = "TrexContext: getQueuesByIndexId( String )";
		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[] { index });

		if (index == null) {
			TRACE.debugT(SIGNATURE, "The Index is NULL.");
			return null;
		}			
		if ("".equals(index)) {
			TRACE.debugT(SIGNATURE, "The Index is EMPTY.");
			return null;
		}			

		QueueStateList qStateList = null;

		try {		
			QueueServerManager queueServerManager = TrexFactory.getQueueServerManager();
			// Unlike the other methods, this one passes the index without normalising it or
			// converting it to lower case.
			queueServerManager.addIndexId(index);
			qStateList = queueServerManager.getQueuesByIndexId();
			if (qStateList == null) {
				TRACE.debugT(SIGNATURE, "No queue is assigned to the index: {0}. QueueStateList == NULL.", new Object[] { index });
				return null;
			} else if (qStateList.countQueueStateReturns() > 0) {
				return qStateList;
			} else {
				TRACE.debugT(SIGNATURE, "No queue is assigned to the index: {0}. QueueStateList counter: {1}.",
					new Object[] { index, Integer.toString(qStateList.countQueueStateReturns()) });
				return null;
			}
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(),
											   e.toString(), 
											   e.getMsg(), 
										Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		}	
	}

	/**
	 * This method update the attributes of indexed messages in the specific index.<br>
	 *
	 * @param  trexConfiguration 	for configuration parameter	{@link TrexConfigurationObject}
	 * @param  trexLog						for logging, if it is configured, it can writen into the database {@link TrexLog}
	 * @param  aMessageKey  			message keys and message directions of the messages which attributes should be updated {@link MessageKey[]}
	 * @param  aAttribute				 	{@link Attribute[]}
	 * @return 												Is it true, then all requested document has been updated, by false some of them 
	 *																were erroneous and should be logged {@link boolean}
	 * @throws TrexException
	 */
	public boolean updateAttributes(TrexConfigurationObject trexConfiguration, TrexLog trexLog, MessageKey[] aMessageKey, Attribute[] aAttribute) throws TrexException {
		final String SIGNATURE = "TrexContext: updateAttributes( TrexConfigurationObject, TrexLog, MessageKey[], Attribute[] )";

		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with trex configuration: {0}; TrexLog: {1}; message-key array: {2}; attributes: {3}.",
				new Object[] { trexConfiguration, trexLog, aMessageKey, aAttribute });
		}

		if (trexConfiguration == null) {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.");
			return false;		
		}
			
		if (trexLog == null) {
			TRACE.debugT(SIGNATURE, "The TrexLog is NULL.");
			return false;		
		}
			
		if (aMessageKey == null) {
			TRACE.debugT(SIGNATURE, "The MessageKey is NULL. Nothing to do. Return true.");
			return true;		
		}			

		Attribute[] _aAttribute = getStringAttributes(aAttribute);
		if (_aAttribute == null) {
			TRACE.debugT(SIGNATURE, "The String-Attribute[] array is NULL. Nothing to do. Return true.");
			return true;		
		} else if (_aAttribute.length == 0) {
			TRACE.debugT(SIGNATURE, "The String-Attribute[] array is EMPTY. Nothing to do. Return true.");
			return true;		
		}	
		
		IndexManager indexManager = TrexFactory.getIndexManager();
		TrexMsgLog trexMsgLog = new TrexMsgLog(trexLog.getDataAccess(), trexConfiguration.getLogLevel());
		boolean processing = true;
		int iMsgIndex = 0;
		int maxMsgIndex = 0;
		// The update package holds ten times the configured pack count, because attribute updates
		// carry far less data than full documents. For example, a pack count of 50 gives up to 500
		// message keys per update call.
		int uPackCount = 10 * trexConfiguration.getPackCount();

		try {
			int aMessageKeyLen = aMessageKey.length;
			
			/**
			 * The maximum package size in bytes
			 */
			int packageMaxSizeInBytes = KByte * trexConfiguration.getPackMaxSize();

			while (iMsgIndex < aMessageKeyLen) {
				int bytesCount = 0;
				int startMsgIndex = iMsgIndex;
				maxMsgIndex = iMsgIndex + uPackCount;
				if (maxMsgIndex > aMessageKeyLen) maxMsgIndex = aMessageKeyLen;

				try {
					indexManager.setIndexId(trexConfiguration.getIndex());
					// A package ends either after uPackCount keys or once the attribute bytes
					// reach the size limit. The byte check runs before each key, so the last key
					// may push the package past the limit.
					for (; iMsgIndex < maxMsgIndex && bytesCount < packageMaxSizeInBytes; iMsgIndex++) {
						if (aMessageKey[iMsgIndex].getDirection() == null) {
							TRACE.debugT(SIGNATURE, "The MessageDirection is NULL. Nothing to do. Return false.");
							continue;
						}

						String documentKey = setKey(aMessageKey[iMsgIndex].getMessageId(), aMessageKey[iMsgIndex].getDirection().toString());
						TRACE.debugT(SIGNATURE, "The DocumentKey is: {0}.", new Object[] { documentKey });

						if (documentKey == null) {
							TRACE.debugT(SIGNATURE, "The DocumentKey is NULL. Nothing to do. Return false.");
							continue;
						}

						// count the bytes of the attribute values to limit the size of one package
						for (int k=0; k<_aAttribute.length; k++) {
							// Old values are removed before the new one is added, so the attribute
							// is replaced rather than given an extra value.
							indexManager.removeAllAttributeValues(documentKey, _aAttribute[k].getKey());
							// Only the first value of each attribute is written.
							// getStringAttributes has already removed attributes with no values,
							// so index 0 exists.
							String attrString = _aAttribute[k].getValues()[0].getStringValue();
							bytesCount += attrString.getBytes().length;
							indexManager.addAttributeValue(documentKey, _aAttribute[k].getKey(), attrString);
							trexMsgLog.addTrexMsgLogObject(new TrexMsgLogObject(
										aMessageKey[iMsgIndex].getMessageId(),
										aMessageKey[iMsgIndex].getDirection().toString(), 
										new Timestamp(System.currentTimeMillis()), 
										trexLog.getServiceID(), 
										trexLog.getServiceProcess(), 
										0, "OK"));	
						}
					} 

					indexManager.updateDocumentAttributes();
					IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
					if (aIndexDocument != null && aIndexDocument.length > 0) {
						processing = false;
						for (int k=0; k<aIndexDocument.length; k++) {
							// Error code 4 is only traced. Every other error code is put into the
							// error log queue.
							if (aIndexDocument[k].getLastError().getCode() == 4) {
								TRACE.debugT(SIGNATURE, "Message with document key: {0} wasn't indexed; Error-Msg: {1}; Error-Code: {2}.", 
									new Object[] { aIndexDocument[k].getDocumentKey(), aIndexDocument[k].getLastError().getMsg(), 
										Integer.toString(aIndexDocument[k].getLastError().getCode()) });
							} else {
								trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument[k], trexLog.getServiceID(), trexLog.getServiceProcess());
							}
						}
					}
		
					// only the tried messages should be set into the error log database
					trexMsgLog.flush();
				} catch (com.sapportals.trex.TrexException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.TREX,
						"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
							new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
					// TREX code 1 is treated as a partial failure: the error documents are logged
					// and processing continues with the next package. Any other code aborts the
					// whole run.
					if (e.getCode() == 1) {
						IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
						if (aIndexDocument != null && aIndexDocument.length > 0) {
							processing = false;
							for (int k=0; k<aIndexDocument.length; k++) {
								if (aIndexDocument[k].getLastError().getCode() == 4) {
									TRACE.debugT(SIGNATURE, "Message with document key: {0} wasn't indexed; Error-Msg: {1}; Error-Code: {2}.", 
										new Object[] { aIndexDocument[k].getDocumentKey(), aIndexDocument[k].getLastError().getMsg(), 
											Integer.toString(aIndexDocument[k].getLastError().getCode()) });
								} else{
									trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument[k], trexLog.getServiceID(), trexLog.getServiceProcess());
								}
							}
						}
		
						// only the tried messages should be set into the error log database
						trexMsgLog.flush();
					} else {
						trexLog.setReturnCode(e.getCode());
						trexLog.setReturnMessage(e.getMsg());
						final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}

				// If no key was consumed in this round, the index is forced forward so the outer
				// loop cannot spin without progress.
				if (startMsgIndex == iMsgIndex) {
					iMsgIndex++;
				}
			}

			trexLog.setNumberOfSuccessfullyProcessedMessages(trexMsgLog.getOverallTrexMsgLogQueueSize());
			trexLog.setNumberOfErroneousProcessedMessages(trexMsgLog.getOverallTrexErrorMsgLogQueueSize());
			trexLog.setReturnCode(trexMsgLog.getLastErrorCode());
			trexLog.setReturnMessage(trexMsgLog.getLastErrorMessage());
			trexLog.flush();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;			
		} finally {
			// msgCounter is reset after every run so the instance can be reused.
			msgCounter = 0;
		}
		return processing;
	}

	/**
	 * Method getMessageAccess
	 *
	 * @return   a MessageAccess, or null if it could not be retrieved
	 */
	private MessageAccess getMessageAccess() {
		final String SIGNATURE = "getMessageAccess()";
		TRACE.entering(SIGNATURE);

		MessageAccess messageAccess;

		try {
			final APIAccess apiAccess = APIAccessFactory.getAPIAccess();
			messageAccess = apiAccess.getMessageAccess();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.warningT(SIGNATURE, "Could not retrieve APIAccess or MessageAccess. Reason: " + e.toString());
			
			messageAccess = null;
		}

		TRACE.exiting(SIGNATURE);
		
		return messageAccess;
	}


	/**
	 * This method index XMB messages.<br>
	 * The <code>IndexDocument</code> (test/plain) contains the <code>Attribute</code>s and
	 * the <code>Content</code> (only the payload).
	 *
	 * @param  trexConfiguration 	for configuration parameter	{@link TrexConfigurationObject}
	 * @param  trexLog						for logging, if it is configured, it can writen into the database {@link TrexLog}
	 * @param  aMsgObject  				array of messages which should be indexed {@link MsgObject[]}
	 * @param  updateTrexRuntime	update the TrexRuntime object for the specific index. If the declared index
	 * 														is not available, than first create the TrexRuntime object {@link boolean}
	 * @return 												Is it true, then all requested document has been indexed, by false some of them 
	 *																were erroneous and should be logged { @link boolean}
	 * @throws com.sap.aii.af.service.trex.TrexException 
	 */
	public boolean indexing(TrexConfigurationObject trexConfiguration, TrexLog trexLog, MsgObject[] aMsgObject, boolean updateTrexRuntime) throws TrexException {
		final String SIGNATURE = "TrexContext: indexing( TrexConfigurationObject, TrexLog, MsgObject[], boolean )";

		if (trexConfiguration == null) {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.");
			return false;
		}
		
		if (trexLog == null) {
			TRACE.debugT(SIGNATURE, "The TrexLog is NULL.");
			return false;
		}		
		if (aMsgObject == null) {
			TRACE.debugT(SIGNATURE, "The MsgObject[] is NULL.");
			return true;
		}			
		if (aMsgObject.length == 0) {
			TRACE.debugT(SIGNATURE, "The MsgObject[] is EMPTY.");
			return true;
		}		
		TRACE.debugT(SIGNATURE, "Entered with TrexConfiguration: {0}; TrexLog: {1}; number of documents: {2}; update Trex runtime: {3}.",
			new Object[] { trexConfiguration, Integer.toString(aMsgObject.length), trexLog, new Boolean(updateTrexRuntime).toString() });

		boolean processing = true;
		
		try {
			/**
			 * The Trex IndexManager
			 */
			IndexManager indexManager = TrexFactory.getIndexManager();
			indexManager.setIndexId(trexConfiguration.getIndex());
			indexManager.useQueueServer(trexConfiguration.useQServer());

			/**
			 * The log and the error queues for the processed messages
			 */
			TrexMsgLog trexMsgLog = new TrexMsgLog(trexLog.getDataAccess(), trexConfiguration.getLogLevel());
			
			/**
			 * Set valid mime types / payload types
			 */
			setValidMimeTypes();
		
			if (updateTrexRuntime) {
				TrexRuntimeObject[] aTrexRuntime = trexLog.getDataAccess().selectTrexRuntime(trexConfiguration.getIndex());
				
				// A null result means no runtime row exists yet, so one is inserted with the
				// current time in all three timestamps. A duplicate key, which can happen when
				// another process inserted the row first, is only logged. The row is then read for
				// update below in either case.
				if (aTrexRuntime == null) {
					try {
						Timestamp timestamp = new Timestamp(System.currentTimeMillis());
						TrexRuntimeObject trexRuntime = new TrexRuntimeObject(trexConfiguration.getIndex(), timestamp, timestamp, timestamp);
						trexLog.getDataAccess().insertTrexRuntime(trexRuntime);
        				TRACE.debugT(SIGNATURE, "Inserted TrexRuntime: {0}.", new Object[] { trexRuntime });
					} catch (TrexException e) {
						Throwable throwable = e._getThrowable();
						if (throwable instanceof DuplicateKeyException) {
							TRACE.catching(SIGNATURE, e);
							TRACE.errorT(SIGNATURE, Categories.TREX, 
								"DuplicateKeyException: thrown by any problem related to the DataAccess. A TrexRuntime object to the index: {0} already inserted. Message: {1}.",
									new Object[] { trexConfiguration.getIndex(), e.toString() });
						} else {
							TRACE.catching(SIGNATURE, e);
							TRACE.errorT(SIGNATURE, Categories.TREX, 
								"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
									new Object[] { e.toString() });
						}
					}					
				} 
				// The row is re-selected for update, so the processing timestamp is changed under
				// a lock even when it was just inserted.
				TrexRuntimeObject trexRuntime = trexLog.getDataAccess().selectForUpdateTrexRuntime(trexConfiguration.getIndex());
				trexRuntime.updateProcessingTimestamp();
				trexLog.getDataAccess().updateTrexRuntime(new TrexRuntimeObject[] { trexRuntime });
			}

			// The maximum package size in bytes
			int maxPackageSizeInBytes = KByte * trexConfiguration.getPackMaxSize();			

			// The Message Access
			MessageAccess messageAccess = getMessageAccess();

			// The sent/receive time of the last document added to the current package
			Timestamp lastSentRecvTime = null;
			
			int iMessage = 0;
			
			if (messageAccess != null) {
			
				/**
				 *
				 * Load the message tied with the messageId from PI-DB, afterwards add it to the current
				 * document collection.
				 *
				 */
				for (iMessage=0; iMessage<aMsgObject.length; iMessage++) {
					IndexingObject[] aIndexingObject = null;

					try {
						// Read the message belonging to the current message id from the PI message store
						String messageId = aMsgObject[iMessage].getMessageID();
						// valueOf throws if the stored direction is not a MessageDirection
						// constant. The catch below then skips this message.
						MessageDirection direction = MessageDirection.valueOf(aMsgObject[iMessage].getDirection());
						MessageKey msgKey = new MessageKey(messageId, direction );

						MessageDataWithPayload messageData = messageAccess.getMessageDataWithPayload(msgKey);
						
						// Messages without data or payload are skipped. They count neither as
						// processed nor as failed.
						if (messageData != null && messageData.getPayloadBytes() != null) {

							aIndexingObject = new IndexingObject[1];			
							aIndexingObject[0] = new IndexingObject(
																		aMsgObject[iMessage], 
																		messageData.getStatus().toString(),
																		messageData.getDeliverySemantics().toString(),
																		new java.sql.Timestamp(messageData.getSentReceiveTime().getTime()),
																		messageData.getErrorCode(),
																		messageData.getErrorCategory(),
																		messageData.getHeaders(),
																		messageData.getPayloadBytes()
																		);

							// Log read access to the message payload for messages with an encrypted payload
							if (secAuditLog.beInfo() && aMsgObject[iMessage].hasEncryptedPayload()) {
								String interfaceNameSpace = messageData.getAction() != null
									? StringUtil.asString(messageData.getAction().getType()) : "";
								String interfaceName = messageData.getAction() != null
									? StringUtil.asString(messageData.getAction().getName()) : "";
								interfaceName = interfaceNameSpace + " " + interfaceName;
								String user = "N/A";
								Location loc = Location.getLocation(TrexContext.class);
								secAuditLog.infoT(loc, "PI Payload was accessed via Trex Indexing Service | PAYLOAD_ACCESS.SUCCESS | "
									+ msgKey.toString() + " | " + interfaceName + " | user " + user);
							}
						}
					} catch (Throwable t) {
						TRACE.errorT(SIGNATURE, "Exception while reading message for indexing. Details: " + t.toString(), t );
						aIndexingObject = null;
					}
				
					if (aIndexingObject == null) {
						TRACE.debugT(SIGNATURE, "The IndexingObject for MsgObject: {0} is NULL.", new Object[] { aMsgObject[iMessage] });
						// On the last message, documents still pending in the package are sent below.
						if (iMessage < aMsgObject.length-1 || msgCounter == 0) continue;
					} else if (aIndexingObject.length == 0) {
						TRACE.debugT(SIGNATURE, "The IndexingObject for MsgObject: {0} is EMPTY.", new Object[] { aMsgObject[iMessage] });
						continue;
					}
				
					IndexDocument indexDocument = aIndexingObject == null ? null : setIndexDocument(aIndexingObject[0], maxPackageSizeInBytes);
			
					if (indexDocument != null) {
						// byteCounter has already been raised by setIndexDocument for this
						// message's content. The check therefore asks whether the package
						// including this document still fits. If it does not, the document is
						// dropped here and rebuilt on the retry.
						if (byteCounter <= maxPackageSizeInBytes) {
							indexManager.addDocument(indexDocument);
							trexMsgLog.addTrexMsgLogObject(new TrexMsgLogObject(aIndexingObject[0].getMessageID(), aIndexingObject[0].getDirection(), 
								aIndexingObject[0].getSentRecvTime(), trexLog.getServiceID(), trexLog.getServiceProcess(), 0, "OK"));
							msgCounter++;
							lastSentRecvTime = aIndexingObject[0].getSentRecvTime();
						} else {
							// The document does not fit into the current package, so the index is
							// stepped back. The same message is read again after the flush below
							// has reset byteCounter to 0. Because the first message of a fresh
							// package is truncated to fit, this retry cannot repeat forever.
							iMessage--;
						}
					}

					try {
						// A package is sent when it is full by size, full by count, or when the
						// last message has been handled. Flushing on the last message ensures that
						// no trailing documents are left unsent in the IndexManager.
						if (byteCounter >= maxPackageSizeInBytes || msgCounter >= trexConfiguration.getPackCount() || iMessage == aMsgObject.length-1) {
			
							indexManager.index();
							if(!trexConfiguration.useQServer()) indexManager.optimize();
			
							IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
							trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument, trexLog.getServiceID(), trexLog.getServiceProcess());
						
							if (aIndexDocument != null && aIndexDocument.length > 0) processing = false;
						
							trexMsgLog.flush();
			
							if (updateTrexRuntime) {
								TrexRuntimeObject trexRuntime = trexLog.getDataAccess().selectForUpdateTrexRuntime(trexConfiguration.getIndex());
								// The runtime's last schedule time is set to the sent/receive time
								// of the message that closed this package, or of the last added
								// document when the closing message could not be read. This
								// assumes the messages arrive ordered by time.
								trexRuntime.setLastScheduleTimestamp(aIndexingObject != null ? aIndexingObject[0].getSentRecvTime() : lastSentRecvTime);
								trexLog.getDataAccess().updateTrexRuntime(new TrexRuntimeObject[] { trexRuntime });
							}
		
							// delete the index document array and create a new IndexingManager
							indexManager = TrexFactory.getIndexManager();
							indexManager.setIndexId(trexConfiguration.getIndex());
							indexManager.useQueueServer(trexConfiguration.useQServer());
							byteCounter = 0;
							msgCounter = 0;
						}
					} catch (com.sapportals.trex.TrexException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,
							"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
								new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
						// Code 1 marks a partial failure, so indexing continues with the next
						// message. Other codes are recorded on the TrexLog and rethrown.
						if (e.getCode() == 1) {
							processing = false;
							IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
							trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument, trexLog.getServiceID(), trexLog.getServiceProcess());
							trexMsgLog.flush();
						} else {
							trexLog.setReturnCode(e.getCode());
							trexLog.setReturnMessage(e.getMsg());
							final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
							TRACE.throwing(SIGNATURE, ex);
							throw ex;
						}
					}
				}
			} else {
				processing = false;
			}
			
			trexLog.setNumberOfSuccessfullyProcessedMessages(trexMsgLog.getOverallTrexMsgLogQueueSize());
			trexLog.setNumberOfErroneousProcessedMessages(trexMsgLog.getOverallTrexErrorMsgLogQueueSize());
			trexLog.setReturnCode(trexMsgLog.getLastErrorCode());
			trexLog.setReturnMessage(trexMsgLog.getLastErrorMessage());
		
		} catch (com.sapportals.trex.TrexException e) {
			trexLog.setReturnCode(e.getCode());
			trexLog.setReturnMessage(e.getMsg());
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			byteCounter = 0;
			msgCounter = 0;
		}
		return processing;
	}

  /**
   * This method deindex all documents of the search index up to the specific date and time
   * given by a <code>java.sql.Timestamp</code>.<br>
   * 
   * 
   * @param trexConfiguration          a TrexConfigurationObject
   * @param trexLog         			the TrexLog
   * @param timestamp 					a java.sql.Timestamp, which represents a moment in time 
   * @throws com.sap.aii.af.service.trex.TrexException
   * @return the return is false, if some documents not deleted, otherwise true if all deleted
   */
	public boolean deindexing(TrexConfigurationObject trexConfiguration, TrexLog trexLog, Timestamp timestamp) throws TrexException {
		final String SIGNATURE = "TrexContext: deindexing( TrexConfigurationObject, TrexLog, Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with TrexConfigurationObject: {0}; TrexLog: {1}; Timestamp: {2}.",
				new Object[] { trexConfiguration, trexLog, timestamp });

		if (trexConfiguration == null) {
			TRACE.debugT(SIGNATURE, "The TrexConfigurationObject is NULL.");
			return false;		
		}			
		if (trexLog == null) {
			TRACE.debugT(SIGNATURE, "The TrexLog is NULL.");
			return false;		
		}			
		if (timestamp == null) {
			TRACE.debugT(SIGNATURE, "The Timestamp is NULL.");
			return false;		
		}			

		/**
		 * The log and the error queues for the processed messages
		 */
		TrexMsgLog trexMsgLog = new TrexMsgLog(trexLog.getDataAccess(), trexConfiguration.getLogLevel());
		boolean processing = true;
		
		/**
		 * The Trex IndexManager
		 */
		IndexManager indexManager = TrexFactory.getIndexManager();
		
		int oResultNumber = 0;

		try {
			// delete old message log entries
			trexLog.getDataAccess().deleteTrexMsgLog(timestamp, trexConfiguration.getIndex(), -2);
	
			// begin with the first message. In the search index the first document begins with 1
			msgCounter = 1;
		
			// Each pass requests positions msgCounter to msgCounter+packCount-1. For example, with
			// a pack count of 100, the pages are 1-100, 101-200, and so on. The loop stops once no
			// hits are returned or all hits fit into one page.
			while (msgCounter < Integer.MAX_VALUE) {
				try {
					SearchResult sResult =
						search(
							new String[]{trexConfiguration.getIndex()},
								new String[]{"EXETIMEST"},
									new Attribute[]{new Attribute("EXETIMEST_UNTIL", new Value(convertTimestamp(timestamp)))},
										null, (byte) 65, msgCounter,
											msgCounter+trexConfiguration.getPackCount()-1);
					
					if (sResult == null) {
						TRACE.debugT(SIGNATURE, "Nothing found for deindexing.");
						break;
					}					
					oResultNumber += sResult.size();
					trexLog.setTotalNumberOfProcessedMessages(sResult.getNoOfAllHitsInIndex());
					TRACE.debugT(SIGNATURE, "Number of hits in the index for deindexing: {0}; number of all hits in the index for deindexing: {1}.",
							new Object[] { Integer.toString(sResult.size()), Integer.toString(sResult.getNoOfAllHitsInIndex()) });
					if (sResult.size() <= 0) {
						break;
					}			
	
					indexManager.setIndexId(trexConfiguration.getIndex());
					indexManager.useQueueServer(trexConfiguration.useQServer());
					ResultDocument rDocument = sResult.getFirstResultDocument();
					for(int i=0; i<sResult.size(); i++) {
						IndexDocument indexDocument = new IndexDocument();
						indexDocument.setDocumentKey(rDocument.getDocumentKey());
						// The action byte 68 here differs from 73 in setIndexDocument; it marks
						// the document for removal.
						indexDocument.setDocumentAction((byte) 68);
						indexManager.addDocument(indexDocument);
						rDocument = sResult.getNextResultDocument();
					}
	
					indexManager.index();
					IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
					trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument, trexLog.getServiceID(), trexLog.getServiceProcess());
					if (aIndexDocument != null && aIndexDocument.length > 0) processing = false;
					trexMsgLog.flush();
					
					// When the total hit count fits into this page, nothing is left to delete and
					// the loop stops.
					if (sResult.getNoOfAllHitsInIndex() <= sResult.size()) {
						break;
					}			
				} catch (com.sapportals.trex.TrexException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.TREX, 
					"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
							new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
					// Code 1 is logged and the loop goes on to the next page. Other codes abort
					// the deindexing.
					if (e.getCode() == 1) {
						processing = false;
						IndexDocument[] aIndexDocument = indexManager.getIndexErrorDocuments();
						trexMsgLog.addTrexMsgLogObjectIntoErrorQueue(aIndexDocument, trexLog.getServiceID(), trexLog.getServiceProcess());
						trexMsgLog.flush();
					} else {
						trexLog.setReturnCode(e.getCode());
						trexLog.setReturnMessage(e.getMsg());
						final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}

				// a fresh IndexManager for the next package
				indexManager = TrexFactory.getIndexManager();

				msgCounter += trexConfiguration.getPackCount();
			}

			// The success count is derived as (hits found) minus (error documents). For example,
			// 250 hits with 3 errors reports 247 successes.
			trexLog.setNumberOfSuccessfullyProcessedMessages(oResultNumber - trexMsgLog.getOverallTrexErrorMsgLogQueueSize());
			trexLog.setNumberOfErroneousProcessedMessages(trexMsgLog.getOverallTrexErrorMsgLogQueueSize());
			trexLog.setReturnCode(trexMsgLog.getLastErrorCode());
			trexLog.setReturnMessage(trexMsgLog.getLastErrorMessage());
			trexLog.flush();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			msgCounter = 0;
		}
		return processing;
	}

	/**
	 * This method search documents in the specific Trex search index.
	 * 
	 * @param aIndex 				all indices in which the search sholud be performed	{@link String[]}		
	 * @param rAttribute		the attribute keys which should be returned {@link String[]}
	 * @param aAttribute 		the search condition has the form: attributeKey = attributeValue AND/OR ... {@link Attribute[]}
	 * @param cQuery 				the one ore more search criteria/expression in form of a String {@link String}
	 * @param contentType		only for cQuery, else without effect {@link byte}
	 * @param from 					describes the catalogue position of the first document which shall be returned {@link int}
	 * @param to 						describes the catalogue position of the last document which shall be returned {@link int}
	 * @return									The documents and the document description with all related user-defined attributes {@link SearchResult}	
	 * @throws com.sap.aii.af.service.trex.TrexException 
	 */
	public SearchResult search(String[] aIndex, String[] rAttribute, Attribute[] aAttribute, String cQuery, byte contentType, int from, int to) throws TrexException {
		final String SIGNATURE = "TrexContext: search( String, Attribute[], String, byte, int, int )";
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with Index: {0}; Attribute[]: {1}; Content-Query: {2}; From: {3}; To: {4}.",
				new Object[] { aIndex, aAttribute, cQuery, Integer.toString(from), Integer.toString(to) });
		}
		SearchResult sResult = null;

		if (aIndex == null) {
			TRACE.debugT(SIGNATURE, "The Index[] is NULL.");
			return null;
		}			
		if (aIndex.length == 0) {
			TRACE.debugT(SIGNATURE, "The Index[] is EMPTY.");
			return null;
		}			
		// A search needs either a content query or at least one attribute. Otherwise null is
		// returned.
		if (cQuery == null) {
		  if (aAttribute == null) {
				TRACE.debugT(SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.");
				return null;
		  } else if (aAttribute.length == 0) {
		    TRACE.debugT(SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.");
				return null;
		  }
		}

		try {
			// Content types other than 65 and 79 fall back to 80, so any other byte passed in is
			// ignored.
			if ((contentType != 65) && (contentType != 79)) {
				contentType = 80;
			}

			SearchManager searchManager = TrexFactory.getSearchManager();

			// add index to the search lib
			for (int i=0; i<aIndex.length; i++) {
				searchManager.addIndexId(Util.normalizeIndex(aIndex[i].toLowerCase(Locale.ENGLISH)), "");
			}
			// A valid range needs from > 0 and to > from. Otherwise results 1 to 200 are returned.
			// A range of one document (from == to) also falls back to 1 to 200.
			if ((from > 0) && (to > from)) {
				searchManager.setResultFromTo(from, to);
			} else {
				searchManager.setResultFromTo(1, 200);		
			}
			if (rAttribute == null) {
				for (Iterator iterator = Attribute.requestedKey.iterator(); iterator.hasNext();) {
						searchManager.addRequestedAttribute((String)iterator.next());
				}	
			} else {
				boolean eTimestampSet = false;
				for (int i=0; i<rAttribute.length; i++) {
					if ("EXETIMEST".equals(rAttribute[i])) eTimestampSet = true;
					searchManager.addRequestedAttribute(rAttribute[i]);	
				}
				// EXETIMEST is always requested because results are sorted by it below.
				if (!eTimestampSet) searchManager.addRequestedAttribute("EXETIMEST");	
			}
		
			QueryEntry qEntry = null;

			// add the search query
			if (cQuery != null) {
				qEntry = new QueryEntry();
				qEntry.setValue(cQuery, "", "EQ");
				qEntry.setRowType("TERM");
				qEntry.setTermAction((byte) 69);
				qEntry.setContentType(contentType);
				searchManager.addQueryEntry(qEntry);
			}
		
			//
			// add the search query for the attributes
			// Parsing of all attributes and build queries
			// The purpose is to create queries like '(A=1 and B=2) and (C.1=5 or C.2=4)'
			// Between the groups is an AND
			// The group (C.1=5 or C.2=4) is a multi-valued attribute and we see the content of
			// a multi-valued attribute with several similar attribute keys with different value
			//
			if (aAttribute != null && aAttribute.length > 0) {
				if (cQuery != null) {
					qEntry = new QueryEntry();
					qEntry.setValue("AND", "", "EQ");
					qEntry.setRowType("OPERATOR");
					searchManager.addQueryEntry(qEntry);
				}

				Vector vOrAttribute = new Vector();
				Vector vAndAttribute = new Vector();

				for (int i=0; i<aAttribute.length; i++) {
					// An attribute with sub-attributes is a multi-valued tag. Its sub-attributes
					// and its own value are combined with OR inside brackets. For example, C with
					// C.1=5 and C.2=4 becomes (C.1=5 OR C.2=4 OR C=...).
					if (aAttribute[i].getAttributeSize() > 0) { // a subattribute -> must be a multi-valued tag
						// => group into OR
						vOrAttribute.add(aAttribute[i]);
					} else {
						vAndAttribute.add(aAttribute[i]);
					}
				}
				if (!vAndAttribute.isEmpty()) {
					Attribute[] _aAttribute = new Attribute[vAndAttribute.size()];
					System.arraycopy(vAndAttribute.toArray(), 0, _aAttribute, 0, vAndAttribute.size());
					// Only the plain AND group is made timestamp aware, so the EXETIMEST range is
					// added once. When all attributes are multi-valued, no time range is applied.
					addAttributeQuery(searchManager, _aAttribute, true);
					if (!vOrAttribute.isEmpty()) {
						qEntry = new QueryEntry();
						qEntry.setValue("AND", "", "EQ");
						qEntry.setRowType("OPERATOR");
						searchManager.addQueryEntry(qEntry);
					}
				}

				//
				// (V1=1 OR V2=2 OR ...) AND (W1=5 OR W2=6 OR ...)
				//
				for (int i=0; i<vOrAttribute.size();i++) {
					qEntry = new QueryEntry();
					qEntry.setRowType("(");
					searchManager.addQueryEntry(qEntry);
					Attribute[] _aAttribute = ((Attribute)vOrAttribute.get(i)).getAttributes();
					for (int k=0;k<_aAttribute.length; k++) {
						addAttributeQuery(searchManager, new Attribute[]{_aAttribute[k]}, false);
						qEntry = new QueryEntry();
						qEntry.setValue("OR", "", "EQ");
						qEntry.setRowType("OPERATOR");
						searchManager.addQueryEntry(qEntry);
					}
					addAttributeQuery(searchManager, new Attribute[]{((Attribute)vOrAttribute.get(i))}, false);
					qEntry = new QueryEntry();
					qEntry.setRowType(")");
					searchManager.addQueryEntry(qEntry);
					if (i != vOrAttribute.size()-1) {
						qEntry = new QueryEntry();
						qEntry.setValue("AND", "", "EQ");
						qEntry.setRowType("OPERATOR");
						searchManager.addQueryEntry(qEntry);
					}
				}

			}

			// sort the messages
			searchManager.addSortAttribute("EXETIMEST", false);

			sResult = searchManager.search();
			return sResult;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
					new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"TrexException: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} 
	}

	/**
	* Reads the valid mime types of the Trex server into the set of valid mime types.
	*
	* @exception TrexException
	*/
	private void setValidMimeTypes() throws TrexException {
		final String SIGNATURE = "TrexContext: setValidMimeTypes()";
		
		try {
			// create a admin manager if it is necessary
			if (!isAdminManager) {
				adminManager = TrexFactory.getAdminManager();		
				isAdminManager = true;
			}
			StringVec stringVec = adminManager.getValidMimeTypes();
			if (stringVec == null) {
				TRACE.debugT(SIGNATURE, "No valid mime types available!.");
				return;
			}
			if (stringVec.size() > 0) {
				for (int i=0; i<stringVec.size(); i++) {
					sValidMimeType.add((stringVec.get(i)).toLowerCase(Locale.ENGLISH));
				}				
				TRACE.debugT(SIGNATURE, "Valid mime types: {0}.", new Object[] { sValidMimeType });
			} else {
				TRACE.debugT(SIGNATURE, "Empty valid mime types available!.");
			}
		} catch (com.sapportals.trex.TrexException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, 
					"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
						new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
				final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
		} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, 
					"TrexException: Message: {0}; To-String: {1}.",
						new Object[] { e.getLocalizedMessage(), e.toString() });
				final TrexException ex = new TrexException(e.getLocalizedMessage(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;			
		}		
	}

	/**
	* Creates the index document of the message.
	*
	@param indexingObject object to indexing {@link IndexingObject}	
	@param msgMaxSize			the maximum payload size of one message in bytes
	@exception TrexException
	*/
	private IndexDocument setIndexDocument(IndexingObject indexingObject, int msgMaxSize) throws TrexException {
		final String SIGNATURE = "TrexContext: setIndexDocument( IndexingObject, int )";
		TRACE.debugT(SIGNATURE, "Entered with IndexingObject: {0}; message maximal size: {1}.", 
			new Object[] { indexingObject, Integer.toString(msgMaxSize) });
		
		if (indexingObject == null) {
			TRACE.debugT(SIGNATURE, "The IndexingObject is NULL.");
			return null;
		}			

		IndexDocument indexDocument = null;

		try {
			String key = setKey(indexingObject.getMessageID(), indexingObject.getDirection());
			if (key == null) {
				TRACE.debugT(SIGNATURE, "The DocumentKey is NULL.");
				return null;
			}			

			// set the document key and the mime type
			indexDocument = new IndexDocument();
			indexDocument.setDocumentKey(key);
			indexDocument.setMimeType("text/plain");
			// Action byte 73 is used for documents added by indexing. Deindexing uses 68 instead.
			indexDocument.setDocumentAction((byte) 73);

			// set the content of the document, that means the header and payload of the
			// XIMessage (XMBMessage)
			Attribute[] aAttribute = parseMessageContext(indexDocument, indexingObject, msgMaxSize);
			
			// set the base document attributes
			setDocumentAttribute(indexDocument, indexingObject, aAttribute);

			TRACE.debugT(SIGNATURE, "Set IndexDocument for DocumentKey: {0}.", new Object[] { key	});
			return indexDocument;
		} catch (com.sapportals.trex.TrexException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
			"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
				new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
			final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}

	/**
	* Parses the message and sets the payload as content of the index document.
	*
	@param indexDocument associated with the message {@link IndexDocument}
	@param indexingObject object to indexing {@link IndexingObject}
	@param msgMaxSize			the maximum payload size of one message in bytes
	@return							the dynamic configuration attributes belongs to the add document attributes {@link Attribute[]}
	@exception TrexException
	*/
	private Attribute[] parseMessageContext(IndexDocument indexDocument, IndexingObject indexingObject,int msgMaxSize)
																													throws com.sapportals.trex.TrexException, TrexException {
		final String SIGNATURE = "TrexContext: parseMessageContext( IndexDocument, IndexingObject )";

		TRACE.debugT(SIGNATURE, "Entered with IndexingObject: {0}; message maximal size: {1}.", 
										new Object[] { indexingObject, Integer.toString(msgMaxSize) });

		// Null is returned when there are no dynamic configuration attributes, and
		// setDocumentAttribute accepts null.
		Attribute[] aAttribute = null;
		if (indexDocument == null) {
			TRACE.debugT(SIGNATURE, "The IndexDocument is NULL. No Content set.");
			return aAttribute;
		}	
		if (indexingObject == null) {
			TRACE.debugT(SIGNATURE, "The IndexingObject is NULL. No Content set.");
			return aAttribute;
		}	
		
		String tHeader = indexingObject.getTransportHeader();
		int index = 0;
		int eqIndex = 0;
		String key = null;
		String row = null;
		String httpContentType = null;

		// get the http content type of the transport header, which should be parsed
		while( index != -1) {
			index = tHeader.indexOf(LF);
			if (index != -1) {
				row = tHeader.substring(0, index); // without new line
				tHeader = tHeader.substring(index+1); // +1 steps over the new line
				eqIndex = row.indexOf(EQ);
				// This relies on every header line containing '='. A line without one makes
				// substring throw, and that exception leaves this method uncaught.
				key = row.substring(0, eqIndex);
				if (key != null) { // should never become null
					key = key.trim();
					if ("CONTENT-TYPE".equals(key.toUpperCase(Locale.ENGLISH))) {
						httpContentType = row.substring(eqIndex+1); // step over the equal sign
						break;
					}
				}
			}
		}
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The key is forced to CONTENT-TYPE so the MIME parser always receives that key,
			// whichever header line was seen last. This dereferences key, so a header with no
			// lines would fail here.
			if (!"CONTENT-TYPE".equals(key.toUpperCase(Locale.ENGLISH))) key = "CONTENT-TYPE";
			if (httpContentType != null) map.put(key, httpContentType);
			// The call result is unused. The profile singleton is initialised before the MIME
			// parse.
			Profile.getInstance();

			MessageContext messageContext = null;
			if (indexingObject.getMsgByte() != null) {
				messageContext = new MIMEInputSource().parse(map, new ByteArrayInputStream(indexingObject.getMsgByte()));			
			}
			if (messageContext == null) {
				TRACE.debugT(SIGNATURE, "The MessageContext is NULL: {0}.", new Object[] { indexingObject });
				return aAttribute;
			}

			Message message = messageContext.getMessage();		
			if (message == null) {
				TRACE.debugT(SIGNATURE, "The Message is NULL: {0}.", new Object[] { indexingObject });
				return aAttribute;
			}
			
			//
			// Get dynamic configuration attributes
			//
			DynamicConfiguration dynamicConfiguration = XMBMessageOperator.getDynamicConfiguration(message);
      if (dynamicConfiguration != null) {
				Vector vAttribute = new Vector();
				Iterator iterator = dynamicConfiguration.getKeys();
        while (iterator.hasNext()) {
          DynamicConfiguration.Key dynamicConfigurationKey = (DynamicConfiguration.Key) iterator.next();
          String dcName =  dynamicConfigurationKey.getName();
          String dcNamespace =  dynamicConfigurationKey.getNamespace();
          String dcValue = dynamicConfiguration.get(dynamicConfigurationKey);
					// Dynamic configuration entries need a non-blank name and a non-null value.
					// The namespace may be null.
					if (dcName != null && dcName.trim().length() > 0 && dcValue != null) {
						vAttribute.add(new Attribute(dcName, dcNamespace, new Value(dcValue)));
					}
				}	
				if (!vAttribute.isEmpty()) {
					aAttribute = new Attribute[vAttribute.size()];
					System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size());
				}	
			}

      XMBPayload xMBPayload = XMBMessageOperator.getApplicationPayload(message);
			if (xMBPayload == null) {
				TRACE.debugT(SIGNATURE, "The XMBPayload is NULL: {0}.", new Object[] { indexingObject });
				return aAttribute;
			}
			
			Binary binary = (Binary) xMBPayload.getContent();
			if (binary == null) {
				TRACE.debugT(SIGNATURE, "The Binary is NULL: {0}.", new Object[] { indexingObject });
				return aAttribute;
			}
			
			byte[] content = binary.getBytes();
			if (content == null) {
				TRACE.debugT(SIGNATURE, "The XMBPayload for IndexingObject is NULL: {0}. Set only attributes.", new Object[] { indexingObject });
				return aAttribute;
			}
			int indexContentLen = content.length;
			
			// Truncation applies only when this is the first payload of the current package
			// (byteCounter is still 0) and the payload alone exceeds the limit. For example, with
			// msgMaxSize 500000, a 700000-byte payload is cut to its first 500000 bytes. A later
			// oversized payload is left whole, and the caller defers it to the next package
			// instead.
			if ((byteCounter + indexContentLen > msgMaxSize) &&
					(byteCounter == 0)) {
				indexContentLen = msgMaxSize;
				byte[] truncatedContent = new byte[indexContentLen];
				System.arraycopy(content, 0, truncatedContent, 0, indexContentLen);
				content = truncatedContent;
				TRACE.debugT(SIGNATURE, "XMBPayload size: {0} is greater than the maximum package size for indexing. The payload is cut to size: {1}",
					new Object[] { Integer.toString(content.length), Integer.toString(indexContentLen) });
			}

			ContentType cType = ContentType.getInstance();
			try {
				cType.parse(xMBPayload.getContentType(), true);
			} catch (ParseException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX,
					"ParseException: Message: {0}; To-String: {1}. Depending of the parse exception try to set mime type and charset otherwise set default values: text/plain.",
						new Object[] { e.getLocalizedMessage(), e.toString() });
			}
			
			// set the mime type
			String mimeType = cType.getMimeType();
			if (mimeType != null && !"".equals(mimeType)) {
				mimeType = mimeType.toLowerCase(Locale.ENGLISH);
				// Any mime type containing "xml" is indexed as plain text. For example,
				// application/xml becomes text/plain.
				if (mimeType.indexOf("xml") >= 0) { 	// all xml contents are treated in Trex as a text plain document.
					mimeType = "text/plain";					
					TRACE.debugT(SIGNATURE, "Set MimeType to text/plain.");
				}
				indexDocument.setMimeType(mimeType);
			}
		
			// set the document content	and content code page
			if (sValidMimeType.contains(mimeType)) {
				String aCharset[] = cType.getParameterValue("charset", false);
				if (aCharset != null ) {
					if (aCharset.length > 0) {
						indexDocument.setContentCodePage(aCharset[0]);
					}
				}
				// count the package size
				byteCounter += content.length;
				indexDocument.setContent(content);
			}
		} catch (IOException e) {
		  TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, 
				"IOException: This exception is thrown by a failed or interrupted I/O operation. Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
		}
		return aAttribute;
	}

	/**
	* Sets the attributes of the index document.
	*
	@param indexDocument 	associated with the message {@link IndexDocument}
	@param indexingObject object to indexing {@link IndexingObject}
	@param aAttribute 		the attribute array which belongs to the process
	@exception TrexException
	*/
	private void setDocumentAttribute(IndexDocument indexDocument, IndexingObject indexingObject, Attribute[] aAttribute) throws TrexException {
		final String SIGNATURE = "TrexContext: setDocumentAttribute( IndexDocument, IndexingObject, Attribute[] )";
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with IndexingObject: {0}; attribute array: {1}.", new Object[] { indexingObject, aAttribute });
		}

		if (indexDocument == null) {
			TRACE.debugT(SIGNATURE, "The IndexDocument is NULL. No attributes set.");
			return;
		}			
		
		if (indexingObject == null) {
			TRACE.debugT(SIGNATURE, "The IndexingObject is NULL. No attributes set.");
			return;
		}			

		try {
			// message attributes
			// MessageID -> technical key
			indexDocument.addDocumentAttribute("MSGGUID", convertMsgID(indexingObject.getMessageID(), true, false).toUpperCase(Locale.ENGLISH), "", "EQ", "STRING");
			// Direction -> technical key
			indexDocument.addDocumentAttribute("PID", indexingObject.getDirection(), "", "EQ", "STRING");
			// Quality of Service -> technical key
			indexDocument.addDocumentAttribute("QOSMODE", indexingObject.getDeliverySemantics(), "", "EQ", "STRING");
			// MessageState -> technical key
			indexDocument.addDocumentAttribute("MSGSTATE", indexingObject.getStatus(), "", "EQ", "STRING");
			// Creation Timestamp -> technical key
			String cTimestamp = " ";
			if (indexingObject.getSentRecvTime() != null) cTimestamp = convertTimestamp(indexingObject.getSentRecvTime());
			indexDocument.addDocumentAttribute("SENDTIMEST", cTimestamp, "", "EQ", "STRING");
			indexDocument.addDocumentAttribute("INITTIMEST", cTimestamp, "", "EQ", "STRING");
			// The same sent/receive time fills the send, initial and execution timestamps.
			// EXETIMEST is the attribute used for sorting and for the time range filters in
			// search.
			indexDocument.addDocumentAttribute("EXETIMEST", cTimestamp, "", "EQ", "STRING");
			cTimestamp = convertTimestamp(new Timestamp(System.currentTimeMillis()));
			indexDocument.addDocumentAttribute("INDEXTIMEST", cTimestamp, "", "EQ", "STRING");
			// Runtime specific attributes -> technical key
			indexDocument.addDocumentAttribute("OB_PARTY", indexingObject.getFromPartyName(), "", "EQ", "STRING");
			indexDocument.addDocumentAttribute("OB_SYSTEM", indexingObject.getFromServiceName(), "", "EQ", "STRING");
			indexDocument.addDocumentAttribute("IB_PARTY", indexingObject.getToPartyName(), "", "EQ", "STRING");
			indexDocument.addDocumentAttribute("IB_SYSTEM", indexingObject.getToServiceName(), "", "EQ", "STRING");
			// Interface specific attributes -> technical key
			if ("INBOUND".equals(indexingObject.getDirection().toUpperCase(Locale.ENGLISH))) {
				indexDocument.addDocumentAttribute("IB_NAME", indexingObject.getActionName(), "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("IB_NS", indexingObject.getActionType(), "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("OB_NAME", " ", "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("OB_NS", " ", "", "EQ", "STRING");
			} else {
				indexDocument.addDocumentAttribute("IB_NAME", " ", "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("IB_NS", " ", "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("OB_NAME", indexingObject.getActionName(), "", "EQ", "STRING");
				indexDocument.addDocumentAttribute("OB_NS", indexingObject.getActionType(), "", "EQ", "STRING");
			}
			// XI specific attributes -> technical key
			String errorCategory = " ";
			if (indexingObject.getErrorCategory() != null) errorCategory = indexingObject.getErrorCategory();
			indexDocument.addDocumentAttribute("ERRCAT", errorCategory, "", "EQ", "STRING");
			String errorCode = " ";
			if (indexingObject.getErrorCode() != null) errorCode = indexingObject.getErrorCode();
			indexDocument.addDocumentAttribute("ERRCODE", errorCode, "", "EQ", "STRING");
			String persist = " ";
			indexDocument.addDocumentAttribute("PERSIST", persist, "", "EQ", "STRING");

			// DynamicConfiguration attributes
			if (aAttribute != null) {
				for(int i=0; i<aAttribute.length; i++) {
					// concatenation of namespace and name
					String encodedKey = aAttribute[i].getEncodedKey();
					// One encoded key receives three values: the value, the plain key and, if
					// present, the namespace.
					indexDocument.addDocumentAttribute(encodedKey, ((aAttribute[i].getValues())[0]).getStringValue(), "", "EQ", "STRING");
					indexDocument.addDocumentAttribute(encodedKey, aAttribute[i].getKey(), "", "EQ", "STRING");
					if (aAttribute[i].getNamespace() != null) {
						indexDocument.addDocumentAttribute(encodedKey, aAttribute[i].getNamespace(), "", "EQ", "STRING");
					} else {
						TRACE.debugT(SIGNATURE, "The namespace for the attribute {0} is NULL: {0}. Set dynamic header attribute without namespace!", new Object[] { aAttribute[i] });
					}
				}
			}
		} catch (com.sapportals.trex.TrexException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, 
					"com.sapportals.trex.TrexException: This exception is thrown by failed search engine and text mining actions: Message: {0}; To-String: {1}; Trex-Msg: {3}; Trex-Code: {4}.",
						new Object[] { e.getLocalizedMessage(), e.toString(), e.getMsg(), Integer.toString(e.getCode()) });
				final TrexException ex = new TrexException(e.getMsg(), e.getCode(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
		}
	}
	
	/**
	 * Adds the query entries for the attributes to the search manager.
	 *
	 * @param searchManager 	for the Trex search
	 * @param aAttribute 			the attribute array
	 * @param beTimestampAware the search should be timestamp aware
	 * @exception com.sapportals.trex.TrexException
	 */
	private void addAttributeQuery(SearchManager searchManager, Attribute[] aAttribute, boolean beTimestampAware) throws com.sapportals.trex.TrexException {
		final String SIGNATURE = "TrexContext: addAttributeQuery( SearchManager, Attribute[], boolean )";

		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with attribute array: {0}; be timestamp aware: {1}.",
				new Object[] { aAttribute, new Boolean(beTimestampAware).toString() });
		}

		if (!(searchManager == null)) {
			// getStringAttributes drops attributes without values, so an attribute list made only
			// of empty attributes adds nothing.
			Attribute[] _aAttribute = getStringAttributes(aAttribute);
			if (_aAttribute != null && _aAttribute.length > 0) {
				QueryEntry qEntry = null;
				Vector vAttribute = new Vector();
				String fTimestamp = null;
				String tTimestamp = null;
                //Timestamp? Then an automatic BETWEEN is set!
                //
                // if timestampkeys exist, remove
                for (int i = 0; i < _aAttribute.length; i++) {
                    if ("EXETIMEST_FROM".equals(_aAttribute[i].getKey())) {
                        fTimestamp = (_aAttribute[i].getValues())[0].getStringValue();
                    } else if ("EXETIMEST_UNTIL".equals(_aAttribute[i].getKey())) {
                        tTimestamp = (_aAttribute[i].getValues())[0].getStringValue();
                    } else {
                        vAttribute.add(_aAttribute[i]);
                    }
                }
                Attribute[] _tAttribute = new Attribute[vAttribute.size()];
                System.arraycopy(vAttribute.toArray(), 0, _tAttribute, 0, vAttribute.size());
                _aAttribute = _tAttribute;
				for (int i=0; i<_aAttribute.length; i++) {
					if (_aAttribute[i].getValueSize() > 1) {
						qEntry = new QueryEntry();
						qEntry.setRowType("(");
						searchManager.addQueryEntry(qEntry);
						Value[] aValue = _aAttribute[i].getValues();
						for (int c=0; c<aValue.length; c++) {
							qEntry = new QueryEntry();
							qEntry.setValue((_aAttribute[i].getValues())[c].getStringValue(),"", "EQ");
							qEntry.setLocation(_aAttribute[i].getKey());
							qEntry.setRowType("ATTRIBUTE");
							qEntry.setTermAction((byte) 69);
							searchManager.addQueryEntry(qEntry);
							if (c != aValue.length-1) {
								qEntry = new QueryEntry();
								qEntry.setValue("OR", "", "EQ");
								qEntry.setRowType("OPERATOR");
								searchManager.addQueryEntry(qEntry);
							}
						}
						qEntry = new QueryEntry();
						qEntry.setRowType(")");
						searchManager.addQueryEntry(qEntry);
					} else {
						qEntry = new QueryEntry();
						qEntry.setValue((_aAttribute[i].getValues())[0].getStringValue(),"","EQ");
						qEntry.setLocation(_aAttribute[i].getKey());
						qEntry.setRowType("ATTRIBUTE");
						qEntry.setTermAction((byte) 69);
						searchManager.addQueryEntry(qEntry);			
					}
					if (i != _aAttribute.length-1) {
						qEntry = new QueryEntry();
						qEntry.setValue("AND", "", "EQ");
						qEntry.setRowType("OPERATOR");
						searchManager.addQueryEntry(qEntry);
					} else if (beTimestampAware){
						qEntry = new QueryEntry();
						qEntry.setValue("AND", "", "EQ");
						qEntry.setRowType("OPERATOR");
						searchManager.addQueryEntry(qEntry);
							qEntry = new QueryEntry();
                            if ((fTimestamp == null) && (tTimestamp == null)) {
                                qEntry.setValue("*", "", "EQ");
                            }else {
                                if ((fTimestamp == null) && (tTimestamp != null)) {
                                    qEntry.setValue(tTimestamp, "", "LT");
                                } else {
                                    if ((fTimestamp != null) && (tTimestamp == null)) {
                                        qEntry.setValue(fTimestamp, "", "GT");
                                    } else {
                                        qEntry.setValue(fTimestamp, tTimestamp, "BT");
                                    }
                                }
                            }
						qEntry.setLocation("EXETIMEST");
						qEntry.setRowType("ATTRIBUTE");
						qEntry.setTermAction((byte) 69);
						searchManager.addQueryEntry(qEntry);			
					}
				}

				// if the user-defined attribute List is EMPTY
				if (beTimestampAware && (_aAttribute.length == 0 )) {
					qEntry= new QueryEntry();
                    if ((fTimestamp == null) && (tTimestamp == null)) {
                        qEntry.setValue("*", "", "EQ");
                    }else {
                        if ((fTimestamp == null) && (tTimestamp != null)) {
                            qEntry.setValue(tTimestamp, "", "LT");
                        } else {
                            if ((fTimestamp != null) && (tTimestamp == null)) {
                                qEntry.setValue(fTimestamp, "", "GT");
                            } else {
                                qEntry.setValue(fTimestamp, tTimestamp, "BT");
                            }
                        }
                    }
					qEntry.setLocation("EXETIMEST");
					qEntry.setRowType("ATTRIBUTE");
					qEntry.setTermAction((byte) 69);
					searchManager.addQueryEntry(qEntry);
				}
			} else {
				TRACE.debugT(SIGNATURE, "The attribute array is NULL or EMPTY. Nothing to do.");
			}				
	    
		} else {
			TRACE.debugT(SIGNATURE, "The SearchManager is NULL. Nothing to do.");
		}	
	}

	/**
	 * Creates the Trex document key of the message.
	 *
	 * @param  msgID 			message id to create the Trex document key {@link String}
	 * @param  direction 	message direction to create the Trex document key {@link String}
	 * @return						the document key {@link String}
	 */
	protected static synchronized String setKey(String msgID, String direction) {
		final String SIGNATURE = "TrexContext: setKey( String, String )";
		TRACE.debugT(SIGNATURE, "Entered with message-id: {0}; direction: {1}.", new Object[] { msgID, direction });

		// A null id or direction gives a null key, and the callers skip such messages.
		if (msgID == null) {
			TRACE.debugT(SIGNATURE, "The message-id is NULL.");
			return null;
		}			
		if (direction == null) {
			TRACE.debugT(SIGNATURE, "The direction is NULL.");
			return null;
		}			

		// The document key keeps the '-' signs and is padded with blanks, or cut, to exactly 119
		// characters before the direction is appended. For example, a 36-character id gets 83
		// blanks and then the direction.
		msgID = convertMsgID(msgID, false, true);
		if (msgID == null) return null;

		return msgID.concat(direction);
	}

	/**
	 * Converts the message ID.
	 *
	 * @param  msgID 				message ID to create the Trex document key and attribute {@link String}	
	 * @param  deleteLT 		only for use in the document key an attribute
	 *												within the search condition, there can not use signs of the LT
	 *												so you must delete the '-' sign
	 * @param  append 			if the message ID should be padded or cut to 119 characters {@link boolean}	
	 * @return							The converted message ID {@link String}
	 */
	protected static synchronized String convertMsgID(String msgID, boolean deleteLT, boolean append) {
		final String SIGNATURE = "TrexContext: convertMsgID( String, boolean )";
		TRACE.debugT(SIGNATURE, "Entered with message-id: {0}; append: {1}.", new Object[] { msgID, new Boolean(append).toString() });

		if (msgID == null) {
			TRACE.debugT(SIGNATURE, "The message-id is NULL.");
			return null;
		}			

		StringBuffer stringBuffer = null;
		if (deleteLT) {
			// Every '-' is removed one at a time. When deleteLT is false the buffer keeps the id
			// unchanged.
			while(msgID.indexOf('-') != -1) {
				stringBuffer = new StringBuffer(msgID);
				stringBuffer.deleteCharAt(msgID.indexOf('-'));
				msgID = stringBuffer.toString();
			}
		} else {
			stringBuffer = new StringBuffer(msgID);
		}
		// append pads with blanks or cuts to 119 characters, so keys of the same direction have a
		// fixed length.
		if (append) {
			if (stringBuffer.length() > 119) {
				msgID = stringBuffer.toString();			
				msgID = msgID.substring(0, 119);
			} else {
				while (stringBuffer.length() < 119) {
					stringBuffer = stringBuffer.append(' ');	
				}		
				msgID = stringBuffer.toString();				
			}
		}
		return msgID;
	}

	/**
	 * Converts the timestamp into the UTC format yyyyMMddHHmmss.
	 *
	 * @param  timestamp 			the timestamp {@link Timestamp}	
	 * @return 								the converted timestamp {@link String}
	 */
	private String convertTimestamp(Timestamp timestamp) {
		final String SIGNATURE = "TrexContext: convertTimestamp( Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with Timestamp: {0}.", new Object[] { timestamp });
		// A null timestamp gives null, which the callers here never pass.
		if (timestamp == null)
			return null;
		// Timestamps are written in UTC as yyyyMMddHHmmss, so string order matches time order for
		// the LT, GT and BT conditions. For example, 2:05:09 PM UTC on day 7 of month 3 gives a
		// string ending in 0307140509.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(new Date(timestamp.getTime()));
	}

	/**
	 * Returns the attributes which have values, after their object values were cleared.
	 *
	 * @param  	aAttribute 	the Attribute[] array
	 * @return							the attributes with values {@link Attribute[]}
	 */
	private Attribute[] getStringAttributes(Attribute[] aAttribute) {
		if (aAttribute == null) return null;
		// Null comes back for a null or empty input, but an empty array comes back when every
		// attribute is empty. Callers check for both.
		if (aAttribute.length == 0) return null;	
		
		Vector vAttribute = new Vector();
		for(int i=0; i<aAttribute.length; i++) {
			// This clears object values on the caller's attributes in place. Only attributes that
			// still hold values afterwards are returned.
			aAttribute[i].clearObjectValues();
			if (aAttribute[i].getValueSize() > 0) {
				vAttribute.add(aAttribute[i]);
			}
		}		
		Attribute[] _aAttribute = new Attribute[vAttribute.size()];
		System.arraycopy(vAttribute.toArray(), 0, _aAttribute, 0, vAttribute.size());

		return _aAttribute;
	}
}
