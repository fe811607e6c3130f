// Part of the stand-in for the builder server (see BuilderServer): the propagation list session bean
// (business interface ib.sbeans.propagation.PropagationListBI, called members only). A propagation
// list holds the objects whose translations a user checked in (translation HMI service, method
// checkIn); it is closed when made and belongs to the software component version of its objects.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.propagation.PropagationlistSearchFilter;
import com.sap.aii.ib.core.versioning.EVersionSetState;
import com.sap.aii.ib.core.versioning.EVersionSetType;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

public class PropagationListBean {

    /** the owners of the lists the filter finds (all lists for none) */
    public String[] getPropagationListOwners(PropagationlistSearchFilter filter) {
        Set<String> owners = new LinkedHashSet<>();
        for (PropagationListData list : getPropagationLists(filter)) {
            owners.add(list.getCreator());
        }
        return owners.toArray(new String[0]);
    }

    /** the lists of the filter's owner (all lists for none) */
    public PropagationListData[] getPropagationLists(PropagationlistSearchFilter filter) {
        List<PropagationListData> found = new ArrayList<>();
        for (BuilderServer.PropagationList list : BuilderServer.get().propagationLists()) {
            if (filter == null || filter.getOwnerFilter() == null || filter.getOwnerFilter().equals(list.owner)) {
                found.add(new PropagationListData(component(list), list.id, "Propagation list", null, list.owner, null,
                        EVersionSetState.CLOSED, EVersionSetType.ABSOLUTE, list.created, list.created));
            }
        }
        return found.toArray(new PropagationListData[0]);
    }

    /** the software component version of the list's objects (of its first one), the nil id for none */
    private static IGUID component(BuilderServer.PropagationList list) {
        for (String original : list.originals) {
            try {
                VersionContext context = BuilderServer.get().read(list.owner, BuilderServer.keyOf(original)).getVersionContext();
                if (context instanceof WorkspaceContext) {
                    return ((WorkspaceContext) context).getWorkspaceId().getId();
                }
            } catch (NotFoundException e) {
                // deleted since
            }
        }
        return GUIDFactory.NULL_GUID;
    }

    /** the items of the list's objects (those still there) */
    public XiServerItem[] getPropagationlistItems(PropagationListData data, int maxResults, boolean inactivesTreatedAsErrors) {
        List<XiServerItem> items = new ArrayList<>();
        for (BuilderServer.PropagationList list : BuilderServer.get().propagationLists()) {
            if (list.id.equals(data.getPropagationListID())) {
                for (String original : list.originals) {
                    try {
                        XiObject obj = BuilderServer.get().read(list.owner, BuilderServer.keyOf(original));
                        items.add(new XiServerItem(obj.getObjectReference(), XiServerItemServiceBean.attributes(obj)));
                    } catch (NotFoundException e) {
                        // deleted since: not listed
                    }
                }
            }
        }
        return items.toArray(new XiServerItem[0]);
    }
}
