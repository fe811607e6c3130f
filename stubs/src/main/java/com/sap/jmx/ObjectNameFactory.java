// Stand-in for the application server's JMX name factory (com.sap.jmx.ObjectNameFactory):
// builds the javax.management.ObjectName under which the server registers a child MBean of
// the local server node.
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class ObjectNameFactory {

    private ObjectNameFactory() {
    }

    /**
     * Returns the name of a server child MBean, e.g. ("SAP_J2EEInstance", "local", null)
     * gives "com.sap.default:type=SAP_J2EEInstance,name=local".
     * @param parent further key properties ("k1=v1,k2=v2"), or null
     */
    public static ObjectName getNameForServerChild(String type, String name, String parent)
            throws MalformedObjectNameException {
        StringBuilder sb = new StringBuilder("com.sap.default:type=")
                .append(isPlain(type) ? type : ObjectName.quote(type))
                .append(",name=")
                .append(isPlain(name) ? name : ObjectName.quote(name));
        if (parent != null && parent.length() > 0) {
            sb.append(',').append(parent);
        }
        return new ObjectName(sb.toString());
    }

    private static boolean isPlain(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',' || c == '=' || c == ':' || c == '"' || c == '*' || c == '?' || c == '\n') {
                return false;
            }
        }
        return true;
    }
}
