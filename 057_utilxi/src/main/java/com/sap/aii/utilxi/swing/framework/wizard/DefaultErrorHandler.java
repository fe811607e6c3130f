package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

/**
 * This is the default error handler for a wizard. If the wizard is not provided
 * with any other error handler, the user will automatically be informed about
 * errors that occur during the wizard's execution.
 * <p>
 * The error dialog is shown above the dialog owner of the wizard's execution
 * context.
 *
 */

class DefaultErrorHandler implements ErrorListener
  {

  /** Process the error event. */

  public void processErrorEvent(ErrorEvent ee)
    {
    // The error is shown above the owner of the source wizard's execution context, so the source
    // must have a context.
    Guitilities.showExceptionDialog(ee.getCause(), ee.getSource().getExecutionContext().getDialogOwner());
    }
  }
