/*
 * Maps a file's extension to one of the ITypeStrategy categories; ResultObjectFactory uses it by
 * default to choose which result wrapper to create.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

/**
 * Implementation of the {@link ITypeStrategy} which is based on the extension of a file.
 */
class ExtensionTypeStrategy implements ITypeStrategy {

    public String determineCategory(IFileObject file) {
        String lext = file.getExtension();
        // A file without an extension cannot be matched and falls to the unknown category.
        if (lext == null) {
            return CATEGORY_UNKNOWN;
        }
        // Matching uses exact, case-sensitive equals, so "WSDL" yields unknown.
        if (lext.equals("wsdl")) {
            return CATEGORY_WSDL;
        }
        if (lext.equals("xsd")) {
            return CATEGORY_XSD;
        }
        if (lext.equals("xml")) {
            return CATEGORY_XML;
        }
        if (lext.equals("dtd")) {
            return CATEGORY_DTD;
        }
        return CATEGORY_UNKNOWN;
    }
}
