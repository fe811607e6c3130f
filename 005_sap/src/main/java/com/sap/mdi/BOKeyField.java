/*
 * Holds one key field of a business object type: its text, the table and field it refers to, ABAP
 * data type, internal and output length, mixed-case support and conversion exit, all fixed when it
 * is built. The owning collection, position and documentation are package-private and filled in
 * after construction.
 */
package com.sap.mdi;

/**
 * A key field of a business object type.
 */
public final class BOKeyField {

    private final String name;
    private final String description;
    private final String referenceTable;
    private final String referenceField;
    private final String dataTypeABAP;
    private final int internalLength;
    private final int outputLength;
    private final boolean mixedCase;
    private final String conversionExit;
    /**
     * These three are set after construction; until then parent is null, index 0 and documentation
     * null, and the getters return those values.
     */
    BOKeyFields parent;
    int index;
    String[] documentation;

    BOKeyField(String name, String description, String referenceTable, String referenceField, String dataTypeABAP,
               int internalLength, int outputLength, boolean mixedCase, String conversionExit) {
        this.name = name;
        this.description = description;
        this.referenceTable = referenceTable;
        this.referenceField = referenceField;
        this.dataTypeABAP = dataTypeABAP;
        this.internalLength = internalLength;
        this.outputLength = outputLength;
        this.mixedCase = mixedCase;
        this.conversionExit = conversionExit;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getReferenceTable() { return referenceTable; }
    public String getReferenceField() { return referenceField; }
    public String getDataTypeABAP() { return dataTypeABAP; }
    public int getInternalLength() { return internalLength; }
    public int getOutputLength() { return outputLength; }
    public boolean isMixedCaseSupported() { return mixedCase; }
    public String getConversionExit() { return conversionExit; }
    public int getIndex() { return index; }
    /**
     * Returns the stored array itself, not a copy, so a change made through it shows in this
     * field.
     */
    public String[] getDocumentation() { return documentation; }
}
