package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads, updates and clears rows of XI_AF_PROF_HASH. Each method opens its own connection and
 * closes it before returning. Every SQLException is traced and rethrown as ProfileException with
 * the SQL state, error code and message in the text.
 */
public class DataAccess {

	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

	/**
	 * This is overwritten at the start of every method, and that call's value decides whether the
	 * method commits or rolls back itself.
	 */
	private boolean isGlobalTransaction = false;
	
	/**
	 * Returns every stored HASH value, either encoded with Hex or as the raw bytes. An empty table
	 * gives an empty set, never null.
	 */
	public Set selectProfileHashSet( final boolean asHex )
		throws ProfileException {

		final String SIGNATURE = "selectProfileHashSet( boolean )";
		
		TRACE.debugT( SIGNATURE, "Entered with asHex value: {0}.",
			new Object[] { Boolean.valueOf( asHex ).toString() } );

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		// Raw entries are byte arrays, which compare by identity, so a lookup with a different
		// array of equal content will not match. Pass asHex as true when callers need lookup by
		// content.
		final Set profileHashSet = new HashSet();

		try {
			// This is refreshed here even though the read never commits, so later calls on this
			// object see the current state.
			isGlobalTransaction = isGlobalTransaction();
			
			/**
			 * Grab back the Hash-Set.
			 */
			connection = this.getConnection();
			
			String HASH_QUERY = "SELECT HASH FROM XI_AF_PROF_HASH";
			
	        preparedStatement = connection.prepareStatement( HASH_QUERY );
	        resultSet = preparedStatement.executeQuery();
	        
	        while ( resultSet.next() ) {
	        	// Each row is read once, so one set holds either only encoded values or only raw
	        	// arrays, never a mix.
	        	if ( asHex == true ) {
	        		profileHashSet.add( Hex.encode( resultSet.getBytes( "HASH" ) ) );
				}
				else {
					profileHashSet.add( resultSet.getBytes( "HASH" ) );
				}
	        }
		}
		
		catch ( final SQLException exception ) {
	        TRACE.catching( SIGNATURE, exception );
	        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
	        	"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
	        		new Object[] { exception.getSQLState(),
	        			Integer.toString( exception.getErrorCode() ),
	        				exception.getLocalizedMessage(), exception.toString() } );
	        
	        final ProfileException profileException = new ProfileException(
	        	"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
	        		". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
	        			". Message: " + exception.getLocalizedMessage() + ". To-String: " +
	        				exception.toString(), exception );
	        
	        TRACE.throwing( SIGNATURE, profileException );
	        throw profileException;
	    }
		
		finally {
		    // Closing runs in reverse order of opening: result set, then statement, then
		    // connection.
		    try {
		        if ( resultSet != null ) {
		            resultSet.close();
		        }
	        
		        if ( preparedStatement != null ) {
		            preparedStatement.close();
		        }
	        
		        if ( connection != null ) {
		            connection.close();
		        }
		    }
		    catch ( final SQLException exception ) {
		        TRACE.catching( SIGNATURE, exception );
		        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
		        	"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
		        		new Object[] { exception.getSQLState(),
		        			Integer.toString( exception.getErrorCode() ),
		        				exception.getLocalizedMessage(), exception.toString() } );
		        
		        final ProfileException profileException = new ProfileException(
		        	"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
		        		". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
		        			". Message: " + exception.getLocalizedMessage() + ". To-String: " +
		        				exception.toString(), exception );
		        
		        TRACE.throwing( SIGNATURE, profileException );
		        throw profileException;
		    }
		}

		return profileHashSet;
	}

/**
 * Writes the metadata XML for the row whose HASH equals the object's hash. A null object is
 * rejected before any connection is taken.
 */
public void updateProfileHash(
			final ProfileHashObject profileHash )
		throws ProfileException {
		
		final String SIGNATURE = "updateProfileHash( ProfileHashObject )";
		
		TRACE.debugT( SIGNATURE, "Entered Profile-Hash: {0}.", new Object[] { profileHash } );
		
		if ( profileHash == null ) {
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"The Profile-Hash == NULL." );
			
			final ProfileException e = new ProfileException(
				SIGNATURE + ". The Profile-Hash == NULL." );
			
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
		try {
			// The value read here must stay the same through setAutoCommit, commit and rollback
			// below. Otherwise the method could commit work owned by an enclosing transaction.
			isGlobalTransaction = isGlobalTransaction();
			connection = this.getConnection();

            final String UPDATE_PROFILE_HASH =
                "UPDATE XI_AF_PROF_HASH SET METADATA = ? WHERE HASH = ?";

            /**
             * Outside a global transaction the update is committed or rolled back here.
             */
			if ( isGlobalTransaction == false ) {
            	// Autocommit is turned off only when this method owns the transaction, so the
            	// commit below decides the outcome. Inside a global transaction the enclosing
            	// transaction decides.
            	connection.setAutoCommit( false );
            }
            
			preparedStatement = connection.prepareStatement( UPDATE_PROFILE_HASH );
            
            // Parameter order follows the placeholders: the metadata goes in first and the hash
            // key in the WHERE clause second.
            preparedStatement.setBytes( 1, profileHash.getMetadataAsXML() );
            preparedStatement.setBytes( 2, profileHash.getHash() );
            
            // The update count is not checked. If no row matches the hash, nothing changes and no
            // error is raised.
            preparedStatement.executeUpdate();
            
            TRACE.debugT( SIGNATURE, "Updated Profile-Hash: {0}.",
            	new Object[] { profileHash } );
           
            if ( isGlobalTransaction == false ) {
                connection.commit();
            }
		}
		
		catch ( final SQLException exception ) {
			// If the rollback itself fails, that failure is thrown instead, and the original
			// SQLException is not traced.
			try {
				if ( isGlobalTransaction == false ) {
                    connection.rollback();
                }
            }
			catch ( final SQLException rollbackException ) {
				TRACE.catching( SIGNATURE, rollbackException );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { rollbackException.getSQLState(),
							Integer.toString( rollbackException.getErrorCode() ),
								rollbackException.getLocalizedMessage(), rollbackException.toString() } );
				
				final ProfileException profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
						". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
							". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
								rollbackException.toString(), rollbackException );
				
				TRACE.throwing( SIGNATURE, profileException );
				throw profileException;
            }

			TRACE.catching( SIGNATURE, exception );
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { exception.getSQLState(),
						Integer.toString( exception.getErrorCode() ),
							exception.getLocalizedMessage(), exception.toString() } );
			
			final ProfileException profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
					". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
						". Message: " + exception.getLocalizedMessage() + ". To-String: " +
							exception.toString(), exception );
			
			TRACE.throwing( SIGNATURE, profileException );
			throw profileException;
        }
		
		finally {
            // The statement is closed before the connection. A close failure triggers a rollback
            // outside a global transaction before it is rethrown.
            try {
                if ( preparedStatement != null ) {
                    preparedStatement.close();
                }

                if ( connection != null ) {
                    connection.close();
                }
            }
            catch ( final SQLException exception ) {
            	try {
                    // The null check covers a failure in getConnection, where no connection was
                    // ever assigned.
                    if ( ( connection != null ) && ( isGlobalTransaction == false ) ) {
                        connection.rollback();
                    }
                }
            	catch ( final SQLException rollbackException ) {
                    TRACE.catching( SIGNATURE, rollbackException );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            new Object[] { rollbackException.getSQLState(),
                                Integer.toString( rollbackException.getErrorCode() ),
                                    rollbackException.getLocalizedMessage(), rollbackException.toString() } );
                   
                    final ProfileException profileException = new ProfileException(
                        "SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
                            ". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
                                ". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
                                    rollbackException.toString(), rollbackException );
                   
                    TRACE.throwing( SIGNATURE, profileException );
                    throw profileException;
            	}
               
                TRACE.catching( SIGNATURE, exception );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { exception.getSQLState(),
                            Integer.toString( exception.getErrorCode() ),
                                exception.getLocalizedMessage(), exception.toString() } );
               
                final ProfileException profileException = new ProfileException(
                    "SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
                        ". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
                            ". Message: " + exception.getLocalizedMessage() + ". To-String: " +
                                exception.toString(), exception );
               
                TRACE.throwing( SIGNATURE, profileException );
                throw profileException;
            }
        }
	}
	
	/**
	 * Removes every row from XI_AF_PROF_HASH in one statement. Outside a global transaction the
	 * delete is committed here or rolled back as a whole.
	 */
	public void cleanProfileHash()
		throws ProfileException {
		
		final String SIGNATURE = "cleanProfileHash()";

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
		try {
			isGlobalTransaction = isGlobalTransaction();
			connection = this.getConnection();

            // There is no WHERE clause, so all profile hashes are removed, not just stale ones.
            final String CLEAN_PROFILE_HASH = "DELETE FROM XI_AF_PROF_HASH";

            // This follows the same rule as updateProfileHash: transaction control is taken only
            // when no global transaction is active.
            if ( isGlobalTransaction == false ) {
            	connection.setAutoCommit( false );
            }
            
			preparedStatement = connection.prepareStatement( CLEAN_PROFILE_HASH );
            
            preparedStatement.executeUpdate();
           
            if ( isGlobalTransaction == false ) {
                connection.commit();
            }
		}
		
		catch ( final SQLException exception ) {
			// As in updateProfileHash, a failed rollback replaces the original exception in what
			// the caller receives.
			try {
				if ( isGlobalTransaction == false ) {
                    connection.rollback();
                }
            }
			catch ( final SQLException rollbackException ) {
				TRACE.catching( SIGNATURE, rollbackException );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { rollbackException.getSQLState(),
							Integer.toString( rollbackException.getErrorCode() ),
								rollbackException.getLocalizedMessage(), rollbackException.toString() } );
				
				final ProfileException profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
						". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
							". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
								rollbackException.toString(), rollbackException );
				
				TRACE.throwing( SIGNATURE, profileException );
				throw profileException;
            }

			TRACE.catching( SIGNATURE, exception );
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { exception.getSQLState(),
						Integer.toString( exception.getErrorCode() ),
							exception.getLocalizedMessage(), exception.toString() } );
			
			final ProfileException profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
					". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
						". Message: " + exception.getLocalizedMessage() + ". To-String: " +
							exception.toString(), exception );
			
			TRACE.throwing( SIGNATURE, profileException );
			throw profileException;
        }
		
		finally {            
            // A close failure becomes ProfileException even after a committed delete. If the catch
            // above is already throwing, this one replaces it.
            try {
                if ( preparedStatement != null ) {
                    preparedStatement.close();
                }
                
                if ( connection != null ) {
                    connection.close();
                }
            }
            catch ( final SQLException exception ) {
            	try {
                    if ( ( connection != null ) && ( isGlobalTransaction == false ) ) {
                        connection.rollback();
                    }
                }
            	catch ( final SQLException rollbackException ) {
                    TRACE.catching( SIGNATURE, rollbackException );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            new Object[] { rollbackException.getSQLState(),
                                Integer.toString( rollbackException.getErrorCode() ),
                                    rollbackException.getLocalizedMessage(), rollbackException.toString() } );
                   
                    final ProfileException profileException = new ProfileException(
                        "SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
                            ". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
                                ". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
                                    rollbackException.toString(), rollbackException );
                   
                    TRACE.throwing( SIGNATURE, profileException );
                    throw profileException;
            	}
               
                TRACE.catching( SIGNATURE, exception );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { exception.getSQLState(),
                            Integer.toString( exception.getErrorCode() ),
                                exception.getLocalizedMessage(), exception.toString() } );
               
                final ProfileException profileException = new ProfileException(
                    "SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
                        ". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
                            ". Message: " + exception.getLocalizedMessage() + ". To-String: " +
                                exception.toString(), exception );
               
                TRACE.throwing( SIGNATURE, profileException );
                throw profileException;
            }
        }
	}
}
