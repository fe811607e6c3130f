// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

public interface JCoRecordMetaData extends JCoMetaData {

    /** Adds a field: name, type, non-Unicode length and offset, Unicode length and offset. */
    void add(String name, int type, int byteLength, int byteOffset, int unicodeByteLength, int unicodeByteOffset);

    /** Adds a field with decimals, description, default and metadata of a structure/table field. */
    void add(String name, int type, int byteLength, int byteOffset, int unicodeByteLength, int unicodeByteOffset,
             int decimals, String description, String defaultValue, JCoRecordMetaData recordMetaData);

    void setRecordLength(int byteLength, int unicodeByteLength);

    int getRecordLength();
}
