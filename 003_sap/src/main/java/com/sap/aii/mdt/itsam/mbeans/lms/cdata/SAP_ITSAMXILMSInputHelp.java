/*
 * Collects lists of candidate values by category. Parties, components, interfaces, namespaces,
 * dynamic headers and context variables are plain string arrays. Interfaces and dynamic headers
 * appear again as SAP_ITSAMXILMSKVP entries that pair a namespace with values. Each list is
 * independent, is set and read as a whole array reference, and is null until set. It has only a
 * no-argument constructor and no descriptive strings.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSInputHelp implements java.io.Serializable {
	
	private String[] Party = null;

    private String[] Component = null;

    /**
     * Interface holds bare strings while Interfaces holds namespace-and-values entries. Nothing
     * keeps the two in step, so a caller that fills one must fill the other itself if both are
     * read.
     */
    private String[] Interface = null;

    private String[] Namespace = null;

    private String[] DynamicHeader = null;

    private String[] ContextVariable = null;

    private SAP_ITSAMXILMSKVP[] Interfaces;

    private SAP_ITSAMXILMSKVP[] DynHeaders;

    public SAP_ITSAMXILMSInputHelp() {
    }

    public String[] getParty() {
        return Party;
    }

    public void setParty(String[] Party) {
        this.Party = Party;
    }

    public String[] getComponent() {
        return Component;
    }

    public void setComponent(String[] Component) {
        this.Component = Component;
    }

    public String[] getInterface() {
        return Interface;
    }

    public void setInterface(String[] Interface) {
        this.Interface = Interface;
    }

    public String[] getNamespace() {
        return Namespace;
    }

    public void setNamespace(String[] Namespace) {
        this.Namespace = Namespace;
    }

    public String[] getDynamicHeader() {
        return DynamicHeader;
    }

    public void setDynamicHeader(String[] DynamicHeader) {
        this.DynamicHeader = DynamicHeader;
    }

    public String[] getContextVariable() {
        return ContextVariable;
    }

    public void setContextVariable(String[] ContextVariable) {
        this.ContextVariable = ContextVariable;
    }

    public SAP_ITSAMXILMSKVP[] getInterfaces() {
        return Interfaces;
    }

    public void setInterfaces(SAP_ITSAMXILMSKVP[] Interfaces) {
        this.Interfaces = Interfaces;
    }

    public SAP_ITSAMXILMSKVP[] getDynHeaders() {
        return DynHeaders;
    }

    public void setDynHeaders(SAP_ITSAMXILMSKVP[] DynHeaders) {
        this.DynHeaders = DynHeaders;
    }
}
