package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A simple property source which is based on java properties (<code>java.util.Properties</code>)
 * and which reads & writes property data for a single context from/to a file.
 * <p>
 * The following parameters can be set in the properties which are passed to the constructor:
 * <dl>
 * <dt> <code>fileName</code>   </dt>
 * <dd> The name of the properties file. </dd>
 * </dl>
 * 
 * @see Properties
 */
public class FilePropertySource extends BasicPropertySource {
	
	/* logger for this class */
	private final static Logger log = Logger.getLogger(FilePropertySource.class.getName());
	
	public static final String PARAMETER_FILENAME = "fileName";
	
	public static final String DEFAULT_FILENAME = "aii.properties";
	
	private String fileName;
	
	private Properties fileProp;
	
	/**
	 * Create a file property source based on the default property source file.
	 * 
	 * @throws IOException if the file could not be read
	 */
	public FilePropertySource() throws IOException {
		this(DEFAULT_FILENAME);
	}
	
	/**
	 * Create a file property source.
	 * 
	 * @param fileName the properties file name
	 * @throws IOException if the file does not exist or if an error occurs while reading the file
	 */
	public FilePropertySource(String fileName) throws IOException {
		// Canonicalising the name lets equals and hashCode treat different spellings of the same
		// file as one source.
		this.fileName = IOUtil.getCanonicalFileName(fileName);
		fileProp = new Properties();
		// The file must exist and be readable before the property set is installed. The fallback
		// lookup in setPropertySet then reads keys from this file.
		readFile();
		setPropertySet(new PropertiesAdapter(fileProp));
	}
	
	/**
	 * Create a file property source.
	 * 
	 * @param parameters contains at least the file name and optionally the local directory.
	 * 									
	 * @throws IOException if the file does not exist or if an error occurs while reading the file
	 */
	public FilePropertySource(Properties parameters) throws IOException {
		this(getFileName(parameters));
	}
	
	/**
	 * Missing parameters default to "." and aii.properties.
	 */
	private static String getFileName(Properties parameters) {
		String local_dir = parameters.getProperty(PARAMETER_LOCALDIRECTORY);
		if (local_dir == null){
			local_dir= ".";
		}
		String file_name = parameters.getProperty(PARAMETER_FILENAME);
		if (file_name == null){
			file_name= DEFAULT_FILENAME;
		}
		return resolveFile(local_dir,file_name);
	}
	/**
	 * Get the file name of the properties store.
	 * 
	 * @see FilePropertySource#FilePropertySource(String)
	 */
	public String getName() {
		return "FilePropertySource(\"" + fileName + "\")";
	}
	
	protected String getLocalDir() {
		// Gives the fallback a directory relative to this file. It can be null if the canonical
		// name has no parent.
		return new File(fileName).getParent();
	}
	
	/**
	 * Determine if the current object is equal to the given <code>obj</code>.
	 */
	public boolean equals(Object obj) {
		if ( obj != null && obj instanceof FilePropertySource ) {
			FilePropertySource other = (FilePropertySource)obj;
			return fileName.equals(other.fileName);
		}
		return false;
	}
	
	/**
	 * Calc a hash code for the current object.
	 */
	public int hashCode() {
		return fileName.hashCode();
	}
	
	/**
	 * Synchronize the property cache with the properties file
	 * and synchronize the fallback source.
	 * 
	 * @throws BaseRuntimeException if an error occurs while reading the file
	 */
	public void sync() {
		// The file is reread before the fallback is synced. If the read fails, an exception is
		// thrown and the fallback is not synced.
		try {
			readFile();
		} catch ( IOException e ) {
			throw new BaseRuntimeException(e);
		}
		syncFallbackSource();
	}
	
	/**
	 * Write the persistent properties into the file.
	 * 
	 * @throws BaseRuntimeException if an error occurs while writing the file
	 */
	public void flush() {
		try {
			writeFile();
		} catch ( IOException e ) {
			throw new BaseRuntimeException(e);
		}
	}
	
	/**
	 * Read the properties file into the <code>fileProp</code> property set.
	 * 
	 * @throws IOException if an error occurs while reading the file
	 * @see #fileProp
	 */
	protected void readFile() throws IOException {
		// Clearing first means keys removed from the file disappear. If load fails, the cache is
		// left empty or partly filled.
		fileProp.clear();
		FileInputStream fis = new FileInputStream(fileName);
		fileProp.load(fis);
		fis.close();
	}
	
	/**
	 * Write the <code>fileProp</code> properties into the properties file.
	 * 
	 * @throws IOException if an error occurs while writing to the file.
	 * @see #fileProp
	 */
	protected void writeFile() throws IOException {
		FileOutputStream fos = new FileOutputStream(fileName);
		// This writes fileProp in full, so any edits made through setProperty become persistent
		// only here.
		fileProp.store(fos, "FilePropertySource");
		fos.close();
	}
	
}
