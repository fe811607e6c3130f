/*
 * Shuts the application down on request: it confirms with the user when documents are open, fires
 * the editor-panel-closed event, closes every document through a nested close-all command, gives
 * each activity container a beforeExit callback, and exits only if no document is still open. A
 * ReconnectRuntimeException raised along the way leads to an emergency-exit prompt instead.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.swing.framework.ActivityContainer;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.EditorFrameworkSupport;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Frame;

/**
 * Closes all open documents and exits the Application.
 */
public class ExitCommand extends Command
{
  public ExitCommand()
  {
    super (null, RB_commands.T_CMD_EXIT.toString(), RB_commands.D_CMD_EXIT.toString());
  }

  public void execute() throws ExecuteException
  {
    WindowManager wm = getApplication().getWindowManager();
    int numOfOpenDocs = wm.getDocumentContainers().length;
    if(numOfOpenDocs > 0) {
      int userPrompt = IBMessages.promptUser (getContext().getDialogOwner(),
        RB_commands.D_CMD_EXIT, RB_commands.EXIT_CMD_MSG.toString(),
        RB_commands.BUTTON_EXIT.toString());
        // A -1 from the prompt cancels the exit before anything is notified or closed.
        if(userPrompt == -1) {
          return;
        }
    }
     
    try {
      //notify that the editor panel is closed
      EditorFrameworkSupport.getInstance().fireEditorPanelClosed();
      
      //close all documents
      getContext().execute(new CloseAllCommand());
      
      //now let the activities do some cleanup before exit
      ActivityContainer[] acs = wm.getActivityContainers().toArray(new ActivityContainer[0]);
      for (ActivityContainer ac : acs) {
        try {
          ac.beforeExit();
        }
        catch (SilentCancellationException e) {
          // Rethrowing ends the loop and skips exitApplication, so an activity can stop the exit
          // without a dialog; any other failure is shown and the next activity still runs.
          throw e;
        }
        catch(Exception e) {
          Frame dialogOwner = ac.getDialogOwner();
          // The main frame owns the error dialog when the activity's own frame is hidden.
          if(!dialogOwner.isVisible()) {
            dialogOwner = wm.getMainJFrame();
          }
          IBMessages.showException(dialogOwner,  null, e);
        }
      }
      
      //Exit only, if no more documents are open.
      if(getApplication().getDocumentContainers().length == 0) {
        // Documents are counted again after CloseAllCommand; if any remain open, execute returns
        // without exiting.
        getApplication().exitApplication();
      }
    }
    catch(ReconnectRuntimeException e) {
      if (e.getSuccess()) {
          throw e;
      }
      else {
        // n starts at 0, so in test mode the application exits without a dialog; otherwise a -1
        // from the emergency prompt keeps it running.
        int n = 0;
        if (! getApplication().isTestMode()) {    
          n = IBMessages.promptUser(getContext().getDialogOwner(), RB_commands.D_CMD_EXIT.toString(),
            RB_commands.MSG_EMERGENCY_EXIT.toString(), RB_commands.BUTTON_EXIT.toString());
        }  
        if (n != -1) {
          getApplication().exitApplication();
        }
      }
    }      
  }
}
