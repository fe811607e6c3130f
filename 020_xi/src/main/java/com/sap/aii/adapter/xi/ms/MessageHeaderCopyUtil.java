package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Enumeration;

/**
 * 
 * This class is used to copy the message headers from one Message (XI) to another.
 */
public class MessageHeaderCopyUtil {

	/**
	 * Copy message headers from source XIMessage to target XIMessage.
	 * 
	 * @param sourceMsg
	 *            XIMessage
	 * @param targetMsg
	 *            XIMessage
	 * @param failOnError
	 *            If copy/transfer fails, whether an exception should be thrown.
	 * @param TRACE
	 *            Calling module's trace
	 * @throws MessagingException
	 *             In case the copy fails.
	 */
	public static void copyHeaders(XIMessage sourceMsg, XIMessage targetMsg,
			boolean failOnError, Trace TRACE) throws MessagingException {

		final String SIGNATURE = "copyHeaders(XIMessage, XIMessage, boolean, TRACE)";

		// The parameter list is built only at trace level 200 or finer, so message keys are not
		// fetched when tracing is off.
		if (TRACE.beLogged(200))
			TRACE.entering(SIGNATURE, new Object[] {
					(sourceMsg != null) ? sourceMsg.getMessageKey() : "<null>",
					(targetMsg != null) ? targetMsg.getMessageKey() : "<null>",
					Boolean.valueOf(failOnError) });

		// A null source or target fails inside this try, so it is handled like any other copy
		// error according to failOnError.
		try {

			// Copy the headers from Source to Target.
			Message sdkSourceMsg = (Message) (Object) sourceMsg.getXMBMessage();
			Message sdkTargetMsg = (Message) (Object) targetMsg.getXMBMessage();

			// Get message Header items from the source message
			Enumeration headerItemEnum = sdkSourceMsg.getHeaderItems();
			while (headerItemEnum.hasMoreElements()) {

				Item nextItem = (Item) headerItemEnum.nextElement();
				if (nextItem != null) {
					// Only headers in the XI 3.0 message namespace are copied; headers from every
					// other namespace are skipped.
					if (!"http://sap.com/xi/XI/Message/30".equals(nextItem
							.getNamespaceURI())) {
						if (TRACE.beLogged(100))
							TRACE.debugT(
									SIGNATURE,
									"Skipping header with namespace {0} .",
									new Object[] { nextItem.getNamespaceURI() });
						continue;
					} else if ("System".equals(nextItem.getLocalName())) {
						// The System header is not copied.
						if (TRACE.beLogged(100))
							TRACE.debugT(SIGNATURE, "Skipping System header");
						continue;
					}

					else if (sdkTargetMsg.getHeaderItem(
							nextItem.getNamespaceURI(),
							nextItem.getLocalName()) != null) {
						if (TRACE.beLogged(100))
							TRACE.debugT(
									SIGNATURE,
									"Skipping header {0} {1} as it already exists in target Message. ",
									new Object[] { nextItem.getNamespaceURI(),
											nextItem.getLocalName() });
						continue;

					} else { // Add the header from source if no such header
								// exists in target
						if (TRACE.beLogged(100)) {
							TRACE.debugT(
									SIGNATURE,
									"Adding header {0} {1} from source to target message. ",
									new Object[] { nextItem.getNamespaceURI(),
											nextItem.getLocalName() });

						}
						// The same Item object is added to the target under its own namespace and
						// local name.
						sdkTargetMsg.addHeaderItem(nextItem.getNamespaceURI(),
								nextItem.getLocalName(), nextItem);
					} // End if-else 1

				}

			} // End while header loop

		} catch (Exception e) {
			TRACE
					.errorT(
							SIGNATURE,
							"Copying message headers from source message {0} to target message {1} failed due to {2}",
							new Object[] {
									(sourceMsg != null) ? sourceMsg.getMessageKey() : "<null>",
									(targetMsg != null) ? targetMsg.getMessageKey() : "<null>",
									TRACE.catching(SIGNATURE, e).getMessage() });
			// With failOnError false, the error is only traced and the method returns normally
			// after a partial copy. Headers added before the failure stay in the target.
			if (failOnError) {
				throw TRACE.throwing(SIGNATURE,
						new MessagingException(
								"Copying message headers failed", e));
			}
		}

	}

	/**
	 * Copy message headers from source XIMessage to target XIMessage. This
	 * convenience method does not throw any exceptions. Return value is 'true'
	 * if copy is successful
	 * 
	 * @param sourceMsg
	 *            XIMessage
	 * @param targetMsg
	 *            XIMessage
	 * @param TRACE
	 *            Calling module's trace
	 * @return 'true' if copy succeeds, 'false' otherwise.
	 */
	public static boolean copyHeaders(XIMessage sourceMsg, XIMessage targetMsg,
			Trace TRACE) {
		final String SIGNATURE = "copyHeaders(XIMessage, XIMessage, TRACE)";

		if (TRACE.beLogged(200))
			TRACE.entering(SIGNATURE, new Object[] {
					(sourceMsg != null) ? sourceMsg.getMessageKey() : "<null>",
					(targetMsg != null) ? targetMsg.getMessageKey() : "<null>" });

		boolean success = false;
		try {
			// Calls the throwing variant with failOnError true.
			copyHeaders(sourceMsg, targetMsg, true, TRACE);
			success = true;
		} catch (MessagingException me) {
			TRACE.catching(SIGNATURE, me);
			success = false;
		}

		// At trace level 200 the result goes through TRACE.exiting and the value it returns is
		// used.
		if (TRACE.beLogged(200))
			return TRACE.exiting(SIGNATURE, Boolean
					.valueOf(success)).booleanValue();

		return success;
	}

}
