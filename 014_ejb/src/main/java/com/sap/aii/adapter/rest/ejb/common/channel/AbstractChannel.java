/*
 * Base for REST adapter channels: wraps a configured Channel, drives its lifecycle and logs
 * message content. Callers set the monitor, audit factory and localizer before start, because
 * start, stop and the error paths read them. start loads the adapter module's parameters into
 * moduleOpt, then calls the subclass hook channel_start and marks the channel running; stop and
 * test also trace around their hooks and swallow errors. formatError flattens exception chains
 * into one line for traces and monitors, and logContent builds a copy of a message with new
 * payload bytes and hands it to the message log under a version name.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.ChannelHasNoInterfaceException;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitor;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractChannel {

	private PIChannelMonitor monitor_;
	protected Channel _channel;
	Localizer localizer_;
	/**
	 * Module data last handed in by the receiver path; logContent with a message id uses it to
	 * find the binding, and null yields empty parties and services.
	 */
	private ModuleData moduleData;

	private static final MessageTrace TRACE = new MessageTrace(AbstractChannel.class.getName());
	
	/**
	 * Set true only after channel_start succeeds in start, and false at the beginning of stop.
	 */
	private boolean running_ = false;
	
	private AuditFactory auditFactory_;
	
	/**
	 * Parameter name to value for the adapter module found in start; refilled on every start and
	 * read through getModuleOption.
	 */
	protected Hashtable<String, String> moduleOpt = new Hashtable<String, String>();

	AbstractChannel(Channel channel) {
		this._channel = channel;
	}
	

	protected void setModuleData(ModuleData moduleData) {
		this.moduleData = moduleData;
	}
	
	public void setMonitor(PIChannelMonitor monitor) {
		this.monitor_ = monitor;
	}
	

	
	/**
	 * Sets the context on the one shared monitor before returning it, so each call replaces the
	 * context set by the previous caller.
	 */
	public PIChannelMonitor getMonitor(PIChannelMonitorContext context) {
		this.monitor_.setContext(context);	//Thread safe?
		return  this.monitor_;
	}
	
	public void setAuditFactory(AuditFactory factory) {
		this.auditFactory_ = factory;
	}
	
	public void setLocalizer(Localizer localizer) {
		this.localizer_ = localizer;
	}
	
	/**
	 * Delegates to channel_test; any exception is traced and null is returned instead of a result.
	 */
	public TestSuitResult test(Locale locale) {
		String SIG = "start()";
		TRACE.entering(SIG);
		TestSuitResult ret = null;
		try {
			ret = channel_test(locale);
		} catch (Exception e) {
			TRACE.catching(SIG, e);
		}
		TRACE.exiting(SIG);
		return ret;
	}
	
	public TestSuitResult test() {
		return test(Locale.ENGLISH);
	}
	
	public void start() {
		String SIG = "start()";
		TRACE.entering(SIG);
		try {
			// Cleared first so options from a previous start do not linger into this run.
			this.moduleOpt.clear();
			LookupManager man = LookupManager.getInstance();
			LinkedList<ModuleSequence> modSeqList = man.getModuleSequenceByChannelId(this._channel.getObjectId());
			String modName = "";
			// Takes the namespace of the first module in the sequence named either as the REST
			// adapter bean or CallSapAdapter; if neither appears, modName stays empty and only
			// configs with an empty namespace are kept.
			for (ModuleSequence modSeq : modSeqList) {
				if (modSeq.getModuleName()
						.equalsIgnoreCase("sap.com/com.sap.aii.adapter.rest.app/RESTAdapterBean")) {
					modName = modSeq.getModuleNamespace();
					break;
				}
				if (modSeq.getModuleName().equalsIgnoreCase("CallSapAdapter")) {
					modName = modSeq.getModuleNamespace();
					break;
				}
			}
			// Keeps only parameters of that module namespace; a duplicate parameter name keeps the
			// later value.
			LinkedList<ModuleConfig> modConfList =  man.getModuleConfigByChannelId(this._channel.getObjectId());
			for (ModuleConfig modConf : modConfList) { 
				if (modConf.getModuleNamespace().equals(modName)) {
					this.moduleOpt.put(modConf.getParameterName(), modConf.getParameterValue());
				}
			}
			// running_ is set and the monitor told only after channel_start returns; on failure
			// the error is traced and reported as a start failure, and the exception is not
			// rethrown.
			channel_start();
			this.running_ = true;
			this.getMonitor(new PIChannelMonitorContext()).channelStarted();
		} catch (Exception e) {
			TRACE.catching(SIG, e);
			String error = formatError(e, this.localizer_);
			TRACE.errorT(SIG, error);
			this.getMonitor(new PIChannelMonitorContext()).channelStartFailed(e.getMessage());
		}
		TRACE.exiting(SIG);
	}

	public String getModuleOption(String key) {
		return this.moduleOpt.get(key);
	}
	
	public void stop() {
		String SIG = "stop()";
		TRACE.entering(SIG);
		// Cleared before channel_stop so the channel reads as stopped even if the hook throws.
		this.running_ = false;
		try {
			channel_stop();
		} catch (Exception e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, formatError(e, this.localizer_));
		}
		TRACE.exiting(SIG);
	}
	
	public boolean isRunning() {
		return this.running_;
	}
	
	protected String getChannelId() {
		return this._channel.getObjectId();
	}
	
	protected AuditFactory getAuditFactory() {
		return this.auditFactory_;
	}


	protected String getChannelName() {
		return this._channel.getChannelName();
	}
	
	/**
	 * Joins the messages of e and each cause in turn with ": ", using the localized text for an
	 * AdapterException when a localizer is given. Example: an exception with message "send failed"
	 * caused by one with message "timeout" gives "send failed: timeout". A null message appears as
	 * "null".
	 */
	public static String formatError(Exception e, Localizer localizer) {
		
		Throwable current = e;
		
		String result = "";
		do {
			if (!result.isEmpty()) {
				result += ": ";
			}
			if (current instanceof AdapterException && localizer != null) {
				result += ((AdapterException)current).localize(localizer);
			} else {
				result += current.getMessage();
			}
			Throwable cause = current.getCause();
			if (cause == current) {
				cause = null;
			} else {
				current = cause;
			}
		} while (current != null);
		
		return result;
	}
	
	protected TableData getParamTable(String name) {
		try {
			return _channel.getValueAsTable(name);
		} catch (CPAException e) {	//return NULL in case of an error
			return null;
		}
	}
	
	protected boolean getParamAsBoolean(String name) {
		try {
			return _channel.getValueAsBoolean(name);
		} catch (CPAException e) {	//return FALSE in case of an error
			return false;
		}
	}
	
	public abstract void channel_start() throws Exception;
	
	public abstract void channel_stop() throws Exception;
	
	public abstract void  channel_update() throws Exception;
	
	public abstract TestSuitResult channel_test(Locale locale) throws Exception;
	
	

	/**
	 * Builds a fresh message with the same parties, services, action and id as message but data as
	 * its text payload, copies reference, scenario, delivery semantics and class, and logs it
	 * under versionName with an outbound key.
	 */
	protected void logContent(byte[] data, String encoding, XIMessage message, String versionName) 
			throws InvalidParamException, MessagingException {
		String SIG = "logContent(data,encoding,XIMessage,versionName)";
		TRACE.entering(SIG);
		XIMessage xiMsg2Log = (XIMessage) NWPIApiFactory.getInstance().getXIMessageFactory().createMessage(message.getFromParty(), message.getToParty(), message.getFromService(), message.getToService(), message.getAction(), message.getMessageId());
		TextPayload mainPayload = xiMsg2Log.createTextPayload();
		mainPayload.setContent(data, encoding);
		xiMsg2Log.setMainPayload(mainPayload);
		xiMsg2Log.setRefToMessageId(message.getRefToMessageId());
		xiMsg2Log.setScenarioIdentifier(message.getScenarioIdentifier());
		xiMsg2Log.setDeliverySemantics(message.getDeliverySemantics());	
		// The sequence id is copied only for exactly-once-in-order delivery.
		if (message.getDeliverySemantics().equals(DeliverySemantics.ExactlyOnceInOrder)) {
			xiMsg2Log.setSequenceId(message.getSequenceId());
		}
		xiMsg2Log.setMessageClass(message.getMessageClass());
		xiMsg2Log.setMessageKey(new MessageKey(xiMsg2Log.getMessageId(), MessageDirection.OUTBOUND));
		xiMsg2Log.setInvisible(false);
		NWPIApiFactory.getInstance().logMessage(xiMsg2Log, versionName);
		TRACE.debugT(SIG, "Message {0} has been logged with version {1}", new Object[] {xiMsg2Log.getMessageId(), versionName});
		TRACE.exiting(SIG);
	}
	
	/**
	 * Variant for callers that have only a message id: routing comes from the binding found
	 * through the stored module data, delivery is fixed to exactly once and the class to
	 * application message.
	 */
	protected void logContent(byte[] data, String encoding, String messageId, String versionName) 
			throws ChannelHasNoInterfaceException, InvalidParamException, MessagingException {
		
		Binding binding = null;
		try {
			binding = getCpaBinding(this.moduleData);
		} catch (CPAException e) {
			throw new ChannelHasNoInterfaceException(_channel.getChannelName());
		}
		// Empty names are the defaults used when no binding is found, that is when no module data
		// was stored.
		Party fromParty = new Party("");
		Party toParty = new Party("");
		Service fromService = new Service("");
		Service toService = new Service("");
		Action action = new Action("");
		if(binding != null) {
			fromParty =  new Party(binding.getFromParty());
			toParty = new Party(binding.getToParty());
			fromService = new Service(binding.getFromService());
			toService = new Service(binding.getToService());
			action = new Action(binding.getActionName(), binding.getActionNamespace());		
		}
		XIMessage xiMsg2Log = (XIMessage) NWPIApiFactory.getInstance().getXIMessageFactory().createMessage(fromParty, toParty, fromService, toService, action, messageId);
		TextPayload mainPayload = xiMsg2Log.createTextPayload();
		mainPayload.setContent(data, encoding);
		xiMsg2Log.setMainPayload(mainPayload);
		xiMsg2Log.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
		xiMsg2Log.setMessageClass(MessageClass.APPLICATION_MESSAGE);
		xiMsg2Log.setMessageKey(new MessageKey(messageId, MessageDirection.OUTBOUND));
		xiMsg2Log.setInvisible(false);
		NWPIApiFactory.getInstance().logMessage(xiMsg2Log, versionName);
	}
	
	/**
	 * Resolves the binding in three steps: the binding whose id is in the module data's
	 * supplemental data, else the channel binding whose action name, namespace, sender and
	 * receiver party and service all equal those of the principal XI message, else the first
	 * binding of the channel. Returns null when moduleData is null.
	 */
	private Binding getCpaBinding(ModuleData moduleData) throws CPAObjectNotFoundException, CPAException {
	     if (moduleData == null) {
	    	 return null;
	     }
	     String SIGNATURE = "getCpaBinding(ModuleData moduleData)";
	     TRACE.entering(SIGNATURE);

	     String bindingId = (String)moduleData.getSupplementalData("bindingId");
	     
	     
	     // A failed id lookup is only traced, falling through to matching by message fields.
	     if (bindingId != null) {
	       try {
	         Binding binding = LookupManager.getInstance().getCPAObject(CPAObjectType.BINDING, bindingId);
	         if (binding != null) {
	           return binding;
	         }
	       } catch (CPAException e) {
	         TRACE.catching(SIGNATURE, e);
	       }
	     }

	     // Principal data must be an XIMessage here; another type fails the cast.
	     Object data = moduleData.getPrincipalData();
	     
	      XIMessage xiMessage = (XIMessage)data;
		     
	      String actionName = xiMessage.getAction().getName();
	      String actionNamespace = xiMessage.getAction().getType();
	      String fromParty = xiMessage.getFromParty().getName();
	      String fromService = xiMessage.getFromService().getName();
	      String toParty = xiMessage.getToParty().getName();
	      String toService = xiMessage.getToService().getName();

	      Binding tmp = null;
	      List<Binding> bindings = new ArrayList<Binding>();
	      try {
	        bindings = LookupManager.getInstance().getBindingsByChannelId(this._channel);
	        for (int i = 0; i < bindings.size(); i++) {
	          tmp = bindings.get(i);

	          if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
	            TRACE.debugT(SIGNATURE, "Action name :" + tmp.getActionName() + "From Party :" + tmp.getFromParty() + "From Service" + tmp.getFromService() + 
	              "to Party :" + tmp.getToParty() + 
	              "to Service :" + tmp.getToService() + 
	              "Action namespace :" + tmp.getActionNamespace());
	          }

	          if ((tmp.getActionName().equals(actionName)) && 
	            (tmp.getActionNamespace().equals(actionNamespace)) && 
	            (tmp.getFromParty().equals(fromParty)) && 
	            (tmp.getFromService().equals(fromService)) && 
	            (tmp.getToParty().equals(toParty)) && 
	            (tmp.getToService().equals(toService))) {
	            TRACE.exiting(SIGNATURE);
	            return tmp;
	          }

	        }

	      }
	      catch (CPAException cpae) {
	        TRACE.catching(SIGNATURE, cpae);
	      } catch (RuntimeException rte) {
	        TRACE.catching(SIGNATURE, rte);
	      }

	      TRACE.exiting(SIGNATURE);
	      // Fallback when nothing matched: the first binding in the channel's list.
	      return bindings.get(0);
	    }
	
}
