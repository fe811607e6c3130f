package com.sap.aii.af.security.impl.cpa;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.af.security.impl.xml.mls.AdapterDirection;
import com.sap.aii.af.security.impl.xml.mls.AdapterNamespace;
import com.sap.aii.af.security.impl.xml.mls.AdapterSWCV;
import com.sap.aii.af.security.impl.xml.mls.AdapterType;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * Holds the Channel and Binding for one lookup; every constructor rejects a null Channel or
 * Binding, so getChannel() and getBinding() return non-null values for any instance built here.
 */
public class CPALookupObject implements Serializable
{
	//For logging message
	static final Location LOCATION 		= Location.getLocation(CPALookupObject.class);	
	static final Category CATEGORY		= Categories.SECURITY_ROOT;	
		
	/**
	 * Stays null until getAdapter() runs with a Channel that has a direction; after that it keeps
	 * the last Adapter built.
	 */
	private Adapter   		 adapter 	= null;
	private Binding   		 binding 	= null;
	private Channel 		 channel   	= null;
	
	//true = Output-Direction will be returned
	//false = Input-Direction will be returned
	private boolean pivotedAdapterDirection = true;

	/**
	 * This is the constructor of the Object from the class CPALookupObject.
	 * This object contains a parameter for the class CPAObject.
	 * 
	 * @param binding The Binding object from the Communication Channel Attributes (= Secondary Component)
	 * @param channel The Channel object from the Communication Channel Attributes
	 * @throws IllegalArgumentException Throws an Exception if the Binding object or the Channel object are Null.
	 */	
	public CPALookupObject( Binding binding, Channel channel ) throws IllegalArgumentException
	{
		final String METHOD 	= "CPALookupObject( Binding, Channel )";
    	
    	// The Channel is checked before the Binding, so when both are null the message names the
    	// Channel.
    	if (channel == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( Binding, Channel )." + " The Channel == NULL.");
    	}
    	if (binding == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( Binding, Channel )." + " The Binding == NULL.");
    	}
    	
		this.channel = channel;
		this.binding = binding;
	}//END of CPALookupObject( Binding, Channel )
	
	/**
	 * This is the constructor of the Object from the class CPALookupObject.
	 * This object contains a parameter for the class CPAObject.
	 * OutboundLookup Information from CPALookup Service:
	 * Get the Channel and the Binding from the OutboundRuntimeLookup
	 * 
	 * @param obLookup The OutboundLookup Information from the CPALookup Service of the AF Kernel
	 * @throws IllegalArgumentException Throws an Exception if the OutBoundRuntimeLookup object is Null or if
	 * the Channel or Binding can't be received or is Null.
	 */		
	public CPALookupObject( OutboundRuntimeLookup obLookup ) throws IllegalArgumentException
	{
		final String METHOD 	= "CPALookupObject( OutboundRuntimeLookup )";
    
    	if (obLookup == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( OutboundRuntimeLookup )." + " The OutboundRuntimeLookup == NULL.");
    	}
    	// The null checks sit inside the try, but only CPAException is caught, so the
    	// IllegalArgumentException for a null Channel or Binding passes out unchanged.
    	try
    	{
			// The fields are assigned before they are checked, but a failure here still aborts
			// construction, so no half-filled object reaches a caller.
			channel = obLookup.getChannel();
			binding = obLookup.getBinding();
			
	    	if (channel == null)
	    	{
				throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( OutboundRuntimeLookup )." + " The Channel == NULL.");
	    	}
	    	if (binding == null)
	    	{
				throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( OutboundRuntimeLookup )." + " The Binding == NULL.");
	    	}
    	}
    	catch(CPAException cpaE)
    	{
    		// The CPAException is written to the log with its stack trace because the exception
    		// thrown next does not carry it as a cause.
    		CATEGORY.logThrowableT(500, LOCATION, "CPALookupObject." + METHOD, "com.sap.aii.af.service.cpa.CPAException." + " The OutboundRuntimeLookup is not valid." + " Couldn't get Channel or Binding", new Object[0], cpaE);
    		
    		throw new IllegalArgumentException("com.sap.aii.af.service.cpa.CPAException in Method: CPALookupObject( OutboundRuntimeLookup )." + " The OutboundRuntimeLookup is not valid." + " Couldn't get Channel or Binding.");
    	}
	}//END of CPALookupObject( OutboundRuntimeLookup )
	
	/**
	 * This is the constructor of the Object from the class CPALookupObject.
	 * This object contains a parameter for the class CPAObject.
	 * InboundLookup Information from CPALookup Service:
	 * Get the Channel and the Binding from the InboundRuntimeLookup
	 * 
	 * @param ibLookup The InboundLookup Information from the CPALookup Service of the AF Kernel
	 * @throws IllegalArgumentException Throws an Exception if the InboundRuntimeLookup object is Null or if 
	 * the Channel or Binding can't be received or is Null.
	 */	
	public CPALookupObject( InboundRuntimeLookup ibLookup ) throws IllegalArgumentException
	{
		final String METHOD 	= "CPALookupObject( InboundRuntimeLookup )";
    
    	if (ibLookup == null)
    	{
			throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( InboundRuntimeLookup )." + " The InboundRuntimeLookup == NULL.");
    	}
    	
    	// Same pattern as the outbound constructor: only a CPAException is logged and rewrapped,
    	// and a null Channel or Binding is reported directly.
    	try
    	{
    		channel = ibLookup.getChannel();
    		binding = ibLookup.getBinding();
    		
	    	if (channel == null)
	    	{
				throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( InboundRuntimeLookup )." + " The Channel == NULL.");
	    	}
	    	if (binding == null)
	    	{
				throw new IllegalArgumentException("IllegalArgumentException in Method: CPALookupObject( InboundRuntimeLookup )." + " The Binding == NULL.");
	    	}
    	}
    	catch(CPAException cpaE)
    	{
    		CATEGORY.logThrowableT(500, LOCATION, "CPALookupObject." + METHOD, "com.sap.aii.af.service.cpa.CPAException." + " The InboundRuntimeLookup is not valid." + " Couldn't get Channel or Binding", new Object[0], cpaE);
    		
    		throw new IllegalArgumentException("com.sap.aii.af.service.cpa.CPAException in Method: CPALookupObject( InboundRuntimeLookup )." + " The InboundRuntimeLookup is not valid." + " Couldn't get Channel or Binding.");
    	}		
	}//END of CPALookupObject( InboundRuntimeLookup )	

	/**
	 * Set flag in the CPALookup Object to indicate, if the Adapter-Direction should 
	 * be pivoted or not.
	 * 
	 * true = Output-Direction will be returned
	 * false = Input-Direction will be returned
	 * 
	 * @param pivoted true = the Adapter-Direction of the CPALookup Object will be pivoted, 
	 * false = the Adapter-Direction of the CPALookup Object will not be pivoted 
	 */	
	public void setPivotedDirection( boolean pivoted )
	{
		final String METHOD 	= "setPivotedDirection( boolean )";
		
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "CPALookupObject." + METHOD, "Pivoted Adapter-Direction: {0}.", new Object[] {new Boolean(pivoted).toString() });
		
		// Only getAdapter() reads this flag, so it has to be set before getAdapter() is called for
		// the new direction to take effect.
		this.pivotedAdapterDirection = pivoted;
	}//END of setPivotedDirection( boolean )
	
	/**
	 * Return flag of the CPALookupObject, if the direction of the adapter is pivoted
	 * or not.
	 * 
	 * true = Output-Direction will be returned
	 * false = Input-Direction will be returned
	 * 
	 * @return pivotedAdapterDirection The flag, if the direction of the adapter is pivoted or not
	 */	
	public boolean getPivotedDirection()
	{
		return this.pivotedAdapterDirection;
	}//END of getPivotedDirection()
	
	/**
	 * Returns an Adapter Object with attributes
	 * of the given Channel object into the CPALookup object.
	 * The direction of the adapter (Channel) will be pivoted here,
	 * because the Adapter-Direction will be used for the dependent classes
	 * and not the Channel direction. 
	 * 
	 * @return adapter The Adapter Object
	 */	
	public Adapter getAdapter() throws IllegalArgumentException
	{
		final String METHOD = "getAdapter()";
		
		// With no Channel direction the previous Adapter is returned unchanged, which is null if
		// none was ever built.
		if ( this.channel != null && this.channel.getDirection() != null)
		{
			// The Adapter direction starts as the Channel direction's string; with the default
			// flag true it is kept as is.
			AdapterDirection adapterDirection = new AdapterDirection(channel.getDirection().toString());

			//ADAPTER DIRECTION-PIVOTING
			if (pivotedAdapterDirection == false)
			{
				//if channeldirection is inbound make outbound
				if ((channel.getDirection().toString().toUpperCase()).equals("INBOUND"))
				{
					adapterDirection.setValue("OUTBOUND");
				}
				//if channeldirection is outbound make inbound
				else if ((channel.getDirection().toString().toUpperCase()).equals("OUTBOUND"))
				{
					adapterDirection.setValue("INBOUND");
				}					
			}
			
			AdapterSWCV       adapterSWCV       = new AdapterSWCV(this.channel.getAdapterSWCV());
			AdapterNamespace  adapterNamespace  = new AdapterNamespace(this.channel.getAdapterNamespace());
			AdapterType       adapterType       = new AdapterType(this.channel.getAdapterType());
			
			// A fresh Adapter is built on every call, so later changes to the Channel or to the
			// flag appear in the next result.
			this.adapter = new Adapter(adapterType, adapterSWCV, adapterNamespace, adapterDirection);
		}
		
		if ( LOCATION.beDebug() )
			LOCATION.debugT(CATEGORY, "CPALookupObject." + METHOD, "Adapter: {0}.", new Object[] {this.adapter});				
		
		return this.adapter;
	}//END of getAdapter()
	
	/**
	 * This is the access method that returns the Binding object with attributes
	 * of the given Binding object into the CPALookup object
	 * 
	 * @return binding The Binding Object
	 */	
	public Binding getBinding()
	{
		return this.binding;
	}//END of getBinding()
	
	/**
	 * This is the access method that returns the Channel object with attributes
	 * of the given Channel object into the CPALookup object
	 * 
	 * @return channel The Channel Object
	 */		
	public Channel getChannel()
	{
		return this.channel;
	}//END of getChannel()
	
	/**
	 * toString Method of the Class CPALookupObject. 
	 * The String or the Attribute Pivoted Adapter-Direction will be returned
	 * 
	 * @return String The pivoted Adapter-Direction String
	 */	
	public String toString()
	{
		// Only the flag is included; the Channel and Binding are left out of the text.
		return (new StringBuffer().append("Pivoted adapter direction: ").append((new Boolean(pivotedAdapterDirection)).toString())).toString();
	}//END of toString()
}//END of CPALookupObject
