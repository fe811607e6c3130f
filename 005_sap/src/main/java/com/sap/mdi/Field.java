package com.sap.mdi;

import java.util.Vector;

/**
 * A field of a dictionary structure with its dictionary information (DDIF_FIELDINFO_GET).
 */
public final class Field {

    /**
     * The Vector this field belongs to, set within the package.
     */
    Vector parent;
    int index;
    /**
     * Texts start empty, numbers at 0 and flags false until the package fills them.
     */
    String name = "";
    int offset;
    int length;
    int internalLength;
    int outputLength;
    int decimals;
    String dataTypeABAP = "";
    String dataTypeDD = "";
    String dataElementName = "";
    String domainName = "";
    String checkTable = "";
    String conversionExit = "";
    String referenceTable = "";
    String referenceField = "";
    String parameterId = "";
    boolean isKeyField;
    boolean isSignedNumber;
    boolean supportsMixedCase;
    boolean hasValueList;
    boolean hasSearchHelpSupport;
    boolean writesChangeDocuments;
    /**
     * Created together with the field, so getFieldTexts never returns null.
     */
    final FieldTexts fieldTexts = new FieldTexts();

    Field() {
    }

    public String getName() { return name; }
    public int getIndex() { return index; }
    public int getOffset() { return offset; }
    public int getLength() { return length; }
    public int getInternalLength() { return internalLength; }
    public int getOutputLength() { return outputLength; }
    public int getDecimals() { return decimals; }
    /** ABAP type letter (C, N, D, T, P, I, F, X...). */
    public String getDataTypeABAP() { return dataTypeABAP; }
    /** Dictionary data type (CHAR, NUMC, CLNT, CURR...). */
    public String getDataTypeDD() { return dataTypeDD; }
    public String getDataElementName() { return dataElementName; }
    public String getDomainName() { return domainName; }
    public String getCheckTable() { return checkTable; }
    public String getConversionExit() { return conversionExit; }
    public String getReferenceTable() { return referenceTable; }
    public String getReferenceField() { return referenceField; }
    public String getParameterId() { return parameterId; }
    public boolean isKeyField() { return isKeyField; }
    public boolean isSignedNumber() { return isSignedNumber; }
    public boolean isMixedCaseSupported() { return supportsMixedCase; }
    /**
     * hasValueList and isFixedValuesListDefined return the same flag, and hasSearchHelpSupport and
     * isHelpvaluesSupported do too, so each pair always agrees.
     */
    public boolean hasValueList() { return hasValueList; }
    /** True when the field's domain has a list of fixed values. */
    public boolean isFixedValuesListDefined() { return hasValueList; }
    /** True when help values (a search help) are there for the field. */
    public boolean isHelpvaluesSupported() { return hasSearchHelpSupport; }
    public boolean hasSearchHelpSupport() { return hasSearchHelpSupport; }
    public boolean writesChangeDocuments() { return writesChangeDocuments; }
    public FieldTexts getFieldTexts() { return fieldTexts; }
}
