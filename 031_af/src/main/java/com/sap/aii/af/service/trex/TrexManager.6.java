package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.aii.af.service.trex.impl.Version;
import com.sap.sql.DuplicateKeyException;
import com.sapportals.trex.TrexVersion;
import java.util.ArrayList;

/**
 * Facade over DataAccess and TrexContext for the Trex configuration, server availability, server
 * version and indexes. Every failure is traced and then rethrown as a new TrexException wrapping
 * the cause, except in isTrexServerAvailable, which returns false instead.
 */
public class TrexManager
{
	private static final Trace TRACE = new Trace(
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

    /**
    * Set the Trex configuration.
    * @param theTrexConfigurationObject the Trex configuration object.
    */
	public void setTrexConfiguration( TrexConfigurationObject theTrexConfigurationObject ) throws TrexException
	{
		final String SIGNATURE = "TrexManager: setTrexConfiguration( TrexConfigurationObject )";

		TRACE.debugT( SIGNATURE, "Entered with TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );

		// A null configuration is only traced. No DataAccess is obtained and nothing is stored or
		// thrown.
		if( theTrexConfigurationObject != null ) {

            DataAccess dataAccess = null;
            try {
                // Obtaining DataAccess is kept apart from the data calls so its failure gets its
                // own message. A TrexException and any other exception both end up as a new
                // TrexException with the cause attached.
                dataAccess = DataAccess.getDataAccess();
            } catch( TrexException e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
                    new Object[] { e.toString() } );

                TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE +
                    ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
                    + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            } catch( Exception e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

                TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                    ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
                    + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }

            try {
                // insert or update TrexConfiguration
                TrexConfigurationObject tConfigurationObject = dataAccess.selectForUpdateTrexConfiguration( theTrexConfigurationObject );
                TRACE.debugT( SIGNATURE, "Select for update TrexConfiguration: {0}.", new Object[] { tConfigurationObject } );

                if( tConfigurationObject != null ) {
                    TRACE.debugT( SIGNATURE, "Update TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );
                    dataAccess.updateTrexConfiguration( new TrexConfigurationObject[] { theTrexConfigurationObject } );
                }
                else {
                    TRACE.debugT( SIGNATURE, "Set TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );
                    try {
                        dataAccess.insertTrexConfiguration( theTrexConfigurationObject );
                    }
                    catch( TrexException e ) {
                        // A DuplicateKeyException means the row appeared between the select above
                        // and this insert, so the write is retried as an update rather than
                        // reported as an error.
                        Throwable throwable = e._getThrowable();
                        if( throwable instanceof DuplicateKeyException ) {
                            // Select again before updating. If the row is still not found, nothing
                            // is written and only a debug trace records it, so the call returns
                            // without error.
                            tConfigurationObject = dataAccess.selectForUpdateTrexConfiguration( theTrexConfigurationObject );
                            if( tConfigurationObject != null )
                                dataAccess.updateTrexConfiguration( new TrexConfigurationObject[] { theTrexConfigurationObject } );
                            else
                                TRACE.debugT( SIGNATURE, "DuplicateKeyException - Update of TrexConfiguration == NULL.", new Object[] {  } );
                        }
                        else {
                            // Any other insert failure is wrapped here. The outer TrexException
                            // catch below then wraps it a second time, so callers see two layers
                            // of TrexException around the cause.
                            TRACE.catching( SIGNATURE, e );
                            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                                new Object[] { e.toString() } );

                            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                                ". Thrown by any problem related to the DataAccess. Message: " + e.toString(), e );
                            TRACE.throwing( SIGNATURE, ex );
                            throw ex;
                        }
                    }
                }
            }
            catch( TrexException e ) {
                // This also catches the TrexException thrown from the duplicate-key branch above
                // and wraps it again.
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() } );

                TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                    ". Thrown by any problem related to the DataAccess. Message: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }
            catch( Exception e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

                TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                    ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + 
                    "; To-String: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }
        }
		else {
			TRACE.debugT( SIGNATURE, "The entered TrexConfiguration is NULL. Skip setting any configuration data.", new Object[] { } );
		}
	}

    /**
    * Get the Trex configuration.
    * @return the Trex configuration object.
    */
	public TrexConfigurationObject getTrexConfiguration() throws TrexException
    {
		final String SIGNATURE = "TrexManager: getTrexConfiguration()";

		TrexConfigurationObject trexConfigurationObject = null;
        TrexConfigurationObject aTrexConfigurationObject[] = null;
            
        DataAccess dataAccess = null;
        try {
            dataAccess = DataAccess.getDataAccess();
        } catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
                new Object[] { e.toString() } );

            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.toString(), e );
                
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() } );

            TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.getLocalizedMessage() + 
                "; To-String: " + e.toString(), e );
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        }

        try {
            // The key is "xi_msg:" followed by Util.getIndex(). If getIndex returned "abc", the
            // lookup key would be "xi_msg:abc".
            aTrexConfigurationObject = dataAccess.selectTrexConfiguration( "xi_msg".concat( ":" ).concat(
                                                                           Util.getIndex() ) );

            if( aTrexConfigurationObject != null ) {
                // Only the first row is used and any further rows are ignored. A null or empty
                // result leaves the return value null, so callers must handle a missing
                // configuration.
                if( aTrexConfigurationObject.length > 0 )
                    trexConfigurationObject = aTrexConfigurationObject[ 0 ];
                else
                    TRACE.debugT( SIGNATURE, "Set of initial TrexConfiguration == EMPTY. Return NULL.", new Object[] { } );
            }
        }
        catch( TrexException e ) {
            // Unlike the other handlers, this failure is traced at debug level, and
            // catching/throwing are recorded only when TRACE.beLogged(100) holds. The wrapped
            // exception is thrown either way.
            TRACE.debugT( SIGNATURE, Categories.TREX, "TrexException - couldn't get Trex configuration for index. Message: {0}.",
                          new Object[] { e.toString() } );
            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE +
                ". Couldn't get Trex configuration for index. Message: " + e.toString(), e );
            if( TRACE.beLogged( 100 ) ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.throwing( SIGNATURE, ex );
            }
            throw ex;
        }
        catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() } );

            TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + 
                "; To-String: " + e.toString(), e );
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        }

		// Null when no configuration row was found.
		return trexConfigurationObject;

    }

	/**
	 * Checks whether the Trex context lists at least one active HTTP server.
	 * @return True if at least one active HTTP server is listed, false otherwise.
	 */
	public boolean isTrexServerAvailable()
    {
		final String SIGNATURE = "TrexManager: isTrexServerAvailable()";
        
        try {
            TrexContext trexContext = TrexContext.getInstance();

            // The list is requested with the flag true. A null list falls through to false, the
            // same result as an empty one.
            ArrayList arrayList = trexContext.getHttpServer( true );

            if( null != arrayList ) {
                // If the list of active HTTPServers is not empty - return true.
                // This means that at least one instance of the Trex server is available.
                return !arrayList.isEmpty();
            }
            
        } catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to list the active HttpServers: Message: {0}.", 
                new Object[] { e.toString() } );
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );
        }

		// Reached for a null list and for every exception, so this method never throws and a
		// failure looks the same as having no server.
		return false;
    }

   /**
    * Return the server version as an object of type <code>Version</code>.
    * Version parts that can't be parsed are reported as -1.
    * @return The server version, or null if the server reports none.
    * @throws TrexException if the version can't be determined.
    */  
	public Version getTrexVersion() throws TrexException
    {
		final String SIGNATURE = "TrexManager: getTrexVersion()";
        
        Version version = null;

        try {
            TrexContext trexContext = TrexContext.getInstance();

            TrexVersion trexVersion = trexContext.getTrexVersion();
	        // If the context reports no version, nothing is built and the method returns null.
	        if( null != trexVersion )
            {
                TRACE.debugT( SIGNATURE, "Trex version: {0}.", new Object[] { trexVersion.getTREXVersion() } );

                try {
                    String _SupportPackageVersion = trexVersion.getSupportPackageVersion();
                    if( null != _SupportPackageVersion ) {
                        // Only the part before the first dot is kept, so "12.3" becomes "12". A
                        // value without a dot is used whole.
                        int _index = _SupportPackageVersion.indexOf( '.' );
                        if( _index >= 0 )
                            _SupportPackageVersion  = _SupportPackageVersion.substring( 0, _index );  
                    }
                    else
                        _SupportPackageVersion = "-1";
                    
                    // A missing major or minor part becomes "-1", so it parses to -1 instead of
                    // failing.
                    String _MajorVersion = trexVersion.getMajorVersion();
                    if( null == _MajorVersion )
                        _MajorVersion = "-1";
                    String _MinorVersion = trexVersion.getMinorVersion();
                    if( null == _MinorVersion )
                        _MinorVersion = "-1";

                    // All three parts are parsed in one expression. If any one part is not
                    // numeric, all three fall back to -1 in the catch below, not only the bad
                    // part. For example, major "7", minor "x" and support package "5" give -1, -1,
                    // -1.
                    version = new Version( Integer.parseInt( _MajorVersion ), 
                                           Integer.parseInt( _MinorVersion ), 
                                           Integer.parseInt( _SupportPackageVersion ), 
                                           trexVersion.getTREXVersion() );

                    TRACE.debugT( SIGNATURE, "Version: {0}.", new Object[] { version } );
                    
                } catch( NumberFormatException e ) {
                    TRACE.catching( SIGNATURE, e );
                    TRACE.errorT( SIGNATURE, Categories.TREX, "NumberFormatException: String cannot be parsed as an int. Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() } );
                        
                    // This exception is traced but never thrown. The caller gets the -1 fallback
                    // version and no error.
                    TrexException ex = new TrexException( "NumberFormatException in Method: " + SIGNATURE + 
                        ". String cannot be parsed as an int. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                    TRACE.throwing( SIGNATURE, ex );

                    // The full version string is kept even in the fallback, so the raw value stays
                    // visible.
                    version = new Version( -1, -1, -1, trexVersion.getTREXVersion() );
                }
            }
		}
		catch( TrexException e ) {
            // Failures from TrexContext, such as getInstance or getTrexVersion, still propagate as
            // a wrapped TrexException.
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to determine TrexVersion. Message: {0}.",
				new Object[] { e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to determine TrexVersion. Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;            
        }
		catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );
                
			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return version;
    }

    /**
    * Check if the index is existing.
    * @param theIndex the index.
    * @return false for a null or empty index, otherwise the answer of the Trex context.
    */
	public boolean isIndexAvailable( String theIndex ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: isIndexAvailable( String, String )";

		TRACE.debugT( SIGNATURE, "Entered with Index: {0}.", new Object[] { theIndex } );

        boolean isIndexAvailable = false;

        // Null and empty are rejected before normalization, so TrexContext never sees them. A
        // blank string of only spaces is not caught here and goes on to Util.normalizeIndex.
        if( theIndex == null ) {
            TRACE.debugT( SIGNATURE, "The Index is NULL. Returned false.", new Object[] { } );
            return false;
        }

        if( "".equals( theIndex ) ) {
            TRACE.debugT( SIGNATURE, "The Index is EMPTY. Returned false.", new Object[] { } );
            return false;
        }

        // The check runs against the normalized name, and the error messages below also show the
        // normalized form.
        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			isIndexAvailable = trexContext.isIndexAvailable( theIndex );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to check if the index: {0} is available on the Trex server. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to check if the index: " + theIndex + 
				" is available on the Trex server. Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }

    /**
    * Set a new index.
    * @param theIndex the new index.
    * @return the result reported by the Trex context.
    */
	public boolean setIndex( String theIndex ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: setIndex( String )";

		TRACE.debugT( SIGNATURE, "Entered with Index: {0}.", new Object[] { theIndex } );

        boolean isIndexAvailable = false;

        // No null or empty check is made here, unlike isIndexAvailable. Whatever
        // Util.normalizeIndex returns is passed on as is.
        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			// The boolean comes straight from TrexContext.setIndex and is returned unchanged. A
			// TrexException from it is wrapped, not swallowed.
			isIndexAvailable = trexContext.setIndex( theIndex );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to create the Trex index: {0}. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to create the Trex index: " + theIndex + 
				". Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }

    /**
    * Set a new index.
    * @param theIndex the new index.
    * @param theAnalyserType the type of the analyzer.
    * @return the result reported by the Trex context.
    */
	public boolean setIndex( String theIndex, int theAnalyserType ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: setIndex( String, int )";

		// The analyser type is converted to a String only so it can be filled into the trace
		// message.
		TRACE.debugT( SIGNATURE, "Entered with Index: {0}; analyser type: {1}.", new Object[] { theIndex, Integer.toString( theAnalyserType ) } );

        boolean isIndexAvailable = false;

        // Same flow as setIndex(String), with the analyser type passed to TrexContext unchanged.
        // The value is not range-checked here.
        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			isIndexAvailable = trexContext.setIndex( theIndex, theAnalyserType );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to create the Trex index: {0}. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to create the Trex index: " + theIndex + 
				". Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }

}
