package com.sap.aii.utilxi.functor.api.impl;

import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * An primitive transform implementation that for any input simply returns that
 * same input.
 */
public final class NopTransformer<FROM, TO> implements ITransformer<FROM, TO> {
    @SuppressWarnings("unchecked")
    @Override
    public TO transform(FROM aInput) {
        // Unchecked cast: erasure makes this a no-op here, so a type mismatch only fails where the
        // caller uses the result as TO.
        return (TO) aInput;
    }
}
