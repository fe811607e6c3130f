package com.sap.aii.utilxi.misc.api;

import java.text.Format;

/**
 * 
 * Abstract {@link BabelMessage.FormatFactory FormatFactory}
 * used as a template to hide the two {@link #getToStringFormat
 * getToStringFormat()} and {@link #getToHtmlFormat getToHtmlFormat()}
 * methods by introducing a single {@link #getFormat(java.lang.Object, boolean) getFormat()}
 * method
 * 
 * 
 * @see BabelMessage.FormatFactory
 *
 * @see BabelMessage
 */
public abstract class AbstractFormatFactory implements BabelMessage.FormatFactory {
	/**
	 * @see BabelMessage.FormatFactory#getArgumentReplacement(java.lang.Object)
	 */
	public Object getArgumentReplacement(Object arg) {
	    // By default the argument is passed through unchanged; subclasses may replace it before it
	    // is stored in a message.
	    return arg;
	}

        /**
         * 
         * @see BabelMessage.FormatFactory#getToStringFormat(java.lang.Object)
         */
	public Format getToStringFormat(Object arg) {
	    // Plain-text rendition asks getFormat with html set to false, and html rendition asks with
	    // true. A null result from getFormat leaves MessageFormat to use its own default format
	    // for that argument.
	    return getFormat(arg, false);
	}

        /**
         * 
         * @see BabelMessage.FormatFactory#getToHtmlFormat(java.lang.Object)
         */

	public Format getToHtmlFormat(Object arg) {
	    return getFormat(arg, true);
	}

        /**
         * Returns the format for an argument substituted into a message.
         * The caller indicates whether the substituted text is meant for
         * html output (<code>html == true</code>) or for plain text.
         * @param arg the message argument to be formatted
         * @param html whether the format is used for html rendition
         */
	protected abstract Format getFormat(Object arg, boolean html);
}
