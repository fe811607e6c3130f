package com.sap.aii.ib.core.extimport.filesystemimportsource.filesys;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extends the {@link IFileSystemObject} interface and provides the possibility to retrieve an {@link InputStream} to
 * the file.
 */
public interface IFileObject extends IFileSystemObject {

	/**
	 * Return the {@link InputStream} to the current file.
	 * 
	 * @throws IOException
	 *             if an I/O exception is encountered when reading from the file
	 */
	public InputStream getInputStream() throws IOException;
}
