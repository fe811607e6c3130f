/*
 * Holds the one result value of the SXMB_GET_PMI_MESSAGE_URL call, the URL, as a typed object on
 * the proxy framework's AbstractType. It mirrors the input type: a static block builds one shared
 * descriptor with element 0, EX_URL, a character export parameter of up to 255 characters, and the
 * public constructor binds every instance to it. getEx_Url and setEx_Url both go through slot 0 of
 * baseTypeData(), and the nested MetaData reads that slot's metadata from the parent.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

@Deprecated
public class Sxmb_Get_Pmi_Message_Url_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned only at the end of the static block, before any instance can be built, and shared
     * by every instance.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086137L) ;

    /**
     * Created for each instance and bound to it; metadataSxmb_Get_Pmi_Message_Url_Output() returns
     * this one object every time.
     */
    private  Sxmb_Get_Pmi_Message_Url_Output.MetaData metadata = new MetaData(this) ;

    static {
        // Uses the same function name as the input type but registers the Output message, again
        // with connection type JCO.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMB_GET_PMI_MESSAGE_URL.Output", 1, 0, com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Message_Url_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_GET_PMI_MESSAGE_URL", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Slot 0 is declared with maxLength 255, JCO.TYPE_CHAR and JCO.EXPORT_PARAMETER, and the
        // embedded parameter XML marks it optional, unlike the required input ID. The hard-coded 0
        // in every accessor must follow this index.
        descriptorSetElementProperties(descriptor, 0, "EX_URL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Ex_Url", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "EX_URL", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.EXPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"EX_URL\"><ifr:descriptor><ifr:description language=\"EN\">URL</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZEX_URL\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>255</ifr:length><ifr:internalLength1>255</ifr:internalLength1><ifr:internalLength2>255</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>255</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>out</ifr:direction><ifr:class>export</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Sxmb_Get_Pmi_Message_Url_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * For subclasses that bring their own descriptor, generation info and connection type.
     */
    protected  Sxmb_Get_Pmi_Message_Url_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public java.lang.String getEx_Url() {
        // Reads slot 0 as a String through getElementValueAsString; the cast only restates that
        // type.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public MetaData metadataSxmb_Get_Pmi_Message_Url_Output() {
        return metadata;
    }

    @Deprecated
    public void setEx_Url(java.lang.String Ex_Url) {
        // Writes slot 0 directly; nothing here trims the value or checks it against the
        // 255-character limit.
        baseTypeData().setElementValue(0, Ex_Url);
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxmb_Get_Pmi_Message_Url_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Get_Pmi_Message_Url_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getEx_Url() {
            // Cast to JcoMetaData because the element was declared with JCo type data, unlike the
            // plain ElementMetaData of the XML fault type.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
