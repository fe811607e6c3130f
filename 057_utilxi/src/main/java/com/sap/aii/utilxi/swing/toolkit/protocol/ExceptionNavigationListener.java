/*
 * Opens an exception dialog in response to interaction events. When the event properties carry the
 * command name VALUE_OPEN_EXCEPTION, the Throwable stored under objectKey is shown with its own
 * message as the text, and the dialog owner comes from the execution context. The eventType
 * argument is never read, and null properties or any other command do nothing.
 */
package com.sap.aii.utilxi.swing.toolkit.protocol;

import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.util.Map;

/**
 * A listener to open a dialog for showing an exception.
 */
public class ExceptionNavigationListener implements InteractionListener {
  private IExecutionContext ctx;

  public ExceptionNavigationListener(IExecutionContext ctx) {
    this.ctx = ctx;
  }

  public void onInteraction(String eventType, Map eventProperties) {
    if (eventProperties == null) {
      return;
    }
    Object cmd = eventProperties.get("cmdName");
    if ("VALUE_OPEN_EXCEPTION".equals(cmd)) {
      Object key = eventProperties.get("objectKey");
      // The objectKey entry must hold a Throwable, because any other type fails this cast with a
      // ClassCastException.
      Throwable t = (Throwable)key;
      NavigationTarget navTarget = null;
      Object tmp = eventProperties.get("navTarget");
      if (tmp != null && tmp instanceof NavigationTarget) {
        navTarget = (NavigationTarget)tmp;
      }
      Guitilities.showExceptionDialog(t, ctx.getDialogOwner(), t.getMessage());
    }
  }
}
