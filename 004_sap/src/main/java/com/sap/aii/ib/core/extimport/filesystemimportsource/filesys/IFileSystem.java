package com.sap.aii.ib.core.extimport.filesystemimportsource.filesys;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Interface to a generic file system. Along with the {@link IFileSystemObject},
 * an abstraction from the real file system is achieved.
 */
public interface IFileSystem {

	/** set the file system root to the specified absolute path <br>
	 * Semantics may differ on different file systems (e.g. local filesystem vs
	 * ZIP file) */
	public void setRoot(String path);

	/** return the root(s) of this file system<br>
	 * Semantics may differ on different file systems (e.g. local filesystem vs
	 * ZIP file) */
	public IFileSystemObject[] getRoots();

	/** resolve the given path to a {@link IFileSystemObject}. The path is
	 * considered as absolute path. */
	public IFileSystemObject getFileSystemObject(String absPath);

	/**
	 * Get {@link IFileObject} for given {@link IFileSystemObject}
	 */
	public IFileObject getFile(IFileSystemObject fileSysObj);

	/**
	 * Transforms the given String to an URI, against which relative paths can be resolved.
	 */
	public URI transformToURI(String path) throws URISyntaxException;
}
