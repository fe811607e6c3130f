package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.container.ChannelStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterAdapterProcessStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterChannelRuntimeStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ProcessStatusSetImpl;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The <code>ClusterManager</code> class performs the cluster tasks
 * for the <code>AdminManagerImpl</code> class.
 */
public class ClusterManager implements EventCallback
{
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cluster/ClusterManager.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private AdminManagerImpl adminManager_;
	
	private ClusterManager(AdminManagerImpl adminManager)
	{
		adminManager_ = adminManager;
		// Registers for every event type this class answers in eventReceivedSync and
		// eventReceivedAsync. A handler branch added there gets no events unless its name is also
		// registered here.
		EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusEvent");
                EventManagerFactory.getEventManager().registerEventCallback(this, ChannelActivationStateChangedEvent.EVENT_NAME);
                EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.GetAdapterProcessStatusEvent");
                EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent");
	   	EventManagerFactory.getEventManager().registerEventCallback(this, SuspendOrResumeAllChannelsEvent.EVENT_NAME);

	}
	
	/**
	 * Must be called to balance the registrations in the constructor; otherwise the event manager
	 * keeps calling this instance.
	 */
	public void destroy()
	{
		EventManagerFactory.getEventManager().unregisterEventCallback(this);
	}
	
	/**
	 * Returns a new instance on each call, and each one registers its own callbacks, so calling
	 * this twice makes duplicate registrations.
	 */
	public static ClusterManager getInstance(AdminManagerImpl adminManager) {
		return new ClusterManager(adminManager);
	}
	
	/**
	 * Retrieves current information from all cluster nodes relevant 
         * for the runtime status of the specified channel. The information
         * from all cluster nodes will be combined into a 
         * <code>ClusterChannelRuntimeStatus</code> container.
	 * 
	 * @param channel Channel whose runtime information will be retrieved.
	 * @param locale The status information will be returned in this locale
         *            if possible.
	 * @return <code>ClusterChannelRuntimeStatus</code> object containing the requested
         *            information from all cluster nodes.
	 * @throws AdminException Thrown when communication with the cluster nodes was
         *            not possible or returned invalid responses.
	 */
	public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(Channel channel, Locale locale) throws AdminException
	{
		final String SIGNATURE = "getClusterChannelRuntimeStatus(Channel, Locale)";
		TRACE.entering(SIGNATURE, new Object[] {channel, locale});
                ClusterChannelRuntimeStatus result = null;
		
		//	Simply call the array-based method and return the first element...
                ClusterChannelRuntimeStatus[] resultArray = getClusterChannelRuntimeStatus(new Channel[] {channel}, locale);
		// An empty result, meaning no node reported this channel, returns null instead of
		// throwing.
		if (resultArray.length == 1)
		{
			result = resultArray[0];
		}
		else if (resultArray.length > 1)
		{
			throw new AdminException("Internal consistency violation: Received too many results for a single channel");
		}
		
		TRACE.exiting(SIGNATURE, result);
		return result;
	}
		
	
	/**
	 * Retrieves current information from all cluster nodes relevant 
         * for the runtime status of the specified channels. The information
         * from all cluster nodes will be combined into a 
         * <code>ClusterChannelRuntimeStatus</code> container per channel.
	 * 
	 * @param channel Channel whose runtime information will be retrieved.
	 * @param locale The status information will be returned in this locale
         *            if possible.
	 * @return One <code>ClusterChannelRuntimeStatus</code> object per channel
         *            for which status information was received.
	 * @throws AdminException Thrown when communication with the cluster nodes was
         *            not possible or returned invalid responses.
	 */
	public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(Channel[] channel, Locale locale) throws AdminException
	{
		final String SIGNATURE = "getClusterChannelRuntimeStatus(Channel[], Locale)";
		TRACE.entering(SIGNATURE, new Object[] {channel, locale});
		
		//	Create the broadcast event
		GetChannelRuntimeStatusEvent event = new GetChannelRuntimeStatusEvent(channel, locale);
		
		//	Send the event
		try
		{
			// The event goes to every node, and one response per node is awaited. The index of a
			// response in this array is the node index used for nodeNames and for every
			// ChannelProcessStatusContainer slot.
			Event[] syncResponse = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(event, true);
			TRACE.infoT(SIGNATURE, "Received channel runtime status from " + syncResponse.length + " cluster nodes");
			
			//	Retrieve the result data from the responses
			//	Utility data-container for the status information
			HashMap utilMap = new HashMap();
			String[] nodeNames = new String[syncResponse.length];
			for (int eventIndex=0; eventIndex<syncResponse.length; eventIndex++)
			{
				// One foreign response makes the whole call fail, not just that node's part.
				if (!(syncResponse[eventIndex] instanceof GetChannelRuntimeStatusResponseEvent))
				{
					throw new AdminException("Received invalid response event of type " + syncResponse[eventIndex].getClass().getName());
				}
				
				//	Retrieve the list of channel status objects and store them 
                                //      in the container object.
				GetChannelRuntimeStatusResponseEvent responseEvent = (GetChannelRuntimeStatusResponseEvent)syncResponse[eventIndex];
				nodeNames[eventIndex] = responseEvent.getNodeName();
				ChannelStatus[] runtimeStatus = responseEvent.getChannelRuntimeStatus();
				for (int statusIndex=0; statusIndex<runtimeStatus.length; statusIndex++)
				{
					if (runtimeStatus[statusIndex].getChannel() != null)
					{
						// Status entries are merged across nodes by channel object ID. If one node
						// reports the same channel twice, the later entry overwrites the earlier
						// one in that node's slot.
						ChannelProcessStatusContainer statusContainer = (ChannelProcessStatusContainer)utilMap.get(runtimeStatus[statusIndex].getChannel().getObjectId());
						if (statusContainer == null)
						{
							// Each container gets one slot per responding node, so nodes that did
							// not report this channel leave null slots. Those are filled in later
							// by getChannelStatus and getProcessStatusSets.
							statusContainer = new ChannelProcessStatusContainer(runtimeStatus[statusIndex].getChannel(), syncResponse.length);
							utilMap.put(runtimeStatus[statusIndex].getChannel().getObjectId(), statusContainer);
						}
						statusContainer.setChannelStatus(eventIndex, runtimeStatus[statusIndex]);
						statusContainer.setProcessStatus(eventIndex, responseEvent.getChannelProcessStatus(runtimeStatus[statusIndex].getChannel()));
					}
					else
					{
						TRACE.errorT(SIGNATURE, "Received ChannelStatus object with <null> channel attribute - ignoring");
					}
				}
			}
			
			// 	Transform the ChannelProcessStatusContainer objects into 
                        //      ClusterChannelRuntimeStatusImpl objects
			ClusterChannelRuntimeStatus[] result = new ClusterChannelRuntimeStatus[utilMap.size()];
			Iterator iterator = utilMap.values().iterator();
			int resultIndex = 0;
			while (iterator.hasNext())
			{
				ChannelProcessStatusContainer statusContainer = (ChannelProcessStatusContainer)iterator.next();
				result[resultIndex++] = new ClusterChannelRuntimeStatusImpl(statusContainer.getChannel(), 
					statusContainer.getChannelStatus(locale),
					statusContainer.getProcessStatusSets(),
					nodeNames);
			}
			
			TRACE.exiting(SIGNATURE, result);
			return result;
		}
		catch (EventException e)
		{
			TRACE.catching(SIGNATURE, e);
			throw new AdminException("Unable to retrieve channel runtime status", e);
		}
	}
	
	
	/**
	 * Inner class that combines the per-node channel runtime status
         * data into an array structure. 
         */
	private static class ChannelProcessStatusContainer
	{
		private Channel channel_;
		private ChannelStatus[] status_;
		private ProcessStatus[][] processStatus_;
		
		public ChannelProcessStatusContainer(Channel channel, int size)
		{
			channel_ = channel;
			status_  = new ChannelStatus[size];
			processStatus_ = new ProcessStatus[size][]; 
		}
		
		public Channel getChannel()
		{
			return channel_;
		}
		
		public ChannelStatus[] getChannelStatus(Locale locale)
		{
			// This fills missing slots in place, so status_ is changed and the first locale passed
			// decides the UNKNOWN text kept in it.
			for (int ii=0; ii<status_.length; ii++)
			{
				if (status_[ii] == null)
				{
					//	No status was received from this node: return state "UNKNOWN"
					status_[ii] = new ChannelStatusImpl(channel_, ExtendedChannelState.UNKNOWN, LocalizationUtil.localizeString("NODE_RETURNED_NO_RESPONSE", locale));
				}
			}
			
			return status_;
		}
		
		public ProcessStatusSet[] getProcessStatusSets()
		{
			ProcessStatusSet[] result = new ProcessStatusSet[processStatus_.length];
			for (int ii=0; ii<processStatus_.length; ii++)
			{
				// A node with no process data gets an empty set instead of null, so every node
				// position has a value.
				if (processStatus_[ii] == null)
				{
					result[ii] = new ProcessStatusSetImpl(new ProcessStatus[0]);
				}
				else
				{
					result[ii] = new ProcessStatusSetImpl(processStatus_[ii]);
				}
			}
			
			return result;
		}
		
		public void setChannelStatus(int index, ChannelStatus status)
		{
			status_[index] = status;
		}
		
		public void setProcessStatus(int index, ProcessStatus[] processStatus)
		{
			processStatus_[index] = processStatus;
		}
	}
	
	
	/**
	 * Retrieves current information from all cluster nodes relevant for the
	 * runtime status of the specified adapter. The information from all
	 * cluster nodes will be combined into a 
	 * <code>ClusterAdapterProcessStatus</code> container.
	 * 
	 * @param adapter
	 *            Adapter whose runtime information will be retrieved.
	 * @param locale
	 *            Locale passed on to the cluster nodes.
	 * @return <code>ClusterAdapterProcessStatus</code> object containing
	 *          the requested information from all cluster nodes.
	 * @throws AdminException
	 *             Thrown when communication with the cluster nodes was not
	 *             possible or returned invalid responses.
	 */
	public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(
			Adapter adapter, Locale locale) throws AdminException {
		final String SIGNATURE = "getClusterAdapterProcessStatus(Adapter, Locale)";
		TRACE.entering(SIGNATURE, new Object[] { adapter, locale });

		// Create the broadcast event
		GetAdapterProcessStatusEvent event = new GetAdapterProcessStatusEvent(
				adapter, locale);

		// Send the event
		try {
			Event[] syncResponse = EventManagerFactory.getEventManager()
					.sendEventAndWaitForAnswer(event, true);
			// The message reuses the channel wording even though this call collects adapter
			// process status.
			TRACE.infoT(SIGNATURE, "Received channel runtime status from "
					+ syncResponse.length + " cluster nodes");

			// Unlike the channel variant, every node gets exactly one entry here, indexed by its
			// position in the response.
			ProcessStatusSet[] processStatus = new ProcessStatusSet[syncResponse.length];
			String[] nodeNames = new String[syncResponse.length];

			for (int eventIndex = 0; eventIndex < syncResponse.length; eventIndex++) {
				if (!(syncResponse[eventIndex] instanceof GetAdapterProcessStatusResponseEvent)) {
					throw new AdminException(
							"Received invalid response event of type " + syncResponse[eventIndex].getClass().getName());
				}

				// Store the node name and the process status of this node.
				GetAdapterProcessStatusResponseEvent responseEvent = (GetAdapterProcessStatusResponseEvent) syncResponse[eventIndex];
				nodeNames[eventIndex] = responseEvent.getNodeName();
				processStatus[eventIndex] = new ProcessStatusSetImpl(responseEvent.getProcessStatus());
			}
			
			ClusterAdapterProcessStatus result = new ClusterAdapterProcessStatusImpl(processStatus, nodeNames);
			TRACE.exiting(SIGNATURE, result);
			return result;
		} catch (EventException e) {
			TRACE.catching(SIGNATURE, e);
			throw new AdminException(
					"Unable to retrieve adapter process status", e);
		}
	}
		
	
	/**
	 * This method sends the notification about a channel activation state change
	 * to all nodes in the cluster and waits for their synchronous responses.
	 * <p>
	 * All ChannelErrors returned by the cluster nodes are collected and returned
	 * to the caller for further processing.
	 * </p>
	 */
	public ChannelError[] notifyChannelActivationStateChanged(Channel[] channels, ActivationState[] oldStates, ActivationState newState) throws AdminException
	{
		final String SIGNATURE = "notifyChannelActivationStateChanged(Channel[], ActivationState[], ActivationState)";
		TRACE.entering(SIGNATURE, new Object[] {channels, oldStates, newState});
		ArrayList result = new ArrayList();
		
		ChannelActivationStateChangedEvent event = new ChannelActivationStateChangedEvent(channels, oldStates, newState);
		try
		{
			//	Send the event to all nodes in the cluster
			Event[] syncResponse = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(event, true);
			
			//	Loop over all event responses
			for (int eventIndex=0; eventIndex<syncResponse.length; eventIndex++)
			{
				// Any unexpected response type aborts the whole notification. Errors already
				// collected from earlier nodes are then discarded.
				if (!(syncResponse[eventIndex] instanceof ChannelActivationStateChangedResponseEvent))
				{
					throw new AdminException("Received invalid response event of type " + syncResponse[eventIndex].getClass().getName());
				}
				
				//	This is a ChannelActivationStateChangedResponseEvent object 
                                //      from the cluster node, collect its error objects.
				ChannelActivationStateChangedResponseEvent responseEvent = (ChannelActivationStateChangedResponseEvent)syncResponse[eventIndex];
				ChannelError[] errors = responseEvent.getChannelErrors();
				// Errors from all nodes are flattened into one list; the node each error came from
				// is not recorded here.
				for (int errorIndex=0; errorIndex<errors.length; errorIndex++)
				{
					result.add(errors[errorIndex]);
				}
			}
		}
		catch (EventException e)
		{
			TRACE.catching(SIGNATURE, e);
			throw new AdminException("Unable notify cluster nodes of channel activation state", e);
		}
		
		ChannelError[] resultArray = (ChannelError[])result.toArray(new ChannelError[0]);
		TRACE.exiting(SIGNATURE, resultArray);
		return resultArray;
	}
	
	
	/**
	 * This method sends the notification about the invalidation of the 
         * persistence cache to all nodes in the cluster without waiting
         * for responses.
	 * 
	 * @param channelID ID of the channel whose persistence cache is invalidated.
	 */
	public void notifyInvalidatePersistenceCache(String channelID)
	{
		final String SIGNATURE = "notifyInvalidatePersistenceCache(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] {channelID});
		
		InvalidatePersistenceCacheEvent event = new InvalidatePersistenceCacheEvent(channelID);
		// Fire-and-forget: there is no answer to wait for, so failures on other nodes are not
		// reported back to the caller.
		EventManagerFactory.getEventManager().sendEvent(event, true);
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	public void notifyInvalidatePersistenceAutomationCache(String channelID)
	{
		final String SIGNATURE = "notifyInvalidatePersistenceAutomationCache(String)";
		TRACE.entering(SIGNATURE, new Object[] {channelID});
		
		InvalidatePersistenceAutomationCacheEvent event = new InvalidatePersistenceAutomationCacheEvent(channelID);
		EventManagerFactory.getEventManager().sendEvent(event, true);
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Handles the events sent without a reply. Cache invalidation acts only on remote events: the
	 * sending node calls this itself.
	 */
	public void eventReceivedAsync(Event event, boolean remote) 
	{
		final String SIGNATURE = "eventReceivedAsync(Event event, boolean remote)";
		TRACE.entering(SIGNATURE, new Object[] {event, new Boolean(remote)});
		if (event != null)
		{
			TRACE.debugT(SIGNATURE, "Received sync event of type " + event.getEventName());
		}
		
		if (event instanceof InvalidatePersistenceCacheEvent)
		{
			// Local copies are ignored because the sending node already did its own invalidation;
			// acting again would invalidate twice.
			if (remote == true)
			{
				InvalidatePersistenceCacheEvent invalidateEvent = (InvalidatePersistenceCacheEvent)event;
				adminManager_.receivePersistenceCacheInvalidation(invalidateEvent.getChannelId());
			}
			else
			{
				TRACE.infoT(SIGNATURE, "Received local InvalidatePersistenceCacheEvent, ignoring this...");
			}
		}
		else if (event instanceof InvalidatePersistenceAutomationCacheEvent)
		{
			if (remote == true)
			{
				InvalidatePersistenceAutomationCacheEvent invalidateEvent = (InvalidatePersistenceAutomationCacheEvent)event;
				adminManager_.receivePersistenceAutomationCacheInvalidation(invalidateEvent.getChannelId());
			}
			else
			{
				TRACE.infoT(SIGNATURE, "Received local InvalidatePersistenceAutomationCacheEvent, ignoring this...");
			}
		}
		else if (event == null)
		{
			TRACE.warningT(SIGNATURE, "Received null event");
		}
		else
		{
			TRACE.warningT(SIGNATURE, "Received unknown event \"" + event.getEventName() + "\" implemented in " + event.getClass().getName());
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * Answers the request and response events. Any unmatched type, including null, returns null as
	 * the response.
	 */
	public Event eventReceivedSync(Event event, boolean remote) 
	{
		final String SIGNATURE = "eventReceivedSync(Event, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {event, new Boolean(remote)});
		Event response = null;
		
		if (event != null)
		{
			TRACE.debugT(SIGNATURE, "Received sync event of type " + event.getEventName());
		}
		if (event instanceof GetChannelRuntimeStatusEvent)
		{
			GetChannelRuntimeStatusEvent statusEvent = (GetChannelRuntimeStatusEvent)event;
			ChannelStatus[] runtimeStatus = null;
			
			// The channels come from the event, which rebuilds them from this node's lookup cache.
			// Channels unknown here are left out of this node's answer.
			runtimeStatus = adminManager_.getChannelStatus(statusEvent.getChannels(), statusEvent.getLocale());
			
			//	Retrieve the local process status set
			HashMap processStatusMap = adminManager_.getChannelProcessStatus(statusEvent.getChannels(), statusEvent.getLocale());
			response = new GetChannelRuntimeStatusResponseEvent(runtimeStatus, processStatusMap, getClusterNodeName());
		}
		else if (event instanceof GetAdapterProcessStatusEvent)
		{
			GetAdapterProcessStatusEvent statusEvent = (GetAdapterProcessStatusEvent)event;
			// retrieve the local process status set
			ProcessStatus[] processStatus = adminManager_.getAdapterProcessStatus(statusEvent.getAdapter(), statusEvent.getLocale());
			response = new GetAdapterProcessStatusResponseEvent(processStatus, getClusterNodeName());
		}
		else if (event instanceof ChannelActivationStateChangedEvent)
		{
			ChannelActivationStateChangedEvent asChangedEvent = (ChannelActivationStateChangedEvent)event;
			// The remote flag is passed on, so the admin manager can tell this node's own change
			// apart from one that came from another node.
			ChannelError[] errors = adminManager_.notifyChannelActivationStateChanged(asChangedEvent.getChannels(), asChangedEvent.getOldActivationStates(), asChangedEvent.getNewActivationState(), remote);
			response = new ChannelActivationStateChangedResponseEvent(errors, getClusterNodeName());
		}
                else if (event instanceof SuspendOrResumeAllChannelsEvent)
                {
                    // A success response is created first and then replaced if the call fails. The
                    // exception goes back to the sender instead of being thrown.
                    response = new SuspendOrResumeAllChannelsResponseEvent();
                    try
                    {
                        adminManager_.receiveSuspendOrResumeAllChannelsEvent();
                    }
                    catch (Exception e)
                    {
                        TRACE.catching(SIGNATURE, e);
                        response = new SuspendOrResumeAllChannelsResponseEvent(e);
                    }
                }
		else if (event == null)
		{
			TRACE.warningT(SIGNATURE, "Received null event");
		}
		else
		{
			TRACE.warningT(SIGNATURE, "Received unknown event \"" + event.getEventName() + "\" implemented in " + event.getClass().getName());
		}

		TRACE.exiting(SIGNATURE, response);
		return response;
	}
	
	/**
	 * Never throws; if the node name cannot be found, "<unknown>" is returned so a response can
	 * still be built.
	 */
	private String getClusterNodeName()
	{
		final String SIGNATURE = "getClusterNodeName()";
		TRACE.entering(SIGNATURE);
		String nodeName;
		
		try
		{
			nodeName = RuntimeManager.getInstance().getClusterController().getNodeName();
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			nodeName = "<unknown>";
		}
		
		TRACE.exiting(SIGNATURE, nodeName);
		return nodeName;
	}
}
