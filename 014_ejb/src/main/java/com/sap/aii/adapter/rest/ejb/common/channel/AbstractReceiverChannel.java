/*
 * Base for receiver channels that take XI messages from the module chain and hand them to subclass
 * hooks. process stores the module data, calls receive and replaces the principal data with the
 * reply. receive creates an audit logger per message key, picks the sync or async hook by quality
 * of service, and reports progress to the monitor; the logger stays in audit_ only while the
 * message is processed, so getAudit finds it only during processing.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitor;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.OutboundAudit;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractReceiverChannel<AuditInterface extends OutboundAudit>  extends AbstractChannel {

	private MessageTrace TRACE = new MessageTrace(AbstractReceiverChannel.class.getName());
	
	/**
	 * Keyed by message key so concurrent messages each keep their own logger.
	 */
	protected ConcurrentHashMap<MessageKey, AuditInterface> audit_ = new ConcurrentHashMap<MessageKey, AuditInterface>();

	public AbstractReceiverChannel(Channel channel) {
		super(channel);
	}
	
	public XIMessage receive(XIMessage message) throws ModuleException {
		String SIG = "receive(XIMessage)";
		TRACE.entering(SIG);
		this.audit_.put(message.getMessageKey(), this.getAuditFactory().createLogger(getAuditClass(), message, Direction.OUTBOUND));
		
		PIChannelMonitor monitor = this.getMonitor(new PIChannelMonitorContext(message));
		XIMessage result = null;
		monitor.startProcessing();
		
		try {
			// Best-effort quality of service is treated as synchronous and returns the hook's
			// reply; other qualities return null.
			if (message.getQualityOfService() == QualityOfService.BEST_EFFORT) {
				this.getAudit(message).receivedSyncMessage();
				result = channel_receiveSync(message);
			} else {
				this.getAudit(message).receivedAsyncMessage();
				channel_receiveAsync(message);
			}
			monitor.messageProcessed();
		} catch (Exception e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, formatError(e, this.localizer_));
			
			this.getAudit(message).processingError(formatError(e, this.localizer_));
		
			monitor.stoppedProcessingWithError(formatError(e, this.localizer_));
			
			// Wraps the failure with the REST error category, code and source for the caller.
			ModuleException me = new ModuleException(e);
			me.setErrorCategory("XI_J2EE_ADAPTER_REST");
			me.setErrorCode("REST_ADAPTER_PROCESSING_ERROR");
			me.setErrorSource("REST");
			TRACE.exiting(SIG);
			throw me;
		} finally {
			//Release the Audit Log 
			this.audit_.remove(message.getMessageKey());
		}
		
		// Reached only on success; the error path has already reported stoppedProcessingWithError.
		monitor.finishedProcessing();
		TRACE.exiting(SIG);
		
		return result;
	}

	public ModuleData process(ModuleContext moduleContext,
			ModuleData inputModuleData) throws ModuleException {
		XIMessage message = (XIMessage) inputModuleData.getPrincipalData();
		// Stored before receive so logContent in the hooks can look up the binding from this
		// module data.
		this.setModuleData(inputModuleData);
		XIMessage returnMessage = receive(message);
		// An async message leaves null principal data.
		if(returnMessage != null) {
			inputModuleData.setPrincipalData(returnMessage);
		} else {
			inputModuleData.setPrincipalData(null);
		}

		return inputModuleData;
	}
	
	protected AuditInterface getAudit(XIMessage message) {
		return this.getAudit(message.getMessageKey());
	}
	
	protected AuditInterface getAudit(MessageKey key) {
		return this.audit_.get(key);
	}
	
	
	protected abstract void channel_receiveAsync(XIMessage message) throws Exception;
	
	protected abstract XIMessage channel_receiveSync(XIMessage message) throws Exception;

	protected abstract Class<AuditInterface> getAuditClass();
	
}
