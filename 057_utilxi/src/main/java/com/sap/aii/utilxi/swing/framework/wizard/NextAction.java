package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Action-Class that performs the general nextPage() operation
 *
 */
public class NextAction extends AbstractAction {
    
    //resource bundle containing strings for this class
    private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";    

    protected BasicWizard basicWizard = null;
    protected BasicWizardDialog dialog = null;

    /**
     *  Constructor for the NextAction Object
     *  
     * @param  bw  the associated wizard
     * @param  dialog the dialog where the wizard is located
     */
    public NextAction(BasicWizard bw, BasicWizardDialog dialog) {
        // The label comes from the shared wizard bundle and the icon from the toolkit, so both are
        // fixed when the action is built.
        super(BabelMessage.createString(RB+"BUTTON_NEXT"), ToolkitIcons.WIZARD_NEXT.getImageIcon());
        basicWizard = bw;
        this.dialog = dialog;
    }

    /**
     *  Check if the next button should be enabled
     *  
     * @return  true if the next button should be enabled
     */
    public boolean isEnabled() {
        // Enabling is asked of the wizard on every call instead of being stored, so setEnabled on
        // this action has no lasting effect.
        return basicWizard.canNext();
    }

    /**
     * Check if the next button should be visible
     * 
     */
    public Object getValue(String key) {
        // A "visible" query is answered live from the wizard; all other keys fall through to the
        // values stored in the action.
        if ("visible".equals(key)) {
            return basicWizard.visibleNext() ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.getValue(key);
    }

    /**
     *  Perform the next action
     *  
     */
    public void actionPerformed(ActionEvent e) {
        // The wait cursor is restored in finally, so an exception thrown by next() cannot leave
        // the dialog showing it.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            basicWizard.next();
        } finally {
            dialog.setCursor(Cursor.getDefaultCursor());
        }
    }
}
