package com.sap.aii.utilxi.functor.api;

/**
 * Transforms from FROM to TO. If transformation is not possible, signals an
 * (unchecked) failure via RuntimeException thrown by implementation.
 * 
 * Type parameter FROM is the input type of the transformation. Type parameter
 * TO is the output type of the transformation.
 */
public interface ITransformer<FROM, TO> {
    /**
     * Returns the transformed value, or throws a RuntimeException when the input cannot be
     * transformed.
     */
    TO transform(FROM aInput);
}
