package com.sap.aii.messaging.net;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for endpoint implementations
 * <scheme> "://" <authority> ["/" <path> ] ["?" <query> ] ["#" <label> ]
 */
public abstract class EndpointImpl
  implements Endpoint
{
  /**
   * The scheme component of URI
   */
  String scheme;

  /**
   * The scheme-specific part component of URI, that is the part between ":" and "#"
   */
  String schemeSpecificPart;

  /**
   * The authority component of URI, that is the part between "//" and "/", 
   * if this part is available.
   */
  String authority;

  /**
   * The path component of URI. Without an authority, it is the scheme-specific part up to "?";
   * otherwise it is the part from the first "/" after the authority up to "?", if that part is available.
   */
  String path;

  /**
   * The query component of URI, that is the part between "?" and "#"
   */
  String query;

  /**
   * The fragment component of URI, that is the part after "#"
   */
  String fragment;

  /**
   * The host component of URI, that is the part between "@" and ":" if both zero-or-one occurences exist,
   * or the part between "@" and the end of the authority component if ":" doesn't exist, or the 
   * part from the beginning of authority component to ":" if "@" doesn't exist, or is authority itself otherwise
   * Example for "host_name" is "http://host_name:8082/"
   */
  String host;

  /**
   * The user component of URI, that is the part of the authority before "@",
   * or null if "@" doesn't exist
   * Example for "user_name" is "http://user_name@www.host.example:8082/"
   */
  String userInfo;

  /**
   * The port component of URI, that is the part from ":" to the end of authority component if both zero-or-one occurences exist,
   * or the part from ":" to end, or the "-1" otherwise
   * Example for "8082" is "http://user_name@www.host.example:8082/"
   */
  int port;


  /**
   * The constructor gets the endpoint-URI 
   */
  public EndpointImpl(String uri)
  {
    // Parse generic URI syntax
    parseURI(uri);
  }
  
  /**
   * The constructor gets the hashtable containing
   * the parts of an endpoint-URI
   */
  public EndpointImpl(Hashtable h)
  {    
    // Missing keys leave the field null; no consistency between the parts is checked.
    this.scheme             = (String)h.get("scheme");
    this.schemeSpecificPart = (String)h.get("schemeSpecificPart");
    this.authority          = (String)h.get("authority");
    this.path               = (String)h.get("path");
    this.query              = (String)h.get("query");
    this.fragment           = (String)h.get("fragment");
    this.host               = (String)h.get("host");
    this.userInfo           = (String)h.get("userInfo");
    // toParameters() omits the port when none is set
    String portValue        = (String)h.get("port");
    // Throws NumberFormatException for a value that is not numeric.
    this.port               = (portValue == null) ? -1 : Integer.parseInt(portValue);
  }

  /**
   * Gets the part between "//" and "/", if this part is available.
   * @return - the authority component
   */
  public String getAuthority()
  {
    return authority;
  }

  /**
   * Gets the part after "#"
   * @return - the fragment component
   */
  public String getFragment()
  {
    return fragment;
  }

 /**
  * Gets the part between "@" and ":" if both zero-or-one occurences exist,
  * or the part between "@" and the end of the authority component if ":" doesn't exist, or the 
  * part from the beginning of authority component to ":" if "@" doesn't exist, or is authority itself otherwise
  * For instance host is www.host.example from this url "http://www.host.example:8082/"
  * @return - the host component 
  */
  public String getHost()
  {
    return host;
  }

  /**
   * Gets the path: without an authority, the scheme-specific part up to "?";
   * otherwise the part from the first "/" after the authority up to "?", if that part is available.
   * @return - the path component
   */
  public String getPath()
  {
    return path;
  }

  /**
   * Gets the part from ":" to the end of authority component if both zero-or-one occurences exist,
   * or the part from ":" to end, or the "-1" otherwise
   * For instance port is 8082 from this url "http://www.host.example:8082/"
   */
  public int getPort()
  {
    return port;
  }

  /**
   * Gets the part between "?" and "#"
   * @return - the query component
   */
  public String getQuery()
  {
    return query;
  }

  /**
   * Gets the part before ":"
   * @return - the scheme component
   */
  public String getScheme()
  {
    return scheme;
  }

  /**
   * Gets the part between ":" and "#"
   * @return - the scheme-specific-part component
   */
  public String getSchemeSpecificPart()
  {
    return schemeSpecificPart;
  }

  /**
   * Gets the part of the authority before "@", or null if "@" doesn't exist
   * For instance userInfo is user_name from this url "http://user_name@www.host.example:8082/"
   */
  public String getUserInfo()
  {
    return userInfo;
  }

  /**
   * Splits the query string into a set of parameters. Parameter without an
   * explicit value are assged an empty string value.
   *
   * @return hashtable of parameter name as key, and string[] for values.
   */
  public Hashtable parseQueryString()
  {
    Hashtable valuesByName = new Hashtable();
    Hashtable params = new Hashtable();

    // An absent query yields an empty table, never null.
    if  (query==null)
      return params;

    // Tokenize
    StringTokenizer pairs = new StringTokenizer(query, ";");
    String pair;
    while (pairs.hasMoreTokens()) {
      pair = pairs.nextToken();
      StringTokenizer fields = new StringTokenizer(pair,"&");
      String field;
      while (fields.hasMoreTokens()) {
        field = fields.nextToken();
        int idx = field.indexOf('=');
        String name;
        String value;
        // A field beginning with "=" has idx 0 and is taken as a name with no value, so "=x"
        // becomes name "=x" with the value "".
        if (idx > 0) {
          name = field.substring(0, idx).trim();
          value = field.substring(idx+1).trim();
        }
        else { // No explicit assignment yields an empty string value
          name = field.trim();
          value = "";
        }

        // Populate parameter value vector
        Vector l = (Vector)valuesByName.get(name);
        if (l != null) {
          l.add(value);
        }
        else {
          l = new Vector();
          l.add(value);
          valuesByName.put(name, l);
        }
      }
      // The name-to-array table is rebuilt after each ";" group, so repeated names accumulate
      // across groups.
      Enumeration e = valuesByName.keys();
      while (e.hasMoreElements()) {
        String name = (String)e.nextElement();
        Vector l = (Vector)valuesByName.get(name);
        String[] values = new String[l.size()];
        l.toArray(values);
        params.put(name, values);
      }
    }

    return params;
  }

  /**
   * Constructs the Uri string representation
   */ 
  public String toURI()
  {
    String uri;
    // Rebuilds from the scheme, scheme-specific part and fragment only; changes to other fields
    // are not reflected.
    if (scheme == null && fragment == null)
      uri = schemeSpecificPart;
    else if (scheme == null && fragment != null)
      uri = schemeSpecificPart+"#"+fragment;
    else if (scheme != null && fragment == null)
      uri = scheme+":"+schemeSpecificPart;
    else
      uri = scheme+":"+schemeSpecificPart+"#"+fragment;
    return uri;
  }

  /**
   * Constructs the endpoint properties representation
   */ 
  public Hashtable toParameters()
  {
    Hashtable h = new Hashtable();
    if (scheme != null)
      h.put("scheme", scheme);
    if (schemeSpecificPart != null)
      h.put("schemeSpecificPart", schemeSpecificPart);
    if (authority!=null)
      h.put("authority", authority);
    if (path!=null)
      h.put("path", path);
    if (query!=null)
      h.put("query", query);
    if (fragment!=null)
      h.put("fragment", fragment);
    if (host!=null)
      h.put("host", host);
    if (userInfo!=null)
      h.put("userInfo", userInfo);
    // Ports of 0 or below, including the -1 used when no port is set, are omitted; the table
    // constructor maps a missing port back to -1.
    if (port>0)
      h.put("port", Integer.toString(port));

    return h;
  }
  

  /**
   * Parses generic URI syntax.
   * @see RFC2396 "Uniform Resource Identifiers (URI): Generic Syntax"
   */
  protected void parseURI(String uri)
  {
    int i,j;

    // Parse scheme and scheme spec part
    i = uri.indexOf(":");
    j = uri.indexOf("#");
    // A ":" at index 0, or a "#" that comes before the ":", falls through to the last branch,
    // which keeps the whole string as the scheme-specific part.
    if (i < 0 && j < 0) {
      scheme = null;
      schemeSpecificPart = uri;
      fragment = null;
    }
    else if (i > 0 && j < 0) {
      scheme = uri.substring(0, i);
      schemeSpecificPart = uri.substring(i+1);
      fragment = null;
    }
    else if (i < 0 && j > 0) {
      scheme = null;
      schemeSpecificPart = uri.substring(0, j);
      fragment = uri.substring(j+1);
    }
    else if (i > 0 && j > i) {
      scheme = uri.substring(0, i);
      schemeSpecificPart = uri.substring(i+1, j);
      fragment = uri.substring(j+1);
    }
    else {
      scheme = null;
      schemeSpecificPart = uri;
      fragment = null;
    }

    if (schemeSpecificPart==null) {
      authority = null;
      path = null;
      query = null;
      userInfo = null;
      host = null;
      port = -1;
    }
    else {
      // An authority exists only when the scheme-specific part starts with "//"; otherwise the
      // path runs up to "?".
      i = schemeSpecificPart.indexOf("//");
      j = schemeSpecificPart.indexOf("?");
      // In this branch the "//" check was not 0, so host, userInfo and port keep their previous
      // values.
      if (i != 0) {
        authority = null;
        if (j < 0) {
          path = schemeSpecificPart;
          query = null;
        }
        else {
          path = schemeSpecificPart.substring(0, j);
          query = schemeSpecificPart.substring(j+1);
        }
      }
      else {
        i = 0;
        int k;
        if (j < 0) {
          k = schemeSpecificPart.indexOf("/", i+2);
          if (k < 0) {
            authority = schemeSpecificPart.substring(i+2);
            path = null;
          }
          else {
            authority = schemeSpecificPart.substring(i+2,k);
            path = schemeSpecificPart.substring(k);
          }
        }
        else {
          String sspart = schemeSpecificPart.substring(i, j);
          query = schemeSpecificPart.substring(j+1);
          k  = sspart.indexOf("/", i+2);
          if (k < 0) {
            authority = sspart.substring(i+2);
            path = null;
          }
          else {
            authority = sspart.substring(i+2,k);
            path = sspart.substring(k);
          }
        }

        i  = authority.indexOf("@");
        // lastIndexOf is used so the port is taken after the last colon. For "u@h:8082", userInfo
        // is "u", host is "h" and port is 8082.
        j = authority.lastIndexOf(":");
        if (i < 0 && j < 0) {
          userInfo = null;
          host = authority;
          port = -1;
        }
        else if (i > 0 && j < 0) {
          userInfo = authority.substring(0, i);
          host = authority.substring(i+1);
          port = -1;
        }
        else if (i < 0 && j > 0) {
          userInfo = null;
          host = authority.substring(0, j);
          // A non-numeric port, or an empty one as in "h:", throws NumberFormatException.
          port = Integer.parseInt(authority.substring(j+1));
        }
        else if (i > 0 && j > i) {
          userInfo = authority.substring(0, i);
          host = authority.substring(i+1, j);
          port = Integer.parseInt(authority.substring(j+1));
        }
        else if (i > 0 && j < i) {
          userInfo = authority.substring(0, i);
          host = authority.substring(i+1);
          port = -1;
        }
        else {
          userInfo = null;
          host = authority;
          port = -1;
        }
      }
    }
  }


  public abstract String getRegistryEntry();

  public abstract String getProtocol();

}
