/*
 * Keeps a registry file of interface names, each mapped to a value string, in java.util.Properties
 * format. The file comes from XmlSystemAccess.getRegistryFile(). Each change loads the whole file
 * into a fresh Properties object, edits it in memory and writes it back. All of this runs inside a
 * block synchronized on the shared static lock, so threads in this class cannot interleave their
 * load and store steps. The bulk variants add or remove the keys listed in a second properties
 * file, and clearing every entry first writes a ".bak" copy. A flag file records a started state,
 * and main only reports that standalone applications are no longer supported.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * public final class XmlInboundServer - registers and unregisters interfaces in the interface registry
 *
 */
public final class XmlInboundServer {
    /**
     * Default host name for Jpf server.
     */
    private static final String JPF_SERVER_DEFAULT_HOST = "localhost";
    /**
     * Default port number for Jpf server.
     */
    private static final String JPF_SERVER_PORT = "1080";
    /**
     * Default service name for Jpf server.
     */
    private static final String JPF_SERVICE_NAME = "/sap/xi/engine?type=entry";
    /**
     * Property key containing flag file name for inbound server.
     */
    private static final String JPF_FLAG_FILENAME_KEY = "com.sap.aii.proxy.framework.flagFilename";
    /**
     * Default for flag file name for inbound server.
     */
    private static final String JPF_FLAG_FILENAME = "jpf_inbound_server_flag";
    /**
     * Property key containing length of interval in milliseconds between scans of JPF queue
     */
    private static final String JPF_SERVER_INTERVAL_KEY = "com.sap.aii.proxy.framework.serverIntervalInMSec";
    /**
     * Default for length of interval in milliseconds between scans of JPF queue
     */
    private static final String JPF_SERVER_INTERVAL = "2000";
    /**
     * Property key containing url for inbound server.
     */
    private static final String JPF_SERVER_URL_KEY = "com.sap.aii.proxy.framework.serverURL";
    /**
     * Default for url for inbound server.
     */
    private static final String JPF_SERVER_URL = "http://" + JPF_SERVER_DEFAULT_HOST + ":" + JPF_SERVER_PORT +
            JPF_SERVICE_NAME;

    /**
     * System.getProperty("file.separator")
     */
    private static final String fileSeparator = System.getProperty("file.separator");
    /**
     * System.getProperty("path.separator")
     */
    private static final String pathSeparator = System.getProperty("path.separator");
    /**
     * System.getProperty("user.dir")
     */
    private static final String workDirectory = System.getProperty("user.dir");
    /**
     * System.getProperty("user.home")
     */
    private static final String homeDirectory = System.getProperty("user.home");
    /**
     * System.getProperty("java.class.path")
     */
    private static final String javaClassPath = System.getProperty("java.class.path");

    /**
     * logging location
     */
    private static final Location loc = Location.getLocation(XmlInboundServer.class.getName());

    /**
     * name of file containing started flag
     */
    private static String flagFilename = null;

    /** the registry file */
    private static File registryFile = XmlSystemAccess.getRegistryFile();
    /** the registry properties */
    private static Properties properties = XmlSystemAccess.getProperties();

    /** lock object */
    private static Object lock = new Object();

    /**
     * Reports that J2SE applications are no longer supported.
     */
    public static void main(String[] args) {
        final String _methodName = "main(...)";

        // Sets up logging before the first log call below, so the ERROR check reflects the
        // configured levels.
        XmlSystemAccess.initLogging();

        if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, "As of XI 3.0, JPR no longer supports J2SE applications (inbound " +
                    "as well as outbound).");
        }
        // Unlike the log entry above, this console message does not depend on the log level, so it
        // is printed on every run.
        System.out.println("As of XI 3.0, JPR no longer supports J2SE applications (inbound as well as outbound)."); //debug
    }

    /**
     * Does nothing.
     */
    public void run() {
    }

    /**
     * @return true if connector is started, else false.
     */
    private static final boolean isStarted() {
        // The started state is only the existence of the flag file; its content is never read.
        // flagFilename must be set before this is called, because new File(null) throws
        // NullPointerException.
        File file = new File(flagFilename);
        return file.exists();
    }

    /**
     * Sets the flag.
     *
     * @param isStarted boolean true to set the flag, false to reset the
     *                  flag
     * @return boolean true if success, else false
     */
    private static final boolean setStarted(boolean isStarted) {
        final String _methodName = "setStarted(...)";

        File file = new File(flagFilename);
        if (isStarted) {
            // An existing flag file means a start is already recorded. The method returns false
            // without touching the file, and the console lines print only when WARNING is enabled.
            if (file.exists()) {
                if (loc.beLogged(Severity.WARNING)) {
                    loc.logT(Severity.WARNING, _methodName, "Inbound Server already running - not started");
                    loc.logT(Severity.WARNING, _methodName, "Check for flag file {0} in work directory",
                            new Object[]{file.getPath()});
                    System.out.println("Inbound Server already running - not started");
                    System.out.println("Check for flag file " + file.getPath() + " in work directory");
                }
                return false;
            }
            try {
                // With append set, FileWriter creates the file when it is missing, which is the
                // only case that reaches this line.
                Writer fw = new FileWriter(flagFilename, true);
                fw.write("isStarted"); // Write something so that the file is not empty.
                fw.close();
                return true;
            } catch (IOException ioe) {
                if (loc.beLogged(Severity.ERROR)) {
                    loc.logT(Severity.ERROR, _methodName, "Error writing file {0}", new Object[]{flagFilename});
                }
            }
            // Reached only after an IOException, so false tells the caller that the flag was not
            // written.
            return false;
        } else {
            // Resetting relies on File.delete, which returns false both when the file was already
            // absent and when it could not be removed.
            return file.delete();
        }
    }

    /**
     * Deletes the flag file when the VM goes down.
     */
    private static class MyShutDownHook implements Runnable {
        public void run() {
            final String _methodName = "run()";
            // Removing the flag when the VM exits keeps a stale file from making the next
            // setStarted(true) refuse to start.
            File file = new File(flagFilename);
            if (file.delete()) {
                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(Severity.INFO, _methodName, "VM going down - Inbound Server flag file deleted");
                    System.out.println("VM going down - Inbound Server flag file deleted");
                }
            }
        }
    }

    /**
     * Register an interface in the registry file.
     *
     * @param interfaceName the name of the interface
     * @param value         the url or interface method description to be stored
     */
    public static void registerInterface(String interfaceName, String value) {
        final String _methodName = "registerInterface(...)";

        // A null or empty name is rejected before the registry file is read or written.
        if (interfaceName == null || interfaceName.length() == 0) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No interface name given");
            }
            return;
        }

        String previousValue = null;

        File regFile = XmlSystemAccess.getRegistryFile();
        // A null file means no registry is available, so nothing is read or written.
        if (regFile == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No registry file. Cannot register interface {0}",
                        new Object[]{interfaceName});
                System.out.println("No registry file. Cannot register interface " + interfaceName);
            }
            return;
        }

        try {
            // A new Properties object per call makes the file the only shared state. Entries
            // removed by another call are not carried over from memory.
            Properties registry = new Properties();
            // Load, put and store run under one lock so that two threads registering different
            // names both survive. Without it, each thread could load the old file, and the later
            // store would drop the other thread's entry.
            synchronized (lock) {
                loadRegistry(registry, regFile);
                // Hashtable.put returns the old value or null, and the branches below use it to
                // choose a message. The value must not be null, since Hashtable.put throws
                // NullPointerException, which the IOException handler does not catch.
                previousValue = (String) registry.put(interfaceName, value);
                storeRegistry(registry, regFile);
            }
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName,
                        "Error updating registry file. Cannot register interface {0}. Exception: ",
                        new Object[]{interfaceName, ioe.getMessage()});
            }
        }

        // Three outcomes: a new name, the same value again, or an overwrite. For example, with A=x
        // stored, registering A=x logs "already registered", while A=y logs an overwrite of x.
        if (previousValue == null) { // previously not registered => new interface
            if (loc.beLogged(Severity.INFO)) {
                loc.logT(Severity.INFO, _methodName, "Interface {0} registered with value {1}",
                        new Object[]{interfaceName, value});
                System.out.println("Interface " + interfaceName + " registered with value " + value); //debug
            }
        } else {
            if (previousValue.equals(value)) {
                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(Severity.INFO, _methodName, "Interface {0} already registered with value {1}",
                            new Object[]{interfaceName, value});
                    System.out.println("Interface " + interfaceName + " already registered with value " + value); //debug
                }
            } else {
                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(Severity.INFO, _methodName, "Interface {0} registered with value {1}, overwriting " +
                            "value {2}", new Object[]{interfaceName, value, previousValue});
                    System.out.println("Interface " + interfaceName + " registered with value " + value + ", " +
                            "overwriting value " + previousValue); //debug
                }
            }
        }
    }

    /**
     * Unregister an interface from the registry file.
     *
     * @param interfaceName the interface
     * @param methodName    the method name, can be null
     */
    public static void unregisterInterface(String interfaceName, String methodName) {
        final String _methodName = "unregisterInterface(...)";

        // A null or empty name is rejected before the registry file is touched.
        if (interfaceName == null || interfaceName.length() == 0) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No interface name given");
                System.out.println("No registry file name given"); //debug
            }
            return;
        }

        File regFile = XmlSystemAccess.getRegistryFile();
        if (regFile == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No registry file. Cannot unregister interface {0}",
                        new Object[]{interfaceName});
                System.out.println("No registry file. Cannot unregister interface " + interfaceName); //debug
            }
            return;
        }

        try {
            Properties registry = new Properties();
            // The whole read-modify-write runs under the shared lock, for the same reason as in
            // registerInterface.
            synchronized (lock) {
                loadRegistry(registry, regFile);
                boolean changed = false;
                String value;
                String logInfo = null;
                // With no methodName, the entry is removed whatever its stored value is.
                if (methodName == null) {
                    if (registry.remove(interfaceName) == null) {
                        if (loc.beLogged(Severity.INFO)) {
                            loc.logT(Severity.INFO, _methodName, "Interface {0} not found to unregister",
                                    new Object[]{interfaceName});
                            System.out.println("Interface " + interfaceName + " not found to unregister"); //debug
                        }
                    } else {
                        if (loc.beLogged(Severity.INFO)) {
                            loc.logT(Severity.INFO, _methodName, "Interface {0} unregistered",
                                    new Object[]{interfaceName});
                            System.out.println("Interface " + interfaceName + " unregistered"); //debug
                        }
                        changed = true;
                    }
                } else {
                    // With a methodName, the entry is removed only when its stored value equals
                    // methodName exactly. For example, with A=foo stored, unregisterInterface("A",
                    // "bar") finds no match and leaves the file unchanged.
                    value = (String) registry.get(interfaceName);
                    if (value == null || !value.equals(methodName)) {
                        if (loc.beLogged(Severity.INFO)) {
                            loc.logT(Severity.INFO, _methodName, "Interface {0} and method {1} not found to " +
                                    "unregister", new Object[]{interfaceName, methodName});
                            System.out.println("Interface " + interfaceName + " and method " + methodName + " not " +
                                    "found to unregister"); //debug
                        }
                    } else {
                        registry.remove(interfaceName);
                        if (loc.beLogged(Severity.INFO)) {
                            loc.logT(Severity.INFO, _methodName, "Interface {0} unregistered",
                                    new Object[]{interfaceName});
                            System.out.println("Interface " + interfaceName + " unregistered"); //debug
                        }
                        changed = true;
                    }
                }
                // The file is written only when an entry was actually removed, so a miss leaves it
                // as it was. Properties.store would otherwise rewrite it with a new date comment
                // line.
                if (changed) {
                    storeRegistry(registry, regFile);
                }
            }
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName,
                        "Error updating registry file. Cannot unregister interface {0}",
                        new Object[]{interfaceName});
            }
        }
    }

    /**
     * Register multiple interfaces from a registry file.
     *
     * @param regFilename the registry file name as given by the user
     */
    private static void registerInterfaces(String regFilename) {
        final String _methodName = "registerInterfaces(...)";

        // A null or empty source file name is rejected before anything is read.
        if (regFilename == null || regFilename.length() == 0) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No registry file name given");
                System.out.println("No registry file name given"); //debug
            }
            return;
        }

        File regFile = XmlSystemAccess.getRegistryFile();
        if (regFile == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No registry file. Cannot register interfaces from file {0}",
                        new Object[]{regFilename});
                System.out.println("No registry file. Cannot register interfaces from file " + regFilename); //debug
            }
            return;
        }

        try {
            Properties registry = new Properties();
            File regFile2 = new File(regFilename);
            // The source file's existence is checked before taking the lock. A missing source logs
            // an error and returns without changing the registry.
            if (regFile2.exists() == false) {
                if (loc.beLogged(Severity.ERROR)) {
                    loc.logT(Severity.ERROR, _methodName, "Registry file {0} not found", new Object[]{regFilename});
                    System.out.println("Registry file " + regFilename + " not found"); //debug
                }
                return;
            }

            // count includes only keys that are new or whose value changed, not keys already
            // holding the same value.
            int count = 0;
            synchronized (lock) {
                loadRegistry(registry, regFile);
                Properties registry2 = new Properties();
                // Both files are read inside the lock, so the merge is based on the registry
                // content as it stands at that moment.
                loadRegistry(registry2, regFile2);

                Object key;
                String value;
                String previousValue;
                // propertyNames also covers default properties, but registry2 is built without
                // defaults, so this lists exactly the keys read from the source file.
                Enumeration enumer = registry2.propertyNames();
                while (enumer.hasMoreElements()) {
                    key = enumer.nextElement();
                    value = (String) registry2.get(key);
                    previousValue = (String) registry.put(key, value);
                    // Example: registry {A=1, B=2} merged with source {A=1, B=3, C=4} changes B
                    // and adds C, so count=2; A is unchanged and not counted.
                    if (previousValue == null || !previousValue.equals(value)) {
                        ++count;
                    }
                }

                // If nothing changed, the registry file is not rewritten.
                if (count > 0) {
                    storeRegistry(registry, regFile);
                }
            }

            // The count is logged even when it is zero.
            if (loc.beLogged(Severity.INFO)) {
                loc.logT(Severity.INFO, _methodName, "{0} interface(s) registered from file {1}",
                        new Object[]{Integer.toString(count), regFilename});
                System.out.println(Integer.toString(count) + " interface(s) registered from file " + regFilename); //debug
            }
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName,
                        "Error updating registry file. Cannot register interfaces from file {0} not found",
                        new Object[]{regFilename});
            }
        }
    }

    /**
     * Note: If a regFilename is given, then all entries in this file are
     * removed from the registry. Otherwise, all entries are removed from
     * the registry.
     */
    private static void unregisterInterfaces(String regFilename) {
        final String _methodName = "unregisterInterfaces(...)";

        File regFile = XmlSystemAccess.getRegistryFile();
        if (regFile == null) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "No registry file. Cannot unregister interfaces from file {0}",
                        new Object[]{regFilename});
                System.out.println("No registry file. Cannot unregister interfaces from file " + regFilename); //debug
            }
            return;
        }

        try {
            Properties registry = new Properties();

            int count = 0;
            // A null file name means clearing every entry; only a non-null name reaches the
            // per-key removal further down.
            if (regFilename == null) {
                synchronized (lock) {
                    loadRegistry(registry, regFile);
                    // The backup is written before clearing, and a failed backup is only logged,
                    // so the clearing still goes ahead. The ".bak" name is built from the static
                    // registryFile field rather than from regFile.
                    backupRegistry(registry, registryFile);
                    // The size is read before clear(), so count is the number of entries removed.
                    // The store below runs even when the registry was already empty.
                    count = registry.size();
                    registry.clear();
                    storeRegistry(registry, regFile);
                }

                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(Severity.INFO, _methodName, "{0} interface(s) unregistered",
                            new Object[]{Integer.toString(count)});
                    System.out.println(Integer.toString(count) + " interface(s) unregistered"); //debug
                }
                return;
            }

            File regFile2 = new File(regFilename);
            // A missing source file logs an error and leaves the registry unchanged.
            if (regFile2.exists()) {
                synchronized (lock) {
                    loadRegistry(registry, regFile);
                    Properties registry2 = new Properties();
                    loadRegistry(registry2, regFile2);

                    Object key;
                    Enumeration enumer = registry2.propertyNames();
                    // Only the keys of the source file matter; its values are ignored.
                    count = 0;
                    while (enumer.hasMoreElements()) {
                        key = enumer.nextElement();
                        // Only keys actually present in the registry are counted. For example,
                        // registry {A, B} and source {B, C} remove B alone, so count=1.
                        if (registry.remove(key) != null) {
                            ++count;
                        }
                    }

                    // If no key matched, the registry file is not rewritten.
                    if (count > 0) {
                        storeRegistry(registry, regFile);
                    }
                }

                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(Severity.INFO, _methodName, "{0} interface(s) unregistered from file {1}",
                            new Object[]{Integer.toString(count), regFilename});
                    System.out.println(Integer.toString(count) + " interface(s) unregistered from file " + regFilename);
                }
            } else {
                if (loc.beLogged(Severity.ERROR)) {
                    loc.logT(Severity.ERROR, _methodName, "Registry file {0} not found", new Object[]{regFilename});
                    System.out.println("Registry file " + regFilename + " not found"); //debug
                }
            }
        } catch (IOException ioe) {
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName,
                        "Error updating registry file. Cannot unregister interfaces from file {0} not found",
                        new Object[]{regFilename});
            }
        }
    }

    /**
     * Backups a registery to file.
     *
     * @param registry     registry properties
     * @param registryFile registry file
     */
    private static void backupRegistry(Properties registry, File registryFile) {
        final String _methodName = "backupRegistry(...)";

        // The backup path is the registry path with ".bak" appended, for example "reg.properties"
        // becomes "reg.properties.bak".
        String pathname = registryFile.getPath();
        String bakFilename = pathname.concat(".bak");
        File bakFile = new File(bakFilename);
        try {
            // FileOutputStream truncates any existing backup, so only the latest copy is kept.
            storeRegistry(registry, bakFile);
        } catch (IOException ioe) {
            // A failed backup is only logged and not rethrown, so the caller carries on.
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(Severity.ERROR, _methodName, "Error backing up registry to file {0}",
                        new Object[]{bakFilename});
            }
        }
    }

    private static void loadRegistry(Properties registry, File file) throws IOException {
        // A missing file makes FileInputStream throw FileNotFoundException, which is an
        // IOException that callers handle.
        FileInputStream in = new FileInputStream(file);
        try {
            // load adds to the given Properties, and keys read from the file replace any already
            // present, so callers pass a fresh object.
            registry.load(in);
        } finally {
            // Closing in finally releases the stream even when load fails.
            in.close();
        }
    }

    private static void storeRegistry(Properties registry, File file) throws IOException {
        // FileOutputStream creates the file or truncates an existing one, so the stored Properties
        // replace the old content completely.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // With null comments, store writes only a date comment line and then the entries, in
            // Hashtable order rather than the file's earlier order.
            registry.store(out, null);
        } finally {
            // Closing in finally releases the file even when store fails partway.
            out.close();
        }
    }
}
