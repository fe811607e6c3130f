// Stand-in for the back-end system behind the RFC connector. There is no remote system: the
// stand-in reads a description file (XML) naming the system's function modules, structures and
// IDoc types, and answers the function calls the callers make on it from that description.
// The file is given by the system property "jco.backend.description" (or the connection
// property "jco.client.backend"). Own code, written from the callers.
package com.sap.mw.jco;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInBackend {

    public static final String DESCRIPTION_PROPERTY = "jco.backend.description";

    private static final Map<String, BackendDescription> CACHE = new HashMap<String, BackendDescription>();

    private final BackendDescription description;
    private final String language;

    StandInBackend(BackendDescription description, String language) {
        this.description = description;
        this.language = language;
    }

    /**
     * Logs on to the system described by the description file; checks user and password when
     * the description names users.
     */
    static StandInBackend logon(Properties connection) {
        String file = connection.getProperty("jco.client.backend");
        if (file == null || file.length() == 0) {
            file = System.getProperty(DESCRIPTION_PROPERTY);
        }
        if (file == null || file.length() == 0) {
            throw new JCO.Exception(JCO.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
                "Connect to back-end system failed: no system description (set " + DESCRIPTION_PROPERTY + ")");
        }
        BackendDescription d;
        synchronized (CACHE) {
            d = CACHE.get(file);
            if (d == null) {
                File f = new File(file);
                if (!f.isFile()) {
                    throw new JCO.Exception(JCO.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
                        "Connect to back-end system failed: description " + file + " not found");
                }
                d = BackendDescription.read(f);
                CACHE.put(file, d);
            }
        }
        d.checkLogon(connection.getProperty("jco.client.user"), connection.getProperty("jco.client.passwd"));
        String lang = connection.getProperty("jco.client.lang", "");
        return new StandInBackend(d, lang.length() == 0 ? "E" : lang);
    }

    String getRelease() {
        return description.release;
    }

    String getSystemId() {
        return description.systemId;
    }

    String getCodepage() {
        return description.codepage;
    }

    String getLanguage() {
        return language;
    }

    BackendDescription getDescription() {
        return description;
    }

    IFunctionTemplate getFunctionTemplate(String name) {
        return description.getFunctionTemplate(name);
    }

    IMetaData getStructureDefinition(String name) {
        return description.getStructureMetaData(name);
    }

    void execute(JCO.Function function) {
        if ("XI_CCMS_CREATE_GRMG_DEST".equals(function.getName())) {
            createHttpDestinations(function.getTableParameterList().getTable("DESTINATIONS"));
            return;
        }
        BackendDescription.FunctionDef fn = description.getFunction(function.getName());
        if (fn != null && !fn.answers.isEmpty()) {
            RecordAnswers.execute(description, fn, function);
            return;
        }
        new MetadataFunctions(this).execute(function);
    }

    /** Creates (or replaces) the system's HTTP destinations given as rows (DESTNAME and the connection fields). */
    private void createHttpDestinations(JCO.Table rows) {
        synchronized (description.httpDestinations) {
            for (int i = 0; i < rows.getNumRows(); i++) {
                rows.setRow(i);
                Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
                for (int f = 0; f < rows.getFieldCount(); f++) {
                    fields.put(rows.getName(f), rows.getString(f));
                }
                description.httpDestinations.put(rows.getString("DESTNAME"), fields);
            }
        }
    }

    /** @return the HTTP destinations created in the system of that description file, by name */
    public static Map<String, Map<String, String>> httpDestinations(String descriptionFile) {
        BackendDescription d;
        synchronized (CACHE) {
            d = CACHE.get(descriptionFile);
        }
        return d == null ? new HashMap<String, Map<String, String>>() : d.httpDestinations;
    }
}
