package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Deletes rows from XI_AF_PROF_PERF_AC, either for one exact period or for everything older than a
 * cutoff. Each call opens and closes its own connection. Commit and rollback happen here only when
 * isGlobalTransaction() reports no surrounding transaction. All SQL errors leave as
 * ProfileException.
 */
public class DataAccess {

	private static final Trace TRACE = new Trace(
			"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

	/**
	 * Holds the transaction mode of the call currently running. It is overwritten at the start of
	 * each delete.
	 */
	private boolean isGlobalTransaction=false;

	/**
	 * Deletes the data from the table for the specific period and interval. All
	 * parameters have to be set.
	 *
	 * @throws ProfileException if a parameter is missing or there is a problem
	 *         with deleting data from the database.
	 */

	public void deletePerformanceAccumulator( final PeriodType pPeriodType,
			final Timestamp pBeginPeriod, final Timestamp pEndPeriod )
			throws ProfileException
		{

		final String SIGNATURE = "deletePerformanceAccumulator( PeriodType, Timestamp, Timestamp )";
		TRACE.debugT( SIGNATURE,
				"Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.",
				new Object[] { pPeriodType, pBeginPeriod, pEndPeriod } );

		// All three arguments are checked before any connection is opened, so a null argument
		// never touches the database.
		if ( pPeriodType == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The period type value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The period type value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** Begin period has to be set (not null) */
		if ( pBeginPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The begin period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The begin period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** End period has to be set (not null) */
		if ( pEndPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The end period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The end period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}

		Connection connection = null;
		// A statement for deleting data:
		PreparedStatement preparedStatement = null;
		/*** SQL statement for delete the row from table XI_AF_PROF_PERF_AC */
		String strDeleteQuery = "DELETE FROM XI_AF_PROF_PERF_AC "
				+ "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?)"
				+ " AND (END_TIMESTAMP = ?)";
		try
			{

			/*** Establish an connection to database */
			isGlobalTransaction = isGlobalTransaction();
			// isGlobalTransaction is read again on every call and kept in a field, so the rollback
			// and commit branches below and in the finally block use the value from this call.
			// Concurrent calls on one instance share that field.
			connection = getConnection();

			/*** Change the setting of auto_commit-mode */
			if ( !isGlobalTransaction )
				{
				// Outside a global transaction, auto-commit is switched off so the delete and its
				// commit or rollback form one local unit of work. Inside a global transaction the
				// connection's commit mode is left alone, and the enclosing transaction decides
				// the outcome.
				connection.setAutoCommit( false );
				}
			/*** Prepare query and assign parameter values */
			preparedStatement = connection.prepareStatement( strDeleteQuery );
			// The period type is stored as its integer value, not its name. Both overloads must
			// bind the same value for the deletes to match the same rows.
			preparedStatement.setInt( 1, pPeriodType.getPeriodTypeValue() );
			// Begin and end must both match exactly, so only rows of one stored interval are
			// removed. Zero matching rows is not an error.
			preparedStatement.setTimestamp( 2, pBeginPeriod );
			preparedStatement.setTimestamp( 3, pEndPeriod );

			/*** Delete the row(s) in the database table: "XI_AF_PROF_PERF_AC" */
			preparedStatement.executeUpdate();
			/*** Commit the statement */
			if ( !isGlobalTransaction )
				{
				// Only a local transaction is committed here. Under a global transaction the
				// deleted rows become final only when the surrounding transaction commits.
				connection.commit();
				}
			}
		catch ( SQLException sqlEx1 )
			{

			// If getConnection() itself threw, connection is still null here, and the rollback
			// call would throw a NullPointerException instead of a ProfileException.
			try
				{
				if ( !isGlobalTransaction )
					{
					connection.rollback();
					}
				}
			catch ( SQLException sqlEx2 )
				{
				TRACE.catching( SIGNATURE, sqlEx2 );
				final String INFO2 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO2,
						new Object[] { sqlEx2.getSQLState(),
								Integer.toString( sqlEx2.getErrorCode() ),
								sqlEx2.getLocalizedMessage(),
								sqlEx2.toString() } );
				// A failed rollback is reported in place of the original delete failure. sqlEx1 is
				// then neither traced nor attached as the cause.
				ProfileException isEx2 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx2.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx2.getErrorCode() )
						+ ". Message: " + sqlEx2.getLocalizedMessage()
						+ ". To-String: " + sqlEx2.toString(), sqlEx2 );

				TRACE.throwing( SIGNATURE, isEx2 );
				throw isEx2;
				}
			// The original SQLException is traced and wrapped as the cause, so callers only ever
			// see a ProfileException for database errors.
			TRACE.catching( SIGNATURE, sqlEx1 );
			final String INFO1 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO1, new Object[] {
					sqlEx1.getSQLState(),
					Integer.toString( sqlEx1.getErrorCode() ),
					sqlEx1.getLocalizedMessage(), sqlEx1.toString() } );
			ProfileException isEx1 = new ProfileException( "SQLException in Method: " + SIGNATURE
					+ ". SQL-State: " + sqlEx1.getSQLState() + ". Error-Code: "
					+ Integer.toString( sqlEx1.getErrorCode() ) + ". Message: "
					+ sqlEx1.getLocalizedMessage() + ". To-String: "
					+ sqlEx1.toString(), sqlEx1 );

			TRACE.throwing( SIGNATURE, isEx1 );
			throw isEx1;
			}
		finally
			{

			// This block runs after a successful commit as well as after a thrown
			// ProfileException. An exception raised here replaces whatever the try or catch block
			// was throwing.
			try
				{

				if ( preparedStatement != null )
					{
					// The statement is closed before its connection. If close() on the statement
					// throws, the connection.close() call below is skipped.
					preparedStatement.close();
					}
				if ( connection != null )
					{
					connection.close();
					}
				}
			catch ( SQLException sqlEx3 )
				{
				try
					{
					// This rollback runs only when closing failed. After a successful commit it
					// has nothing left to undo.
					if ( ( connection != null ) && !isGlobalTransaction )
						{
						connection.rollback();
						}
					}
				catch ( SQLException sqlEx4 )
					{
					TRACE.catching( SIGNATURE, sqlEx4 );
					final String INFO3 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO3,
							new Object[] { sqlEx4.getSQLState(),
									Integer.toString( sqlEx4.getErrorCode() ),
									sqlEx4.getLocalizedMessage(),
									sqlEx4.toString() } );
					ProfileException isEx4 = new ProfileException( "SQLException in Method: " + SIGNATURE
							+ ". SQL-State: " + sqlEx4.getSQLState()
							+ ". Error-Code: "
							+ Integer.toString( sqlEx4.getErrorCode() )
							+ ". Message: " + sqlEx4.getLocalizedMessage()
							+ ". To-String: " + sqlEx4.toString(), sqlEx4 );

					TRACE.throwing( SIGNATURE, isEx4 );
					throw isEx4;
					}
				TRACE.catching( SIGNATURE, sqlEx3 );
				final String INFO4 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO4,
						new Object[] { sqlEx3.getSQLState(),
								Integer.toString( sqlEx3.getErrorCode() ),
								sqlEx3.getLocalizedMessage(),
								sqlEx3.toString() } );
				// The exception from a failed close is thrown even when the delete itself was
				// committed, so a ProfileException does not prove that no rows were removed.
				ProfileException isEx3 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx3.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx3.getErrorCode() )
						+ ". Message: " + sqlEx3.getLocalizedMessage()
						+ ". To-String: " + sqlEx3.toString(), sqlEx3 );

				TRACE.throwing( SIGNATURE, isEx3 );
				throw isEx3;
				}

			}
		}

	/**
	 * Deletes the data from the table for the specific period type whose begin
	 * timestamp lies before the given one. All parameters have to be set.
	 *
	 * @throws ProfileException if a parameter is missing or there is a problem
	 *         with deleting data from the database.
	 */
	public void deletePerformanceAccumulator( final PeriodType pPeriodType,
			final Timestamp pBeginPeriod ) throws ProfileException
		{

		// This overload removes every row of the period type that began strictly before the
		// cutoff. For example, a cutoff of 00:00 on a given day removes a row beginning at 23:00
		// the day before but keeps one beginning at 00:00.
		final String SIGNATURE = "deletePerformanceAccumulator( PeriodType, Timestamp )";
		TRACE.debugT( SIGNATURE,
				"Entered with period type: {0} and beginPeriod: {1}.",
				new Object[] { pPeriodType, pBeginPeriod } );

		/*** Period type has to be set (not null) */
		if ( pPeriodType == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The period type value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The period type value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** Begin period has to be set (not null) */
		if ( pBeginPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The begin period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The begin period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}

		// The used connection to the database:
		Connection connection = null;
		// A statement for deleting data:
		PreparedStatement preparedStatement = null;
		/*** SQL statement for delete the row from table XI_AF_PROF_PERF_AC */
		String strDeleteQuery = "DELETE FROM XI_AF_PROF_PERF_AC "
				+ "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP < ?)";
		try
			{
			/*** Establish an connection to database */
			isGlobalTransaction = isGlobalTransaction();
			connection = getConnection();
			/*** Change the setting of auto_commit-mode */
			if ( !isGlobalTransaction )
				{
				connection.setAutoCommit( false );
				}
			preparedStatement = connection.prepareStatement( strDeleteQuery );
			preparedStatement.setInt( 1, pPeriodType.getPeriodTypeValue() );
			preparedStatement.setTimestamp( 2, pBeginPeriod );
			/*** Delete the row(s) in the database table: "XI_AF_PROF_PERF_AC" */
			preparedStatement.executeUpdate();
			/*** Commit the statement */
			if ( !isGlobalTransaction )
				{
				connection.commit();
				}
			}
		catch ( SQLException sqlEx1 )
			{

			// A null connection after a failed getConnection() would cause a NullPointerException
			// here as well.
			try
				{
				if ( !isGlobalTransaction )
					{
					connection.rollback();
					}
				}
			catch ( SQLException sqlEx2 )
				{
				TRACE.catching( SIGNATURE, sqlEx2 );
				final String INFO2 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO2,
						new Object[] { sqlEx2.getSQLState(),
								Integer.toString( sqlEx2.getErrorCode() ),
								sqlEx2.getLocalizedMessage(),
								sqlEx2.toString() } );
				ProfileException isEx2 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx2.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx2.getErrorCode() )
						+ ". Message: " + sqlEx2.getLocalizedMessage()
						+ ". To-String: " + sqlEx2.toString(), sqlEx2 );

				TRACE.throwing( SIGNATURE, isEx2 );
				throw isEx2;
				}
			TRACE.catching( SIGNATURE, sqlEx1 );
			final String INFO1 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO1, new Object[] {
					sqlEx1.getSQLState(),
					Integer.toString( sqlEx1.getErrorCode() ),
					sqlEx1.getLocalizedMessage(), sqlEx1.toString() } );
			ProfileException isEx1 = new ProfileException( "SQLException in Method: " + SIGNATURE
					+ ". SQL-State: " + sqlEx1.getSQLState() + ". Error-Code: "
					+ Integer.toString( sqlEx1.getErrorCode() ) + ". Message: "
					+ sqlEx1.getLocalizedMessage() + ". To-String: "
					+ sqlEx1.toString(), sqlEx1 );

			TRACE.throwing( SIGNATURE, isEx1 );
			throw isEx1;
			}
		finally
			{

			try
				{

				if ( preparedStatement != null )
					{
					preparedStatement.close();
					}
				if ( connection != null )
					{
					connection.close();
					}
				}
			catch ( SQLException sqlEx3 )
				{
				try
					{
					if ( ( connection != null ) && !isGlobalTransaction )
						{
						connection.rollback();
						}
					}
				catch ( SQLException sqlEx4 )
					{
					TRACE.catching( SIGNATURE, sqlEx4 );
					final String INFO3 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO3,
							new Object[] { sqlEx4.getSQLState(),
									Integer.toString( sqlEx4.getErrorCode() ),
									sqlEx4.getLocalizedMessage(),
									sqlEx4.toString() } );
					ProfileException isEx4 = new ProfileException( "SQLException in Method: " + SIGNATURE
							+ ". SQL-State: " + sqlEx4.getSQLState()
							+ ". Error-Code: "
							+ Integer.toString( sqlEx4.getErrorCode() )
							+ ". Message: " + sqlEx4.getLocalizedMessage()
							+ ". To-String: " + sqlEx4.toString(), sqlEx4 );

					TRACE.throwing( SIGNATURE, isEx4 );
					throw isEx4;
					}
				TRACE.catching( SIGNATURE, sqlEx3 );
				final String INFO4 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO4,
						new Object[] { sqlEx3.getSQLState(),
								Integer.toString( sqlEx3.getErrorCode() ),
								sqlEx3.getLocalizedMessage(),
								sqlEx3.toString() } );
				ProfileException isEx3 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx3.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx3.getErrorCode() )
						+ ". Message: " + sqlEx3.getLocalizedMessage()
						+ ". To-String: " + sqlEx3.toString(), sqlEx3 );

				TRACE.throwing( SIGNATURE, isEx3 );
				throw isEx3;
				}

			}
		}

}
