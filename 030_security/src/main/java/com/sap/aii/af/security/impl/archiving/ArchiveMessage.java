/*
 * Static methods that each run archive-connector commands on a session the caller already holds.
 * Most of them check their arguments, build a named command, add parameters, execute it and accept
 * only the expected status codes. When an ArchConnException, IOException or another listed failure
 * occurs, they call cancel() on the session and then throw an ArchivingException.
 * getArchivedMessage combines selectResource with one getBINStream per hit and reads a
 * length-prefixed XML header from each stored stream. deleteArchivedMessage repeats PICK, passing
 * back each returned resource key, and deletes the matching log entries. The only state shared
 * between calls is the millisecond counter that names stored BIN resources.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.IndexPropDescription;
import com.sap.archtech.archconn.values.IndexPropValues;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.archtech.archconn.values.SelectClause;
import com.sap.archtech.archconn.values.SessionInfo;
import com.sap.archtech.archconn.values.TechResKey;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class provides some static methods for the access to the SAP XARCHIVE. <br>
 * It's not necessary to create instances, but none abstract objects are generated.
 * 
 */
public class ArchiveMessage implements ArchiveConstants {

	/**
	 * Trace location for entering/exiting and debug output. Each public method calls entering()
	 * once at its start and must balance it with exiting() on every path, including the argument
	 * checks that throw before any try block.
	 */
	static final Location LOCATION = Location.getLocation(ArchiveMessage.class);
	/**
	 * Log category used for severity-500 error records and for the info record of each rebuilt
	 * Message-Key. Caught throwables are logged here with their stack before being replaced by an
	 * ArchivingException that carries only a message.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	/**
	 * HTTP 409 Conflict. makeCollection accepts it as a second success code besides 200, so an
	 * MKCOL answered with 409 returns normally instead of throwing.
	 */
	static final int SC_CONFLICT = 409;

	/**
	 * Last value handed out by nextTimeMillis. It is read and written only inside that static
	 * synchronized method, so it never decreases, and every thread using this class in the same
	 * class loader shares it.
	 */
	private static long lastTimeMillis = 0;

	/**
	 * Returns the wall-clock time in milliseconds, but never a value at or below the previous
	 * result. If the last value was 1000 and the clock now reads 1000, or 998 after a clock step
	 * back, the result is 1001. Being static synchronized, it locks ArchiveMessage.class, so
	 * concurrent PUTs still get distinct values.
	 */
	private static synchronized long nextTimeMillis() {
		long now = System.currentTimeMillis();
		if ( now <= lastTimeMillis ) {
			now = lastTimeMillis + 1;
		}
		lastTimeMillis = now;
		return now;
	}

	/**
	 * Gets information about the storage system of a session. <br>
	 * This method executes the command SESSIONINFO.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @return SessionInfo The session information of the response. 
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static SessionInfo getSessionInfo ( ArchSession archSession, URI uri ) throws ArchivingException {
		// Method name that is repeated in every trace, log and exception text of this method, so
		// failures can be told apart in the logs.
		final String METHOD = "getSessionInfo()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		// The null checks run before the try, whose finally would otherwise balance entering().
		// Each check therefore calls exiting() itself before throwing.
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getSessionInfo(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getSessionInfo(). The URI == NULL.");
		}
		ArchResponse resp = null;
		SessionInfo sessionInfo = null;
		int statusCode = 0;
		try {
			// SESSIONINFO carries the URI as its only parameter. The SessionInfo is read from the
			// response only after a 200 status, so a failed call never yields a partial value.
			final ArchCommand acomSESSIONINFO = archSession.createCommand( "SESSIONINFO" );
			acomSESSIONINFO.addParam( uri );			
			acomSESSIONINFO.execute();
			resp = acomSESSIONINFO.getResponse();
			statusCode = resp.getStatusCode();
			// Guarded by beDebug() so the Object[] and the boxed Integer are built only when debug
			// tracing is enabled for this location.
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// Any status other than 200 becomes an ArchivingException whose text holds both the
			// numeric code and the protocol message of the response.
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: getSessionInfo(). Get session info: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
			sessionInfo = resp.getSessionInfo();
		} catch ( ArchConnException e ) {
           // On a connector failure the session is cancelled before the failure is reported.
           // archSession was already checked for null above, so this test always passes.
           if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    // If cancel() itself fails, the original ArchConnException e (not ex) is
     			    // logged, and a different ArchivingException is thrown at once, so the
     			    // log-and-throw lines below are skipped.
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getSessionInfo().");
     			}
           }   
           // The log record keeps the original throwable with its stack. The ArchivingException
           // thrown next carries only a text naming the exception type and the method.
           CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
           throw new ArchivingException("ArchConnException in Method: getSessionInfo().");
		} catch ( IOException e ) {
            // Same cancel-then-report sequence as for ArchConnException, applied to I/O failures
            // while sending the command or reading its response.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getSessionInfo().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: getSessionInfo().");
		} finally {
			// Runs on every path through the try, including the throws from the handlers above, so
			// entering() and exiting() stay balanced once the argument checks have passed.
			LOCATION.exiting();
		}
		// Reached only after a 200 response. The value is whatever getSessionInfo() on that
		// response returned.
		return sessionInfo;
	}

	/**
	 * Returns all available information of a response. <br>
	 * This method executes the command INFO.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @return ArchResponse The response of the INFO command. 
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static ArchResponse getArchResponse ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "getArchResponse()";
		// The URI is passed as a trace argument, so the entry record shows which storage location
		// was queried.
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchResponse(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchResponse(). The URI == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		try {
			// INFO is sent with the URI as its only parameter. Unlike getSessionInfo, the whole
			// response object is returned, and callers read status, protocol message or other
			// parts from it themselves.
			final ArchCommand acomSESSIONINFO = archSession.createCommand( "INFO" );
			acomSESSIONINFO.addParam( uri );			
			acomSESSIONINFO.execute();
			resp = acomSESSIONINFO.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// A returned response therefore always has status 200. Any other code throws before
			// resp can reach the caller.
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: getArchResponse(). Get response: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchResponse().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: getArchResponse().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchResponse().");
     			}
            }   
            // I/O failures are logged and reported separately from connector failures, but both
            // cancel the session first.
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: getArchResponse().");
		} finally {
			LOCATION.exiting();
		}
		return resp;
	}

	/**
	 * Returns all available information of a response. <br>
	 * This method executes the command HEAD.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @return ResourceData[] The resource data of the response, or NULL if the response has none. 
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException, ClassCastException or IOException occurs. <br>
	 */
	public static ResourceData[] getResourceData ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "getResourceData()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getResourceData(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getResourceData(). The URI == NULL.");
		}
		ArchResponse resp = null;
		ResourceData[] aResourceData = null;
		int statusCode = 0;
		try {
			// HEAD is sent with only the URI. The result comes from the resource data list of the
			// response, not from its body.
			final ArchCommand acomSESSIONINFO = archSession.createCommand( "HEAD" );
			acomSESSIONINFO.addParam( uri );			
			acomSESSIONINFO.execute();
			resp = acomSESSIONINFO.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// Checked before the list is read, so a non-200 response never produces a partial
			// array.
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: getResourceData(). Get response: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
    		// getResourceData() returns a raw ArrayList. Each element is cast to ResourceData and
    		// copied in order into a new array of the same size, so a list of 3 entries gives an
    		// array of length 3.
    		ArrayList arrayList = resp.getResourceData();
    		if ( arrayList != null ) {
    			aResourceData = new ResourceData[arrayList.size()];
    			for ( int i=0; i<arrayList.size(); i++ ) {
    				// An element that is not a ResourceData raises ClassCastException. The handler
    				// below cancels the session and turns it into an ArchivingException, and the
    				// partly filled array is dropped.
    				aResourceData[i] = (ResourceData)arrayList.get(i);
    			}
    			// Returning from inside the try still runs the finally, so exiting() is called on
    			// this path as well.
    			return aResourceData;
    		}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getResourceData().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: getResourceData().");
		} catch ( ClassCastException e ) {
            // ClassCastException gets its own handler because it is unchecked. Without it, a bad
            // list element would leave the session running and escape unwrapped.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getResourceData().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ClassCastException. (ResourceData)arrayList.get(i).", new Object[]{}, e);
            throw new ArchivingException("ClassCastException in Method: getResourceData(). (ResourceData)arrayList.get(i).");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getResourceData().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: getResourceData().");
		} finally {
			LOCATION.exiting();
		}
		// Reached only when the 200 response had no resource data list, so the value returned is
		// the initial null.
		return aResourceData;//is null
	}

	/**
	 * Creates a HTTP-WebDAV collection. <br>
	 * This method executes the command MKCOL.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is neither 200 OK nor 409 Conflict <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static void makeCollection ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "makeCollection()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: makeCollection(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: makeCollection(). The URI == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		try {
			final int int_USER = 2;//runtime property index of the current user
			// The user is looked up fresh on each call through the fixed runtime property index
			// above, and no value is kept between calls.
			String user = RuntimeProperties.get(int_USER);
			// A missing or empty user is replaced by the four-letter text "null", so the user
			// parameter sent with MKCOL is never empty.
			if ( user == null || "".equals(user) ) {
				user = "null";
			}
			final ArchCommand acomMKCOL = archSession.createCommand( "MKCOL" );
			acomMKCOL.addParam( uri );
			// The named user parameter follows the URI. modifyPath builds its command in the same
			// sequence.
			acomMKCOL.addParam("user", user);
			acomMKCOL.execute();
			resp = acomMKCOL.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// Both 200 and SC_CONFLICT count as success. A 409 response falls through to the
			// finally and the method returns normally, while a 404 throws.
			if ( statusCode != 200 && statusCode != SC_CONFLICT ) {
				throw new ArchivingException("Method: makeCollection(). Make collection: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: makeCollection().");
     			}
            }   
            // Connector failures are logged with the original exception; the caller only sees the
            // ArchivingException text.
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: makeCollection().");
 		}  catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: makeCollection().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: makeCollection().");
		} finally {
			LOCATION.exiting();
		}
	}

	/**
	 * Executes the command MODIFYPATH for a collection.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static void modifyPath ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "modifyPath()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: modifyPath(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: modifyPath(). The URI == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		try {
			final int int_USER = 2;//runtime property index of the current user
			// Same user lookup and "null" substitution as makeCollection; only the command name
			// and the accepted status codes differ.
			String user = RuntimeProperties.get(int_USER);
			if ( user == null || "".equals(user) ) {
				user = "null";
			}
			// The command sent is MODIFYPATH with the URI and the user. The variable name only
			// mirrors makeCollection.
			final ArchCommand acomMKCOL = archSession.createCommand( "MODIFYPATH" );
			acomMKCOL.addParam( uri );
			acomMKCOL.addParam("user", user);
			acomMKCOL.execute();
			resp = acomMKCOL.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// Unlike makeCollection, only 200 passes here, so a 409 from MODIFYPATH throws an
			// ArchivingException.
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: modifyPath(). Make collection: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: modifyPath().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: modifyPath().");
 		}  catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: modifyPath().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: modifyPath().");
		} finally {
			LOCATION.exiting();
		}
	}

	/**
	 * Drops an index/a profile. <br>
	 * This method executes the command INDEXDROP.
	 * @param archSession A reference to the ArchSession object.
	 * @param index The type of the Object is Index.
	 * @throws ArchivingException If an argument or the index name is NULL or empty, the HTTP status code is <br>
	 * neither 200 OK nor 488, or an ArchConnException or IOException occurs. <br>
	 */
	public static void indexDrop ( ArchSession archSession, Index index ) throws ArchivingException {
		final String METHOD = "indexDrop()";
		// Only the method name is traced at entry. The index object itself is not part of the
		// entry record.
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0}.", new Object[]{METHOD});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: indexDrop(). The ArchSession == NULL.");
		}
		if ( index == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: indexDrop(). The Index == NULL.");
		}
		ArchResponse resp = null;
		String indexName = null;
		int statusCode = 0;
		try {
			// The index name is checked inside the try, so these ArchivingExceptions are thrown
			// after entering() and still pass through the finally that calls exiting().
			indexName = index.getIndexName();
			if ( indexName == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: indexDrop(). The Index-Name == NULL.");
			}
			if ( "".equals(indexName) ) {
				throw new ArchivingException("IllegalArgumentException in Method: indexDrop(). The Index-Name == \"\".");
			}
			final ArchCommand acomIndexDrop = archSession.createCommand( "INDEXDROP" );
			// INDEXDROP takes the index name as its only parameter; the column list of the Index
			// is not read.
			acomIndexDrop.addParam( "index_name", indexName );
			acomIndexDrop.execute();
			resp = acomIndexDrop.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "INDEX_MSG_ID: {0}, Status-Code: {1}.", new Object[]{indexName, new Integer(statusCode)});
			}
			// 488 is accepted like 200, so an INDEXDROP answered with 488 returns normally. Every
			// other code throws, although the exception text names INDEX DESCRIBE.
			if ( statusCode != 200 && statusCode != 488 ) {
				throw new ArchivingException("Method: indexDrop(). INDEX DESCRIBE returned: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: indexDrop().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: indexDrop().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: indexDrop().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: indexDrop().");
		} finally {
			// Balances the entering() call for every outcome after the argument checks, including
			// the name checks inside the try.
			LOCATION.exiting();
		}
	}

	/**
	 * Creates an index/a profile. <br>
	 * This method executes the commands INDEXDESCRIBE and INDEXCREATE.
	 * @param archSession A reference to the ArchSession object.
	 * @param index The type of the Object is Index.
	 * @throws ArchivingException If an argument, the index name or a column is NULL or empty, an HTTP status code <br>
	 * is not accepted, or an ArchConnException, IOException or IllegalArgumentException occurs. <br>
	 */
	public static void setIndex ( ArchSession archSession, Index index ) throws ArchivingException {
		final String METHOD = "setIndex()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0}.", new Object[]{METHOD});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The ArchSession == NULL.");
		}
		if ( index == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Index == NULL.");
		}
		ArchResponse resp = null;
		String indexName = null;
		String dbColumnName = null;
		String dbColumnType = null;
		int statusCode = 0;
		try {
			indexName = index.getIndexName();
			if ( indexName == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Index-Name == NULL.");
			}
			if ( "".equals(indexName) ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Index-Name == \"\".");
			}
			// INDEXDESCRIBE is always sent first. INDEXCREATE is built and sent only when that
			// call answers 488, so for an index that already exists (200) nothing more is sent and
			// the existing definition is left unchanged.
			final ArchCommand acomIndexDescribe = archSession.createCommand( "INDEXDESCRIBE" );
			acomIndexDescribe.addParam( "index_name", indexName );
			acomIndexDescribe.execute();
			resp = acomIndexDescribe.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "INDEX_MSG_ID: {0}, Status-Code: {1}.", new Object[]{indexName, new Integer(statusCode)});
			}
			// Only 200 and 488 pass this check. A 200 ends the method without any further command.
			if ( statusCode != 200 && statusCode != 488 ) {
				throw new ArchivingException("Method: setIndex(). INDEX DESCRIBE returned: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
			// 488: the index does not exist yet and is created
			if ( statusCode == 488 ) {
				// The column array is read only on the create path, so an Index with no columns is
				// still accepted when INDEXDESCRIBE reports 200.
				final DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();
				if ( aDbColumnNameTypeValue == null ) {
					throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Name-Type-Value[] == NULL.");
				}
				if ( aDbColumnNameTypeValue.length < 1 ) {
					throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Name-Type-Value[] == empty.");
				}
				// The INDEXCREATE command is created before the columns are validated. If a check
				// fails, the command is never executed.
				final ArchCommand acomIndexCreate = archSession.createCommand( "INDEXCREATE" );
				// The description is keyed by the index name and receives one column-name/type
				// pair per array entry, in array order; two entries add two descriptions.
				final IndexPropDescription ipd = new IndexPropDescription( indexName );
   	            for ( int i = 0; i < aDbColumnNameTypeValue.length; i++ ) {
                	dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();
                	dbColumnType = aDbColumnNameTypeValue[i].getDbColumnType();
   	                // Each column needs a non-null, non-empty name and type. The first bad entry
   	                // throws, and the remaining entries are not checked.
   	                if ( dbColumnName == null ) {
       					throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Name == NULL.");
   	                }
   	                if ( dbColumnType == null ) {
       					throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Type == NULL.");
   	                }
					if ( "".equals(dbColumnName) ) {
						throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Name == \"\".");
					}
					if ( "".equals(dbColumnType) ) {
						throw new ArchivingException("IllegalArgumentException in Method: setIndex(). The Db-Column-Type == \"\".");
					}
               		ipd.putDesc( dbColumnName, dbColumnType );
					if ( LOCATION.beDebug() ) {
						LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Column-Name: {0}, Column-Type: {1}.", new Object[]{dbColumnName, dbColumnType});
					}
				}
				// The whole description is attached as one parameter after the loop, so
				// INDEXCREATE goes out only when every column passed its checks.
				acomIndexCreate.addParam( ipd );
				acomIndexCreate.execute();
				resp = acomIndexCreate.getResponse();
				statusCode = resp.getStatusCode();
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
				}
				// Only 200 counts as a created index. Any other code from INDEXCREATE throws, even
				// though INDEXDESCRIBE had already answered 488.
				if ( statusCode != 200 ) {
					throw new ArchivingException("Method: setIndex(). Create index: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
				}
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndex().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: setIndex().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndex().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: setIndex().");
		} catch ( IllegalArgumentException e ) {
            // This IllegalArgumentException is the imported com.sap.aii.af.security.impl.exception
            // type, not java.lang.IllegalArgumentException. Only that type is caught, cancelled on
            // and wrapped here.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndex().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException.", new Object[]{}, e);
            throw new ArchivingException("IllegalArgumentException in Method: setIndex().");
		} finally {
			LOCATION.exiting();
		}
	}
	
	/**
	 * Inserts the index/profile record. <br>
	 * This method executes the command INDEXINSERT.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @param resourceName The name of the resource.
	 * @param index The type of the Object is Index.
	 * @throws ArchivingException If an argument, the index name or a column is NULL or empty, the HTTP status code <br>
	 * is not 200 OK, or an ArchConnException, IOException or IllegalArgumentException occurs. <br>
	 */
	public static void setIndexInsert ( ArchSession archSession, URI uri, String resourceName, Index index ) throws ArchivingException {
		final String METHOD = "setIndexInsert()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0}.", new Object[]{METHOD});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The ArchSession == NULL.");
		}
		// resourceName has no check of its own and is passed to the command exactly as given,
		// including null or empty.
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The URI == NULL.");
		}
		if ( index == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Index == NULL.");
		}
		ArchResponse resp = null;
		String indexName = null;
		String dbColumnName = null;
		String value = null;
		int statusCode = 0;
		try {
			indexName = index.getIndexName();
			if ( indexName == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Index-Name == NULL.");
			}
			if ( "".equals(indexName) ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Index-Name == \"\".");
			}
			// Unlike setIndex, the column array is required on every call, because each entry
			// supplies one value to insert.
			final DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();
			if ( aDbColumnNameTypeValue == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Db-Column-Name-Type-Value[] == NULL.");
			}
			if ( aDbColumnNameTypeValue.length < 1 ) {
				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Db-Column-Name-Type-Value[] == empty.");
			}
			// Parameters are added in the order index name, URI and resource name, with the value
			// set last after the loop.
			final ArchCommand acomIndexInsert = archSession.createCommand( "INDEXINSERT" );
			acomIndexInsert.addParam( "index_name", indexName );
			acomIndexInsert.addParam( uri );
			acomIndexInsert.addParam( "resource_name", resourceName );
			// The values are keyed by the index name and filled with one column-name/value pair
			// per entry. The column type is not read for an insert.
			final IndexPropValues ipv = new IndexPropValues( indexName );
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Index-Name: {0}.", new Object[]{indexName});
			}
   	        for ( int i = 0; i < aDbColumnNameTypeValue.length; i++ ) {
                dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();
                value = aDbColumnNameTypeValue[i].getValue();
                if ( dbColumnName == null ) {
       				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Db-Column-Name == NULL.");
   	            }
   	            // Values as well as names must be non-null and non-empty. An entry with an empty
   	            // value stops the insert before any command is executed.
   	            if ( value == null ) {
       				throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Value == NULL.");
   	            }
				if ( "".equals(dbColumnName) ) {
					throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Db-Column-Name == \"\".");
				}
				if ( "".equals(value) ) {
					throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert(). The Value == \"\".");
				}
    			ipv.putProp( dbColumnName, value );
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Column-Name: {0}, Value: {1}.", new Object[]{dbColumnName, value});
				}
			}
			// execute() runs only after every column passed, so a failing entry never sends a
			// partial set of values.
			acomIndexInsert.addParam( ipv );
			acomIndexInsert.execute();
			resp = acomIndexInsert.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			// Only 200 counts as an inserted record; any other status throws with the code and
			// protocol message.
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: setIndexInsert(). Insert index: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndexInsert().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: setIndexInsert().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndexInsert().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: setIndexInsert().");
		} catch ( IllegalArgumentException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: setIndexInsert().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException.", new Object[]{}, e);
            throw new ArchivingException("IllegalArgumentException in Method: setIndexInsert().");
		} finally {
			LOCATION.exiting();
		}
	}
	
	/**
	 * Puts an index/profile record together with an inputstream object into the storage system. <br>
	 * This method executes the command PUT with the type BIN.
	 * @param archSession A reference to the ArchSession object.
	 * @param index The type of the Object is Index.
	 * @param inputStream An inputstream object of the type InputStream.
	 * @param jmsMessageProperties The type of the Object is JMSMessageProperties for log processing.
	 * @return JMSMessageProperties A reference to a JMSMessageProperties object with error handling information.
	 * @throws ArchivingException If an argument, the index name or a column is NULL or empty, the HTTP status code <br>
	 * is not 200 OK, or an ArchConnException, IOException or IllegalArgumentException occurs. <br>
	 */
	public static JMSMessageProperties putBINStream ( ArchSession archSession, Index index, InputStream inputStream, JMSMessageProperties jmsMessageProperties ) throws ArchivingException {
		final String METHOD = "putBINStream()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0}.", new Object[]{METHOD});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The ArchSession == NULL.");
		}
		if ( index == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Index == NULL.");
		}
		// The stream is required up front because it becomes the content of the PUT. A null stream
		// throws before anything is sent.
		if ( inputStream == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Input-Stream == NULL.");
		}
		if ( jmsMessageProperties == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The JMS-Message-Properties == NULL.");
		}
		// The debug record logs the toString() values of the properties object and the stream, so
		// nothing is read from the stream here.
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "JMS-Message-Properties: {0}, Input-Stream: {1}.", new Object[]{jmsMessageProperties, inputStream});
		}
		ArchResponse resp = null;
		String indexName = null;
		String dbColumnName = null;
		String value = null;
		int statusCode = 0;
		try {
			indexName = index.getIndexName();
			if ( indexName == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Index-Name == NULL.");
			}
			if ( "".equals(indexName) ) {
				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Index-Name == \"\".");
			}
			// The column rules match setIndexInsert: a non-empty array whose entries all have
			// non-empty names and values, checked before the PUT command exists.
			final DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();
			if ( aDbColumnNameTypeValue == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Db-Column-Name-Type-Value[] == NULL.");
			}
			if ( aDbColumnNameTypeValue.length < 1 ) {
				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Db-Column-Name-Type-Value[] == empty.");
			}
			// These index values are sent together with the content in the same PUT, so the record
			// and the stored resource are submitted as one command.
			final IndexPropValues ipv = new IndexPropValues( indexName );
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Index-Name: {0}.", new Object[]{indexName});
			}
       	    for ( int i = 0; i < aDbColumnNameTypeValue.length; i++ ) {
                dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();
                value = aDbColumnNameTypeValue[i].getValue();
                if ( dbColumnName == null ) {
       				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Db-Column-Name == NULL.");
   	            }
   	            if ( value == null ) {
       				throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Value == NULL.");
   	            }
				if ( "".equals(dbColumnName) ) {
					throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Db-Column-Name == \"\".");
				}
				if ( "".equals(value) ) {
					throw new ArchivingException("IllegalArgumentException in Method: putBINStream(). The Value == \"\".");
				}
    			ipv.putProp( dbColumnName, value );
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Column-Name: {0}, Value: {1}.", new Object[]{dbColumnName, value});
				}
			}
			// Here the user comes from the caller's jmsMessageProperties instead of
			// RuntimeProperties, and a missing or empty user again becomes the text "null".
			String user = jmsMessageProperties.getUser();
			if ( user == null || "".equals(user) ) {
				user = "null";
			}
			final ArchCommand acomPutBin = archSession.createCommand( "PUT" );
			// The resource name is derived from the current time in milliseconds. For example,
			// 1700000000000 gives "BIN_1700000000000". The value is kept strictly increasing, so
			// two calls in the same millisecond get different names.
			final String timeString = Long.toString(nextTimeMillis());
			// The same timeString is used for the parameter and the debug record, so both show the
			// identical resource name.
			acomPutBin.addParam( "resource_name", "BIN_" + timeString );
			// The resource is stored with mode STORE, type BIN and check_level NO.
			// listResourcesInCollection later filters on the same type BIN.
			acomPutBin.addParam( "mode", "STORE" );
			acomPutBin.addParam( "type", "BIN" );
			acomPutBin.addParam( "check_level", "NO" );
			acomPutBin.addParam( "user", user );
			// The index values and the stream are the last two parameters. The stream is consumed
			// during execute(), and this method never calls close() on it, so closing it is left
			// to the caller.
			acomPutBin.addParam( ipv );
			acomPutBin.addParam( inputStream );
			acomPutBin.execute();
			resp = acomPutBin.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "resource_name: {0}, mode: {1}, type: {2}, check_level {3}, user: {4}, Status-Code: {5}.", 
								new Object[]{"BIN_" + timeString, "STORE", "BIN", "NO", "xyz", Integer.toString(statusCode)});
			}
			// Status and protocol message are written to the caller's object before the 200 check,
			// so that object holds them even when the method then throws.
			jmsMessageProperties.setStatus( statusCode );
			jmsMessageProperties.setReturnMessage( resp.getProtMessage() );
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: putBINStream(). PUT BIN: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: putBINStream().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: putBINStream().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: putBINStream().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: putBINStream().");
		} catch ( IllegalArgumentException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: putBINStream().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException.", new Object[]{}, e);
            throw new ArchivingException("IllegalArgumentException in Method: putBINStream().");
		} finally {
			LOCATION.exiting();
		}
		// The same object that was passed in is returned, now holding the status and protocol
		// message of the PUT.
		return jmsMessageProperties;
	}

	/**
	 * Gets the content of the specified resource. <br>
	 * This method executes the command GET.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @return InputStream A reference to a InputStream object with content of the archived message is returned.
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static InputStream getBINStream ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "getBINStream()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getBINStream(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getBINStream(). The URI == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		InputStream getStream = null;
		try {
			// Each call creates its own GET command, so getArchivedMessage sends one GET per
			// selected resource on the same session.
			final ArchCommand acomGetBin = archSession.createCommand( "GET" );
			acomGetBin.addParam( uri );
			// Every GET carries the named parameter checksum=Y in addition to the URI.
			acomGetBin.addParam( "checksum", "Y" );
			acomGetBin.execute();
			resp = acomGetBin.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: getBINStream(). GET BIN: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
			// The body stream is handed to the caller unread. getArchivedMessage reads a length
			// prefix and an XML header from it and then either closes it or passes it on.
			getStream = resp.getBody();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Input-Stream: {0}.", new Object[]{getStream});
			}
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getBINStream().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: getBINStream().");
 		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getBINStream().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: getBINStream().");
		} finally {
			LOCATION.exiting();
		}
		// Reached only after a 200 response; the result is whatever getBody() returned, which
		// getArchivedMessage checks for null.
		return getStream;
	}

	/**
	 * Lists a collection. <br>
	 * This method executes the command LIST.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @return ArrayList The list of ResourceData objects of the response. 
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static ArrayList listResourcesInCollection ( ArchSession archSession, URI uri ) throws ArchivingException {
		final String METHOD = "listResourcesInCollection()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: listResourcesInCollection(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: listResourcesInCollection(). The URI == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		ArrayList arraylist = null;
		try {
			final ArchCommand acomLIST = archSession.createCommand( "LIST" );
			acomLIST.addParam( uri );
			// list_range, recursive and type are fixed literals, so only the URI changes what this
			// listing covers between calls.
			acomLIST.addParam( "list_range", "RES" );
			acomLIST.addParam( "recursive", "Y" );
			acomLIST.addParam( "type", "BIN" );
			acomLIST.execute();
			resp = acomLIST.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: listResourcesInCollection(). LIST: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
			// The raw list is returned without the element cast and array copy that
			// getResourceData performs, and it is null when the response carries none.
			arraylist = resp.getResourceData();
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: listResourcesInCollection().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: listResourcesInCollection().");
 		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: listResourcesInCollection().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: listResourcesInCollection().");
		} finally {
			LOCATION.exiting();
		}
		return arraylist;
	}

	/**
	 * Selects one or more resources. <br>
	 * This method executes the command SELECT.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @param query Criteria for selecting Resources (Query-PropertyValues).
	 * @return ArrayList The list of ResourceData objects of the response. 
	 * @throws ArchivingException If an argument is NULL, the HTTP status code is not 200 OK <br>
	 * or an ArchConnException or IOException occurs. <br>
	 */
	public static ArrayList selectResource ( ArchSession archSession, URI uri, Query query ) throws ArchivingException {
		final String METHOD = "selectResource()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: selectResource(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: selectResource(). The URI == NULL.");
		}
		if ( query == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: selectResource(). The Query == NULL.");
		}
		ArchResponse resp = null;
		int statusCode = 0;
		ArrayList arraylist = null;
		String indexName = null;
		String indexClause = null;
		String systemClause = null;
		String recursive = null;
		try {
			// The four query values are read without null checks and passed on unchanged. The
			// traced values are exactly what goes into the request.
			indexName = query.getIndexName();
			indexClause = query.getIndexClause();
			systemClause = query.getSystemClause();
			recursive = query.getRecursiveValue();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "URI: {0}, " +
								"Index-Name: {1}, Index-Clause: {2}, System-Clause: {3}, Recursive-Value: {4}.", 
								new Object[]{uri, indexName, indexClause, systemClause, recursive});
			}
			SelectClause sc = null;
			ArchCommand acomSELECT = archSession.createCommand( "SELECT" );
			acomSELECT.addParam( uri );
			// recursive is sent as a named parameter, while index name, index clause and system
			// clause are combined into one SelectClause added after it.
			acomSELECT.addParam( "recursive", recursive );
            sc = new SelectClause( indexName, indexClause, systemClause );
			acomSELECT.addParam( sc );
			acomSELECT.execute();
			resp = acomSELECT.getResponse();
			statusCode = resp.getStatusCode();
			if ( LOCATION.beDebug() ) {
				LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
			}
			if ( statusCode != 200 ) {
				throw new ArchivingException("Method: selectResource(). SELECT: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
			}
			// The list holds the matched resources in response order. getArchivedMessage casts
			// each element to ResourceData to get its URI.
			arraylist = resp.getResourceData();
		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: selectResource().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: selectResource().");
		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: selectResource().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: selectResource().");
		} finally {
			LOCATION.exiting();
		}
		return arraylist;
	}

	/**
	 * Reads archived messages out of the storage (Persistence-Store). <br>
	 * This method executes the commands SELECT and GET.
	 * @param archSession A reference to the ArchSession object.
	 * @param uri URI of the connected storage system.
	 * @param query Criteria for selecting Resources (Query-PropertyValues).
	 * @param withArchivedMessage For retrieving of ArchivedMessage with or without the real Message.
	 * @return ArchivedMessage[] Array of archived messages of the type ArchivedMessage.
	 *                           If no ArchivedMessage object are available, the return value is NULL.
	 * @throws ArchivingException If an argument is NULL, selecting or reading a resource fails, <br>
	 * or a ClassCastException, UnsupportedEncodingException, IOException or IllegalArgumentException occurs. <br>
	 */
	public static  ArchivedMessage[] getArchivedMessage ( ArchSession archSession, URI uri, Query query, boolean withArchivedMessage ) throws ArchivingException  {
		final String METHOD = "getArchivedMessage()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with URI: {1}.", new Object[]{METHOD, uri});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The ArchSession == NULL.");
		}
		if ( uri == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The URI == NULL.");
		}
		if ( query == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The Query == NULL.");
		}
		ArrayList arraylist = null;
		URI arraylistURI = null;
		ArchivedMessage archivedMessage = null;
		ArchivedMessage[] aArchivedMessage  = null;
		// Collects one ArchivedMessage per resource whose GET body was non-null, in the order
		// SELECT returned them. It is copied into the result array at the end.
		final Vector vArchivedMessage = new Vector();
		// The same charset decodes both the length prefix and the XML header of each stored
		// stream.
		final String encoding = "UTF-8";
		// the stream starts with the length of the XML string as a decimal text of this many digits
		int maxLength = Integer.toString(Integer.MAX_VALUE).length();
		// Integer.MAX_VALUE is 2147483647, so maxLength is 10 and the buffer holds exactly the
		// ten-byte length prefix. The buffer is reused for every resource because readFully
		// overwrites all of it.
		byte[] aMaxLengthBytes = new byte[maxLength];
		// selectResource runs before the try, so its ArchivingException leaves this method
		// unchanged, after selectResource has run its own handlers.
		arraylist = selectResource( archSession, uri, query );
		// A null or empty selection skips all reading, and the method returns the initial null.
		if ( arraylist != null && !arraylist.isEmpty() ) {
			try {
   				for ( int i = 0; i < arraylist.size(); i++ ) {
 					// A list element that is not a ResourceData ends the whole loop through the
 					// ClassCastException handler, and the messages already read are discarded with
 					// the local Vector.
 					arraylistURI = ((ResourceData)arraylist.get(i)).getUri();
					InputStream inStream_BIN = getBINStream( archSession, arraylistURI );
					if ( inStream_BIN != null ) {
						if ( aMaxLengthBytes==null || aMaxLengthBytes.length < 0 )  {
 	                    	String mesText = "IllegalArgumentException in Method: getArchivedMessage(). The MaxLengthBytes == NULL or MaxLengthBytes.length < 0.";
 	                    	throw new ArchivingException( mesText );
 	                    }
						// DataInputStream adds no buffering of its own, so after the two readFully
						// calls inStream_BIN sits exactly at the first byte after the XML.
						final DataInputStream dataIn = new DataInputStream( inStream_BIN );
						// readFully blocks until all ten bytes have arrived, or throws
						// EOFException, an IOException, if the stream ends first; the IOException
						// handler then cancels the session.
						dataIn.readFully( aMaxLengthBytes );
						// The prefix is decoded as UTF-8 text and parsed as a decimal int. For
						// example, the bytes of "0000000042" give 42, so the next 42 bytes are
						// read as the XML string.
						final Integer intMaxLengthString = new Integer( new String( aMaxLengthBytes, encoding ) );
						final byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
						dataIn.readFully( aXMLStringLengthBytes );
						// The length given to ArchivedMessage is a byte count, not a character
						// count. "<a>é</a>" is 9 bytes in UTF-8 but 8 characters, and 9 is passed.
						archivedMessage = new ArchivedMessage( new String( aXMLStringLengthBytes, encoding ), aXMLStringLengthBytes.length );
						if ( LOCATION.beDebug() ) {
							LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "XML-String-Length: {0}, XML-String: {1}.", new Object[]{intMaxLengthString, archivedMessage.getXMLString()});
						}
						// With withArchivedMessage set, the still-open stream, now positioned
						// after the XML, is attached to the ArchivedMessage for its user to read
						// and close. Otherwise it is closed here.
						if ( withArchivedMessage ) {
							archivedMessage.setMessageStream( inStream_BIN );
						} else {
							inStream_BIN.close();
						}
						vArchivedMessage.add(archivedMessage);
					}	
				}
			} catch ( ClassCastException e ) {
	            // This try has no finally of its own, so each handler calls exiting() itself,
	            // either in the inner finally or in the else branch.
	            if ( archSession != null ) {
	     			try { 
	     				archSession.cancel(); 
	     			} catch ( SessionHandlingException ex ) {
	     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
	     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
	     			} finally {
	     				LOCATION.exiting();
	     			}
	            } else {
	            	LOCATION.exiting();
	            }
	            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ClassCastException. ((ResourceData)arraylist.get(i)).getUri().", new Object[]{}, e);
	            throw new ArchivingException("ClassCastException in Method: getArchivedMessage(). ((ResourceData)arraylist.get(i)).getUri().");
	 		} catch ( UnsupportedEncodingException e ) {
	            // The decoding of the ten-byte prefix and of the XML header both name UTF-8, so
	            // this handler covers either step.
	            if ( archSession != null ) {
	     			try { 
	     				archSession.cancel(); 
	     			} catch ( SessionHandlingException ex ) {
	     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
	     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
	     			} finally {
	     				LOCATION.exiting();
	     			}
	            } else {
	            	LOCATION.exiting();
	            }
	            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[]{}, e);
	            throw new ArchivingException("UnsupportedEncodingException in Method: getArchivedMessage(). UTF-8 encoding is not supported.");
	 		} catch ( IOException e ) {
	            // Besides transport errors, this catches EOFException from a stream shorter than
	            // its prefix or its declared XML length, and any failure of close().
	            if ( archSession != null ) {
	     			try { 
	     				archSession.cancel(); 
	     			} catch ( SessionHandlingException ex ) {
	     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
	     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
	     			} finally {
	     				LOCATION.exiting();
	     			}
	            } else {
	            	LOCATION.exiting();
	            }
	            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
	            throw new ArchivingException("IOException in Method: getArchivedMessage().");
			} catch ( IllegalArgumentException e ) {
	            // Again the imported impl.exception IllegalArgumentException type, not
	            // java.lang's, raised inside the read loop.
	            if ( archSession != null ) {
	     			try { 
	     				archSession.cancel(); 
	     			} catch ( SessionHandlingException ex ) {
	     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
	     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
	     			} finally {
	     				LOCATION.exiting();
	     			}
	            } else {
	            	LOCATION.exiting();
	            }
	            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException.", new Object[]{}, e);
	            throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage().");
			}
		} 
		// The Vector holds only ArchivedMessage objects added above. It is copied into an array of
		// the same size and order.
		if ( !vArchivedMessage.isEmpty() ) {
			try {
				aArchivedMessage  = new ArchivedMessage[vArchivedMessage.size()];
                for ( int i = 0; i < vArchivedMessage.size(); i++ ) {
                	aArchivedMessage[i] = (ArchivedMessage)vArchivedMessage.elementAt(i);
       		    }  			
			} catch ( ClassCastException e ) {
	            if ( archSession != null ) {
	     			try { 
	     				archSession.cancel(); 
	     			} catch ( SessionHandlingException ex ) {
	     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
	     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
	     			}
	            }   
	            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ClassCastException. (ArchivedMessage)vArchivedMessage.elementAt(i).", new Object[]{}, e);
	            throw new ArchivingException("ClassCastException in Method: getArchivedMessage(). (ArchivedMessage)vArchivedMessage.elementAt(i).");
			} finally {
				LOCATION.exiting();
			}
		}
		LOCATION.exiting();
		// null when no resource produced a message; otherwise one entry per non-null GET body.
		return aArchivedMessage;
	}

	/**
	 * Deletes the Message-Log-Entries of the picked resources. <br>
	 * This method executes the command PICK until the status code 481 is returned.
	 * @param archSession A reference to the ArchSession object.
	 * @param index The type of the Object is Index.
	 * @param twoPhaseDelete Currently has no function.
	 * @param jmsMessageProperties The type of the Object is JMSMessageProperties for log processing.
	 * @return JMSMessageProperties A reference to a JMSMessageProperties object with error handling information.
	 * @throws ArchivingException If an argument or the index name is NULL or empty, the HTTP status code is <br>
	 * neither 200 OK nor 481, the index values are NULL or empty, the Message-Key couldn't be reconstructed, <br>
	 * or an ArchConnException, IOException, ClassCastException, LoggingException or SQLException occurs. <br>
	 */
	public static JMSMessageProperties deleteArchivedMessage ( ArchSession archSession, Index index, boolean twoPhaseDelete, JMSMessageProperties jmsMessageProperties ) throws ArchivingException {
		final String METHOD = "getArchivedMessage()";
		LOCATION.entering(CATEGORY, "Enter ArchiveMessage.{0} with Index: {1}.", new Object[]{METHOD, index});
		if ( archSession == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The ArchSession == NULL.");
		}
		if ( index == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The URI == NULL.");
		}
		if ( jmsMessageProperties == null ) {
			LOCATION.exiting();
			throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The JMS-Message-Properties == NULL.");
		}
		ArchResponse resp = null;
		MessageLoggerImpl messageLoggerImpl = null;
		int statusCode = 0;
		String indexName = null;
		TechResKey reskey = null;
		try {
			// One MessageLoggerImpl is created per call and used for every deletion made by the
			// loop below.
			messageLoggerImpl = new MessageLoggerImpl();
			indexName = index.getIndexName();
			if ( indexName == null ) {
				throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The Index-Name == NULL.");
			}
			if ( "".equals(indexName) ) {
				throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The Index-Name == \"\".");
			}
			// The loop's only exits are a 481 status or an exception. Each PICK either answers 481
			// and ends the method, or answers 200 with one resource whose log entry is deleted
			// before the next PICK.
			while ( true ) {
				final ArchCommand acomPICK = archSession.createCommand( "PICK" );
				acomPICK.addParam( "index_name", indexName );
				// The first PICK is sent with only the index name. Each later PICK also carries
				// the resource key returned by the previous one.
				if ( reskey != null ) {
					acomPICK.addParam( reskey );
				}
				acomPICK.execute();
				resp = acomPICK.getResponse();
				statusCode = resp.getStatusCode();
				if ( LOCATION.beDebug() ) {
					LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Status-Code: {0}.", new Object[]{new Integer(statusCode)});
				}
				// Status and message are stored on every round. After a normal exit the object
				// holds the 481 status and its protocol message, and after a failure it holds the
				// last status seen.
				jmsMessageProperties.setStatus( statusCode );
				jmsMessageProperties.setReturnMessage( resp.getProtMessage() );
				if ( statusCode != 200 ) {
					if ( statusCode == 481 ) {
						// Returning from inside the loop still runs the outer finally, which calls
						// exiting().
						return jmsMessageProperties;
					} else {
						throw new ArchivingException("Method: getArchivedMessage(). PICK: HTTP status code and message: " + statusCode + " : " + resp.getProtMessage());
					}
				} 
				// Kept for the debug record below and as the parameter of the next PICK.
				reskey = resp.getResKey();
				IndexPropValues indexPropValues = resp.getIndexValues();
				// The index values must be a non-null, non-empty map. The record's msg_id and
				// direction are read from it by those literal keys.
				HashMap hashMap = indexPropValues.getPropVals();
				if ( hashMap == null ) {
 	            	throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The Index-Prop-Values == NULL.");
    	        }
				if ( hashMap.isEmpty() ) {
					throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). The Index-Prop-Values == empty.");
				} 			
				// Both values are cast to String, and a non-String entry raises
				// ClassCastException. A missing key yields null, which is passed to MessageKey
				// unchanged.
				String messageID = (String)hashMap.get( "msg_id" );
				String direction = (String)hashMap.get( "direction" );

				// The IllegalArgumentException handler below reports a failure at this point as
				// being unable to rebuild the Message-Key.
				MessageKey messageKey = new MessageKey( messageID, direction );
				if ( messageKey!=null ) {
					if ( CATEGORY.beInfo() ) {
						CATEGORY.infoT(LOCATION, "ArchiveMessage." + METHOD, "Message-Key: {0}.", new Object[]{messageKey});
					}
				}
				// Each log entry is deleted before the next PICK. If a deletion fails, the entries
				// of resources picked earlier stay deleted and the loop stops with that exception.
				messageLoggerImpl.deleteMessage( messageKey );
				if ( LOCATION.beDebug() ) {
					// The resource key is traced after the deletion; the same key object goes into
					// the next PICK.
					LOCATION.debugT(CATEGORY, "ArchiveMessage." + METHOD, "Technical-ID: {0}.", new Object[]{reskey.toString()});
				}
			}
		} catch ( IllegalArgumentException e ) {
            // Catches only the imported impl.exception IllegalArgumentException, raised while
            // rebuilding or using the Message-Key.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("IllegalArgumentException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IllegalArgumentException.", new Object[]{}, e);
            throw new ArchivingException("IllegalArgumentException in Method: getArchivedMessage(). Couldn't reconstruct the Message-Key.");
 		} catch ( ArchConnException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException.", new Object[]{}, e);
            throw new ArchivingException("ArchConnException in Method: getArchivedMessage().");
 		} catch ( IOException e ) {
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "IOException.", new Object[]{}, e);
            throw new ArchivingException("IOException in Method: getArchivedMessage().");
		} catch ( ClassCastException e ) {
            // This handler covers both String casts, msg_id and direction, even though its log
            // text names only MSG_ID.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ClassCastException. (String)hashMap.get( ArchiveConstants.MSG_ID ).", new Object[]{}, e);
            throw new ArchivingException("ClassCastException in Method: getArchivedMessage(). (String)hashMap.get( ArchiveConstants.MSG_ID ).");
 		} catch ( LoggingException e ) {
            // A LoggingException from the message logger also cancels the session, which ends any
            // further PICK rounds.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "LoggingException.", new Object[]{}, e);
            throw new ArchivingException("LoggingException in Method: getArchivedMessage().");
 		} catch ( SQLException e ) {
            // The SQLException comes from the MessageLoggerImpl calls in this loop, and it too
            // leads to a cancelled session.
            if ( archSession != null ) {
     			try { 
     				archSession.cancel(); 
     			} catch ( SessionHandlingException ex ) {
     			    CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "ArchConnException --> SessionHandlingException.", new Object[]{}, e);
     			    throw new ArchivingException("ArchConnException --> SessionHandlingException in Method: getArchivedMessage().");
     			}
            }   
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveMessage." + METHOD, "SQLException.", new Object[]{}, e);
            // The SQLState and vendor error code are copied into the message text, the only part
            // of the SQLException that reaches the caller.
            throw new ArchivingException("SQLException in Method: getArchivedMessage(). SQLState: " + e.getSQLState() + ". Error-Code: " + e.getErrorCode());
		} finally {
			// Balances entering() for the 481 return and for every exception that leaves the loop
			// after the argument checks.
			LOCATION.exiting();
		}
	}
}
