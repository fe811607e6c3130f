package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.ResolveMessages;

import java.util.Map;

/**
 * Resolves references from an object imported with {@link IFileSystemImportsource#importFiles(com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject[], ImportMessages)},
 * for example the XSDs included or imported by an imported WSDL or XSD.
 */
interface IResultObjectsReferenceResolver {

    /**
     * Resolves all the references occured in the specified importedWsdlOrXsd. The returned values are the resolved objects.
     */
    public Map getSchemaReferences(IImportedFile importedWsdlOrXsd, ResolveMessages resolveMessages);
}
