/*
 * Stores, lists, reads and deletes test messages in a database table chosen on each call by
 * isCentralAE: XI_RWB_MSG when the installation counts as central, XI_TEST_MSG otherwise. Each
 * database method takes its own connection from ConnectionManager and closes it in a finally
 * block. The two writing methods join a global transaction when TxManager reports one, and
 * otherwise turn off auto-commit and commit or roll back themselves. The methods share the map
 * keys in the static constants, so saveTestMessage reads the same keys that openMessage and
 * readBindingForChannelID fill from the table or from a CPA channel binding. Caught failures come
 * back as null maps or as status strings, where "OK" means success.
 */
package com.sap.aii.mdt.itsam.mbeans.sendTestMessage;

import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.mdt.server.compmoni.ComponentMonitoringUtils;
import com.sap.aii.mdt.server.compmoni.InstallationType;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 *         =======================================================================
 * 
 *         This class provides methods to read, save, open and delete test
 *         messages stored in the database table XI_RWB_MSG (central AE) or
 *         XI_TEST_MSG (decentral AE).
 * 
 *         =======================================================================
 */
@Deprecated
public class SendTestMessageUtils {

	/**
	 * Version ID
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/sendTestMessage/SendTestMessageUtils.java#1 $"; //$NON-NLS-1$

	/**
	 * Default trace object
	 */
	private static final Trace TRACE = new Trace(
			SendTestMessageUtils.VERSION_ID);

	/* Keys of the message map */
	/** Field Alias */
	private static final String MSG_ALIAS = "MSG_ALIAS";
	/** Field SenderParty */
	private static final String SENDERPARTY = "SENDERPARTY";
	/** Field Sender Service */
	private static final String SENDERSERVICE = "SENDERSERVICE";
	/** Field SENDER_IF */
	private static final String SENDER_IF = "SENDER_IF";
	/** Field SENDER_IF_NS */
	private static final String SENDER_IF_NS = "SENDER_IF_NS";
	/** Field QOS */
	private static final String QOS = "QOS";
	/** Field PAYLOAD */
	private static final String PAYLOAD = "PAYLOAD";
	/** Field RCVPARTY */
	private static final String RCVPARTY = "RCVPARTY";
	/** Field RCVSERVICE */
	private static final String RCVSERVICE = "RCVSERVICE";

	/**
	 * This method reads all messages which are stored in the table XI_RWB_MSG
	 * or XI_TEST_MSG.
	 * 
	 * @return Map<String, String>: Alias - Key of the Map is MSG_ID (primary
	 *         key). Value = MSG_ALIAS
	 */
	public Map<String, String> readAllMessagesFromDB() {
		final String SIGNATURE = "readAllMessagesFromDB()";

		TRACE.entering(SIGNATURE);

		// The table is chosen again on every call, but isCentralAE caches its answer once it has
		// been found, so later calls use the same table without asking again.
		final String TABLE_NAME = SendTestMessageUtils.isCentralAE() ? "XI_RWB_MSG"
				: "XI_TEST_MSG";

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		Map<String, String> messagesMap = new HashMap<String, String>();

		try {
			// A missing connection yields null rather than an empty map, so callers can tell "no
			// messages" (empty map) from "could not read" (null).
			connection = ConnectionManager.getInstance().getDBConnection();
			if (connection == null) {
				TRACE.errorT(SIGNATURE, "Couldn't get a database connection!"); //$NON-NLS-1$
				return null;
			}

			// The query sorts by MSG_ID, but the rows go into a HashMap, whose iteration order is
			// unspecified, so callers cannot rely on the map's order.
			final String query = "SELECT * FROM " + TABLE_NAME
					+ " ORDER BY MSG_ID";

			statement = connection.createStatement();

			resultSet = statement.executeQuery(query);

			while (resultSet.next()) {
				int msgID = resultSet.getInt("MSG_ID");
				String alias = resultSet.getString("MSG_ALIAS");

				TRACE.debugT(SIGNATURE, "Get test message: "
						+ Integer.toString(msgID) + "; alias: " + alias + ".");

				// The key is the decimal text of the integer MSG_ID, e.g. 42 becomes "42", which
				// is the form openMessage and deleteMessage parse back with Integer.parseInt.
				messagesMap.put(String.valueOf(msgID), alias);
			}

			TRACE.debugT(SIGNATURE,
					"Test message size: " + Integer.toString(messagesMap.size())
							+ "."); //$NON-NLS-1$
			// if we are here everything was successful
		} catch (SQLException e) {
			TRACE.errorT(SIGNATURE, "SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), new Object[] { e });

			// Any SQL failure while querying or iterating discards the rows already collected and
			// returns null.
			return null;
		} finally {
			// Closing runs in reverse order of opening. If a close throws, the return null below
			// replaces the pending return of messagesMap, because a return inside finally
			// overrides the normal result.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}

				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (final SQLException e) {
				TRACE.errorT(
						SIGNATURE,
						" SQL-State: "
								+ e.getSQLState()
								+ ". Error-Code: "
								+ Integer.toString(e.getErrorCode())
								+ ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(),
						new Object[] { e });

				return null;
			}
		}

		// The exiting trace is written only on the success path; each early return skips it.
		TRACE.exiting(SIGNATURE);
		return messagesMap;
	}

	/** Stored, if we run in a central AE or in a decentral AE */
	private static Boolean isCentralAE = null;

	/**
	 * Are we on a central AE ?
	 * 
	 * @return true, if we are on a central AE
	 */
	private static boolean isCentralAE() {
		final String SIGNATURE = "isCentralAE()";
		TRACE.entering(SIGNATURE);

		// The installation type is looked up only while the cached value is still null, so a
		// successful lookup happens at most once per class loading.
		if (isCentralAE == null) {

			try {
				InstallationType myInstallationType = ComponentMonitoringUtils
						.getInstallationType(ComponentMonitoringUtils
								.createThisAF());

				// Exactly these three installation types count as decentral; every other type,
				// including any type added later, counts as central.
				if ((myInstallationType == InstallationType.AEX_DAE)
						|| (myInstallationType == InstallationType.DAE)
						|| (myInstallationType == InstallationType.CE)) {

					isCentralAE = false;
				} else {

					isCentralAE = true;
				}
			} catch (final SLDException e1) {
				// On an SLD failure the cache stays null, so this call answers false (decentral
				// table) and the next call tries the lookup again.
				TRACE.debugT(SIGNATURE,
						"Error to check if it's the central AE. Assume it's decentral. Details: {0}",//NOTRANS
						new Object[] { e1.toString() });
			}
		}

		TRACE.exiting(SIGNATURE, SendTestMessageUtils.isCentralAE);
		// The null check makes an unknown state read as false instead of failing when the Boolean
		// is unboxed.
		return ((SendTestMessageUtils.isCentralAE != null) && (isCentralAE == true));

	}

	/**
	 * This method saves a message in the table XI_RWB_MSG or XI_TEST_MSG.
	 * 
	 * @param messageMap
	 *            - Contains the the following key/value pairs <br>
	 *            KEY <br>
	 *            VALUE <br>
	 *            ======================= <br>
	 *            MSG_ALIAS <br>
	 *            Alias for the test message that was entered in the field
	 *            "Alias". <br>
	 *            SENDERPARTY <br>
	 *            Sender party that was entered in the field "Sender Party". <br>
	 *            SENDERSERVICE <br>
	 *            Sender service that was entered in the field "Sender Service". <br>
	 *            RCVPARTY <br>
	 *            Receiver party that was entered in the field
	 *            "Receiver Party". <br>
	 *            RCVSERVICE <br>
	 *            Receiver service that was entered in the field
	 *            "Receiver Service". <br>
	 * 
	 * @return String: Status of the operation as message (Error / Status text) <br>
	 *         "OK" means everything was successful.
	 */
	public String saveTestMessage(Map<String, String> messageMap) {
		final String SIGNATURE = "saveTestMessage(Map<String, String> messageMap)";

		TRACE.entering(SIGNATURE);

		final String TABLE_NAME = SendTestMessageUtils.isCentralAE() ? "XI_RWB_MSG"
				: "XI_TEST_MSG";

		// A null or empty map is rejected before any connection is opened. An empty map carries no
		// fields, so nothing useful could be inserted.
		if (messageMap == null || messageMap.size() == 0) {
			return "Input is null. Couldn't save the message!";
		}

		Connection connection = null;
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean IS_GLOBAL_TRANSACTION = false;

		try {

			// TxManager.isTxActive can throw TxException, which is caught below. This flag decides
			// on every later path whether this method or the surrounding global transaction owns
			// commit and rollback.
			IS_GLOBAL_TRANSACTION = TxManager.isTxActive();
			connection = ConnectionManager.getInstance().getDBConnection();
			if (connection == null) {
				TRACE.errorT(SIGNATURE, "Couldn't get a database connection!"); //$NON-NLS-1$
				return "Couldn't get a database connection!"; //$NON-NLS-1$
			}

			// With no global transaction, auto-commit is turned off so that the ID lookup and the
			// insert are committed or rolled back together by this method.
			if (!IS_GLOBAL_TRANSACTION) {
				connection.setAutoCommit(false);
			}

			/**
			 * Determine max. message ID
			 */
			String query = "SELECT MAX(MSG_ID) FROM " + TABLE_NAME;

			statement = connection.createStatement();

			resultSet = statement.executeQuery(query);

			// MAX always returns one row. On an empty table it is SQL NULL, which getInt reports
			// as 0, so the first message gets ID 1.
			resultSet.next();
			int maxMsgID = resultSet.getInt(1);

			TRACE.debugT(SIGNATURE,
					"Max message ID: " + Integer.toString(maxMsgID) + ".");

			String payload = messageMap.get(SendTestMessageUtils.PAYLOAD);

			query = "INSERT INTO "
					+ TABLE_NAME
					+ " (MSG_ID, MSG_ALIAS, XMB_URL, XMB_SENDERPARTY, XMB_SENDERSERVICE,"
					+ "XMB_SENDER_IF, XMB_SENDER_IF_NS, XMB_QOS, XMB_PAYLOAD, XMB_USER, XMB_RCVPARTY,  XMB_RCVSERVICE)"
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			preparedStatement = connection.prepareStatement(query);

			// The new ID is one more than the current maximum. For example, a table whose highest
			// MSG_ID is 41 gets the new row 42.
			preparedStatement.setInt(1, ++maxMsgID);
			preparedStatement.setString(2,
					messageMap.get(SendTestMessageUtils.MSG_ALIAS));
			// XMB_URL and, further down, XMB_USER (parameter 10) are always stored as NULL by this
			// method.
			preparedStatement.setString(3, null);
			// An empty or missing sender party is stored as SQL NULL, and openMessage turns NULL
			// back into "". The receiver party and receiver service below follow the same rule.
			preparedStatement
					.setString(
							4,
							(messageMap.get(SendTestMessageUtils.SENDERPARTY) == null)
									|| (messageMap
											.get(SendTestMessageUtils.SENDERPARTY)
											.equals("")) ? null : messageMap
									.get(SendTestMessageUtils.SENDERPARTY));
			// Sender service, sender interface, namespace and QoS are passed through unchanged, so
			// an empty string is stored as an empty string and a missing key as NULL.
			preparedStatement.setString(5,
					messageMap.get(SendTestMessageUtils.SENDERSERVICE));
			preparedStatement
					.setString(6, messageMap.get(SendTestMessageUtils.SENDER_IF));
			preparedStatement
					.setString(7, messageMap.get(SendTestMessageUtils.SENDER_IF_NS));
			preparedStatement.setString(8, messageMap.get(SendTestMessageUtils.QOS));
			preparedStatement.setString(10, null);
			preparedStatement
					.setString(
							11,
							(messageMap.get(SendTestMessageUtils.RCVPARTY) == null)
									|| (messageMap.get(
											SendTestMessageUtils.RCVPARTY)
											.equals("")) ? null : messageMap
									.get(SendTestMessageUtils.RCVPARTY));
			preparedStatement
					.setString(
							12,
							(messageMap.get(SendTestMessageUtils.RCVSERVICE) == null)
									|| (messageMap.get(
											SendTestMessageUtils.RCVSERVICE)
											.equals("")) ? null : messageMap
									.get(SendTestMessageUtils.RCVSERVICE));

			/**
			 * An empty payload is stored as a single zero byte in order to
			 * avoid empty fields in the result set
			 */
			if ((payload != null) && (payload.length() != 0)) {
				// The length passed to setBinaryStream is the UTF-8 byte count, not the character
				// count. For example, a payload of two characters where one is non-ASCII, such as
				// "äb", is 3 bytes.
				final byte[] payloadBytes = payload.getBytes("UTF-8");
				preparedStatement.setBinaryStream(9, new ByteArrayInputStream(
						payloadBytes), payloadBytes.length);
			} else {
				// Parameter 9 is set last in both branches. The single zero byte is the marker
				// that openMessage recognises and maps back to an empty payload.
				final byte[] payloadBytes = new byte[1];
				payloadBytes[0] = 0;
				preparedStatement.setBinaryStream(9, new ByteArrayInputStream(
						payloadBytes), payloadBytes.length);
			}

			preparedStatement.executeUpdate();

			// Inside a global transaction nothing is committed here; the insert becomes permanent
			// only when the surrounding transaction commits.
			if (!IS_GLOBAL_TRANSACTION) {
				connection.commit();
			}

			TRACE.debugT(SIGNATURE, "Inserted test message.");

		} catch (TxException e) {
			TRACE.errorT(
					SIGNATURE,
					"A TxException is encountered, couldn't instantiate the transaction. Message: "
							+ e.getLocalizedMessage() + ". To-String: "
							+ e.toString(), new Object[] { e });
			// A TxException can only come from the isTxActive check, before any connection exists,
			// so there is nothing to roll back.
			return "A TxException is encountered, couldn't instantiate the transaction. Message: "
					+ e.getLocalizedMessage();

		} catch (SQLException e) {
			// Rollback is attempted only when this method owns the transaction; inside a global
			// transaction the failure is only reported in the returned string.
			try {
				if ((connection != null) && !IS_GLOBAL_TRANSACTION) {
					connection.rollback();
				}
			} catch (SQLException rollbackException) {
				TRACE.errorT(SIGNATURE, "SQL-State: "
						+ rollbackException.getSQLState() + ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + rollbackException.toString());
				// If the rollback itself fails, the returned text carries the rollback's error
				// code and message instead of those of the original failure.
				return "SQLException in Method: "
						+ SIGNATURE
						+ ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: " + rollbackException.getLocalizedMessage();
			}

			TRACE.errorT(
					SIGNATURE,
					"SQL-State: " + e.getSQLState() + ". Error-Code: "
							+ Integer.toString(e.getErrorCode()) + ". Message: "
							+ e.getLocalizedMessage() + ". To-String: "
							+ e.toString(), new Object[] { e });
			return "SQLException in Method: " + SIGNATURE + ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage();

		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			try {
				if ((connection != null) && !IS_GLOBAL_TRANSACTION) {
					connection.rollback();
				}
			} catch (SQLException rollbackException) {
				TRACE.errorT(SIGNATURE, "SQL-State: "
						+ rollbackException.getSQLState() + ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: "
						+ unsupportedEncodingException.getLocalizedMessage()
						+ ". To-String: " + rollbackException.toString());
				return "SQLException in Method: "
						+ SIGNATURE
						+ ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: " + rollbackException.getLocalizedMessage();
			}

			// Reaching this point means UTF-8 encoding failed before executeUpdate ran, so the
			// rollback above only undoes the uncommitted MAX query.
			TRACE.errorT(SIGNATURE, "Unsupported Encoding Exception. Message: "
					+ unsupportedEncodingException.getLocalizedMessage()
					+ ". To-String: " + unsupportedEncodingException.toString(),
					new Object[] { unsupportedEncodingException });
			return "Unsupported Encoding Exception. Message: "
					+ unsupportedEncodingException.getLocalizedMessage();

		} finally {
			// A failure while closing replaces whatever the try or catch blocks were going to
			// return, including "OK", because returns in finally take precedence.
			try {

				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (statement != null) {
					statement.close();
					statement = null;
				}

				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (connection != null) {
					connection.close();
					connection = null;
				}

			} catch (SQLException e) {

				try {
					// The connection is still non-null here only when closing the result set or a
					// statement failed, so this rollback runs before the connection has been
					// closed.
					if ((connection != null) && !IS_GLOBAL_TRANSACTION) {
						connection.rollback();
					}
				} catch (SQLException rollbackException) {
					TRACE.errorT(SIGNATURE, "SQL-State: "
							+ rollbackException.getSQLState() + ". Error-Code: "
							+ Integer.toString(rollbackException.getErrorCode())
							+ ". Message: " + e.getLocalizedMessage()
							+ ". To-String: " + rollbackException.toString());
					return "SQLException in Method: "
							+ SIGNATURE
							+ ". Error-Code: "
							+ Integer.toString(rollbackException.getErrorCode())
							+ ". Message: "
							+ rollbackException.getLocalizedMessage();
				}

				TRACE.errorT(
						SIGNATURE,
						"SQL-State: " + e.getSQLState() + ". Error-Code: "
								+ Integer.toString(e.getErrorCode())
								+ ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(),
						new Object[] { e });

				return "SQLException in Method: " + SIGNATURE + ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) + ". Message: "
						+ e.getLocalizedMessage();
			}
		}

		// "OK" is returned only when neither the try, a catch nor the finally block returned
		// earlier. This path writes no exiting trace.
		return "OK"; //$NON-NLS-1$
	}

	/**
	 * This method opens (= reads) a message from the table XI_RWB_MSG or
	 * XI_TEST_MSG.
	 * 
	 * @param messageId
	 *            - Message ID (which is the primary key of the table
	 *            XI_RWB_MSG or XI_TEST_MSG).
	 * @return Map<String, String>: Contains the the following key/value pairs <br>
	 *         KEY <br>
	 *         VALUE <br>
	 *         ====================== <br>
	 *         SENDERPARTY <br>
	 *         Sender party that was read from the table XI_RWB_MSG or
	 *         XI_TEST_MSG <br>
	 *         SENDERSERVICE <br>
	 *         Sender service that was read from the table XI_RWB_MSG or
	 *         XI_TEST_MSG <br>
	 *         RCVPARTY <br>
	 *         Receiver party that was read from the table XI_RWB_MSG or
	 *         XI_TEST_MSG <br>
	 *         RCVSERVICE <br>
	 *         Receiver service that was read from the table XI_RWB_MSG or
	 *         XI_TEST_MSG <br>
	 */
	public Map<String, String> openMessage(String messageId) {
		final String SIGNATURE = "openMessage( String )";

		TRACE.entering(SIGNATURE);

		final String TABLE_NAME = SendTestMessageUtils.isCentralAE() ? "XI_RWB_MSG"
				: "XI_TEST_MSG";

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, String> message = new HashMap<String, String>();

		try {
			// A non-numeric ID throws NumberFormatException, which none of the catch blocks
			// handle, so it reaches the caller after the finally block has run.
			int msgID = Integer.parseInt(messageId);

			TRACE.debugT(SIGNATURE,
					" Try to open message alias: " + Integer.toString(msgID)
							+ ".");

			connection = ConnectionManager.getInstance().getDBConnection();
			if (connection == null) {
				TRACE.errorT(SIGNATURE, "Couldn't get a database connection!"); //$NON-NLS-1$
				return null;
			}

			// The ID is bound as a parameter rather than concatenated into the SQL; only the table
			// name is concatenated, and it is one of two fixed names.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE MSG_ID = ?";

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setInt(1, msgID);
			resultSet = preparedStatement.executeQuery();

			resultSet.next();
			String senderParty = resultSet.getString("XMB_SENDERPARTY");
			String senderService = resultSet.getString("XMB_SENDERSERVICE");
			String receiverParty = resultSet.getString("XMB_RCVPARTY");
			String receiverService = resultSet.getString("XMB_RCVSERVICE");
			String senderInterfaceNamespace = resultSet
					.getString("XMB_SENDER_IF_NS");
			String senderInterface = resultSet.getString("XMB_SENDER_IF");
			String qos = resultSet.getString("XMB_QOS");

			// Only the sender party, receiver party and receiver service are normalised from NULL
			// to "". Sender service, interface, namespace and QoS can still be null in the
			// returned map.
			if (senderParty == null) {
				senderParty = ""; //$NON-NLS-1$
			}

			if (receiverParty == null) {
				receiverParty = ""; //$NON-NLS-1$
			}

			if (receiverService == null) {
				receiverService = ""; //$NON-NLS-1$
			}

			InputStream inputStream = null;
			inputStream = resultSet.getBinaryStream("XMB_PAYLOAD");

			TRACE.debugT(
					SIGNATURE,
					"Opened message alias: " + Integer.toString(msgID)
							+ ". Sender party: " + senderParty
							+ ". Sender service: " + senderService
							+ ". Sender interface namespace: "
							+ senderInterfaceNamespace
							+ ". Sender interface: " + senderInterface
							+ ". QoS: " + qos + ".");

			String xmbPayload = ""; //$NON-NLS-1$

			if (inputStream != null) {
				// The BLOB is copied in 2048-byte chunks until read returns -1, so a payload of
				// any size is read fully into memory. For example, 5000 bytes take three reads of
				// 2048, 2048 and 904 bytes.
				final byte[] buffer = new byte[2048];
				final ByteArrayOutputStream output = new ByteArrayOutputStream();

				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, bytesRead);
				}

				final byte[] payloadBytes = output.toByteArray();
				/**
				 * Because an empty payload is stored as one byte with value
				 * "0", we must map it back to "nothing" here
				 */
				if ((payloadBytes != null) && (payloadBytes.length > 0)) {
					// This undoes the marker written by saveTestMessage: exactly one byte of value
					// 0 means an empty payload. Every other byte sequence is decoded as UTF-8.
					if ((payloadBytes.length == 1) && (payloadBytes[0] == 0)) {
						xmbPayload = "";
					} else {
						xmbPayload = new String(payloadBytes, "UTF-8");
					}
				}

				// The streams are closed only on the success path; an IOException during reading
				// skips these closes and goes straight to the catch block.
				inputStream.close();
				inputStream = null;

				output.close();
			}

			// The returned map uses the same keys that saveTestMessage reads. MSG_ALIAS is not
			// included, and PAYLOAD is never null.
			message.put(SendTestMessageUtils.SENDERPARTY, senderParty);
			message.put(SendTestMessageUtils.SENDERSERVICE, senderService);
			message.put(SendTestMessageUtils.RCVPARTY, receiverParty);
			message.put(SendTestMessageUtils.RCVSERVICE, receiverService);
			message.put(SendTestMessageUtils.SENDER_IF, senderInterface);
			message.put(SendTestMessageUtils.SENDER_IF_NS,
					senderInterfaceNamespace);
			message.put(SendTestMessageUtils.QOS, qos);
			message.put(SendTestMessageUtils.PAYLOAD, xmbPayload);

			// if we are here everything was successful
		} catch (SQLException e) {
			TRACE.errorT(SIGNATURE, "SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), new Object[] { e });
			// Any SQL, encoding or I/O failure discards the partly filled map and returns null.
			return null;

		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			TRACE.errorT(SIGNATURE, "Unsupported Encoding Exception. Message: "
					+ unsupportedEncodingException.getLocalizedMessage()
					+ ". To-String: " + unsupportedEncodingException.toString(),
					new Object[] { unsupportedEncodingException });
			return null;

		} catch (IOException ioException) {
			TRACE.errorT(SIGNATURE, "IO Exception. Message: "
					+ ioException.getLocalizedMessage() + ". To-String: "
					+ ioException.toString(), new Object[] { ioException });
			return null;

		} finally {
			// As in readAllMessagesFromDB, a failure while closing turns an otherwise successful
			// read into null.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				TRACE.errorT(SIGNATURE, "SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + e.toString(), new Object[] { e });

				return null;
			}
		}

		TRACE.exiting(SIGNATURE);
		return message;
	}

	/**
	 * This method deletes messages from the table XI_RWB_MSG or XI_TEST_MSG.
	 * If deleteAll is set, all data will be deleted.
	 * 
	 * @param messageIdList
	 *            - Message IDs (which are the primary key of the table
	 *            XI_RWB_MSG or XI_TEST_MSG)
	 * @param deleteAll
	 *            delete all messages
	 * @return String which indicates if the operation was successful "OK" =
	 *         everything was successful
	 */
	public String deleteMessage(Collection<String> messageIdList,
			boolean deleteAll) {
		final String SIGNATURE = "deleteMessage( String )";

		TRACE.entering(SIGNATURE);

		final String TABLE_NAME = SendTestMessageUtils.isCentralAE() ? "XI_RWB_MSG"
				: "XI_TEST_MSG";

		// An empty or null ID list is accepted only together with deleteAll; with deleteAll set
		// the list is never read.
		if ((messageIdList == null || messageIdList.size() == 0) && !deleteAll) {
			return "Could not perform delete operation.";
		}

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean IS_GLOBAL_TRANSACTION = false;

		try {
			// The transaction check comes before the connection is taken, so a TxException returns
			// before any database work is done.
			IS_GLOBAL_TRANSACTION = TxManager.isTxActive();
			TRACE.debugT(SIGNATURE, " Transaction runs under: "
					+ "Global-Transaction: "
					+ new Boolean(IS_GLOBAL_TRANSACTION).toString() + ".");

			connection = ConnectionManager.getInstance().getDBConnection();
			if (connection == null) {
				TRACE.errorT(SIGNATURE, "Couldn't get a database connection!"); //$NON-NLS-1$
				return "Couldn't get a database connection!"; //$NON-NLS-1$
			}

			// With no global transaction, every DELETE below runs in one local transaction, so
			// either all listed IDs are removed or, on an SQLException, none are.
			if (!IS_GLOBAL_TRANSACTION) {
				connection.setAutoCommit(false);
			}

			if (deleteAll) {
				// Without a WHERE clause this removes every stored test message in the chosen
				// table.
				String query = "DELETE FROM " + TABLE_NAME;
				preparedStatement = connection.prepareStatement(query);
				preparedStatement.executeUpdate();

				TRACE.debugT(SIGNATURE, "All messages deleted");
			} else {
				for (String messageId : messageIdList) {
					// Each ID is parsed separately. A non-numeric entry throws
					// NumberFormatException, which none of the catch blocks handle.
					int msgID = Integer.parseInt(messageId);

					TRACE.debugT(SIGNATURE,
							" Try to delete alias: " + Integer.toString(msgID)
									+ ".");

					String query = "DELETE FROM " + TABLE_NAME
							+ " WHERE MSG_ID = ?";
					preparedStatement = connection.prepareStatement(query);
					preparedStatement.setInt(1, msgID);

					// An ID with no matching row deletes nothing and raises no error, so unknown
					// or repeated IDs still end in "OK".
					preparedStatement.executeUpdate();

					TRACE.debugT(SIGNATURE, "Deleted test message alias: "
							+ Integer.toString(msgID) + ".");
				}

			}

			// A single commit covers all deletions when this method owns the transaction.
			if (!IS_GLOBAL_TRANSACTION) {
				connection.commit();
			}

		} catch (TxException e) {
			TRACE.errorT(
					SIGNATURE,
					"A TxException is encountered, couldn't instantiate the transaction. Message: "
							+ e.getLocalizedMessage() + ". To-String: "
							+ e.toString(), new Object[] { e });
			return "A TxException is encountered, couldn't instantiate the transaction. Message: "
					+ e.getLocalizedMessage();
		} catch (SQLException e) {
			try {
				// Rollback happens only for a local transaction; a global transaction is left for
				// its owner to roll back.
				if ((connection != null) && !IS_GLOBAL_TRANSACTION) {
					connection.rollback();
				}
			} catch (SQLException rollbackException) {
				TRACE.errorT(SIGNATURE, "SQL-State: "
						+ rollbackException.getSQLState() + ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + rollbackException.toString());
				return "SQLException in Method: "
						+ SIGNATURE
						+ ". Error-Code: "
						+ Integer.toString(rollbackException.getErrorCode())
						+ ". Message: " + rollbackException.getLocalizedMessage();
			}

			TRACE.errorT(
					SIGNATURE,
					"SQL-State: " + e.getSQLState() + ". Error-Code: "
							+ Integer.toString(e.getErrorCode()) + ". Message: "
							+ e.getLocalizedMessage() + ". To-String: "
							+ e.toString(), new Object[] { e });
			return "SQLException in Method: " + SIGNATURE + ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage();

		} finally {
			// As in saveTestMessage, a failure while closing overrides the "OK" or error text that
			// would otherwise be returned.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				try {
					if ((connection != null) && !IS_GLOBAL_TRANSACTION) {
						connection.rollback();
					}
				} catch (SQLException rollbackException) {
					TRACE.errorT(SIGNATURE, "SQL-State: "
							+ rollbackException.getSQLState() + ". Error-Code: "
							+ Integer.toString(rollbackException.getErrorCode())
							+ ". Message: " + e.getLocalizedMessage()
							+ ". To-String: " + rollbackException.toString());
					return "SQLException in Method: "
							+ SIGNATURE
							+ ". Error-Code: "
							+ Integer.toString(rollbackException.getErrorCode())
							+ ". Message: "
							+ rollbackException.getLocalizedMessage();
				}

				TRACE.errorT(
						SIGNATURE,
						"SQL-State: " + e.getSQLState() + ". Error-Code: "
								+ Integer.toString(e.getErrorCode())
								+ ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(),
						new Object[] { e });

				return "SQLException in Method: " + SIGNATURE + ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) + ". Message: "
						+ e.getLocalizedMessage();
			}
		}

		TRACE.exiting(SIGNATURE);
		// This is reached only when every delete ran and, for a local transaction, the commit
		// succeeded.
		return "OK"; //$NON-NLS-1$
	}

	/**
	 * Fills a message map from the CPA binding of the given channel instead of from the database,
	 * using the same keys as openMessage.
	 */
	public Map<String, String> readBindingForChannelID(String channelID) {

		final String SIGNATURE = "readBindingForChannelID(String channelID)";

		TRACE.entering(SIGNATURE);

		Map<String, String> message = new HashMap<String, String>();
		try {
			// The binding is looked up through the CPA lookup manager. An exception here leaves
			// the map without any keys.
			Binding CPA_Binding = CPAFactory.getInstance().getLookupManager()
					.getBindingByChannelId(channelID);
			String senderParty = "";
			String senderService = "";
			String receiverParty = "";
			String receiverService = "";
			String qos = "";
			String xmbPayload = "";

			// Only an existing binding with inbound direction supplies values. A missing binding
			// or any other direction gets the all-empty map below.
			if ((CPA_Binding != null)
					&& (Direction.INBOUND.equals(CPA_Binding.getDirection()))) {
				// "From" values of the binding become the sender fields and "to" values become the
				// receiver fields; the action name and namespace fill the sender interface and
				// namespace.
				senderParty = CPA_Binding.getFromParty();
				senderService = CPA_Binding.getFromService();
				receiverParty = CPA_Binding.getToParty();
				receiverService = CPA_Binding.getToService();

				message.put(SendTestMessageUtils.SENDERPARTY, senderParty);
				message.put(SendTestMessageUtils.SENDERSERVICE, senderService);
				message.put(SendTestMessageUtils.RCVPARTY, receiverParty);
				message.put(SendTestMessageUtils.RCVSERVICE, receiverService);
				message.put(SendTestMessageUtils.SENDER_IF,
						CPA_Binding.getActionName());
				message.put(SendTestMessageUtils.SENDER_IF_NS,
						CPA_Binding.getActionNamespace());
				// A binding carries no QoS or payload, so both always stay empty strings.
				message.put(SendTestMessageUtils.QOS, qos);
				message.put(SendTestMessageUtils.PAYLOAD, xmbPayload);

			} else {
				// The all-empty map always holds all eight keys, so callers can read every field
				// without null checks.
				message.put(SendTestMessageUtils.SENDERPARTY, "");
				message.put(SendTestMessageUtils.SENDERSERVICE, "");
				message.put(SendTestMessageUtils.RCVPARTY, "");
				message.put(SendTestMessageUtils.RCVSERVICE, "");
				message.put(SendTestMessageUtils.SENDER_IF, "");
				message.put(SendTestMessageUtils.SENDER_IF_NS, "");
				message.put(SendTestMessageUtils.QOS, "");
				message.put(SendTestMessageUtils.PAYLOAD, "");
			}
		} catch (CPAChannelStoppedException csce) {
			// After a CPA failure the method still returns the map, which is then empty rather
			// than null, and the failure is only traced.
			TRACE.errorT(
					SIGNATURE,
					"Exception thrown by runtime while retreiving the binding "
							+ "CPAChannelStoppedException:  " + csce,
					new Object[] { csce });
		} catch (CPAException ce) {
			TRACE.errorT(SIGNATURE,
					"Exception thrown by runtime while retreiving the binding "
							+ "CPAException:  " + ce, new Object[] { ce });
		}
		TRACE.exiting(SIGNATURE);
		return message;
	}

}
