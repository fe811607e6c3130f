/*
 * Maps a Language to its display text by delegating to getDisplayText; a null input throws
 * NullPointerException.
 */
package com.sap.aii.utilxi.functor.api.impl;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * Transforms an Language to display name representation.
 */
public final class LanguageDisplayNameTransformer implements ITransformer<Language, String> {
    @Override
    public String transform(Language aInput) {
        return aInput.getDisplayText();
    }
}
