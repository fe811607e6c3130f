/*
 * Yields the string form of an IEnum's label; a null input or a null label throws
 * NullPointerException.
 */
package com.sap.aii.utilxi.functor.api.impl;

import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * Transforms an IEnum to string label representation.
 */
public final class EnumLabelTransformer implements ITransformer<IEnum, String> {
    @Override
    public String transform(IEnum aInput) {
        return aInput.getLabel().toString();
    }
}
