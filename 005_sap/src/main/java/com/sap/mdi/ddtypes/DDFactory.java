package com.sap.mdi.ddtypes;

import com.sap.i18n.cpbase.LangUtil;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.jco.JcoAbapException;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFieldIterator;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoRepository;
import com.sap.mdi.jco.JcoStarter;
import com.sap.mdi.jco.JcoTable;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

// TODO I18N: should this class be final?
public class DDFactory {
  private static final Location loc = Location.getLocation("com.sap.dictionary.runtime.mdi.DDFactory");
  public static final String[] NOT_FOUND_KEY = {"NOT_FOUND"};

  ObjectFactory bof;

  JcoRepository repository = null;
  JcoDestination destination = null;

  private final HashMap functionsParameterList = new HashMap();
  private final HashMap userDefTypes = new HashMap();
  private final HashMap domains = new HashMap();
  private final HashMap functionsTemplate = new HashMap();
  private final HashMap functions = new HashMap();

  private String uclen = "00"; // 01, 02, 04 Unicode lengths, 00 System
  private String uclenSystem = null;
  private String uclenParam = null;
  private HashMap langMap;
  private HashMap currPerLocale = new HashMap();
  private ArrayList nonExistingRfms = new ArrayList();

  /**
   * instantiate a DDFactory on the basis of a client and a JCO Repository that has already been instantiated.
   * <p>
   *
   * @param using        the client
   * @param using        the JCO Repository that have been already been instantiated for the client
   * @param using        the ObjectFactory that has been instantiated for the client
   * @exception IllegalStateException:
   *            DDFactory could not be instantiated.
   *            Check the repository of the backend connection.
   */
  public DDFactory(JCO.Client client, IRepository repository, ObjectFactory bof) {
    JcoDestination destination = new JcoStarter().getFactory(false).getDestination(client);
    try {
      constructorPart(destination, destination.getRepository(repository.getName()), bof);
    } catch (RuntimeException e) {
      throw new java.lang.IllegalStateException("DDFactory could not be instantiated: Check you backend connection", e);
    }
  }

  /**
   * instantiate a DDFactory on the basis of a destination and a JCO Repository that has already been instantiated.
   * <p>
   *
   * @param using        the destination
   * @param using        the JCO Repository that have been already been instantiated for the destination
   * @param using        the ObjectFactory that has been instantiated for the destination
   * @exception IllegalStateException:
   *            DDFactory could not be instantiated.
   *            Check the repository of the backend connection.
   */
  public DDFactory(JcoDestination destination, JcoRepository repository, ObjectFactory bof) {
    try {
      constructorPart(destination, repository, bof);
    } catch (RuntimeException e) {
      throw new java.lang.IllegalStateException("DDFactory could not be instantiated: Check you backend connection", e);
    }
  }

  private void constructorPart(JcoDestination destination, JcoRepository repository, ObjectFactory bof) {
    this.bof = bof;
    HashSet importSet = null;
    HashSet exportSet = null;
    HashSet tablesSet = null;
    HashMap tempMap = null;
    HashMap tablesMap = null;

    this.repository = repository;
    this.destination = destination;

    // initialize the structures for function and parameter assignment checks
    JcoFunction function = getFunction("DDIF_FIELDINFO_GET");
    tempMap = new HashMap();

    // imports work begins
    JcoParameterList importParameter = function.getImportParameterList();
    importSet = new HashSet();
    for (int i = 0; i < importParameter.getFieldCount(); i++) {
      importSet.add(importParameter.getName(i));
    }
    tempMap.put("import", importSet);
    // import finishes

    // exports work starts
    JcoParameterList exportParameter = function.getExportParameterList();
    exportSet = new HashSet();
    for (int i = 0; i < exportParameter.getFieldCount(); i++) {
      exportSet.add(exportParameter.getName(i));
    }
    tempMap.put("export", exportSet);
    // export work finishes

    // tables work starts
    tablesMap = new HashMap();

    JcoParameterList tableParameter = function.getTableParameterList();

    // Each table parameter maps to the set of its column names. tablesParameterFieldExists answers
    // from this set.
    for (int i = 0; i < tableParameter.getFieldCount(); i++) {
      // Table names
      tablesSet = new HashSet();
      JcoTable table = tableParameter.getTable(i);
      // Fields for specific table
      for (int j = 0; j < table.getFieldCount(); j++) {
        tablesSet.add(table.getName(j));
      }
      tablesMap.put(tableParameter.getName(i), tablesSet);
    }
    tempMap.put("table", tablesMap);
    // tables work ends
    functionsParameterList.put("DDIF_FIELDINFO_GET", tempMap);

    //*** Are we accessing a unicode system or a non unicode system?
    function = getFunction("DD_GET_UCLEN");

    // uclenParam always starts as "00", which asks the backend for its own length. uclenSystem
    // stays null when DD_GET_UCLEN is missing or fails, and the getters then report -1.
    if (function == null) {
      uclenParam = "00";
    } else {
      try {
        execute(function);
        JcoParameterList export = function.getExportParameterList();
        uclenSystem = export.getString("UCLEN");
        uclenParam = "00";
      } catch (Exception ex) {
        // the Unicode length of the system could not be determined
        uclenParam = "00";
      }
    }

    //*** Create the Language - isola mapping table
    langMap = getLanguToIsola();
  }

  /**
   * determine the RFC Repository corresponding to this DDFactory.
   * <p>
   *
   * @param returns the JCO Repository of this DDFactory
   */
  public JcoRepository getRepository() {
    return repository;
  }

  public JcoDestination getClient() {
    return destination;
  }

  public ObjectFactory getObjectFactory() {
    return bof;
  }

  /**
   * create a function with cleared parameter lists; functions are cached by name.
   * <p>
   *
   * @param using        the function name
   * @param returns a JCO Function with the appropriate table, structure, import / export parameter lists,
   *                     or null if the function does not exist
   */
  public synchronized JcoFunction getFunction(String name) {
    JcoFunction function = null;
    // The function object is cached and shared, so the lock on the repository is held while the
    // parameter lists are cleared. A caller never sees values left over from the previous call.
    synchronized (repository) {
      if (functions.containsKey(name))
        function = (JcoFunction)functions.get(name);
      else {

        JcoFunctionTemplate template = repository.getFunctionTemplate(name.toUpperCase());
        if (template == null)
          function = null;
        else {
          function = template.getFunction();
        }
        // A null result is cached too, so a function the backend lacks is looked up only once.
        // After that, null is returned without asking the repository again.
        functions.put(name, function);
      }

      // The same instance is returned on every call for a name. Its import, export and table lists
      // are emptied here, so callers must fill every input again before they execute it.
      if (function != null) {
        JcoParameterList importPars = function.getImportParameterList();
        JcoParameterList exportPars = function.getExportParameterList();
        JcoParameterList tablesPars = function.getTableParameterList();
        if (importPars != null)
          importPars.clear();
        if (exportPars != null)
          exportPars.clear();
        if (tablesPars != null)
          tablesPars.clear();
      }
      return(function);
    }
  }

  /**
   * execute a functions.
   * <p>
   *
   * @param the          JCO Function
   */
  public boolean execute(JcoFunction function) {
    return execute(function, NOT_FOUND_KEY);
  }

  /**
   * execute a functions.
   * <p>
   *
   * @param the          JCO Function
   * @result true: ok, false: expected exception
   */
  public synchronized boolean execute(JcoFunction function, String[] notFoundKeys) {
    if (loc.beInfo()) {
      this.functionTrace(function);
    }

    // Calls are serialized on the destination, so two factories sharing one destination do not run
    // functions at the same time.
    synchronized (destination) {
      try {
        destination.execute(function);
      }
      catch (RuntimeException e) {

        // Only an ABAP exception whose key matches one of notFoundKeys (case-insensitive) counts
        // as an expected "not found" and yields false. Any other exception is logged with its
        // stack trace and rethrown unchanged.
        if (e instanceof JcoAbapException) {
          // this is a business exception.
          JcoAbapException ea = (JcoAbapException)e;
          String exceptionKey = ea.getKey();
          for (int i = 0; i < notFoundKeys.length; i++) {
            if (exceptionKey.equalsIgnoreCase(notFoundKeys[i])) {
              if (loc.beInfo()) {
                loc.infoT("{0} - JCO Abap Exception", new Object[] {exceptionKey});
              }
              return(false);
            }
          }
        }

        String trace = "";
        // The stack trace is rendered into a string so it goes into the fatal log entry as one
        // message parameter.
        try {
          StringWriter sw = new StringWriter(128);
          e.printStackTrace(new PrintWriter(sw));
          sw.close();
          trace = sw.toString();
        } catch (IOException ioex) {
          loc.fatalT("failed JCO execute function {0} ", new Object[] {e});
          throw e;
        }
        loc.fatalT("failed JCO execute function; stack trace: {0} ", new Object[] {trace});
        throw e;
      }
    }
    return(true);
  }

  /**
   * traces a functions.
   * <p>
   *
   * @param the          JCO Function
   */
  public void functionTrace(JcoFunction function) {
    String infoString = function.getName();

    JcoParameterList imp = function.getImportParameterList();
    if (imp != null) {
      JcoFieldIterator pars = imp.fields();
      while (pars.hasNextFields()) {
        Object value = pars.nextField().getValue();
        if (value instanceof String)
          infoString = infoString + "       " + value + " ";
      }
    }

    loc.infoT("JCO function " + infoString);
  }

  /**
   * create a new function from a cached function template.
   * <p>
   *
   * @param using        the function name
   * @param returns a JCO Function with the appropriate table, structure, import / export parameter lists,
   *                     or null if the function does not exist
   */

  public synchronized JcoFunction getFunctionAlternative(String name) {
    JcoFunctionTemplate template = null;
    // Only the template is cached, and a missing one is cached as null. Each call builds a fresh
    // function, so parameter values are never shared between callers.
    synchronized (repository) {
      if (functionsTemplate.containsKey(name))
        template = (JcoFunctionTemplate)functionsTemplate.get(name);
      else {
        template = repository.getFunctionTemplate(name.toUpperCase());
        functionsTemplate.put(name, template);
      }
      if (template == null)
        return(null);
      else {
        return(template.getFunction());
      }
    }
  }

  public boolean importParameterExists(String functionName, String parameterName) {
    // Only "DDIF_FIELDINFO_GET" is registered by the constructor. Any other function name has no
    // entry, and the chained lookup then fails with a NullPointerException.
    return(((HashSet)((HashMap)functionsParameterList.get(functionName)).get("import")).contains(parameterName));
  }

  public boolean exportParameterExists(String functionName, String parameterName) {
    return(((HashSet)((HashMap)functionsParameterList.get(functionName)).get("export")).contains(parameterName));
  }

  public boolean tablesParameterExists(String functionName, String parameterName) {
    return(((HashMap)((HashMap)functionsParameterList.get(functionName)).get("table")).containsKey(parameterName));
  }

  public boolean tablesParameterFieldExists(String functionName, String parameterName, String fieldName) {
    // The parameter name must be a table parameter of the function. Otherwise the inner lookup is
    // null and the contains call throws.
    return(((HashSet)((HashMap)((HashMap)functionsParameterList.get(functionName)).get("table")).get(parameterName)).contains(fieldName));
  }

  /**
   * create a DD object, including supertypes, from the repository.
   * Types retrieved by this function are cached. Cache errors can be fixed with invalidateCache.
   * <p>
   *
   * @param using        the string with the name of the ABAP subtree root
   * @returns DDObject from tree format with the ABAP supertypes filled
   */
  public synchronized DDObject getDDObjectWithSubtree(String subtreeRootName) {
    DDObject root = getDDObject(subtreeRootName);
    if (root == null)
      return(null);

    // Complete subtrees come straight from the cache without another walk.
    if (root.isSubtreeComplete())
      return(root);

    DDObject ddObject;
    DDTreeIterator iterator = new DDTreeIterator(root);

    // Walks the tree. On the way down (direction > 0), subtrees already complete are skipped. On
    // the way back up (direction < 0), each user defined type is marked complete, so a later call
    // for any of them returns at once.
    for (;;) {
      ddObject = iterator.nextByWalk();
      if (ddObject == null)
        break;

      int direction = iterator.getCurrentDirection();
      if (direction > 0) {
        if (ddObject.isSubtreeComplete())
          iterator.skipSubtree();
      } else if (direction < 0) {
        if (ddObject instanceof DDUserDefType) {
          ddObject.markAsCompleteSubtree();
        }
      }
    }
    root.markAsCompleteSubtree();
    return(root);
  }

  /**
   * search for a DD object in a structure (from the repository)
   * <p>
   *
   * @param the          string with the name of ABAP structure
   * @param the          string with the name of the searched element
   * @returns the searched element or null in case of a wrong input
   */
  public DDObject getDDObjectWithSubtree(String structureName, String fieldName) {
    // The type must be a structure, or the cast throws a ClassCastException.
    return(((DDStructure)getDDObjectWithSubtree(structureName)).getField(fieldName));
  }

  /**
   * create a DD object (from the repository). The type is described by its name.
   * The result is also cached.
   * <p>
   *
   * @param the          string with the name of looked-for object
   * @returns the object searched
   */
  public DDObject getDDObject(String name) {
    Locale locale = null;
    return(getDDObject(name, locale));
  }

  /**
   * create a DD object (from the repository). The type is described by its name.
   * <p>
   *
   * @param using        the string with the name of the object of the repository
   * @returns            the searched object or null if the object is not extracted
   */
  // TODO I18N - strange code!
  public synchronized DDObject getDDObject(String name, Locale locale) {
    if (loc.beInfo()) {
      loc.infoT("Start of MDI-Search for {0} , {1}", new Object[] {name, locale});
    }

    //check if this item has already been extracted
    String langu = getSAPLang(locale);

    DDObject ddObject = getSavedUserDefType(name, langu);
    if (ddObject != null) {
      return(ddObject);
    }

    JcoFunction function = getFunction("DDIF_FIELDINFO_GET");
    if (function == null) {
      return(null);
    }

    //contact the repository
    JcoParameterList input = function.getImportParameterList();
    input.setValue(name, "TABNAME");

    // LANGU is set only when non-blank. Otherwise the backend uses the logon language of the
    // connection.
    if ((langu != null) && (!"".equals(langu.trim()))) {
      input.setValue(langu, "LANGU");
    }

    //request all types
    if (importParameterExists("DDIF_FIELDINFO_GET", "ALL_TYPES")) {
      input.setValue("X", "ALL_TYPES");
    }

    //pass the requested Unicode length to the backend
    if (importParameterExists("DDIF_FIELDINFO_GET", "UCLEN")) {
      // uclenParam is sent, not uclen. For example, with uclen "02" on a system whose own length
      // is "02", "00" is sent and the system answers natively.
      if (uclen != null) {
        input.setValue(uclenParam, "UCLEN");
      }
    }

    if (!execute(function)) {
      return(null);
    }

    // Get the returned values
    JcoParameterList export = function.getExportParameterList();
    JcoRecord x030l = export.getStructure("X030L_WA");

    String tabtype = x030l.getString("TABTYPE");
    String tabform = x030l.getString("TABFORM");
    JcoRecord dfies = null;
    // A blank datatype is never "REF", so a data element without DFIES_WA is treated as having no
    // subtype.
    String datatype = " "; // blank in case that do not exist on the exporting parameters

    if (exportParameterExists("DDIF_FIELDINFO_GET", "DFIES_WA")) {
      dfies = export.getStructure("DFIES_WA");
      datatype = dfies.getString("DATATYPE");
    } else {
      // derive the field info from the header
      dfies = destination.getFactory().makeDfies(x030l);
    }

    // The key joins TABTYPE and TABFORM. For example, "E" + "J" gives "EJ" for a data element and
    // "L" + "J" gives "LJ" for a table type.
    String tt = tabtype + tabform;

    JcoParameterList tables = function.getTableParameterList();
    JcoTable dfies_tab = tables.getTable("DFIES_TAB");

    String tabclass = " ";
    if (exportParameterExists("DDIF_FIELDINFO_GET", "DDOBJTYPE")) {
      tabclass = export.getString("DDOBJTYPE");
    }

    ddObject = analyseJCOReturn(tt, datatype, tabclass, x030l, dfies, dfies_tab, locale);

    //put it in the cache
    saveToCache(name, (IDDCacheableObject)ddObject, langu);

    return(ddObject);
  }

  protected DDObject analyseJCOReturn(String tt,
                                      String datatype,
                                      String ddobjtype,
                                      JcoRecord x030l,
                                      JcoRecord dfies,
                                      JcoTable dfies_tab,
                                      Locale locale) {
    byte mask00 = 1;
    byte mask01 = 2;

    //creation of DD-Object
    DDObject ddObject;
    if (tt.equalsIgnoreCase("EJ")) {
      ddObject = new DDDataelement(this, x030l, dfies, locale);
      //Data element with even a subtype
      if (!datatype.equalsIgnoreCase("REF")) {
        // no data elements has sub-type
        ddObject.markAsCompleteSubtree();
      }
    } else if (tt.equalsIgnoreCase("LJ")) {
      ddObject = new DDTabletype(this, dfies, x030l, locale);
    } else {
      String tabclass = ddobjtype;

      // "PT" and "CT" fall back to TPOOL or TCLUSTER, "JJ" to INTTAB, and every other key to
      // TRANSP, when no object type is delivered.
      if (tt.equalsIgnoreCase("PT") || tt.equalsIgnoreCase("CT")) {
        // Pool or cluster table
        if (tabclass == " ") { // no object type delivered
          if (tt.equalsIgnoreCase("PT"))
            tabclass = "TPOOL";
          else
            tabclass = "TCLUSTER";
        }

        ddObject = new DDDatabaseStructure(this, x030l, tabclass, dfies_tab, locale);
        ddObject.markAsCompleteSubtree();
      } else if (tt.equalsIgnoreCase("JJ")) {
        // User defined structure
        if (tabclass == " ") { // no object type delivered
          tabclass = "INTTAB";
        }
        // If either of the two lowest bits of FLAG3 is set (FLAG3 & 1 or FLAG3 & 2), a DDStructure
        // is built whose subtree stays open. Otherwise the flat structure is complete at once.
        int flag3 = x030l.getInt("FLAG3");
        if (((flag3 & mask00) != 0) || ((flag3 & mask01) != 0)) {
          ddObject = new DDStructure(this, x030l, tabclass, dfies_tab, locale);
        } else {
          ddObject = new DDFlatStructure(this, x030l, tabclass, dfies_tab, locale);
          ddObject.markAsCompleteSubtree();
        }
      } else {
        // Database structure
        if (tabclass == " ") { // no object type delivered
          tabclass = "TRANSP";
        }
        ddObject = new DDDatabaseStructure(this, x030l, tabclass, dfies_tab, locale);
        ddObject.markAsCompleteSubtree();
      }
    }
    return(ddObject);
  }

  //------------------------------------------------------------------------------------------

  /**
   * get the DD object corresponding to the given fieldname in the given structure
   * <p>
   *
   * @param using        the structure name
   * @param using        the field name
   * @returns            the searched object or null if the object is not extracted
   */
  public DDObject getDDObject(String structureName, String fieldName) {
    return(((DDStructure)getDDObject(structureName)).getField(fieldName));
  }

  /**
   * get the map stored under the key, creating it if it does not exist yet.
   * <p>
   *
   * @param using        the container map
   * @param using        the key
   * @param returns the map stored under the key
   */
  public HashMap getCachePart(HashMap container, Object key) {
    // Creates and stores the inner map on first access, so callers can chain two levels without
    // null checks.
    HashMap map = (HashMap)container.get(key);
    if (map == null) {
      map = new HashMap();
      container.put(key, map);
    }
    return(map);
  }

  /**
   * save an object of DDObject in the cache.
   * <p>
   *
   * @param using        the name of the object
   * @param using        the object to save
   * @param using        language reference
   */

  void saveToCache(String name, IDDCacheableObject ddObject, String langu) {
    String ucl = uclen;
    if (uclen == null) {
      ucl = "01"; // unicode
    }

    if (ddObject instanceof DDUserDefType) {
      // The cache is nested as name, then language, then Unicode length. For example,
      // userDefTypes["MARA"]["E"]["00"] holds one object. Objects that are neither user defined
      // types nor domains are not cached.
      getCachePart(getCachePart(userDefTypes, name), langu).put(ucl, ddObject);
    } else if (ddObject instanceof DDDomain)
      getCachePart(getCachePart(domains, name), langu).put(ucl, ddObject);
  }

  /**
   * clear cache that dependes on the same object
   * <p>
   *
   * @param using        the name of the object
   */
  public void invalidateCache(String name) {
    clearCache(name);
  }

  /**
   * clear cache that dependes on the same object
   * <p>
   *
   * @param using        the name of the object
   */
  public void clearCache(String name) {

    // All language and length variants of the name are dropped together. Only one remaining entry
    // is inspected to find a domain child, and that domain is then removed from the domain cache
    // as well.
    HashMap mapPerName = (HashMap)userDefTypes.remove(name);
    if (mapPerName != null) {
      Collection mapsPerLangues = mapPerName.values();

      HashMap mapPerLangu = (HashMap)mapsPerLangues.iterator().next();
      Collection typesPerUcls = mapPerLangu.values();

      DDObject typeToClear = (DDObject)typesPerUcls.iterator().next();
      if (typeToClear != null) {
        DDObject child = typeToClear.getChild();

        if (child instanceof DDDomain)
          domains.remove(child.getName());
      }
    }
  }

  /**
   * Clear the cache
   * <p>
   */
  public void clearCache() {
    // Clears both caches. clearBuffer clears only the user defined types.
    userDefTypes.clear();
    domains.clear();
  }

  /**
   * check if the cache already contains the object
   * <p>
   *
   * @param using        the name of the object
   * @param using        language reference
   */
  DDObject getSavedUserDefType(String name, String langu) {
    String ucl = uclen;
    if (uclen == null) {
      ucl = "00"; // non Unicode for old user def type
    }

    HashMap mapPerName = (HashMap)userDefTypes.get(name);
    if (mapPerName != null) {
      HashMap mapPerLangu = (HashMap)mapPerName.get(langu);
      if (mapPerLangu != null) {
        // Returns null when any level of the nesting is absent.
        return((DDObject)mapPerLangu.get(ucl));
      }
    }
    return(null);
  }

  /**
   * check if the cache already contains the domain
   * <p>
   *
   * @param using        the name of the object
   * @param using        language reference
   */
  DDObject getSavedDomain(String name, String langu) {
    String ucl = uclen;
    if (uclen == null) {
      ucl = "00"; // non Unicode for old user def type
    }

    HashMap mapPerName = (HashMap)domains.get(name);
    if (mapPerName != null) {
      HashMap mapPerLangu = (HashMap)mapPerName.get(langu);
      if (mapPerLangu != null) {
        return((DDObject)mapPerLangu.get(ucl));
      }
    }
    return(null);
  }

  /**
   * Set the Uclen to be used.
   * <p>
   *
   * @param using      the UCLEN to use
   */
  public void setUcLength(int ucl) {
    boolean rc = false;

    if (uclenSystem == null) {
      return;
    }

    String s = String.valueOf(ucl);

    // 1, 2 and 4 are the intended values, becoming "01", "02" and "04".
    if ("124".indexOf(s) == -1) {
      return;
    }

    uclen = "0" + s;

    // Same length as the system: "00" lets the system answer natively. Request "01": "01" is
    // always passed. Any other request is passed through only when the system itself is "01", for
    // example system "01" with request "02" sends "02".
    if (uclen.equalsIgnoreCase(uclenSystem)) {
      // in any case the connected system serve the request
      uclenParam = "00";
    } else if (uclen.equalsIgnoreCase("01")) {
      // we want unicode, this is given to the system for secure
      uclenParam = "01";
    } else {
      // the system is Unicode and for secure we want the translation
      if (uclenSystem.equalsIgnoreCase("01")) {
        uclenParam = uclen;
      } else {
        rc = false;
      }
    }
    rc = true;
  }

  /**
   * Set the Uclen to be used.
   * <p>
   *
   * @param using      the UCLEN to use
   */
  public boolean setUcLengthWithReturn(int ucl) {
    // Returns false when the system length is unknown, when ucl is not accepted, or when a
    // non-Unicode length is requested from a system that is not "01". In the first two cases uclen
    // is left unchanged. In the last case uclen is already updated before false is returned.
    if (uclenSystem == null) {
      return(false);
    }

    String s = String.valueOf(ucl);
    if ("124".indexOf(s) == -1) {
      return(false);
    }

    uclen = "0" + s;
    if (uclen.equalsIgnoreCase(uclenSystem)) {
      // in any case the connected system serve the request
      uclenParam = "00";
    } else if (uclen.equalsIgnoreCase("01")) {
      // we want unicode, this is given to the system for secure
      uclenParam = "01";
    } else {
      // the system is Unicode and for secure we want the translation
      if (uclenSystem.equalsIgnoreCase("01")) {
        uclenParam = uclen;
      } else {
        return(false);
      }
    }
    return(true);
  }

  /**
   * Return the used Ucl value
   */
  public int getUcLength() {
    if (uclenSystem != null) {
      // The stored string is parsed, so "02" gives 2. The result is -1 while the system length is
      // unknown.
      return(new Integer(uclen).intValue());
    }
    return(-1);
  }

  /**
   * Return the connected system Ucl value
   */
  public int getUcLengthOfConnectedSystem() {
    if (uclenSystem != null) {
      return(new Integer(uclenSystem).intValue());
    }
    return(-1);
  }

  /**
   * Return the DD Object carring user's information for one currency key
   * <p>
   *
   * @param using        key
   * @returns DD Object
   */
  public DDDataelement getCurrencyKeyInfo(String currencyKey) {
    JcoFunction function = getFunctionAlternative("DD_GET_CURRENCY_INFO");
    if (function == null) {

      return(null);
    }
    JcoParameterList input = function.getImportParameterList();
    input.setValue(currencyKey, "CURRENCY_KEY");

    if (!execute(function)) {
      return(null);
    }

    // Get the returned values
    JcoParameterList export = function.getExportParameterList();
    JcoRecord tcurx = export.getStructure("CURRENCY_INFO");
    // The data element is a DEC of length 31 whose decimals come from CURRDEC. For example, a
    // currency with CURRDEC 2 gives DEC 31,2.
    return(new DDDataelement(this, currencyKey, "DEC", 31, tcurx.getInt("CURRDEC")));
  }

  /**
   * Return the DD Object carring user's information for one unit of measure key
   * <p>
   *
   * @param using        key
   * @returns DD Object
   */
  public DDDataelement getUnitOfMeasureInfo(String unitOfMeasureKey) {

    JcoFunction function = getFunctionAlternative("DD_GET_UNIT_OF_MEASURE_INFO");
    if (function == null) {
      return(null);
    }

    JcoParameterList input = function.getImportParameterList();
    input.setValue(unitOfMeasureKey, "UNIT_OF_MEASURE_KEY");

    if (!execute(function)) {
      return(null);
    }

    // Get the returned values
    JcoParameterList export = function.getExportParameterList();
    // As for currencies, a DEC of length 31 is built, with the decimals read from DECIMALS.
    return(new DDDataelement(this, unitOfMeasureKey, "DEC", 31, export.getInt("DECIMALS")));
  }

  /**
   * Reads the mapping of ISO language codes to SAP language keys
   * <p>
   *
   * @returns the mapping, or null if none is delivered
   */
  public HashMap getLanguToIsola() {
    JcoFunction function = getFunction("DD_LANGU_TO_ISOLA");
    if (function == null) {
      return(null);
    }

    if (!execute(function)) {
      return(null);
    }

    // the language info is returned as Table
    JcoParameterList export = function.getTableParameterList();
    JcoTable isola = export.getTable("LANG_INFO");

    // An empty LANG_INFO table yields null, not an empty map. Callers test langMap for null to
    // know that no mapping exists.
    if (isola.getNumRows() > 0) {
      HashMap langus = new HashMap();
      for (int i = 0; i < isola.getNumRows(); i++) {
        isola.setRow(i);
        // Keys are LAISO and values are SPRAS. If two rows share a LAISO, the later row wins.
        langus.put(isola.getString("LAISO"), isola.getString("SPRAS"));
      }

      return(langus);
    } else {
      return(null);
    }
  }

  public String getISOLA(String langu) {
    if (langMap == null) {
      return(null);
    }

    return((String)langMap.get(langu));
  }

  /**
   * Return the descriptions of all currency keys for a locale
   * <p>
   *
   * @param using locale
   * @returns currency key to description map
   */
  public HashMap getCurrencyKeysDescription(Locale locale) {
    // Only non-empty results are cached per locale, so an empty answer is requested again next
    // time. A null locale is a valid key.
    if (currPerLocale.containsKey(locale)) {
      return((HashMap)currPerLocale.get(locale));
    }

    JcoFunction function = getFunctionAlternative("DD_GET_CURRENCIES");
    if (function == null) {
      return(null);
    }

    JcoParameterList input = function.getImportParameterList();

    String language = getSAPLang(locale);
    if ((language != null) && (!"".equals(language.trim()))) {
      input.setValue(language, "LANGUAGE");
    }

    if (!execute(function)) {
      return(null);
    }

    JcoParameterList export = function.getTableParameterList();
    JcoTable curr = export.getTable("CURRENCIES");
    HashMap currDescr = null;
    if (curr.getNumRows() > 0) {
      currDescr = new HashMap();
      for (int i = 0; i < curr.getNumRows(); i++) {
        curr.setRow(i);
        currDescr.put(curr.getString("WAERS"), curr.getString("LTEXT"));
      }
      currPerLocale.put(locale, currDescr);

      return(currDescr);
    }
    return(null);
  }

  /**
   * Clear cache of user defined types
   * <p>
   */

  public void clearBuffer() {
    userDefTypes.clear();
  }

  // TODO I18N: should be private!!!
  protected void setNonExistingRfm(String name) {
    // A list, not a set, so adding the same name twice keeps both entries. The lookup still works.
    nonExistingRfms.add(name);
  }

  // TODO I18N: should be private!!!!
  protected boolean isNonExistingRfm(String name) {
    return(nonExistingRfms.contains(name));
  }

  /**
   * Get SAP language corresponding to Java locale
   *
   * @param locale
   * @return  conversion result
   */
  public String getSAPLang(Locale locale) {
    String langu;
    if (locale != null) {
      langu = LangUtil.convertLocaleToSAPLang(locale);
    } else {
      langu = destination.getLanguage();
    }
    if ((langu != null) && (langMap != null)) {
      // Only a two-letter result is translated through the map, and a code missing from the map
      // becomes null. Results of another length are returned as they are.
      if (langu.length() == 2)
        langu = getISOLA(langu);
    }
    return(langu);
  }

  /**
   * Reads the field info of several objects in one call and puts the
   * objects not cached yet into the cache.
   */

  public void prepare(ArrayList objNames, Locale locale) {

    // With a locale, the upper-cased ISO code is used. Without one, a one-letter logon language is
    // mapped when a mapping exists. When no mapping exists, the logon language is used in every
    // case.
    String langu = "";
    if (locale != null) {
      //get the two letters from the Java locale (en=>EN)
      langu = locale.getLanguage().toUpperCase();
    } else {
      //get the 1 letter from the SAP locale
      langu = bof.getUserLogonLanguage();
      if (langMap != null) {
        if (langu.length() == 1)
          langu = getISOLA(langu);
      }
    }

    //Exception cases
    if (langMap == null) {
      //the connected system delivers no language mapping
      langu = bof.getUserLogonLanguage();
    }

    JcoFunction function = null;
    // try to get the RFM that reads the structure info for MDI (get the tables)
    try {
      function = getFunction("DD_FIELDINFO_SET_GET");
    } catch (Exception ex) {
      return;
    }

    if (function == null) {
      return;
    }

    //create the input table 
    JcoTable tableInput = function.getTableParameterList().getTable("OBJINFO");
    // The input table is part of the shared cached function and would otherwise keep rows from an
    // earlier prepare.
    tableInput.deleteAllRows();

    for (int i = 0; i < objNames.size();) {
      String name = (String)objNames.get(i);

      // Names already cached for this language are left out, so only missing types are requested.
      if (getSavedUserDefType(name, langu) != null) { // already cached
        ++i;
        continue;
      }
      tableInput.appendRow();
      tableInput.setValue((String)objNames.get(i), "TABNAME");
      ++i;
    }

    //contact the repository
    JcoParameterList input = function.getImportParameterList();
    input.setValue(langu, "LANGU");

    //request all types
    if (importParameterExists("DDIF_FIELDINFO_GET", "ALL_TYPES")) {
      input.setValue("X", "ALL_TYPES");
    }

    //pass the requested Unicode length to the backend
    if (importParameterExists("DDIF_FIELDINFO_GET", "UCLEN")) {
      if (uclen != null) {
        input.setValue(uclenParam, "UCLEN");
      }
    }

    // EXECUTE
    try {
      // The destination is called directly, without the notFound handling of execute. Any failure
      // prints the exception and ends prepare with nothing cached. Later getDDObject calls then
      // fetch each type one by one.
      destination.execute(function);
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }

    //get the output table
    JcoParameterList export = function.getExportParameterList();
    JcoTable exportTable = export.getTable("INFOTAB");

    //loop the func info table
    for (int i = 0; i < exportTable.getNumRows(); i++) {
      exportTable.setRow(i);
      JcoRecord x030l = exportTable.getStructure("NTABHD");

      //Insert the Obj in the Hash Map
      String name = x030l.getString("TABNAME");

      // Rows with an empty name, and types cached meanwhile or earlier in this loop, are skipped.
      // Duplicate names in the input are therefore built only once.
      if (name != null && !name.equals("") && (getSavedUserDefType(name, langu) == null)) {
        String tabtype = x030l.getString("TABTYPE");
        String tabform = x030l.getString("TABFORM");
        JcoRecord dfies = null;
        String datatype = " "; // blank in case that do not exist on the exporting parameters

        // The optional fields are decided by the signature of DDIF_FIELDINFO_GET, which was read
        // at construction. The values themselves are read from the current INFOTAB row.
        if (exportParameterExists("DDIF_FIELDINFO_GET", "DFIES_WA")) {
          dfies = exportTable.getStructure("DFIESHD");
          datatype = dfies.getString("DATATYPE");
        } else {
          // derive the field info from the header
          dfies = destination.getFactory().makeDfies(x030l);
        }

        String tt = tabtype + tabform;

        JcoTable dfies_tab = exportTable.getTable("DFIES_TAB");

        String tabclass = " ";
        if (exportParameterExists("DDIF_FIELDINFO_GET", "DDOBJTYPE")) {
          tabclass = exportTable.getString("DDOBJTYPE");
        }

        DDObject ddObject = analyseJCOReturn(tt, datatype, tabclass, x030l, dfies, dfies_tab, locale);

        //put it in the cache
        saveToCache(name, (IDDCacheableObject)ddObject, langu);
      }
    }
  }
}
