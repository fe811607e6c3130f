package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * This class is an abstract class for all input verifiers.  It handles the dialog to display error
 * messages.  This is an abstract class.
 */
public abstract class BasicInputVerifier extends InputVerifier {

	/**
	 * Name of the resourcebundle containing the strings for the input verifiers.
	 */
	public static final String RB_INPUTVERIFIERS =
		"com.sap.aii.utilxi.swing.toolkit.inputverifier.rb_inputverifiers.";

	/**
	 * Verifies a component.  A JTextComponent is assumed.  If the component is no JTextComponent, 
	 * an exception is thrown.
	 * 
	 * @param aComp	Component to verify input.  Must be a JTextComponent.
	 * @return true, if the input is OK, otherwise false.
	 */
	public final boolean verify(JComponent aComp) {
		// Swing calls verify when focus is about to leave the component; any other component type
		// fails loudly here instead of being passed on half checked.
		if (aComp instanceof JTextComponent)
			return verifyInternal((JTextComponent) aComp);
		else
			throw new UnsupportedOperationException();
	}


	/**
	 * This is a helper method to make it easier to implement a verify() method.  This is only
	 * called by verify(), if the component is a JTextComponent derived class.
	 * 
	 * @return true, if the input is OK, otherwise false.
	 */
	protected abstract boolean verifyInternal(JTextComponent aComp);


	/**
	 * Helper method to display an error dialog according to the current locale.
	 * 
	 * @param aParent	    reference to the component making the complaint
	 * @param sErrorMessage	string representation of the message to display
	 */
	protected void showErrorDialog(JComponent aParent, Message sErrorMessage) {
		// The title is resolved from the resource bundle on every call, so it follows the locale
		// active when the dialog is shown.
		Message title =
			new BabelMessage(RB_INPUTVERIFIERS + "IV_ERROR_TITLE", new Object[] {
	});
		// The dialog is only informative; its return value is ignored and verify already decided
		// the result.
		OptionPaneWrapper.showOptionDialog(aParent, sErrorMessage, title.toString(), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
	}

}
