// Part of the stand-in for the builder server (see BuilderServer): the change list session bean
// (business interface ib.sbeans.clmgmt.ChangeListMgmtBI, called members only).
package com.sap.aii.ib.server.standin;

import java.sql.Timestamp;

import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.guid.IGUID;

public class ChangeListMgmtBean {

    public ChangeListData createChangeList(IGUID changeListId, String name, String description) throws ChangeListMgmtException {
        try {
            return data(BuilderServer.get().createChangeList(changeListId, name, description, BuilderServer.user()));
        } catch (ChangeListException e) {
            throw new ChangeListMgmtException(e.getBabelMessage());
        }
    }

    public ChangeListData getChangeListData(IGUID changeListId) throws ChangeListMgmtException {
        try {
            return data(BuilderServer.get().changeList(changeListId));
        } catch (ChangeListException e) {
            throw new ChangeListMgmtException(e.getBabelMessage());
        }
    }

    /** activates the change list: its versions become the active ones */
    public IntegrationResult submitChangeList(IGUID changeListId) throws ChangeListMgmtException {
        try {
            BuilderServer server = BuilderServer.get();
            server.activate(BuilderServer.user(), server.changeList(changeListId));
            return new IntegrationResult(null, new CheckResult());
        } catch (ChangeListException e) {
            throw new ChangeListMgmtException(e.getBabelMessage());
        }
    }

    private static ChangeListData data(BuilderServer.ChangeList cl) {
        return new ChangeListData(new XiChangelistData(cl.id, null), cl.name, cl.description, cl.owner, null,
                cl.released ? EChangeListState.SUBMITTED : EChangeListState.OPEN,
                new Timestamp(System.currentTimeMillis()), null, BuilderServer.get().isDefault(cl.id));
    }
}
