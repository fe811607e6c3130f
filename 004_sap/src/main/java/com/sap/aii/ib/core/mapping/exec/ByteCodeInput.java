package com.sap.aii.ib.core.mapping.exec;

/**
 * A byte code jar representation.
 *
 */
public interface ByteCodeInput extends Input {
    /**
     * Provides byte code to this object. This is a jar file or null
     * @return the jar or null. Ownership of array remains with the return value.
     */
    public byte[] getByteCode();
}
