/*
 * Describes an 11-field flat record and exposes each field through typed getters and setters. The
 * static block builds one shared descriptor that fixes each field's position, byte offset, length
 * and JCO type, and gives the whole record a size of 83 bytes. Each accessor reads or writes its
 * value in the object's base type data by element index. The index must match the position
 * registered in the descriptor. The nested MetaData class uses the same indices to return each
 * field's metadata from the parent object.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

/**
 * Every instance created through the public constructor shares the one static descriptor, so all
 * of them have the same field layout. The values themselves are stored per object in the data that
 * baseTypeData() returns.
 */
@Deprecated
public class Sxmspfaggl12DataoptType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Declared final but left unassigned at its declaration, so it is set exactly once, at the end
     * of the static block. Any code that runs before that assignment sees no descriptor.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    /**
     * Java initializes static fields in the order they appear in the source, so this one is ready
     * before the static block below runs. Only the public constructor passes it to the superclass;
     * the protected constructor takes its own generation info instead.
     */
    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797128836850L) ;

    /**
     * Built as an instance field initializer, which runs before the constructor body. It only
     * keeps a reference to this object; the metadata is looked up later, each time a MetaData
     * method is called.
     */
    private  Sxmspfaggl12DataoptType.MetaData metadata = new MetaData(this) ;

    static {
        // Registers 11 elements and gives 83 as both internal lengths, one for each encoding the
        // embedded XML lists. Each call below sets one element at indices 0 to 10. The offsets add
        // up: each field starts where the previous one ends, and the last ends at byte 83.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSPFAGGL12DATAOPT", 11, 0, com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSPFAGGL12DATAOPT", 83, 83, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"SXMSPFAGGL12DATAOPT\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>83</ifr:internalLength1><ifr:internalLength2>83</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Element 0 is a 16-byte raw value mapped to byte[], at offset 0. The String[][] facet
        // fixes its length at 16.
        descriptorSetElementProperties(descriptor, 0, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "COMPONENT", 0, 0, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"COMPONENT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Component ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 1 starts at offset 16, right after element 0's 16 bytes (0 + 16). It is another
        // 16-byte raw value.
        descriptorSetElementProperties(descriptor, 1, "SENDER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sender", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "SENDER", 16, 16, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"SENDER\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Sender address ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>16</ifr:offset1><ifr:offset2>16</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 2 starts at offset 32 (16 + 16). It is the last of the three 16-byte raw fields.
        descriptorSetElementProperties(descriptor, 2, "RECEIVER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:base64Binary", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiver", byte[].class, null, new java.lang.String[][]{{"length", "16"}}, "RECEIVER", 32, 32, -1, 16, 16, -1, com.sap.mw.jco.JCO.TYPE_BYTE, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"RECEIVER\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Receiver address ID</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>32</ifr:offset1><ifr:offset2>32</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>RAW</ifr:type><ifr:abapType>X</ifr:abapType><ifr:length>16</ifr:length><ifr:internalLength1>16</ifr:internalLength1><ifr:internalLength2>16</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 3 is a single character at offset 48 (32 + 16), mapped to String. The maxLength
        // facet allows one character.
        descriptorSetElementProperties(descriptor, 3, "PROCMODE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Procmode", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "1"}}, "PROCMODE", 48, 48, -1, 1, 1, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"PROCMODE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Processing mode</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>48</ifr:offset1><ifr:offset2>48</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>1</ifr:length><ifr:internalLength1>1</ifr:internalLength1><ifr:internalLength2>1</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 4 is a packed decimal with 8 digits and no fraction, at offset 49. In packed
        // form, 8 digits plus a sign nibble make 9 nibbles, which round up to 5 bytes. That gives
        // its internal length of 5.
        descriptorSetElementProperties(descriptor, 4, "INTERVAL_BEGIN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Interval_Begin", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "INTERVAL_BEGIN", 49, 49, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"INTERVAL_BEGIN\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interval begin</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>49</ifr:offset1><ifr:offset2>49</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 5 has the same decimal shape as element 4 and starts at offset 54 (49 + 5).
        descriptorSetElementProperties(descriptor, 5, "INTERVAL_END", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Interval_End", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "INTERVAL_END", 54, 54, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"INTERVAL_END\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Interval end</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>54</ifr:offset1><ifr:offset2>54</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 6 is a 4-byte integer at offset 59 (54 + 5), mapped to Integer. Its facet array
        // is empty because an int needs no length or digit limits.
        descriptorSetElementProperties(descriptor, 6, "MSGCOUNT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:int", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgcount", java.lang.Integer.class, null, new java.lang.String[][]{}, "MSGCOUNT", 59, 59, -1, 4, 4, -1, com.sap.mw.jco.JCO.TYPE_INT, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MSGCOUNT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Messages</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>59</ifr:offset1><ifr:offset2>59</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>INT4</ifr:type><ifr:abapType>I</ifr:abapType><ifr:length>4</ifr:length><ifr:internalLength1>4</ifr:internalLength1><ifr:internalLength2>4</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 7 is an 8-digit whole decimal at offset 63 (59 + 4). It takes 5 bytes, like
        // elements 4 and 5.
        descriptorSetElementProperties(descriptor, 7, "AVGSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avgsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "AVGSIZE", 63, 63, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"AVGSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Average size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>63</ifr:offset1><ifr:offset2>63</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 8 starts at offset 68 (63 + 5) and has the same 5-byte decimal shape.
        descriptorSetElementProperties(descriptor, 8, "MINSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Minsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "MINSIZE", 68, 68, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MINSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Minimum size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>68</ifr:offset1><ifr:offset2>68</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 9 starts at offset 73 (68 + 5) and has the same 5-byte decimal shape.
        descriptorSetElementProperties(descriptor, 9, "MAXSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Maxsize", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "8"}, {"fractionDigits", "0"}}, "MAXSIZE", 73, 73, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"MAXSIZE\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Maximum size</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>73</ifr:offset1><ifr:offset2>73</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>8</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // Element 10 starts at offset 78 and ends at byte 83 (78 + 5), matching the record length
        // given at creation. It allows 9 digits, 6 of them after the point, so a value such as
        // 123.456789 fits. Nine digits plus the sign nibble still pack into 5 bytes.
        descriptorSetElementProperties(descriptor, 10, "AVGLATENCY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avglatency", java.math.BigDecimal.class, null, new java.lang.String[][]{{"totalDigits", "9"}, {"fractionDigits", "6"}}, "AVGLATENCY", 78, 78, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_BCD, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"AVGLATENCY\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Average latency (s)</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>78</ifr:offset1><ifr:offset2>78</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>DEC</ifr:type><ifr:abapType>P</ifr:abapType><ifr:length>9</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>6</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // This assignment runs only after all 11 elements are set, so a constructor never sees a
        // half-built descriptor.
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type instead of
     * the shared static ones. The metadata field is still built before this constructor returns.
     */
    protected  Sxmspfaggl12DataoptType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Uses the shared descriptor and the JCO connection type. Because of this, every accessor
     * index below refers to the element table built in the static block.
     */
    public  Sxmspfaggl12DataoptType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Writes element 5. Like every setter here, it hands the value to the base data by index, so
     * it must stay in step with the element's position in the static block.
     */
    @Deprecated
    public void setInterval_End(java.math.BigDecimal Interval_End) {
        baseTypeData().setElementValue(5, Interval_End);
    }

    /**
     * Writes element 10. The descriptor gives this element 6 fraction digits out of 9.
     */
    @Deprecated
    public void setAvglatency(java.math.BigDecimal Avglatency) {
        baseTypeData().setElementValue(10, Avglatency);
    }

    /**
     * Writes element 3. The descriptor limits this element to one character.
     */
    @Deprecated
    public void setProcmode(java.lang.String Procmode) {
        baseTypeData().setElementValue(3, Procmode);
    }

    /**
     * Reads element 4 through the base data's BigDecimal accessor. The setter at element 4 writes
     * the same slot.
     */
    @Deprecated
    public java.math.BigDecimal getInterval_Begin() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }

    /**
     * Reads the 16-byte element 0 as a byte array.
     */
    @Deprecated
    public byte[] getComponent() {
        return (byte[])baseTypeData().getElementValueAsByteArray(0);
    }

    /**
     * Writes element 6 from a primitive int. The getter for element 6 also returns a primitive
     * int.
     */
    @Deprecated
    public void setMsgcount(int Msgcount) {
        baseTypeData().setElementValue(6, Msgcount);
    }

    /**
     * Reads element 7. setAvgsize writes the same index.
     */
    @Deprecated
    public java.math.BigDecimal getAvgsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(7);
    }

    /**
     * Reads element 9, the 5-byte decimal at offset 73.
     */
    @Deprecated
    public java.math.BigDecimal getMaxsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(9);
    }

    /**
     * Reads element 10, the last field in the layout.
     */
    @Deprecated
    public java.math.BigDecimal getAvglatency() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(10);
    }

    /**
     * Reads element 6 through the base data's int accessor.
     */
    @Deprecated
    public int getMsgcount() {
        return baseTypeData().getElementValueAsInt(6);
    }

    /**
     * Returns the object built by the field initializer, so every call on one instance gives back
     * the same MetaData.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    /**
     * Writes element 1, the raw field at offset 16.
     */
    @Deprecated
    public void setSender(byte[] Sender) {
        baseTypeData().setElementValue(1, Sender);
    }

    /**
     * Reads element 2, the raw field at offset 32.
     */
    @Deprecated
    public byte[] getReceiver() {
        return (byte[])baseTypeData().getElementValueAsByteArray(2);
    }

    /**
     * Reads the one-character element 3 as a String.
     */
    @Deprecated
    public java.lang.String getProcmode() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    /**
     * Writes element 7. getAvgsize reads it back from the same index.
     */
    @Deprecated
    public void setAvgsize(java.math.BigDecimal Avgsize) {
        baseTypeData().setElementValue(7, Avgsize);
    }

    /**
     * Writes element 0, the first field in the layout.
     */
    @Deprecated
    public void setComponent(byte[] Component) {
        baseTypeData().setElementValue(0, Component);
    }

    /**
     * Writes element 2. getReceiver reads the same slot.
     */
    @Deprecated
    public void setReceiver(byte[] Receiver) {
        baseTypeData().setElementValue(2, Receiver);
    }

    /**
     * Reads element 5, the decimal at offset 54.
     */
    @Deprecated
    public java.math.BigDecimal getInterval_End() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(5);
    }

    /**
     * Writes element 8, the decimal at offset 68.
     */
    @Deprecated
    public void setMinsize(java.math.BigDecimal Minsize) {
        baseTypeData().setElementValue(8, Minsize);
    }

    /**
     * Writes element 9. getMaxsize reads it back.
     */
    @Deprecated
    public void setMaxsize(java.math.BigDecimal Maxsize) {
        baseTypeData().setElementValue(9, Maxsize);
    }

    /**
     * Writes element 4. getInterval_Begin reads it back.
     */
    @Deprecated
    public void setInterval_Begin(java.math.BigDecimal Interval_Begin) {
        baseTypeData().setElementValue(4, Interval_Begin);
    }

    /**
     * Reads element 8. setMinsize writes the same index.
     */
    @Deprecated
    public java.math.BigDecimal getMinsize() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(8);
    }

    /**
     * Reads element 1, the last accessor in this class. setSender writes the same slot.
     */
    @Deprecated
    public byte[] getSender() {
        return (byte[])baseTypeData().getElementValueAsByteArray(1);
    }

    
    /**
     * Gives per-field metadata for one parent object. Each method passes the same element index
     * the matching data accessor uses to the parent's base type metadata.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * Set only by the constructor. Every method calls through it, so a MetaData built with a
         * null parent fails on its first call.
         */
        private  Sxmspfaggl12DataoptType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        /**
         * Protected, so code outside the package and its subclasses gets this object only through
         * the parent's metadata() method.
         */
        protected  MetaData (Sxmspfaggl12DataoptType parent) {
            this.parent = parent;
            
        }
    
        /**
         * Returns the metadata for the whole type rather than for one element.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Element 3 here matches the index that getProcmode and setProcmode use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getProcmode() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getInterval_Begin() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getComponent() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getInterval_End() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(5);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAvgsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(7);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMaxsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(9);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getAvglatency() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(10);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMsgcount() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(6);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getReceiver() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getMinsize() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(8);
        }
    
        /**
         * Element 1 matches the index that getSender and setSender use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getSender() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
    }

}
