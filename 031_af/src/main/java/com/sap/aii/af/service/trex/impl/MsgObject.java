/*
 * Extends the message filter fields with a message ID, a direction and an encrypted-payload flag
 * to describe a single message. The superclass constructor first validates and normalizes the six
 * filter fields, then this constructor stores the message ID and direction and validates them with
 * its own checkValues(). Unlike the filter fields, an empty message ID or direction is rejected
 * rather than replaced by a space.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;

public class MsgObject extends MsgFilterObject implements Serializable {
	/*
	 * Constant(s).
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/MsgObject.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/*
	 * Attributes.
	 */

	private String messageID = null;
	private String direction = null;

	/**
	 * Starts as false and is changed only through setHasEncryptedPayload(); it is not validated
	 * and does not appear in toString().
	 */
	private boolean hasEncryptedPayload = false;

	/*
	 * Constructor(s).
	 */
	public MsgObject(String messageID, String direction, String fPartyName, String fServiceName, String tPartyName,
			String tServiceName, String aName, String aType) throws TrexException {
		// The super call validates the filter fields before messageID and direction are assigned,
		// so a bad filter field is reported before any problem with the message ID.
		super(fPartyName, fServiceName, tPartyName, tServiceName, aName, aType);
		String SIGNATURE = "MsgObject( String, String, String, String, String, String )";

		TRACE.debugT(SIGNATURE, "Entered with Message-ID: {0}; Direction: {1}.",
				new Object[] { messageID, direction });

		this.messageID = messageID;
		this.direction = direction;

		// Both classes declare checkValues() private, so this calls MsgObject's own version; the
		// superclass check has already run inside super(...), and update() checks only the filter
		// fields.
		checkValues();
	}

	/*
	 * Getter.
	 */

	public String getMessageID() {
		return messageID;
	}

	public String getDirection() {
		return direction;
	}

	/*
	 * Method(s).
	 */

	private void checkValues() throws TrexException {
		// The message ID must be 1 to 119 characters and the direction 1 to 8; for example, a
		// 9-character direction throws TrexException after the message ID has passed.
		String SIGNATURE = "MsgObject: checkValues()";

		// check the values:
		if (messageID == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Message-ID is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The Message-ID is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if ("".equals(messageID)) {
			// EMPTY
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Message-ID is EMPTY. Please enter the message ID!");

			TrexException e = new TrexException(SIGNATURE + ". The Message-ID is EMPTY. Please enter the message ID!");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (messageID.length() > 119) {
			// Maximal allowed size: 119 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The Message-ID length exeeds the maximal allowed value: 119");

			TrexException e = new TrexException(SIGNATURE + ". The Message-ID length exeeds the maximal allowed value: 119");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		if (direction == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Direction is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The Direction is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if ("".equals(direction)) {
			// EMPTY
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Direction is EMPTY. Please enter the direction!");

			TrexException e = new TrexException(SIGNATURE + ". The Direction is EMPTY. Please enter the direction!");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (direction.length() > 8) {
			// Maximal allowed size: 8 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The Direction length exeeds the maximal allowed value: 8");

			TrexException e = new TrexException(SIGNATURE + ". The Direction length exeeds the maximal allowed value: 8");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
	}

	/*
	 * toString()
	 */
	@Override
	public String toString() {
		// The message fields come first, followed by the full filter output from
		// MsgFilterObject.toString().
		return "Message-ID: " + messageID + "\r\n" + "Direction: " + direction + "\r\n" + "MsgFilterObject: "
				+ super.toString();
	}

	public boolean hasEncryptedPayload() {
		return this.hasEncryptedPayload;
	}

	public void setHasEncryptedPayload(boolean hasEncryptedPayload) {
		this.hasEncryptedPayload = hasEncryptedPayload;
	}
}
