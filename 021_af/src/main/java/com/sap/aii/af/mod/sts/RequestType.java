/*
 * Wraps a Properties set that describes one STS request type. It exposes named entries and a text
 * dump, and the hash of that dump serves as a key.
 */
package com.sap.aii.af.mod.sts;

import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Constants;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class RequestType implements ConfigParams, Constants, Serializable
{
  public static final long serialVersionUID = 10l;

  private Properties properties = null;

  /**
   * A null argument yields an empty set, so getProperty never dereferences null.
   */
  public RequestType(Properties props)
  {
    if (props != null) {
      properties = props;
    } else {
      properties = new Properties();
    }
  }

  public String getProperty(String name) {
    return this.properties.getProperty(name);
  }

  public Set getPropertyKeys() {
    return this.properties.keySet();
  }

  public String getId() {
    return getProperty("Id");
  }

  public String getRequestFileName() {
    return getProperty("RequestFileName");
  }

  public String getSoapRequestId() {
    return getProperty("SoapRequestId");
  }

  public String toString()
  {
    return toString(null);
  }

  public String toString(STSRequest request) {
    StringBuffer sb = new StringBuffer(1024);
    sb.append(getClass().getName()).append("\r\n");
    Set keys = getPropertyKeys();
    Iterator itr = keys.iterator();
    while (itr.hasNext()) {
      String key = (String)itr.next();
      String value = getProperty(key);
      // With a request, each stored value is passed to Util.getParameter as the fallback, so the
      // dump can show request-level values instead.
      if (request != null) {
        value = Util.getParameter(request, key, value);
      }
      sb.append(key).append("=").append(value).append("\r\n");
    }
    return sb.toString();
  }

  /**
   * Equal dumps give equal keys. toString() passes no request, so only the stored entries count,
   * in the set's iteration order.
   */
  String getKey() {
    return String.valueOf(toString().hashCode());
  }
}
