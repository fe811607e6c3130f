package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.net.URL;
import java.util.Locale;

/**
 * A user-level message that can have a non-trivial structure.
 * <p>
 * The interface must be implemented by all structural elements of a
 * (hierarchical) message. An implementer of this interface must have a default
 * constructor. The semantics of <code>toString()</code> and
 * <code>equals()</code> must be defined for each derived class. If these
 * methods have a trivial implementation, then
 * {@link com.sap.aii.utilxi.misc.api.AbstractMessage} provides a default implementation.
 * <p>
 * The task of a message is to provide its text representation in plain text and
 * in HTML format. The text representation should depend on a given locale. In
 * the case of BABEL-messages, there is also the possibility of determining the
 * single language version table by finding a BABEL language resource bundle for
 * the locale.
 */
public interface Message extends Serializable {

	/**
	 * Redeclared so that implementers must define toString themselves, as the class comment
	 * requires.
	 */
	public String toString();

	/**
	 * Returns the plain text representation of this message according to the
	 * Locale. This feature can be used as an anchor for final localization.
	 * 
	 */
	public String toString(Locale loc);

	/**
	 * Returns the HTML version according to the locale of the default language
	 * representation. This feature can be used as an anchor for final
	 * localization.
	 * 
	 */
	public String toHTML();

	/**
	 * Returns the HTML version according to the locale. This feature can be
	 * used as an anchor for final localization.
	 * 
	 */
	public String toHTML(Locale locale);

	/**
	 * Returns the HTML version according to resourceRef, based on the default
	 * language representation.
	 * 
	 */
	public String toHTML(URL resourceRef);

	/**
	 * Returns the detailed HTML version according to context and locale.
	 * 
	 * 
	 */
	public String toHTML(Locale locale, RenditionContext context);

	/**
	 * Returns the detailed HTML version according to context, locale, and
	 * resource reference.
	 * 
	 */
	public String toHTML(Locale locale, RenditionContext context, URL resourceRef);

	/**
	 * Message is traversed, each single message node is finally localized.<br>
	 * 
	 */
	public void finallyLocalize(Locale locale);
}
