package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.af.security.impl.xml.mls.Envelope;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * 
 * <code>MessageLoggerImpl</code> implements the interface
 * <code>MessageLogger</code>.
 *
 */
public class MessageLoggerImpl implements MessageLogger
{

  /**
   * 
   * Location to be used by the class
   */  
  final static Location LOCATION =
    Location.getLocation(MessageLoggerImpl.class);
  
  /**
   * 
   * Category to which all entries from this class will be written.
   */
  final static Category CATEGORY = Categories.SECURITY_ROOT;
  
	/**
	 * 
	 * The Connection, used by the MessageLogger
	 */
	private transient Connection connection = null;
	  
	/**
	 * 
	 * Flag indicating wether the Connection will be kept alive
	 * or not after execution of the calling MessageLoggerImpl-Method
	 */
	private boolean keepConnection = false;
  
  /**
   * 
   * Transaction runs global or not
   * <br>
   * TRUE: Transaction runs global, FALSE: Transaction runs not global
   */
  private boolean globalTransaction = false;
  
  /**
   * 
   * Status of the Transaction, at the time, the
   * MessageLoggerImpl-Constructor was called.
   */
  private int transactionStatus = Status.STATUS_NO_TRANSACTION;
  
     								  	
  /**
   * 
   * Constructor of the MessageLoggerImpl-Class,
   * the DefaultConstructor
   */
  public MessageLoggerImpl()
  	throws LoggingException
  {  	
  	// Both constructors read the transaction status once, here, and keep it for the object's
  	// lifetime; a logger created outside a global transaction keeps doing its own setAutoCommit,
  	// commit and rollback even if it is later used inside one, and the reverse also holds.
  	final String METHOD = "MessageLoggerImpl()";
		
		TransactionManager transactionManager = null;
  	
  	try
  	{
  		//Look-Up the Java-Managed-Transaction-Manager
			transactionManager = StartMode.getTransactionManager();
			
			//get the Status of the Transaction, the MessageLoggerImpl-Constructor was called
      if( transactionManager == null )
      {
        //Java-Managed-Transactions are not supported
        this.globalTransaction = false;
        // A null TransactionManager is treated the same as having no transaction, so every store
        // method then drives the JDBC transaction itself on the connection it uses.
        this.transactionStatus = Status.STATUS_NO_TRANSACTION;
      }
      else
      {
        //get the current status of the current container-managed transaction.
        this.transactionStatus = transactionManager.getStatus();
      
        //Transaction runs global or not?
        if( this.transactionStatus != Status.STATUS_NO_TRANSACTION )
          this.globalTransaction = true;
      }
      
      if (LOCATION.beDebug())
			{
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
									  "Transaction runs under: " +
									  "Global-Transaction: {0}; Transaction-Status: {1}.",
									  new Object[] {
									  new Boolean(this.globalTransaction).toString(),
									  Integer.toString(this.transactionStatus)
									  });				
			}  		  	
  	}
  	catch(NamingException ne)
  	{
  		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
                    	       "NamingException. " +
                    	       "A naming exception is encountered by Look-Up the TransactionManager.",
                    	       new Object[] {},
                               ne);
    
      throw new LoggingException(
      		  "NamingException in Method: " + METHOD + ". " +
            "A naming exception is encountered by Look-Up the TransactionManager.");
  	}
  	catch(SystemException se)
  	{
  		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
                    	       "SystemException. " +
                    	       "A SystemException is encountered by Look-Up the TransactionManager.",
                    	       new Object[] {},
                               se);
    
      throw new LoggingException(
      		  "SystemException in Method: " + METHOD + ". " +
            "A SystemException is encountered by Look-Up the TransactionManager.");
  	}
  }
  
    
  /**
   * 
   * Creates a MessageLoggerImpl-Object, which contains
   * the Connection, given as argument and, if the flag
   * keepConnection is set to true, the Connection will
   * be kept after execution of the MessageLoggerImpl-Method
   *
   * @param connection Connection used by the MessageLoggerImpl-Methods
   * @param keepConnection Flag indicating wether the Connection should be kept or not.
   * @exception LoggingException is thrown if an LoggingException occured
   */	    
  public MessageLoggerImpl(Connection connection, boolean keepConnection)
  	throws LoggingException
	{
  	// Unlike the default constructor, this one takes over an external connection; with
  	// keepConnection true the caller stays the owner and must close it, with false the first store
  	// method closes the Ctx built on it in its finally block.
  	final String METHOD = "MessageLoggerImpl( Connection, boolean )";
  	
		// A null connection is accepted here; the store methods then open their own Ctx for each
		// call, just as the default constructor does.
		this.connection = connection;
		this.keepConnection = keepConnection;
		
		TransactionManager transactionManager = null;
  	
  	try
  	{
  		//Look-Up the Java-Managed-Transaction-Manager
			transactionManager = StartMode.getTransactionManager();
			
			//get the Status of the Transaction, the MessageLoggerImpl-Constructor was called
      if( transactionManager == null )
      {
        //Java-Managed-Transactions are not supported
        this.globalTransaction = false;
        this.transactionStatus = Status.STATUS_NO_TRANSACTION;
      }
      else
      {
        //get the current status of the current container-managed transaction.
        this.transactionStatus = transactionManager.getStatus();
      
        //Transaction runs global or not?
        if( this.transactionStatus != Status.STATUS_NO_TRANSACTION )
          this.globalTransaction = true;
      }
      
      if (LOCATION.beDebug())
			{
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
									  "Transaction runs under: " +
									  "Global-Transaction: {0}; Transaction-Status: {1}.",
									  new Object[] {
									  new Boolean(this.globalTransaction).toString(),
									  Integer.toString(this.transactionStatus)
									  });				
			}  		  	
  	}
  	catch(NamingException ne)
  	{
  		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
                    	       "NamingException. " +
                    	       "A naming exception is encountered by Look-Up the TransactionManager.",
                    	       new Object[] {},
                               ne);
    
      throw new LoggingException(
      		  "NamingException in Method: " + METHOD + ". " +
            "A naming exception is encountered by Look-Up the TransactionManager.");
  	}
  	catch(SystemException se)
  	{
  		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
                    	       "SystemException. " +
                    	       "A SystemException is encountered by Look-Up the TransactionManager.",
                    	       new Object[] {},
                               se);
    
      throw new LoggingException(
      		  "SystemException in Method: " + METHOD + ". " +
            "A SystemException is encountered by Look-Up the TransactionManager.");
  	}
  }
  
  
  
//  ----------------------MessageLogger-Interface-Implementation---------------------  
  /**
   * 
   * <code>storeMessage</code> stores the Message (given as byte-array),
   * the corresponding SC-Header-XML (given the Envelope-Object) and the
   * archive-Flag of the Message into the security-tables.
   *
   * @param messageBytes The Message, as byte-array, which should be
   * stored in the Database
   * @param envelope The corresponding SC-Header of the Message, given 
   * as Envelope-Object
   * @param archive Flag indicating wether the message is archivable 
   * or not.
   * @exception LoggingException is thrown if an LoggingException occured
   * @exception SQLException is thrown if an Database-specific exception occured
   * @return ReturnCode
   */
  public ReturnCode storeMessage(byte[] messageBytes, Envelope envelope,
																 boolean archive)
  	throws SQLException, LoggingException
  {
  	final String METHOD = "storeMessage( byte[], Envelope, boolean )";
  	    
  	//messageBytes == NULL is not allowed
  	if(messageBytes == null)
  	{
  		throw new LoggingException(
  		      "IllegalArgumentException in Method: " + METHOD +
  		      ". The Message-Bytes == NULL.");
  	}  	
  	
		MessageKey msgKey = null;
		Timestamp persist = null;
  	Ctx ctx = null;
		ReturnCode procReturn = null;
  	String xml = null;
		
		// Check the Envelope
    try
    {				
  		// The key and the persist timestamp are built before any database work, so an invalid
  		// envelope fails without a connection being opened or a transaction being started.
  		this.checkEnvelope(envelope);
			
			// The adapter direction is upper-cased before it becomes part of the MessageKey, so
			// directions that differ only in case map to the same key; a second store of such a
			// key surfaces as the DuplicateKeyException handled below.
			msgKey = new MessageKey(envelope.getMessageID().getValue(),
  															 envelope.getAdapter().getAdapterDirection().
																 getValue().toUpperCase());
			persist = envelope.getPersistUntil().getTimestamp();  	
    }
    //Exceptions from Value (e.g. value of null) are catched here!!
    catch(com.sap.aii.af.security.impl.exception.IllegalArgumentException iae)
    {      
      // The envelope's Value accessors report a null value through the security package's own
      // IllegalArgumentException; it is logged with its cause and rethrown as a LoggingException,
      // so callers only see the declared exceptions.
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "IllegalArgumentException. The Value == NULL.",
                             new Object[] {},
                             iae);
      
      throw new LoggingException(
          "IllegalArgumentException in Method: " + METHOD + ". The Value == NULL.");
    }     
  	
    if (LOCATION.beDebug())
    {
    LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
    								"Message-Key: {0}, Persist-Until: {1}, Archive: {2}.",
		    						new Object[] {msgKey, persist, new Boolean(archive).toString()});										
    }
  	
  	//create a new ReturnCode-Object
  	procReturn = new ReturnCode("MESSAGE_SECURITY_ERROR");
    		
    try
    {
  		//marshal Envelope object as XMLSTring
  		byte[] xmlBytes =  Envelope.marshal(envelope,"UTF-8");

  		// A null or empty marshalled header is rejected before a Ctx is created, so these
  		// LoggingExceptions leave ctx null and the catch and finally blocks have no connection to
  		// roll back or close.
  		if(xmlBytes == null)
  		{
  			throw new LoggingException(
  		  	"IllegalArgumentException in Method: " + METHOD +
  		    ". The XML == NULL.");
  		}
  		
  		// The XML string is decoded with the same UTF-8 charset that was used to marshal it;
  		// changing only one side would corrupt non-ASCII header content.
  		xml = new String(xmlBytes, "UTF-8");
  		if("".equals(xml))
  		{
  			throw new LoggingException(
  		  	"IllegalArgumentException in Method: " + METHOD +
  		    ". The XML == \"\".");
  		}
  		
  		// Without a connection given to the constructor a new Ctx is opened for this call only;
  		// with one, the Ctx wraps that connection and closing it in the finally block is governed
  		// by keepConnection.
  		if(this.connection == null)
  		{
  			//get a new Connection; ctx will be closed
  			//(via method close) at the end, depending on the
  			//keep-Flag
        ctx = new Ctx();        
  		}
  		else
  		{
        //the new Ctx object is based on the given connection
  			ctx = new Ctx(this.connection);			
  		}
			
			//local transaction only needs to be started,
			//if transaction will not run global
			if(!this.globalTransaction)
			{
        //NOTE: if the transaction runs NOT globaly, each part working
        //      with the JDBC-Connection must itself start, commit or
        //      rollback the transaction.
        //      If the transaction runs globaly, everything is decided
        //      in the calling-method.
  			((ConnectionContextImpl)ctx).getConnection().setAutoCommit(false);
			}
  		
  		// logMsg receives the already marshalled XML and the precomputed key, so everything it
  		// writes belongs to the single transaction that the commit below ends.
  		logMsg(ctx,
  			  	 messageBytes,
					   msgKey,
             persist,
					   xml,
					   archive
					  );	
				
				//local transaction only needs to be
				//commited, if transaction will not run global
			if(!this.globalTransaction)
			{
  			((ConnectionContextImpl)ctx).getConnection().commit();
			}		
			
			// Reaching this line means the insert ran and, in local mode, was committed; in a
			// global transaction the final outcome is still up to the caller.
			procReturn.setReturnCode("PROCESSING_OK");
    }
  	catch(IOException ioe)
    {
      // Rollback only happens in local mode and only when a Ctx exists; in a global transaction
      // the caller alone decides whether to roll back.
      try
      {
        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle.getSQLState()},
                           sqle);
        
        // When the rollback fails, its SQLException is thrown in place of the original
        // IOException, which then only shows up through the cause passed to the earlier handling.
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "IOException.",
                             new Object[] {},
                             ioe);
      
      throw new LoggingException(
          "IOException in Method: " + METHOD + ".");
    }
  	catch(DuplicateKeyException dke)
    {
      // The rollback steps are the same as in the IOException branch; only the message that is
      // logged and rethrown differs.
      try
      {
        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle.getSQLState()},
                           sqle);
        
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "DuplicateKeyException. SQL-State: {0}",
                             new Object[] {dke.getSQLState()},
                             dke);
      
      throw new LoggingException(
          "DuplicateKeyException in Method: " + METHOD + ". " +
          "SQL-State: " + dke.getSQLState() + ", " +
          "Error-Code: " + dke.getErrorCode() + ".");         
    }
    catch(SQLException sqle)
    {      
      // Any other database error, including a failure of setAutoCommit or commit itself, reaches
      // this branch and gets the same guarded rollback.
      try
      {
        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle1)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle1.getSQLState()},
                           sqle1);
        
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle1.getSQLState() + ", " +
            "Error-Code: " + sqle1.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									           "MessageLoggerImpl." + METHOD,
                             "SQLException. SQL-State: {0}",
                             new Object[] {sqle.getSQLState()},
                             sqle);
          
      throw new LoggingException(
          "SQLException in Method: " + METHOD + ". " +
          "SQL-State: " + sqle.getSQLState() + ", " +
          "Error-Code: " + sqle.getErrorCode() + ".");      
    }
    finally
    {
      // The finally block runs on success and on every exception path, so a Ctx opened here, or
      // any Ctx with keepConnection false, is always released; a given connection with true stays
      // open for the caller.
      try
      {
        //the Ctx-Object is closed only if the
        //Connection is not to be kept
        if(ctx != null && (this.connection == null || !this.keepConnection))
        {
          ((ConnectionContextImpl)ctx).close();          
        }
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
											     "MessageLoggerImpl." + METHOD,
                             "SQLException. SQL-State: {0}",
                             new Object[] {sqle.getSQLState()},
                             sqle);

        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          // A failure while closing triggers a rollback in local mode; on the success path the
          // commit has already happened, so this rollback cannot undo it. A rollback failure here
          // is not caught and leaves the method as an SQLException.
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  
        
        // An exception thrown from the finally block replaces whatever the try or catch blocks
        // were returning or throwing, including a PROCESSING_OK result.
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
    }
  	
    //if we reach here, the message was stored successfully
    return procReturn;
  }
  

  /**
   * 
   * <code>storeMessage</code> stores the Message (given as InputStream),
   * the corresponding SC-Header-XML (given the Envelope-Object) and the
   * archive-Flag of the Message into the security-tables.
   *
   * @param inStream The Message, as InputStream, which should be
   * stored in the Database
   * @param streamLength The Length of the given InputStream.
   * @param envelope The corresponding SC-Header of the Message, given
   * as Envelope-Object
   * @param archive Flag indicating wether the message is 
   * archivable or not
   * @exception LoggingException is thrown if an LoggingException occured
   * @exception SQLException is thrown if an Database-specific exception occured
   * @return ReturnCode
   */
  public ReturnCode storeMessage(InputStream inStream, int streamLength,
                                 Envelope envelope, boolean archive)
  	throws SQLException, LoggingException	
  {
  	// This overload follows the same steps as the byte-array version, except that it checks the
  	// stream and its length and passes both on to logMsg.
  	final String METHOD = "storeMessage( InputStream, int, Envelope, boolean )";
  	
  	//inStream == NULL is not allowed
  	if(inStream == null)
  	{
  		throw new LoggingException(
  		      "IllegalArgumentException in Method: " + METHOD +
  		      ". The Input-Stream == NULL.");
  	}

  	//streamLength == 0 is not allowed
  	if(streamLength == 0)
  	{
  		throw new LoggingException(
  		      "IllegalArgumentException in Method: " + METHOD +
  		      ". The Input-Stream-Length == 0.");
  	}  	
  	
		MessageKey msgKey = null;
		Timestamp persist = null;
  	Ctx ctx = null;
		ReturnCode procReturn = null;
  	String xml = null;
		
		// Check the Envelope
    try
    {				
  		// As in the byte-array overload, the envelope is checked before the stream is read, so an
  		// invalid envelope leaves the stream unread.
  		this.checkEnvelope(envelope);
			
			msgKey = new MessageKey(envelope.getMessageID().getValue(),
    				  								 envelope.getAdapter().getAdapterDirection().
															 getValue().toUpperCase());
			persist = envelope.getPersistUntil().getTimestamp();  	
    }
    //Exceptions from Value (e.g. value of null) are catched here!!
    catch(com.sap.aii.af.security.impl.exception.IllegalArgumentException iae)
    {      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "IllegalArgumentException. The Value == NULL.",
                             new Object[] {},
                             iae);
      
      throw new LoggingException(
          "IllegalArgumentException in Method: " + METHOD + ". The Value == NULL.");
    }     
  	
    if (LOCATION.beDebug())
    {
    LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
    								"Message-Key: {0}, Persist-Until: {1}, Archive: {2}.",
		    						new Object[] {msgKey, persist, new Boolean(archive).toString()});										
    }
						  	
  	//create a new ReturnCode-Object
  	procReturn = new ReturnCode("MESSAGE_SECURITY_ERROR");
    		
    // The stream is only read inside logMsg, after the Ctx has been opened and auto-commit turned
    // off, so read errors come back as IOException and go through the rollback path.
    try
    {
  		//marshal Envelope object as XMLSTring
  		byte[] xmlBytes =  Envelope.marshal(envelope,"UTF-8");

  		if(xmlBytes == null)
  		{
  			throw new LoggingException(
  		  	"IllegalArgumentException in Method: " + METHOD +
  		    ". The XML == NULL.");
  		}
  		
  		xml = new String(xmlBytes, "UTF-8");
  		if("".equals(xml))
  		{
  			throw new LoggingException(
  		  	"IllegalArgumentException in Method: " + METHOD +
  		    ". The XML == \"\".");
  		}
  		
  		// The connection ownership rules are the same as in the byte-array overload: a new Ctx for
  		// each call if no connection was given, otherwise a Ctx wrapping the given connection.
  		if(this.connection == null)
  		{
  			//get a new Connection; ctx will be closed
  			//(via method close) at the end, depending on the
  			//keep-Flag
        ctx = new Ctx();        
  		}
  		else
  		{
        //the new Ctx object is based on the given connection
  			ctx = new Ctx(this.connection);			
  		}
			
			//local transaction only needs to be started,
			//if transaction will not run global
			if(!this.globalTransaction)
			{
        //NOTE: if the transaction runs NOT globaly, each part working
        //      with the JDBC-Connection must itself start, commit or
        //      rollback the transaction.
        //      If the transaction runs globaly, everything is decided
        //      in the calling-method.
  			((ConnectionContextImpl)ctx).getConnection().setAutoCommit(false);
			}
  		
  		// A streamLength that does not match what the stream actually delivers is not checked
  		// here; it is passed on to logMsg as it stands.
  		logMsg(ctx,
  			  	 inStream,
  			  	 streamLength,
					   msgKey,
             persist,
					   xml,
					   archive
					  );	
				
				//local transaction only needs to be
				//commited, if transaction will not run global
			if(!this.globalTransaction)
			{
  			((ConnectionContextImpl)ctx).getConnection().commit();      
			}		
			
			// The success code is set only after the insert and, in local mode, the commit; an
			// exception thrown from the finally block can still override it.
			procReturn.setReturnCode("PROCESSING_OK");
    }
  	catch(IOException ioe)
    {
      try
      {
        //local transaction only needs to be
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle.getSQLState()},
                           sqle);
        
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "IOException.",
                             new Object[] {},
                             ioe);
                                      
      throw new LoggingException(
          "IOException in Method: " + METHOD + ".");
    }
  	catch(DuplicateKeyException dke)
    {
      try
      {
        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle.getSQLState()},
                           sqle);
        
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "DuplicateKeyException. SQL-State: {0}",
                             new Object[] {dke.getSQLState()},
                             dke);
                                      
      throw new LoggingException(
          "DuplicateKeyException in Method: " + METHOD + ". " +
          "SQL-State: " + dke.getSQLState() + ", " +
          "Error-Code: " + dke.getErrorCode() + ".");         
    }
    catch(SQLException sqle)
    {      
      try
      {
        //local transaction only needs to be 
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          //the error may have occured before a
          //Connection was requested
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
      }
      catch(SQLException sqle1)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									         "MessageLoggerImpl." + METHOD,
                           "SQLException. SQL-State: {0}",
                           new Object[] {sqle1.getSQLState()},
                           sqle1);
        
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle1.getSQLState() + ", " +
            "Error-Code: " + sqle1.getErrorCode() + ".");
      }
      
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
    			  								   "MessageLoggerImpl." + METHOD,
                             "SQLException. SQL-State: {0}",
                             new Object[] {sqle.getSQLState()},
                             sqle);
                                      
      throw new LoggingException(
          "SQLException in Method: " + METHOD + ". " +
          "SQL-State: " + sqle.getSQLState() + ", " +
          "Error-Code: " + sqle.getErrorCode() + ".");
    }
    finally
    {
      // Closing follows keepConnection just as in the byte-array overload; the stream itself is
      // never closed by this method and stays the caller's to close.
      try
      {
        //the Ctx-Object is closed only if the
        //Connection is not to be kept
        if(ctx != null && (this.connection == null || !this.keepConnection))
        {
          ((ConnectionContextImpl)ctx).close();          
        }
      }
      catch(SQLException sqle)
      {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
											     "MessageLoggerImpl." + METHOD,
                             "SQLException. SQL-State: {0}",
                             new Object[] {sqle.getSQLState()},
                             sqle);

        //local transaction only needs to be
        //rollbacked, if transaction will not run global
        if(!this.globalTransaction)
        {
          if(ctx != null)
          {
            ((ConnectionContextImpl)ctx).getConnection().rollback();
          }
        }  				
        
        // A failed close is reported as a LoggingException even if the message was already
        // committed, so callers cannot take this exception to mean nothing was stored.
        throw new LoggingException(
            "SQLException in Method: " + METHOD + ". " +
            "SQL-State: " + sqle.getSQLState() + ", " +
            "Error-Code: " + sqle.getErrorCode() + ".");
      }
    }
  	
    //if we reach here, the message was stored successfully
    return procReturn;
  }    
}
