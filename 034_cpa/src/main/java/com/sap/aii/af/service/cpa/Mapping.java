package com.sap.aii.af.service.cpa;

/**
 * Interface for a XI mapping object.
 */
public interface Mapping extends CPAObject
{
    /**
     * Returns the mapping name of this <code>Mapping</code> object.
     *
     * @return the mapping name of this <code>Mapping</code> object.
     */
    public String getName();


    /**
     * Returns the source ZIP of this <code>Mapping</code> object.
     *
     * @return the source ZIP in binary format of this <code>Mapping</code> object.
     */
    public BinaryData getSourceZIP();

    /**
     * Returns the target ZIP of this <code>Mapping</code> object.
     *
     * @return the target ZIP in binary format of this <code>Mapping</code> object.
     */
    public BinaryData getTargetZIP();

    /**
     * Returns the metadata ZIP of this <code>Mapping</code> object.
     *
     * @return the metadata ZIP in binary format of this <code>Mapping</code> object.
     */
    public BinaryData getMetadataZIP();

    /**
     * Returns the additional metadata ZIP of this <code>Mapping</code> object.
     *
     * @return the additional metadata ZIP in binary format of this <code>Mapping</code> object.
     */
    public BinaryData getAdditionalMetadataZIP();

    /**
     * Returns the mapping source code of this <code>Mapping</code> object.
     *
     * @return source code of the mapping of this <code>Mapping</code> object.
     */
    public BinaryData getMappingSourcecode();

    /**
     * Returns the mapping byte code of this <code>Mapping</code> object.
     *
     * @return byte code of the mapping of this <code>Mapping</code> object.
     */
    public BinaryData getMappingBytecode();
}
