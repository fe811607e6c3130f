package com.sap.aii.ib.bom.workspace;

/**
 * A listener responding to changes to a workspace with this workspace.
 * 
 */
public interface IWorkspaceListener {

    /**
     * The workspace has changed - and has to be notified
     * 
     * @param ws
     */
    void notifyWsChanged(IWorkspace ws);

}
