/*
 * Returns the first configured content language as the default, or logs and throws a
 * ConfigurationException when the list is empty.
 */
package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 *
 * LanguageUtilities.
 *
 */
public class LanguageUtil {
    
    private static final Logger LOG = Logger.getLogger(LanguageUtil.class);
	
	/**
	 * return the default content language.
	 */
	public static Language getDefaultContentLanguage() {
		Language[] languages = PropertyUtil.getContentLanguages();
		if (languages.length > 0) {
			return languages[0];
		} else {
			BabelMessage msg = BabelMessage
					.createFromString("found no valid default content language.");
            // The exception is logged before it is thrown, so the failure appears in the log
            // however callers handle it.
            RuntimeException cause = new ConfigurationException(msg);
            LOG.log(cause);
			throw cause;
		}
	}
	
}
