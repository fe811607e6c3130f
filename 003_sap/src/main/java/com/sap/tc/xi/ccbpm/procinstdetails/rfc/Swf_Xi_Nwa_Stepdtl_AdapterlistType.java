/*
 * Carries one record of the back-end structure SWF_XI_NWA_STEPDTL_ADAPTERLIST as a read-only Java
 * object bound to a JCo connection. A static block builds one descriptor for five character fields
 * of 255 each, laid end to end in a 1275-wide record. The constructor passes that shared
 * descriptor and generation info to AbstractType, so all instances share one layout. Each of the
 * five getters fetches its field as a String by the same position the static block gave it, and
 * that position is the only link between a getter and its column.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_ADAPTERLIST (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_AdapterlistType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Passed with staticDescriptor to every superclass constructor call; one object serves all
     * instances.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Element count 5 and record width 1275 go together: 5 fields times 255 each gives 1275,
        // so changing the field list means updating both values.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_ADAPTERLIST", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterlistType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_ADAPTERLIST", 1275, 1275, -1);
        // Each element's offset is its index times 255; ADAPTERNAME therefore occupies 0 to 255,
        // and the following fields start at 255, 510, 765 and 1020.
        descriptorSetElementProperties(descriptor, 0, "ADAPTERNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Adaptername", java.lang.String.class, null, new java.lang.String[][]{}, "ADAPTERNAME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "ADAPTERNAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Adapternamespace", java.lang.String.class, null, new java.lang.String[][]{}, "ADAPTERNAMESPACE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "CHANNELNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Channelname", java.lang.String.class, null, new java.lang.String[][]{}, "CHANNELNAME", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // PARTY is the last field, starting at 1020 and ending at 1275, exactly the record width
        // given above.
        descriptorSetElementProperties(descriptor, 4, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{}, "PARTY", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assignment happens last so the final field holds a fully described layout; class
        // initialisation finishes before the constructor can use it.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_AdapterlistType() {
        // No per-instance layout work takes place here; the descriptor built once in the static
        // block is reused.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAdaptername() {
        // Index 0 must match the ADAPTERNAME element; the value is read as text because the field
        // is declared as a character type.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getAdapternamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getChannelname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getComponent() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getParty() {
        // Reads index 4, the PARTY element at offset 1020.
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
