package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;
import java.util.Date;

/**
 * An instance of this interface manages all error vectors.
 *
 */

public interface SystemMatrix extends Serializable {

	/**
	 * Returns all system vectors, sorted ascending by either the current
	 * status or the Source (NodeId).
	 *
	 * @return An Object[] containing all available vectors. This array
	 *         element type is com.sap.engine.messaging.impl.systemstatus.SystemOperationVector.
	 */
	public Object[] getAllSorted();
	
	/**
	 * Returns the timestamp when the counting has been started. This is done
	 * for the first time when a new MessageGuid is detected.
	 *
	 * @return A Date instance represeting the timestamp start of the menagement
	 *         start.
	 */
	public Date getStartDate();
	
	/**
	 * Discards the contents of the matrix and sets the start date
	 * to the current system time. The previous number of Vectors will be returned.
	 *
	 * @return An integer value holding the previously available number of vectors.
	 */
	public int reset();
	

	/**
	 * Returns the number of vector elements.
	 *
	 * @return A value holding the Vector count.
	 */
	public int getNumVectors();
}
