// Stand-in for the localization library's formatter: the message of a key from a
// ResourceAccessor's bundle, its {n} placeholders filled with java.text.MessageFormat.
package com.sap.localization;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

public class LocalizableTextFormatter implements LocalizableText {

    private final ResourceAccessor accessor;
    private final String key;
    private final Object[] args;

    public LocalizableTextFormatter(ResourceAccessor accessor, String key, Object[] args) {
        this.accessor = accessor;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    @Override
    public String format(Locale locale) {
        String pattern = accessor == null ? null : accessor.getMessageText(locale, key);
        if (pattern == null) {
            return args.length == 0 ? key : key + " " + Arrays.toString(args);
        }
        return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(args);
    }

    @Override
    public String toString() {
        return format(null);
    }
}
