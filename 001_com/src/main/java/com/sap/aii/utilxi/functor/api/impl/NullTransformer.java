package com.sap.aii.utilxi.functor.api.impl;

import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * An primitive transform implementation that for any input simply returns
 * <code>null</code>.
 */
public final class NullTransformer<FROM, TO> implements ITransformer<FROM, TO> {
    @Override
    public TO transform(FROM aInput) {
        // Always null, whatever the input.
        return null;
    }
}
