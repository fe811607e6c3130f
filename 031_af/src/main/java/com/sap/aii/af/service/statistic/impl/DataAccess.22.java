package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.base64.api.Base64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes profile accumulator rows to XI_AF_PROF_ACC. Commit and rollback are done here only when
 * no global transaction is active.
 */
public class DataAccess {

	private static final Trace TRACE = new Trace(
			"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

	private boolean isGlobalTransaction = false;

	/**
	 * SQL-Log-Modul: IPROFILE.
	 * 
	 * <p>
	 * Update Profile - Accumulator.
	 * </p>
	 * 
	 * @param profileAccumulator
	 *            : Profile - Accumulator Object.
	 * @throws ProfileException
	 *             exception.
	 */
	public void updateProfileAccumulator(
			final ProfileAccumulatorObject profileAccumulator)
			throws ProfileException {

		final String SIGNATURE = "updateProfileAccumulator( ProfileAccumulatorObject )";

		TRACE.debugT(SIGNATURE, "Entered Profile-Accumulator: {0}.",
				new Object[] { profileAccumulator });

		// A null accumulator is rejected before any connection is taken.
		if (profileAccumulator == null) {

			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The Profile-Accumulator == NULL.");

			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The Profile-Accumulator == NULL.");

			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		String query = null;

		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			// This is re-read on every call and kept in a field, so the latest call decides
			// whether this object commits and rolls back.
			isGlobalTransaction = isGlobalTransaction();

			connection = this.getConnection();

			// query
			query = "UPDATE XI_AF_PROF_ACC SET COUNTER = ?, FST_SENT_RECV_TIME = ?, LST_SENT_RECV_TIME = ? WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?) AND (ERROR_LABEL_ID = ?)";

			// Outside a global transaction this method owns the unit of work. Turning off
			// auto-commit makes the commit and rollback below take effect.
			if (isGlobalTransaction == false) {
				connection.setAutoCommit(false);
			}

			// Checking the level first skips the Base64 encoding and building the array when this
			// debug level is off. The hash is encoded because its raw bytes are not printable.
			if (TRACE.beLogged(100)) {
				TRACE.debugT(
						SIGNATURE,
						"Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}",
						new Object[] { query,
								(profileAccumulator.getCounter()),
								profileAccumulator.getFirstSentReceiveTimestamp(),
								profileAccumulator.getLastSentReceiveTimestamp(),
								Base64.encode(profileAccumulator.getHash()),
								profileAccumulator.getStatus(),
								(profileAccumulator.getPeriodType())
										.getPeriodTypeValue(),
								profileAccumulator.getBeginPeriod(),
								profileAccumulator.getEndPeriod(),
								(profileAccumulator.getErrorLabelId()) });
			}

			// prepare
			preparedStatement = connection.prepareStatement(query);

			// map parameters
			preparedStatement.setLong(1, profileAccumulator.getCounter());
			// A null timestamp is passed through to the driver unchanged.
			preparedStatement.setTimestamp(2,
					profileAccumulator.getFirstSentReceiveTimestamp());
			preparedStatement.setTimestamp(3,
					profileAccumulator.getLastSentReceiveTimestamp());
			// Parameters 4 to 9 are the WHERE key: hash, status, period type, begin, end and error
			// label. Only rows matching all of them are changed.
			preparedStatement.setBytes(4, profileAccumulator.getHash());
			preparedStatement.setString(5, profileAccumulator.getStatus());
			// getPeriodType() must not be null here, or the update fails with a
			// NullPointerException.
			preparedStatement.setInt(6,
					profileAccumulator.getPeriodType().getPeriodTypeValue());
			preparedStatement.setTimestamp(7,
					profileAccumulator.getBeginPeriod());
			preparedStatement.setTimestamp(8, profileAccumulator.getEndPeriod());
			preparedStatement.setInt(9, profileAccumulator.getErrorLabelId());

			// execute
			preparedStatement.executeUpdate();

			// The affected-row count is not checked. A key with no matching row leaves the table
			// unchanged and throws no exception.
			TRACE.debugT(SIGNATURE, "Updated Profile-Accumulator: {0}.",
					new Object[] { profileAccumulator });

			// Inside a global transaction, the surrounding transaction commits.
			if (isGlobalTransaction == false) {
				connection.commit();
			}

		} catch (SQLException e) {
			// If the rollback also fails, that error is thrown and the original SQLException is
			// not reported.
			try {
				if (isGlobalTransaction == false) {
					connection.rollback();
				}
			} catch (SQLException er) {
				TRACE.catching(SIGNATURE, er);

				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { er.getSQLState(),
								Integer.toString(er.getErrorCode()),
								er.getLocalizedMessage(), er.toString() });

				final ProfileException exr = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + er.getSQLState()
						+ ". Error-Code: " + Integer.toString(er.getErrorCode())
						+ ". Message: " + er.getLocalizedMessage()
						+ ". To-String: " + er.toString(), er);

				TRACE.throwing(SIGNATURE, exr);
				throw exr;
			}

			TRACE.catching(SIGNATURE, e);

			TRACE.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(), e.toString() });

			// The original SQLException is kept as the cause, and its state and code are copied
			// into the message.
			final ProfileException ex = new ProfileException("SQLException in Method: "
					+ SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			// The statement is closed before the connection that created it.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// This runs when closing fails. A rollback is then tried only for a connection
				// this method owns.
				try {
					if ((connection != null) && (isGlobalTransaction == false)) {
						connection.rollback();
					}
				} catch (SQLException er) {
					TRACE.catching(SIGNATURE, er);

					TRACE.errorT(
							SIGNATURE,
							Categories.IPROFILE,
							"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { er.getSQLState(),
									Integer.toString(er.getErrorCode()),
									er.getLocalizedMessage(), er.toString() });

					final ProfileException exr = new ProfileException("SQLException in Method: "
							+ SIGNATURE + ". SQL-State: " + er.getSQLState()
							+ ". Error-Code: " + Integer.toString(er.getErrorCode())
							+ ". Message: " + er.getLocalizedMessage()
							+ ". To-String: " + er.toString(), er);

					TRACE.throwing(SIGNATURE, exr);
					throw exr;
				}

				TRACE.catching(SIGNATURE, e);

				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(), e.toString() });

				final ProfileException ex = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}
}
