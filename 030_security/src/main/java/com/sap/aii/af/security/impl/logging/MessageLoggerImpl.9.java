/*
 * Records security-relevant message logging data in database tables, with private helpers that
 * store X.509 certificates and validate incoming envelope and RNIF objects before anything is
 * written. For each certificate, logCertificate derives the issuer DN, the serial number and an
 * MD5 fingerprint of the encoded bytes. It then scans the stored certificates and inserts a row
 * only when no identical encoding is found. The validation helpers reject bad input by throwing
 * LoggingException, checking each field before the next check dereferences it. The nested named
 * iterators map query result columns to typed accessors by column name.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.xml.mls.Envelope;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Severity;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Arrays;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * The Class <b>MessageLoggerImpl</b> implements the interface
 * {@link com.sap.aii.af.security.MessageLogger MessageLogger}.
 **/
public class MessageLoggerImpl implements MessageLogger {

	/*
	 * for logging
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * This is an internal method which writes each X509Certificate that is
	 * not yet stored into the CERTIFICATE table.
	 * 
	 * @param _ctx
	 *            the SQLJ connection context.
	 * @param certificates
	 *            the X509 certificates
	 * @throws com.sap.aii.af.security.impl.exception.LoggingException
	 *             just encapsulates the occurred Exception and is then thrown
	 *             to the caller.
	 **/
	private void logCertificate(Ctx _ctx, X509Certificate[] certificates)
			throws SQLException, LoggingException {

		final String METHOD = "logCertificate( Ctx, X509Certificate[] )";

		// A null or empty array means there is nothing to store, so the method returns without
		// touching the database.
		if (certificates == null)
			return;

		if (certificates.length == 0)
			return;

		boolean isInTable = false;

		NILogCertificate iterLogCertificate = null;

		// Each certificate is handled on its own, so a failure at index i leaves any rows already
		// inserted for earlier indices in place.
		for (int i = 0; i < certificates.length; i++) {

			// The flag must be reset for every certificate, or a match for an earlier certificate
			// would suppress the insert of a later, new one.
			isInTable = false;

			// A null element aborts the whole call rather than being skipped, and the message
			// includes its index.
			if (certificates[i] == null)
				throw new LoggingException(
						"Method: logCertificate( Ctx, X509Certificate[] ). X509Certificate["
								+ i + "] == NULL.");

			if (LOCATION.beDebug())
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logCertificate( Ctx, X509Certificate[] )",
						"Certificate[{0}]: {1}.", new Object[] { new Integer(i),
								certificates[i] } );

			// Issuer DN and serial number are taken before encoding so they can be bound as the
			// first two insert parameters; the serial is stored as a decimal string, so a serial
			// of 255 becomes "255".
			String issuerDN = certificates[i].getIssuerDN().getName();

			String serialNumber = certificates[i].getSerialNumber().toString();

			IDigest iDigest = MD5.getInstance();

			/**
			 * Create the MD5 fingerprint of the certificate and convert it into
			 * HEX with colon to separate the bytes
			 */
			String fingerprintHex = null;

			byte[] aByte = null;

			try {
				// The raw encoding serves two purposes: it is the input to the MD5 fingerprint,
				// and it is the value compared against stored rows and written to the table.
				aByte = certificates[i].getEncoded();
				fingerprintHex = Hex.encodeColon(iDigest.digest(aByte));

			} catch (CertificateEncodingException cee) { // thrown by getEncoded()
				CATEGORY
						.logThrowableT(
								Severity.ERROR,
								LOCATION,
								"MessageLoggerImpl.logCertificate( Ctx, X509Certificate[] )",
								"This is thrown whenever an error occurs while attempting to encode a certificate. Message: {0}.",
								new Object[] { cee.getLocalizedMessage() }, cee);

				// The encoding error is logged with its cause above, but the thrown exception
				// carries only a fixed message, so callers see no cause chain.
				throw new LoggingException(
						"LoggingException in Method: logCertificate( Ctx, X509Certificate[] ). This is thrown whenever an error occurs while attempting to encode a certificate.");
			}

			if (LOCATION.beDebug())
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logCertificate( Ctx, X509Certificate[] )",
						"Fingerprint {0} in HEX: {1}.", new Object[] { new Integer(i),
								fingerprintHex } );

			/**
			 * SQLJ related code snippet
			 */
			{
				/* table CERTIFICATE: read the stored certificates */
				final Object __sJT_sqlStmt = MessageLoggerImpl_SJStatements
						.getSqlStatement(_ctx, 32);
				// No parameters are bound to this statement, so the read returns every stored
				// certificate row and the duplicate check is done in Java rather than in SQL.
				final sqlj.runtime.ConnectionContext __sJT_dummyCtx = ConnectionContextFactory
						.createFakeContext(_ctx, __sJT_sqlStmt);
				final sqlj.runtime.ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) _ctx)
						.getExecutionContext();
				__sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
				try {

					final RTResultSet __sJT_result = __sJT_execCtx
							.executeQuery();
					// The iterator wraps the result set and is used after the statement is
					// released, so it must be closed explicitly once scanning ends.
					iterLogCertificate = new NILogCertificate(this, __sJT_result);
				} finally {
					// Releasing in finally frees the execution context even when executeQuery
					// throws, so the next statement can be registered on it.
					__sJT_execCtx.releaseStatement();
				}

				// The scan does not stop at the first match; it reads all rows, and any single
				// byte-identical row marks the certificate as already stored.
				while (iterLogCertificate.next()) {

					byte[] storedCertificate = iterLogCertificate.CERTIFICATE();

					// Arrays.equals compares full encodings byte by byte, so a certificate counts
					// as known only when its exact encoding is present, not merely its issuer and
					// serial.
					if (Arrays.equals(storedCertificate, aByte))
						isInTable = true;

				}

				iterLogCertificate.close();

			}

			// A known certificate skips the insert and the loop moves on to the next index.
			if (isInTable)
				continue;

			/**
			 * SQLJ related code snippet
			 */
			{
				/* table CERTIFICATE: insert the new certificate */
				final Object __sJT_sqlStmt = MessageLoggerImpl_SJStatements
						.getSqlStatement(_ctx, 33);
				final sqlj.runtime.ConnectionContext __sJT_dummyCtx = ConnectionContextFactory
						.createFakeContext(_ctx, __sJT_sqlStmt);
				final sqlj.runtime.ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) _ctx)
						.getExecutionContext();
				{
					// The bind order must match the placeholder order of the insert statement:
					// issuer DN, serial number, fingerprint, then the encoded bytes as a binary
					// value.
					final String __sJT_1 = issuerDN;
					final String __sJT_2 = serialNumber;
					final String __sJT_3 = fingerprintHex;
					final byte[] __sJT_4 = aByte;
					final RTStatement __sJT_stmt = __sJT_execCtx
							.registerStatement(__sJT_dummyCtx, null, 0);
					try {
						__sJT_stmt.setString(1, __sJT_1);
						__sJT_stmt.setString(2, __sJT_2);
						__sJT_stmt.setString(3, __sJT_3);
						__sJT_stmt.setBytes(4, __sJT_4);
						__sJT_execCtx.executeUpdate();
					} finally {
						// As with the read, the statement is released whether or not executeUpdate
						// succeeds.
						__sJT_execCtx.releaseStatement();
					}
				}

			}

		}

	}

	/**
	 * This is an internal method.
	 * 
	 * @throws com.sap.aii.af.security.impl.exception.LoggingException
	 *             invalid content of the envelope.
	 * @param envelope
	 *            the envelope
	 **/
	private void checkEnvelope(Envelope envelope) throws LoggingException {

		final String METHOD = "checkEnvelope()";

		// Every check throws LoggingException; each later check dereferences the result of an
		// earlier one, so the order of these checks must be kept.
		if (envelope == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkEnvelope(). The Envelope == NULL.");

		// Getters on the envelope may throw the package's own IllegalArgumentException, which the
		// catch below turns into a LoggingException.
		try {
			if (envelope.getMessageID() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Message-ID == NULL.");

			if (envelope.getMessageID().getValue() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Message-ID-Value == NULL.");

			if ("".equals(envelope.getMessageID().getValue()))
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Message-ID-Value == \"\".");

			// A message ID of up to 127 characters passes; 128 or more is rejected, and an empty
			// value was already rejected above.
			if (envelope.getMessageID().getValue().length() > 127)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The length of the Message-ID-Value exeeds Constants.MAX_MESSAGE_ID_LENGTH.");

			if (envelope.getAdapter() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Adapter == NULL.");

			if (envelope.getAdapter().getAdapterDirection() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Adapter-Direction == NULL.");

			if (envelope.getAdapter().getAdapterDirection().getValue() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Adapter-Direction-Value == NULL.");

			// Upper-casing makes the direction check case-insensitive, so "inbound" or "Outbound"
			// pass while any other value, such as "IN", is rejected and named in the message.
			final String direction = envelope.getAdapter().getAdapterDirection().getValue()
					.toUpperCase();
			if (!"INBOUND".equals(direction) && !"OUTBOUND".equals(direction))
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Adapter-Direction-Value is eather INBOUND nor OUTBOUND instead: "
								+ direction);

			if (envelope.getPersistUntil() == null)
				throw new LoggingException(
						"IllegalArgumentException in Method: checkEnvelope(). The Persist-Until == NULL.");

		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) {
			// All failures from the envelope getters are reported with the same generic message,
			// so the specific field is not identified.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.checkEnvelope()",
					"IllegalArgumentException. The Value == NULL.", new Object[0],
					iae);
			throw new LoggingException(
					"IllegalArgumentException in Method: checkEnvelope(). The Value == NULL.");
		}

		// The converted Timestamp is discarded; the call matters only for its exception, so a
		// malformed persist-until value is rejected here instead of during later database work.
		try {

			/*
			 * Validates the persist-until value by converting it (JDBC
			 * Timestamp escape format) to a Timestamp.
			 */
			envelope.getPersistUntil().getTimestamp();

		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.checkEnvelope()",
							"IllegalArgumentException by converting a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff.",
							new Object[0], iae);
			throw new LoggingException(
					"IllegalArgumentException in Method: checkEnvelope(). IllegalArgumentException by converting a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff.");
		}

	}

	/**
	 * This is an internal method.
	 * 
	 * @throws com.sap.aii.af.security.impl.exception.LoggingException
	 *             invalid content of the RNIF object.
	 * @param rnifObject
	 *            RNIF object
	 * @throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
	 **/
	private void checkRNIFObject(RNIFObject rnifObject)
			throws LoggingException,
			com.sap.aii.af.security.impl.exception.IllegalArgumentException {

		final String METHOD = "checkRNIFObject()";

		// Same ordered checks as for the envelope, except that the message ID is a plain String
		// here.
		if (rnifObject == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The RNIF-Object == NULL.");

		if (rnifObject.getMessageID() == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Message-ID == NULL.");

		if ("".equals(rnifObject.getMessageID()))
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Message-ID == \"\".");

		// Same bound as for envelopes: at most 127 characters.
		if (rnifObject.getMessageID().length() > 127)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The length of the Message-ID exeeds Constants.MAX_MESSAGE_ID_LENGTH.");

		if (rnifObject.getAdapter() == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Adapter == NULL.");

		if (rnifObject.getAdapter().getAdapterDirection() == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Adapter-Direction == NULL.");

		String direction = rnifObject.getAdapter().getAdapterDirection()
				.getValue();
		if (direction == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Adapter-Direction-Value == NULL.");

		// Upper-cased before comparison, so matching is case-insensitive as in checkEnvelope.
		direction = direction.toUpperCase();
		if (!"INBOUND".equals(direction)
				&& !"OUTBOUND".equals(direction))
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Message-Direction-Value is eather INBOUND nor OUTBOUND instead: "
							+ direction);

		// Unlike checkEnvelope, persist-until is only tested for null and not converted, and
		// IllegalArgumentException from the getters is not caught but propagates to the caller as
		// declared.
		if (rnifObject.getPersistUntil() == null)
			throw new LoggingException(
					"IllegalArgumentException in Method: checkRNIFObject(). The Persist-Until == NULL.");

	}

	/**
	 * SQLJ related code snippet
	 */
	/* iterator for query NIMigrate */
	static class NIMigrate extends ResultSetIterImpl implements NamedIterator {
		/**
		 * Column positions are looked up once by name here, so each accessor reads by position for
		 * every row; the query must return columns with these exact names.
		 */
		public NIMigrate(MessageLoggerImpl owner, RTResultSet resultSet)
				throws SQLException {
			super(resultSet);
			this.owner = owner;

			// Both columns are read as strings: the message ID and the CPA settings text for each
			// row.
			MSG_IDNdx = findColumn("MSG_ID");
			CPA_SETTINGSNdx = findColumn("CPA_SETTINGS");
		}

		public String MSG_ID() throws SQLException {
			return resultSet.getString(MSG_IDNdx);
		}

		private int MSG_IDNdx;

		public String CPA_SETTINGS() throws SQLException {
			return resultSet.getString(CPA_SETTINGSNdx);
		}

		private int CPA_SETTINGSNdx;

		private final MessageLoggerImpl owner;
	}

	/**
	 * SQLJ related code snippet
	 */
	/* iterator for query NIReadCertificate */
	static class NIReadCertificate extends ResultSetIterImpl implements
			NamedIterator {
		/**
		 * Reads the full certificate rows: three text columns plus the encoded certificate bytes.
		 */
		public NIReadCertificate(MessageLoggerImpl owner, RTResultSet resultSet)
				throws SQLException {
			super(resultSet);
			this.owner = owner;

			// The names must match the CERTIFICATE table columns that logCertificate writes in the
			// same order: issuer DN, serial number, fingerprint, certificate bytes.
			ISSUER_DNNdx = findColumn("ISSUER_DN");
			SERIAL_NUMBERNdx = findColumn("SERIAL_NUMBER");
			FINGERPRINTNdx = findColumn("FINGERPRINT");
			CERTIFICATENdx = findColumn("CERTIFICATE");
		}

		public String ISSUER_DN() throws SQLException {
			return resultSet.getString(ISSUER_DNNdx);
		}

		private int ISSUER_DNNdx;

		public String SERIAL_NUMBER() throws SQLException {
			return resultSet.getString(SERIAL_NUMBERNdx);
		}

		private int SERIAL_NUMBERNdx;

		public String FINGERPRINT() throws SQLException {
			return resultSet.getString(FINGERPRINTNdx);
		}

		private int FINGERPRINTNdx;

		public byte[] CERTIFICATE() throws SQLException {
			return resultSet.getBytes(CERTIFICATENdx);
		}

		private int CERTIFICATENdx;

		private final MessageLoggerImpl owner;
	}

	/**
	 * SQLJ related code snippet
	 */
	/* iterator for query NIReadMessage */
	static class NIReadMessage extends ResultSetIterImpl implements
			NamedIterator {
		/**
		 * Like NIReadCertificate but without the certificate bytes, so only the identifying text
		 * columns are returned.
		 */
		public NIReadMessage(MessageLoggerImpl owner, RTResultSet resultSet)
				throws SQLException {
			super(resultSet);
			this.owner = owner;

			// Positions are resolved here once, before any row is read through the accessors.
			ISSUER_DNNdx = findColumn("ISSUER_DN");
			SERIAL_NUMBERNdx = findColumn("SERIAL_NUMBER");
			FINGERPRINTNdx = findColumn("FINGERPRINT");
		}

		public String ISSUER_DN() throws SQLException {
			return resultSet.getString(ISSUER_DNNdx);
		}

		private int ISSUER_DNNdx;

		public String SERIAL_NUMBER() throws SQLException {
			return resultSet.getString(SERIAL_NUMBERNdx);
		}

		private int SERIAL_NUMBERNdx;

		public String FINGERPRINT() throws SQLException {
			return resultSet.getString(FINGERPRINTNdx);
		}

		private int FINGERPRINTNdx;

		private final MessageLoggerImpl owner;
	}

	/**
	 * SQLJ related code snippet
	 */
	/* iterator for query NILogCertificate */
	static class NILogCertificate extends ResultSetIterImpl implements
			NamedIterator {
		/**
		 * Used by logCertificate to scan stored encodings; it exposes only the binary column that
		 * Arrays.equals compares.
		 */
		public NILogCertificate(MessageLoggerImpl owner, RTResultSet resultSet)
				throws SQLException {
			super(resultSet);
			this.owner = owner;

			// The query behind this iterator must return a column named CERTIFICATE, read as bytes
			// by the accessor below.
			CERTIFICATENdx = findColumn("CERTIFICATE");
		}

		public byte[] CERTIFICATE() throws SQLException {
			return resultSet.getBytes(CERTIFICATENdx);
		}

		private int CERTIFICATENdx;

		private final MessageLoggerImpl owner;
	}

}
