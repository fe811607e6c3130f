package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.HashSet;

/**
 * This singleton class checks whether a DUNS is valid or not. To allow an easy integration it implements the
 * NameChecker interface. The only appropriate method to use for checking is checkName( String name ).
 * 
 */
public final class DUNSChecker implements NameChecker {

	// ----------------------------------------------------------------------
	// constants
	// ----------------------------------------------------------------------
	public static final String INCORRECT_DUNS_IDENTIFIER = "com.sap.aii.utilxi.namecheck.rb_namecheck"
			+ ".INCORRECT_DUNS_IDENTIFIER";

	// ----------------------------------------------------------------------
	// static fields
	// ----------------------------------------------------------------------
	private final static DUNSChecker singleton = new DUNSChecker();

	// to check for valid values
	private final static String checkPattern = "1234567890";

	// 9 digit DUNS, required length
	private final static int mandatoryDUNSLength = 9;

	// ----------------------------------------------------------------------
	// instance fields
	// ----------------------------------------------------------------------
	final private java.util.HashSet faultyDuns;

	/**
	 * Returns DUNSChecker as singleton
	 * 
	 * @return Instance of DUNSChecker as Singleton
	 */
	public static DUNSChecker getSingleton() {
		// The instance is created eagerly in a static initializer, so every caller shares one
		// faultyDuns set; names recorded by any caller stay visible to all until removed or
		// cleared.
		return singleton;
	}

	/**
	 * Private constructor for DUNSChecker to create a new object
	 */
	private DUNSChecker() {
		// Raw HashSet with no synchronization; concurrent calls to isNameValid on the shared
		// singleton are not coordinated.
		faultyDuns = new HashSet();
	}

	// ----------------------------------------------- methods of NameChecker

	/**
	 * Checks if a name is a valid DUNS, i.e. consists of exactly nine digits.
	 * 
	 * @param name
	 *            The name to be checked.
	 * @return A message describing the error found. If no errors have been found, <code>null</code> is
	 *         returned.
	 */
	public Message checkName(String name) {

		// Empty or null input is accepted as valid, so isNameValid never records it as faulty.
		if (StringUtil.isStringEmpty(name)) {
			return (null);
		}

		// The length test runs first, so illegalValue only ever sees strings of exactly nine
		// characters and charAt cannot go out of range.
		if ((name.length() != mandatoryDUNSLength) || illegalValue(name)) {
			return (new BabelMessage(INCORRECT_DUNS_IDENTIFIER));
		}

		return (null);
	}

	/**
	 * Checks whether the first nine characters of the value are all digits.
	 * 
	 * @param value
	 *            specified value to check
	 * @return true if a character is not a digit, false otherwise.
	 */

	private boolean illegalValue(String value) {
		int length = mandatoryDUNSLength;

		for (int i = 0; i < length; i++) {
			// Only the ASCII digits 0 to 9 in checkPattern pass; other Unicode digits, signs and
			// spaces are rejected, e.g. "12345678A" fails at index 8.
			if (checkPattern.indexOf(value.charAt(i)) == -1) {
				return (true);
			}
		}
		return (false);
	}

	/**
	 * Not supported by this checker.
	 * 
	 * @param name
	 *            The name to be checked.
	 * @param rule
	 *            The rule against which the name is to be checked.
	 * @return never returns normally
	 * @throws IllegalArgumentException
	 *             always
	 */
	public Message checkName(String name, Rule rule) {
		// This checker has no rules, so any rule-based check is rejected outright.
		throw new IllegalArgumentException();
	}

	/**
	 * Checks, whether a name is valid.
	 * 
	 * @param name
	 *            The name to be checked.
	 * @return If no errors were detected, the name is considered valid, i.e. the method returns <code>true</code>.
	 *         <code>false</code> is returned otherwise.
	 */
	public boolean isNameValid(String name) {
		// check duns
		Message diagnosis = checkName(name);
		// if an error occurs, remember the name and return false
		if (diagnosis != null) {
			// Only failures are recorded; a later successful check of the same name does not
			// remove an earlier entry.
			faultyDuns.add(name);
			return false;
		}
		return true;
	}

	/**
	 * Returns the error message for a name previously found invalid.
	 * 
	 * @param name
	 *            The name for which to display the messages.
	 * @return The message for the specified name, or <code>null</code> if none was recorded.
	 */
	public Message getMsgList(String name) {
		// return a message only if the name was recorded as faulty
		return faultyDuns.contains(name) ? new BabelMessage(INCORRECT_DUNS_IDENTIFIER) : null;
	}

	/**
	 * Removes all collected messages for a name.
	 * 
	 * @param name
	 *            The name for which to remove the messages.
	 */
	public void removeMsgList(String name) {
		this.faultyDuns.remove(name);
	}

	/**
	 * Removes all messages for all names.
	 */
	public void clearMessages() {
		this.faultyDuns.clear();
	}

	/**
	 * Returns no formatter; this checker does not support message formatting.
	 */
	public MsgListFormatter getMsgListFormatter() {
		return null;
	}

	/**
	 * Returns all rules, this name checker knows about.
	 */
	public Rule[] getRules() {
		// An empty array rather than null, so callers can iterate without a null check.
		return new Rule[0];
	}

}
