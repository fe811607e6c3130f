package com.sap.aii.utilxi.swing.framework.personalization;

/**
 * Objects that store a reference to a resource.
 */
public interface IResourceHolder
{

    /**
     * Gives the holder the resource it refers to.
     */
    void setResource(IResource resource);

    IResource getResource();
}
