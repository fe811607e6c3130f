package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

/**
 * Implementing classes should return the category (as defined in the public fields) of an {@link IFileObject}.
 */
public interface ITypeStrategy {
    /**
     * Callers compare categories with equals, so these values must stay distinct;
     * ResultObjectFactory builds a specific adapter for each except CATEGORY_UNKNOWN.
     */
    static final String CATEGORY_WSDL = "wsdl";
    static final String CATEGORY_XSD = "xsd";
    static final String CATEGORY_DTD = "dtd";
    static final String CATEGORY_XML = "xml";
    static final String CATEGORY_UNKNOWN = "unknown";
    
    /**
     * Returns one of the category values given (like {@link #CATEGORY_WSDL}) which is the result of the evaluation of a specific strategy.
     * This strategy may for example be based on the extension (if it is defined) of the {@link IFileObject} or the content or any other strategy.
     */
    String determineCategory(IFileObject file);
}
