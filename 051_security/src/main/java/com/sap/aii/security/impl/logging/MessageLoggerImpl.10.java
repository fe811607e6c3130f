package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.BinaryStream;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class MessageLoggerImpl implements MessageLogger {

	// Constants.
	
	private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * When null, each operation opens its own context; when set, every operation runs on this
	 * shared connection.
	 */
	private Connection connection = null;
	
	// Me class members.
	private boolean keepConnection = false;
	/**
	 * When true, this class never changes auto-commit, never commits and never rolls back, leaving
	 * transaction control to the surrounding transaction.
	 */
	private boolean isGlobalTransaction = false;

	// +----------
	// Interface.

	/**
	 * @see com.sap.aii.security.MessageLogger#isMessageStored(MessageKey)
	 */
	public boolean isMessageStored( MessageKey messageKey ) throws SQLException, LoggingException{
		
		final String METHOD = "isMessageStored( MessageKey )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey} );
		}
	
	    // A null key is treated as "not stored" rather than as an error, and no database access
	    // takes place.
	    if( messageKey == null ){
	        return false;
	    }
	    
		// Create me context.
		Ctx ctx = null;
		String msgID = null;		
		
		// Look for me message.
		try{
			
			// Create me Context.
		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }
			
			// Inits.
			String messageID = messageKey.getMessageID(); 
			String direction = messageKey.getMessageDirection();

			// Get me looked up value.
			{ //sql {
                // The number selects a precompiled statement from MessageLoggerImpl_SJStatements;
                // the parameters bound below must keep the order that statement expects.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 25 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                RTResultSet rtRs = null;
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    String directionValue = direction;
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        stmt.setString( 2, directionValue );
                        RTResultSet queryResult = execCtx.executeQuery();
                        rtRs = queryResult;
                    }
                    finally{
                        // The statement is released before the result set is read; rtRs is
                        // assigned here and closed separately in the finally below.
                        execCtx.releaseStatement();
                    }
                    try{
                        // Exactly one row is expected: no row raises NoDataException, which the
                        // catch below treats as "not stored", and a second row raises
                        // CardinalityViolationException, which ends up in the generic SQLException
                        // handler.
                        if( !rtRs.next() ){
                            // This exception is swallowed by its own catch clause, so msgID stays
                            // null and the method returns false instead of failing.
                            throw new NoDataException();
                        }
                        msgID = rtRs.getString( 1 );
                        if( rtRs.next() ){
                            throw new CardinalityViolationException();
                        }
                    }
                    finally{
                        rtRs.close();
                    }
                } //pseudo-block [EVAL]  
            } //sql    		
		}
		catch( ArrayIndexOutOfBoundsException aioobex ){

			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "ArrayIndexOutOfBoundsException.", new Object[]{}, aioobex );

			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  ""}, aioobex );			
		}	    
        catch( DuplicateKeyException sqlex ){
            
            CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
            
            throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
                                        new Object[]{ "LoggingException",
                                                      METHOD, 
                                                      "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );            
        }    		
        catch( NoDataException sqlex ){
            
            // -> not a failure. Message does not exist.   			
        }			
        catch( SQLNullException sqlex ){
            
            CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
            
            throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
                                        new Object[]{ "LoggingException",
                                                      METHOD, 
                                                      "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );            
        }    		
		catch( SQLException sqlex ){
				
			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );			
		}
		finally{
			try{
			    // Delete connection only if a connection was allocated by this component.
				if( ctx != null && !this.keepConnection ){
					ctx.close();
				}		
			}
			catch( SQLException sqlex2 ){

				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					// The rollback runs inside the catch of a failed close, so a SQLException from
					// rollback here replaces the LoggingException below and leaves this method as
					// a plain SQLException.
					ctx.getConnection().rollback();					
				}
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
			}			
		}

		// Message is already in database.
		if( msgID != null ) {
			return true;
		}
		
		// Message is not logged.
	    return false;
	}
	
	/**
	 * @see com.sap.aii.security.MessageLogger#deleteMessage(MessageKey)
	 */
	public void deleteMessage( MessageKey messageKey ) throws SQLException, LoggingException{
		
		final String METHOD = "deleteMessage( MessageKey )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey} );
		}

		// A null key is ignored silently; nothing is deleted and no context is created.
		if( messageKey == null ){
			return;
		}
	    
		// Delete in database.
		
		// Create me context.
		Ctx ctx = null;
		
		try{

		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }			

			// Switch off auto-commit if not connected to global transaction.
			if( !this.isGlobalTransaction ){
				ctx.getConnection().setAutoCommit( false );
			}

			// Inits.
			String messageID = messageKey.getMessageID();
			String direction = messageKey.getMessageDirection();
			
			// Delete message.
			{ //sql {
                // The two deletes run in this order on the same context; the first matches on
                // message ID and direction, the second on message ID only.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 26 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    String directionValue = direction;
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        stmt.setString( 2, directionValue );
                        execCtx.executeUpdate();
                    }
                    finally{
                        execCtx.releaseStatement();
                    }
                } //pseudo-block [EVAL]  
            } //sql    			
			{ //sql {
                // This statement binds only the message ID, so it acts on every direction stored
                // for that ID, not just the one in the key.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 27 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        execCtx.executeUpdate();
                    }
                    finally{
                        execCtx.releaseStatement();
                    }
                } //pseudo-block [EVAL]  
            } //sql    			
						
			// Commit only, if not connected to a global transaction.
			if( !this.isGlobalTransaction ){
				ctx.getConnection().commit();				
			}
		}
		catch( SQLException sqlex ){

			// A failing rollback is reported in place of the original error, so the first
			// SQLException is then only known through the log of the second.
			try{
				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					ctx.getConnection().rollback();					
				}
			}
			catch( SQLException sqlex2 ){
			
				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sqlex2.getSQLState(), Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
							
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
			}
			
			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );			
		}
		finally{
			try{
			    	// Delete connection only if a connection was allocated by this component.
				if( ctx != null && !this.keepConnection ){
					ctx.close();
				}		
			}
			catch( SQLException sqlex2 ){

				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					ctx.getConnection().rollback();					
				}
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
			}			
		}	    
	}

	/**
	 * @see com.sap.aii.security.MessageLogger#deleteMessagesBeforeTimestamp(Timestamp)
	 **/
	public void deleteMessagesBeforeTimestamp(Timestamp timestamp) 
		throws SQLException, LoggingException {
		
		final String METHOD = "deleteMessagesBeforeTimestamp( Timestamp )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Timestamp: {0}.", new Object[]{timestamp} );
		}
		
		// A null timestamp is ignored silently and nothing is deleted.
		if ( timestamp == null ) {
			return;
		}
		
			// Delete in database.

			// Create me context.
			Ctx ctx = null;

			try {

			// Create me context.
		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }

				// Switch off auto-commit if not connected to global transaction.
				if ( !this.isGlobalTransaction ) {
					ctx.getConnection().setAutoCommit( false );
				}
				
				// Types.
			    String aData = "D";	
			
				// Delete message.
				{ //sql {
	                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 28 );
	                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
	                ConnectionContext cc = ctx;
	                ExecutionContext execCtx = cc.getExecutionContext();
	                { //pseudo-block [EVAL]
	                    Timestamp timestampValue = timestamp;
	                    String aDataValue = aData;
	                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
	                    try{
	                        stmt.setTimestamp( 1, timestampValue );
	                        stmt.setString( 2, aDataValue );
	                        execCtx.executeUpdate();
	                    }
	                    finally{
	                        execCtx.releaseStatement();
	                    }
	                } //pseudo-block [EVAL]  
	            } //sql    				
	
				// Commit only, if not connected to a global transaction.
				if ( !isGlobalTransaction ) {
					ctx.getConnection().commit();
				}
			}
			catch ( SQLException sqlex ) {

				try {
					// Rollback my database transaction only if not connected to global transaction.
					if ( !isGlobalTransaction && ctx != null ) {
						ctx.getConnection().rollback();
					}
				}
				catch ( SQLException sqlex2 ){
			
					CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sqlex2.getSQLState(), Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
							
					throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
												new Object[]{ "LoggingException",
															  METHOD, 
															  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
				}
			
				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );
			}
			finally {
			
				try {
				    // Delete connection only if a connection was allocated by this component.
					if ( ctx != null  && !this.keepConnection ) {
						ctx.close();
					}		
				}
				catch ( SQLException sqlex2 ) {

					CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

					// Rollback my database transaction only if not connected to global transaction.
					if ( !this.isGlobalTransaction && ctx != null ) {
						ctx.getConnection().rollback();					
					}
				
					throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
												new Object[]{ "LoggingException",
															  METHOD, 
															  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
				}			
			}	    
		}

	
	
	// +---------------
	// Implementation.

	/**
	 * Logs a message in database.
	 * 
	 */
	 private void logMessage( Ctx ctx, InputStream inStream, int streamLength, MessageKey messageKey, Timestamp persistUntil, String XMLString, boolean archive )
		throws SQLException, LoggingException {
			
		final String METHOD = "logMessage( Ctx, InputStream, int, MessageKey, Timestamp, String, boolean )";
		if( LOCATION.beDebug() ){
		  LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}, Timestamp: {1}, Input-Stream-Length: {2}, XML: {3}, Archive: {4}.",
		                 new Object[]{ messageKey,
		                               persistUntil,
		                               new Integer( streamLength ),
		                               XMLString,
		                               new Boolean(archive).toString() } );
		}

		// Inits.
		String messageID = messageKey.getMessageID(); 
		String direction = messageKey.getMessageDirection();
		// The archive flag is stored as a one-letter code: "A" when archiving, "D" otherwise.
		String aData = "A";
		if( !archive ){
		    aData = "D";
		}
		// A single blank is written for the collection column rather than null.
		String collection = " ";
		
		// Transform the inputstream to a binary stream.
		BinaryStream mBinaryStream = new BinaryStream( inStream, streamLength );
		
		// Write me message.
		{ //sql {
            Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 29 );
            ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
            ConnectionContext cc = ctx;
            ExecutionContext execCtx = cc.getExecutionContext();
            { //pseudo-block [EVAL]
                String messageIdValue = messageID;
                String directionValue = direction;
                Timestamp persistUntilValue = persistUntil;
                String aDataValue = aData;
                String collectionValue = collection;
                String xmlValue = XMLString;
                BinaryStream streamValue = mBinaryStream;
                RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                try{
                    stmt.setString( 1, messageIdValue );
                    stmt.setString( 2, directionValue );
                    stmt.setTimestamp( 3, persistUntilValue );
                    stmt.setString( 4, aDataValue );
                    stmt.setString( 5, collectionValue );
                    stmt.setString( 6, xmlValue );
                    // The binary stream is bound last and is read during executeUpdate, so
                    // inStream has to stay open until this statement has run.
                    stmt.setBinaryStreamWrapper( 7, streamValue );
                    execCtx.executeUpdate();
                }
                finally{
                    execCtx.releaseStatement();
                }
            } //pseudo-block [EVAL]  
        } //sql    		
	}
}
