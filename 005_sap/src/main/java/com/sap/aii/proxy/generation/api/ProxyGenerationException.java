package com.sap.aii.proxy.generation.api;

import com.sap.aii.util.misc.api.BaseException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Thrown when a proxy cannot be generated from a WSDL. The text comes from the message id: its
 * key is looked up in the resource bundle the id names; when the bundle or key is not there the
 * key itself is the pattern. The arguments ({0}, {1}, ...) are filled in with MessageFormat.
 */
public class ProxyGenerationException extends BaseException {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies one message of the proxy generation. Subclasses (one per package) name the
     * resource bundle of their texts.
     */
    public abstract static class MessageId {
        private final String id;

        protected MessageId(String id) {
            this.id = id;
        }

        public final String getId() {
            return id;
        }

        protected abstract String getResourceBundleName();

        /** The message pattern in the given language, or the key when no text is found. */
        public String getPattern(Locale locale) {
            String rb = getResourceBundleName();
            if (rb != null) {
                try {
                    // A null locale uses the getBundle lookup without a locale, which falls back
                    // to the default locale. getMessage() relies on this.
                    ResourceBundle bundle = locale == null ? ResourceBundle.getBundle(rb)
                        : ResourceBundle.getBundle(rb, locale);
                    return bundle.getString(id);
                } catch (MissingResourceException e) {
                    // no text: the key is the pattern
                }
            }
            // Also reached when the subclass names no bundle.
            return id;
        }

        public String toString() {
            return id;
        }
    }

    private final MessageId messageId;
    private final Object[] messageArgs;

    public ProxyGenerationException(MessageId messageId) {
        this(messageId, null, null);
    }

    public ProxyGenerationException(MessageId messageId, Object[] messageArgs) {
        this(messageId, messageArgs, null);
    }

    public ProxyGenerationException(MessageId messageId, Throwable rootCause) {
        this(messageId, null, rootCause);
    }

    public ProxyGenerationException(MessageId messageId, Object[] messageArgs, Throwable rootCause) {
        super();
        this.messageId = messageId;
        // Null is stored as an empty array, so getArgs and the length test need no null check.
        this.messageArgs = messageArgs == null ? new Object[0] : messageArgs;
        if (rootCause != null) {
            setRootCause(rootCause);
        }
    }

    public MessageId getMessageId() {
        return messageId;
    }

    /** The arguments filled into the message text. */
    protected Object[] getArgs() {
        // Cloned so that callers cannot replace the stored arguments. The argument objects
        // themselves are shared.
        return messageArgs.clone();
    }

    public String getMessage() {
        return getMessage((Locale) null);
    }

    public String getMessage(Locale locale) {
        if (messageId == null) {
            return super.getMessage(locale);
        }
        String pattern = messageId.getPattern(locale);
        Object[] args = getArgs();
        try {
            // With no arguments the pattern is returned untouched, so quotes and braces are not
            // interpreted. For example, "can''t" becomes "can't" only when arguments are given.
            return args.length == 0 ? pattern : MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            // A malformed pattern such as "{x}" makes format throw. The raw pattern is returned
            // instead, so a bad pattern does not stop the message from being built.
            return pattern;
        }
    }

    public String getLocalizedMessage() {
        return getMessage(Locale.getDefault());
    }
}
