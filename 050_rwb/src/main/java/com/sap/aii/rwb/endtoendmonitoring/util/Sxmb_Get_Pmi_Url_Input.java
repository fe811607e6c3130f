/*
 * Holds the single import parameter IM_XIDOMAIN of the JCo function SXMB_GET_PMI_URL as a typed
 * value object. A static block builds one descriptor shared by the class; it names the function
 * and registers element 0 as a character field of at most 60 characters. Objects made with the
 * public constructor are bound to that descriptor. The accessors read and write slot 0 of the data
 * kept by the base type, and the nested MetaData returns the framework's metadata for the whole
 * type and for that slot.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

@Deprecated
public class Sxmb_Get_Pmi_Url_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned once in the static block below. Because it is static final, the class initializer
     * sets it before any constructor can pass it to the base type.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086167L) ;

    /**
     * Created for each instance and given this instance. MetaData only stores the reference, so
     * nothing is read from the base type while the object is still being constructed.
     */
    private  Sxmb_Get_Pmi_Url_Input.MetaData metadata = new MetaData(this) ;

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMB_GET_PMI_URL.Input", 1, 0, com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Url_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_GET_PMI_URL", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Index 0 is the slot that the getter, the setter and MetaData.getIm_Xidomain all use, so
        // adding or reordering elements means changing every one of them together. The maxLength
        // facet of 60 agrees with the CHAR length of 60 in the embedded XML. That XML marks the
        // parameter as an import that is not optional.
        descriptorSetElementProperties(descriptor, 0, "IM_XIDOMAIN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Im_Xidomain", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "IM_XIDOMAIN", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"IM_XIDOMAIN\"><ifr:descriptor><ifr:description language=\"EN\">Domain</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZIM_XIDOMAIN\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>60</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass pass its own descriptor, generation info and connection type in place of the
     * shared static ones.
     */
    protected  Sxmb_Get_Pmi_Url_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxmb_Get_Pmi_Url_Input () {
        // Binds the new object to the shared descriptor and to the JCo connection type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public void setIm_Xidomain(java.lang.String Im_Xidomain) {
        // Writes slot 0, which is the IM_XIDOMAIN element registered in the static block.
        baseTypeData().setElementValue(0, Im_Xidomain);
    }

    @Deprecated
    public MetaData metadataSxmb_Get_Pmi_Url_Input() {
        return metadata;
    }

    @Deprecated
    public java.lang.String getIm_Xidomain() {
        // Reads slot 0 back through the base type's string conversion.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The owning object; metadata is fetched from it on every call rather than captured when
         * this object is built.
         */
        private  Sxmb_Get_Pmi_Url_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Get_Pmi_Url_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIm_Xidomain() {
            // Returns the JCo metadata for slot 0. The cast depends on the owner having been built
            // with a JCo descriptor, and a different descriptor would make it throw
            // ClassCastException.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
