package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Iterator;

/**
 * StatusMonitor that forwards every report to the monitoring manager and keeps no history of its
 * own. getState always returns 0, and getStatusIterator and getLastError return null.
 */
public class AAMStatusMonitor implements StatusMonitor {
	
	// message keys passed on to the monitoring manager
	private static final String CHANNEL_OK						= "CHANNEL_OK";
	private static final String CHANNEL_INACTIVE				= "CHANNEL_INACTIVE";
	private static final String CHANNEL_CONFIG_ERROR_MSG		= "CHANNEL_CONFIG_ERROR_MSG";
	private static final String CHANNEL_CONFIG_ERROR_MSG_EXC	= "CHANNEL_CONFIG_ERROR_MSG_EXC";
	private static final String CHANNEL_CONFIG_ERROR_EXC		= "CHANNEL_CONFIG_ERROR_EXC";

	private static final String ERROR_MSG					    = "ERROR_MSG";
	private static final String ERROR_MSG_THROWABLE				= "ERROR_MSG_THROWABLE";
	private static final String ERROR_THROWABLE					= "ERROR_THROWABLE";
	
	private static final String POLLING_START					= "POLLING_START";
	private static final String RETRY_START						= "RETRY_START";
	private static final String PROCESSING_START				= "PROCESSING_START";
	
	private static final String PROCESSING_SUCCESS				= "PROCESSING_SUCCESS";
	private static final String MESSAGE_PROCESSED				= "MESSAGE_PROCESSED";
	private static final String RESPONSE_NULL					= "RESPONSE_NULL";
	
	/**
	 * Constructor for AAMStatusMonitor.
	 * 
	 * @param ctx the alert context information
	 */
	public AAMStatusMonitor(AlertContextInformation ctx) {
		// The context argument is not kept; every report method takes its own context.
		super();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportSuccessfulInitialization(AlertContextInformation)
	 */
	@Override
	public void reportSuccessfulInitialization(AlertContextInformation ctx) {

		// A successful initialization is reported as channel state OK with no message parameters.
		reportChannelState(ChannelState.OK, CHANNEL_OK, new Object[] {}, ctx);
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, AlertContextInformation)
	 */
	@Override
	public void reportError(String message, AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.FATAL, 
				ERROR_MSG, 
				new Object[] { message }, 
				getProcessContext(ctx));
		
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, Throwable, AlertContextInformation)
	 */
	@Override
	public void reportError(String message, Throwable t, AlertContextInformation ctx) {

		// configuration problems are reported as channel state, all others as process status
		if (t instanceof ConfigurationNotActivatedException) {
			reportChannelState(ChannelState.INACTIVE, CHANNEL_INACTIVE, new Object[] {}, ctx);
			
		} else if (t instanceof ConfigurationException) {
			// Configuration errors change the channel state; the message text and the throwable
			// are the parameters.
			reportChannelState(ChannelState.ERROR, CHANNEL_CONFIG_ERROR_MSG_EXC, new Object[] { message, t }, ctx);
			
		} else {
			// Every other throwable is reported as a FATAL process status with both the message
			// and the throwable as parameters.
			MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
					ctx.getAdapterNamespace(), 
					ctx.getAdapterName(), 
					getChannelDirection(ctx.getDirection()), 
					ProcessState.FATAL, 
					ERROR_MSG_THROWABLE, 
					new Object[] { message, t }, 
					getProcessContext(ctx));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(Throwable, AlertContextInformation)
	 */
	@Override
	public void reportError(Throwable t, AlertContextInformation ctx) {

		// configuration problems are reported as channel state, all others as process status
		if (t instanceof ConfigurationNotActivatedException) {
			reportChannelState(ChannelState.INACTIVE, CHANNEL_INACTIVE, new Object[] {}, ctx);
			
		} else if (t instanceof ConfigurationException) {
			reportChannelState(ChannelState.ERROR, CHANNEL_CONFIG_ERROR_EXC, new Object[] { t }, ctx);
			
		} else {
			MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
					ctx.getAdapterNamespace(), 
					ctx.getAdapterName(), 
					getChannelDirection(ctx.getDirection()), 
					ProcessState.FATAL, 
					ERROR_THROWABLE, 
					new Object[] { t }, 
					getProcessContext(ctx));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportError(String, Object[], AlertContextInformation)
	 */
	@Override
	public void reportError(String rbKey, Object[] params, AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.FATAL, 
				rbKey, 
				params,
				getProcessContext(ctx));
		
	}	
	
	/**
	 * Channel state reports carry the channel but no direction or process context, unlike process
	 * status reports.
	 */
	private void reportChannelState(ChannelState state, String message, Object[] params, AlertContextInformation ctx) {
		MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				ctx.getChannel(), 
				state,
				message,
				params);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportPollingInterval(long, AlertContextInformation)
	 */
	@Override
	public void reportPollingInterval(long length, AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.OK, 
				POLLING_START, 
				new Object[] { new Double(length / 1000.0) }, 
				getProcessContext(ctx));
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportRetryInterval(long, AlertContextInformation)
	 */
	@Override
	public void reportRetryInterval(long length, AlertContextInformation ctx) {

		// A retry wait is reported with process state ERROR, while a polling wait is reported as
		// OK.
		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.ERROR, 
				RETRY_START, 
				new Object[] { new Double(length / 1000.0) }, 
				getProcessContext(ctx));
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingStart(AlertContextInformation)
	 */
	@Override
	public void reportProcessingStart(AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.OK, 
				PROCESSING_START, 
				getProcessContext(ctx));
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportMessageProcessed(AlertContextInformation)
	 */
	@Override
	public void reportMessageProcessed(AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.OK, 
				MESSAGE_PROCESSED, 
				new Object[] { getPrettyMessageId(ctx) }, 
				getProcessContext(ctx));
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportResponceNull(AlertContextInformation)
	 */
	@Override
	public void reportResponceNull(AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.OK, 
				RESPONSE_NULL, 
				getProcessContext(ctx));
		
		// After the process status, the channel is also set back to OK so an earlier channel error
		// no longer shows.
		reportChannelState(ChannelState.OK, CHANNEL_OK, new Object[] {}, ctx);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#reportProcessingSuccess(AlertContextInformation)
	 */
	@Override
	public void reportProcessingSuccess(AlertContextInformation ctx) {

		MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
				ctx.getAdapterNamespace(), 
				ctx.getAdapterName(), 
				getChannelDirection(ctx.getDirection()), 
				ProcessState.OK, 
				PROCESSING_SUCCESS, 
				getProcessContext(ctx));
		
		// A successful run also clears a previous channel error by reporting OK.
		reportChannelState(ChannelState.OK, CHANNEL_OK, new Object[] {}, ctx);
		
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getState()
	 */
	@Override
	public synchronized int getState() {
		return 0;
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getStatusIterator()
	 */
	@Override
	public Iterator getStatusIterator() {
		return null;
	}	
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.StatusMonitor#getLastError()
	 */
	@Override
	public Status getLastError() {
		return null;
	}	
	
	/*
	 * Returns the message ID for the message in a more user friendly format. In case of message IDs generated
	 * by our entities, the delimiting dashes are inserted. For all other cases, the message ID is left as is.
	 * @param ctx the alert context information which holds the message ID
	 * @return the more "readable" message ID produced by our GUID library, if possible - else it returns the 
	 * message ID extracted from the passed alert context information
	 */
	private String getPrettyMessageId(AlertContextInformation ctx) {
	    
	    String result = null;
	    // If the context has no message ID, null is returned and no parsing is attempted.
	    if (ctx.getMessageId() != null) {
	        result = ctx.getMessageId();
	    
		    try {
		        // When parsing succeeds, the GUID's toString form replaces the raw hex ID; when it
		        // fails, the raw ID is kept.
		        IGUID guid = GUIDFactory.getInstance().parseHexGUID(ctx.getMessageId());
		        result = guid.toString();
		        
		    } catch (GUIDFormatException gfEx) {
		    	// not that important if this fails -
		        // just leave the message ID as is 
		    }
	    }
	    return result;
	}
	
	/*
	 * Returns a process context instance created from the data contained in the passed alert context.
	 */
	private ProcessContext getProcessContext(AlertContextInformation alertCtx) {
		// Builds a new process context on every call from the fields of the alert context.
		return ProcessContextFactory.getInstance().createProcessContext(
				ProcessContextFactory.getParamSet()
					.channel(alertCtx.getChannel())
					.interfaceName(alertCtx.getInterfaceName())
					.interfaceNamespace(alertCtx.getInterfaceNamespace())
					.messageId(alertCtx.getMessageId())
					.receiverParty(alertCtx.getToParty())
					.receiverService(alertCtx.getToService())
					.senderParty(alertCtx.getFromParty())
					.senderService(alertCtx.getFromService())
		);
	}
	
	/*
	 * Returns the MonitoringManager's equivalent of a AF's direction. Pure convenience conversion.
	 */
	private ChannelDirection getChannelDirection(Direction direction) {
		if (direction == Direction.INBOUND) {
			return ChannelDirection.SENDER;
		} else if (direction == Direction.OUTBOUND) {
			return ChannelDirection.RECEIVER;
		}
		
		// Any direction other than INBOUND or OUTBOUND, including null, maps to null.
		return null;
	}
	
}
