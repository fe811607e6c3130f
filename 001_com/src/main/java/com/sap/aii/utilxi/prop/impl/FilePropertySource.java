/*
 * Keeps properties in a java.util.Properties file. The constructor canonicalizes the path, loads
 * the file, and only then installs a prefix-free PropertiesAdapter over the loaded Properties, so
 * the base class can read the fallback settings from the file's contents. sync() reloads the file
 * and then syncs the fallback source; flush() writes the current Properties back to the file. The
 * canonical file name is the identity used by equals and hashCode.
 */
package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/***************************************************************************
 * Source based on java.util.Properties files.
 * <p>
 * flush() writes the file.
 * </p>
 */
public class FilePropertySource extends BasicPropertySource {
    
    public static final String PARAMETER_FILENAME = "fileName";
    public static final String DEFAULT_FILENAME = "aii.properties";

    private String fileName;
    private Properties fileProp;

    public FilePropertySource() throws IOException {
        this(DEFAULT_FILENAME);
    }

    public FilePropertySource(String fileName) throws IOException {
        // fileName must be set before setPropertySet, because the fallback lookup it triggers
        // calls getLocalDir, which reads fileName.
        this.fileName = IOUtil.getCanonicalFileName(fileName);
        fileProp = new Properties();
        // Loading comes before setPropertySet so that the fallback class and parameters stored in
        // the file are visible; a missing or unreadable file makes the constructor throw
        // IOException.
        readFile();
        setPropertySet(new PropertiesAdapter(fileProp));
    }

    public FilePropertySource(Properties parameters) throws IOException {
        this(getFileName(parameters));
    }


    /**
     * Example: localDir "/opt/conf" with no fileName resolves "aii.properties" under "/opt/conf";
     * an absolute fileName ignores localDir.
     */
    private static String getFileName(Properties parameters) {
        String local_dir = parameters.getProperty(PARAMETER_LOCALDIRECTORY);
        if (local_dir == null)
            local_dir = ".";
        
        String file_name = parameters.getProperty(PARAMETER_FILENAME);
        if (file_name == null)
            file_name = DEFAULT_FILENAME;

        return resolveFile(local_dir, file_name);
    }

    public String getName() {
        return "FilePropertySource(\"" + fileName + "\")";
    }

    /**
     * Returns the local directory path, which is the parent directory of the file.
     *
     * @return the parent directory of the file
     */
    protected String getLocalDir() {
		// For "/opt/conf/aii.properties" this returns "/opt/conf", which becomes the fallback
		// source's default localDir.
		return new File(fileName).getParent();
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof FilePropertySource) {
            FilePropertySource other = (FilePropertySource)obj;
            return fileName.equals(other.fileName);
        }

        return false;
    }

    public int hashCode() {
        return fileName.hashCode();
    }

    public void sync() {
        try {
            readFile();
        }
        catch (IOException e) {
            // sync() declares no checked exception, so the IOException is wrapped; the fallback
            // source is then not synced.
            throw new BaseRuntimeException(e);
        }
        syncFallbackSource();
    }

    public void flush() {
        try {
            writeFile();
        }
        catch (IOException e) {
            throw new BaseRuntimeException(e);
        }
    }

    protected void readFile() throws IOException {
        // Clearing first drops keys removed from the file, and also discards any in-memory changes
        // not yet flushed.
        fileProp.clear();
        FileInputStream fis = new FileInputStream(fileName);
        fileProp.load(fis);
        fis.close();
    }

    protected void writeFile() throws IOException {
        FileOutputStream fos = new FileOutputStream(fileName);
        fileProp.store(fos, "FilePropertySource");
        fos.close();
    }
}
