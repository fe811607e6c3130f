/*
 * Wraps a file categorized as DTD; it adds no behaviour beyond ImportedFileImpl, only the
 * IImportedDtd marker.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedDtd;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

/**
 * Represents a DTD file.
 */
class DtdFile extends ImportedFileImpl implements IImportedDtd {

    DtdFile(IFileObject file) {
        super(file);
    }  
}
