/*
 * Supplies alert context for a JDBC channel on the inbound side. Adapter name, namespace and
 * direction are fixed values. Interface, party and service data are read from the channel
 * configuration on every call. The message ID is whatever the caller last passed to setMessageId.
 * The CPA Channel object is looked up lazily on the first getChannel call and cached only when
 * that lookup succeeds.
 */
package com.sap.aii.adapter.jdbc.monitoring;

import com.sap.aii.adapter.jdbc.configuration.JDBC2XIConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

public class JDBC2XIAlertContextInformation implements AlertContextInformation {
    
// Constant Definitions ---------------------------------------------------------------------------
    
    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/monitoring/JDBC2XIAlertContextInformation.java#1 $";
    
    /**
     * Shared by all instances. getChannel uses it to trace entering, the caught CPAException and
     * exiting with the result.
     */
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

// Attribute Declarations -------------------------------------------------------------------------
    
    /** The JDBC2XI channel configuration settings. */
    private JDBC2XIConfiguration cfg_;

	/** Unique ID of processed XI message. */
    private String messageId_;
    
    /** Status of the processed message. */
    private String messageStatus_;
    
    /** XI internal representation of the channel. */
    private Channel channel_;

// Constructor ------------------------------------------------------------------------------------
    
    /**
     * Public constructor which accepts the adapter's channel configuration settings.
     * @param cfg JDBC2XIConfiguration which represents the configuration of the channel.
     */
    public JDBC2XIAlertContextInformation(JDBC2XIConfiguration cfg) {
        // Only the reference is stored. Each interface, party and service getter calls into it at
        // call time, so a null cfg fails with NullPointerException at the first such getter or at
        // getChannel.
        cfg_ = cfg;
    }
    
// Interface Implementation -----------------------------------------------------------------------
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getAdapterNamespace()
     */
    public String getAdapterNamespace() {
        // The same namespace and adapter name are returned by XI2JDBCAlertContextInformation, so
        // both directions report under one adapter identity.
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
    	// Null until setMessageId is called.
    	return messageId_;
    }
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getDirection()
     */ 
    public Direction getDirection() {
        // XI2JDBCAlertContextInformation returns OUTBOUND. Direction is the fixed value that tells
        // the two context types apart.
        return Direction.INBOUND;
    }
	
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getMessageStatus()
     */ 
	public String getMessageStatus() {
		return messageStatus_;
	}
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceName()
     */ 
    public String getInterfaceName() {
        return cfg_.getInterfaceName ();
    }
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getInterfaceNamespace()
     */ 
    public String getInterfaceNamespace() {
		return cfg_.getInterfaceNamespace ();
	}

    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromParty()
     */ 
    public String getFromParty() {
		 // Sender and receiver data come from the configuration here, whereas
		 // XI2JDBCAlertContextInformation takes them from the message header.
		 return cfg_.getFromParty();
    }

    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getFromService()
     */ 
    public String getFromService() {
        return cfg_.getFromService();
    }
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToParty()
     */ 
    public String getToParty() {
        return cfg_.getToParty();
    }
    

    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getToService()
     */ 
    public String getToService() {
        return cfg_.getToService();
    }
    
    /**
     * @see com.sap.aii.af.service.util.adapterstatus.AlertContextInformation#getChannel()
     */ 
    public Channel getChannel() {
        final String SIGNATURE = "getChannel()";
        TRACE.entering(SIGNATURE);

        // The lookup runs only while channel_ is null. After one success, later calls return the
        // cached object without contacting CPA.
        if (channel_ == null) {
            try {
            	channel_ =
                    CPAFactory.getInstance()
                                        .getLookupManager()
                                        .getCPAObject(CPAObjectType.CHANNEL,
                                                      cfg_.getChannelObjectId());
            }
            catch (CPAException e) {
                // On failure the exception is traced and null is returned while channel_ stays
                // null, so the next getChannel call tries the lookup again.
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0153", e);
                TRACE.exiting(SIGNATURE,
                              null);
                return null;
            }
        }
        TRACE.exiting(SIGNATURE, channel_);
        return channel_;
    }
    
    /**
     * Sets the ID of the assessed XI message.
     * @param messageId ID of the processed message or null.
     */
    public void setMessageId(String messageId) {
    	// Stored without checks, so null clears a previously set ID.
    	messageId_ = messageId;
    }

}
