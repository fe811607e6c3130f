package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** This is the action, that represents the last page. */
public class FinishAction extends AbstractAction
  {
  private static final String RB = "com.sap.aii.utilxi.swing.framework.wizard.rb_all.";

  /** The wizard to handle the last page. */
  protected BasicWizard basicWizard = null;

  /** The dialog to switch cursor. */
  protected BasicWizardDialog dialog = null;

  /**
   * Constructor.
   * 
   * @param bw the wizard to handle the last page.
   */
  public FinishAction(BasicWizard bw, BasicWizardDialog dialog)
    {
    super(BabelMessage.createString(RB + "BUTTON_FINISH"));
    basicWizard = bw;
    this.dialog = dialog;
    }

  /** Method to check whether the action can be enabled or not. */
  @Override
  public boolean isEnabled()
    {
    // The enabled state follows the wizard's canFinish each time it is checked.
    return basicWizard.canFinish();
    }

  /** Returns a property value. */
  @Override
  public Object getValue(String key)
    {
    if ("visible".equals(key))
      {
      // Answers the custom "visible" key, which the dialog uses to hide Finish, for example on the
      // summary page.
      return basicWizard.visibleFinish() ? Boolean.TRUE : Boolean.FALSE;
      }
    return super.getValue(key);
    }

  /**
   * Method to trigger the action on the wizard.
   * 
   * @param event the event triggering this action.
   */
  public void actionPerformed(ActionEvent event)
    {
    // The wait cursor is restored in finally even if finish throws.
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
      {
      basicWizard.finish();
      }
    finally
      {
      dialog.setCursor(Cursor.getDefaultCursor());
      }
    }
  }
