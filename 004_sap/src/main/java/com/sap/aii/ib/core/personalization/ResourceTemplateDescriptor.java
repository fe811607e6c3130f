package com.sap.aii.ib.core.personalization;

import java.io.Serializable;

/**
 * This descriptor contains the name of a resource and the corresponding template.
 */
public class ResourceTemplateDescriptor implements Serializable {
    private static final long serialVersionUID = 0x2A;
    
    /**
     * Name of resource 
     */
    private String nameOfResource;

    /** 
     * Name of the template that is used for this resource 
     */
    private String nameOfTemplate;
    
    /**
     * Both names are kept exactly as given, without any check, and there are no setters, so the
     * descriptor cannot be changed after construction.
     */
    public ResourceTemplateDescriptor(String nameOfResource, String nameOfTemplate) {
        this.nameOfResource = nameOfResource;
        this.nameOfTemplate = nameOfTemplate;
    }
    
    public String getNameOfResource() {
        return this.nameOfResource;
    }
    
    public String getNameOfTemplate() {
        return this.nameOfTemplate;
    }
    
} /* end of class */
