package com.sap.aii.adapter.xi.util;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.shared.DsrIPassportProvider;
import com.sap.jdsr.shared.DsrRegistry;
import com.sap.jdsr.shared.xi.ConsumerHandler;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrFactory;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.security.api.UMFactory;

/**
 * This is to help the module integrate with the DSR provider
 */
public class PassportHelper {

	/** Version ID */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/util/PassportHelper.java#3 $";

	/** The trace instance */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** DSR Passport action */
	private static final String ACTION = "Message created in PI Adapter Framework";

	/** DSR Passport system ID */
	private static final String SYSTEM_ID = "PI_" + System.getProperty("SAPMYNAME");

	/** DSR passport version */
	private final static int VERSION = 3;

	/** The trace flag for DSR passport that will be generated */
	private int dsrTraceFlag = 1;

	/** Flag for DSR passport provider information */
	private boolean isDsrPassportProvider;

	/**
	 * Constructor
	 */
	public PassportHelper() {

		final String SIGNATURE = "PassportHelper()";
		TRACE.entering(SIGNATURE);

		// Loads the trace level and the passport provider information required for
		// DSR passport generation
		dsrTraceFlag = Integer.parseInt(XIAdapter.getProperty("dsr.traceLevel", "1"));

		// Any value other than "true" in any letter case turns the provider role off, while a
		// missing property keeps it on.
		isDsrPassportProvider = "true".equalsIgnoreCase(XIAdapter.getProperty(
		  "dsr.isPassportProvider", "true"));

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the byte array representation of the current DSR passport
	 * 
	 * @return The byte array representation of the DSR passport received from the current thread
	 *         context. <code>null</code> if not found.
	 */
	public byte[] getDSRPassportBytes() {

		final String SIGNATURE = "getDSRPassportBytes()";
		TRACE.entering(SIGNATURE);

		// Stays null when there is no provider, no passport on the thread or any exception, so
		// callers must expect null.
		byte[] dsrPassportBytes = null;

		try {
			// Try to read the passport from the utility
			final DsrIPassportProvider provider = DsrRegistry.getDsrPassportProvider();
			if (provider != null) {
				final DsrIPassport pass = provider.getDSRPassport();
				if (pass == null) {
					TRACE.debugT(SIGNATURE, "No DSR passport set on current thread.");
				} else {

					// Log if no trace flags active
					if (pass.getTraceFlag() == 0) {
						TRACE.debugT(SIGNATURE, "No trace flags are active in the current DSR passport.");
					}

					TRACE.debugT(SIGNATURE, "Current DSR Passport successfully received for current thread. "
					  + "Transaction ID: " + pass.getTransId());

					TRACE.debugT(SIGNATURE, "Transaction ID: " + pass.getTransId());
					TRACE.debugT(SIGNATURE, "Connection ID: " + pass.getConnectionIdHex());
					TRACE.debugT(SIGNATURE, "Previous system ID: " + pass.getPrevCompName());
					TRACE.debugT(SIGNATURE, "Root context ID: " + pass.getRootContextIdHex());
					TRACE.debugT(SIGNATURE, "Component name: " + pass.getCompName());
					TRACE.debugT(SIGNATURE, "Trace flag: " + pass.getTraceFlag());

					// The network form of the thread's passport is returned, so later changes to
					// the thread passport do not reach these bytes.
					dsrPassportBytes = pass.getNetPassport();
					TRACE.debugT(SIGNATURE, "Hex encoded passport: "
					  + ConvertHelper.byteArrayToHex(dsrPassportBytes));

				}
			} else {
				// A missing provider is logged as an error here, while generateDSRPassport only
				// logs it as a warning.
				TRACE.errorT(SIGNATURE, "DSR Passport provider not available in DsrRegistry.");
			}
		} catch (Exception ex) {
			// Every failure is logged and swallowed, and the method returns null instead of
			// throwing.
			TRACE.errorT(SIGNATURE, "Failed to read DSR passport from current thread context. Reason: " + ex);
		}

		TRACE.exiting(SIGNATURE, ConvertHelper.byteArrayToHex(dsrPassportBytes));
		return dsrPassportBytes;
	}

	/**
	 * Enriches a given DSR passport with the connection information for this system
	 * 
	 * @param dsrPassportBytes bytes of DSR Passport to be enriched
	 * @return bytes of the newly enriched DSR Passport
	 */
	public byte[] enrichPassport(final byte[] dsrPassportBytes) {

		final String SIGNATURE = "enrichPassport(byte[])";
		TRACE.entering(SIGNATURE, new Object[] { ConvertHelper.byteArrayToHex(dsrPassportBytes) });

		// Decoding is not wrapped in a try block, so a decode exception reaches the caller; a null
		// decode result yields a null return.
		final DsrIPassport pass = EncodeDecode.decodeBytePassport(dsrPassportBytes);

		byte[] newDsrPassportBytes = null;

		// Only the hop-specific fields are replaced: the previous component becomes this system, a
		// fresh GUID becomes the connection ID and the counter restarts at 1. Transaction and root
		// context IDs are kept, so the transaction can still be followed end to end.
		if (pass != null) {

			// Change/set the system ID
			pass.setPrevCompName(PassportHelper.SYSTEM_ID);

			// Create the connection ID
			pass.setConnectionIdBytes(GUIDGeneratorFactory.getInstance().createGUIDGenerator().createGUID().toBytes());

			// Reset the connection counter
			pass.setConnectionCounter(1);

			// The bytes are taken after all three setters, so they carry the enriched values.
			newDsrPassportBytes = pass.getNetPassport();

			TRACE.debugT(SIGNATURE, "Current DSR Passport successfully received for current thread. "
			  + "Transaction ID: " + pass.getTransId());

			TRACE.debugT(SIGNATURE, "Transaction ID: " + pass.getTransId());
			TRACE.debugT(SIGNATURE, "Connection ID: " + pass.getConnectionIdHex());
			TRACE.debugT(SIGNATURE, "Previous system ID: " + pass.getPrevCompName());
			TRACE.debugT(SIGNATURE, "Root context ID: " + pass.getRootContextIdHex());
			TRACE.debugT(SIGNATURE, "Component name: " + pass.getCompName());
			TRACE.debugT(SIGNATURE, "Trace flag: " + pass.getTraceFlag());
		}

		TRACE.exiting(SIGNATURE, ConvertHelper.byteArrayToHex(newDsrPassportBytes));
		return newDsrPassportBytes;
	}

	/**
	 * Retrieves the DSR transaction ID from a given DSR passport
	 * 
	 * @param dsrPassportBytes bytes of DSR passport, whose transaction ID to be extracted
	 * @return transaction ID of DSR passport
	 */
	public String getDSRPassportTransId(final byte[] dsrPassportBytes) {

		final String SIGNATURE = "getDSRPassportTransId(byte[])";
		TRACE.entering(SIGNATURE, new Object[] { ConvertHelper.byteArrayToHex(dsrPassportBytes) });

		// Returns null when the bytes do not decode to a passport.
		DsrIPassport pass = EncodeDecode.decodeBytePassport(dsrPassportBytes);
		String transactionID = null;
		if (pass != null) {
			transactionID = pass.getTransId();
		}

		TRACE.exiting(SIGNATURE, transactionID);
		return transactionID;
	}

	/**
	 * Converts hex string representation of a DSR passport into its byte representation
	 * 
	 * @param dsrPassportHex passport in hex string representation
	 * @return passport as byte array
	 */
	public byte[] hexToByteArray(final String dsrPassportHex) {

		final String SIGNATURE = "hexToByteArray(String)";
		TRACE.entering(SIGNATURE, new Object[] { dsrPassportHex });

		final byte[] dsrPassportBytes = ConvertHelper.hexToByteArray(dsrPassportHex);

		TRACE.exiting(SIGNATURE, ConvertHelper.byteArrayToHex(dsrPassportBytes));
		return dsrPassportBytes;
	}

	/**
	 * Converts byte representation of a DSR passport into its hex string representation
	 * 
	 * @param dsrPassportBytes passport in byte array
	 * @return passport as hex string
	 */
	public String byteArrayToHex(final byte[] dsrPassportBytes) {

		final String SIGNATURE = "byteArrayToHex(byte[])";

		// The conversion runs before the entering trace because the trace logs the hex result as
		// the argument.
		final String dsrPassportHex = ConvertHelper.byteArrayToHex(dsrPassportBytes);

		TRACE.entering(SIGNATURE, new Object[] { dsrPassportHex });
		TRACE.exiting(SIGNATURE, dsrPassportHex);

		return dsrPassportHex;
	}

	/**
	 * Sets the given DSR passport (byte representation) on the current/this thread context
	 * 
	 * @param dsrPassportBytes The DSR passport represented as a byte array
	 * @param mesageKey The message key passed on when the action is started
	 * @return <code>true</code> if the DSR passport was successfully set to the current thread context
	 */
	public boolean restoreDSRPassport(final byte[] dsrPassportBytes,final String mesageKey) {

		final String SIGNATURE = "restoreDSRPassport(byte[], String)";
		// Building the hex text for the trace costs work, so it is only done when level 200 is
		// logged.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { ConvertHelper.byteArrayToHex(dsrPassportBytes),mesageKey });
		}

		boolean success = false;
		// A null passport is skipped and false is returned; any non-null array, even an empty one,
		// is handed on and reported as success.
		if (dsrPassportBytes == null) {
			TRACE.debugT(SIGNATURE, "No DSR passport to set on current thread.");
		} else {
			// This starts an action bound to the message key; removeDSRPassport ends it through
			// ConsumerHandler.endAction.
			ConsumerHandler.startAction(dsrPassportBytes,mesageKey);
			success = true;
			TRACE.debugT(
			  SIGNATURE,
			  "Hex encoded restored passport: " + ConvertHelper.byteArrayToHex(dsrPassportBytes));
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, Boolean.valueOf(success));
		}
		return success;
	}

	/**
	 * Generates a new DSR passport, sets it on the current thread context and returns its byte
	 * representation.
	 * 
	 * @return The bytes of the newly generated DSR passport, <code>null</code> on failure
	 */
	public byte[] generateDSRPassport() {

		final String SIGNATURE = "generateDSRPassport()";
		TRACE.entering(SIGNATURE);

		byte[] newPassport = null;

		try {
			// Generate a new passport
			TRACE.debugT(SIGNATURE, "Generating new DSR passport.");
			// The cast needs the concrete DSRPassport type, because the ...Internal setters used
			// below belong to it. A factory that returns another type fails the cast, which is
			// caught below and gives null.
			final DSRPassport passImpl = (DSRPassport) DsrFactory.makeDsrPassport();
			if (passImpl != null) {

				// Transaction ID and root context ID share the same GUID
				final byte[] transId = GUIDGeneratorFactory.getInstance().createGUIDGenerator().createGUID().toBytes();
				passImpl.setTransIdBytesInternal(transId);
				passImpl.setRootContextIdBytesInternal(transId);
				passImpl.setSystemIdInternal(SYSTEM_ID);

				// A second GUID keeps the connection ID separate from the transaction ID; the
				// counter starts at 1, as it does in enrichPassport.
				final byte[] connectionId = GUIDGeneratorFactory.getInstance().createGUIDGenerator().createGUID().toBytes();
				passImpl.setConnectionIdBytesInternal(connectionId);
				passImpl.setConnectionCounterInternal(1);

				passImpl.setVesrionInternal(VERSION);

				// Set trace flag
				passImpl.setTraceFlag(dsrTraceFlag);

				// Set user ID from system
				final String currentUser = UMFactory.getAuthenticator().getLoggedInUser().toString();
				passImpl.setUserId(currentUser);

				// Set the DSR passport action
				passImpl.setAction(ACTION);

				passImpl.setActionType(1);

				TRACE.debugT(SIGNATURE, "Passport created. Fileds set.");

			}

			// The provider is looked up even when passImpl is null, so a null passport can be set
			// on the thread and encoded.
			final DsrIPassportProvider provider = DsrRegistry.getDsrPassportProvider();

			// Set the new generated passport on the current thread context with the utility
			if (provider != null) {
				provider.setDSRPassport(passImpl);
			} else {
				TRACE.warningT(SIGNATURE,
				  "DSR Passport Provider not available. Cannot generate DSR Passport.");
			}

			// The passport is encoded even when no provider took it, so callers get bytes that are
			// not bound to the thread.
			newPassport = EncodeDecode.encodeBytePassport(passImpl);
			TRACE.debugT(SIGNATURE, "DSR Passport set to current thread context.");

			TRACE.debugT(SIGNATURE, "Hex encoded value of the newly generated DSR passport: "
			  + ConvertHelper.byteArrayToHex(newPassport));

		} catch (Exception ex) {
			TRACE.errorT(SIGNATURE, "Failed to generate new DSR passport. Reason: " + ex);
		}

		TRACE.exiting(SIGNATURE, ConvertHelper.byteArrayToHex(newPassport));
		return newPassport;
	}

	/**
	 * Removes the DSR passport from the current thread
	 */
	public void removeDSRPassport() {

		final String SIGNATURE = "removeDSRPassport()";
		TRACE.entering(SIGNATURE);
		ConsumerHandler.endAction();
		TRACE.debugT(SIGNATURE, "DSR passport succefully removed from current thread.");
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns whether this system acts as DSR passport provider
	 * 
	 * @return <code>true</code> if system is currently a DSR passport provider, 
	 * otherwise <code>false</code>
	 */
	public boolean isDSRPassportProvider() {
		// Read once in the constructor; later changes to the property are not seen by this
		// instance.
		return isDsrPassportProvider;
	}
}
