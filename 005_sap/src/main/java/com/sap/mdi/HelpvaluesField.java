package com.sap.mdi;

/**
 * A column of help values: table and field name, offset and length in the value rows, texts.
 */
public final class HelpvaluesField {

    /**
     * These are package-visible so package code can read them directly.
     */
    final String tableName;
    final String fieldName;
    private final int offset;
    private final int length;
    private final FieldTexts fieldTexts;

    HelpvaluesField(String tableName, String fieldName, int offset, int length, FieldTexts fieldTexts) {
        this.tableName = tableName;
        this.fieldName = fieldName;
        // Offset and length locate this column inside a value row. For example, offset 10 and
        // length 4 cover four characters starting at 10.
        this.offset = offset;
        this.length = length;
        this.fieldTexts = fieldTexts;
    }

    public String getTableName() { return tableName; }
    public String getFieldName() { return fieldName; }
    public int getOffset() { return offset; }
    public int getLength() { return length; }
    public FieldTexts getFieldTexts() { return fieldTexts; }
}
