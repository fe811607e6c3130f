package com.sap.aii.util.prop.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Util;
import com.sap.aii.util.prop.impl.BasicPropertySource;
import com.sap.aii.util.prop.impl.FilePropertySource;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Factory for PropertySource.
 * Holds the single PropertySource instance for this VM.
 * Read PropertySource.
 *
 * This class implements the Singleton pattern.
 *
 */
public class PropertySourceFactory {

    private static final Logger log = Logger.getLogger (PropertySourceFactory.class.getName());

    private static PropertySource defaultSource = null;

    private PropertySourceFactory() { }

    /**
     * Get default property source for this VM.
     * If no one has been explicitly set, create a FilePropertySource with default file name <em>aii.properties</em>.
     */
    public static synchronized PropertySource getPropertySource() {
        // Lazy fallback runs once per VM: after it, defaultSource is never null again, so later
        // calls return the same instance until setPropertySource replaces it.
        if (defaultSource == null) {
            // dummy Throwable for stack trace
            Throwable t = new Throwable("dummy Throwable for stack trace");
            log.log (Level.WARNING, "PropertySource not set!", t);
            // not set explicitly, use default file source
            File defaultFile = new File(FilePropertySource.DEFAULT_FILENAME);
            String path = defaultFile.getAbsolutePath();
            try {
                defaultSource = new FilePropertySource();
                log.warning("using default properties file \"" + path + "\"");
            }
            catch (IOException io) {
                log.error("reading default properties file \"" + path +
                                "\" failed - " + Util.getClassName(io) + ": " + io.getMessage());
            }
            // Reached when the file constructor threw, since the assignment in the try block was
            // then skipped.
            if (defaultSource == null) {
                log.fatal("no PropertySource available!", t);
                // prevent null pointer exception - return empty property source
                defaultSource = new BasicPropertySource(new Properties(), "");
            }
        }
        return defaultSource;
    }

    /**
     * Explicitly set property source for this VM.
     * The previous property source will be replaced, a warning will be issued though.
     * This method should be called only once, as early as possible during startup.
     */
    public static synchronized void setPropertySource(PropertySource source) {
        // Replacing is allowed but logged; source must not be null here, or getName() throws.
        if (defaultSource != null) {
            log.warning("PropertySource already set! (old="+defaultSource.getName() + ", new="+source.getName() + ")");
        }
        defaultSource = source;
    }
}
