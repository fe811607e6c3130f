/*
 * Wraps the single import parameter of the RFC function SXMB_MON_CREATE_ITS_URL in a typed object
 * that the proxy framework passes over its JCo connection. The static block builds one descriptor
 * that every instance shares, and each constructor hands that descriptor to the AbstractType base,
 * which owns the value storage. The accessor pair and the nested MetaData view all reach
 * IN_PROTOCOL through slot 0, so the element must stay at index 0 of the descriptor.
 */
package com.sap.aii.rwb.core.r3systemutil;

@Deprecated
public class Sxmb_Mon_Create_Its_Url_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Set once, at the end of the static block, after its element is configured, so no constructor
     * sees a half-built descriptor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088078999L) ;

    /**
     * One view per instance, bound to this object and created after the base constructor returns.
     */
    private  Sxmb_Mon_Create_Its_Url_Input.MetaData metadata = new MetaData(this) ;

    static {
        // Declares a JCo message type for the function in the RFC functions namespace; its count
        // of 1 agrees with the single element configured on the next line.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMB_MON_CREATE_ITS_URL.Input", 1, 0, com.sap.aii.rwb.core.r3systemutil.Sxmb_Mon_Create_Its_Url_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_MON_CREATE_ITS_URL", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0 maps XML name IN_PROTOCOL to the String property In_Protocol. Its occurrence
        // bounds are 1 and 1, so it is required, and its maxLength facet of 10 matches the
        // 10-character CHAR field that JCo sends as an import parameter.
        descriptorSetElementProperties(descriptor, 0, "IN_PROTOCOL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "In_Protocol", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "10"}}, "IN_PROTOCOL", 0, 0, -1, 10, 10, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"IN_PROTOCOL\"><ifr:descriptor><ifr:description language=\"EN\">Protocol</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZIN_PROTOCOL\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>10</ifr:length><ifr:internalLength1>10</ifr:internalLength1><ifr:internalLength2>10</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>10</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass pass its own descriptor, generation info and connection type instead of the
     * shared static ones.
     */
    protected  Sxmb_Mon_Create_Its_Url_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Uses the shared descriptor with the JCo connection type, the same type the descriptor itself
     * was declared with.
     */
    public  Sxmb_Mon_Create_Its_Url_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.lang.String getIn_Protocol() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    /**
     * Stores the value in slot 0; the 10-character limit is recorded in the descriptor, and this
     * method does no length check of its own.
     */
    @Deprecated
    public void setIn_Protocol(java.lang.String In_Protocol) {
        baseTypeData().setElementValue(0, In_Protocol);
    }

    /**
     * Hands back the same MetaData object on every call rather than building a new one.
     */
    @Deprecated
    public MetaData metadataSxmb_Mon_Create_Its_Url_Input() {
        return metadata;
    }

    
    /**
     * Keeps no metadata of its own: each call asks the parent instance's base metadata afresh.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxmb_Mon_Create_Its_Url_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Mon_Create_Its_Url_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Casts element 0's metadata to JcoMetaData, the JCo-specific form that matches the
         * connection type this class is built with.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIn_Protocol() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
