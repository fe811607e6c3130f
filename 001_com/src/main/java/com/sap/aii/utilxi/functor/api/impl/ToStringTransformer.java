package com.sap.aii.utilxi.functor.api.impl;

import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * An primitive transform implementation that asks the input to provide a
 * "toString" representation.
 */
public final class ToStringTransformer<FROM> implements ITransformer<FROM, String> {
    @Override
    public String transform(FROM aInput) {
        // A null input throws NullPointerException.
        return aInput.toString();
    }
}
