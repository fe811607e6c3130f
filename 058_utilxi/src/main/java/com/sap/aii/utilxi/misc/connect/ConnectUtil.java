/*
 * Decides whether a connection between two components must be secure, based on the comma-separated
 * property com.sap.aii.connect.secure_connections. The property is parsed into usecaseMap, one
 * SecureConnectInfo per use case. Parsing runs once in the static initializer and again after
 * every change that AIIProperties reports, whatever property changed. useSecureConnection consults
 * the entry for "all" and then the named use case. Parsing and lookup both lock usecaseMap, so a
 * lookup never sees a map while it is being rebuilt, and the package-level getters read system
 * properties for Connector.
 */
package com.sap.aii.utilxi.misc.connect;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.MapSet;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ConnectUtil decides per use case whether connections between components
 * are to be secure.
 */
public class ConnectUtil {

    private final static Logger log = Logger.getLogger(ConnectUtil.class.getName());

    public static final String USECASE_MESSAGING   = "messaging";
    public static final String USECASE_ALL         = "all";
    public static final String USECASE_HMI         = "hmi";
    public static final String USECASE_CACHEREFRESH = "CacheRefresh";
    public static final String USECASE_BROWSER     = "browser";

    /**
     * Keys are the trimmed use case names as written in the property, so lookups are
     * case-sensitive. The map is also the lock for every read and rebuild.
     */
    private static Map usecaseMap = new HashMap();

    static {
        // Any property change triggers a full reparse that replaces all entries.
        AIIProperties.getInstance().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ConnectUtil.readSecureConnectionList();
            }
        });
        readSecureConnectionList();
    }


    /**
     * @return the db host
     */
    static String getDBHost() {
        return System.getProperty("SAPDBHOST");
    }


    /**
     * @return the SystemID
     */
    static String getSystemID() {
        return System.getProperty("SAPSYSTEMNAME");
    }


    /**
     * @return the SystemNr
     */
    static String getSystemNr() {
        return System.getProperty("SAPSYSTEM");
    }

    /**
     * @return the GlobalDir
     */

    static String getGlobalDir() {
        return System.getProperty("sys.global.dir");
    }


    /**
     * Parses the property com.sap.aii.connect.secure_connections: a comma separated
     * list of use cases, each optionally followed by a component list in parentheses.
     * A use case without a component list uses secure connections in all cases.
     */
    private static void readSecureConnectionList() {
        synchronized (usecaseMap) {
            // When the property is missing the value is "", so the loop never runs, and the
            // cleared map makes every lookup return false.
            String list = AIIProperties.getInstance().getProperty("com.sap.aii.connect.secure_connections", "");

            usecaseMap.clear();
            // For example, "messaging(IS, AE), hmi" gives messaging, whose list "IS, AE" is split
            // by StringUtil.parseCSVList and lowercased, and gives hmi marked global. An empty
            // segment, as in "a,,b", adds the use case "" as global.
            for (int pos=0; pos < list.length();) {
                int pos_start = pos;
                char token = 0;

                for (; pos<list.length(); pos++) {
                    token = list.charAt(pos);
                    if (token == ',' || token == '(') break;
                }
                int pos_end = pos;
                String use_case = list.substring(pos_start, pos_end).trim();

                String component_list = null;
                // Without a closing parenthesis, the component list runs to the end of the
                // property and parsing stops there.
                if (token == '(') {
                    pos++;
                    pos_start = pos;
                    for (; pos < list.length(); pos++) {
                        token = list.charAt(pos);
                        if (token == ')') break;
                    }
                    pos_end = pos; pos++;
                    component_list = list.substring(pos_start, pos_end).trim();
                }

                // skip up to and including the next separator
                while (pos < list.length()) {
                    token = list.charAt(pos);
                    pos++;
                    if (token == ',') break;
                }


                // Add this info to the usecasemap
                SecureConnectInfo sci = (SecureConnectInfo) usecaseMap.get(use_case);
                // A repeated use case merges into one entry: its components accumulate, and global
                // stays set once it has been set.
                if (sci == null) {
                    sci = new SecureConnectInfo();
                    usecaseMap.put(use_case, sci);
                }

                if (component_list == null) {
                    // no components given for this use_case => use secure connection in all cases
                    sci.setGlobal(true);
                }
                else {
                    String components[] = StringUtil.parseCSVList(component_list);
                    for (int ix = 0; ix<components.length; ix++) {
                        sci.addComponent(components[ix].toLowerCase());
                    }
                }
            }


            // Logs the parsed result for every use case after each rebuild.
            Iterator iter = usecaseMap.keySet().iterator();
            while (iter.hasNext()) {
                Object  use_case = iter.next();
                log.info("Usecase " + use_case);
                ((SecureConnectInfo) usecaseMap.get(use_case)).logContent();
            }
        }
    }

    /**
     * Checks the use case "all" first, then the given use case.
     *
     * @param source
     * @param target
     * @param usecase
     * @return boolean
     */
    public static boolean useSecureConnection(String source, String target, String usecase) {
        // A null usecase checks only "all". The method returns true as soon as either entry calls
        // for security.
        synchronized (usecaseMap) {
            SecureConnectInfo sci = (SecureConnectInfo) usecaseMap.get(USECASE_ALL);
            if (sci != null && sci.useSecureConnection(source, target)) {
                return true;
            }
            if (usecase != null) {
                sci = (SecureConnectInfo) usecaseMap.get(usecase);
                if (sci != null && sci.useSecureConnection(source, target)) {
                    return true;
                }
            }
            return false;
        }
    }





    /**
     * Holds the rules for one use case. If global is set, every pair is secure; otherwise a pair
     * is secure when either side is a listed component or the pair is a recorded connection.
     */
    private static class SecureConnectInfo {

        private Set secureComponents = new HashSet();
        private MapSet secureConnections = new MapSet();
        private boolean global = false;

        synchronized void clear() {
            secureComponents.clear();
            secureConnections.clear();
            global = false;
        }


        synchronized void logContent() {
            log.info("isGlobal:  " + global);
            log.info("secure components:  " + secureComponents.toString());
            log.info("secure connections: " + secureConnections.toString());
        }



        // add components & connections
        synchronized void addComponent(String name) {
            secureComponents.add(name);
        }


        /**
         * Stores both directions, so a lookup keyed by either endpoint finds the other.
         */
        synchronized void addConnection(String source, String target) {
            secureConnections.add(source, target);
            // and in opposite direction
            secureConnections.add(target, source);
        }


        // check for conection
        synchronized boolean useSecureConnection(String source, String target) {
            // The global check comes first, so for a global use case source and target are neither
            // lowercased nor inspected.
            if (isGlobal()) {
                return true;
            }

            // Components are stored lowercased, so lowercasing here makes the match
            // case-insensitive.
            source = source.toLowerCase();
            target = target.toLowerCase();

            if (containsComponent(source)) {
                return true;
            }

            if (containsComponent(target)) {
                return true;
            }

            Set set = secureConnections.get(source);
            if (set != null) {
                if (set.contains(target)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Takes the part before the first dot: "af.host1" gives "af", and a name without a dot is
         * returned whole.
         */
        private String getAppID(String cn) {
            int pos = cn.indexOf('.');
            if (pos >= 0) {
                return cn.substring(0, pos);
            }
            else {
                return cn;
            }
        }


        /**
         * Matches the full name or its prefix, so listing "af" covers "af.host1" as well.
         */
        private boolean containsComponent(String c) {
            if (secureComponents.contains(c)) return true;
            if (secureComponents.contains(getAppID(c))) return true;
            return false;
        }

        public boolean isGlobal() {
            return global;
        }


        void setGlobal(boolean b) {
            global = b;
        }
    }




}
