/*
 * Models the reply side of the SXMS_PF_GET_ADDRESSID call as a typed record holding one string
 * element, ADDRESSID, at index 0. Its static block builds the descriptor once per class load, with
 * the element limited to 32 characters and flagged as an export parameter. Instances share that
 * descriptor and pass it, with the generation info and the JCo connection type, to AbstractType.
 * The setter and getter work on index 0 of baseTypeData(), while MetaData reads the matching
 * metadata from baseTypeMetaData().
 */
package com.sap.aii.rwb.util.addresses;

@Deprecated
public class Sxms_Pf_Get_Addressid_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Final and set only by the static block, which runs before any constructor can hand it to
     * AbstractType.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088080373L) ;

    private  Sxms_Pf_Get_Addressid_Output.MetaData metadata = new MetaData(this) ;

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_ADDRESSID.Output", 1, 0, com.sap.aii.rwb.util.addresses.Sxms_Pf_Get_Addressid_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_ADDRESSID", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0 is a JCo CHAR export parameter mapped to java.lang.String. The maxLength facet
        // and the length arguments both give 32. The XML marks it optional, so a reply may carry
        // no value here. Its default value is null, unlike the structure elements, which pass a
        // new instance.
        descriptorSetElementProperties(descriptor, 0, "ADDRESSID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Addressid", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "32"}}, "ADDRESSID", 0, 0, -1, 32, 32, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.EXPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"ADDRESSID\"><ifr:descriptor><ifr:description language=\"EN\">Address ID</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZADDRESSID\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>32</ifr:length><ifr:internalLength1>32</ifr:internalLength1><ifr:internalLength2>32</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>32</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>out</ifr:direction><ifr:class>export</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Sxms_Pf_Get_Addressid_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Used by subclasses that need a descriptor or connection type other than the static ones.
     */
    protected  Sxms_Pf_Get_Addressid_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public void setAddressid(java.lang.String Addressid) {
        // Stores the string at index 0 as given; this setter itself does not enforce the
        // 32-character limit declared in the descriptor.
        baseTypeData().setElementValue(0, Addressid);
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Addressid_Output() {
        return metadata;
    }

    @Deprecated
    public java.lang.String getAddressid() {
        // The value comes back through getElementValueAsString rather than getElementValue, so the
        // framework hands back a string form of whatever is held at index 0.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    
    /**
     * Serializable holder that pairs with exactly one outer instance; it keeps no state of its own
     * besides that parent reference.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Addressid_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Addressid_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Casts the whole-type metadata of the parent to TypeMetaData.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAddressid() {
            // Element 0 matches ADDRESSID. The JcoMetaData cast follows from registering the
            // element with JCo types.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
