/*
 * Collects each character of a name that is missing from the rule's check pattern and writes one
 * message listing them into the result list's invalid-character slot.
 * JavaIdentifierInvalidCharsCheck overrides isInvalidChar and reuses this loop.
 */
package com.sap.aii.utilxi.namecheck;

import java.util.Iterator;

// --------------------------------------------------------------------------
// class InvalidCharsCheck
// --------------------------------------------------------------------------

/**
 * This class checks, whether a specified name only contains valid characters.
 */
class InvalidCharsCheck extends AbstractCheckStrategy {

	InvalidCharsCheck(Rule checkRule) {
		super(checkRule);
	}

	void checkString(String name, ResultList errors) {
		// The set keeps each offending character once, so "a##b" yields the argument " #". HashSet
		// order is unspecified, so the listing order may vary.
		java.util.HashSet invalidChars = new java.util.HashSet();
		int n = name.length();
		for (int i = 0; i < n; i++) {
			char nextChar = name.charAt(i);
			if (isInvalidChar(nextChar)) {
				StringBuffer temp = new StringBuffer("");
				temp.append(' ');
				// A space is written quoted so it stays visible in the message.
				if (nextChar == ' ') {
					temp.append("\" \"");
				} else {
					temp.append(nextChar);
				}
				invalidChars.add(temp.toString());
			}
		}
		StringBuffer output = new StringBuffer("");
		Iterator iter = invalidChars.iterator();
		while (iter.hasNext()) {
			output.append((String) iter.next());
		}
		// With no invalid characters, the result slot is left untouched.
		if (invalidChars.size() > 0) {
			String newMsg = createErrorMessage(output.toString());
			errors.setInvCharsCheckResult(newMsg);
		}
	}

	boolean isInvalidChar(char nextChar) {
		Rule checkRule = getCheckRule();
		String validCharsPattern = checkRule.getCheckPattern();

		return (validCharsPattern.indexOf(nextChar) == -1);
	}

}
