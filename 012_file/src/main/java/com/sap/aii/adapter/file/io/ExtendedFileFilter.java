package com.sap.aii.adapter.file.io;

import java.io.FileFilter;

/**
 * An object that implements this interface can be used to filter files
 * represented by FileHandle objects as well as java.io.File objects.
 */
public interface ExtendedFileFilter extends FileFilter {
	/**
	 * Determines whether or not the file represented by the FileHandle
	 * parameter should be accepted. The implementation should return
	 * true if the file handle points to a file, whose attributes match some
	 * specified criteria, and false otherwise.
	 * @param file some file handle.
	 * @return <code>true</code> if the file should be included;
	 * <code>false</code> otherwise.
	 */
	public boolean accept(FileHandle file);
}
