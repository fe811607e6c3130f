package com.sap.aii.af.service.cpa;

/**
 * Represents the Namespace mapping object.
 */
public interface NamespaceMapping extends CPAObject {

    /**
     * Returns the associated AllInOne uname part
     *
     * @return AllInOne uname part
     */
    public String getAllInOneObjectId();

    /**
     * Returns the mapped prefix.
     *
     * @return the prefix
     */
    public String getPrefix();

    /**
     * Returns the uri associated with the prefix.
     *
     * @return the uri
     */
    public String getURI();
}
