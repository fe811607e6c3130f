package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * Util methods for central ESR functionality.
 * </p>
 *
 */
public class CentralEsrUtil {

    private static final Logger log = Logger.getLogger(CentralEsrUtil.class.getName());

    /**
     * Get AiiProperties APP ID prefix for dirId.
     * 
     * @param appId
     * @return prefix
     */
    public static String getAiiPropertyPrefixName(String appId) {
        // The comparison is case-sensitive; any other appId, including null, gives null.
        if ("DIRECTORY".equals(appId)) {
            return "com.sap.aii.ibdir.server.subDirectory";
        }
        else if ("REPOSITORY".equals(appId)) {
            return "com.sap.aii.ibrep.server.subDirectory";
        }

        return null;
    }

    /**
     * Get list of sub-directories that are registered and configured for centralized ESR
     * functionality.
     * 
     * @return list of directories
     */
    public static List<String> getListOfSubDirectories(String appId) {

        // Get prefix for aiiProperties sub directory entries
        String prefix = getAiiPropertyPrefixName(appId);

        // The scan covers every property name, since the Enumeration gives no prefix lookup.
        Enumeration<String> e = AIIProperties.getInstance().propertyNames();
        List<String> dirs = new ArrayList<String>();
        while (e.hasMoreElements()) {
            String prop = e.nextElement();
            // The length check needs at least one character after the prefix plus its separator,
            // so the bare prefix and "prefix." are skipped. Entries ending in ".domain" are
            // companion values, not directories. A null prefix (unknown appId) makes startsWith
            // throw NullPointerException.
            if (prop.startsWith(prefix) && (prop.length() > prefix.length() + 1)
                && !prop.endsWith(".domain")) {
                // Only entries whose value parses as true are listed; missing or non-boolean
                // values count as disabled.
                boolean enabled = AIIProperties.getInstance().getBooleanProperty(prop, false);
                if (enabled) {
                    // Strips the prefix and the single separator character, e.g.
                    // "com.sap.aii.ibrep.server.subDirectory.X" gives "X".
                    String name = prop.substring(prefix.length() + 1);
                    dirs.add(name);
                }
            }
        }
        return dirs;
    }

    /**
     * Get domain name for sub-directory.
     * 
     * @param directory
     * @return domain name
     */
    public static String getSubDirectoryDomainName(String directory, String appId) {
        // With an unknown appId the prefix is null, which string concatenation turns into "null";
        // the lookup then finds nothing and returns "".
        String property = getAiiPropertyPrefixName(appId) + "." + directory + ".domain";
        return AIIProperties.getInstance().getProperty(property, "");
    }

    /**
     * Is configuration for central ESR enabled?
     * 
     * @return true if at least one sub directory was found
     */
    public static boolean isCentralEsrEnabled(String appId) {
        return CentralEsrUtil.getListOfSubDirectories(appId).size() > 0;
    }

    /**
     * All three of host, port and protocol must be set. An empty string or a port of 0 means the
     * connection is not configured.
     */
    public static boolean isHttpConnectionToSubDirectoryConfigured(String directoryId) {
        String host = AIIProperties.getInstance().getProperty("com.sap.aii.hmi.servlet.url.host.directory." + directoryId, "");
        log.debug("Sub-directory " + directoryId + " host = " + host);
        if (StringUtil.isStringEmpty(host)) {
            return false;
        }
        
        int port = AIIProperties.getInstance().getIntegerProperty("com.sap.aii.hmi.servlet.url.port.directory." + directoryId, 0);
        log.debug("Sub-directory " + directoryId + " port = " + port);
        if (0 == port) {
            return false;
        }

        String protocol = AIIProperties.getInstance().getProperty("com.sap.aii.hmi.servlet.url.protocol.directory." + directoryId, "");
        log.debug("Sub-directory " + directoryId + " protocol = " + protocol);
        if (StringUtil.isStringEmpty(protocol)) {
            return false;
        }
        
        return true;
    }
}
