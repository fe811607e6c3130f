package com.sap.aii.ib.core.extimport.filesystemimportsource.filesys;

import java.io.IOException;

/**
 * Represents a file system object, i.e. a {@link #isDirectory()} or a
 * {@link #isZip()} which has some children.
 */
public interface IFileSystemObject {

	/** Get the name of this file system object */
	public String getName();

	/** Get the extension of this file system object */
	public String getExtension();

	/**
	 * get absolute path to this file system object from file system root<br>
	 * Semantics may differ on different file systems (e.g. local filesystem vs
	 * ZIP file)
	 */
	public String getAbsolutePath();

	/** returns true as soon as this file system object is a ZIP-file */
	public boolean isZip() throws IOException;

	/**
	 * Answer if the implementation may deliver subobjects. Note: A false return
	 * value does not say anything about existence of this object. Only
	 * directories are able to contain files.
	 */
	public boolean isDirectory();

	/** Get all children of this file system object. */
	public IFileSystemObject[] listFileSystemObjects();

	/** Get the children of this file system object accepted by the given filter. */
	public IFileSystemObject[] listFileSystemObjects(IFileFilter filter);
}
