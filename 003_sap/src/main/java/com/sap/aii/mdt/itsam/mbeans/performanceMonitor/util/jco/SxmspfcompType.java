/*
 * Maps the flat three-field record SXMSPFCOMP onto a Java object that travels over a JCo
 * connection. The static block builds one shared descriptor that lists, for each field, its name,
 * Java class, byte offset, width and JCo type, and every instance made through the public
 * constructor is bound to it. Getters and setters then read and write element slots by position,
 * so the indexes 0, 1 and 2 used below must stay in step with the order of the
 * descriptorSetElementProperties calls. The nested MetaData object reaches the same positions
 * through the parent's type metadata.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

@Deprecated
public class SxmspfcompType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Shared by every instance built with the public constructor; it is assigned exactly once, at
     * the end of the static block, after all elements have been registered on it.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836849L) ;

    /**
     * One MetaData per record, holding this instance as its parent; metadata() returns this same
     * object on each call instead of creating a new one.
     */
    private  SxmspfcompType.MetaData metadata = new MetaData(this) ;

    static {
        // Declares a complex type with 3 elements and an internal length of 63 in both length
        // slots. That total is the sum of the field widths registered below, 2 + 60 + 1 = 63, so
        // adding, widening or removing a field means changing the count and both lengths together.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFCOMP", 3, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFCOMP", 63, 63, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFCOMP\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>63</ifr:internalLength1><ifr:internalLength2>63</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element 0, COMPTYPE, is a CHAR field 2 characters wide at offset 0, exposed as a String
        // whose maxLength facet is 2.
        descriptorSetElementProperties(descriptor, 0, "COMPTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Comptype", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "2"}}, "COMPTYPE", 0, 0, -1, 2, 2, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPTYPE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component type</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>2</ifr:length><ifr:internalLength1>2</ifr:internalLength1><ifr:internalLength2>2</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 1, COMPNAME, is 60 characters wide and starts at offset 2, right after COMPTYPE
        // (0 + 2 = 2).
        descriptorSetElementProperties(descriptor, 1, "COMPNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Compname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "COMPNAME", 2, 2, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component name</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>2</ifr:offset1><ifr:offset2>2</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>60</ifr:length><ifr:internalLength1>60</ifr:internalLength1><ifr:internalLength2>60</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 2, COMPDIRECTION, is one character at offset 62 (2 + 60), so it is the last
        // position of the 63-long record.
        descriptorSetElementProperties(descriptor, 2, "COMPDIRECTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Compdirection", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "COMPDIRECTION", 62, 62, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPDIRECTION\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Direction</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>62</ifr:offset1><ifr:offset2>62</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // The static final is set only here, after all three elements are registered; class
        // initialization finishes this block before the public constructor can read the field.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type in place of
     * the static ones. The accessors still address positions 0 to 2, so any such descriptor must
     * keep that layout.
     */
    protected  SxmspfcompType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    public  SxmspfcompType () {
        // Binds the new record to the shared descriptor and to the JCo connection type.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    @Deprecated
    public java.lang.String getCompname() {
        // Reads position 1, not 2. In this record COMPNAME is the second field, while the
        // four-field component record places it third.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    @Deprecated
    public java.lang.String getComptype() {
        // COMPTYPE is at position 0 and is read back as a String.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    @Deprecated
    public void setCompdirection(java.lang.String Compdirection) {
        // Stores the value in position 2 unchanged; nothing here checks it against the
        // one-character width.
        baseTypeData().setElementValue(2, Compdirection);
    }

    @Deprecated
    public void setComptype(java.lang.String Comptype) {
        baseTypeData().setElementValue(0, Comptype);
    }

    @Deprecated
    public MetaData metadata() {
        // Returns the instance's single MetaData object.
        return metadata;
    }

    @Deprecated
    public void setCompname(java.lang.String Compname) {
        baseTypeData().setElementValue(1, Compname);
    }

    @Deprecated
    public void setCompdirection(com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.CompdirectionType Compdirection) {
        // Converts the typed direction with toString and forwards it to the String setter, so both
        // overloads write position 2. A null argument is passed on as null and is never
        // dereferenced.
        setCompdirection(Compdirection == null ? null : Compdirection.toString());
    }

    @Deprecated
    public java.lang.String getCompdirection() {
        // COMPDIRECTION is read from position 2.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    
    /**
     * Exposes per-field metadata for one record by delegating to the parent's type metadata. Apart
     * from the parent reference it keeps no data of its own.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        private  SxmspfcompType parent ;
    
        /**
         * The same value appears in the MetaData of each of these record classes.
         */
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (SxmspfcompType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            // Metadata for the whole type, as opposed to the per-element lookups below.
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getCompname() {
            // Position 1 matches the data getter getCompname, so the metadata and the value refer
            // to the same field.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComptype() {
            // Position 0, COMPTYPE.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getCompdirection() {
            // Position 2, COMPDIRECTION.
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
    }

}
