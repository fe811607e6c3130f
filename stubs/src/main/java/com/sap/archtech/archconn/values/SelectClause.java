// Stand-in for the archive server's connector (outside code): an index name with the conditions a
// SELECT applies to its rows.
package com.sap.archtech.archconn.values;

public class SelectClause implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String indexName;
    private final String indexClause;
    private final String systemClause;

    public SelectClause(String indexName, String indexClause, String systemClause) {
        this.indexName = indexName;
        this.indexClause = indexClause;
        this.systemClause = systemClause;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getIndexClause() {
        return indexClause;
    }

    public String getSystemClause() {
        return systemClause;
    }
}
