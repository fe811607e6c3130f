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
 * PropertySource that reads from a file.
 *
 */
public class FilePropertySource extends BasicPropertySource {

    // logging subsystem
    private static final Logger log = Logger.getLogger(FilePropertySource.class.getName());

    /** parameter name for "filename" parameter */
    public static final String PARAMETER_FILENAME = "fileName";

    /** default file name for property file */
    public static final String DEFAULT_FILENAME = "aii.properties";

    /* file name */
    private String fileName;

    /* data store */
    private Properties fileProp;

    /**
     * Create an instance with default filename <em>aii.properties</em>.
     */
    public FilePropertySource() throws IOException {
        this (DEFAULT_FILENAME);
    }

    /**
     * Create an instance for the given filename.
     * The file will be loaded immediately.
     */
    public FilePropertySource (String fileName) throws IOException {
        // The name is canonicalised once so getName and getLocalDir see the same path.
        this.fileName = IOUtil.getCanonicalFileName (fileName);
        fileProp = new Properties();
        // read file immediately
        readFile();
        // No baseName: file keys map one-to-one to property names.
        setPropertySet (new PropertiesAdapter (fileProp));
    }

    /**
     * Create an instance for the file given by the parameters fileName and localDir.
     * The file will be loaded immediately.
     */
    public FilePropertySource (Properties parameters) throws IOException {
        // If localDir is null, relative names resolve against the working directory.
        this (resolveFile (parameters.getProperty(PARAMETER_LOCALDIRECTORY), parameters.getProperty (PARAMETER_FILENAME)));
    }

    public String getName() { return "FilePropertySource(\"" + fileName + "\")"; }

    protected String getLocalDir() {
        // Relative fallback files resolve against the directory of this file.
        return new File(fileName).getParent();
    }

    /**
     * Reload property file.
     */
    public void sync() {
        try {
            readFile();
        }
        catch (IOException e) {
            // sync has no checked exception in its signature, so IO failures are wrapped.
            throw new BaseRuntimeException(e);
        }
        syncFallbackSource();
    }

    /**
     * Flush all properties to file.
     */
    public void flush() {
        try {
            writeFile();
        }
        catch (IOException e) {
            throw new BaseRuntimeException(e);
        }
    }

    /**
     * Read file.
     */
    protected void readFile() throws IOException {
        // Cleared first so keys removed from the file disappear on reload.
        fileProp.clear();
        FileInputStream fis = new FileInputStream(fileName);
        fileProp.load (fis);
        // If load throws, the stream is not closed here and fileProp is left empty.
        fis.close();
    }

    /**
     * Write file.
     */
    protected void writeFile() throws IOException {
        FileOutputStream fos = new FileOutputStream (fileName);
        // store rewrites the whole file; comments and ordering of the original are not kept.
        fileProp.store (fos, "FilePropertySource");
        fos.close();
    }
}
