package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** This is the action, that represents the cancel buton on the wizard. */
public class CancelAction extends AbstractAction
  {
  private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";

  /** The wizard to fire the action on. */
  protected BasicWizard basicWizard = null;

  /** The dialog to switch cursor. */
  protected BasicWizardDialog dialog = null;

  /**
   * Standard constructor. This constructor stores the wizard that handles the
   * cancel event.
   * 
   * @param bw the wizard to handle the cancel button.
   */
  public CancelAction(BasicWizard bw, BasicWizardDialog dialog)
    {
    super(BabelMessage.createString(RB + "BUTTON_CANCEL"));
    basicWizard = bw;
    this.dialog = dialog;
    }

  /**
   * Method to check whether the action, implemented in this class, should be
   * enabled or not.
   * 
   * @return <code>true</code>, if the wizard allows for canceling; otherwise
   *         <code>false</code>.
   */
  @Override
  public boolean isEnabled()
    {
    // The enabled state is asked of the wizard each time; checkButtonEnabling copies it onto the
    // button.
    return basicWizard.canCancel();
    }

  /** Returns a property value. */
  @Override
  public Object getValue(String key)
    {
    if ("visible".equals(key))
      {
      // Answers the custom "visible" key that the dialog reads to show or hide the button.
      return basicWizard.visibleCancel() ? Boolean.TRUE : Boolean.FALSE;
      }
    return super.getValue(key);
    }

  /**
   * Method to trigger the implemented action on the wizard.
   * 
   * @param event the event triggering this action.
   */
  public void actionPerformed(ActionEvent event)
    {
    // The wait cursor is restored in finally, so an exception from cancel cannot leave it in
    // place.
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
      {
      basicWizard.cancel();
      }
    finally
      {
      dialog.setCursor(Cursor.getDefaultCursor());
      }
    }
  }
