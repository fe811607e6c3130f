// Part of the stand-in for the builder server (see BuilderServer): the change list session bean
// (business interface ib.sbeans.clmgmt.ChangeListMgmtBI, called members only): change lists
// created, read, found by state (open, or submitted once activated), owner, software component
// version and object, their objects and activation.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.xiitem.XiServerItem;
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

    /** activates the change list; the stand-in checks no objects on the way */
    public IntegrationResult submitChangeList(IGUID changeListId, boolean performCheck) throws ChangeListMgmtException {
        return submitChangeList(changeListId);
    }

    public boolean isDefaultChangeList(IGUID changeListId) {
        return BuilderServer.get().isDefault(changeListId);
    }

    /** the change lists of the filter's states, owner, software component version and object */
    public ChangeListData[] getChangeLists(ChangelistSearchFilter filter) {
        List<ChangeListData> found = new ArrayList<>();
        for (BuilderServer.ChangeList cl : BuilderServer.get().changeLists()) {
            if (matches(cl, filter)) {
                found.add(data(cl));
            }
        }
        return found.toArray(new ChangeListData[0]);
    }

    /** the owners of the change lists the filter finds */
    public String[] getChangelistOwners(ChangelistSearchFilter filter) {
        Set<String> owners = new LinkedHashSet<>();
        for (ChangeListData cl : getChangeLists(filter)) {
            owners.add(cl.getOwner());
        }
        return owners.toArray(new String[0]);
    }

    /** the versions of the change list's objects */
    public XiReference[] getChangelistObjects(XiChangelistData changeListData, int changelistObjectKind, boolean local)
            throws ChangeListMgmtException {
        List<XiReference> refs = new ArrayList<>();
        for (XiObject obj : objects(changeListData.getChangelistID())) {
            refs.add(obj.getObjectReference());
        }
        return refs.toArray(new XiReference[0]);
    }

    /** the items of the change list's objects, with their attributes as the item bean gives them */
    public XiServerItem[] getChangelistItems(XiChangelistData changeListData, int mode, boolean local)
            throws ChangeListMgmtException {
        List<XiServerItem> items = new ArrayList<>();
        for (XiObject obj : objects(changeListData.getChangelistID())) {
            items.add(new XiServerItem(obj.getObjectReference(), XiServerItemServiceBean.attributes(obj)));
        }
        return items.toArray(new XiServerItem[0]);
    }

    public int getChangelistSize(IGUID changeListId, int changelistObjectKind) throws ChangeListMgmtException {
        return objects(changeListId).size();
    }

    private static List<XiObject> objects(IGUID changeListId) throws ChangeListMgmtException {
        try {
            BuilderServer.ChangeList cl = BuilderServer.get().changeList(changeListId);
            synchronized (BuilderServer.get()) {
                return new ArrayList<>(cl.objects.values());
            }
        } catch (ChangeListException e) {
            throw new ChangeListMgmtException(e.getBabelMessage());
        }
    }

    private static boolean matches(BuilderServer.ChangeList cl, ChangelistSearchFilter filter) {
        EChangeListState state = cl.released ? EChangeListState.SUBMITTED : EChangeListState.OPEN;
        if (filter.getStateFilter().length > 0 && !Arrays.asList(filter.getStateFilter()).contains(state)) {
            return false;
        }
        if (filter.getOwnerFilter() != null && !filter.getOwnerFilter().equals(cl.owner)) {
            return false;
        }
        synchronized (BuilderServer.get()) {
            boolean object = filter.getObjectFilter() == null;
            boolean swcv = filter.getSwcvFilter() == null;
            for (XiObject obj : cl.objects.values()) {
                object = object || obj.getXiKey().isObjectIdSet() && filter.getObjectFilter().equals(objectId(obj));
                swcv = swcv || obj.getVersionContext() instanceof WorkspaceContext && filter.getSwcvFilter()
                        .equals(((WorkspaceContext) obj.getVersionContext()).getWorkspaceId().getId());
            }
            return object && swcv;
        }
    }

    private static IGUID objectId(XiObject obj) {
        try {
            return obj.getXiKey().getObjectId();
        } catch (XiKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ChangeListData data(BuilderServer.ChangeList cl) {
        return new ChangeListData(new XiChangelistData(cl.id, null), cl.name, cl.description, cl.owner, null,
                cl.released ? EChangeListState.SUBMITTED : EChangeListState.OPEN,
                cl.created, cl.activated, BuilderServer.get().isDefault(cl.id));
    }
}
