package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.UserContextImpl;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ArchiveDataBaseManager 
{
  private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  /**
   * This flag is never changed within this class, so every commit and rollback here runs with it
   * false unless it is set elsewhere.
   */
  private boolean isGlobalTransaction = false;

  /**
   * Rebuilds the archive index when the stored migration state is "E".
   * If the migration does not complete, the state is set to "E" again.
   */
  public boolean forceIndexMigration() throws SQLException, ArchivingException 
  {
    final String METHOD = "forceIndexMigration()";
    Contx contx = null;
    String migrateArchiveIndex = null;
    boolean isMigrated = false;
    boolean isError = true;
    ArchSession archSession = null;
    try {
      contx = new Contx();
      // Outside a global transaction this method owns the transaction and commits or rolls back
      // itself. Inside one, all commits and rollbacks are left to the caller.
      if (!this.isGlobalTransaction) {
        contx.getConnection().setAutoCommit(false);
      }

      // read the migration state of the archive index
      {
        final int keyField = 1;
        final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 15);
        final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
        final ExecutionContext execCtx = contx.getExecutionContext();
        final RTStatement s = execCtx.registerStatement(ctx, null, 0);
        final RTResultSet i;
        try {
          s.setInt(1, keyField);
          i = execCtx.executeQuery();
        } finally {
          execCtx.releaseStatement();
        }
        try {
          // The state query must return exactly one row. No row throws NoDataException, which is
          // handled without an error being raised. More than one row throws
          // CardinalityViolationException, which is handled as an SQLException.
          if (!i.next()) 
          {
            throw new NoDataException();
          }
          migrateArchiveIndex = i.getString(1);
          if (i.next()) 
          {
            throw new CardinalityViolationException();
          }
        } finally {
          i.close();
        }
      }
      // The rebuild runs only when the stored state is exactly "E". Any other value, including
      // null, skips straight to the finally block.
      if ("E".equals(migrateArchiveIndex)) 
      {
        // read the migration state again
        {
          // This re-reads the state under statement 16 before overwriting it. The value read here
          // is replaced right away by "R", so only the query's own effect on the row matters.
          final int keyField = 1;
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 16);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          final RTStatement s = execCtx.registerStatement(ctx, null, 0);
          final RTResultSet i;
          try {
            s.setInt(1, keyField);
            i = execCtx.executeQuery();
          } finally {
            execCtx.releaseStatement();
          }
          try {
            if (!i.next()) 
            {
              throw new NoDataException();
            }
            migrateArchiveIndex = i.getString(1);
            if (i.next()) 
            {
              throw new CardinalityViolationException();
            }
          } finally {
            i.close();
          }
        }
        migrateArchiveIndex = "R";
        // mark the migration as running
        {
          final String valueField = migrateArchiveIndex;
          final int keyField = 1;
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 17);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          RTStatement s = execCtx.registerStatement(ctx, null, 0);
          try {
            s.setString(1, valueField);
            s.setInt(2, keyField);
            execCtx.executeUpdate();
          } finally {
            execCtx.releaseStatement();
          }
        }
        // "R" is committed before the long archive work starts. That way the running state is
        // stored and readable while the index is rebuilt. Inside a global transaction the commit
        // is left to whoever owns that transaction.
        if (!this.isGlobalTransaction) {
          contx.getConnection().commit();
        }
        // The archive session is opened under the current user for the archive set "xi_sec". The
        // archive set home of that session is the collection whose resources are listed.
        final ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
        archSession = archSessionFactory.getSession(UserContextImpl.getUser(), "xi_sec");
        final URI ARCHSETURI = archSession.getArchsethome("xi_sec");
        final ArrayList arraylist = ArchiveMessage.listResourcesInCollection(archSession, ARCHSETURI);
        {
          // The whole index is dropped and defined again before any entry is inserted. Every entry
          // is then rebuilt from the resources listed below. A failure part-way through leaves an
          // index holding only the entries inserted so far.
          final Index index = getIndex(null);
          ArchiveMessage.indexDrop(archSession, index);
          ArchiveMessage.setIndex(archSession, index);
        }
        // An empty or null resource list still counts as a completed migration. The index stays
        // empty after the drop and set above, and the state still moves to "Y".
        if (arraylist != null && !arraylist.isEmpty()) {
          // The header width is the digit count of Integer.MAX_VALUE ("2147483647"), which is 10
          // bytes. Any length that fits in an int therefore fits in the header.
          final int maxLength = Integer.toString(Integer.MAX_VALUE).length();
          // This buffer is shared by every resource in the loop. Each read overwrites all 10
          // bytes, so nothing from the previous resource survives.
          final byte[] aMaxLengthBytes = new byte[maxLength];
          for (int i = 0; i < arraylist.size(); i++) 
          {
            final URI uriResource = ((ResourceData) arraylist.get(i)).getUri();
            if (uriResource == null) 
            {
              throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Resource-URI"}, null);
            }
            {
              // The URI is split at its last slash. The collection part keeps the trailing slash,
              // and the resource name is the text after it. For example, "a/b/c" gives the
              // collection "a/b/" and the resource "c".
              final int index_of_slash = uriResource.toString().lastIndexOf("/");
              if (index_of_slash < uriResource.toString().length()) {
                final String uriString = uriResource.toString().substring(0, index_of_slash + 1);
                final URI uri = new URI(uriString);
                final String resource = uriResource.toString().substring(index_of_slash + 1, uriResource.toString().length());
                // A URI ending in a slash yields an empty resource name. Such an entry is only
                // logged and gets no index entry.
                if (resource != null && !"".equals(resource)) {
                  final InputStream inStream_BIN = ArchiveMessage.getBINStream(archSession, uriResource);
                  // A resource whose stream comes back null is skipped silently and gets no index
                  // entry.
                  if (inStream_BIN != null) {
                    if (aMaxLengthBytes == null || aMaxLengthBytes.length < 0) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL or < 0", "MaxLengthBytes"}, null);
                    }
                    // the stream starts with the length of the XML part, followed by the XML part itself
                    inStream_BIN.read(aMaxLengthBytes, 0, aMaxLengthBytes.length);
                    // The length header is a decimal number written as text. For example, the ten
                    // bytes "0000000512" give 512, so the next 512 bytes are read as the XML part.
                    // A header that is not a plain decimal number throws NumberFormatException. No
                    // catch block handles that, so it leaves the method, and the finally block
                    // still writes "E".
                    final Integer intMaxLengthString = new Integer(new String(aMaxLengthBytes, "UTF-8"));
                    final byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
                    inStream_BIN.read(aXMLStringLengthBytes, 0, aXMLStringLengthBytes.length);
                    final InputStream inputStream = new ByteArrayInputStream(aXMLStringLengthBytes);
                    final com.sap.aii.security.lib.mo.SAXParserAdapter parser = new SAXParserAdapter(inputStream);
                    final Adapter adapter = parser.getAdapter();
                    if (LOCATION.beDebug()) 
                    {
                      LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The following message was successfully migrated: Message-ID: {0}, Direction: {1}.", new Object[]{parser.getMessageID(), adapter.getAdapterDirection()});
                    }
                    // The message key needs both a message ID and a direction value. A missing
                    // direction aborts the whole migration rather than skipping this one message.
                    if (adapter.getAdapterDirection() == null) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Adapter-Direction"}, null);
                    }
                    if (adapter.getAdapterDirection().getValue() == null) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Adapter-Direction-Value"}, null);
                    }
                    // The index entry is keyed by message ID and adapter direction, and is
                    // inserted under the resource's collection URI and resource name.
                    final MessageKey messageKey = new MessageKey(parser.getMessageID(), adapter.getAdapterDirection().getValue());
                    {
                      final Index index = getIndex(messageKey);
                      ArchiveMessage.setIndexInsert(archSession, uri, resource, index);
                    }
                  }
                }
                else {
                  if (LOCATION.beDebug()) 
                  {
                    LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The Resource is empty for collection: {0}.", new Object[]{uriResource});
                  }
                }
              }
              else {
                if (LOCATION.beDebug()) 
                {
                  LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The Collection is empty for collection: {0}.", new Object[]{uriResource});
                }
              }
            }
          }
        }
        // This final update writes "Y" into two columns under statement 18. Success is reported
        // only after this commit.
        migrateArchiveIndex = "Y";
        final String archIndex = "Y";
        // mark the migration as done
        {
          final String valueField = migrateArchiveIndex;
          final String valueField1 = archIndex;
          final int keyField = 1;
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 18);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          RTStatement s = execCtx.registerStatement(ctx, null, 0);
          try {
            s.setString(1, valueField);
            s.setString(2, valueField1);
            s.setInt(3, keyField);
            execCtx.executeUpdate();
          } finally {
            execCtx.releaseStatement();
          }
        }
        if (!this.isGlobalTransaction) {
          contx.getConnection().commit();
        }
        if (com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.beInfo()) 
        {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.infoT(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "The Migration was successful.", new Object[0]);
        }
        // These two flags are set last, so any exception thrown before this point leaves isError
        // true for the finally block.
        isMigrated = true;
        isError = false;
      }
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      // Each failure path follows the same order: roll back the local transaction, cancel the
      // archive session, log, then wrap the error in an ArchivingException. A failing rollback or
      // cancel throws its own ArchivingException at once, and the original cause is then not
      // logged.
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      // The archive session is cancelled only on failure paths. It exists only once the "R" state
      // has been committed, so earlier failures find it null.
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], unsupportedEncodingException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "UTF-8 encoding is not supported."}, unsupportedEncodingException);
    } catch (IOException iOException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "IOException.", new Object[0], iOException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, iOException);
    } catch (SAXException saxException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SAXException. Couldn't parse the XML-Stream.", new Object[0], saxException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "Couldn't parse the XML-Stream."}, saxException);
    } catch (com.sap.aii.security.lib.exception.IllegalArgumentException illegalArgumentException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "IllegalArgumentException. By calling getIndex.", new Object[0], illegalArgumentException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "By calling getIndex."}, illegalArgumentException);
    } catch (ArchConnException archConnException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "ArchConnException.", new Object[0], archConnException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, archConnException);
    } catch (ArchivingException archivingException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "ArchivingException.", new Object[0], archivingException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, archivingException);
    } catch (DuplicateKeyException duplicateKeyException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.", new Object[]{duplicateKeyException.getSQLState(), new Integer(duplicateKeyException.getErrorCode())}, duplicateKeyException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + duplicateKeyException.getSQLState() + ". Error-Code: " + duplicateKeyException.getErrorCode()}, duplicateKeyException);
    } catch (NoDataException noDataException) {
      if (com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION.beDebug()) 
      {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION.debugT(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY, "ArchiveDataBaseManager." + METHOD, "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.", new Object[]{noDataException.getSQLState(), new Integer(noDataException.getErrorCode())});
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
    } catch (SQLNullException sqlNullException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLNullException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlNullException.getSQLState(), new Integer(sqlNullException.getErrorCode())}, sqlNullException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlNullException.getSQLState() + ". Error-Code: " + sqlNullException.getErrorCode()}, sqlNullException);
    } catch (SQLException sqlException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{ex.getSQLState(), new Integer(ex.getErrorCode())}, ex);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + ex.getErrorCode()}, ex);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
    } finally {
      // This block runs after success, after every catch, and after any unchecked exception.
      // isError is cleared only at the very end of the migration block. So every path that stops
      // short of that point stores "E", including the path where the stored state was not "E" and
      // the NoDataException path.
      try {
        // the connection is only there if the context could be created
        if (isError && contx != null) {
          migrateArchiveIndex = "E";
          // mark the migration as failed
          {
            final String valueField = migrateArchiveIndex;
            final int keyField = 1;
            final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 19);
            final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
            final ExecutionContext execCtx = contx.getExecutionContext();
            RTStatement s = execCtx.registerStatement(ctx, null, 0);
            try {
              s.setString(1, valueField);
              s.setInt(2, keyField);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          }
          if (!this.isGlobalTransaction) {
            // The "E" state is committed on its own, after any rollback in the catch blocks. This
            // keeps it stored even though the work of the failed run was undone.
            contx.getConnection().commit();
          }
        }
      } catch (SQLException sqlException) {
        try {
          if (!this.isGlobalTransaction) {
            if (contx != null) {
              contx.getConnection().rollback();
            }
          }
        } catch (SQLException ex) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{ex.getSQLState(), new Integer(ex.getErrorCode())}, ex);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + ex.getErrorCode()}, ex);
        }
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      } finally {
        // The context is closed on every path, even when writing "E" failed. A failing close is
        // logged, rolled back when local, and rethrown. That replaces any exception already in
        // flight.
        try {
          if (contx != null) {
            contx.close();
          }
        } catch (SQLException sqlException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
          if (!this.isGlobalTransaction) {
            if (contx != null) {
              contx.getConnection().rollback();
            }
          }
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
        }
      }
    }
    // This returns true only when the rebuild ran to the end. False covers a state other than "E"
    // and a missing state row.
    return isMigrated;
  }
}
