/*
 * Keeps a registry that maps interface names to values in a properties file that XmlSystemAccess
 * supplies, and lets callers register, unregister, list and bulk-merge entries in it. Each
 * registry operation loads the whole file into a fresh Properties, changes it, and writes it back,
 * all inside a block synchronized on the static lock, so two calls in this JVM cannot interleave
 * their load and store. A second part tracks a running server through a flag file. setStarted
 * creates or deletes that file, runUntilStopped opens a JPF connection and polls until the file is
 * gone, and a shutdown hook deletes the file when the VM exits. main only reports that stand-alone
 * applications are not supported.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.proxy.xiruntime.core.ms.JPFConnection;
import com.sap.aii.proxy.xiruntime.core.ms.JPFConnectionFactory;
import com.sap.security.core.server.csi.util.StringUtils;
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

public final class XmlInboundServer
{
  private static final  String JPF_SERVER_DEFAULT_HOST         = "localhost";
  private static final  String JPF_SERVER_PORT                 = "8080";
  private static final  String JPF_SERVICE_NAME                = "/sap/xi/engine?type=entry";

  private static final  String JPF_FLAG_FILENAME_KEY           = "com.sap.aii.proxy.xiruntime.flagFilename";
  private static final  String JPF_FLAG_FILENAME               = "jpf_inbound_server_flag";

  /**
   * Property key for the poll interval of runUntilStopped, in milliseconds; the default below is
   * 2000 ms.
   */
  private static final  String JPF_SERVER_INTERVAL_KEY         = "com.sap.aii.proxy.xiruntime.serverIntervalInMSec";
  private static final  String JPF_SERVER_INTERVAL             = "2000";

  private static final  String JPF_SERVER_URL_KEY              = "com.sap.aii.proxy.xiruntime.serverURL";
  private static final  String JPF_SERVER_URL                  = "http://" + JPF_SERVER_DEFAULT_HOST + ":" + JPF_SERVER_PORT + JPF_SERVICE_NAME;

  private static final  String fileSeparator                   = System.getProperty("file.separator");
  private static final  String pathSeparator                   = System.getProperty("path.separator");
  private static final  String workDirectory                   = System.getProperty("user.dir");
  private static final  String homeDirectory                   = System.getProperty("user.home");
  @SuppressWarnings("unused")
  private static final  String javaClassPath                   = System.getProperty("java.class.path");

  private static final Location loc = Location.getLocation(XmlInboundServer.class.getName());

  /**
   * Path of the flag file, shared by isStarted, setStarted and MyShutDownHook; only whether the
   * file exists carries meaning, not its content.
   */
  private static String         flagFilename                   = null;
  /**
   * Fetched once at class load. The register and list methods call
   * XmlSystemAccess.getRegistryFile() again on every call, but unregisterInterfaces passes this
   * cached value to backupRegistry.
   */
  private static File           registryFile                   = XmlSystemAccess.getRegistryFile();
  /**
   * Also fetched once at class load; runUntilStopped hands it to the connection factory.
   */
  private static Properties     properties                     = XmlSystemAccess.getProperties();
  /**
   * Every registry method takes this monitor around its load and store, so a load-modify-store
   * sequence within this JVM is atomic with respect to the others.
   */
  private static Object         lock                           = new Object();


  /**
   * Sets up logging, then logs the unsupported-application message at ERROR and always prints it
   * to stdout; it starts no server.
   */
  public static void main(String[] args)
  {

    final String _methodName = "main(...)";
    XmlSystemAccess.initLogging();
    String msg = "As of XI 3.0, JPR no longer supports J2SE applications (inbound as well as outbound).";
    if (loc.beLogged(Severity.ERROR)) {
      loc.logT(Severity.ERROR, _methodName, msg);
    }
    System.out.println(msg);
  }

  public void run()
  {

  }

  /**
   * Running means the flag file exists.
   */
  private static final boolean isStarted()
  {

    File file = new File(flagFilename);
    return file.exists();
  }

  /**
   * Passing true claims the flag by creating the file and returns false if it already exists or
   * cannot be written. Passing false deletes it and returns the result of the delete.
   */
  private static final boolean setStarted(boolean isStarted)
  {

    final String _methodName = "setStarted(...)";
    File file = new File(flagFilename);
    if (isStarted) {
      if (file.exists()) {
        // The two console lines are inside the logging check, so they appear only when WARNING
        // logging is enabled.
        if (loc.beLogged(Severity.WARNING)) {
          loc.logT(Severity.WARNING, _methodName, "Inbound Server already running - not started");
          loc.logT(Severity.WARNING, _methodName, "Check for flag file {0} in work directory", new Object[] {file.getPath()});
          System.out.println("Inbound Server already running - not started");
          System.out.println("Check for flag file " + file.getPath() + " in work directory");
        }
        return false;
      } else {
        try {
          // The file is new at this point, so append mode has no effect; the text written is only
          // a marker.
          Writer      fw  = new FileWriter(flagFilename, true);
          fw.write("isStarted");
          fw.close();
          return true;
        } catch (IOException e) {
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, "Error writing file {0}", new Object[] {flagFilename});
          }
          return false;
        }
      }
    } else {
      // This is false when the file was already absent.
      return file.delete();
    }
  }

  /**
   * Registers the shutdown hook, opens the JPF connection, then sleeps in a loop until the flag
   * file disappears and closes the connection. Any exception along the way is logged at ERROR and
   * ends the method.
   */
  private static final void runUntilStopped()
  {
    final String _methodName = "runUntilStopped(...)";
    try {
      // The hook removes the flag file on VM exit, so a later setStarted(true) does not refuse to
      // start because of a stale file.
      Thread shutDownHook = new Thread(new MyShutDownHook());
      Runtime.getRuntime().addShutdownHook(shutDownHook);
      String      serverURL         = XmlSystemAccess.getProperty(JPF_SERVER_URL_KEY, JPF_SERVER_URL);
      // The configured or default URL is passed through checkURL before the connection uses it.
      serverURL = XmlSystemAccess.checkURL(serverURL);
      JPFConnectionFactory    connectionFactory = new JPFConnectionFactory();
      JPFConnection           connection        = connectionFactory.createConnection(serverURL, properties);
      connection.getPortNumber();
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "Listening service: {0}", new Object[] {serverURL});
        System.out.println("Listening service: " + serverURL);
      }
      String                  interval          = XmlSystemAccess.getProperty(JPF_SERVER_INTERVAL_KEY, JPF_SERVER_INTERVAL);
      // A null interval falls back to 3000 ms; otherwise the text must parse as an int. For the
      // default "2000" the loop sleeps 2000 ms per check. A non-numeric value throws
      // NumberFormatException, which the catch below logs.
      long                    sleepTime         = (interval == null) ? 3000 : Integer.parseInt(interval);
      // The loop ends only when the flag file is deleted, for example by setStarted(false) or by
      // the shutdown hook.
      while (isStarted()) {
        Thread.sleep(sleepTime);
      }
      connection.close();
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "Inbound Server stopped");
        System.out.println("Inbound Server stopped");
      }
    } catch (Exception e) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Exception occured: {0}", new Object[] {e.getMessage()});
      }
    }
  }

  /**
   * Returns false for a null or empty name, for a missing registry file, or after an I/O error.
   * Otherwise it returns true and reports whether the entry was new, unchanged or overwritten.
   * Every message goes to out when given, else to stdout.
   */
  public static boolean registerInterface(String interfaceName, String value, PrintWriter out)
  {
    final String _methodName = "registerInterface(...)";
    String msg;
    if ((interfaceName == null) || (interfaceName.length() == 0)) {
      msg = "No interface name given";
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    String previousValue = null;
    File regFile = XmlSystemAccess.getRegistryFile();
    if (regFile == null) {
      msg = "No registry file. Cannot register interface " + StringUtils.escapeToHTML(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    try {
      Properties  registry  = new Properties();
      synchronized (lock) {
        loadRegistry(registry, regFile);
        // Properties.put returns the replaced value, which tells the three outcomes below apart.
        // value must be non-null, because Properties.put rejects null with a NullPointerException.
        previousValue = (String) registry.put(interfaceName, value);
        // The whole file is rewritten even when the value did not change.
        storeRegistry(registry, regFile);
       }
    } catch (IOException e) {
      msg = "Error updating registry file. Cannot register interface " + StringUtils.escapeToHTML(interfaceName) + ". Exception: " + e.getMessage();
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    // Example: with A=m1 stored, registering A with m1 reports "already registered", registering A
    // with m2 reports "overwriting value m1", and registering a new key B reports a plain
    // registration.
    if (previousValue == null) {
      msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " registered with value " + StringUtils.escapeToHTML(value);
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
    } else if (previousValue.equals(value)) {
      msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " already registered with value " + StringUtils.escapeToHTML(value);
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
    } else {
      msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " registered with value " + StringUtils.escapeToHTML(value) + ", overwriting value " + StringUtils.escapeToHTML(previousValue);
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
    }
    return true;
  }

  /**
   * With methodName null the entry is removed whatever its value; otherwise only when the stored
   * value equals methodName. Returns false after an I/O error.
   */
  public static boolean unregisterInterface(String interfaceName, String methodName, PrintWriter out)
  {
    final String _methodName = "unregisterInterface(...)";
    String msg;
    if ((interfaceName == null) || (interfaceName.length() == 0)) {
      msg = "No interface name given";
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    File regFile = XmlSystemAccess.getRegistryFile();
    if (regFile == null) {
      msg = "No registry file. Cannot unregister interface " + StringUtils.escapeToHTML(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    try {
      Properties    registry  = new Properties();
      synchronized (lock) {
        loadRegistry(registry, regFile);
        // changed decides whether the file is rewritten, so an unregister that removes nothing
        // leaves the file untouched.
        boolean     changed   = false;
        String      logInfo   = null;
        // A null methodName removes the entry whatever its value.
        if (methodName == null) {
          String  oldValue = (String) registry.remove(interfaceName);
          if (oldValue == null) {
            msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " not found to unregister";
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, msg);
            }
            if (out != null) {
              out.println(msg);
            } else {
              System.out.println(msg);
            }
          } else {
            msg = "Unregistered interface " + StringUtils.escapeToHTML(interfaceName) + " with method " + StringUtils.escapeToHTML(oldValue);
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, msg);
            }
            if (out != null) {
              out.println(msg);
            } else {
              System.out.println(msg);
            }
            changed = true;
          }
        } else {
          String  value = (String) registry.get(interfaceName);
          // The entry is removed only on an exact value match. Example: with A=m1 stored,
          // unregistering (A, m2) keeps the entry and reports it not found.
          if ((value != null) && (value.equals(methodName))) {
            registry.remove(interfaceName);
            msg = "Unregistered interface " + StringUtils.escapeToHTML(interfaceName) + " with method " + StringUtils.escapeToHTML(value);
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, msg);
            }
            if (out != null) {
              out.println(msg);
            } else {
              System.out.println(msg);
            }
            changed = true;
          } else {
            msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " and method " + StringUtils.escapeToHTML(methodName) + " not found to unregister";
            if (loc.beLogged(Severity.INFO)) {
              loc.logT(Severity.INFO, _methodName, msg);
            }
            if (out != null) {
              out.println(msg);
            } else {
              System.out.println(msg);
            }
          }
        }
        // The store runs while the lock is still held, so no other registry method can load the
        // file between this load and store.
        if (changed) {
          storeRegistry(registry, regFile);
        }
       }
      } catch (IOException e) {
      msg = "Error updating registry file. Cannot unregister interface " + StringUtils.escapeToHTML(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    // Also reached when nothing matched; not-found is reported in the message, not in the return
    // value.
    return true;
  }

  /**
   * With a non-empty name it prints that one entry or a not-found hint. With a null or empty name
   * it prints every entry, sorted, followed by a count. It returns false only when there is no
   * registry file; I/O errors are reported but still return true.
   */
  public static boolean listInterface(String interfaceName, PrintWriter out)
  {
    final String _methodName = "listInterface(...)";
    String msg;
    File regFile = XmlSystemAccess.getRegistryFile();
    if (regFile == null) {
      msg = "No registry file. Cannot list interface " + StringUtils.escapeToHTML(interfaceName);
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return false;
    }
    try {
      Properties registry = new Properties();
      synchronized (lock) {
        // Only the load runs under the lock; the reads below work on this private copy.
        loadRegistry(registry, regFile);
       }
      if ((interfaceName != null) && (interfaceName.length() != 0)) {
        String  value = (String) registry.get(interfaceName);
        if (value == null) {
          msg = "Interface " + StringUtils.escapeToHTML(interfaceName) + " not found. Namespace used?";
          if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(Severity.DEBUG, _methodName, msg);
          }
          if (out != null) {
            out.println(msg);
          } else {
            System.out.println(msg);
          }
        } else {
          msg = StringUtils.escapeToHTML(interfaceName) + " = " + StringUtils.escapeToHTML(value);
          if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(Severity.DEBUG, _methodName, msg);
          }
          if (out != null) {
            out.println(msg);
          } else {
            System.out.println(msg);
          }
        }
      } else {
        int count = 0;
        Set         entrySet  = registry.entrySet();
        if (entrySet != null) {
          // Each entry becomes one "key = value" string, and the TreeSet sorts these strings
          // lexicographically instead of leaving them in hash-table order.
          TreeSet   treeSet   = new TreeSet();
          Iterator  iter      = entrySet.iterator();
          while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            msg = (String) entry.getKey() + " = " + (String) entry.getValue();
            treeSet.add(msg);
           }
          iter = treeSet.iterator();
          while (iter.hasNext()) {
            msg = (String) iter.next();
            if (loc.beLogged(Severity.DEBUG)) {
              loc.logT(Severity.DEBUG, _methodName, msg);
            }
            if (out != null) {
              // Only output sent to out is HTML-escaped and ends with a line-break tag; stdout
              // gets the raw line.
              out.println(StringUtils.escapeToHTML(msg) + "<br/>");
            } else {
              System.out.println(msg);
            }
            // Counts printed entries; an empty registry prints "0 interfaces found".
            count++;
          }
        }
        msg = String.valueOf(count) + " interfaces found";
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(Severity.DEBUG, _methodName, msg);
        }
        if (out != null) {
          out.println(msg);
        } else {
          System.out.println(msg);
        }
      }
      } catch (IOException e) {
      // A null name gives the plural "Cannot list interfaces", while an empty name gives the
      // singular form followed by a blank name.
      msg = "Error reading registry file. Cannot list interface" + ((interfaceName == null) ? "s" : " " + StringUtils.escapeToHTML(interfaceName));
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
    }
    return true;
  }

  /**
   * Merges every entry of the given properties file into the registry. count counts only keys that
   * were new or whose value changed, and the registry is rewritten only when count > 0. Messages
   * go to stdout only.
   */
  private static void registerInterfaces(String regFilename)
  {
    final String _methodName = "registerInterfaces(...)";
    String msg;
    if ((regFilename == null) || (regFilename.length() == 0)) {
      msg = "No registry file name given";
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      System.out.println(msg);
      return;
    }
    File regFile = XmlSystemAccess.getRegistryFile();
    if (regFile == null) {
      msg = "No registry file. Cannot register interfaces from file " + regFilename;
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      System.out.println(msg);
      return;
    }
    try {
      Properties  registry  = new Properties();
      File        regFile2  = new File(regFilename);
      if (!regFile2.exists()) {
        msg = "Registry file " + regFilename + " not found";
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, msg);
        }
        System.out.println(msg);
        return;
      }
      int count = 0;
      synchronized (lock) {
        loadRegistry(registry, regFile);
        Properties  registry2 = new Properties();
        loadRegistry(registry2, regFile2);
        Enumeration enumeration = registry2.propertyNames();
        while (enumeration.hasMoreElements()) {
          Object  key           = enumeration.nextElement();
          String  value         = (String) registry2.get(key);
          String  previousValue = (String) registry.put(key, value);
          // Example: the file holds A=1 and B=2 and the registry already holds A=1, so A is
          // skipped, B is counted, and one interface is reported.
          if ((previousValue != null) && (previousValue.equals(value))) {
            continue;
          }
          count++;
        }
        if (count > 0) {
          storeRegistry(registry, regFile);
        }
       }
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "{0} interface(s) registered from file {1}", new Object[] {Integer.toString(count), regFilename});
        // The console summary is inside the INFO check, so it is printed only when INFO logging is
        // enabled.
        System.out.println(Integer.toString(count) + " interface(s) registered from file " + regFilename);
      }
      } catch (IOException e) {
      if (loc.beLogged(Severity.ERROR)) {
        // On an I/O error nothing is printed, and only the ERROR log records it.
        loc.logT(Severity.ERROR, _methodName, "Error updating registry file. Cannot register interfaces from file {0} not found", new Object[] {regFilename});
       }
    }
  }

  /**
   * A null file name backs up and then empties the whole registry. Otherwise it removes each key
   * named in the given file, and the values in that file are ignored. Messages go to out when
   * given, else to stdout.
   */
  public static void unregisterInterfaces(String regFilename, PrintWriter out)
  {
    final String _methodName = "unregisterInterfaces(...)";
    String msg;
    File regFile = XmlSystemAccess.getRegistryFile();
    if (regFile == null) {
      msg = "No registry file. Cannot unregister interfaces from file " + regFilename;
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (out != null) {
        out.println(msg);
      } else {
        System.out.println(msg);
      }
      return;
    }
    try {
      Properties registry = new Properties();
      int count = 0;
      if (regFilename == null) {
        synchronized (lock) {
          loadRegistry(registry, regFile);
          // The backup goes to the cached registryFile path plus ".bak" and holds the contents
          // just loaded, before the clear. A failed backup only warns, and the clear still goes
          // ahead.
          boolean  br = backupRegistry(registry, registryFile);
          if (!br) {
            msg = "Warning: Could not backup registry. (For details see trace).";
            if (loc.beLogged(Severity.WARNING)) {
              loc.logT(Severity.WARNING, _methodName, msg);
            }
            if (out != null) {
              out.println(msg);
            } else {
              System.out.println(msg);
            }
          }
          // The count is taken before the clear. The file is then rewritten empty even when it
          // held no entries.
          count = registry.size();
          registry.clear();
          storeRegistry(registry, regFile);
         }
        msg = Integer.toString(count) + " interface(s) unregistered";
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(Severity.INFO, _methodName, msg);
        }
        if (out != null) {
          out.println(msg);
        } else {
          System.out.println(msg);
        }
      } else {
        File regFile2 = new File(regFilename);
        if (!regFile2.exists()) {
          msg = "Registry file " + regFilename + " not found";
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, msg);
          }
          if (out != null) {
            out.println(msg);
          } else {
            System.out.println(msg);
          }
          return;
        }
        synchronized (lock) {
          loadRegistry(registry, regFile);
          Properties  registry2 = new Properties();
          loadRegistry(registry2, regFile2);
          Enumeration enumeration = registry2.propertyNames();
          count = 0;
          while (enumeration.hasMoreElements()) {
            Object  key = enumeration.nextElement();
            // Only keys that are actually present count. Example: if the file lists A and C and
            // the registry holds A and B, one entry is removed and B stays.
            if (registry.remove(key) != null) {
              count++;
            }
          }
          if (count > 0) {
            storeRegistry(registry, regFile);
          }
         }
        msg = Integer.toString(count) + " interface(s) unregistered from file " + regFilename;
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(Severity.INFO, _methodName, msg);
        }
        if (out != null) {
          out.println(msg);
        } else {
          System.out.println(msg);
        }
      }
      } catch (IOException e) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Error updating registry file. Cannot unregister interfaces from file {0} not found", new Object[] {regFilename});
       }
    }
  }

  /**
   * Writes the given contents to the file's path with ".bak" appended, replacing any earlier
   * backup, and returns false on IOException. registryFile must be non-null, because getPath is
   * called outside the try.
   */
  private static boolean backupRegistry(Properties registry, File registryFile)
  {
    final String _methodName = "backupRegistry(...)";
    String pathname     = registryFile.getPath();
    String bakFilename  = pathname.concat(".bak");
    File bakFile        = new File(bakFilename);
    try {
      storeRegistry(registry, bakFile);
      return true;
    } catch (IOException ioe) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Error backing up registry to file {0}", new Object[] {bakFilename});
      }
      return false;
    }
  }

  /**
   * Properties.load adds the entries to whatever the object already holds. A missing file throws
   * FileNotFoundException, an IOException, so each caller takes its I/O-error branch. The finally
   * block closes the stream even when parsing fails.
   */
  private static void loadRegistry(Properties registry, File file) throws IOException
  {
    FileInputStream in = new FileInputStream(file);
    try {
      registry.load(in);
    } finally {
      in.close();
    }
  }

  private static void storeRegistry(Properties registry, File file) throws IOException
  {
    // Opening the stream truncates the file at once, so a failure inside store can leave it partly
    // written.
    FileOutputStream fos = new FileOutputStream(file);
    try {
      // A null comment means Properties.store writes only its timestamp comment line before the
      // entries.
      registry.store(fos, null);
    } finally {
      fos.close();
    }
  }

  /**
   * Runs when the VM shuts down and deletes the flag file, so a later start does not find a
   * leftover flag. It logs only when a file was actually deleted.
   */
  private static class MyShutDownHook implements Runnable
  {
    public void run()
    {
      final String _methodName = "run()";
      File file = new File(flagFilename);
      if (file.delete()) {
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(Severity.INFO, _methodName, "VM going down - Inbound Server flag file deleted");
          System.out.println("VM going down - Inbound Server flag file deleted");
        }
      }
	}
  }

}
