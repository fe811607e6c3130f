package com.sap.aii.ib.core.extimport.filesystemimportsource.localfilesys;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file of the local file system whose content can be read.
 */
public class LocalFileObject extends LocalFileSystemObject implements IFileObject {
	
	// constructor
	LocalFileObject(File file) {
		super(file);
	}
	
	/**
	 * Opens a new stream on every call; the caller owns it and must close it. Throws if the file
	 * is missing or is a directory.
	 */
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
