/*
 * Closes the document in the target container and, while the document is modified, asks the user
 * whether to save, discard or cancel first.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CloseCommand extends Command {

  public CloseCommand() {
    super( ToolkitIcons.CLOSE,
           RB_commands.T_CMD_CLOSE.toString(),
           RB_commands.D_CMD_CLOSE.toString());
    setScope((short) 2);
  }

  public boolean isEnabled() {

    // Disabled when there is no target container or the container holds no document.
    DocumentContainer dc = getTargetDC();
    if (dc == null) {
      return false;
    }

    // this command only works with existing document containers.
    // Empty document containers should be closed with the special
    // command CloseContainerCommand.
    
    return (dc.getDocument() != null);
  }

  public void execute() throws ExecuteException {
    Document doc = null;
    DocumentContainer dc = getTargetDC();
    if (dc != null) {
      doc =  dc.getDocument();
    }
    
    if (doc == null) {
      return;
    }

    // The prompt repeats as long as the document stays modified. For example, if the user picks
    // "save and close" and SaveCommand throws PersistenceException, the error is shown, the
    // document is still modified, and the user is asked again. If the save succeeds, the loop ends
    // and the document is closed below.
    while (doc.isModified()) {
      // 0: save and close, 1: close without saving, other: cancel
      int n = 1;
      // In test mode no dialog appears and n stays 1, so a modified document is closed without
      // saving.
      if (!getApplication().isTestMode()) {
        n = IBMessages.promptUser(
              getContext().getDialogOwner(),
              RB_commands.TITLE_CLOSE(doc.getClassInfo().getDescription()).toString(),
              RB_commands.QUESTION_SAVEBEFORECLOSE(doc.getTitle()),
              RB_commands.BUTTON_SAVEANDCLOSE.toString(), 
              RB_commands.BUTTON_CLOSEWITHOUTSAVE.toString());
        }

      switch (n) {

        case 0:
     
          try {
          
            dc.execute(new SaveCommand());
            
          } catch (PersistenceException e) {
            
            IBMessages.showException(getContext().getDialogOwner(),
                                     RB_commands.TITLE_SAVE_PROBLEM.toString(),
                                     e);
          }
          break;
          
        case 1:
          // close the document container (and leave document unsaved)
          dc.closeDocument();
          return;

        default:
          // Any answer other than 0 or 1 aborts the close by throwing, so the document stays open
          // and modified.
          throw new SilentCancellationException();
      }
    }
    
    dc.closeDocument();
    
  }
}
