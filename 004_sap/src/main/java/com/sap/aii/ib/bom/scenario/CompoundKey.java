package com.sap.aii.ib.bom.scenario;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A map key made of several strings; two keys are equal when their elements are equal in the
 * same order.
 */
public final class CompoundKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] elements;

    public CompoundKey(String[] constitutingElements) {
        // The array is cloned, so later changes to the caller's array cannot alter the equality or
        // hash code of a stored key. A null array throws.
        this.elements = constitutingElements.clone();
    }

    public boolean equals(Object o) {
        // Null elements are allowed and equal only null in the same position.
        return o instanceof CompoundKey && Arrays.equals(elements, ((CompoundKey) o).elements);
    }

    public int hashCode() {
        return Arrays.hashCode(elements);
    }

    public String toString() {
        return Arrays.toString(elements);
    }
}
