package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * This class provides some implementation and can be used as a template for
 * public concrete subclasses.
 *
 */
public abstract class AbstractMessage implements Message {

	/**
	 * All the no-argument and shorter overloads below funnel into toString(Locale) or the
	 * three-argument toHTML, so subclasses implement only those two.
	 */
	private static final long serialVersionUID = 0x002AL;

	/**
	 * Delegates to <code>toHTML( locale, (RenditionContext) null)</code>.
	 *
	 */
	public final String toHTML(Locale locale) {
	    // A null rendition context and a null URL are passed on, so implementations must accept
	    // null for both.
	    return toHTML(locale, null);
	}

	/**
	 * Delegates to <code>toString( (Locale) null)</code>.
	 *
	 */
	public final String toString() {
	    return toString(null);
	}

        /**
         * Does not imply any locale and delegates to {@link
         * #toHTML(java.util.Locale) }.
         */
	public final String toHTML() {
                return toHTML((Locale) null);
	}

        /**
         * Does not accept a locale or rendition context and delegates with <code>null</code> for them.
         * @see #toHTML( Locale, RenditionContext, URL)
         * 
         */
        public String toHTML(URL imagePath) {
            return toHTML(null, null, imagePath);
        }

        /**
         * Does not implies any URL and delegates with null instead of
         * one to <code> toHTML( locale, rc, (URL) null)</code>.
         *
         */
        public String toHTML(Locale locale, RenditionContext rc) {
            return toHTML(locale, rc,null);
        }

        /**
         * Render this as a string formatted as html using the given
         * {@link RenditionContext} and any
         * <code>URL</code> which may be valid in an html rendition.
         *
         * @param locale the locale to render for
         * @param rc the rendition context, may be <code>null</code>
         * @param path the URL, may be <code>null</code>
         */
        public abstract String toHTML(Locale locale, RenditionContext rc, URL path);
}
