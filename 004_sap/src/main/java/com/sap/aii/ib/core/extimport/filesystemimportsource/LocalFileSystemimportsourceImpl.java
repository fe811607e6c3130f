package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystem;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.localfilesys.LocalFileSystem;

import java.util.Vector;

/**
 * Implementation of the file system import source under use of the platform on which the import is currently going on.
 * This implementation creates adapters for the imported objects (see {@link IImportedObject}s)
 * which also perform methods to resolve referenced schemas.
 */
public class LocalFileSystemimportsourceImpl implements IFileSystemImportsource {

    /**
     * The file system and factory are shared with the resolver, so referenced files are looked up
     * and wrapped the same way as imported ones.
     */
    private IFileSystem fileSystem = new LocalFileSystem(); 
    private IResultObjectsReferenceResolver resolver;
    private ResultObjectFactory factory = new ResultObjectFactory();
    
    public LocalFileSystemimportsourceImpl() {
        // The resolver needs the factory to wrap referenced files, and the factory needs the
        // resolver for WSDL and XSD adapters; this cyclic wiring must happen before any import.
        this.resolver = new ResultObjectsReferenceResolverWithLocationSAXHandler(this.fileSystem, this.factory);
        this.factory.setReferenceResolver(this.resolver);
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.IFileSystemImportsource#getRoots()
     */
    public IFileSystemObject[] getRoots() {
        return fileSystem.getRoots();
    }
    
    /**
     * Sets a new root of the file system visible by the import source (see {@link #getRoots()}). 
     * In contrast to the {@link #getRoots()} method the root is a simple path (for example /Root or \Root for UNIX, C:\ for Windows).
     */
    public void setRoot(String absolutePath) {
        // Changes what getRoots returns and what later imports and reference lookups see, because
        // the resolver uses the same file system.
        fileSystem.setRoot(absolutePath);
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.IFileSystemImportsource#importFiles(com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject[], com.sap.aii.ib.core.extimport.filesystemimportsource.ImportMessages)
     */
    public IImportedFile[] importFiles(IFileSystemObject[] files, ImportMessages messages) {
        // The messages parameter is passed on but nothing is added to it here, so callers get no
        // per-file messages from this path.
        IFileSystemObject[] lfilesToImport = resolveDirectorysAndDeleteDuplicates(files, messages);
        Vector lauxFiles = new Vector();
        for (int i = 0; i < lfilesToImport.length; i++) {
            // Each selected object is turned into a file object by the file system; the result
            // order matches the input order.
            lauxFiles.add(this.fileSystem.getFile(lfilesToImport[i]));
        }
        IFileObject[] lfileObjToImport = (IFileObject[])lauxFiles.toArray(new IFileObject[lauxFiles.size()]);
        return this.factory.getResultObjects(lfileObjToImport);
    }
    
    // Currently returns the given files unchanged.
    private IFileSystemObject[] resolveDirectorysAndDeleteDuplicates(IFileSystemObject[] files, ImportMessages messages) {
        // Directories are not expanded and duplicates are kept, so the factory gets exactly the
        // caller's array.
        return files;
    }

}
