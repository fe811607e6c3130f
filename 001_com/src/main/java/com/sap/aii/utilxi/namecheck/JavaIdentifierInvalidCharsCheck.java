package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.core.strings.JavaKeywords;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.Set;

// ----------------------------------------------------------------------
// class JavaIdentifierInvalidCharsCheck
// ----------------------------------------------------------------------

/**
 * This class checks, whether a specified name is a valid Java identifier. Note that the first character is allowed to
 * be a digit as opposed to <code>JavaIdentifierFirstCharCheck</code>.
 */
public final class JavaIdentifierInvalidCharsCheck extends InvalidCharsCheck {

	/**
	 * Strategy of dealing with dollars ($)
	 */
	private final boolean dollarAllowed;

	/**
	 * Flag representing the purpose of the name check. <code>true</code> represents: A simple Java identifier is to
	 * be checked, <code>false</code> represents: A complex Java identifier (containing dots '.') is to be checked.
	 */
	private final boolean isCheckForSimpleIdentifier;

	/**
	 * The resource bundle containing the messages.
	 */
	private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";

	/**
	 * Interface of all collections of words with special requirements concerning their syntax (above and beyond JAVA
	 * syntax).
	 */
	private final IReservedWords reservedNames;

	/**
	 * This constructor creates an instance of <code>JavaIdentifierInvalidCharsCheck</code>.
	 * 
	 * @param checkRule -
	 *            the rule to be checked
	 * @param isDollarCharacterAllowed -
	 *            if true, dollar '$' is allowed otherwise not
	 * @param isCheckForSimpleIdentifier -
	 *            <code>true</code> represents: A simple Java identifier is to be checked, <code>false</code>
	 *            represents: A complex Java identifier (containing dots '.') is to be checked.
	 * @param aReservedNames the set of reserved names
	 */
	JavaIdentifierInvalidCharsCheck(Rule checkRule, boolean isDollarCharacterAllowed, boolean isCheckForSimpleIdentifier,
			IReservedWords aReservedNames) {
		super(checkRule);
		this.dollarAllowed = isDollarCharacterAllowed;
		this.isCheckForSimpleIdentifier = isCheckForSimpleIdentifier;
		this.reservedNames = aReservedNames;
	}

	// --------------------------------------------------------------------------
	// Specialised methods of InvalidCharsCheck
	// --------------------------------------------------------------------------

	/**
	 * Checks the supplied string, whether it represents a simple or, depending on the configuration, a complex Java
	 * identifier.
	 * 
	 * @param name -
	 *            the name to be checked
	 * @param errors -
	 *            the messages to be filled
	 */
	void checkString(String name, ResultList errors) {
		if (isCheckForSimpleIdentifier) {
			// Each later hit overwrites the invalid-characters result, so a keyword or
			// reserved-name message replaces the character list from super.
			super.checkString(name, errors);
			Message mess = checkForKeywords(name);
			if (mess != null) {
				errors.setInvCharsCheckResult(mess.toString());
			}
			mess = checkReservedNames(name);
			if (mess != null) {
				errors.setInvCharsCheckResult(mess.toString());
			}
		} else {
			// The complex path skips the plain character scan of the whole name; dots would
			// otherwise count as invalid characters.
			Message mess = checkComplexJavaIdentifier(name);
			if (mess != null) {
				errors.setInvCharsCheckResult(mess.toString());
			}
		}
	}

	/**
	 * Checks whether the specified char is a valid Java identifier part, taking the dollarAllowed flag into account.
	 * 
	 * @param nextChar -
	 *            the char to check
	 * @return - <code>true</code>, if the character is invalid
	 */
	boolean isInvalidChar(char nextChar) {
		// Needed because Character.isJavaIdentifierPart accepts '$'.
		if ((!this.dollarAllowed) && ('$' == nextChar)) {
			return true;
		}
		return (!Character.isJavaIdentifierPart(nextChar));
	}

	// --------------------------------------------------------------------------
	// private methods
	// --------------------------------------------------------------------------

	/**
	 * Checks, if the supplied name is a reserved name.
	 * 
	 * @param name -
	 *            the name to check
	 * @return - an appropriate message object, if the check fails; <code>null</code>, if all is OK
	 */
	private Message checkReservedNames(String name) {
		// A null reserved-word collection turns this check off.
		if (this.reservedNames == null) {
			return null;
		}
		if (this.reservedNames.get().contains(name)) {
			return this.reservedNames.getErrorMessage(name);
		}
		return null;
	}

	/**
	 * Checks whether the object is a keyword
	 * 
	 * @param name -
	 *            the name to check
	 * @return - an appropriate message object, if the name is a keyword; <code>null</code> otherwise.
	 */
	private Message checkForKeywords(String name) {
		// Matches the exact whole name only, so a keyword inside a longer name is not flagged.
		if (JavaKeywords.getExtendedSet().contains(name)) {
			return new BabelMessage(RB + "MESS_JAVAID_NOT_VALID", name);
		}
		return null;
	}

	/**
	 * Checks whether the object is a valid complex identifier
	 * 
	 * @param name -
	 *            the name to check
	 * @return - the collected messages, if the check fails; <code>null</code> otherwise.
	 */
	private Message checkComplexJavaIdentifier(String name) {
		if (name == null) {
			// ignore null
			return null;
		}

		// All token errors are collected, so one call can report several problems.
		MessageList errorList = new MessageList();

		/**
		 * split the complex identifier into tokens.
		 */
		String[] tokens = name.split("[.]");

		// String.split drops trailing empty strings, so "a.b." yields two tokens; the trailing dot
		// is caught after the loop, while "a..b" gives an empty middle token.
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			// a) checks for two following dots
			if (token.equals("")) {
				errorList.add(new BabelMessage(RB + "MESS_JAVAID_TWO_DOTS", "\"..\"", "\".\""));
			}

			else

			// b) Is it a keyword?
			if (JavaKeywords.getExtendedSet().contains(token)) {
				// if the single element tokens[i] is a
				// keyword a suitable message is given
				errorList.add(new BabelMessage(RB + "MESS_JAVAID_NOT_VALID", token));
			}

			else

			// c) Is it a reserved name?
			if (this.reservedNames != null && this.reservedNames.get().contains(token)) {
				// if the single element tokens[i] is a reserved name
				// a suitable message is given
				errorList.add(this.reservedNames.getErrorMessage(token));
			}

			else

			// d) otherwise: is there an invalid first character?
			if ((!Character.isJavaIdentifierStart(token.charAt(0))) && (i > 0)) {
				// after the first element, every
				// remaining token has to start with a
				// valid character; if not,
				// generate an appropriate message
				errorList.add(new BabelMessage(RB + "MESS_JAVAID_STARTS_WRONG", token));
			}

			// check the token for invalid characters
			ResultList list = new ResultList();
			// Runs for every token, including an empty one, and adds to any message already raised
			// for it above.
			super.checkString(token, list);
			if (list.getInvCharsCheckResult() != null) {
				// The stored result is a string, so it is turned back into a message here.
				errorList.add(BabelMessage.createFromString(list.getInvCharsCheckResult()));
			}

		}

		// a trailing dot is illegal
		if (name.endsWith(".")) {
			// Needed because split leaves no empty token for a trailing dot.
			errorList.add(new BabelMessage(RB + "MESS_JAVAID_LAST_CHAR_INV", "\".\""));
		}

		if (errorList.size() > 0) {
			return errorList;
		}
		return null;
	}

	// ----------------------------------------------------------------------
	// nested interface IReservedWords
	// ----------------------------------------------------------------------

	/**
	 * Interface of all collections of words with special requirements concerning their syntax (above and beyond JAVA
	 * syntax).
	 */
	public interface IReservedWords {

		/**
		 * Returns the set of words to be excluded.
		 * 
		 * @return - the excluded words
		 */
		public Set get();

		/**
		 * Returns an appropriate error message for the supplied word
		 * 
		 * @param word -
		 *            the word to be excluded
		 * @return - an error message
		 */
		public Message getErrorMessage(String word);
	}
}
