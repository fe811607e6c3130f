package com.sap.aii.adapter.jdbc.monitoring;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

/**
 * ContextInformation is needed to attach some context to the alert (and to ultimately detect and mitigate the problem). 
 * 
 **/
public class XI2JDBCAlertContextInformation implements AlertContextInformation {

	
// Constant Definitions ---------------------------------------------------------------------------
    
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/monitoring/XI2JDBCAlertContextInformation.java#1 $";
    
    /**
     * Trace source; the location id only tags entries.
     */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
    
// Attribute Declarations -------------------------------------------------------------------------

	/** Unique ID of the processed message. */
	private String messageId_;
	
	/** Status of the processed message. */
    private String messageStatus_;
	
	/** Repository name of the interface. */
	private String interfaceName_;
	
	/** Namespace of the interface. */
	private String interfaceNamespace_;
	
	/** Sender party of a XI message or null. */
	private String fromParty_;
	
	/** Sender service of a XI message or null. */
	private String fromService_;

	/** Receiver party of the XI message or null. */
	private String toParty_;
	
	/** Receiver service of the XI message or null. */
	private String toService_;
	
	/** XI internal representation of the channel. */
	private Channel channel_;

	
// Constructor ------------------------------------------------------------------------------------
    
    /**
     * Constructor which sets information about the channel.
     * @param cfg XI2JDBCConfiguration representing the channel configuration.
     */
    public XI2JDBCAlertContextInformation(XI2JDBCConfiguration cfg) {
    	// Channel data is resolved at construction, so a CPA lookup happens once per instance.
    	setChannelInformation(cfg);
    }
	
    /**
     * Constructor which sets channel and message information.
     * @param cfg   XI2JDBCConfiguration which represents the configuration 
     * 				of the channel.
     * @param msg   Message which the adapter currently handles. The information
     * 				contained in the message header are used to determine 
     * 				sender and receiver.
     */
	public XI2JDBCAlertContextInformation(XI2JDBCConfiguration cfg, Message msg) {
		this(cfg);
		// Runs after the channel constructor, so the receiver party and service from the message
		// header overwrite those taken from the configuration.
		setMessageInformation(msg);
	}
    
// Interface Implementation -----------------------------------------------------------------------
    
	/**
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getAdapterNamespace()
	 */
	public String getAdapterNamespace() {
		return "http://sap.com/xi/XI/System";
	}

	
	/**
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getAdapterName()
	 */
	public String getAdapterName() {
		return "JDBC";		
	}

	
	/**
	 * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getMessageId()
	 */
	public String getMessageId() {		
		return messageId_;
	}

    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getDirection()
     */ 
    public Direction getDirection() {
        // Receiver direction, XI to JDBC, so this is always OUTBOUND.
        return Direction.OUTBOUND;
    }
	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getMessageStatus()
     */ 
	public String getMessageStatus() {
		// No code in this class assigns the status, so it is always null.
		return messageStatus_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceName()
     */ 
	public String getInterfaceName() {
		// Null when built with the configuration-only constructor, since only the message supplies
		// the interface.
		return interfaceName_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceNamespace()
     */ 
	public String getInterfaceNamespace() {
		return interfaceNamespace_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromParty()
     */ 
	public String getFromParty() {
		return fromParty_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromService()
     */ 
	public String getFromService() {
		return fromService_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToParty()
     */ 
	public String getToParty() {
		return toParty_;	
	}
	

	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToService()
     */ 
	public String getToService() {
		return toService_;
	}

	
	/**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getChannel()
     */ 
	public Channel getChannel() {
		// May be null if the lookup failed in the constructor; unlike the sender variant there is
		// no retry here.
		return channel_;
	}

	
// Helper Methods ---------------------------------------------------------------------------------

	/**
	 * This method is used to retrieve the channel information through the CPA lookup manager.
	 * @param cfg   XI2JDBCConfiguration which represents the configuration 
     * 				of the channel.
	 */
	private void setChannelInformation(XI2JDBCConfiguration cfg) {
		final String SIGNATURE = "setChannelInformation(XI2FileConfiguration)";
		TRACE.entering(SIGNATURE, new Object[] {cfg});
		
		// Receiver party and service default to the channel configuration until a message
		// overrides them.
		toParty_ = cfg.getPartyName();
		toService_ = cfg.getServiceName();	
		
		try {
			channel_ =
				CPAFactory.getInstance()
									.getLookupManager()
									.getCPAObject(CPAObjectType.CHANNEL,
												  cfg.getChannelObjectId());
		}
		catch (CPAException e) {		
			// A failed lookup is traced and swallowed so that building the alert context never
			// fails; the channel then stays null.
			TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0154", e);
		}
		TRACE.exiting(SIGNATURE);
	 
	}	
	
	/**
	 * This helper method transfers Message information to the context. 
	 * 
	 * @param msg Message
	 */
	private void setMessageInformation(Message msg) {		
		// The message id is stored as hex text; a message without an id or sender/receiver party
		// would make these calls fail, so msg is expected to carry a full header.
		messageId_ = XMBMessageOperator.getMessageId(msg).toHexString();
		
		fromParty_ = XMBMessageOperator.getSenderParty(msg).getName();
		fromService_ = XMBMessageOperator.getSenderService(msg);
		
		toParty_ = XMBMessageOperator.getReceiverParty(msg).getName();
		toService_ = XMBMessageOperator.getReceiverService(msg);	
		
		interfaceName_ = XMBMessageOperator.getInterfaceName(msg);
		interfaceNamespace_ = XMBMessageOperator.getInterfaceNamespace(msg);
	}
}
