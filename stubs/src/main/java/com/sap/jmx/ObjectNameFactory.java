// Stand-in for the application server JMX helpers: called members only, names for the platform
// MBean server.
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/** Builds the names of the server's MBeans. */
public class ObjectNameFactory {

  /**
   * @return the name "com.sap.default:type=&lt;type&gt;,name=&lt;name&gt;[,parent=&lt;parent&gt;]"
   */
  public static ObjectName getNameForServerChild(String type, String name, String parent)
      throws MalformedObjectNameException {
    String n = "com.sap.default:type=" + ObjectName.quote(type) + ",name=" + ObjectName.quote(name);
    if (parent != null) {
      n += ",parent=" + ObjectName.quote(parent);
    }
    return new ObjectName(n);
  }
}
