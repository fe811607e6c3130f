package com.sap.aii.af.service.cpa;

/**
 * Interface for a mapping archive.
 */
public interface MappingArchive extends CPAObject
{
    /**
     * Returns the name of this <code>MappingArchive</code> object.
     *
     * @return the name of this <code>MappingArchive</code> object.
     */
    public String getName();

    /**
     * Returns the file name of this <code>MappingArchive</code> object.
     *
     * @return the file name of this <code>MappingArchive</code> object.
     */
    public String getFileName();

    /**
     * Returns the file encoding of this <code>MappingArchive</code> object.
     *
     * @return the file encoding of this <code>MappingArchive</code> object.
     */
    public String getEncoding();

    /**
     * Returns the mapping archive jar of this <code>MappingArchive</code> object.
     *
     * @return the mapping archive jar of this <code>MappingArchive</code> object.
     */
    public BinaryData getJar();
}
