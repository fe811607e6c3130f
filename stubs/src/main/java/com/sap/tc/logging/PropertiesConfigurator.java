// Stand-in for the logging API's PropertiesConfigurator (com.sap.tc.logging.PropertiesConfigurator):
// reads a java.util.logging properties file into the LogManager.
package com.sap.tc.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.LogManager;

public class PropertiesConfigurator {

    private final File file;
    private long periodicity;

    public PropertiesConfigurator(File file) {
        this.file = file;
    }

    /** Reads the file, if it exists, as java.util.logging configuration. */
    public void configure() {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            LogManager.getLogManager().readConfiguration(in);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read logging configuration " + file, e);
        }
    }

    /** Sets how often (in seconds) the file is to be read again. */
    public void setPeriodicity(long seconds) {
        this.periodicity = seconds;
    }
}
