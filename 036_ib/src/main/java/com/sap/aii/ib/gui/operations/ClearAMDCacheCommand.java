package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import javax.swing.JOptionPane;

/**
 * Command to invoke cleanup of the caches used by the Adapter Metadata Manager.
 */
public class ClearAMDCacheCommand extends Command {
	/**
	 * Property File for Translations
	 */
	private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

	/**
	 * Constructor
	 */
	public ClearAMDCacheCommand() {
		super(
			null,
			BabelMessage.createString(RB + "T_CMD_CLEARAMDCACHE"),
			BabelMessage.createString(RB + "D_CMD_CLEARAMDCACHE"));
	}

	/**
	 * This method drops all cached data in the Adapter Metadata Manager
	 */
	public void execute() {
		// Drop all cached adapter metadata
		MiscServices miscService = new MiscServices();
		// Passing null is assumed to clear the cached data for all adapters.
		miscService.clearAdapterMetadata(null);

		// Show the confirmation dialog
		BabelMessage[] options =
			{ new BabelMessage(RB + "BUTTON_OK")};
		// The first child of the dialog owner, if any, parents the confirmation dialog; with no
		// children it has no parent component.
		OptionPaneWrapper.showOptionDialog(
			(getContext().getDialogOwner().getComponentCount() > 0)
				? getContext().getDialogOwner().getComponent(0)
				: null,
			BabelMessage.createString(RB + "MSG_CLEAR_AMDCACHE"),
			BabelMessage.createString(RB + "T_CMD_CLEARAMDCACHE"),
			JOptionPane.YES_OPTION,
			JOptionPane.INFORMATION_MESSAGE,
			null,
			options,
			options[0]);
	}
}
