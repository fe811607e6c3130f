package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstraction for the query string to the servlet.
 * 
 * Aggregates the things after the question mark in a
 * URL such as 
 * <code>http://localhost/servlet/MyServlet?square=3.0&square=-5.0&method=GetHelloMessage&container=XXX</code>
 * 
 * <b>Request parameters</b>
 * <ul><li>Modeled as part of the URL query
 * <li>Only strings allowed as values 
 * </ul>
 */
public class HmiUrlQuery{
   private static final Logger sLogger = Logger.getLogger(HmiUrlQuery.class.getName());

   private static final String sClassName = HmiUrlQuery.class.getName();

   /**
    * <p>Query parameters are identified by names.</p>
    */
   static public abstract class ReservedParameterNames{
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
      /**
       * true or false; if true, the query is logged when it is parsed.
       */
      public static final String LogExtraction = "logex";

      /**
       * Query parameters which are 
       * consumed by the servlet
       */
      private static final String[]  sServletParameterNames = 
      {
        Container
            };

        /**
         * Query parameters which are 
         * consumed by the worker bean.
         */
        private static final String[]  sWorkerParameterNames = 
        {
              ServiceId
            , MethodId
            , Release
            , SupportPackage
            , ClientUser
            , ClientPassword
            , ClientLanguage
            , NameOfParameterInBody
            , MethodInputParameterNamePrefix
            , LogExtraction
   };

        public static String[] getServletParameterNames() {
           return sServletParameterNames;
        }

        public static String[] getWorkerParameterNames() {
           return sWorkerParameterNames;
        }
   }

   /**
    * Enables the HMI to apply standard values for
    * non-mandatory reserved parameters
    */   
   abstract public static class ParameterValues {
         
      /**
       * The default name of the single parameter
       * in the body
       */
      public static final String DefaultNameOfParameterInBody = "body";
      
      public static final String DefaultClientUser = "";
      public static final String DefaultClientPassword = "";
      public static final String DefaultClientLanguage = "EN";
      public static final String DefaultLogExtraction = "false";
      
      public static final String DefaultContainer = "ejb";
}

/**
 * The split order matters. Servlet names are removed first, then worker names, then the prefixed
 * names, and whatever remains becomes method input, so each parameter lands in at most one bucket.
 * getParameter returns only the first value, so square=3.0&square=-5.0 keeps "3.0".
 */
public HmiUrlQuery(HttpServletRequest aRequest)
  {
      /**
       * Fetches all parameters from the request and make a copy.
       */
      Map<String, String> lRequestParameters = new HashMap<String, String>();
      Enumeration lEnum = aRequest.getParameterNames();
      while (lEnum.hasMoreElements())
      {
          String lParameterName = (String)lEnum.nextElement();
          String lParameterValue = aRequest.getParameter(lParameterName);

         lRequestParameters.put(lParameterName, lParameterValue);
      }

      /**
       * ... and isolate the parameters in different buckets.
       */
      iAllParameters = new HashMap<String, String>(lRequestParameters);
      // iAllParameters is copied before any extraction removes entries, so getValue still finds
      // reserved names such as "mipnp" or "logex".
      iServletParameters = extractEntries(
          ReservedParameterNames.getServletParameterNames(), 
         lRequestParameters,
            true);
      iWorkerParameters = extractEntries(
          ReservedParameterNames.getWorkerParameterNames(), 
         lRequestParameters, 
         true);
      iMethodInputParameters = new HashMap<String,String>();

      /**
       * The value of the mipnp query parameter is a prefix: the query parameters
       * whose names start with it are transferred, without the prefix, to the method input.
       * Allows to not use reserved query parameter names.
       */
      String lMipp = getValue(ReservedParameterNames.MethodInputParameterNamePrefix, null);
      // The prefix applies only to names that survived the reserved extraction. With mipnp=p_, the
      // parameter p_method=foo reaches the method input as "method"="foo" and leaves the reserved
      // "method" untouched. An empty prefix matches every remaining name and moves it unchanged.
      if (lMipp != null)
      {
            // Prefixed entries go in first, so a remaining unprefixed name wins over a stripped
            // one. For example, p_a=1 and a=2 give a=2.
            iMethodInputParameters.putAll(
               extractEntries(
                lMipp,
               lRequestParameters, 
               true));
      }

      /**
       * Everything that was not extracted to the servlet or to the worker is returned
       * as a method input parameter.
       */
      iMethodInputParameters.putAll(lRequestParameters);
      // Boolean.valueOf yields true only for "true", ignoring case. Any other value, or an absent
      // one, disables logging.
      String lLogExtractionAsString = getValue(ReservedParameterNames.LogExtraction, ParameterValues.DefaultLogExtraction);
      boolean lLogExtraction = Boolean.valueOf(lLogExtractionAsString).booleanValue();
      sLogger.log(Level.FINEST, "Log extraction: " + lLogExtraction);
      if (lLogExtraction)
      {
         // toString masks the client password in the all-parameters and worker maps before
         // anything is logged.
         String lLogMsg = "HmiUrlQuery = \n" + toString();
         sLogger.log(Level.INFO, lLogMsg);
      }
   }

   /**
    * The lookup uses the unsplit request parameters, so the answer does not depend on which bucket
    * a name was sorted into.
    */
   public String getValue(String aParameterName, String aParameterValueDefault) {
      String lValue = iAllParameters.get(aParameterName);
      if(lValue == null) {
         lValue = aParameterValueDefault;
      }

      return lValue;
   }

   /**
    * This is the mandatory variant. An absent parameter raises a programming model violation
    * instead of returning a default.
    */
   public String getValue(String aParameterName) throws HmiCoreException {
      String lValue = iAllParameters.get(aParameterName);
      if(lValue == null) {
         throw HmiCoreException.newProgrammingModelViolation
         (sClassName,
               "getValue(String aParameter)",
               "The parameter with name \"" + aParameterName + "\" is mandatory but not set in URL query string!");
      }

      return lValue;
   }

   public String getContainer() {
      return getValue(ReservedParameterNames.Container, ParameterValues.DefaultContainer);
   }

   public Map getServletParameters() {
      return iServletParameters;
   }

   public Map getWorkerParameters() {
      return iWorkerParameters;
   }

   public Map getMethodInputParameters() {
      return iMethodInputParameters;
   }

   /**
    * <b>Content</b>
    * <ul><li>
    * Parameters of the query string
    * consumed by the servlet.
    * <li>Mandatory for the servlet, even if empty
    * </ul>
    */
   private Map<String, String> iServletParameters;

   /**
    * <b>Content</b>
    * <ul><li>
    * Parameters of the query string
    * that are interpreted
    * as parameters for the worker.
    * </ul>
    */
   private Map<String, String> iWorkerParameters;

   /**
    * <b>Content</b>
    * <ul><li>Parameters of the query string
    * which are not reserved for the servlet 
    * or the worker. They all are considered 
    * as parameters of the method input.
    * <li>Mandatory for the worker, even if empty
    * </ul>
    */
   private Map<String, String> iMethodInputParameters;

   /**
    * <b>Content</b><p>
    * All parameters just the way they are 
    * found in the request.
    */
   private Map<String, String> iAllParameters;

   /**
    * An extraction by names works only when there is no reason not to thoroughly name
    * the reserved parameters.
    */
   private static Map<String, String> extractEntries(String[] aKeys, Map<String, String> aMap, boolean aDeleteExtracted)
   {
      Map<String, String> lExtractedEntries = new HashMap<String, String>();

      // Only names present in the map are copied. An absent reserved name produces no entry at
      // all, rather than a null entry.
      for (int i=0; i < aKeys.length; i++)
      {
         String lValue = aMap.get(aKeys[i]);
         if (lValue != null)
         {
            lExtractedEntries.put(aKeys[i], lValue);
            if (aDeleteExtracted)
               aMap.remove(aKeys[i]);
         }
      }

      return lExtractedEntries;
   }

   /**
    * Enables to extract all parameters which names
    * start e.g. with "dri_".
    */
   private static Map<String, String> extractEntries(String aPrefix, Map<String, String> aMap, boolean aDeleteExtracted)
   {
      Map<String, String> lExtractedEntries = new HashMap<String, String>();

      // Removal goes through the iterator so the map can shrink during the loop without a
      // ConcurrentModificationException.
      Iterator lIterator = aMap.entrySet().iterator();
      while (lIterator.hasNext())
      {
            Map.Entry lEntry = (Map.Entry)lIterator.next();
            String lKey = (String)lEntry.getKey();

            if(!lKey.startsWith(aPrefix)) continue;

            String lValue = (String)lEntry.getValue();
            // The prefix is stripped from the key. With prefix "dri_", the key "dri_x" is stored
            // as "x".
            lExtractedEntries.put(lKey.substring(aPrefix.length()), lValue);
            if (aDeleteExtracted)
               lIterator.remove();
      }

      return lExtractedEntries;
   }

   /**
    * Returns a copy of the parameters with the client password masked, if present.
    */
   private static Map<String, String> maskPassword(Map<String, String> aParameters)
   {
      // The same instance is returned when there is nothing to mask. A copy is made only when
      // masking, so the stored parameters keep the real value.
      if (aParameters == null || !aParameters.containsKey(ReservedParameterNames.ClientPassword))
         return aParameters;
      Map<String, String> lMasked = new HashMap<String, String>(aParameters);
      lMasked.put(ReservedParameterNames.ClientPassword, "********");
      return lMasked;
   }

   /**
    * A particular case as it generates the toString
    * of embedded maps
    */
  @Override
  public String toString() {
     Map<String, String> lAttributes = new HashMap<String, String>();
     lAttributes.put("AllParameters", HelperFunctions.mapToString(maskPassword(iAllParameters)));
     lAttributes.put("ServletParameters", HelperFunctions.mapToString(iServletParameters));
     lAttributes.put("WorkerParameters", HelperFunctions.mapToString(maskPassword(iWorkerParameters)));
     lAttributes.put("MethodInputParameters", HelperFunctions.mapToString(iMethodInputParameters));
     
    return HelperFunctions.mapToString(lAttributes);
  }
}
