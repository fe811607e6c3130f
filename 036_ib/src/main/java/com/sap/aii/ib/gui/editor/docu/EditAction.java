package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action is responsible for toggling between the display and edit mode of the
 * documentation depending on the display mode of the document.
 * During switch from display to edit mode the action starts a lock request and 
 * lets the document change the state. In the other case the lock is deleted and
 * the document changes his state.
 */
public class EditAction extends AbstractAction {

	protected DocuDocument document;
	protected InternalDocuView view;

    /**
     * Creates a new instance of <code>EditAction</code> for the document <code>doc</code> and
     * the view <code>view</code>
     * @param doc the document controlled by the action
     * @param view the view controlled by the action
     */
	public EditAction(DocuDocument doc, InternalDocuView view) {
        super("Edit", ToolkitIcons.TOGGLE_DISPLAY_CHANGE.getImageIcon());
        putValue(SHORT_DESCRIPTION, RB_all.DOCU_CMD_TT_EDIT
                .toString());
        document = doc;
        this.view=view;
    }

    /**
     * Toggles between display and edit mode. Entering edit mode locks first unless unsaved changes
     * exist; leaving it unlocks only when nothing is modified, so a modified document keeps its
     * lock.
     */
    public void actionPerformed(ActionEvent e) {
		if(document.isDisplayMode()) {
			try
			{
				// A modified document already holds its lock, so a second lock request is skipped.
				if (!document.isModified()){
					document.lock();
				}
				// Reached only if locking succeeded; a failed or cancelled lock leaves display
				// mode on.
				document.setDisplayMode(!document.isDisplayMode());
			} catch (SilentCancellationException ex) {
                ExceptionUtil.handleIgnoredException(ex);
            } catch (LockingException lex) {
            	IBMessages.showException(view.getFrameOwner(), RB_all.ERROR_LOCKING_DOCU.toString(),lex);
            }
            // Both the control and the view are refreshed even after a failed lock, so the toggle
            // button reflects the real mode.
            view.docuEditControl.refresh();
			view.refresh();
		}else
		{
			try {
				// The mode switches before unlocking, so an unlock failure still leaves display
				// mode on.
				document.setDisplayMode(!document.isDisplayMode());	
				if((!document.isModified()) )
					document.unlock();
			} catch (LockingException lex) {
            	IBMessages.showException(view.getFrameOwner(), RB_all.ERROR_LOCKING_DOCU.toString(),lex);

            }
			view.docuEditControl.refresh();
			view.refresh();
		}        
    }
}
