// Stand-in for the archive server's connector (outside code): the columns of an index.
package com.sap.archtech.archconn.values;

import java.util.LinkedHashMap;

public class IndexPropDescription implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String indexName;
    private final LinkedHashMap propDescs = new LinkedHashMap();

    public IndexPropDescription(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexname() {
        return indexName;
    }

    public void putDesc(String name, String type) {
        propDescs.put(name.toLowerCase(java.util.Locale.ENGLISH), type);
    }

    public LinkedHashMap getPropDescs() {
        return propDescs;
    }
}
