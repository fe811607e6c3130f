package com.sap.aii.ib.gui.table;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * This is the class TableClearAction.
 * An action that will clear the value of the currently selected
 * cell in the table.
 *
 */
public class TableClearAction extends TableValueListAction {

	private static final long serialVersionUID = 42L;
	private static F4HelpResource f4 =
		(F4HelpResource) PersonalizationManager.getResource(F4HelpResource.class.getSimpleName());

	/**
	 * Constructor TableClearAction.
	 */
	public TableClearAction() {
		super();
		setIcon(ToolkitIcons.DELETE.getImageIcon());
		setName(
			BabelMessage.createString(
				"com.sap.aii.ib.gui.shelp.rb_inputbox.DELETE",
				new Object[] {}));
		setShortDescription(
			BabelMessage.createString(
				"com.sap.aii.ib.gui.shelp.rb_inputbox.QI_DELETE",
				new Object[] {}));
		setF4Name("clear");
	}

	/**
	 * Executes the action.
	 */
	@Override
	public void executeF4Help() {
		// Clears the box, ends editing so the null reaches the model, then clears the stored F4
		// user input if that resource exists.
		ibox.setValue(null);
		table.stopEditing();
		if (f4 != null) {
			f4.setUserInput(null);
		}
	}
}
