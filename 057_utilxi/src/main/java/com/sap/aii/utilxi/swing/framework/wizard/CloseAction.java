package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This is the action, that represents the close buton on the wizard. It is used
 * to exit after processing the pages.
 * 
 */

class CloseAction extends AbstractAction
  {
  private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";

  /** The wizard to fire the action on. */
  protected BasicWizard basicWizard = null;

  /** The dialog to switch cursor. */
  protected BasicWizardDialog dialog = null;

  /**
   * Standard constructor. This constructor stores the wizard that handles the
   * close event.
   * 
   * @param bw the wizard to handle the close button.
   */
  public CloseAction(BasicWizard bw, BasicWizardDialog dialog)
    {
    // The label is taken from the shared resource-bundle prefix plus the key BUTTON_CLOSE.
    super(BabelMessage.createString(RB + "BUTTON_CLOSE"));
    basicWizard = bw;
    this.dialog = dialog;
    }

  /**
   * Method to check whether the action, implemented in this class, should be
   * enabled or not.
   * 
   * @return <code>true</code>, if the wizard allows for closing; otherwise
   *         <code>false</code>.
   */
  @Override
  public boolean isEnabled()
    {
    // Unlike Cancel and Finish, this action has no "visible" property, so the dialog never hides
    // the Close button.
    return basicWizard.canClose();
    }

  /**
   * Method to trigger the implemented action on the wizard.
   * 
   * @param event the event triggering this action.
   */
  public void actionPerformed(ActionEvent event)
    {
    // The wait cursor is restored in finally even if close throws.
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
      {
      basicWizard.close();
      }
    finally
      {
      dialog.setCursor(Cursor.getDefaultCursor());
      }
    }
  }
