package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DataAccess {
	
 private final static Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /**
    * This private instance variable <code>isGlobalTransaction</code> is used
    * to specify, if a global-existing transaction is in progress, when the
    * instance method is called.
    */
    
 private boolean isGlobalTransaction = false;

 /**
  * This method obtains the profile hash instance from the repository for the passed
  * hash value. If the hash does not exist in the database, <code>null</code> will be
  * returned. Otherwise the corresponding profile hash instance will be returned.
  * @param aHash Profile hash value
  * @return Instance <code>ProfileHashObject</code>
  */
 public ProfileHashObject[] selectProfileHash (byte[] aHash) throws ProfileException {

  final String SIGNATURE = "selectProfileHash( byte[] )";

  if (aHash == null) {
   TRACE.errorT(SIGNATURE, Categories.IPROFILE,
    "The hash == NULL.");
   ProfileException e = new ProfileException(SIGNATURE + ". The "
    + "hash == NULL.");
   TRACE.throwing(SIGNATURE, e);
   throw e; // Throw exception
  } // end of if

  Connection connection = null; // Connection

  PreparedStatement preparedStatement = null; // Statement

  ResultSet resultSet = null; // Result set

  ProfileHashObject[] aProfileHash = null;

  try {
   // Check if we are in a global transaction
   this.isGlobalTransaction = isGlobalTransaction();

   // Get a connection
   connection = this.getConnection();

   // Create statement object
   String query = "SELECT * FROM XI_AF_PROF_HASH WHERE HASH = ?";
   preparedStatement = connection.prepareStatement(query);

   // Pass in hash value to prepared statement
   preparedStatement.setBytes(1, aHash);

   // Execute query
   resultSet = preparedStatement.executeQuery();

   // Next place (prepare reading)
   ArrayList<ProfileHashObject> vProfileHash = new ArrayList<ProfileHashObject>();

   // Fill the different data fields with the retrieved data
   while (resultSet.next()) {

    byte[] hash = resultSet.getBytes("HASH");
    byte[] metadata = resultSet.getBytes("METADATA");

    // instantiate a profile hash object
    try {
     ProfileHashObject profileHash =
      new ProfileHashObject(hash, metadata);
     vProfileHash.add(profileHash);
    } catch (Exception e) {
     // A row that cannot be turned into a ProfileHashObject is logged and skipped, so one bad row
     // does not fail the whole lookup. The hash bytes are rendered with the platform charset for
     // the message only.
     TRACE.errorT(SIGNATURE, "Exception while creating " +
      "ProfileHashObject from DB data for hash " +
      new String(hash), e);
    }
   } // end of while

   // Return array of profile hash objects
   if (vProfileHash.isEmpty()) {
    // An empty result returns null, never an empty array. The return inside try still runs the
    // finally block, so all resources are closed and exit is traced.
    return null;
   } // end of if
   aProfileHash = new ProfileHashObject[vProfileHash.size()];
   System.arraycopy( vProfileHash.toArray(), 0, aProfileHash, 0, vProfileHash.size() );

   // Catch SQL Exceptions
  } catch (SQLException e) {
   TRACE.catching(SIGNATURE, e);
   TRACE.errorT(
    SIGNATURE,
    Categories.IPROFILE,
    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
    new Object[] { e.getSQLState(),
    Integer.toString(e.getErrorCode()),
    e.getLocalizedMessage(),
    e.toString() });
   ProfileException ex =
    new ProfileException("SQLException in Method: " + SIGNATURE 
    + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
    + Integer.toString(e.getErrorCode()) + ". Message: "
    + e.getLocalizedMessage() + ". To-String: "
    + e.toString(), e);
   TRACE.throwing(SIGNATURE, ex);
   throw ex;

   // Release all result sets, statements and connection
  } finally {
   // Resources are closed in reverse order of opening. If any close fails, the method throws a
   // ProfileException, and that exception replaces any earlier return value or exception.
   try {
    if (resultSet != null)
    resultSet.close();
    if (preparedStatement != null)
     preparedStatement.close();
    if (connection != null)
     connection.close();
   } catch (SQLException e) {
    TRACE.catching(SIGNATURE, e);
    TRACE.errorT(
     SIGNATURE,
     Categories.IPROFILE,
     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
     new Object[] { e.getSQLState(),
     Integer.toString(e.getErrorCode()),
     e.getLocalizedMessage(),
     e.toString() });
    ProfileException ex =
     new ProfileException("SQLException in Method: " + SIGNATURE 
     + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
     + Integer.toString(e.getErrorCode()) + ". Message: "
     + e.getLocalizedMessage() + ". To-String: "
     + e.toString(), e);
    TRACE.throwing(SIGNATURE, ex);
    throw ex;
   } // end of catch

   // This exit trace is skipped when a close failure throws from the finally block.
   TRACE.exiting(SIGNATURE);
  } // end of finally

  return aProfileHash; // Return profile hash list
 }

	/**
	 * This method obtains the profile hash instances from the repository for the passed
	 * hash values. More than five hashes are queried in chunks of five, followed by one
	 * query for the remainder.
	 * @param aHash Profile hash values
	 * @return Found profile hash instances, an empty array for no hashes, or null, if none was found.
	 */
	public ProfileHashObject[] selectProfileHash(byte[][] aHash)
			throws ProfileException {

		final String SIGNATURE = "selectProfileHash( byte[][] )";

		TRACE.entering(SIGNATURE);

		if (aHash == null) 
		{
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The hash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The "
					+ "hash == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e; // Throw exception
		}

		// An empty input returns an empty array rather than null, because a WHERE clause with no
		// conditions could not be built. Callers must tell this case apart from null, which means
		// nothing was found.
		if (aHash.length == 0)
		 {
			TRACE.debugT(SIGNATURE, "Length of aHash is 0.");
			TRACE.exiting(SIGNATURE);
			return new ProfileHashObject[0];
		}

		// The hex list of all input hashes is built only when this trace level is active, so the
		// loop costs nothing otherwise.
		if (TRACE.beLogged(100))
		 {
			StringBuilder hashesStr = new StringBuilder();
			hashesStr.append("[");
			for (int i = 0; i < aHash.length; i++) 
			{
				// A separator is added only once the buffer holds more than the opening "[", which
				// keeps a leading comma out of the list.
				if (hashesStr.length() > 1)
					hashesStr.append(", ");
				hashesStr.append(Hex.encode(aHash[i]));
			}
			hashesStr.append("]");
			TRACE.debugT(SIGNATURE, "List of hashes: " + hashesStr.toString());
		}

		Connection connection = null; // Connection

		PreparedStatement preparedStatement = null; // Statement

		ResultSet resultSet = null; // Result set

		ProfileHashObject[] aProfileHash = null;

		final int CHUNK_SIZE = 5;

		try {
			// Check if we are in a global transaction
			this.isGlobalTransaction = isGlobalTransaction();

			// Get a connection
			connection = this.getConnection();

			// Inputs longer than CHUNK_SIZE reuse one five-placeholder statement for every full
			// chunk, then prepare a second statement for the leftover hashes. With 12 hashes that
			// gives chunkcount 2 (positions 0 to 9) and remainderchunkcount 2 (positions 10 and
			// 11), so three queries run in all.
			if (aHash.length > CHUNK_SIZE) 
			{
				final int totalcount = aHash.length;
				final int chunkcount = totalcount / CHUNK_SIZE;
				final int remainderchunkcount = totalcount % CHUNK_SIZE;

				int position = 0;

				ArrayList<ProfileHashObject> profileHashList = new ArrayList<ProfileHashObject>();

				String hashSelection = "";

				// The OR clause is built from a fixed count, so the number of placeholders always
				// matches the number of setBytes calls made per chunk.
				for (int i = 0; i < CHUNK_SIZE; i++) 
				{

					if (i == 0)
						hashSelection += "(HASH = ?)";
					else
						hashSelection += " OR (HASH = ?)";
				}

				String query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;

				preparedStatement = connection.prepareStatement(query);

				// position is shared with the remainder loop below and is never reset, so the
				// remainder binds exactly the hashes after the last full chunk. Every placeholder
				// is rebound on each pass, so no value from the previous chunk is left in the
				// statement.
				for (int count = 0; count < chunkcount; count++) {

					for (int i = 0; i < CHUNK_SIZE; i++, position++) {
						preparedStatement.setBytes(1 + i, aHash[position]);
					}

					// Execute query
					resultSet = preparedStatement.executeQuery();

					// Fill the different data fields with the retrieved data
					while (resultSet.next()) {

						byte[] hash = resultSet.getBytes("HASH");
						byte[] metadata = resultSet.getBytes("METADATA");

						// instantiate a profile hash object
						try {
							ProfileHashObject profileHash = new ProfileHashObject(
									hash, metadata);

							profileHashList.add(profileHash);

						} catch (Exception e) {

							TRACE.errorT(SIGNATURE, 
									"Exception while creating ProfileHashObject from DB data for hash "
											+ new String(hash), e);
						}
					}

					// Each chunk's result set is closed before the next executeQuery on the same
					// statement. Setting it to null keeps the finally block from closing it a
					// second time.
					resultSet.close();
					resultSet = null;
				}

				// The full-chunk statement must be released and nulled before the remainder
				// statement is assigned to the same variable. Otherwise the first statement would
				// never be closed, or the finally block would close the wrong one.
				preparedStatement.close();
				preparedStatement = null;

				// When the length is an exact multiple of five, no remainder query runs. With 10
				// hashes, for example, position ends at 10 and only the two chunk queries execute.
				if (remainderchunkcount > 0) 
				{
					hashSelection = "";

					for (int i = 0; i < remainderchunkcount; i++) {

						if (i == 0)
							hashSelection += "(HASH = ?)";
						else
							hashSelection += " OR (HASH = ?)";
					}

					query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;

					preparedStatement = connection.prepareStatement(query);

					for (int i = 0; i < remainderchunkcount; i++, position++) {
						preparedStatement.setBytes(1 + i, aHash[position]);
					}

					// Execute query
					resultSet = preparedStatement.executeQuery();

					// Fill the different data fields with the retrieved data
					while (resultSet.next()) {

						byte[] hash = resultSet.getBytes("HASH");
						byte[] metadata = resultSet.getBytes("METADATA");

						// instantiate a profile hash object
						try {
							ProfileHashObject profileHash = new ProfileHashObject(
									hash, metadata);

							profileHashList.add(profileHash);

						} catch (Exception e) {

							TRACE.errorT(SIGNATURE, 
									"Exception while creating ProfileHashObject from DB data for hash "
											+ new String(hash), e);
						}
					}
				}

				// Results from all chunks are pooled, and null is returned only when no chunk
				// produced a usable row. Duplicate hashes in the input may produce duplicate
				// entries here, because rows are not deduplicated.
				if (profileHashList.isEmpty())
				{
					TRACE.debugT(SIGNATURE, "Reslt of DB select is empty.");
					TRACE.exiting(SIGNATURE);
					return null;
				}

				aProfileHash = profileHashList
						.toArray(new ProfileHashObject[profileHashList.size()]);

			} 
			else 
			{

				String hashSelection = "";

				// For five or fewer hashes a single query gets one placeholder per input hash. For
				// example, three hashes build "(HASH = ?) OR (HASH = ?) OR (HASH = ?)".
				for (int i = 0; i < aHash.length; i++) {

					if (i == 0)
						hashSelection += "(HASH = ?)";
					else
						hashSelection += " OR (HASH = ?)";
				}

				// Create statement object
				String query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;
				preparedStatement = connection.prepareStatement(query);

				if (aHash != null && aHash.length > 0) 
				{

					for (int i = 0; i < aHash.length; i++) {
						preparedStatement.setBytes(1 + i, aHash[i]);
					}
				}

				// Execute query
				resultSet = preparedStatement.executeQuery();

				// Next place (prepare reading)
				ArrayList<ProfileHashObject> profileHashList = new ArrayList<ProfileHashObject>();

				// Fill the different data fields with the retrieved data
				while (resultSet.next()) {

					byte[] hash = resultSet.getBytes("HASH");
					byte[] metadata = resultSet.getBytes("METADATA");

					// instantiate a profile hash object
					try {
						ProfileHashObject profileHash = new ProfileHashObject(
								hash, metadata);

						profileHashList.add(profileHash);

					} catch (Exception e) {

						TRACE.errorT(SIGNATURE, 
								"Exception while creating ProfileHashObject from DB data for hash "
										+ new String(hash), e);
					}
				}

				if (!profileHashList.isEmpty()) 
				{
					aProfileHash = profileHashList
							.toArray(new ProfileHashObject[profileHashList.size()]);
				} 
				else 
				{
					TRACE.debugT(SIGNATURE, "Reslt of DB select is empty.");
					return null;
				}
			}

		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: "
					+ SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			try {
				if (resultSet != null)
					resultSet.close();
				if (preparedStatement != null)
					preparedStatement.close();
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;

			}

			TRACE.exiting(SIGNATURE);
		}

		return aProfileHash;

	}


	/**
	 * This method obtains map of hash/profile hash instance from the repository for the passed hash value. 
	 * Behavior of non-existing hash is the same as in <code>select</code> method with array of bytes. 
	 * @param aHash Profile hash value
	 * @return Map<String,ProfileHashObject>
	 */
	public Map<String,ProfileHashObject> selectProfileHashMap(byte[][] aHash) 
	throws ProfileException {
		final String SIGNATURE = "selectProfileHashMap( byte[][] )";

		TRACE.entering(SIGNATURE);

		if (aHash == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The hash == NULL.");
			TRACE.throwing( SIGNATURE, e );
			throw e; // Throw exception
		}
		try {
			// Null and empty handling come from selectProfileHash(byte[][]). An empty input
			// therefore yields an empty map, and no match yields null.
			ProfileHashObject[] hashObjects = selectProfileHash(aHash);

			if( hashObjects == null ) {
				return null;
			}

			Map<String,ProfileHashObject> map = new HashMap<String,ProfileHashObject>();

			for( int i = 0; i < hashObjects.length; i++ ) {
				// Keys are the hex form of each hash, so the map can be looked up by the same hex
				// string that Hex.encode produces elsewhere in this class.
				map.put( hashObjects[i].getHashInHex(), hashObjects[i] );
			}

			return map;
		}
		finally {
			TRACE.exiting( SIGNATURE );
		}
	}

	/**
	 * This method obtains all profile hash instances from the repository. This method executes the <code>selectProfileHash(boolean)</code> method with <code>true</code>  
	 * parameter.
	 * @return List of all profile hash instances, or null, if no hash instances exist.
	 */
	public ProfileHashObject[] selectProfileHash() throws ProfileException
	{
		return selectProfileHash( true );
	}

	/**
	 * This method obtains all profile hash instances from the XI_AF_PROF_HASH repository, based on the parameter onlyUsedHashes.
	 * If the parameter is <code>true</code>  only the hashes from XI_AF_PROF_ACC and XI_AF_PROF_CACHE, XI_AF_PROF_PERF_AC, XI_AF_PROF_PERF_CA are selected. 
	 * If the parameter is false, all hashes from the XI_AF_PROF_HASH are selected  
	 * @param onlyUsedHashes Flag indicating if used profile hash instances should be returned.
	 * @return List of all profile hash instances, or null, if no hash instances exist.
	 */
	public ProfileHashObject[] selectProfileHash( boolean onlyUsedHashes )
	throws ProfileException
	{
		final String SIGNATURE = "selectProfileHash(boolean)" ;

		TRACE.entering(SIGNATURE, new Object[]{ Boolean.valueOf( onlyUsedHashes ) } ) ;

		ProfileHashObject[] aProfileHash = null ;

		Connection connection = null ;

		PreparedStatement preparedStatement = null ;

		ResultSet resultSet = null ;

		try
		{
			// Check if we are in a global transaction
			this.isGlobalTransaction = isGlobalTransaction() ;

			// Get a connection
			connection = this.getConnection() ;

			// This set stays null when the used-hash query fails. The filter below is then
			// skipped, so every stored hash is returned rather than none.
			HashSet<String> usedHashesSet = null;

			if( onlyUsedHashes ) {

				// UNION already removes duplicates across the four tables. Collecting into a
				// HashSet also covers any repeats, and rowCount versus set size is traced to show
				// the difference.
				String usedHashesQuery = "SELECT DISTINCT(HASH) FROM XI_AF_PROF_ACC UNION "
					+ "SELECT DISTINCT(HASH) FROM XI_AF_PROF_CACHE UNION SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_AC UNION SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_CA";
				PreparedStatement usedHashesQueryStatement = null;
				ResultSet usedHashesQueryStatementResultSet = null;
				try {
					usedHashesQueryStatement = connection.prepareStatement( usedHashesQuery );
					usedHashesQueryStatementResultSet = usedHashesQueryStatement.executeQuery();

					usedHashesSet = new HashSet<String>();

					int rowCount = 0;

					while( usedHashesQueryStatementResultSet.next() ) {
						byte[] hashBytes = usedHashesQueryStatementResultSet.getBytes( 1 );

						// Hashes are compared as hex strings because byte arrays have no
						// value-based equality in a HashSet.
						String hashString = Hex.encode( hashBytes );
						usedHashesSet.add( hashString );
						rowCount++;
					}

					TRACE.debugT( SIGNATURE, "Number of rows in result set: {0}; number of unique hashes: {1}",
						new Object[]{ Integer.valueOf( rowCount ), Integer.valueOf( usedHashesSet.size() ) } );
				}
				catch ( SQLException e ) {

					TRACE.catching( SIGNATURE, e );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException while reading used hashes - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{ e.getSQLState(), Integer.toString( e.getErrorCode() ), e.getLocalizedMessage(), e.toString() } );

					// We continue; without the set of used hashes all hashes are returned
				}
				finally {
					// The inner statement and result set are closed here, each on its own, so a
					// failed close does not stop the other and does not abort the main query.
					if ( usedHashesQueryStatementResultSet != null ) {
						try {
							usedHashesQueryStatementResultSet.close();
						}
						catch ( Exception e ) {
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, "Error closing SQL result set", e );
						}
					}
					if ( usedHashesQueryStatement != null ) {
						try {
							usedHashesQueryStatement.close();
						}
						catch ( Exception e ) {
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, "Error closing SQL prepared statement", e );
						}
					}
				}
			}

			// All profile hashes
			String query = "SELECT * FROM XI_AF_PROF_HASH" ;
			preparedStatement = connection.prepareStatement( query ) ;

			// Execute query
			resultSet = preparedStatement.executeQuery() ;

			// Next place (prepare reading)
			ArrayList<ProfileHashObject> vProfileHash = new ArrayList<ProfileHashObject>() ;

			// Fill the different data fields with the retrieved data
			while ( resultSet.next() == true )
			{
				byte[] hash = resultSet.getBytes( "HASH" ) ;
				byte[] metadata = resultSet.getBytes( "METADATA" ) ;

				// only used hashes
				if( onlyUsedHashes && usedHashesSet != null ) {
					String hashString = Hex.encode( hash );

					if( !usedHashesSet.contains( hashString ) ) {
						continue;
					}
				}

				// instantiate a profile hash object
				try
				{
					ProfileHashObject profileHash = new ProfileHashObject( hash, metadata ) ;

					vProfileHash.add( profileHash ) ;
				}
				catch ( Exception e )
				{
					TRACE.errorT( SIGNATURE, "Exception while creating ProfileHashObject from DB data for hash "
						+ new String( hash ), e ) ;
				}
			}

			// Return array of profile hash objects
			if ( vProfileHash.isEmpty() )
			{
				return null ;
			}
			else
			{
				aProfileHash = new ProfileHashObject[vProfileHash.size()] ;

				System.arraycopy( vProfileHash.toArray(), 0, aProfileHash, 0, vProfileHash.size() ) ;
			}
		}
		catch ( SQLException e )
		{
			TRACE.catching( SIGNATURE, e ) ;
			TRACE.errorT(
				SIGNATURE,
				Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]
				{	e.getSQLState(), Integer.toString( e.getErrorCode() ), e.getLocalizedMessage(), e.toString()
				}
			) ;

			ProfileException ex = new ProfileException( "SQLException in Method: " + SIGNATURE + ". SQL-State: "
				+ e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: "
				+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e ) ;

			TRACE.throwing( SIGNATURE, ex ) ;

			throw ex ;
		}
		finally
		{
			// Release all result sets, statements and connection
			if ( resultSet != null )
			{
				try
				{
					resultSet.close() ;
				}
				catch ( Exception e )
				{
					TRACE.catching( SIGNATURE, e ) ;
					TRACE.errorT( SIGNATURE, "Error closing SQL result set", e ) ;
				}
			}

			if ( preparedStatement != null )
			{
				try
				{
					preparedStatement.close() ;
				}
				catch ( Exception e )
				{
					TRACE.catching( SIGNATURE, e ) ;
					TRACE.errorT( SIGNATURE, "Error closing SQL prepared statement", e ) ;
				}
			}

			// we don't need the connection anymore, close it
			closeConnection() ;

			TRACE.exiting( SIGNATURE ) ;
		}

		return aProfileHash ; // Return profile hash list
	}

	/**
	 * This method obtains map of hash/profile hash instance from the repository for the passed hash value. 
	 * Behavior of non-existing hash is the same as in <code>selectProfileHash</code> method with the same parameter . 
	 * @param onlyUsedHashes Flag indicating if used profile hash instances should be returned.
	 * @return Map<String,ProfileHashObject>
	 */
	public Map<String,ProfileHashObject> selectProfileHashMap( boolean onlyUsedHashes ) 
	throws ProfileException {
		final String SIGNATURE = "selectProfileHashMap(boolean)";

		TRACE.entering(SIGNATURE, new Object[]{ Boolean.valueOf( onlyUsedHashes ) } );
		try {
			ProfileHashObject[] hashObjects = selectProfileHash( onlyUsedHashes );

			// null is passed straight through, so callers see the same "nothing found" signal as
			// from selectProfileHash(boolean).
			if( hashObjects == null ) {
				return null;
			}

			// the map initial size is set to 1.5 times the size of the array
			Map<String,ProfileHashObject> map = new HashMap<String,ProfileHashObject>( (int)( 1.5f * hashObjects.length ) );

			for( int i = 0; i < hashObjects.length; i++ ) {
				map.put( hashObjects[i].getHashInHex(), hashObjects[i] );
			}

			return map;
		}
		finally {
			TRACE.exiting( SIGNATURE );
		}
	}
}
