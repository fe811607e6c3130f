package com.sap.aii.mappingtool.tf7;

/**
 * Keeps the values the parser reads from the source document in one queue per request, until
 * the mapping program consumes them.
 */
public interface IValueStorage extends ValueListener {

	/**
	 * Registers a request for the values at the path {@code fullName}; they go to queue
	 * {@code requestId}, with context changes at {@code baseContext}, up to {@code stopMarker}.
	 */
	void registerRequest(int requestId, String fullName, String baseContext, String stopMarker);

	/** Like {@link #registerRequest}, but each value is the element as XML text. */
	void registerXmlRequest(int requestId, String fullName, String baseContext, String stopMarker);

	void setBufferSize(int size);

	/** The queue of the request. */
	ResultQueue getQueue(int requestId);

	/** True if the document must be read once more after this pass. */
	boolean isNewPassNeeded();

	/**
	 * Decides what isNewPassNeeded reports, that is, whether the document is read once more after
	 * this pass.
	 */
	void setNewPassNeeded(boolean morePassNeeded);

	/** Prepares the storage for a new pass. */
	void reset();
}
