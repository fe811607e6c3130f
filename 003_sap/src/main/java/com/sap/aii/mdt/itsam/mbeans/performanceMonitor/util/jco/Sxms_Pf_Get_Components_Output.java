/*
 * Carries what SXMS_PF_GET_COMPONENTS returns over a JCo connection: a single table slot,
 * COMPONENTTAB, at index 0, holding SxmspfcomponentType rows. The descriptor built once at class
 * load fixes that slot's RFC name, list class and row prototype. The getters and setters reach the
 * slot through baseTypeData() by index 0, and the nested MetaData returns the matching descriptor
 * element.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Get_Components_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836839L) ;

    /**
     * Created per instance. Because field initializers run only after the super constructor
     * returns, this field is null while AbstractType's constructor runs.
     */
    private  Sxms_Pf_Get_Components_Output.MetaData metadata = new MetaData(this) ;

    static {
        // The count 1 matches the one slot declared next. Apart from the message name ending in
        // Output, the arguments match those of the input type for this function.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_COMPONENTS.Output", 1, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_COMPONENTS", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Uses the same table definition as slot 1 of the input message, but here at index 0. As a
        // table slot, it passes 0 in place of an import or export constant.
        descriptorSetElementProperties(descriptor, 0, "COMPONENTTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Componenttab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType(), new java.lang.String[][]{}, "COMPONENTTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"COMPONENTTAB\"><ifr:descriptor><ifr:description language=\"EN\">Components</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFCOMPONENT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFCOMPONENT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    public  Sxms_Pf_Get_Components_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass pass its own descriptor and connection type. The parameter
     * staticGenerationInfo shadows the static field of that name.
     */
    protected  Sxms_Pf_Get_Components_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Get_Components_Output() {
        return metadata;
    }

    /**
     * Returns null when slot 0 holds no list; otherwise it returns the rows as an array through
     * toArraySxmspfcomponentType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] getComponenttab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(0);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfcomponentType();
    }

    /**
     * Installs a new empty list in slot 0, reads it back through get_as_listComponenttab and
     * appends rows in array order. An empty array leaves an empty table. A null array throws
     * NullPointerException at the length check after the slot has already been replaced.
     */
    @Deprecated
    public void setComponenttab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] Componenttab) {
        baseTypeData().setElementValue(0, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List list$ = get_as_listComponenttab();
        for (int  i$ = 0; i$ < Componenttab.length; i$++){
         list$.addSxmspfcomponentType(Componenttab[ i$]);
        }
    }

    /**
     * Puts the given list into slot 0 as it is, replacing whatever list was there before.
     */
    @Deprecated
    public void setComponenttab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List Componenttab) {
        baseTypeData().setElementValue(0, Componenttab);
    }

    /**
     * Used by the array setter right after it installs a new list, and callable directly to reach
     * the list object held at slot 0.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List get_as_listComponenttab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(0);
    }

    
    /**
     * Gives the descriptor view of the parent's single slot through the parent reference set at
     * construction.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Components_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Components_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Index 0 here must match the index used by the data accessors above.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComponenttab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
