package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.exceptions.ArchConnException;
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

/**
 * ArchiveDataBaseManager contains methods to execute natives SQL-statements.
 */
public class ArchiveDataBaseManager
{
  private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);

  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  /**
   * When false, the connection runs with autocommit off, and this class commits or rolls back each
   * step itself. When true, it leaves commit and rollback to the surrounding transaction.
   */
  private boolean isGlobalTransaction = false;



/**
 * Migrate the index of every archived message. The index is dropped, set again 
 * and filled for every message of the archive set.
 * The migration status can have the following values:
 * Y = yes, the migration is done.
 * N = no, the migration isn't running. 
 * R = right now, the migration is already running.
 * E = error, an error occured during the migration.
 * If the migration fails the migration status is set to E (error).
 *  
 * @return a boolean which contains the migration status. true, if the migration is 
 *         done. 
 *         false, if the migration is right now running (R), if an error occured 
 *                during the migration (E) or if the status is not valid.
 * @param archSession
 * @exception SQLException
 * @exception ArchivingException
 */
public boolean migrateIndex(ArchSession archSession) throws SQLException, ArchivingException
{
  final String METHOD = "migrateIndex( ArchSession )";
  
  if (archSession == null)
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
      new Object[] { "ArchivingException", METHOD, "NULL", ArchSession.class.getName() }, null);

  Contx contx = null;
  boolean isMigrated = false;
  // Starts as true so that the finally block writes status E whenever the try block is left by an
  // exception. Only the Y and R outcomes and a completed migration clear it.
  boolean isError = true;
  String migrateArchiveIndex = null;
  // Key of the single status row. Every statement in this method reads or writes only that row.
  int keyField = 1;
    
  try{

    /* Create a connection with the resource. */
    contx = new Contx();

    // the autocommit have to be set to false in case of an local transaction.
    if (isGlobalTransaction == false)
      contx.getConnection().setAutoCommit(false);
      
    /* Read the migration status. */
    { 
      // Statement 10 reads the current status. The result must contain exactly one row: no row
      // throws NoDataException and a second row throws CardinalityViolationException.
      final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,10);
      final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
      final ExecutionContext cExecutionContext = contx.getExecutionContext();
      final int cIndex = keyField;
      {
        RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
        RTResultSet rs;
        try{
          rtStmt.setInt(1,cIndex);
          rs = cExecutionContext.executeQuery();
        }
        finally{
          // The statement is released before the result set is read. The result set is closed
          // separately in its own finally block.
          cExecutionContext.releaseStatement();
        }
        try{
          // there has to be exactly one row
          if (!rs.next()) 
            throw new NoDataException();
          migrateArchiveIndex = rs.getString(1);
          // if there is more as one row
          if (rs.next()) 
            throw new CardinalityViolationException();
        }
        finally{
          rs.close();
        }
      }
    }
      
    /* Migration is done? */
    if("Y".equals(migrateArchiveIndex)){
      isMigrated = true;
      isError = false;
    }
          
    /* Migration is not running? */
    else if("N".equals(migrateArchiveIndex)){
        
      /* Change the status to running. */
      {
        { 
          // Statement 11 reads the row again under the same rule of exactly one row. This is done
          // before the status is set to R.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,11);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            RTResultSet rs;
            try{
              rtStmt.setInt(1,cIndex);
              rs = cExecutionContext.executeQuery();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
            try{
              // there has to be exactly one row
              if (!rs.next()) 
                throw new NoDataException();
              migrateArchiveIndex = rs.getString(1);
              // if there is more as one row
              if (rs.next()) 
                throw new CardinalityViolationException();
            }
            finally{
              rs.close();
            }
          }
        }
        
        // Whatever the second read returned is overwritten. The write below always sets R.
        migrateArchiveIndex = "R";
          
        { 
          // Statement 12 writes the new status R for the key row.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,12);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setInt(2,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }
      }
      
      // in case of a local this commit is necessary
      if(isGlobalTransaction == false)           
        contx.getConnection().commit(); 

      /* Get all resources (messages) from the Arch-Resource. */
      URI ARCHSETURI = archSession.getArchsethome("xi_sec");
      ArrayList arraylist = ArchiveMessage.listResourcesInCollection(archSession,ARCHSETURI);
      
      /* Drop the index. */
      Index index = getIndex(null);
      // The index is dropped before any message is read. If a later step fails, the index is left
      // partly filled and the status is set to E.
      ArchiveMessage.indexDrop(archSession,index);
      
      /* Set the index again. */
      ArchiveMessage.setIndex(archSession,index);
      
      // A null or empty resource list still ends with status Y. In that case the index has been
      // dropped and created again with no entries.
      if( (arraylist != null) && !arraylist.isEmpty() ){
        
        // 10, the number of digits in Integer.MAX_VALUE (2147483647). Each BIN stream starts with
        // a prefix of this many bytes holding the XML length.
        int maxLength = Integer.toString(Integer.MAX_VALUE).length();
        
        byte[] aMaxLengthBytes = new byte[maxLength];
        
        /* Go through all messages. */
        for(int i = 0; i < arraylist.size(); i++){
          
          URI uriResource = ((ResourceData)arraylist.get(i)).getUri();
          
          // A resource without a URI stops the whole migration. The ArchivingException thrown here
          // is wrapped again by its catch block below.
          if(uriResource == null)
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
              new Object[] { "ArchivingException", METHOD, "NULL", "Resource-URI" }, null);
            
          /* At this place 2 steps:
           * 1. Get the collection (=collection + resource = Resource-URI) 
           * 2. Get the resource (=Resource-URI). */
          int index_of_slash = uriResource.toString().lastIndexOf("/");
          
          // lastIndexOf returns a value between -1 and length - 1, so this test holds for every
          // URI string.
          if(index_of_slash < uriResource.toString().length()){
            
            // The collection part of the URI, including the trailing slash. For example,
            // "/a/b/c.bin" gives "/a/b/".
            String uriString = uriResource.toString().substring(0,index_of_slash+1);
            URI uri = new URI(uriString);

            // The resource name after the last slash. It is empty when the URI ends with a slash,
            // and that case is only logged.
            String resource = uriResource.toString().substring(index_of_slash+1,uriResource.toString().length());
            
            if(resource != null && !"".equals(resource)){
            
              InputStream inStream_BIN = ArchiveMessage.getBINStream(archSession,uriResource);
    
              // A resource with no BIN stream is skipped without being logged.
              if(inStream_BIN != null){
               
                if(aMaxLengthBytes == null || aMaxLengthBytes.length < 0 )
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL or < 0", "MaxLengthBytes" }, null);
    
                /* Get the maxLength (of the XML-String). */
                inStream_BIN.read(aMaxLengthBytes, 0, aMaxLengthBytes.length);
                  
                /* Transform the maxLength into a Integer. */
                Integer intMaxLengthString = new Integer( new String(aMaxLengthBytes, "UTF-8") );
                  
                // Holds the XML text that follows the prefix. Its size is exactly the parsed
                // length.
                byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
                 
                /* Get the XML-String. */
                inStream_BIN.read(aXMLStringLengthBytes, 0, aXMLStringLengthBytes.length);
                  
                InputStream inputStream = new ByteArrayInputStream(aXMLStringLengthBytes);
    
                /* Parse the XML-String. */
                SAXParserAdapter parser = new SAXParserAdapter(inputStream);
                Adapter adapter = parser.getAdapter();
                 
                // This debug line is written before the direction is checked and before the index
                // entry is inserted.
                if(LOCATION.beDebug())
                  LOCATION.debugT(CATEGORY, 
                              "ArchiveDataBaseManager." + METHOD,
                              "The following message was successfully migrated: Message-ID: {0}, Direction: {1}.",
                              new Object[]{parser.getMessageID(), adapter.getAdapterDirection()});
                
                // The direction and its value both have to be present, because together they form
                // the MessageKey for the index entry.
                if(adapter.getAdapterDirection() == null)
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL", "Adapter-Direction" }, null);
                    
                if(adapter.getAdapterDirection().getValue() == null)
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL", "Adapter-Direction-Value" }, null);
    
                /* Get the index for the message. */
                MessageKey messageKey = new MessageKey(parser.getMessageID(),adapter.getAdapterDirection().getValue());
                // Reuses the index variable. From here on it holds the entry for this single
                // message, built from its message ID and adapter direction.
                index = getIndex(messageKey);
    
                /* Set the index. */
                ArchiveMessage.setIndexInsert(archSession,uri,resource,index);
              }
            }
            else{
              if(LOCATION.beDebug())
                LOCATION.debugT(CATEGORY, 
                            "ArchiveDataBaseManager." + METHOD,
                            "The Resource is empty for collection: {0}.",
                            new Object[]{uriResource});
            }
          } 
          else{
            if(LOCATION.beDebug())
              LOCATION.debugT(CATEGORY, 
                          "ArchiveDataBaseManager." + METHOD,
                          "The Collection is empty for collection: {0}.",
                          new Object[]{uriResource});
          }
        }
      }
        
      /* Change the status to done. */
      migrateArchiveIndex = "Y";
      
      // Statement 13 writes Y to two columns: the status and this second flag.
      String archIndex = "Y"; 

      {
        { 
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,13);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final String cUncheckedArchIndex = archIndex;
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setString(2,cUncheckedArchIndex);
              rtStmt.setInt(3,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }        
      }
        
      // in case of a local this commit is necessary
      if(isGlobalTransaction == false)           
        contx.getConnection().commit(); 
          
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                  "The Migration was successful.",
                  new Object[] {});
      }
      
      isMigrated = true;
      isError = false;
    }

    /* Migration is running? */
    else if("R".equals(migrateArchiveIndex)){
      
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                    "The Migration is running.",
                    new Object[] {});
      }
      
      // Clears isError so that a migration run by another caller is not marked as failed by this
      // call's finally block.
      isMigrated = false;
      isError = false;
    }

    /* Migration failed? */
    else if("E".equals(migrateArchiveIndex)){

      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                "The Migration failed. Please have a look at the logs and restart the Migration.",
                new Object[] {});
      }      

      // isError stays true here, so the finally block writes E again and the status stays E until
      // it is reset elsewhere.
      isMigrated = false;
    }
      
    /* An invalid status is retrieved. */
    else{
      
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                    "The Migration-Status is not valid.",
                    new Object[] {});
      }

      isMigrated = false;
    }
          
  } 
  catch(ArchConnException archConnException){
    // Each catch block rolls back the local transaction before it wraps and rethrows. If that
    // rollback fails, the rollback's SQLException is thrown instead, and the original exception is
    // not logged.
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"ArchConnException.",new Object[] {},archConnException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "" }, archConnException);
  }
  catch(UnsupportedEncodingException unsupportedEncodingException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"UnsupportedEncodingException. UTF-8 encoding is not supported.",new Object[] {},unsupportedEncodingException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	   new Object[] { "ArchivingException", METHOD, "UTF-8 encoding is not supported." }, unsupportedEncodingException);
  }
  catch(IOException iOException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"IOException.",new Object[] {},iOException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
 	    new Object[] { "ArchivingException", METHOD, "" }, iOException);
  }
  catch(SAXException sAXException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"SAXException. Couldn't parse the XML-Stream.",new Object[] {},sAXException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "Couldn't parse the XML-Stream." }, sAXException);
  }
  catch(com.sap.aii.security.lib.exception.IllegalArgumentException illegalArgumentException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"IllegalArgumentException. By calling getIndex.",new Object[] {},illegalArgumentException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "By calling getIndex." }, illegalArgumentException);
  }
  catch(ArchivingException archivingException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"ArchivingException.",new Object[] {},archivingException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "" }, archivingException);
  }
  catch(DuplicateKeyException duplicateKeyException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{duplicateKeyException.getSQLState(), new Integer(duplicateKeyException.getErrorCode())},
      duplicateKeyException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "SQLState: " + duplicateKeyException.getSQLState() + ". Error-Code: " + duplicateKeyException.getErrorCode()}, 
      duplicateKeyException);
  }
  catch(NoDataException noDataException){  
    // No rollback and no rethrow here, so the method returns false. Because isError is still true,
    // the finally block then writes status E.
    if(LOCATION.beDebug()){
      LOCATION.debugT(CATEGORY,"ArchiveDataBaseManager." + METHOD,
        "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.",
        new Object[]{noDataException.getSQLState(), new Integer(noDataException.getErrorCode())} );
    }
  }
  catch(SQLNullException sQLNullException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "SQLNullException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{sQLNullException.getSQLState(), new Integer(sQLNullException.getErrorCode())}, 
      sQLNullException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLNullException.getSQLState() + ". Error-Code: " + sQLNullException.getErrorCode() }, sQLNullException);
  }
  catch(SQLException sQLException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException_one){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException_one.getSQLState(), Integer.toString(sQLException_one.getErrorCode())}, sQLException_one);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException_one.getSQLState() + ". Error-Code: " + Integer.toString(sQLException_one.getErrorCode()) }, sQLException_one);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "SQLException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
  }
  finally{

    // Errors while writing the E status are rolled back and rethrown. Such an exception replaces
    // any exception already in flight from the try block.
    try{
      // Without a connection no error status can be written.
      if(isError && contx != null){
        migrateArchiveIndex = "E";
        { 
          // Statement 14 writes status E for the key row.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,14);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setInt(2,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }
        
        // In case of an local transaction this commit is necessary.
        if(isGlobalTransaction == false)           
          contx.getConnection().commit();            
      }
    }
    catch(SQLException sQLException){
      try{
        if ((isGlobalTransaction == false) && (contx != null))           
          contx.getConnection().rollback(); 
      }
      catch(SQLException sQLException_one){
        CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
          "SQLException. SQL-State: {0}; Error-Code: {1}",
          new Object[]{sQLException_one.getSQLState(), Integer.toString(sQLException_one.getErrorCode())}, sQLException_one);
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
          new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException_one.getSQLState() + ". Error-Code: " + Integer.toString(sQLException_one.getErrorCode()) }, sQLException_one);
      }
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}, Error-Code: {1}.",
        new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
    }
    finally{
      // The connection is always closed, even when writing the E status failed.
      try{
        if (contx != null)
          contx.close();
      }
      catch(SQLException sQLException){
        CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
          "SQLException. SQL-State: {0}, Error-Code: {1}.",
          new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
        // A rollback is tried after a failed close. If the rollback throws, its SQLException
        // leaves this method unwrapped.
        if ((isGlobalTransaction == false) && (contx != null))           
          contx.getConnection().rollback(); 
        // Throw the last Exception (sQLException).
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	      new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
      }
    }
  }   
  // Returns true only for status Y or a completed migration. R, E, an unrecognised status and
  // NoDataException return false.
  return isMigrated;
}
}
