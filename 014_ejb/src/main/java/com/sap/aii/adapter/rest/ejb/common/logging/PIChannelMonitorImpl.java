package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.MessageDirection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * REST <-> XI Channel Monitor implementation
 */
public class PIChannelMonitorImpl implements InvocationHandler,
		PIChannelMonitorBase {

	private static final long serialVersionUID = -4335437133117072336L;
	private static final MessageTrace TRACE = new MessageTrace(
			PIChannelMonitorImpl.class.getName());

	/** The adapter type name */
	private final String type_;
	/** The namespace of this adapter */
	private final String namespace_;
	/** The channel configuration */
	private final Channel channel_;
	/** The current monitor context */
	private PIChannelMonitorContext monitorContext_ = new PIChannelMonitorContext();
	/** The current processing context */
	private ProcessContext context_;
	/** The PI monitoring manager */
	private MonitoringManager mm_;
	/** The localizer instance for the current locale */
	private Localizer localizer_;

	/**
	 * Create a new PIChannelMonitorImpl instance.
	 * 
	 * @param adapterType
	 *            adapter type name
	 * @param channel
	 *            the channel configuration object.
	 */
	public PIChannelMonitorImpl(final String adapterType,
			final String namespace, final Channel channel,
			final Localizer localizer) {
		localizer_ = localizer;
		channel_ = channel;
		type_ = adapterType;
		namespace_ = namespace;
		updateContext();
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Object invoke(Object proxy, final Method method,
			final Object[] args) throws Throwable {

		// The trace signature carries the current message id when one is set; otherwise it closes
		// as "invoke()".
		String SIG = "invoke("
				+ (monitorContext_ != null && monitorContext_.getMessageId() != null ? monitorContext_
						.getMessageId() : ")");

		// Calls to PIChannelMonitorBase methods such as setContext run directly on this handler
		// and are never reported to the monitoring manager.
		if (method.getDeclaringClass().equals(PIChannelMonitorBase.class)) {
			return method.invoke(this, args);
		}

		if (method.getName().equals("channelStarted")) {
			channelStarted();
			return null;
		}

		if (method.getName().equals("channelStartFailed")) {
			channelStartFailed((String) args[0]);
			return null;
		}

		if (method.getName().equals("toString")) {
			return "Channel Monitor";
		}

		// Any method name not matched in getStateFromMethodName is reported as OK, so a new
		// error-style method must be added there to be reported as an error.
		final ProcessState state = getStateFromMethodName(method.getName());
		ChannelDirection direction = ChannelDirection.SENDER;
		String localisationKey = "IN";

		// Outbound channels report as RECEIVER with keys prefixed "OUT"; all others report as
		// SENDER with "IN", so "finishedProcessing" on an outbound channel uses
		// "OUT.finishedProcessing".
		if (channel_.getDirection() == Direction.OUTBOUND) {
			direction = ChannelDirection.RECEIVER;
			localisationKey = "OUT";
		}

		localisationKey = localisationKey + "." + method.getName();

		// Fatal states are reported with a single ModuleException in place of the raw arguments;
		// the exception text is the first argument, or empty when there are none.
		if (state != ProcessState.FATAL) {
			mm_.reportProcessStatus(namespace_, type_, direction, state,
					localisationKey, args, context_);
		} else {
			ModuleException me = new ModuleException(
					args.length > 0 ? args[0].toString() : "");
			me.setErrorCategory("XI_J2EE_ADAPTER_REST");
			me.setErrorCode("REST_ADAPTER_PROCESSING_ERROR");
			me.setErrorSource("REST");

			mm_.reportProcessStatus(namespace_, type_, direction, state,
					localisationKey, new Object[] { me }, context_);
		}

		// The trace text is localized from the original arguments even when the monitoring manager
		// was given the wrapped exception.
		String message = localizer_.message(localisationKey, args);

		if (ProcessState.OK.equals(state)) {
			TRACE.debugT(SIG, message);
		} else if (ProcessState.ERROR.equals(state)) {
			TRACE.errorT(SIG, message);
		} else if (ProcessState.FATAL.equals(state)) {
			TRACE.fatalT(SIG, message);
		}

		// This runs after reporting and tracing, so the terminal call is still recorded against
		// the message context that is about to be dropped.
		cleanupContextIfNeccessary(method.getName());

		return null;
	}

	/**
	 * Clean up the message context once message processing has ended
	 * 
	 * @param methodName
	 *            current method name
	 */
	private void cleanupContextIfNeccessary(String methodName) {
		// Only the three terminal calls clear the context; every other call keeps the current
		// message context for the calls that follow.
		if (methodName.equalsIgnoreCase("finishedProcessing")) {
			// resetting context
			resetContext();
		} else if (methodName.equalsIgnoreCase("stoppedProcessingWithError")) {
			// resetting context
			resetContext();
		} else if (methodName
				.equalsIgnoreCase("stoppedProcessingWithFatalError")) {
			// resetting context
			resetContext();
		}
	}

	/**
	 * Check error state from given method name
	 * 
	 * @param methodName
	 *            the name of the last invoked message method
	 * @return the method state
	 */
	private ProcessState getStateFromMethodName(final String methodName) {
		ProcessState state = ProcessState.OK;
		if (methodName.equalsIgnoreCase("stoppedProcessingWithError")) {
			state = ProcessState.ERROR;
		} else if (methodName.equalsIgnoreCase("stoppedProcessingWithFatalError")) {
			state = ProcessState.FATAL;
		} else if (methodName
				.equalsIgnoreCase("messageForMultipleChannelsReceived")) {
			state = ProcessState.ERROR;
		}

		return state;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setContext(PIChannelMonitorContext context) {
		monitorContext_ = context;
		updateContext();
	}

	/**
	 * Reset the current processing and monitoring contexts.
	 */
	private void resetContext() {
		// setContext already rebuilds the process context, so the second update only repeats that
		// step.
		setContext(new PIChannelMonitorContext());
		updateContext();
	}

	/**
	 * update outdated context.
	 */
	private void updateContext() {
		// The process context is rebuilt from the monitor context and always bound to this
		// channel; it must be rerun whenever monitorContext_ changes.
		ProcessContextFactory.ParamSet pset = monitorContext_.getProcessContextParamSet();
		pset.channel(channel_);

		context_ = NWPIApiFactory.getInstance().getNewProcessContext(pset);
		mm_ = NWPIApiFactory.getInstance().getMonitoringManager();

		MessageDirection messageDirection = MessageDirection.INBOUND;
		if (channel_.getDirection() == Direction.OUTBOUND) {
			messageDirection = MessageDirection.OUTBOUND;
		}
	}

	/**
	 * Report a {@link ChannelState#OK} message to the main adapter.
	 */
	private void channelStarted() {
		// Channel start is always reported with the "IN" key, whatever the channel direction.
		NWPIApiFactory
				.getInstance()
				.getMonitoringManager()
				.reportChannelStatus(namespace_, type_, channel_,
						ChannelState.OK, "IN.channelStarted");
	}

	/**
	 * Report a {@link ChannelState#ERROR} message to the main adapter.
	 * 
	 * @param error
	 *            the error message
	 */
	private void channelStartFailed(final String error) {
		NWPIApiFactory
				.getInstance()
				.getMonitoringManager()
				.reportChannelStatus(namespace_, type_, channel_,
						ChannelState.ERROR, "IN.channelStartFailed",
						new Object[] { error });
	}
}
