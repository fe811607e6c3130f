package com.sap.aii.af.service.cpa;

/**
 * The Interface representing a service interface definition of the Central
 * Parameter Repository.
 */
public interface ServiceInterfaceDefinition extends CPAObject {

    /**
     * Returns the interface id also known as the service interface object Id.
     * 
     * @return service interface id
     */
    public String getInterfaceObjectId();

    /**
     * Returns the Software Component Version id associated to this interface
     * 
     * @return swcv id
     */
    public String getSWCVId();

    /**
     * Returns the name of the interface
     * 
     * @return interface name
     */
    public String getInterfaceName();

    /**
     * Returns the name of namespace for this interface
     * 
     * @return name of the namespace
     */
    public String getInterfaceNamespace();

    /**
     * Returns a boolean value inicating if this interace contains sensitive
     * data.
     * 
     * @return <code>true</code> when the interface contain sensitive data,
     *         <code>false</code> otherwise.
     */
    public boolean containsSensitiveData();

}
