package com.sap.aii.ib.bom.gen.property.util;

/**
 * Helps a text parser that resolves container elements inside a text: says which tokens are
 * elements, where the caret stands, and refreshes the messages shown for the text.
 */
public interface IParseHelper {

	/** True when the token names an element the text may refer to. */
	boolean isValidToken(String token);

	/** The character index of the caret, starting with 0. */
	int getCaretPosition();

	/** Shows the current messages of the text again. */
	void refreshMessagePanel();
}
