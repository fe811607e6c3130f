/*
 * Describes one field of an IDoc segment: its lengths, position and byte range within the segment,
 * its dictionary type data, and a value table. It also keeps a list of fixed values. Everything
 * except that list and the parent and index links is fixed by the constructor.
 */
package com.sap.mdi;

import java.util.Vector;

/**
 * A field of an IDoc segment with its dictionary information and fixed values.
 */
public final class IDocSegmentField {

    private final String name;
    private final String description;
    private final int internalLength;
    private final int outputLength;
    private final int position;
    /**
     * byteFirst and byteLast give the field's first and last byte in the segment data, as passed
     * to the constructor. Nothing here checks them against the lengths.
     */
    private final int byteFirst;
    private final int byteLast;
    private final String dataElementName;
    private final String domainName;
    private final String dataTypeDD;
    private final boolean isoCode;
    private final String valueTable;
    /**
     * Package-private links to the owning field collection and the position in it. They are not
     * set by the constructor.
     */
    IDocSegmentFields parent;
    int index;
    /**
     * The fixed-value list is created empty. The getter returns this same Vector rather than a
     * copy, so entries added through it become part of the field, and changes made by a caller
     * show up for every user.
     */
    private final Vector values = new Vector();

    IDocSegmentField(String name, String description, int internalLength, int outputLength, int position,
                     int byteFirst, int byteLast, String dataElementName, String domainName, String dataTypeDD,
                     boolean isoCode, String valueTable) {
        this.name = name;
        this.description = description;
        this.internalLength = internalLength;
        this.outputLength = outputLength;
        this.position = position;
        this.byteFirst = byteFirst;
        this.byteLast = byteLast;
        this.dataElementName = dataElementName;
        this.domainName = domainName;
        this.dataTypeDD = dataTypeDD;
        this.isoCode = isoCode;
        this.valueTable = valueTable;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getInternalLength() { return internalLength; }
    public int getOutputLength() { return outputLength; }
    public int getPosition() { return position; }
    public int getByteFirst() { return byteFirst; }
    public int getByteLast() { return byteLast; }
    public String getDataElementName() { return dataElementName; }
    public String getDomainName() { return domainName; }
    public String getDataTypeDD() { return dataTypeDD; }
    public boolean isISOCode() { return isoCode; }
    public String getValueTable() { return valueTable; }
    /** The fixed values (IDocSegmentFieldValue) of the field. */
    public Vector getIDocSegmentFieldValues() { return values; }
}
