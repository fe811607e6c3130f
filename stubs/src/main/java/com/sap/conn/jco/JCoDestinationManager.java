// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
// Destinations are read from the file "<name>.jcoDestination" (connection properties
// jco.client.*) in the directory named by the system property "jco.destinations.dir", or the
// working directory.
package com.sap.conn.jco;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class JCoDestinationManager {

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        File dir = new File(System.getProperty("jco.destinations.dir", "."));
        File file = new File(dir, name + ".jcoDestination");
        if (!file.isFile()) {
            throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_RESOURCE",
                "Destination " + name + " does not exist (" + file + ")");
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_RESOURCE",
                "Destination " + name + " cannot be read", e);
        }
        return new JCo.Destination(name, p);
    }
}
