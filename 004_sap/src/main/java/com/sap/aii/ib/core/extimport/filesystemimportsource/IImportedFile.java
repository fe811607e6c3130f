package com.sap.aii.ib.core.extimport.filesystemimportsource;

import com.sap.aii.ib.core.extimport.commonintf.resultobjs.IImportedObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

/**
 * A representation of a file within the underlying file system (which is accessible from the OS on which the import is executed) 
 */
public interface IImportedFile extends IFileObject, IImportedObject {

}
