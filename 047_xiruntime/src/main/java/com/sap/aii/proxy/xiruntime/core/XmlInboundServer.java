/*
 * Keeps a registry file of interface names, each mapped to a method value, and reports every
 * outcome to the log and to a PrintWriter, or to standard output when none is given. Every
 * register, unregister and list operation reads the whole file into a fresh Properties map and
 * changes that copy. Changed maps are written back to the file, with the load-change-store
 * sequence held under one static lock. The command-line entry point only reports that standalone
 * applications are not supported. A separate flag-file mechanism marks a listening loop as
 * running: isStarted checks for the file, setStarted creates or deletes it, runUntilStopped polls
 * it, and a shutdown hook deletes it when the VM exits.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.proxy.xiruntime.core.ms.JPFConnection;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnectionFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Inbound Server.<br/>
 * Command tool to register, unregister and list interface(s) in the registry file.<br/>
 */
public final class XmlInboundServer {

    //==========================================================================
    // Constants
    //==========================================================================
    private static final String JPF_SERVER_DEFAULT_HOST = "localhost";
    /**
     * The host, port and service path are concatenated into the default URL below, giving the
     * server address on the local machine.
     */
    private static final String JPF_SERVER_PORT = "8080";
    private static final String JPF_SERVICE_NAME = "/sap/xi/engine?type=entry";

    private static final String JPF_FLAG_FILENAME_KEY =
        "com.sap.aii.proxy.xiruntime.flagFilename";
    private static final String JPF_FLAG_FILENAME =
        "jpf_inbound_server_flag";

    /**
     * Property key and default for the polling interval of runUntilStopped in milliseconds; the
     * string is later parsed with Integer.parseInt.
     */
    private static final String JPF_SERVER_INTERVAL_KEY =
        "com.sap.aii.proxy.xiruntime.serverIntervalInMSec";
    private static final String JPF_SERVER_INTERVAL =
        "2000";

    private static final String JPF_SERVER_URL_KEY =
        "com.sap.aii.proxy.xiruntime.serverURL";
    /**
     * Default passed to XmlSystemAccess.getProperty when runUntilStopped looks up the property
     * named by JPF_SERVER_URL_KEY; the chosen value then goes through XmlSystemAccess.checkURL.
     */
    private static final String JPF_SERVER_URL =
        "http://" + JPF_SERVER_DEFAULT_HOST +
        ":" + JPF_SERVER_PORT +
        JPF_SERVICE_NAME;

    //==========================================================================
    // Environment
    //==========================================================================
    private static final String fileSeparator = System.getProperty("file.separator");
    /**
     * These platform values are read once, when the class is initialized.
     */
    private static final String pathSeparator = System.getProperty("path.separator");
    private static final String workDirectory = System.getProperty("user.dir");
    private static final String homeDirectory = System.getProperty("user.home");
    private static final String javaClassPath = System.getProperty("java.class.path");

    /**
     * The logging location is keyed by this class's name; the Class object is resolved through
     * classForName and cached in xmlInboundServerClass. That field is declared further down
     * without an initializer, so the value assigned here is not reset later in static
     * initialization.
     */
    private static final Location loc = Location.getLocation((XmlInboundServer.xmlInboundServerClass==null ? (xmlInboundServerClass = classForName("com.sap.aii.proxy.xiruntime.core.XmlInboundServer")) : XmlInboundServer.xmlInboundServerClass).getName());
    /**
     * Path of the flag file used by isStarted, setStarted and MyShutDownHook; it must hold a
     * non-null path before any of them runs, because new File(null) throws NullPointerException.
     */
    private static String                       flagFilename    = null;
    /**
     * Captured once at class load; the public registry methods fetch the file again into a local
     * of the same name, while unregisterInterfaces uses this static value for the backup path.
     */
    private static File                         registryFile    = XmlSystemAccess.getRegistryFile();
    /**
     * Handed to the connection factory in runUntilStopped.
     */
    private static Properties                   properties      = XmlSystemAccess.getProperties();

    // Lock object synchronizing access to the registry
    private static Object                       lock            = new Object();

    //==========================================================================
    // Java entry point
    //==========================================================================
    /**
     * The main entry point for the command line mode.<br/>
     * Only reports that J2SE applications are no longer supported.
     * @param args List of parameters on command line (not used).
     */

    public static void main( String[] args ) {
        // Label passed to logT as the method name; each method sets its own.
        String _methodName = "main(...)";

        // Logging is initialized before the first beLogged check, because loc is used right after.
        XmlSystemAccess. initLogging();

        String    report   = "As of XI 3.0, JPR no longer supports J2SE applications (inbound as well as outbound).";
        // The report is logged only when ERROR is enabled, but it is printed to standard output in
        // every case.
        if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
        }
        System.out.println(report);
        return;
    } // main(String[])

    //==========================================================================
    // JPF core
    //==========================================================================

    /**
     * Does nothing.
     */
    public void run() {
    } // run()

    /**
     * Returns whether a flag file indicating a running
     * XmlInboundService program exists.
     * @return the boolean result of the check.
     */
    private static final boolean isStarted() {
        // Only the existence of the file counts, not its content; runUntilStopped polls this to
        // decide whether to keep sleeping.
        File flagFile = new File( flagFilename );
        return flagFile. exists();
    } // isStarted()

    /**
     * Start or stop this XmlInboundService program.<br/>
     * The flag file is created or deleted for this purpose.<br/>
     * @param      startIt  <code>true</code> start the
     *             XmlInboundService program, <code>false</code>
     *             stop the XmlInboundService program.
     * @return     the boolean result of the operation.
     */
    private static final boolean setStarted( boolean startIt ) {
        String _methodName = "setStarted(...)";

        // Starting returns false when the flag file already exists. Otherwise it creates the file
        // and returns true. Stopping returns the result of File.delete.
        File flagFile = new File( flagFilename );
        if( startIt ) {
            if( flagFile. exists() ) {
                // The console messages sit inside the WARNING check, so they are printed only when
                // that level is logged.
                if( loc. beLogged( Severity. WARNING ) ) {
                    loc. logT( Severity. WARNING, _methodName, "Inbound Server already running - not started" );
                    loc. logT( Severity. WARNING, _methodName, "Check for flag file {0} in work directory", new Object[] { flagFile. getPath() } );
                    System.out.println("Inbound Server already running - not started");
                    System.out.println("Check for flag file " + flagFile. getPath() + " in work directory");
                }
                return false;
            } else {
                try{
                    // Append mode makes no difference here because the file does not exist yet;
                    // the text written only makes the file non-empty, since isStarted looks at
                    // existence alone.
                    Writer            fw     = new FileWriter( flagFilename, true );
                    fw. write( "isStarted" );
                    fw. close();
                    return true;
                } catch( IOException iox ) {
                    if( loc. beLogged( Severity. ERROR ) ) {
                        loc. logT( Severity. ERROR, _methodName, "Error writing file {0}", new Object[] { flagFilename } );
                    }
                    return false;
                }
            }
        } else {
            // Returns false when the file is already missing or cannot be removed.
            return flagFile. delete();
        }
    } // setStarted(boolean)

    /**
     * Listen and process requests until JPF Server flag file is seen to be
     * missing.<br/>See methods
     * <a href="#setStarted(boolean)"><code>setStarted(boolean)</code></a>.<br/>
     * <a href="#isStarted()"><code>isStarted()</code></a>.
     */
    private static final void runUntilStopped() {
        String _methodName = "runUntilStopped(...)";
        try{
            // The hook is registered before the wait loop so that the flag file is removed if the
            // VM is terminated while the loop sleeps; a leftover file would make a later
            // setStarted(true) refuse to start.
            Thread            shutDownHook        = new Thread(new MyShutDownHook() );
            Runtime.getRuntime(). addShutdownHook( shutDownHook );

            // The property value, or the built-in localhost default, is passed through checkURL
            // before the connection is created with it.
            String            serverURL           = XmlSystemAccess.getProperty( JPF_SERVER_URL_KEY, JPF_SERVER_URL );
            serverURL = XmlSystemAccess. checkURL( serverURL );

            // The connection is created from the shared properties loaded at class initialization
            // and stays open until the flag file disappears.
            JPFConnectionFactory connectionFactory    = new JPFConnectionFactory();
            JPFConnection        connection           = connectionFactory.createConnection( serverURL, XmlInboundServer. properties );
            connection.getPortNumber();

            // As elsewhere, the console line is printed only when INFO is logged.
            if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, "Listening service: {0}", new Object[] { serverURL } );
                System.out.println( "Listening service: " + serverURL );
            }

            String            intervalInMSec      = XmlSystemAccess. getProperty( JPF_SERVER_INTERVAL_KEY, JPF_SERVER_INTERVAL );
            // A null value falls back to 3000 ms. Otherwise the string is parsed: "2000" sleeps
            // two seconds between checks, and a non-numeric value throws NumberFormatException,
            // which ends the method through the catch below.
            long              sleepTime           = intervalInMSec == null ? 3000 : Integer.parseInt(intervalInMSec);
            // The loop ends only when the flag file is gone, for example after setStarted(false)
            // or the shutdown hook; a stop therefore takes effect within one sleep interval.
            while( isStarted() ) {
                Thread.sleep( sleepTime );
            }
            connection.close();
            if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, "Inbound Server stopped" );
                System.out.println( "Inbound Server stopped" );
            }
        } catch( Exception x ) {
             if( loc. beLogged( Severity. ERROR ) ) {
                 loc. logT( Severity. ERROR, _methodName, "Exception occured: {0}", new Object[] { x. getMessage() } );
             }
        }
    } // runUntilStopped()

    //==========================================================================
    // Registryfile handling
    //==========================================================================
    /**
     * Registers a service and method from provided parameters into the registry file.
     * @param     serviceName     The name of the service.
     * @param     methodName      The name of the receiver method.
     * @param     out             PrintWriter object used for trace printing.
     * @return    boolean         If method completed OK <code>true</code>, otherwise <code>false</code>.
     */
    public static boolean registerInterface( String serviceName, String methodName, PrintWriter out ) {
        String _methodName = "registerInterface(...)";

        // A null or empty name is rejected before the registry file is touched.
        if( serviceName == null || serviceName.length() == 0 ) {
            String          report  = "No interface name given";
            if( loc. beLogged( Severity. ERROR ) ) {
                   loc. logT( Severity. ERROR, _methodName, report );
            }
            if( out != null)
              out. println( report );
            else
              System.out.println(report);
            return false;
        }

        // Stays null when the name was not registered before, because Properties.put returns the
        // previous value or null.
        String previousName = null;

        // The registry file is looked up again on each call; a null result means there is nowhere
        // to register, so the method reports and returns false.
        File registryFile = XmlSystemAccess. getRegistryFile();
        if(registryFile == null) {
          String report = "No registry file. Cannot register interface " + serviceName;
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
          return false;
        }

        // Make access thread-safe
        try {
          // A fresh map is used on each call so that no stale entries survive between calls.
          Properties registry = new Properties();
          synchronized (lock ) {
            // The whole file is reloaded on each call so that changes made since the last call are
            // kept.
            loadFrom( registry, registryFile );
            // Will return old OR NULL
            previousName = (String)registry.put( serviceName, methodName );
            // The whole map is written back even when the value did not change. Properties.store
            // writes a timestamp comment line, does not keep the earlier entry order and drops the
            // file's own comment lines. methodName must not be null, since Properties.put rejects
            // null values with NullPointerException.
            storeTo( registry, registryFile );
          }
        }
        catch( IOException iox ) {
          String report = "Error updating registry file. Cannot register interface " + serviceName  + ". Exception: " + iox.getMessage();
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
          return false;
        }
        // All three outcomes return true. With the registry holding A=m1, registering (A, m1)
        // reports "already registered", (A, m2) reports overwriting m1, and (B, m3) reports a new
        // registration.
        if(previousName == null) {
          String report = "Interface " + serviceName + " registered with value " + methodName;
          if( loc. beLogged( Severity. INFO)) {
            loc. logT( Severity. INFO, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
        } else if(previousName.equals(methodName)) {
          String report = "Interface " + serviceName + " already registered with value " + methodName;
          if( loc. beLogged( Severity. INFO)) {
            loc. logT( Severity. INFO, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
        } else {
          String report = "Interface " + serviceName + " registered with value " + methodName + ", overwriting value " + previousName;
          if( loc. beLogged( Severity. INFO)) {
            loc. logT( Severity. INFO, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
        }

        return true;
    } // registerInterface(String, String, PrintWriter)

    /**
     * Unregisters a service and method from provided parameters from the registry file.
     * @param     serviceName     The name of the service.
     * @param     methodName      The name of the receiver method.
     * @param     out             PrintWriter object used for trace printing.
     * @return    boolean         If method completed OK <code>true</code>, otherwise <code>false</code>.
     */
    public static boolean unregisterInterface( String serviceName, String methodName, PrintWriter out ) {
      String _methodName = "unregisterInterface(...)";

      // Same entry checks as registerInterface: no name or no registry file returns false before
      // any file access.
      if( serviceName == null || serviceName.length() == 0 ) {
        String          report  = "No interface name given";
        if( loc. beLogged( Severity. ERROR ) ) {
          loc. logT( Severity. ERROR, _methodName, report );
        }
        if( out != null) out. println( report ); else System.out.println(report);
        return false;
      }

      File registryFile = XmlSystemAccess. getRegistryFile();
      if(registryFile == null) {
        String report = "No registry file. Cannot unregister interface " + serviceName;
        if( loc. beLogged( Severity. ERROR ) ) {
          loc. logT( Severity. ERROR, _methodName, report );
        }
        if( out != null) out. println( report ); else System.out.println(report);
        return false;
      }

      // Make access thread-safe
      try {
        Properties registry = new Properties();
        // The load, the decision and the conditional store all happen under the lock, so a
        // concurrent register cannot slip in between the read and the rewrite.
        synchronized (lock ) {
          loadFrom( registry, registryFile );
          boolean save = false;
          String oldValue = null;
          String report = null;

          // A null methodName removes the name whatever its value. Otherwise the entry is removed
          // only when its stored value equals methodName: with A=m1 stored, (A, m2) leaves the
          // entry and reports "not found".
          if( methodName == null ) {
            oldValue = (String)registry.remove( serviceName );
            if( oldValue == null ) {
              report = "Interface " + serviceName + " not found to unregister";
              if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, report );
              }
              if( out != null) out. println( report ); else System.out.println(report);
            } else {
              report = "Unregistered interface " + serviceName + " with method " + oldValue;
              if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, report );
              }
              if( out != null) out. println( report ); else System.out.println(report);
              save = true;
            }
          } else {
            // Get value of serviceName
            oldValue = (String)registry.get( serviceName );
            if(oldValue != null && oldValue.equals(methodName)) {
              registry.remove( serviceName );
              report = "Unregistered interface " + serviceName + " with method " + oldValue;
              if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, report );
              }
              if( out != null) out. println( report ); else System.out.println(report);
              save = true;
            } else {
              report = "Interface " + serviceName + " and method " + methodName + " not found to unregister";
              if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, report );
              }
              if( out != null) out. println( report ); else System.out.println(report);
            }
          }

          // Do not rewrite file unless needed
          if(save) {
            storeTo( registry, registryFile );
          }
        }
      }
      catch( IOException iox ) {
        String report = "Error updating registry file. Cannot unregister interface " + serviceName;
        if( loc. beLogged( Severity. ERROR ) ) {
          loc. logT( Severity. ERROR, _methodName, report );
        }
        if( out != null) out. println( report ); else System.out.println(report);
        return false;
      }
      // Returns true even when nothing was removed; false comes only from a missing name, a
      // missing registry file or an IOException.
      return true;
    } // unregisterInterface(String, String, PrintWriter)

    /**
     * Returns information about a registered interface.
     * @param     serviceName     The name of the service.
     * @param     out             PrintWriter object used for trace printing.
     * @return    boolean         If method completed OK <code>true</code>, otherwise <code>false</code>.
     */
    public static boolean listInterface( String serviceName, PrintWriter out ) {
        String _methodName = "listInterface(...)";

        // Listing needs only the registry file, so a null serviceName is allowed here and selects
        // the full listing.
        File registryFile = XmlSystemAccess. getRegistryFile();
        if(registryFile == null) {
          String report = "No registry file. Cannot list interface " + serviceName;
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
          return false;
        }

        // Make access thread-safe
        try {
          Properties registry = new Properties();
          // Only the load is synchronized; the listing afterwards works on this private copy, so a
          // concurrent change during output does not affect it.
          synchronized (lock ) {
            loadFrom( registry, registryFile );
          }
          // A null or empty name lists every entry.
          if( serviceName == null || serviceName.length() == 0 ) {
            int i = 0;
            Set s = registry. entrySet();
            if( s != null ) {
              // Sort result using tree set
              TreeSet ts = new TreeSet();
              Iterator iter = s. iterator();
              while( iter. hasNext() ) {
                Map.Entry entry = (Map.Entry)iter. next();
                String item = (String)entry. getKey() + " = " + (String)entry. getValue();
                ts. add( item );
              }
              iter = ts. iterator();
              while( iter. hasNext() ) {
                String item = (String)iter. next();
                if( loc. beLogged( Severity. DEBUG ) ) {
                  loc. logT( Severity. DEBUG, _methodName, item );
                }
                // Lines sent to the writer get a line-break tag appended, while console lines are
                // printed as they are.
                if( out != null) out. println( item + "<br/>" ); else System.out.println(item);
                i++;
              }
            }
            // The count equals the number of lines printed, so an empty registry prints "0
            // interfaces found".
            String report = String.valueOf(i) + " interfaces found";
            if( loc. beLogged( Severity. DEBUG ) ) {
              loc. logT( Severity. DEBUG, _methodName, report );
            }
            if( out != null) out. println( report ); else System.out.println(report);
          } else {
            // The lookup is by exact key, so a name given without the namespace part that was
            // stored with it is not found, which the report hints at.
            String item = (String)registry. get( serviceName );
            if(item == null) {
              String          report  = "Interface " + serviceName + " not found. Namespace used?";
              if( loc. beLogged( Severity. DEBUG ) ) {
                loc. logT( Severity. DEBUG, _methodName, report );
              }
              if( out != null) out. println( report ); else System.out.println(report);
            } else {
              if( loc. beLogged( Severity. DEBUG ) ) {
                loc. logT( Severity. DEBUG, _methodName, serviceName + " = " + item );
              }
              if( out != null) out. println( serviceName + " = " + item ); else System.out.println(serviceName + " = " + item);
            }
          }
        }
        catch( IOException iox ) {
          // A null name gives the plural text "interfaces", while an empty name gives "interface "
          // followed by nothing.
          String report = "Error reading registry file. Cannot list interface" + (serviceName == null ? "s" : " " + serviceName);
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          if( out != null) out. println( report ); else System.out.println(report);
        }
        // Returns true even after a read error; false comes only from a missing registry file.
        return true;
    } // listInterface(String, PrintWriter)

    /**
     * Registers services and methods from provided filename into the registry file.
     * @param     fileName     The name of the file holding interfaces.
     */
    private static void registerInterfaces( String fileName ) {
        String _methodName = "registerInterfaces(...)";

        // Rejects a null or empty name for the input file before the registry is consulted.
        if( fileName == null || fileName.length() == 0 ) {
            String          report  = "No registry file name given";
            if( loc. beLogged( Severity. ERROR ) ) {
                   loc. logT( Severity. ERROR, _methodName, report );
            }
            System.out.println(report);
            return;
        }

        File registryFile = XmlSystemAccess. getRegistryFile();
        if(registryFile == null) {
          String report = "No registry file. Cannot register interfaces from file " + fileName;
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          System.out.println(report);
          return;
        }

        try {
          Properties registry = new Properties();
          Properties fromFile = new Properties();

          // A relative name is resolved against the working directory; when the file is missing,
          // nothing is changed and only an error is reported.
          File f = new File( fileName );
          if( f. exists() ) {
            int i = 0;
            // Make access thread-safe
            synchronized (lock ) {
              // The registry and the input file are both loaded under the lock, so the merge works
              // on a consistent snapshot of the registry.
              loadFrom( registry, registryFile );
              loadFrom( fromFile, f );
              // The input map is created without defaults, so propertyNames yields exactly the
              // keys read from the file.
              Enumeration enumeration = fromFile. propertyNames();
              while( enumeration. hasMoreElements() ) {
                Object key   = enumeration.nextElement();
                Object value = fromFile.get( key );
                // Will return old OR NULL
                Object previous = registry.put( key, value );
                // Counts entries that are new or have a changed value. With the registry holding
                // A=x and the file holding A=x and B=y, i ends at 1 and the registry is rewritten;
                // a file holding only A=x gives 0 and no rewrite.
                if( previous == null || !previous.equals(value)) {
                  i++;        // First or new name or key found
                }
              }
              // Do not rewrite file unless needed!
              if(i > 0) {
                storeTo( registry, registryFile );
              }
            }
            // The count line is printed to the console only when INFO is logged.
            if( loc. beLogged( Severity. INFO ) ) {
              loc. logT( Severity. INFO, _methodName, "{0} interface(s) registered from file {1}", new Object[] { Integer.toString( i ), fileName } );
              System.out.println(Integer.toString( i ) + " interface(s) registered from file " + fileName );
            }
          } else {
            String          report  = "Registry file " + fileName + " not found";
            if( loc. beLogged( Severity. ERROR ) ) {
                   loc. logT( Severity. ERROR, _methodName, report );
            }
            System.out.println(report);
          }
        }
        catch( IOException iox ) {
          // An I/O failure is only logged, not printed, and the method returns normally.
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, "Error updating registry file. Cannot register interfaces from file {0} not found", new Object[] { fileName } );
          }
        }
    } // registerInterfaces(String)

    /**
     * Unregisters services and methods from provided filename from the registry file.
     * @param     fileName        The name of the file holding interfaces. Can be
     *                            <code>null</code>, in which case we will clear all registrations!
     * @param     out             PrintWriter object used for trace printing.
     */
    public static void unregisterInterfaces( String fileName, PrintWriter out ) {
        String _methodName = "unregisterInterfaces(...)";

        File registryFile = XmlSystemAccess. getRegistryFile();
        if(registryFile == null) {
          String report = "No registry file. Cannot unregister interfaces from file " + fileName;
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, report );
          }
          if( out != null ) out. println( report ); else System.out.println( report );
          return;
        }

        try {
          Properties registry = new Properties();
          int i = 0;
          String          report  = "";
          // A null file name means clear every registration. A non-null name removes only the keys
          // listed in that file.
          if( fileName == null ) {
            synchronized (lock ) {
              loadFrom( registry, registryFile );
              // Now let's store a backup copy for safety reasons
              if(!backupRegistry(registry, XmlInboundServer. registryFile)) {
                report  = "Warning: Could not backup registry. (For details see trace).";
                if( loc. beLogged( Severity. WARNING ) ) {
                  loc. logT( Severity. WARNING, _methodName, report );
                }
                if( out != null ) out. println( report ); else System.out.println( report );
              }
              // The size is taken before clearing, so the report counts the removed entries; the
              // file is rewritten even when it was already empty.
              i = registry.size();
              registry.clear();
              storeTo( registry, registryFile );
            }
            report  = Integer.toString( i ) + " interface(s) unregistered";
            if( loc. beLogged( Severity. INFO ) ) {
              loc. logT( Severity. INFO, _methodName, report );
            }
            if( out != null ) out. println( report ); else System.out.println( report );
          } else {
            // The file is resolved like in registerInterfaces; when it is missing, the registry is
            // left untouched.
            File f = new File( fileName );
            if( f. exists() ) {
              // Make access thread-safe
              synchronized (lock ) {
                loadFrom( registry, registryFile );
                Properties fromFile = new Properties();
                loadFrom( fromFile, f );
                Enumeration enumeration = fromFile. propertyNames();
                i = 0;
                // Only the keys of the input file matter; its values are ignored. A file holding
                // A=anything and C=z against a registry holding A and B removes only A, giving i =
                // 1.
                while( enumeration. hasMoreElements() ) {
                  Object key   = enumeration.nextElement();
                  // Will return old OR NULL
                  Object previous = registry.remove( key );
                  if( previous != null ) {
                    i++;        // Name or key found and removed
                  }
                }
                // Do not rewrite file unless needed!
                if(i > 0) {
                  // Rewriting happens only when at least one key was removed, so a file whose keys
                  // are not registered leaves the registry file as it was.
                  storeTo( registry, registryFile );
                }
              }
              report  = Integer.toString( i ) + " interface(s) unregistered from file " + fileName;
              if( loc. beLogged( Severity. INFO ) ) {
                loc. logT( Severity. INFO, _methodName, report );
              }
              if( out != null ) out. println( report ); else System.out.println( report );
            } else {
              report  = "Registry file " + fileName + " not found";
              if( loc. beLogged( Severity. ERROR ) ) {
                loc. logT( Severity. ERROR, _methodName, report );
              }
              if( out != null ) out. println( report ); else System.out.println( report );
            }
          }
        }
        catch( IOException iox ) {
          // An I/O failure is only logged and not sent to the writer, so the caller sees no
          // message on out.
          if( loc. beLogged( Severity. ERROR ) ) {
            loc. logT( Severity. ERROR, _methodName, "Error updating registry file. Cannot unregister interfaces from file {0} not found", new Object[] { fileName } );
          }
        }
    } // unregisterInterfaces(String, PrintWriter)

    /**
     * Writes the given in-memory map to the registry path plus ".bak", replacing any earlier
     * backup. Returns false after logging when the write fails.
     */
    private static boolean backupRegistry(Properties registry, File registryFile) {
      String _methodName = "backupRegistry(...)";
      String registryName = registryFile.getPath();
      String backupName = registryName.concat(".bak");
      File bak = new File(backupName);

      try {
        storeTo(registry, bak);
        return true;
      }
      catch(IOException iox) {
        if( loc. beLogged( Severity. ERROR ) ) {
          loc. logT( Severity. ERROR, _methodName, "Error backing up registry to file {0}", new Object[] { backupName } );
        }
        return false;
      }
    } // backupRegistry(Properties, File)

    /**
     * A missing file makes FileInputStream throw FileNotFoundException, which is an IOException,
     * so callers handle it in their IOException branches. The finally block closes the stream even
     * when parsing fails, and Properties.load reads the stream as ISO 8859-1.
     */
    private static void loadFrom(Properties props, File file) throws IOException {
      FileInputStream in = new FileInputStream(file);
      try {
        props.load(in);
      } finally {
        in.close();
      }
    } // loadFrom(Properties, File)

    /**
     * Opening the FileOutputStream truncates the existing file before store writes, so a failure
     * during the write leaves the file partly written. The stream is closed in every case.
     */
    private static void storeTo(Properties props, File file) throws IOException {
      FileOutputStream os = new FileOutputStream(file);
      try {
        props.store(os, null);
      } finally {
        os.close();
      }
    } // storeTo(Properties, File)

    /**
     * Class that performs JPF Server cleanup in case of
     * external termination, like <code>SHUTDOWN</code>
     * command or <code>System.exit</code> call.
     */
    private static class MyShutDownHook implements Runnable {

        /**
         * Runs on the VM's shutdown thread. It deletes the flag file so that runUntilStopped's
         * loop condition fails and a later start is not refused; the message is printed only when
         * the delete succeeds and INFO is logged.
         */
        public void run() {
            String _methodName = "run()";

            File    flagFile = new File( flagFilename );
            if( flagFile. delete() ) {
                if( loc. beLogged( Severity. INFO ) ) {
                    loc. logT( Severity. INFO, _methodName, "VM going down - Inbound Server flag file deleted" );
                    System.out.println( "VM going down - Inbound Server flag file deleted" );
                }
            }
        } // run()
    } // class MyShutDownHook

    /**
     * Cache for the Class object, filled the first time the initializer of loc runs.
     */
    static Class xmlInboundServerClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message, so the call can be used inside a static field initializer.
     */
    static Class classForName(String pName) {
        try {
            return Class.forName(pName);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

} // class XmlInboundServer
