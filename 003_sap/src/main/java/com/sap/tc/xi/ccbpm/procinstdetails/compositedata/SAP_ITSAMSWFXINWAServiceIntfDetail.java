/*
 * Carries three strings naming a service interface, its namespace and an operation, all null until
 * their setters run. No setter checks or trims its value. The type appears as a field in other
 * holders here, such as the synchronous send details and the transformation message list elements.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWAServiceIntfDetail {
    private String ServiceInterfaceNamespace = null;
    private String Operation = null;
    private String ServiceInterfaceName = null;

    public String getServiceInterfaceNamespace() {
        return ServiceInterfaceNamespace;
    }

    public void setServiceInterfaceNamespace(String serviceInterfaceNamespace) {
        ServiceInterfaceNamespace = serviceInterfaceNamespace;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getServiceInterfaceName() {
        return ServiceInterfaceName;
    }

    public void setServiceInterfaceName(String serviceInterfaceName) {
        ServiceInterfaceName = serviceInterfaceName;
    }

    public SAP_ITSAMSWFXINWAServiceIntfDetail() {
        super();
    }
}
