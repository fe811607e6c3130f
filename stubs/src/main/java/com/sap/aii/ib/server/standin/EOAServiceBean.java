// Part of the stand-in for the builder server (see BuilderServer): the external-object session bean
// (business interface ib.sbeans.extobjects.EOAServiceBi, called members only). Of the user
// management's principals it knows the server's users (each created by its first login); it keeps
// no groups or roles.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

public class EOAServiceBean {

    /** the links of the principals of the type: the users for the user type */
    public Link[] getEoLinks(XiTypeId type, Map resource) {
        List<Link> links = new ArrayList<>();
        if (XiTypeId.UME_USER_EXT_TYPE.equals(type)) {
            for (String user : BuilderServer.get().users()) {
                links.add(LinkFactory.createLink(XiKey.getInstance(type, user)));
            }
        }
        return links.toArray(new Link[0]);
    }
}
