/*
 * Reads and updates the database tables of security message archiving and streams stored messages
 * into an archive through ArchiveMessage. Each public method opens its own Contx, runs one or more
 * numbered statements from ArchiveDataBaseManager_SJStatements through the SQLJ runtime, reads
 * rows with one of the three inner named iterators and closes the context in finally. The instance
 * field isGlobalTransaction is fixed by the constructor and decides whether a method manages
 * commit and rollback itself. Archived messages share one layout: a ten-digit byte-length prefix,
 * the UTF-8 XML header and the message stream. The two index-migration methods read that layout
 * back.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import com.sap.aii.security.impl.logging.LoggedMessageObject;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.util.URI;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import sqlj.runtime.SQLNullException;
import com.sap.sql.CardinalityViolationException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import com.sap.archtech.archconn.exceptions.ArchConnException;
import com.sap.archtech.archconn.values.ResourceData;
import java.io.IOException;
import java.util.ArrayList;
import org.xml.sax.SAXException;
import com.sap.aii.security.UserContextImpl;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;

/**
 * Manages the database access of the Security Service Archiving.
 */
public class ArchiveDataBaseManager {

	/**
	 * Trace location shared by every method: it gates debug output through beDebug() and is passed
	 * as the origin of each ArchivingException and LoggingException thrown here.
	 */
	private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	/**
	 * Category that receives error and info entries; every handler logs the caught exception here
	 * before it throws the wrapped one, so each failure is recorded once in this category.
	 */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Set once by the constructor from TxManager.isTxActive() and never refreshed. When false,
	 * methods that write switch off auto-commit, commit on success and roll back on failure; when
	 * true, none of them touches auto-commit, commit or rollback and the surrounding transaction
	 * decides. An instance therefore reflects the transaction state at construction time, not at
	 * call time.
	 */
	private boolean isGlobalTransaction = false;

	private static final String ENCODING = "UTF-8";

	/**
	 * Specifies the <code>ResultSetIterator</code> for static SQL query on 
	 * Security Service Archiving table(s).
	 */ 
	class NamedIter extends ResultSetIterImpl implements NamedIterator {

		/**
		 * Field initializers run right after super(resultSet) has stored the result set, so
		 * findColumn can resolve each column by name once; every row read afterwards reuses the
		 * stored position. The query result must therefore contain both the MSG_ID and the
		 * DIRECTION column.
		 */
		private int MSG_IDNdx = findColumn("MSG_ID");

		private int DIRECTIONNdx = findColumn("DIRECTION");

		public NamedIter( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}

		/**
		 * Reads the current row's message ID as a string, so a SQL NULL comes back as null and is
		 * handed unchecked to the MessageKey constructor by the callers.
		 */
		public String MSG_ID() throws SQLException {
			return resultSet.getString(MSG_IDNdx);
		}

		/**
		 * Uses the same stored position lookup; the callers pair this value with MSG_ID to build
		 * one MessageKey per row.
		 */
		public String DIRECTION() throws SQLException {
			return resultSet.getString(DIRECTIONNdx);
		}
	}

	/**
	 * Specifies the <code>NamedIterCollection</code> for static SQL query on 
	 * Security Service Archiving table(s).
	 */ 
	class NamedIterCollection extends ResultSetIterImpl implements NamedIterator {

		/**
		 * Resolved once by name after the superclass has taken the result set;
		 * selectDistinctCollections reads only this column from the rows of statement 3.
		 */
		private int COLLECTIONNdx = findColumn("COLLECTION");

		public NamedIterCollection( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}

		public String COLLECTION() throws SQLException {
			return resultSet.getString(COLLECTIONNdx);
		}
	}

	/**
	 * Specifies the <code>ResultSetIterator</code> for static SQL queries on
	 * the archiving session data of the Security Service Archiving.
	 */
	class NamedIterArchSession extends ResultSetIterImpl implements NamedIterator {

		/**
		 * All ten positions are resolved by name while the iterator is built, so the result of
		 * statement 5 must carry every one of these columns before readArchiveSessionObject reads
		 * a single row.
		 */
		private int KEY_FIELDNdx = findColumn("KEY_FIELD");

		private int ARCH_START_TIMENdx = findColumn("ARCH_START_TIME");

		private int ARCH_NEXT_SESSIONNdx = findColumn("ARCH_NEXT_SESSION");

		private int ARCH_UPDATENdx = findColumn("ARCH_UPDATE");

		private int ARCH_INTERVALNdx = findColumn("ARCH_INTERVAL");

		private int ARCH_INTERVAL_TYPENdx = findColumn("ARCH_INTERVAL_TYPE");

		private int ARCH_PARAL_SESSIONNdx = findColumn("ARCH_PARAL_SESSION");

		private int ARCH_INDEXNdx = findColumn("ARCH_INDEX");

		private int MIGRATE_DBNdx = findColumn("MIGRATE_DB");

		private int MIGRATE_ARCHNdx = findColumn("MIGRATE_ARCH");

		public NamedIterArchSession( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}
		
		/**
		 * Integer columns go through getIntNoNull, which raises SQLNullException for a SQL NULL
		 * instead of returning 0; readArchiveSessionObject turns that into LoggingException, so
		 * one row with a NULL key aborts the whole read.
		 */
		public int KEY_FIELD() throws SQLException {
			return resultSet.getIntNoNull(KEY_FIELDNdx);
		}
		
		/**
		 * Timestamp and string columns use the plain getters, so a NULL comes back as null and is
		 * passed to ArchiveSessionObject without the checks that storeArchiveSessionObject applies
		 * on the way in.
		 */
		public java.sql.Timestamp ARCH_START_TIME() throws SQLException {
			return resultSet.getTimestamp(ARCH_START_TIMENdx);
		}
		
		public java.sql.Timestamp ARCH_NEXT_SESSION() throws SQLException {
			return resultSet.getTimestamp(ARCH_NEXT_SESSIONNdx);
		}
		
		public String ARCH_UPDATE() throws SQLException {
			return resultSet.getString(ARCH_UPDATENdx);
		}
		
		public int ARCH_INTERVAL() throws SQLException {
			return resultSet.getIntNoNull(ARCH_INTERVALNdx);
		}
		
		public String ARCH_INTERVAL_TYPE() throws SQLException {
			return resultSet.getString(ARCH_INTERVAL_TYPENdx);
		}
		
		public int ARCH_PARAL_SESSION() throws SQLException {
			return resultSet.getIntNoNull(ARCH_PARAL_SESSIONNdx);
		}
		
		public String ARCH_INDEX() throws SQLException {
			return resultSet.getString(ARCH_INDEXNdx);
		}
		
		public String MIGRATE_DB() throws SQLException {
			return resultSet.getString(MIGRATE_DBNdx);
		}
		
		public String MIGRATE_ARCH() throws SQLException {
			return resultSet.getString(MIGRATE_ARCHNdx);
		}
	}

	/**
	 * Constructs a new <code>ArchiveDataBaseManager</code> instance.
	 * In particular this constructor records whether a global transaction
	 * is active.
	 * @throws com.sap.aii.security.lib.exception.ArchivingException
	 *         if the failure was reported by transaction manager.
	 */
	public ArchiveDataBaseManager() throws ArchivingException {

		final String METHOD = "ArchiveDataBaseManager()";

		try {

			// The only place the transaction state is read; every later decision in this instance
			// about auto-commit, commit and rollback depends on the value stored here.
			isGlobalTransaction = TxManager.isTxActive();

			// Guarded so the argument array and the Boolean text are built only when debug tracing
			// is on.
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.ArchiveDataBaseManager()",
					"Transaction runs under: Global-Transaction: {0}.",
					new Object[] { (new Boolean(isGlobalTransaction)).toString() });
			}

		} catch (TxRollbackException e) {

			// Both transaction-manager failures are logged with their message and cause and
			// rethrown as ArchivingException, so construction either finishes with a known
			// transaction state or produces no instance at all.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.ArchiveDataBaseManager()",
				"TxRollbackException. A naming exception is encountered"
				+ " by Look-Up the TransactionManager. Message: {0};"
				+ " To-String: {1}.",
				new Object[] { e.getLocalizedMessage(), e.toString() }, e);

			// Message key _0100 receives the exception name, the method name and a detail text;
			// the caught exception travels along as cause, so its stack stays available to the
			// caller.
			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "TxRollbackException",
					"ArchiveDataBaseManager()",
					"Thrown by any problem related to the"
					+ " TransactionManager. "
					+ "Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString() + "."},
				e);

		} catch (TxException e) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.ArchiveDataBaseManager()",
				"TxException. Thrown by any problem related to the"
				+ " DataAccess. Message: {0};"
				+ " To-String: {1}.",
				new Object[] { e.getLocalizedMessage(), e.toString() }, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "TxException",
					"ArchiveDataBaseManager()",
					"Thrown by any problem related to the"
					+ " DataAccess. "
					+ "Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString() + "."},
				e);
		}
	}

	/**
	 * Reads the keys of the stored messages selected for archiving
	 * for the given timestamp.
	 * @param systemDate sets the system date.
	 * @return the message keys, or <code>null</code> if none were found.
	 * @throws java.sql.SQLException
	 *         if a database access error occurs.
	 * @throws com.sap.aii.security.lib.exception.ArchivingException
	 *         if the failure was reported by conversion logic.
	 */
	public MessageKey[] readStoredMessage(Timestamp systemDate)
	throws SQLException, ArchivingException {

		final String METHOD = "readStoredMessageItems()";

		// Traced without a beDebug() guard, so the argument array is built on every call even when
		// debug output is off.
		LOCATION.debugT(CATEGORY,
			"Enter ArchiveDataBaseManager.{0} with Timestamp: {1}.",
			new Object[] { METHOD, systemDate });

		// A null timestamp is refused before any context is opened, so this early exit needs no
		// cleanup and the finally block below is not involved.
		if (systemDate == null) {
			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0101",
				new Object[] { "ArchivingException",
					METHOD, "NULL",
					Timestamp.class.getName() },
				null);
		}

		// Declared before the try so the finally block can close whatever was created; both stay
		// null if Contx construction fails, and the null checks there then skip them.
		Contx contx = null;
		NamedIter namedIter = null;
		MessageKey[] aMessageKey = null;
		// The number of matching rows is unknown until the iterator is exhausted, so keys are
		// gathered in a growable Vector first and copied into an array at the end.
		Vector vMessageKey = new Vector();

		try {

			// Each call gets its own Contx, which provides the execution context for the
			// statement; it is closed in finally on every path.
			contx = new Contx();

			// Bind values for statement 0: a single blank as parameter 1 and "A" as parameter 3,
			// around the timestamp as parameter 2. readStoredMessageAndArchive binds the same
			// three values to statement 1.
			String sCollection = " ";
			String sArchives = "A";

			// Statement 0 is fetched for this context and wrapped in a connection context;
			// registerStatement then returns the statement whose parameters are set by position.
			Object __nn_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 0);
			ConnectionContext __connCtx = ConnectionContextFactory.createFakeContext(contx, __nn_sqlStmt);
			ExecutionContext __ec = contx.getExecutionContext();
			RTStatement __stmt = __ec.registerStatement(__connCtx, null, 0);
			try {
				__stmt.setString(1,sCollection);
				__stmt.setTimestamp(2,systemDate);
				__stmt.setString(3,sArchives);
				// The iterator is read after releaseStatement below, so the result set stays
				// usable beyond the release of the statement; only closing the iterator ends it.
				RTResultSet __rs = __ec.executeQuery();
				namedIter = new NamedIter(__rs);
			}
			finally {
				// Runs in finally so the execution context is freed even when a bind or the query
				// throws; in that case namedIter stays null and the loop is never reached.
				__ec.releaseStatement();
			}

			// Each row yields one MessageKey in result order; two rows with the same ID and
			// direction yield two equal keys, as nothing is filtered here.
			while (namedIter.next()) {

				String sMessageID = namedIter.MSG_ID();
				String sDirection = namedIter.DIRECTION();

				// An exception from the MessageKey constructor aborts the whole read; no partial
				// array is returned.
				vMessageKey.add(new MessageKey(sMessageID, sDirection));
			}

			namedIter.close();

			// No rows means null rather than an empty array, so callers must check for null; the
			// finally block still closes context and iterator before the return takes effect.
			if (vMessageKey.isEmpty()) {

				return null;
			}

			// Vector.toArray gives an Object array, so its elements are copied into a typed
			// MessageKey array of the same size; for three rows both arrays have length 3.
			aMessageKey = new MessageKey[vMessageKey.size()];
			System.arraycopy(vMessageKey.toArray(), 0, aMessageKey, 0, vMessageKey.size());

		} catch (com.sap.aii.security.lib.exception.IllegalArgumentException e) {

			// Wrapped with an empty detail text; the caught exception is kept as cause.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager."+METHOD,
				"IllegalArgumentException.",
				new Object[] {}, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "ArchivingException",
					METHOD, "" },
				e);

		} catch (SQLException e) {

			// The detail text combines SQL state and vendor code; for example state 23000 with
			// code 1 gives "SQLState: 23000. Error-Code: 1".
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager."+METHOD,
				"SQLException. SQL-State: {0}",
				new Object[] { e.getSQLState() }, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "ArchivingException",
					METHOD,
					"SQLState: "
					+ e.getSQLState()
					+ ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) },
				e);

		} finally {

			// Closes the context first and the iterator second. A failure in either close is
			// rethrown as ArchivingException, which replaces any exception already leaving the try
			// block.
			try {

				if (contx != null) {

					contx.close();
				}

				if (namedIter != null) {

					namedIter.close();
				}

			} catch (SQLException e) {

				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
					"ArchiveDataBaseManager."+METHOD,
					"SQLException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);

				throw new ArchivingException(LOCATION,
					"ArchivingResourceAccessor_0100",
					new Object[] { "ArchivingException",
						METHOD,
						"SQLState: "
						+ e.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) },
					e);
			}
		}

		// Reached only when at least one row was read; the empty case returned null earlier.
		return aMessageKey;
	}


	/**
	 * Builds the Index named xi_sec_msg_id over two columns, msg_id VARCHAR(127) and direction
	 * VARCHAR(8). With a key, both column values are filled from it; with null, the columns carry
	 * only name and type, the form updateArchiveIndex, migrateIndex and forceIndexMigration pass
	 * when they create or drop the index. It is called once for every archived message, so its
	 * checks run per message.
	 */
	private Index getIndex(MessageKey messageKey) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
		final String METHOD = "getIndex( MessageKey )";
		// Fresh column objects on every call keep the value of one message from appearing in the
		// index built for another.
		final DbColumnNameTypeValue dbColumnNameTypeValue_MSG_ID = new DbColumnNameTypeValue("msg_id","VARCHAR(127)");
		final DbColumnNameTypeValue dbColumnNameTypeValue_DIRECTION = new DbColumnNameTypeValue("direction","VARCHAR(8)");
		
		// A null key skips both checks and leaves the values unset; a key with a null ID or a null
		// direction is refused with IllegalArgumentException naming the missing part, before any
		// value is stored.
		if(messageKey != null) {			
			if (messageKey.getMessageID() == null) {
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
						LOCATION,"IllArgResourceAccessor_0100", 
						new Object[]{"IllegalArgumentException",METHOD,"NULL","Message-ID"},
						null);
			}
			if (messageKey.getMessageDirection() == null) {
				throw new com.sap.aii.security.lib.exception.IllegalArgumentException(
						LOCATION,"IllArgResourceAccessor_0100", 
						new Object[]{"IllegalArgumentException",METHOD,"NULL","Message-Direction"},
						null);
			}
			
			dbColumnNameTypeValue_MSG_ID.setValue(messageKey.getMessageID());
			dbColumnNameTypeValue_DIRECTION.setValue(messageKey.getMessageDirection());
		}
		
		// The column array fixes the order message ID then direction for every Index this method
		// returns.
		Index index = new Index ("xi_sec_msg_id",
				new DbColumnNameTypeValue[] { 
						dbColumnNameTypeValue_MSG_ID ,
						dbColumnNameTypeValue_DIRECTION });
		
		return index;
	}

	/**
	 * Precondition: st and inStream are not null
	 * 
	 * Postcondition: 
	 * Returns an InputStream of the form LengthString : String : Stream, where
	 * a. LengthString is the UTF-8 byte length of String as decimal digits, left-padded with '0'
	 *    to the number of digits of Integer.MAX_VALUE, in UTF-8 format, and
	 * b. String    is represented in length(String)-bytes UTF-8 format (no padding), and
	 * c. Stream    is represented in length(Stream)-bytes format.
	 * 
	 * @param st the string to put in front of the stream
	 * @param inStream the stream to append
	 * @return InputStream
	 * @throws ArchivingException if an argument is null or UTF-8 is not supported
	 */
	private InputStream concatinateStringWithStream(String st, InputStream inStream) throws ArchivingException {
		final String METHOD = "concatinateStringWithStream( String, InputStream )";
		// Both arguments are checked before any stream is built; the documented precondition is
		// enforced here with ArchivingException rather than left to the caller.
		if (st == null) {
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0101", 
					new Object[]{"ArchivingException",METHOD,"NULL","String"},
					null);
		}
		if (inStream == null) {
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0101", 
					new Object[]{"ArchivingException",METHOD,"NULL",InputStream.class.getName()},
					null);
		}

		// Guarded so the possibly long XML string is written to the trace only when debug output
		// is enabled.
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY,"ArchiveDataBaseManager.concatinateStringWithStream( String, InputStream )","String: {0}",new Object[]{st});
		}
		
		String zero                        = "0";
		String stByteLengthAsString        = null;
		String normalizedStByteLengthAsString = null;

		// Integer.MAX_VALUE is 2147483647, ten digits, so maxLen is 10 and every prefix is exactly
		// ten characters; no array byte length can need more digits than that.
		int maxLen  = Integer.toString(Integer.MAX_VALUE).length();
		
		byte[] stBytes = new byte[0];

		try {
			// The prefix counts bytes, not characters: a three-character header with one two-byte
			// character encodes to 4 bytes, so its prefix reads "0000000004".
			stBytes = st.getBytes("UTF-8");

			InputStream inStream_St  = new ByteArrayInputStream(stBytes);
			
			String zero_String = "";
			stByteLengthAsString = Integer.toString(stBytes.length);
			// Adds maxLen minus the digit count of leading zeros; a 1234-byte header has 4 digits,
			// so the loop runs 6 times and the prefix becomes "0000001234". An empty header gives
			// "0000000000".
			for (int i = 0 ; i < maxLen - stByteLengthAsString.length() ; i++) {
				zero_String = zero_String.concat(zero);
			}
			normalizedStByteLengthAsString = zero_String.concat(stByteLengthAsString);
			
			// The prefix consists only of ASCII digits, so its UTF-8 form is exactly maxLen bytes;
			// the migration methods depend on this when they read exactly ten bytes back before
			// the header.
			byte[] byte_Len = normalizedStByteLengthAsString.getBytes("UTF-8");
			InputStream inStream_Len = new ByteArrayInputStream(byte_Len);
			
			// Streams are chained without reading anything: the consumer gets the prefix, then the
			// header, then inStream in that order. This method neither reads nor closes inStream.
			SequenceInputStream inStream_Seq = new SequenceInputStream(inStream_Len,inStream_St);
			SequenceInputStream inStream_Res = new SequenceInputStream(inStream_Seq,inStream);
			
			return inStream_Res;

		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; it is
			// still logged and turned into ArchivingException to satisfy the checked exception.
			CATEGORY.logThrowableT(Severity.ERROR,LOCATION,"ArchiveDataBaseManager.concatinateStringWithStream( String, InputStream )",
					"UnsupportedEncodingException. UTF-8 encoding is not supported.",new Object[] {},e);
			throw new ArchivingException(LOCATION,"ArchivingResourceAccessor_0100", 
					new Object[]{"ArchivingException",METHOD,"UTF-8 encoding is not supported."},
					e);
		}
	}

    /**
     * Reads the stored messages selected by the given timestamp, updates their
     * collection entry to the collection of the archiving session and writes
     * each one to the archive.
     *
     * @param timestamp timestamp that selects the messages to archive
     * @param archSession archiving session; it must hold a non-empty collection
     * @param jmsMessageProperties holds the access position in the archive and meta data
     * @return JMSMessageProperties, with access-position (ID)
     * @throws ArchivingException, SQLException
     */
    @SuppressWarnings("all")
    public JMSMessageProperties readStoredMessageAndArchive(Timestamp timestamp, ArchSession archSession, 
                                                 JMSMessageProperties jmsMessageProperties) throws SQLException, ArchivingException
      {
      final String METHOD = "readStoredMessageItems( Timestamp, ArchSession, JMSMessageProperties )";

      // The four argument checks run before any logger or context exists, so these exits need no
      // rollback and the finally block is not yet in play.
      if (timestamp == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", Timestamp.class.getName()},
           null);  ///$JL-EXC$
        }
      if (archSession == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", ArchSession.class.getName()},
           null);  ///$JL-EXC$
        }
      if (jmsMessageProperties == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", JMSMessageProperties.class.getName()},
           null);  ///$JL-EXC$
        }
      // The session must already carry a collection URI; its string form becomes the collection
      // written for every selected message and reported back in the properties.
      if (archSession.getCollection() == null)
        {
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
           new Object[] { ArchivingException.class.getSimpleName(), METHOD, "NULL", URI.class.getName()},
           null);  ///$JL-EXC$
        }

      // Declared outside the try so the handlers and finally can see them; contx stays null when
      // creating the logger or the context fails, which every rollback check tests for.
      Contx contx = null;
      NamedIter namedIter = null;
      MessageLoggerImpl messageLogger = null;
      LoggedMessageObject loggedMessageObject = null;
      InputStream msgStream = null;
      String updateCollection = null;
      Index index = null;
      String MSG_ID = null;
      String DIRECTION = null;
      String XMLString = null;
      // The single blank is bound as the collection parameter of statement 1, the value
      // readFailedArchivedMessageAndArchive calls the initial collection and refuses as input; "A"
      // goes in as the third parameter.
      final String initCollection = " ";
      final String archiveData ="A";
      try
        {
        // The logger performs the per-message collection update and returns the stored header and
        // message stream used for archiving.
        messageLogger = new MessageLoggerImpl();

        contx = new Contx();

        URI uri = archSession.getCollection();
        updateCollection = uri.toString();
        // Only the empty string is refused here. The check runs inside the try, and
        // ArchivingException is not among the caught types, so it leaves through finally without a
        // rollback.
        if ("".equals(updateCollection))
          {
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", 
             new Object[] { ArchivingException.class.getSimpleName(), METHOD, "EMPTY", "Update-Collection"},
             null);  ///$JL-EXC$
          }
        // The new collection is stored in the properties before any row is read, so it is set even
        // when no message matches and the loop never runs.
        jmsMessageProperties.setCollection(updateCollection);

        // select the messages to archive
        RTResultSet resultSet = null;
        ExecutionContext execContext = contx.getExecutionContext();
        // Statement 1 gets a single blank, the timestamp and "A" as parameters 1 to 3, the same
        // values readStoredMessage binds to statement 0.
        RTStatement statement = execContext.registerStatement((ConnectionContext) ConnectionContextFactory.createFakeContext(contx, ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 1)), null, 0);
        try {
            statement.setString(1, initCollection);
            statement.setTimestamp(2, timestamp);
            statement.setString(3, archiveData);
            resultSet = execContext.executeQuery();
            // The iterator is consumed after releaseStatement, so the result set has to stay open
            // beyond the release; finally closes the iterator.
            namedIter = new NamedIter(resultSet);
        } finally {
            execContext.releaseStatement();
        }

        // update the collection entry of each selected message and write the message to the archive
        while (namedIter.next()) //$JL-ITER$
          {
          MSG_ID = namedIter.MSG_ID();
          DIRECTION = namedIter.DIRECTION();
          MessageKey messageKey = null;

          messageKey = new MessageKey(MSG_ID,DIRECTION); 
          // Passes null as old collection and updateCollection as new one; when the logger returns
          // null the row is skipped and nothing is archived for it.
          loggedMessageObject = messageLogger.updateCollectionEntryForMessageID(messageKey, null, updateCollection);
          if  (loggedMessageObject != null)
            {
            // getIndex receives a key built from the row and throws IllegalArgumentException if
            // the row carried a null ID or direction; that handler rolls back a local transaction.
            index = getIndex (messageKey);
            XMLString = loggedMessageObject.getXMLString();
            msgStream = loggedMessageObject.getMsgStream();
            // Builds the archive payload: the ten-digit UTF-8 byte length of the XML header, the
            // header itself, then the message stream. A null header or stream makes this call
            // throw ArchivingException.
            msgStream = concatinateStringWithStream( XMLString, msgStream);
            // The returned properties replace the local reference and are passed to the next call,
            // so the value finally returned is the one produced for the last archived message.
            jmsMessageProperties = ArchiveMessage.putBINStream( archSession, index, msgStream, jmsMessageProperties);
            }
          }
      }
    catch(LoggingException e)    ///$JL-EXC$
          {
          // Each handler rolls back first when the transaction is local and a context exists, then
          // logs and rethrows. If the rollback itself fails, the rethrown ArchivingException
          // carries the rollback error instead of the caught one.
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}", 
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          // A LoggingException from the collection update is wrapped with an empty detail text.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "LoggingException.", new Object[]{},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, ""},
                          e);  ///$JL-EXC$
          }
    catch(com.sap.aii.security.lib.exception.IllegalArgumentException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          // Raised by getIndex for a row with a null ID or direction; rethrown with an empty
          // detail text after the rollback.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "IllegalArgumentException.", new Object[]{},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, ""},
                          e);  ///$JL-EXC$
          }
    catch(DuplicateKeyException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          // The SQL-specific exceptions are handled one by one so the log names the exact kind;
          // each rethrow carries SQL state and error code in its detail text.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(NoDataException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "NoDataException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(SQLNullException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLNullException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
    catch(java.sql.SQLException e)    ///$JL-EXC$
          {
          try
            {
            if ( ! isGlobalTransaction && null != contx){
              contx.getConnection().rollback();
            }
            }
          catch(SQLException ex)
            {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, 
                                  "SQLException. SQL-State: {0}; Error-Code: {1}",
                                  new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
            
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                            new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+ex.getSQLState()+". Error-Code: "+Integer.toString(ex.getErrorCode())},
                            ex);  ///$JL-EXC$
            }
          // General SQL failures from the query or from reading the iterator end here after the
          // same rollback.
          CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
          throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                          new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                          e);  ///$JL-EXC$
          }
  finally {
    // Closes the context before the iterator. A failed close logs, rolls back a local transaction
    // and throws ArchivingException, which replaces any exception already leaving the method.
    try {
        if(contx != null)
            contx.close();
          if(namedIter != null)
            namedIter.close();
      }
     catch (java.sql.SQLException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."+METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()},e);
      if ( ! isGlobalTransaction  && null != contx){
        contx.getConnection().rollback();
        }
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100", 
                      new Object[] { ArchivingException.class.getSimpleName(), METHOD, "SQLState: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())},
                      e);  ///$JL-EXC$
        }
      }

    // Returns the properties last produced by putBINStream, or the argument with only its
    // collection changed when nothing was archived.
    return jmsMessageProperties;     
      }


    /**
     * Method readFailedArchivedMessageAndArchive.<br>
     * Reads the message IDs and directions from the database for the passed collection, moves each
     * message to the collection of the archiving session in the database and archives its message
     * header and BLOB at the archive-system.
     *
     * @param archSession -  ArchSession.
     * @param jmsMessageProperties  -   JMSMessageProperties. <br>
     * The <b>Collection</b> within the <b>JMSMessageProperties</b>-object is used as the collection
     * needed for identifiying the messages to be queried from the database.
     * @return JMSMessageProperties containing the newly archived collection.
     *
     * @throws SQLException - error touching the database.
     * @throws ArchivingException - incorrect collection values or error archiving the message (with or without BLOBs).
     */
    public JMSMessageProperties readFailedArchivedMessageAndArchive(
            ArchSession archSession,
            JMSMessageProperties jmsMessageProperties)
            throws SQLException,
            ArchivingException {

        final String METHOD =
                "readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )";

        // All checks run before anything is opened. The collection held by the properties selects
        // the messages to re-archive and must be neither null, empty nor the single blank.
        if (archSession == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        ArchSession.class.getName()},
                    null);
        } //if.

        if (jmsMessageProperties == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        JMSMessageProperties.class.getName()},
                    null);
        } //if.

        if (jmsMessageProperties.getCollection() == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        if ("".equals(jmsMessageProperties.getCollection())) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "EMPTY",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        // A single blank is refused: it is the collection value readStoredMessage and
        // readStoredMessageAndArchive bind as their first parameter.
        if (" ".equals(jmsMessageProperties.getCollection())) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "INITIAL_COLLECTION_VALUE",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        // Guarded so the argument array is built only when info output is enabled.
        if (CATEGORY.beInfo()) {

            CATEGORY.infoT(
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "JMS-Message-Properties Collection: {0}.",
                    new Object[] {jmsMessageProperties.getCollection()});

        } //if.

        Contx contx = null;
        NamedIter iter = null;
        MessageLoggerImpl loggerImpl = null;
        LoggedMessageObject lmo = null;

        String newCollection = null;

        String oldCollection = null;

        try {

            loggerImpl = new MessageLoggerImpl();

            contx = new Contx();

            // The old collection is captured before setCollection overwrites it in the same
            // properties object; it serves both as query parameter and as from-value of every
            // update.
            oldCollection = jmsMessageProperties.getCollection();

            // Bound as the second parameter of statement 2, next to the old collection.
            String STATE = "A";

            sqlj.runtime.ConnectionContext connectionContext = null;

            // declare statement
            Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 2);

            // fetch connection context
            connectionContext =
                com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);

            // get execution context
            sqlj.runtime.ExecutionContext __sJT_execCtx = (sqlj.runtime.ExecutionContext)contx.getExecutionContext();

            String __sJT_1 = oldCollection;
            String __sJT_2 = STATE;

            // execute query
            sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(connectionContext, null, 0);

            try {
                __sJT_stmt.setString(1,__sJT_1);
                __sJT_stmt.setString(2,__sJT_2);
                sqlj.runtime.profile.RTResultSet __sJT_result = __sJT_execCtx.executeQuery();

                // The iterator is read after the release below, so the result set stays open until
                // finally closes the iterator.
                iter = new NamedIter(__sJT_result);
            } finally {
                __sJT_execCtx.releaseStatement();
            }



            // The session collection is checked only after the query has run; a null or empty URI
            // throws ArchivingException from inside the try, which no handler here catches, so
            // only finally runs.
            URI uri = archSession.getCollection();

            if (uri == null) {
                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0101",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "NULL",
                            URI.class.getName()},
                        null);
            } //if.

            newCollection = uri.toString();

            if ("".equals(newCollection)) {
                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0101",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "EMPTY",
                            URI.class.getName()},
                        null);
            } //if.

            // From here on the properties report the new collection; the old value survives only
            // in oldCollection.
            jmsMessageProperties.setCollection(newCollection);

            MessageKey msgKey = null;

            String msgID = null;

            String direction = null;

            Index indx = null;

            String xmlStr = null;

            InputStream blob = null;

            InputStream isBlob = null;

            //UPDATE COLLECTION NAME  - CONCATINATE XML STRING and BLOB - SAVE IT.

            while (iter.next()) {

                // The same ID and direction form both the key of the collection update and the
                // values of the archive index entry.
                msgID = iter.MSG_ID();

                direction = iter.DIRECTION();

                msgKey = new MessageKey(msgID, direction);

                // Moves one message from oldCollection to newCollection; unlike
                // readStoredMessageAndArchive, the old collection is passed instead of null. A
                // null result skips the message.
                lmo =
                        loggerImpl.updateCollectionEntryForMessageID(
                        msgKey,
                        oldCollection,
                        newCollection);

                //The message is now moved from the old collection to the new one in the database.
                if (lmo != null) {

                    // Payload and index are built exactly as in readStoredMessageAndArchive, so
                    // the migration methods can read these entries back the same way.
                    indx = getIndex(msgKey);

                    xmlStr = lmo.getXMLString();

                    blob = lmo.getMsgStream();

                    isBlob = concatinateStringWithStream(xmlStr, blob);

                    // Each call receives and returns the properties, chaining the result of one
                    // message into the next.
                    jmsMessageProperties = ArchiveMessage.putBINStream(
                            archSession, indx, isBlob, jmsMessageProperties);

                } //if.

            } //while.

            //End of while-loop: all message objects received from the database.
        } //try.
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            // Every handler below rolls back a local transaction before it logs and rethrows; a
            // failed rollback replaces the caught exception with one describing the rollback
            // error.
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "IllegalArgumentException.",
                    new Object[] {},
                    iae);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        ""},
                    iae);
        } catch (LoggingException le) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "LoggingException.",
                    new Object[] {},
                    le);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        ""},
                    le);
        } catch (DuplicateKeyException de) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] {de.getSQLState()},
                    de);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + de.getSQLState() + ". Error-Code: " +
                        Integer.toString(de.getErrorCode())},
                    de);
        } catch (NoDataException ndfe) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "NoDataException. SQL-State: {0}",
                    new Object[] {ndfe.getSQLState()},
                    ndfe);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + ndfe.getSQLState() + ". Error-Code: " +
                        Integer.toString(ndfe.getErrorCode())},
                    ndfe);
        } catch (SQLNullException sne) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "SQLNullException. SQL-State: {0}",
                    new Object[] {sne.getSQLState()},
                    sne);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + sne.getSQLState() + ". Error-Code: " +
                        Integer.toString(sne.getErrorCode())},
                    sne);
        } catch (SQLException se) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sse) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {sse.getSQLState(), Integer.toString(sse.getErrorCode())},
                        sse);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + sse.getSQLState() + ". Error-Code: " +
                            Integer.toString(sse.getErrorCode())},
                        sse);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "SQLException. SQL-State: {0}",
                    new Object[] {se.getSQLState()},
                    se);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + se.getSQLState() + ". Error-Code: " +
                        Integer.toString(se.getErrorCode())},
                    se);
        } finally {
            // Closes context then iterator; a failed close logs, rolls back a local transaction
            // and throws ArchivingException, replacing any exception already leaving the try.
            try {
                if (contx != null) {
                    contx.close();
                }
                if (iter != null) {
                    iter.close();
                }
            } catch (SQLException connected) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}",
                        new Object[] {connected.getSQLState()},
                        connected);

                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + connected.getSQLState() + ". Error-Code: " +
                            Integer.toString(connected.getErrorCode())},
                        connected);
            }
        }

        // Returns the properties carrying newCollection and whatever putBINStream last set.
        return jmsMessageProperties;

    }
   /**
    * This method selects distinct collection patterns. 
    * </p> 
    * @exception LoggingException in case of database errors
    * @return list of distinct collection patterns (SWCV);
    */
    
	public String[]
	selectDistinctCollections()	  
		throws SQLException, LoggingException {
					
		// Initialization.
		final String METHOD = "selectDistinctCollections()";	
		// Declared outside the try so finally can close both; they stay null if opening the
		// context fails.
		Contx con = null;
		NamedIterCollection r = null;
		String[] result = null;
		Vector vCollection = new Vector();

		try {
			// Build JDBC Connection.
			con = new Contx();

			// Statement 3 takes this single blank as its only parameter.
			String initCollection = " ";
			{
			 // Statement 3 is fetched for this context and wrapped so it can be registered with
			 // the execution context.
			 Object obj = ArchiveDataBaseManager_SJStatements.getSqlStatement(con,3);
			 ConnectionContext cc = ConnectionContextFactory.createFakeContext(con,obj);
			
			 ExecutionContext ic = con.getExecutionContext();
			 
			
			 String _collection=initCollection;
			
			 RTStatement _scs = ic.registerStatement(cc,null,0);
			 try{
			   
			   _scs.setString(1,_collection);   
			   RTResultSet _rs = ic.executeQuery();
			   // The iterator is read after releaseStatement, so the result set stays open until
			   // finally closes it.
			   r = new NamedIterCollection(_rs);   
			 }finally{
			   ic.releaseStatement();   
			 } 
			}
          
			
			// Read the collection in the table.
			while (r.next()) {				
				// Every row's value is kept in result order, null included; no filtering happens
				// in this loop.
				vCollection.add(r.COLLECTION());				
			}
			// With no rows result stays null, so callers get null instead of an empty array.
			if ((vCollection != null) && (!vCollection.isEmpty())) {
				result = new String[vCollection.size()];
				for (int i = 0; i < vCollection.size(); i++) {
					result[i] = (String) vCollection.elementAt(i);
				}
			}
		}
		catch(DuplicateKeyException e) {
			// Failures here become LoggingException, not ArchivingException, and no rollback is
			// attempted; this method never switches off auto-commit.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "DuplicateKeyException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);			
		}
		catch(NoDataException e1) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "NoDataException. SQL-State: {0}", new Object[] {e1.getSQLState()}, e1);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode())}, e1);
		}
		catch(SQLNullException e2) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "SQLNullException. SQL-State: {0}", new Object[] {e2.getSQLState()}, e2);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode())}, e2);			
		}
		catch(SQLException e3) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.selectDistinctCollections()", "SQLException. SQL-State: {0}", new Object[] {e3.getSQLState()}, e3);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e3.getSQLState() + ". Error-Code: " + Integer.toString(e3.getErrorCode())}, e3);			
		}
		finally {
			// Closes context then iterator; a failed close becomes LoggingException and replaces
			// any exception already leaving the try.
			try {
				if (con != null) {
					con.close();
				}
				if (r != null) {
					r.close();
				}
				
			}
			catch(SQLException e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.selectDistinctCollections()", "SQLException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", "selectDistinctCollections()", "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);
			}
		}

		// null when no row was found, otherwise one entry per row.
		return result;
	} 		
	
	
	/**
    * This method inserts a new Archive-Session-Object (ASO) to the database.
    * </p> 
    * @param archiveSessionObject to be inserted in the database
    * @exception LoggingException in case of database errors
    */
    
	public void storeArchiveSessionObject(ArchiveSessionObject archiveSessionObject)
		throws SQLException, LoggingException {
		// Initialization.
		final String METHOD = "storeArchiveSessionObject( ArchiveSessionObject )";
		
		// A null object is refused before a context is opened, so nothing needs closing.
		if (archiveSessionObject == null) {
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", ArchiveSessionObject.class.getName()}, null);
		}
		
		Contx con = null;
   
		try {
			// Build JDBC Connection.
			con = new Contx();			

			// All ten values are read and validated before auto-commit changes or any statement
			// runs, so a validation failure has nothing to roll back.
			int	keyField = archiveSessionObject.getKeyField();				
			Timestamp startTimestamp = archiveSessionObject.getStartTimestamp();
			Timestamp nextSessionTimestamp = archiveSessionObject.getNextSessionTimestamp();	
			String update = archiveSessionObject.getUpdate();		
			int archivingInterval = archiveSessionObject.getArchivingInterval();
			String archivingIntervalType = archiveSessionObject.getArchivingIntervalType();
			int archivingParallelSession = archiveSessionObject.getArchivingParallelSession();
			String archIndex = archiveSessionObject.getArchiveIndex();
			String migrateDB = archiveSessionObject.getMigrateDB();
			String migrateArchive = archiveSessionObject.getMigrateArchive();
						
			// Both timestamps are required; they are bound as parameters 2 and 3 of the insert.
			if (startTimestamp == null) {							
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Start-Timestamp"}, null);
			}
			if (nextSessionTimestamp == null) {							
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Next-Session-Timestamp"}, null);
			}			
			// Each text flag must be non-null and exactly one character long: "N" passes, while ""
			// or "NO" fails with key _0100 and the actual length, and null fails with key _0101.
			if (archivingIntervalType == null) {			
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Archiving-Interval-Type"}, null);
			}
			if (archivingIntervalType.length() != 1) {			
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Archiving-Interval-Type is not supported. The length is: " + Integer.toString(archivingIntervalType.length())}, null);
			}
			if (update == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Update"}, null);
			}
			if (update.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Update-Type is not supported. The length is: " + Integer.toString(update.length())}, null);
			}
			// A negative parallel-session count is replaced by 1 before binding; zero is kept as
			// it is.
			if (archivingParallelSession < 0) {					
				archivingParallelSession = 1;
			}
			if (archIndex == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Archive-Index"}, null);
			}
			if (archIndex.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Archive-Index is not supported. The length is: " + Integer.toString(archIndex.length())}, null); 
			}
			if (migrateDB == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Migrate-DB"}, null);
			}
			if (migrateDB.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Migrate-DB is not supported. The length is: " + Integer.toString(migrateDB.length())}, null);
			}
			if (migrateArchive == null) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {"LoggingException", METHOD, "NULL", "Migrate-ARCH"}, null);
			}
			if (migrateArchive.length() != 1) {					
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "The Migrate-ARCH is not supported. The length is: " + Integer.toString(migrateArchive.length())}, null);
			}
			
			// Only a local transaction switches off auto-commit, so the insert and the commit
			// below form one unit; under a global transaction the surrounding transaction decides.
			if (!isGlobalTransaction){				
				con.getConnection().setAutoCommit(false);	
			}			
		
			
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {Integer.valueOf(keyField), startTimestamp, nextSessionTimestamp, update, Integer.valueOf(archivingInterval), archivingIntervalType, Integer.valueOf(archivingParallelSession), archIndex, migrateDB, migrateArchive});				
			}			
			{
			 // Statement 4 takes key, start time, next-session time, update, interval, interval
			 // type, parallel sessions, archive index, migrate-DB and migrate-archive flags as
			 // parameters 1 to 10.
			 Object obj = ArchiveDataBaseManager_SJStatements.getSqlStatement(con,4);
			 ConnectionContext cc = ConnectionContextFactory.createFakeContext(con,obj);
			
			 ExecutionContext ic = con.getExecutionContext();
			 
			
			 // The copies bound below already include the negative-to-1 correction of the
			 // parallel-session count.
			 int _keyField=keyField;
			 Timestamp _startTimestamp=startTimestamp;
			 Timestamp _nextSessionTimestamp=nextSessionTimestamp;
			 String _update=update;
			 int _archivingInterval=archivingInterval;
			 String _archivingIntervalType=archivingIntervalType;
			 int _archivingParallelSession=archivingParallelSession;
			 String _archIndex=archIndex;
			 String _migrateDB=migrateDB;
			 String _migrateArchive=migrateArchive;
			
			 RTStatement _scs = ic.registerStatement(cc,null,0);
			 try{
			   
			   _scs.setInt(1,_keyField);   
			   _scs.setTimestamp(2,_startTimestamp);   
			   _scs.setTimestamp(3,_nextSessionTimestamp);   
			   _scs.setString(4,_update);   
			   _scs.setInt(5,_archivingInterval);   
			   _scs.setString(6,_archivingIntervalType);   
			   _scs.setInt(7,_archivingParallelSession);   
			   _scs.setString(8,_archIndex);   
			   _scs.setString(9,_migrateDB);   
			   _scs.setString(10,_migrateArchive);   
			   ic.executeUpdate();
			 }finally{
			   ic.releaseStatement();   
			 } 
			}
			
			// The commit runs only after the insert succeeded; any exception skips it and reaches
			// a handler that rolls back.
			if (!isGlobalTransaction){				
				con.getConnection().commit();				
			}
		}
		catch(DuplicateKeyException e) {
			// Each handler rolls back a local transaction, logs and rethrows as LoggingException;
			// a failed rollback replaces the caught exception with the rollback error.
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "DuplicateKeyException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())}, e);
		}
		catch(NoDataException e1) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "NoDataException. SQL-State: {0}", new Object[] {e1.getSQLState()}, e1);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode())}, e1);
		}
		catch(SQLNullException e2) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLNullException. SQL-State: {0}", new Object[] {e2.getSQLState()}, e2);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode())}, e2);
		}
		catch(SQLException e3) {
			try {
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
			}
			catch (SQLException sqlException) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] {sqlException.getSQLState(), Integer.toString(sqlException.getErrorCode())}, sqlException);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + Integer.toString(sqlException.getErrorCode())}, sqlException);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
			"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}", new Object[] {e3.getSQLState()}, e3);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e3.getSQLState() + ". Error-Code: " + Integer.toString(e3.getErrorCode())}, e3);
		}
		finally {
			// Only the context needs closing; a failed close logs, rolls back a local transaction
			// and throws LoggingException, replacing any exception already leaving the try.
			try {
				if (con != null) {
					con.close();					
				}
			}
			catch(SQLException e4) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.storeArchiveSessionObject( ArchiveSessionObject )", "SQLException. SQL-State: {0}", new Object[] {e4.getSQLState()}, e4);
				if (!isGlobalTransaction && con != null){
					con.getConnection().rollback();
				}
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {"LoggingException", METHOD, "SQLState: " + e4.getSQLState() + ". Error-Code: " + Integer.toString(e4.getErrorCode())}, e4);
			}
		}		
	}


    /**
     * Reads every row of statement 5 into an ArchiveSessionObject, in result order, and returns
     * them as an array, or null when there is no row. Any read failure rolls back a local
     * transaction and is rethrown as LoggingException; this method never switches off auto-commit
     * itself.
     */
    public ArchiveSessionObject[] readArchiveSessionObject() throws SQLException, LoggingException {
//        Variable that contains the name of the method
        final String METHOD = "readArchiveSessionObject()";

        // Declared outside the try so finally can close them; both stay null if opening the
        // context fails.
        Contx contx = null;
        NamedIterArchSession namedIterArchSession = null;
        Vector vArchiveSessionObject = new Vector();
        ArchiveSessionObject archiveSessionObject;
        ArchiveSessionObject[] aArchiveSessionObject = null;

        int keyField;
        Timestamp startTimestamp;
        Timestamp nextSessionTimestamp;
        int archivingInterval;
        String archivingIntervalType;
        int archivingParallelSession;
        String update;
        String archIndex;
        String migrateDB;
        String migrateArchive;

        try {

            // CODEGEN -GC
            contx = new Contx();

            ConnectionContext ctx = null;
            // Statement 5 has no parameters, so the registered statement is not kept and the query
            // runs right after registration.
            Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 5);
            ctx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
            // Register SJ statement in executioncontext
            ExecutionContext __sJT_execCtx = contx.getExecutionContext();
            __sJT_execCtx.registerStatement(ctx, null, 0);

            try {
                RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
                // The iterator is read after the release below; finally closes it.
                namedIterArchSession = new NamedIterArchSession(__sJT_result);
            }
            finally {
                __sJT_execCtx.releaseStatement();
            }
            // END OF CODEGEN -GC


            // Read all entries
            while (namedIterArchSession.next()) {
                // ReadARCH_SESSION
                keyField = namedIterArchSession.KEY_FIELD();
                // Values go to the constructor exactly as read, without the null and length checks
                // storeArchiveSessionObject applies on the way in.
                startTimestamp = namedIterArchSession.ARCH_START_TIME();
                nextSessionTimestamp = namedIterArchSession.ARCH_NEXT_SESSION();
                update = namedIterArchSession.ARCH_UPDATE();
                archivingInterval = namedIterArchSession.ARCH_INTERVAL();
                archivingIntervalType = namedIterArchSession.ARCH_INTERVAL_TYPE();
                archivingParallelSession = namedIterArchSession.ARCH_PARAL_SESSION();
                archIndex = namedIterArchSession.ARCH_INDEX();
                migrateDB = namedIterArchSession.MIGRATE_DB();
                migrateArchive = namedIterArchSession.MIGRATE_ARCH();


                archiveSessionObject = new ArchiveSessionObject(keyField, startTimestamp, nextSessionTimestamp, update,
                        archivingInterval, archivingIntervalType, archivingParallelSession, archIndex,
                        migrateDB, migrateArchive);

                // Add archiveSessionObject to vector
                vArchiveSessionObject.add(archiveSessionObject);
            }

            // An empty result leaves the return value null rather than an empty array.
            if (vArchiveSessionObject != null && !vArchiveSessionObject.isEmpty()) {
                aArchiveSessionObject = new ArchiveSessionObject[vArchiveSessionObject.size()];
                for (int i = 0; i < vArchiveSessionObject.size(); i++) {
                    // The untyped Vector returns Object, so each element is cast back to
                    // ArchiveSessionObject.
                    aArchiveSessionObject[i] = (ArchiveSessionObject)vArchiveSessionObject.elementAt(i);
                }
            }
        }
        catch (ClassCastException cce) {
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }


            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "ClassCastException. (ArchiveSessionObject)vArchiveSessionObject.elementAt(i).", new Object[0], cce);

            // The detail text names the cast expression that failed.
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "(ArchiveSessionObject)vArchiveSessionObject.elementAt(i)." }, cce);

        }
        catch (DuplicateKeyException dke) {

            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "DuplicateKeyException. SQL-State: {0}", new Object[] { dke.getSQLState() }, dke);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + dke.getSQLState() + ". Error-Code: " + Integer.toString(dke.getErrorCode()) }, dke);


        }
        catch (NoDataException nde) {
            // A fail of the read operation will be notified.

            // Rollback when not in global transaction and connection is open.
            try {
                if (!isGlobalTransaction && contx != null) {
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.
            
            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "NoDataException. SQL-State: {0}", new Object[] { nde.getSQLState() }, nde);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + nde.getSQLState() + ". Error-Code: " + Integer.toString(nde.getErrorCode()) }, nde);
        }
        catch (SQLNullException snue) {
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle.getSQLState(),
                                Integer.toString(sqle.getErrorCode()) }, sqle);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "SQLNullException. SQL-State: {0}", new Object[] { snue.getSQLState() }, snue);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + snue.getSQLState() + ". Error-Code: " + Integer.toString(snue.getErrorCode()) }, snue);

        }
        catch (SQLException sqle) {
            // An SQLE ocurre causing the function fail. Throw LoggingException with SQLState and Error-Code values.

            // Rollback when not in global transaction and connection is open.
            try {
                if (!isGlobalTransaction && contx != null) {
                    // Rollback when not in global transaction and connection is open.
                    contx.getConnection().rollback();
                }
            }
            catch (SQLException sqle2) {
                //Add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { sqle2.getSQLState(),
                                Integer.toString(sqle2.getErrorCode()) }, sqle2);

                //Throw new loggingException
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle2.getSQLState() + ". Error-Code: " + Integer.toString(sqle2.getErrorCode()) }, sqle2);
            }

            // Throw LoggingException with SQLState and Error-Code values.

            //Log exception, add category, location, method and details
            CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                    "SQLException. SQL-State: {0}", new Object[] { sqle.getSQLState() }, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                    "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);

        }
        finally {
            // Closes context then iterator; a failed close logs, rolls back a local transaction
            // and throws LoggingException, replacing any exception already leaving the try.
            try {
                if (contx != null) {
                    contx.close();
                }
                if (namedIterArchSession != null) {
                    namedIterArchSession.close();
                }
            }
            catch (SQLException sqle) {
                // An SQLE ocurre causing the function fail. Throw LoggingException with SQLState and Error-Code values.

                //Log exception, add category, location, method and details
                CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager." + METHOD,
                        "SQLException. SQL-State: {0}", new Object[] { sqle.getSQLState() }, sqle);

                // Rollback when not in global transaction and connection is open.
                if (!isGlobalTransaction && contx != null) {
                    contx.getConnection().rollback();
                }

                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
                        "LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) }, sqle);
            }
        }

        // null when the table had no row.
        return aArchiveSessionObject;
    }

	
	/**
	 * Updates the stored archive session with the values of the given ArchiveSessionObject.
	 * 
	 * @param archiveSessionObject - the archive session data to store
	 * @throws SQLException
	 * @throws LoggingException
	 */
	public void updateArchiveSessionObject( ArchiveSessionObject archiveSessionObject ) 
		throws SQLException, LoggingException {
	
		final String METHOD = "updateArchiveSessionObject( ArchiveSessionObject )";
		
		// A null object is refused before a context is opened.
		if( archiveSessionObject == null ){
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", ArchiveSessionObject.class.getName()}, null);
		}//end of "if( archiveSessionObject == null )"
		
		Contx contx = null;
		
		try{
			// get the instance of the connection manager
			contx = new Contx();
			
			
			// read the data from the cob
			int 		key_field 					= archiveSessionObject.getKeyField();
			// Values are read once and validated with the same rules as on insert: non-null
			// timestamps, one-character flags and a negative parallel count replaced by 1.
			// Validation runs before auto-commit is changed, so a failure has nothing to undo.
			Timestamp 	start_timestamp				= archiveSessionObject.getStartTimestamp();
			Timestamp	next_session_timestamp		= archiveSessionObject.getNextSessionTimestamp();
			String		update						= archiveSessionObject.getUpdate();
			int			archiving_interval			= archiveSessionObject.getArchivingInterval();
			String 		archiving_interval_type 	= archiveSessionObject.getArchivingIntervalType();
			int			archiving_parallel_session 	= archiveSessionObject.getArchivingParallelSession();
			String 		arch_index					= archiveSessionObject.getArchiveIndex();
			String		migrate_db					= archiveSessionObject.getMigrateDB();
			String		migrate_arch				= archiveSessionObject.getMigrateArchive();
			
			
			
			
			// perform some checks
			if( start_timestamp == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Start-Timestamp"}, null );
			}//end of "if( start_timestamp == null )"
			if( next_session_timestamp == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Next-Session-Timestamp"}, null );
			}//end of "if( next_session_timestamp == null )"
			// A null flag fails with key _0101, a flag of the wrong length with key _0100 and its
			// length; "YES", for example, reports length 3.
			if( archiving_interval_type == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Archiving-Interval-Type"}, null );
			}//end of "if( archiving_interval_type == null )"
			else if( archiving_interval_type.length() != 1	){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
					METHOD, "The Archiving-Interval-Type is not supported. The length is: " + Integer.toString(
							archiving_interval_type.length()) }, null );
			}//end of "else if( archiving_interval_type.length() != 1	)"
			if( update == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Update"}, null );
			}//end of "if( update == null )"
			else if(	update.length() != 1 ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
						METHOD, "The Update-Type is not supported. The length is: " + Integer.toString( update.length() )}, null );
			}//end of "else if(	update.length() != 1 )"
			
			// a negative archiving_parallel_session is replaced by the default value
			if( archiving_parallel_session < 0 ){
				// Zero passes unchanged; only negative counts become 1.
				archiving_parallel_session = 1;
			}//end of "if( archiving_parallel_session < 0 )"
			
			
			if( arch_index == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Archive-Index"}, null );
			}//end of "if( arch_index == null )"
			else if( arch_index.length() != 1 ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
						METHOD, "The Archive-Index is not supported. The length is: " + Integer.toString( arch_index.length()) }, null );
			}//end of "else if( arch_index.length() != 1 )"
			
			if( migrate_db == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Migrate-DB"}, null );
			}//end of "if( migrate_db == null )"
			else	if( migrate_db.length() != 1 ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
						METHOD, "The Migrate-DB is not supported. The length is: " + Integer.toString(migrate_db.length())}, null );
			}//end of "else if( migrate_db.length() != 1 )"
			
			if( migrate_arch == null ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[]{ "LoggingException", 
						METHOD, "NULL", "Migrate-ARCH"}, null );
			}//end of "if( migrate_arch == null )"
			else if( migrate_arch.length() != 1 ){
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
						METHOD, "The Migrate-ARCH is not supported. The length is: " + Integer.toString(
								migrate_arch.length()) }, null );
			}//end of "else if( migrate_arch.length() != 1 )"

			
			
			if( LOCATION.beDebug() ){
				LOCATION.debugT( CATEGORY, "ArchiveDataBaseManager." + 
						"updateArchiveSessionObject( ArchiveSessionObject )", "Key-Field: {0}," +
						" Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}," +
						" Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}," +
						" Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[]
						 {  new Integer(key_field), start_timestamp, next_session_timestamp, update,
							new Integer(archiving_interval), archiving_interval_type, new Integer(archiving_parallel_session),
							arch_index, migrate_db, migrate_arch });
			}//end of "if( LOCATION.beDebug() )".
			
			
			// check if this is not a global transaction
			if( ! isGlobalTransaction ){
				// set the auto commit (default is "true")
				contx.getConnection().setAutoCommit(false);
			}//end of "if( ! isGlobalTransaction )"
			

			// retrieve the key field (statement 6)
			Object sqlStmt84 = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 6);
			// Statement 6 reads by key field; it has to return exactly one row before the update
			// runs.
			ConnectionContext dummyctx84 = ConnectionContextFactory.createFakeContext(contx, sqlStmt84);
			ExecutionContext execctx84 = contx.getExecutionContext(); 
			int _key_field_ = key_field;
			RTStatement stmt84 = execctx84.registerStatement(dummyctx84, null, 0);
			RTResultSet resultSet84;
			try {
				stmt84.setInt(1, _key_field_);
				resultSet84 = execctx84.executeQuery();
			}
			finally {
				execctx84.releaseStatement();
			}
			// the select has to return exactly one row
			try {
				// No row raises NoDataException and a second row CardinalityViolationException;
				// the key read back replaces key_field and is the value bound to the update.
				if( ! resultSet84.next() ){
					throw new NoDataException();
				}
				key_field = resultSet84.getIntNoNull(1);
				if( resultSet84.next() ){
					throw new CardinalityViolationException();
				}
			}
			finally {
				// Closed in finally whether or not the row check passes.
				resultSet84.close();
			}

			
			// update the archive session (statement 7)
			Object sqlStmt164 = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 7);
			// Statement 7 binds the nine data values as parameters 1 to 9 and the key last as
			// parameter 10, unlike the insert, where the key comes first.
			ConnectionContext dummyctx164 = ConnectionContextFactory.createFakeContext(contx, sqlStmt164);
			{
			   ExecutionContext execctx164 = contx.getExecutionContext(); 
			int _key_field = key_field;
			int _archiving_interval = archiving_interval;
			int _archiving_parallel_session = archiving_parallel_session;
			   RTStatement stmt164 = execctx164.registerStatement(dummyctx164, null, 0);
			  
			   try {
			   stmt164.setTimestamp(1, start_timestamp);
			   stmt164.setTimestamp(2, next_session_timestamp);
			   stmt164.setString(3, update);
			   stmt164.setInt(4, _archiving_interval);
			   stmt164.setString(5, archiving_interval_type);
			   stmt164.setInt(6, _archiving_parallel_session);
			   stmt164.setString(7, arch_index);
			   stmt164.setString(8, migrate_db);
			   stmt164.setString(9, migrate_arch);
			   stmt164.setInt(10, _key_field);
			   execctx164.executeUpdate();
			   }
			    finally {
			    execctx164.releaseStatement();
			   }
			}

			
			// check if this is not a global transaction
			if( ! isGlobalTransaction ){
				// perform the commit
				contx.getConnection().commit();
			}//end of "if( ! isGlobalTransaction )"
			
		}
		catch( DuplicateKeyException duplicate_key_k ){
			// Every handler rolls back a local transaction, logs and rethrows as LoggingException;
			// a NoDataException from the existence check is reported this way too.
			try{
				// check if this is not a global transaction
				if( ! isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"DuplicateKeyException. SQL-State: {0}", new Object[]{ duplicate_key_k.getSQLState() }, duplicate_key_k );
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + duplicate_key_k.getSQLState() + ". Error-Code: " + 
											Integer.toString(duplicate_key_k.getErrorCode()) )}, duplicate_key_k );
		}//end of catch( DuplicateKeyException duplicate_key_k )
		catch( NoDataException no_data_ne){
			try{
				// check if this is not a global transaction
				if( !isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"NoDataException. SQL-State: {0}", new Object[]{ no_data_ne.getSQLState() }, no_data_ne );
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + no_data_ne.getSQLState() + ". Error-Code: " + 
											Integer.toString(no_data_ne.getErrorCode()) )}, no_data_ne );
		}//end of catch( NoDataException no_data_ne)
		catch( SQLNullException sql_null_e ){
			try{
				// check if this is not a global transaction
				if( ! isGlobalTransaction ){
					if( contx != null ){
						// perform the roll back
						contx.getConnection().rollback();
					}
				}
			}//end of "try"
			catch( SQLException sql_e ){
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e.getSQLState(),
						Integer.toString(sql_e.getErrorCode()) }, sql_e );
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", 
								METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + 
										Integer.toString(sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
			
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"SQLNullException. SQL-State: {0}", new Object[]{ sql_null_e.getSQLState() }, sql_null_e );
			
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + sql_null_e.getSQLState() + ". Error-Code: " + 
											Integer.toString(sql_null_e.getErrorCode()) )}, sql_null_e );
		}//end of catch( SQLNullException sql_null_e )
		catch( SQLException sql_e ){
			// perform the roll back
			try{
				if( !isGlobalTransaction ){
					if( contx != null ){
						
						contx.getConnection().rollback();
					}
				}
			}
			catch( SQLException sql_e_2 ){
				// log and throw a new exception
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sql_e_2.getSQLState(),
						Integer.toString(sql_e_2.getErrorCode()) }, sql_e_2 );
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
									METHOD, ("SQLState: " + sql_e_2.getSQLState() + ". Error-Code: " + Integer.toString(
											sql_e_2.getErrorCode()) ) }, sql_e_2 );
			}//end of "catch"
			
			// log and throw a new exception
			CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
					"SQLException. SQL-State: {0}", new Object[]{ sql_e.getSQLState() }, sql_e );
			
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
								METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
											sql_e.getErrorCode()) ) }, sql_e );
		}//end of "catch( SQLException sql_e )"
		finally{
			// close the connection
			try {
				// A failed close logs, rolls back a local transaction and throws LoggingException,
				// replacing any exception already leaving the try.
				if( contx != null ) {
					contx.close();
				}//end of "if( contx != null )"
			} 
			catch( SQLException sql_e ){
				// log and throw a new exception
				CATEGORY.logThrowableT( 500, LOCATION, "ArchiveDataBaseManager." + METHOD,
						"SQLException. SQL-State: {0}", new Object[]{ sql_e.getSQLState() }, sql_e );
				// perform the roll back
				if( !isGlobalTransaction ){
					if( contx != null ){
						contx.getConnection().rollback();
					}
				}
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException",
										METHOD, ("SQLState: " + sql_e.getSQLState() + ". Error-Code: " + Integer.toString(
												sql_e.getErrorCode()) )}, sql_e );
			}//end of "catch"
		}//end of "finally" 
	
	}

    /**
     * Update the archive index field in the database
     * @param archSession the ArchSession object
     * @throws SQLException
     * @throws ArchivingException
     */
    public void updateArchiveIndex(ArchSession archSession)
        throws SQLException, ArchivingException {

        final String METHOD = "updateArchiveIndex( ArchSession )";
        // A null session is refused before a context is opened.
        if (archSession == null) {
            // Parameter is NULL
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0101",
                new Object[] {
                    "ArchivingException", METHOD, "NULL", ArchSession.class.getName()},
                null);
        }
        Contx contx = null;

        try {
            contx = new Contx();
            // Key 1 is bound into statement 8 and then replaced by the key the query returns.
            int key = 1;
            if (!isGlobalTransaction) {
                // Auto-commit is switched off before the read, so the read, the index creation and
                // the flag update run in one local transaction.
                contx.getConnection().setAutoCommit(false);
            }

            // STEP 1 : Read the key of the entry whose archive index is 'N'
            String archiveIndex = "N";
            ConnectionContext ctx;
            {
                // Statement 8 takes key 1 and the flag "N"; exactly one row must match.
                Object stmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 8);
                ctx = ConnectionContextFactory.createFakeContext(contx, stmt);
                ExecutionContext context = contx.getExecutionContext();
                RTStatement arista_stmt = context.registerStatement(ctx, null, 0);
                RTResultSet arista_rs;
                try {
                    arista_stmt.setInt(1, key);
                    arista_stmt.setString(2, archiveIndex);
                    arista_rs = context.executeQuery();
                } finally {
                    context.releaseStatement();
                }

                try {
                    // exactly one row is expected
                    if (!arista_rs.next()) {
                        // No row raises NoDataException, which the handler below treats as an
                        // index already set; the method then ends without error.
                        throw new NoDataException();
                    }
                    // The key read back is the one statement 9 updates.
                    key = arista_rs.getIntNoNull(1);
                    if (arista_rs.next()) {
                        throw new CardinalityViolationException();
                    }
                } finally {
                    arista_rs.close();
                }
            }
            // PART 1.2 Set the Index to Message
            // STEP 1 : Get the index from database
            Index index = null;
           
            // The key-less Index from getIndex is applied to the session before the flag changes,
            // so if setIndex throws, the flag is never set to "Y".
            index = getIndex(null);
            
            // STEP 2 : Set the index to message.
            ArchiveMessage.setIndex(archSession, index);

            // PART 1.3 Set the type of the index
            // STEP 1 : Change the index type (in database) from N ( new assigned) to Y (already set)
            archiveIndex = "Y";
            {
                // Statement 9 stores "Y" for the key read above; the commit follows only in a
                // local transaction.
                Object stmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 9);
                ctx = ConnectionContextFactory.createFakeContext(contx, stmt);
                ExecutionContext context = contx.getExecutionContext();
                RTStatement arista_rt_stmt = context.registerStatement(ctx, null, 0);
                try {
                    arista_rt_stmt.setString(1, archiveIndex);
                    arista_rt_stmt.setInt(2, key);
                    context.executeUpdate();
                } finally {
                    context.releaseStatement();
                }
            }
            if (!isGlobalTransaction) {
                contx.getConnection().commit();
            }            
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException ex) {
            // IllegalArgumentException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {

                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                     new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }

            // IllegalArgumentException
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "IllegalArgumentException. By calling getIndex.",
                new Object[0],
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "By calling getIndex."},
                ex);           
        } catch (DuplicateKeyException ex) {
            // DuplicateKeyException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.",
                new Object[] {
                    ex.getSQLState(), new Integer(ex.getErrorCode())},
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "SQLState: " + ex.getSQLState()
                    +
                    ". Error-Code: " + Integer.toString(ex.getErrorCode())},
                ex);
        } catch (NoDataException me) {
            // If the archive index is already set ( to Y), there is no entry in the DB in status N.
            // It should not be an error in this case. Continue without further action
            if (LOCATION.beDebug()) {
                // This path neither rolls back, commits nor throws; finally only closes the
                // context and the method returns normally.
                LOCATION.debugT(
                    CATEGORY,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        me.getSQLState(), new Integer(me.getErrorCode())});
            }
        } catch (SQLNullException e) {
            // SQLNullException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLNullException. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        e.getSQLState(), new Integer(e.getErrorCode())},
                    e);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + e.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(e.getErrorCode())},
                    e);
        } catch (SQLException ex) {
            // SQLException
            try {
                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}; Error-Code: {1}",
                    new Object[] {
                        sqlex.getSQLState(), Integer.toString(sqlex.getErrorCode())},
                    sqlex);
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
            CATEGORY.logThrowableT(
                Severity.ERROR,
                LOCATION,
                "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                "SQLException. SQL-State: {0}, Error-Code: {1}.",
                new Object[] {
                    ex.getSQLState(), new Integer(ex.getErrorCode())},
                ex);
            throw new ArchivingException(LOCATION,
                "ArchivingResourceAccessor_0100",
                new Object[] {
                    "ArchivingException",
                    "updateArchiveIndex( ArchSession )",
                    "SQLState: " + ex.getSQLState()
                    +
                    ". Error-Code: " + Integer.toString(ex.getErrorCode())},
                ex);

        } finally {
            // A failed close logs, rolls back a local transaction and throws ArchivingException,
            // replacing any exception already leaving the try.
            try {
            	if (contx!=null) {
            		contx.close();
            	}
            } catch (SQLException sqlex) {
                // SQLException
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.updateArchiveIndex( ArchSession )",
                    "SQLException. SQL-State: {0}, Error-Code: {1}.",
                    new Object[] {
                        sqlex.getSQLState(), new Integer(sqlex.getErrorCode())},
                    sqlex);

                if (!isGlobalTransaction && contx!=null) {
                    contx.getConnection().rollback();
                }
                throw new ArchivingException(LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {
                        "ArchivingException",
                        "updateArchiveIndex( ArchSession )",
                        "SQLState: " + sqlex.getSQLState()
                        +
                        ". Error-Code: " + Integer.toString(sqlex.getErrorCode())},
                    sqlex);
            }
        }
    }



/**
 * Migrate the index of every archived message. The index is dropped, set again 
 * and filled for every message of the archive set.
 * The migration status can have the following values:
 * Y = yes, the migration is done.
 * N = no, the migration isn't running. 
 * R = right now, the migration is already running.
 * E = error, an error occured during the migration.
 * If the migration fails the migration status is set to E (error).
 *  
 * @return a boolean which contains the migration status. true, if the migration is 
 *         done. 
 *         false, if the migration is right now running (R), if an error occured 
 *                during the migration (E) or if the status is not valid.
 * @param archSession
 * @exception SQLException
 * @exception ArchivingException
 */
public boolean migrateIndex(ArchSession archSession) throws SQLException, ArchivingException
{
  final String METHOD = "migrateIndex( ArchSession )";
  
  // A null session is refused before a context is opened, so finally is not involved.
  if (archSession == null)
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
      new Object[] { "ArchivingException", METHOD, "NULL", ArchSession.class.getName() }, null);

  Contx contx = null;
  // isMigrated is the result. isError starts true and is cleared only for stored "Y", stored "R"
  // and a completed migration, so finally writes "E" in every other case where a context exists:
  // stored "E", an unknown status, the NoDataException path and any exception.
  boolean isMigrated = false;
  boolean isError = true;
  String migrateArchiveIndex = null;
  // Every statement in this method addresses the row with key 1.
  int keyField = 1;
    
  try{

    /* Create a connection with the resource. */
    contx = new Contx();

    // the autocommit have to be set to false in case of an local transaction.
    if (isGlobalTransaction == false)
      contx.getConnection().setAutoCommit(false);
      
    /* Read the migration status. */
    { 
      // Statement 10 reads the migration status for key 1 as a string; a NULL column gives null,
      // which matches no branch and ends as an invalid status.
      final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,10);
      final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
      final ExecutionContext cExecutionContext = contx.getExecutionContext();
      final int cIndex = keyField;
      {
        RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
        RTResultSet rs;
        try{
          rtStmt.setInt(1,cIndex);
          rs = cExecutionContext.executeQuery();
        }
        finally{
          cExecutionContext.releaseStatement();
        }
        try{
          // there has to be exactly one row
          if (!rs.next()) 
            throw new NoDataException();
          // This status picks the branch below: "Y" returns true at once, "N" runs the migration,
          // "R" returns false without error, while "E" and anything else return false and are
          // stored as "E" again by finally.
          migrateArchiveIndex = rs.getString(1);
          // if there is more as one row
          if (rs.next()) 
            throw new CardinalityViolationException();
        }
        finally{
          rs.close();
        }
      }
    }
      
    /* Migration is done? */
    if("Y".equals(migrateArchiveIndex)){
      isMigrated = true;
      isError = false;
    }
          
    /* Migration is not running? */
    else if("N".equals(migrateArchiveIndex)){
        
      /* Change the status to running. */
      {
        { 
          // Statement 11 reads the status again for key 1; the value is overwritten with "R" right
          // afterwards.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,11);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            RTResultSet rs;
            try{
              rtStmt.setInt(1,cIndex);
              rs = cExecutionContext.executeQuery();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
            try{
              // there has to be exactly one row
              if (!rs.next()) 
                throw new NoDataException();
              migrateArchiveIndex = rs.getString(1);
              // if there is more as one row
              if (rs.next()) 
                throw new CardinalityViolationException();
            }
            finally{
              rs.close();
            }
          }
        }
        
        migrateArchiveIndex = "R";
          
        { 
          // Statement 12 stores "R" for key 1; in a local transaction the commit that follows
          // makes it visible before the archive work starts, so another call in the meantime reads
          // "R" and returns false.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,12);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setInt(2,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }
      }
      
      // in case of a local this commit is necessary
      if(isGlobalTransaction == false)           
        contx.getConnection().commit(); 

      /* Get all resources (messages) from the Arch-Resource. */
      URI ARCHSETURI = archSession.getArchsethome("xi_sec");
      // Every resource under the xi_sec archive-set home is listed before the index is dropped.
      ArrayList arraylist = ArchiveMessage.listResourcesInCollection(archSession,ARCHSETURI);
      
      /* Drop the index. */
      Index index = getIndex(null);
      // The index is dropped, created again empty and then filled entry by entry; an exception in
      // between leaves it partly filled and finally stores "E".
      ArchiveMessage.indexDrop(archSession,index);
      
      /* Set the index again. */
      ArchiveMessage.setIndex(archSession,index);
      
      if( (arraylist != null) && !arraylist.isEmpty() ){
        
        // maxLength is 10, the prefix width written by concatinateStringWithStream.
        int maxLength = Integer.toString(Integer.MAX_VALUE).length();
        
        // One prefix buffer serves every resource; readFully overwrites all ten bytes each time.
        byte[] aMaxLengthBytes = new byte[maxLength];
        
        /* Go through all messages. */
        for(int i = 0; i < arraylist.size(); i++){
          
          // Each list element is cast to ResourceData; a null URI aborts the whole migration.
          URI uriResource = ((ResourceData)arraylist.get(i)).getUri();
          
          if(uriResource == null)
            throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
              new Object[] { "ArchivingException", METHOD, "NULL", "Resource-URI" }, null);
            
          /* At this place 2 steps:
           * 1. Get the collection (=collection + resource = Resource-URI) 
           * 2. Get the resource (=Resource-URI). */
          int index_of_slash = uriResource.toString().lastIndexOf("/");
          
          if(index_of_slash < uriResource.toString().length()){
            
            // The URI is split at its last slash: for "/a/b/res1" the collection URI is "/a/b/"
            // and the resource name is "res1"; a URI ending in a slash yields an empty resource,
            // which is only traced.
            String uriString = uriResource.toString().substring(0,index_of_slash+1);
            URI uri = new URI(uriString);

            String resource = uriResource.toString().substring(index_of_slash+1,uriResource.toString().length());
            
            if(resource != null && !"".equals(resource)){
            
              // A null stream is skipped; otherwise the stream is closed in the finally below
              // after its header has been read.
              InputStream inStream_BIN = ArchiveMessage.getBINStream(archSession,uriResource);
    
              if(inStream_BIN != null){
               try{
                if(aMaxLengthBytes == null || aMaxLengthBytes.length < 0 )
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL or < 0", "MaxLengthBytes" }, null);
    
                /* Get the maxLength (of the XML-String). */
                final DataInputStream dataIn = new DataInputStream(inStream_BIN);
                // readFully blocks until all ten prefix bytes have arrived and throws
                // EOFException, an IOException, when the stream ends sooner.
                dataIn.readFully(aMaxLengthBytes);
                  
                /* Transform the maxLength into a Integer. */
                Integer intMaxLengthString = new Integer( new String(aMaxLengthBytes, "UTF-8") );
                  
                // The ten digits are parsed as a decimal byte count, so "0000001234" gives 1234,
                // and exactly that many header bytes are read next. Non-digit bytes make the
                // Integer constructor throw NumberFormatException, which no handler here catches,
                // so finally stores "E".
                byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
                 
                /* Get the XML-String. */
                dataIn.readFully(aXMLStringLengthBytes);
                  
                // Only the header is parsed; the message bytes after it are never read before the
                // stream is closed.
                InputStream inputStream = new ByteArrayInputStream(aXMLStringLengthBytes);
    
                /* Parse the XML-String. */
                SAXParserAdapter parser = new SAXParserAdapter(inputStream);
                Adapter adapter = parser.getAdapter();
                 
                if(LOCATION.beDebug())
                  LOCATION.debugT(CATEGORY, 
                              "ArchiveDataBaseManager." + METHOD,
                              "The following message was successfully migrated: Message-ID: {0}, Direction: {1}.",
                              new Object[]{parser.getMessageID(), adapter.getAdapterDirection()});
                
                // The parsed header must provide a direction with a value; together with the
                // parsed message ID it forms the key of the index entry.
                if(adapter.getAdapterDirection() == null)
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL", "Adapter-Direction" }, null);
                    
                if(adapter.getAdapterDirection().getValue() == null)
                  throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101",
                    new Object[] { "ArchivingException", METHOD, "NULL", "Adapter-Direction-Value" }, null);
    
                /* Get the index for the message. */
                MessageKey messageKey = new MessageKey(parser.getMessageID(),adapter.getAdapterDirection().getValue());
                // index now holds this message's values; the key-less form was needed only to drop
                // and create the index.
                index = getIndex(messageKey);
    
                /* Set the index. */
                ArchiveMessage.setIndexInsert(archSession,uri,resource,index);
               }
               finally{
                // Closed in finally so a read or parse failure does not leave the archive stream
                // open.
                inStream_BIN.close();
               }
              }
            }
            else{
              if(LOCATION.beDebug())
                LOCATION.debugT(CATEGORY, 
                            "ArchiveDataBaseManager." + METHOD,
                            "The Resource is empty for collection: {0}.",
                            new Object[]{uriResource});
            }
          } 
          else{
            if(LOCATION.beDebug())
              LOCATION.debugT(CATEGORY, 
                          "ArchiveDataBaseManager." + METHOD,
                          "The Collection is empty for collection: {0}.",
                          new Object[]{uriResource});
          }
        }
      }
        
      /* Change the status to done. */
      migrateArchiveIndex = "Y";
      
      String archIndex = "Y"; 

      {
        { 
          // Statement 13 stores "Y" both as migration status and as archive-index flag for key 1,
          // and a local transaction commits it right after.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,13);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final String cUncheckedArchIndex = archIndex;
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setString(2,cUncheckedArchIndex);
              rtStmt.setInt(3,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }        
      }
        
      // in case of a local this commit is necessary
      if(isGlobalTransaction == false)           
        contx.getConnection().commit(); 
          
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                  "The Migration was successful.",
                  new Object[] {});
      }
      
      // Only here and in the "Y" and "R" branches is isError cleared.
      isMigrated = true;
      isError = false;
    }

    /* Migration is running? */
    else if("R".equals(migrateArchiveIndex)){
      
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                    "The Migration is running.",
                    new Object[] {});
      }
      
      isMigrated = false;
      isError = false;
    }

    /* Migration failed? */
    else if("E".equals(migrateArchiveIndex)){

      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                "The Migration failed. Please have a look at the logs and restart the Migration.",
                new Object[] {});
      }      

      // isError stays true, so finally writes "E" again and commits it.
      isMigrated = false;
    }
      
    /* An invalid status is retrieved. */
    else{
      
      if(CATEGORY.beInfo()){
        CATEGORY.infoT(LOCATION,"ArchiveDataBaseManager." + METHOD,
                    "The Migration-Status is not valid.",
                    new Object[] {});
      }

      // An unknown status also leaves isError true and is replaced by "E" in finally.
      isMigrated = false;
    }
          
  } 
  catch(ArchConnException archConnException){
    // Each handler rolls back a local transaction, logs and rethrows as ArchivingException;
    // finally then stores "E" because isError is still true. A failed rollback replaces the caught
    // exception with the rollback error.
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"ArchConnException.",new Object[] {},archConnException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "" }, archConnException);
  }
  catch(UnsupportedEncodingException unsupportedEncodingException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"UnsupportedEncodingException. UTF-8 encoding is not supported.",new Object[] {},unsupportedEncodingException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	   new Object[] { "ArchivingException", METHOD, "UTF-8 encoding is not supported." }, unsupportedEncodingException);
  }
  catch(IOException iOException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"IOException.",new Object[] {},iOException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
 	    new Object[] { "ArchivingException", METHOD, "" }, iOException);
  }
  catch(SAXException sAXException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    // SAX errors come from parsing an archived header.
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"SAXException. Couldn't parse the XML-Stream.",new Object[] {},sAXException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "Couldn't parse the XML-Stream." }, sAXException);
  }
  catch(com.sap.aii.security.lib.exception.IllegalArgumentException illegalArgumentException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"IllegalArgumentException. By calling getIndex.",new Object[] {},illegalArgumentException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "By calling getIndex." }, illegalArgumentException);
  }
  catch(ArchivingException archivingException){
    // An ArchivingException thrown inside the try, such as for a null resource URI or a missing
    // direction, is wrapped once more with an empty detail text.
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,"ArchivingException.",new Object[] {},archivingException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "" }, archivingException);
  }
  catch(DuplicateKeyException duplicateKeyException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{duplicateKeyException.getSQLState(), new Integer(duplicateKeyException.getErrorCode())},
      duplicateKeyException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	    new Object[] { "ArchivingException", METHOD, "SQLState: " + duplicateKeyException.getSQLState() + ". Error-Code: " + duplicateKeyException.getErrorCode()}, 
      duplicateKeyException);
  }
  catch(NoDataException noDataException){  
    // Only traced, not rethrown; isError is still true, so finally stores "E" and the method
    // returns false.
    if(LOCATION.beDebug()){
      LOCATION.debugT(CATEGORY,"ArchiveDataBaseManager." + METHOD,
        "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.",
        new Object[]{noDataException.getSQLState(), new Integer(noDataException.getErrorCode())} );
    }
  }
  catch(SQLNullException sQLNullException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException.getSQLState(), Integer.toString(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + Integer.toString(sQLException.getErrorCode()) }, sQLException);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "SQLNullException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{sQLNullException.getSQLState(), new Integer(sQLNullException.getErrorCode())}, 
      sQLNullException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLNullException.getSQLState() + ". Error-Code: " + sQLNullException.getErrorCode() }, sQLNullException);
  }
  catch(SQLException sQLException){
    try{
      if ((isGlobalTransaction == false) && (contx != null))           
        contx.getConnection().rollback(); 
    }
    catch(SQLException sQLException_one){
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}; Error-Code: {1}",
        new Object[]{sQLException_one.getSQLState(), Integer.toString(sQLException_one.getErrorCode())}, sQLException_one);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException_one.getSQLState() + ". Error-Code: " + Integer.toString(sQLException_one.getErrorCode()) }, sQLException_one);
    }
    CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
      "SQLException. SQL-State: {0}, Error-Code: {1}.",
      new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
    throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
      new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
  }
  finally{

    try{
      // Without a connection no error status can be written.
      if(isError && contx != null){
        migrateArchiveIndex = "E";
        { 
          // Statement 14 stores "E" for key 1 after any rollback done by the handlers, and a local
          // transaction commits it at once.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,14);
          final ConnectionContext cConnectionContext = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext cExecutionContext = contx.getExecutionContext();
          final String cUncheckedStatus = migrateArchiveIndex;       
          final int cIndex = keyField;
          {
            RTStatement rtStmt = cExecutionContext.registerStatement(cConnectionContext,null,0);
            try{
              rtStmt.setString(1,cUncheckedStatus);
              rtStmt.setInt(2,cIndex);
              cExecutionContext.executeUpdate();
            }
            finally{
              cExecutionContext.releaseStatement();
            }
          }
        }
        
        // In case of an local transaction this commit is necessary.
        if(isGlobalTransaction == false)           
          contx.getConnection().commit();            
      }
    }
    catch(SQLException sQLException){
      // If writing "E" fails, a local transaction is rolled back and this error replaces any
      // exception already leaving the method.
      try{
        if ((isGlobalTransaction == false) && (contx != null))           
          contx.getConnection().rollback(); 
      }
      catch(SQLException sQLException_one){
        CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
          "SQLException. SQL-State: {0}; Error-Code: {1}",
          new Object[]{sQLException_one.getSQLState(), Integer.toString(sQLException_one.getErrorCode())}, sQLException_one);
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
          new Object[] { "ArchivingException", METHOD, "SQLState: " + sQLException_one.getSQLState() + ". Error-Code: " + Integer.toString(sQLException_one.getErrorCode()) }, sQLException_one);
      }
      CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
        "SQLException. SQL-State: {0}, Error-Code: {1}.",
        new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
        new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
    }
    finally{
      try{
        // The context is closed last, after the status write, on every path.
        if (contx != null)
          contx.close();
      }
      catch(SQLException sQLException){
        CATEGORY.logThrowableT(500,LOCATION,"ArchiveDataBaseManager." + METHOD,
          "SQLException. SQL-State: {0}, Error-Code: {1}.",
          new Object[]{sQLException.getSQLState(), new Integer(sQLException.getErrorCode())}, sQLException);
        if ((isGlobalTransaction == false) && (contx != null))           
          contx.getConnection().rollback(); 
        // Throw the last Exception (sQLException).
        throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0100",
	      new Object[]{ "ArchivingException", METHOD, "SQLState: " + sQLException.getSQLState() + ". Error-Code: " + sQLException.getErrorCode()}, sQLException);
      }
    }
  }   
  // true after a completed migration or when it was already done; false for "R", "E", an unknown
  // status or the NoDataException path.
  return isMigrated;
}

  /**
   * Rebuilds the archive index when the stored migration state is "E".
   * If the migration does not complete, the state is set to "E" again.
   */
  public boolean forceIndexMigration() throws SQLException, ArchivingException 
  {
    final String METHOD = "forceIndexMigration()";
    Contx contx = null;
    String migrateArchiveIndex = null;
    boolean isMigrated = false;
    boolean isError = true;
    // Unlike migrateIndex, this method opens the archive session itself; it stays null until then,
    // and the handlers cancel it only once it exists.
    ArchSession archSession = null;
    try {
      contx = new Contx();
      // Auto-commit is switched off only in a local transaction, so the status writes below are
      // committed explicitly.
      if (!this.isGlobalTransaction) {
        contx.getConnection().setAutoCommit(false);
      }

      // read the migration state of the archive index
      {
        final int keyField = 1;
        // Statement 15 is bound with key 1; no row raises NoDataException, which the handler below
        // traces without rethrowing.
        final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 15);
        final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
        final ExecutionContext execCtx = contx.getExecutionContext();
        final RTStatement s = execCtx.registerStatement(ctx, null, 0);
        final RTResultSet i;
        try {
          s.setInt(1, keyField);
          i = execCtx.executeQuery();
        } finally {
          execCtx.releaseStatement();
        }
        try {
          if (!i.next()) 
          {
            throw new NoDataException();
          }
          migrateArchiveIndex = i.getString(1);
          if (i.next()) 
          {
            throw new CardinalityViolationException();
          }
        } finally {
          i.close();
        }
      }
      // A migration that is done ("Y") or running elsewhere ("R") is left as it is.
      if ("Y".equals(migrateArchiveIndex) || "R".equals(migrateArchiveIndex)) {
        // Only "Y" and "R" clear isError before the migration block; with "N" or an unknown value
        // nothing is migrated, yet finally stores "E" and the method returns false.
        isError = false;
      }
      if ("E".equals(migrateArchiveIndex)) 
      {
        // read the migration state again
        {
          final int keyField = 1;
          // Statement 16 reads the status again for key 1; the value is overwritten with "R" right
          // afterwards.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 16);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          final RTStatement s = execCtx.registerStatement(ctx, null, 0);
          final RTResultSet i;
          try {
            s.setInt(1, keyField);
            i = execCtx.executeQuery();
          } finally {
            execCtx.releaseStatement();
          }
          try {
            if (!i.next()) 
            {
              throw new NoDataException();
            }
            migrateArchiveIndex = i.getString(1);
            if (i.next()) 
            {
              throw new CardinalityViolationException();
            }
          } finally {
            i.close();
          }
        }
        migrateArchiveIndex = "R";
        // mark the migration as running
        {
          final String valueField = migrateArchiveIndex;
          final int keyField = 1;
          // Statement 17 stores "R" for key 1; the commit below publishes it before the archive
          // work starts.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 17);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          RTStatement s = execCtx.registerStatement(ctx, null, 0);
          try {
            s.setString(1, valueField);
            s.setInt(2, keyField);
            execCtx.executeUpdate();
          } finally {
            execCtx.releaseStatement();
          }
        }
        if (!this.isGlobalTransaction) {
          contx.getConnection().commit();
        }
        // The session is opened for the current user on the xi_sec archive set, the same set whose
        // home is listed next.
        final ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
        archSession = archSessionFactory.getSession(UserContextImpl.getUser(), "xi_sec");
        final URI ARCHSETURI = archSession.getArchsethome("xi_sec");
        // All resources are listed before the index is dropped, as in migrateIndex.
        final ArrayList arraylist = ArchiveMessage.listResourcesInCollection(archSession, ARCHSETURI);
        {
          // The key-less Index is used to drop and create the index; each message then gets its
          // own entry below.
          final Index index = getIndex(null);
          ArchiveMessage.indexDrop(archSession, index);
          ArchiveMessage.setIndex(archSession, index);
        }
        if (arraylist != null && !arraylist.isEmpty()) {
          // maxLength is 10, matching the prefix width of concatinateStringWithStream; the buffer
          // is reused for every resource.
          final int maxLength = Integer.toString(Integer.MAX_VALUE).length();
          final byte[] aMaxLengthBytes = new byte[maxLength];
          for (int i = 0; i < arraylist.size(); i++) 
          {
            final URI uriResource = ((ResourceData) arraylist.get(i)).getUri();
            if (uriResource == null) 
            {
              throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Resource-URI"}, null);
            }
            {
              final int index_of_slash = uriResource.toString().lastIndexOf("/");
              if (index_of_slash < uriResource.toString().length()) {
                // Split at the last slash: "/a/b/res1" gives collection "/a/b/" and resource
                // "res1"; an empty resource is only traced.
                final String uriString = uriResource.toString().substring(0, index_of_slash + 1);
                final URI uri = new URI(uriString);
                final String resource = uriResource.toString().substring(index_of_slash + 1, uriResource.toString().length());
                if (resource != null && !"".equals(resource)) {
                  final InputStream inStream_BIN = ArchiveMessage.getBINStream(archSession, uriResource);
                  if (inStream_BIN != null) {
                   try {
                    if (aMaxLengthBytes == null || aMaxLengthBytes.length < 0) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL or < 0", "MaxLengthBytes"}, null);
                    }
                    // the stream starts with the length of the XML part, followed by the XML part itself
                    final DataInputStream dataIn = new DataInputStream(inStream_BIN);
                    dataIn.readFully(aMaxLengthBytes);
                    // The ten prefix digits give the header length, so "0000000512" leads to
                    // reading 512 header bytes; non-digit bytes throw NumberFormatException, which
                    // is not caught here, so finally stores "E".
                    final Integer intMaxLengthString = new Integer(new String(aMaxLengthBytes, "UTF-8"));
                    final byte[] aXMLStringLengthBytes = new byte[intMaxLengthString.intValue()];
                    dataIn.readFully(aXMLStringLengthBytes);
                    final InputStream inputStream = new ByteArrayInputStream(aXMLStringLengthBytes);
                    final com.sap.aii.security.lib.mo.SAXParserAdapter parser = new SAXParserAdapter(inputStream);
                    final Adapter adapter = parser.getAdapter();
                    if (LOCATION.beDebug()) 
                    {
                      LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The following message was successfully migrated: Message-ID: {0}, Direction: {1}.", new Object[]{parser.getMessageID(), adapter.getAdapterDirection()});
                    }
                    // A missing direction or direction value aborts the migration with
                    // ArchivingException; its handler cancels the session.
                    if (adapter.getAdapterDirection() == null) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Adapter-Direction"}, null);
                    }
                    if (adapter.getAdapterDirection().getValue() == null) 
                    {
                      throw new ArchivingException(LOCATION, "ArchivingResourceAccessor_0101", new Object[]{"ArchivingException", METHOD, "NULL", "Adapter-Direction-Value"}, null);
                    }
                    final MessageKey messageKey = new MessageKey(parser.getMessageID(), adapter.getAdapterDirection().getValue());
                    {
                      final Index index = getIndex(messageKey);
                      // Inserts this message's index entry under the collection and resource name
                      // taken from its URI.
                      ArchiveMessage.setIndexInsert(archSession, uri, resource, index);
                    }
                   } finally {
                    // Closed in finally so a failed read or parse does not leave the archive
                    // stream open.
                    inStream_BIN.close();
                   }
                  }
                }
                else {
                  if (LOCATION.beDebug()) 
                  {
                    LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The Resource is empty for collection: {0}.", new Object[]{uriResource});
                  }
                }
              }
              else {
                if (LOCATION.beDebug()) 
                {
                  LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager." + METHOD, "The Collection is empty for collection: {0}.", new Object[]{uriResource});
                }
              }
            }
          }
        }
        migrateArchiveIndex = "Y";
        final String archIndex = "Y";
        // mark the migration as done
        {
          final String valueField = migrateArchiveIndex;
          final String valueField1 = archIndex;
          final int keyField = 1;
          // Statement 18 stores "Y" as migration status and as archive-index flag for key 1.
          final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 18);
          final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
          final ExecutionContext execCtx = contx.getExecutionContext();
          RTStatement s = execCtx.registerStatement(ctx, null, 0);
          try {
            s.setString(1, valueField);
            s.setString(2, valueField1);
            s.setInt(3, keyField);
            execCtx.executeUpdate();
          } finally {
            execCtx.releaseStatement();
          }
        }
        if (!this.isGlobalTransaction) {
          contx.getConnection().commit();
        }
        if (com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.beInfo()) 
        {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.infoT(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "The Migration was successful.", new Object[0]);
        }
        // Only this point and the "Y" or "R" check clear isError.
        isMigrated = true;
        isError = false;
      }
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      // Each handler rolls back a local transaction, cancels the archive session if one was
      // opened, logs and rethrows as ArchivingException. A failed rollback or a failed cancel
      // replaces the caught exception with its own error, and finally still stores "E".
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "UnsupportedEncodingException. UTF-8 encoding is not supported.", new Object[0], unsupportedEncodingException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "UTF-8 encoding is not supported."}, unsupportedEncodingException);
    } catch (IOException iOException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "IOException.", new Object[0], iOException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, iOException);
    } catch (SAXException saxException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SAXException. Couldn't parse the XML-Stream.", new Object[0], saxException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "Couldn't parse the XML-Stream."}, saxException);
    } catch (com.sap.aii.security.lib.exception.IllegalArgumentException illegalArgumentException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "IllegalArgumentException. By calling getIndex.", new Object[0], illegalArgumentException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "By calling getIndex."}, illegalArgumentException);
    } catch (ArchConnException archConnException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "ArchConnException.", new Object[0], archConnException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, archConnException);
    } catch (ArchivingException archivingException) {
      // An ArchivingException from inside the try, such as for a null resource URI, is wrapped
      // again with an empty detail text after rollback and cancel.
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "ArchivingException.", new Object[0], archivingException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, ""}, archivingException);
    } catch (DuplicateKeyException duplicateKeyException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.", new Object[]{duplicateKeyException.getSQLState(), new Integer(duplicateKeyException.getErrorCode())}, duplicateKeyException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + duplicateKeyException.getSQLState() + ". Error-Code: " + duplicateKeyException.getErrorCode()}, duplicateKeyException);
    } catch (NoDataException noDataException) {
      // A NoDataException from a status read is traced, the session is cancelled if it was opened,
      // and nothing is rethrown; finally stores "E" and the method returns false.
      if (com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION.beDebug()) 
      {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION.debugT(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY, "ArchiveDataBaseManager." + METHOD, "NoDataException. The Index is already set to Y. SQL-State: {0}, Error-Code: {1}.", new Object[]{noDataException.getSQLState(), new Integer(noDataException.getErrorCode())});
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
    } catch (SQLNullException sqlNullException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException sqlException) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLNullException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlNullException.getSQLState(), new Integer(sqlNullException.getErrorCode())}, sqlNullException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlNullException.getSQLState() + ". Error-Code: " + sqlNullException.getErrorCode()}, sqlNullException);
    } catch (SQLException sqlException) {
      try {
        if (!this.isGlobalTransaction) {
          if (contx != null) {
            contx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{ex.getSQLState(), new Integer(ex.getErrorCode())}, ex);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + ex.getErrorCode()}, ex);
      }
      if (archSession != null) {
        try {
          archSession.cancel();
        } catch (SessionHandlingException sessionHandlingException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SessionHandlingException - Cancel ArchSession.", new Object[0], sessionHandlingException);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SessionHandlingException -> Failed to cancel the ArchSession."}, sessionHandlingException);
        }
      }
      com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
      throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
    } finally {
      // This block runs after success, after every catch, and after any unchecked exception.
      // isError is cleared for a stored state of "Y" or "R" and at the very end of the migration
      // block. Every other path stores "E", including the NoDataException path.
      try {
        // the connection is only there if the context could be created
        if (isError && contx != null) {
          migrateArchiveIndex = "E";
          // mark the migration as failed
          {
            final String valueField = migrateArchiveIndex;
            final int keyField = 1;
            // Statement 19 stores "E" for key 1; a local transaction commits it at once.
            final Object sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 19);
            final ConnectionContext ctx = ConnectionContextFactory.createFakeContext(contx, sqlStmt);
            final ExecutionContext execCtx = contx.getExecutionContext();
            RTStatement s = execCtx.registerStatement(ctx, null, 0);
            try {
              s.setString(1, valueField);
              s.setInt(2, keyField);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          }
          if (!this.isGlobalTransaction) {
            contx.getConnection().commit();
          }
        }
      } catch (SQLException sqlException) {
        // If writing "E" fails, a local transaction is rolled back and this error replaces any
        // exception already leaving the method.
        try {
          if (!this.isGlobalTransaction) {
            if (contx != null) {
              contx.getConnection().rollback();
            }
          }
        } catch (SQLException ex) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{ex.getSQLState(), new Integer(ex.getErrorCode())}, ex);
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + ex.getErrorCode()}, ex);
        }
        com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
        throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
      } finally {
        try {
          // The context is closed last, on every path; a failed close rolls back a local
          // transaction and throws ArchivingException.
          if (contx != null) {
            contx.close();
          }
        } catch (SQLException sqlException) {
          com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.CATEGORY.logThrowableT(500, com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchiveDataBaseManager." + METHOD, "SQLException. SQL-State: {0}, Error-Code: {1}.", new Object[]{sqlException.getSQLState(), new Integer(sqlException.getErrorCode())}, sqlException);
          if (!this.isGlobalTransaction) {
            if (contx != null) {
              contx.getConnection().rollback();
            }
          }
          throw new ArchivingException(com.sap.aii.security.impl.archiving.ArchiveDataBaseManager.LOCATION, "ArchivingResourceAccessor_0100", new Object[]{"ArchivingException", METHOD, "SQLState: " + sqlException.getSQLState() + ". Error-Code: " + sqlException.getErrorCode()}, sqlException);
        }
      }
    }
    // true only after a migration completed here; false also for stored "Y" and "R", because this
    // method sets isMigrated only at the end of the "E" branch.
    return isMigrated;
  }

}
