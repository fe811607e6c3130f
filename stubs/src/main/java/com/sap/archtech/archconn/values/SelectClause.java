// Stand-in for the archive server's connector (outside code): an index name with the conditions a
// SELECT applies to its rows.
package com.sap.archtech.archconn.values;

public class SelectClause implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String indexName;
    private final String indexClause;
    private final String systemClause;
    private final java.util.TreeMap<Integer, String> params = new java.util.TreeMap<>();

    public SelectClause(String indexName, String indexClause, String systemClause) {
        this.indexName = indexName;
        this.indexClause = indexClause;
        this.systemClause = systemClause;
    }

    public String getIndexName() {
        return indexName;
    }

    /** @return the index clause with each parameter marker "?" replaced by its value, quoted */
    public String getIndexClause() {
        if (params.isEmpty() || indexClause == null) {
            return indexClause;
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = 0; i < indexClause.length(); i++) {
            char c = indexClause.charAt(i);
            String v = c == '?' ? params.get(++n) : null;
            sb.append(v != null ? "'" + v.replace("'", "''") + "'" : String.valueOf(c));
        }
        return sb.toString();
    }

    public void setString(int index, String value) {
        params.put(index, value);
    }

    public void setInt(int index, int value) {
        params.put(index, String.valueOf(value));
    }

    public void setShort(int index, short value) {
        params.put(index, String.valueOf(value));
    }

    public void setLong(int index, long value) {
        params.put(index, String.valueOf(value));
    }

    public void setFloat(int index, float value) {
        params.put(index, String.valueOf(value));
    }

    public void setDouble(int index, double value) {
        params.put(index, String.valueOf(value));
    }

    public void setTimestamp(int index, java.sql.Timestamp value) {
        params.put(index, String.valueOf(value));
    }

    public String getSystemClause() {
        return systemClause;
    }
}
