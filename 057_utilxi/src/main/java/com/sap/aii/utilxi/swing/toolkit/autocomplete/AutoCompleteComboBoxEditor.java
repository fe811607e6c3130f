package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import java.awt.event.FocusEvent;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * This edits the same JTextField which is displayed by the AutoCompleteTextField.
 *
 */
 public class AutoCompleteComboBoxEditor extends BasicComboBoxEditor {

	public AutoCompleteComboBoxEditor()
	{
		super();

		// change editor.

		editor.removeFocusListener(this);

		// The focus listener is moved from the old text field to the new one, so focusGained keeps
		// working.
		editor = new AutoCompleteTextField();
		editor.addFocusListener(this);
	}

	/**
	 * We have to select the whole text, when the editor gets the focus.
	 */
	public void focusGained(FocusEvent event)
	{
		// Selecting all text on focus lets typing replace the whole current value.
		editor.selectAll();
	}

	/**
     * Sets the item that should be edited. If something selected in the ComboBoxPopup then we have to select the whole text.
	 */
	public void setItem(Object object)
	{
		super.setItem(object);

		// The text is selected after a popup choice only while the field has focus.
		if(editor.hasFocus())
			editor.selectAll();
	}


	/**
	 * Needed for UI changes.
	 */
	static public class UIResource extends AutoCompleteComboBoxEditor
				          implements javax.swing.plaf.UIResource
	{
	}
}
