package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;

/**
 * File system import source main interface. With this interface files from the file system defined by the current platform on which the import source software is executed can be
 * imported.
 */
public interface IFileSystemImportsource {

    /**
     * Returns the currently visible roots of the file system defined by the OS on which the import source is used.
     */
    IFileSystemObject[] getRoots();
    
    /**
     * Sets a new root of the file system visible by the import source (see {@link #getRoots()}). 
     * In contrast to the {@link #getRoots()} method the root is a simple path (for example /Root or \Root for UNIX, C:\ for Windows).
     */
    public void setRoot(String absolutePath);

    /**
     * Imports the given file system objects and returns the corresponding result objects.
     * @return the imported result objects.
     * @param importFailedFilesStatements collects the messages per file path that occurred during the import. 
     */
    public IImportedFile[] importFiles(IFileSystemObject[] files, ImportMessages importFailedFilesStatements);
}
