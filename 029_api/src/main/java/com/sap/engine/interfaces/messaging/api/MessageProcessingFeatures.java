package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to enable storage of a list of processing features that shall be
 * used when processing a message.
 */
public class MessageProcessingFeatures implements java.io.Serializable {

	/**
	 * A synchronized map storing the features that are set to a particular
	 * value:
	 * <ul>
	 * <li>key: an instance of the MessageProcessingFeature class
	 * <li>value: an Object array representing the parameters of the feature or
	 * <code>null</code>
	 * </ul>
	 */
	private Map features = Collections.synchronizedMap(new HashMap());

	/**
	 * Add the given feature
	 * 
	 * @param feature
	 *            the feature to be added.
	 * @exception IllegalArgumentException
	 *                if the feature requires params.
	 */
	public void setFeature(MessageProcessingFeature feature) throws IllegalArgumentException {
		// TIME_TO_LIVE cannot be set without its Long parameter; use setTimeToLive or the
		// two-argument form.
		if (feature == MessageProcessingFeature.TIME_TO_LIVE) {
			throw new IllegalArgumentException(
					"For the TIME_TO_LIVE processing feature exactly one Long object must be provided in the param array.");
		}
		// A null value marks a feature that is set but has no parameters.
		features.put(feature, null);
	}

	/**
	 * Add the given feature and feature parameters.
	 * 
	 * @param feature
	 *            the feature to be added.
	 * @param featureParams
	 *            the parameters needed to perform a given feature.
	 * @exception IllegalArgumentException
	 *                if the params do not fit the feature.
	 */
	public void setFeature(MessageProcessingFeature feature, Object[] featureParams) throws IllegalArgumentException {
		// TIME_TO_LIVE needs an array of exactly one element, and that element must be a Long; a
		// null element also fails the instanceof check.
		if (feature == MessageProcessingFeature.TIME_TO_LIVE
				&& ((featureParams == null) || (featureParams.length < 1) || (featureParams.length > 1) || !(featureParams[0] instanceof Long))) {
			throw new IllegalArgumentException(
					"For the TIME_TO_LIVE processing feature exactly one Long object must be provided in the param array.");
		}
		// Every other feature must be given null params; even an empty array is rejected.
		if (feature != MessageProcessingFeature.TIME_TO_LIVE && featureParams != null) {
			throw new IllegalArgumentException("The params Object array must not be set for the " + feature
					+ " processing feature.");
		}
		// Replaces any earlier params of the same feature. Each call is atomic on the synchronized
		// map, but isFeatureSet followed by getFeatureParams is not.
		features.put(feature, featureParams);
	}

	/**
	 * Checks whether a certain feature is already set.
	 * 
	 * @param feature
	 *            The feature for which is to be checked whether it is already
	 *            set.
	 * @return true if the feature was set. Otherwise false.
	 */
	public boolean isFeatureSet(MessageProcessingFeature feature) {
		// This is the only way to tell a parameterless feature from an absent one, since
		// getFeatureParams returns null for both.
		return features.containsKey(feature);
	}

	/**
	 * Return the parameters of a particular feature.
	 * 
	 * @param feature
	 *            the feature for which the parameters should be returned.
	 * @return Object[] an Object array with the feature parameters or
	 *         <code>null</code> if the feature has no parameters or has not
	 *         been added.
	 */
	public Object[] getFeatureParams(MessageProcessingFeature feature) {
		return (Object[]) features.get(feature);
	}

	/**
	 * Set the principal propagation feature.
	 */
	public void enablePrincipalPropagation() {
		setFeature(MessageProcessingFeature.PRINCIPAL_PROPAGATION);
	}

	/**
	 * Set the feature disabling caching for the message processing.
	 */
	public void disableCaching() {
		setFeature(MessageProcessingFeature.DISABLE_CACHING);
	}

	/**
	 * Set the time-to-live for message processing. The value is stored as a
	 * Long parameter.
	 * 
	 * @param timeToLive
	 *            the time-to-live value which is to be set.
	 */
	public void setTimeToLive(long timeToLive) {
		// For example 30000 is stored as { Long(30000) }, which passes the TIME_TO_LIVE check in
		// setFeature.
		Object[] ttlObject = new Object[1];
		ttlObject[0] = new Long(timeToLive);
		setFeature(MessageProcessingFeature.TIME_TO_LIVE, ttlObject);
	}

	public void setICO() {
		setFeature(MessageProcessingFeature.ICO);
	}

	public void setIgnoreMsg() {
		setFeature(MessageProcessingFeature.IGNORE_MSG);
	}

	public void setLogging(Action location) {
		features.put(MessageProcessingFeature.LOGGING, new Object[] { location });
	}

	public void setAdditionalHeaders(Action headers) {
		features.put(MessageProcessingFeature.ADDITIONAL_HEADERS, new Object[] { headers });
	}

	/** Marks a child message that keeps the EOIO order of its parent; the parameter is the parent's message id. */
	public void setOrderedEOIO(String parentMessageId) {
		setOrderedEOIORequired(parentMessageId);
	}

	public void setOrderedEOIORequired(String sequenceId) {
		features.put(MessageProcessingFeature.ORDERED_EOIO_REQUIRED, new Object[] { sequenceId });
	}
}
