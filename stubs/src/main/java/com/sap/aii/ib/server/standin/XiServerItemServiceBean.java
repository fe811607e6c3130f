// Part of the stand-in for the builder server (see BuilderServer): the item session bean (business
// interface ib.sbeans.xiitem.XiServerItemServiceBI, called members only). The client's items for
// links, such as those a link control shows for the key entered in it, and the items of the active
// objects that a search finds (conditions on key fields, as QueryServiceBean takes them); an
// object's item carries its description, a folder's also its name and namespace.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiServerItem;

public class XiServerItemServiceBean {

    public XiServerItem[] createXiServerItems(Link[] links, Set linkNameSet, IItemQueryContext context) {
        XiServerItem[] items = XiServerItem.createFromLinks(links);
        for (int i = 0; i < links.length; i++) {
            if (links[i] instanceof XiReference && BuilderServer.get().exists(links[i].getKey())) {
                try {
                    items[i] = new XiServerItem(links[i], attributes(BuilderServer.get().read(
                            BuilderSessions.INSTANCE.getCurrentUserName(), links[i].getKey())));
                } catch (NotFoundException e) {
                    // not visible to the caller: the plain item stays
                }
            }
        }
        return items;
    }

    public XiServerItem[] queryXiItems(XiTypeId[] typeIds, QueryContext context, QueryCondition queryCondition,
            Set attributeSet) throws QueryServiceException {
        Map<String, String> keyValues = new HashMap<>();
        QueryServiceBean.collect(queryCondition, keyValues);
        List<XiServerItem> items = new ArrayList<>();
        for (XiObject obj : BuilderServer.get().find(typeIds, keyValues)) {
            items.add(new XiServerItem(obj.getObjectReference(), attributes(obj)));
        }
        return items.toArray(new XiServerItem[items.size()]);
    }

    /** the description of an object, and a folder's name and namespace */
    static Map<String, Object> attributes(XiObject obj) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("TEXT", obj.getDescription());
        if (obj instanceof FolderObject) {
            attributes.put(FolderObject.FIELD_FOLDERNAME, ((FolderObject) obj).getFolderName());
            attributes.put(FolderObject.FIELD_NAMESPACE, ((FolderObject) obj).getNamespace());
        }
        return attributes;
    }
}
