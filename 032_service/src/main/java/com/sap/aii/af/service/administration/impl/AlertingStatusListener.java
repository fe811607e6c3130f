/*
 * Turns channel ERROR and process FATAL status reports into alerts and buffers them in a shared
 * list that AsyncAlerter drains and sends. Each report method first builds its alerts in a local
 * list. It then appends them while holding a lock on this listener and then a lock on the list,
 * the same order getNextAlert uses. Appends stop once the list holds MAX_ALERT_BACKLOG items. An
 * OutOfMemoryError while building empties the shared list and abandons the report.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringStatusListener;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AlertingStatusListener implements MonitoringStatusListener
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/AlertingStatusListener.java#1 $";
	private static final Trace  TRACE      = new Trace(VERSION_ID);
	
	/**
	 * Cap on queued alerts: once 10000 are waiting, each further alert is only traced and
	 * discarded, so the backlog cannot grow without limit while sending falls behind.
	 */
	private static final int MAX_ALERT_BACKLOG = 10000;

	/**
	 * Shared with AsyncAlerter through getAlertQueue; every access shown synchronizes on this
	 * listener first and then on the list itself. Removal always takes the head, so alerts are
	 * sent in the order they were queued.
	 */
	private List<AlertInformation>  alertQueue_;
	
	/**
	 * Adapters whose receiver-side fatal process reports with a message id still raise alerts;
	 * checkAdapter matches them with Adapter.equals.
	 */
	private final Adapter[] forcedAdapters = { 
			new Adapter("http://sap.com/xi/XI/System", "RNIF"),
			new Adapter("http://sap.com/xi/XI/System", "CIDX"),
			new Adapter("http://sap.com/xi/XI/System", "RNIF11")
		};
	
	/**
	 * Protected, so instances come from this package or a subclass.
	 */
	protected AlertingStatusListener(ApplicationServiceContext serviceContext)
	{
		alertQueue_       = new LinkedList<AlertInformation>();
	}
	
	@Override
	@SuppressWarnings("unused")
	public void reportChannelStatus(String adapterNamespace, String adapterName, Channel[] channels, ChannelState state, String message, Object[] messageParams)
	{
		final String SIGNATURE = "reportChannelStatus(String, String, Channel[], ChannelState, String, Object[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName, channels, state, message, messageParams});
		}
		
		// Only ERROR produces alerts, one per channel, all sharing the same English message; any
		// other state returns without effect.
		if (state == ChannelState.ERROR)
		{
			// Alerts are collected here, outside the locks, so that localization and ErrorInfo
			// construction don't hold the shared queue. An exception other than OutOfMemoryError
			// propagates before the shared queue is touched.
			List<AlertInformation> tempAlertQueue = new LinkedList<AlertInformation>();
			try
			{
				Adapter adapter               = new Adapter(adapterNamespace, adapterName);
				// The message key is resolved for this adapter in English, and messageParams are
				// then substituted into it, so the alert text is always English.
				String localizedMessage = LocalizationUtil.formatMessage(LocalizationUtil.localizeString(message, java.util.Locale.ENGLISH, adapter), messageParams, java.util.Locale.ENGLISH);			
				for (int i=0; i<channels.length; i++)
				{
					String fromService = null;
					String fromParty   = null;
					String toService   = null;
					String toParty     = null;
					// The sender or receiver fields come from the channel's own party and service,
					// depending on direction. An inbound channel fills the from side and an
					// outbound one the to side. A channel with neither direction leaves all four
					// null.
					if (Direction.INBOUND.equals(channels[i].getDirection()))
					{
						fromService = channels[i].getService();
						fromParty   = channels[i].getParty();
					}
					if (Direction.OUTBOUND.equals(channels[i].getDirection()))
					{
						toService = channels[i].getService();
						toParty   = channels[i].getParty();
					}
					// The channel's party and service are passed a second time, regardless of
					// direction, along with the adapter namespace and channel name. No message id
					// or interface is given, because a channel report concerns no single message.
					ErrorInfo errorInfo = ErrorInfo.newChannelErrorInfo(
							null,
							"",
							"",
							localizedMessage,
							adapter.getAdapterName(),
							fromParty,
							fromService, 
							toParty,
							toService, 
							null,
							channels[i].getParty(),
							channels[i].getService(),
							adapter.getAdapterNamespace(),
							null,
							null,
							null,
							channels[i].getChannelName()
							);
					
					Alert alert = Alert.newAlert(errorInfo);
					AlertInformation alertInfo = new AlertInformation(alert, adapter, channels[i]);
					tempAlertQueue.add(alertInfo);
				}
			}
			catch( OutOfMemoryError oom )
			{
				// Under memory pressure the whole backlog is discarded, not just this report's
				// alerts. The locks are taken in the same order as on the append path and in
				// getNextAlert, so the two sides cannot deadlock each other.
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						alertQueue_.clear();
						tempAlertQueue.clear();
					}
				}
				TRACE.catching(SIGNATURE, oom);
				TRACE.errorT(SIGNATURE, "OutOfMemory caught. alertQueue emptied out.");
				return;
			}
			
			if (!tempAlertQueue.isEmpty())
			{
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						for (AlertInformation alertInformation : tempAlertQueue ) 
						{
							// Worked case: with 9999 queued and three new alerts, the first is
							// added (size becomes 10000) and the other two are traced and dropped.
							if (alertQueue_.size() < MAX_ALERT_BACKLOG)
							{
								alertQueue_.add(alertInformation);
							}
							else
							{
								TRACE.errorT(SIGNATURE, "Cannot send Alert because of huge backlog. Skipping Alert generation. Error info: " + alertInformation.getAlert().getErrorInfo().toSimpleString());
							}

						}
					}
				}	
			}
		}
	}
	
	@Override
	public void reportChannelStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ChannelState state, String message, Object[] messageParams)
	{
		final String SIGNATURE = "reportChannelStatus(String, String, ChannelDirection, ChannelState, String, Object[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName, direction, state, message, messageParams});
		}
		
		// Direction-only variant: a single alert is built for an ERROR state, carrying only the
		// message, the adapter name and the adapter namespace.
		if (state == ChannelState.ERROR)
		{
			List<AlertInformation> tempAlertQueue = new LinkedList<AlertInformation>();
			try
			{
				Adapter adapter               = new Adapter(adapterNamespace, adapterName);		

				String localizedMessage = LocalizationUtil.formatMessage(LocalizationUtil.localizeString(message, java.util.Locale.ENGLISH, adapter), messageParams, java.util.Locale.ENGLISH);
				ErrorInfo errorInfo = ErrorInfo.newChannelErrorInfo(
						null,
						"",
						"",
						localizedMessage,
						adapter.getAdapterName(),
						null,
						null, 
						null,
						null, 
						null,
						null,
						null,
						adapter.getAdapterNamespace(),
						null,
						null,
						null,
						null
						);

				Alert alert = Alert.newAlert(errorInfo);
				// With no channel, the stored channel id becomes "<unknown>".
				AlertInformation alertInfo = new AlertInformation(alert, adapter, null);
				tempAlertQueue.add(alertInfo);
			}
			catch( OutOfMemoryError oom )
			{
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						alertQueue_.clear();
						tempAlertQueue.clear();
					}
				}
				TRACE.catching(SIGNATURE, oom);
				TRACE.errorT(SIGNATURE, "OutOfMemory caught. alertQueue emptied out.");
				return;
			}
			
			if (!tempAlertQueue.isEmpty())
			{
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						for (AlertInformation alertInformation : tempAlertQueue ) 
						{
							if (alertQueue_.size() < MAX_ALERT_BACKLOG)
							{
								alertQueue_.add(alertInformation);
							}
							else
							{
								TRACE.errorT(SIGNATURE, "Cannot send Alert because of huge backlog. Skipping Alert generation. Error info: " + alertInformation.getAlert().getErrorInfo().toSimpleString());
							}

						}
					}
				}	
			}
		}
	}
	
	@Override
	public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, 
									 ProcessState state, String message, Object[] messageParams, ProcessContext context)
	{
		final String SIGNATURE = "reportProcessStatus(String, String, ChannelDirection, ProcessState, String, Object[], ProcessContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName, direction, state, message, messageParams, context});
		}
			
		// Only FATAL raises alerts; the exit trace at the end still runs for every other state.
		if (state == ProcessState.FATAL)
		{
			List<AlertInformation> tempAlertQueue = new LinkedList<AlertInformation>();
			try
			{
				Adapter adapter = new Adapter(adapterNamespace, adapterName);
				// Sender-side reports, reports without a context and reports without a message id
				// always qualify. A receiver report tied to a message qualifies only for one of
				// forcedAdapters. For example, such a report for any other adapter queues nothing.
				if (direction == ChannelDirection.SENDER || context == null || context.getMessageId() == null || checkAdapter(adapter, direction, context))
				{
					String localizedMessage = LocalizationUtil.formatMessage(LocalizationUtil.localizeString(message, java.util.Locale.ENGLISH, adapter), messageParams, java.util.Locale.ENGLISH);				
					
					ErrorInfo errorInfo;
					// There are three ErrorInfo shapes. Without a context, only the message and
					// adapter name are set. With a context, the message id, parties, services,
					// interface and channel data are added. Error parameter names and values are
					// added only when the context is a ProcessContextImpl.
					if( context == null )
					{
						errorInfo = ErrorInfo.newChannelErrorInfo(
							null,
							"",
							"",
							localizedMessage,
							adapterName,
							null,
							null, 
							null,
							null, 
							null,
							null,
							null,
							null, 
							null,
							null,
							null,
							null);
					}
					else if( context instanceof ProcessContextImpl )
					{
						ProcessContextImpl pci = (ProcessContextImpl)context;
						// the implementation also carries the error parameter names and values
						errorInfo = ErrorInfo.newChannelErrorInfo(
								context.getMessageId(),
								"",
								"",
								localizedMessage,
								adapterName,
								context.getSenderParty(),
								context.getSenderService(), 
								context.getReceiverParty(),
								context.getReceiverService(), 
								context.getInterface(),
								context.getChannel() != null ? context.getChannel().getParty() : null,
								context.getChannel() != null ? context.getChannel().getService() : null,
								context.getChannel() != null ? context.getChannel().getAdapterNamespace() : null,
								context.getInterfaceNamespace(),
								pci.getErrorParamNames(),
								pci.getErrorParamValues(),
								context.getChannel() != null ? context.getChannel().getChannelName() : null); 
					}
					else
					{
						errorInfo = ErrorInfo.newChannelErrorInfo(
								context.getMessageId(),
								"",
								"",
								localizedMessage,
								adapterName,
								context.getSenderParty(),
								context.getSenderService(), 
								context.getReceiverParty(),
								context.getReceiverService(), 
								context.getInterface(),
								context.getChannel() != null ? context.getChannel().getParty() : null,
								context.getChannel() != null ? context.getChannel().getService() : null,
								context.getChannel() != null ? context.getChannel().getAdapterNamespace() : null,
								context.getInterfaceNamespace(),
								null,
								null,
								context.getChannel() != null ? context.getChannel().getChannelName() : null);
					}
					
					// Message parameters refine the ErrorInfo after it is built. They are applied
					// in array order, so a later parameter overrides an earlier one that sets the
					// same field. Null entries and other types are ignored.
					if (errorInfo != null && messageParams != null && messageParams.length > 0) {
						for (int i = 0; i < messageParams.length; i++)
						{
							if (messageParams[i] != null) {
								if (messageParams[i] instanceof java.lang.Exception)
								{
									// A MessagingException is used if it is the parameter itself
									// or that parameter's direct cause; deeper causes are not
									// searched. Each non-null value it reports overwrites its
									// field, with the error source going into the adapter type.
									MessagingException me = null;
									if (messageParams[i] instanceof MessagingException) {
										me = (MessagingException) messageParams[i];
									} else if (((Exception)messageParams[i]).getCause() != null && (((Exception)messageParams[i]).getCause() instanceof MessagingException)) {
										me = (MessagingException) (((Exception)messageParams[i]).getCause());
									}
									
									if (me != null) {
										String errorCategory = me.getErrorCategory();
										String errorCode = me.getErrorCode();
										String errorSource = me.getErrorSource();
										String errorText = me.getMessage();
										
										if (errorCategory != null) {
											errorInfo.setErrorCategory(errorCategory);
										}
										
										if (errorCode != null) {
											errorInfo.setErrorCode(errorCode);
										}
										
										if (errorSource != null) {
											errorInfo.setAdapterType(errorSource);
										}
										
										if (errorText != null) {
											errorInfo.setErrorText(errorText);
										}
									}
								} else if (messageParams[i] instanceof java.lang.String) {
									// Strings of the form key=value set a field after trimming.
									// For example, " errorCode=E42 " sets error code E42, while
									// "errorCode=" with an empty value changes nothing. Keys are
									// matched case-sensitively, and other strings are ignored.
									String messageParamString = ((String) messageParams[i]).trim();
									
									if (messageParamString.startsWith("errorCode=")) {
										String errorCode = messageParamString.substring("errorCode=".length(), messageParamString.length());
										
										if (errorCode.length() > 0) {
											errorInfo.setErrorCode(errorCode);
										}
									}
									else if (messageParamString.startsWith("errorCategory=")) {
										String errorCategory = messageParamString.substring("errorCategory=".length(), messageParamString.length());
										
										if (errorCategory.length() > 0) {
											errorInfo.setErrorCategory(errorCategory);
										}
									}
									else if (messageParamString.startsWith("scenarioId=")) {
										String scenarioId = messageParamString.substring("scenarioId=".length(), messageParamString.length());
										
										if (scenarioId.length() > 0) {
											errorInfo.setScenarioId(scenarioId);
										}
									}
								}
							}
						}
					}
					
					Alert alert = Alert.newAlert(errorInfo);
			
					// Without a context the channel id becomes "<unknown>". Otherwise the
					// context's channel is used, and it may itself be null, which gives the same
					// result.
					AlertInformation alertInfo = new AlertInformation(alert, adapter, context == null ? null : context.getChannel());
					
					tempAlertQueue.add(alertInfo);
				}
			}
			catch( OutOfMemoryError oom )
			{
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						alertQueue_.clear();
						tempAlertQueue.clear();
					}
				}
				TRACE.catching(SIGNATURE, oom);
				TRACE.errorT(SIGNATURE, "OutOfMemory caught. alertQueue emptied out.");
				return;
			}
			
			if (!tempAlertQueue.isEmpty())
			{
				synchronized(this)
				{
					synchronized(alertQueue_)
					{
						for (AlertInformation alertInformation : tempAlertQueue ) 
						{
							if (alertQueue_.size() < MAX_ALERT_BACKLOG)
							{
								alertQueue_.add(alertInformation);
							}
							else
							{
								TRACE.errorT(SIGNATURE, "Cannot send Alert because of huge backlog. Skipping Alert generation. Error info: " + alertInformation.getAlert().getErrorInfo().toSimpleString());
							}

						}
					}
				}	
			}
		}
		
		// Reached whenever no OutOfMemoryError occurred, including when the state was not FATAL or
		// the report was filtered out.
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}

	}
	
	/**
	 * Returns true only for a RECEIVER report whose context carries a message id and whose adapter
	 * equals one of forcedAdapters. Entry and exit are traced on every call.
	 */
	private boolean checkAdapter(Adapter adapter, ChannelDirection direction, ProcessContext processContext)
	{
		final String SIGNATURE = "checkAdapter(Adapter)";
		TRACE.entering(SIGNATURE, new Object[]{adapter});
		
		if (direction == ChannelDirection.RECEIVER && processContext != null && processContext.getMessageId() != null)
		{
			for (int i=0; i<forcedAdapters.length; i++)
			{
				if (forcedAdapters[i].equals(adapter))
				{
					return TRACE.exiting(SIGNATURE, Boolean.valueOf(true));
				}
			}
		}
		
		return TRACE.exiting(SIGNATURE, Boolean.valueOf(false));
}
	/**
	 * Returns the live list, not a copy. Callers lock this listener and then the list, as
	 * getNextAlert does, to stay consistent with the append paths.
	 */
	public List<AlertInformation> getAlertQueue() {
		return alertQueue_;
	}
}
