/*
 * Checks a single status row (key 1) and, when it reads "N", rebuilds the archive index of the
 * "xi_sec" archiving set from the archived messages themselves. migrateIndex reads the status,
 * marks it "R" and commits, drops and re-declares the index, then for each archived resource reads
 * a length-prefixed XML block, parses the message ID and adapter direction, and inserts one index
 * entry before writing "Y". Any path that leaves the isError flag set ends with the status written
 * as "E" in the finally block. The globalTransaction flag decides whether the method commits and
 * rolls back itself or leaves that to an enclosing transaction.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.af.security.impl.xml.SAXParserAdapterData;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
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

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ArchiveDataBaseManager {

	/**
	 * Used for info and error-level entries, while LOCATION carries the debug traces.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);

	/**
	 * When false, each phase below commits its own work and every failure path rolls back; when
	 * true, no commit or rollback is issued here and the surrounding transaction owns them.
	 */
	private boolean globalTransaction = false;

	/**
	 * This method migrates the archive index.
	 * 
	 * @param archSession
	 *            archive-session
	 * @return true if the index is migrated
	 * @throws SQLException
	 *             sql exception
	 * @throws ArchivingException
	 *             archiving exception
	 * @throws LoggingException
	 *             logging exception
	 * @throws ArchConnException
	 *             archiv exception
	 */
	public boolean migrateIndex(ArchSession archSession) throws SQLException, ArchivingException, LoggingException,
			ArchConnException {
		// One connection context per call; every status statement runs on it, and it is closed in
		// the innermost finally whatever happens.
		Contx contx = new Contx();
		final String METHOD = "migrateIndex()";

		if (archSession == null) {
			throw new ArchivingException("IllegalArgumentException in Method: migrateIndex(). The Arch-Session == NULL.");
		}

		// Runs before the autocommit choice below and before any statement, because those steps
		// and every commit or rollback read globalTransaction.
		this.setTransctionParameter();

		// Try to get the Info if the data is already migrated
		String migrateArchiveIndex = null;
		boolean isMigrated = false;
		// Starts true so that every path not explicitly marked as fine, including thrown
		// exceptions, makes the finally block write "E".
		boolean isError = true;
		// All status statements address the same row through this key.
		int keyField = 1;

		try {
			// Disable AutoCommit per Transaction!
			if (!globalTransaction) {
				contx.getConnection().setAutoCommit(false);
			}

			// Query the migration status
			{
				// Statement 10 reads the status column for the key; exactly one row is required:
				// none raises NoDataException, a second raises CardinalityViolationException.
				Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 10);
				ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
				ExecutionContext __sJT_execCtx = contx.getExecutionContext();
				RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
				RTResultSet __sJT_result;
				try {
					__sJT_stmt.setInt(1, keyField);
					__sJT_result = __sJT_execCtx.executeQuery();
				} finally {
					// statement release part
					__sJT_execCtx.releaseStatement();
				}

				// assignment part
				try {
					if (!__sJT_result.next()) {
						throw new NoDataException();
					}
					migrateArchiveIndex = __sJT_result.getString(1);
					if (__sJT_result.next()) {
						throw new CardinalityViolationException();
					}
				} finally {
					// close result part
					__sJT_result.close();
				}
			}

			// Check if the data is already migrated
			if ("Y".equals(migrateArchiveIndex)) {
				// Already migrated: the index is left untouched and true is returned; clearing
				// isError keeps the finally block from overwriting "Y" with "E".
				isMigrated = true;
				isError = false;
			}
			// Check if the data must be migrated
			else if ("N".equals(migrateArchiveIndex)) {

				// Read the migration status again
				{
					Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 11);
					ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
					ExecutionContext __sJT_execCtx = contx.getExecutionContext();
					RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
					RTResultSet __sJT_result;
					try {
						__sJT_stmt.setInt(1, keyField);
						__sJT_result = __sJT_execCtx.executeQuery();
					} finally {
						// statement release part
						__sJT_execCtx.releaseStatement();
					}

					// assignment part
					try {
						if (!__sJT_result.next()) {
							throw new NoDataException();
						}
						migrateArchiveIndex = __sJT_result.getString(1);
						if (__sJT_result.next()) {
							throw new CardinalityViolationException();
						}
					} finally {
						// close result part
						__sJT_result.close();
					}
				}

				// The status becomes "R" before the index is dropped, so a concurrent call that
				// reads it takes the running branch and returns false instead of rebuilding at the
				// same time.
				migrateArchiveIndex = "R";

				// Mark the migration as running
				{
					Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 12);
					ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
					ExecutionContext __sJT_execCtx = contx.getExecutionContext();
					RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
					try {
						__sJT_stmt.setString(1, migrateArchiveIndex);
						__sJT_stmt.setInt(2, keyField);
						__sJT_execCtx.executeUpdate();
					} finally {
						// statement release part
						__sJT_execCtx.releaseStatement();
					}
				}

				// Commit if global Transaction is off
				if (!globalTransaction) {
					// Committing here makes "R" visible to other callers before the long rebuild
					// starts, and keeps it stored even if the rebuild is later rolled back.
					contx.getConnection().commit();
				}

				// Get the home collection of the archiving set
				URI ARCHSETURI = archSession.getArchsethome("xi_sec");

				// Drop the complete Index
				ArrayList<ResourceData> arraylist = ArchiveMessage.listResourcesInCollection(archSession, ARCHSETURI);
				// An index built without a message key is used to drop the index and then declare
				// it again; the variable is reassigned per resource inside the loop.
				Index index = getIndex(null);
				ArchiveMessage.indexDrop(archSession, index);
				ArchiveMessage.setIndex(archSession, index);

				// With no resources the rebuild is skipped, but the status is still set to "Y"
				// below.
				if ((arraylist == null) || (arraylist.isEmpty() == true)) {
					// Nothing to do
				} else {

					// Re-create the content of the Index-Database
					String encoding = "UTF-8";
					URI uri = null;
					MessageKey messageKey = null;
					InputStream inStream_BIN = null;
					// Sized to the digit count of Integer.MAX_VALUE, that is 10 bytes; every
					// resource starts with a 10-character decimal length header, and the buffer is
					// reused for each one.
					byte[] aMaxLengthBytes = new byte[Integer.toString(java.lang.Integer.MAX_VALUE).length()];
					Integer intMaxLengthString = null;
					byte[] aXMLStringLengthBytes = null;
					String resource = null;
					InputStream inputStream = null;
					URI uriResource = null;
					SAXParserAdapterData parser = null;
					Adapter adapter = null;
					String uriString = null;
					int index_of_slash;

					// Loop over the Collections
					for (int i = 0; i < arraylist.size(); i++) {

						// A resource without a URI aborts the whole migration through the
						// ArchivingException path, which rolls back and leads to status "E".
						uriResource = ((ResourceData) arraylist.get(i)).getUri();

						// If the URI of the Resource is null throw an ArchivingException
						if (uriResource == null) {
							throw new ArchivingException(
									"IllegalArgumentException in Method: migrateIndex(). The Resource-URI == NULL.");
						}

						// Get the index of the last slash
						index_of_slash = uriResource.toString().lastIndexOf("/");

						// Check if the Collection is empty
						if (index_of_slash < uriResource.toString().length()) {
							// Get the collection without the resource
							uriString = uriResource.toString().substring(0, (index_of_slash + 1));
							uri = new URI(uriString);

							// Get the name of the resource
							resource = uriResource.toString().substring((index_of_slash + 1),
									uriResource.toString().length());

							// Check if the Resource is empty
							if ((resource != null) && ("".equals(resource) == false)) {

								// Get the XML-stream of the message and insert the new index
								inStream_BIN = ArchiveMessage.getBINStream(archSession, uriResource);
								if (inStream_BIN != null) {
									try {
									if ((aMaxLengthBytes == null) || (aMaxLengthBytes.length < 0)) {
										throw new ArchivingException(
												"IllegalArgumentException in Method: migrateIndex(). The MaxLengthBytes == NULL or MaxLengthBytes.length < 0.");
									}
									final java.io.DataInputStream dataIn = new java.io.DataInputStream(inStream_BIN);
									// readFully throws EOFException if fewer than 10 bytes are
									// available, which reaches the IOException handler and ends
									// with status "E".
									dataIn.readFully(aMaxLengthBytes);

									// Get the Max-Length-String
									intMaxLengthString = new Integer(new String(aMaxLengthBytes, encoding));
									aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
									dataIn.readFully(aXMLStringLengthBytes);

									// Transform the byte-array to an inputstream
									inputStream = new java.io.ByteArrayInputStream(aXMLStringLengthBytes);

									// Create the parser
									parser = new SAXParserAdapterData();

									// Parse the XML-Stream
									parser.parseAdapterData(inputStream);
									adapter = parser.getAdapter();

									if (LOCATION.beDebug()) {
										LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD + "",
												"The following message was successfully migrated: Message-ID: {0}, Direction: {1}.",
												new Object[] { parser.getMessageID(),
														adapter.getAdapterDirection() });
									}

									// Both direction checks run before the key is built, since the
									// key needs the direction value; either failure aborts the
									// migration as an ArchivingException.
									if (adapter.getAdapterDirection() == null) {
										throw new ArchivingException(
												"IllegalArgumentException in Method: migrateIndex(). The Adapter-Direction == NULL.");
									}

									if (adapter.getAdapterDirection().getValue() == null) {
										throw new ArchivingException(
												"IllegalArgumentException in Method: migrateIndex(). The Adapter-Direction-Value == NULL.");
									}

									// Each message gets its own index built from its message ID
									// and direction value, and one entry is inserted under the
									// collection URI and resource name split off above.
									messageKey = new MessageKey(parser.getMessageID(), adapter.getAdapterDirection()
											.getValue());
									index = this.getIndex(messageKey);

									ArchiveMessage.setIndexInsert(archSession, uri, resource, index);
									} finally {
										// Closing in finally releases the archive stream even when
										// reading or parsing fails mid-way.
										inStream_BIN.close();
									}
								}
							} else {
								if (LOCATION.beDebug()) {
									LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD + "",
											"The Resource is empty for collection: {0}.",
											new Object[] { uriResource });
								}
							}
						} else {
							if (LOCATION.beDebug()) {
								LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD + "",
										"The Collection is empty for collection: {0}.", new Object[] { uriResource });
							}
						}
					}
				}

				// Set the Info of the Migration
				migrateArchiveIndex = "Y";
				// Statement 13 takes two string values plus the key, and both are set to "Y" to
				// mark the migration finished.
				String archIndex = "Y";

				{
					Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 13);
					ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
					ExecutionContext __sJT_execCtx = contx.getExecutionContext();
					RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
					try {
						__sJT_stmt.setString(1, migrateArchiveIndex);
						__sJT_stmt.setString(2, archIndex);
						__sJT_stmt.setInt(3, keyField);
						__sJT_execCtx.executeUpdate();
					} finally {
						// statement release part
						__sJT_execCtx.releaseStatement();
					}
				}

				// Commit if global Transaction is off
				if (!globalTransaction) {
					// Commits the finished index and the "Y" status together when no global
					// transaction is used.
					contx.getConnection().commit();
				}

				if (CATEGORY.beInfo()) {
					CATEGORY.infoT(LOCATION, "ArchiveDataBaseManager." + METHOD + "",
							"The Migration was successful.", new Object[] {});
				}

				// Only this path and the already-migrated path return true.
				isMigrated = true;
				isError = false;
			}
			// Check the Status of the Migration
			else if ("R".equals(migrateArchiveIndex)) {
				// Another call is migrating; isError is cleared so the finally block leaves "R" in
				// place, and false is returned.
				if (CATEGORY.beInfo()) {
					CATEGORY.infoT(LOCATION, "ArchiveDataBaseManager." + METHOD + "", "The Migration is running.", new Object[] {});
				}

				// Migration runs
				isMigrated = false;
				isError = false;
			}
			// Check the Status of the Migration
			else if ("E".equals(migrateArchiveIndex)) {
				// isError stays true here, so the finally block writes "E" again and false is
				// returned.
				if (CATEGORY.beInfo()) {
					CATEGORY.infoT(LOCATION, "ArchiveDataBaseManager." + METHOD + "",
							"The Migration failed. Please have a look at the logs and restart the Migration.", new Object[] {});
				}

				// Migration failed
				isMigrated = false;
			} else {
				// Any other status value also keeps isError set, so the finally block replaces it
				// with "E".
				if (CATEGORY.beInfo()) {
					CATEGORY.infoT(LOCATION, "ArchiveDataBaseManager." + METHOD + "",
							"The Migration-Status is not valid.", new Object[] {});
				}
				isMigrated = false;
			}
		} catch (sqlj.runtime.SQLNullException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY
					.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLNullException. SQL-State: {0}, Error-Code: {1}.",
							new Object[] { e.getSQLState(), Integer.valueOf(e.getErrorCode()) }, e);
			throw new ArchivingException("SQLNullException in Method: migrateIndex(). SQL-State: " + e.getSQLState()
					+ ", Error-Code: " + e.getErrorCode() + ".");
		} catch (DuplicateKeyException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "",
					"DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.", new Object[] { e.getSQLState(),
							Integer.valueOf(e.getErrorCode()) }, e);
			throw new ArchivingException("DuplicateKeyException in Method: migrateIndex(). SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		} catch (NoDataException e) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD + "", "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.", new Object[] { e.getSQLState(),
						Integer.valueOf(e.getErrorCode()) });
			}
		} catch (ArchivingException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY
					.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "ArchivingException.",
							new Object[] {}, e);
			throw new ArchivingException("ArchivingException in Method: migrateIndex().");
		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY
					.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "IllegalArgumentException. By calling getIndex.",
							new Object[] {}, e);
			throw new ArchivingException("IllegalArgumentException in Method: migrateIndex(). By calling getIndex.");
		} catch (SAXParseException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "",
					"SAXParseException. Couldn't parse the XML-Stream.", new Object[] {}, e);
			throw new ArchivingException(
					"SAXParseException in Method: migrateIndex(). Couldn't parse the XML-Stream.");
		} catch (UnsupportedEncodingException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "",
					"UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[] {}, e);
			throw new ArchivingException(
					"UnsupportedEncodingException in Method: migrateIndex(). UTF-8 encoding is not supported.");
		} catch (IOException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "IOException.",
					new Object[] {}, e);
			throw new ArchivingException("IOException in Method: migrateIndex().");
		} catch (SQLException e) {
			try {
				// Roll back if an error occurred
				if (!globalTransaction) {
					contx.getConnection().rollback();
				}
			} catch (SQLException sqle) {
				CATEGORY
						.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
								new Object[] { sqle.getSQLState(), Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}

			CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "",
					"SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[] { e.getSQLState(),
							Integer.valueOf(e.getErrorCode()) }, e);
			throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: " + e.getSQLState()
					+ ", Error-Code: " + e.getErrorCode() + ".");
		} finally {
			// Runs after any catch block's rollback, so "E" is written and committed as its own
			// unit of work; if this block throws, its exception replaces the one already in
			// flight.
			try {
				// If it was an error update the status to E
				if (isError) {

					// Mark the migration as failed
					migrateArchiveIndex = "E";
					{
						// Statement 14 writes the status value for the key, the same shape as
						// statement 12 that set "R".
						Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 14);
						ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx,
								__sJT_sqlStmt);
						ExecutionContext __sJT_execCtx = contx.getExecutionContext();
						RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
						try {
							__sJT_stmt.setString(1, migrateArchiveIndex);
							__sJT_stmt.setInt(2, keyField);
							__sJT_execCtx.executeUpdate();
						} finally {
							// statement release part
							__sJT_execCtx.releaseStatement();
						}
					}

					// Commit if global Transaction is off
					if (!globalTransaction) {
						contx.getConnection().commit();
					}

				}
			} catch (SQLException sqle) {
				try {
					// Roll back if an error occurred
					if (!globalTransaction) {
						contx.getConnection().rollback();
					}
				} catch (SQLException sqlex) {
					CATEGORY
							.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
									new Object[] { sqlex.getSQLState(), Integer.valueOf(sqlex.getErrorCode()) }, sqlex);
					throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
							+ sqlex.getSQLState() + ", Error-Code: " + sqlex.getErrorCode() + ".");
				}

				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "",
						"SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[] { sqle.getSQLState(),
								Integer.valueOf(sqle.getErrorCode()) }, sqle);
				throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
						+ sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			} finally {
				// Close the connection context
				try {
					// Attempted last on every path, after the status has been finalised.
					contx.close();
				} catch (SQLException e) {
					CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD + "", "SQLException. SQL-State: {0}, Error-Code: {1}.",
							new Object[] { e.getSQLState(), Integer.valueOf(e.getErrorCode()) }, e);

					// Roll back if an error occurred
					if (!globalTransaction) {
						contx.getConnection().rollback();
					}
					throw new ArchivingException("SQLException in Method: migrateIndex(). SQL-State: "
							+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
				}
			}
		}

		// True only when the status was already "Y" or the rebuild just completed; false for
		// running, failed, unknown and missing status.
		return isMigrated;
	}
}
