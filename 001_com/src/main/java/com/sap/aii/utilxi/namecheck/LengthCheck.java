/*
 * Reports a name longer than the maximum parsed from the rule's check pattern, putting the actual
 * length into the message.
 */
package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

// --------------------------------------------------------------------------
// class LengthCheck
// --------------------------------------------------------------------------

/**
 * This class checks, whether the length of a specified name is correct.
 */
class LengthCheck extends AbstractCheckStrategy {

	private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
	private int maxLength;

	LengthCheck(Rule checkRule) {
		super(checkRule);
		// The pattern is parsed once here. A non-numeric pattern makes construction fail with
		// BaseRuntimeException, before any name is checked.
		this.maxLength = getMaxLength();
	}

	void checkString(String name, ResultList errors) {
		// With a maximum of 10, a 12-character name gets the argument "12". A name of exactly 10
		// characters passes.
		if (name.length() > maxLength) {
			String newMsg = createErrorMessage((new Integer(name.length())).toString());
			errors.setLengthCheckResult(newMsg);
		}
	}

	private int getMaxLength() {
		Integer length = null;
		try {
			length = new Integer(getCheckRule().getCheckPattern());
		} catch (NumberFormatException e) {
			throw new BaseRuntimeException(new BabelMessage(RB + "ERR_INV_PARAM_LENGTH_CHECK", e.getMessage()));
		}
		return (length.intValue());
	}
}
