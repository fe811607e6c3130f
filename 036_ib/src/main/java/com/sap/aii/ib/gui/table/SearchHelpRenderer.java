package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.gui.shelp.InputBoxTextField;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.table.TfInputBoxRenderer;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

/**
 * This is the class SearchHelpRenderer.
 * It is used to configure the input box contained in a TableCellRenderer component.
 *
 * @see TfInputBoxRenderer 
 */
public class SearchHelpRenderer extends TfInputBoxRenderer {

	/**
	 * Constructor SearchHelpRenderer.
	 */
	public SearchHelpRenderer() {
		// A renderer-only input box: the text field reports itself as a label to accessibility
		// tools and keeps no input history.
		super(new TfInputBox() {
			/**
			 * @see TfInputBox
			 * @see AbstractInputBox#createInputComponent()
			 */
			@Override
			public void createInputComponent() {
				inputComponent = new InputBoxTextField(this) {
					/**
					 * Returns an accessible context.  
					 *
					 * @see javax.accessibility.Accessible#getAccessibleContext()
					 * @return AccessibleContext 
					 * @see InputBoxTextField
					 * @see AccessibleTextFieldInputBox
					 */
					@Override
					public AccessibleContext getAccessibleContext() {
						return new AccessibleTextFieldInputBox() {
							/**
							 * @see javax.accessibility.AccessibleContext#getAccessibleRole()
							 * @return AccessibleRole 
							 */
							@Override
							public AccessibleRole getAccessibleRole() {
								return AccessibleRole.LABEL;
							}
						};
					}
				};
				((InputBoxTextField) inputComponent).setAutoHistory(false);
			}
		});
	}
}
