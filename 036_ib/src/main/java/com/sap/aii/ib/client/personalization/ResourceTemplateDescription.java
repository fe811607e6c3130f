package com.sap.aii.ib.client.personalization;

import com.sap.aii.utilxi.swing.framework.personalization.IResourceTemplateDescription;

/**
 * Immutable pair of resource name and template name; either may be null because the constructor
 * checks neither.
 */
public class ResourceTemplateDescription implements IResourceTemplateDescription {

    private String nameOfResource;
    private String nameOfTemplate;

    /**
     * Creates a new Template descriptor
     * @param nameOfTemplate name of template
     * @param nameOfResource name of the resource this template applies to
     */
    public ResourceTemplateDescription(String nameOfResource, String nameOfTemplate) {
        this.nameOfResource = nameOfResource;
        this.nameOfTemplate = nameOfTemplate;
    }

    public String getNameOfResource() {
        return nameOfResource;
    }

    public String getNameOfTemplate() {
        return nameOfTemplate;
    }

}
