/*
 * Wraps one fault element, ESI2XIFault of type ESI2XIFault_Type, as a WSDL message type built on
 * AbstractType. A static initialiser builds a single shared descriptor that registers that element
 * at index 0. Every instance made through the public constructor uses that descriptor, so the
 * getter, the setter and the MetaData lookups all address slot 0. ESI2XIFault_Message_Exception
 * carries an instance of this class as its fault bean.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

/**
 * Wrapper class for web service exceptions
 */
public class ESI2XIFault_Message extends com.sap.aii.proxy.xiruntime.core.AbstractType
        implements java.io.Serializable
{

    /**
     * Provides access to metadata for fault type elements
     */
    public static class MetaData implements java.io.Serializable {
      private static final long serialVersionUID = -386313361L;

                  /**
                   * Owning message; every metadata lookup goes through its baseTypeMetaData, so
                   * this object only answers for that instance.
                   */
                  private ESI2XIFault_Message parent;

            protected MetaData(ESI2XIFault_Message parent) {
            this.parent = parent;
        }

          /**
         * Get metadata for element ESI2XIFault
             */
        public com.sap.aii.proxy.xiruntime.core.ElementMetaData getESI2XIFault()
        {
            // Slot 0 is the only element registered in the static block; that index and the
            // accessors below must change together.
            return parent.baseTypeMetaData().getElement(0);
        }

                /**
         * Get metadata for element type
         */
        public com.sap.aii.proxy.xiruntime.core.TypeMetaData typeMetadata() 
        {
        // The cast requires the base type metadata to also be a TypeMetaData, otherwise it throws
        // ClassCastException.
        return (com.sap.aii.proxy.xiruntime.core.TypeMetaData) parent.baseTypeMetaData();
        }
  
        }

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 439072834L;                              
    
    private static final com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor;

    
    private static final com.sap.aii.proxy.xiruntime.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.xiruntime.core.GenerationInfo("3.0",1154523557384L);
    
    static
    {
        com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor _staticDescriptor = createNewBaseTypeDescriptor(
                            com.sap.aii.proxy.xiruntime.core.XsdlConstants.WSDL_MESSAGE,
                            "http://sap.com/aii/proxy/xiruntime/core/esp",
                            "ESI2XIFault",
                            1,
                            0,
                            ESI2XIFault_Message.class,
                            com.sap.aii.proxy.xiruntime.core.XsdlConstants.XSDL_COMPLEX_TYPE,
                            null,
                            -1,
                            0,
                            0,
                            null);
        // The descriptor is built in a local so the final field is assigned once; element
        // properties are then added to the same object, which the field already references.
        staticDescriptor = _staticDescriptor;
                // Creating a new ESI2XIFault_Type here runs that class's static initialiser, so
                // its descriptor exists before this one is finished.
                descriptorSetElementProperties
            (
                _staticDescriptor, 0,
                "ESI2XIFault",
                null,
                null,
                "qualified",
                "http://sap.com/aii/proxy/xiruntime/core/esp:ESI2XIFault",
                "http://sap.com/aii/proxy/xiruntime/core/esp",
                false,
                1,
                1,
                false,
                null,
                "eSI2XIFault",
                ESI2XIFault_Type.class,
                new ESI2XIFault_Type(),
                new String[0][],
                null,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                null
                            );
    }


    /**
     * Inner metadata
     */
    private MetaData metadata = new MetaData(this);
    
    /**
     * Constructor used by XI automatic data handling
     */
    protected ESI2XIFault_Message(
                        com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor _descriptor,
                        com.sap.aii.proxy.xiruntime.core.GenerationInfo _generationInfo,
                        int _connectionType)
    {
        super(_descriptor, _generationInfo, _connectionType);
    }

    /**
     * Default constructor for fault class
     */
    public ESI2XIFault_Message() 
    {
        // Binds the instance to the shared static descriptor and generation info, while the
        // protected constructor lets the runtime supply both.
        super(staticDescriptor, staticGenerationInfo, 2);
    }

    /**
     * Get ESI2XIFault by Java WSDL class ESI2XIFault_Type
     */
    public ESI2XIFault_Type getESI2XIFault()
    {
        // The stored value is cast to ESI2XIFault_Type, so any other type in slot 0 raises
        // ClassCastException.
        return (ESI2XIFault_Type) baseTypeData().getElementValue(0);
    }

    /**
     * Set ESI2XIFault by Java WSDL class ESI2XIFault_Type
     */
    public void setESI2XIFault(ESI2XIFault_Type _eSI2XIFault)
    {
        baseTypeData().setElementValue(0, _eSI2XIFault);
    }

    /**
     * Get metadata object for this fault class
     */
    public MetaData metadataESI2XIFault_Message()
    {
        // Returns the MetaData made once per instance at field initialisation, not a new object
        // per call.
        return metadata;
    }
}
