package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.ib.bom.gen.BuSysContext;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper methods for converting XI references to URL parameters and back.
 * 
 */
public class TransformationUtil {
  
  
  /**
   * Prefix for resource bundle keys; a key suffix such as MISSING_PARAMETER is appended directly
   * after the trailing dot.
   */
  private static final String RB = "com.sap.aii.ib.core.util.transformation.rb_all.";
  
  /* Delimiters, escape strings and escaping characters */
  private static final String delimiterS = "|";
  private static final char delimiterC = delimiterS.charAt(0);
  private static final String escapeS = "!";
  private static final char escapeC = escapeS.charAt(0);
  
  private static final Logger log = Logger.getLogger(TransformationUtil.class.getName());
  
  
  /**
   * The escape character has to be doubled before delimiters are escaped; doing it the other way
   * round would double the escape just added. Example: "a|b!c" becomes "a!|b!!c".
   */
  private static String escapeName(String name) {
    StringBuffer sb = new StringBuffer(name);
    StringUtil.replaceChar(sb, escapeC, (escapeS + escapeS));
    StringUtil.replaceChar(sb, delimiterC, (escapeS + delimiterS));
    return sb.toString();
  }

  /**
   * Reverses escapeName in the opposite order. It applies to a single key element, not to a whole
   * key string that still has to be split at its delimiters.
   */
  private static String unescapeName(String name) {
    StringBuffer sb = new StringBuffer(name);
    StringUtil.replaceSubString(sb, (escapeS + delimiterS), delimiterS);
    StringUtil.replaceSubString(sb, (escapeS + escapeS), escapeS);
    return sb.toString();
  }
  
  
  /**
   * Receives the query part of the URL, parse it and create a XilinK
   * for the retrieval of the information to be transformed.
   * Currently one cannot create a link pointing to an object in
   * the version context of a technical connection.
   * 
   * @param queryPart query part of the URL containing all the necessary information
   * about the xi object (including the version context)
   * 
   * @see XiReference
   * @see com.sap.aii.ib.core.util.transformation.TrafoConstants
   * 
   */
  public static XiReference parameter2Xilink(String queryPart) throws TransformationException {
    
    XiReference ret = null;
    if (queryPart != null) {
      /* put in Map */
      HashMap map = new HashMap();
      // Each token must contain "="; a token without one gives indexOf -1, and substring(0, -1)
      // then throws.
      StringTokenizer st = new StringTokenizer(queryPart, "&", false); // QueryParts divided by "&"
      while(st.hasMoreTokens()) {
        String token = st.nextToken();
        int pos = token.indexOf("=");
        // Values are taken exactly as written, with no URL decoding, and a repeated name keeps
        // only its last value.
        map.put(token.substring(0, pos), token.substring(pos + 1));
      }
      /* string to xilink */
      ret = parameter2Xilink(map);
    }
    return ret;
  }
  
  
  
  /**
   * Receives the query part of the URL as map, and creates an xilink
   * for the retrieval of the information to be transformed.
   * 
   * @param map parameter names mapped to their values
   * @return XiReference 
   */
  public static XiReference parameter2Xilink(Map map) throws TransformationException {
    
      XiReference link = null;
      
      /* Determine the XI Object */
      String t = (String)map.get(TrafoConstants.PARAM_TYPE);
      XiTypeId type = null;
      if (t != null) {              
        type = new XiTypeId(t);  
        String k = (String)map.get(TrafoConstants.PARAM_KEY);
        XiKey key = null;      
        if (k != null) {
          key = XiKey.getInstance(type, parameter2KeyElements(k));      
        } 
        else {
          log.log(Level.ERROR, (Category) null, "IBF.corelib.005112", "Configuration error: Parameter {0} is not set", (Throwable) null, new Object[] { TrafoConstants.PARAM_KEY });
          throw new TransformationException(new BabelMessage(RB + "MISSING_PARAMETER", new Object[] { TrafoConstants.PARAM_KEY }));
        }
        
        /* Determine the Version Context */
        String uc = (String)map.get(TrafoConstants.PARAM_UC);
        // If UC is missing, all user changelists are used; any value other than "true" (case
        // ignored) turns them off.
        boolean userContext = true;
        if (uc != null) {
          userContext = Boolean.valueOf(uc).booleanValue();
        }
        CLContext clContext = userContext ? CLContext.ALL_USER_CHANGELISTS
                                          : CLContext.NO_CHANGELISTS;
        String vc = (String)map.get(TrafoConstants.PARAM_VC);
        VersionContext context = null;
        if (vc != null) { 
          
          if (vc.equals(TrafoConstants.VC_TYPE_BS)) {
            String bname = (String)map.get(TrafoConstants.PARAM_BSNAME);
            if (bname != null) {
              context = VersionContext.Factory.
              getBusinessSystemInstance(bname, clContext);
            } 
            else {
              log.log(Level.ERROR, (Category) null, "IBF.corelib.005112", "Configuration error: Parameter {0} is not set", (Throwable) null, new Object[] { TrafoConstants.PARAM_BSNAME });
              throw new TransformationException(new BabelMessage(RB + "MISSING_PARAMETER", new Object[] { TrafoConstants.PARAM_BSNAME }));
            }
          } else if (vc.equals(TrafoConstants.VC_TYPE_T)) {
            /* technical contexts are not supported */
            log.errorWithID("IBF.corelib.005116", "Technical context currently not supported");
            // This is an unchecked exception rather than TransformationException, so callers that
            // only handle the declared exception will not catch it.
            throw new UnsupportedOperationException("technical context currently not supported");
          } else if (vc.equals(TrafoConstants.VC_TYPE_SWC)) {
            String swc = (String)map.get(TrafoConstants.PARAM_SWCGUID);
            IGUID swcGUID = null;
            if (swc != null) {
              try {
                // A missing SWCGUID is not an error and leaves the GUID null; only a value that is
                // present but malformed fails.
                swcGUID = GUIDFactory.getInstance().parseHexGUID(swc);  
              }
              catch (GUIDFormatException ge) {
                log.log(Level.ERROR, (Category) null, "IBF.corelib.005117", "Wrong parameter value for parameter {0}", ge, new Object[] { TrafoConstants.PARAM_SWCGUID });
                throw new TransformationException(new BabelMessage(RB+"WRONG_PARAMETER_VALUE", new Object[] { swc, TrafoConstants.PARAM_SWCGUID }), ge);
              }
            }
            String sp = (String)map.get(TrafoConstants.PARAM_SP);
            // -1 is used when SP is missing. A value that is not numeric throws
            // NumberFormatException, which is not wrapped.
            int supportPackage = -1;
            if (sp != null) {
              supportPackage = new Integer(sp).intValue();
            }
            context = VersionContext.Factory.getSwcInstance(swcGUID, supportPackage, clContext);
          } else if (vc.equals(TrafoConstants.VC_TYPE_DIR)) {
            context = VersionContext.Factory.
                        getDirInstance(clContext);
          } else {
            log.log(Level.ERROR, (Category) null, "IBF.corelib.005117", "Wrong parameter value for parameter {0}", (Throwable) null, new Object[] { TrafoConstants.PARAM_VC });
            throw new TransformationException(new BabelMessage(RB + "WRONG_PARAMETER_VALUE", new Object[] { vc, TrafoConstants.PARAM_VC }));
          }
          
          /* create xi-link */
          link = XiReference.Factory.getInstance(key, context);
        } 
        else {
          log.log(Level.ERROR, (Category) null, "IBF.corelib.005112", "Configuration error: Parameter {0} is not set", (Throwable) null, new Object[] { TrafoConstants.PARAM_VC });
          throw new TransformationException(new BabelMessage(RB + "MISSING_PARAMETER", new Object[] { TrafoConstants.PARAM_VC }));
        }
      } 
      else {
        log.log(Level.ERROR, (Category) null, "IBF.corelib.005112", "Configuration error: Parameter {0} is not set", (Throwable) null, new Object[] { TrafoConstants.PARAM_TYPE });
        throw new TransformationException(new BabelMessage(RB + "MISSING_PARAMETER", new Object[] { TrafoConstants.PARAM_TYPE }));
      }
      
      // Every branch either sets link or throws, so a map with a TYPE parameter never returns null
      // from here.
      return link;
  }

  /**
   * For a given key parameter, return the key elements for this key parameter.
   * 
   * @param parameter Key parameter for which the key elements should be calculated
   * @return Array of key elements for this key parameter. 
   */
  private static String[] parameter2KeyElements(String parameter) {
    
    String[] key = null;
    if (parameter != null) {
      /* 
       * Split at unescaped delimiters only and unescape inside each key element,
       * so escaped delimiters stay part of their key element. Empty key elements
       * at the start, the end and between consecutive delimiters are kept.
       */
      Vector keyElem = new Vector();
      StringBuffer elem = new StringBuffer();
      for (int i = 0; i < parameter.length(); i++) {
        char c = parameter.charAt(i);
        if (c == escapeC && i + 1 < parameter.length()) {
          elem.append(c).append(parameter.charAt(++i));
        } else if (c == delimiterC) {
          keyElem.add(unescapeName(elem.toString()));
          elem.setLength(0);
        } else {
          elem.append(c);
        }
      }
      if (parameter.length() > 0) {
        keyElem.add(unescapeName(elem.toString()));
      }
      
      key = (String[])keyElem.toArray(new String[0]);
    }
    
    return key;
  }

  /**
   * This helper method converts the XIKey into one string, Key elements
   * are separated by | 
   * <br/>
   * @See also parameter2KeyElements
   * @param key the Xi Key
   * @return The key part of the URL as parameter
   */
  public static String xiKey2Parameter(XiKey key) 
    throws UnsupportedEncodingException
  {
    // Returns the empty string for a null key, otherwise a fragment that starts with "&KEY=".
    String ret = "";
    if (key != null) {
      ret = ret + "&" +TrafoConstants.PARAM_KEY + "=";
      String[] keyElems = key.getKeyElements();
      // Every element except the last gets a trailing delimiter. This assumes at least one
      // element: an empty array makes the last-element index -1.
      for (int i=0; i<keyElems.length-1; i++) {
        // The delimiter is URL-encoded together with the element, so it arrives as "%7C" and has
        // to be decoded before parameter2KeyElements splits on "|".
        ret = ret + URLEncoder.encode(escapeName(keyElems[i])+delimiterS, "UTF-8");
      }
      ret = ret + URLEncoder.encode(escapeName(keyElems[keyElems.length-1]), "UTF-8");
    }
    return ret;    
  }
  
  /**
   * This helper method converts the VersionContext into parameters
   * <br/>
   * @param context
   * @return The version Context as parameter of the URL.
   */
  public static String versionContext2Parameter(VersionContext context) {
    String ret = "";
    if (context != null)  {
      // Only the 'S', 'D' and 'B' context types write a VC parameter. Any other type writes only
      // UC, which parameter2Xilink then rejects because VC is missing.
      if (context.getVcType() == 'S')  {
        SwcContext sct = (SwcContext)context;
        try {
          ret = ret + "&" +TrafoConstants.PARAM_VC + "=" 
                    + TrafoConstants.VC_TYPE_SWC
                    + "&" +TrafoConstants.PARAM_SWCGUID + "="
                    + URLEncoder.encode(sct.getSwcGuid().toHexString(),"UTF-8")
                    + "&" + TrafoConstants.PARAM_SP + "="
                    + URLEncoder.encode("" + sct.getSupportPackage(),"UTF-8");
                    
        }
        catch (UnsupportedEncodingException e ){ 
          log.warning("Could not create URL: " + e);
        }
      }
      
      else if (context.getVcType() == 'D') {
        ret = ret + "&" +TrafoConstants.PARAM_VC + "=" 
                  + TrafoConstants.VC_TYPE_DIR;
      } 
      
      else if (context.getVcType() == 'B') {
        BuSysContext bct = (BuSysContext)context; 
        try {
          ret = ret + "&" + TrafoConstants.PARAM_VC 
                      + "=" + TrafoConstants.VC_TYPE_BS
                      + "&" + TrafoConstants.PARAM_BSNAME 
                      + "=" + URLEncoder.encode(bct.getBusinessSystemName(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
          log.warning("Could not create URL: " + e);
        }
        
      }
      // UC is written as "true" only for ALL_USER_CHANGELISTS; every other changelist context
      // becomes "false", matching how parameter2Xilink reads it back.
      CLContext clContext = context.getCLContext();
      if (clContext != null) {
        String cl = null;
        if (CLContext.ALL_USER_CHANGELISTS.equals(clContext)) {
          cl = "true";
        }
        else {
          cl = "false";
        }
        ret = ret + "&" + TrafoConstants.PARAM_UC + "=" + cl;      
      }
    }
    return ret;
  }
  
  /**
   * This helper method converts the XI-Link into parameters
   * <br/>
   * @param link
   * @return The Link as parameters of the URL.
   */
  public static String xiLink2Parameter(XiReference link) {
    String ret = "";
    if (link != null) {
      /* set key and type */
      XiKey key = link.getKey();
      try {
        // If encoding fails, the fragment can be left without the key while the version context is
        // still appended.
        ret = ret + "&" + TrafoConstants.PARAM_TYPE + "=" + 
        URLEncoder.encode(key.getTypeId().toString(), "UTF-8");
        ret = ret + xiKey2Parameter(key);
      } 
      catch (UnsupportedEncodingException e) {
        log.warning("could not parse URL:", e);
      } 
      
      /* set version context (delegate this to its own method) */
      ret = ret + versionContext2Parameter(link.getContext());
    }
    return ret;
  }
  
  /**
   * This helper method converts the XI-Link into parameters and
   * add the needed application context information in order to 
   * be able to be read from external
   * <br/>
   * @param link
   * @param version
   * @param applicationId the name of the application for which the context has to be retrieved, can be REPOSITORY or DIRECTORY
   * @return The Link as parameters of the URL.
   */
  public static String getSchemaLocationForExternal(XiReference link, String version, String applicationId) {
  	return getSchemaLocationForExternal(link, version, applicationId, null);
   }
  
  /**
   * This helper method converts the XI-Link into parameters and
   * add the needed application context information in order to 
   * be able to be read from external
   * <br/>
   * @param link
   * @param version
   * @param applicationId the name of the application for which the context has to be retrieved, can be REPOSITORY or DIRECTORY
   * @param location import location
   * @return The Link as parameters of the URL.
   */
  public static String getSchemaLocationForExternal(XiReference link, String version, String applicationId, String location) {
  	return getSchemaLocationForExternal(link, version, applicationId, location, null);
   }
  
  /**
   * This helper method converts the XI-Link into parameters and
   * add the needed application context information in order to 
   * be able to be read from external
   * <br/>
   * @param link
   * @param version
   * @param applicationId the name of the application for which the context has to be retrieved, can be REPOSITORY or DIRECTORY
   * @param location import location
   * @param properties contains addition details from the properties for instance release
   * @return The Link as parameters of the URL.
   */
  public static String getSchemaLocationForExternal(XiReference link, String version, String applicationId, String location, Map properties) {
    String loc = "";
    if (link != null) {
      loc = loc + TransformationUtil.getContext(applicationId);
      loc = loc + TrafoConstants.URL_PATTERN_TRANSFORMATION + "/ext?method=" + TrafoConstants.XSD_FORMAT;
      loc = loc + TransformationUtil.xiLink2Parameter(link);
      if (version != null) {
        try {
          loc = loc + "&" + TrafoConstants.PARAM_SPEC_XSD_VERSION + "=" + URLEncoder.encode(version,"UTF-8");
        }
        catch (UnsupportedEncodingException e) {
          log.warning("Could not create URL:", e);
        } 
      }
      if (location != null) {
        try {
          loc = loc + "&IMPORT_LOCATION=" + URLEncoder.encode(location,"UTF-8");
        }
        catch (UnsupportedEncodingException e) {
          log.warning("Could not create URL:", e);
        } 
      }
      if (properties != null) {
        // Only a String value under "release" is added to the URL; values of any other type are
        // left out without notice.
        Object release = properties.get("release");
        try {
          if (release instanceof String) {
            loc = loc + "&release=" + URLEncoder.encode((String)release,"UTF-8");
          }
        }
        
        catch (UnsupportedEncodingException e) {
          log.warning("Could not create URL for release :" + release, e);    
        }
      }
    }
    return loc;
  }

  /**
   * Returns the fully qualified URL including the
   * protocol, server and port.
   * <br/>
   * @param applicationId name of application 
   * @return the servername i.e. a string beginning with "http" to host, port and context.
   */
  public static String getContext(String applicationId) {
    AIIProperties props = AIIProperties.getInstance();
    String serverName = "";
    String port = "";
    String contextRoot = "";
    if (applicationId.equals("REPOSITORY")) {
      serverName = props.getProperty("com.sap.aii.connect.repository.name");
      port = props.getProperty("com.sap.aii.connect.repository.httpport");
      contextRoot = props.getProperty("com.sap.aii.connect.repository.contextroot");
    } else if (applicationId.equals("DIRECTORY")) {
      serverName = props.getProperty("com.sap.aii.connect.directory.name");
      port = props.getProperty("com.sap.aii.connect.directory.httpport");
      contextRoot = props.getProperty("com.sap.aii.connect.directory.contextroot");
    }
  
    // Properties that are not set are concatenated as "null" in the URL.
    return "http://"+ serverName +":"+ port +"/"+ contextRoot +"/";
  }

  /**
   * Changes the schema locations of all imports to an (external)
   * url pointing via http to the repository of this system.
   * The locations for the namespace of each import are obtained
   * from the container.
   * 
   * @param schema the schema to be adjusted
   * @param ref reference to the schema (retrieved earlier)
   * @param cont additional schemas (for getting namespace and location of schema for the new import statement)
   */
  public static void adjustImportStatements(XsdSchema schema, XiReference ref, SchemaContainer cont) {
		adjustImportStatements(schema, ref, cont, null);
  }
  
  
  /**
   * Changes the schema locations of all imports to an (external)
   * url pointing via http to the repository of this system.
   * The locations for the namespace of each import are obtained
   * from the container.
   * 
   * @param schema the schema to be adjusted
   * @param ref reference to the schema (retrieved earlier)
   * @param cont additional schemas (for getting namespace and location of schema for the new import statement)
   * @param properties additional properties
   */
  public static void adjustImportStatements(XsdSchema schema, XiReference ref, SchemaContainer cont, Map properties) {
  	
  	// for adjusting the imports
  	List imports = schema.getImportList();
  	for (int i = 0; i < imports.size(); i++) {
  		// for every import: get namespace and create new schema description
  		XsdImport imp = (XsdImport) imports.get(i);
  		String namespace = imp.getNamespaceUri();
  		if (namespace == null) {
  			namespace = XDOMFactory.NO_NAMESPACE.toString();
  		}
  		Set locationSet = cont.getLocations(namespace);
  		// Imports whose namespace has no location in the container keep their original schema
  		// location.
  		if (locationSet.size() > 0) {
  			// only take the first one into account
  			String loc = "";
  			try {
  			// The location is encoded here, and getSchemaLocationForExternal encodes it again, so
  			// it appears double-encoded in the resulting URL.
  			loc = URLEncoder.encode((String) locationSet.iterator().next(), "UTF-8");
  		}
  			catch (UnsupportedEncodingException e) {
  			log.warning("Could not create URL:", e);
  			} 	
  		// The XSD version sent is the XML Schema recommendation namespace URI, and the target is
  		// always the repository.
  		String newSchemaLocation = TransformationUtil.getSchemaLocationForExternal(ref, "http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/", "REPOSITORY", loc, properties);					
  		imp.setSchemaLocation(newSchemaLocation);
  		}
  	}
  }
  
}
