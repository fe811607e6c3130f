/*
 * Provides static methods that hand out ready-made transformers, so callers depend only on
 * ITransformer. They cover an identity cast, a constant null, toString, enum labels and language
 * display names. Each call builds a new object; nothing is cached or shared between callers.
 */
package com.sap.aii.utilxi.functor.api;

import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.functor.api.impl.EnumLabelTransformer;
import com.sap.aii.utilxi.functor.api.impl.LanguageDisplayNameTransformer;
import com.sap.aii.utilxi.functor.api.impl.NopTransformer;
import com.sap.aii.utilxi.functor.api.impl.NullTransformer;
import com.sap.aii.utilxi.functor.api.impl.ToStringTransformer;

/**
 * A factory for creating {@link ITransformer} instances.
 */
public final class TransformerFactory {
    private TransformerFactory() {
        // No instantiation needed.
    }

    /**
     * The returned transformer casts its input to TO without checking, so a wrong TO type surfaces
     * as ClassCastException only where the caller uses the result.
     */
    public static <FROM, TO> ITransformer<FROM, TO> createNopTransformer() {
        return new NopTransformer<FROM, TO>();
    }

    public static <FROM, TO> ITransformer<FROM, TO> createNullTransformer() {
        return new NullTransformer<FROM, TO>();
    }

    public static <FROM> ITransformer<FROM, String> createToStringTransformer() {
        return new ToStringTransformer<FROM>();
    }

    public static ITransformer<IEnum, String> createEnumLabelTransformer() {
        return new EnumLabelTransformer();
    }

    public static ITransformer<Language, String> createLanguageDisplayNameTransformer() {
        return new LanguageDisplayNameTransformer();
    }
}
