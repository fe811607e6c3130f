/*
 * Supplies link roles for task type references. Each request creates a new GUID and wraps its hex
 * string as the role, while setting a role has no effect.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.type.XiLinkMap;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

public class BTMTaskTypeLinkMap implements XiLinkMap {

    private static final long serialVersionUID = 420L;

    public BTMTaskTypeLinkMap () {
    }
    
    // Every link gets a fresh role derived from a new GUID
    public ILinkRole getLinkRole (XiReference link) {
        
        // The GUID is new on every call, so two requests for the same link return different roles.
        IGUID guid = GUIDFactory.getInstance().createGUID();
        return ILinkRole.Factory.getInstance(guid.toHexString());
    }

    public void setLinkRole (XiReference link, ILinkRole linkRole) {
    }

}
