/*
 * Holds the WSDL name of one item and a NameTable of its parameters, keyed by parameter name. A
 * parameter's Java name is computed once by GlobalNameMappingImpl.getAttributeName and reused
 * afterwards.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import java.io.Serializable;

public final class ParameterMapping implements Serializable {

    ParameterMapping(String wsdlName) {
        name = wsdlName;
    }

    public String getName() {
        return name;
    }

    /**
     * Idempotent: adding the same parameter again returns the stored Java name instead of
     * computing a new one.
     */
    public String addParameter(String parameter) {
        if (parameters.containsKey(parameter)) {
            return getParameterName(parameter);
        }
        String javaName = GlobalNameMappingImpl.getAttributeName(parameter);
        parameters.put(parameter, javaName);
        return javaName;
    }

    public String getParameterName(String parameter) {
        return parameters.get(parameter);
    }

    private NameTable parameters = new NameTable();
    private String name;

} // ParameterMapping
