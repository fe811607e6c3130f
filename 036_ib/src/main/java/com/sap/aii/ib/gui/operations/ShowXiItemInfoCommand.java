/*
 * Shows the selected item's caption, type, link, changelist flag and navigation context, one per
 * line, in an info dialog.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

/**
 * Developer mode command: shows what the client knows about a selected item (its caption, type,
 * link and navigation context).
 */
public class ShowXiItemInfoCommand extends Command {

  private final XiItem item;

  public ShowXiItemInfoCommand(XiItem item) {
    super(null, "XiItem Info", "Shows the internal data of the selected item");
    this.item = item;
  }

  /**
   * execute reads the item without a null check, so it relies on this guard.
   */
  public boolean isEnabled() {
    return item != null;
  }

  public void execute() {
    StringBuilder info = new StringBuilder();
    info.append("Caption: ").append(item.getPresentationSet().getCaption()).append('\n');
    info.append("Type: ").append(item.getTypeId()).append('\n');
    info.append("Link: ").append(item.getLink()).append('\n');
    info.append("In changelist: ").append(item.isInChangelist()).append('\n');
    info.append("Navigation context: ").append(item.getNavigationContext());
    IBMessages.showInfo(getContext().getDialogOwner(), getTitle(), info.toString());
  }
}
