/*
 * Funnels every rendering overload into three abstract methods: calls with fewer arguments pass
 * null for the locale, rendition context or URL, so a subclass implements only toString(Locale),
 * the three-argument toHTML and finallyLocalize, while the non-final overloads can still be
 * overridden.
 */
package com.sap.aii.utilxi.misc.api;

import java.net.URL;

public abstract class AbstractMessage implements Message {

	private static final long serialVersionUID = 42L;

	public final String toHTML(final java.util.Locale l) {
		return toHTML(l, null);
	}

	public abstract String toString(final java.util.Locale l);

	public final String toString() {
		return toString(null);
	}

	public final String toHTML() {
		return toHTML((java.util.Locale)null);
	}
	
	public String toHTML(URL context) {
		return toHTML(null, null, context);
	}

	public abstract void finallyLocalize(final java.util.Locale l);

	public abstract String toHTML(java.util.Locale l, final RenditionContext irm, URL context);

	public String toHTML(final java.util.Locale l, final RenditionContext irm) {
		return toHTML(l, irm, null);
	}
}
