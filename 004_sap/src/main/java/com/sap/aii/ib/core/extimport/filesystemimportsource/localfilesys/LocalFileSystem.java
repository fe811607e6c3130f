/*
 * Exposes the local disk through the file-system interfaces. getRoots returns either the one root
 * given to setRoot or all drive roots except A:\ and B:\. getFileSystemObject wraps a path only if
 * it exists. The nested factory turns File instances into LocalFileSystemObject or LocalFileObject
 * wrappers, and LocalFileSystemObject calls back into it to list a directory's children. The root
 * field is the only state; once setRoot has run, getRoots no longer lists the drives.
 */
package com.sap.aii.ib.core.extimport.filesystemimportsource.localfilesys;

import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileObject;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystem;
import com.sap.aii.ib.core.extimport.filesystemimportsource.filesys.IFileSystemObject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * File system access based on the local file system.
 */
public class LocalFileSystem implements IFileSystem {
	/**
	 * Null until setRoot is called; while it is null, getRoots falls back to the drive roots.
	 */
	private IFileSystemObject root = null;
	
	public void setRoot(String absolutePath) {
		root = FileSystemObjectFactory.getFileSystemObject(new File(absolutePath));
	}
	
	public IFileSystemObject[] getRoots() {
		// consider the case where some root was explicitly specified
		if (root != null) {
			return new IFileSystemObject[] { root };
		}
		// 	elimination of floppy drives 'a' and 'b'
		List lauxList = new ArrayList();
		File[]lroots = File.listRoots();
		for (int i = 0; i < lroots.length; i++) {
			if (!lroots[i].getAbsolutePath().equals("A:\\")
					&& (!lroots[i]
								  .getAbsolutePath()
								  .equals("B:\\"))) {
				lauxList.add(lroots[i]);
			}
		}
		// The remaining roots are wrapped in their listed order; if none remain, the factory
		// returns an empty array rather than null.
		return FileSystemObjectFactory
									  .getFileSystemObjects((File[]) lauxList
									  										.toArray(new File[lauxList.size()]));
	}
	
	public IFileSystemObject getFileSystemObject(String absolutePath) {
		
		File lrequestedFile = new File(absolutePath);
		
		// A nonexistent path yields null rather than a wrapper, so callers must check the result.
		if (lrequestedFile.exists()) {
			return FileSystemObjectFactory.getFileSystemObject(lrequestedFile);
			
		} else {
			return null;
		}
	}
	
	public IFileObject getFile(IFileSystemObject file) {
		return FileSystemObjectFactory.getFileObject(file);
	}
	
	public URI transformToURI(String absolutePath) throws URISyntaxException {
		String lpathToTransform = absolutePath;
		char lold = '\\';
		char lnew = '/';
		// Backslashes become forward slashes before parsing, so C:\dir\a.xml becomes C:/dir/a.xml;
		// nothing else is escaped, so a path containing a space makes the URI constructor throw
		// URISyntaxException.
		lpathToTransform = lpathToTransform.replace(lold, lnew);
		return new URI(lpathToTransform);
	}
	
	static class FileSystemObjectFactory {
		
		static IFileSystemObject getFileSystemObject(File file) {
			return new LocalFileSystemObject(file);
		}
		
		static IFileSystemObject[] getFileSystemObjects(File[] file) {
			if (file == null || (file.length == 0)) {
				return new IFileSystemObject[0];
			}
			
			Vector lauxList = new Vector();
			for (int i = 0; i < file.length; i++) {
				lauxList.add(getFileSystemObject(file[i]));
			}
			return (IFileSystemObject[]) lauxList
										  		 .toArray(new IFileSystemObject[lauxList.size()]);
		}
		
		static IFileObject getFileObject(IFileSystemObject file) {
			// The argument must be a LocalFileSystemObject or the cast throws ClassCastException;
			// the wrapped File is reused for the readable object.
			LocalFileSystemObject lfile = (LocalFileSystemObject) file;
			if (file.isDirectory()) {
				// directories cannot be read as files
				return null;
			} else {
				return new LocalFileObject(lfile.getFile());
			}
		}
		
		/**
		 * Directories make getFileObject return null and are dropped, so the result can be shorter
		 * than the input.
		 */
		static IFileObject[] getFileObjects(IFileSystemObject[] file) {
			if (file == null || (file.length == 0)) {
				return new IFileObject[0];
			}
			
			Vector lauxList = new Vector();
			for (int i = 0; i < file.length; i++) {
				IFileObject lcurrFile = getFileObject(file[i]);
				if (lcurrFile != null) {
					lauxList.add(lcurrFile);
				}
			}
			return (IFileObject[]) lauxList.toArray(new IFileObject[lauxList
																			   .size()]);
		}
		
	}
	
}
