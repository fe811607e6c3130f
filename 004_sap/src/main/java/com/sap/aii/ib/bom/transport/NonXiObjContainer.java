package com.sap.aii.ib.bom.transport;

import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;

/**
 * A simple container class that holds a {@link XiChangelistData} holding all technical entities
 * of a changelist (they correspond to the {@link IBasicTechnicalEntity} that may not be contained in the changelist but the transport zip)
 * and a array of {@link IWorkspace} representing a workstream of a changelist.
 *
 */
public class NonXiObjContainer {

    private IWorkspace[] workspaces = null;
    private XiChangelistData xiClData = null;

    /**
     * Constructor. Note: does not copy the array.
     * @param xiClData
     * @param workspaces
     */
    public NonXiObjContainer(XiChangelistData xiClData, IWorkspace[] workspaces) {
        // The caller's array is stored as given, so later changes to its elements show up here.
        this.workspaces = workspaces;
        this.xiClData = xiClData;
    }

    /**
     * @return the xiClData
     */
    public XiChangelistData getXiChangelistData() {
        return xiClData;
    }

    /**
     * @param xiClData the xiClData to set
     */
    public void setXiChangelistData(XiChangelistData xiClData) {
        this.xiClData = xiClData;
    }

    /**
     * Get the array of workspaces. Note: you obtain the array, not a copy, therefore write access to this array should be done carefully.
     * @returns a array of {@link IWorkspace}
     */
    public IWorkspace[] getWorkspaces() {
        return workspaces;
    }
    
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<xiChangelistData: " + xiClData + ", workspaces: ");
        // Throws NullPointerException if the array was never set; an empty array yields no
        // workspace text. Entries are appended with no separator and the leading bracket is never
        // closed.
        for (int i = 0; i < workspaces.length; i++) {
            stringBuffer.append(workspaces[i]);
        }
        return stringBuffer.toString();
    }
}
