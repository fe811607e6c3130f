package com.sap.aii.ib.gui.compcheck;

import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Command to open the Checks-Wizard.
 *
 */
public abstract class OpenChecksCommand extends Command {

    /**
     * the title of the command
     */
    private final String title;

    /**
     * Creates a new {@link OpenChecksCommand}
     */
    public OpenChecksCommand() {
        // The no-argument form takes its title from the bundle key for the open-checks command;
        // the same text later becomes the dialog title.
        this(RB_Checks.OPEN_CHECKS_COMMAND.toString());
    }

    /**
     * Creates a new {@link OpenChecksCommand}
     * 
     * @param title the title
     */
    public OpenChecksCommand(String title) {
        // The title serves as both the label and the tooltip text passed to the command, and the
        // check icon is shown with it.
        super(ToolkitIcons.CHECK, title, title);
        this.title = title;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Always enabled, whatever the selection; subclasses decide what to do when nothing
        // suitable is selected.
        return true;
    }

    /**
     * Executes the command: opens the wizard dialog for the currently selected
     * item.
     */
    @Override
    public final void execute() {
        // Order matters: the listener is attached and the wizard built before showDialog, so every
        // page exists once the dialog appears.
        GenericContentWizardDialog dialog = new GenericContentWizardDialog(getContext(), title);
        dialog.addWindowListener(new MyWindowAdapter());
        // The item is read only once per execution and handed to createWizard; it may be null if
        // the subclass allows that.
        XiItem item = getCurrentSelectedXiItem();
        createWizard(dialog, item);
        dialog.showDialog();
    }

    /**
     * @return the currently selected XiItem
     */
    protected abstract XiItem getCurrentSelectedXiItem();

    /**
     * creates the wizard
     * 
     * @param pDialog the dialog for the wizard
     * @param pItem the item for which the checks are performed
     */
    protected abstract void createWizard(GenericContentWizardDialog pDialog, XiItem pItem);

    /**
     * {@link WindowAdapter} the wizard dialog
     * 
     */
    public class MyWindowAdapter extends WindowAdapter {
        /**
         * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
         */
        @Override
        public void windowClosed(WindowEvent pEvent) {
            // Both overrides only delegate to WindowAdapter, so closing the dialog adds no
            // behaviour here.
            super.windowClosed(pEvent);
        }

        /**
         * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
         */
        @Override
        public void windowClosing(WindowEvent pEvent) {
            super.windowClosing(pEvent);
        }
    }
}
