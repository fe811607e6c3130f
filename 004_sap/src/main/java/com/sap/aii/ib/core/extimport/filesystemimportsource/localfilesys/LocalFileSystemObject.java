/*
 * Wraps one java.io.File as a file or directory entry, deriving name, extension and absolute path
 * from it. Children are listed through LocalFileSystem's factory, and the filtered listing builds
 * on the unfiltered one. isZip opens the file, reads up to four leading bytes, hands them to
 * ZipUtil and closes the stream in the finally block even when the read fails. The package-private
 * getFile lets the factory build a LocalFileObject from the same File.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource.localfilesys;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileFilter;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;
import com.sap.aii.utilxi.core.io.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or directory of the local file system.
 */
public class LocalFileSystemObject implements IFileSystemObject {
	protected File file;
	
	//  constructor
	LocalFileSystemObject(File file) {
		this.file = file;
	}
	
	public String getName() {
		return file.getName();
	}
	
	public String getExtension() {
		String lname = getName();
		if (lname == null) {
			return null;
		}
		
		// no extension for names starting with '.' or ending with '.'
		int index = lname.lastIndexOf(".");
		// Example: a.b.xml has its last dot at index 3 and yields xml; .profile (dot at 0), name.
		// (dot in the last position) and a name with no dot (-1) all yield null.
		if (index < 1 || index + 1 > lname.length() - 1) {
			return null;
		}
		
		return lname.substring(index + 1, lname.length());
	}
	
	public String getAbsolutePath() {
		return file.getAbsolutePath();
	}
	
	public boolean isZip() throws IOException {
		byte[]lstartingBytes = new byte[4];
		FileInputStream linputStream = null;
		try {
			linputStream = new FileInputStream(file);
			linputStream.read(lstartingBytes);
			return ZipUtil.isZipped(lstartingBytes);
			
		} finally {
			if (linputStream != null) {
				linputStream.close();
			}
		}
	}
	
	public boolean isDirectory() {
		return file.isDirectory();
	}
	
	/**
	 * listFiles returns null for a non-directory or on an I/O error, and the factory turns that
	 * into an empty array.
	 */
	public IFileSystemObject[] listFileSystemObjects() {
		return LocalFileSystem.FileSystemObjectFactory
													  .getFileSystemObjects(file
													  								 .listFiles());
	}
	
	/**
	 * The filter is called once per child and must be non-null unless the entry has no children.
	 */
	public IFileSystemObject[] listFileSystemObjects(IFileFilter filter) {
		List lfilterFilesList = new ArrayList();
		IFileSystemObject[]lnotFiltered = listFileSystemObjects();
		for (int i = 0; i < lnotFiltered.length; i++) {
			if (filter.accept(lnotFiltered[i])) {
				lfilterFilesList.add(lnotFiltered[i]);
			}
		}
		return (IFileSystemObject[]) lfilterFilesList
													.toArray(new IFileSystemObject[lfilterFilesList
																										   .size()]);
		
	}
	
	File getFile() {
		return file;
	}
	
}
