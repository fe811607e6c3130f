/*
 * Hook that can transform the change-list dialog's selected object references before they are
 * selected.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.XiReference;

public interface AddClDialogResultProcessor {
  /**
   * The returned array replaces the input and goes to the wizard page.
   */
  public XiReference[] processResult(XiReference[] list);
}
