// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

public interface JCoRecord {

    JCoMetaData getMetaData();

    int getFieldCount();

    void clear();

    Object getValue(int index);

    Object getValue(String name);

    String getString(int index);

    String getString(String name);

    int getInt(int index);

    int getInt(String name);

    byte[] getByteArray(int index);

    byte[] getByteArray(String name);

    JCoStructure getStructure(int index);

    JCoStructure getStructure(String name);

    JCoTable getTable(int index);

    JCoTable getTable(String name);

    void setValue(int index, Object value);

    /**
     * The value comes before the name here. The newer connector API takes the name first.
     */
    void setValue(Object value, String name);
}
