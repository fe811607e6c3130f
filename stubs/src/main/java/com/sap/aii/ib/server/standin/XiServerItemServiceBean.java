// Part of the stand-in for the builder server (see BuilderServer): the item session bean (business
// interface ib.sbeans.xiitem.XiServerItemServiceBI, called members only). The client's items for
// links, such as those a link control shows for the key entered in it, and the items of the active
// objects that a search finds (conditions on key fields, as QueryServiceBean takes them).
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiServerItem;

public class XiServerItemServiceBean {

    public XiServerItem[] createXiServerItems(Link[] links, Set linkNameSet, IItemQueryContext context) {
        return XiServerItem.createFromLinks(links);
    }

    public XiServerItem[] queryXiItems(XiTypeId[] typeIds, QueryContext context, QueryCondition queryCondition,
            Set attributeSet) throws QueryServiceException {
        Map<String, String> keyValues = new HashMap<>();
        QueryServiceBean.collect(queryCondition, keyValues);
        List<XiServerItem> items = new ArrayList<>();
        for (XiObject obj : BuilderServer.get().find(typeIds, keyValues)) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("TEXT", obj.getDescription());
            items.add(new XiServerItem(obj.getObjectReference(), attributes));
        }
        return items.toArray(new XiServerItem[items.size()]);
    }
}
