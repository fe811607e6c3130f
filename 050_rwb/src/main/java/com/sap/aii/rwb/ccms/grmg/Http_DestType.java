/*
 * Models a flat structure named HTTP_DEST with six character fields describing an HTTP
 * destination: name, host, port, path, user and password. The static block lays out the fields
 * with their offsets and lengths in one shared descriptor. Each getter and setter reaches its
 * field by a fixed index into the inherited element store: 0 DESTNAME, 1 HOSTNAME, 2 HTTPPORT, 3
 * CONTEXTROOT, 4 DESTUSER, 5 DESTPWD. The nested MetaData uses the same indexes for field
 * metadata, so an index changed in the descriptor must change in the accessors and in MetaData
 * too.
 */
package com.sap.aii.rwb.ccms.grmg;

@Deprecated
public class Http_DestType extends com.sap.aii.proxy.framework.core.AbstractType{

    /**
     * Completed once at the end of the static block and handed by the public constructor to
     * AbstractType, so all instances share one field layout.
     */
    private  static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor ;

    private  static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1797088087965L) ;

    /**
     * Created by a field initializer, which Java runs after the superclass constructor returns. It
     * is handed out unchanged by metadata().
     */
    private  Http_DestType.MetaData metadata = new MetaData(this) ;

    static {
        // Declares a complex type with six elements and a total length of 444 for both
        // internal-length values, exactly the sum of the six field lengths registered below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "HTTP_DEST", 6, 0, com.sap.aii.rwb.ccms.grmg.Http_DestType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "HTTP_DEST", 444, 444, -1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<s0:type name=\"HTTP_DEST\" xmlns:s0=\"urn:sap-com:document:sap:rfc:functions\"><ifr:container xmlns:ifr=\"urn:sap-com:ifr:v2:metamodel\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><ifr:descriptor /><ifr:properties><ifr:sourceSystem>XI1</ifr:sourceSystem><ifr:sourceClient>100</ifr:sourceClient><ifr:release>700</ifr:release><ifr:category>structure</ifr:category><ifr:unicode1>true</ifr:unicode1><ifr:unicode2>true</ifr:unicode2><ifr:isFlatStructure>true</ifr:isFlatStructure></ifr:properties><ifr:definition><ifr:internalLength1>444</ifr:internalLength1><ifr:internalLength2>444</ifr:internalLength2></ifr:definition></ifr:container></s0:type>");
        // Each field gives its offset twice and then its length twice, once per internal-length
        // value, and the offsets chain without gaps. DESTNAME starts at 0 with length 32, so
        // HOSTNAME starts at 32.
        descriptorSetElementProperties(descriptor, 0, "DESTNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Destname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "32"}}, "DESTNAME", 0, 0, -1, 32, 32, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"DESTNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Destination</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>0</ifr:offset1><ifr:offset2>0</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>32</ifr:length><ifr:internalLength1>32</ifr:internalLength1><ifr:internalLength2>32</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // 32 plus the host length 100 gives 132, where HTTPPORT starts.
        descriptorSetElementProperties(descriptor, 1, "HOSTNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Hostname", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "100"}}, "HOSTNAME", 32, 32, -1, 100, 100, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"HOSTNAME\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Host</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>32</ifr:offset1><ifr:offset2>32</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>100</ifr:length><ifr:internalLength1>100</ifr:internalLength1><ifr:internalLength2>100</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // The port has five characters, so a value such as 50000 just fits. 132 plus 5 puts
        // CONTEXTROOT at 137.
        descriptorSetElementProperties(descriptor, 2, "HTTPPORT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Httpport", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "5"}}, "HTTPPORT", 132, 132, -1, 5, 5, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"HTTPPORT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Port</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>132</ifr:offset1><ifr:offset2>132</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>5</ifr:length><ifr:internalLength1>5</ifr:internalLength1><ifr:internalLength2>5</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // The 255-character path runs from 137 to 137 plus 255, which is 392, where DESTUSER
        // begins.
        descriptorSetElementProperties(descriptor, 3, "CONTEXTROOT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Contextroot", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "CONTEXTROOT", 137, 137, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"CONTEXTROOT\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Path</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>137</ifr:offset1><ifr:offset2>137</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>255</ifr:length><ifr:internalLength1>255</ifr:internalLength1><ifr:internalLength2>255</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // 392 plus the 12-character user gives 404, the offset of the password field.
        descriptorSetElementProperties(descriptor, 4, "DESTUSER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Destuser", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "12"}}, "DESTUSER", 392, 392, -1, 12, 12, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"DESTUSER\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">User</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>392</ifr:offset1><ifr:offset2>392</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>12</ifr:length><ifr:internalLength1>12</ifr:internalLength1><ifr:internalLength2>12</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        // The last field ends at 404 plus 40, which is 444, the total given to the type
        // descriptor. A field resized here must shift every later offset and that total. Each
        // field also declares a maxLength facet equal to its length.
        descriptorSetElementProperties(descriptor, 5, "DESTPWD", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Destpwd", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "40"}}, "DESTPWD", 404, 404, -1, 40, 40, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ifr:field name=\"DESTPWD\" category=\"simple\"><ifr:descriptor><ifr:description language=\"EN\">Password</ifr:description></ifr:descriptor><ifr:properties><ifr:helpValuesSupported>false</ifr:helpValuesSupported><ifr:offset1>404</ifr:offset1><ifr:offset2>404</ifr:offset2></ifr:properties><ifr:definition><ifr:scalarType><ifr:definition><ifr:type>CHAR</ifr:type><ifr:abapType>C</ifr:abapType><ifr:length>40</ifr:length><ifr:internalLength1>40</ifr:internalLength1><ifr:internalLength2>40</ifr:internalLength2><ifr:decimals>0</ifr:decimals></ifr:definition></ifr:scalarType></ifr:definition></ifr:field>");
        staticDescriptor = descriptor;
    }
    /**
     * Lets a subclass supply its own descriptor, generation info and connection type.
     */
    protected  Http_DestType (com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor, com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo, int connectionType) {
        super(descriptor, staticGenerationInfo, connectionType);
    }

    /**
     * Uses the shared static descriptor and the JCo connection type.
     */
    public  Http_DestType () {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
        
    }

    /**
     * Writes the user into index 4. Every setter must keep to the index that its getter and its
     * MetaData accessor use.
     */
    @Deprecated
    public void setDestuser(java.lang.String Destuser) {
        baseTypeData().setElementValue(4, Destuser);
    }

    /**
     * Reads index 1 through getElementValueAsString, so the host comes back as text.
     */
    @Deprecated
    public java.lang.String getHostname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

    /**
     * Writes index 5, which getDestpwd reads back. The password sits in the same element store as
     * the other five fields.
     */
    @Deprecated
    public void setDestpwd(java.lang.String Destpwd) {
        baseTypeData().setElementValue(5, Destpwd);
    }

    /**
     * The port is a five-character field, so it is returned as text rather than a number, and a
     * caller needing an int must parse it.
     */
    @Deprecated
    public java.lang.String getHttpport() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

    /**
     * Stores the path in index 3, the 255-character field.
     */
    @Deprecated
    public void setContextroot(java.lang.String Contextroot) {
        baseTypeData().setElementValue(3, Contextroot);
    }

    /**
     * Returns the same MetaData object on every call for this instance.
     */
    @Deprecated
    public MetaData metadata() {
        return metadata;
    }

    /**
     * Reads index 5 as a string.
     */
    @Deprecated
    public java.lang.String getDestpwd() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }

    /**
     * Reads index 0, the 32-character destination name.
     */
    @Deprecated
    public java.lang.String getDestname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

    /**
     * Reads index 3, the path.
     */
    @Deprecated
    public java.lang.String getContextroot() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

    /**
     * Reads index 4, the user.
     */
    @Deprecated
    public java.lang.String getDestuser() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

    /**
     * Stores the host in index 1, the 100-character field.
     */
    @Deprecated
    public void setHostname(java.lang.String Hostname) {
        baseTypeData().setElementValue(1, Hostname);
    }

    /**
     * Stores the port text in index 2.
     */
    @Deprecated
    public void setHttpport(java.lang.String Httpport) {
        baseTypeData().setElementValue(2, Httpport);
    }

    /**
     * Stores the destination name in index 0.
     */
    @Deprecated
    public void setDestname(java.lang.String Destname) {
        baseTypeData().setElementValue(0, Destname);
    }

    
    /**
     * Read-only view of field metadata. Each accessor casts the parent's element metadata at that
     * field's index to JcoMetaData, matching the JCo connection type in the descriptor.
     */
    @Deprecated
    public static class MetaData implements java.io.Serializable {
    
        /**
         * The owning instance, set once by the constructor and used for every lookup.
         */
        private  Http_DestType parent ;
    
        private  static final long serialVersionUID = -386313361L ;
    
        protected  MetaData (Http_DestType parent) {
            this.parent = parent;
            
        }
    
        @Deprecated
        public com.sap.aii.proxy.framework.core.TypeMetaData typeMetadata() {
            return (com.sap.aii.proxy.framework.core.TypeMetaData)parent.baseTypeMetaData();
        }
    
        /**
         * Index 3, the same index setContextroot and getContextroot use.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getContextroot() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(3);
        }
    
        /**
         * Index 4, shared with the user accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getDestuser() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(4);
        }
    
        /**
         * Index 1, shared with the host accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getHostname() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(1);
        }
    
        /**
         * Index 2, shared with the port accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getHttpport() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(2);
        }
    
        /**
         * Index 5, shared with the password accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getDestpwd() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(5);
        }
    
        /**
         * Index 0, shared with the destination-name accessors.
         */
        @Deprecated
        public com.sap.aii.proxy.framework.core.JcoMetaData getDestname() {
            return (com.sap.aii.proxy.framework.core.JcoMetaData)parent.baseTypeMetaData().getElement(0);
        }
    
    }

}
