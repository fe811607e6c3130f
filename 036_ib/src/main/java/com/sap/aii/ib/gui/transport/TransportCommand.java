package com.sap.aii.ib.gui.transport;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.PermissionDeniedException;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;

public abstract class TransportCommand extends Command {

  protected XiItem item = null;

  public TransportCommand(String title, String shortDescription) {
    super(XiIcons.EXPORT, title, shortDescription);
    // Every transport command is given scope 4.
    setScope((short) 4);
  }

  public TransportCommand(XiItem item, String title, String shortDescription) {
    this(title, shortDescription);
    this.item = item;
  }

  /**
   * Return true if this command can be execute (the commands icon is highlighted) else false
   * @return true if this action can be execute
   */
  public boolean isEnabled() {
    // Subclasses that depend on state must override this; the base command is always enabled.
    return true;
  }

  public abstract void execute() throws ExecuteException;

  /**
   * Check if the user has ACL Permission to execute the current command
   * @param workspaceId
   * @return boolean true if allowed; a PermissionDeniedException is thrown otherwise
   */
  protected boolean checkACLPermission(WorkspaceId workspaceId) throws FrameworkException {
    boolean hasPermission = false;
    try {
      WorkspaceACLKey wsKey = new WorkspaceACLKey(workspaceId);
      IACLDelegate aclDlg = IACLDelegate.Factory.getDelegate();
      hasPermission = aclDlg.hasPermission(wsKey, ACLAction.EXPORT);
      // Check rights
      if (!hasPermission) {
        throw new PermissionDeniedException();
      }
    } catch (ACLException e) {
      throw new FrameworkException(e);
    }
    return hasPermission;
  }
}
