package com.sap.aii.utilxi.namecheck;

// --------------------------------------------------------------------------
// class JavaIdentifierFirstCharCheck
// --------------------------------------------------------------------------

/**
 * This class checks, whether the first character of an alleged Java identifier is correct, i.e. whether it is a "Java
 * identifier start" character. In detail it checks <code>Character.isJavaIdentifierStart()</code>. The checkPattern
 * of the supplied rule is completely ignored.
 */
final class JavaIdentifierFirstCharCheck extends FirstCharCheck {

	JavaIdentifierFirstCharCheck(Rule checkRule) {
		super(checkRule);
	}

	/**
	 * Overrides the pattern test, so the rule's check pattern is not used for the first character.
	 */
	boolean isFirstCharacterWrong(char firstChar) {
		return (!Character.isJavaIdentifierStart(firstChar));
	}

}
