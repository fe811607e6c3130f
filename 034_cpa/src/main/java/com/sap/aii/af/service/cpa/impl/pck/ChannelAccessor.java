package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

/**
 * This class offers utility methods for setting configuration-internal
 * attributes of the CPAObjects Channel.
 * 
 */
public abstract class ChannelAccessor {

	/**
	 * Version identifier for this class
	 */
	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/ChannelAccessor.java#1 $";

	/**
	 * The trace
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Only static utility methods.
	 */
	private ChannelAccessor() {}

	/**
	 * Sets an engine type onto the channel
	 * @param channel Channel on which to set engine type
	 * @param engineType Channel engine type
	 */
	public static void setEngineType(
			final Channel channel,
			final String engineType) {

		// Channel setters mirror the binding setters: one string attribute per call, and failures
		// are traced but never rethrown, so callers always get a normal return.
		final String SIGNATURE = "setEngineType(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, engineType});

		try
		{
			// Engine type is written without checking against the channel's direction or adapter
			// type; consistency between these attributes is not enforced here.
			CPAObjectAccessor.setValueAsString(channel, 
					"EngineType", engineType);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set EngineType. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sets an engine name onto the channel
	 * @param channel Channel on which to set engine name
	 * @param engineName Channel engine name
	 */
	public static void setEngineName(
			final Channel channel,
			final String engineName) {

		final String SIGNATURE = "setEngineName(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, engineName});

		try
		{
			CPAObjectAccessor.setValueAsString(
					channel,
					"EngineName", 
					engineName);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set EngineName. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sets an adapter type onto the channel
	 * @param channel Channel on which to set adapter type
	 * @param adapterType Channel adapter type
	 */
	public static void setAdapterType(
			final Channel channel,
			final String adapterType) {

		final String SIGNATURE = "setAdapterType(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, adapterType});

		try
		{
			CPAObjectAccessor.setValueAsString(channel, 
					"AdapterType", adapterType);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set AdapterType. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
    /**
     * Sets an adapter type onto the channel
     * @param channel Channel on which to set adapter type
     * @param adapterType Channel adapter type
     * @param adapterSWCV Channel adapterSWCV
     * @param adapterNamespace Channel adapterNamespace
     */
    public static void setAdapterType(final Channel channel, 
    								  final String adapterType, 
    								  final String adapterSWCV,
					                  final String adapterNamespace) {
		// The three writes share one try block, so a failure partway leaves the earlier attributes
		// written and the later ones unchanged. The order here is type, then namespace, then SWCV.
		final String SIGNATURE = "setAdapterType(Channel, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { channel, adapterType, adapterSWCV, adapterNamespace });
		try {
    		CPAObjectAccessor.setValueAsString(channel, "AdapterType", adapterType);
    		CPAObjectAccessor.setValueAsString(channel, "AdapterNamespace", adapterNamespace);
    		CPAObjectAccessor.setValueAsString(channel, "AdapterSWCV", adapterSWCV);
		} catch (final CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			// The message mentions only AdapterType whichever of the three writes failed; the
			// exception in {0} identifies the actual failure.
			TRACE.fatalT(SIGNATURE, "Could not set AdapterType. Reason: {0}", new Object[] { coe });
		}
		TRACE.exiting(SIGNATURE);
	}
    
    
    /**
     * Set an adapter namespace onto the channel
     * @param channel Channel on which to set adapter namespace
     * @param adapterNamespace Channel adapter namespace
     */
    public static void setAdapterNamespace(
            final Channel channel,
            final String adapterNamespace)
    {
        final String SIGNATURE = "setAdapterNamespace(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[] { channel, adapterNamespace });

        try
        {
            // Only AdapterNamespace changes; use the four-argument setAdapterType to update type,
            // namespace and SWCV together.
            CPAObjectAccessor.setValueAsString(channel, "AdapterNamespace", adapterNamespace);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set AdapterNamespace. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }
    

    /**
     * Set an adapter SWCV onto the channel
     * @param channel Channel on which to set adapter SWCV
     * @param adapterSWCV Channel adapter SWCV
     */
    public static void setAdapterSWCV(
            final Channel channel,
            final String adapterSWCV)
    {
        final String SIGNATURE = "setAdapterSWCV(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[] { channel, adapterSWCV });

        try
        {
            CPAObjectAccessor.setValueAsString(channel, "AdapterSWCV", adapterSWCV);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set AdapterSWCV. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }


	/**
	 * Sets a direction onto the channel
	 * @param channel Channel on which to set direction
	 * @param direction Channel direction
	 */
	public static void setDirection(
			final Channel channel,
			final Direction direction) {

		// The trace signature text names String, although the parameter passed is a Direction
		// value.
		final String SIGNATURE = "setDirection(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, direction});

		try
		{
			// The direction is stored as its DB flag string, not the enum name, so readers must
			// map the flag back through Direction. A null direction throws when getDBFlag() is
			// called; that exception is not a CPAException, so this catch does not handle it.
			CPAObjectAccessor.setValueAsString(channel, 
					"Direction", direction.getDBFlag());
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set Direction. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a message protocol onto the channel
	 * @param channel Channel on which to set message protocol
	 * @param msgProt Channel message protocol
	 */
	public static void setMsgProt(
			final Channel channel,
			final String msgProt) {

		final String SIGNATURE = "setMsgProt(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, msgProt});

		try
		{
			// The message protocol and its version are separate attributes. Setting one leaves the
			// other unchanged, so callers changing the protocol usually set the version too.
			CPAObjectAccessor.setValueAsString(channel, 
					"MsgProt", msgProt);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set MsgProt. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a message protocol version onto the channel
	 * @param channel Channel on which to set message protocol version
	 * @param msgProtVers Channel message protocol version
	 */
	public static void setMsgProtVers(
			final Channel channel,
			final String msgProtVers) {

		final String SIGNATURE = "setMsgProtVers(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, msgProtVers});

		try
		{
			CPAObjectAccessor.setValueAsString(channel, 
					"MsgProtVers", msgProtVers);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set MsgProtVers. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a transport protocol onto the channel
	 * @param channel Channel on which to set transport protocol
	 * @param transProt Channel transport protocol
	 */
	public static void setTransProt(
			final Channel channel,
			final String transProt) {

		final String SIGNATURE = "setTransProt(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, transProt});

		try
		{
			// The transport protocol is stored independently of TransProtVers, with no cross-check
			// between them.
			CPAObjectAccessor.setValueAsString(channel, 
					"TransProt", transProt);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set TransProt. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a transport protocol version onto the channel
	 * @param channel Channel on which to set transport protocol version
	 * @param transProtVers Channel transport protocol version
	 */
	public static void setTransProtVers(
			final Channel channel,
			final String transProtVers) {

		final String SIGNATURE = "setTransProtVers(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, transProtVers});

		try
		{
			CPAObjectAccessor.setValueAsString(channel, 
					"TransProtVers", transProtVers);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set TransProtVers. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a from party agency onto the channel
	 * @param channel Channel on which to set from party agency
	 * @param fromPartyAgency Channel from party agency
	 */
	public static void setFromPartyAgency(
			final Channel channel,
			final String fromPartyAgency) {

		final String SIGNATURE = "setFromPartyAgency(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, fromPartyAgency});

		try
		{
			// The from-party agency and schema are two separate attributes; this method writes
			// only the agency.
			CPAObjectAccessor.setValueAsString(channel, 
					"FromPartyAgency", fromPartyAgency);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set FromPartyAgency. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a from party schema onto the channel
	 * @param channel Channel on which to set from party schema
	 * @param fromPartySchema Channel from party schema
	 */
	public static void setFromPartySchema(
			final Channel channel,
			final String fromPartySchema) {

		final String SIGNATURE = "setFromPartySchema(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, fromPartySchema});

		try
		{
			// Only the schema is written; the paired FromPartyAgency keeps its prior value.
			CPAObjectAccessor.setValueAsString(
					channel, 
					"FromPartySchema", 
					fromPartySchema);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set FromPartySchema. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a to party agency onto the channel
	 * @param channel Channel on which to set to party agency
	 * @param toPartyAgency Channel to party agency
	 */
	public static void setToPartyAgency(
			final Channel channel,
			final String toPartyAgency) {

		final String SIGNATURE = "setToPartyAgency(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, toPartyAgency});

		try
		{
			// The to-party agency and schema mirror the from-party pair and are likewise written
			// one at a time.
			CPAObjectAccessor.setValueAsString(channel, 
					"ToPartyAgency", toPartyAgency);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set ToPartyAgency. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets a to party schema onto the channel
	 * @param channel Channel on which to set to party schema
	 * @param toPartySchema Channel to party schema
	 */
	public static void setToPartySchema(
			final Channel channel,
			final String toPartySchema) {

		final String SIGNATURE = "setToPartySchema(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, toPartySchema});

		try
		{
			CPAObjectAccessor.setValueAsString(channel, 
					"ToPartySchema", toPartySchema);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set ToPartySchema. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets some attributes onto the channel
	 * @param channel Channel on which to set attributes
	 * @param attributes additional attributes
	 */
	public static void setAttributes(
			final Channel channel,
			final String attributes) {

		final String SIGNATURE = "setAttributes(Channel, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				channel, attributes});

		try
		{
			// The whole attribute string replaces the stored "Attributes" value in one write;
			// there is no merging with previous content.
			CPAObjectAccessor.setValueAsString(channel, 
					"Attributes", 
					attributes);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set Attributes. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
}
