package com.sap.aii.ib.core.extimport.filesystemimportsource.filesys;

/**
 * Simple filter used in {@link IFileSystemObject#listFileSystemObjects(IFileFilter)}
 */
public interface IFileFilter {

	/** Filter method. Decide whether to accept this {@link IFileSystemObject}. */
	public boolean accept(IFileSystemObject fileObj);
}
