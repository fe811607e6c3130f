/*
 * Holds the result of SXMS_PF_GET_RWB_RESULT_SET_MAX over a JCo connection: one integer slot,
 * RWB_RESULT_SET_MAX, at index 0, which the embedded XML describes as the maximum rows. The
 * descriptor built at class load declares it as a JCo export parameter of Java class Integer. The
 * int getter and setter reach it through baseTypeData() at index 0, and the nested MetaData
 * returns the matching descriptor element.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Get_Rwb_Result_Set_Max_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836816L) ;

    /**
     * Created with each instance. It is still null while the super constructor runs, because field
     * initializers come after it.
     */
    private  Sxms_Pf_Get_Rwb_Result_Set_Max_Output.MetaData metadata = new MetaData(this) ;

    static {
        // The count 1 matches the single slot defined on the next line.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_RWB_RESULT_SET_MAX.Output", 1, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_RWB_RESULT_SET_MAX", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Declared as an export parameter with JCo type TYPE_INT. The 4, 4 lengths match the INT4
        // length 4 in the XML, and the leading 0 matches optional true there. The input message of
        // SXMS_PF_LEVEL12_AGGDATA_OPT declares the same field as an import at its slot 5.
        descriptorSetElementProperties(descriptor, 0, "RWB_RESULT_SET_MAX", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:int", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Rwb_Result_Set_Max", java.lang.Integer.class, null, new java.lang.String[][]{}, "RWB_RESULT_SET_MAX", 0, 0, -1, 4, 4, -1, com.sap.mw.jco.JCO.TYPE_INT, com.sap.mw.jco.JCO.EXPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"RWB_RESULT_SET_MAX\"><ifr:descriptor><ifr:description language=\"EN\">Maximum rows</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZRWB_RESULT_SET_MAX\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>INT4</ifr:type><ifr:abapType>I</ifr:abapType><ifr:length>4</ifr:length><ifr:internalLength1>4</ifr:internalLength1><ifr:internalLength2>4</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>4</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>out</ifr:direction><ifr:class>export</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor and connection type. The parameter
     * staticGenerationInfo shadows the static field.
     */
    protected  Sxms_Pf_Get_Rwb_Result_Set_Max_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxms_Pf_Get_Rwb_Result_Set_Max_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Reads slot 0 as a primitive int through getElementValueAsInt, so callers get an int rather
     * than the Integer the descriptor names.
     */
    @Deprecated
    public int getRwb_Result_Set_Max() {
        return baseTypeData().getElementValueAsInt(0);
    }

    /**
     * Writes the int into slot 0, whose descriptor names Integer as its Java class.
     */
    @Deprecated
    public void setRwb_Result_Set_Max(int Rwb_Result_Set_Max) {
        baseTypeData().setElementValue(0, Rwb_Result_Set_Max);
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Rwb_Result_Set_Max_Output() {
        return metadata;
    }

    
    /**
     * Gives the descriptor view of the parent's slot through the parent reference passed in at
     * construction.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Rwb_Result_Set_Max_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Rwb_Result_Set_Max_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Index 0 here must match the one the data accessors use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getRwb_Result_Set_Max() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
