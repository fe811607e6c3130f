package com.sap.aii.af.lib.util.configuration.string;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashMap;

/**
 * Utility class for parsing configuration strings.
 */
public class ConfigurationStringParser {

    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/configuration/string/ConfigurationStringParser.java#1 $";//$NON-NLS-1$

    /**
     * Trace handler instance.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Parse configuration passed as a string. Prepare the configuration in the
     * following format:
     * (SpecificConfiguration)(DefaultConfiguration)
     * @param stageConf String with the configuration
     * @return Array with two entries: 0 - Specific Stage Configuration; 1 -
     * Default Configuration
     */
    public static String[] parseConfigurationPair(String stageConf) {
        // Missing blocks stay as "" rather than null.
        String[] result = new String[] { "", "" }; //$NON-NLS-1$ //$NON-NLS-2$
        if (stageConf.indexOf('(') < 0) {
            if (!stageConf.equals("")) { //$NON-NLS-1$
                // no brackets: the whole string is the first entry
                result[0] = stageConf;
            }
        } else {
            // For "(a=1)(b=2)", splitting at ")" gives "(a=1" and "(b=2", which yields "a=1" and
            // "b=2". Text before any '(' in a piece is dropped, and blocks after the second are
            // ignored.
            String[] conflist = stageConf.split("[)]");  // split at ")"
            for (int i = 0, j = 0; i < conflist.length && j < 2; i++) {
                String conf = conflist[i].trim();
                int b = conf.indexOf('(');
                if (b >= 0) {
                    result[j++] = conf.substring(b + 1);
                }
            }
        }
        return result;
    }


    /**
     * Parse a configuration string and extract a map from Stage IDs to
     * non-negative integer property values
     * @param stageConf String with the configuration
     * @return A map from String to Integer
     */
    public static HashMap<String, Integer> parseConfigurationMap(String stageConf) {
        final String SIGNATURE = "parseStorageConfiguration(String)"; //$NON-NLS-1$

        HashMap<String, Integer> resultmap = new HashMap<String, Integer>();
        if (stageConf != null) {
            // This accepts one bracketed block or unbracketed text; any remaining bracket is
            // rejected next.
            stageConf = trimFirstBrackets(stageConf);

            checkNoPairConfiguration(stageConf);

            String[] resultlist = stageConf.split("[;,]");  // split at ";" or ","
            for (int i =0; i < resultlist.length ; i++) {
                String[] pair = resultlist[i].split("=");  // split at "="
                // Malformed entries without exactly one '=' are silently skipped here.
                if (pair.length == 2) {
                    try {
                        String key = pair[0].trim();
                        // Integer.valueOf rejects non-numeric and out-of-range text; such entries
                        // are skipped after an error trace.
                        Integer value = Integer.valueOf(pair[1].trim());
                        if (value >= 0) {
                            // A duplicate key keeps its last value.
                            resultmap.put(key, value);
                            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                                TRACE.debugT(SIGNATURE,
                                    "setting stage {0} with value {1}", //$NON-NLS-1$
                                    key,
                                    value);
                            }
                        } else if (value < 0) {
                            // This is thrown outside the NumberFormatException catch, so a
                            // negative value aborts the whole parse.
                            throw new RuntimeException("Unexpected negative property value found");
                        }
                    }
                    catch (NumberFormatException e) {
                        // the value is not a number; the entry is skipped
                        TRACE.errorT(SIGNATURE,
                            "invliad stage configuration value for stage {0}: {1}", //$NON-NLS-1$
                            pair[0],
                            pair[1]);
                    }
                }
            }
        }
        return resultmap;
    }

    private static String trimFirstBrackets(String stageConf) {
        // removes the first opening and the first closing bracket
        stageConf = stageConf.replaceFirst("\\(", "");  //$NON-NLS-1$ //$NON-NLS-2$
        stageConf = stageConf.replaceFirst("\\)", "");  //$NON-NLS-1$ //$NON-NLS-2$
        return stageConf;

    }

    private static void checkNoPairConfiguration(String stageConf) {
        // Leftover brackets mean more than one block was passed; parseConfigurationPair must split
        // them first.
        if(stageConf.contains("(") || stageConf.contains(")")){ //$NON-NLS-1$ //$NON-NLS-2$
            throw new IllegalArgumentException("Must parse configuration pairs before parsing configuration map."); //$NON-NLS-1$
        }
    }

}
