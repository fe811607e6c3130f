/*
 * Wraps a binding and a channel from the routing configuration and derives an Adapter description
 * from the channel on demand. The binding and channel come either directly or from an inbound or
 * outbound runtime lookup. Each constructor rejects a null argument, and the lookup constructors
 * log a CPAException and rethrow it as IllegalArgumentException. getAdapter builds the adapter
 * from the channel's direction, software component version, namespace and type. It swaps the
 * direction when pivotedAdapterDirection is false, so setPivotedDirection must be called before
 * getAdapter to affect the result.
 */
package com.sap.aii.security.impl.cpa;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.AdapterDirection;
import com.sap.aii.security.lib.mo.AdapterNamespace;
import com.sap.aii.security.lib.mo.AdapterSWCV;
import com.sap.aii.security.lib.mo.AdapterType;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.util.Locale;

/**
 * Provides information from the routing and configuration.
 */
public class CPALookupObject
implements Serializable
{
	// Prepare for logging and tracing
	private static final Location LOCATION = Location.getLocation(CPALookupObject.class);
	private static final Category CATEGORY  = Categories.SECURITY_ROOT;

	/**
	 * Holds the last Adapter built by getAdapter. It stays null until getAdapter runs with a
	 * channel that has a direction.
	 */
	private Adapter adapter	= null;
	private Binding binding	= null;
	private Channel channel	= null;
	
	/**
	 * If false, getAdapter() swaps INBOUND and OUTBOUND in the direction
	 * taken from the channel.
	 */
	private boolean pivotedAdapterDirection = true;
	
	
	/**
	 * Both arguments are required, and a null binding is reported before a null channel.
	 */
	public CPALookupObject(Binding binding, Channel channel)
	throws IllegalArgumentException
	{
		final String METHOD = "CPALookupObject( Binding, Channel )";
		
		if ( binding == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", Binding.class.getName() },
												null);

		if ( channel == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", Channel.class.getName() },
												null);

		this.binding = binding;
		this.channel = channel;
	}
	
	
	/**
	 * The channel is read before the binding. If either lookup call throws, the CPAException is
	 * logged and passed on as the cause of an IllegalArgumentException. The values the lookup
	 * returns are stored without a null check, unlike in the two-argument constructor.
	 */
	public CPALookupObject(OutboundRuntimeLookup obLookup)
	throws IllegalArgumentException
	{
		final String METHOD = "CPALookupObject( OutboundRuntimeLookup )";		
		
		if ( obLookup == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", OutboundRuntimeLookup.class.getName() },
												null);

		try {
			this.channel	= obLookup.getChannel();
			this.binding	= obLookup.getBinding();
		} catch (CPAException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									"CPALookupObject.CPALookupObject( OutboundRuntimeLookup )",
									"com.sap.aii.af.service.cpa.CPAException. The OutboundRuntimeLookup is not valid. Couldn't get Channel or Binding",
									new Object[] {},
									e );
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "Couldn't get Channel or Binding.", OutboundRuntimeLookup.class.getName() },
												e);
		}
	}
	
	/**
	 * Follows the same steps and failure handling as the outbound-lookup constructor, for the
	 * inbound lookup.
	 */
	public CPALookupObject(InboundRuntimeLookup ibLookup)
	throws IllegalArgumentException
	{
		final String METHOD = "CPALookupObject( InboundRuntimeLookup )";		
		
		if ( ibLookup == null )
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "NULL", InboundRuntimeLookup.class.getName() },
												null);

		try {
			this.channel	= ibLookup.getChannel();
			this.binding	= ibLookup.getBinding();
		} catch (CPAException e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
									"CPALookupObject.CPALookupObject( InboundRuntimeLookup )",
									"com.sap.aii.af.service.cpa.CPAException. The InboundRuntimeLookup is not valid. Couldn't get Channel or Binding",
									new Object[] {},
									e );
			throw new IllegalArgumentException(	LOCATION,
												"IllArgResourceAccessor_0100",
												new Object[] { "IllegalArgumentException", METHOD, "Couldn't get Channel or Binding.", InboundRuntimeLookup.class.getName() },
												e);
		}
	}

	
	public void setPivotedDirection(boolean pivotedAdapterDirection)
	{
		this.pivotedAdapterDirection = pivotedAdapterDirection;
	}
	
	
	public boolean getPivotedDirection()
	{
		return this.pivotedAdapterDirection;
	}
	
	
	public Adapter getAdapter()
	throws IllegalArgumentException 
	{
		// Without a channel or a channel direction the adapter is not rebuilt, and the adapter
		// built by an earlier call, or null, is returned.
		if ( (this.channel != null) && (this.channel.getDirection() != null) )
		{
			// Upper-casing with Locale.ENGLISH keeps the comparisons below independent of the
			// default locale. Under a Turkish locale, for example, the lowercase i in "inbound"
			// would otherwise become a dotted capital and fail to match.
			String direct = channel.getDirection().toString().toUpperCase( java.util.Locale.ENGLISH );
			
			// With pivoting off, INBOUND becomes OUTBOUND and OUTBOUND becomes INBOUND. Any other
			// direction text passes through unchanged.
			if (!this.pivotedAdapterDirection)
			{
				if ( "INBOUND".equals(direct) )
					direct = "OUTBOUND";
				else if ( "OUTBOUND".equals(direct) )
					direct = "INBOUND";
			}
			
			AdapterDirection	adirect;
			AdapterSWCV			aswcv;
			AdapterNamespace	aNamespace;
			AdapterType			aType;
	
			adirect			= new AdapterDirection( direct );
			aswcv			= new AdapterSWCV( channel.getAdapterSWCV() );
			aNamespace		= new AdapterNamespace( channel.getAdapterNamespace() );
			aType			= new AdapterType( channel.getAdapterType() );
			// The adapter is rebuilt and the field overwritten on every call, so it always
			// reflects the current pivot setting. The declared IllegalArgumentException can only
			// come from the Adapter part constructors called here.
			this.adapter	= new Adapter(aType, aswcv, aNamespace, adirect);
		}
		
		return this.adapter;
	}


	public Binding getBinding()
	{
		return this.binding;
	}


	public Channel getChannel()
	{
		return this.channel;
	}
	

	/**
	 * Reports only the pivot flag, not the binding or the channel.
	 */
	public String toString()
	{
		String str = "Pivoted adapter direction: " + (new Boolean(this.pivotedAdapterDirection)).toString();
		return str;
	}
}
