/*
 * Holds the output side of the JCo function XI_CCMS_CREATE_GRMG_DEST, wrapping the inherited base
 * type data with typed access. The static block builds one descriptor per class load, and it has
 * the same single element as Xi_Ccms_Create_Grmg_Dest_Input: DESTINATIONS at index 0, an inout
 * table of HTTP_DEST rows held as an Http_DestType_List. Setters write index 0, getters read it,
 * and the nested MetaData reads the matching metadata entry. As a result, the same destination
 * table shape appears on both sides of the call.
 */
package com.sap.aii.rwb.ccms.grmg;

@Deprecated
public class Xi_Ccms_Create_Grmg_Dest_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Set once by the static block and reused by every instance made with the public constructor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088087949L) ;

    /**
     * One MetaData per instance, bound to this object so that its answers reflect this instance's
     * base metadata.
     */
    private  Xi_Ccms_Create_Grmg_Dest_Output.MetaData metadata = new MetaData(this) ;

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "XI_CCMS_CREATE_GRMG_DEST.Output", 1, 0, com.sap.aii.rwb.ccms.grmg.Xi_Ccms_Create_Grmg_Dest_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "XI_CCMS_CREATE_GRMG_DEST", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0 is the only element the descriptor defines. All accessors in this class
        // hard-code that index, so the two must stay in step.
        descriptorSetElementProperties(descriptor, 0, "DESTINATIONS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Destinations", com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List.class, new com.sap.aii.rwb.ccms.grmg.Http_DestType(), new java.lang.String[][]{}, "DESTINATIONS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"DESTINATIONS\"><ifr:descriptor><ifr:description language=\"EN\">Destinations</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"HTTP_DEST\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=HTTP_DEST\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Xi_Ccms_Create_Grmg_Dest_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Allows a subclass to replace the static descriptor, generation info and connection type.
     */
    protected  Xi_Ccms_Create_Grmg_Dest_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Stores the given list directly as element 0. Passing null clears the element, and
     * getDestinations then returns null.
     */
    @Deprecated
    public void setDestinations(com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List Destinations) {
        baseTypeData().setElementValue(0, Destinations);
    }

    /**
     * The order matters: the empty list must be stored before get_as_listDestinations can return
     * it for appending. Items keep the array's order, and a null array fails with
     * NullPointerException only after the previous value is gone.
     */
    @Deprecated
    public void setDestinations(com.sap.aii.rwb.ccms.grmg.Http_DestType[] Destinations) {
        baseTypeData().setElementValue(0, new com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List());
        com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List list$ = get_as_listDestinations();
        for (int  i$ = 0; i$ < Destinations.length; i$++){
         list$.addHttp_DestType(Destinations[ i$]);
        }
    }

    @Deprecated
    public MetaData metadataXi_Ccms_Create_Grmg_Dest_Output() {
        return metadata;
    }

    /**
     * Distinguishes an unset element, which gives null, from an empty table, which gives a
     * zero-length array. Any stored list is copied out through toArrayHttp_DestType.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.Http_DestType[] getDestinations() {
        com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List i$ = (com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List)baseTypeData().getElementValue(0);
        if ( i$ == null){return null;}
        return  i$.toArrayHttp_DestType();
    }

    /**
     * Gives the stored list rather than a copy of its items. The result is null until a setter has
     * run.
     */
    @Deprecated
    public com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List get_as_listDestinations() {
        return (com.sap.aii.rwb.ccms.grmg.util.Http_DestType_List)baseTypeData().getElementValue(0);
    }

    
    /**
     * Delegates every query to the parent's base metadata instead of keeping its own.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Xi_Ccms_Create_Grmg_Dest_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Xi_Ccms_Create_Grmg_Dest_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Looks up metadata entry 0, matching the index where DESTINATIONS is stored.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getDestinations() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
