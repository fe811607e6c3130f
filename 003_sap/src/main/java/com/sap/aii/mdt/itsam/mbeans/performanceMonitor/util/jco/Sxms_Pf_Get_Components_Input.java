/*
 * Carries the parameters sent to SXMS_PF_GET_COMPONENTS over a JCo connection in two slots: slot 0
 * is the optional three-character SOURCE import, and slot 1 is the COMPONENTTAB table of
 * SxmspfcomponentType rows. A descriptor built once at class load maps each slot index to its RFC
 * name, Java class and JCo kind. Every getter and setter reaches its slot through baseTypeData()
 * by that same index, and the nested MetaData reads the descriptor side of the same indices. Table
 * data can be set either as an array, which is added row by row to a new list, or as a list handed
 * straight to the slot.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Get_Components_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836838L) ;

    /**
     * Created once per instance. Field initializers run after the super constructor returns, so
     * this field is still null while AbstractType's constructor runs.
     */
    private  Sxms_Pf_Get_Components_Input.MetaData metadata = new MetaData(this) ;

    static {
        // The count 2 matches the two slots, 0 and 1, declared below. The trailing XML records the
        // function's container properties, including synchronous true and asynchronous false.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_GET_COMPONENTS.Input", 2, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_GET_COMPONENTS", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // SOURCE is passed as a JCo import parameter. The 0 before the 1 matches optional true in
        // its embedded XML. The maxLength 3 facet and the 3, 3 lengths match the CHAR length 3
        // given there.
        descriptorSetElementProperties(descriptor, 0, "SOURCE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Source", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "3"}}, "SOURCE", 0, 0, -1, 3, 3, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"SOURCE\"><ifr:descriptor><ifr:description language=\"EN\">Source</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZSOURCE\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>3</ifr:length><ifr:internalLength1>3</ifr:internalLength1><ifr:internalLength2>3</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>3</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>true</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // COMPONENTTAB is a table slot. Its Java class is the list type, the SxmspfcomponentType
        // instance describes one row, and its direction argument is 0 rather than an import or
        // export constant. Its embedded XML marks it inout.
        descriptorSetElementProperties(descriptor, 1, "COMPONENTTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Componenttab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType(), new java.lang.String[][]{}, "COMPONENTTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"COMPONENTTAB\"><ifr:descriptor><ifr:description language=\"EN\">Components</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFCOMPONENT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFCOMPONENT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type. The
     * parameter named staticGenerationInfo shadows the static field, so the argument, not the
     * field, is passed up.
     */
    protected  Sxms_Pf_Get_Components_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxms_Pf_Get_Components_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Index 0 must stay in step with the SOURCE slot declared in the static block and with
     * MetaData.getSource.
     */
    @Deprecated
    public java.lang.String getSource() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setSource(java.lang.String Source) {
        baseTypeData().setElementValue(0, Source);
    }

    /**
     * Returns null when slot 1 holds no list; otherwise it converts the list to an array through
     * toArraySxmspfcomponentType.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] getComponenttab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(1);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfcomponentType();
    }

    /**
     * Replaces slot 1 with a fresh empty list, fetches it back through get_as_listComponenttab and
     * adds the rows in array order. An empty array therefore leaves an empty table, and duplicate
     * rows are added as many times as they appear. A null array throws NullPointerException at
     * Componenttab.length after the slot has already been replaced.
     */
    @Deprecated
    public void setComponenttab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] Componenttab) {
        baseTypeData().setElementValue(1, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List list$ = get_as_listComponenttab();
        for (int  i$ = 0; i$ < Componenttab.length; i$++){
         list$.addSxmspfcomponentType(Componenttab[ i$]);
        }
    }

    /**
     * Hands the given list to slot 1 as it is, replacing any list set before, including one built
     * by the array overload.
     */
    @Deprecated
    public void setComponenttab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List Componenttab) {
        baseTypeData().setElementValue(1, Componenttab);
    }

    /**
     * Returns the MetaData created with this instance, so repeated calls give the same object.
     */
    @Deprecated
    public MetaData metadataSxms_Pf_Get_Components_Input() {
        return metadata;
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List get_as_listComponenttab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(1);
    }

    
    /**
     * Exposes the descriptor side of the parent's slots. Each accessor returns the JcoMetaData
     * element at the same index the parent's data accessor uses, so moving a slot means changing
     * both.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Get_Components_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Get_Components_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getSource() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComponenttab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
