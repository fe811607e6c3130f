/*
 * Wraps the output of the remote function SXMB_MON_COMP_GET_STATUS, carrying the returned
 * COMP_STATUS table as element 0 of the element store inherited from AbstractType. Its descriptor
 * matches the input message apart from the name suffix .Output, because the table is declared
 * inout. The static block fills one shared descriptor that the public constructor hands to the
 * superclass with the JCo connection type. The array accessors translate to and from
 * Sxmb_Mon_Ccms_CompType_List, and the nested MetaData exposes the metadata of the same element.
 */
package com.sap.aii.rwb.ccms;

@Deprecated
public class Sxmb_Mon_Comp_Get_Status_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Set once, at the end of the static block, and read by the public constructor, so every
     * instance shares one layout.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086995L) ;

    /**
     * Assigned after the superclass constructor has finished, as Java runs field initializers
     * then.
     */
    private  Sxmb_Mon_Comp_Get_Status_Output.MetaData metadata = new MetaData(this) ;

    static {
        // Declares a one-element message tied to SXMB_MON_COMP_GET_STATUS with the JCo connection
        // type.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMB_MON_COMP_GET_STATUS.Output", 1, 0, com.sap.aii.rwb.ccms.Sxmb_Mon_Comp_Get_Status_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_MON_COMP_GET_STATUS", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0 is the COMP_STATUS table, typed JCO.TYPE_TABLE with an Sxmb_Mon_Ccms_CompType
        // prototype row. Index 0 here must stay in step with every accessor and with
        // MetaData.getComp_Status.
        descriptorSetElementProperties(descriptor, 0, "COMP_STATUS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Comp_Status", com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List.class, new com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType(), new java.lang.String[][]{}, "COMP_STATUS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"COMP_STATUS\"><ifr:descriptor><ifr:description language=\"EN\">Status</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMB_MON_CCMS_COMP\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMB_MON_CCMS_COMP\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Constructor for subclasses that bring their own descriptor and connection type.
     */
    protected  Sxmb_Mon_Comp_Get_Status_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxmb_Mon_Comp_Get_Status_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public MetaData metadataSxmb_Mon_Comp_Get_Status_Output() {
        return metadata;
    }

    /**
     * Returns null if no table has been stored. Otherwise it builds an array from the stored list,
     * keeping row order.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType[] getComp_Status() {
        com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List i$ = (com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List)baseTypeData().getElementValue(0);
        if ( i$ == null){return null;}
        return  i$.toArraySxmb_Mon_Ccms_CompType();
    }

    /**
     * Puts the caller's list at index 0 as given.
     */
    @Deprecated
    public void setComp_Status(com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List Comp_Status) {
        baseTypeData().setElementValue(0, Comp_Status);
    }

    /**
     * Hands back the stored list itself, unconverted, or null when nothing is stored.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List get_as_listComp_Status() {
        return (com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List)baseTypeData().getElementValue(0);
    }

    /**
     * Installs a fresh empty list and then adds each array entry to it in order, so two rows in
     * yield a two-row table. Passing null fails with NullPointerException only after index 0
     * already holds the empty list.
     */
    @Deprecated
    public void setComp_Status(com.sap.aii.rwb.ccms.Sxmb_Mon_Ccms_CompType[] Comp_Status) {
        baseTypeData().setElementValue(0, new com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List());
        com.sap.aii.rwb.ccms.util.Sxmb_Mon_Ccms_CompType_List list$ = get_as_listComp_Status();
        for (int  i$ = 0; i$ < Comp_Status.length; i$++){
         list$.addSxmb_Mon_Ccms_CompType(Comp_Status[ i$]);
        }
    }

    
    /**
     * Metadata view that resolves element 0 of the parent's descriptor metadata.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxmb_Mon_Comp_Get_Status_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Mon_Comp_Get_Status_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Returns element 0's metadata cast to JcoMetaData.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComp_Status() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
