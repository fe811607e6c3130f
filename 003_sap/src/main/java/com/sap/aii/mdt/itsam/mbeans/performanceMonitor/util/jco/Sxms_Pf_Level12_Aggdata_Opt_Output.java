/*
 * Wraps the output tables of the RFC function named in its descriptor,
 * SXMS_PF_LEVEL12_AGGDATA_OPT, as four table-valued elements held by index in the inherited data
 * container. A static block builds one shared descriptor that maps index 0 to components, 1 to
 * receivers, 2 to senders and 3 to interval data, each with its list class and row prototype.
 * Accessors read and write through baseTypeData() at those fixed indices and offer each table
 * either as its typed list or as an array. Array setters first store a fresh empty list, then fill
 * it. The nested MetaData reads per-element metadata from the same indices.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class Sxms_Pf_Level12_Aggdata_Opt_Output extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Assigned once, at the end of the static block, so it only ever holds a descriptor whose four
     * elements are all configured.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Passed to the superclass with the descriptor by the public constructor. Its arguments are
     * kept as they stand.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836836L) ;

    /**
     * One MetaData per instance, bound to this object at field initialisation. It stays the same
     * for the object's whole life.
     */
    private  Sxms_Pf_Level12_Aggdata_Opt_Output.MetaData metadata = new MetaData(this) ;

    static {
        // The count argument 4 matches the four element setups below, indexed 0 to 3. The
        // descriptor is tied to this class and to the JCo connection type. The trailing XML string
        // is stored with the descriptor unchanged.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_LEVEL12_AGGDATA_OPT.Output", 4, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_PF_LEVEL12_AGGDATA_OPT", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Index 0 is T_COMPONENT, a JCo table of component rows with SxmspfcomponentType_List as
        // its list class. Every accessor and MetaData method for T_Component uses index 0, so
        // changing the order here means changing all of them.
        descriptorSetElementProperties(descriptor, 0, "T_COMPONENT", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Component", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType(), new java.lang.String[][]{}, "T_COMPONENT", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_COMPONENT\"><ifr:descriptor><ifr:description language=\"EN\">Components</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFCOMPONENT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFCOMPONENT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Index 1 is T_RECEIVER. It uses the same address row and list classes as T_SENDER, so
        // only the index tells the two apart. A mix-up between 1 and 2 would compile and silently
        // swap receivers and senders.
        descriptorSetElementProperties(descriptor, 1, "T_RECEIVER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Receiver", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType(), new java.lang.String[][]{}, "T_RECEIVER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_RECEIVER\"><ifr:descriptor><ifr:description language=\"EN\">Receivers</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFADDRESS\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFADDRESS\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Index 2 is T_SENDER, an address table like T_RECEIVER. It is read and written at index 2
        // throughout.
        descriptorSetElementProperties(descriptor, 2, "T_SENDER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "T_Sender", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType(), new java.lang.String[][]{}, "T_SENDER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"T_SENDER\"><ifr:descriptor><ifr:description language=\"EN\">Senders</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFADDRESS\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFADDRESS\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Index 3 is INTERVALTAB, the table of aggregated interval data rows.
        descriptorSetElementProperties(descriptor, 3, "INTERVALTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Intervaltab", com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List.class, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType(), new java.lang.String[][]{}, "INTERVALTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"INTERVALTAB\"><ifr:descriptor><ifr:description language=\"EN\">Data</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSPFAGGL12DATAOPT\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSPFAGGL12DATAOPT\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Publishing the local only after all setup calls keeps a partly built descriptor out of
        // the static field.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type instead of
     * the static ones.
     */
    protected  Sxms_Pf_Level12_Aggdata_Opt_Output (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Every object built this way shares the single static descriptor and uses the JCo connection
     * type.
     */
    public  Sxms_Pf_Level12_Aggdata_Opt_Output () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List get_as_listT_Receiver() {
        // Returns whatever is stored at index 1, cast to the address list type. The array getters
        // guard against this being null.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(1);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List get_as_listT_Component() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(0);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] getT_Component() {
        // A missing list gives null rather than an empty array, so callers must check.
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List)baseTypeData().getElementValue(0);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfcomponentType();
    }

    @Deprecated
    public void setT_Sender(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List T_Sender) {
        // Replaces element 2 with the given list object as is, with no copying here.
        baseTypeData().setElementValue(2, T_Sender);
    }

    @Deprecated
    public void setT_Receiver(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List T_Receiver) {
        baseTypeData().setElementValue(1, T_Receiver);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List get_as_listIntervaltab() {
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List)baseTypeData().getElementValue(3);
    }

    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] Intervaltab) {
        // Order matters here: an empty list is stored first, then read back through
        // get_as_listIntervaltab and filled. Any earlier rows are dropped, not appended to. A null
        // array throws NullPointerException at the length check, after the element has already
        // been replaced by the empty list. An empty array leaves an empty list stored.
        baseTypeData().setElementValue(3, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List list$ = get_as_listIntervaltab();
        // Rows are added in array order; for example, an array of three rows gives a three-row
        // list with row 0 first.
        for (int  i$ = 0; i$ < Intervaltab.length; i$++){
         list$.addSxmspfaggl12DataoptType(Intervaltab[ i$]);
        }
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType[] getIntervaltab() {
        // Converts the stored list to a new array of interval rows, or returns null when nothing
        // is stored at index 3.
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List)baseTypeData().getElementValue(3);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaggl12DataoptType();
    }

    @Deprecated
    public void setT_Sender(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] T_Sender) {
        // Same replace-then-fill steps as setIntervaltab, at index 2. A null array throws only
        // after the old sender list is gone.
        baseTypeData().setElementValue(2, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List list$ = get_as_listT_Sender();
        for (int  i$ = 0; i$ < T_Sender.length; i$++){
         list$.addSxmspfaddressType(T_Sender[ i$]);
        }
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] getT_Receiver() {
        // Reads index 1, the receivers, not index 2, even though the row type is the same as for
        // senders.
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(1);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaddressType();
    }

    @Deprecated
    public void setIntervaltab(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.Sxmspfaggl12DataoptType_List Intervaltab) {
        // Stores the given list directly; the array form of this setter instead builds its own
        // list.
        baseTypeData().setElementValue(3, Intervaltab);
    }

    @Deprecated
    public void setT_Component(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType[] T_Component) {
        // Replaces the component table with an empty list before filling it, so repeated calls
        // never accumulate rows.
        baseTypeData().setElementValue(0, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List list$ = get_as_listT_Component();
        for (int  i$ = 0; i$ < T_Component.length; i$++){
         list$.addSxmspfcomponentType(T_Component[ i$]);
        }
    }

    @Deprecated
    public void setT_Component(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfcomponentType_List T_Component) {
        // Direct list setter for index 0, matching the index used by getT_Component.
        baseTypeData().setElementValue(0, T_Component);
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List get_as_listT_Sender() {
        // Raw list for index 2. It is also what the array setter for senders fills after storing a
        // new list.
        return (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(2);
    }

    @Deprecated
    public void setT_Receiver(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] T_Receiver) {
        // Same pattern as the sender array setter but at index 1. Passing the same array to both
        // setters gives two separate lists with the same rows.
        baseTypeData().setElementValue(1, new com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List());
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List list$ = get_as_listT_Receiver();
        for (int  i$ = 0; i$ < T_Receiver.length; i$++){
         list$.addSxmspfaddressType(T_Receiver[ i$]);
        }
    }

    @Deprecated
    public MetaData metadataSxms_Pf_Level12_Aggdata_Opt_Output() {
        // Returns the single MetaData created with this object, not a new one per call.
        return metadata;
    }

    @Deprecated
    public com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType[] getT_Sender() {
        com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List i$ = (com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.util.SxmspfaddressType_List)baseTypeData().getElementValue(2);
        if ( i$ == null){return null;}
        return  i$.toArraySxmspfaddressType();
    }

    
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxms_Pf_Level12_Aggdata_Opt_Output parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxms_Pf_Level12_Aggdata_Opt_Output parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Type-level metadata of the parent, cast from the base metadata.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Receiver() {
            // Element 1 metadata, cast to JcoMetaData. The indices in these getters mirror the
            // ones used by the data accessors.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Component() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIntervaltab() {
            // Index 3, the interval data table.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getT_Sender() {
            // Index 2, the sender table.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
