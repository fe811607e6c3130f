/*
 * Flags a name whose first character is not in the rule's check pattern and stores the message in
 * the result list's first-character slot, which DefaultNameChecker reads to drop that character
 * before the invalid-character check.
 */
package com.sap.aii.utilxi.namecheck;

// --------------------------------------------------------------------------
// class FirstCharCheck
// --------------------------------------------------------------------------

/**
 * This class checks, whether the first character of a name is correct.
 */
class FirstCharCheck extends AbstractCheckStrategy {

	FirstCharCheck(Rule checkRule) {
		super(checkRule);
	}

	void checkString(String name, ResultList errors) {
		// Requires a non-empty name, because charAt(0) throws otherwise; DefaultNameChecker
		// returns early for empty names.
		char firstChar = name.charAt(0);
		if (isFirstCharacterWrong(firstChar)) {
			StringBuffer buf = new StringBuffer("");
			buf.append(' ');
			if (firstChar == ' ') {
				buf.append("\" \"");
			} else {
				buf.append(firstChar);
			}
			String newMsg = createErrorMessage(buf.toString());
			errors.setFirstCharCheckResult(newMsg);
		}
	}

	boolean isFirstCharacterWrong(char firstChar) {
		Rule checkRule = getCheckRule();
		return (checkRule.getCheckPattern().indexOf(firstChar) == -1);
	}

}
