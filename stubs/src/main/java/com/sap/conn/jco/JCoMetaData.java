// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

public interface JCoMetaData {

    int TYPE_CHAR = 0;
    int TYPE_DATE = 1;
    int TYPE_BCD = 2;
    int TYPE_TIME = 3;
    int TYPE_BYTE = 4;
    int TYPE_NUM = 6;
    int TYPE_FLOAT = 7;
    int TYPE_INT = 8;
    int TYPE_INT2 = 9;
    int TYPE_INT1 = 10;
    int TYPE_STRING = 12;
    int TYPE_XSTRING = 13;
    int TYPE_STRUCTURE = 17;
    int TYPE_TABLE = 99;

    String getName();

    int getFieldCount();

    String getName(int index);

    int getType(int index);

    String getTypeAsString(int index);

    int getLength(int index);

    int getByteLength(int index);

    int getUnicodeByteLength(int index);

    int getDecimals(int index);

    String getDescription(int index);

    boolean hasField(String name);

    int indexOf(String name);

    boolean isStructure(int index);

    boolean isTable(int index);

    JCoRecordMetaData getRecordMetaData(int index);

    void lock();

    boolean isLocked();
}
