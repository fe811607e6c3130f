/*
 * Represents the input message of SXMS_PF_GET_RWB_RESULT_SET_MAX over a JCo connection; the
 * message declares no parameter slots at all. The descriptor built at class load has a count of 0,
 * and no element definitions follow. Instances carry only the descriptor, the generation info and
 * a MetaData view, whose sole accessor returns the type-level metadata.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Get_Rwb_Result_Set_Max_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836812L) ;

    /**
     * Created per instance and bound to this object. It stays null until the super constructor has
     * returned.
     */
    private  Sxms_Pf_Get_Rwb_Result_Set_Max_Input.MetaData metadata = new MetaData(this) ;

    static {
        // Builds only the message-level descriptor. With zero slots, there are no element indices
        // for accessors to use.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_RWB_RESULT_SET_MAX.Input", 0, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Rwb_Result_Set_Max_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_RWB_RESULT_SET_MAX", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor and connection type. The parameter named
     * staticGenerationInfo hides the static field inside this constructor.
     */
    protected  Sxms_Pf_Get_Rwb_Result_Set_Max_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxms_Pf_Get_Rwb_Result_Set_Max_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Rwb_Result_Set_Max_Input() {
        return metadata;
    }

    
    /**
     * Holds the parent message so typeMetadata can return its type-level metadata.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Rwb_Result_Set_Max_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Rwb_Result_Set_Max_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
    }

}
