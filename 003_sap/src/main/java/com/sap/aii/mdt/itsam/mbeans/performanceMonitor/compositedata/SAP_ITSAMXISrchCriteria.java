/*
 * Holds the filter values for a message search: a date range, time and aggregation interval
 * strings, channel, direction, quality of service, server node, party, service and interface
 * names, two flags, and four metadata strings passed to the second constructor. Each search value
 * is plain mutable state behind a getter and setter pair, and null means the value is not set.
 * toString renders only the non-null search values plus the test-message flag. clone builds a
 * separate copy whose dates can be changed without touching the original.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Date;

/**
 * Time interval in which information on XI messages is to be read from the BI.
 */
public class SAP_ITSAMXISrchCriteria implements java.io.Serializable {
    //-----------------------------------------------------------------------------------
    // external methods
    //-----------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		// Fields are appended in a fixed order, each only when non-null; IsCustomTimeSet and the
		// four metadata strings are never written.
		StringBuilder sb = new StringBuilder();

		// toGMTString prints the instant in GMT whatever the JVM's default time zone is.
		if( FromDate != null )
			sb.append( "FromDate=" + FromDate.toGMTString() );
		// The test is on the builder's total length, not on whether FromDate was just written, so
		// once any field has been appended every later check adds another "; " even when its own
		// field is null. With every search field null nothing is appended before the end, and the
		// result is the class name followed by ": IncludeTestMessages=true".
		if( sb.length() > 0 )
			sb.append( "; " );

		if( ToDate != null )
			sb.append( "ToDate=" + ToDate.toGMTString() );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( TimeInterval != null )
			sb.append( "TimeInterval=" + TimeInterval );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( AggregationInterval != null )
			sb.append( "AggregationInterval=" + AggregationInterval );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( InboundChannel != null )
			sb.append( "InboundChannel=" + InboundChannel );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( OutboundChannel != null )
			sb.append( "OutboundChannel=" + OutboundChannel );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( Direction != null )
			sb.append( "Direction=" + Direction );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( QualityOfService != null )
			sb.append( "QualityOfService=" + QualityOfService );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( ServerNode != null )
			sb.append( "ServerNode=" + ServerNode );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( SenderParty != null )
			sb.append( "SenderParty=" + SenderParty );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( SenderService != null )
			sb.append( "SenderService=" + SenderService );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( ReceiverParty != null )
			sb.append( "ReceiverParty=" + ReceiverParty );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( ReceiverService != null )
			sb.append( "ReceiverService=" + ReceiverService );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( Interface != null )
			sb.append( "Interface=" + Interface );
		if( sb.length() > 0 )
			sb.append( "; " );

		if( InterfaceNamespace != null )
			sb.append( "InterfaceNamespace=" + InterfaceNamespace );
		if( sb.length() > 0 )
			sb.append( "; " );

		// Appended unconditionally because it is a primitive, so it is the only item always
		// present, and nothing follows it.
		sb.append ( "IncludeTestMessages=" + IncludeTestMessages );
        
		// Uses the runtime class name, so a subclass would print its own name here.
		return this.getClass().getName() + ": " + sb.toString();
	}
	
	
    /**
     * Construct an instance of this class with all object attributes being set to null. 
     * The latter denotes that search is performed neither by this attribute.  
     */
    public SAP_ITSAMXISrchCriteria()
    {
    }

    /**
     * Constructor with method parameters 
     */
    public SAP_ITSAMXISrchCriteria( 
        String MethodParametersId,
        String Caption,
        String Description,
        String ElementName)
    {
        // Only the four metadata strings are set; every search field keeps its default, so the
        // instance filters on nothing until setters are called, and IncludeTestMessages starts as
        // true.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

	public Date getFromDate() {
		return FromDate;
	}

	/**
	 * Stores the caller's Date reference, so later changes to that Date object show up here; clone
	 * is the only place a copy of it is made.
	 */
	public void setFromDate(Date FromDate) {
		this.FromDate = FromDate;
	}

	public Date getToDate() {
		return ToDate;
	}

	public void setToDate(Date ToDate) {
		this.ToDate = ToDate;
	}

	public String getTimeInterval() {
		return TimeInterval;
	}

	/**
	 * Accepts any string; nothing here checks it against AggregationInterval or the dates.
	 */
	public void setTimeInterval(String TimeInterval) {
		this.TimeInterval = TimeInterval;
	}

	public String getAggregationInterval() {
		return AggregationInterval;
	}

	public void setAggregationInterval(String AggregationInterval) {
		this.AggregationInterval = AggregationInterval;
	}

	public String getInboundChannel() {
		return InboundChannel;
	}

	public void setInboundChannel(String InboundChannel) {
		this.InboundChannel = InboundChannel;
	}

	public String getOutboundChannel() {
		return OutboundChannel;
	}

	public void setOutboundChannel(String OutboundChannel) {
		this.OutboundChannel = OutboundChannel;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String Direction) {
		this.Direction = Direction;
	}

	public String getQualityOfService() {
		return QualityOfService;
	}

	public void setQualityOfService(String QualityOfService) {
		this.QualityOfService = QualityOfService;
		
	}

	public String getServerNode() {
		return ServerNode;
	}

	public void setServerNode(String ServerNode) {
		this.ServerNode = ServerNode;
	}

	public String getSenderParty() {
		return SenderParty;
	}

	public void setSenderParty(String SenderParty) {
		this.SenderParty = SenderParty;
	}

	public String getSenderService() {
		return SenderService;
	}

	public void setSenderService(String SenderService) {
		this.SenderService = SenderService;
	}

	public String getReceiverParty() {
		return ReceiverParty;
	}

	public void setReceiverParty(String ReceiverParty) {
		this.ReceiverParty = ReceiverParty;
	}

	public String getReceiverService() {
		return ReceiverService;
	}

	public void setReceiverService(String ReceiverService) {
		this.ReceiverService = ReceiverService;
	}

	public String getInterface() {
		return Interface;
	}

	public void setInterface(String Interface) {
		this.Interface = Interface;
	}

	public String getInterfaceNamespace() {
		return InterfaceNamespace;
	}

	public void setInterfaceNamespace(String InterfaceNamespace) {
		this.InterfaceNamespace = InterfaceNamespace;
	}

	/**
	 * Not rendered by toString, but carried over by clone.
	 */
	public boolean getIsCustomTimeSet() {
		return IsCustomTimeSet;
	}

	public void setIsCustomTimeSet(boolean IsCustomTimeSet) {
		this.IsCustomTimeSet = IsCustomTimeSet;
	}

	public boolean getIncludeTestMessages() {
		return IncludeTestMessages;
	}

	/**
	 * Defaults to true, so test messages are included unless this is set to false.
	 */
	public void setIncludeTestMessages(boolean IncludeTestMessages) {
		this.IncludeTestMessages = IncludeTestMessages;
	}
    
    /**
     * These four have no setters, so on an instance made with the no-argument constructor they
     * stay null unless clone copies them from one that has them.
     */
    public String getMethodParametersId()
    {
        return MethodParametersId;
    }
    
    public String getCaption()
    {
        return Caption;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getElementName()
    {
        return ElementName;
    }    
	
    /**
     * Builds the copy through the no-argument constructor instead of super.clone, so it works
     * without Cloneable and throws no CloneNotSupportedException; any field added to the class
     * must be copied here by hand, or the copy silently gets that field's default.
     */
    @Override
    public SAP_ITSAMXISrchCriteria clone ()
	{
		SAP_ITSAMXISrchCriteria clone = new SAP_ITSAMXISrchCriteria ();
			
		if ( this.FromDate != null )
		{
			// Copies the millisecond value into a new Date because Date is mutable; sharing the
			// reference would let a change on the copy alter the original.
			clone.FromDate = new Date ( this.FromDate.getTime() );
		}

		if ( this.ToDate != null )
		{
			clone.ToDate = new Date( this.ToDate.getTime() );
		}		
	

		// new String gives a distinct object with the same characters; null fields are skipped and
		// stay null as set by the constructor.
		if( this.TimeInterval != null )
		{
			clone.TimeInterval = new String( this.TimeInterval );
		}
		
		if( this.AggregationInterval != null )
		{
			clone.AggregationInterval = new String( this.AggregationInterval );
		}		
	
		
		if( this.InboundChannel != null )
		{
			clone.InboundChannel = new String( this.InboundChannel );
		}
		
		if( this.OutboundChannel != null )
		{
			clone.OutboundChannel = new String( this.OutboundChannel );
		}		

		
		if( this.Direction != null )
		{
			clone.Direction = new String( this.Direction );
		}
			
		
		if( this.QualityOfService != null )
		{
			clone.QualityOfService = new String( this.QualityOfService );
		}
		
		if( this.ServerNode != null )
		{
			clone.ServerNode = new String ( this.ServerNode );
		}		
	
		
		if( this.SenderParty != null )
		{
			clone.SenderParty = new String( this.SenderParty );
		}		

		
		if( this.SenderService != null )
		{
			clone.SenderService = new String( this.SenderService );
		}
			
		
		if( this.ReceiverParty != null )
		{
			clone.ReceiverParty = new String( this.ReceiverParty );
		}
		
		
		if( this.ReceiverService != null )
		{
			clone.ReceiverService = new String( this.ReceiverService );
		}		
	
	
		if( this.Interface != null )
		{
			clone.Interface = new String( this.Interface );
		}
		
		if( this.InterfaceNamespace != null )
		{
			clone.InterfaceNamespace = new String( this.InterfaceNamespace );
		}		

		// Primitive flag copied directly; leaving it out would reset the copy to false.
		clone.IsCustomTimeSet = this.IsCustomTimeSet ;
		
		if( this.MethodParametersId != null )
		{
			clone.MethodParametersId = new String( this.MethodParametersId );
		}
	
		
		if( this.Caption != null )
		{
			clone.Caption = new String ( this.Caption );
		}		
	
		
		if( this.Description != null )
		{
			clone.Description = new String( this.Description );
		}		

		
		if( this.ElementName != null )
		{
			clone.ElementName = new String( this.ElementName );
		}	
		// Must be copied explicitly, otherwise the copy would revert to the default of true even
		// when the original is false.
		clone.IncludeTestMessages = this.IncludeTestMessages;

		return clone;
	}
    


	
    //-----------------------------------------------------------------------------------
    // local attributes
    //-----------------------------------------------------------------------------------
    
    /** 
     * From Date
     */
    private Date FromDate = null;

    /** 
     * To Date
     */
    private Date ToDate = null;

    /** 
     * TimeInterval
     */
    private String TimeInterval = null;
    
    /** 
     * Aggregation time interval, chosen based on TimeInterval.
     */
    private String AggregationInterval = null;
    
    /** 
     * Inbound Channel name
     */     
    private String InboundChannel = null; 
    
    /** 
     * Outbound Channel name
     */    
    private String OutboundChannel = null;

    /**
     * Direction (Inbound or Outbound)
     */ 
    private String Direction = null; 
 
    /**
     * Quality of Service(BE/EO/EOIO)
     */
    private String QualityOfService = null; 
    
    /** 
     * Server Node
     */
    private String ServerNode = null; 

    /** 
     * Sender Party
     */    
    private String SenderParty = null;
     
    /** 
     * Sender Service
     */
    private String SenderService = null;     
      
    /** 
     * Receiver Party
     */
    private String ReceiverParty = null;

    /** 
     * Receiver Service
     */ 
    private String ReceiverService = null;
    
    /** 
     * Interface
     */    
    private String Interface = null; 
    
    /** 
     * Interface Namespace
     */ 
    private String InterfaceNamespace = null; 
    
    /** 
     * IsCustomTimeSet
     */
    private boolean IsCustomTimeSet = false;  
    
    /** 
     * IncludeTestMessages
     */
    private boolean IncludeTestMessages = true;
    
    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String MethodParametersId = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String Caption = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String Description = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String ElementName = null;    
}
