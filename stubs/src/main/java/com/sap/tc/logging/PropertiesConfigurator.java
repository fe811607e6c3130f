// Stand-in for the properties configuration of the application server's logging library: reads
// lines "<location or /category>.severity = DEBUG|PATH|INFO|WARNING|ERROR|FATAL|ALL|NONE|<number>"
// from a properties file and sets the severities.
package com.sap.tc.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public class PropertiesConfigurator {

    private final File file;
    private final Properties properties;
    private long periodicity;

    public PropertiesConfigurator(File file) {
        this.file = file;
        this.properties = null;
    }

    public PropertiesConfigurator(Properties properties) {
        this.file = null;
        this.properties = properties;
    }

    /** Sets how often (seconds) the file is to be read again; kept only. */
    public void setPeriodicity(long seconds) {
        // The value is only stored and nothing reads it. Edits to the file therefore take effect
        // only on another configure() call, unlike the library's configurator, which checks the
        // file again at this interval.
        this.periodicity = seconds;
    }

    /** Reads the configuration and sets the severities; a missing file changes nothing. */
    public void configure() {
        Properties p = properties;
        if (p == null) {
            if (file == null || !file.isFile()) {
                return;
            }
            p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                java.util.logging.Logger.getLogger(PropertiesConfigurator.class.getName())
                    .warning("cannot read " + file + ": " + e);
                return;
            }
        }
        for (Iterator<?> it = p.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (!key.endsWith(".severity")) {
                continue;
            }
            String name = key.substring(0, key.length() - ".severity".length());
            int severity = parse(p.getProperty(key).trim());
            if (severity < 0) {
                continue;
            }
            LogController c = name.startsWith("/") ? (LogController) Category.getCategory(name) : Location.getLocation(name);
            c.setEffectiveSeverity(severity);
        }
    }

    private static int parse(String v) {
        String u = v.toUpperCase(java.util.Locale.ENGLISH);
        if ("ALL".equals(u)) return Severity.ALL;
        if ("DEBUG".equals(u)) return Severity.DEBUG;
        if ("PATH".equals(u)) return Severity.PATH;
        if ("INFO".equals(u)) return Severity.INFO;
        if ("WARNING".equals(u)) return Severity.WARNING;
        if ("ERROR".equals(u)) return Severity.ERROR;
        if ("FATAL".equals(u)) return Severity.FATAL;
        if ("MAX".equals(u)) return Severity.MAX;
        if ("NONE".equals(u)) return Severity.NONE;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
