/*
 * Mutable holder for one service interface entry: its namespace, its name and an operation. All
 * three fields start as null and change only through their setters, and no check ties them
 * together.
 */
package com.sap.tc.xi.ccbpm.f4help.compositedata;

public class SAP_ITSAMSWFXINWAServiceIntfDetail {
    private String ServiceInterfaceNamespace = null;
    private String Operation = null;
    private String ServiceInterfaceName = null;

    public SAP_ITSAMSWFXINWAServiceIntfDetail() {
    }

    public String getServiceInterfaceNamespace() {
        return ServiceInterfaceNamespace;
    }

    public void setServiceInterfaceNamespace(String ServiceInterfaceNamespace) {
        this.ServiceInterfaceNamespace = ServiceInterfaceNamespace;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String Operation) {
        this.Operation = Operation;
    }

    public String getServiceInterfaceName() {
        return ServiceInterfaceName;
    }

    public void setServiceInterfaceName(String ServiceInterfaceName) {
        this.ServiceInterfaceName = ServiceInterfaceName;
    }
}
