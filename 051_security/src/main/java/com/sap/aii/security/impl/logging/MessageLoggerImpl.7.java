package com.sap.aii.security.impl.logging;
import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import org.xml.sax.SAXException;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class MessageLoggerImpl implements MessageLogger
{
	/** class variables **/
	private static final Location LOCATION = Location
			.getLocation(MessageLoggerImpl.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	private Connection connection = null;
	private boolean keepConnection = false;
	private boolean isGlobalTransaction = false;

	/**
	 * Typed iterator over the MSG_ID and CPA_SETTINGS columns. The column positions are looked up
	 * once by name in the constructor, so the query's column order does not matter.
	 */
	class NIMigrate extends ResultSetIterImpl implements NamedIterator
	{
		private int MSG_IDNdx;
		private int CPA_SETTINGSNdx;

		public NIMigrate(RTResultSet resultSet_) throws SQLException
		{
			super(resultSet_);
			MSG_IDNdx = findColumn("MSG_ID");
			CPA_SETTINGSNdx = findColumn("CPA_SETTINGS");
		}

		public String MSG_ID() throws SQLException
		{
			return (resultSet.getString(MSG_IDNdx));
		}

		public String CPA_SETTINGS() throws SQLException
		{
			return (resultSet.getString(CPA_SETTINGSNdx));
		}
	}

	/**
	 * Migrates the adapter direction of the stored CPA settings.
	 * 
	 * @exception SQLException
	 *                Database errors.
	 * @exception LoggingException
	 *                Logging errors.
	 */
	public void migrateData() throws SQLException, LoggingException
	{
		final String METHOD = "migrateData()";
		Ctx ctx = null;
		String migrate_DB = null;
		final String MIGRATE_DB_N_CONSTANT = "N";
		final String MIGRATE_DB_R_CONSTANT = "R";
		final String MIGRATE_DB_Y_CONSTANT = "Y";
		final String MIGRATE_DB_E_CONSTANT = "E";
		final int KEY_FIELD_CONSTANT = 1;
		final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";
		// this flag is set implicite (for coding errors - e.g. NULL-Pointer
		// exceptions also)
		boolean migrationSucceeded = false;
		NIMigrate nIMigrate = null;
		try
		{
			// Without a connection supplied through the connection field, Ctx opens its own.
			if(connection == null){
				ctx = new Ctx();
			}
			else{
				ctx = new Ctx(connection);
			}  
			// Inside a global transaction this method neither switches off auto-commit nor commits
			// or rolls back. The surrounding transaction owns those steps, including the R, Y and
			// E flag writes.
			if(isGlobalTransaction == false){
				ctx.getConnection().setAutoCommit(false);
			}
			// Get the information about possible supplied migrationflag
			{
				Object sqlj_sections = MessageLoggerImpl_SJStatements
						.getSqlStatement(ctx, 10);
				ConnectionContext sqlj_context0 = ConnectionContextFactory
						.createFakeContext(ctx, sqlj_sections);
				ExecutionContext sqlj_execContext = ctx.getExecutionContext();
				RTStatement sqlj_statement = sqlj_execContext
						.registerStatement(sqlj_context0, null, 0);
				RTResultSet sqlj_resultSet1;
				try
				{
					sqlj_statement.setInt(1, KEY_FIELD_CONSTANT);
					sqlj_statement.setString(2, MIGRATE_DB_N_CONSTANT);
					sqlj_resultSet1 = sqlj_execContext.executeQuery();
				}
				finally
				{
					sqlj_execContext.releaseStatement();
				}
				// exactly one row is expected
				try
				{
					// The flag query must return exactly one row. No row raises NoDataException,
					// which the catch below treats as a finished migration and never rethrows. A
					// second row raises CardinalityViolationException, which is handled as an
					// SQLException.
					if (!sqlj_resultSet1.next())
					{
						throw new NoDataException();
					}
					migrate_DB = sqlj_resultSet1.getString(1);
					if (sqlj_resultSet1.next())
					{
						throw new CardinalityViolationException();
					}
				}
				finally
				{
					sqlj_resultSet1.close();
				}
			}
			// The migration runs only when the flag row still holds N. It is set to R, then to Y
			// on success, or to E in the finally block, so a flag already at R, Y or E makes this
			// method commit without touching any CPA settings.
			if(MIGRATE_DB_N_CONSTANT.equals(migrate_DB)){
				// Set the migration flag to R
				{
					// The R flag is written inside the same transaction as the row updates. Unless
					// a global transaction commits it, it only becomes visible together with them
					// at the commit below.
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 11);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_R_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// Get the row from DB which contains CPA-Settings with default
				// value of adapter-direction
				{
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 12);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, DIRECTION_DEFAULT_CONSTANT);
						RTResultSet sqlj_resultSet1 = sqlj_execContext
								.executeQuery();
						// The iterator stays open after releaseStatement and is read in the loop
						// below. It is closed only in the innermost finally block.
						nIMigrate = new NIMigrate(sqlj_resultSet1);
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// Any single row with a bad or missing direction aborts the whole loop by
				// throwing. Rows updated before it are rolled back only where this method owns the
				// transaction.
				while (nIMigrate.next())
				{
					// 1. Determine the adapter direction by parsing the
					// CPA_SETTINGS with the SAX-Parser
					String xmlstring = null;
					String messageID = nIMigrate.MSG_ID();
					xmlstring = nIMigrate.CPA_SETTINGS();
					// CPA_SETTINGS is encoded as UTF-8 bytes for the SAX parser. A null column
					// value would throw a NullPointerException here, which is unchecked and only
					// leads to the E flag.
					InputStream byteStream = new ByteArrayInputStream(
						xmlstring.getBytes("UTF-8"));
					SAXParserAdapter sp = new SAXParserAdapter(byteStream);
					Adapter adapterData = sp.getAdapter();
					if (adapterData == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										Adapter.class.getName() },
								null);
					}
					else if (adapterData.getAdapterDirection() == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										"Adapter-Direction" }, null);
					}
					String direction = adapterData.getAdapterDirection()
							.getValue();
					if (direction == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										"Adapter-Direction-Value" }, null);
					}
					// Locale.ENGLISH keeps the case mapping fixed, so that "inbound" always
					// becomes "INBOUND" whatever the default locale is.
					String upperCase_Direc = direction
							.toUpperCase(Locale.ENGLISH);
					// Only INBOUND and OUTBOUND, compared after upper-casing, are written back.
					// Any other value, for example "Both", aborts the migration.
					if ("INBOUND".equals(upperCase_Direc)
							|| "OUTBOUND".equals(upperCase_Direc))
					{
						// 2. Update the value of adapter-direction
						{
							Object sqlj_sections = MessageLoggerImpl_SJStatements
									.getSqlStatement(ctx, 13);
							ConnectionContext sqlj_context0 = ConnectionContextFactory
									.createFakeContext(ctx, sqlj_sections);
							ExecutionContext sqlj_execContext = ctx
									.getExecutionContext();
							RTStatement sqlj_statement = sqlj_execContext
									.registerStatement(sqlj_context0, null, 0);
							try
							{
								sqlj_statement.setString(1, upperCase_Direc);
								// The update is keyed by message ID and still requires the DEFAULT
								// direction, so rows already migrated are not changed again.
								sqlj_statement.setString(2, messageID);
								sqlj_statement.setString(3,
										DIRECTION_DEFAULT_CONSTANT);
								sqlj_execContext.executeUpdate();
							}
							finally
							{
								sqlj_execContext.releaseStatement();
							}
						}
						if (LOCATION.beDebug())
						{
							LOCATION
									.debugT(
											CATEGORY,
											"MessageLoggerImpl.migrateData()",
											"Data-Migration for Message-ID: {0}, Adapter-Direction: {1} done.",
											new Object[]
											{ messageID, upperCase_Direc });
						}
					}
					else
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0100",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"The Adapter-Direction-Value is eather INBOUND nor OUTBOUND instead: "
												+ upperCase_Direc
												+ " for Message-ID: "
												+ messageID }, null);
					}
				}
				// Set the migration flag to Y
				{
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 14);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_Y_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
			}
			// This commit is followed by another commit in the finally block. That second commit
			// only has effect when the E flag was written.
			if(isGlobalTransaction == false){
				ctx.getConnection().commit();
			}
			// Set only after the commit so that every failure path, including unchecked
			// exceptions, leaves the flag false and the finally block records the error state.
			migrationSucceeded = true;
			if (CATEGORY.beInfo())
			{
				CATEGORY.infoT(LOCATION, "MessageLoggerImpl.migrateData()",
						"Data-Migration successfully finished.", new Object[] {});
			}
		}
		catch (NoDataException sqljException)
		{
			if (LOCATION.beDebug())
			{
				LOCATION
						.debugT(
								CATEGORY,
								"MessageLoggerImpl.migrateData()",
								"NoDataException. SQL-State: {0}, Error-Code: {1}.",
								new Object[]
								{ sqljException.getSQLState(),
										new Integer(sqljException.getErrorCode()) });
			}
			if (CATEGORY.beInfo())
			{
				CATEGORY.infoT(LOCATION, "MessageLoggerImpl.migrateData()",
						"Data-Migration successfully finished.", new Object[] {});
			}
		}
		catch (SQLNullException sqljException)
		{
			// Each catch block rolls back first, then logs and wraps the cause in a
			// LoggingException. If the rollback itself fails, the rollback error is thrown instead
			// and the original cause is never logged.
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							com.sap.tc.logging.Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"SQLNullException. SQL-State: {0}",
							new Object[]
							{ sqljException.getSQLState() },
							sqljException);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"SQLState: "
									+ sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		catch (DuplicateKeyException sqljException)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							com.sap.tc.logging.Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"DuplicateKeyException. SQL-State: {0}",
							new Object[]
							{ sqljException.getSQLState() },
							sqljException);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"SQLState: "
									+ sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		catch (UnsupportedEncodingException e)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"UnsupportedEncodingException. The UTF-8 encoding is not supported.",
							new Object[] {}, e);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{ LoggingException.class.getSimpleName(), METHOD,
							"The UTF-8 encoding is not supported." }, e);
		}
		catch (SAXException e)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"SAXException. The underlying parser throws a SAXException while parsing.",
							new Object[] {}, e);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"The underlying parser throws a SAXException while parsing." },
					e);
		}
		catch (SQLException sqljException)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
					LOCATION, "MessageLoggerImpl.migrateData()",
					"SQLException. SQL-State: {0}",
					new Object[] { sqljException.getSQLState() }, sqljException);
			throw new LoggingException(LOCATION,
					"LoggingResourceAccessor_0100", new Object[] {
							LoggingException.class.getSimpleName(), METHOD,
							"SQLState: " + sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		finally
		{
			try
			{
				// Set the migration flag to E
				if (!migrationSucceeded)
				{
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 15);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_E_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// This commit runs on every path, success or failure, so the E flag survives the
				// rollback done in the catch blocks. Here ctx is not checked for null, so a
				// failure while creating Ctx leads to a NullPointerException at this point.
				if(isGlobalTransaction == false){
					ctx.getConnection().commit();
				}
			}
			catch (SQLException e)
			{
				CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
						LOCATION, "MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}",
						new Object[] { e.getSQLState() }, e);
				if(isGlobalTransaction == false && ctx != null){
					ctx.getConnection().rollback();
				}
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + e.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(e.getErrorCode()) },
						e);
			}
			finally
			{
				try
				{
					// The context is closed before the iterator, and only when keepConnection is
					// false. With a kept connection the caller stays responsible for closing it.
					if (ctx != null && keepConnection == false)
					{
						ctx.close();
					}
					if (nIMigrate != null)
					{
						nIMigrate.close();
					}
				}
				catch (SQLException e)
				{
					CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
							LOCATION, "MessageLoggerImpl.migrateData()",
							"SQLException. SQL-State: {0}",
							new Object[] { e.getSQLState() }, e);
					// This rollback is not guarded by a try. An SQLException thrown here replaces
					// the LoggingException that would follow.
					if(isGlobalTransaction == false && ctx != null){
						ctx.getConnection().rollback();
					}
					throw new LoggingException(LOCATION,
							"LoggingResourceAccessor_0100", new Object[] {
									LoggingException.class.getSimpleName(),
									METHOD,
									"SQLState: " + e.getSQLState()
											+ ". Error-Code: "
											+ Integer.toString(e.getErrorCode()) },
							e);
				}
			}
		}
	}
}
