// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

public interface JCoListMetaData extends JCoMetaData {

    int IMPORT_PARAMETER = 2;
    int EXPORT_PARAMETER = 4;
    int CHANGING_PARAMETER = 6;
    int OPTIONAL_PARAMETER = 8;

    /** Adds a scalar parameter: name, type, non-Unicode and Unicode byte length, flags. */
    void add(String name, int type, int byteLength, int unicodeByteLength, int flags);

    /** Adds a structure or table parameter of the record type, with flags. */
    void add(String name, int type, JCoRecordMetaData recordMetaData, int flags);

    boolean isOptional(int index);

    boolean isImport(int index);

    boolean isExport(int index);
}
