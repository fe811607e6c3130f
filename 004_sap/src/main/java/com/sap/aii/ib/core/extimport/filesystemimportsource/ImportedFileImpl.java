package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileFilter;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Default implementation of the {@link IFileObject}, used if this instance should not be interpreted as a special object like {@link WsdlFile} which is a
 * WSDL.
 */
public class ImportedFileImpl implements IImportedFile {

    /**
     * All IFileObject methods delegate to this wrapped object.
     */
    private IFileObject file;

    ImportedFileImpl(IFileObject file) {
        this.file = file;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#getInputStream()
     */
    public InputStream getInputStream() throws IOException {
        return this.file.getInputStream();
    }

    /**
     * The name is the file name minus the extension. If there is no extension the file name is returned.
     */
    public String getName() {
        // A non-null extension is taken to mean the name contains a dot; for "orders.v2.xsd" the
        // last dot gives "orders.v2".
        String lext = this.file.getExtension();
        if (lext != null) {
            int lextIndex = this.file.getName().lastIndexOf('.');
            return this.file.getName().substring(0, lextIndex);
        }
        return this.file.getName();
    }

    public String getLocation() {
        return getAbsolutePath();
    }
    
    public AIIBlob getContent() throws ResourceException {
        try {
            // Each call opens a fresh stream from the file and reads the whole content again; -1
            // is passed as the length argument.
            return BlobServices.getBlob(getInputStream(), -1, "any");
        } catch (IOException e) {
            // Wraps the IO failure so callers only deal with ResourceException, as the
            // IImportedObject contract declares.
            throw new ResourceException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#getExtension()
     */
    public String getExtension() {
        return this.file.getExtension();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#getAbsolutePath()
     */
    public String getAbsolutePath() {
        return this.file.getAbsolutePath();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#isZip()
     */
    public boolean isZip() throws IOException {
        return this.file.isZip();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#isDirectory()
     */
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#listFileSystemObjects()
     */
    public IFileSystemObject[] listFileSystemObjects() {
        return this.file.listFileSystemObjects();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject#listFileSystemObjects(com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileFilter)
     */
    public IFileSystemObject[] listFileSystemObjects(IFileFilter filter) {
        return this.file.listFileSystemObjects(filter);
    }

}
