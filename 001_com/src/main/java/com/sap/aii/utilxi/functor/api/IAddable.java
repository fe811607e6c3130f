package com.sap.aii.utilxi.functor.api;

/**
 * A generic interface for objects that can be populated with element(s).
 * 
 * Type parameter T is the element type.
 */
public interface IAddable<T> {
    /**
     * Adds a single element to this object; whether duplicates or null are accepted is left to
     * each implementation.
     */
    void add(T aElement);
}
