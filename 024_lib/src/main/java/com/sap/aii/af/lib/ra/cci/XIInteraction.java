package com.sap.aii.af.lib.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.cci.Interaction;

/**
 * Interaction is used to send/receive XI messages.
 * 
 *
 */
public interface XIInteraction extends Interaction {
	/**
	 * Get the interaction specification for a particular interaction
	 * 
	 * @return XIInteractionSpec   The interaction spec which defines  the interaction
	 * @throws NotSupportedException
	 */
	public XIInteractionSpec getXIInteractionSpec() throws NotSupportedException;
}
