package com.sap.aii.af.app.modules.conversion.xml2plain;

/**
 * The three calls come in order: startStructure once, writeNextElement once per field in document
 * order, then endStructure once.
 */
public interface StructureWriter {
    /**
     * Indicates to the implementor the start of a structure.
     * @throws ConversionException  If the conversion process cannot be resumed.
     */
    public void startStructure() throws ConversionException;

    /**
     * Propagates to the implementor the next piece of data that belongs to the structure. The meaning of the data and its
     * position in the overall structure has to be decoded by the implementation.
     * @param data  Next piece of structure data.
     * @throws ConversionException  If the conversion process cannot be resumed.
     */
    public void writeNextElement(String data) throws ConversionException;

    /**
     * Indicates to the implementor the end of the structure.
     * @throws ConversionException  If the conversion process cannot be resumed.
     */
    public void endStructure() throws ConversionException;
}
