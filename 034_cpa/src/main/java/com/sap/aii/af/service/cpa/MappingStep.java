package com.sap.aii.af.service.cpa;

/**
 * This is an interface for a XI mapping step.
 */
public interface MappingStep extends CPAObject
{
    /**
     * Returns the internal object id of this mapping step.<br>
     *
     * @return Returns the internal object id
     */
    public String getInternalObjectId();

    /**
     * Returns the SWC version this mapping step is living in.<br>
     *
     * @return Returns the SWC version this mapping step is living in
     */
    public String getSWCV();

    /**
     * Returns the SP version the mapping step was created in.<br>
     *
     * @return Returns the SP version the mapping step was created in
     */
    public int getSPVersion();

    /**
     * Returns this mapping direction: <br>
     *
     * @return  <code>1</code> request direction<br>
     *          <code>2</code> response direction<br>
     *         <code>4</code> fault direction<br>
     */
    public int getDirection();

    /**
     * Returns this mapping step. <code>1</code> is the first step. <br>
     * <code>0</code> means there is no mapping available.
     *
     * @return the step of this mapping.
     */
    public int getStep();


    /**
     * The enum class <code>MappingMultiplicity</code> defines several types of message mapping multiplicities:
     * <dl>
     *  <dt><code>NONE</code></dt>
     *  <dd>no mapping of message attributes available</dd>
     *  <dt><code>ONE_TO_ONE</code></dt>
     *  <dd>1:1 mapping step</dd>
     *  <dt><code>MULTI</code></dt>
     *  <dd>multiple message mapping</dd>
     * </dl>
     */
    public enum MappingMultiplicity
    {
        /**
         * No mapping of message attributes is available.
         */
        NONE,
        /**
         * A single 1:1 mapping step.
         */
        ONE_TO_ONE,
        /**
         * Covers 1:n, n:1 and m:n mappings.
         */
        MULTI
    }

    /**
     * Returns this mapping multiplicity.
     * This could be  <code>1:1</code>, <code>none</code> or multiple,
     * which means <code>1:n</code>, <code>n:1</code>, <code>m:n</code>.
     *
     * @return returns the multiplicity of the mapping
     */
    public MappingMultiplicity getMappingMultiplicity();

    /**
     * Returns the type of this mapping.
     *
     * @return Returns the type of this mapping
     */
    public String getMappingType();

    /**
     * Returns the mapping step namespace
     *
     * @return mapping step namespace
     */
    public String getStepNamespace();

    /**
     * Returns the mapping step software component version
     *
     * @return mapping step swcv
     */
    public String getStepSWCV();

     /**
     * Returns the mapping step SPVersion
     *
     * @return mapping step SPVersion
     */
    public int getStepSPVersion();


    /**
     * Returns the mapping program of this mapping.
     *
     * @return mapping program of this object
     */
    public String getMappingProgram();

   /**
     * Returns the mapping namespace of this mapping
     *
     * @return mapping namespace of this object
     */
    public String getMappingNamespace();

    /**
     * Returns the mapping name of this mapping
     *
     * @return mapping name of this object
     */
    public String getMappingName();

    /**
     * Returns the inbound fault message namespace
     *
     * @return the inbound fault message namespace
     */
    public String getInboundFaultMessageNamespace();

    /**
     * Returns the inbound fault message name
     *
     * @return the inbound fault message name
     */
    public String getInboundFaultMessageName();

    /**
     * Returns the outbound fault message namespace
     *
     * @return the outbound fault message namespace
     */
    public String getOutboundFaultMessageNamespace();

    /**
     * Returns the outbound fault message name
     *
     * @return the outbound fault message name
     */
    public String getOutboundFaultMessageName();

}
