package com.sap.aii.af.service.cpa;

/**
 * Extends AttributeExtendedCPAObject, so a binding also has a direction, an adapter type and an
 * adapter namespace. Its from/to party and service plus action name and namespace describe the
 * message it matches, and getChannelId links it to a Channel. The validation, virus scan and
 * interface version getters may return null when no value is set.
 */
public interface Binding extends AttributeExtendedCPAObject {

    /**
     * Returns the fromParty.
     *
     * @return string object which contains the party.
     */
    public String getFromParty();

    /**
     * Returns the fromService of the binding.
     *
     * @return string object which contains the service.
     */
    public String getFromService();

    /**
     * Returns the toParty.
     *
     * @return string object which contains the party.
     */
    public String getToParty();

    /**
     * Returns the toService of the binding.
     *
     * @return string object which contains the service.
     */
    public String getToService();

    /**
     * Returns the actionNamespace of the binding.
     *
     * @return string object which contains the namespace.
     */
    public String getActionNamespace();

    /**
     * Returns the actionName of the binding.
     *
     * @return string object which contains the name.
     */
    public String getActionName();

    /**
     * Returns the channelId.
     *
     * @return string object which contains the channel id.
     */
    public String getChannelId();

    /**
     * Returns the header mapping configuration for mapping the user input
     * for the headers to the existing standard headers.
     *
     * @return a byte array which contains the header mapping configuration.
     */
    public byte[] getHeaderMappingConfig();

    /**
     * Returns the id of the Mapping.
     *
     * @return String which contains the id of the Mapping.
     */
    public String getMappingId();

    /**
     * Returns the actionName of the mapped Action.
     *
     * @return string object which contains the name.
     */
    public String getMappedActionName();

    /**
     * Returns the actionNamespace of the mapped Action.
     *
     * @return string object which contains the namespace
     */
    public String getMappedActionNamespace();

    /**
     * Returns the class name of the mapping to be used.
     *
     * @return string object which contains the class name
     */
    public String getMappingClassName();

    /**
     * Returns the validation mode of the binding.
     *
     * @return string object which contains the validation mode string,
     *             null if the string is not set
     */
    public String getValidationMode();

    /**
     * Returns the virus scan mode of the binding.
     *
     * @return string object which contains the virus scan mode string,
     *             null if the string is not set
     */
    public String getVirusScanMode();

    /**
     * Returns the interface version of the binding.
     *
     * @return string object which contains the interface version string,
     *			  null if the string is not set
     */
    public String getInterfaceVersion();
}
