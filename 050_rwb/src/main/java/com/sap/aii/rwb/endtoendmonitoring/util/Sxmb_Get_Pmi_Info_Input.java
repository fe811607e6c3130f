/*
 * Holds the parameters of the SXMB_GET_PMI_INFO function call for a JCo connection: a domain
 * string and two tables, one of message id rows and one of message rows. A static block builds one
 * shared descriptor that fixes each parameter's slot number: 0 for the domain, 1 for the message
 * table and 2 for the id table. Every accessor reads or writes the base class's element storage by
 * that slot. List setters hand the given list to the slot, array setters replace the slot with a
 * fresh list and append each entry, and array getters convert the stored list to an array or
 * return null. The nested MetaData answers per-parameter metadata queries through the same slot
 * numbers.
 */
package com.sap.aii.rwb.endtoendmonitoring.util;

@Deprecated
public class Sxmb_Get_Pmi_Info_Input extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared by every instance and assigned only once, at the end of the static block, after all
     * three parameters are registered on it; the public constructor reads it, so no instance
     * exists before the block finishes.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088086164L) ;

    /**
     * Each instance gets its own MetaData pointing back at it, so metadata lookups go through this
     * object's descriptor metadata.
     */
    private  Sxmb_Get_Pmi_Info_Input.MetaData metadata = new MetaData(this) ;

    static {
        // Registers the type as a JCo message for function SXMB_GET_PMI_INFO; the 3 matches the
        // three elements registered below, as the 2 and 4 in the other descriptors match theirs,
        // and the accessors below must use the same slots 0 to 2.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMB_GET_PMI_INFO.Input", 3, 0, com.sap.aii.rwb.endtoendmonitoring.util.Sxmb_Get_Pmi_Info_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMB_GET_PMI_INFO", 0, 0, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:package /><ifr:akhNode /><ifr:released>no</ifr:released><ifr:outbound>false</ifr:outbound><ifr:synchronous>true</ifr:synchronous><ifr:asynchronous>false</ifr:asynchronous><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2></ifr:properties><ifr:definition /></ifr:container>");
        // Slot 0 is the domain: a required single string of at most 60 characters, declared as a
        // JCo CHAR import parameter.
        descriptorSetElementProperties(descriptor, 0, "IM_XIDOMAIN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 1, 1, false, null, "Im_Xidomain", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "IM_XIDOMAIN", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, com.sap.mw.jco.JCO.IMPORT_PARAMETER, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"IM_XIDOMAIN\"><ifr:descriptor><ifr:description language=\"EN\">Domain</ifr:description></ifr:descriptor><ifr:definition><ifr:scalarType name=\"ZIM_XIDOMAIN\"><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:fixedValuesListDefined>false</ifr:fixedValuesListDefined><ifr:mixedCaseSupported>false</ifr:mixedCaseSupported><ifr:signedNumber>false</ifr:signedNumber></ifr:properties><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals><ifr:outputLength>60</ifr:outputLength></ifr:definition></ifr:scalarType></ifr:definition><ifr:properties><ifr:direction>in</ifr:direction><ifr:class>import</ifr:class><ifr:type>scalar</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 1 is the message table, stored as a SxmsmsgpmiType_List whose rows are
        // SxmsmsgpmiType, and declared as a JCo table marked inout in its XML.
        descriptorSetElementProperties(descriptor, 1, "EX_MSGTAB", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Ex_Msgtab", com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List.class, new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType(), new java.lang.String[][]{}, "EX_MSGTAB", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"EX_MSGTAB\"><ifr:descriptor><ifr:description language=\"EN\">Messages</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSMSGPMI\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSMSGPMI\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        // Slot 2 is the id table, stored as a SxmsmsgidType_List of SxmsmsgidType rows, also a JCo
        // table marked inout.
        descriptorSetElementProperties(descriptor, 2, "IM_MESSAGE_IDS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Im_Message_Ids", com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List.class, new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType(), new java.lang.String[][]{}, "IM_MESSAGE_IDS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:parameter name=\"IM_MESSAGE_IDS\"><ifr:descriptor><ifr:description language=\"EN\">Message IDs</ifr:description></ifr:descriptor><ifr:definition><ifr:complexType name=\"SXMSMSGID\" type=\"structure\" xlink:role=\"type\" xlink:href=\"/Content?TYPE=type&amp;NAME=SXMSMSGID\" /></ifr:definition><ifr:properties><ifr:direction>inout</ifr:direction><ifr:class>tables</ifr:class><ifr:type>structure</ifr:type><ifr:optional>false</ifr:optional><ifr:basedOnDictionaryReference>true</ifr:basedOnDictionaryReference></ifr:properties></ifr:parameter>");
        staticDescriptor = descriptor;
    }
    /**
     * Builds a parameter set on the shared descriptor with the JCo connection type.
     */
    public  Sxmb_Get_Pmi_Info_Input () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Lets a subclass supply its own descriptor, generation info and connection type instead of
     * the shared ones.
     */
    protected  Sxmb_Get_Pmi_Info_Input (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Hands the list to slot 2 as given; unlike the array overloads it builds no new list, and a
     * null here makes getIm_Message_Ids return null.
     */
    @Deprecated
    public void setIm_Message_Ids(com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List Im_Message_Ids) {
        baseTypeData().setElementValue(2, Im_Message_Ids);
    }

    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[] getIm_Message_Ids() {
        // Returns null rather than an empty array when slot 2 holds no list; otherwise a new array
        // is built from the list on each call.
        com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List i$ = (com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List)baseTypeData().getElementValue(2);
        if ( i$ == null){return null;}
        return  i$.toArraySxmsmsgidType();
    }

    /**
     * Writes slot 0; the 60-character limit lives in the descriptor and is not checked in this
     * method.
     */
    @Deprecated
    public void setIm_Xidomain(java.lang.String Im_Xidomain) {
        baseTypeData().setElementValue(0, Im_Xidomain);
    }

    /**
     * Always returns the single MetaData created with this instance.
     */
    @Deprecated
    public MetaData metadataSxmb_Get_Pmi_Info_Input() {
        return metadata;
    }

    /**
     * Replaces slot 1 with a new empty list before appending, so rows from an earlier call are
     * dropped; an empty array leaves an empty list, and a null array throws NullPointerException
     * at Ex_Msgtab.length after the slot has already been reset.
     */
    @Deprecated
    public void setEx_Msgtab(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType[] Ex_Msgtab) {
        baseTypeData().setElementValue(1, new com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List());
        // Reads the new list back through the slot so the appends go into the object that is
        // stored.
        com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List list$ = get_as_listEx_Msgtab();
        for (int  i$ = 0; i$ < Ex_Msgtab.length; i$++){
         list$.addSxmsmsgpmiType(Ex_Msgtab[ i$]);
        }
    }

    /**
     * Stores the given list in slot 1 without building a new one.
     */
    @Deprecated
    public void setEx_Msgtab(com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List Ex_Msgtab) {
        baseTypeData().setElementValue(1, Ex_Msgtab);
    }

    /**
     * Reads slot 0 through getElementValueAsString, the string form of the stored value.
     */
    @Deprecated
    public java.lang.String getIm_Xidomain() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    /**
     * Returns the stored list without conversion, or null if none; the array setter depends on
     * this to reach the list it just stored.
     */
    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List get_as_listEx_Msgtab() {
        return (com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List)baseTypeData().getElementValue(1);
    }

    /**
     * Same for slot 2; setIm_Message_Ids(SxmsmsgidType[]) uses it to fill the fresh list.
     */
    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List get_as_listIm_Message_Ids() {
        return (com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List)baseTypeData().getElementValue(2);
    }

    /**
     * Converts slot 1 to a new array on each call, or returns null when the slot holds no list.
     */
    @Deprecated
    public com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgpmiType[] getEx_Msgtab() {
        com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List i$ = (com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgpmiType_List)baseTypeData().getElementValue(1);
        if ( i$ == null){return null;}
        return  i$.toArraySxmsmsgpmiType();
    }

    /** The message monitoring bean hands in the plain message ids. */
    public void setIm_Message_Ids(java.lang.String[] Im_Message_Ids) {
        // Builds one SxmsmsgidType row per id in the same order; a null array throws
        // NullPointerException here before slot 2 is touched, and an empty array ends up as an
        // empty stored list.
        com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[] ids = new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[Im_Message_Ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType();
            // Each string goes into the row's Msgid field unchanged; for ids a and b the table
            // gets two rows with Msgid a and Msgid b.
            ids[i].setMsgid(Im_Message_Ids[i]);
        }
        // The static type SxmsmsgidType[] selects the array overload, which resets slot 2 and
        // appends the rows; a literal null passed to setIm_Message_Ids does not compile, because
        // three overloads accept it and none is most specific.
        setIm_Message_Ids(ids);
    }

    /**
     * Same reset-then-append steps as setEx_Msgtab(SxmsmsgpmiType[]), applied to slot 2, with the
     * same null and empty behaviour.
     */
    @Deprecated
    public void setIm_Message_Ids(com.sap.aii.rwb.endtoendmonitoring.util.SxmsmsgidType[] Im_Message_Ids) {
        baseTypeData().setElementValue(2, new com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List());
        com.sap.aii.rwb.endtoendmonitoring.util.util.SxmsmsgidType_List list$ = get_as_listIm_Message_Ids();
        for (int  i$ = 0; i$ < Im_Message_Ids.length; i$++){
         list$.addSxmsmsgidType(Im_Message_Ids[ i$]);
        }
    }

    
    /**
     * Each getter asks the parent's descriptor metadata for the element at the slot the data
     * accessors use and casts it to JcoMetaData; the slot numbers here must change together with
     * those in the static block.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  Sxmb_Get_Pmi_Info_Input parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Sxmb_Get_Pmi_Info_Input parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Casts the parent's whole-type metadata to TypeMetaData.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIm_Message_Ids() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getIm_Xidomain() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getEx_Msgtab() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
