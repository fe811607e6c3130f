package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.misc.api.BabelMessage;

/**
 * Represents an access to a not supported R3 functionality.
 */
public class R3NotSupportedException extends UploadException {
	private static final long serialVersionUID = 42L;
	private static final String MSG_PREFIX = "com.sap.aii.upload.sap.rb_exception.";

	private String featureName;

	/**
	 * Constructor.
	 * @param featureName name of unsupported feature
	 * @param t original exception
	 */
	public R3NotSupportedException( String featureName, Throwable t ) {
		// The feature name is used both as the message argument and as a field, so callers can
		// read it without parsing the message.
		super( new BabelMessage( MSG_PREFIX + "R3_NOT_SUPPORTED", featureName ), t );
		this.featureName = featureName;
	}

	/**
	 * Returns the name of the unsupported feature.
	 * @return name of unsupported feature
	 */
	public String getUnsupportedFeature() {
		return featureName;
	}
}
