/*
 * Holds the two table parameters that the function SXMS_PF_LEVEL3_AGGDATA returns, inside a
 * proxy-framework data object: TSNAMTAB at element index 0 and INTERVALTAB at index 1. The static
 * block builds one descriptor, and every instance made with the public constructor shares it. Each
 * accessor reads or writes the base data by those fixed indices, so the indices in the descriptor,
 * the accessors and MetaData must stay in step. Setters either store a caller's list or build a
 * fresh list from an array. Getters return the stored list, an array, or null when the element
 * holds no list.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Level3_Aggdata_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Built once in the static block and handed to the superclass by the public constructor; being
     * final, it can be assigned only there.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * The public constructor always passes this shared instance; the protected constructor takes a
     * caller's instead.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836842L) ;

    /**
     * This initializer runs after the superclass constructor has run, and each instance gets its
     * own MetaData with this as its parent.
     */
    private  Sxms_Pf_Level3_Aggdata_Output.MetaData metadata = new MetaData(this) ;

    static {
        // Declared as a JCo message for SXMS_PF_LEVEL3_AGGDATA; the 2 passed here equals the
        // number of elements defined below, at indices 0 and 1.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_LEVEL3_AGGDATA.Output", 2, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_LEVEL3_AGGDATA", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Element 0, TSNAMTAB, is a JCo table whose rows are SxmspftsnamType held in
        // SxmspftsnamType_List, and its XML marks it inout and not optional; index 0 here must
        // match the 0 in every TSNAMTAB accessor and in MetaData.getTsnamtab.
        descriptorSetElementProperties(descriptor, 0, "TSNAMTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Tsnamtab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType(), new java.lang.String[][]{}, "TSNAMTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"TSNAMTAB\"><ifr:descriptor><ifr:description language=\"EN\">Measuring points</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFTSNAM\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFTSNAM\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Element 1, INTERVALTAB, is built the same way, with Sxmspfaggl3DataType rows held in
        // Sxmspfaggl3DataType_List; every INTERVALTAB accessor uses index 1.
        descriptorSetElementProperties(descriptor, 1, "INTERVALTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Intervaltab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType(), new java.lang.String[][]{}, "INTERVALTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"INTERVALTAB\"><ifr:descriptor><ifr:description language=\"EN\">Data</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFAGGL3DATA\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFAGGL3DATA\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Assigned only after both elements are defined, so the final field never holds a partly
        // described type.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type in place of
     * the shared JCo ones.
     */
    protected  Sxms_Pf_Level3_Aggdata_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  Sxms_Pf_Level3_Aggdata_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Replaces element 0 with a new empty list and then appends each array row in order, so any
     * earlier list is dropped and an empty array leaves an empty table. A null array throws
     * NullPointerException at Tsnamtab.length, after element 0 has already been reset.
     */
    @Deprecated
    public void setTsnamtab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType[] Tsnamtab) {
        // This must run before get_as_listTsnamtab, because the loop appends to whatever that call
        // then reads back from element 0.
        baseTypeData().setElementValue(0, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List list$ = get_as_listTsnamtab();
        for (int  i$ = 0; i$ < Tsnamtab.length; i$++){
         list$.addSxmspftsnamType(Tsnamtab[ i$]);
        }
    }

    /**
     * Stores the caller's list as element 0, replacing any earlier list.
     */
    @Deprecated
    public void setTsnamtab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List Tsnamtab) {
        baseTypeData().setElementValue(0, Tsnamtab);
    }

    /**
     * Gives the full TSNAMTAB rows as a list, or null when element 0 holds none, whereas
     * getTsnamtab gives only their names.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List get_as_listTsnamtab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List)baseTypeData().getElementValue(0);
    }

    /**
     * Returns only the Tsname of each TSNAMTAB row, so it does not mirror
     * setTsnamtab(SxmspftsnamType[]). For example, two rows named A and B give {"A", "B"}, and
     * null comes back when element 0 holds no list.
     */
    @Deprecated
    public java.lang.String[] getTsnamtab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspftsnamType_List)baseTypeData().getElementValue(0);
        if ( i$ == null){return null;}
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftsnamType[] rows$ = i$.toArraySxmspftsnamType();
        java.lang.String[] names$ = new java.lang.String[rows$.length];
        // Names come out in the order toArraySxmspftsnamType gives the rows, one name per row.
        for (int  r$ = 0; r$ < rows$.length; r$++){
         names$[r$] = rows$[r$].getTsname();
        }
        return names$;
    }

    /**
     * Returns the INTERVALTAB list from element 1, or null when none is held.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List get_as_listIntervaltab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List)baseTypeData().getElementValue(1);
    }

    /**
     * Stores the caller's list as element 1, replacing any earlier list.
     */
    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List Intervaltab) {
        baseTypeData().setElementValue(1, Intervaltab);
    }

    /**
     * Converts the list in element 1 to a row array, and returns null when element 1 holds no
     * list, so callers must check before using length.
     */
    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType[] getIntervaltab() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List)baseTypeData().getElementValue(1);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaggl3DataType();
    }

    /**
     * Follows the same pattern as setTsnamtab(SxmspftsnamType[]) for element 1: it resets the
     * element to a new empty list, then appends each row in order. A null array throws only after
     * the old list has been replaced.
     */
    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType[] Intervaltab) {
        baseTypeData().setElementValue(1, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl3DataType_List list$ = get_as_listIntervaltab();
        for (int  i$ = 0; i$ < Intervaltab.length; i$++){
         list$.addSxmspfaggl3DataType(Intervaltab[ i$]);
        }
    }

    /**
     * Returns the same MetaData object on every call.
     */
    @Deprecated
    public MetaData metadataSxms_Pf_Level3_Aggdata_Output() {
        return metadata;
    }

    
    /**
     * Each getter in this view reads the parent's baseTypeMetaData by the same index that the data
     * accessors use.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Level3_Aggdata_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Level3_Aggdata_Output parent) {
            this.parent = parent;
            
        }
    
        /**
         * Returns the metadata of the whole message, cast to TypeMetaData.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Returns the JCo metadata of element 0, TSNAMTAB.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getTsnamtab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        /**
         * Returns the JCo metadata of element 1, INTERVALTAB.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIntervaltab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
