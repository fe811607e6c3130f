/*
 * Holds the six routing fields of a message filter (from party, from service, to party, to
 * service, action name, action type) and validates them each time they are set. The public
 * constructor and update() both assign all six fields and then call checkValues(), while
 * getDefaultMsgFilter() builds an instance through the private constructor with every field set to
 * "*". checkValues() throws TrexException for a null or too-long value and replaces an empty value
 * with a single space. Once validation succeeds, no field is null or empty.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;

public class MsgFilterObject implements Serializable {
	/*
	 * Constant(s).
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/MsgFilterObject.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/*
	 * Attributes.
	 */

	private static final String STAR = "*";

	/**
	 * After checkValues() succeeds, each of these fields is non-null, at least one character long
	 * and within its limit: 60 for the party and service names, 120 for the action name and 255
	 * for the action type.
	 */
	private String fPartyName = null;
	private String fServiceName = null;
	private String tPartyName = null;
	private String tServiceName = null;
	private String aName = null;
	private String aType = null;

	/*
	 * Constructor(s).
	 */
	public MsgFilterObject(String fPartyName, String fServiceName, String tPartyName, String tServiceName,
			String aName, String aType) throws TrexException {
		String SIGNATURE = "MsgFilterObject( String, String, String, String, String, String )";

		// The fields are assigned before validation; if checkValues() throws, the exception leaves
		// the constructor and no instance is returned.
		this.fPartyName = fPartyName;
		this.fServiceName = fServiceName;
		this.tPartyName = tPartyName;
		this.tServiceName = tServiceName;
		this.aName = aName;
		this.aType = aType;

		// The logged values are the arguments as passed, so an empty name appears here as empty
		// even though checkValues() then stores it as a single space.
		TRACE.debugT(SIGNATURE,
				"Entered with From-Party-Name: {0}; From-Service-Name: {1}; To-Party-Name: {2}; To-Service-Name: {3}; Action-Name: {4}; Action-Type: {5}.",
				new Object[] { this.fPartyName, this.fServiceName, this.tPartyName, this.tServiceName,
						this.aName, this.aType });

		checkValues();

	}

	/**
	 * Reached only through getDefaultMsgFilter(); "*" is one character long, so every field passes
	 * checkValues() unchanged.
	 */
	private MsgFilterObject() throws TrexException {
		String SIGNATURE = "MsgFilterObject()";

		this.fPartyName = STAR;
		this.fServiceName = STAR;
		this.tPartyName = STAR;
		this.tServiceName = STAR;
		this.aName = STAR;
		this.aType = STAR;

		TRACE.debugT(SIGNATURE,
				"Default values: From-Party-Name: {0}; From-Service-Name: {1}; To-Party-Name: {2}; To-Service-Name: {3}; Action-Name: {4}; Action-Type: {5}.",
				new Object[] { this.fPartyName, this.fServiceName, this.tPartyName, this.tServiceName,
						this.aName, this.aType });

		checkValues();
	}

	public void update(String fPartyName, String fServiceName, String tPartyName, String tServiceName, String aName,
			String aType) throws TrexException {
		String SIGNATURE = "update( String, String, String, String, String, String )";

		// All six fields are overwritten before checkValues() runs, so if it throws, this instance
		// keeps the new values, and any empty field checked before the failing one has already
		// been replaced by a space.
		this.fPartyName = fPartyName;
		this.fServiceName = fServiceName;
		this.tPartyName = tPartyName;
		this.tServiceName = tServiceName;
		this.aName = aName;
		this.aType = aType;

		TRACE.debugT(SIGNATURE,
				"Update with From-Party-Name: {0}; From-Service-Name: {1}; To-Party-Name: {2}; To-Service-Name: {3}; Action-Name: {4}; Action-Type: {5}.",
				new Object[] { this.fPartyName, this.fServiceName, this.tPartyName, this.tServiceName,
						this.aName, this.aType });

		checkValues();
	}

	/**
	 * Each call returns a new instance, so callers can update() it without affecting other default
	 * filters.
	 */
	public static MsgFilterObject getDefaultMsgFilter() throws TrexException {
		return new MsgFilterObject();
	}

	/*
	 * Getter.
	 */

	public String getFromPartyName() {
		return fPartyName;
	}

	public String getFromServiceName() {
		return fServiceName;
	}

	public String getToPartyName() {
		return tPartyName;
	}

	public String getToServiceName() {
		return tServiceName;
	}

	public String getActionName() {
		return aName;
	}

	public String getActionType() {
		return aType;
	}

	/*
	 * Method(s).
	 */

	private void checkValues() throws TrexException {
		// Checks the fields in a fixed order and stops at the first bad one: null throws, a length
		// over the limit throws, and an empty string becomes " ". Each failure is written to the
		// error trace and recorded with TRACE.throwing before the TrexException is thrown. For
		// example, a 61-character from-party name throws, while "" is stored as " ".
		String SIGNATURE = "MsgFilterObject: checkValues()";

		// check the values:
		if (fPartyName == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The From-Party-Name is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The From-Party-Name is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (fPartyName.length() > 60) {
			// Maximal allowed size: 60 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The From-Party-Name length exeeds the maximal allowed value: 60");

			TrexException e = new TrexException(SIGNATURE + ". The From-Party-Name length exeeds the maximal allowed value: 60");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(fPartyName)){
			// An empty string passes the length test, so it reaches this branch; replacing it with
			// one space means the getters never return an empty string.
			fPartyName=" ";
		}

		if (fServiceName == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The From-Service-Name is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The From-Service-Name is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (fServiceName.length() > 60) {
			// Maximal allowed size: 60 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The From-Service-Name length exeeds the maximal allowed value: 60");

			TrexException e = new TrexException(SIGNATURE + ". The From-Service-Name length exeeds the maximal allowed value: 60");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(fServiceName)){
			fServiceName=" ";
		}

		if (tPartyName == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The To-Party-Name is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The To-Party-Name is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (tPartyName.length() > 60) {
			// Maximal allowed size: 60 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The To-Party-Name length exeeds the maximal allowed value: 60");

			TrexException e = new TrexException(SIGNATURE + ". The To-Party-Name length exeeds the maximal allowed value: 60");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(tPartyName)){
			tPartyName=" ";
		}

		if (tServiceName == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The To-Service-Name is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The To-Service-Name is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (tServiceName.length() > 60) {
			// Maximal allowed size: 60 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The To-Service-Name length exeeds the maximal allowed value: 60");

			TrexException e = new TrexException(SIGNATURE + ". The To-Service-Name length exeeds the maximal allowed value: 60");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(tServiceName)){
			tServiceName=" ";
		}

		// The action name allows up to 120 characters, so a 120-character name passes and a
		// 121-character one throws.
		if (aName == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Action-Name is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The Action-Name is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (aName.length() > 120) {
			// Maximal allowed size: 120 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The Action-Name length exeeds the maximal allowed value: 120");

			TrexException e = new TrexException(SIGNATURE + ". The Action-Name length exeeds the maximal allowed value: 120");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(aName)){
			aName=" ";
		}

		// The action type has the largest limit, 255 characters.
		if (aType == null) {
			// NULL
			TRACE.errorT(SIGNATURE, Categories.TREX, "The Action-Type is NULL.");

			TrexException e = new TrexException(SIGNATURE + ". The Action-Type is NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		} else if (aType.length() > 255) {
			// Maximal allowed size: 255 char
			TRACE.errorT(SIGNATURE, Categories.TREX,
					"The Action-Type length exeeds the maximal allowed value: 255");

			TrexException e = new TrexException(SIGNATURE + ". The Action-Type length exeeds the maximal allowed value: 255");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}else if("".equals(aType)){
			aType=" ";
		}
	}

	/*
	 * toString()
	 */
	@Override
	public String toString() {
		// One "Label: value" entry per field, joined by CRLF, with no line break after the last
		// entry.
		return "From-Party-Name: " + fPartyName + "\r\n" + "From-Service-Name: " + fServiceName + "\r\n"
				+ "To-Party-Name: " + tPartyName + "\r\n" + "To-Service-Name: " + tServiceName + "\r\n"
				+ "Action-Name: " + aName + "\r\n" + "Action-Type: " + aType;
	}
}
