/*
 * Static helpers that drive an archive server through a caller-supplied ArchSession. Each method
 * follows the same sequence: reject null arguments, create one named command, add its parameters,
 * execute it, read the response status, then return data or throw ArchivingException. The accepted
 * status is normally 200. MKCOL also accepts 409, INDEXDROP and INDEXDESCRIBE also accept 488, and
 * the PICK loop ends on 481. Connection and IO failures cancel the session, are logged on CATEGORY
 * and are rethrown wrapped. Writing uses makeCollection, setIndex, then putBINStream or
 * setIndexInsert; reading uses selectResource, getBINStream and getArchivedMessage. The only
 * shared mutable state is lastTimeMillis, guarded by nextTimeMillis.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.UserContextImpl;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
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
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class contains methods which work with messages that are in the ArchiveMessage Store:
 *   - create directories on the ArchiveMessage server
 *   - create and set indexes on the ArchiveMessage server
 *   - store messages and index of messages on the ArchiveMessage server
 *   - query or retrieve messages stored on the ArchiveMessage server
 *   - delete messages on the ArchiveMessage server
 *   - get resource properties
 *   - modify path
 *   - get session info
 *   - get archiving response
 */

public class ArchiveMessage implements ArchiveConstants
{

  // ***** BEGIN CLASS MEMBER VARIABLE DECLARATION ***********************************************************

  private static final Location LOCATION = Location.getLocation( ArchiveMessage.class );
  /**
   * Category used for error and info records; every catch block logs the throwable through it
   * together with LOCATION, while the debug traces go the other way, through LOCATION with this
   * category.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * 409 is the HTTP Conflict status; it is package-visible, and in this class only makeCollection
   * compares against it, treating it as a successful reply.
   */
  final static int SC_CONFLICT = 409;
  /**
   * Charset used in getArchivedMessage both for the ten-byte length field and for the XML part
   * that follows it in a stored stream.
   */
  private final static String ENCODING = "UTF-8";
  /**
   * Last time value handed out for a BIN resource name by nextTimeMillis.
   */
  private static long lastTimeMillis = 0;

  // ***** END CLASS MEMBER VARIABLE DECLARATION *************************************************************


  // ***** BEGIN CLASS METHODS *******************************************************************************

  /**
   * Returns the current time in milliseconds, kept strictly increasing, so two calls in the same
   * millisecond get different values.
   */
  private static synchronized long nextTimeMillis()
  {
    // Read the clock once; the synchronized modifier makes the compare and update below atomic
    // across threads of this class loader.
    long now = System.currentTimeMillis();
    // Handles both a repeated millisecond and a clock that moved backwards. Example:
    // lastTimeMillis 1000 and clock 1000 gives 1001; lastTimeMillis 1001 and clock 995 gives 1002;
    // clock 1010 passes through unchanged as 1010.
    if (now <= lastTimeMillis)
      now = lastTimeMillis + 1;
    // Storing the value handed out, rather than the raw clock reading, is what keeps the next call
    // strictly above it even while the clock lags behind.
    lastTimeMillis = now;
    // The result feeds the BIN_ resource name in putBINStream, so distinct calls within one JVM
    // get distinct names.
    return now;
  }

/**
 * @param archSession
 * @param uri
 * @return SessionInfo
 * @throws ArchivingException
 *
 * Method returns from the ArchiveMessage Store the session information according
 * to the given URI.
 */

  public static SessionInfo getSessionInfo(ArchSession archSession, URI uri) throws ArchivingException
  {
    // METHOD is only a label: it goes into the debug traces, the error log entries and as the
    // second parameter of every ArchivingException thrown here, so it should be kept in step with
    // the signature when parameters change.
    final String METHOD = "getSessionInfo( ArchSession, URI )";
    ArchCommand acomSESSIONINFO = null;
    ArchResponse resp = null;
    SessionInfo sessionInfo = null;
    int statusCode = 0;

    // Null arguments are rejected before any server traffic, with message key
    // ArchivingResourceAccessor_0101, the word NULL and the class name of the missing argument as
    // parameters; the session is not touched on this path.
    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    // The beDebug guard keeps the parameter array and uri.toString() from being built when debug
    // tracing is off; uri is known to be non-null here because of the check above.
    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      // SESSIONINFO takes the URI as its only parameter. The command object serves exactly one
      // execute, and its response is read back from the same object afterwards.
      acomSESSIONINFO = archSession.createCommand("SESSIONINFO");

      acomSESSIONINFO.addParam(uri);

      acomSESSIONINFO.execute();

      // The response is fetched only after execute returns; both the status code and, on success,
      // the session information come from this one response object.
      resp = acomSESSIONINFO.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      // Only HTTP 200 counts as success. Any other code throws ArchivingException with key
      // ArchivingResourceAccessor_0100, whose text carries the numeric code followed by the
      // protocol message, for example 404 : and the server's text for a 404 reply.
      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The SessionInfo is passed back exactly as the response supplies it, with no null check, so
      // whatever getSessionInfo yields, null included, reaches the caller.
      sessionInfo = resp.getSessionInfo();

      return sessionInfo;
    }
    catch (ArchConnException e)
    {
      // Failure handling used by every method here: cancel the session, log the throwable at ERROR
      // on CATEGORY, then rethrow as ArchivingException with key _0100 and the original exception
      // as cause. archSession was checked for null before the try, so this condition always holds
      // at this point.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          // When cancel itself fails, the logged throwable and the cause of the new exception are
          // both the original e; the SessionHandlingException ex from cancel is not passed on, and
          // the throw here skips the general log entry below.
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      // Reached only after a successful cancel; the third message parameter is empty, and the
      // details travel in the cause e.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      // IOException from execute or from reading the response gets the same cancel, log and wrap
      // sequence as ArchConnException; only the final log text differs.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @return ArchResponse
 * @throws ArchivingException
 *
 * Method returns from the ArchiveMessage Store the information of the appropriate
 * ArchiveMessage resource according to the given URI.
 */

  public static ArchResponse getArchResponse(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "getArchResponse( ArchSession, URI )";
    ArchCommand acomSESSIONINFO = null;
    ArchResponse resp = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      // Uses the INFO command rather than SESSIONINFO and returns the whole ArchResponse, so
      // callers read status, protocol message and contents themselves from one object.
      acomSESSIONINFO = archSession.createCommand("INFO");

      acomSESSIONINFO.addParam(uri);

      acomSESSIONINFO.execute();

      resp = acomSESSIONINFO.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      // Only 200 passes, so a response returned by this method always has status 200; every other
      // code becomes an ArchivingException instead.
      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The response is handed out after the command has finished; the command object itself is
      // not kept anywhere.
      return resp;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @return ResourceData[]
 * @throws ArchivingException
 *
 * Method returns from the ArchiveMessage Store the resource properties of an addressable
 * resource according to the given URI.
 */

  public static ResourceData[] getResourceData(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "getResourceData( ArchSession, URI )";
    ArchCommand acomSESSIONINFO = null;
    ArchResponse resp = null;
    ResourceData[] aResourceData = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      // HEAD is sent for the URI; the resource properties come back as a list inside the response
      // rather than as a body stream.
      acomSESSIONINFO = archSession.createCommand("HEAD");

      acomSESSIONINFO.addParam(uri);

      acomSESSIONINFO.execute();

      resp = acomSESSIONINFO.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The response hands back a raw ArrayList; it is copied into a typed array below so that
      // callers do not need to cast its elements.
      ArrayList arrayList = resp.getResourceData();

      // No list in the response gives null, while an empty list gives a zero-length array, so
      // callers have to handle both outcomes.
      if (arrayList != null)
      {
        aResourceData = new ResourceData[arrayList.size()];

        // Each element is cast to ResourceData in list order. Example: a list of three entries
        // gives an array of length 3 in the same order. An element of another type raises
        // ClassCastException, which is handled by the catch below.
        for (int i = 0; i < arrayList.size(); i++)
          aResourceData[i] = (ResourceData)arrayList.get(i );
      }

      return aResourceData;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (ClassCastException e)
    {
      // This accessor also catches ClassCastException from the copy loop, so a malformed list
      // cancels the session and is wrapped just like a connection failure.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      // The log entry and the exception text name the cast in the copy loop, pointing the reader
      // at the element type rather than the connection.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ClassCastException. (ResourceData)arrayList.get(i).", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, "(ResourceData)arrayList.get(i)."},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @throws ArchivingException
 *
 * Method takes the to the given URI associated relative path name and creates
 * the directories on the server. A status code of 409 (collection already exists)
 * is accepted as well.
 */

  public static void makeCollection(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "makeCollection( ArchSession, URI )";
    ArchCommand acomMKCOL = null;
    ArchResponse resp = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      // MKCOL receives the URI first and then a user parameter; both are added before execute, and
      // the command is not reused afterwards.
      acomMKCOL = archSession.createCommand("MKCOL");

      acomMKCOL.addParam(uri);

      // The user value is whatever UserContextImpl.getUser() returns when this line runs; it is
      // sent without a null or empty check.
      acomMKCOL.addParam("user", UserContextImpl.getUser());

      acomMKCOL.execute();

      resp = acomMKCOL.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      // 409 is accepted next to 200, so a 409 reply returns normally. The method returns nothing
      // in either case, so callers cannot tell 200 from 409. Example: 200 or 409 return, 403
      // throws.
      if (statusCode != HttpURLConnection.HTTP_OK && statusCode != SC_CONFLICT)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @throws ArchivingException
 *
 * Method modifies directory (path) names specified with the input uri.
 */

  public static void modifyPath(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "modifyPath( ArchSession, URI )";
    ArchCommand acomMKCOL = null;
    ArchResponse resp = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      // MODIFYPATH is built with the same parameters and in the same order as MKCOL: the URI, then
      // the current user.
      acomMKCOL = archSession.createCommand("MODIFYPATH");

      acomMKCOL.addParam(uri);

      acomMKCOL.addParam("user", UserContextImpl.getUser());

      acomMKCOL.execute();

      resp = acomMKCOL.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      // Unlike makeCollection, only 200 is accepted here, so a 409 reply to MODIFYPATH throws
      // ArchivingException.
      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param index
 * @throws ArchivingException
 *
 * Method deletes the index with the name of the given Index.
 */

  public static void indexDrop(ArchSession archSession, Index index) throws ArchivingException
  {
    final String METHOD = "indexDrop( ArchSession, Index )";
    ArchCommand acomIndexDrop = null;
    ArchResponse resp = null;
    String indexName = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (index == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Index.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "Index: {0}.",
                       new Object[] { index.toString() }
                     );

    try
    {
      // The index name comes from the Index object and is checked for null and empty before the
      // command is built, so neither value is ever sent as index_name.
      indexName = index.getIndexName();

      if (indexName == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Index-Name"},
                                      null
                                    );

      // An empty name is reported with the word EMPTY instead of NULL, so the two cases can be
      // told apart in the message.
      if ("".equals(indexName))
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Name"},
                                      null
                                    );

      // INDEXDROP takes only the index name; the column definitions held by the Index are not read
      // for a drop.
      acomIndexDrop = archSession.createCommand("INDEXDROP");

      acomIndexDrop.addParam("index_name", indexName);

      acomIndexDrop.execute();

      resp = acomIndexDrop.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "INDEX_MSG_ID: {0}, Status-Code: {1}.",
                         new Object[] { indexName, new Integer(statusCode) }
                       );

      // Status 488 is accepted as well as 200, so a drop answered with 488 returns normally;
      // setIndex treats the same code as the trigger to create the index. Every other status
      // throws.
      if (statusCode != HttpURLConnection.HTTP_OK && statusCode != 488)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param index
 * @throws ArchivingException
 *
 * Method describes the given index and creates it with its column names and types
 * when the describe command answers with status code 488.
 */

  public static void setIndex(ArchSession archSession, Index index) throws ArchivingException
  {
    final String METHOD = "setIndex( ArchSession, Index )";
    ArchCommand acomIndexDescribe = null;
    ArchCommand acomIndexCreate = null;
    ArchResponse resp = null;
    IndexPropDescription ipd = null;
    String indexName = null,
           dbColumnName = null,
           dbColumnType = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (index == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Index.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "Index: {0}.",
                       new Object[] { index.toString() }
                     );

    try
    {
      indexName = index.getIndexName();

      if (indexName == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Index-Name"},
                                      null
                                    );

      if ("".equals(indexName))
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Name"},
                                      null
                                    );

      // First step of a describe-then-create sequence: INDEXDESCRIBE asks about the index by name,
      // and its status decides whether anything else is sent.
      acomIndexDescribe = archSession.createCommand("INDEXDESCRIBE");

      acomIndexDescribe.addParam("index_name", indexName);

      acomIndexDescribe.execute();

      resp = acomIndexDescribe.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "INDEX_MSG_ID: {0}, Status-Code: {1}.",
                         new Object[] { indexName, new Integer(statusCode) }
                       );

      // Both 200 and 488 pass this check; any other status ends the method with ArchivingException
      // before anything is created.
      if (statusCode != HttpURLConnection.HTTP_OK && statusCode != 488)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The index is created only on 488. On 200 the method returns without sending more, so an
      // index that describes with 200 is left as it is, even if the Index object now lists other
      // columns.
      if (statusCode == 488)
      {
        // --- create index ------------------------------------------------------------------------------------
        DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();

        // At least one column definition is needed to create an index; a null array and a
        // zero-length array are reported separately as NULL and EMPTY.
        if (aDbColumnNameTypeValue == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name-Type-Value[]"},
                                        null
                                      );

        if (aDbColumnNameTypeValue.length < 1)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name-Type-Value[]"},
                                        null
                                      );

        // The INDEXCREATE command is created before the columns are checked; if a column fails
        // validation, the exception leaves before execute, so nothing is sent for the create.
        acomIndexCreate = archSession.createCommand("INDEXCREATE");

        // The description is keyed by the index name and collects one name and type pair per
        // column through putDesc.
        ipd = new IndexPropDescription(indexName);

        // Each column must have a non-empty name and a non-empty type, and the first violation
        // stops the loop. Example: columns (a, t1), (b, t2) add a then b and execute; columns (a,
        // t1), (b, empty) throw on b with EMPTY Db-Column-Type.
        for (int i = 0; i < aDbColumnNameTypeValue.length; i++)
        {
          dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();

          dbColumnType = aDbColumnNameTypeValue[i].getDbColumnType();

          if (dbColumnName == null)
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0101",
                                          new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name"},
                                          null
                                        );

          if ("".equals(dbColumnName))
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0101",
                                          new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name"},
                                          null
                                        );

          if (dbColumnType == null)
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0101",
                                          new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Type"},
                                          null
                                        );

          if ("".equals(dbColumnType))
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0101",
                                          new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Type"},
                                          null
                                        );

          // Pairs are added in array order, so the description sent lists the columns in the order
          // the Index returns them.
          ipd.putDesc( dbColumnName, dbColumnType );

          if (LOCATION.beDebug())
            LOCATION.debugT( CATEGORY,
                             "ArchiveMessage."+METHOD,
                             "Column-Name: {0}, Column-Type: {1}.",
                             new Object[] { dbColumnName, dbColumnType }
                           );
        }

        acomIndexCreate.addParam(ipd);

        acomIndexCreate.execute();

        resp = acomIndexCreate.getResponse();

        statusCode = resp.getStatusCode();

        if (LOCATION.beDebug())
          LOCATION.debugT( CATEGORY,
                           "ArchiveMessage."+METHOD,
                           "Status-Code: {0}.",
                           new Object[] { new Integer(statusCode) }
                         );

        // The create must answer 200; its response replaces the describe response in resp, so the
        // exception text reports the create's code and message.
        if (statusCode != HttpURLConnection.HTTP_OK)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                        null
                                      );
      }
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (com.sap.aii.security.lib.exception.IllegalArgumentException e)
    {
      // The exception caught here is the class from com.sap.aii.security.lib.exception, not
      // java.lang.IllegalArgumentException, so a java.lang one thrown inside the try passes this
      // block uncaught.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @param resourceName
 * @param index
 * @throws ArchivingException
 *
 * Method inserts in the previous created Index the properties for an appropriate resource.
 */

  public static void setIndexInsert(ArchSession archSession, URI uri, String resourceName, Index index) throws ArchivingException
  {
    final String METHOD = "setIndexInsert( ArchSession, URI, String, Index )";
    ArchCommand acomIndexInsert = null;
    ArchResponse resp = null;
    IndexPropValues ipv = null;
    String indexName = null,
           dbColumnName = null,
           value = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (index == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Index.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}; Index: {1}.",
                       new Object[] { uri.toString(), index.toString() }
                     );

    try
    {
      indexName = index.getIndexName();

      if (indexName == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Index-Name"},
                                      null
                                    );

      if ("".equals(indexName))
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Name"},
                                      null
                                    );

      // Here the column values are used, not their types: each DbColumnNameTypeValue supplies a
      // name and a value for the row being inserted.
      DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();

      if (aDbColumnNameTypeValue == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name-Type-Value[]"},
                                      null
                                    );

      if (aDbColumnNameTypeValue.length < 1)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name-Type-Value[]"},
                                      null
                                    );

      // INDEXINSERT parameters go in this order: index name, URI, resource name, then the
      // IndexPropValues, which are added only after every column has passed validation.
      acomIndexInsert = archSession.createCommand("INDEXINSERT");

      acomIndexInsert.addParam("index_name", indexName);

      acomIndexInsert.addParam(uri);

      // resourceName is passed through as given, with no null or empty check, unlike the index
      // name.
      acomIndexInsert.addParam("resource_name", resourceName);

      // The values object is keyed by the same index name as the command, and each column's value
      // is stored under its column name through putProp.
      ipv = new IndexPropValues(indexName);

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Index-Name: {0}.",
                         new Object[] { indexName }
                       );

      // Every column needs a non-empty name and a non-empty value, so no column can be inserted
      // blank. Example: (a, x), (b, y) sends a=x and b=y; (a, x), (b, empty) throws on b before
      // INDEXINSERT is executed.
      for (int i = 0; i < aDbColumnNameTypeValue.length; i++)
      {
        dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();

        value = aDbColumnNameTypeValue[i].getValue();

        // --- check and test if dbColumnName and value are not NULL and EMTPY ---------------------------------

        if (dbColumnName == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name"},
                                        null
                                      );

        if ("".equals(dbColumnName))
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name"},
                                        null
                                      );

        if (value == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Value"},
                                        null
                                      );

        // An empty string value is rejected in the same way as null, only with the word EMPTY in
        // the message.
        if ("".equals(value))
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Value"},
                                        null
                                      );

        ipv.putProp( dbColumnName, value );

        if (LOCATION.beDebug())
          LOCATION.debugT( CATEGORY,
                           "ArchiveMessage."+METHOD,
                           "Column-Name: {0}, Value: {1}.",
                           new Object[] { dbColumnName, value }
                         );
      }

      // The values are attached after the loop, so a partially filled IndexPropValues is never
      // sent.
      acomIndexInsert.addParam(ipv);

      acomIndexInsert.execute();

      resp = acomIndexInsert.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      // The insert status is not stored anywhere; on a non-200 reply it appears only in the
      // exception text.
      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (com.sap.aii.security.lib.exception.IllegalArgumentException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param index
 * @param inputStream
 * @param jmsMessageProperties
 * @return JMSMessageProperties
 * @throws ArchivingException
 *
 * Method stores the InputStream together with the index values as binary resource on the
 * ArchiveMessage Store and returns the JMS message properties carrying status code and
 * return message of the store command.
 */

  public static JMSMessageProperties putBINStream( ArchSession archSession,
                                                   Index index,
                                                   InputStream inputStream,
                                                   JMSMessageProperties jmsMessageProperties
                                                 ) throws ArchivingException
  {
    final String METHOD = "putBINStream( ArchSession, Index, InputStream, JMSMessageProperties )";
    ArchCommand acomPutBin = null;
    ArchResponse resp = null;
    IndexPropValues ipv = null;
    String indexName = null,
           dbColumnName = null,
           value = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (index == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Index.class.getName()},
                                    null
                                  );

    if (inputStream == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", InputStream.class.getName()},
                                    null
                                  );

    // The JMSMessageProperties object is both input and output: it supplies the user and receives
    // the status and return message of the PUT.
    if (jmsMessageProperties == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", JMSMessageProperties.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "Index: {0}; JMS-Message-Properties: {1}.",
                       new Object[] { index.toString(), jmsMessageProperties.toString() }
                     );

    try
    {
      indexName = index.getIndexName();

      if (indexName == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Index-Name"},
                                      null
                                    );

      if ("".equals(indexName))
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Name"},
                                      null
                                    );

      // The index values are validated with the same rules as in setIndexInsert: at least one
      // column, and a non-empty name and value for each.
      DbColumnNameTypeValue[] aDbColumnNameTypeValue = index.getDbColumnNameTypeValue();

      if (aDbColumnNameTypeValue == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name-Type-Value[]"},
                                      null
                                    );

      if (aDbColumnNameTypeValue.length < 1)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name-Type-Value[]"},
                                      null
                                    );

      // These IndexPropValues travel with the PUT itself, so the stored resource and its index row
      // go out in one command without a separate setIndexInsert call.
      ipv = new IndexPropValues(indexName);

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Index-Name: {0}.",
                         new Object[] { indexName }
                       );

      for (int i = 0; i < aDbColumnNameTypeValue.length; i++)
      {
        dbColumnName = aDbColumnNameTypeValue[i].getDbColumnName();

        value = aDbColumnNameTypeValue[i].getValue();

        // --- check and test if dbColumnName and value are not NULL and EMTPY ---------------------------------

        if (dbColumnName == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Db-Column-Name"},
                                        null
                                      );

        if ("".equals(dbColumnName))
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Db-Column-Name"},
                                        null
                                      );

        if (value == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Value"},
                                        null
                                      );

        if ("".equals(value))
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Value"},
                                        null
                                      );

        ipv.putProp( dbColumnName, value );

        if (LOCATION.beDebug())
          LOCATION.debugT( CATEGORY,
                           "ArchiveMessage."+METHOD,
                           "Column-Name: {0}, Value: {1}.",
                           new Object[] { dbColumnName, value }
                         );
      }

      // The user comes from the JMS properties, not from UserContextImpl as in makeCollection and
      // modifyPath.
      String user = jmsMessageProperties.getUser();

      // A null or empty user is sent as the four-letter text null, so the user parameter is never
      // empty. Example: user "" is sent as null; user "u1" is sent unchanged.
      if (user == null || "".equals(user))
        user = "null";

      acomPutBin = archSession.createCommand("PUT");

      // The resource name comes from the current time in milliseconds, e.g. 12345 ms gives
      // "BIN_12345". Two calls in the same millisecond get different names.
      String timeString = Long.toString(nextTimeMillis());

      // Resource name, mode STORE, type BIN, check_level NO and user are added before the index
      // values and the stream; the stream is the last parameter added.
      acomPutBin.addParam("resource_name", "BIN_"+timeString);

      acomPutBin.addParam("mode", "STORE");

      acomPutBin.addParam("type", "BIN");

      acomPutBin.addParam("check_level", "NO");

      acomPutBin.addParam("user", user);

      acomPutBin.addParam(ipv);

      // inputStream is handed to the command as it is, and this method never closes it, on either
      // the success path or the failure path.
      acomPutBin.addParam(inputStream);

      acomPutBin.execute();

      resp = acomPutBin.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "resource_name: {0}, mode: {1}, type: {2}, check_level {3}, user: {4}, Status-Code: {5}.",
                         new Object[] {"BIN_"+timeString, "STORE", "BIN", "NO", "xyz", Integer.toString(statusCode)}
                       );

      // Status and protocol message are written into jmsMessageProperties before the 200 check, so
      // when a non-200 reply throws below, the caller's object still holds that code and text.
      // Example: a 500 reply sets 500 and its message, then throws.
      jmsMessageProperties.setStatus(statusCode);

      jmsMessageProperties.setReturnMessage(resp.getProtMessage());

      // Only 200 is accepted, so a stored resource always leaves status 200 in the returned
      // properties.
      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The same object that was passed in is returned, now holding status 200 and the server's
      // message.
      return jmsMessageProperties;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (com.sap.aii.security.lib.exception.IllegalArgumentException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @return InputStream
 * @throws ArchivingException
 *
 * Method reads the binary resource addressed by the URI from the ArchiveMessage Store
 * and returns the body of the response as stream.
 */

  public static InputStream getBINStream(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "getBINStream( ArchSession , URI )";
    ArchCommand acomGetBin = null;
    ArchResponse resp = null;
    InputStream getStream = null;

    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      acomGetBin = archSession.createCommand("GET");

      acomGetBin.addParam(uri);

      // checksum Y is requested on every read; the method itself never inspects a checksum, it
      // only checks the status.
      acomGetBin.addParam("checksum", "Y");

      acomGetBin.execute();

      resp = acomGetBin.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The response body is returned open, and this method never closes it; callers must do so,
      // as getArchivedMessage does when withArchivedMessage is false.
      getStream = resp.getBody();

      // The trace prints the stream object itself, not its contents, so tracing consumes no bytes
      // of the body.
      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Input-Stream: {0}.",
                         new Object[] { getStream }
                       );

      return getStream;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @return ArrayList
 * @throws ArchivingException
 *
 * Method which returns a list of resources according to the URI in the specific ArchiveMessage Store, which
 * is referenced by the ArchSession.
 */

  public static ArrayList listResourcesInCollection(ArchSession archSession, URI uri) throws ArchivingException
  {
    final String METHOD = "listResourcesInCollection( ArchSession, URI )";
    ArchCommand acomLIST = null;
    ArchResponse resp = null;
    ArrayList arraylist = null;
    int statusCode = 0;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}.",
                       new Object[] { uri.toString() }
                     );

    try
    {
      acomLIST = archSession.createCommand("LIST");

      acomLIST.addParam(uri);

      // list_range RES and recursive Y ask for resources in the whole subtree below the URI rather
      // than a single level.
      acomLIST.addParam("list_range", "RES");

      acomLIST.addParam("recursive", "Y");

      acomLIST.addParam("type", "BIN"); // type of stored resource

      acomLIST.execute();

      resp = acomLIST.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The list is returned as the response gives it, possibly null and with elements uncast,
      // unlike the typed copy made in getResourceData.
      arraylist = resp.getResourceData();

      return arraylist;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @param query
 * @return ArrayList
 * @throws ArchivingException
 *
 * Method executes the given ArchiveMessage query below the URI and returns the
 * resources which match it.
 */

  public static ArrayList selectResource(ArchSession archSession, URI uri, Query query) throws ArchivingException
  {
    final String METHOD = "selectResource( ArchSession, URI, Query )";
    ArchCommand acomSELECT = null;
    ArchResponse resp = null;
    ArrayList arraylist = null;
    int statusCode = 0;
    String indexName = null,
           indexClause = null,
           systemClause = null,
           recursive = null;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (query == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Query.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}; Query: {1}.",
                       new Object[] { uri.toString(), query.toString() }
                     );

    try
    {
      // The four query parts are read once and sent without any null or empty check, so whatever
      // the Query returns goes to the server.
      indexName = query.getIndexName();

      indexClause = query.getIndexClause();

      systemClause = query.getSystemClause();

      recursive = query.getRecursiveValue();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "URI: {0}, Index-Name: {1}, Index-Clause: {2}, System-Clause: {3}, Recursive-Value: {4}.",
                         new Object[] { uri, indexName, indexClause, systemClause, recursive }
                       );

      acomSELECT = archSession.createCommand("SELECT");

      acomSELECT.addParam(uri);

      // The recursive flag comes from the Query, whereas listResourcesInCollection always sends Y.
      acomSELECT.addParam("recursive", recursive);

      // Index name, index clause and system clause are bundled into a single SelectClause
      // parameter.
      acomSELECT.addParam(new SelectClause(indexName, indexClause, systemClause));

      acomSELECT.execute();

      resp = acomSELECT.getResponse();

      statusCode = resp.getStatusCode();

      if (LOCATION.beDebug())
        LOCATION.debugT( CATEGORY,
                         "ArchiveMessage."+METHOD,
                         "Status-Code: {0}.",
                         new Object[] { new Integer(statusCode) }
                       );

      if (statusCode != HttpURLConnection.HTTP_OK)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                      null
                                    );

      // The raw list is returned, possibly null; getArchivedMessage depends on each element being
      // a ResourceData.
      arraylist = resp.getResourceData();

      return arraylist;
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
  }


/**
 * @param archSession
 * @param uri
 * @param query
 * @param withArchivedMessage
 * @return ArchivedMessage[]
 * @throws ArchivingException
 *
 * Method executes the ArchiveMessage query and reads for every matching resource the
 * length-prefixed XML string. With withArchivedMessage the rest of the stream is kept
 * in the ArchivedMessage, otherwise the stream is closed.
 */

  public static ArchivedMessage[] getArchivedMessage( ArchSession archSession,
                                                      URI uri,
                                                      Query query,
                                                      boolean withArchivedMessage
                                                    ) throws ArchivingException
  {
    final String METHOD = "getArchivedMessage( ArchSession, URI, Query, boolean )";
    ArrayList arraylist = null;
    URI arraylistURI = null;
    ArchivedMessage archivedMessage = null;
    Vector vArchivedMessage = new Vector();
    ArchivedMessage[] aArchivedMessage = null;

    // Integer.MAX_VALUE is 2147483647, which has ten decimal digits, so maxLength is 10. Every
    // stored stream must therefore begin with a ten-byte length field, wide enough for any int.
    int maxLength = Integer.toString(Integer.MAX_VALUE).length();
    // One ten-byte buffer is reused for every resource; readFully overwrites all of it on each
    // pass.
    byte[] aMaxLengthBytes = new byte[maxLength];

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (uri == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", URI.class.getName()},
                                    null
                                  );

    if (query == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Query.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "URI: {0}; Query: {1}; With-Archived-Message: {2}.",
                       new Object[] { uri.toString(), query.toString(), Boolean.toString(withArchivedMessage) }
                     );

    // This call sits outside the try, so any ArchivingException from selectResource reaches the
    // caller unchanged; selectResource cancels the session itself on connection and IO failures.
    arraylist = selectResource(archSession, uri, query);

    // No matches gives null, not an empty array; the same holds further down when every stream is
    // null, so callers must test for null.
    if (arraylist == null || arraylist.isEmpty())
      return aArchivedMessage;

    try
    {
      for (int i=0; i < arraylist.size(); i++)
      {
        // Each list element must be a ResourceData; its URI addresses the binary resource that is
        // read next.
        arraylistURI = ((ResourceData)arraylist.get(i)).getUri();

        // One GET per matching resource, in list order. A getBINStream failure throws out of the
        // loop, and the messages collected so far are not returned.
        InputStream inStream_BIN = getBINStream(archSession, arraylistURI);

        // A null stream skips the resource silently, so the result can be shorter than the query
        // result.
        if (inStream_BIN != null)
        {
          if (aMaxLengthBytes == null || aMaxLengthBytes.length < 0)
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0101",
                                          new Object[] {"ArchivingException", METHOD, "NULL or < 0", "MaxLengthBytes"},
                                          null
                                        );

          // The DataInputStream only adds readFully on top of the body stream; both refer to the
          // same bytes, so reading through it advances the body stream.
          final DataInputStream dataIn = new DataInputStream(inStream_BIN);
          // readFully blocks until all ten bytes have arrived; a stream shorter than that raises
          // EOFException, an IOException, which is handled by the catch below.
          dataIn.readFully(aMaxLengthBytes);

          // The ten bytes are decoded as UTF-8 and parsed as a decimal int, with leading zeros
          // allowed. Example: 0000000042 gives 42, so the next 42 bytes are the XML part. Text
          // that is not a decimal number raises NumberFormatException, which none of the catches
          // here handles.
          Integer intMaxLengthString = new Integer(new String(aMaxLengthBytes, ENCODING));

          byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];

          // Reads exactly the announced number of bytes, or raises EOFException; afterwards the
          // stream sits on the first byte after the XML part.
          dataIn.readFully(aXMLStringLengthBytes);

          // The length stored is the byte count, not the char count; for multibyte UTF-8 text it
          // is larger. Example: 42 bytes that decode to 40 chars store 42.
          archivedMessage = new ArchivedMessage( new String(aXMLStringLengthBytes, ENCODING), aXMLStringLengthBytes.length);

          if (LOCATION.beDebug())
            LOCATION.debugT( CATEGORY,
                             "ArchiveMessage."+METHOD,
                             "XML-String-Length: {0}, XML-String: {1}.",
                             new Object[] { intMaxLengthString, archivedMessage.getXMLString() }
                           );

          // With withArchivedMessage, the open stream, already past the length field and the XML
          // part, moves into the ArchivedMessage, and the caller must close it; otherwise it is
          // closed here and only the XML part is kept.
          if (withArchivedMessage)
            archivedMessage.setMessageStream(inStream_BIN);
          else
            inStream_BIN.close();

          vArchivedMessage.add(archivedMessage);
        }
      }
    }
    catch (ClassCastException e)
    {
      // Raised by the ResourceData cast in the loop; handled with the same cancel, log and wrap
      // sequence as connection failures.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ClassCastException. ((ResourceData)arraylist.get(i)).getUri().", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, "(ResourceData)arrayList.get(i)."},
                                    e
                                  );
    }
    catch (com.sap.aii.security.lib.exception.IllegalArgumentException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (UnsupportedEncodingException e)
    {
      // UnsupportedEncodingException is a subclass of IOException, so this block has to stay
      // before the IOException catch, or the code does not compile.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "UnsupportedEncodingException. "+ENCODING+" encoding is not supported.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ENCODING+" encoding is not supported."},
                                    e
                                  );
    }
    catch (IOException e)
    {
      // Covers the IO failures in the loop, including a short read from either readFully call and
      // a failing close.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }

    // The Vector holds only the ArchivedMessage objects added in the loop, in resource order; they
    // are copied into a typed array of the same size.
    if (!vArchivedMessage.isEmpty())
    {
      try
      {
        aArchivedMessage = new ArchivedMessage[vArchivedMessage.size()];

        for (int i = 0; i < vArchivedMessage.size(); i++)
          aArchivedMessage[i] = (ArchivedMessage)vArchivedMessage.elementAt(i);
      }
      catch (ClassCastException e)
      {
        if (archSession != null)
          try
          {
            archSession.cancel();
          }
          catch (SessionHandlingException ex)
          {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0100",
                                          new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                          e
                                        );
          }

        CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ClassCastException. (ArchivedMessage)vArchivedMessage.elementAt(i).", new Object[0], e );

        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0100",
                                      new Object[] {"ArchivingException", METHOD, "(ArchivedMessage)vArchivedMessage.elementAt(i)."},
                                      e
                                    );
      }
    }

    // Null when nothing was collected, otherwise an array with at least one element; an empty
    // array is never returned.
    return aArchivedMessage;
  }


/**
 * @param archSession
 * @param index
 * @param twoPhaseDelete
 * @param jmsMessageProperties
 * @return JMSMessageProperties
 * @throws ArchivingException
 *
 * Method resolves from the ArchiveMessage Store the values of the Index using the Key "msg_id",
 * reconstructs the MessageKey object, instantiate a MessageLoggerImpl object and deletes the message.
 *
 */

  public static JMSMessageProperties deleteArchivedMessage( ArchSession archSession,
                                                            Index index,
                                                            boolean twoPhaseDelete,
                                                            JMSMessageProperties jmsMessageProperties
                                                          ) throws ArchivingException
  {
    final String METHOD = "getArchivedMessage( ArchSession, Index, boolean, JMSMessageProperties )";
    ArchCommand acomPICK = null;
    ArchResponse resp = null;
    MessageLoggerImpl messageLogger = null;
    int statusCode = 0;
    String indexName = null;
    // Holds the resource key from the last successful PICK; it is null before the first PICK.
    TechResKey reskey = null;

    if (archSession == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                                    null
                                  );

    if (index == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", Index.class.getName()},
                                    null
                                  );

    if (jmsMessageProperties == null)
      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0101",
                                    new Object[] {"ArchivingException", METHOD, "NULL", JMSMessageProperties.class.getName()},
                                    null
                                  );

    if (LOCATION.beDebug())
      LOCATION.debugT( CATEGORY,
                       "ArchiveMessage "+METHOD,
                       "Index: {0}; JMSMessageProperties: {1}; Two-Phase-Delete: {2}.",
                       new Object[]
                       {
                         index.toString(),
                         jmsMessageProperties.toString(),
                         Boolean.toString(twoPhaseDelete)
                       }
                     );

    try
    {
      // Created once before the loop and reused for every deletion in it.
      messageLogger = new MessageLoggerImpl();

      indexName = index.getIndexName();

      if (indexName == null)
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "NULL", "Index-Name"},
                                      null
                                    );

      if ("".equals(indexName))
        throw new ArchivingException( LOCATION,
                                      "ArchivingResourceAccessor_0101",
                                      new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Name"},
                                      null
                                    );

      // The loop has no exit condition of its own: each pass PICKs from the index and deletes the
      // message it names, and it ends only through a return or an exception. Example: replies 200,
      // 200, 481 delete two messages and return with status 481.
      for (;;)
      {
        acomPICK = archSession.createCommand("PICK");

        acomPICK.addParam("index_name", indexName);

        // The first PICK is sent without a resource key; each later PICK carries the key returned
        // by the previous 200 response.
        if (reskey != null)
          acomPICK.addParam(reskey);

        acomPICK.execute();

        resp = acomPICK.getResponse();

        statusCode = resp.getStatusCode();

        if (LOCATION.beDebug())
          LOCATION.debugT( CATEGORY,
                           "ArchiveMessage."+METHOD,
                           "Status-Code: {0}.",
                           new Object[] { new Integer(statusCode) }
                         );

        // Status and message are overwritten on every pass, so at the end they describe the last
        // PICK, not the deletions.
        jmsMessageProperties.setStatus(statusCode);

        jmsMessageProperties.setReturnMessage(resp.getProtMessage());

        if (statusCode != HttpURLConnection.HTTP_OK)
        {
          // status code 481 ends the loop without error
          if (!(statusCode == 481))
            throw new ArchivingException( LOCATION,
                                          "ArchivingResourceAccessor_0100",
                                          new Object[] {"ArchivingException", METHOD, "Get session info: HTTP status code and message: "+statusCode+" : "+resp.getProtMessage()},
                                          null
                                        );

          // The only normal exit. After 481 the caller sees status 481 and its message, never 200.
          return jmsMessageProperties;
        }

        // The key is saved before the index values are checked, so the next pass can send it with
        // its PICK.
        reskey = resp.getResKey();

        IndexPropValues indexPropValues = resp.getIndexValues();

        // The map holds the column values of the picked row. Null or empty maps throw, while a
        // missing msg_id or direction key is not checked, and HashMap.get then yields null for
        // MessageKey.
        HashMap hashMap = indexPropValues.getPropVals();

        if (hashMap == null)
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "NULL", "Index-Prop-Values"},
                                        null
                                      );

        if (hashMap.isEmpty())
          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0101",
                                        new Object[] {"ArchivingException", METHOD, "EMPTY", "Index-Prop-Values"},
                                        null
                                      );

        // Values are cast to String; a value of another type raises ClassCastException, which is
        // handled by the catch whose text names the msg_id lookup.
        String messageID = (String)hashMap.get( "msg_id" );

        String direction = (String)hashMap.get( "direction" );

        // The key is rebuilt from the two index values msg_id and direction, so both must have
        // been stored as index columns when the message was archived.
        MessageKey messageKey = new MessageKey( messageID, direction );

        if (messageKey != null && CATEGORY.beInfo())
          CATEGORY.infoT( LOCATION,
                          "ArchiveMessage."+METHOD,
                          "Message-Key: {0}.",
                          new Object[] { messageKey }
                        );

        // The deletion happens before the next PICK; an exception here ends the loop, then the
        // session is canceled and the exception wrapped.
        messageLogger.deleteMessage(messageKey);

        if (LOCATION.beDebug())
          LOCATION.debugT( CATEGORY,
                           "ArchiveMessage."+METHOD,
                           "Technical-ID: {0}.",
                           new Object[] { reskey.toString() }
                         );
      }
    }
    catch (com.sap.aii.security.lib.exception.IllegalArgumentException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IllegalArgumentException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, "Couldn't reconstruct the Message-Key."},
                                    e
                                  );
    }
    catch (ArchConnException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (IOException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "IOException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (ClassCastException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ClassCastException. (String)hashMap.get( ArchiveConstants.MSG_ID ).", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, "(String)hashMap.get( ArchiveConstants.MSG_ID )."},
                                    e
                                  );
    }
    catch (LoggingException e)
    {
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "LoggingException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, ""},
                                    e
                                  );
    }
    catch (SQLException e)
    {
      // The SQLException's SQL state and vendor error code are put into the message text, while
      // the exception itself becomes the cause.
      if (archSession != null)
        try
        {
          archSession.cancel();
        }
        catch (SessionHandlingException ex)
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "ArchConnException --> SessionHandlingException.", new Object[0], e );

          throw new ArchivingException( LOCATION,
                                        "ArchivingResourceAccessor_0100",
                                        new Object[] {"ArchivingException", METHOD, "ArchConnException --> SessionHandlingException"},
                                        e
                                      );
        }

      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "ArchiveMessage."+METHOD, "SQLException.", new Object[0], e );

      throw new ArchivingException( LOCATION,
                                    "ArchivingResourceAccessor_0100",
                                    new Object[] {"ArchivingException", METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+e.getErrorCode()},
                                    e
                                  );
    }
  }

  // ***** END CLASS METHODS *********************************************************************************

}
