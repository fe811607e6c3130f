// Stand-in for the archive server's connector (outside code): the values of one index row.
package com.sap.archtech.archconn.values;

import java.util.HashMap;

public class IndexPropValues implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String indexName;
    private final HashMap propVals = new HashMap();

    public IndexPropValues(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexname() {
        return indexName;
    }

    public void putProp(String name, Object value) {
        propVals.put(name.toLowerCase(java.util.Locale.ENGLISH), value);
    }

    public HashMap getPropVals() {
        return propVals;
    }
}
