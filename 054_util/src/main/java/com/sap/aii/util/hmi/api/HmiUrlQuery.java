/*
 * Splits the parameters of an HTTP request into four maps. These are all parameters, the
 * servlet-level names, the worker-level reserved names, and the parameters passed on as method
 * input. The constructor copies every request parameter first, then removes the reserved names
 * from a working map. It then moves entries whose names start with a prefix chosen by the request
 * into the method-input map, with the prefix removed. All parameters that remain are added to that
 * map as well. getValue always reads the unsplit copy, and toString masks the password value
 * before it is logged.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.HelperFunctions;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HmiUrlQuery
{
  /**
   * Filled lazily by the first static initializer that needs it, so the class is loaded once for
   * both sLogger and sClassName.
   */
  static Class cachedClass;

  private static final Logger sLogger = Logger.getLogger(cachedClass == null ? (cachedClass = classForName("com.sap.aii.util.hmi.api.HmiUrlQuery")).getName() : cachedClass.getName());

  private static final String sClassName = (cachedClass == null ? (cachedClass = classForName("com.sap.aii.util.hmi.api.HmiUrlQuery")) : cachedClass).getName();
  private Map iAllParameters;
  private Map iServletParameters;
  private Map iWorkerParameters;
  private Map iMethodInputParameters;

  /**
   * getParameter returns only the first value of a parameter that has several values.
   */
  public HmiUrlQuery(HttpServletRequest aRequest)
  {
    Map lRequestParameters = new HashMap();

    Enumeration lEnum = aRequest.getParameterNames();
    while (lEnum.hasMoreElements()) {
      String lParameterName = (String)lEnum.nextElement();
      String lParameterValue = aRequest.getParameter(lParameterName);
      lRequestParameters.put(lParameterName, lParameterValue);
    }

    // Copied before any extraction, so getValue can still see reserved names such as the prefix
    // name after they are removed from the working map.
    this.iAllParameters = new HashMap(lRequestParameters);

    this.iServletParameters = extractEntries(ReservedParameterNames.getServletParameterNames(), lRequestParameters, true);

    this.iWorkerParameters = extractEntries(ReservedParameterNames.getWorkerParameterNames(), lRequestParameters, true);

    this.iMethodInputParameters = new HashMap();
    // The value of this parameter is the prefix itself. For example, with mipnp=p_ the request
    // entry p_x=1 becomes the method input x=1.
    String lMipp = getValue("mipnp", null);
    if (lMipp != null) {
      this.iMethodInputParameters.putAll(extractEntries(lMipp, lRequestParameters, true));
    }

    // Added after the prefixed entries, so a plain parameter overrides a stripped one with the
    // same name: p_x=1 and x=2 give x=2.
    this.iMethodInputParameters.putAll(lRequestParameters);

    String lLogExtractionAsString = getValue("logex", "false");

    // Boolean.valueOf is true only for "true" in any letter case; any other value turns extra
    // logging off.
    boolean lLogExtraction = Boolean.valueOf(lLogExtractionAsString).booleanValue();
    sLogger.log(Level.FINEST, new StringBuffer().append("Log extraction: ").append(lLogExtraction).toString());
    if (lLogExtraction) {
      String lLogMsg = new StringBuffer().append("HmiUrlQuery = \n").append(toString()).toString();
      sLogger.log(Level.INFO, lLogMsg);
    }
  }

  public String getValue(String aParameterName, String aParameterValueDefault)
  {
    String lValue = (String)this.iAllParameters.get(aParameterName);
    if (lValue == null) {
      lValue = aParameterValueDefault;
    }

    return lValue;
  }

  /**
   * Mandatory form of getValue: a missing parameter raises a programming-model violation that
   * names the parameter.
   */
  public String getValue(String aParameterName) throws HmiCoreException {
    String lValue = (String)this.iAllParameters.get(aParameterName);
    if (lValue == null) {
      throw HmiCoreException.newProgrammingModelViolation(sClassName, "getValue(String aParameter)", new StringBuffer().append("The parameter with name \"").append(aParameterName).append("\" is mandatory but not set in URL query string!").toString());
    }

    return lValue;
  }

  public String getContainer()
  {
    return getValue("container", "ejb");
  }

  public Map getServletParameters() {
    return this.iServletParameters;
  }

  public Map getWorkerParameters() {
    return this.iWorkerParameters;
  }

  public Map getMethodInputParameters() {
    return this.iMethodInputParameters;
  }

  /**
   * Keys that are absent or map to null are skipped and stay in the map; when the flag is set,
   * extracted keys are removed from aMap, which the caller relies on.
   */
  private static Map extractEntries(Object[] aKeys, Map aMap, boolean aDeleteExtracted)
  {
    Map lExtractedEntries = new HashMap();

    int i = 0;
    for (int lKeyCount = aKeys.length; i < lKeyCount; i++) {
      Object lValue = aMap.get(aKeys[i]);

      if (lValue == null)
      {
        continue;
      }

      lExtractedEntries.put(aKeys[i], lValue);

      if (aDeleteExtracted)
        aMap.remove(aKeys[i]);
    }
    return lExtractedEntries;
  }

  /**
   * Removal goes through the iterator, because removing from the map directly during iteration
   * would throw ConcurrentModificationException.
   */
  private static Map extractEntries(String aPrefix, Map aMap, boolean aDeleteExtracted)
  {
    Map lExtractedEntries = new HashMap();

    Iterator lEntries = aMap.entrySet().iterator();

    while (lEntries.hasNext()) {
      Map.Entry lEntry = (Map.Entry)lEntries.next();
      String lKey = (String)lEntry.getKey();

      if (!lKey.startsWith(aPrefix))
      {
        continue;
      }

      Object lValue = lEntry.getValue();

      lExtractedEntries.put(lKey.substring(aPrefix.length()), lValue);

      if (aDeleteExtracted)
        lEntries.remove();
    }
    return lExtractedEntries;
  }

  public String toString()
  {
    Map lAttributes = new HashMap();
    lAttributes.put("AllParameters", HelperFunctions.mapToString(maskPassword(this.iAllParameters)));
    lAttributes.put("ServletParameters", HelperFunctions.mapToString(maskPassword(this.iServletParameters)));
    lAttributes.put("WorkerParameters", HelperFunctions.mapToString(maskPassword(this.iWorkerParameters)));
    lAttributes.put("MethodInputParameters", HelperFunctions.mapToString(maskPassword(this.iMethodInputParameters)));

    return HelperFunctions.mapToString(lAttributes);
  }

  // hides the client password so that it does not end up in the log
  private static Map maskPassword(Map aParameters)
  {
    if (aParameters == null || !aParameters.containsKey(ReservedParameterNames.ClientPassword)) {
      return aParameters;
    }
    Map lMasked = new HashMap(aParameters);
    lMasked.put(ReservedParameterNames.ClientPassword, "***");
    return lMasked;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so it can be called from static field
   * initializers.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static abstract class ReservedParameterNames
  {
    public static final String Container = "container";
    public static final String ServiceId = "service";
    public static final String MethodId = "method";
    public static final String Release = "release";
    public static final String SupportPackage = "sp";
    public static final String ClientUser = "user";
    public static final String ClientPassword = "pwd";
    public static final String ClientLanguage = "language";
    public static final String NameOfParameterInBody = "body";
    public static final String MethodInputParameterNamePrefix = "mipnp";
    public static final String LogExtraction = "logex";

    private static final String[] sServletParameterNames = { "container" };

    /**
     * Includes the prefix name and the logging flag, so neither is passed on as method input.
     */
    private static final String[] sWorkerParameterNames = { "service", "method", "release", "sp", "user", "pwd", "language", "body", "mipnp", "logex" };

    public static String[] getServletParameterNames()
    {
      return sServletParameterNames;
    }

    public static String[] getWorkerParameterNames() {
      return sWorkerParameterNames;
    }
  }

  public static abstract class ParameterValues
  {
    public static final String DefaultNameOfParameterInBody = "body";
    public static final String DefaultClientUser = "";
    public static final String DefaultClientPassword = "";
    public static final String DefaultClientLanguage = "EN";
    public static final String DefaultLogExtraction = "false";
    /**
     * Same value as the literal default used by getContainer.
     */
    public static final String DefaultContainer = "ejb";
  }
}
