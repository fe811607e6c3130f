package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

import java.util.Vector;

/**
 * A class which should return correct result objects for {@link IImportedFile}s (for example {@link IFileObject}s which are WSDLs should be returned as {@link WsdlFile}s
 * instead of as {@link ImportedFileImpl}s. 
 */
class ResultObjectFactory {
    
    /**
     * Defaults to extension-based categorisation; setTypeStrategy replaces it for later calls.
     */
    private ITypeStrategy typeStrategy = new ExtensionTypeStrategy();
    /**
     * Must be set before WSDL or XSD adapters resolve references; otherwise they receive null.
     */
    private IResultObjectsReferenceResolver resolver;    

    /**
     * Changes the strategy from the {@link IFileObject}s to wsdls, xsds aso. 
     * @see ExtensionTypeStrategy
     */
    void setTypeStrategy(ITypeStrategy strategy) {
        this.typeStrategy = strategy;
    }
    
    /**
     * The {@link IResultObjectsReferenceResolver} used from this factory to resolve the references of the WSDL and XSD files
     * created from {@link #getResultObject(IFileObject)} or {@link #getResultObjects(IFileObject[])}.
     */
    void setReferenceResolver(IResultObjectsReferenceResolver resolver) {
        this.resolver = resolver;
    }
    
    /**
     * Returns the adapter for the specified file. 
     */
    IImportedFile getResultObject(IFileObject file) {
        // The category string decides the adapter; anything other than the four known categories
        // becomes a plain ImportedFileImpl.
        String lcat = this.typeStrategy.determineCategory(file);
        if (lcat.equals(ITypeStrategy.CATEGORY_WSDL)) {
            return new WsdlFile(file, this.resolver);
        }
        if (lcat.equals(ITypeStrategy.CATEGORY_XSD)) {
            return new XsdFile(file, this.resolver);
        }
        if (lcat.equals(ITypeStrategy.CATEGORY_XML)) {
            return new XmlFile(file);
        }
        if (lcat.equals(ITypeStrategy.CATEGORY_DTD)) {
            return new DtdFile(file);
        }
        return new ImportedFileImpl(file);
    }
    
    /**
     * Returns a list of {@link IImportedFile} which are created using the {@link #getResultObject(IFileObject)} operation.
     */
    IImportedFile[] getResultObjects(IFileObject[] files) {
        // One adapter per input file in the same order; an empty array gives an empty result.
        Vector lauxList = new Vector();
        for (int i = 0; i < files.length; i++) {
            lauxList.add(getResultObject(files[i]));
        }
        return (IImportedFile[])lauxList.toArray(new IImportedFile[lauxList.size()]);
    }
}
