package com.sap.aii.util.prop.impl;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseRuntimeException;
import com.sap.aii.util.misc.api.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class supports directly the mechanism to have an arbitrary number
 * of files under different names, which may have different properties.
 * An optional fallback PropertySource can be used to provide default values
 */
public class FilePropertySource extends BasicPropertySource {

	private static final Logger log = Logger.getLogger(FilePropertySource.class.getName());

	/**
	 * This string can be used in a parameters property set to give the
	 * name of a property file to be read and written.
	 */
	public static final String PARAMETER_FILENAME = "fileName";
	/**
	 * In the case no specific file is provided, this is the name of the default file used
	 * for the information storage.
	 */
	public static final String DEFAULT_FILENAME = "aii.properties";
	/**
	 * The canonical name of the property file.
	 */
	private String fileName;
	/**
	 * Stores the properties read from the file.
	 */
	private Properties fileProp;



	/**
	 * Creates a FilePropertySource object based on the default file name
	 * aii.properties. If the file is not found, the constructor throws an IOException.
	 * @throws IOException if the file cannot be found or opened.
	 */
	public FilePropertySource() throws IOException
	{
		this(DEFAULT_FILENAME);
	}



	/**
	 * Creates a FilePropertySource object based on a filename. The filename could be complete
	 * or relative.
	 *
	 * @param fileName the PropertySource input/output file
	 * @throws IOException if the file cannot be found or opened.
	 */
	public FilePropertySource(String fileName) throws IOException
	{
		// The name is made canonical first, so getName and getLocalDir report the resolved path.
		this.fileName = IOUtil.getCanonicalFileName(fileName);

		fileProp = new Properties();

		readFile();
		// The file is read before the set is attached, because setPropertySet immediately reads
		// the fallback configuration from that set.
		setPropertySet(new PropertiesAdapter(fileProp));
	}
	
	
	/**
	 * Constructor for instantiation as a fallback source.
	 * @param parameters A properties object necessary for the instantiation.
	 * @throws IOException Whenever anything went wrong.
	 */
	public FilePropertySource(Properties parameters) throws IOException
	{
		// A missing localDir parameter still resolves relative names; a missing fileName is passed
		// on as null.
		this(resolveFile(parameters.getProperty(PARAMETER_LOCALDIRECTORY),
						 parameters.getProperty(PARAMETER_FILENAME)));
	}



	/**
	 * Returns a description of this property source.
	 * @return This property source description.
	 */
	public String getName()
	{
		return "FilePropertySource(\"" + fileName + "\")";
	}


	
	/**
	 *
	 * @return The directory of the used property file.
	 */
	protected String getLocalDir()
	{
		File f = new File(fileName);
		// A canonical path always has a parent unless it is a file system root, in which case this
		// returns null.
		return f.getParent();
	}



	/**
	 * Forces the reloading from the properties file.
	 */
	public void sync()
	{
		try
		{
			readFile();
		}
		catch (IOException e)
		{
			throw new BaseRuntimeException(e);
		}

		syncFallbackSource();
	}



	/**
	 * Forces the rewriting of the properties file.
	 */
	public void flush()
	{
		try
		{
			writeFile();
		}
		catch (IOException e)
		{
			throw new BaseRuntimeException(e);
		}
	}



	/**
	 * Reads a configuration file into an internal data structure.
	 * @throws IOException if the file cannot be found or opened.
	 */
	protected void readFile() throws IOException
	{
		// Clearing first lets reloads drop keys that were removed from the file; if the open
		// fails, the source is left empty.
		fileProp.clear();
		FileInputStream fis = new FileInputStream(fileName);
		try
		{
			fileProp.load(fis);
		}
		finally
		{
			fis.close();
		}
	}



	/**
	 * Writes the internal Properties back to the original file under the
	 * same name.
	 * @throws IOException if the file cannot be opened or written.
	 */
	protected void writeFile() throws IOException
	{
		// This overwrites the file in place, and the stored output loses comments and key order
		// from the original file.
		FileOutputStream fos = new FileOutputStream(fileName);
		try
		{
			fileProp.store(fos, "FilePropertySource");
		}
		finally
		{
			fos.close();
		}
	}
}
