package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.FixedLengthStructure;
import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.SeparatedStructure;
import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.Structure;

import java.io.Writer;

/**
 * Picks the writer by the concrete type of the structure configuration.
 */
public class StructureWriterFactory {
    // Do not instantiate
    private StructureWriterFactory() {}

    /**
     * Convenience method to simply call the correct StructureWriter constructor.
     * @param out  Output sink.
     * @param structure  The current structure.
     * @return  The StructureWriter instance.
     */
    public static StructureWriter getStructureWriter(Writer out, Structure structure) {
        // The order of the instanceof checks matters only if one structure type extends the other.
        if (structure instanceof SeparatedStructure) {
            return new SeparatedStructureWriter(out, (SeparatedStructure) structure);
        } else if (structure instanceof FixedLengthStructure) {
            return new FixedLengthStructureWriter(out, (FixedLengthStructure) structure);
        } else {
            // A null structure would throw a NullPointerException here; the SAX handlers reject a
            // null structure before they call this.
            throw new IllegalArgumentException("Unknown Structure implementor: " + structure.getClass().getName());
        }
    }
}
