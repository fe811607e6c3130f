package com.sap.aii.utilxi.misc.connect;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *
 * The <code>ConnectUtil</code> contains utility methods which are used by other
 * Java classes that open connections to other remote components.
 *
 */
public class ConnectUtil {

  /** Member variable Logger */
  private static final Logger log = Logger.getLogger(ConnectUtil.class);

  
  public static final String USECASE_ALL = "all";
  public static final String USECASE_MESSAGING = "messaging";
  public static final String USECASE_HMI = "hmi";
  public static final String USECASE_CACHEREFRESH = "CacheRefresh";
  public static final String USECASE_BROWSER = "browser";


  private static boolean isInitialized = false;

  static private Map<String, SecureConnectInfo> usecaseMap = new HashMap<String, SecureConnectInfo>();

  private static PropertyChangeListener securePropChangeListener;


  /**
   *
   * Secure connection information for one use case.
   *
   */
  private static class SecureConnectInfo {

    private Set<String> secureComponents = new HashSet<String>();
    
    // Global means that all connections use secure encryption.
    private boolean global = false;

    /**
     *
     * Deletes all the fields of the object.
     *
     */
    synchronized void clear() {
      secureComponents.clear();
      global = false;
    }


    /**
     * Logs the records of the secure connection information.
     */
    synchronized void logContent() {
      log.info("isGlobal:  " + global);
      log.info("secure components:  " + secureComponents.toString());
    }


    /**
     * Adds a component's name to the given object in a thread-safe way.
     *
     * @param name
     *          Established communication to component with given name.
     */
    synchronized void addComponent(String name) {
      secureComponents.add(name);
    }


    /**
     *
     * Returns true if the indicated source or target should use SSL.
     *
     * @param source  Name of source component.
     * @param target  Name of target component.
     * @return  True if one of the components should use SSL, False otherwise.
     */
    synchronized boolean useSecureConnection(String source, String target) {
      final String method =
          "SecureConnectInfo.useSecureConnection(String, String, String)";

      log.entering(method);

      if (log.isLoggable(Level.DEBUG)) {
        log.debug("Entering with source = " + StringUtil.getString(source)
            + ", target = " + StringUtil.getString(target));
      }

      // There is a flag that indicates that all connections should use 
      // secure encryption. It is global. If this flag is set, ignore the  
      // content of the secureComponents list.
      if (isGlobal()) {
        log.debug("SecureConnectInfo is global. Returning true.");
        log.exiting(method);
        return true;
      }
      
      // Both names must be non-null here unless the use case is global, since toLowerCase would
      // throw on null.
      source = source.toLowerCase(Locale.ENGLISH);
      target = target.toLowerCase(Locale.ENGLISH);

      // A name such as "af.node1" also matches the entry "af", because containsComponent checks
      // the part before the first '.'.
      if (containsComponent(source)) {
        log.debug("SecureConnectInfo contains source. Returning true.");
        log.exiting(method);
        return true;
      }
      if (containsComponent(target)) {
        log.debug("SecureConnectInfo contains target. Returning true.");
        log.exiting(method);
        return true;
      }
      
      log.debug("Returning false.");
      log.exiting(method);
      return false;
    }


    /**
     * Returns the list of components starting with the given application
     * name.
     *
     * @return the list of components for given application
     */
    synchronized List<String> getComponentList(String application) {
      // Lower-cased to match the stored component names; startsWith means "af" also matches "afx"
      // as well as "af.node1".
      application = application.toLowerCase(Locale.ENGLISH);
      List<String> ret = new ArrayList<String>(3);
      // For a global use case no components are stored, so the application name itself stands for
      // the secure target.
      if (isGlobal()) {
        ret.add(application);
      }
      else
      {
        for (String comp : secureComponents) {
          if (comp.startsWith( application ))
            ret.add(comp);
        }
      }
      return ret;
    }

    /**
     * Returns the part of the instance name before the first '.'.
     * @param instance Application service instance
     */
    private String getAppID(String instance) {
      int pos = instance.indexOf('.');
      if (pos >= 0) {
        return instance.substring(0, pos);
      }
      return instance;
    }

    /**
     * Returns true if name or appID extracted from name is
     * contained in secureConnect list.
     * @param name
     */
    private boolean containsComponent(String name) {
      if (secureComponents.contains(name)) {
        return true;
      }
      if (secureComponents.contains(getAppID(name))) {
        return true;
      }
      return false;
    }

    /**
     * Returns global flag. If all connections use encryption.
     * @return global flag
     */
    public boolean isGlobal() {
      return global;
    }

    /**
     * Sets global flag.
     * @param value to be set
     */
    void setGlobal(boolean value){
      global = value;
    }

  } // END of class SecureConnectInfo ----------------------------------------

  
  /** 
   * Returns the DB host name 
   */
  static String getDBHost(){
    return (System.getProperty("SAPDBHOST"));    
  }

  /** 
   * Returns the system id 
   */
  static String getSystemID(){
    return (System.getProperty("SAPSYSTEMNAME"));    
  }

  /** 
   * Returns the system number 
   */
  static String getSystemNr(){
    return (System.getProperty("SAPSYSTEM"));    
  }
  
  /**
   * Returns the global directory.
   */
  static String getGlobalDir() {
    return (System.getProperty("sys.global.dir"));
  }

  /**
   * Initialize the <code>ConnectUtil</code> class by adding a property
   * change listener. This is only called if the SSL information is requested.
   */
  private static void init() {
    // Locking on usecaseMap makes registration happen once even when several threads call in first
    // at the same time.
    synchronized (usecaseMap) {
      if (!isInitialized) {
        // The listener rereads the property on every change, so the map follows runtime
        // configuration updates.
        securePropChangeListener = new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            readSecureConnectionList();
          }
        };
        AIIProperties.getInstance().addPropertyChangeListener(
            securePropChangeListener);

        readSecureConnectionList();
        isInitialized = true;
      }
    }
  }
  
  /**
   * Enforce reinitialization of properties.
   */
  public static void reinitialize() {
    readSecureConnectionList();
  }

  /**
   * Reads in the com.sap.aii.connect.secure_connections property. Use this
   * to set up the internal data structure.
   */
  static void readSecureConnectionList() {
    synchronized (usecaseMap) {

      String list =
          AIIProperties.getInstance().getProperty(
              "com.sap.aii.connect.secure_connections", "");

      // Every read rebuilds the map from scratch, so a use case removed from the property
      // disappears; readers hold the same lock and never see a half-built map.
      usecaseMap.clear();

      int pos = 0;
      // The property is a comma separated list of use cases, each optionally followed by a
      // parenthesised component list, e.g. "all,messaging(af,is.00)" gives "all" as global and
      // "messaging" with components af and is.00.
      while (pos < list.length()) {
        final int start = pos;
        char c = 0;

        // Find the ',' or '('
        while (pos < list.length()) {
          c = list.charAt(pos);
          if ((c == ',') || (c == '(')) {
            break;
          }
          pos++;
        }
        final int end = pos;

        String usecase = list.substring(start, end).trim();

        String component_list = null;
        // If a '(', then get the list
        if (c == '(') {
          // Skips the '('; if no ')' follows, end2 is the list length and the rest of the property
          // becomes the component list.
          pos++;
          final int start2 = pos;

          // Find the ')'
          while (pos < list.length()) {
            c = list.charAt(pos);
            if (c == ')') {
              break;
            }
            pos++;

          }
          final int end2 = pos;
          // Steps past the ')' so the following scan looks for the next ',' after the
          // parenthesised list.
          pos++;

          component_list = list.substring(start2, end2).trim();
        }

        // Find the ','
        while (pos < list.length()) {
          c = list.charAt(pos);
          pos++;
          if (c == ',') {
            break;
          }
        }

        // Create the usecase object
        SecureConnectInfo sci = usecaseMap.get(usecase);
        // A use case named twice merges its components into one entry instead of replacing it.
        if (sci == null) {
          sci = new SecureConnectInfo();
          usecaseMap.put(usecase, sci);
        }

        // If the list is empty, set the 'global' field.
        if (component_list == null) {
          sci.setGlobal(true);
          continue;
        }

        // Parse the component list, separated by ','
        String[] components = StringUtil.parseCSVList(component_list);
        for (int j = 0; j < components.length; j++) {
          // Components are stored in lower case because lookups lower-case the source and target
          // before comparing.
          sci.addComponent(components[j].toLowerCase(Locale.ENGLISH));
        }
      }

      // And write out all of the information
      for (String usecase : usecaseMap.keySet()) {
        log.info("Usecase " + usecase);
        usecaseMap.get(usecase).logContent();
      }
    }
  }
  
  /**
   * Checks if SSL should be used for the given source and target
   * for the usecase. The method takes into account the given
   * "all"-usecase. default is "all"
   * @param source
   * @param target
   * @param usecase
   * @return true if secure connection has to be used
   */
  public static boolean useSecureConnection(String source, String target,
      String usecase) {

    final String method =
        "ConnectUtil.useSecureConnection(String, String, String)";
    log.entering(method);

    if (log.isLoggable(Level.DEBUG)) {
      log.debug("Entering with source = " + StringUtil.getString(source)
          + ", target = " + StringUtil.getString(target) + ", usecase = "
          + StringUtil.getString(usecase));
    }

    SecureConnectInfo sci = null;

    init();

    boolean retVal = false;

    synchronized (usecaseMap) {

      // The "all" use case is checked first and applies to every use case; the given use case is
      // only consulted when "all" does not already require security.
      sci = usecaseMap.get(USECASE_ALL);
      if (sci == null || !sci.useSecureConnection(source, target)) {
        // With a null use case only the "all" entry counts.
        if (usecase == null) {
          retVal = false;
        } else {
          sci = usecaseMap.get(usecase);
          if (sci == null || !sci.useSecureConnection(source, target)) {
            retVal = false;
          } else {
            retVal = true;
          }

        }
      } else {
        retVal = true;
      }

    }

    log.debug("Exiting with: " + retVal);
    log.exiting(method);

    return retVal;
  }
  
  /**
   * Returns the list of components which may be contacted via secure connection.
   * What has to be contacted depends on the use case.
   *
   * @param application name of the application
   * @param usecase of connection
   * @return list of components
   */
  public static List<String> getSecureConnectionComponents(String application,
      String usecase) {

    init();
    
    synchronized (usecaseMap) {

      
      List<String> ret;
      
      // The result is a fresh list, so adding the use case's components below does not touch
      // stored data; a component present in both use cases appears twice.
      SecureConnectInfo sci = usecaseMap.get(USECASE_ALL);
      if (sci == null) {
        ret = new ArrayList<String>(5);
      }
      else {
        ret = sci.getComponentList(application);
      }
     

      if (usecase != null) {
          sci = usecaseMap.get(usecase);
          if (sci != null) {
            ret.addAll(sci.getComponentList(application));
         }
      }
      return ret;
    }
  }

  /**
   * Returns list of use cases, for which secure connection is defined.<br>
   *
   * @return the list of supported use cases
   */
  public static List<String> getUseCaseList() {
    // This read is not made under the usecaseMap lock and does not call init, so it may see an
    // empty map before the first secure-connection check.
    return new ArrayList<String>(usecaseMap.keySet());
  }

  /**
   * Returns list of secured <b>components</b> for specified use case.<br>
   * @param useCase
   * @return secured components for given use case
   */
  public static List<String> getSecureConnectionComponentNames(String useCase) {
    // Returns null for an unknown use case, unlike getSecureConnectionComponents, which returns an
    // empty list.
    SecureConnectInfo sci = usecaseMap.get(useCase);
    if (sci == null) return null;

    ArrayList<String> secureComponents;

    if (sci.secureComponents != null) {
      secureComponents = new ArrayList<String>(sci.secureComponents);
    } else {
      secureComponents = new ArrayList<String>(0);
    }
    return secureComponents;
  }

  /**
   * Whether secure channel is used for specified use case.<br>
   *
   * @param useCase
   * @return true if there is global connection for given use case, false otherwise.
   */
  public static boolean isSecureConnectionComponentGlobal(String useCase) {
    SecureConnectInfo sci = usecaseMap.get(useCase);
    if (sci == null) return false;

    return sci.isGlobal();
  }

  /**
   * Returns secured components as String for specified use case.<br>
   * @param useCase
   * @return secured components for given use case as string
   */
  public static String getSecureConnectionComponentsAsString(String useCase) {
    SecureConnectInfo sci = usecaseMap.get(useCase);
    if (sci == null) return null;

    String retVal;

    if (sci.secureComponents != null) {
      retVal = "global: " + sci.isGlobal() + "; secureComponents: " +
        sci.secureComponents.toString();
    } else {
      retVal = "global: " + sci.isGlobal() + "; " + "secureComponents: <null>";
    }

    return retVal;
  }

  /**
   * Returns general component prefix coresponding with application id.
   * The general prefix represents the system
   * which should be connected via secure channel. e.g. AF -> af, RWB -> rwb...
   *
   * @param appID Application Id
   * @return the prefix, or an empty string for an unknown application id
   */
  public static String getGeneralComponentPrefix(String appID) {
    // Matching is case sensitive; "RUNTIME" maps to "is" rather than to its own name.
    String prefix = "";
    if ("REPOSITORY".equals(appID)) {
      prefix = "repository";
    } else if ("DIRECTORY".equals(appID)) {
      prefix = "directory";
    } else if ("RUNTIME".equals(appID)) {
      prefix = "is";
    } else if ("RWB".equals(appID)) {
      prefix = "rwb";
    } else if ("SLD".equals(appID)) {
      prefix = "sld";
    }
    else if ("AF".equals(appID)) {
      prefix = "af";
    }
    return prefix;
  }


}
