// Part of the stand-in for the builder server (see BuilderServer): the HMI session bean the HMI
// servlet hands requests for the EJB container on to; it serves the methods of BuilderHmiServlet.
package com.sap.aii.ib.server.standin;

import javax.ejb.CreateException;

import com.sap.aii.utilxi.hmis.sbeans.HmisBeanImpl;

public class BuilderHmiBean extends HmisBeanImpl {

    private static final long serialVersionUID = 1L;

    public void ejbCreate() throws CreateException {
        super.ejbCreate();
        initialize(BuilderHmiServlet.Server.instance());
    }
}
