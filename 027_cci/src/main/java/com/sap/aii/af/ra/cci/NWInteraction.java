package com.sap.aii.af.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;

/** 
 * Interface represents a Resource Adapter interaction.
 * Interactions may be classified into the following types
 * XI - XI connection factory interaction type
 * EP - EP connection factory interaction type
 */
public interface NWInteraction 
extends Interaction {

	/** Predefined Constants for identifying interaction type */
	final public static String TYPE_XI = "XI";
	/**
	 * These values equal the NWConnectionFactory type constants, so a single type string can
	 * select both the connection factory and the interaction type. Pass one of them to
	 * getInteractionSpec.
	 */
	final public static String TYPE_EP = "EP";

	/**
	 * Gets the InteractionSpec associated with this Interaction
	 * @param type Interaction type
	 * @return InteractionSpec associated with the Interaction of type <code>InteractionSpec<code>
	 */
	public InteractionSpec getInteractionSpec (final String type) 
	throws NotSupportedException;

}
