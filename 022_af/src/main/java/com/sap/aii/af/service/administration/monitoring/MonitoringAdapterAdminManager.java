package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * This interface holds the public methods of the Adapter Monitoring Admin
 * Manager (AAM).
 * <p>
 * The implementation is contained within
 * com.sap.aii.af.service.administration.impl.
 * 
 */
public interface MonitoringAdapterAdminManager {


	/**
	 * For a given channel returns the current runtime status.
	 * 
	 * @param channel
	 *            The channel.
	 * @param locale
	 *            The preferred locale for the returned status.
	 * @return The status of the channel.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @see com.sap.aii.af.service.cpa.Channel
	 */
	public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(
			Channel channel, Locale locale) throws AdminException;

	
	/**
	 * For a given array of channels, returns the current runtime
	 * status for each one.
	 * 
	 * @param channels
	 *            Array with channels.
	 * @param locale
	 *            The preferred locale for the returned status.
	 * @return Status for the channels.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @see #getClusterChannelRuntimeStatus(Channel, Locale)
	 * @see com.sap.aii.af.service.cpa.Channel
	 */
	public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(
			Channel[] channels, Locale locale) throws AdminException;

	
	/**
	 * For a given adapter returns the aggregated process status.
	 * 
	 * @param adapterNamespace
	 *            Namespace of adapter.
	 * @param adapterName
	 *            Name of adapter
	 * @param locale
	 *            The preferred locale for the returned status.
	 * @return Process status of the adapter.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 */
	public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(
			String adapterNamespace, String adapterName, Locale locale)
			throws AdminException;

	
	/**
	 * For a given channel returns the current activation status.
	 * 
	 * @param channel
	 *            Channel to check.
	 * @return Activation status of the channel.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @throws ChannelUnknownException
	 *             If the state of the channel cannot be determined.
	 * @see com.sap.aii.af.service.cpa.Channel
	 * @see ChannelActivationStatus
	 */
	public ChannelActivationStatus getChannelActivationStatus(Channel channel)
			throws AdminException, ChannelUnknownException;
	
	
	/**
	 * For a given array of channels, returns the current activation status for
	 * each channel.
	 * 
	 * @param channels
	 *            List of channels to check.
	 * @return An array of channel activation status objects.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @see #getChannelActivationStatus(Channel)
	 * @see com.sap.aii.af.service.cpa.Channel
	 * @see ChannelActivationStatus
	 */
	public ChannelActivationStatus[] getChannelActivationStatus(
			Channel[] channels) throws AdminException;
	
	
	/**
	 * For a given channel returns the history of activation status.
	 * 
	 * @param channel
	 *            Channel to check.
	 * @return An array of channel activation status objects.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @throws ChannelUnknownException
	 *             If the state of the channel cannot be determined.
	 * @see com.sap.aii.af.service.cpa.Channel
	 * @see ChannelActivationStatus
	 */
	public ChannelActivationStatus[] getChannelActivationStatusHistory(
			Channel channel) throws AdminException, ChannelUnknownException;

	
	/**
	 * Sets the activation status of a channel.
	 * 
	 * @param channel
	 *            The channel to be updated.
	 * @param activationState
	 *            One of the values <code>ActivationState.STARTED</code> or
	 *            <code>ActivationState.STOPPED</code>.
	 * @return An array of <code>ChannelError</code> objects, one for each
	 *         error.
	 * @throws AdminException
	 *             If a runtime error occurs.
	 * @see com.sap.aii.af.service.cpa.Channel
	 * @see ChannelError
	 * @see ActivationState
	 * @see ActivationState#STARTED
	 * @see ActivationState#STOPPED
	 */
	public ChannelError[] setChannelActivationState(Channel channel,
			ActivationState activationState) throws AdminException;

	
	/**
		 * Sets the activation status of given channels.
		 * 
		 * @param channel
		 *            The channels to be updated.
		 * @param activationState
		 *            One of the values <code>ActivationState.STARTED</code> or
		 *            <code>ActivationState.STOPPED</code>.
		 * @return An array of <code>ChannelError</code> objects, one for each
		 *         error.
		 * @throws AdminException
		 *             If a runtime error occurs.
		 * @see com.sap.aii.af.service.cpa.Channel
		 * @see ChannelError
		 * @see ActivationState
		 * @see ActivationState#STARTED
		 * @see ActivationState#STOPPED
		 */
		public ChannelError[] setChannelActivationState(Channel[] channel,
				ActivationState activationState) throws AdminException;

	/**
		 * Sets the activation status of given channels on behalf of the given
		 * principal.
		 * 
		 * @param channel
		 *            The channels to be updated.
		 * @param activationState
		 *            One of the values <code>ActivationState.STARTED</code> or
		 *            <code>ActivationState.STOPPED</code>.
		 * @param principal
		 *            Identity of the user making this request.
		 * @return An array of <code>ChannelError</code> objects, one for each
		 *         error.
		 * @throws AdminException
		 *             If a runtime error occurs.
		 * @see com.sap.aii.af.service.cpa.Channel
		 * @see ChannelError
		 * @see ActivationState
		 * @see ActivationState#STARTED
		 * @see ActivationState#STOPPED
		 */
		public ChannelError[] setChannelActivationState(Channel[] channel,
				ActivationState activationState, Principal principal)
				throws AdminException;
	
		
		/**
		 * For a given channel returns the current automation status.
		 * 
		 * @param channel
		 *            Channel to check.
		 * @return Automation status of the channel.
		 * @throws AdminException
		 *             If a runtime error occurs.
		 * @see com.sap.aii.af.service.cpa.Channel
		 * @see ChannelAutomationStatus
		 */
		public ChannelAutomationStatus getChannelAutomationStatus(Channel channel) throws AdminException;

		
		/**
		 * For a given array of channels, returns the current automation status 
		 * for each channel.
		 * 
		 * @param channels
		 *            List of channels to check.
		 * @return An array of channel automation status objects.
		 * @throws AdminException
		 *             If a runtime error occurs.
		 * @see #getChannelAutomationStatus(Channel)
		 * @see #setChannelAutomationState(com.sap.aii.af.service.cpa.Channel, AutomationState)
		 * @see com.sap.aii.af.service.cpa.Channel
		 * @see ChannelAutomationStatus
		 */
		public ChannelAutomationStatus[] getChannelAutomationStatus(Channel[] channels) throws AdminException;
		
		
		/**
		 * Sets the automation state of a channel.
		 *   
		 * @param channel
		 *            The channel to be updated.
		 * @param automationState
		 *            The new automation state.
		 * @throws AdminException
		 */
		public void setChannelAutomationState(Channel channel,
				AutomationState automationState) throws AdminException;

		
		/**
		 * Sets the automation state of the given channels.
		 * 
		 * @param channel
		 *            The channels to be updated.
		 * @param automationState
		 *            The new automation state.
		 * @throws AdminException
		 */
		public void setChannelAutomationState(Channel[] channel,
				AutomationState automationState) throws AdminException;
	
	/**
	 * Checks if this cluster node is suspended
	 * 
	 * @return true if the node is suspended, false otherwise
	 * 
	 */
	public boolean isSuspended();

	
	
}
