package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Status that CIM objects can have in SLD repository.
 * 
 * @see	    com.sap.aii.utilxi.sld.DirectSldProxy
 */
public class RegistrationStatus {
	
	/**
	 * The status values are compared as strings with equals, so a caller must pass these exact
	 * values; any other string counts as not completely registered.
	 */
	public final static String COMPLETELY_REGISTERED = "all";
	public final static String PARTLY_REGISTERED = "part";
	public final static String NOT_REGISTERED = "none";
	public final static String NO_ASSOC_APP_SYS = "noap";
	/**
	 * UNKNOWN is the initial status until setStatus is called.
	 */
	public final static String UNKNOWN = "???";

	private String status = UNKNOWN;
	private BabelMessage comment = null;

	/**
	 * (Incomplete) constructor. The object.status becomes an initial value
	 * and should be set by setStatus(..). Default comment is null.
	 * 
	 * @see #setStatus(String)
	 */
	public RegistrationStatus() {
		super();
	} 

	/**
	 * Constructor with status and comment.
	 * 
	 * @param istatus is the new object.status to be set.
	 * 
	 * @param icomment is the (optional) comment. May be null.
	 * 
	 * @see #setStatus(String)
	 * @see #setComment(BabelMessage)
	 */
	public RegistrationStatus(String istatus,
							  BabelMessage icomment ) {
		super();
		setStatus(istatus);
		setComment(icomment);
	}

	/**
	 * Gets the comment for the status.
	 * 
	 * @return the (optional) comment, null if none was set.
	 */
	public BabelMessage getComment() {
		return comment;
	}

	/**
	 * Gets the status of this class.
	 * 
	 * @return the status, UNKNOWN if none was set.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the comment for the status.
	 * 
	 * @param newComment is the new comment to be set.
	 */
	public void setComment(BabelMessage newComment) {
		comment = newComment;
	}

	/**
	 * Sets the status of this class.
	 * 
	 * @param newStatus is the new status to be set, usually one of the
	 *        constant fields NOT_REGISTERED, PARTLY_REGISTERED,
	 *        COMPLETELY_REGISTERED or NO_ASSOC_APP_SYS.
	 */
	public void setStatus(String newStatus) {
		// Any string, including null, is stored without a check; a null status makes
		// SldRepresentation.isSoundAndComplete() throw.
		status = newStatus;
	}
}
