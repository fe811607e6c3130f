package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.impl.logging.LoggedMessageObject;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.util.URI;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Reads the messages selected for archiving, moves each one to the archiving session's collection
 * and writes it to the archive. The rollbacks below run only when isGlobalTransaction is false, so
 * an outer transaction keeps control of commit and rollback.
 */
public class ArchiveDataBaseManager
  {
  
  private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Never set to true in this class, so every error path here rolls back the local connection.
   */
  private boolean isGlobalTransaction = false;

    /**
     * Typed iterator over the select result. Column positions are looked up by name once, when the
     * iterator is built, so the select must return columns named MSG_ID and DIRECTION.
     */
    class NamedIter extends ResultSetIterImpl implements NamedIterator
      {
      /**
       * findColumn runs during field initialisation, right after the super constructor has
       * attached the result set.
       */
      private int MSG_IDNdx = findColumn("MSG_ID");
      private int DIRECTIONNdx = findColumn("DIRECTION");
      
      public NamedIter (RTResultSet resultSet)  throws java.sql.SQLException
        {
        super(resultSet);
        }

     public String MSG_ID() throws java.sql.SQLException ///$JL-RS0463$
        {
        return resultSet.getString(MSG_IDNdx);
        }

      public String DIRECTION() throws java.sql.SQLException ///$JL-RS0463$
        {
        return resultSet.getString(DIRECTIONNdx);
      }

      }

    /**
     * Reads the stored messages selected by the given timestamp, updates their
     * collection entry to the collection of the archiving session and writes
     * each one to the archive.
     *
     * @param timestamp timestamp that selects the messages to archive
     * @param archSession archiving session; it must hold a non-empty collection
     * @param jmsMessageProperties holds the access position in the archive and meta data
     * @return JMSMessageProperties, with access-position (ID)
     * @throws ArchivingException, SQLException
     */
    @SuppressWarnings("all")
    public JMSMessageProperties readStoredMessageAndArchive(Timestamp timestamp, ArchSession archSession, 
                                                 JMSMessageProperties jmsMessageProperties) throws SQLException, ArchivingException
      {
      // The name differs from the method's real name, so log entries and exceptions from here are
      // tagged "readStoredMessageItems".
      final String METHOD = "readStoredMessageItems( Timestamp, ArchSession, JMSMessageProperties )";

      // Each null argument fails at once with the same message key. The fourth argument names the
      // type that was missing.
      if (timestamp == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", Timestamp.class.getName()},
           null);  ///$JL-EXC$
        }
      if (archSession == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", ArchSession.class.getName()},
           null);  ///$JL-EXC$
        }
      if (jmsMessageProperties == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", JMSMessageProperties.class.getName()},
           null);  ///$JL-EXC$
        }
      // The collection URI is needed both as the target of the update and as the collection stored
      // in jmsMessageProperties.
      if (archSession.getCollection() == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", URI.class.getName()},
           null);  ///$JL-EXC$
        }

      Contx contx = null;
      NamedIter namedIter = null;
      MessageLoggerImpl messageLogger = null;
      LoggedMessageObject loggedMessageObject = null;
      InputStream msgStream = null;
      String updateCollection = null;
      Index index = null;
      String MSG_ID = null;
      String DIRECTION = null;
      String XMLString = null;
      // A blank collection value selects messages that are not yet assigned to any collection; it
      // is bound as parameter 1 of the select.
      final String initCollection = " ";
      // Bound as parameter 3 of the select; "A" is the status value the query filters on.
      final String archiveData ="A";
      try
        {
        messageLogger = new MessageLoggerImpl();

        contx = new Contx();

        URI uri = archSession.getCollection();
        updateCollection = uri.toString();
        // An empty collection string would write messages back with no usable collection entry, so
        // it is rejected before anything is selected or updated.
        if ("".equals(updateCollection))
          {
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
             new Object[] { ArchivingException.class.getSimpleName(), METHOD, "EMPTY", "Update-Collection"},
             null);  ///$JL-EXC$
          }
        // Set before the loop so the properties carry the collection even when no message is
        // selected.
        jmsMessageProperties.setCollection(updateCollection);

        // select the messages to archive
        RTResultSet resultSet = null;
        ExecutionContext execContext = contx.getExecutionContext();
        // Statement 1 of the generated statement class is the select. Its three parameters are
        // bound in order: collection, timestamp, status.
        RTStatement statement = execContext.registerStatement((ConnectionContext) ConnectionContextFactory.createFakeContext(contx, ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 1)), null, 0);
        try {
            statement.setString(1, initCollection);
            statement.setTimestamp(2, timestamp);
            statement.setString(3, archiveData);
            resultSet = execContext.executeQuery();
            namedIter = new NamedIter(resultSet);
        } finally {
            // Only the statement registration is released here. The result set stays open through
            // namedIter until the finally block at the end.
            execContext.releaseStatement();
        }

        // update the collection entry of each selected message and write the message to the archive
        while (namedIter.next()) //$JL-ITER$
          {
          MSG_ID = namedIter.MSG_ID();
          DIRECTION = namedIter.DIRECTION();
          MessageKey messageKey = null;

          messageKey = new MessageKey(MSG_ID,DIRECTION); 
          // A null result means no logged message came back for this key. That message is skipped
          // and is not written to the archive.
          loggedMessageObject = messageLogger.updateCollectionEntryForMessageID(messageKey, null, updateCollection);
          if  (loggedMessageObject != null)
            {
            index = getIndex (messageKey);
            XMLString = loggedMessageObject.getXMLString();
            msgStream = loggedMessageObject.getMsgStream();
            // The XML string is joined in front of the message stream, so the archive entry holds
            // both parts as one stream.
            msgStream = concatinateStringWithStream( XMLString, msgStream);
            // Each write returns updated properties that become the input for the next message.
            // After the loop they hold the access position of the last message written.
            jmsMessageProperties = ArchiveMessage.putBINStream( archSession, index, msgStream, jmsMessageProperties);
            }
          }
      }
    catch(LoggingException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}", 
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "LoggingException.", new Object[]{},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, ""},
                          e);  ///$JL-EXC$
          }
    catch(com.sap.aii.security.lib.exception.IllegalArgumentException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "IllegalArgumentException.", new Object[]{},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, ""},
                          e);  ///$JL-EXC$
          }
    catch(DuplicateKeyException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(NoDataException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "NoDataException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(SQLNullException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLNullException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(java.sql.SQLException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
  finally {
    try {
        // The context is closed before the iterator. A failing close triggers a rollback attempt
        // on the same context and replaces any exception already being thrown.
        if(contx != null)
            contx.close();
          if(namedIter != null)
            namedIter.close();
      }
     catch (java.sql.SQLException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
      if ( ! isGlobalTransaction  && null != contx){
        // This rollback is not guarded. If it throws, its SQLException leaves the method in place
        // of the ArchivingException below.
        contx.getConnection().rollback();
        }
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                      new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                      e);  ///$JL-EXC$
        }
      }

    // The value returned comes from the last putBINStream call. If no message was written, it is
    // the caller's object with only the collection set.
    return jmsMessageProperties;     
      }
}
