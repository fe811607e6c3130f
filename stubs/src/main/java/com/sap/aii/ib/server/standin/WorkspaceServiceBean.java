// Part of the stand-in for the builder server (see BuilderServer): the workspace session bean
// (business interface ib.sbeans.workspace.WorkspaceServiceBI, called members only). A workspace
// (software component version) is known once an object has been created in it; its original
// language is English.
package com.sap.aii.ib.server.standin;

import com.sap.aii.ib.bom.workspace.Workspace;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WRContainer;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.Language;

public class WorkspaceServiceBean {

    public WRContainer read(WorkspaceId workspaceID) throws NotFoundException {
        if (!BuilderServer.get().hasWorkspace(workspaceID.getId())) {
            throw new NotFoundException(com.sap.aii.ib.bom.gen.XiKey.getInstance(com.sap.aii.ib.bom.gen.XiTypeId.WORKSPACE,
                    new String[] {workspaceID.getId().toHexString(), "-1"}));
        }
        Workspace ws = new Workspace(workspaceID.getId().toHexString(), workspaceID);
        ws.setOriginalLanguage(Language.EN);
        return new WRContainer(ws);
    }
}
