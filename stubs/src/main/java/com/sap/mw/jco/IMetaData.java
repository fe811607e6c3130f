// Stand-in for the RFC connector's (classic API) metadata interface: describes the fields of a
// record, structure, table or parameter list. Own code, written from the callers.
package com.sap.mw.jco;

public interface IMetaData {

    int TYPE_CHAR = JCO.TYPE_CHAR;
    int TYPE_DATE = JCO.TYPE_DATE;
    int TYPE_BCD = JCO.TYPE_BCD;
    int TYPE_TIME = JCO.TYPE_TIME;
    int TYPE_BYTE = JCO.TYPE_BYTE;
    int TYPE_NUM = JCO.TYPE_NUM;
    int TYPE_FLOAT = JCO.TYPE_FLOAT;
    int TYPE_INT = JCO.TYPE_INT;
    int TYPE_INT2 = JCO.TYPE_INT2;
    int TYPE_INT1 = JCO.TYPE_INT1;
    int TYPE_STRING = JCO.TYPE_STRING;
    int TYPE_XSTRING = JCO.TYPE_XSTRING;
    int TYPE_STRUCTURE = JCO.TYPE_STRUCTURE;
    int TYPE_TABLE = JCO.TYPE_TABLE;

    String getName();

    int getFieldCount();

    String getName(int index);

    int getType(int index);

    int getLength(int index);

    int getDecimals(int index);

    boolean hasField(String name);

    int indexOf(String name);

    String getTypeAsString(int index);

    int getTabLength();

    String getTabName(int index);

    IMetaData getMetaData(int index);

    boolean isStructure(int index);

    boolean isTable(int index);

    boolean isOptional(int index);

    String getDescription(int index);
}
