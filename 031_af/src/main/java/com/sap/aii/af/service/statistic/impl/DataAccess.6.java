package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataAccess
{
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $"
			);

	/**
	 * This is reset from DataAccess.isGlobalTransaction() at the start of every call. The commit,
	 * rollback and autocommit branches of that same call read it later, so it must be set before
	 * any of them run.
	 */
	private boolean isGlobalTransaction = false;

	/**
	 * Method to update detailed Information from a Profile-Runtime Object.
	 * @param       profileRuntime The updated Profile-Runtime Object.
	 * @param       updateProfileDefinition Flag to indicate, if the PROFILE, with the data content of the profile,
	 *                 should be updated also.
	 * @exception   ProfileException
	 */
	public void updateProfileRuntime( ProfileRuntimeObject profileRuntime, boolean updateProfileDefinition )
	throws ProfileException
	{
		// This string is passed to every trace call as the location name.
		String SIGNATURE = "updateProfileRuntime( ProfileRuntimeObject )";
		TRACE.debugT( SIGNATURE, "Entered Profile-Runtime: {0}.", new Object[]{profileRuntime} );

		// A null object is rejected before any connection is opened, so no database work is
		// started.
		if ( profileRuntime == null )
		{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The Profile-Runtime == NULL." );
			ProfileException be = new ProfileException
			(
				"updateProfileRuntime( ProfileRuntimeObject ). The Profile-Runtime == NULL."
			);
			TRACE.throwing( SIGNATURE, be );
			throw be;
		} // if //

		// Declare all variables.
		Connection		con = null;
		PreparedStatement	pstmt = null;

		try
		{
			try
			{
				// Determine if we are in XA TX
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();

				// Get the Connection from the database.
				con = this.getConnection();

				// Create the Update command.
				String query;
				// The two statements differ only in the PROFILE column, so the positions of the
				// WHERE parameters shift. With the profile, the hash is at 9+1=10 and the node at
				// 11; without it, they are at 9 and 10. The query chosen here and the binding
				// branch below must stay in step.
				if ( updateProfileDefinition == true )
				{
					query = "UPDATE XI_AF_PROF_RUNTIME SET ACTIVE = ?, LAST_SUCC_PROC = ?, PROC_TIMESTAMP = ?, DURATION = ?, PROC_STATUS = ?, PROC_LOG = ?, MODIFIED_BY = ?, MODIFY_TIMESTAMP = ?, PROFILE = ? WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
				}
				else		// Don't update the profile.
				{
					query = "UPDATE XI_AF_PROF_RUNTIME SET ACTIVE = ?, LAST_SUCC_PROC = ?, PROC_TIMESTAMP = ?, DURATION = ?, PROC_STATUS = ?, PROC_LOG = ?, MODIFIED_BY = ?, MODIFY_TIMESTAMP = ? WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
				} // if/else //

				// Inside a global (XA) transaction, autocommit, commit and rollback are left alone
				// here; the transaction is only driven locally otherwise.
				if ( this.isGlobalTransaction == false )
				{
					// Start the SQL-Transaction.
					con.setAutoCommit( false );
				} // if //

				// Prepare the statement.
				pstmt = con.prepareStatement( query );

				// Set the parameter values.
				pstmt.setInt( 1, profileRuntime.activationInt() );
				pstmt.setTimestamp
				(
					2,
					profileRuntime.getLastSuccessfulProcessingTimestamp()
				);
				pstmt.setTimestamp( 3, profileRuntime.getProcessingTimestamp() );
				pstmt.setLong( 4, profileRuntime.getProcessDuration() );
				pstmt.setInt( 5, profileRuntime.getProcessStatus() );
				pstmt.setString( 6, profileRuntime.getProcessingLog() );
				pstmt.setString( 7, profileRuntime.getUser() );
				pstmt.setTimestamp( 8, profileRuntime.getModifyTimestamp() );
				// The binding order must match the placeholder order of the query chosen above. A
				// mismatch would bind the hash or node to the wrong column rather than fail at
				// compile time.
				if ( updateProfileDefinition == true )
				{
					pstmt.setBytes( 9, profileRuntime.getProfile() );
					pstmt.setBytes( 10, profileRuntime.getHash() );
					pstmt.setInt( 11, profileRuntime.getNode() );
				} // if (updateProfileDefinition)
				else		// Don't update the profile.
				{
					pstmt.setBytes( 9, profileRuntime.getHash() );
					pstmt.setInt( 10, profileRuntime.getNode() );
				} // else

				// Execution of the statement. No results are expected.
				pstmt.executeUpdate();
				
				 TRACE.debugT( SIGNATURE, "Updated Profile-Runtime: {0}.", new Object[]{profileRuntime} );

				if ( this.isGlobalTransaction == false )
				{
					// Commit the SQL-Transaction.
					con.commit();
				} // if //

			} catch( SQLException se ) {
				// If the rollback itself fails, the exception thrown wraps the rollback error. The
				// original SQLException is then not traced or chained.
				try {
					// Rollback the SQL-Transaction.
					if ( this.isGlobalTransaction == false )
					{
						con.rollback();
					} // if //
				} catch( SQLException se1 ) {
					TRACE.catching( SIGNATURE, se1 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se1.getSQLState(), Integer.toString( se1.getErrorCode() ), se1.getLocalizedMessage(), se1.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
						se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) +
						". Message: " + se1.getLocalizedMessage() + ". To-String: " + se1.toString(),
						se1
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se.getSQLState(), Integer.toString( se.getErrorCode() ), se.getLocalizedMessage(), se.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
					se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) +
					". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(),
					se
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //

		} finally {
			// An exception thrown from this finally block replaces any ProfileException already
			// propagating from the try block.
			try {
				// The statement is closed before the connection. A failure while closing falls
				// through to the rollback attempt below.
				if ( pstmt != null )
				{
					// Close the statement.
					pstmt.close();
				} // if //
				if ( con != null )
				{
					// Close the connection.
					con.close();
				} // if //
			} catch( SQLException se2 ) {
				try {
					// The connection may still be null if getConnection() failed, so it is checked
					// before the rollback.
					if ( (con != null) && (this.isGlobalTransaction == false) )
					{
						con.rollback();
					} // if //
				} catch( SQLException se3 ) {
					TRACE.catching( SIGNATURE, se3 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se3.getSQLState(), Integer.toString( se3.getErrorCode() ), se3.getLocalizedMessage(), se3.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
						se3.getSQLState() + ". Error-Code: " + Integer.toString( se3.getErrorCode() ) +
						". Message: " + se3.getLocalizedMessage() + ". To-String: " + se3.toString(),
						se3
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se2 );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se2.getSQLState(), Integer.toString( se2.getErrorCode() ), se2.getLocalizedMessage(), se2.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
					se2.getSQLState() + ". Error-Code: " + Integer.toString( se2.getErrorCode() ) +
					". Message: " + se2.getLocalizedMessage() + ". To-String: " + se2.toString(),
					se2
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //
		} // try-finally //

	} // method: updateProfileRuntime()


	/**
	 * Method to select a Profile-Runtime Object for update.
	 * @param       aHash The Hash value of the Profile-Runtime Object.
	 * @param       node The Node number of the Profile-Runtime Object.
	 * @return      The Profile-Runtime Object, or null if no row was found.
	 * @exception   ProfileException
	 */
	public ProfileRuntimeObject selectForUpdateProfileRuntime( byte[] aHash, int node )
	throws ProfileException
	{
		String SIGNATURE = "selectForUpdateProfileRuntime( byte[], int )";
		TRACE.debugT( SIGNATURE, "Entered with node: {0}.", new Object[]{Integer.toString( node )} );

		// A null hash is rejected before any connection is opened.
		if ( aHash == null )
		{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aHash == NULL." );
			ProfileException be = new ProfileException
			(
				"selectForUpdateProfileRuntime( byte[], int ). The aHash == NULL."
			);
			TRACE.throwing( SIGNATURE, be );
			throw be;
		} // if //

		// Declare all variables.
		Connection		con = null;
		PreparedStatement	pstmt = null;
		ResultSet		results = null;

		// Set the resulting object.
		ProfileRuntimeObject resultObject = null;

		try
		{
			try
			{
				// Determine if we are in XA TX
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();

				// Get the Connection from the database.
				con = this.getConnection();

				// Create the Select command.
				String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) FOR UPDATE";

				// Autocommit is switched off so the row lock from FOR UPDATE outlives this single
				// statement.
				if ( this.isGlobalTransaction == false )
				{
					// Start the SQL-Transaction.
					con.setAutoCommit( false );
				} // if //

				// Prepare the statement.
				pstmt = con.prepareStatement( query );

				// Set the parameter values.
				pstmt.setBytes( 1, aHash );
				pstmt.setInt( 2, node );

				// Execution of the statement. Results are expected.
				results = pstmt.executeQuery();

				// Build the object only if a row was found.
				if ( results.next() == true )
				{
					// Build the resulting object.
					resultObject = new ProfileRuntimeObject
					(
						results.getBytes( "PROFILE_HASH" ),
						results.getInt( "NODE" ),
						results.getInt( "ACTIVE" ),
						results.getTimestamp
						(
							"LAST_SUCC_PROC"
						),
						results.getTimestamp( "PROC_TIMESTAMP" ),
						results.getLong( "DURATION" ),
						results.getBytes( "PROFILE" ),
						results.getInt( "PROC_STATUS" ),
						results.getString( "PROC_LOG" ),
						results.getString( "MODIFIED_BY" ),
						results.getTimestamp( "MODIFY_TIMESTAMP" )
					);
				
					TRACE.debugT( SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[]{resultObject} );

				} // if //

			} catch( SQLException se ) {
				try {
					// Rollback the SQL-Transaction.
					if ( this.isGlobalTransaction == false )
					{
						con.rollback();
					} // if //
				} catch( SQLException se1 ) {
					TRACE.catching( SIGNATURE, se1 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se1.getSQLState(), Integer.toString( se1.getErrorCode() ), se1.getLocalizedMessage(), se1.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
						se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) +
						". Message: " + se1.getLocalizedMessage() + ". To-String: " + se1.toString(),
						se1
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se.getSQLState(), Integer.toString( se.getErrorCode() ), se.getLocalizedMessage(), se.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
					se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) +
					". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(),
					se
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //

		} finally {
			try {
				// Only the statement is closed in this method.
				if ( pstmt != null )
				{
					// Close the statement.
					pstmt.close();
				} // if //
			} catch( SQLException se2 ) {
				try {
					if ( (con != null) && (this.isGlobalTransaction == false) )
					{
						con.rollback();
					} // if //
				} catch( SQLException se3 ) {
					TRACE.catching( SIGNATURE, se3 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se3.getSQLState(), Integer.toString( se3.getErrorCode() ), se3.getLocalizedMessage(), se3.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
						se3.getSQLState() + ". Error-Code: " + Integer.toString( se3.getErrorCode() ) +
						". Message: " + se3.getLocalizedMessage() + ". To-String: " + se3.toString(),
						se3
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se2 );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se2.getSQLState(), Integer.toString( se2.getErrorCode() ), se2.getLocalizedMessage(), se2.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
					se2.getSQLState() + ". Error-Code: " + Integer.toString( se2.getErrorCode() ) +
					". Message: " + se2.getLocalizedMessage() + ". To-String: " + se2.toString(),
					se2
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //
		} // try-finally //

		// This is null when no row matched; a SQL failure instead ends in a ProfileException.
		return resultObject;

	} // method: selectForUpdateProfileRuntime()


} // class : DataAccess
