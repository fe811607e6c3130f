package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 *  <p>
 *  Title:         DataAccess<br>
 *  Description:   Class to access the database.
 *	               The methods throw ProfileException.<br>
 *                 All SQLExceptions are caught
 *  			   and are wrapped by ProfileException.<br>
 *				   All resources (ResultSet, PreparedStatement,
 *				   Connection) are closed.
 */
public class DataAccess{

    // =========================================================================
    //   Class Constants
    // =========================================================================
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
    
    // =========================================================================
    //   Members
    // =========================================================================
    /** Set in each public method before a connection is obtained */
    private boolean isGlobalTransaction = false;
        
    // =========================================================================
    //   Select Methods                                                          
    // =========================================================================
    
    // =========================================================================
    /** Select the rows of XI_AF_PROF_RUNTIME with the given hash,
     *  all rows if the hash is null.
     * 
     * @param phash
	 * @return ProfileRuntimeObject[], null if no row was found
	 * @exception ProfileException
    */
    // =========================================================================
    public ProfileRuntimeObject[] selectProfileRuntime (final byte[] phash) throws ProfileException {
        
        final String SIGNATURE = "selectProfileRuntime( byte[] )";
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntime = null;

        try{
			// The field is refreshed on every public call before any connection is obtained. The
			// instance keeps this state between calls, so concurrent calls on one instance share
			// it.
			isGlobalTransaction = isGlobalTransaction();
            
            // The connection is obtained inside the try so that the finally block closes it even
            // if preparing or executing the statement fails.
            connection = getConnection();
    
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?)";
            
            // A null hash widens the query to the whole table, and only the hash parameter is
            // bound in that case. The parameter count must stay in step with the query text chosen
            // here.
            if(phash == null){
                query = "SELECT * FROM XI_AF_PROF_RUNTIME";
            }

            preparedStatement = connection.prepareStatement(query);
            
            if(phash != null){
                // The hash is bound as raw bytes, so matching is on exact byte content. A
                // zero-length array is bound as given rather than treated like null.
                preparedStatement.setBytes(1,phash);
            }
            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                // Columns are read by name, so the order of columns in SELECT * does not matter.
                // getInt and getLong turn SQL NULL into 0, while getBytes, getTimestamp and
                // getString return null.
                ProfileRuntimeObject profileRuntime = new ProfileRuntimeObject(
					resultSet.getBytes("PROFILE_HASH"),
                    resultSet.getInt("NODE"),
                    resultSet.getInt("ACTIVE"),
                    resultSet.getTimestamp("LAST_SUCC_PROC"),	 
                    resultSet.getTimestamp("PROC_TIMESTAMP"),
                    resultSet.getLong("DURATION"),
                    resultSet.getBytes("PROFILE"),
                    resultSet.getInt("PROC_STATUS"),
                    resultSet.getString("PROC_LOG"),	    
                    resultSet.getString("MODIFIED_BY"),
                    resultSet.getTimestamp("MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);
            } // end process rows
            if(vProfileRuntime.isEmpty()){
                // Returning from inside the try still runs the finally block, so the result set,
                // statement and connection are closed before null reaches the caller. Callers must
                // treat null, not an empty array, as "no matching row".
                return null;
            }

            // return rows in array
            aProfileRuntime = new ProfileRuntimeObject[vProfileRuntime.size()];
            // The Vector is untyped, so toArray gives Object[]. arraycopy checks each element on
            // copy, and a row of another type would raise ArrayStoreException.
            System.arraycopy(vProfileRuntime.toArray(), 0, aProfileRuntime, 0,
            vProfileRuntime.size());
        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            // The SQL state, vendor error code and message are traced separately before wrapping,
            // so the details stay in the trace even if the caller discards the exception.
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(),
								e.toString()}
			);
            
			// Every SQLException leaves this class only as a ProfileException, with the original
			// kept as its cause.
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            // Close in reverse order of opening: result set, then statement, then connection. Each
            // is closed only if it was actually obtained, since a failure in an earlier step
            // leaves the later ones null.
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                // An exception thrown here replaces whatever the try block was doing. A
                // ProfileException raised in the catch block above is lost, and so is a
                // successfully built result. If the result set's close fails, the statement and
                // connection are not closed.
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        return aProfileRuntime;
    }
    
    // =========================================================================
    // selectProfileRuntime
    // =========================================================================
    public ProfileRuntimeObject[] selectProfileRuntime (final byte[] phash,
                                                        final int node)
    throws ProfileException
    {
        // Used as the trace location and inside exception messages, so it should match the real
        // method signature.
        final String SIGNATURE = "selectProfileRuntime( byte[], int )";
        
        TRACE.debugT
		(
			SIGNATURE,
			"Entered with node: {0}.",
			new Object[]{Integer.toString(node)}
		);            
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntime = null;
        
        try{
			isGlobalTransaction = isGlobalTransaction();
            
            connection = getConnection();
    
            // Both hash and node must match. With a hash given, a row on another node is not
            // returned.
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
            
            // without a hash all rows are read, regardless of the node
            if(phash == null){
                query = "SELECT * FROM XI_AF_PROF_RUNTIME";
            }

            preparedStatement = connection.prepareStatement(query);
            
            // Both parameters are bound only when the two-placeholder query is in use. The wider
            // query has no placeholders, so node is ignored there.
            if(phash != null){
                preparedStatement.setBytes(1, phash);
                preparedStatement.setInt(2, node);
            }
            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                ProfileRuntimeObject profileRuntime =
                    new ProfileRuntimeObject(
                        resultSet.getBytes(
							"PROFILE_HASH"),
                        resultSet.getInt(
							"NODE"),
                        resultSet.getInt(
							"ACTIVE"),
                        resultSet.getTimestamp(
							"LAST_SUCC_PROC"),	 
                        resultSet.getTimestamp(
							"PROC_TIMESTAMP"),
                        resultSet.getLong(
							"DURATION"),
                        resultSet.getBytes(
							"PROFILE"),
                        resultSet.getInt(
							"PROC_STATUS"),
                        resultSet.getString(
							"PROC_LOG"),	    
                        resultSet.getString(
							"MODIFIED_BY"),
                        resultSet.getTimestamp(
							"MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);

            } // end process rows 
            
            // Same contract as the one-argument variant: null instead of an empty array when
            // nothing matched.
            if(vProfileRuntime.isEmpty()){
                return null;
            }

            // return rows in array
            aProfileRuntime = new ProfileRuntimeObject[vProfileRuntime.size()];
            System.arraycopy(
                vProfileRuntime.toArray(), 0, aProfileRuntime, 0, 
                vProfileRuntime.size());

        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
			);
            
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }

        return aProfileRuntime;
    }
    
    // =========================================================================
    // selectActiveProfileRuntime
    // =========================================================================
    public ProfileRuntimeObject[] selectActiveProfileRuntime() 
    throws ProfileException {
        
        final String SIGNATURE = "selectActiveProfileRuntime()";
                
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntimeObject = null;
        
        try{
			isGlobalTransaction = isGlobalTransaction();

            connection = getConnection();
    
            // Only rows whose ACTIVE column equals the bound value are returned, across all nodes
            // and hashes.
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (ACTIVE = ?)";
            
            preparedStatement = connection.prepareStatement(query);
            
            // 1 marks an active profile
            preparedStatement.setInt(1, 1);

            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                ProfileRuntimeObject profileRuntime =
                    new ProfileRuntimeObject(
                        resultSet.getBytes(
							"PROFILE_HASH"),
                        resultSet.getInt(
							"NODE"),
                        resultSet.getInt(
							"ACTIVE"),
                        resultSet.getTimestamp(
							"LAST_SUCC_PROC"),	 
                        resultSet.getTimestamp(
							"PROC_TIMESTAMP"),
                        resultSet.getLong(
							"DURATION"),
                        resultSet.getBytes(
							"PROFILE"),
                        resultSet.getInt(
							"PROC_STATUS"),
                        resultSet.getString(
							"PROC_LOG"),	    
                        resultSet.getString(
							"MODIFIED_BY"),
                        resultSet.getTimestamp(
							"MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);

            } // end process rows 
            
            // When nothing is active, the array stays null and is returned as null, matching the
            // other select methods.
            if(!vProfileRuntime.isEmpty()){
                aProfileRuntimeObject =
                    new ProfileRuntimeObject[vProfileRuntime.size()];
                
                // Elements are cast one at a time so that each row can be traced at debug level
                // with its index, e.g. "ProfileRuntimeObject[0]: ...".
                for(int i = 0; i < vProfileRuntime.size(); i++){
                    aProfileRuntimeObject[i] =
                        (ProfileRuntimeObject)vProfileRuntime.elementAt(i);

                    TRACE.debugT
					(
						SIGNATURE,
						"ProfileRuntimeObject[{0}]: {1}.",
						new Object[]{	Integer.toString(i),
											aProfileRuntimeObject[i]}
					);
                }
            }                
        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
			);
            
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    // The connection is closed last, after the objects that depend on it.
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        
        // The array is null when no active row exists, otherwise it holds one entry per row in
        // result set order.
        return aProfileRuntimeObject;
    }
    
   
    // =========================================================================
    //                                                           End Class    
    // =========================================================================
}    

// end of class DataAccess
