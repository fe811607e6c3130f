package com.sap.aii.utilxi.swing.framework.personalization;

/**
 * this interface describes a template for a resource
 */
public interface IResourceTemplateDescription
{
    /**
     * returns the name of the resource
     * @return the name of the resource
     */
    public String getNameOfResource();
    
    /**
     * Name under which the template was saved.
     */
    public String getNameOfTemplate();

}
