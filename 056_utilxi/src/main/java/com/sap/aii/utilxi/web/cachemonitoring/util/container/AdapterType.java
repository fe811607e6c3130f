/*
 * Identifies an adapter type by its type, namespace and swcv. Only swcv can change after
 * construction, because the other two have no setters.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class AdapterType {
    private String adapterType;
    private String namespace;
    private String swcv;
    
    public AdapterType(String adapterType,String namespace,String swcv) {
        this.adapterType = adapterType;
        this.namespace = namespace;
        this.swcv = swcv;
    }
    
    public String getAdapterType() {
        return adapterType;
    }
    public String getNamespace() {
        return namespace;
    }
    public String getSwcv() {
        return swcv;
    }
    public void setSwcv(String swcv) {
        this.swcv = swcv;
    }
}
