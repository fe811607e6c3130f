package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Command: Sets the display mode.
 */
public class SetDisplayModeCommand extends Command {
    private static final Logger log = Logger.getLogger(SetDisplayModeCommand.class.getName());

    public SetDisplayModeCommand() {
        super(ToolkitIcons.DISPLAY, RB_commands.T_CMD_SETDISPLAYMODE.toString(), RB_commands.D_CMD_SETDISPLAYMODE.toString());
        setScope((short) 2);
    }

    /**
     * Enabled only while the document is in edit mode.
     */
    public boolean isEnabled() {
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return false;
        Document doc = dc.getDocument();
        if (doc == null)
            return false;
        return !doc.isDisplayMode();
    }

    /**
     * Unsaved changes cause a prompt: Save, Close without save (reload), or Cancel, which throws
     * SilentCancellationException. In test mode no prompt is shown and choice 1, reload, is taken.
     */
    public void execute() throws ExecuteException {

        // The type of event that caused the corresponding visual state to be
        // stored. Must be provided when restoring the state.
        int eventType = 0;

        // Get the DocumentContainer where the command shall be executed.
        DocumentContainer dc = getTargetDC();
        if (dc == null)
            return;
        Document doc = dc.getDocument();
        if (doc == null)
            return;

        // Enter the process only if the display mode is not yet active
        if (doc.isDisplayMode())
            return;

        if (log.isLoggable(Level.DEBUG))
            log.debug("SetDisplayMode '" + doc.getDocumentKey() + "'");

        // If modified, ask user to save the doc 
        while (doc.isModified() || doc.isCMDataModified()) {
            // Prompt the user (without prompt in test mode!)
            int choice = 1;
            if (!getApplication().isTestMode())
                choice = IBMessages.promptUser(
                    getContext().getDialogOwner(),
                    RB_commands.TITLE_SETDISPLAYMODE((doc.getClassInfo().getDescription())).toString(),
                    RB_commands.QUESTION_SAVEBEFORESWITCH(doc.getTitle()),
                    RB_commands.BUTTON_SAVE.toString(),
                    RB_commands.BUTTON_CLOSEWITHOUTSAVE.toString());

            // After a save, continue re-checks the modified flags, so a save that leaves changes
            // prompts again.
            switch (choice) {
                case 0 : // Save
                	dc.execute(new SaveCommand());
                	continue;
                case 1 : // Close w/o save
                    try {

            			// reload the previous version
                        eventType = 6;
                            
                        // backup visual state before reload to properly restore
            			// the current state of the container
            			dc.backupVisualState(eventType);

                        // reload the data from the document object
                        if (doc.isModified()) {
                            // Reloading discards the unsaved edits; the view is then rebuilt from
                            // the reloaded data.
                            doc.load();
				
                            // update the view to show the reloaded data
                            // (the doc container must be displayed!)
                            View view = dc.getView();
                            view.initFromDocument();

                            doc.setLoadedOrCreated(true);
                            doc.internalSetModified(false);
                        }

            			// reinitialize the view from the CM data			            			
                        View view = dc.getView();
            			// Runs even when only CM data changed, so the CM view drops its unsaved
            			// edits.
            			view.initFromCMDataHandler(true);
            				
						if (doc.isCMDataModified())
            				doc.internalSetCMDataModified(false);

                        // Breaks out of the switch only; the break after the switch then ends the
                        // loop.
                        break;
                        
                    } catch (PersistenceException e) {
                        // if the reload of the object fails, simply close the frame
                        log.warning("Object could not be reloaded when switching to display mode", e);
						// On a failed reload the document is closed and the container is closed,
						// so the display mode switch never happens.
						getContext().putMessage(RB_commands.MSG_RELOAD_FAILED(doc.getTitle()), RB_commands.TITLE_LOADPREVVERSION.toString());						
						dc.closeDocument();
						dc.detachDocument();
			            Command cmd = new CloseContainerCommand();
			            dc.execute(cmd);				
                        return;
                    } catch (Exception e) {
                    	// any other failure is reported as a persistence problem
                    	throw new PersistenceException(e);
                    } 
                // Any choice other than 0 or 1 counts as cancel.
                default : // Cancel
                    throw new SilentCancellationException();
            }
            // leave the loop after the document has been reloaded
            break;
        }

        // save the visual state of the container 
        if (eventType == 0) { // which is not the case when a reload took place (see above)
            // Event type 2 is used only without a reload; after a reload, 6 is restored, matching
            // the backup taken before the reload.
            eventType = 2;
            dc.backupVisualState(eventType);
        }

        // switch the container to display mode
        dc.setDisplayMode(true);

        // restore the former visual state of the container.
        dc.restoreVisualState(eventType);
    }
}
