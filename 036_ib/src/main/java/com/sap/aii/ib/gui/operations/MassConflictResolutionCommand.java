/*
 * Resolves the version conflicts of every selected conflict list in one step, keeping either the
 * active or the colliding version for all of them. The constructor captures the conflict-list
 * links from the selection. execute asks for the choice through a radio-button dialog shown on the
 * Swing event thread and passes the reply index to resolveConflicts. resolveConflicts hands each
 * list to the conflict resolution delegate and then notifies framework listeners.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.VersionConflictListLink;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Command that resolves the version conflicts of all selected conflict lists.
 */
public class MassConflictResolutionCommand extends Command {

	private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";
	/**
	 * Reply indexes of the dialog; they match the order in which execute adds the two choice
	 * labels, so reordering either breaks the mapping.
	 */
	protected static final int SELECT_ACTIVE_VERSIONS = 0;
	protected static final int SELECT_COLLIDING_VERSIONS = 1;
	protected List<VersionConflictListLink> conflictLists = null;


	/**
	 * Constructor
	 */
	public MassConflictResolutionCommand(final XiItem[] pItems) {
		super(null, RB_commands.T_CMD_RESOLVE_VERION_CONFLICTS.toString(), "");
		setScope((short) 2);

		// Items whose link is not a VersionConflictListLink are skipped, so the list can be
		// shorter than the selection or empty; when empty, execute still shows the dialog but
		// resolves nothing.
		conflictLists = new ArrayList<VersionConflictListLink>(pItems.length);
		for (XiItem item : pItems) {
			if (item.getLink() instanceof VersionConflictListLink) {
				VersionConflictListLink vcll = (VersionConflictListLink) item.getLink();
				conflictLists.add(vcll);
			}
		}
	}


	@Override
	public void execute() throws ExecuteException {
		List<String> resolveByChoices = new ArrayList<String>();
		resolveByChoices.add(RB_commands.BUTTON_SELECT_ACTIVE_VERSIONS.toString());
		resolveByChoices.add(RB_commands.BUTTON_SELECT_COLLIDING_VERSIONS.toString());

		int reply = showConfirmDialog(resolveByChoices);
		try {
			resolveConflicts(reply);
		} catch (VersionSetIntegrationException e) {
			// A failure stops the loop; lists handled before it stay resolved and were already
			// announced to listeners.
			throw new ExecuteException(e);
		}
	}


	/**
	 * Shows the "resolve conflict" dialog.
	 * 
	 * @return the reply of the dialog
	 */
	private int showConfirmDialog(final List<String> pRadioButtonTexts) {
		// A list carries the reply out of the anonymous Runnable, which cannot assign a local
		// variable; invokeAndWait blocks until run has added it, so index 0 is set when read.
		final List<Integer> result = new ArrayList<Integer>();
		Runnable showDlg = new Runnable() {

			public void run() {
				Frame parentFrame = MassConflictResolutionCommand.this.getContext().getDialogOwner();

				int reply = IBMessages.promptRadioButtons(parentFrame, RB_commands.T_CMD_RESOLVE_VERION_CONFLICTS.toString(),
						RB_commands.MSG_THERE_IS_A_VERSION_CONFLICT, RB_commands.BUTTON_RESOLVE_CONFLICTS.toString(), pRadioButtonTexts);

				result.add(0, Integer.valueOf(reply));
			}
		};

		// On the event thread itself invokeAndWait would throw, so the dialog runs directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			showDlg.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(showDlg);
			} catch (InterruptedException e) {
				throw new BaseRuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new BaseRuntimeException(e);
			}
		}

		return result.get(0).intValue();
	}


	protected void resolveConflicts(int pReply) throws VersionSetIntegrationException {
		ConflictResolutionDelegate crd = ConflictResolutionDelegate.getInstance();

		EMergeSelection mergeMode = null;
		// Reply 1 keeps the imported, colliding version and 0 the active one; any other reply
		// returns without changing anything.
		if (pReply == SELECT_COLLIDING_VERSIONS) {
			mergeMode = EMergeSelection.KEEP_IMPORTEDVERSION;
		} else if (pReply == SELECT_ACTIVE_VERSIONS) {
			mergeMode = EMergeSelection.KEEP_ACTIVEVERSION;
		} else {
			return;
		}

		for (VersionConflictListLink vcll : conflictLists) {
			// Each list is resolved by its unique ID and announced right after, one list at a
			// time.
			crd.selectForConflictResolution(vcll.getList().getUniqueID(), mergeMode, null);
			fireConflictListChanged(vcll);
		}
	}


	private void fireConflictListChanged(final VersionConflictListLink pLink) {
		// Listeners receive a generic CONFLICTLIST_CHANGED event with the application as source
		// and the resolved list's link as payload.
		getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {

			public void notify(FrameworkListener listener) {
				listener.genericFrameworkEvent(MassConflictResolutionCommand.this.getApplication(), "CONFLICTLIST_CHANGED", pLink);
			}
		});
	}
}
