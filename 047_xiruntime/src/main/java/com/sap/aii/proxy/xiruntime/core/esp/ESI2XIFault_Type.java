/*
 * Holds the ESI2XIFault complex type with two elements, standard (an ExchangeFaultData_Type) at
 * index 0 and addition (an xsd string) at index 1. A static initialiser builds one shared
 * descriptor and registers both elements by index. The public constructor binds each instance to
 * that descriptor, and the typed accessors read and write the element values by the same indices
 * through baseTypeData. The nested MetaData resolves element and type metadata through the owning
 * instance, and ESI2XIFault_Message uses this class as the type of its single element.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

/**
 * Java class for ESI2XIFault WSDL.
 */
public class ESI2XIFault_Type extends com.sap.aii.proxy.xiruntime.core.AbstractType
        implements java.io.Serializable
{
    /**
     * Provides access to metadata for fault type elements
     */
    public static class MetaData implements java.io.Serializable {
      private static final long serialVersionUID = -386313361L;

                  /**
                   * Owning instance; metadata is always read through its baseTypeMetaData rather
                   * than cached here.
                   */
                  private ESI2XIFault_Type parent;

            protected MetaData(ESI2XIFault_Type parent) {
            this.parent = parent;
        }

          /**
         * Get metadata for element addition
             */
        public com.sap.aii.proxy.xiruntime.core.ElementMetaData getAddition()
        {
            // Index 1 matches the registration of addition in the static block; if the order there
            // changes, this index must change with it.
            return parent.baseTypeMetaData().getElement(1);
        }
              /**
         * Get metadata for element type
         */
        public com.sap.aii.proxy.xiruntime.core.TypeMetaData typeMetadata() 
        {
        // The cast throws ClassCastException if the base type metadata is not also a TypeMetaData.
        return (com.sap.aii.proxy.xiruntime.core.TypeMetaData) parent.baseTypeMetaData();
        }
                  /**
         * Get metadata for element standard
             */
        public com.sap.aii.proxy.xiruntime.core.ElementMetaData getStandard()
        {
            // Index 0 is the standard element, as registered first in the static block.
            return parent.baseTypeMetaData().getElement(0);
        }
  
        }

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = -1762379553L;
    private static final com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.xiruntime.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.xiruntime.core.GenerationInfo("3.0",1154523557384L);

    static
    {
        com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor _staticDescriptor = createNewBaseTypeDescriptor(
                            com.sap.aii.proxy.xiruntime.core.XsdlConstants.XSDL_COMPLEX_TYPE,
                            "http://sap.com/aii/proxy/xiruntime/core/esp",
                            "ESI2XIFault",
                            2,
                            0,
                            ESI2XIFault_Type.class,
                            com.sap.aii.proxy.xiruntime.core.XsdlConstants.XSDL_COMPLEX_TYPE,
                            null,
                            0,
                            0,
                            0,
                            null);
        // The final field is set once from the local, and the element registrations below mutate
        // that same descriptor object.
        staticDescriptor = _staticDescriptor;
                // Registers standard with ExchangeFaultData_Type as its Java class; creating a new
                // instance here runs that class's static initialiser first.
                descriptorSetElementProperties
            (
                _staticDescriptor, 0,
                "standard",
                null,
                null,
                "unqualified",
                "http://sap.com/aii/proxy/xiruntime/core/esp:ExchangeFaultData",
                "http://sap.com/aii/proxy/xiruntime/core/esp",
                false,
                1,
                1,
                false,
                null,
                "standard",
                ExchangeFaultData_Type.class,
                new ExchangeFaultData_Type(),
                new String[0][],
                null,
                0,
                0,
                0,
                -1,
                -1,
                -1,
                -1,
                0,
                null
                            );
   // Registers addition as an xsd string mapped to String.class; unlike standard, no instance is
   // passed because the value is a plain string.
   descriptorSetElementProperties
            (
                _staticDescriptor, 1,
                "addition",
                null,
                null,
                "unqualified",
                "http://www.w3.org/2001/XMLSchema:string",
                "http://sap.com/aii/proxy/xiruntime/core/esp",
                false,
                1,
                1,
                false,
                null,
                "addition",
                String.class,
                null,
                new String[0][],
                null,
                0,
                0,
                0,
                -1,
                -1,
                -1,
                -1,
                0,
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
    protected ESI2XIFault_Type(
                        com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor _descriptor,
                        com.sap.aii.proxy.xiruntime.core.GenerationInfo _generationInfo,
                        int _connectionType)
    {
        super(_descriptor, _generationInfo, _connectionType);
    }

     /**
     * Default constructor for WSDL comgen. classes
     */
    public ESI2XIFault_Type()
    {
        // Binds the instance to the shared static descriptor and generation info; the protected
        // constructor instead takes both from the runtime.
        super(staticDescriptor, staticGenerationInfo, 2);
    }

    /**
     * Gets the addition by String.
     * Default-value: null
     */
    public String getAddition()
    {
        // Reads slot 1 through the runtime's string conversion rather than by cast, so this getter
        // needs no type check of the stored value.
        return baseTypeData().getElementValueAsString(1);
    }

    /**
     * Sets the standard by ExchangeFaultData_Type.
     * Required: true
     */
    public void setStandard(ExchangeFaultData_Type Standard)
    {
        // Writes slot 0, which getStandard reads back with a cast to ExchangeFaultData_Type.
        baseTypeData().setElementValue(0, Standard);
    }

    /**
     * Gets the standard by ExchangeFaultData_Type.
     * Required: true
     */
    public ExchangeFaultData_Type getStandard()
    {
        // Any value of another type in slot 0 makes this cast throw ClassCastException.
        return (ExchangeFaultData_Type) baseTypeData().getElementValue(0);
    }

    /**
     * Sets the addition by String.
     * Default-value: null
     */
    public void setAddition(String addition)
    {
        // Writes slot 1, the same slot getAddition reads.
        baseTypeData().setElementValue(1, addition);
    }

    /**
     * Metadata: Return Meta information for class and attributes
     */
    public MetaData metadataESI2XIFault_Type()
    {
        // Returns the MetaData created once for this instance, so repeated calls give the same
        // object.
        return metadata;
    }

}
