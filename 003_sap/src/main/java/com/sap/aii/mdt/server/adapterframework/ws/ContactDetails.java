package com.sap.aii.mdt.server.adapterframework.ws;

import java.io.Serializable;

/** A contact person of a party. */
public interface ContactDetails extends Serializable {

	String getContactName();

	/**
	 * Spelt geteMail, with a lower-case e; callers must use that spelling.
	 */
	String geteMail();

	String getPhoneNumber();

	String getPreferredTime();
}
