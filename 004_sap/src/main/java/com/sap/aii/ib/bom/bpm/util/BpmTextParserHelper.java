package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.util.IParseHelper;

/**
 * It validates the tokens based on its element in the container. To validate
 * the token, text parser get an instance of this class and call the method
 * {@link #isValidToken(String) isValidToken}.
 * <p>
 * The class need a container instance for its initialization.
 * 
 */
public class BpmTextParserHelper implements IParseHelper {

	private Container container;

	/**
	 * Constructor that initializes important variables.
	 * 
	 * @param container
	 */
	public BpmTextParserHelper(Container container) {
		this.container = container;
	}

	/**
	 * It validates the token based on its element in the container.
	 * 
	 * @param sElement
	 * @return <code>true</code>, if the token is an element of the container
	 *         else returns <code>false</code>.
	 * 
	 * @see com.sap.aii.ib.bom.gen.property.util.IParseHelper#isValidToken(java.lang.String)
	 */
	public boolean isValidToken(String sElement) {
		// A null container fails here with a NullPointerException.
		ContainerElement contElement = container.getElement(sElement);

		// A token is valid only when the element exists and carries a name.
		if (contElement != null && contElement.getName() != null) {
			return true;
		}
		return false;
	}

	/**
	 * It returns the character index of the current caret position. The
	 * character index starts with 0.
	 * 
	 * @return 0
	 * 
	 * @see com.sap.aii.ib.bom.gen.property.util.IParseHelper#getCaretPosition()
	 */
	public int getCaretPosition() {
		// Always 0, so callers using position minus 1 get -1.
		return 0;
	}

	/**
	 * It is used to refresh the message in the property panel UI.
	 * 
	 * @see com.sap.aii.ib.bom.gen.property.util.IParseHelper#refreshMessagePanel()
	 */
	public void refreshMessagePanel() {
	}
}
